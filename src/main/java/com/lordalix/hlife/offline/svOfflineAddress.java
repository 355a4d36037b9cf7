/*
 * Saves the device's last known GPS position together with an outlet name on the device, for
 * sending later, without any network call. The button handler checks the name and reads the
 * location. It then appends one record to a per-day string in shared preferences and raises that
 * day's counter in the same commit, so the text and the count stay in step.
 */
package com.lordalix.hlife.offline;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.utilities.svUtilities;

/**
 * Saves the current location of an outlet without a connection. Records go to
 * "OfflineDataLocation" + today's date as "location###accuracy###time###outlet" (joined by "####"),
 * counted in "OfflineCountLocation" + date; svMarkStoreFinal, svMarkStoreFinalVM and
 * svDealerUniverse offer them as "time---location---outlet".
 */
public class svOfflineAddress extends svUITemplateBlank {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_table_fixed);
		((TextView) findViewById(R.id.TextView01)).setText("Outlet  ");
		sendStatusMessage("Enter the outlet name and press update.");
	}

	/**
	 * The click handler is shared, so any view other than the update button returns at once.
	 */
	public void onStockMainClick(View pView) {
		if (pView.getId() != R.id.btn_stock_update)
			return;
		EditText lOutlet = (EditText) findViewById(R.id.txt_outlet_code);
		String lName = lOutlet.getText().toString().trim();
		if (lName.length() == 0) {
			sendStatusMessage("Please enter the outlet name.");
			return;
		}
		Location lLocation = null;
		try {
			// Takes the fix the GPS provider last cached, which can be old, and asks for no new
			// fix; a missing location permission is treated the same as having no fix.
			lLocation = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException e) {
		}
		if (lLocation == null) {
			sendStatusMessage("Location not available. Please switch on GPS and try again.");
			return;
		}
		String lDate = svUtilities.getCompleteDate();
		SharedPreferences lPref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		// Both keys carry today's date, so each day starts a new list.
		int lCount = lPref.getInt("OfflineCountLocation" + lDate, 0);
		String lRecord = lLocation.getLatitude() + "," + lLocation.getLongitude() + "###" + lLocation.getAccuracy() + "###"
				+ svUtilities.getFormattedTime() + "###" + lName;
		// A count of 0 makes the new record the whole text, so any string already under the data
		// key is replaced rather than appended to; e.g. the third record of a day is joined to the
		// first two with "####".
		String lData = lCount > 0 ? lPref.getString("OfflineDataLocation" + lDate, "") + "####" + lRecord : lRecord;
		// Text and counter are written in one edit and committed synchronously, so the status
		// message below shows a count that is already stored.
		lPref.edit().putString("OfflineDataLocation" + lDate, lData).putInt("OfflineCountLocation" + lDate, lCount + 1).commit();
		lOutlet.setText("");
		sendStatusMessage("Location Saved Offline. Count " + (lCount + 1));
	}
}
