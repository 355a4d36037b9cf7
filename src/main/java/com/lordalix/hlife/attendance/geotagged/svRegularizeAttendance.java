/*
 * Shows, one at a time, the lead's attendance validation rows still at PROMOTER Pending and lets
 * the lead regularize each day with a status and remarks. onCreate starts the load, and showLeads
 * renders the first row that is not done and matches the search text as an HTML card.
 * processInsideCustom1 handles the card's Regularize button and the Logout button.
 * updateAttendance writes the choice back on a worker thread, marks the local row DONE and
 * increments gProcessed; once gProcessed equals the row count, showLeads sends the user back to
 * login.
 */
package com.lordalix.hlife.attendance.geotagged;

import android.app.ProgressDialog;
import android.content.Context;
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

public class svRegularizeAttendance extends svReportsInputTemplate {


	/**
	 * gIndex is the flat offset of the row being acted on; gProcessed counts rows updated
	 * successfully since onCreate.
	 */
	private int gIndex,gProcessed;
	svRegularizeAttendance mCurrentActivity;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCurrentActivity = this;
		gProcessed = 0;

		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.GONE);




		SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		String leadcode = sharedpreferences.getString("code", "error");

		// With lead code 123 this becomes uin=123 and rostatus="PROMOTER Pending".
		gFirstQuery = "uin="+leadcode+" and rostatus=\"PROMOTER Pending\"";
		gFirstComboUrl = svServerPaths.ATTENDANCE_VALIDATE;
		gCacheFileName= "";
		addSearchBox();

		startFirstLoading();

	}

	@Override
	protected void firstLoadCompleted() {
		showLeads("");
	}

	@Override
	protected void searchTextChanged(String s) {

		showLeads(s);
	}

	protected void showLeads(String pfilter) {
		mHTMLBSTables.reset();


		if(gFirstHeaderValues.size() == 0)
		{
			sendhandlerMessage(eDialogBoxMessage,"No Data Found");
			return;
		}

		// Values are stored flat, one row after another; 48 values with 16 headers gives 3 rows.
		int numrows = gFirstValues.size()/gFirstHeaderValues.size();

		// Every loaded row has been regularized in this session, so the screen closes and login
		// opens.
		if(numrows == gProcessed)
		{
			svUtils.loadLogin(mCurrentActivity,"Completed. Login Again");
			finish();
			return;
		}


		int index = 0;
		svHTMLBSTable mySubTable = mHTMLBSTables.addNewBLock("LeadsTable");
		String myoptins[] = new String[] {"Present","Absent","Leave","Training","Team Meeting","Market Closed","Not Joined"};

		try {


			for (int i = 0; i < numrows; i++) {


					String rowstatus = gFirstValues.get(index + 0);

					// updateAttendance writes "DONE", which matches here because case is ignored;
					// the skip still advances index by a full row.
					if(rowstatus.compareToIgnoreCase("Done") == 0) {
						index = index + gFirstHeaderValues.size();
						continue;
					}

				// The filter is matched against the raw column 7 value, not the formatted date
				// shown on the card.
				String compareField = gFirstValues.get(index + 7);

				if (pfilter.length() != 0) {
					if (compareField.toUpperCase().contains(pfilter.toUpperCase())) {

					} else {
						index = index + gFirstHeaderValues.size();
						continue;
					}


				}

					String key = "";
				// only the first pending row matching the filter is shown
				{
					mySubTable.addContainer();
					mySubTable.createCard("border border-warning");

					mySubTable.openCardSection("card-header bg-warning font-weight-bold");

					mySubTable.addSpan("No Attendance Marked for : <b>"+svUtilities.getDateFromLongDate(gFirstValues.get(index + 7))+"</b>", "float-left");
					mySubTable.closeCardSection();

					mySubTable.openCardSection("card-body");
					// Each key ends with the row offset so processInsideCustom1 can find this
					// row's radio choice and remarks.
					key = "RadioAction"+":"+index;
					mySubTable.addRadioList("", " bg-success ", "float-left","callRadio",key,"fa fa-tasks",myoptins);

					mySubTable.closeCardSection();

					mySubTable.openCardSection("card-footer");

					String currentvalue= "";
					key = "Remarks"+":"+index;

					mySubTable.addTextBox("Remarks", 3, currentvalue, "callEdit",key);




					mySubTable.addButtonInterface("Regularize", "btn btn-success", "float-left", "callCustom1","Action"+":"+index, "fa fa-tasks");
					mySubTable.closeCardSection();
					mySubTable.closeCard();
					mySubTable.closeContainer();

					// Stops after the first card, so only one row is shown at a time.
					break;
				}

			}  //forloop

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// Added whether or not a card was rendered, so logout stays available.
		mySubTable.addButtonInterface("Logout", "btn btn-warning", "float-right", "callCustom1", "Logout"+":"+0, "fa fa-ban");

		loadDataHTMLWithInterfaceCSS(mCurrentActivity, true , mySubTable.getHTML());
	}




	@Override
	protected void processInsideCustom1(String pCustom1)
	{
		// Payloads look like "Action:32", giving gIndex 32, or "Logout:0".
		String spliytedArray[] = pCustom1.split(":");
		if(spliytedArray.length < 2)
			return;



		gIndex = svUtils.toINT(spliytedArray[1]);

		// Remarks are read before the Logout check, though Logout does not use them.
		String remarks = getEditBoxValue("Remarks"+":"+gIndex);

		if(spliytedArray[0].compareToIgnoreCase("Logout") == 0)
		{
			svUtils.logoutFromSystem(mCurrentActivity);
			svUtils.loadLogin(mCurrentActivity,"Logout");
			finish();
			return;
		}

		if(remarks  == null || remarks.trim().length() == 0)
		{
			sendhandlerMessage(eDialogBoxMessage,"Remarks Missing for "+ svUtilities.getDateFromLongDate(gFirstValues.get(gIndex+7)));
			return;
		}

		String ractionvalue= getEditBoxValue("RadioAction"+":"+gIndex);

		if(ractionvalue  == null || ractionvalue.trim().length() == 0)
		{
			sendhandlerMessage(eDialogBoxMessage,"Selection option for  "+ svUtilities.getDateFromLongDate(gFirstValues.get(gIndex+7)));
			return;
		}

		updateAttendance(gIndex,ractionvalue,remarks);

	}

	private void updateAttendance(final int pIndex, final String pOption,final  String pRemarks)
	{
		final ProgressDialog progressDialog = new ProgressDialog(mCurrentActivity);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Approving..");
		progressDialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Column 15 holds the id used to select the server row to update.
					String validateid = gFirstValues.get(pIndex+15);

					List<String> myvalues = new ArrayList<>();
					ArrayList<String> responseList = new ArrayList<>();

					List<String> headerdata = new ArrayList<>();

					final String month = svUtilities.getMonth();

					final String daystring = "" + svUtilities.getDay();

					myvalues.add(pRemarks);
					headerdata.add("remarks");

					myvalues.add("Regularized : "+pOption);
					headerdata.add("status");

					// Moving the row to "RO Pending" stops it matching the load query in onCreate.
					myvalues.add("RO Pending");
					// Together these three fields overwrite remarks, status and rostatus on that
					// server row.
					headerdata.add("rostatus");



					svGoogleTokenServer pGSheetServer = new svGoogleTokenServer(mCurrentActivity,mMessenger);

					final String pupdatingfield = "validateid="+validateid;
					final String pupdatingsheet = svServerPaths.ATTENDANCE_VALIDATE;

					// A return of 1 means the update succeeded.
					int iRet = pGSheetServer.updateDataOnServer(pupdatingsheet, pupdatingfield, headerdata, myvalues, responseList);

					if(iRet == 1)
					{

						// Only a successful update counts and marks the row, so a failed row is
						// still shown on the next render.
						gProcessed = gProcessed+1;
						gFirstValues.set(pIndex+0,"DONE");
						progressDialog.dismiss();
						sendhandlerMessage(27,"");


					}
					else
					{
						progressDialog.dismiss();
						sendhandlerMessage(1,"Unable to Approve Attendance.");
					}





				} catch (Exception e) {
					progressDialog.dismiss();
					sendhandlerMessage(eDialogBoxMessage,"Unable to load data.Poor connectivity.");
				}

			}
		}).start();
	}
}
