/*
 * Shows spreadsheet rows chosen by an optional selector value. onCreate reads the book, sheet,
 * query and display flags from the launching intent or, after recreation, from the saved bundle.
 * It then picks one of two layouts and shows or hides the selector widgets. A click on the update
 * button calls startLoading, which shows a progress dialog and runs loadStockData on a new thread.
 * loadStockData clears and refills gHeaderValues and gValues through either svGoogleTokenServer or
 * svMobileServer, then sends either a failure dialog message or one of three update messages.
 * onSaveInstanceState writes every flag back under the keys onCreate reads, so a recreated screen
 * keeps its configuration.
 */
package com.lordalix.hlife.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the configuration read in onCreate and the lists filled by loadStockData; prepareData is
 * an empty hook that runs before the chart update message.
 */
public class svDataViewerComboFixed extends svUITemplateBlank {

	protected String gBookname;
	protected String gSheetName;
	/**
	 * Filter prefix; when empty the whole sheet is fetched, otherwise the selected value is
	 * appended to it, quoted unless it starts with a digit.
	 */
	protected String gQuery;
	protected String gSecondSelectorText;
	protected boolean gFirstSelector;
	protected boolean gSecondSelector;

	protected String gBookAppend;

	/**
	 * Passed to every server call; onCreate replaces a missing value with "" so it is not null
	 * once onCreate has run.
	 */
	protected String gCacheFile;
	/**
	 * Set to "" in onCreate and passed as the last argument of svMobileServer.getDatafromServer;
	 * it is not read from extras or saved state.
	 */
	protected String gServerType;
	protected List<String> gSpinComboValues = new ArrayList<String>();
	/**
	 * Cleared at the start of each load and refilled by the server call with the column headers
	 * and row values.
	 */
	protected List<String> gHeaderValues = new ArrayList<String>();
	protected List<String> gValues = new ArrayList<String>();


	/**
	 * Reference to this activity, used as the Context for the progress dialog and for the token
	 * server.
	 */
	svDataViewerComboFixed gUpdateActivity;

	/**
	 * Kept so onDestroy can dismiss a dialog still showing when the activity goes away.
	 */
	private ProgressDialog gProgressDialog;

	boolean gFixed;
	boolean gUSECSSStyle;
	boolean gAutoLoad;
	boolean gNoSelector;
	boolean gShowButton;

	
	/**
	 * When true the selector value is dropped and gQuery is sent unchanged.
	 */
	boolean gOnlyQuery;
	boolean gGraphical;
	boolean gCustomLoader;
	protected boolean gDayShow;
	/**
	 * Routes loads through svGoogleTokenServer with a spreadsheet feed URL instead of through
	 * svMobileServer.
	 */
	boolean gbUSEFastServer;
	
	boolean bShowEmpList;
	boolean bShowEditBox;
	boolean bShowMyInEmpList;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gUpdateActivity = this;
		// These are defaults; each one is overwritten below only when its key is present in the
		// extras or the saved bundle.
		gServerType="";
		gFixed = false;
		gNoSelector = false;		
		gSecondSelector=false;
		gOnlyQuery=false;
		gGraphical=false;
		gCustomLoader=false;
		bShowEmpList = false;
		gDayShow=true;
		bShowEditBox=false;
		gBookAppend="";
		gbUSEFastServer=false;
		bShowMyInEmpList=false;
		gShowButton=true;
		gAutoLoad=false;
		gUSECSSStyle=false;

		String title;
		String lookupValues;

		// A null bundle means a fresh launch, so the launching intent's extras are the source;
		// otherwise the values saved by onSaveInstanceState are used.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			gBookname = extras.getString("Book");
			gSheetName = extras.getString("Sheet");
			gQuery = extras.getString("Query");
			gQuery = extras.getString("Query");
			gSecondSelectorText=extras.getString("SecondSelectorText");
			
				

			gCacheFile = extras.getString("CacheFile");
			title = extras.getString("Title");

			if (gCacheFile == null) {
				gCacheFile = "";
			}
			
			

			// The Selector string becomes the label text of txtSelector, not a spinner value.
			lookupValues = extras.getString("Selector");
			
