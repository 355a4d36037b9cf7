/*
 * Gets the device location from the fused location provider and keeps the most accurate fix. It
 * shows that fix, the GNSS or GPS start and stop events, and a running text log in the activity's
 * views. startLocationUpdates, also reached through resetGPS, gets the LocationManager and
 * replaces any earlier status listeners and fused callback with new ones. It then uses the last
 * known GPS location as a first fix. Every fix goes through onLocationChanged, which filters it by
 * accuracy and updates the shared fields. It then calls the overridable hooks refreshGPS and
 * locationOptimized, and getGPSLocation later copies those fields into an svGPSData.
 */
package com.lordalix.hlife.svLocation;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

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
import com.google.android.material.textfield.TextInputLayout;
import com.lordalix.hlife.R;
import com.lordalix.hlife.template.svUITemplate;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.utilities.svUtilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

public class svLocationActivityBase extends svUITemplate  {

    /**
     * Coordinates of the last fix accepted by onLocationChanged, which is the only place that
     * writes them; getGPSLocation reports them, so they stay 0 until a fix is accepted.
     */
    protected double mLastLatitude;
    protected double mLastLongitude;
    /**
     * Accuracy in meters of the last accepted fix. onCreate sets it to 5000, so any first fix
     * better than 5000 m passes the "better than last" test.
     */
    protected float mLastAccuracy ;
    /**
     * Cumulative event log. Every step appends to it and nothing shown trims it, so it grows for
     * the life of the activity.
     */
    protected String mLog;
    protected int mResIDGPS;
    protected int mResEnableButton;
    protected int mResIDNGPS;
    protected int mResIDMAP;
    protected int mResIDMAPSat;
    protected int mResIDWIFI;
    protected int mResAccuracy;
    protected int mResPower;
    protected int mResIDGP;
    protected int mResIDAddress;
    /**
     * Assigned only in startLocationUpdates, after the permission check, and null before that.
     * Both status listeners and the pre-N satellite count read it.
     */
    LocationManager mLocationManager;
    /**
     * Whether the current location came from a mock provider; it is refreshed on each accepted fix
     * and again in getGPSLocation.
     */
    protected  boolean mbIsFromMock;
    /**
     * Appended under "Satellite Data" in the provider text built by getGPSLocation. onCreate
     * starts it empty.
     */
    String mSatellites;
    boolean mbIsConnected;
    /**
     * Becomes true after the first fused update that onLocationChanged accepts. From then on, only
     * fixes with strictly better or zero accuracy are accepted.
     */
    boolean mbIsAPIConnected;


    /**
     * Last accepted fix, or the last known GPS location seeded in startLocationUpdates. Null means
     * no fix yet, and getGPSLocation reports that case as not connected.
     */
    protected Location mCurrentLocation;

    // Tell how frequently the app requests location update
    private long UPDATE_INTERVAL = 5000;  /* 5 secs  or 0.2 times per second */
    // Location berbasis updates akan berjalan kalau ada aplikasi lain request  Optimizing APP
    private long FASTEST_INTERVAL = 1000; /* 1 sec or 1 times per second*/
    private GnssStatus.Callback mGnssStatusListener;
    private GpsStatus.Listener  mLegacyStatusListener;
    private GnssStatus mGnssStatus;
    /**
     * Reused as the buffer passed to getGpsStatus in the legacy listener.
     */
    private GpsStatus mLegacyStatus;
    /**
     * Rebuilt on every call to startLocationUpdates.
     */
    private LocationRequest mLocationRequest;
    /**
     * The fused callback currently registered, or null when none is. removeLocationListeners
     * clears it so the same callback is never removed twice.
     */
    private LocationCallback mLocationCallback;

    protected  void InitializeStoreList(String filter){

    }

    /**
     * Empty here. It is called after GNSS start, stop and first-fix errors so a subclass can
     * redraw its GPS parameters.
     */
    protected  void displayGPSParams(){

    }
    /**
     * Empty here. onLocationChanged calls it after filling the fix views and before writing the
     * log, so a subclass can react to each accepted fix.
     */
    protected  void refreshGPS(){


    }

