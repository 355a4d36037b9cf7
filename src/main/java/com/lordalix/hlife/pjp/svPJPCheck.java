/*
 * Compares a user's journey plan for one selected day with the outlets actually visited, and shows
 * the result as a coloured HTML table in a WebView. startLoading runs on a background thread. It
 * fills gHeaderValues and gValues with plan rows, then fills gOutletHeaderValues and gOutletValues
 * with visited rows from the month's store-location book, or from the current book if the month
 * has none. Each pair is a flat row-major list whose row width is its header size. customeLoader
 * can only run after both fetches, since it divides by those header sizes. It marks plan rows that
 * match a visited outlet and lists visited and still-pending outlets.
 */
package com.lordalix.hlife.pjp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svPJPCheck extends svReportCombo{
	/**
	 * Self reference, used as the Context for the progress dialog and the table.
	 */
	svPJPCheck gUpdateActivity;

	/**
	 * Column names of the visited-outlet rows; their count is the stride through gOutletValues.
	 */
	protected List<String> gOutletHeaderValues = new ArrayList<String>();
	protected List<String> gOutletValues = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gUpdateActivity = this;
		mStockViewTable = new svHTMLTable(gUpdateActivity,R.id.layout_stock_table,true);
	}

	@Override
	protected void startLoading(){
		//fetch the journey plan and the visited outlets from the server

		final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Connecting to Server..");
	    progressDialog.show();

	    // Network work stays off the UI thread, and every return path and the catch dismiss the
	    // dialog.
	    Thread lThread = new Thread(new Runnable() {
			public void run() {
				try {
					// Clearing first keeps rows from an earlier load from mixing with the new
					// ones.
					gHeaderValues.clear();					
					gValues.clear();
										
					String date = svUtilities.getFormattedDate(gCalDay,gCalMonth,gCalYear);

					SharedPreferences sp = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);

					if (sp!= null) {
						String username =  sp.getString("name", "error");
						String usercode =  sp.getString("code", "error");
						String usertype = sp.getString("type", "error");
					}


					String lQuery = "";
					String lCache="";
					// The user id is the text before the first comma of gSelectedItem. With no
					// comma it is the whole item.
					String userid = gSelectedItem.split(",")[0];


					if(gBookname.startsWith("journey")){

						// The plan row must belong to the user and have this day's column not
						// equal to N, e.g. day 5 gives "d5<>N". The cache name is per date and
						// user.
						lQuery = "tsm="+userid+ " AND d" + gCalDay+"<>N";
						lCache = "jcp"+gCalYear+"_"+gCalMonth+"_"+gCalDay+"_"+userid;


					}else{
						lQuery = "date="+date+" AND uin="+userid;

					}

					// A result of 1 is success and 0 means no connection. Here, any other value,
					// including 2, is reported as a fetch failure.
					int lRet = svMobileServer.getDatafromServer(mMessenger, gBookname, gSheetName, lQuery, gHeaderValues, gValues, lCache,false,"");
					if (lRet == 1){
						gOutletValues.clear();
						gOutletHeaderValues.clear();
						lQuery = "uin="+userid + " and date="+date;

						int y = gCalYear;
						int m = gCalMonth;
						int d = gCalDay;
						// Book name from month and year, e.g. month 3 gives "storelocation_3_"
						// followed by the year, with no cache file.
						lRet = svMobileServer.getDatafromServer(mMessenger, "storelocation_"+gCalMonth+"_"+gCalYear, gSheetName,lQuery, gOutletHeaderValues, gOutletValues, "",false,"");
						// A result of 2 means the month book had no data, so the same query is
						// retried on the current book.
						if (lRet == 2) {
							//fall back to the current outlets book
							lRet = svMobileServer.getDatafromServer(mMessenger, "storelocation_current", gSheetName,lQuery, gOutletHeaderValues, gOutletValues, "",false,"");

							if (lRet != 1) {
								if (lRet == 2) {
									sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
								}else if (lRet == 0) {
									sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
								}

								else{
									sendhandlerMessage(eDialogBoxMessage,"Unable to Fetch Data.");
								}
								progressDialog.dismiss();
								return;
							}


						}else if (lRet == 0) {
							sendhandlerMessage(eDialogBoxMessage,"Could Not Connect.");
							progressDialog.dismiss();
							return;
						}else if (lRet != 1) {
							sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");

							progressDialog.dismiss();
							return;
						}

						progressDialog.dismiss();
						// Both lists are filled at this point; message 23 carries "update" to the
						// handler.
						sendhandlerMessage(23, "update");
						return;


					}else if (lRet == 0) {
						sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
					}

					else{
						sendhandlerMessage(eDialogBoxMessage,"Unable to Fetch Data.");
					}
					progressDialog.dismiss();					
				}catch (Exception e){
					// Any exception in the fetch, including from the split or the server call,
					// ends up here.
					sendhandlerMessage(1,"Unable to load data.Poor connectivity.");
					progressDialog.dismiss();
					return;
				}
			}
		});
		lThread.start();
	}

	@Override
	protected void customeLoader(){
		int lValueindex;
		String lUin = "";
		String lTsm = "";
		mStockViewTable.reset();

		SharedPreferences sp = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);

		if (sp!= null) {
			String username =  sp.getString("name", "error");
			String usercode =  sp.getString("code", "error");
			String usertype = sp.getString("type", "error");
		}

		
		//now we have the all outlet data.. we need to compare with the allocated visiting plan

		int lSize = gValues.size()/gHeaderValues.size();

		// One flag per plan row, in the same order as the rows of gValues.
		List<Object> lVisitedOutlets = new ArrayList<>();

		//by default set as not visited

		for (int i=0 ;i<lSize;i++){
			lVisitedOutlets.add(false);

		}

		lValueindex = 0;
		int lDatefound = 0;
		int lUinfound = 0;
