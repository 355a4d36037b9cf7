/*
 * Collects a dealer's product order and stock lines, renders both as HTML tables, and on
 * confirmation stores them in shared preferences before handing over to the dealer view screen.
 * Button clicks go through OnMarkStoreOptions, which starts worker threads that read the quantity
 * field and the product spinner, then append "product--quantity" strings to one of two lists.
 * Those threads never touch the web views directly. They post typed messages to a static Handler
 * built in onCreate, whose switch turns each type into a status update, dialog, spinner change or
 * table render. A shared bIsAdding flag keeps a second add or submit from starting while one is
 * running.
 */
package com.lordalix.hlife.svDealerOrders;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svLocationSearchOutletActivity;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svSharedPref;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class svDealerOrder extends svLocationSearchOutletActivity {

	List<String> gStringValues = new ArrayList<>();
	List<String> gHeaderValues = new ArrayList<>();
	/**
	 * Order lines appended by addProductToArray, each being the selected spinner text plus "--"
	 * plus the typed quantity. The formatters split on "--" and read index 1 as price and index 2
	 * as quantity, so a spinner item such as "Soap--25" with quantity 4 becomes "Soap--25--4".
	 */
	List<String> gQuantityList = new ArrayList<>();
	/**
	 * Stock lines in the same format as gQuantityList, filled by addStockToArray and rendered in
	 * the second web view.
	 */
	List<String> gQuantityStock = new ArrayList<>();
	protected svHTMLTable mStockViewTable;
	protected svHTMLTable mStockTable;
	/**
	 * bIsAdding is set while an add or submit worker runs and cleared on each of its exits. Clicks
	 * and new workers return early while it is true.
	 */
	boolean bIsAdding,bValidating;
	/**
	 * gTotal and gStockTotal hold the last grand totals as text, rewritten as a side effect each
	 * time a formatter method runs.
	 */
	String gTotal,gStockTotal,gAutoOutlet;

	svDealerOrder mMarkActivity;
	Messenger mMessenger;
	/**
	 * Static, so sendhandlerMessage reaches whichever handler onCreate built last. Every message
	 * type the activity uses is dispatched through it.
	 */
	private static Handler gMessageHandler;
	/** Called when the activity is first created. */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_dealer_order);
		// Must run before any sendhandlerMessage call, since that method posts straight to
		// gMessageHandler.
		createMessageHandler();
		bValidating = false;
		bIsAdding = false;
		mMessenger = new Messenger(gMessageHandler);
		mMarkActivity = this;
		mLastClickTime = 0;
		// Both tables target the same layout id. Each formatter resets its own table before
		// building, so rows don't carry over between renders.
		mStockViewTable = new svHTMLTable(mMarkActivity, R.id.layout_stock_table);
		mStockTable = new svHTMLTable(mMarkActivity, R.id.layout_stock_table);
		sendStatusMessage("Getting Product List...");
		gLocationValues.clear();
		// Without GPS the product spinner and store list are never set up, so the screen only
		// shows the status prompt.
		if(!getGPSEnabled()) {
			sendhandlerMessage(7, "ShowGPSAlert");
			sendStatusMessage("Please switch on your GPS n Try Again");

		} else {
			if(!getNWGPSEnabled()) {
				sendhandlerMessage(17,"Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
			}
			Spinner spin = (Spinner) findViewById(R.id.spin_asset_assetname);
			String sProducts []={""};
			List<String> list = new ArrayList<>();
			list.addAll(Arrays.asList(sProducts));
			List<String> list1 = new ArrayList<>();
			// The spinner starts with an empty adapter. Handler types 2, 3 and 8 later add items,
			// select the first, or replace it with an empty list.
			final ArrayAdapter adapter = new ArrayAdapter<String>(this,R.layout.sv_layout_attendance_report_listview_row,list1);

			try {
				spin.setAdapter(adapter);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			svSharedPref SharedPref = new svSharedPref(this);
			SharedPref.getType();
			// The path is set before InitializeStoreList, which is inherited and reads it.
			gProductListPath="https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full";
			InitializeStoreList("");

		}
	}


	/**
	 * Builds the plain-text order, one numbered line per entry such as "1--Soap--25--4", and sums
	 * price times quantity into gTotal. An empty list gives "" and a total of 0.0, which
	 * AddStorelStoreVisit treats as no order yet. It also posts the total as a status message each
	 * time it is called.
	 */
	private String getSimpleFormattedOrder()
	{
		double dGrandTotal=0;
		String data="";
		int iCntr=0;
		double dProductTotal;
		while(iCntr<gQuantityList.size())
		{
			String sMessage = gQuantityList.get(iCntr);
			String sProduct[] = sMessage.split("--");
			data = data + (iCntr + 1) + "--" + gQuantityList.get(iCntr);
			// Index 1 is the price and index 2 the quantity, both parsed with svUtils.toINT;
			// "Soap--25--4" adds 100.
			dProductTotal = svUtils.toINT(sProduct[1])*svUtils.toINT(sProduct[2]);
			data = data + "\n";
			iCntr++;
			dGrandTotal=dGrandTotal+dProductTotal;

		}

		sendhandlerMessage(1,"Total : "+dGrandTotal);
		gTotal =""+dGrandTotal;
		return data;
	}
	/**
	 * Same text build as getSimpleFormattedOrder but over the stock list, writing its sum to
	 * gStockTotal.
	 */
	private String getSimpleFormattedOrderStock()
	{
		int iCntr=0;
		double dGrandTotal=0;
		String data="";
		double dProductTotal;
		while(iCntr<gQuantityStock.size())
		{

			String sMessage = gQuantityStock.get(iCntr);
			String sProduct[] = sMessage.split("--");
			data = data + (iCntr + 1) + "--" + gQuantityStock.get(iCntr);
			dProductTotal = svUtils.toINT(sProduct[1])*svUtils.toINT(sProduct[2]);
			data = data+"\n";
			iCntr++;
			dGrandTotal=dGrandTotal+dProductTotal;

		}

		sendhandlerMessage(1,"Total : "+dGrandTotal);
		gStockTotal=""+dGrandTotal;
		return data;
	}
	/**
	 * Runs off the UI thread so the click returns at once. Status and table updates are posted
	 * back through the handler, and message 35 redraws the order table after the new line is
	 * appended.
	 */
	protected void addProductToArray(){
		Thread thread = new Thread(new Runnable(){
			@Override
			public void run() {
				sendhandlerMessage(1, "Validating...");

				// A second worker started while one is adding returns here, after having already
				// posted "Validating...".
				if(bIsAdding)
					return;
				bIsAdding = true;
				String userCode= "";
				EditText quantity = (EditText)findViewById(R.id.txteditmark_quantity);
				String sQuantity  = quantity.getText().toString().trim();
				if(sQuantity.length()<1){
					sendhandlerMessage(1, "Please enter Quantity.");
					bIsAdding =false;
					return;
				}

				SharedPreferences prefs = getSharedPreferences(
						"com.lordalix.hlife.app", Context.MODE_PRIVATE);
				if (prefs != null) {
					userCode = prefs.getString("code",
							"error");
				}


				String sAsset="";
				try {
					Spinner assets = (Spinner) findViewById(R.id.spin_asset_assetname);
					sAsset = assets.getSelectedItem().toString();
					// "Please Select" is treated as no choice. Any failure reading the spinner,
					// such as no selected item, is reported as an error and the add is abandoned.
					if(sAsset.compareToIgnoreCase("Please Select")==0)
					{
						sendhandlerMessage(1, "Please enter ProductCode.");
						bIsAdding =false;
						return;
					}
				} catch(Exception e){
					sendhandlerMessage(1, "Error : "+e.getMessage());
					bIsAdding =false;
					return;
				}
				gQuantityList.add(sAsset+"--"+sQuantity);
				sendhandlerMessage(35,"");
				bIsAdding =false;

			}});
		thread.start();
	}
	/**
	 * Mirror of addProductToArray for the stock quantity field. It checks for a null selection
	 * explicitly instead of catching an exception, and posts message 36 to redraw the stock table.
	 */
	protected void addStockToArray(){
		Thread thread = new Thread(new Runnable(){
			@Override
			public void run() {
				sendhandlerMessage(1, "Validating...");

				if(bIsAdding)
					return;
				bIsAdding = true;
				String userCode= "";
				EditText quantity = (EditText)findViewById(R.id.txteditmark_quantity_stock);
				String sQuantity  = quantity.getText().toString().trim();
				if(sQuantity.length()<1){
					sendhandlerMessage(1, "Please enter Quantity.");
					bIsAdding =false;
					return;
				}

				SharedPreferences prefs = getSharedPreferences(
						"com.lordalix.hlife.app", Context.MODE_PRIVATE);
				if (prefs != null) {
					userCode = prefs.getString("code",
							"error");
				}

				String sAsset="";
				Spinner assets = (Spinner) findViewById(R.id.spin_asset_assetname);
				if(assets.getSelectedItem()==null)
				{
					sendhandlerMessage(1, "Please enter ProductCode.");
					bIsAdding =false;
					return;
				}
				sAsset = assets.getSelectedItem().toString();
				if(sAsset.compareToIgnoreCase("Please Select")==0)
				{
					sendhandlerMessage(1, "Please enter ProductCode.");
					bIsAdding =false;
					return;
				}
				gQuantityStock.add(sAsset+"--"+sQuantity);
				sendhandlerMessage(36,"");
				bIsAdding =false;

			}});
		thread.start();
	}
	/**
	 * Rebuilds the order table from scratch: a header row, then one row per entry with serial
	 * number, product, quantity, "Rs : " price and line total, then a footer whose last two cells
	 * are "Total" and the grand total. For entries "Soap--25--4" and "Oil--50--2" the line totals
	 * are 100 and 100 and the footer shows 200.0. Called only from handler message 35, so it runs
	 * on the handler's thread.
	 */
	private String getFormattedOrder()
	{
		int iCntr = 0, iSNo = 1, iProductTotal;
		double dGrandTotal = 0;
		String html;
		mStockViewTable.reset();
		mStockViewTable.createRow();
		mStockViewTable.addHView("Sl.No", Color.BLACK);
		mStockViewTable.addHView("Product", Color.BLACK);
		mStockViewTable.addHView("Qty", Color.BLACK);
		mStockViewTable.addHView("Price", Color.BLACK);
		mStockViewTable.addHView("Total", Color.BLACK);
		mStockViewTable.addRow();
		while (iCntr < gQuantityList.size()) {
			String sMessage = gQuantityList.get(iCntr);
			String sProduct[] = sMessage.split("--");
			mStockViewTable.createRow();
			mStockViewTable.addView((iSNo++) + "", Color.BLACK);
			mStockViewTable.addView(sProduct[0], Color.BLACK);
			mStockViewTable.addView(sProduct[2], Color.BLACK);
			mStockViewTable.addView("Rs : " + sProduct[1],Color.BLACK);
			iProductTotal = svUtils.toINT(sProduct[2]) * svUtils.toINT(sProduct[1]);
			mStockViewTable.addView(iProductTotal + "", Color.BLACK);
			mStockViewTable.addRow();
			dGrandTotal = dGrandTotal + iProductTotal;
			iCntr++;
		}
		mStockViewTable.createRow();
		mStockViewTable.addView("", Color.BLACK);
		mStockViewTable.addView("", Color.BLACK);
		mStockViewTable.addView("", Color.BLACK);
		mStockViewTable.addView("Total", Color.BLACK);
		mStockViewTable.addView(dGrandTotal + "", Color.BLACK);
		mStockViewTable.addRow();
		sendhandlerMessage(1, "Total : " + dGrandTotal);
		gTotal = "" + dGrandTotal;
		mStockViewTable.closetable();
		html = "<html><body>" + mStockViewTable.getData() + "</Body></HTML>";
		System.out.println("html " + html);
		return html;
	}
	/**
	 * Same table layout as getFormattedOrder, built in mStockTable from gQuantityStock and called
	 * from handler message 36.
	 */
	private String getFormattedStockOrder()
	{
		int iCntr=0,iSNo=1,iProductTotal;
		double dGrandTotal=0;
		String html;
		mStockTable.reset();
		mStockTable.createRow();
		mStockTable.addHView("Sl.No",Color.BLACK);
		mStockTable.addHView("Product", Color.BLACK);
		mStockTable.addHView("Qty",Color.BLACK);
		mStockTable.addHView("Price",Color.BLACK);
		mStockTable.addHView("Total",Color.BLACK);
		mStockTable.addRow();
		while(iCntr<gQuantityStock.size())
		{

			String sMessage = gQuantityStock.get(iCntr);
			String sProduct[] = sMessage.split("--");
			mStockTable.createRow();
			mStockTable.addView((iSNo++) + "", Color.BLACK);
			mStockTable.addView(sProduct[0], Color.BLACK);
			mStockTable.addView(sProduct[2], Color.BLACK);
			mStockTable.addView("Rs : " + sProduct[1], Color.BLACK);
			iProductTotal = svUtils.toINT(sProduct[2]) * svUtils.toINT(sProduct[1]);
			mStockTable.addView(iProductTotal + "", Color.BLACK);
			mStockTable.addRow();
			dGrandTotal=dGrandTotal+iProductTotal;
			iCntr++;
		}
		mStockTable.createRow();
		mStockTable.addView("", Color.BLACK);
		mStockTable.addView("", Color.BLACK);
		mStockTable.addView("", Color.BLACK);
		mStockTable.addView("Total",Color.BLACK);
		mStockTable.addView(dGrandTotal+"",Color.BLACK);
		mStockTable.addRow();

		sendhandlerMessage(1,"Total : "+dGrandTotal);
		gStockTotal=""+dGrandTotal;
		mStockTable.closetable();
		html = "<html><body>"+mStockTable.getData()+"</Body></HTML>";
		System.out.println("html "+html);
		return html;
	}
	/**
	 * Submits the visit. The GPS checks run on the calling thread and stop with a prompt if they
	 * fail. A worker then checks location accuracy, mock-location settings, the stored user code
	 * and that at least one order line exists. Only when all of these pass does it write the order
	 * text, order total, stock text and stock total to preferences and open the dealer screen.
	 */
	public void AddStorelStoreVisit()
	{
		if(!getGPSEnabled()) {
			svUtilities.sendSMS(mMarkActivity, "Head office","Please switch on your GPS.");
			return;
		}
		if(!getNWGPSEnabled()) {


			sendhandlerMessage(17,"Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
			return;
		}
		if(bIsAdding)
			return;
		Thread thread = new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					svGPSData GPSDatanow= new svGPSData();
					getGPSLocation(GPSDatanow);
					// A reading with zero accuracy is rejected rather than stored.
					if(GPSDatanow.getAccuracy()==0)
					{
						sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
						return;
					}
					if(svUtils.isMockSettingsON(mMarkActivity)) {
						// show error
						sendhandlerMessage(17,"Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
						return;
					}
					bIsAdding = true;
					String userCode = null,imei="";
					imei=svUtils.getIMEIofDevice(mMarkActivity);
					SharedPreferences prefs = getSharedPreferences(
							"com.lordalix.hlife.app", Context.MODE_PRIVATE);
					if (prefs != null) {
						userCode = prefs.getString("code",	"error");

						String empName = prefs.getString("name",
								"error");
						String apm = prefs.getString("apm",
								"error");
						String type = prefs.getString("type",
								"error");
					}
					// "error" is the default given above when the preference has no code, so a
					// missing login value lands here.
					if(userCode.compareToIgnoreCase("error") == 0) {
						sendhandlerMessage(16,"Please logout and login again.Your system needs some updated values.");
						bIsAdding = false;
						return ;
					}
					if(getSimpleFormattedOrder().length()==0)
					{
						sendhandlerMessage(16,"Add atleast one order.Add quantity zero if no order.");
						bIsAdding=false;
						return;
					}
					// Calling the formatters again here also refreshes gTotal and gStockTotal,
					// which is why each total is written after its text.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("docompleteorder",getSimpleFormattedOrder());
					editor.putString("doordertotal",gTotal);
					editor.putString("docompletestock",getSimpleFormattedOrderStock());
					editor.putString("dostocktotal",gStockTotal);
					// commit writes synchronously, so the values are in place before
					// showDealerOrder starts the next activity.
					editor.commit();
					bIsAdding = false;
					showDealerOrder("");
				}catch(Exception e){
					sendhandlerMessage(1, "Unable to Add order."+e.getMessage());
					bIsAdding = false;
				}
				sendhandlerMessage(6, "");
			}
		});
		thread.start();
	}
	/**
	 * Click handler for the three buttons. Clicks within 1000 ms of the last accepted one are
	 * dropped: a click at 5000 ms after one at 4400 ms gives a 600 ms gap and returns. Clicks are
	 * also ignored while a worker holds bIsAdding.
	 */
	public void OnMarkStoreOptions(View v) {
		super.onAttachedToWindow();
		int iId = v.getId();
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		if(bIsAdding)
			return;
		switch(iId)
		{
			case R.id.btn_add_order : addProductToArray(); break;
			case R.id.btn_add_stock : addStockToArray();break;
			case R.id.btn_next_step : AddStorelStoreVisit();break;
			default:break;
		}
	}


	/**
	 * Opens svDealerVM with fixed extras for the outlet master sheet and a query of "tl=". It then
	 * finishes this activity, so back navigation skips it.
	 */
	void showDealerOrder(String Outlet)
	{
		Intent i = new Intent(this, svDealerVM.class);
		i.putExtra("Book", "outletmaster");
		i.putExtra("Sheet", "data");
		i.putExtra("Query", "TL".toLowerCase() + "=");
		i.putExtra("Columnvalues", "");
		i.putExtra("Selector", "Name ");
		i.putExtra("Outlet", Outlet);
		i.putExtra("Title", "Outlet List");
		startActivity(i);
		finish();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);
	}
	/**
	 * The Handler is built without a Looper argument, so it binds to the looper of the thread that
	 * creates it. Message arg1 picks the action, and the bundle's "message" string carries the
	 * text or item. Types 35 and 36 rebuild the HTML and load it into their web views.
	 */
	private void createMessageHandler()
	{
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				int iMessage = msg.arg1;
				switch (iMessage) {
					case 1:
						sendStatusMessage(bundle.getString("message"));
						break;
					// Both types replace the spinner adapter with a new empty list, clearing all
					// items.
					case 8:
					case 9000:
						ArrayList<String> new_items = new ArrayList<String>();
						try{
							final Spinner spin = (Spinner) findViewById(R.id.spin_asset_assetname);
							List<String> list = new ArrayList<String>();
							list.addAll(new_items);
							final ArrayAdapter adapter = new ArrayAdapter<String>(mMarkActivity,R.layout.sv_layout_attendance_report_listview_row,list);

							spin.setAdapter(adapter);
						}catch(Exception e){
							System.out.println("on query submit: ");
						}
						break;
					case 3 : ((Spinner) findViewById(R.id.spin_asset_assetname)).setSelection(0);break;
					case 2 : ((ArrayAdapter)((Spinner) findViewById(R.id.spin_asset_assetname)).getAdapter()).add(bundle.getString("message"));break;
					case 35: WebView web = (WebView) findViewById(R.id.webViewDataOrder);
						String data=getFormattedOrder();
						// The HTML is Base64 encoded so WebView.loadData does not need characters
						// like '#' or '%' to be percent-encoded.
						String encodedData = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
						web.loadData(encodedData, "text/html; charset=utf-8", "base64");
						break;
					case 36: WebView web1 = (WebView) findViewById(R.id.webViewDataStock);
						String data1=getFormattedStockOrder();
						String encodedData1 = Base64.encodeToString(data1.getBytes(), Base64.DEFAULT);
						web1.loadData(encodedData1, "text/html; charset=utf-8", "base64");
						break;
					case 16:
						svUtils.dialogBoxNormal(mMarkActivity, bundle.getString("message"));
						break;
					case 17:
						svUtils.dialogBox(mMarkActivity, bundle.getString("message"),3);
						break;
				}
			}
		};		
	}
	void sendMessage(final String sPath, final String sData) {

		Thread thread = new Thread(new Runnable(){
			@Override
			public void run() {
			}
		});
		thread.start();
	}

	// Target we use to invoke our method on the main thread.
	// We're guaranteed this will run on the main thread because
	// our handler was created on the main thread.
	@Override
	public void sendhandlerMessage(int iType, String sMessage) {

		// arg1 carries the action type and the bundle key "message" carries the text;
		// handleMessage reads them back the same way.
		Message message = new Message();

		Bundle bundle = new Bundle();
		bundle.putString("message", sMessage);
		message.setData(bundle);
		message.arg1 = iType;

		gMessageHandler.sendMessage(message);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the reference lets the Messenger, and the handler it wraps, be released with
		// the activity.
		mMessenger = null;
	}
	/**
	 * Writes the status text straight into the view, so it must run on the UI thread. Workers
	 * reach it through handler type 1 instead.
	 */
	@Override
	public void sendStatusMessage(String sStatus) 
	{
		EditText txtStatus = (EditText)findViewById(R.id.txt_attendance_report_status);
		txtStatus.setText(sStatus);
	}

}
