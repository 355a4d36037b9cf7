package com.lordalix.hlife.sales.typewise;

import androidx.fragment.app.FragmentManager;

/**
 * The typewise sales screen's tab adaptor: the shared one of sales.verticalwise.
 */
public class svSalesAccTabAdaptor extends com.lordalix.hlife.sales.verticalwise.svSalesAccTabAdaptor {
    /**
     * Adds nothing of its own. The superclass holds the tabs and their behaviour.
     */
    public svSalesAccTabAdaptor(FragmentManager pManager) {
        super(pManager);
    }
}