			if(extras.containsKey("ShowButton")) {
				gShowButton = extras.getBoolean("ShowButton");	
				}
			
			if(extras.containsKey("AutoLoad")) {
				gAutoLoad = extras.getBoolean("AutoLoad");	
				}
			
			if(extras.containsKey("USECSSStyle")) {
				gUSECSSStyle = extras.getBoolean("USECSSStyle");	
				}
			
			if(extras.containsKey("USEFastServer")) {
				gbUSEFastServer = extras.getBoolean("USEFastServer");	
				}
			
			if(extras.containsKey("BookAppend"))
			gBookAppend = extras.getString("BookAppend");

			

			if (extras.containsKey("Fixed"))
				gFixed = extras.getBoolean("Fixed");
			
			if (extras.containsKey("ShowDay"))
				gDayShow = extras.getBoolean("ShowDay");

			if (extras.containsKey("NoSelector"))
				gNoSelector = extras.getBoolean("NoSelector");
			
			if (extras.containsKey("FirstSelector"))
				gFirstSelector = extras.getBoolean("FirstSelector");

			if (extras.containsKey("SecondSelector"))
				gSecondSelector = extras.getBoolean("SecondSelector");

			if (extras.containsKey("OnlyQuery"))
				gOnlyQuery = extras.getBoolean("OnlyQuery");

			if (extras.containsKey("CustomLoader"))
				gCustomLoader = extras.getBoolean("CustomLoader");
			
			if (extras.containsKey("Graphical"))
				gGraphical = extras.getBoolean("Graphical");
			
			if (extras.containsKey("ShowEmpList"))
				bShowEmpList = extras.getBoolean("ShowEmpList");
			
			if (extras.containsKey("ShowMyInEmpList"))
				bShowMyInEmpList = extras.getBoolean("ShowMyInEmpList");
			
