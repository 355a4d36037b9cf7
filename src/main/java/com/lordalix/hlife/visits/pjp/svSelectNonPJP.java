/*
 * Shows today's plan entries for the logged-in user as a radio card, with Start, a reason box and
 * an Exception button. Start stores the selected entry's outlet and plan id in shared preferences
 * and opens GPS capture. Exception with a reason opens the full outlet list from outletList, which
 * svSelectDealer also uses. Each redraw resets the selection to -1.
 */
package com.lordalix.hlife.visits.pjp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLBSTable;
import com.lordalix.hlife.template.svReportsInputTemplate;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svSelectNonPJP extends svReportsInputTemplate {

	svSelectNonPJP mCurrentActivity ;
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
		// A code "42" gives "uin=42  AND date=" followed by the day from svUtilities, so only
		// today's entries load.
		gFirstQuery = "uin="+uin+"  AND date="+svUtilities.getDay();
		gFirstComboUrl = svServerPaths.PJP_DATA_URL;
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

		// With no header columns there is nothing to list, so the screen closes.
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
			// Rows removed by the search leave null slots, so each position stays equal to its row
			// number for the Start offset.
			String[] values = new String[count];
			String dealervalues;
			for (int i = 0; i < count; i++) {
				
				// The search looks at column 7, while each label shows columns 3 and 4.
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
			// index is now rows × columns, the end offset after the loop.
			table.addRadioList("", " bg-success ", "float-left", "callRadio", "RadioAction:"+ index, "fa fa-tasks",values);
			table.closeCardSection();

			table.addButtonInterface("Start PJP Visit", "btn btn-success", "float-left", "callCustom1", "Start:"+ index, "fa fa-check");
			table.addParageaph();
			table.addParageaph();
			table.openCardSection("card-footer");
			// The remarks box has the fixed key "Remarks:0", which processInsideCustom1 reads
			// directly, whatever the button parameter is.
			table.addTextBox("Reason For Non PJP Visit", 3, "","callEdit", "Remarks:0");
			table.addButtonInterface("Exception(Non PJP)", "btn btn-danger", "float-left", "callCustom1", "Exception:0", "fa fa-ban");
			table.closeCardSection();

			table.closeCard();
			table.closeContainer();
			
		}
		catch(Exception eee)
		{
			eee.printStackTrace();
		}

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
		
		String remarks = getEditBoxValue("Remarks:0");

		if(action[0].compareToIgnoreCase("Exception") ==0)
		{
			// A non-PJP visit needs a reason; with one, let the user pick any outlet
			if(remarks != null && remarks.length() >0)
			{
				startActivity(outletList(this));
				
			}
			else
			{
				sendhandlerMessage(eDialogBoxMessage, "Remarks Missing");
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
			// With 8 columns, row 1 starts at 8, and the code, name and plan id are at 11, 12 and
			// 8.
			int index = gIndex* gFirstHeaderValues.size();
						 
			SharedPreferences.Editor ed = getSharedPreferences("com.lordalix.hlife.app", android.content.Context.MODE_PRIVATE).edit();
		    ed.putString("dooutletcode",gFirstValues.get(index+3));
		    ed.putString("dooutletname", gFirstValues.get(index+4));
		    // The plan id comes from column 0 of the plan row, while the non-sprint screen builds
		    // a new one from the date-time and the login code.
		    ed.putString("dnewplanid", gFirstValues.get(index+0));
		    ed.putString("frompjp", "yes");
			// The non-sprint flag is overwritten here because shared preferences keep the "yes"
			// left by a non-sprint visit.
			ed.putString("nonsprint", "no");
		    ed.commit();
		    		
			Intent intent = new Intent(this, com.lordalix.hlife.svLocation.svCaptureGPSData.class);
			intent.putExtra("TargetView", "DEALERVISIT");
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * The user's full outlet list, from which a visit outside the plan picks its outlet.
	 */
	public static Intent outletList(android.content.Context pContext)
	{
		// Builds the intent for the outlet chooser. The query has the form typeid=code, and the
		// cache file name joins the login code, month and year, so each user gets a fresh cache
		// each month.
		SharedPreferences prefs = pContext.getSharedPreferences("com.lordalix.hlife.app", android.content.Context.MODE_PRIVATE);
		String loginid = prefs.getString("code", "error");
		String logintype = prefs.getString("type", "error");
		String month = svUtilities.getMonth();
		int calyear = svUtilities.getYear();

		String url = svServerPaths.getTertiaryOutlets(pContext);
		String cachefile = "allaoutlets" + loginid+month+calyear+ ".bin";

		Intent ikam = new Intent(pContext, com.lordalix.hlife.visits.kamaudit.svDealerChoose.class);
		ikam.putExtra("Book", url);
		ikam.putExtra("Query", logintype.toLowerCase() + "id=" + loginid);
		ikam.putExtra("Level", 1);
		ikam.putExtra("CustomLoader", true);
		ikam.putExtra("Columnvalues","");
		ikam.putExtra("Selector","");
		ikam.putExtra("Fixed", true);
		ikam.putExtra("CacheFile", cachefile);
		ikam.putExtra("USEFastServer",true);
		ikam.putExtra("ShowButton",false);
		ikam.putExtra("OnlyViewNoActions",true);
		ikam.putExtra("NoSelector",true);
		ikam.putExtra("ShowSearch",true);
		ikam.putExtra("HideCalender",true);
		ikam.putExtra("HideProfile",true);
		ikam.putExtra("HideGetData",true);
		ikam.putExtra("Title","Outlet List");
		return ikam;
	}

	@Override
	protected void processInsideRadio(String action, String value1, String value2)
	{
		// value1 from the radio click is parsed as the selected row number.
		gIndex = svUtils.toINT(value1);
	}


}
