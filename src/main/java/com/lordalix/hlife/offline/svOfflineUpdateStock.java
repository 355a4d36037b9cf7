/*
 * Queues a scanned or typed IMEI on the device, without any network call, by appending one record
 * to a single shared-preferences string and raising its counter in the same commit. The key is not
 * dated, so records from earlier days stay in the same string.
 */
package com.lordalix.hlife.offline;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.utilities.svUtilities;

/**
 * Scans stock without a connection: each IMEI is kept in "mtofflinedata" in the form that
 * svCaptureIMEI uses for sales it could not send ("k1kkkk2###v1kkkv2", records joined by "####"),
 * and "mtofflinecount", which svOfflineUpdate shows, counts them.
 */
public class svOfflineUpdateStock extends svUITemplateBlank {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_table_fixed);
		((TextView) findViewById(R.id.TextView01)).setText("IMEI  ");
		sendStatusMessage("Scan or enter the IMEI and press update.");
	}

	public void onStockMainClick(View pView) {
		if (pView.getId() != R.id.btn_stock_update)
			return;
		EditText lImei = (EditText) findViewById(R.id.txt_outlet_code);
		String lValue = lImei.getText().toString().trim();
		if (lValue.length() == 0) {
			sendStatusMessage("Please enter IMEI.");
			return;
		}
		SharedPreferences lPref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		int lCount = lPref.getInt("mtofflinecount", 0);
		// The key part names three fields and ends with a separator. The value part holds the
		// IMEI, the stored "code" ("error" when none is stored), the current date-time, and a
		// stock_ tag built from today's day, month and year.
		String lRecord = "imeikkkuinkkkmodifiedtimekkk###" + lValue + "kkk" + lPref.getString("code", "error") + "kkk"
				+ svUtilities.getCompleteDateTime() + "kkkstock_" + svUtilities.getDay() + "_" + svUtilities.getMonth() + "_" + svUtilities.getYear();
		// A count of 0 makes this record the whole text and replaces whatever was stored;
		// otherwise it is appended after "####".
		String lData = lCount > 0 ? lPref.getString("mtofflinedata", "") + "####" + lRecord : lRecord;
		lPref.edit().putString("mtofflinedata", lData).putInt("mtofflinecount", lCount + 1).commit();
		lImei.setText("");
		sendStatusMessage("Marked Offline. Offline Data Count " + (lCount + 1));
	}
}
