/*
 * Computes distances in meters between latitude/longitude pairs in two ways: a spherical law of
 * cosines on a 6366000-meter radius, and Location.distanceTo. checkLocation accepts a GPS reading
 * when it lies within the user's accuracy margin of the user's stored position.
 */
package com.lordalix.hlife.utilities;

import android.location.Location;

import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.userdata.svUserData;

/**
 * class that deals with GPS activities and estimations
 */
public class svGPSUtilities extends svUtilities {

	public static double distanceBetweenTwoGPSPoints(double Lat1, double Long1, double lat2, double long2) {
		// Identical points return 1 instead of 0 and skip acos, where rounding could push the
		// argument past 1 and yield NaN.
		if(Lat1 == lat2 && Long1 == long2) return 1;
		
		try{
			return gps2m(Lat1, Long1, lat2, long2);
		}		
		catch(IllegalArgumentException ex) {
			ex.printStackTrace();
		}

		return 0;		
	}

	
	static private double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
		double pk = 180 / Math.PI;
		
		double a1 = lat_a / pk;
		double a2 = lng_a / pk;
		double b1 = lat_b / pk;
		double b2 = lng_b / pk;
		
		// The three terms sum to the cosine of the central angle; t1+t2 factors to cos a1 cos b1
		// cos(a2−b2).
		double t1 = Math.cos(a1)*Math.cos(a2)*Math.cos(b1)*Math.cos(b2);
		double t2 = Math.cos(a1)*Math.sin(a2)*Math.cos(b1)*Math.sin(b2);
		double t3 = Math.sin(a1)*Math.sin(b1);
		double tt = Math.acos(t1 + t2 + t3);
		
		// Example: two equator points 1 degree of longitude apart give tt ≈ 0.0174533, so about
		// 111108 m.
		return (6366000*tt);
	}

	
	static public boolean checkLocation(svGPSData ldata, svUserData pUserData){
		Location l1 = new Location("point A");
		l1.setLatitude(ldata.getLatitude());
		l1.setLongitude(ldata.getLongitude());

		Location l2 = new Location("point B");
		l2.setLatitude(pUserData.getLatitude());
		l2.setLongitude(pUserData.getLongitude());

		// A distance exactly equal to the margin still counts as a match.
		if(l1.distanceTo(l2) <= pUserData.getAccuracyMargin()) return true;
		return false;
	}
	
	static public float getGPSDistance(double pLatitude1, double pLongitude1, double pLatitude2, double pLongitude2){
		Location l1 = new Location("point A");
		l1.setLatitude(pLatitude1);
		l1.setLongitude(pLongitude1);

		Location l2 = new Location("point B");
		l2.setLatitude(pLatitude2);
		l2.setLongitude(pLongitude2);

		return l1.distanceTo(l2);
	}
}
