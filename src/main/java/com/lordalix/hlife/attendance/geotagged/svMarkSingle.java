/*
 * Lets a lead mark one day's attendance for a single employee. The employee is picked from rows in
 * a randomly chosen attendance sheet copy that are still Not Marked for the lead's code. onCreate
 * builds the input rows and combos, records in gDataMapping which view ids hold UIN, name, mobile
 * type and designation, and starts the load; once loaded, a picker fills those boxes from the
 * chosen row. Pressing Upload runs loadStockData on a worker thread, which fetches the employee's
 * day-by-day statuses from the payout sheet, applies limits on Present K, weekly offs and
 * continuous working days, and then submits. Every exit of that thread clears gIsAdding.
 */
package com.lordalix.hlife.attendance.geotagged;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity.svFieldMapper;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity.svFieldType;
import com.lordalix.hlife.svDialog.svDialogInterface;
import com.lordalix.hlife.svDialog.svSelectDialogSC;
import com.lordalix.hlife.template.svReportsInputTemplate;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class svMarkSingle extends svReportsInputTemplate {

	final int eSENDOTP = 3000;
	String mOfficererNo = null;

	private int gATttype;
	private int gRemarks;
	private int gLoadValue;
	private int gButtonSelectEMp;

	private ProgressDialog gProgressDialog;


	svMarkSingle gUpdateActivity;

	List<String> gHeaderlist = new ArrayList<>();
	List<String> gValueslist = new ArrayList<>();

	/**
	 * Pairs input view ids with field names so later code finds each box through svUtils.findMap
	 * by name rather than by id; cleared in onCreate before any rows are added.
	 */
	List<svFieldMapper> gDataMapping=new ArrayList<>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Later handed to svGoogleTokenServer in loadStockData, so it has to exist before any
		// upload runs.
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding = false;
		gUpdateActivity = this;


		// If the "code" key is missing, leadcode becomes the text "error" and goes into the query
		// as is.
		SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		String leadcode =null;
		if(sharedpreferences !=null) {
			leadcode = sharedpreferences.getString("code", "error");
		}

		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeader)).setText("Mark Single");
		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.btn_stock_update)).setText("Upload");
		((Button) findViewById(R.id.btn_back)).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.btn_stock_update)).setVisibility(View.VISIBLE);
		((TableRow) findViewById(R.id.tablerowcontrols)).setVisibility(View.VISIBLE);

		gDataMapping.clear();
		gButtonSelectEMp = addInputRow("ButtonC", "Select Employee", -1, "Change Password", svFieldType.ANY,2);
		// The mappings treat the returned id as the second box of an EditREditR row and the id
		// just below it as the first box.
		int gSearchedEMployeeeUip = addInputRow("EditREditR", "UIN##Name", -1, "", svFieldType.NONEMPTY,2);
		gDataMapping.add(new svFieldMapper(gSearchedEMployeeeUip-1,"empuin","Edit"));
		gDataMapping.add(new svFieldMapper(gSearchedEMployeeeUip,"empname", "Edit"));

		int mobiletype = addInputRow("EditREditR", "Mobile Type##Designation", -1, "", svFieldType.NONEMPTY,2);
		gDataMapping.add(new svFieldMapper(mobiletype-1,"mobiletype","Edit"));
		gDataMapping.add(new svFieldMapper(mobiletype,"designation", "Edit"));

		String[] attendanceTypes = new String[]{"Present K", "Resigned","Leave", "Absent", "Weekly Off"};
		// The combo item text is compared later against "Present K" and "Weekly Off" in
		// loadStockData, so these labels and those checks must change together.
		gATttype = addComboOptions(attendanceTypes, "Attendance", 2);

		String[] message = new String[]{"Internet Not Working","Mobile Handset Issue"};

		gRemarks = addComboOptions(message, "Remarks", 2);



		String gSelectedMonth = svUtilities.getMonth();
		String gSelectedYear = "" + svUtilities.getYear();
		gFirstSheetName = "Attendance";

		// Matches column N both as a number and as quoted text, so numeric and text cells both
		// match; with lead code 123 this gives Select * where R='Not Marked' AND (N=123 OR
		// N='123').
		gFirstQuery="Select * where R='Not Marked' AND (N="+leadcode+" OR N='"+leadcode+"')";
		gFirstComboUrl = "";

		// pick one of the attendance sheet copies at random
		Random rand = new Random();

		// nextInt(4) yields 0 to 3, one value per case below.
		int index = rand.nextInt(4);

		switch (index) {
			case 0:gFirstComboUrl = svServerPaths.APP_ATTENDANCE_COPY_TODAY1_URL;
				break;
			case 1:
				gFirstComboUrl = svServerPaths.APP_ATTENDANCE_COPY_TODAY2_URL;
				break;
			case 2:
				gFirstComboUrl = svServerPaths.APP_ATTENDANCE_COPY_TODAY3_URL;
				break;
			case 3:
				gFirstComboUrl = svServerPaths.APP_ATTENDANCE_COPY_TODAY4_URL;
				break;
			default :
				gFirstComboUrl = svServerPaths.APP_ATTENDANCE_COPY_TODAY4_URL;
				break;
		}

		// gFirstQuery, gFirstComboUrl and gFirstSheetName are all assigned above this call so the
		// load can use them.
		startFirstLoadingQ();

	}

	@Override
	protected void firstLoadCompleted() {
		// Opens the employee picker straight after loading; pviewId is never read, so every button
		// press opens the same picker.
		buttonClickedCallback(0);
	}

	@Override
	protected void buttonClickedCallback(int pviewId)
	{


		ProgressDialog gprogDialog = new ProgressDialog(gUpdateActivity);
		gprogDialog.setIndeterminate(true);
		gprogDialog.setMessage("Processing");
		gprogDialog.show();
		SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		String profilemobile = sharedpreferences.getString("su", "0");
		String leadmobile = sharedpreferences.getString("ao", "0");
		gprogDialog.dismiss();


		// No header values means the query returned no Not Marked rows for this lead, so there is
		// nothing to pick.
		if(gFirstHeaderValues.size() == 0)
		{
			sendhandlerMessage(eDialogBoxMessage,"No Data or Pendency");
			return;
		}


		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{



					svSelectDialogSC gSelectDialog = new svSelectDialogSC(gUpdateActivity,gUpdateActivity,
							gFirstHeaderValues,
							gFirstValues, "0,1,9", new svDialogInterface()
					{


						@Override
						public void onOKPressed(List<String> pSelectionlist)
						{
							// The first selected entry is used as the start offset of a row in the
							// flat gFirstValues list; for "20", UIN comes from index 20, name from
							// 21, designation from 22 and mobile type from 29.
							final int lSelected = svUtils.toINT(pSelectionlist.get(0));
							runOnUiThread(new Runnable() {
								public void run() {

									int viewId = svUtils.findMap(gDataMapping,"empuin");
									((EditText)findViewById(viewId)).setText(gFirstValues.get(lSelected + 0));

									viewId = svUtils.findMap(gDataMapping,"empname");

									((EditText)findViewById(viewId)).setText(gFirstValues.get(lSelected + 1));

									viewId = svUtils.findMap(gDataMapping,"mobiletype");
									((EditText)findViewById(viewId)).setText(gFirstValues.get(lSelected + 9));
									viewId = svUtils.findMap(gDataMapping,"designation");
									((EditText)findViewById(viewId)).setText(gFirstValues.get(lSelected + 2));


								}
							});





						}

						@Override
						public void onCancelPressed(String pReason)
						{

						}
					});

					gSelectDialog.setTitle("Select");
					gSelectDialog.setSelector(8);
					gSelectDialog.LoadData();

					gSelectDialog.show();


				}
			});

		}
	}




	/**
	 * Runs the whole submit on a worker thread: read inputs, validate, fetch the employee's day
	 * statuses, apply the attendance limits, then send. Each rejection dismisses the dialog, shows
	 * a message and clears gIsAdding so Upload can be pressed again.
	 */
	private void loadStockData()
	{


		final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Initializing...");
		progressDialog.show();

		new Thread(new Runnable()
		{
			@Override
			public void run() {

				try
				{

					SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
					String vattendance = sharedpreferences.getString("vattendancetype", "error");
					SharedPreferences.Editor editor = sharedpreferences.edit();


					String userdiv = sharedpreferences.getString("division", "error");
					// Stored before any validation, so the value is written even when the submit
					// is later rejected.
					editor.putString("vfinalattendance", "A");
					editor.commit();

					String message = ((Spinner)findViewById(gRemarks)).getSelectedItem().toString();


					// The remark comes from a fixed combo, so this only fails if the selected
					// item's text is empty.
					if(message.length() < 1)
					{
						progressDialog.dismiss();
						sendhandlerMessage(eDialogBoxMessage,"Please enter details in message.");
						gIsAdding = false;
						return;

					}

					int viewId = svUtils.findMap(gDataMapping,"empuin");
					String empuin = ((EditText)findViewById(viewId)).getText().toString();

					// The UIN is placed unquoted into the sheet query below, so only an all-digit,
					// non-empty value gets through.
					if(empuin.length() < 1 || !TextUtils.isDigitsOnly(empuin))
					{
						progressDialog.dismiss();
						sendhandlerMessage(eDialogBoxMessage,"Please enter employee.");
						gIsAdding = false;
						return;
					}
					viewId = svUtils.findMap(gDataMapping,"empname");
					String empname=((EditText)findViewById(viewId)).getText().toString();

					String uid = sharedpreferences.getString("code", "error");

					String attendance = ((Spinner)findViewById(gATttype)).getSelectedItem().toString();

					{

						svGoogleTokenServer pGSheetServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);
						final String urltoHit = svServerPaths.ALL_PAYOUT_URL;
						// For UIN 12345 this gives Select * where A=12345.
						final String query = "Select * where A="+empuin;
						final String pSheetName = "data";

						ArrayList<String> gFirstheader = new ArrayList<>();
						ArrayList<String> gFirstVaues = new ArrayList<>();

						// Fills gFirstheader and gFirstVaues with the matching rows; any return
						// value other than 1 is a failed lookup.
						int gres = pGSheetServer.getDatafromServerQ(urltoHit, query, gFirstheader, gFirstVaues, pSheetName);
						if(gres != 1)
						{
							progressDialog.dismiss();
							sendhandlerMessage(eDialogBoxMessage,"Not able to check Attendance.Try Again.");
							gIsAdding = false;
							return;
						}

						// With the default of 0 the status scan and both weekly-off loops do
						// nothing, so every count stays 0.
						int numberofdays = sharedpreferences.getInt("NumberOfDays", 0);
						int pkcount = 0;

						// equalcount: length of the current run of consecutive working days
						int equalcount = 0,lastindex= -10,weekoffcount=0;

						for (int i = 0; i < numberofdays; i++) {

							// Reads only the first matching row, with day i at index i+6; an
							// all-digit cell ends the scan early.
							String gcurrentStatus= gFirstVaues.get(i+6);
							if(TextUtils.isDigitsOnly(gcurrentStatus))
								break;

							// Apart from W, statuses other than the working ones do not reset
							// equalcount. They only break adjacency, so the next working day
							// restarts the run at 1.
							switch (gcurrentStatus)
							{
								case "A":

									break;
								// A weekly off is counted and ends the current run of working
								// days.
								case "W":
									weekoffcount=weekoffcount+1;
									equalcount=0;
									break;
								case "H":

									break;
								case "PL":

									break;
								case "SL":

									break;
								case "CL":

									break;

								case "MC":

									break;
								case "P":

									// Extends the run only when the previous day was also a
									// working day; for P, P, A, P the counts go 1, 2, unchanged,
									// then back to 1 because lastindex is 1, not 2.
									if(lastindex==(i-1))
									{
										equalcount=equalcount+1;
										lastindex=i;
									}
									else
									{
										lastindex=i;
										equalcount=1;
									}
									break;
								case "TR":


									if(lastindex==(i-1))
									{
										equalcount=equalcount+1;
										lastindex=i;
									}
									else
									{
										lastindex=i;
										equalcount=1;
									}
									break;
								case "TM":

									if(lastindex==(i-1))
									{
										equalcount=equalcount+1;
										lastindex=i;
									}
									else
									{
										lastindex=i;
										equalcount=1;
									}
									break;

								case "PW":

									if(lastindex==(i-1))
									{
										equalcount=equalcount+1;
										lastindex=i;
									}
									else
									{
										lastindex=i;
										equalcount=1;
									}
									break;
								case "PK":
								{
									// Present K counts toward the run like the other working
									// statuses and is also tallied on its own.
									pkcount = pkcount + 1;

									if(lastindex==(i-1))
									{
										equalcount=equalcount+1;
										lastindex=i;
									}
									else
									{
										lastindex=i;
										equalcount=1;
									}
									break;
								}
								default:
									break;
							}


						}



						// Only an exact count of 3 blocks another Present K; other attendance
						// types pass this check.
						if(pkcount == 3)
						{
							if(attendance.compareToIgnoreCase("Present K") == 0)
							{
								progressDialog.dismiss();
								sendhandlerMessage(eDialogBoxMessage,"Already Marked PK 3 times.");
								gIsAdding = false;
								return;
							}
						}

						if(attendance.compareToIgnoreCase("Weekly Off") == 0 )
						{

							// Five or more weekly offs already in the scanned days rejects the
							// request.
							if(weekoffcount >= 5) {
								progressDialog.dismiss();
								sendhandlerMessage(eDialogBoxMessage, "You have already taken maximum weekoff.You cannot take more weekoffs");
								gIsAdding = false;
								return;
							}

							int countweeksize=0;

							// Checks the last four days; with numberofdays 10 it reads indices 15,
							// 14, 13 and 12. The i==0 break stops the loop before it reads index
							// 5, which lies before the day columns.
							for (int i=(numberofdays);i>(numberofdays-4);i--)
							{
								if(i==0)
									break;

								String daystatus=gFirstVaues.get(i-1+6);
								if(daystatus.compareToIgnoreCase("W")==0)
								{

									progressDialog.dismiss();
									sendhandlerMessage(eDialogBoxMessage,"You must have a minimum of 4 days gap between weekoffs");
									gIsAdding = false;

									return;
								}

							}

							// Scans back over up to eleven days and rejects as soon as a second W
							// is found.
							for (int i=(numberofdays);i>(numberofdays-11);i--)
							{
								if(i==0)
									break;

								String daystatus=gFirstVaues.get(i-1+6);
								if(daystatus.compareToIgnoreCase("W")==0)
								{
									countweeksize=countweeksize+1;
								}

								if(countweeksize==2)
								{

									progressDialog.dismiss();
									sendhandlerMessage(eDialogBoxMessage,"You can take only two weekoffs in eleven days");
									gIsAdding = false;

									return;

								}


							}

						}
						else
						{

							if(attendance.compareToIgnoreCase("Present K") == 0)
							{
								// Nine or more consecutive working days blocks Present K.
								if(equalcount >= 9)
								{
									progressDialog.dismiss();
									sendhandlerMessage(eDialogBoxMessage,"He/She hase already worked for "+equalcount+" days continously.Please take week off today" );
									gIsAdding = false;
									return;
								}
							}

							if(attendance.compareToIgnoreCase("Present") == 0)
							{
								// Exactly eight consecutive days only shows a warning; there is no
								// return, so the submit still goes ahead.
								if(equalcount == 8)
								{
									progressDialog.dismiss();
									sendhandlerMessage(eDialogBoxMessage,"He/She has already worked for 8 days continously.Please take week off max by tnrw.");

								}
							}

						}

						// A result of 1 is treated as success; anything else reports failure.
						int result = svMobileServer.setFinalAttendance("na",attendance,message,gUpdateActivity, empuin, empname, "na","na",uid,"MarkIn",uid,userdiv);

						progressDialog.dismiss();
						gIsAdding=false;
						if(result == 1)
						{
							sendhandlerMessage(eDialogBoxMessage,"Attendance Completed.");
						}
						else
						{
							sendhandlerMessage(eDialogBoxMessage,"Unable to update data.");
						}


						gIsAdding = false;




					}






				} catch (Exception e) {
					// Any exception on this thread, including an index past the end of a short
					// row, ends up here and appends its message to the error.
					progressDialog.dismiss();
					sendhandlerMessage(eDialogBoxMessage,"Unable to update data."+e.getMessage());
					gIsAdding = false;
				}

			}
		}).start();

	}



	@Override
	protected void startDataupdate()
	{
		// The base's Upload press has set gIsAdding, which guards against a second submit while the
		// worker thread is still running.
		showNext();
	}



	@Override
	protected void showNext()
	{
		// Each Upload press starts a new loadStockData thread.
		loadStockData();

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);




	}



}
