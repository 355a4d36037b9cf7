/*
 * Looks up the signed-in user's PJP link in a spreadsheet feed and opens it in an external viewer,
 * then closes. onCreate sets up the layout, the handler and its Messenger, then starts a worker
 * thread that runs loadStockData. That method queries by uin, takes value index 1 as the URL and
 * hands it to openPJPLink. The handler only shows status messages (code 1).
 */
package com.lordalix.hlife.outlets;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.svDealerOrders.svDealerOrder;

import java.util.ArrayList;
import java.util.List;

public class svOpenPJP extends svUITemplateBlank {
    private static final int FILE_SELECT_CODE = 0;
    svOpenPJP gUpdateActivity;
	svHTMLTable mStockViewTable;
	
	/**
	 * Flat lists filled by the server call: one list for the header names and one for the record
	 * values.
	 */
	List<String> gHeaderValues = new ArrayList<String>();
	List<String> gValues = new ArrayList<String>();
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_webview_combo);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
	
		if(savedInstanceState != null) {
			
			gHeaderValues.clear();
			gValues.clear();

		}
		
		
		gUpdateActivity=this;
		// Built with id 100 instead of a layout resource.
		mStockViewTable=new svHTMLTable(gUpdateActivity,100);
		
		((TableRow)findViewById(R.id.tableRowFirstRow)).setVisibility(View.GONE);
		((Button) findViewById(R.id.btn_stock_update)).setText("Next");
		
		
		// The network call runs off the UI thread; results come back through the handler.
		startPhotLoading();
		
		
	}


	
	protected void loadStockData() {

		try {
			gHeaderValues.clear();
			gValues.clear();

			sendhandlerMessage(1, "Reading Data...");

			
			SharedPreferences prefs = getSharedPreferences(
					"com.lordalix.hlife.app", MODE_PRIVATE);
			

			String code = null;
			
			if (prefs != null) {
				code = prefs.getString("code", "error");
			}


			svGoogleTokenServer gsTokenServer;
			gsTokenServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);

			int result = 0;
			
			
			result = gsTokenServer
					.getDatafromServer(
							"https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/2/private/full",
								"uin=" + code,
							gHeaderValues, gValues, "",
							false);


			// Result codes: 2 means no matching rows, 0 means no connection, and any other value
			// other than 1 is a general fetch failure.
			if (result != 1) {
				if (result == 2) {
					sendhandlerMessage(1, "No Data Found.");
				} else if (result == 0) {
					sendhandlerMessage(1, "Could Not Connect.");
				} else {
					sendhandlerMessage(1, "Unable to Fetch Data.");
				}
				return;
			}

			// The second value of the first record is treated as the link.
			openPJPLink(gValues.get(1));
			
			sendhandlerMessage(1, "PJP Link extracted.");

		} catch (Exception e) {
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
			return;
		}

	}
	
	void openPJPLink(String url) {
        // ACTION_VIEW lets the system choose an app for the URL; finish removes this screen, so
        // Back does not return to it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);

		finish();
    }    

	private void startPhotLoading() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				loadStockData();

			}
		}).start();

	}
    
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}


	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				int code = msg.arg1;
				String message = "";

				switch (code) {
				case 1:
					message = b.getString("message");
					sendStatusMessage(message);
					break;
				}
			}
		};
	}

	void showDealerOrder() {
        // Opens the dealer order screen and closes this one.
        Intent intent = new Intent(this, svDealerOrder.class);
        startActivity(intent);

		finish();
    }    

	protected void onDestroy() {
		super.onDestroy();

		// Drops the Messenger so no further server messages are routed to the destroyed activity's
		// handler.
		mMessenger = null;
	}
	
	
	
}
