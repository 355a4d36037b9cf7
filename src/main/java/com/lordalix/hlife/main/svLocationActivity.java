/*
 * Wraps a Google Play services location client around an activity so subclasses can read a
 * position fix and check which location sources are switched on. The client is built in onCreate,
 * connected in onStart and disconnected in onStop. Once onConnected fires, high-accuracy updates
 * are requested, and each callback refreshes mCurrentLocation. getGPSLocation fills a caller's
 * svGPSData from the client's last known location, while the provider checks ask LocationManager
 * directly and do not use the client.
 */
package com.lordalix.hlife.main;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.lordalix.hlife.template.svUITemplate;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.utilities.svUtilities;

public class svLocationActivity  extends svUITemplate
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

	
	private LocationRequest mLocationRequest;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Set true in onConnected; getGPSLocation uses it to choose between its two no-fix messages.
	 */
	boolean mbIsConnected = false;
	/**
	 * Seconds; onConnected multiplies by 1000, so 5 gives a 5000 ms update interval.
	 */
	int UPDATE_INTERVAL = 5;
	int FASTEST_INTERVAL = 1;
	/**
	 * Null until the first update arrives, then refreshed on each update from the fused provider's
	 * last known location.
	 */
	protected Location mCurrentLocation ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGoogleApiClient = new GoogleApiClient.Builder(this)
		.addApi(LocationServices.API)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this).build();
		mbIsConnected = false;
	}

	@Override
	public void onStart() {
		super.onStart();
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		mGoogleApiClient.disconnect();
		super.onStop();
	}
	
	@Override
	public void onConnected(Bundle arg0) {
	
		mbIsConnected = true;
		// - You can now create a LocationRequest.
		mLocationRequest = LocationRequest.create();
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequest.setInterval(UPDATE_INTERVAL * 1000);
		
	      // Passing this as the listener routes each update to onLocationChanged while the client
	      // stays connected.
	      LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

	}
	
	/**
	 * Returns an empty string when a fix was copied into pobjGPSdata, otherwise a reason, which
	 * may be null because it comes from e.getMessage(). The time is set from svUtilities.getTime
	 * on every path, and on failure accuracy, latitude and longitude become 0, so callers should
	 * test the message rather than the coordinates.
	 */
	@SuppressWarnings("deprecation")
	protected String getGPSLocation(svGPSData pobjGPSdata)
	{
		String lstrReturnMessage = "";
		
		try
		{
			Location loc = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
			
			if(loc != null)
			{
				pobjGPSdata.setAccuracy(loc.getAccuracy());
				pobjGPSdata.setLatitude(loc.getLatitude());
				pobjGPSdata.setLongitude(loc.getLongitude());
				pobjGPSdata.setTime(svUtilities.getTime());
			}
			else
			{
				pobjGPSdata.setAccuracy(0);
				pobjGPSdata.setLatitude(0);
				pobjGPSdata.setLongitude(0);
				pobjGPSdata.setTime(svUtilities.getTime());
				// With no fix and no connection the first message is returned; with a connection
				// but still no fix, the second.
				if(!mbIsConnected)
					lstrReturnMessage = "Not Connected to GPS System";
				else
					lstrReturnMessage = "No GPS Connection";
				
			}
		}
		catch(Exception e)
		{
			lstrReturnMessage = e.getMessage();
			pobjGPSdata.setAccuracy(0);
			pobjGPSdata.setLatitude(0);
			pobjGPSdata.setLongitude(0);
			pobjGPSdata.setTime(svUtilities.getTime());
		}
		return lstrReturnMessage;
	}
	/**
	 * True when either the GPS or the network provider is enabled; because || short-circuits, the
	 * network provider is only queried when GPS is off.
	 */
	protected boolean getGPSEnabled() {
		boolean isGPSEnabled = false;
		 
		LocationManager lLocationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE); 
		
		 //getting GPS status
        boolean lbIsGPSEnabled = lLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
      
        //getting network status only when GPS is off
        if(lbIsGPSEnabled || lLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))        	
			isGPSEnabled = true;
		return isGPSEnabled;
	}
	
	protected boolean getNWGPSEnabled() {
		boolean isGPSEnabled = false;
		 
		LocationManager lLocationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE); 
      
        //getting network status
        boolean lbIsNetworkEnabled = lLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if(lbIsNetworkEnabled)        	
			isGPSEnabled = true;
		return isGPSEnabled;
	}
	
	protected boolean getOnlyGPSEnabled() {
		boolean isGPSEnabled = false;
		 
		LocationManager lLocationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE); 
		
		 //getting GPS status
        boolean lbIsGPSEnabled = lLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if(lbIsGPSEnabled)        	
			isGPSEnabled = true;
		return isGPSEnabled;
	}
	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		
	}

	@Override
	public void onConnectionSuspended(int arg0) {
		
	}

	@Override
	public void onLocationChanged(Location arg0) {
		// The update passed in is ignored; the fused provider's last known location is read
		// instead.
		mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
	}
	/**
	 * Empty hook; the search subclass calls it with each changed query text, so subclasses
	 * override it to rebuild their list.
	 */
	protected void InitializeStoreList(String name)
	{
		
	}
	
	/**
	 * For any status other than SUCCESS, shows the library's error dialog when one is returned
	 * (request code 0) and reports false.
	 */
	protected boolean isGooglePlayServicesAvailable() {
	    int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (ConnectionResult.SUCCESS == status) {
	        return true;
	    } else {
	        android.app.Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, 0);
	        if (dialog != null)
	            dialog.show();
	        return false;
	    }
	} 
	
	
}
