/*
 * Shows location status and the current street address for a screen built on svLocationActivity.
 * displayGPSParams writes the provider, Wi-Fi, Play services and power-save state into views whose
 * ids are held in the mRes fields. refreshGPS and loadGPSData read a location into svGPSData, pass
 * its coordinates to getAddressFromLocation, and load road and satellite static map images into
 * two WebViews. getAddressFromLocation reverse-geocodes on its own thread, stores the address
 * fields in shared preferences and then shows the first address line. Subclasses set the view ids,
 * so these methods need those ids assigned before they run.
 */
package com.lordalix.hlife.svLocation;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.utils.svUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class svLocationAddressActivity extends svLocationActivity  {

    protected boolean mbCallbackAddress;
    List<String> gStringValues = new ArrayList<String>();
    List<String> gHeaderValues = new ArrayList<String>();
    /**
     * Reference to this activity, so the anonymous thread and Runnable classes below can pass it
     * as a Context; it is null until onCreate runs.
     */
    svLocationAddressActivity gLocationAddressActivity;

    /**
     * Filled by getAddressFromLocation on its worker thread; each stays null unless one of the
     * first two geocoder results has that part.
     */
    protected String mAddressSubLocality;
    protected String mAddressPincode;
    protected String mAddressDistrict;
    protected String mThoroughfare;
    protected String mAddressLocalityArea;
    protected String mAddressMainArea;
    protected String mAddressFeaturename;

    public void onCreate(Bundle bd) {

        super.onCreate(bd);
        mbCallbackAddress = false;

        gLocationAddressActivity = this;
        //log all status for quick reference
        if(getGPSEnabled() == false) {
            mLog += "GPS Permission Missing \n";
            setTextinUILopper(R.id.txt_gps_log, mLog);
            svUtils.dialogBox(this, "Please Switch on your GPS.", 2);
        }

    }

    protected void displayGPSParams() {


        // The worker sleeps one second and then posts all view updates to the UI thread, because
        // views may only be changed there; wait() is called inside synchronized(this) because it
        // needs the thread's own monitor.
        Thread loadThread = new Thread() {
            public void run() {
                try {
                    synchronized (this) {
                        wait(1000);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                /*low power or high accuracy NW-GPS*/
                                EditText et = (EditText) findViewById(mResIDNGPS);
                                if(getNWGPSEnabled() == true)
                                    et.setText("ON");
                                else
                                    et.setText("OFF");

                                /*GPS only*/
                                et = (EditText) findViewById(mResIDGPS);
                                if(getOnlyGPSEnabled() == true)
                                    et.setText("ON");
                                else
                                    et.setText("OFF");

                                /*google play*/
                                et = (EditText) findViewById(mResIDGP);
                                if(isGooglePlayServicesAvailable(gLocationAddressActivity)) {
                                    int versionCode = 0;
                                    try {
                                        // Shows the installed Play services version code; if the
                                        // package lookup fails despite the availability check, the
                                        // field falls back to "ON".
                                        versionCode = gLocationAddressActivity.getPackageManager().getPackageInfo("com.google.android.gms", 0 ).versionCode;
                                        et.setText(versionCode + "");
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                        et.setText("ON");
                                    }
                                } else
                                    et.setText("OFF");

                                /*wifi*/
                                WifiManager wifiManager = (WifiManager)gLocationAddressActivity.getSystemService(WIFI_SERVICE);
                                et = (EditText) findViewById(mResIDWIFI);
                                if(wifiManager.isWifiEnabled())
                                    et.setText("ON");
                                else
                                    et.setText("OFF");

                                PowerManager powerManager = (PowerManager)gLocationAddressActivity.getSystemService(POWER_SERVICE);

                                /*if power save mode is on*/
                                et = (EditText) findViewById(mResPower);
                                // isPowerSaveMode exists from API 21, so older devices show "NA".
                                if (Build.VERSION.SDK_INT >= 21) {
                                    if(powerManager.isPowerSaveMode())
                                        et.setText("ON");
                                    else
                                        et.setText("OFF");
                                } else
                                    et.setText("NA");

                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        loadThread.start();

    }

    protected void refreshGPS() {
        // Waits two seconds on a worker thread, then on the UI thread loads address and maps and
        // re-enables the button with id mResEnableButton.
        Thread loadThread = new Thread() {
            public void run() {
                try {
                    svGPSData locDetails = new svGPSData();
                    getGPSLocation(locDetails);
                    synchronized (this) {
                        wait(2000);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                loadGPSData();
                                Button enableBT = (Button)findViewById(mResEnableButton);
                                enableBT.setEnabled(true);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        loadThread.start();
    }


    public void loadGPSData() {

        // Runs on the UI thread; if already called from it, the Runnable runs at once.
        runOnUiThread(new Runnable() {
            public void run() {

                svGPSData locDetails = new svGPSData();
                getGPSLocation(locDetails);
                // Geocoding runs on its own thread, so the address view updates later,
                // independently of the map loading below.
                getAddressFromLocation(locDetails.getLatitude(), locDetails.getLongitude(), locDetails.getAccuracy());


                WebView map = (WebView) findViewById(mResIDMAP);
                WebView mapSat = (WebView) findViewById(mResIDMAPSat);
                map.getSettings().setBuiltInZoomControls(true);
                map.getSettings().setLoadWithOverviewMode(true);
                map.getSettings().setUseWideViewPort(true);
                map.getSettings().setSupportZoom(true);
                mapSat.getSettings().setBuiltInZoomControls(true);
                mapSat.getSettings().setLoadWithOverviewMode(true);
                mapSat.getSettings().setUseWideViewPort(true);
                mapSat.getSettings().setSupportZoom(true);

                // Any load error in either WebView calls loadError, which always writes into the
                // road-map view (mResIDMAP).
                class MyWebViewClient extends WebViewClient {
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        loadError();
                    }
                }

                map.setWebViewClient(new MyWebViewClient());
                mapSat.setWebViewClient(new MyWebViewClient());



                locDetails.getLatitude();
                locDetails.getLongitude();
                String latitude = "" + locDetails.getLatitude();
                String longitude_s = "" + locDetails.getLongitude();
                String key = getResources().getString(R.string.google_maps_key);

                // For latitude 12.5 and longitude 77.25 this gives
                // center=12.5,77.25&zoom=14&size=400x400&markers=color:red%7Clabel:C%7C12.5,77.25&sensor=false,
                // then the key; %7C is the URL-encoded '|' separator of the markers parameter.
                String url = "https://maps.googleapis.com/maps/api/staticmap?center=" + latitude + "," + longitude_s;
                String urlSized = url + "&zoom=14&size=400x400";
                String urlMarked = urlSized + "&markers=color:red%7Clabel:C%7C" + latitude + "," + longitude_s + "&sensor=false";
                String urlRoad = urlMarked + "&key=" + key;
                // Both URLs are built on urlMarked, so the satellite URL differs from the road URL only
                // by maptype=satellite.
                String urlSat = urlMarked + "&maptype=satellite" + "&key=" + key;


                map.setVisibility(View.VISIBLE);
                map.loadUrl(urlRoad);
                // Minimum height of 200 pixels for each map view.
                map.setMinimumHeight(200);
                mapSat.setVisibility(View.VISIBLE);
                mapSat.loadUrl(urlSat);
                mapSat.setMinimumHeight(200);
            }
        });
    }
    private void loadError()
    {
        String html = "<html><body>"
                + "<table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">"
                + "<tr><td><div align=\"center\">"
                + "<font color=\"red\" size=\"20pt\">Error Loading Map</font>"
                + "</div></td></tr></table>"
                + "<html><body>";

        System.out.println("html "+html);
        WebView webview = (WebView) findViewById(mResIDMAP);

        // The HTML is passed base64-encoded so loadData does not treat characters such as '%' or
        // '#' in it as URL syntax.
        webview.loadData(Base64.encodeToString(html.getBytes(),Base64.DEFAULT), "text/html; charset=utf-8", "base64");
        System.out.println("loaded html");
    }


    /**
     * Geocoder.getFromLocation can block on a network lookup, so it runs on a new thread; up to
     * two results are requested so a second one can supply missing parts.
     */
    public void getAddressFromLocation(final double latitude, final double longitude, final double accuracy) {

        Thread thread = new Thread() {
            @Override
            public void run() {

                String result = null;

                Geocoder geocoder = new Geocoder(gLocationAddressActivity, Locale.getDefault());
                try {
                    List<Address> list = geocoder.getFromLocation(latitude, longitude, 2);
                    if (list != null && list.size() > 0) {
                        Address address = list.get(0);

                        // address2 is the second result if there is one, else the first; with a
                        // single result the null fallbacks below cannot fill anything.
                        Address address2 = address;
                        if(list.size() > 1) {
                            address2 = list.get(1);
                        } else {
                            address2 = list.get(0);
                        }

                        // Each field is taken from the first result and, when that is null, from
                        // the second; for example, if the first lacks a postal code and the second
                        // has one, mAddressPincode comes from the second.
                        mAddressMainArea = address.getAdminArea();
                        if(mAddressMainArea == null) {
                            mAddressMainArea = address2.getAdminArea();
                        }

                        mAddressFeaturename = address.getFeatureName();
                        if(mAddressFeaturename == null) {
                            mAddressFeaturename = address2.getFeatureName();
                        }

                        mAddressLocalityArea = address.getLocality();
                        if(mAddressLocalityArea == null) {
                            mAddressLocalityArea = address2.getLocality();
                        }

                        mAddressPincode = address.getPostalCode();
                        if(mAddressPincode == null) {
                            mAddressPincode = address2.getPostalCode();
                        }

                        mAddressSubLocality = address.getSubLocality();
                        if(mAddressSubLocality == null) {
                            mAddressSubLocality = address2.getSubLocality();
                        }

                        mAddressDistrict = address.getSubAdminArea();
                        if(mAddressDistrict == null) {
                            mAddressDistrict = address2.getSubAdminArea();
                        }

                        mThoroughfare = address.getThoroughfare();
                        if(mThoroughfare == null) {
                            mThoroughfare = address2.getThoroughfare();
                        }



                        // commit() writes synchronously, which is
                        // acceptable on this worker thread.
                        SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();

                        // Country comes only from the first result, with no fallback.
                        editor.putString("country", address.getCountryName());
                        editor.putString("state", mAddressMainArea);
                        editor.putString("district", mAddressDistrict);

                        //cities or neighbourhoods
                        editor.putString("city", mAddressLocalityArea);


                        editor.putString("thoroughfare", mThoroughfare);
                        editor.putString("sublocality", mAddressSubLocality);
                        editor.putString("premise", mAddressFeaturename);
                        editor.putString("pincode", mAddressPincode);
                        // Coordinates and accuracy are stored as strings by concatenation, so 12.5
                        // is saved as "12.5".
                        editor.putString("latitude", latitude+"");
                        editor.putString("longitude", longitude+"");
                        editor.putString("accuracy", accuracy+"");

                        editor.putString("sublocality", mAddressSubLocality);

                        // result stays null when the list is null or empty, when geocoding throws
                        // IOException, or when the first result has no address line; in each case
                        // the view shows "No Address".
                        result = address.getAddressLine(0);

                        editor.putString("completeaddress", result);
                        editor.commit();

                    }
                } catch (IOException e) {
                    Log.e("LocationAddress", "Unable connect to Geocoder", e);
                } finally {
                    // The finally block runs whether or not geocoding succeeded, so the address
                    // view is updated even after an IOException; the one-second wait delays that
                    // update.
                    final String finalResult = result;
                    synchronized (this) {
                        try {
                            wait(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (finalResult != null) {
                                    ((TextView) findViewById(mResIDAddress)).setText(finalResult.replaceAll("\n", ","));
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
}
