package com.lordalix.hlife.svgps;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.lordalix.hlife.main.svService;
import com.lordalix.hlife.utilities.svConstants;

/**
 * One listener serves both providers, so the most recent fix wins regardless of which provider
 * sent it.
 */
public class svGeoTagGpsTracker extends Service implements LocationListener {
    private boolean isDirty;

	private svService mContext;

	// flag for GPS status
	private boolean m_isGPSEnabled = false;

	// flag for network status
	boolean isNetworkEnabled = false;

	// flag for whether a location can be obtained
	boolean canGetLocation = false;

	Location location; // location
	double latitude; // latitude
	double longitude; // longitude
	private double m_dAccuracy;

	// Declaring a Location Manager
	protected LocationManager locationManager;

	/**
	 * Queries providers and registers for updates right away, so the context must already be able
	 * to return system services.
	 */
	public svGeoTagGpsTracker(svService context) {
		this.mContext = context;
		getLocation();
	}

	public Location getLocation() {
		try {
			locationManager = (LocationManager) mContext
					.getSystemService(LOCATION_SERVICE);

			// getting GPS status
			m_isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// With neither provider enabled, canGetLocation keeps its previous value; it is never
			// reset to false.
			if (!m_isGPSEnabled && !isNetworkEnabled) {
				// no network provider is enabled
			} else {
				this.canGetLocation = true;
				// if GPS is enabled
				if (m_isGPSEnabled) {
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, svConstants.getMinimumGPSUpdateTime(),
							svConstants.getMinimumGPSUpdateDistance(), this);
					Log.d("GPS Enabled", "GPS Enabled");
					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						if (location != null) {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
							m_dAccuracy = location.getAccuracy();
						}
					}
				}
				// fall back to the network provider when GPS gave no location
				if (isNetworkEnabled && location == null) {
					// Network updates are requested only when GPS yielded no last known fix, so a
					// GPS fix here leaves network unregistered.
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, svConstants.getMinimumGPSUpdateTime(),
							svConstants.getMinimumGPSUpdateDistance(), this);
					Log.d("Network", "Network");
					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location != null) {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
							m_dAccuracy = location.getAccuracy();
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return location;
	}

	/**
	 * Function to get latitude
	 * */
	public double getLatitude() {
		// The stored Location takes precedence; onLocationChanged keeps it current.
		if (location != null) {
			latitude = location.getLatitude();
		}

		// return latitude
		return latitude;
	}

	/**
	 * Function to get longitude
	 * */
	public double getLongitude() {
		if (location != null) {
			longitude = location.getLongitude();
		}

		// return longitude
		return longitude;
	}

	/**
	 * Function to check GPS/wifi enabled
	 * 
	 * @return boolean
	 * */
	public boolean canGetLocation() {
		return this.canGetLocation;
	}

	/**
	 * Stop using GPS listener Calling this function will stop using GPS in your
	 * app
	 * */
	public void stopUsingGPS() {
		if (locationManager != null) {
			locationManager.removeUpdates(svGeoTagGpsTracker.this);
		}
	}

	/**
	 * The parameter shadows the location field, which is updated to the new fix. isDirty signals a new fix
	 * until a caller clears it with setIsDirty(false).
	 */
	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		m_dAccuracy = location.getAccuracy();

		isDirty = true;
	}

	/**
	 * Any provider change re-reads both flags and registers for updates again.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		getLocation();
	}

	@Override
	public void onProviderEnabled(String provider) {
		getLocation();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public double getAccuracy() {
		return m_dAccuracy;
	}

	public void setAccuracy(double mAccuracy) {
		this.m_dAccuracy = mAccuracy;
	}

	public boolean getIsDirty() {
		return isDirty;
	}

	public void setIsDirty(boolean isDirty) {
		this.isDirty = isDirty;
	}

	/**
	 * Returns true only when GPS was off and the settings screen was started.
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

	public boolean getGPSEnabled() {
		return m_isGPSEnabled;
	}

	public void setGPSEnabled(boolean mIsGPSEnabled) {
		this.m_isGPSEnabled = mIsGPSEnabled;
	}
}
