/*
 * Shows a drill-down sales report for one level, taken from the "Level" extra. startLoading fills
 * the inherited flat lists gHeaderValues and gValues on a background thread: level 8 reads the
 * mobile server's store-location table, and every other level reads a spreadsheet feed worksheet
 * numbered by the level. customeLoader renders those lists as an HTML table in a WebView once they
 * are filled. Each row's onclick calls back through a JavaScript bridge into processClick, which
 * opens another instance of this activity one level deeper, filtered on the clicked row's first
 * cell.
 */
package com.lordalix.hlife.sales.reports;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svSalesReportDealer extends svReportCombo {

	/**
	 * Holds the activity itself so the anonymous Runnable can pass it as a Context, because inside
	 * run() "this" is the Runnable.
	 */
	svSalesReportDealer gSalesUpdateActivity;
	/**
	 * Report level that picks the data source, the columns and the drill-down filter; it is kept
	 * across recreation by onSaveInstanceState.
	 */
	int gLevelValue;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		gSalesUpdateActivity = this;
		mStockViewTable = new svHTMLTable(gSalesUpdateActivity, R.id.layout_stock_table, true);

		
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();

			// The intent must carry extras; Bundle.getInt returns 0 when "Level" is absent.
			gLevelValue = extras.getInt("Level");
		} else {
			gLevelValue = savedInstanceState.getInt("Level");
		}
		
		startLoading();
      

	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstance)
	{
		// Saving the level lets onCreate restore it from savedInstanceState after recreation
		// instead of reading the intent again.
		savedInstance.putInt("Level", gLevelValue);
		super.onSaveInstanceState(savedInstance);
		
	}
	
	
	@Override
	protected void startLoading()
	{
		// The dialog is shown on the UI thread before the worker starts, and every outcome below
		// dismisses it.
		final ProgressDialog progressDialog = new ProgressDialog(gSalesUpdateActivity);
		progressDialog.setIndeterminate(true);

		progressDialog.setMessage("Connecting to Server..");
		progressDialog.show();

		// Network reads run off the main thread, and results go back through sendhandlerMessage
		// rather than touching views here.
		Thread gUpdateThread = new Thread(new Runnable() {
			public void run() {

				int result;
				int level = gLevelValue;
				if (gLevelValue==8)
				{
					// Level 8 reads the current month's store location table from the mobile server
					int day = svUtilities.getDay();
					String month = svUtilities.getMonth();
					int year = svUtilities.getYear();
					// The table name is month-specific: month string M and year Y give
					// "storelocation_M_Y".
					String lTableView= "storelocation_"+month+"_"+year;
					String date = svUtilities.getFormattedDate(day, Integer.parseInt(month), year);
					// The date is appended unquoted to the inherited gQuery filter, so only the
					// current day's rows are asked for.
					String query = gQuery+" AND date="+date;
					result = svMobileServer.getDatafromServer(mMessenger, lTableView, "data", query,gHeaderValues, gValues,"",false,"");
					if (result !=1)
					{
							progressDialog.dismiss();
							sendhandlerMessage(eDialogBoxMessage,"Unable to get data.");
							return;

					}
					sendhandlerMessage(23,"update");
					progressDialog.dismiss();
				}
				else
				{


					
					// The level fills the worksheet segment of the feed path, so level 3 reads
					// worksheet 3 of book gBookname.
					String mURLBasic = "https://spreadsheets.google.com/feeds/list/"+ gBookname + "/"+level+"/private/full";
               

					svGoogleTokenServer gTokenServer = new svGoogleTokenServer(gSalesUpdateActivity, mMessenger);

					result = gTokenServer.getDatafromServer(mURLBasic, gQuery,gHeaderValues,gValues,"", false);



					// Result codes: 1 means data arrived, 2 means nothing matched, 0 means no
					// connection, and anything else is a fetch failure.
					if (result == 1)
					{


						sendhandlerMessage(23,"update");
						progressDialog.dismiss();


					}
					else if (result == 2)
					{
						sendhandlerMessage(eDialogBoxMessage,"No Data Found.");
						progressDialog.dismiss();

					}
					else if (result == 0)
					{
						sendhandlerMessage(eDialogBoxMessage,"Could Not Connect.");
						progressDialog.dismiss();


					}
					else
					{
						sendhandlerMessage(eDialogBoxMessage,"Unable to Fetch Data.");
						progressDialog.dismiss();
					}


                }


						return;

			}
		});
		gUpdateThread.start();


	}

	@Override
	protected void customeLoader() {
		
		// The table is cleared first so a repeated load does not append to the previous render.
		mStockViewTable.reset();
		mStockViewTable.createRow();
		
		
		
		if (gLevelValue==8)
		{

			mStockViewTable.addHView("Time", Color.BLACK);
			mStockViewTable.addHView("Outlet",Color.BLACK);
			mStockViewTable.addHView("Outlet Code",Color.BLACK);
			mStockViewTable.addHView("Distributor",Color.BLACK);
			mStockViewTable.addHView("Microdistributor",Color.BLACK);
			mStockViewTable.addHView("Outlet Target", Color.BLACK);
			mStockViewTable.addHView("Counter Vol", Color.BLACK);
			mStockViewTable.addHView("Counter Value", Color.BLACK);
			mStockViewTable.addHView("      Order       ", Color.BLACK);
			mStockViewTable.addHView("Total",Color.BLACK);
			mStockViewTable.addHView("Remarks", Color.BLACK);
			
			mStockViewTable.addHView("Dealer Remarks", Color.BLACK);
			mStockViewTable.addHView("Address", Color.BLACK);
			mStockViewTable.addHView("Location", Color.BLACK);


			mStockViewTable.addHView("IMEI", Color.BLACK);
			mStockViewTable.addHView("Stock", Color.BLACK);
			mStockViewTable.addHView("Total Stock", Color.BLACK);


			mStockViewTable.addRow();

			String[] lLocation;

			// gValues is row-major with gHeaderValues.size() cells per record. For example, 34
			// values and 17 headers give 2 rows; integer division drops any partial trailing
			// record.
			int lTotalAvailable = gValues.size()/gHeaderValues.size();
			int lIndex=0;
			for (int i=0;i<lTotalAvailable;i++)
			{
				mStockViewTable.createRow();

				// Cells 2 to 18 are 17 cells matching the 17 headers above, so j=2 is Time and
				// j=15 is Location.
				for (int j=2;j<=18;j++)
				{

					// Column 15 holds "lat,lng,alt"
					if (j==15)
					{
						// Each of the three comma-separated parts must parse as a double; only
						// latitude and longitude reach the table.
						lLocation = gValues.get(lIndex+j).split(",");


						Double lat = Double.parseDouble(lLocation[0]);
						Double lng = Double.parseDouble(lLocation[1]);
						Double alt = Double.parseDouble(lLocation[2]);
						mStockViewTable.addLocation(lat,lng,Color.BLACK);
					}
					else
					{
						// htmlEncode escapes characters such as < and & so cell text cannot alter
						// the generated markup.
						mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(lIndex+j))+" ", Color.BLACK);
					}

				}


				// Moves the offset to the first cell of the next record.
				lIndex = lIndex + gHeaderValues.size();
				mStockViewTable.addRow();


			}



		}
		else
		{


			// Only levels 11 to 15 get a leading label header naming the grouping.
			if (gLevelValue==11)
				mStockViewTable.addHView("Type", Color.BLACK);
			else if (gLevelValue==12)
				mStockViewTable.addHView("State", Color.BLACK);
			else if (gLevelValue==13)
				mStockViewTable.addHView("Branch", Color.BLACK);
			else if (gLevelValue==14)
				mStockViewTable.addHView("City", Color.BLACK);
			else if (gLevelValue==15)
				mStockViewTable.addHView("UIN", Color.BLACK);
			
			if (gLevelValue==16)
			{
				mStockViewTable.addHView("Name",Color.BLACK);
			}
			else
			{
				mStockViewTable.addHView("Reportess",Color.BLACK);
			}
			
			mStockViewTable.addHView("Tgt AC", Color.BLACK);
			mStockViewTable.addHView("MTD AC", Color.BLACK);
			mStockViewTable.addHView("Tgt REF", Color.BLACK);
			mStockViewTable.addHView("MTD  Ref", Color.BLACK);
			mStockViewTable.addHView("MTD Air P", Color.BLACK);


			mStockViewTable.addRow();

			int lTotalAvailable = gValues.size()/gHeaderValues.size();
			int lIndex=0;

			mStockViewTable.addRow();
			// Only indices 1 to 6 are used, one per summed column.
			int[] lSum = new int[] {0,0,0,0,0,0,0,0,0};
			
			for (int i=0;i<lTotalAvailable;i++)
			{
				// The onclick passes lIndex, this record's starting offset in gValues, to the
				// bridge object registered as "ok".
				mStockViewTable.createInterfaceRow("onclick=ok.performClick('"+lIndex+"')");


				mStockViewTable.addLView(TextUtils.htmlEncode(gValues.get(lIndex+0)), Color.BLACK);
				mStockViewTable.addLView(TextUtils.htmlEncode(gValues.get(lIndex+1)), Color.BLACK);
				mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(lIndex+2)), Color.BLACK);
				mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(lIndex+3)), Color.BLACK);
				mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(lIndex+4)), Color.BLACK);
				mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(lIndex+5)), Color.BLACK);
				mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(lIndex+6)), Color.BLACK);
				
				
				
				
				for (int l=1;l<7;l++)
				{
					// Running column totals: if column 2 is "5" in one row and "7" in the next,
					// lSum[2] becomes 12.
					lSum[l] = lSum[l] + svUtils.toINT(gValues.get(lIndex+l));
				}
				


				lIndex = lIndex + gHeaderValues.size();
				mStockViewTable.addRow();


			}



			mStockViewTable.createRow();
			mStockViewTable.addView("Total",Color.BLACK);
			// The totals row repeats the six sums under the same columns as the data.
			for (int l=1;l<7;l++)
			{
				mStockViewTable.addView(""+lSum[l],Color.BLACK);
			}
			
			mStockViewTable.addRow();


		}



		mStockViewTable.closetable();
		String htmlPage = "<html><head>"+svUtils.getCSSForTable()+"</head><body>";
		
        htmlPage = htmlPage+mStockViewTable.getData()+"</Body></HTML>";
        
        
        

        
        // Loading the page as base64 keeps characters such as '#' and '%' in the markup from being
        // misread by WebView.loadData.
        String base64EncodedText = Base64.encodeToString(htmlPage.getBytes(), Base64.DEFAULT);
        WebView wv = (WebView) findViewById(R.id.webViewData);
        
 
        
        // Bridge exposed to page JavaScript; the @JavascriptInterface annotation makes
        // performClick callable from the page on API 17 and later.
        class MyJavaScriptInterface
        {

          @JavascriptInterface
          public void performClick(String rowOffset) 
          {
        	  processClick(rowOffset);

          
          }
          
          
          
          
        }
        
        
        wv.getSettings().setJavaScriptEnabled(true);
        // The name "ok" must match the ok.performClick call in each row's onclick.
        wv.addJavascriptInterface(new MyJavaScriptInterface(), "ok");
		wv.loadData(base64EncodedText, "text/html; charset=utf-8", "base64");

		
				
		
				
	}
	
	
	@Override
	protected void processClick(String rowOffset)
	{
		// Rows at level 7 do not drill down.
		if (gLevelValue==7)
			return;
		
		getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		
		int lRowOffset = svUtils.toINT(rowOffset); 
		
		int mColumncount = 0;
		// The value used as the filter is the clicked record's first column, at its offset plus
		// zero.
		String val = gValues.get(lRowOffset+mColumncount);

		
		Intent lIntent = new Intent(this,svSalesReportDealer.class);

		lIntent.putExtra("Book", "YOUR_SPREADSHEET_ID");
		// The child report opens one level deeper. For example, clicking a level 3 row whose first
		// cell is X opens level 4 with Query state="X".
		lIntent.putExtra("Level", gLevelValue+1);

		if (gLevelValue==2) // Zone
		{
			lIntent.putExtra("Query", "zone=\""+val+"\"");
		}
		
		else if (gLevelValue==3)
		{
			lIntent.putExtra("Query", "state=\""+val+"\"");
		}
		else if (gLevelValue==4)
		{
			lIntent.putExtra("Query", "branch=\""+val+"\"");
		}
		else if (gLevelValue==5)
		{
			lIntent.putExtra("Query", "city=\""+val+"\"");
		}
		else if (gLevelValue==6)
		{
			// uin is compared unquoted, unlike the quoted text filters above.
			lIntent.putExtra("Query", "uin="+val);
		}
		else if (gLevelValue==7)
		{
			lIntent.putExtra("Query", "uin="+val);
		}
		
		
		
		lIntent.putExtra("ShowButton", false);
		lIntent.putExtra("CustomLoader", true);
		lIntent.putExtra("Columnvalues", "");
		lIntent.putExtra("Selector", "");
		lIntent.putExtra("Fixed", true);
		lIntent.putExtra("NoSelector", true);
		lIntent.putExtra("Title", "Sales Summary");
		
		startActivity(lIntent);
	}
	

	


}