//iterate through all the outlets which are actually visited
		lSize = gOutletValues.size()/gOutletHeaderValues.size();

		String lTempUIN = "";

		lValueindex = 0;
		int lValueindex1  = 0;

		// lValueindex points at the start of the current visited row.
		for (int i=0 ;i<lSize;i++){
			lValueindex1 = 0;
			lDatefound = 0;
			lUinfound=0;
//search in the allocation table
			for (int j=0;j<lVisitedOutlets.size();j++){
				// A visited row matches a plan row when its column 4 starts with the plan's column
				// 4, ignoring case, e.g. "AB12X" matches "ab12". Only the first matching plan row
				// is marked.
				String uin = gOutletValues.get(lValueindex+4);
				String lSearchString = gValues.get(lValueindex1+4);
				if (uin.toUpperCase().startsWith(lSearchString.toUpperCase())){
					//set as visited
					boolean lVisiteddata  = (Boolean) lVisitedOutlets.get(j);
					if (lVisiteddata == true){
						//problem in data				
					}

					lVisitedOutlets.set(j, true);
					lUinfound =2;
					break;

				}
				lValueindex1 += gHeaderValues.size();
			}

			if(lUinfound != 1){
				//update if not duplicate

				String lOutline = lTempUIN;
				String lNewOutline =gOutletValues.get(lValueindex+3);

				if(lOutline.toUpperCase().compareToIgnoreCase(lNewOutline.toUpperCase()) !=0){

					// A match gives a green "As per PJP" row; otherwise the row is yellow "Not In
					// PJP".
					if(lUinfound == 2){
						lDatefound = 1;

					}

					if (lDatefound == 1){
						mStockViewTable.createRow("#CCFF66");
					}else{
						mStockViewTable.createRow("#FFFF99");

					}

					lUin =gOutletValues.get(lValueindex+4);
					lTsm = gOutletValues.get(lValueindex+3);
					// The label is column 4 and column 3 joined by a dash.
					lTempUIN = lUin+"-"+lTsm;
					mStockViewTable.addView(lTempUIN+" ", Color.BLACK);
					if (lDatefound == 1){
						mStockViewTable.addView("As per PJP ", Color.BLACK);
					}else{
						mStockViewTable.addView("Not In PJP ", Color.BLACK);

					}
					// Every branch advances by one visited row, so lValueindex stays in step with
					// i.
					lValueindex += gOutletHeaderValues.size();
					mStockViewTable.addRow();					
				}else{
					lValueindex += gOutletHeaderValues.size();
				}
			}else{
				lValueindex += gOutletHeaderValues.size();
			}
		}

		//now we have the pending ones
		lSize = gValues.size()/gHeaderValues.size();
		// Second pass over the plan: each unmarked row becomes a red "Pending" row labelled with
		// plan columns 4 and 5.
		lValueindex = 0;

		for (int i=0 ;i<lSize;i++){
			boolean lVisiteddata  = (Boolean) lVisitedOutlets.get(i);

			if(lVisiteddata == false){
				mStockViewTable.createRow("#FF8080");
				String uin = gValues.get(lValueindex+4);
				String tsm = gValues.get(lValueindex+5);
				lTempUIN = uin+"-"+tsm;
				mStockViewTable.addView(lTempUIN, Color.BLACK);
				mStockViewTable.addView("Pending ", Color.BLACK);
				mStockViewTable.addRow();
			}


			lValueindex += gHeaderValues.size();
		}

		mStockViewTable.closetable();

		// Calling loadData method of WebView class to
		// read data into it.
		String lHTML = "<html><head>"+svUtils.getCSSForTable()+mStockViewTable.getData()+"</Body></HTML>";

		System.out.println("html "+lHTML);
		// Base64 keeps characters such as '#' in the colour codes from being misread by loadData.
		String base64 = Base64.encodeToString(lHTML.getBytes(), Base64.DEFAULT);

		WebView lWebView = (WebView) findViewById(R.id.webViewData);
		lWebView.loadData(base64, "text/html; charset=utf-8", "base64");	

	}

	@Override
	public void onStockMainClick(View inView){
		super.onAttachedToWindow();

		if (inView.getId() == R.id.btn_stock_update){
			// Only the update button reloads. It deletes alloutlets.bin from the cache, then
			// reruns startLoading, which clears and refills both sets of lists.
			svUtilities.removeCacheFile("alloutlets.bin");
			// startLoading runs the server fetch in this class.
			startLoading();
		}
	}

}
