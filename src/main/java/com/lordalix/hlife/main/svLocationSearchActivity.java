/*
 * Extends the location activity with screen logic for a search bar, status labels, a map preview
 * and a reverse-geocoded address form. onCreate warns when neither GPS nor network location is on,
 * and the menu's SearchView forwards each text change to InitializeStoreList. refreshGPS and
 * displayGPSParams each start a background thread that waits one second, then posts view updates
 * to the UI thread. loadGPSData reads a fix, starts getAddressFromLocation on its own thread and
 * loads a static map of the same point into the WebView, while the address parts are cached in the
 * m-prefixed fields for subclasses.
 */
package com.lordalix.hlife.main;

import android.app.SearchManager;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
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

public class svLocationSearchActivity extends svLocationActivity{


	protected List<String> gStringValues = new ArrayList<String>();
	protected List<String> gHeaderValues = new ArrayList<String>();
	protected  String mAddressLocalityArea;
	protected  String mAddressPincode;
	/**
	 * Points at this activity so that anonymous Thread and Runnable bodies, where this means the
	 * inner object, can still reach it.
	 */
	svLocationSearchActivity  gLocationSearchActivity;
	protected  String mAddressMainArea;
	protected  String mAddressFeaturename;
	protected  String mAddressSubLocality;
	protected  String mAddressDistrict;

	/**
	 * When true, a resolved address also fills the pincode, city, district, state, locality and
	 * manual-address fields; otherwise only the address label is set. It is reset to false in
	 * onCreate.
	 */
	protected boolean mbCallbackAddress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mbCallbackAddress = false;
		gLocationSearchActivity = this;