    /**
     * Resets the connection and mock flags and the accuracy baseline, then starts the log with the
     * app version and the start time. It does not request location; a caller must run
     * startLocationUpdates or resetGPS.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCurrentLocation = null;
        mbIsConnected=false;
        mSatellites="";
        mbIsAPIConnected = false;
        mbIsFromMock=false;
        String packageName = getPackageName();
        Date date = new Date();

        // Stays "na" if the package lookup fails; the exception is only printed.
        String versionname="na";
        try {
            versionname = getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        String strDate = dateFormat.format(date);

        // This high starting value makes the first real fix count as an improvement.
        mLastAccuracy = 5000f;
        mLastLatitude = 0f;
        mLog="Ver "+versionname+" GPS Request Start at : "+strDate+"\n";

        setTextinUILopper(R.id.txt_gps_log,mLog);

    };

    /**
     * Builds the API 24+ status callback, whose events update the status field and the log. It
     * registers the callback only when fine location permission is granted; otherwise the object
     * is kept but never registered. It needs mLocationManager to be set first.
     */
    private void addGnssStatusListener() {

        mGnssStatusListener = new GnssStatus.Callback() {
            @Override
            public void onStarted() {

                Date date = new Date();

                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                String strDate = dateFormat.format(date);

                ((TextInputLayout) findViewById(R.id.txt_gps_status_hint)).setHint("Start Time");
                ((EditText) findViewById(R.id.txt_gps_status)).setText(strDate);
                ((EditText) findViewById(R.id.txt_gps_status)).setTextColor(Color.BLACK);

                mLog = mLog + "GPS Started at " + strDate + "\n";
                setTextinUILopper(R.id.txt_gps_log, mLog);

                displayGPSParams();


            }
            @Override
            public void  onStopped(){

                Date date = new Date();

                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                String strDate = dateFormat.format(date);

                ((TextInputLayout) findViewById(R.id.txt_gps_status_hint)).setHint("Stop Time");
                ((EditText) findViewById(R.id.txt_gps_status)).setText(strDate);
                ((EditText) findViewById(R.id.txt_gps_status)).setTextColor(Color.RED);
                mLog = mLog + "GPS Stopped at " + strDate + "\n";
                setTextinUILopper(R.id.txt_gps_log,mLog);
                displayGPSParams();
                displayGPSParams();

            }
            @Override
            public void onFirstFix(int ttff){

                // Logs only when the manager is null. When a manager exists, a first fix produces
                // no output here.
                if (mLocationManager == null) {
                    // GPS stopped while looking for first fix
                    mLog = mLog + "First GPS Fix error,unset Listener \n";
                    setTextinUILopper(R.id.txt_gps_log, mLog);

                    displayGPSParams();

                }

            }

            @Override
            public void onSatelliteStatusChanged(GnssStatus status) {

                // Stores the latest satellite status snapshot.
                mGnssStatus = status;
            }

        };
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
            return;
        }
        mLocationManager.registerGnssStatusCallback(mGnssStatusListener);

    }

    /**
     * Pre-N counterpart of addGnssStatusListener, using the legacy GpsStatus events. Unlike the
     * GNSS version, it registers with no permission check of its own and relies on the check in
     * startLocationUpdates.
     */
    private void addLegacyStatusListener() {
        mLegacyStatusListener = new GpsStatus.Listener() {
            @Override
            public void onGpsStatusChanged(int status) {
                // Passes the previous snapshot back in so the manager can reuse that object.
                mLegacyStatus = mLocationManager.getGpsStatus(mLegacyStatus);
                Date date = new Date();

                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

                String strDate = dateFormat.format(date);


                switch(status)
                {
                    // Shows the first-fix time in the status field when the manager can still
                    // report status; otherwise it only logs an error.
                    case GpsStatus.GPS_EVENT_FIRST_FIX:

                        if (mLocationManager == null) {
                            // GPS stopped while looking for first fix
                            mLog = mLog + "First GPS Fix error,unset Listener \n";
                            setTextinUILopper(R.id.txt_gps_log, mLog);

                            displayGPSParams();
                        }else {
                            GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
                            if (gpsStatus != null) {

                                Date time =new Date();

                                String mstrTime = dateFormat.format(time);

                                ((EditText) findViewById(R.id.txt_gps_status)).setText(mstrTime);
                                ((TextInputLayout) findViewById(R.id.txt_gps_status_hint)).setHint("Start Time");

                                mLog = mLog + "GPS First Fix at " + time + "\n";
                                setTextinUILopper(R.id.txt_gps_log, mLog);
                            } else {
                                mLog = mLog + "First GPS Fix error \n";
                                setTextinUILopper(R.id.txt_gps_log, mLog);
                            }
                        }

                        break;
                    case GpsStatus.GPS_EVENT_STARTED:
                        ((TextInputLayout) findViewById(R.id.txt_gps_status_hint)).setHint("Start Time");
                        ((EditText) findViewById(R.id.txt_gps_status)).setText(strDate);
                        ((EditText) findViewById(R.id.txt_gps_status)).setTextColor(Color.BLACK);
                        mLog = mLog + "GPS Started at " + strDate + "\n";
                        setTextinUILopper(R.id.txt_gps_log,mLog);
                        displayGPSParams();
                        break;
                    case GpsStatus.GPS_EVENT_STOPPED:
                        ((TextInputLayout) findViewById(R.id.txt_gps_status_hint)).setHint("Stop Time");
                        ((EditText) findViewById(R.id.txt_gps_status)).setText(strDate);
                        ((EditText) findViewById(R.id.txt_gps_status)).setTextColor(Color.RED);
                        mLog = mLog + "GPS Stopped at " + strDate + "\n";
                        setTextinUILopper(R.id.txt_gps_log,mLog);
                        displayGPSParams();

                        break;
                }
            }
        };

        mLocationManager.addGpsStatusListener(mLegacyStatusListener);

    }

    /**
     * Each removal is guarded by a null check, so this can run before anything was registered. The
     * API level check mirrors the branch in startLocationUpdates that chose which status listener
     * to add.
     */
    private void removeLocationListeners() {
        if (mLocationManager != null) {
            if (mGnssStatusListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mLocationManager.unregisterGnssStatusCallback(mGnssStatusListener);
            }
            if (mLegacyStatusListener != null) {
                mLocationManager.removeGpsStatusListener(mLegacyStatusListener);
            }
        }
        if (mLocationCallback != null) {
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(mLocationCallback);
            // Cleared so a later call does not ask the fused client to remove the same callback
            // again.
            mLocationCallback = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so no location or status callback reaches the views of a
        // destroyed activity.
        removeLocationListeners();
        super.onDestroy();
    }

    /**
     * Restarts updates. startLocationUpdates removes the old listeners first, so repeated resets
     * do not stack callbacks.
     */
    protected void resetGPS(){

        startLocationUpdates();

    }

    /**
     * Order matters here. It builds the request, checks permission, gets the manager, removes old
     * listeners, adds a status listener, requests fused updates and then seeds a last known fix.
     * Any exception is only appended to the log.
     */
    protected void startLocationUpdates() {
        try {
            // initialize location request object for captuing user location
            mLocationRequest = LocationRequest.create();

            // High accuracy at a 5000 ms interval, while accepting updates as often as every 1000
            // ms when other apps request location.
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);   // use GPS + NET + WIFI
            mLocationRequest.setInterval(UPDATE_INTERVAL);
            mLocationRequest.setFastestInterval(FASTEST_INTERVAL);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(mLocationRequest);
            LocationSettingsRequest locationSettingsRequest = builder.build();

            SettingsClient settingsClient = LocationServices.getSettingsClient(this);
            settingsClient.checkLocationSettings(locationSettingsRequest);

            // Returns only when neither fine nor coarse permission is granted. The message is
            // added to mLog but not shown until the next setTextinUILopper call.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
                mLog = mLog + "NO High Accuracy Permission Granted\n";
                return;
            }
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Clears the previous status listener and fused callback before new ones are added.
            removeLocationListeners();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                addGnssStatusListener();
            }else{
                addLegacyStatusListener();
            }
            // Updates are delivered on the looper of the calling thread. The callback is kept in
            // mLocationCallback so it can be removed later.
            LocationServices.getFusedLocationProviderClient(this)
                    .requestLocationUpdates(mLocationRequest, mLocationCallback = new LocationCallback() {

                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            // Only a fix that onLocationChanged accepts flips the flag. A rejected
                            // one leaves the looser 750 m rule in force.
                            if (onLocationChanged(locationResult.getLastLocation())) {
                                mbIsAPIConnected = true; // ignore later search of location only takeair accurate one
                            }
                        }
                    }, Looper.myLooper());


            // Assigned directly to the field, so it stays as the current location even if
            // onLocationChanged rejects it below.
            mCurrentLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (mCurrentLocation != null) {
                mLog = mLog + "Last Known GPS Picked \n";
                // whether mock location
                mbIsFromMock = mCurrentLocation.isFromMockProvider();
                // The seed fix goes through the same accuracy filter as fused updates.
                onLocationChanged(mCurrentLocation);
            }

        }
        catch (Exception e)
        {
            mLog = mLog + "Error Google API " + e.getMessage() + "\n";

        }
    }


    protected void locationOptimized(){

    }

    // Called for each fused location update and for the last known GPS location.
    public boolean onLocationChanged(Location location) {
        // New location has now been determined

        if (location == null)
        {
            // A null location is logged and rejected without touching any state.
            mLog = mLog + "Location Capture blank\n";
            setTextinUILopper(R.id.txt_gps_log,mLog);
            return false;
        }

        // Fine permission is required even though startLocationUpdates also accepts coarse. With
        // only coarse granted, every location is rejected here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mLog = mLog + "GPS Permission denied\n";
            setTextinUILopper(R.id.txt_gps_log,mLog);
            return false;
        }

        // Truncates to centimeters. For example, 12.3456 m becomes 1234 and then 12.34.
        // mLastAccuracy keeps the unrounded value, so the comparison below mixes the two.
        double Accuracy = (int)(100 * location.getAccuracy());
        Accuracy=Accuracy/100;

        // Accept a fix that is unset or better than the last one; a worse one only before the
        // fused API has delivered and only within 750 meters
        if ((Accuracy == 0) || (Accuracy < mLastAccuracy) || (!mbIsAPIConnected && Accuracy <= 750)) {


            // Worked case: the baseline is 5000 and a 30 m fused fix is accepted, which sets
            // mbIsAPIConnected. A later 40 m fix is then rejected and a 20 m fix is accepted.
            // Before any fused fix was accepted, the 40 m fix would also pass, being at most 750
            // m.
            mCurrentLocation = location;
            mbIsFromMock = location.isFromMockProvider();
            mLastAccuracy = location.getAccuracy();
            mLastLatitude = location.getLatitude();
            mLastLongitude = location.getLongitude();

            // Number of Total Satellite and Used Satellite

            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // Counts satellites used in the fix against all reported ones. This runs only
                // below API 24, where the legacy status API applies.
                GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);

                if (gpsStatus != null) {
                    Iterable<GpsSatellite> satellites = gpsStatus.getSatellites();
                    Iterator<GpsSatellite> sat = satellites.iterator();
                    int iSatUsedCount = 0;
                    int iSatTotalCount = 0;
                    try {
                        while (sat.hasNext()) {
                            GpsSatellite satellite = sat.next();
                            if (satellite.usedInFix())
                                iSatUsedCount++;

                            iSatTotalCount++;

                    }

                        int maxSatellites = gpsStatus.getMaxSatellites();

                        ((EditText) findViewById(R.id.txt_gps_sat_used)).setText(iSatUsedCount + "");
                        ((EditText) findViewById(R.id.txt_gps_sat_total)).setText(iSatTotalCount + "");
                    } catch (Exception e) {
                    }
                }
            }

            // Any exception from a missing view is swallowed. The remaining fields, the refreshGPS
            // call and the log update for this fix are then skipped, but the fix itself stays
            // accepted.
            try
                    {
            long iTime = location.getTime();
                Date date = new Date(iTime);

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy");
                SimpleDateFormat dateFormatTime = new SimpleDateFormat("HH:mm:ss");


                String strDate = dateFormat.format(date);
                String strTime = dateFormatTime.format(date);

                ((EditText) findViewById(R.id.txt_gps_lat)).setText(location.getLatitude() + "");
                ((EditText) findViewById(R.id.txt_gps_lon)).setText(location.getLongitude() + "");
                ((EditText) findViewById(R.id.txt_gps_accuracy)).setText(Accuracy + "");
                ((EditText) findViewById(R.id.txt_gps_provider)).setText(location.getProvider() + "");

                // Altitude is truncated to centimeters the same way as accuracy.
                double Altitude = (int)(100 * location.getAltitude());
                Altitude=Altitude/100;
                ((EditText) findViewById(R.id.txt_gps_altitude)).setText(Altitude + "");
                ((EditText) findViewById(R.id.txt_gps_date)).setText(strDate + "");
                ((EditText) findViewById(R.id.txt_gps_time)).setText(strTime + "");
                ((EditText) findViewById(R.id.txt_gps_speed)).setText(location.getSpeed()+"");

                mLog = mLog + "GPS Set with Acuuracy  " + mLastAccuracy + "\n";
                refreshGPS();
                setTextinUILopper(R.id.txt_gps_log,mLog);


            }
                catch (Exception e) {

            }

        }
        else
        {
            // A rejected fix returns false, so a fused update does not set mbIsAPIConnected.
            mLog=mLog+"GPS Location Ignored\n";

            setTextinUILopper(R.id.txt_gps_log, mLog);

            return false;
        }

        // A zero accuracy is accepted above but never counts as optimized here.
        if ((Accuracy > 0) && (Accuracy < 25)) // 25 meters or less
        {
            Date date = new Date();
            long iTime = location.getTime();
            Date dateGPS = new Date(iTime);

            // only when the fix is no older than 20 seconds
            if (Math.abs(dateGPS.getTime() -date.getTime()) < 20000){
                locationOptimized();
            }
        }
        // True means the fix was accepted, even when locationOptimized was not called.
        return true;
    }

    /**
     * Fills gpsData from the stored state. It returns an empty string on success, or else a
     * message that the caller can show; on every path the accuracy, coordinates and time are set.
     */
    protected String getGPSLocation(svGPSData gpsData)
    {

        try {

            // A local copy gives one stable reference for the rest of the method.
            Location mCurrentLocation = this.mCurrentLocation;

            if (mCurrentLocation == null) {
                gpsData.setAccuracy(0);
                gpsData.setLatitude(0);
                gpsData.setLongitude(0);

                // With no fix, the coordinates are zeroed and the time comes from
                // svUtilities.getTime.
                gpsData.setTime(svUtilities.getTime());

                mLog = mLog + "Not Yet Connected to GPS System\n";
                setTextinUILopper(R.id.txt_gps_log,mLog);
                return "Not Yet Connected to GPS System";
            }
            else{

                mbIsFromMock = mCurrentLocation.isFromMockProvider();

                // These come from the last accepted fix, not from mCurrentLocation. After a seeded
                // last known location was rejected, they can be older values or still 0.
                gpsData.setAccuracy(mLastAccuracy);
                gpsData.setLatitude(mLastLatitude);
                gpsData.setLongitude(mLastLongitude);

                long iTime = mCurrentLocation.getTime();
                Date date = new Date(iTime);

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                String strDate = dateFormat.format(date);

                gpsData.setTime(strDate);

                // Builds a multi-line text with the provider, altitude, formatted fix time and the
                // satellite text.
                gpsData.setProvider(mCurrentLocation.getProvider()+"\nAlt : "+mCurrentLocation.getAltitude()+"\nTime : "+strDate+"\n\nSatellite Data :\n"+mSatellites);
                return "";
            }

        } catch (Exception  e) {

            // On failure it zeroes the fields the same way as the no-fix case and returns the
            // exception message.
            gpsData.setAccuracy(0);
            gpsData.setLatitude(0);
            gpsData.setLongitude(0);

            gpsData.setTime(svUtilities.getTime());


            mLog += "Error : "+e.getMessage();
            setTextinUILopper(R.id.txt_gps_log,mLog);
            return e.getMessage();

        }

    }


    /**
     * True when either the GPS or the network provider is enabled.
     */
    protected boolean getGPSEnabled()
    {

        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        return  (locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) || locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ));

    }

    /**
     * Checks only the network provider.
     */
    protected boolean getNWGPSEnabled()
    {
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);

        if (!locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER )) {
            return false;
        }

        return true;
    }

    /**
     * Checks only the GPS provider.
     */
    protected boolean getOnlyGPSEnabled()
    {
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);

        if (!locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
            return false;
        }
        return true;
    }

    /**
     * When Play services are not usable, this shows the platform's error dialog, if one exists for
     * that result, with request code 0 and returns false.
     */
    protected boolean isGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if(result != ConnectionResult.SUCCESS) {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(result, this, 0);
            if (dialog != null) {
                dialog.show();
            }
            return false;
        }

        return true;
    }





}
