/*
 * Extends a location screen with an action-bar search box, GPS, network and Wi-Fi status labels,
 * reverse geocoding of the current fix into address fields, and a static map shown in a WebView.
 * Each background task starts its own thread, pauses about one second with wait(1000) on that
 * thread's own monitor, then posts its view updates through runOnUiThread, because views may only
 * be touched on the UI thread. refreshGPS reads a fix and then calls loadGPSData, which starts
 * getAddressFromLocation and loads the map. The address fields are written on the geocoder thread
 * and read later on the UI thread. The form fields are filled only when mbCallbackAddress is true.
 */
package com.lordalix.hlife.svLocation;

import android.app.SearchManager;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class svLocationSearchActivity extends svLocationActivity {
    svLocationSearchActivity gLocationSearchActivity;
    protected String mAddressMainArea;
    protected String mAddressFeaturename;
    protected String mAddressLocalityArea;
    protected String mAddressSubLocality;
    protected String mAddressPincode;
    protected String mAddressDistrict;
    protected boolean mbCallbackAddress;
    protected List<String> gStringValues = new ArrayList<String>();
    protected List<String> gHeaderValues = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While this is false, a geocoder result fills only the main address label and leaves the
        // pincode, city, district, state, locality and manual-address fields untouched.
        mbCallbackAddress = false; //address callback not set.
        gLocationSearchActivity = this;
        if (!getGPSEnabled())
            svUtils.dialogBox(gLocationSearchActivity, "Please Switch on your GPS.", 2);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // The android.widget SearchView used as an action view needs API 11 or later. On older
        // devices the menu is still inflated but gets no query listener.
        if (android.os.Build.VERSION.SDK_INT >= 11){
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (android.widget.SearchView) menu.findItem(
                    R.id.menu_bar_search).getActionView();
            searchView.setSearchableInfo(searchManager
                    .getSearchableInfo(getComponentName()));

            // Every keystroke reruns the store-list load with the whole current text, so the list
            // is refiltered as the user types. Submitting adds nothing further, but it returns
            // true to mark the event as handled.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextChange(String newText) {
                    System.out.println("on text chnge text: "+newText);
                    InitializeStoreList(newText);
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    System.out.println("on query submit: "+query);
                    return true;
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }
    /**
     * The labels are looked up and set inside runOnUiThread, because the worker thread may not
     * touch views. Nothing shown calls notify on the thread, so wait(1000) acts as a plain
     * one-second delay before the update.
     */
    public void displayGPSParams() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    synchronized (this) {
                        wait(1000);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                TextView txtNW = (TextView) findViewById(R.id.txt_mark_nw);
                                if (getNWGPSEnabled())
                                    txtNW.setText("NGPS ON");
                                else
                                    txtNW.setText("NGPS OFF");

                                TextView txtGPS = (TextView) findViewById(R.id.txt_mark_gps);
                                if (getOnlyGPSEnabled())
                                    txtGPS.setText("GPS ON");
                                else
                                    txtGPS.setText("GPS OFF");
                                TextView txtGooglePlay = (TextView) findViewById(R.id.txt_mark_googleplay);
                                WifiManager gwifi = (WifiManager) gLocationSearchActivity.getSystemService(Context.WIFI_SERVICE);
                                TextView txtwifi = (TextView) findViewById(R.id.txt_mark_wifi);
                                if (gwifi.isWifiEnabled())
                                    txtwifi.setText("Wi-FI ON");
                                else
                                    txtwifi.setText("Wi-FI OFF");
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
     * The GPS read happens off the UI thread. Only the label update and the follow-up calls are
     * posted back to the UI thread, after the one-second pause.
     */
    @Override
    public void refreshGPS() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    final svGPSData lGPSdata = new svGPSData();
                    getGPSLocation(lGPSdata);
                    synchronized (this) {
                        wait(1000);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                TextView txtview = (TextView) findViewById(R.id.txt_mark_store_accuracy);
                                // The accuracy is cut, not rounded, to two decimals. For example,
                                // 12.3456 × 100 = 1234.56, the int cast gives 1234, and the double
                                // division by 100 gives 12.34.
                                txtview.setText("" + (double) (int) (lGPSdata.getAccuracy() * 100) / 100);
                                // loadGPSData runs here on the UI thread and reads a fresh fix of
                                // its own, so the map and address may come from a slightly later
                                // reading than the accuracy just shown.
                                loadGPSData();
                                setDistance();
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
     * Empty hook called after each refresh, and a subclass can override it to update distance
     * displays.
     */
    protected void setDistance() {

    }

    /**
     * The lookup runs on its own thread because Geocoder.getFromLocation blocks on I/O. Results
     * are handed to the UI thread through the member fields and the final result string.
     */
    public void getAddressFromLocation(final double latitude, final double longitude) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(gLocationSearchActivity, Locale.getDefault());
                String result = null;
                try {
                    // At most one match is requested. address1 is the second match when one exists
                    // and the first otherwise, and it supplies each field that the first match
                    // leaves null.
                    List<Address> list = geocoder.getFromLocation(
                            latitude, longitude, 1);
                    if (list != null && list.size() > 0) {

                        Address address = list.get(0);
                        Address address1;
                        if (list.size() > 1)
                            address1 = list.get(1);
                        else
                            address1 = list.get(0);
                        StringBuilder builder = new StringBuilder();
                        // getMaxAddressLineIndex returns -1 when the address has no lines, and
                        // then the loop adds nothing. Each line is followed by a newline, so a
                        // two-line address yields "line0\nline1\n".
                        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                            builder.append(address.getAddressLine(i)).append("\n");
                        }
                        // When there are no address lines, the feature name becomes the whole
                        // display text.
                        if (builder.toString().length() < 1)
                            builder.append(address.getFeatureName());

                        mAddressMainArea = address.getAdminArea();
                        if (null == mAddressMainArea)
                            mAddressMainArea = address1.getAdminArea();
                        mAddressFeaturename = address.getFeatureName();
                        if (null == mAddressFeaturename)
                            mAddressFeaturename = address1.getFeatureName();
                        mAddressLocalityArea = address.getLocality();
                        if (null == mAddressLocalityArea)
                            mAddressLocalityArea = address1.getLocality();
                        mAddressPincode = address.getPostalCode();
                        if (null == mAddressPincode)
                            mAddressPincode = address1.getPostalCode();

                        // With no postal code from either match, the last 7 characters of the
                        // built text are used, only when that text is longer than 10 characters. A
                        // 30-character text gives characters 23 to 29, including the trailing
                        // newline.
                        if (null == mAddressPincode && builder.toString().length() > 10)
                            mAddressPincode = builder.toString().substring(builder.toString().length() - 7);

                        mAddressSubLocality = address.getSubLocality();
                        if (null == mAddressSubLocality)
                            mAddressSubLocality = address1.getSubLocality();
                        mAddressDistrict = address.getSubAdminArea();
                        if (null == mAddressDistrict)
                            mAddressDistrict = address1.getSubAdminArea();
                        result = builder.toString();
                    }
                } catch (Exception e) {
                    // Any failure, such as an I/O error with no network, leaves result null so the
                    // label shows "No Address". Fields assigned before the failure keep their new
                    // values.
                    Log.e("LocationAddress", "Unable connect to Geocoder", e);
                } finally {
                    // Runs in the finally block, so the UI is updated on success and on failure
                    // alike. The copy is final because the anonymous Runnable can only capture
                    // effectively final locals.
                    final String finalResult = result;
                    synchronized (this) {
                        try {
                            wait(1000);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (null != finalResult) {
                                    TextView txtview = (TextView) findViewById(R.id.txt_mark_address);
                                    txtview.setText(finalResult);
                                    // The detailed fields are filled only when the callback flag
                                    // is set. Otherwise only the combined address text is shown.
                                    if (mbCallbackAddress) {
                                        TextView txtviewpin = (TextView) findViewById(R.id.txt_mark_pincode);
                                        txtviewpin.setText(mAddressPincode);
                                        TextView txtviewcity = (TextView) findViewById(R.id.txt_mark_city);
                                        txtviewcity.setText(mAddressLocalityArea);
                                        TextView txtviewdistrict = (TextView) findViewById(R.id.txt_mark_district);
                                        txtviewdistrict.setText(mAddressDistrict);
                                        TextView txtviewstate = (TextView) findViewById(R.id.txt_mark_state);
                                        txtviewstate.setText(mAddressMainArea);
                                        EditText editviewlocality = (EditText) findViewById(R.id.txt_mark_locality);
                                        editviewlocality.setText(mAddressSubLocality);
                                        EditText editviewaddress = (EditText) findViewById(R.id.txt_manual_address);
                                        editviewaddress.setText(mAddressFeaturename);
                                    }
                                } else {
                                    TextView txtview = (TextView) findViewById(R.id.txt_mark_address);
                                    txtview.setText("No Address");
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
     * Call this on the UI thread, because it sets a TextView directly. The label first shows the
     * accuracy of a fresh, unfilled svGPSData, and then the value truncated to two decimals once
     * getGPSLocation has filled it.
     */
    public void loadGPSData() {
        svGPSData lGPSdata = new svGPSData();
        TextView txtview = (TextView) findViewById(R.id.txt_mark_store_accuracy);
        txtview.setText("" + lGPSdata.getAccuracy());
        getGPSLocation(lGPSdata);
        // Starts the background reverse-geocode thread and returns at once. The address label
        // changes about a second later.
        getAddressFromLocation(lGPSdata.getLatitude(), lGPSdata.getLongitude());
        txtview.setText("" + (double) (int) (lGPSdata.getAccuracy() * 100) / 100);
        // Reads another fix inside the posted runnable and centres the map on that reading, which
        // can differ slightly from the one sent to the geocoder.
        runOnUiThread(new Runnable() {

            public void run() {
                svGPSData lGPSdata = new svGPSData();
                getGPSLocation(lGPSdata);
                WebView mWebView = (WebView) findViewById(R.id.webViewData);

                mWebView.getSettings().setBuiltInZoomControls(true);
                mWebView.getSettings().setLoadWithOverviewMode(true);
                mWebView.getSettings().setUseWideViewPort(true);
                mWebView.getSettings().setSupportZoom (true);

                // A failed page load is replaced by a local error page, so the view shows a
                // message instead of the browser error page.
                mWebView.setWebViewClient(new WebViewClient() {
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        // Handle the error
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        loadError();
                    }
                });
                double curlatitude = lGPSdata.getLatitude();
                double curlongitude = lGPSdata.getLongitude();
                // Both the centre and a red marker labelled C are placed at the fix, at zoom 14
                // and 400x400 pixels. %7C is the URL-encoded "|" that separates the marker style
                // from its location in the Static Maps parameters.
                String maps_href = "https://maps.google.com/maps/api/staticmap?center=";
                maps_href += "" + lGPSdata.getLatitude() + "," + lGPSdata.getLongitude();
                maps_href += "&zoom=14&size=400x400";
                maps_href += "&markers=color:red%7Clabel:C%7C" + lGPSdata.getLatitude() + "," + lGPSdata.getLongitude();
                maps_href += "&sensor=false";
                mWebView.setVisibility(View.VISIBLE);
                mWebView.loadUrl(maps_href);
                mWebView.setMinimumHeight(200);
            }
        });

    }

    /**
     * Replaces the map view's content with a red no-connection message.
     */
    private void loadError() {
        String strhtml = "<html><body><table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td><div align=\"center\"><font color=\"red\" size=\"20pt\">Your device don't have active internet connection</font></div></td></tr></table><html><body>";
        System.out.println("html " + strhtml);
        WebView webview = (WebView) findViewById(R.id.webViewData);
        // The HTML is Base64-encoded and loaded with the "base64" encoding, so characters such as
        // '%' and '#' in the markup are not read as URL escapes.
        webview.loadData(Base64.encodeToString(strhtml.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
        System.out.println("loaded html");
    }
}
