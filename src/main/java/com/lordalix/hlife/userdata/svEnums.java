/*
 * Holds one shared integer message constant, CHECK_OFFLINE, set to 106.
 */
package com.lordalix.hlife.userdata;

public class svEnums
{
	//Messages 
	public static final int CHECK_OFFLINE=106;
	
}
