/*
 * Tracks the device location for an activity screen and shows it as coordinates, a postal address
 * and two static map images. startLocationUpdates, which resetGPS calls, subscribes to fused
 * location updates and registers the activity as a GpsStatus listener. Each fix goes through
 * onLocationChanged, which filters it by accuracy and stores the accepted one in fields. An
 * accepted fix triggers refreshGPS, which starts a background thread that waits about two seconds
 * and then runs loadGPSData on the UI thread. loadGPSData copies the stored fix into an svGPSData,
 * starts reverse geocoding through getAddressFromLocation, and loads map URLs into two WebViews
 * found by the mResID* view ids.
 */
package com.lordalix.hlife.template;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.utilities.svUtilities;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Implements GpsStatus.Listener so the activity itself can be passed to addGpsStatusListener and
 * removeGpsStatusListener.
 */
public class svTemplatizedInputThemedGPSBack extends svTemplatizedInputThemed implements GpsStatus.Listener {
	
	
	/**
	 * Stays null until onLocationChanged accepts a fix; getGPSLocation treats null as "not
	 * connected" and fills zeros.
	 */
	protected Location mCurrentLocation;
	/**
	 * Accuracy of the last accepted fix, in meters as returned by Location.getAccuracy. A new fix
	 * must beat this value to replace the stored one once fused updates are flowing.
	 */
	protected float mLastAccuracy;
	protected double mLastLatitude;
	protected double mLastLongitude;
	protected String mAddressLocalityArea;
	protected String mAddressMainArea;
	protected String mAddressDistrict;
	protected String mAddressPincode;
	protected String mAddressFeaturename;
	protected String mAddressSubLocality;
	/**
	 * Running diagnostic text. onCreate seeds it with the app version and start time, and later
	 * steps append one line per event.
	 */
	protected String mLog;
	protected boolean mbCallbackAddress;
	/**
	 * Holds the activity so code inside anonymous Thread subclasses, where this is the thread, can
	 * still pass the activity as a Context.
	 */
	svTemplatizedInputThemedGPSBack gTemplatizedInput;
	
	protected int gWebView;
	
	
	/**
	 * View ids for the two map WebViews and the address TextView. They must hold real ids before
	 * loadGPSData or the geocoding UI step runs, because the findViewById results are dereferenced
	 * directly.
	 */
	protected int mResIDMAP;
	protected int mResIDMAPSat;
	protected int mResIDWIFI;
	protected int mResIDGP;
	protected int mResIDGPS;
	protected int mResIDNGPS;
	protected int mResIDAddress;
	protected int mResPower;
	protected int mResAccuracy;
	protected int mResEnableButton;
	
	LocationManager mLocationManager;
	
	/**
	 * Appended after "Satellite Data :" in the provider text; starts empty in onCreate.
	 */
	String mSatellites;
	
	boolean mbIsConnected;
	/**
	 * Turns true only when a fix from the fused callback is accepted. From then on,
	 * onLocationChanged rejects every nonzero fix that is not more accurate.
	 */
	boolean mbIsAPIConnected;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		gTemplatizedInput = this;
		
		mCurrentLocation = null;
		mbIsConnected = false;
		
		mSatellites = "";
		
		mbIsAPIConnected = false;
		
		Date mDate = new Date();
		String version = "na";
		
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss");
		
		String tTime = formatTime.format(mDate);
		
		// A 5000 m starting value lets nearly any first fix pass the accuracy filter.
		mLastAccuracy = 5000;
		mLastLatitude = 0;
		mLog = "Ver "+ version +" GPS Request Start at : " + tTime + "\n";
		mbCallbackAddress = false;
	}
	
	/**
	 * Re-runs the whole subscription. startLocationUpdates removes the earlier listener and
	 * callback first, so repeated calls do not stack registrations.
	 */
	protected void resetGPS()
	{
		startLocationUpdates();
	}
	
/**
 * Any exception thrown in the setup is caught and appended to mLog instead of propagating.
 */
