/*
 * Tracks the device position for an input screen and shows it with a reverse-geocoded address.
 * startLocationUpdates, also reached through resetGPS, checks location permission, drops earlier
 * registrations, adds a satellite-status listener chosen by SDK level, asks the fused provider for
 * high-accuracy fixes and seeds with the GPS provider's last known fix. Each fix goes through
 * onLocationChanged, which keeps it only when it passes an accuracy filter, stores it in the
 * mLast* fields and calls refreshGPS. After a pause, loadGPSData reads the fix back through
 * getGPSLocation and getAddressFromLocation geocodes it, saves the parts to shared preferences and
 * writes them into the views whose IDs sit in the mRes* fields. mLog collects a text trace of each
 * step, and onDestroy undoes the registrations.
 */
package com.lordalix.hlife.template;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.location.Address;
import android.location.Geocoder;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.utilities.svUtilities;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class svTemplatizedInputThemedGPS extends svReportsInputImageTemplate {
	/**
	 * Holds this activity so the anonymous Thread subclasses, where this means the thread, can
	 * still pass the activity as a Context to Geocoder.
	 */
	svTemplatizedInputThemedGPS gTemplatizedInput;
	/****
	 * GPS specific variables below
	 */

	protected Location mCurrentLocation;
	/**
	 * Accuracy in metres of the last accepted fix; onCreate sets it to 5000 so the first real fix
	 * nearly always beats it.
	 */
	protected float mLastAccuracy;
	protected double mLastLatitude;
	protected double mLastLongitude;

	protected int mResIDAddress;
	protected int mResEnableButton;
	protected int mResIDGPS;
	protected int mResIDNGPS;
	protected int mResIDGP;
	protected int mResIDMAP;
	protected int mResIDMAPSat;
	protected int mResGPSTime;
	protected int mResAccuracy;

	String mSatellites;
	protected int mResIDWIFI;
	protected int mResPower;
	protected String mLog;
	boolean mbIsConnected;
	boolean mbIsAPIConnected;
	/**
	 * Time of the accepted fix as "dd-MMM-yy HH:mm:ss", shown in the mResGPSTime field once an
	 * address is found.
	 */
	protected String mLastTime;
	private LocationRequest mLocationRequest;
	/**
	 * Both intervals are in milliseconds: fused updates are asked for every 5 s but may arrive as
	 * often as every 1 s.
	 */
	private long UPDATE_INTERVAL = 5 * 1000; /* 5 secs */
	private long FASTEST_INTERVAL = 1000; /* 1 sec */
	LocationManager mLocationManager;
	private GnssStatus mGnssStatus;
	private GnssStatus.Callback mGnssStatusListener;
	private GpsStatus mLegacyStatus;
	private GpsStatus.Listener mLegacyStatusListener;
	private FusedLocationProviderClient mFusedClient;
	private LocationCallback mLocationCallback;
	protected int gWebView;
	protected String mAddressFeaturename;
	protected String mAddressSubLocality;
	protected String mAddressLocalityArea;
	protected String mAddressMainArea;
	protected String mAddressPincode;
	protected String mAddressDistrict;

	protected boolean mbCallbackAddress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mbIsAPIConnected starts false, so the looser acceptance rule in onLocationChanged
		// applies until the fused client delivers an accepted fix.
		mCurrentLocation = null;
		mbIsConnected = false;
		mSatellites = "";
		mbIsAPIConnected = false;
		gTemplatizedInput = this;
		Date startDate = new Date();
		// Stays "na" when the package lookup fails, and the start line of mLog still gets written.
		String ver = "na";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			ver = pInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String strDate = dateFormat.format(startDate);
		// 5000 m is the baseline that later fixes must beat; mLastLatitude at 0 matches the zero
		// coordinates reported before any fix.
		mLastAccuracy = 5000.0F;
		mLastLatitude = 0;
		mLog = "Ver " + ver + " GPS Request Start at : " + strDate + "\n";
		mbCallbackAddress = false;
	}

	/**
	 * The callback is built before the permission check, so the field is set even when
	 * registration is skipped; removeLocationUpdates then unregisters it. Satellite updates only
	 * replace mGnssStatus, while start, stop and first fix call the displayGPSParams hook.
	 */
	private void addGnssStatusListener() {
		mGnssStatusListener = new GnssStatus.Callback() {
			@Override
			public void onStarted() {
				displayGPSParams();
			}

			@Override
			public void onStopped() {
				displayGPSParams();
			}

			@Override
			public void onFirstFix(int ttffMillis) {
				displayGPSParams();
			}

			@Override
			public void onSatelliteStatusChanged(GnssStatus status) {
				mGnssStatus = status;
			}
		};
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		mLocationManager.registerGnssStatusCallback(mGnssStatusListener);
	}

	/**
	 * Used below SDK 24; each event passes the previous GpsStatus back into getGpsStatus so the
	 * object is reused, and only started and stopped events reach displayGPSParams.
	 */
	private void addLegacyStatusListener() {
		mLegacyStatusListener = new GpsStatus.Listener() {
			public void onGpsStatusChanged(int event) {
				mLegacyStatus = mLocationManager.getGpsStatus(mLegacyStatus);
				switch (event) {
				case GpsStatus.GPS_EVENT_STARTED:
					displayGPSParams();
					break;
				case GpsStatus.GPS_EVENT_STOPPED:
					displayGPSParams();
					break;
				}
			}
		};
		mLocationManager.addGpsStatusListener(mLegacyStatusListener);
	}

	/**
	 * startLocationUpdates clears earlier registrations itself, so repeated resets replace
	 * callbacks rather than stacking them.
	 */
	protected void  resetGPS() {
		startLocationUpdates();
	}

	/**
	 * Null checks let this run before any start, and nulling the fields at the end makes a second
	 * call do nothing. The SDK 24 guard matches unregisterGnssStatusCallback's API level.
	 */
	private void removeLocationUpdates() {
		if (mFusedClient != null && mLocationCallback != null) {
			mFusedClient.removeLocationUpdates(mLocationCallback);
		}
		if (mLocationManager != null) {
			if (Build.VERSION.SDK_INT >= 24 && mGnssStatusListener != null) {
				mLocationManager.unregisterGnssStatusCallback(mGnssStatusListener);
			}
			if (mLegacyStatusListener != null) {
				mLocationManager.removeGpsStatusListener(mLegacyStatusListener);
			}
		}
		mLocationCallback = null;
		mGnssStatusListener = null;
		mLegacyStatusListener = null;
	}

	@Override
	protected void onDestroy() {
		// Callbacks are removed before the activity is torn down so no fix arrives for a destroyed
		// activity.
		removeLocationUpdates();
		super.onDestroy();
	}

	/**
	 * Builds a high-accuracy request and submits a settings check for it, then proceeds if either
	 * fine or coarse permission is held; with neither it only logs and returns. Every exception
	 * thrown inside is caught and appended to mLog, so callers never see a failure.
	 */
	protected void startLocationUpdates() {

		try {
			mLocationRequest = LocationRequest.create();
			mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			mLocationRequest.setInterval(UPDATE_INTERVAL);
			mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
			LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
			builder.addLocationRequest(mLocationRequest);
			LocationSettingsRequest locationSettingsRequest = builder.build();
			SettingsClient settingsClient = LocationServices.getSettingsClient(this);
			settingsClient.checkLocationSettings(locationSettingsRequest);
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
					ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				mLog += "NO High Accuracy Permission Granted\n" ;
				return;
			}
			// Old callbacks go first, while mLocationManager still refers to the manager they were
			// registered on; the manager is fetched again afterwards.
			removeLocationUpdates();
			mLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			if (Build.VERSION.SDK_INT >= 24) {
				addGnssStatusListener();
			} else {
				addLegacyStatusListener();
			}
			mFusedClient = LocationServices.getFusedLocationProviderClient(this);
			// mbIsAPIConnected turns true only once a fused fix is accepted, and from then on
			// onLocationChanged rejects any fix not more accurate than the last.
			mLocationCallback = new LocationCallback(){
				@Override
				public void onLocationResult(LocationResult locationResult) {
					Location lastLocation = locationResult.getLastLocation();
					if (onLocationChanged(lastLocation)) {
						mbIsAPIConnected = true;
					}
				}
			};
			// Results are delivered on the looper of the thread that runs this method.
			mFusedClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());

			// The last known GPS fix goes through the same filter as live fixes, giving the screen
			// a position before the first fused result.
			Location lastLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (lastLocation.isFromMockProvider()) {
				mLog += "From Mock Location \n";
				return ;
			}
			if (null != lastLocation) {
				mLog += "Last Known GPS Picked \n";
				onLocationChanged(lastLocation);
			}

		} catch (Exception e) {
			mLog += "Error Google API " + e.getMessage() + "\n";
		}
	}

	/**
	 * Returns true only when the fix is stored. Null fixes, missing fine permission, mock fixes
	 * and fixes the accuracy filter rejects each return false with a line in mLog.
	 */
	public boolean onLocationChanged(Location location) {
		if (null == location) {
			mLog += "Location Capture blank\n";
			return false;
		}
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			mLog += "GPS Permission denied\n";
			return false;
		}

		// accuracy truncated to two decimals
		double tnewAccuracy = (int) (location.getAccuracy() *100);
		// Example: an accuracy of 12.347 m becomes 1234.7, the int cast gives 1234, and dividing
		// by 100 yields 12.34.
		double newAccuracy = tnewAccuracy / 100;

		// Once the fused client is connected, a fix must be strictly more accurate than the last
		// one. Before that, a worse fix is dropped only if it is also over 750 m. Example: last
		// 5000, new 6000 is dropped, new 800 is kept. An accuracy of 0 passes in both cases.
		if ((newAccuracy != 0) && (newAccuracy >= mLastAccuracy) && (mbIsAPIConnected == true)) {
			mLog += "GPS Location Ignored\n";
			return false;
		} else if ((newAccuracy != 0) && (newAccuracy >= mLastAccuracy) && (mbIsAPIConnected == false) && (newAccuracy > 750)){
			mLog += "GPS Location Ignored\n";
			return false;
		}

		if ((null != location) && (location.isFromMockProvider())) {
			mLog += "From Mock Location\n";
			return false;
		}

		mCurrentLocation = location;
		// Stores the raw accuracy, not the truncated value, so the next comparison uses the full
		// figure.
		mLastAccuracy = mCurrentLocation.getAccuracy();
		mLastLatitude = mCurrentLocation.getLatitude();
		mLastLongitude = mCurrentLocation.getLongitude();

		// Formatting failures are swallowed and the method still returns true, because the
		// position fields are already updated.
		try {
			long time = mCurrentLocation.getTime();
			Date eventDate = new Date(time);
			DateFormat date = new SimpleDateFormat("dd-MMM-yy");
			String dateFormatted = date.format(eventDate);
			DateFormat time12 = new SimpleDateFormat("HH:mm:ss");
			String time24 = time12.format(eventDate);
			mLastTime = dateFormatted + " " + time24 ;
			mLog += "GPS Set with Acuuracy  " +  mLastAccuracy + "\n";
			refreshGPS();

		} catch (Exception ex) {
		}

		return true;
	}

	/**
	 * Fills gpsData from the stored fix and returns an empty string on success. With a mock fix,
	 * no fix or an exception, it writes zero coordinates and accuracy, takes the time from
	 * svUtilities.getTime and returns a message. The provider text joins provider, altitude, time
	 * and mSatellites, which onCreate sets to an empty string.
	 */
	protected String getGPSLocation(svGPSData gpsData) {
		String errorMessage = "";
		try {
			Location location = mCurrentLocation;

			if (location != null && location.isFromMockProvider()) {
				gpsData.setAccuracy(0);
				gpsData.setLatitude(0);
				gpsData.setLongitude(0);
				gpsData.setTime(svUtilities.getTime());
				mLog += "From Mock Location\n";
				errorMessage =  "Not Yet Connected to GPS System : From Mock Location";
			} else {
				if (location == null) {
					gpsData.setAccuracy(0);
					gpsData.setLatitude(0);
					gpsData.setLongitude(0);
					gpsData.setTime(svUtilities.getTime());
					mLog += "Not Yet Connected to GPS System\n";
					errorMessage = "Not Yet Connected to GPS System";
				} else {
					gpsData.setAccuracy(mLastAccuracy);
					gpsData.setLatitude(mLastLatitude);
					gpsData.setLongitude(mLastLongitude);
					long time = location.getTime();
					Date date = new Date(time);
					// Uses a full year-month-day format, unlike the display format kept in
					// mLastTime.
					DateFormat currDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String dateText = currDateFormat.format(date);
					gpsData.setTime(dateText);

					gpsData.setProvider( location.getProvider() + "\nAlt : " + location.getAltitude()
							+ "\nTime : " + dateText 
							+ "\n\nSatellite Data :\n" + mSatellites);
				}
			}
		} catch ( Exception ex) {
			gpsData.setAccuracy(0);
			gpsData.setLatitude(0);
			gpsData.setLongitude(0);
			gpsData.setTime(svUtilities.getTime());
			mLog += "Error : " + ex.getMessage();
			errorMessage = ex.getMessage();
		}
		return errorMessage;
	}
	/**
	 * True when either the GPS or the network provider is on; the two methods below each test one
	 * provider alone.
	 */
	protected boolean getGPSEnabled()
	{
		LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
				;
	}
	
	protected boolean getNWGPSEnabled()
	{
		LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			return true;
		} else {
			return false;
		}
	}

	protected boolean getOnlyGPSEnabled()
	{
		LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * On any result other than SUCCESS, shows the Play services error dialog for that code with
	 * request code 0 before returning false.
	 */
	protected boolean isGooglePlayServicesAvailable(Context context) {
		int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
		if (ConnectionResult.SUCCESS == errorCode) {
			return true;
		} else {
			// error
			GooglePlayServicesUtil.getErrorDialog(errorCode, this, 0).show();
			return false;
		}
	}

	/**
	 * Runs on a worker thread so the pause does not block the UI. The timed wait is on the
	 * thread's own monitor, which nothing in this class notifies, so it acts as a delay of up to 2
	 * s before loadGPSData runs on the UI thread. Interruption skips the reload.
	 */
	protected void refreshGPS() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					svGPSData gpsData = new svGPSData();
					String errorMessage = getGPSLocation(gpsData);

					synchronized (this) {
						wait(2000);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadGPSData();
							}
						});
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * Requests up to two geocoder results and takes each field from the first, falling back to the
	 * second when it is null; with one result the fallback is the same address. Zero coordinates
	 * from a missing fix are still geocoded.
	 */
	public void getAddressFromLocation(final double latitude, final double longitude, final double accuracy) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				Geocoder geocoder = new Geocoder(gTemplatizedInput, Locale.getDefault());
				String result = null;
				try {
					List<Address> list = geocoder.getFromLocation(latitude, longitude, 2);
					if (list != null && list.size() > 0) {
						Address address = list.get(0);
						Address address1;
						if (list.size() > 1) {
							address1 = list.get(1);
						} else {
							address1 = list.get(0);
						}
						mAddressMainArea = address.getAdminArea();
						if (mAddressMainArea == null)
							mAddressMainArea = address1.getAdminArea();
						mAddressFeaturename = address.getFeatureName();
						if (mAddressFeaturename == null)
							mAddressFeaturename = address1.getFeatureName();
						mAddressLocalityArea = address.getLocality();
						if (mAddressLocalityArea == null)
							mAddressLocalityArea = address1.getLocality();
						mAddressPincode = address.getPostalCode();
						if (mAddressPincode == null)
							mAddressPincode = address1.getPostalCode();
						mAddressSubLocality = address.getSubLocality();
						if (mAddressSubLocality == null)
							mAddressSubLocality = address1.getSubLocality();
						mAddressDistrict = address.getSubAdminArea();
						if (mAddressDistrict == null)
							mAddressDistrict = address1.getSubAdminArea();
						// commit writes synchronously, which is acceptable here because this runs
						// off the UI thread; coordinates and accuracy are stored as
						// Double.toString strings.
						SharedPreferences.Editor editor = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE).edit();
						editor.putString("country", address.getCountryName());
						editor.putString("state", mAddressMainArea);
						editor.putString("district", mAddressDistrict);
						editor.putString("city", mAddressLocalityArea);
						editor.putString("sublocality", mAddressSubLocality);
						editor.putString("premise", mAddressFeaturename);
						editor.putString("pincode", mAddressPincode);
						editor.putString("latitude", Double.toString(latitude));
						editor.putString("longitude", Double.toString(longitude));
						editor.putString("accuracy", Double.toString(accuracy));
						editor.putString("sublocality", mAddressSubLocality);
						editor.putString("completeaddress", address.getAddressLine(0));
						editor.commit();
						result = address.getAddressLine(0);
					}
				} catch (IOException e) {
					// result stays null, so the UI shows "No Address".
					Log.e("LocationAddress", "Unable connect to Geocoder", e);
				} finally {
					// The finally block makes the UI update happen after a pause of up to 1 s on
					// every path, including geocoder failure.
					synchronized (this) {
						try {
							wait(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Copied into an effectively final local so the Runnable can capture it.
						String finalResult = result;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Newlines become commas so the address reads on one line; time
								// and accuracy fields are refreshed only when an address was
								// found.
								if (finalResult != null) {
									((TextView) findViewById(mResIDAddress)).setText(finalResult.replaceAll("\n", ","));
									((EditText) findViewById(mResGPSTime)).setText(mLastTime);
									((EditText) findViewById(mResAccuracy)).setText("" + mLastAccuracy);
								} else {
									((TextView) findViewById(mResIDAddress)).setText("No Address");
								}
							}
						});
					}
				}
			}
		};
		thread.start();
	}

	/**
	 * Reads the stored fix on the UI thread; the geocoding itself runs on the new thread started
	 * by getAddressFromLocation, so the UI thread is not held.
	 */
	public void loadGPSData() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				svGPSData gpsData = new svGPSData();
				String errorMessage = getGPSLocation(gpsData);

				getAddressFromLocation(gpsData.getLatitude(), gpsData.getLongitude(), gpsData.getAccuracy());
			}

		});
	}
	/**
	 * Shows an inline error page in the WebView at mResIDMAP; passing "base64" as the encoding
	 * lets loadData take the encoded markup without escaping it.
	 */
	private void loadError() {
		String html = "<html><body><table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td><div align=\"center\"><font color=\"red\" size=\"20pt\">Error Loading Map</font></div></td></tr></table><html><body>";
		System.out.println("html " + html);
		WebView view = (WebView)findViewById(mResIDMAP);
		view.loadData(Base64.encodeToString( html.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
		System.out.println("loaded html");
	
	}

	/**
	 * Does nothing here.
	 */
	protected void InitializeStoreList(String tUrl) {
		
	}
	

	/**
	 * Hook called from the satellite-status listeners; does nothing here.
	 */
	protected void displayGPSParams() {
		
	};
	
}
