/*
 * Lists the user's plan dealers from a spreadsheet feed as a radio card. The card has a Start
 * button, a remarks box and an Exception button. processInsideRadio records the chosen row in
 * gIndex. Start stores that dealer in shared preferences and opens GPS capture. Exception with a
 * reason opens the full outlet list built by svSelectNonPJP. Each redraw resets gIndex to -1, so a
 * row must be picked after every search change.
 */
package com.lordalix.hlife.visits.pjp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLBSTable;
import com.lordalix.hlife.template.svReportsInputTemplate;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svSelectDealer extends svReportsInputTemplate {

	svSelectDealer mCurrentActivity ;
	private int gProcessed;
	private int gIndex;


	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.mCurrentActivity=this;
		gSilentMode = true;
		gProcessed =0;
		TextView labelHeader = (TextView) findViewById(R.id.txtHeader);
		labelHeader.setVisibility(View.GONE);
		SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app",	android.content.Context.MODE_PRIVATE);
		String uin = prefs.getString("code", "error");
		String role = prefs.getString("type", "error");

		// A role "SO" with code "42" gives (soid="42" or soid=42), which matches the id stored
		// either as text or as a number.
		gFirstQuery = "(" + role.toLowerCase() + "id=\""+uin+"\" or " + role.toLowerCase() +"id="+ uin+ ")";
		gFirstComboUrl = "https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID/1/private/full";
		gCacheFileName = "";
		startFirstLoading();
	}

	
	@Override
	protected void firstLoadCompleted()
	{
		showPending("");
	}
	
	
	@Override
	protected void searchTextChanged(String searchtext)
	{
		showPending(searchtext);
	}
	
	protected void showPending(String searchtext) {
		
		mHTMLBSTables.reset();

		// With no header columns there is nothing to pick, so the screen closes.
		if (gFirstHeaderValues.size() == 0) {

			finish();
			return;

		}

		int count = gFirstValues.size();
		int totalcols = gFirstHeaderValues.size();
		count = count / totalcols;

		int index = 0;

		svHTMLBSTable table = mHTMLBSTables.addNewBLock("LeadsTable");
		try
		{
			// Rows removed by the search leave their slot null, so each label keeps its row
			// number, and Start multiplies that number by the column width.
			String[] values = new String[count];
			String dealervalues;
			for (int i = 0; i < count; i++) {
				
				// The search looks at column 7, while each label shows columns 3 and 4 joined with
				// "-".
				String outletcode = gFirstValues.get(index+7);
				
				if(searchtext.length() ==0 ||  outletcode.toUpperCase().contains(searchtext.toUpperCase()))
				{
					dealervalues = ""
							+ gFirstValues.get(index + 3)
							+ "-"
							+ gFirstValues.get(index + 4);
					values[i] =dealervalues;
				}

				index = index + gFirstHeaderValues.size();

			}
	
			table.addContainer();
			table.createCard("border border-warning");
			
			table.openCardSection("card-header bg-warning font-weight-bold");
			table.addSpan("PJP For the Day","float-left");
			table.closeCardSection();
			
			table.openCardSection("card-body");
			// After the loop, index equals rows × columns, and that value tags the radio list,
			// both buttons and the remarks box.
			table.addRadioList("", " bg-success ", "float-left", "callRadio", "RadioAction:"+ index, "fa fa-tasks",values);
			table.closeCardSection();
			
			table.addButtonInterface("Start PJP Visit", "btn btn-success", "float-left", "callCustom1", "Start:"+ index, "fa fa-check");
			table.addParageaph();
			table.addParageaph();
			table.openCardSection("card-footer");
			table.addTextBox("Reason For Non PJP Visit", 3, "","callEdit", "Remarks:"+ index);
			table.addButtonInterface("Exception(Non PJP)", "btn btn-danger", "float-left", "callCustom1", "Exception:"+ index, "fa fa-ban");
			table.closeCardSection();
			
			table.closeCard();
			table.closeContainer();
			
		}
		catch(Exception eee)
		{
			eee.printStackTrace();
		}

		// The HTML is loaded even if building the card failed partway.
		String html = table.getHTML();

		gIndex= -1;
		loadDataHTMLWithInterfaceCSS(mCurrentActivity, true,html);


	}
	
	
	@Override
	protected void processInsideCustom1(String parameters)
	{
		sendhandlerMessage(27,"");
		
		String action[] = parameters.split(":");
		
		// A parameter with no ':' is ignored.
		if (action.length < 2) {
			return;
		}
		
		// action[1] is the same end offset that was used to name the remarks box, so this reads
		// the box on this card.
		String remarks = getEditBoxValue("Remarks:"+action[1]);
		
		if(action[0].compareToIgnoreCase("Exception") ==0)
		{
			
			if(remarks == null || remarks.length() ==0)
			{
				sendhandlerMessage(eDialogBoxMessage, "Remarks Missing");
			}
			else
			{
				// With a reason, the user picks any of their outlets for the visit.
				startActivity(svSelectNonPJP.outletList(this));
			}

			return;
		}
			
		// Start needs a radio selection made since the last redraw.
		if(gIndex== -1)
		{
			sendhandlerMessage(eDialogBoxMessage, "Select Dealer");
			return;
		}

		
		if(action[0].compareToIgnoreCase("Start") ==0)
		{
			// The row number becomes a flat offset: with 10 columns, row 2 starts at 20, the code
			// is at 23, the name at 24, and column 0 is saved as frompjp.
			int index = gIndex* gFirstHeaderValues.size();
						 
			SharedPreferences.Editor ed = getSharedPreferences("com.lordalix.hlife.app", android.content.Context.MODE_PRIVATE).edit();
		    ed.putString("dooutletcode",gFirstValues.get(index+3));
		    ed.putString("dooutletname", gFirstValues.get(index+4));
		    ed.putString("frompjp", gFirstValues.get(index+0));
		    ed.commit();
		    		
			Intent intent = new Intent(this, com.lordalix.hlife.svLocation.svCaptureGPSData.class);
			intent.putExtra("TargetView", "DEALERVISIT");
			startActivity(intent);
			finish();
			}
	}
	
	@Override
	protected void processInsideRadio(String action, String value1, String value2)
	{
		// value1 from the radio click is parsed as the selected row number.
		gIndex = svUtils.toINT(value1);
	}
	

	@SuppressWarnings("deprecation")
	private void updateAttendance(final int pIndex, final String approvestatus, final String remarks) {
		final ProgressDialog dialog = new ProgressDialog(mCurrentActivity);
		dialog.setIndeterminate(true);
		dialog.setMessage("Approving..");
		dialog.show();
		
		final Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try
				{
					
					int index = gIndex;
					String attendanceid = gFirstValues.get(index+15);

					List<String> values = new ArrayList<String>();
					ArrayList<String> resut = new ArrayList<String>();
					List<String> columnnames = new ArrayList<String>();
					
					
					svUtilities.getDay();
					svUtilities.getMonth();

					values.add(remarks);
					columnnames.add("roremarks");
					
					values.add(approvestatus);
					columnnames.add("rostatus");
					
					svGoogleTokenServer goo = new svGoogleTokenServer(mCurrentActivity,mMessenger);
					
					String  query = "validateid=" + attendanceid;
					int cond = goo.updateDataOnServer(svServerPaths.ATTENDANCE_VALIDATE, query, columnnames, values, resut);
					if (cond == 1)
					{
						gProcessed = gProcessed + 1;
						
						gFirstValues.set(index+0,"DONE");
						dialog.dismiss();
						sendhandlerMessage(27, "");
					}
					else {
						dialog.dismiss();
						sendhandlerMessage(1, "Unable to Process Attendance.");
					}

				}
				catch (Exception e) {
					dialog.dismiss();
					sendhandlerMessage(eDialogBoxMessage, "Unable to load data.Poor connectivity.");	
				}	
				}
	   	 };
	    Thread thread = new Thread(runnable);
	    thread.start();
	
	}

	
	
}
