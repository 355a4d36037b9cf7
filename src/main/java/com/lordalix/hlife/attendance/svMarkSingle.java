/*
 * An Android screen that marks attendance for one employee picked from a server list. On create it
 * builds the status, remark and message inputs, and a worker thread fetches the rows still "Not
 * Marked" for the stored code. It then posts message 2, and the handler fills an employee spinner
 * and shows the Upload button. Upload checks the choice and maps the status to a server code, and
 * a second thread checks today's cell on the monthly sheet. It stores the pending mark in shared
 * preferences under date-suffixed keys and posts message 5, which starts two threads that submit
 * the day and main rows, with bits in gLoadValue reporting completion.
 */
package com.lordalix.hlife.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;
import com.lordalix.hlife.visits.kamaudit.svPlanPlacement;

import java.util.ArrayList;
import java.util.List;

public class svMarkSingle extends svTemplatizedInputThemed {
	private static final int FILE_SELECT_CODE = 0;
	final int eSENDOTP = 3000;
	/**
	 * Re-entry guard for an upload. It is set in startDataupdate and cleared on every validation
	 * or server failure, and when the day-row submission ends.
	 */
	boolean gIsAdding;
	svMarkSingle gUpdateActivity;
	String mOfficererNo = null;
	/**
	 * Column headers from the employee query. Its size is the width of one row in gValueslist, so
	 * it must not be empty when the rows are scanned.
	 */
	List<String> gHeaderlist = new ArrayList<String>();
	/**
	 * Flat, row-major cells from the employee query. Row r, column c sits at index r * headers +
	 * c, so with 13 headers row 2 starts at 26.
	 */
	List<String> gValueslist = new ArrayList<String>();
	List<svActionBarMenuActivity.svFieldMapper> gDataMapping = new ArrayList<svActionBarMenuActivity.svFieldMapper>();
	/**
	 * Bit flags for the upload. 0x2 and 0x4 mean the day and main rows succeeded, 0x1 and 0x8 mean
	 * they failed, 0x10 means the precheck was refused and 0x20 means it passed.
	 */
	private int gLoadValue;
	private ProgressDialog gProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding = false;
		gUpdateActivity = this;
		SharedPreferences prefs = this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		String type = "error", code = "error";
		if (prefs != null) {
			type = prefs.getString("type", "error");
			code = prefs.getString("code", "error");
		}
		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeader)).setText("Mark Single");
		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.btn_stock_update)).setText("Upload");
		((Button) findViewById(R.id.btn_back)).setVisibility(View.GONE);
		((Button) findViewById(R.id.btn_stock_update)).setVisibility(View.GONE);

		gDataMapping.clear();
		
		// The order of these six options is what showNext maps to status codes by spinner
		// position, so inserting or reordering entries changes which code is sent.
		addComboOptions(new String[] { "Present", "Present Without Photo", "Resigned", "Leave", "Absent", "Weekly Off" }, "Attendance");
		addComboOptions(new String[] { "Internet not working", "Mobile handset issue"}, "Remarks");
		addInputRow("EditH", "REMARKS / COMMENTS", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
		// The employee spinner and the Upload button only appear after this background load
		// succeeds.
		loadEmployeeList("MarkIn", " and status=30");

	}

	private void loadEmployeeList(String pType, String pExtra) {
		final ProgressDialog lprogressDialog = new ProgressDialog(gUpdateActivity);
		lprogressDialog.setIndeterminate(true);
		lprogressDialog.setMessage("Updating....");
		lprogressDialog.show();

		// The network call runs off the UI thread; results reach the views only through
		// sendhandlerMessage and the handler.
		new Thread(new Runnable() {

			public void run() {
				try {
					SharedPreferences prefs = gUpdateActivity.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
					String server = svServerPaths.APP_ATTENDANCE_COPY_URL;
					String code = prefs.getString("code", "error");
					gHeaderlist.clear();
					gValueslist.clear();
					int currday = svUtilities.getDay();
					sendhandlerMessage(1, "Extracting data...");
					// Selects rows whose column N equals the stored code and whose column R is
					// still 'Not Marked'. The code is appended without quotes.
					String lQuery = "Select * where N=" + code + " AND R='Not Marked'";
				
					int mResponse = 0;
					svGoogleTokenServer svgts = new svGoogleTokenServer(gUpdateActivity, mMessenger);
					mResponse = svgts.getDatafromServerQ(server, lQuery, gHeaderlist, gValueslist,""+currday);
					// getDatafromServerQ returns 1 on success, 2 when nothing matched and 0 when
					// it could not connect; any other value gets the generic message.
					if (mResponse != 1) {
						if (mResponse == 2) {
							sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
						} else if (mResponse == 0) {
							sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
						} else {
							sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
						}
						lprogressDialog.dismiss();
						return;
					}
					// Message 2 makes the handler turn the fetched rows into spinner entries.
					sendhandlerMessage(2, "");

					lprogressDialog.dismiss();
				} catch (Exception ex) {
					sendhandlerMessage(eDialogBoxMessage, "Unable to fetch data.");
					lprogressDialog.dismiss();
				}
			}
		}).start();

	}

	private void startDataupdate() {
		// A second click while an upload is pending is ignored until a failure or the day-row
		// result clears the flag.
		if (gIsAdding) {
			return;
		}
		gIsAdding = true;
		showNext();
	}
	
	protected void showNext() {
		
		try {
			String lSelectedOptionStr = "", lRemarks;
			int lAllowWithoutPhoto = -1;
			SharedPreferences prefs = this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
			if (prefs != null) {
				if (prefs.getString("offlinemode", "").compareToIgnoreCase("yes") != 0) {
					lSelectedOptionStr = prefs.getString("code", "error");
				}
			}
			if (prefs != null) {
				// A missing key gives -1, which counts as not allowed in the check below.
				lAllowWithoutPhoto = prefs.getInt("allowwithoutphoto", -1);
				lSelectedOptionStr = prefs.getString("code", "error");
			}

			// Each spinner entry is "id,name,flag", built by the handler from columns 0, 10 and
			// 12. options[0] becomes the employee id sent onward, and a flag containing "-ALCK"
			// stops the upload.
			String[] options = (((Spinner) findViewById(107)).getSelectedItem().toString()).split(",");
			lSelectedOptionStr = options[0];
			if (options[2].contains("-ALCK"))
			{
				sendhandlerMessage(eDialogBoxMessage, "You have already marked attendance thrice for " + options[1] + " for this month.Contact Admin.");
				gIsAdding = false;
				return;
			}
	
			int lAttendancePosition = ((Spinner) findViewById(101)).getSelectedItemPosition();

			lRemarks = ((EditText) findViewById(105)).getText().toString();

			// "Present Without Photo" is position 1 and is accepted only when allowwithoutphoto is
			// exactly 1.
			if (lAllowWithoutPhoto != 1 && lAttendancePosition == 1) {
				sendhandlerMessage(eDialogBoxMessage, "Without Photo Disabled.");
				gIsAdding = false;
				return;
			}
			// Map the spinner position to the server status code
			int statusNumber=lAttendancePosition;
			// Positions 0 and 1 both send 18, 2 sends 22, 3 sends 5, 4 sends 17 and 5 sends 2; for
			// example, choosing "Leave" (position 3) sends 5.
			if (lAttendancePosition == 1 || lAttendancePosition == 0)
			{
				statusNumber=18;
			}
			else if (lAttendancePosition == 2)
			{
				statusNumber=22;
			}
			else if (lAttendancePosition == 3)
			{
				statusNumber=5;
			}
			else if (lAttendancePosition == 4)
			{
				statusNumber=17;
			}
			else if (lAttendancePosition == 5)
			{
				statusNumber=2;
			}

			// Rejects the placeholder "Message" in any case and anything shorter than two
			// characters, so "ok" passes while "x" does not.
			if (lRemarks.compareToIgnoreCase("Message") == 0 || lRemarks.length() < 2) {
				sendhandlerMessage(eDialogBoxMessage, "Please enter details in message.");
				gIsAdding = false;
				return;
			}
			lRemarks = "Mobile :" + lRemarks;

			// Scans every row for one whose first column matches the chosen id and takes its row
			// number from the last column. If several rows match, the last one wins; with no match
			// mRowNo stays -1. An empty header list throws here, and the catch below resets the
			// guard.
			int lNoofRecords = gValueslist.size() / gHeaderlist.size();
			int mRecIndex = 0;
			int mRowNo = -1;

			for (int mI = 0; mI < lNoofRecords; mI++) {

				if (gValueslist.get(mRecIndex).compareToIgnoreCase(lSelectedOptionStr) == 0) {
					mRowNo = svUtils.toINT(gValueslist.get(mRecIndex + gHeaderlist.size() - 1));
				}
				mRecIndex = mRecIndex + gHeaderlist.size();
			}

			SharedPreferences.Editor editor = prefs.edit();
			// The key carries today's date so each day keeps its own value. The stored number is
			// one less than the sheet row, so no match stores -2.
			editor.putInt("AttendanceRow" + svUtilities.getCompleteDate(), mRowNo - 1);
			editor.commit();
			updateAttendanceData(statusNumber, lSelectedOptionStr, lRemarks);
		} catch (Exception ex) {
			gIsAdding = false;
			sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
		}
	}

	/**
	 * Prechecks the employee's row on this month's sheet on a worker thread. On success it saves
	 * everything processFinalAttendance needs and posts message 5.
	 */
	void updateAttendanceData(final int pSelectedStatus, final String pCode, final String pMMessage) {
		final ProgressDialog lprogressDialog = new ProgressDialog(gUpdateActivity);
		lprogressDialog.setIndeterminate(true);
		lprogressDialog.setMessage("Initializing...");
		lprogressDialog.show();
		gLoadValue = 0;

		new Thread(new Runnable() {
			

			public void run() {
				String lMonth = svUtilities.getMonth();
				int lDate = svUtilities.getDay();
				SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
				String lMarkType = prefs.getString("MarkType", "error");
				String lRemarks = prefs.getString("vattendanceremarks", "error");
				int lAttendanceCode = prefs.getInt("vattendancecode", -1);
				// Points the stored sheet URL at the current month by replacing the
				// "1/private/full" segment. The default "0" contains no such segment and stays
				// unchanged.
				String lServer = prefs.getString("attendanceboth", "0")
						.replace("1/private/full", lMonth + "/private/full");
				String code = prefs.getString("code", "error");
				code = pCode;
				svGoogleTokenServer svgts = new svGoogleTokenServer(gUpdateActivity, mMessenger);
				int resultServer = 1;
				List<String> lHeaderList = new ArrayList<String>();
				List<String> lAttendanceValuesList = new ArrayList<String>();

				resultServer = svgts.getDatafromServerQ(lServer, "Select * where A=" + code, lHeaderList,
						lAttendanceValuesList, lMonth);
				if (resultServer != 1) {
					try {
						lprogressDialog.dismiss();
					} catch (Exception ex) {
					}
					gIsAdding = false;
					sendhandlerMessage(eDialogBoxMessage, "No Data for this ID on Attendance Server");
					gLoadValue = gLoadValue | 0x00010;
					return;
				}
				// Today's entry sits at index lDate + 1, e.g. index 6 on day 5. It is split on
				// commas, and the marked check only runs when it has exactly six fields; any other
				// count lets the upload proceed.
				String[] lAttdanceValue = lAttendanceValuesList.get(lDate + 1).split(",");
				if (lAttdanceValue.length == 6) {
					boolean lAllow = true;
					int pMarkTypeInt = 0;

					// Field 0 holds the mark-in state and field 2 the mark-out state; only the
					// value "30" means that slot is still open.
					if (lMarkType.compareToIgnoreCase("MarkOut") == 0) {
						pMarkTypeInt = 2;
					}

					if (lAttdanceValue[pMarkTypeInt].compareToIgnoreCase("30") == 0) {

						lAllow = true;
					} else {
						lAllow = false;
					}

					if (!lAllow) {
						// Marking is done
						lprogressDialog.dismiss();
						gIsAdding = false;
						sendhandlerMessage(eDialogBoxMessage, "Attendance Already Marked");
						gLoadValue = gLoadValue | 0x00010;
						return;

					}
				}

				// If we come here then it is OK

				int lRowNo = svUtils.toINT(lAttendanceValuesList.get(lHeaderList.size() - 1));
				// The row number is read from the entry at index headers - 1 and, like
				// AttendanceRow, stored one lower.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("AttendanceMain" + svUtilities.getCompleteDate(), lRowNo - 1);

				editor.putString("MArkSingleCode" + svUtilities.getCompleteDate(), pCode);
				editor.putInt("MArkSingleStatus" + svUtilities.getCompleteDate(), pSelectedStatus);
				editor.putString("MArkSingleDay" + svUtilities.getCompleteDate(), lAttendanceValuesList.get(lDate + 1));
				editor.putString("MArkSingleMessage" + svUtilities.getCompleteDate(), pMMessage);
				// Committed before message 5 is posted, because processFinalAttendance reads these
				// date-suffixed keys back from preferences.
				editor.commit();
				gLoadValue = gLoadValue | 0x00020;
				lprogressDialog.dismiss();
				sendhandlerMessage(5, "");
			}

		}).start();
	}

	/**
	 * Reads the pending status, employee id and message saved by updateAttendanceData, then
	 * submits the day row and the main row on two threads that run at the same time. Both share
	 * gProgressDialog and gLoadValue.
	 */
	void processFinalAttendance() {
		gProgressDialog = new ProgressDialog(gUpdateActivity);
		gProgressDialog.setIndeterminate(true);
		gProgressDialog.setMessage("Initializing...");
		gProgressDialog.show();
		gLoadValue = 0;
		final SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		final int lAttendanceCode = prefs.getInt("MArkSingleStatus" + svUtilities.getCompleteDate(), -1);
		final String pCode = prefs.getString("MArkSingleCode" + svUtilities.getCompleteDate(), "error");
		final String lMarkMessage = prefs.getString("MArkSingleMessage" + svUtilities.getCompleteDate(), "error");

		// First for the day row
		new Thread(new Runnable() {

			public void run() {

				String lMarkType = prefs.getString("MarkType", "error");
				String code = prefs.getString("code", "error");
				int retTemp = 1;
				retTemp = svMobileServer.setAttendancebyUser(mMessenger, "", lAttendanceCode, lMarkMessage, gUpdateActivity, null,
						pCode, code, lMarkType, "FROMMARKSINGLEDAY");

				// Success sets 0x2 and lets checkFinalLoading decide whether both rows are done.
				// The upload guard is released whatever the result.
				if (retTemp == 1) {
					gLoadValue = gLoadValue | 0x00002;
					gIsAdding = false;
					checkFinalLoading(gProgressDialog);
					return;
				}

				try {
					gProgressDialog.dismiss();
				} catch (Exception ex) {
				}

				gIsAdding = false;
				sendhandlerMessage(eDialogBoxMessage, "Unable to mark Attendance.");
				gLoadValue = gLoadValue | 0x00001;
			}
		}).start();

		// Then for the main row

		new Thread(new Runnable() {

			public void run() {
				int retTemp = 1;
				String lMonth = svUtilities.getMonth();
				int lDate = svUtilities.getDay();

				String lMarkType = prefs.getString("MarkType", "error");
				String lServer = prefs.getString("attendanceboth", "0")
						.replace("1/private/full", lMonth + "/private/full");

				String code = prefs.getString("code", "error");
				retTemp = svMobileServer.setAttendancebyUser(mMessenger, "", lAttendanceCode, lMarkMessage, gUpdateActivity, null,
						pCode, code, lMarkType, "FROMMARKSINGLMAIN");

				// Success sets 0x4. Unlike the day-row thread, this one leaves gIsAdding
				// unchanged.
				if (retTemp == 1) {
					gLoadValue = gLoadValue | 0x00004;
					checkFinalLoading(gProgressDialog);
					return;
				}

				try {
					gProgressDialog.dismiss();
				} catch (Exception ex) {
				}
				sendhandlerMessage(eDialogBoxMessage, "Unable to mark Attendance.");
				gLoadValue = gLoadValue | 0x00008;
			}
		}).start();
	}

	void checkFinalLoading(ProgressDialog pProgressDialog) {
		// Both threads call this check, so "Attendance Completed" appears only when the second
		// success sees both the 0x2 and 0x4 bits set.
		if ((gLoadValue & 0x00002) == 0x00002 && (gLoadValue & 0x00004) == 0x00004) {
			try {
				pProgressDialog.dismiss();
			} catch (Exception ex) {
			}
			sendhandlerMessage(eDialogBoxMessage, "Attendance Completed");
		}
	}

	/**
	 * Opens svPlanPlacement and finishes this screen, so back navigation does not return here.
	 */
	protected void showBack() {
		Intent newAct = new Intent(this, svPlanPlacement.class);
		startActivity(newAct);
		finish();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	private void createMessageHandler() {
		// Dispatches on arg1: 1 shows a status line, 2 builds the employee list, 5 starts the
		// final submission and eDialogBoxMessage shows a dialog.
		gMessageHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				final Bundle data = msg.getData();
				switch (msg.arg1) {
				case 1:
					sendStatusMessage(data.getString("message"));
					break;
				case 5: // For MARK FINAL
					processFinalAttendance();
					break;
				case 2:
					List<String> mlist = new ArrayList<String>();
					// Uses the same row-major layout as showNext. Columns 10 and 12 must exist, so
					// rows need at least 13 columns.
					int lNoofRecords = gValueslist.size() / gHeaderlist.size();
					int mRecIndex = 0;
					for (int mI = 0; mI < lNoofRecords; mI++) {

						mlist.add(gValueslist.get(mRecIndex) + "," + gValueslist.get(mRecIndex + 10) + ","
								+ gValueslist.get(mRecIndex + 12));
						mRecIndex = mRecIndex + gHeaderlist.size();
					}

					String[] arr = mlist.toArray(new String[mlist.size()]);
					addComboOptions(arr, "Select Employee");
					((Button) findViewById(R.id.btn_stock_update)).setVisibility(View.VISIBLE);
					break;
				case eDialogBoxMessage:
					svUtils.dialogBoxNormal(gUpdateActivity, data.getString("message"));
					break;
				}
			}
		};
	}

	public void onStockMainClick(View v) {

		super.onAttachedToWindow();
		int id = v.getId();

		// Clicks within 2000 ms of the last accepted click are dropped, which stops a double tap
		// from starting two uploads.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		switch (id) {

		case R.id.btn_back:
			showBack();
			break;

		case R.id.btn_stock_update:
			startDataupdate();
			break;
		default:
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared on destroy so later work no longer holds a messenger for this handler.
		mMessenger = null;
	}

}
