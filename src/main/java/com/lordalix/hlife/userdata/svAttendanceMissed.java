/*
 * Declares an empty public class with no fields or methods.
 */
package com.lordalix.hlife.userdata;

public class svAttendanceMissed 
{
}
