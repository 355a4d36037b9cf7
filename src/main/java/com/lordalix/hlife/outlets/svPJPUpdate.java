/*
 * Builds a form for entering the planned visit day of each active outlet, then uploads the entries
 * as a single record. A background thread fetches active outlets for the signed-in code into flat
 * lists and posts code 2; the Handler adds a start-date row, a heading row and one row per outlet
 * to an svTable, each outlet row having an editable day. Tapping update starts another thread that
 * reads the fields back, checks the date, packs the outlet/day pairs into one string and sends it
 * with addToServer. The field reading depends on the table's rows being created in the order the
 * Handler adds them.
 */
package com.lordalix.hlife.outlets;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.utilities.svUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class svPJPUpdate extends svUITemplateBlank {

	svPJPUpdate gUpdateActivity;
	svTable mStockViewTable;
	String gFilename;
	String gSheetName;
	/**
	 * Rows from the outlet query, stored flat: gHeaderlist holds the column names, so each record
	 * takes gHeaderlist.size() entries of gModellist.
	 */
	List<String> gModellist = new ArrayList<String>();
	List<String> gHeaderlist = new ArrayList<String>();
	int gPosition;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_stock_update);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gUpdateActivity = this;
		mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
		TextView txt = (TextView) findViewById(R.id.TextView01);
		// The shared layout's outlet-code label and input are hidden; this screen does not use
		// them.
		txt.setVisibility(View.GONE);
		EditText txt2 = (EditText) findViewById(R.id.txt_outlet_code);
		txt2.setVisibility(View.GONE);
		startPhotLoading();
	}	

	private void startPhotLoading() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				loadStockData();
			}
		});
		thread.start();
	}

	private void loadStockData() {
		try {
			gModellist.clear();
			gHeaderlist.clear();
			SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
			String internaltype = null;
			String code = null;
			if ( settings!=null ) {
				settings.getString("name","error");
				code = settings.getString("code","error");
				internaltype = settings.getString("internaltype","error");
			}
			int ret = 1;
			// For internal type RT no query is made: ret stays 1 and both lists stay empty, so the
			// form shows only the date and heading rows.
			if ( internaltype.compareToIgnoreCase("RT") !=0 )
				ret =svMobileServer.getDatafromServer(mMessenger, "outletmaster", "data", "tluin="+code+" AND active=\"yes\"", gHeaderlist, gModellist,"allactiveoutlets"+code+".bin", false,"");
			if ( ret != 1 ) {
				sendhandlerMessage(1, "Unable to get data.");
				return;
			} 
			sendhandlerMessage(1, "Initializing Input Form.");
			sendhandlerMessage(2, "update");
			sendhandlerMessage(1, "Please enter the stock and press update.");
			
		} catch (Exception ee) {
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			// Create handleMessage function
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("deprecation")
				Bundle b = msg.getData();
				switch (msg.arg1) {

				case 2:
					mStockViewTable.createRow();
					mStockViewTable.addView("Start Date (dd-MMM-yyyy)", Color.WHITE);
					mStockViewTable.addEditView("01-May-2015", Color.BLACK);
					mStockViewTable.addRow();
					
					mStockViewTable.createRow();
					mStockViewTable.addView("Outlet", Color.WHITE);
					mStockViewTable.addView("Visit Day", Color.WHITE);
					mStockViewTable.addRow();
					// i points to the start of each flat record and j counts records: with 4
					// columns and 12 values, j runs 0 to 2 while i takes 0, 4 and 8. The isEmpty
					// check stops a division by zero when nothing was loaded.
					for (int i = 0,j=0; j < (gHeaderlist.isEmpty() ? 0 : gModellist.size()/gHeaderlist.size()); i=i+gHeaderlist.size(),j++) {
						mStockViewTable.createRow();
						// Each label is the record's first two columns joined by a hyphen; the
						// upload later takes the part before the first hyphen.
						mStockViewTable.addView(gModellist.get(i)+"-"+ gModellist.get(i+1), Color.WHITE);
						// Each outlet's editable day defaults to 0.
						mStockViewTable.addEditView("0", Color.BLACK);
						mStockViewTable.addRow();
					}
					break;
				case 1:
					sendStatusMessage(b.getString("message"));
					break;
				case 0:
				default:
					break;
				}
			}
		};
	}

	public void onStockMainClick(View view) {
		super.onAttachedToWindow();
		int id = view.getId();
		if (id != R.id.btn_stock_update) 
			return ;
		startDataupdate();
	}

	private void startDataupdate() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {	
				try {
					sendhandlerMessage(1, "Extracting quantity....");
					TextView txt_startdate = (TextView) findViewById(102);
					String tstartdate = txt_startdate.getText().toString();
					// dd-MMM-yyyy is always 11 characters, for example 04-JAN-1982, so any other
					// length is rejected before parsing.
					if ( tstartdate.length() != 11) {
						sendhandlerMessage(1, "Format for DOB is dd-MMM-yyyy.eg 04-JAN-1982.");
						return;
					}

					
					SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
					try {
						// The parsed value is discarded; parse is called only to reject text that
						// does not match the pattern.
						sdf.parse(tstartdate);
					} catch (Exception ee) {
						sendhandlerMessage(1, "Format for Date is dd-MMM-yyyy.eg 04-JAN-1982.");
						return;
					}
					String data = ""; 
					// The index into the table's field ids advances by 3 for each outlet row. When
					// no outlets were loaded, gHeaderlist.size() is 0, the division throws, and
					// the outer catch reports that the update failed.
					for ( int i=0,j=0;j<gModellist.size()/gHeaderlist.size();i=i+3,j++) {
						TextView txt_outlet = (TextView) findViewById(107+i);
						String toutlet = txt_outlet.getText().toString();
						EditText txt_day = (EditText) findViewById(108+i);
						String tday = txt_day.getText().toString();
						if ( data.length()>0)
							data += "###";
						// Pairs are joined as code##day and separated by ###: outlets A12-Shop
						// with day 3 and B7-Store with day 5 give A12##3###B7##5.
						data += toutlet.split("-")[0];
						data += "##"+tday;
						
					}
					
						svUtilities.getDay();
						// The target book is chosen by the current month and year, not by the
						// entered start date.
						String month = svUtilities.getMonth();
						int cYear = svUtilities.getYear();
			
						SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app",Context.MODE_PRIVATE);
						String ttiin = null;
						if ( settings!=null ) {
							ttiin = settings.getString("code","error");
						}
					
						List<String> sfieldList = new ArrayList<String>();
						List<String> svalueList = new ArrayList<String>();
					
						// The trailing index comments mark each field's position, which must match
						// the order of the values added below.
						sfieldList.add("uin");//0
						sfieldList.add("date");//1
						sfieldList.add("startdate");//2
						sfieldList.add("data");//3
						sfieldList.add("remarks");//4
						sfieldList.add("modifiedtime");//5
					
					
					
						svalueList.add(ttiin);
						svalueList.add(svUtilities.getDate());
						svalueList.add(tstartdate);
						svalueList.add(data);
						svalueList.add("na");
						svalueList.add("0");
					
					
						// The record goes to pjpupload_<month>_<year> with a filter on user code
						// and start date; addToServer receives mMessenger, through which it can
						// post back to this screen's Handler.
						svMobileServer.addToServer(mMessenger, "pjpupload"+ "_" + month + "_"+cYear, "data", "uin="+ttiin+" AND startdate="+tstartdate, sfieldList, svalueList);
				} catch (Exception ee) {
					// Any exception while reading the fields, building the record or sending it
					// ends with this status message.
					sendhandlerMessage(1, "Unable to update data.");
				}
			}
		});
		thread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The Messenger reference is dropped when the activity is destroyed.
		mMessenger = null;
	}

}
