/*
 * Tracks position from the GPS and network providers at the same time, using one svGPSListener per
 * provider so that each keeps its own latest fix. The constructor registers both listeners for
 * updates. getLocation refreshes the enabled flags on both listeners and seeds them from the last
 * known locations. getGPSLocation chooses which listener's values to copy into an svGPSData.
 * canGetLocation reads only the listener flags, and these start false, so getLocation or a
 * provider callback must run before it can report true. stopUsingGPS unregisters both listeners.
 */
package com.lordalix.hlife.svgps;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.utilities.svUtilities;

public class svGPSManager extends Service {
	private Context mContext;
	private boolean m_isGPSEnabled = false;
	boolean isNetworkEnabled = false;
	boolean mbCanGetLocation = false;
	Location location;
	svGPSListener mNetworkListener;
	svGPSListener mGPSListener;

	protected LocationManager locationManager;

	/**
	 * MIN_MILLIS and MIN_METRES are passed unchanged to requestLocationUpdates, which reads them
	 * as milliseconds and metres.
	 */
	public svGPSManager(Context context, long MIN_MILLIS, long MIN_METRES) {
		this.mContext = context;
		locationManager = (LocationManager) mContext
				.getSystemService(LOCATION_SERVICE);
		mNetworkListener = new svGPSListener(locationManager);
		mGPSListener = new svGPSListener(locationManager);
		// Each provider is registered in its own try block, so an exception from one registration
		// is printed and the other provider is still registered.
		try {
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER,
					MIN_MILLIS, MIN_METRES, mGPSListener);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER,
					MIN_MILLIS, MIN_METRES, mNetworkListener);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * The returned location is overwritten by the network lookup whenever network is enabled.
	 * Example: GPS enabled with a last fix, network enabled with none, returns null. If neither
	 * provider is enabled, the result is whatever the field held from an earlier call.
	 */
	public Location getLocation() {
		try {

			m_isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			mGPSListener.setProviderEnabled(m_isGPSEnabled);
			isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			mNetworkListener.setProviderEnabled(isNetworkEnabled);
			if (!m_isGPSEnabled && !isNetworkEnabled) {
				this.mbCanGetLocation = false;
			} else {
				this.mbCanGetLocation = true;

				// Get location from GPS if enabled
				if (m_isGPSEnabled) {
					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						if (location != null) {
							mGPSListener.setLatitude(location.getLatitude());
							mGPSListener.setLongitude(location.getLongitude());
							mGPSListener.setAccuracy(location.getAccuracy());
							mGPSListener.setTime(svUtilities.getTime());
						}
					}
				}
				// Get location from network if enabled
				if (isNetworkEnabled) {
					if (locationManager != null) {

						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location != null) {
							mNetworkListener.setLatitude(location.getLatitude());
							mNetworkListener
									.setLongitude(location.getLongitude());
							mNetworkListener.setAccuracy(location.getAccuracy());
							mNetworkListener.setTime(svUtilities.getTime());
						}
					}
				}
			}
		} catch (Exception x) {
			x.printStackTrace();
		}
		return location;
	}

	/**
	 * Recomputed from the listener flags, which both getLocation and the listener callbacks
	 * update, so it reflects the latest of these.
	 */
	public boolean canGetLocation() {
		if (mNetworkListener.isProviderEnabled()
				|| mGPSListener.isProviderEnabled())
			mbCanGetLocation = true;
		else
			mbCanGetLocation = false;

		return mbCanGetLocation;
	}

	public void stopUsingGPS() {
		if (locationManager != null) {
			locationManager.removeUpdates(mNetworkListener);
			locationManager.removeUpdates(mGPSListener);

		}
	}

	/**
	 * Returning null means this service accepts no bindings.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;

	}

	/**
	 * Returns true when GPS is off and the system location settings screen was launched, and false
	 * when GPS is already on.
	 */
	public boolean checkGPSSettings() {
		LocationManager manager = (LocationManager) mContext
				.getSystemService(LOCATION_SERVICE);
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Intent intent = new Intent(
					android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			mContext.startActivity(intent);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads the listener flag, which provider callbacks can change. getGPSDeviceEnabled returns
	 * the value cached at the last getLocation call, so the two can differ.
	 */
	public boolean getGPSEnabled() {
		return mGPSListener.isProviderEnabled();
	}

	public boolean getNetworkEnabled() {
		return isNetworkEnabled;
	}

	public boolean getGPSDeviceEnabled() {
		return m_isGPSEnabled;
	}

	/**
	 * Network values are used when GPS is off, when GPS latitude is still 0 (treated as no fix),
	 * or when network is enabled with a positive accuracy smaller than GPS's. Example: GPS
	 * accuracy 25 and network 10 selects network, while GPS 8 and network 10 selects GPS.
	 */
	public boolean getGPSLocation(svGPSData gpsData) {

		if (canGetLocation()) {
			if (true == getGPSEnabled()) {
				if (mGPSListener.getLatitude() != 0) {
					// isNetworkEnabled is the field cached by getLocation, not the network
					// listener's own flag.
					if (isNetworkEnabled
							&& mNetworkListener.getAccuracy() > 0
							&& (mGPSListener.getAccuracy() > mNetworkListener
									.getAccuracy())) {
						gpsData.setAccuracy(mNetworkListener.getAccuracy());
						gpsData.setLatitude(mNetworkListener.getLatitude());
						gpsData.setLongitude(mNetworkListener.getLongitude());
						gpsData.setTime(mNetworkListener.getTime());
					} else {
						gpsData.setAccuracy(mGPSListener.getAccuracy());
						gpsData.setLatitude(mGPSListener.getLatitude());
						gpsData.setLongitude(mGPSListener.getLongitude());
						gpsData.setTime(mGPSListener.getTime());
					}
				} else {
					gpsData.setAccuracy(mNetworkListener.getAccuracy());
					gpsData.setLatitude(mNetworkListener.getLatitude());
					gpsData.setLongitude(mNetworkListener.getLongitude());
					gpsData.setTime(mNetworkListener.getTime());
				}
			} else {
				gpsData.setAccuracy(mNetworkListener.getAccuracy());
				gpsData.setLatitude(mNetworkListener.getLatitude());
				gpsData.setLongitude(mNetworkListener.getLongitude());
				gpsData.setTime(mNetworkListener.getTime());
			}
		} else {

			// With neither provider enabled, an accuracy of -1 and coordinates of 0 mark the
			// absence of a fix, stamped with the current time.
			gpsData.setAccuracy(-1.0);
			gpsData.setLatitude(0.0);
			gpsData.setLongitude(0.0);
			gpsData.setTime(svUtilities.getTime());

		}

		// Always true, so callers have to inspect the accuracy to detect a missing fix.
		return true;
	}

}
