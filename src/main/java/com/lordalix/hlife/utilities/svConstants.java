/*
 * Static getters that return the fixed minimum time and minimum distance between GPS updates.
 */
package com.lordalix.hlife.utilities;

public class svConstants {

	public static long getMinimumGPSUpdateTime(){ return 2*240000; } // 480000 = 8min
	public static long getMinimumGPSUpdateDistance(){ return 1; } // in meters
}
