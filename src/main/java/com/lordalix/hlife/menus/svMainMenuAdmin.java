package com.lordalix.hlife.menus;

import com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty;

/**
 * The employee's main menu, which svQuizTime returns to once a quiz is done: the tabbed home screen.
 */
public class svMainMenuAdmin extends svMainTabbedActivty {
}