			if (extras.containsKey("ShowEditBox"))
				bShowEditBox = extras.getBoolean("ShowEditBox");
		

		} else {
			gBookname = savedInstanceState
					.getString("Book");
			gSheetName = savedInstanceState.getString("Sheet");
			gQuery = savedInstanceState.getString("Query");

			gCacheFile = savedInstanceState
					.getString("CacheFile");
			
			gSecondSelectorText=savedInstanceState.getString("SecondSelectorText");
			
			
			
			if (gCacheFile == null) {
				gCacheFile = "";
			}

			title = savedInstanceState.getString("Title");
			lookupValues = savedInstanceState.getString("Selector");
			
			if(savedInstanceState.containsKey("USEFastServer"))
				gbUSEFastServer = savedInstanceState.getBoolean("USEFastServer");	

			if(savedInstanceState.containsKey("ShowButton"))	
			gShowButton = savedInstanceState.getBoolean("ShowButton");	
			
			if(savedInstanceState.containsKey("USECSSStyle"))	
				gUSECSSStyle = savedInstanceState.getBoolean("USECSSStyle");	
			
			if(savedInstanceState.containsKey("BookAppend"))
				gBookAppend = savedInstanceState.getString("BookAppend");	

			if(savedInstanceState.containsKey("ShowDay"))		
				gDayShow = savedInstanceState.getBoolean("ShowDay");		

			if(savedInstanceState.containsKey("Fixed"))
				gFixed = savedInstanceState.getBoolean("Fixed");

			if(savedInstanceState.containsKey("NoSelector"))
				gNoSelector = savedInstanceState.getBoolean("NoSelector");

			if(savedInstanceState.containsKey("FirstSelector"))
				gFirstSelector = savedInstanceState.getBoolean("FirstSelector");
			
			if(savedInstanceState.containsKey("SecondSelector"))
				gSecondSelector = savedInstanceState.getBoolean("SecondSelector");

			if(savedInstanceState.containsKey("OnlyQuery"))
				gOnlyQuery = savedInstanceState.getBoolean("OnlyQuery");
			
			if(savedInstanceState.containsKey("Graphical"))
				gGraphical = savedInstanceState.getBoolean("Graphical");

			if(savedInstanceState.containsKey("CustomLoader"))
				gCustomLoader = savedInstanceState.getBoolean("CustomLoader");

			if(savedInstanceState.containsKey("ShowEmpList"))
				bShowEmpList = savedInstanceState.getBoolean("ShowEmpList");
			
			if(savedInstanceState.containsKey("ShowMyInEmpList"))
				bShowMyInEmpList = savedInstanceState.getBoolean("ShowMyInEmpList");
			
			if(savedInstanceState.containsKey("ShowEditBox"))
				bShowEditBox = savedInstanceState.getBoolean("ShowEditBox");

			if(savedInstanceState.containsKey("AutoLoad"))
				gAutoLoad = savedInstanceState.getBoolean("AutoLoad");
		
		}


		// The layout must be set before any findViewById below, which would otherwise find no
		// views.
		if (gFixed) {
			setContentView(R.layout.sv_layout_webview_combo_fixed);
		} else {
			setContentView(R.layout.sv_layout_webview_combo);
		}

		try {


			// A failure in setTitle is ignored so the rest of the screen still builds.
			this.setTitle(title);
		} catch (Exception e) {
		}

		String usertype = null;
		String usercode = "";

		SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			usertype = sharedPreferences.getString("type", null);
			usercode = sharedPreferences.getString("code", "error");
		}
	
		// The button label is set in code, replacing whatever the layout gives it.
		Button btnView = (Button) findViewById(R.id.btn_stock_update);
		btnView.setText("Get Data");

		TextView txtLookup = (TextView) findViewById(R.id.txtSelector);
		txtLookup.setText(lookupValues);
		
		// Without the button, the scroll_view_pic container is removed from the layout.
		if(!gShowButton){

			findViewById(R.id.scroll_view_pic).setVisibility(View.GONE);
		
		}

		Spinner spinCombo = (Spinner) findViewById(R.id.spin_colors);

		// With NoSelector the spinner and its label are hidden, and loadStockData then sends an
		// empty selector value.
		if (gNoSelector) {
			spinCombo.setVisibility(View.GONE);
			txtLookup.setVisibility(View.GONE);
		} else {
			spinCombo.setVisibility(View.VISIBLE);
			txtLookup.setVisibility(View.VISIBLE);
		}

		Spinner spinnerCustom = (Spinner) findViewById(R.id.spin_custom);
		
		TextView txtCustomLookup = (TextView) findViewById(R.id.txtSelectorCustom);
		
		 // The second spinner and its label appear only when SecondSelector is set, with
		 // SecondSelectorText as the label.
		 if (gSecondSelector) {
			 txtCustomLookup.setVisibility(View.VISIBLE);
			 txtCustomLookup.setText(gSecondSelectorText);
			 spinnerCustom.setVisibility(View.VISIBLE);
				} else {
					spinnerCustom.setVisibility(View.GONE);
					txtCustomLookup.setVisibility(View.GONE);
				}
		
		TableLayout lcEmpList = (TableLayout) findViewById(R.id.layout_stock_emplist);
		if (bShowEmpList) {
			lcEmpList.setVisibility(View.VISIBLE);
		} else {
			lcEmpList.setVisibility(View.GONE);
		}
		
		// The edit row is only made visible here; when the flag is false it keeps the visibility
		// given by the layout.
		if (bShowEditBox) {
			TableRow tableRow = (TableRow) findViewById(R.id.tableEditRow);
			tableRow.setVisibility(View.VISIBLE);
		}
		
	}

	protected void startLoading() {

		// Created and shown before the worker thread starts, so the indicator is up for the whole
		// load.
		final ProgressDialog progressDialog = new ProgressDialog(
				gUpdateActivity);

		gProgressDialog = progressDialog;
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Connecting to Server..");
		progressDialog.show();

		// new Thread to load the data
		Thread thread = new Thread(new Runnable() {
			public void run() {

				// loadStockData catches its own exceptions and returns early on failure, so
				// dismiss runs after both success and its failure returns.
				loadStockData();

				progressDialog.dismiss();
			}
		});

		thread.start();
	}

	/**
	 * Empty hook called just before the chart update message when Graphical is set; subclasses can
	 * override it to reshape the loaded lists.
	 */
	protected void prepareData() {
		
	}

	protected void loadStockData() {
		try {
			gHeaderValues.clear();
			gValues.clear();
			String selectedItem;
			String usertype = null;

			String usercode = "";

			SharedPreferences sharedPreferences = this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
			if (sharedPreferences != null) {
				usertype = sharedPreferences.getString("type", null);
				usercode = sharedPreferences.getString("code", "error");
			}

			int nStatus;

			// The selector value comes from the first spinner unless NoSelector is set; OnlyQuery
			// then clears it so gQuery is sent as it stands.
			if (!gNoSelector)
				selectedItem = ((Spinner) findViewById(R.id.spin_colors))
						.getSelectedItem().toString();
			else
				selectedItem = "";

			if (gOnlyQuery)
				selectedItem = "";
			
			String strBookName=null;
			svGoogleTokenServer tokenServer=null;
			
			// The feed URL is built from the book and sheet names, e.g. book B and sheet S give
			// .../feeds/list/B/S/private/full; tokenServer and strBookName stay null unless the
			// fast server flag is set, and only those branches use them.
			if(gbUSEFastServer)
			{
				tokenServer=new svGoogleTokenServer(gUpdateActivity,mMessenger);
				
				strBookName="https://spreadsheets.google.com/feeds/list/" + gBookname + "/"+gSheetName+"/private/full";
			
			}
						
	
			// With no query the whole sheet is requested with an empty filter.
			if (gQuery.length() < 1) {
			
					if(gbUSEFastServer)
					{
												
						nStatus = tokenServer.getDatafromServer(strBookName, "",
								gHeaderValues, gValues, gCacheFile,false);
					
					}
					else
					{
							nStatus = svMobileServer.getDatafromServer(mMessenger, gBookname,
									gSheetName, "", gHeaderValues, gValues,
									gCacheFile, false,gServerType);
					
					
					}
					// Status 1 is success; 2, 0 and any other value map to the three dialog texts,
					// and the load stops without sending an update message.
					if (nStatus != 1) {
						if (nStatus == 2) {
							sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
						} else if (nStatus == 0) {
							sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
						} else {
							sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
						}
						return;
					}
				
			} else {
				// A non-empty selector value is appended to the query: a value starting with a
				// digit goes in bare, anything else in double quotes, e.g. query code= with 123
				// gives code=123, and with ABC gives code="ABC".
				if (selectedItem.length() > 0) {
					if (selectedItem.length() > 0
							&& Character.isDigit(selectedItem.charAt(0))) {
						if(gbUSEFastServer)
						{							
							nStatus = tokenServer.getDatafromServer(strBookName,
									gQuery + selectedItem, gHeaderValues,
									gValues, gCacheFile,false);
						
						}
						else
						{
						nStatus = svMobileServer.getDatafromServer(mMessenger, gBookname,
								gSheetName, gQuery + selectedItem, gHeaderValues,
								gValues, gCacheFile, false,gServerType);
						}
						
						if (nStatus != 1) {
							if (nStatus == 2) {
								sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
							} else if (nStatus == 0) {
								sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
							} else {
								sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
							}
							return;
						} 
					} else {
						if(gbUSEFastServer)
						{							
							nStatus = tokenServer.getDatafromServer(strBookName,
									gQuery + "\"" + selectedItem + "\"",
									gHeaderValues, gValues, gCacheFile,false);
							
						}
						else
						{
						nStatus = svMobileServer.getDatafromServer(mMessenger, gBookname,
								gSheetName, gQuery + "\"" + selectedItem + "\"",
								gHeaderValues, gValues, gCacheFile, false,gServerType);
						}
						if (nStatus != 1) {
							if (nStatus == 2) {
								sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
							} else if (nStatus == 0) {
								sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
							} else {
								sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
							}
							return;
						}
						
					}
				} else {
					// With an empty selector value the query is sent unchanged.
					if(gbUSEFastServer)
					{							
						nStatus = tokenServer.getDatafromServer(strBookName,	gQuery, gHeaderValues, gValues, gCacheFile,false);
						
					}
					else
					{
						nStatus = svMobileServer.getDatafromServer(mMessenger, gBookname,gSheetName, gQuery,gHeaderValues, gValues, gCacheFile,false,gServerType);
					}
					
					if (nStatus != 1) {
						if (nStatus == 2) {
							sendhandlerMessage(eDialogBoxMessage, "No Data Found.");
						} else if (nStatus == 0) {
							sendhandlerMessage(eDialogBoxMessage, "Could Not Connect.");
						} else {
							sendhandlerMessage(eDialogBoxMessage, "Unable to Fetch Data.");
						}
						return;
					}
						
				}
			}
			// Success sends one update message: the chart type after prepareData when Graphical is
			// set, else the custom loader type, else type 2; Graphical takes precedence when both
			// flags are set.
			if (gGraphical) {
				prepareData();
				sendhandlerMessage(eMsgCHARTTYPE, "update");
			} else if (gCustomLoader) {
				sendhandlerMessage(eCustomLoader, "update");
			} else {
				sendhandlerMessage(2, "update");
			}
		} catch (Exception e) {
			// Any exception during the load becomes a type 1 message whose text starts with Error.
			sendhandlerMessage(1, "Error." + e.getMessage());
		}

	
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		String usertype = null;

		String usercode = null;

		SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			usertype = sharedPreferences.getString("type", null);
			usercode = sharedPreferences.getString("code", "error");
		}
		
		String lookupValues;


		// With a selector, the chosen spinner item is saved as Selector; without one, the stored
		// user code is saved, and onCreate shows that value as the label text after recreation.
		if (!gNoSelector)
			lookupValues = ((Spinner) findViewById(R.id.spin_colors))
					.getSelectedItem().toString();
		else
			lookupValues = usercode;

		// getTitle returns a CharSequence, which is cast to String before saving.
		String title = (String) this.getTitle();
	
		// Each key here matches one read in onCreate's saved-state branch, so a new flag needs to
		// be added on both sides.
		savedInstanceState.putBoolean("ShowDay",gDayShow); 
		savedInstanceState.putString("BookAppend",gBookAppend); 
		
		savedInstanceState.putString("Book", gBookname);
		savedInstanceState.putString("Sheet", gSheetName);
		savedInstanceState.putString("Query", gQuery);
		
		
		savedInstanceState.putString("CacheFile", gCacheFile);
		savedInstanceState.putString("Title", title);
		savedInstanceState.putString("Selector", lookupValues);
		savedInstanceState.putBoolean("Fixed", gFixed);

		savedInstanceState.putBoolean("NoSelector", gNoSelector);
		savedInstanceState.putBoolean("FirstSelector", gFirstSelector);
		savedInstanceState.putBoolean("SecondSelector", gSecondSelector);
		savedInstanceState.putBoolean("OnlyQuery", gOnlyQuery);
		savedInstanceState.putBoolean("Graphical", gGraphical);
		savedInstanceState.putString("SecondSelectorText", gSecondSelectorText);
		savedInstanceState.putBoolean("CustomLoader", gCustomLoader);
		savedInstanceState.putBoolean("ShowEmpList", bShowEmpList);
		savedInstanceState.putBoolean("ShowMyInEmpList", bShowMyInEmpList);
		savedInstanceState.putBoolean("ShowEditBox", bShowEditBox);
		savedInstanceState.putBoolean("USEFastServer", gbUSEFastServer);
		savedInstanceState.putBoolean("ShowButton", gShowButton);
		savedInstanceState.putBoolean("AutoLoad", gAutoLoad);
		savedInstanceState.putBoolean("USECSSStyle", gUSECSSStyle);
			
		
		
		super.onSaveInstanceState(savedInstanceState);
	}

	public void onStockMainClick(View v) {
		super.onAttachedToWindow();

		int id = v.getId();

		// mis-clicking prevention, using threshold of 2 seconds
		if ((SystemClock.elapsedRealtime() - mLastClickTime) < 2000) {
			return;
		}

		// The timestamp is refreshed for any click that passes the threshold, even on a view other
		// than the update button.
		mLastClickTime = SystemClock.elapsedRealtime();
		if (id == R.id.btn_stock_update) {
			startLoading();

		}
	}

	@Override
	protected void onDestroy() {

		// Dismissing here keeps the dialog window from leaking when the activity is destroyed
		// during a load.
		if (gProgressDialog != null && gProgressDialog.isShowing()) {
			gProgressDialog.dismiss();
		}
		super.onDestroy();
	}

}
