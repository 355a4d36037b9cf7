/*
 * Loads a sheet through svGoogleTokenServer and shows it as an HTML table in a WebView, with the
 * layout chosen by a level number passed in the intent. startLoading fills the inherited
 * gHeaderValues and gValues on a worker thread and posts message 23 on success. customeLoader
 * renders level 1 as a name, image, type and link table and wraps it in a complete HTML page.
 * Clicks inside the page reach processClick through a JavaScript interface named "ok"; at any
 * level other than 1, processClick opens another copy of this activity one level deeper for the
 * clicked sheet key.
 */
package com.lordalix.hlife.trainings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utils.svUtils;

public class svTrainingProducts extends svReportCombo {
	svTrainingProducts gSalesUpdateActivity;
	int gLevelValue;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gSalesUpdateActivity = this;
		mStockViewTable = new svHTMLTable(this, R.id.layout_stock_table, true);
		// The level comes from the "Level" intent extra on a fresh start and from saved state
		// after recreation; onSaveInstanceState stores it under the same key.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			gLevelValue = extras.getInt("Level");
		}
		else
			gLevelValue = savedInstanceState.getInt("Level");

		View v = findViewById(R.id.tableRowButtom);
		v.setVisibility(View.GONE);



		startLoading();


	}

	public void onSaveInstanceState(Bundle savedInstanceState) {

		savedInstanceState.putInt("Level", gLevelValue);
		super.onSaveInstanceState(savedInstanceState);
	}

	protected void startLoading() {
		final ProgressDialog progDialog = new ProgressDialog(gSalesUpdateActivity);
		progDialog.setIndeterminate(true);
		progDialog.setMessage("Connecting to Server..");
		progDialog.show();
		Thread loadThread = new Thread(new Runnable() {
			public void run() {
				int rv;

				svGoogleTokenServer mServer = new svGoogleTokenServer(gSalesUpdateActivity, mMessenger);
				// Return code 1 means success, 2 no data and 0 no connection, and any other value
				// is a general failure; the progress dialog is dismissed in every branch.
				rv = mServer.getDatafromServer(gBookname,gQuery,gHeaderValues,gValues,"",false);

				if (rv == 1) {
					sendhandlerMessage(23, "update");
					progDialog.dismiss();
				} else if (rv == 2) {
					sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
					progDialog.dismiss();
				} else if (rv == 0) {
					sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
					progDialog.dismiss();
				} else {
					sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
					progDialog.dismiss();
				}



			}
		});
		loadThread.start();
	}
	@Override
	protected void customeLoader()
	{

		mStockViewTable.reset();
		// Only level 1 adds rows, so any other level leaves the table as it was after reset.
		switch (gLevelValue) {
			case 1:
				mStockViewTable.createRow();
				mStockViewTable.addHView("Name",Color.BLACK);
				mStockViewTable.addHView("Image",Color.BLACK);
				mStockViewTable.addHView("Type",Color.BLACK);
				mStockViewTable.addHView("LINK",Color.BLACK);
				mStockViewTable.addRow();

				// Each row takes gHeaderValues.size() cells from the flat gValues list, and the
				// row count uses integer division; for example, 8 values under 4 headers give 2
				// rows, and an empty header list would throw an ArithmeticException.
				int TotalRows = gValues.size()/gHeaderValues.size();
				int CurrentIndex = 0;
				mStockViewTable.addRow();
				for(int a = 0;a < TotalRows;a++) {

					mStockViewTable.createRow();
					mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(CurrentIndex+0)),Color.BLACK);
					if(gValues.get(CurrentIndex+1).compareToIgnoreCase("na") == 0)
					{
						mStockViewTable.addView("",Color.BLACK);
					}
					else {
						mStockViewTable.addImageThumbnail(TextUtils.htmlEncode(gValues.get(CurrentIndex+1)),64);
					}
					mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(CurrentIndex+3)),Color.BLACK);
					// For the "Youtube" type the +2 cell becomes a video link; otherwise it is
					// used as a Drive file id, URL-encoded into a file-view address, unless it is
					// "na".
					if(gValues.get(CurrentIndex+3).compareToIgnoreCase("Youtube") == 0) {
						mStockViewTable.addYoutubeLink("View", TextUtils.htmlEncode(gValues.get(CurrentIndex + 2)));
					}
					else {

						if (gValues.get(CurrentIndex + 2).compareToIgnoreCase("na") == 0) {
							mStockViewTable.addView("NA", Color.BLACK);
						} else {
							String mURL = "https://drive.google.com/file/d/" + Uri.encode(gValues.get(CurrentIndex + 2)) + "/view?usp=sharing";
							mStockViewTable.addImageLink("Download/View", mURL);
						}
					}
					CurrentIndex = CurrentIndex + gHeaderValues.size();

					mStockViewTable.addRow();
				}
				mStockViewTable.closetable();




				break;



			default:

				break;
		}

		String mData = mStockViewTable.getData();

		byte[] data = null;
		String mHTMLData;
		String mFinalData;
		// The table is wrapped in a page with the table CSS from svUtils and then Base64-encoded,
		// because loadData below is called with the "base64" encoding.
		mHTMLData = "<html><head>"+svUtils.getCSSForTable()+"</head><body>"+mData+"</Body></HTML>";
		data = mHTMLData.getBytes();
		mFinalData = Base64.encodeToString(data, Base64.DEFAULT);
		WebView webView = (WebView)findViewById(R.id.webViewData);
		webView.getSettings().setJavaScriptEnabled(true);        // enable javascript

		// Page script calls ok.performClick(text) to pass the clicked value to processClick; this
		// method runs on a WebView thread rather than the UI thread.
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface       // For API 17+
			public void performClick(String strLink) {
				processClick(strLink);

			}
		}, "ok");

		webView.loadData(mFinalData, "text/html; charset=utf-8", "base64");

	}
	@Override
	protected void processClick(String mSelText) {

		// Level 1 is the last level, so clicks there do nothing.
		if(gLevelValue == 1)
			return;
		SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
		String mBookName;
		String mUserCode = null;
		String mUserType = null;
		if(settings != null) {


			mUserCode = settings.getString("code", "error");
			mUserType  = settings.getString("internaltype", "error");
		}

			{
				// The clicked text is used as a spreadsheet key in the feed address, so a click on
				// level 2 opens level 3 with the book built from that key, the sheet "ASM" and the
				// custom loader turned on.
				mBookName =  "https://spreadsheets.google.com/feeds/list/"+mSelText+"/1/private/full";
				Intent mGrid = new Intent(this, svTrainingProducts.class);
				mGrid.putExtra("Book", mBookName);
				mGrid.putExtra("Sheet", "ASM");
				mGrid.putExtra("Level", gLevelValue + 1);
				mGrid.putExtra("Query", "");
				mGrid.putExtra("CustomLoader", true);
				mGrid.putExtra("Columnvalues", "");
				mGrid.putExtra("Selector", "");
				mGrid.putExtra("Fixed", true);
				mGrid.putExtra("NoSelector", true);
				mGrid.putExtra("Title", "Account Details");


				startActivity(mGrid);

			}

	}

	private void showLargeImage(String mImageData) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.parse(mImageData), "image/*");
		startActivity(intent);
	}


}
