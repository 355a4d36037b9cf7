/*
 * Stores the most recent position reported by one location provider, so that callers can read it
 * later through plain getters instead of handling callbacks. Each new fix overwrites latitude,
 * longitude and accuracy. The time is taken from svUtilities.getTime() when the fix arrives, not
 * from the Location itself. The provider-enabled flag is set by the enable and disable callbacks,
 * and an owner such as svGPSManager can also set it directly. Coordinates and accuracy stay at 0
 * until the first fix.
 */
package com.lordalix.hlife.svgps;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.lordalix.hlife.utilities.svConstants;
import com.lordalix.hlife.utilities.svUtilities;

public class svGPSListener implements LocationListener {
	private double mLatitude;
	private double mLongitude;
	private float mAccuracy;
	/**
	 * Initialised in the constructor, so getTime never returns null before the first fix.
	 */
	private String mTime;
	private boolean m_bProviderEnabled;
	/**
	 * Held so that onProviderEnabled can register this listener and query the last known fix.
	 */
	LocationManager mLocationManager;
	
	public svGPSListener(LocationManager loc)
	{
		mTime = "";
		mLocationManager = loc;
	}
	@Override
	public void onLocationChanged(Location location) {
		setLatitude(location.getLatitude());		
		setLongitude(location.getLongitude());
		setAccuracy(location.getAccuracy());
		setTime(svUtilities.getTime());
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		setProviderEnabled(false);
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		setProviderEnabled(true);
		// Only the "gps" provider triggers a new registration and seeding; other providers just
		// flip the flag.
		if(provider.compareTo("gps")==0)
		{				
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,svConstants.getMinimumGPSUpdateTime(), svConstants.getMinimumGPSUpdateDistance(), this);
			
			// Seeds the fields immediately, so readers get a position before the first live update
			// arrives.
			Location location = mLocationManager.getLastKnownLocation("gps");
			if(location!=null)
			{
			setLatitude(location.getLatitude());		
			setLongitude(location.getLongitude());
			setAccuracy(location.getAccuracy());
			setTime(svUtilities.getTime());
			}
		}
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	public double getLatitude() {
		return mLatitude;
	}
	public void setLatitude(double mLatitude) {
		this.mLatitude = mLatitude;
	}
	public double getLongitude() {
		return mLongitude;
	}
	public void setLongitude(double mLongitude) {
		this.mLongitude = mLongitude;
	}
	public float getAccuracy() {
		return mAccuracy;
	}
	public void setAccuracy(float mAccuracy) {
		this.mAccuracy = mAccuracy;
	}
	public String getTime() {
		return mTime;
	}
	public void setTime(String mTime) {
		this.mTime = mTime;
	}

	public boolean isProviderEnabled() {
		return m_bProviderEnabled;
	}

	/**
	 * Also written externally by svGPSManager.getLocation from LocationManager.isProviderEnabled.
	 */
	public void setProviderEnabled(boolean m_bProviderEnabled) {
		this.m_bProviderEnabled = m_bProviderEnabled;
	}
	

}