protected void startLocationUpdates(){
		
		try{
			// Create the location request to start receiving updates
            mLocationRequest = new LocationRequest();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setInterval(UPDATE_INTERVAL);
            mLocationRequest.setFastestInterval(FASTEST_INTERVAL);

            // Create LocationSettingsRequest object using location request
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(mLocationRequest);
            LocationSettingsRequest locationSettingsRequest = builder.build();

            // Check whether location settings are satisfied
            SettingsClient settingsClient = LocationServices.getSettingsClient(this);
            settingsClient.checkLocationSettings(locationSettingsRequest);
            
            // Returns before any registration if neither fine nor coarse permission is granted.
            // Note that onLocationChanged separately requires fine permission, so with coarse
            // alone every fix is rejected there.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager. PERMISSION_GRANTED) {
            	
    			mLog += "NO High Accuracy Permission Granted\n";
    			return;
    			
    		}
    		
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);   
            // Removing before adding keeps a single GpsStatus registration across repeated calls.
            mLocationManager.removeGpsStatusListener(this);
            mLocationManager.addGpsStatusListener(this); 
            
            // Drops the previous fused subscription so only one callback delivers fixes at a time.
            if (mLocationCallback != null) {
            	LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(mLocationCallback);
            }
            
    		mLocationCallback = new LocationCallback() {
    			@Override
    			public void onLocationResult(LocationResult locationResult) {
    				
    				// Only callback fixes set the flag; the last-known location fed in below
    				// leaves it unchanged.
    				if(onLocationChanged(locationResult.getLastLocation())){
    					mbIsAPIConnected = true;
    				}
                }
    		};
    		// Results are delivered on the looper of the calling thread, so this method must be
    		// called from a thread that has one.
    		LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(mLocationRequest, mLocationCallback,
    		Looper.myLooper());
    		
    		
    		// Seeds the screen right away with the cached GPS-provider fix, which passes through
    		// the same accuracy filter as live fixes.
    		Location lastLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    		if(lastLocation != null)
    		{
    			mLog += "Last Known GPS Picked \n";
    			onLocationChanged(lastLocation);
    		}
    		
		}catch(Exception e){
			mLog += "Error Google API " + e.getMessage()+ "\n";
		}
		
		
		
	}
	
	/**
	 * Requested update period of 5 s, with fixes accepted as often as every 1 s when other clients
	 * obtain them.
	 */
	private long UPDATE_INTERVAL = 5 * 1000;  /* 5 secs */
    private long FASTEST_INTERVAL = 1000; /* 1 sec */
    
    private LocationRequest mLocationRequest;
    
    private LocationCallback mLocationCallback;
    
    @Override
    public void onDestroy() {
    	// Set only after addGpsStatusListener succeeded, so both are removed together.
    	if (mLocationCallback != null) {
    		mLocationManager.removeGpsStatusListener(this);
    		LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(mLocationCallback);
    		// Clearing the callback makes a second onDestroy skip the removal block.
    		mLocationCallback = null;
    	}
    	super.onDestroy();
    }
    
    

	
	/**
	 * Returns true only when the fix is stored, which is how the fused callback decides to set
	 * mbIsAPIConnected. It returns false for null input, missing fine permission or a fix rejected
	 * by the accuracy filter.
	 */
	public boolean onLocationChanged(Location lastlocation) {
		
		if(lastlocation == null)
		{
			mLog += "Location Capture blank\n";
			return false;
		}
		
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			mLog += "GPS Permission denied\n";
			return false;
		}
		
		// Truncates accuracy to two decimals for the comparison. For example, 12.3456 becomes
		// 1234.56, then 1234, then 12.34.
		double tAccu = (lastlocation.getAccuracy() * 100);
    	tAccu = (int) tAccu;
    	tAccu = tAccu / 100;
    	
		// A zero accuracy always passes. After the fused API has connected, a fix is ignored
		// unless it is strictly more accurate. Before that, a worse fix is still accepted if it is
		// within 750 m. For example, with mLastAccuracy at 20, a fix of 30 is stored before
		// connection but ignored after it, and a fix of 800 is ignored in both cases.
		if(tAccu != 0 && tAccu >= mLastAccuracy
				&& mbIsAPIConnected){
			
			mLog += "GPS Location Ignored\n";
			return false;
		
		}else if(tAccu != 0 && tAccu >= mLastAccuracy && !mbIsAPIConnected
				&& tAccu > 750){
			mLog += "GPS Location Ignored\n";
			return false;
		}	
		
		mCurrentLocation = lastlocation;
		
		// Stores the untruncated accuracy, so the next comparison is between a truncated new value
		// and this raw one.
		mLastAccuracy = mCurrentLocation.getAccuracy();
		mLastLatitude = mCurrentLocation.getLatitude();
		mLastLongitude = mCurrentLocation.getLongitude();
		
		GpsStatus status = mLocationManager.getGpsStatus(null);
	    
	    if(status != null)
	    {
		    Iterator<GpsSatellite> it = status.getSatellites().iterator();
		    while (it.hasNext()) {
		       GpsSatellite oSat = it.next();
		       oSat.usedInFix();
		    }
		    
		    status.getMaxSatellites();
	    }
	    
	    try {

	        Date curDat = new Date(mCurrentLocation.getTime()); // given date
	        SimpleDateFormat Datformat = new SimpleDateFormat("dd-MMM-yy");
	        String formattedDate = Datformat.format(curDat);
	        SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss");
	        String tTime = formatTime.format(curDat);
	        
	        mLog += "GPS Set with Acuuracy  " + mLastAccuracy + "\n";
	        // Each accepted fix starts another delayed refresh thread. Any exception from
	        // formatting or refreshing is swallowed, and the method still returns true.
	        refreshGPS();
	    } catch (Exception e) {
	    
	    }
	    
	    return true;
	}

	
	
	
	/**
	 * Fills aGPSData from the stored fields and returns an empty string on success. Otherwise it
	 * returns a message, after setting zero coordinates and the current time from svUtilities.
	 * This happens both before the first fix and when any exception occurs.
	 */
	protected String getGPSLocation(svGPSData aGPSData){
		
		try {
			if(mCurrentLocation == null)
			{
				//Currently Not connected
				aGPSData.setAccuracy(0.0);
				aGPSData.setLatitude(0.0);
				aGPSData.setLongitude(0.0);
				aGPSData.setTime(svUtilities.getTime());
				
				
				mLog += "Not Yet Connected to GPS System\n";
				
				return "Not Yet Connected to GPS System";
			}
			
			aGPSData.setAccuracy(mLastAccuracy);
			aGPSData.setLatitude(mLastLatitude);
			aGPSData.setLongitude(mLastLongitude);
		
			String formattedDate;
			long tTimeinMilsec = mCurrentLocation.getTime();
			
			Date curDat = new Date(tTimeinMilsec); // given date
			
			// The fix time is converted in the device's default time zone.
			SimpleDateFormat Datformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			formattedDate = Datformat.format(curDat);
			
			aGPSData.setTime(formattedDate);
			// Packs provider name, altitude, formatted time and satellite text into the single
			// provider field, separated by newlines.
			aGPSData.setProvider( mCurrentLocation.getProvider() + "\n" + "Alt : " + mCurrentLocation.getAltitude() + "\n" + "Time : " +formattedDate + "\n\nSatellite Data :\n" + mSatellites);
		
			return "";
		
		} catch (Exception e) {
			aGPSData.setAccuracy(0.0);
			aGPSData.setLatitude(0.0);
			aGPSData.setLongitude(0.0);
			aGPSData.setTime(svUtilities.getTime());
			
			mLog += "Error : " + e.getMessage();
			
			return e.getMessage();
		
		}
	}
	
	/**
	 * Returns true if either the GPS or the network provider is enabled; only both being off gives
	 * false.
	 */
	protected boolean getGPSEnabled(){
		
		boolean gps_enabled = false;
		boolean network_enabled = false;
		LocationManager tLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); 
		
		gps_enabled = tLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		network_enabled = tLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
		if(!gps_enabled && !network_enabled)
			return false;
		else
			return true;
	}
	
	protected boolean getNWGPSEnabled(){
		LocationManager tLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); 
		
		boolean network_enabled = tLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
		if(!network_enabled)
			return false;
		else
			return true;
	}
	
	protected boolean getOnlyGPSEnabled(){
		LocationManager tLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); 
		
		boolean gps_enabled = tLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		
		if(!gps_enabled)
			return false;
		else
			return true;
	}
	
	
	/**
	 * When Play Services is unavailable, shows the platform error dialog with request code 0 if
	 * one exists for that status code, and returns false.
	 */
	protected boolean isGooglePlayServicesAvailable(Context context) {

	    GoogleApiAvailability googleApiAvailability;
	    int status;

	    googleApiAvailability = GoogleApiAvailability.getInstance();
	    status = googleApiAvailability.isGooglePlayServicesAvailable(context);

	    if(status == ConnectionResult.SUCCESS) {
	        // Google Play Services is available
	        return true;
	    } else {
	        // Google Play Services is not available
	    	Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, 0);
	    	if (dialog != null) {
	    		dialog.show();
	    	}
	        return false;
	    }
	}
	
	
	/**
	 * Runs the fetch on a background thread so the two-second pause does not block the UI thread.
	 * loadGPSData then posts its own work back to the UI thread.
	 */
	protected void refreshGPS()
	{			
		new Thread() {
			public void run() {
				try {
					 
					final svGPSData tGPSData = new svGPSData();
					
					getGPSLocation(tGPSData);
					
					// wait requires holding the monitor of the object waited on, which here is the
					// Thread itself. Nothing calls notify on it, so this acts as a two-second
					// sleep that ends early only on interrupt.
					synchronized (this) {
					   wait(2000);
					   
					   // run this after 2 sec.
					   runOnUiThread(new Runnable() {
					      @Override
					      public void run() {
					    	  loadGPSData();
					    	
					      }
					   }); // end runOnUiThread
					} // end synchronized
				 
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	          }
	    }.start();
	}
	
	/**
	 * Empty hook called on GPS start, stop and first-fix errors; subclasses can override it to
	 * show status.
	 */
	protected void displayGPSParams(){ }
	
	/**
	 * Reacts to the legacy GPS engine events. Only start, stop and a first fix without a
	 * LocationManager reach displayGPSParams; satellite status updates do nothing.
	 */
	@Override
	public void onGpsStatusChanged(int event) 
	    {
	        Date mDate = new Date();

			SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss");
			
			String tCalculatedTime = formatTime.format(mDate);
	        
	        switch (event)  
	        {
	            case GpsStatus.GPS_EVENT_FIRST_FIX:
	                
	                // mLocationManager is null when startLocationUpdates has not run or returned
	                // before assigning it.
	                if(mLocationManager == null)
	                {
	                	mLog += "First GPS Fix error,unset Listener \n";
	                	displayGPSParams();
	                	break;
	                }
	                
	        		if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
	        			break;
	                
	                GpsStatus status = mLocationManager.getGpsStatus(null);
	                
	                if(status != null){
	                	Date tRemoveDate = new Date();
	                	
	                	
	                }	else
	                	mLog += "First GPS Fix error \n";
	                
	                break;
	                
	            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
	                break;
	               
	                
	            case GpsStatus.GPS_EVENT_STARTED:
	            	displayGPSParams();
	                
	                
	                
	                break;
	            case GpsStatus.GPS_EVENT_STOPPED:
	            	displayGPSParams();
	                break;

	            default :
	                break;
	        }
	    }
	
	/**
	 * Reverse-geocodes on a background thread, because Geocoder.getFromLocation can block on
	 * network I/O. The address parts are stored in the mAddress* fields and in SharedPreferences,
	 * and then written to the address TextView.
	 */
	public void getAddressFromLocation(final double aLatitude, final double aLongitude,
            final double accuracy) {

        Thread thread = new Thread() {
            @Override
            public void run() {
                // Uses gTemplatizedInput because inside the Thread subclass this is the thread,
                // not a Context.
                Geocoder geocoder = new Geocoder(gTemplatizedInput,
                        Locale.getDefault());

                String result = null;
                try {
                	
                    	
                	
                    List<Address> list = geocoder.getFromLocation(
                            aLatitude, aLongitude, 2);
                    if (list != null && list.size() > 0) {
                        Address address = list.get(0);
                        Address address1;
                        // With two results, each field missing from the first address is taken
                        // from the second. With one result, both references point to the same
                        // address and a missing field stays null.
                        if(list.size() > 1){
                        	address1 = list.get(1);
                        }else
                        	address1 = list.get(0);
                        
                        mAddressMainArea = address.getAdminArea();
                        
                        if(mAddressMainArea == null){
                        	mAddressMainArea = address1.getAdminArea();
                        }
                        
                        mAddressFeaturename = address.getFeatureName();
                        
                        if(mAddressFeaturename == null){
                        	mAddressFeaturename = address1.getFeatureName();
                        }
                        
                        mAddressLocalityArea = address.getLocality();
                        
                        if(mAddressLocalityArea == null){
                        	mAddressLocalityArea = address1.getLocality();
                        }
                        
                        mAddressPincode = address.getPostalCode();
                        
                        if(mAddressPincode == null){
                        	mAddressPincode = address1.getPostalCode();
                        }
                        
                        mAddressSubLocality = address.getSubLocality();
                        
                        if(mAddressSubLocality == null){
                        	mAddressSubLocality = address1.getSubLocality();
                        }
                        
                        mAddressDistrict = address.getSubAdminArea();
                        
                        if(mAddressDistrict == null){
                        	mAddressDistrict = address1.getSubAdminArea();
                        }
                        
                        // Persists the resolved address with latitude, longitude and accuracy as
                        // strings, so later reads get the last successful lookup.
                        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("country", address.getCountryName());
                        editor.putString("state", mAddressMainArea);
                        editor.putString("district", mAddressDistrict);
                        editor.putString("city", mAddressLocalityArea);
                        editor.putString("sublocality", mAddressSubLocality);
                        editor.putString("premise", mAddressFeaturename);
                        editor.putString("pincode", mAddressPincode);
                        editor.putString("latitude", ""+ aLatitude);
                        editor.putString("longitude", ""+ aLongitude);
                        editor.putString("accuracy", ""+ accuracy);
	                    editor.putString("sublocality", mAddressSubLocality);
                        editor.putString("completeaddress", address.getAddressLine(0));
                        // commit writes synchronously, which is acceptable here because this runs
                        // off the UI thread.
                        editor.commit();
                       
                        result = address.getAddressLine(0);
                    }
                } catch (IOException e) {
                    Log.e("LocationAddress",
                            "Unable connect to Geocoder", e);
                } finally {
                	
                	// The finally block also runs after an IOException or an empty result list,
                	// leaving result null so the view shows "No Address".
                	final String finalResult = result;
                	
                	// Same monitor rule as in refreshGPS: the thread waits on itself for about one
                	// second before posting to the UI thread.
                	synchronized (this) {
                	   try {
 					      wait(1000);
                	   } catch (InterruptedException e) {
                		  e.printStackTrace();
                	   }
 					   
 					   // run this after 1 sec.
 					   runOnUiThread(new Runnable() {
 					      @Override
 					      public void run() {
 					    	 if (finalResult != null) {
		                			
 					    		 TextView tvAddress = (TextView) findViewById(mResIDAddress);
 		                        
 					    		 
 		                        // Multi-line address text is flattened to one comma-separated line
 		                        // for the TextView.
 		                        tvAddress.setText(finalResult.replaceAll(
 		                                "\n", ","));
		                        	
 		                        	
		                    } else {
		                    	
		                    	TextView tvAddress = (TextView) findViewById(mResIDAddress);
 	                        
	                            tvAddress.setText("No Address");
	                            
		                    }
 					    	      
 					      }
 					   }); // end runOnUiThread
 					} // end synchronized
                }
            }
        };
        thread.start();
    }
	
	/**
	 * Posts all work to the UI thread, since it touches views, even when called from there
	 * already.
	 */
	public void loadGPSData(){
		
		 runOnUiThread(new Runnable() {
		      @Override
		      public void run() {
		    	  
		    	  svGPSData aGPSData = new svGPSData(); 
		    	  
		      	// With no fix yet, the coordinates are zeros, and both the geocode lookup and the
		      	// maps below still run with 0,0.
		      	getGPSLocation(aGPSData); // getting location.
		      	
		      	// appending location to the address field.
		      	getAddressFromLocation(aGPSData.getLatitude(), aGPSData.getLongitude(), aGPSData.getAccuracy());
		      	
		      	WebView webMAP = (WebView)findViewById(mResIDMAP);
		      	
		      	WebView webMAPSat = (WebView)findViewById(mResIDMAPSat);
		      	webMAP.getSettings().setBuiltInZoomControls(true);
		      	webMAP.getSettings().setLoadWithOverviewMode(true);
		      	webMAP.getSettings().setUseWideViewPort(true);		      	
		      	webMAP.getSettings().setSupportZoom(true);
		      	
		      	webMAPSat.getSettings().setBuiltInZoomControls(true);
		      	webMAPSat.getSettings().setLoadWithOverviewMode(true);
		      	webMAPSat.getSettings().setUseWideViewPort(true);		      	
		      	webMAPSat.getSettings().setSupportZoom(true);
		    	
		      	String lat = "" + aGPSData.getLatitude();
		      	String longt = "" + aGPSData.getLongitude();
		      			      	
		      	// Builds a Static Maps request centered on the fix. For example, latitude 12.97
		      	// and longitude 77.59 give center=12.97,77.59, zoom 14, a 400x400 image and a red
		      	// marker labeled C; %7C is the URL-encoded "|" separator.
		      	String  url="https://maps.googleapis.com/maps/api/staticmap?key=YOUR_MAPS_API_KEY&center=" + lat + "," + longt;
		      	url = url + "&zoom=14&size=400x400";
		      	url = url + "&markers=color:red%7Clabel:C%7C" + lat + "," + longt;
		      	url = url + "&sensor=false";
		      	
		      	// The satellite view uses the same request with only the map type added.
		      	String urlSat = url  + "&maptype=satellite";
		      	
		      	webMAP.setVisibility(View.VISIBLE);		      
		      	
		      	webMAP.loadUrl(url);
		      	webMAP.setMinimumHeight(150);
		      	
		      	webMAPSat.setVisibility(View.VISIBLE);		      
		      	
		      	webMAPSat.loadUrl(urlSat);
		      	webMAPSat.setMinimumHeight(150);
		      	
		      	// The clients are attached after loadUrl starts. Both error handlers call
		      	// loadError, which writes into the mResIDMAP view whichever map failed.
		      	webMAP.setWebViewClient(new WebViewClient(){
		      		
		      		@Override
		      	    public void onReceivedError(WebView view, final int errorCode,
		      	        final String description, final String failingUrl) {
		      	        super.onReceivedError(view, errorCode, description, failingUrl);
		      	      
		      	      
			      	    loadError(); 
		      	      
		      	    }
		      	});	
		      	
		      	
		      	webMAPSat.setWebViewClient(new WebViewClient(){
		      		
		      		@Override
		      	    public void onReceivedError(WebView view, final int errorCode,
		      	        final String description, final String failingUrl) {
		      	        super.onReceivedError(view, errorCode, description, failingUrl);
		      	      
		      	      
		      	      loadError();
		      	      
		      	    }
		      	});	
		      	
		      	
		      }
		   });
		 
		
	}
	
	
	   
	   /**
	    * Replaces the map view's content with a red "Error Loading Map" page. This also runs on
	    * the UI thread, because WebView callbacks are delivered there.
	    */
	   private void loadError(){
		// if the map fails to load, show an error message in its place
	      
	      String html = "<html><body>" +
					"<table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">" +
					"<tr>" +
					"<td>" +
					"<div align=\"center\"><font color=\"red\" size=\"20pt\">Error Loading Map</font></div>" +
					"</td>" +
					"</tr>" +
					"</table>" +
					"<html><body>";
	      
	      System.out.println("html " + html);

	      // Encoding as base64 and passing "base64" to loadData keeps characters such as # or % in
	      // the markup from being read as URL syntax.
	      String base64enc =
	            android.util.Base64.encodeToString(html.getBytes(),Base64.DEFAULT);

	      ((WebView) findViewById(mResIDMAP))
	            .loadData(base64enc, "text/html; charset=utf-8", "base64");
	      System.out.println("loaded html");
	   }
	
	/**
	 * Empty hook taking an address string; no code in this class calls it.
	 */
	protected void InitializeStoreList(String aAddress){
    }


}
