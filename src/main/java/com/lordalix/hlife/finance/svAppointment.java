/*
 * Fetches the signed-in user's appointment letter data and a letter template from the server,
 * merges them into an HTML file and shows it in a WebView. loadStockData puts the user's row into
 * gHeaderValues and gValues and the template into gHeaderlist and gModellist, then posts progress
 * event 2. The handler created in onCreate runs on the thread that created it. It joins the
 * template pieces, replaces the numbered placeholders with the values, saves appointment.html and
 * loads it. Coordinator and SSS users get a separate template from everyone else.
 */
package com.lordalix.hlife.finance;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.utilities.svFileSystem;
import com.lordalix.hlife.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svAppointment extends svReportCombo {
	/**
	 * Template pieces in order; joined together they form the full HTML letter.
	 */
	List<String> gModellist = new ArrayList<String>();
	List<String> gHeaderlist = new ArrayList<String>();

	List<String> gProfileValues = new ArrayList<String>();
	List<String> gProfileHeader = new ArrayList<String>();

	String gColumnValues;
	svAppointment gUpdateActivity;
	String gAccessType;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The handler has to exist before the Messenger wraps it, so it is created first.
		createMessageHandler();

		mMessenger = new Messenger(gMessageHandler);

		gUpdateActivity = this;

		SharedPreferences mPrefs = getSharedPreferences(
				"com.lordalix.hlife.app", MODE_PRIVATE);

		// Assumes the month string parses as a 1-based number, which picks spinner index month
		// minus 1.
		int lCalMonth = Integer.parseInt(svUtilities.getMonth());
		int lCalDay = svUtilities.getDay();
		int lCalYear = svUtilities.getYear();
		
		Spinner s = (Spinner) this.findViewById(R.id.spin_colors);
		String[] monthlist = this.getResources().getStringArray(
				R.array.arraymonthnames);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, monthlist);
		s.setAdapter(adapter);
		s.setSelection(lCalMonth - 1);
		// The month and year pickers are preset to today and then hidden; the query built in
		// loadStockData does not use them.
		s.setVisibility(View.GONE);

		Spinner s1 = (Spinner) this.findViewById(R.id.spin_year);

		String[] years = this.getResources().getStringArray(
				R.array.arrayyearnames);

		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, years);
		s1.setAdapter(adapter1);
		// The index is the current year minus 2014, so the preset matches only if the year list
		// starts at that year.
		s1.setSelection(lCalYear - 2014);
		s1.setVisibility(View.GONE);
		Button btn = (Button) this.findViewById(R.id.btn_stock_update);
		btn.setText("Get Appointment Letter");

		
	}

	@Override
	protected void loadStockData() {
		try {

			gHeaderValues.clear();
			gValues.clear();

			sendhandlerMessage(1, "Reading Data...");

			Spinner s = (Spinner) this.findViewById(R.id.spin_colors);
			int monthid = s.getSelectedItemPosition() + 1;
			Spinner sy = (Spinner) this.findViewById(R.id.spin_year);
			String year = sy.getSelectedItem().toString();

			int day = svUtilities.getDay();
			String monthname = svUtilities.getMonth();

			SharedPreferences mPrefs = getSharedPreferences(
					"com.lordalix.hlife.app", MODE_PRIVATE);
			String type = "";
			String uin = null;

			if (mPrefs != null) {
				// A missing code leaves uin null, and the query then reads uin=null.
				uin = mPrefs.getString("code", null);

				String name = mPrefs.getString("name", uin);
				type = mPrefs.getString("type", "");

			} else {
				// A null type makes the compareToIgnoreCase call below throw, which ends in the
				// poor connectivity message.
				type = null;
			}

			gHeaderValues.clear();

			String myQuery = "uin=" + uin;
			String myBook = "appointment_letter";

			int status = 0;
			
			
			// Only status 1 counts as success; any other status stops before the template is
			// fetched.
			status = svMobileServer.getDatafromServer(mMessenger, myBook,
					"data", myQuery, gHeaderValues, gValues, "",
					false, "");
			if ( status != 1){
				sendhandlerMessage(1, "Unable to get data.");
				return;
			}
			
			gHeaderlist.clear();
			gModellist.clear();
			
			// The role match ignores case, so coordinator or sss also get the coordinator
			// template; each template has its own local .bin file name.
			if ( type.compareToIgnoreCase("Coordinator") == 0 || type.compareToIgnoreCase("SSS") == 0){
			
				status = svMobileServer.getDatafromServer(mMessenger,
					"appointment_template_coordinator", "data", "", gHeaderlist, gModellist, "appointtemplatecoor.bin",
					false, "");
			}
			else{
			
				status = svMobileServer.getDatafromServer(mMessenger,
					"appointment_template", "data", "", gHeaderlist, gModellist, "appointtemplate.bin",
					false, "");
			}
			if ( status != 1){
				sendhandlerMessage(1, "Unable to get template.");
				return;
			}
			
			sendhandlerMessage(1, "Data Extracted..Adding to UI...");
			sendhandlerMessage(1, "Initializing Input Form.");
			// Event 2 hands off to the handler, which builds and shows the letter.
			sendhandlerMessage(2, "update");

		} catch (Exception e) {
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");

		}

	}

	@SuppressLint("HandlerLeak")
	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				// The event code travels in arg1 and the text in the bundle's message key.
				int progEvent = msg.arg1;

				if (progEvent == 1)
					sendStatusMessage(b.getString("message"));
				else if (progEvent == 2) {

					// Fill the AAA<n>AAA placeholders of the template with the fetched values
					String fulltemplate = "";
					for ( int i=0; i< gModellist.size(); i++){
						fulltemplate = fulltemplate + gModellist.get(i);
					}
					
					// Value i replaces placeholder AAA(i+1)AAA. With values A, B and C, AAA1AAA
					// gets A, AAA2AAA gets B and AAA3AAA gets C. The closing AAA keeps AAA1AAA
					// from matching inside AAA10AAA.
					for ( int i=0; i< gValues.size(); i++){
						int k=i+1;
						// Values are HTML-encoded so data such as & or < cannot break the letter
						// markup; placeholders that have no value stay in the text.
						fulltemplate = fulltemplate.replace("AAA"+k+"AAA",TextUtils.htmlEncode(gValues.get(i)));
					}
					// The letter is written to a file and loaded by file URL; each load overwrites
					// appointment.html.
					svFileSystem.saveFile("appointment.html", fulltemplate);
					String filename = svFileSystem.getFullPath("appointment.html");

					
					WebView webView = (WebView) findViewById(R.id.webViewData);
					webView.loadUrl("file://" + filename);

				}
			}
		};
	}

}
