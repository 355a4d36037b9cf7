/*
 * Loads a spreadsheet-style report in the background and reports the outcome through a message
 * handler. onCreate resets every option to its default, then takes the book, sheet, query, cache
 * file and optional flags from the intent extras or saved state, and hides the header, input
 * fields and both buttons. startLoading shows a progress dialog and runs loadStockData on a worker
 * thread. That method fetches headers and values into two lists through svGoogleTokenServer or
 * svMobileServer, then posts an error dialog or an update code. Subclasses fill in processBack,
 * processUpdate and callbackBeforeLoad.
 */
package com.lordalix.hlife.template;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.utilities.svFileSystem;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svReportThemedTemplate extends svTemplatizedInputThemed {

	boolean gFixed, gOnlyQuery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gUpdateActivity = this;
		// Defaults are set first, so any option missing from the extras keeps these values.
		gServerType = "";
		gFixed = false;
		gOnlyQuery = false;
		gCustomLoader = false;
		bShowEmpList = false;
		bHideEmpList = false;
		gBookAppend = "";
		gbUSEFastServer = false;
		bShowMyInEmpList = false;
		gAutoLoad = false;
		bCallbackLoad = false;
		// The handler must exist before the Messenger wraps it; this Messenger is later handed to
		// the server classes in loadStockData.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			// Book, sheet and query are read unconditionally. Each flag below changes only when
			// its key is present, so an absent key keeps the default set above.
			gBookname = extras.getString("Book");
			gSheetName = extras.getString("Sheet");
			gQuery = extras.getString("Query");
			gQuery = extras.getString("Query");
			gCacheFile = extras.getString("CacheFile");
			extras.getString("Title");
			// Replacing null with empty means gCacheFile is never null after onCreate.
			if (gCacheFile == null)
				gCacheFile = "";
			extras.getString("Selector");
			if (extras.containsKey("CallbackLoad"))
				bCallbackLoad = extras.getBoolean("CallbackLoad");
			if (extras.containsKey("AutoLoad"))
				gAutoLoad = extras.getBoolean("AutoLoad");
			if (extras.containsKey("USEFastServer"))
				gbUSEFastServer = extras.getBoolean("USEFastServer");
			if (extras.containsKey("BookAppend"))
				gBookAppend = extras.getString("BookAppend");
			if (extras.containsKey("Fixed"))
				gFixed = extras.getBoolean("Fixed");
			if (extras.containsKey("OnlyQuery"))
				gOnlyQuery = extras.getBoolean("OnlyQuery");
			if (extras.containsKey("CustomLoader"))
				gCustomLoader = extras.getBoolean("CustomLoader");
			if (extras.containsKey("ShowEmpList"))
				bShowEmpList = extras.getBoolean("ShowEmpList");
			if (extras.containsKey("HideEmpList"))
				bHideEmpList = extras.getBoolean("HideEmpList");
			if (extras.containsKey("ShowMyInEmpList"))
				bShowMyInEmpList = extras
						.getBoolean("ShowMyInEmpList");
		} else {
			// Recreation follows the same pattern: the required strings are read directly, and
			// optional flags only when their key is present.
			gBookname = savedInstanceState.getString("Book");
			gSheetName = savedInstanceState.getString("Sheet");
			gQuery = savedInstanceState.getString("Query");
			gCacheFile = savedInstanceState
					.getString("CacheFile");
			if (gCacheFile == null)
				gCacheFile = "";
			savedInstanceState.getString("Title");
			savedInstanceState.getString("Selector");
			if (savedInstanceState.containsKey("CallbackLoad"))
				bCallbackLoad = savedInstanceState
						.getBoolean("CallbackLoad");
			if (savedInstanceState.containsKey("USEFastServer"))
				gbUSEFastServer = savedInstanceState
						.getBoolean("USEFastServer");
			if (savedInstanceState.containsKey("BookAppend"))
				gBookAppend = savedInstanceState
						.getString("BookAppend");
			if (savedInstanceState.containsKey("ShowDay"))
				gDayShow = savedInstanceState.getBoolean("ShowDay");
			if (savedInstanceState.containsKey("Fixed"))
				gFixed = savedInstanceState.getBoolean("Fixed");
			if (savedInstanceState.containsKey("CustomLoader"))
				gCustomLoader = savedInstanceState
						.getBoolean("CustomLoader");
			if (savedInstanceState.containsKey("ShowEmpList"))
				bShowEmpList = savedInstanceState
						.getBoolean("ShowEmpList");
			if (savedInstanceState.containsKey("HideEmpList"))
				bHideEmpList = savedInstanceState
						.getBoolean("HideEmpList");
			if (savedInstanceState.containsKey("ShowMyInEmpList"))
				bShowMyInEmpList = savedInstanceState
						.getBoolean("ShowMyInEmpList");
			if (savedInstanceState.containsKey("AutoLoad"))
				gAutoLoad = savedInstanceState.getBoolean("AutoLoad");
		}
		gUpdateActivity = this;

		// Hides the header, label, input field and both buttons. GONE frees their layout space,
		// while INVISIBLE keeps it.
		TextView txtheader = (TextView) findViewById(R.id.txtHeader);
		txtheader.setVisibility(View.GONE);

		TextView txt = (TextView) findViewById(R.id.TextView01);
		txt.setVisibility(View.INVISIBLE);

		TextView et = (TextView) findViewById(R.id.txt_outlet_code);
		et.setVisibility(View.INVISIBLE);

		Button btn = (Button) findViewById(R.id.btn_stock_update);
		btn.setVisibility(View.GONE);
		btn = (Button) findViewById(R.id.btn_back);
		btn.setVisibility(View.GONE);

	}

	svReportThemedTemplate gUpdateActivity;

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Writes the settings that onCreate reads back on recreation, before the superclass saves
		// its own state.
		savedInstanceState.putString("BookAppend", gBookAppend);
		savedInstanceState.putString("Book", gBookname);
		savedInstanceState.putString("Sheet", gSheetName);
		savedInstanceState.putString("Query", gQuery);
		savedInstanceState.putString("CacheFile", gCacheFile);

		savedInstanceState.putBoolean("Fixed", gFixed);
		savedInstanceState.putBoolean("OnlyQuery", gOnlyQuery);

		savedInstanceState.putBoolean("CustomLoader", gCustomLoader);

		savedInstanceState.putBoolean("ShowEmpList", bShowEmpList);
		savedInstanceState.putBoolean("ShowMyInEmpList",
				bShowMyInEmpList);
		savedInstanceState.putBoolean("USEFastServer",
				gbUSEFastServer);
		savedInstanceState.putBoolean("AutoLoad", gAutoLoad);
		savedInstanceState.putBoolean("HideEmpList", bHideEmpList);
		savedInstanceState.putBoolean("CallbackLoad", bCallbackLoad);

		super.onSaveInstanceState(savedInstanceState);
	}

	protected void startLoading() {
		// The dialog is created and shown on the calling thread, which must be the UI thread. The
		// worker dismisses it on both the early-exit path and the normal path.
		final ProgressDialog loadDialog = new ProgressDialog(gUpdateActivity);
		loadDialog.setIndeterminate(true);
		loadDialog.setMessage("Initializing..");
		loadDialog.show();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean proceed = false;
				// With CallbackLoad set, a false result from callbackBeforeLoad cancels the fetch.
				// The default implementation returns true, so loading proceeds.
				if (bCallbackLoad) {
					proceed = callbackBeforeLoad();
					if (proceed == false) {
						loadDialog.dismiss();
						return;
					}
				}
				loadStockData();
				loadDialog.dismiss();
			}
		});
		t.start();
	}

	/**
	 * Hook that runs on the worker thread before fetching, and only when bCallbackLoad is set.
	 */
	protected boolean callbackBeforeLoad() {
		return true;
	}

	/**
	 * Output lists passed to the server call. They are cleared at the start of each load, so a
	 * reload does not append to old results.
	 */
	List<String> gHeaderValues = new ArrayList<String>();
	List<String> gValues = new ArrayList<String>();

	protected void loadStockData() {
		try {
			gHeaderValues.clear();
			gValues.clear();
			SharedPreferences gSharedPreferences;

			gSharedPreferences = getSharedPreferences(
					"com.lordalix.hlife.app", MODE_PRIVATE);

			if (gSharedPreferences != null) {
				gSharedPreferences.getString("type", null);
				gSharedPreferences.getString("code", "error");
			}

			String targetURL = null;
			boolean bisTestDate = false;
			int code = 0;
			boolean internetNeeded = gOnlyQuery;
			// Filter value appended to non-empty queries; always empty here
			String filterValue = "";
			svGoogleTokenServer gService = null;
			// Fast-server mode fetches through svGoogleTokenServer from a list-feed URL built from
			// the book and sheet ids. Otherwise targetURL and gService stay null and
			// svMobileServer is used.
			if (gbUSEFastServer) {
				gService = new svGoogleTokenServer(gUpdateActivity, mMessenger);
				targetURL = "https://spreadsheets.google.com/feeds/list/"
						+ gBookname + "/" + gSheetName + "/private/full";
			}

			// An empty query fetches with an empty query string. A null gQuery throws here and
			// lands in the catch, where it becomes an "Error." status message.
			if (gQuery.length() < 1) {
				if (gbUSEFastServer)
					code = gService.getDatafromServer(targetURL, "",
							gHeaderValues, gValues, gCacheFile,
							bisTestDate);
				else
					code = svMobileServer.getDatafromServer(mMessenger,
							gBookname, gSheetName, "", gHeaderValues, gValues,
							gCacheFile, bisTestDate, gServerType);

				// Result codes: 1 continues to the update post, 2 shows "No Data Found.", 0 shows
				// "Could Not Connect.", and any other value shows "Unable to Fetch Data.". Each
				// failure returns without posting an update code.
				if (code == 1) {

				} else if (code == 2) {
					sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
					return;
				} else if (code == 0) {
					sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
					return;
				} else {
					sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
					return;
				}

			} else if (filterValue.length() > 0) {
				// A filter starting with a digit sends gQuery unchanged. Any other filter is
				// appended in double quotes, so query name= and filter Bob give name="Bob".
				if (filterValue.length() > 0
						&& Character.isDigit(filterValue.charAt(0))) {
					if (gbUSEFastServer)
						code = gService.getDatafromServer(targetURL, ""
								+ gQuery, gHeaderValues, gValues, gCacheFile,
								bisTestDate);
					else
						code = svMobileServer.getDatafromServer(mMessenger,
								gBookname, gSheetName, "" + gQuery,
								gHeaderValues, gValues, gCacheFile,
								bisTestDate, gServerType);
					if (code == 1) {
					} else if (code == 2) {
						sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
						return;
					} else if (code == 0) {
						sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
						return;
					} else {
						sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
						return;
					}

				} else {
					if (gbUSEFastServer)
						code = gService.getDatafromServer(targetURL, gQuery
								+ "\"" + filterValue + "\"", gHeaderValues,
								gValues, gCacheFile, bisTestDate);
					else
						code = svMobileServer.getDatafromServer(mMessenger,
								gBookname, gSheetName, gQuery + "\""
										+ filterValue + "\"", gHeaderValues,
								gValues, gCacheFile, bisTestDate, gServerType);
					if (code == 1) {

					} else if (code == 2) {
						sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
						return;
					} else if (code == 0) {
						sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
						return;
					} else {
						sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
						return;
					}

				}
			} else {
				// A non-empty query with no filter is sent as is, through the same two servers and
				// with the same result mapping.
				if (gbUSEFastServer)
					code = gService.getDatafromServer(targetURL, gQuery,
							gHeaderValues, gValues, gCacheFile, bisTestDate);
				else
					code = svMobileServer.getDatafromServer(mMessenger,
							gBookname, gSheetName, gQuery, gHeaderValues,
							gValues, gCacheFile, bisTestDate, gServerType);
				if (code == 1) {

				} else if (code == 2) {
					sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
					return;
				} else if (code == 0) {
					sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
					return;
				} else {
					sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
					return;
				}

			}

			// On success, code 23 is posted when CustomLoader is set, otherwise code 2. The
			// handler created in this class switches only on 1 and eDialogBoxMessage, so it
			// ignores both codes.
			if (gCustomLoader)
				sendhandlerMessage(23, "update");
			else
				sendhandlerMessage(2, "update");
		} catch (Exception e) {
			// Any exception during the fetch, including one from the server classes, is reported
			// as a status line prefixed with "Error.".
			sendhandlerMessage(1, "Error." + e.getMessage());
		}
	}

	/**
	 * Code 1 shows status text and eDialogBoxMessage shows a dialog; any other code is ignored.
	 */
	private void createMessageHandler() {
		// Create handler object
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				Bundle data = message.getData();
				switch (message.arg1) {
				case 1:
					String text = data.getString("message");
					sendStatusMessage(text);
					break;
				case eDialogBoxMessage:
					svUtils.dialogBoxNormal(gUpdateActivity,
							data.getString("message"));
					break;
				}
			}
		};
	}

	public void onStockMainClick(View oV) {
		super.onAttachedToWindow();
		// Get the view ID that was clicked.
		int id = oV.getId();
		// Verify that button wasnt clicked too fast
		final long SPLASH_LENGTH = 2000;
		// A click within 2000 ms of the last accepted one is dropped. Otherwise the view id picks
		// the back hook or the update hook.
		if (SystemClock.elapsedRealtime() - mLastClickTime < SPLASH_LENGTH) {
			// Exit from function now
			return;
		}
		// Update click time
		mLastClickTime = SystemClock.elapsedRealtime();
		if (id == R.id.btn_back) {
			processBack();
		} else if (id == R.id.btn_stock_update) {
			processUpdate();
		}
	}

	/**
	 * Empty hooks for subclasses; the two buttons that reach them are hidden in onCreate.
	 */
	protected void processBack() {
	}

	protected void processUpdate() {
	}

	@Override
	protected void menu_getdata() {
		// Re-runs the full load, showing a new progress dialog each time.
		startLoading();
	}

	@Override
	protected void menu_clearcache() {
		// Deletes the file named by gCacheFile; the toast text follows the boolean that deleteFile
		// returns.
		boolean cacheDeleted = svFileSystem.deleteFile(gCacheFile);
		Toast.makeText(
				getApplicationContext(),
				cacheDeleted == true ? ("Cache Cleared") : ("No Cache Found"),
				Toast.LENGTH_SHORT).show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}

	/**
	 * gServerType is emptied in onCreate and is passed to svMobileServer on every fetch that does
	 * not use the fast server.
	 */
	protected String gBookAppend, gServerType;
	protected String gBookname;
	protected String gSheetName;
	protected String gQuery;
	/**
	 * Never null after onCreate. It serves as the cache argument for both server calls and as the
	 * file that menu_clearcache deletes.
	 */
	protected String gCacheFile;
	boolean gCustomLoader;
	boolean bShowEmpList, bHideEmpList, gAutoLoad;
	boolean bCallbackLoad;
	boolean gbUSEFastServer;
	boolean bShowMyInEmpList;
}
