/*
 * Shows outlet data as a two-column table of field names and values, and prefills the outlet code
 * field from stored preferences. onCreate builds the message handler, then a Messenger around it.
 * A message with arg1 2 fills the table from the inherited gHeaderValues and gValues and then
 * calls sendhandlerMessage with 1 and a ready text. A message with arg1 1 passes its "message"
 * text to sendStatusMessage.
 */
package com.lordalix.hlife.outlets;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svDataViewerCustom;
import com.lordalix.hlife.svActivity.svTable;

public class svOutletList extends svDataViewerCustom {

	svOutletList gUpdateActivity;
	String gColumnValues;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The handler has to exist before the Messenger on the next line wraps it.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gUpdateActivity = this;
		mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
		// On first launch the column values come from the intent extra; after recreation they come
		// from the copy saved in onSaveInstanceState.
		if (savedInstanceState == null) {
			 Bundle extras = getIntent().getExtras(); 
			 gColumnValues = extras.getString("Columnvalues");
		} else {
			gColumnValues = savedInstanceState.getString("Columnvalues");
		}
		SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
		String outletcode = null;
		// If the key is missing the field shows "error"; if settings is null it stays null.
		if ( settings!=null )
			outletcode = settings.getString("outletcode", "error");
		EditText txt_outletcode = (EditText)findViewById(R.id.txt_outlet_code);
		txt_outletcode.setText(outletcode);
		Button btnget = (Button)findViewById(R.id.btn_stock_update);
		btnget.setText("Get Data");
		TextView txtoutlet = (TextView) findViewById(R.id.TextView01);
		txtoutlet.setText("Outlet Code  ");

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("Columnvalues", gColumnValues);
		super.onSaveInstanceState(savedInstanceState);
	}

	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			// Create handleMessage function
			@Override
			public void handleMessage(Message msg) {

				@SuppressWarnings("deprecation") Bundle b = msg.getData();
				switch (msg.arg1) {
				case 2:

					gColumnValues.split(",");
					// gHeaderValues is read at the same index, so it must be at least as long as
					// gValues.
					for (int i = 0; i < gValues.size(); i++) {
						// Index 8 gets no row of its own; row 9 reads it together with index 9.
						// For example, "12.5" and "3.1" become addWebView(12.5, 3.1), while "na"
						// at index 8 shows "0,0".
						if (i == 8)
							continue;
						mStockViewTable.createRow();
						// Add the header name of the field...
						mStockViewTable.addView(gHeaderValues.get(i), Color.BLACK);

						if (i == 9) {
							if ("na".equals(gValues.get(i - 1))) {
								mStockViewTable.addView("0,0", Color.BLACK);
							} else
								mStockViewTable.addWebView(Double.parseDouble(gValues.get(i - 1)), Double.parseDouble(gValues.get(i)));
						} else
							mStockViewTable.addView(gValues.get(i), Color.BLACK);

						mStockViewTable.addRow();

					}
					sendhandlerMessage(1, "Ready....");

					break;
				case 1:
					sendStatusMessage(b.getString("message"));
					break;
				// arg1 0 and any other value are ignored.
				case 0:
				default:
					break;
				}
			}
		};
	}

}