		// getGPSEnabled accepts GPS or network, so the dialog appears only when both are off.
		boolean lblnGPSEnabled = getGPSEnabled();
		if(!lblnGPSEnabled){
			svUtils.dialogBox(this,"Please Switch on your GPS.", 2);
		}

	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_search, menu);

		  // SearchView is only available from Honeycomb on.
		   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			   
		      
		      // Obtain the SearchView widget.
		      // Associate searchable configuration with the SearchView.
		      SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
		      MenuItem item = menu.findItem(R.id.menu_bar_search);
		      SearchView searchView = (SearchView)item.getActionView();
		
		      searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		   // listening to live update search text
				searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
					 
					@Override
				    public boolean onQueryTextChange(String newText) {
						System.out.println("on text chnge text: "+newText);
						// Each keystroke re-runs InitializeStoreList with the full current text; a
						// submit only logs the query and consumes the event.
						svLocationSearchActivity.this.InitializeStoreList(newText);	
						return true;
					}

					@Override
					public boolean onQueryTextSubmit(String query) {
						System.out
								.println("on query submit: " + query);
						return true;
					}
				});
		   }
		return super.onCreateOptionsMenu(menu);
	}
	
	
	public void displayGPSParams()
	{
		
		// The one-second wait runs off the UI thread; the label updates are posted back with
		// runOnUiThread because views may only be touched there.
		new Thread() {
			public void run() {
					try {
						synchronized (this) {
						
							// Here this is the Thread, so synchronizing on it lets wait(1000)
							// serve as a one-second pause.
							wait(1000);
							
							// Update the status labels on the UI thread
							runOnUiThread(new Runnable() {
								public void run() {
								    TextView lobjGPS = (TextView) findViewById(R.id.txt_mark_nw);
								    
								    if(getNWGPSEnabled())
								    	lobjGPS.setText("NGPS\nON");
								    else
								    	lobjGPS.setText("NGPS\nOFF");
								    
								    lobjGPS = (TextView) findViewById(R.id.txt_mark_gps);
								    
								    if(getOnlyGPSEnabled())
								    	lobjGPS.setText("GPS\nON");
								    else
								    	lobjGPS.setText("GPS\nOFF");
										
								   lobjGPS = (TextView) findViewById(R.id.txt_mark_googleplay);
								    if(isGooglePlayServicesAvailable())
								    {
								    	try {
											// Shows the installed Google Play services version
											// code; if the package lookup fails, the label falls
											// back to plain ON.
											lobjGPS.setText("GP\n" + gLocationSearchActivity.getPackageManager().getPackageInfo("com.google.android.gms", 0 ).versionCode);
										} catch (PackageManager.NameNotFoundException e) {
											e.printStackTrace();
											lobjGPS.setText("GP\nON");
										}
								    }
								    else
								    	lobjGPS.setText("GP\nOFF");
								    
								    
									WifiManager wm = (WifiManager)svLocationSearchActivity.this.gLocationSearchActivity.getSystemService(WIFI_SERVICE);
									
									lobjGPS = (TextView) findViewById(R.id.txt_mark_wifi);
								    if(wm.isWifiEnabled())
								    {
								    	lobjGPS.setText("Wi-FI\nON");
								    }
								    else
								    	lobjGPS.setText("Wi-FI\nOFF");
	
								}
							});
							
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
		}.start();	
	}
	
	/**
	 * Fetches a fix on a worker thread, then after one second shows its accuracy, reloads the map
	 * and address through loadGPSData and lets subclasses recompute through setDistance.
	 */
	public void refreshGPS()
	{
		
		new Thread() {
			public void run() {
					
					try {
						
						final svGPSData lGPSdata = new svGPSData();
						getGPSLocation(lGPSdata);
										
						synchronized (this) {
							
							wait(1000);
							
							// Update the accuracy and map on the UI thread
							runOnUiThread(new Runnable() {
								public void run() {
									    TextView lOBJgps = (TextView) findViewById(R.id.txt_mark_store_accuracy);
									    
									    // Truncates accuracy to two decimals: 12.3456 becomes 1234
									    // after the int cast and 12.34 after dividing by 100.00.
									    lOBJgps.setText(""+((int)(lGPSdata.getAccuracy()*100)/100.00));
									    loadGPSData();
									    svLocationSearchActivity.this.setDistance();
								}
							});
							
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

			
		
			}
		}.start();	
	}
	
	/**
	 * Reverse-geocodes one coordinate pair on a worker thread, caches the address parts and posts
	 * the text to the UI after one second. lstrresult stays null when there is no result or any
	 * exception, and the UI then shows No Address.
	 */
	public void getAddressFromLocation(final double latitude, final double longitude) {
		
		new Thread() {
			public void run() {
				
				
				
				Geocoder geocoder = new Geocoder(gLocationSearchActivity,
						Locale.getDefault());
				String lstrresult = null;
				try {
					// At most one result is requested. address1 is the second entry when there is
					// one and otherwise the first, and it fills each field below that is null on
					// the first.
					List<Address> list_addresses = geocoder.getFromLocation(
							latitude, longitude, 1);
					if (list_addresses != null && list_addresses.size() > 0) 
					{
						Address address = list_addresses.get(0);
						Address address1;
						if(list_addresses.size() > 1)
						{
							 address1 = list_addresses.get(1);
						}
						else
							 address1 = list_addresses.get(0);
						
						StringBuilder sb = new StringBuilder();
						// getMaxAddressLineIndex is -1 when there are no lines, which leaves sb
						// empty and triggers the feature-name fallback below.
						for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
							sb.append(address.getAddressLine(i)).append("\n");
						}
						
						if(sb.toString().length()< 1)
							sb.append(address.getFeatureName());
						
						mAddressMainArea = address.getAdminArea();
						if(mAddressMainArea == null)
							mAddressMainArea = address1.getAdminArea();
						mAddressFeaturename = address.getFeatureName();
						if(mAddressFeaturename == null)
							mAddressFeaturename = address1.getFeatureName();
						
						mAddressLocalityArea = address.getLocality();
						if(mAddressLocalityArea == null)
							mAddressLocalityArea = address1.getLocality();
							
						mAddressPincode = address.getPostalCode();
						if(mAddressPincode == null)
							mAddressPincode = address1.getPostalCode();
						
						// Fall back to the tail of the address text as pincode
						if(mAddressPincode == null && sb.toString().length()> 10)
						{
							// Takes the last seven characters of the address text. When that text
							// came from address lines, each line ends in a newline, so a tail such
							// as 560001 followed by a newline is taken as six digits plus that
							// newline.
							mAddressPincode = sb.toString().substring(sb.toString().length()- 7);
						}
						
						mAddressSubLocality = address.getSubLocality();
						if(mAddressSubLocality == null)
							mAddressSubLocality = address1.getSubLocality();
						
						mAddressDistrict = address.getSubAdminArea();
						if(mAddressDistrict == null)
							mAddressDistrict = address1.getSubAdminArea();
						
						lstrresult = sb.toString();
					}
				} catch (Exception e) {
					Log.e("LocationAddress",
							"Unable connect to Geocoder", e);
				} finally {
					// Runs whether or not geocoding succeeded, so the address label is updated
					// either with the text or with No Address.
					synchronized (this) {

						try {
							wait(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						final String lstr = lstrresult;
						// Show the address on the UI thread
						runOnUiThread(new Runnable() {
							public void run() {
								if(lstr != null)
								{
									
									 TextView lobjGPS = (TextView)findViewById(R.id.txt_mark_address);
									 lobjGPS.setText(lstr);
									 if(mbCallbackAddress)
									 {
										 lobjGPS = (TextView)findViewById(R.id.txt_mark_pincode);
										 lobjGPS.setText(mAddressPincode);
										 
										 lobjGPS = (TextView)findViewById(R.id.txt_mark_city);
										 lobjGPS.setText(mAddressLocalityArea);
										 
										 lobjGPS = (TextView)findViewById(R.id.txt_mark_district);
										 lobjGPS.setText(mAddressDistrict);
										 
										 lobjGPS = (TextView)findViewById(R.id.txt_mark_state);
										 lobjGPS.setText(mAddressMainArea);
										 
										 EditText lObjEDIT = (EditText) findViewById(R.id.txt_mark_locality);
										 lObjEDIT.setText(mAddressSubLocality);
										 
										 lObjEDIT = (EditText) findViewById(R.id.txt_manual_address);
										 lObjEDIT.setText(mAddressFeaturename);
									 
									 }
								}
								else
								{
									 TextView lobjGPS = (TextView)findViewById(R.id.txt_mark_address);
									 lobjGPS.setText("No Address");
								}
							}
						});
					}
				}
				
			}
		}.start();	
	}
	
	/**
	 * Writes views directly, so it is meant to run on the UI thread, as refreshGPS arranges.
	 * Accuracy is first shown from a blank svGPSData and replaced once getGPSLocation fills it,
	 * and the address lookup starts with the same coordinates.
	 */
	public void loadGPSData()
	{
		
		final svGPSData lGPSdata = new svGPSData();
		
		
		TextView lOBJgps = (TextView) findViewById(R.id.txt_mark_store_accuracy);
		    
    lOBJgps.setText(""+(lGPSdata.getAccuracy()));
    
    
	   
		getGPSLocation(lGPSdata);
		getAddressFromLocation(lGPSdata.getLatitude(),lGPSdata.getLongitude());

		    
			
			lOBJgps.setText(""+((int)(lGPSdata.getAccuracy()*100)/100.00));
			

			// Called from the UI thread, this runs at once. It reads a fresh fix rather than
			// reusing the one above, so the map and the address may come from different readings.
			runOnUiThread(new Runnable() {
				public void run() {
					

						svGPSData lGPSdata = new svGPSData();
						getGPSLocation(lGPSdata);
						
						WebView webView = (WebView) findViewById(R.id.webViewData);
						webView.getSettings().setBuiltInZoomControls(true);
						webView.getSettings().setLoadWithOverviewMode(true);
						webView.getSettings().setUseWideViewPort(true);
						webView.getSettings().setSupportZoom(true);
						
						// Any page load error replaces the map with the local no-connection
						// message.
						webView.setWebViewClient(new WebViewClient() {

							@Override
							public void onReceivedError(WebView view,
									int errorCode, String description,
									String failingUrl) {
								super.onReceivedError(view, errorCode,
										description, failingUrl);
								loadError();

							}

						});

						// Latitude Longitude
						double latitude = lGPSdata.getLatitude();
						double longitude = lGPSdata.getLongitude();

						String lat = latitude + "";
						String lon = longitude + "";

						// For latitude 12.5 and longitude 77.25 this builds
						// center=12.5,77.25&zoom=14&size=400x400, then adds a red marker labelled
						// C at the same point, where %7C is an encoded vertical bar. With no fix
						// both values are 0.0.
						String url = "https://maps.google.com/maps/api/staticmap?center="
								+ lat + "," + lon;
						url += "&zoom=" + 14 + "&size=" + "400x400";

						// Marker
						url += "&markers=color:red%7Clabel:C%7C" + lat + "," + lon;
						url += "&sensor=" + false;

						url += "&key=YOUR_API_KEY";

						// Publishing
						webView.setVisibility(View.VISIBLE);
						webView.loadUrl(url);
						webView.setMinimumHeight(200);

					

				}
			});
		
		
		
	}



	/**
	 * The HTML is Base64 encoded before loadData, so characters such as % and # in it are not read
	 * as URL escapes or fragments.
	 */
	private void loadError() {
		String htmlData = "<html><body><table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td><div align=\"center\"><font color=\"red\" size=\"20pt\">"
				+ "Your device don't have active internet connection"
				+ "</font></div></td></tr></table><html><body>";
		System.out.println("html " + htmlData);
		WebView webView = (WebView) findViewById(R.id.webViewData);
		webView.loadData(Base64.encodeToString(htmlData.getBytes(),
				Base64.DEFAULT), "text/html; charset=utf-8", "base64");
		System.out.println("loaded html");

	}

	/**
	 * Empty hook run after each refreshGPS update; subclasses override it.
	 */
	protected void setDistance() {
		
	}
	

	
}
