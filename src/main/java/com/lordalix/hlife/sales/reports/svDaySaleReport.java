/*
 * Activity that loads the sales data sheet filtered by the user's code and shows each open sale as
 * a Bootstrap card of HTML tables with Delete and Edit buttons. onCreate sets the query and URL
 * and starts loading. firstLoadCompleted and searchTextChanged redraw everything through
 * showPending. Card buttons send "Action:offset" to processInsideCustom1, which stores the offset
 * in gIndex. gIndex is the shared state that yesPressed later reads on a worker thread to mark
 * that sheet row deleted. yesPressed then hides the card locally.
 */
package com.lordalix.hlife.sales.reports;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.sales.logbook.svDigitalLogbookSingle;
import com.lordalix.hlife.sales.saluesui.svOrdersEdit;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLBSTable;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.template.svReportsInputTemplate;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svDaySaleReport extends svReportsInputTemplate {
	
	/**
	 * Self reference, used where an Activity is needed inside the anonymous Runnable and for
	 * intents.
	 */
	svDaySaleReport mCurrentActivity;
	/**
	 * gIndex is the start offset in gFirstValues of the record picked by the last button, radio or
	 * click; it is reset to -1 on each redraw.
	 */
	private int gIndex,gProcessed;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentActivity = this;
		
		gSilentMode = true;
		gProcessed = 0;
		
		TextView header = (TextView)findViewById(R.id.txtHeader);
		header.setVisibility(View.GONE);
		
		SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		// Missing preferences fall back to "error", which then ends up in the query text.
		String mycode = pref.getString("code","error");
		String mytype = pref.getString("type","error");
		
		gFirstQuery = "tlid="+mycode;
		gFirstQuery = "Select * where D="+mycode;
		
		// Column D is the default filter. Types containing "HPC" or "DSO" switch to column B, and
		// "MO" keeps D. For example, type "DSO" with code 17 gives "Select * where B=17".
		if ( mytype.contains("HPC") || mytype.contains("DSO") ) {
			gFirstQuery = "Select * where B="+mycode;
		} else if ( mytype.contains("MO") ) {
			gFirstQuery = "Select * where D="+mycode;
		}
		
		gFirstComboUrl = svServerPaths.APP_SALES_DATA_VIEW;
		gCacheFileName = "";
		
		this.startFirstLoadingQ();
	}
	
	@Override
	protected void firstLoadCompleted() {
		showPending("");
	}
	
	@Override
	protected void searchTextChanged(String newText) {
		showPending(newText);
	}
	
	/**
	 * Rebuilds the whole page from gFirstValues, where each record is numfields consecutive
	 * values. The button offsets it emits are record start offsets, not record numbers. For
	 * example, with 45 fields the third record's buttons send "Edit:90".
	 */
	protected void showPending(String matchingText) {

		mHTMLBSTables.reset();
		int numfields;
		
	    String htmlData;
	    numfields = gFirstHeaderValues.size();
	    String uin;
	    int qint;
	    int startIndex;
	    svHTMLTable table;

		svHTMLBSTable myTable = mHTMLBSTables.addNewBLock("LeadsTable");
		// Show in bootstrap cards
		
		int i;
		
		int j;
		try {
			// If the header list is empty, this division throws. The catch below then skips every
			// card, and only the Back button is added.
			j = gFirstValues.size() / gFirstHeaderValues.size();
			myTable.createCard("border border-warning");
			myTable.openCardSection("card-header bg-warning font-weight-bold");
			myTable.addSpan("Sales Report","float-left");
			myTable.closeCardSection();
			myTable.openCardSection("card-body");
			
			for (  startIndex = i = 0 ; i < j ; i++,startIndex+=numfields) {
				 String qty = gFirstValues.get(startIndex+17);
				 qint = svUtils.toINT(qty);
				 
				 // A record is shown only if all of these hold: its quantity (field 17) parses to
				 // a non-zero value, field 0 is not "Done" in any case, field 39 is not "1", and
				 // it matches the search text.
				 if ( qint != 0 && gFirstValues.get(startIndex+0).compareToIgnoreCase("Done")!=0 && gFirstValues.get(startIndex+39).compareToIgnoreCase("1")!=0 && rowMatches(startIndex, numfields, matchingText) ) {
					 uin = gFirstValues.get(startIndex+6);
					
					 table = new svHTMLTable(true,"table table-striped table-bordered");
	
					 // Every sheet value is HTML-encoded before it goes into the table markup.
					 table.createAndAddRowData("Name",TextUtils.htmlEncode(gFirstValues.get(startIndex+2)),3);
					 table.createAndAddRowData("Outlet",TextUtils.htmlEncode(gFirstValues.get(startIndex+5)),3);
					 
						// New Row
					 table.createAndAddRowData("Date",TextUtils.htmlEncode(gFirstValues.get(startIndex+6)),"Time",TextUtils.htmlEncode(gFirstValues.get(startIndex+7)));
					 table.createAndAddRowData("Product",TextUtils.htmlEncode(gFirstValues.get(startIndex+9)),"Compressor",TextUtils.htmlEncode(gFirstValues.get(startIndex+10)));
					 table.createAndAddRowData("Tom",TextUtils.htmlEncode(gFirstValues.get(startIndex+11)),"Star",TextUtils.htmlEncode(gFirstValues.get(startIndex+12)));
					 table.createAndAddRowData("Series",TextUtils.htmlEncode(gFirstValues.get(startIndex+13)),"MRP",TextUtils.htmlEncode(gFirstValues.get(startIndex+22)));
					 table.createAndAddRowData("Quantity",TextUtils.htmlEncode(gFirstValues.get(startIndex+17)),"Amount",TextUtils.htmlEncode(gFirstValues.get(startIndex+20)));
					 table.createAndAddRowData("Model",TextUtils.htmlEncode(gFirstValues.get(startIndex+15)),3);
					 
					table.createRowWhite();
					table.addViewB("Invoice");
					// Field 41 supplies the target of the invoice "View" link.
					table.addImageLink("View",TextUtils.htmlEncode(gFirstValues.get(startIndex+41)));
					table.addRow();

					table.closetable();
					
					uin = table.getData();
					myTable.addHTML(uin);
					// The button data is parsed back by processInsideCustom1 as action and offset.
					myTable.addButtonInterface("Delete","btn btn-danger","float-right","callCustom1","Delete:"+startIndex,"fa fa-ban");
					myTable.addButtonInterface("Edit","btn btn-primary","float-right","callCustom1","Edit:"+startIndex,"fa fa-edit");
					myTable.addHTML("<br><br><br><br>");
				 }
				 
			}
			
			myTable.closeCard();
			myTable.closeContainer();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		// END GENERATING CARDS
		
		myTable.addButtonInterface("Back","btn btn-warning","float-right","callCustom1","GoBack:0","fa fa-ban");
	    
		htmlData = myTable.getHTML();
	       
		// Clearing gIndex stops a selection from before the redraw being reused.
		gIndex = -1;
		loadDataHTMLWithInterfaceCSS(mCurrentActivity, true, htmlData);
	}
	
	/**
	 * Case-insensitive substring search across every field of one record; null fields are skipped.
	 * For example, "del" matches a field holding "New Delhi". Null or empty text matches all
	 * records.
	 */
	private boolean rowMatches(int startIndex, int numfields, String matchingText) {
		if ( TextUtils.isEmpty(matchingText) ) return true;
		String needle = matchingText.toLowerCase();
		for ( int k = 0 ; k < numfields ; k++ ) {
			String field = gFirstValues.get(startIndex+k);
			if ( field != null && field.toLowerCase().contains(needle) ) return true;
		}
		return false;
	}
	
	@Override
	protected void processInsideCustom1(String data) {
		// Unpack the data
		String []values = data.split(":");
		// For example, "Edit:90" splits into ["Edit", "90"]. Data without a colon is ignored.
		if ( values.length < 2 ) return 
;
		// gIndex is stored before dispatch because the Delete path reads it later in yesPressed,
		// not from this call.
		gIndex  = svUtils.toINT(values[1]);
		
		if ( values[0].compareToIgnoreCase("GoBack") == 0 ) {
			finish();
			return;
		}
		
		if ( values[0].compareToIgnoreCase("Delete") == 0 ) {
			processDeleteSales(gIndex);
		}

		if ( values[0].compareToIgnoreCase("Edit") == 0 ) {
			editSales(gIndex);
		}
		
	}
	
	private void editSales(int index) {
		String uin = gFirstValues.get(index+0);
		Intent intent = new Intent(mCurrentActivity,svOrdersEdit.class);
		// svOrdersEdit stores the edited sale on this row (its last field is the sheet row, as Delete reads it).
		intent.putExtra("rowno", gFirstValues.get(index+gFirstHeaderValues.size()-1));
		mCurrentActivity.startActivity(intent);
	}
	
	private void processDeleteSales(int index) {
		// Only asks for confirmation. The update happens in yesPressed, which uses gIndex instead
		// of index.
		dialogBoxYesNo(mCurrentActivity,"Are you Sure you want to Delete this Sale?","Delete");
	}
	
	@Override
	protected void yesPressed(String value) {
		// The dialog is shown on the calling thread and is dismissed from the worker thread on
		// every path below.
		final ProgressDialog pdLoading = new ProgressDialog(mCurrentActivity);
		
			// Show a progress dialog
			pdLoading.setIndeterminate(true);
			pdLoading.setMessage("Approving..");
			pdLoading.show();
			
		    // The server update runs off the UI thread.
		    new Thread(new Runnable() {
	            public void run() {
	            	int ret;
	            	try {
		            			int targetRow;
		            			// gIndex is copied once, so every read below uses the same record
		            			// even if a later press changes gIndex.
		            			int index = gIndex;
			        			String uin = gFirstValues.get(index+0);
			        			String rowdeleted = gFirstValues.get(index+gFirstHeaderValues.size()-1);
			        			int irow = svUtils.toINT(rowdeleted);
			        			targetRow = irow;
			        			// The record's last field holds the row number and is sent one
			        			// lower. For example, "15" becomes targetRow 14.
			        			targetRow --;
			        			
			        			List<String> columnValues = new ArrayList<String>();
			                	List<String> columns = new ArrayList<String>();
			                	
			                	// Exactly one column is written: "deleted" is set to "1".
			                	columnValues.add("1");
			    	    		columns.add("deleted");
			    	    		
						     	SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
			 					String markType = pref.getString("MarkType","error");
			 					String url = pref.getString("sheetinurl","");
			 					if ( markType.compareToIgnoreCase("MarkOut") == 0 ) {
			 						url = pref.getString("sheetouturl","");
			 					}
								
								url = "https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full";
								svGoogleTokenServer tokenserver  = new svGoogleTokenServer(mCurrentActivity,mMessenger);
								
								ret = tokenserver.updateDataOnServerv4(url, targetRow, columns, columnValues,null,"data");
				
		    	    	// The code counts only a return value of 1 as success; any other value is
		    	    	// reported as a failure.
		    	    	if ( ret == 1 ) {
		    	    		sendhandlerMessage(eDialogBoxMessage, "Deleted");
		  // Instead of loading update the local view only
		                	gFirstValues.set(index+0, "DONE");
		                	pdLoading.dismiss();
		                	// Field 0 now reads "DONE", which the case-insensitive "Done" check in
		                	// showPending filters out. The redraw therefore drops the card without
		                	// reloading from the server.
		                	firstLoadCompleted();
		    	    	} else {
		    	    		pdLoading.dismiss();
		    	    		sendhandlerMessage(eDialogBoxMessage, "Unable to delete.");
		    	    	}
	            		
	            	} catch ( Exception exception ) {
	            		// Any exception, including a bad gIndex, dismisses the dialog and reports
	            		// the failure.
	            		pdLoading.dismiss();
	            		sendhandlerMessage(eDialogBoxMessage, "Error: Unable to delete");
	            	}
	            }
	   
	    }).start();

	}
	
	@Override
	protected void processInsideCustom2 (String data) {
		int index;
		String targetuin,targetdate;
		// Unpack the data
		String []values = data.split(":");
		if ( values.length < 2 ) return;
		gIndex  = svUtils.toINT(values[1]);
		index = gIndex;
		
		targetuin = gFirstValues.get(index+1);
		targetdate = gFirstValues.get(index+4);
		
		Intent intent = new Intent(mCurrentActivity,svDigitalLogbookSingle.class);
		intent.putExtra("targetuin", targetuin);
		intent.putExtra("targetdate", targetdate);
		mCurrentActivity.startActivity(intent);
		
	}
	@Override
	protected void processInsideRadio(String group, String id, String value) {
		// Radio and click events only record the selected offset.
		gIndex = svUtils.toINT(id);
	}
	@Override
	protected void processInsideClick(String data) {
		int index = svUtils.toINT(data);
		gIndex = index;
		
	}
	
}
