/*
 * An Android activity that reads its display and data-source options either from the launching
 * intent's extras or, after recreation, from the saved bundle. It then shows or hides the selector
 * spinners, employee-list table and edit row to match those options. Pressing the update button
 * (at most once per two seconds) or choosing the get-data menu item calls startLoading, which
 * shows an indeterminate progress dialog and runs loadStockData on a new thread. loadStockData
 * clears the shared header and value lists, fills them from either the Google feed URL or
 * svMobileServer, and then posts a message saying which display to refresh. onSaveInstanceState
 * writes the same keys that onCreate reads back, and subclasses can hook into loading through
 * callbackBeforeLoad and prepareData.
 */
package com.lordalix.hlife.main;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.utilities.svFileSystem;

import java.util.ArrayList;
import java.util.List;

public class svDataViewerCombo extends svUITemplateBlank  {

	/**
	 * Set to empty in onCreate and passed as the last argument to
	 * svMobileServer.getDatafromServer; this class never assigns it any other value.
	 */
	protected String gServerType;

	/**
	 * Together with gSheetName this names the data source; with the fast server both are joined
	 * into the feed URL path, otherwise they are passed to the server call as separate arguments.
	 */
	protected String gBookname;
	protected String gSheetName;
	protected boolean gbUSEFastServer;
	protected String gBookAppend;
	/**
	 * Base query text: when empty the whole sheet is fetched, otherwise the selected spinner value
	 * is appended to it. It must be non-null before a load because loadStockData reads its length.
	 */
	protected String gQuery;

	boolean gAutoLoad;

	protected String gSecondSelectorText;
	
	protected List<String> gSpinComboValues = new ArrayList<String>();
	
	/**
	 * Both lists are filled in place by the server calls on the loader thread and cleared at the
	 * start of each load; the update message is sent only after a fetch returns 1.
	 */
	protected List<String> gHeaderValues = new ArrayList<String>();
	protected List<String> gValues = new ArrayList<String>();

	/**
	 * These flags choose the message sent after a successful load: gGraphical takes precedence
	 * over gCustomLoader, and when neither is set the plain code 2 is sent.
	 */
	protected boolean gGraphical;
	boolean gCustomLoader;
	boolean gFixed;
	boolean gNoSelector;
	protected boolean gFirstSelector;
	protected boolean gSecondSelector;
	boolean gOnlyQuery;
	/**
	 * Passed to every fetch and deleted by menu_clearcache; whenever it is read from extras or the
	 * bundle, a missing value is turned into an empty string.
	 */
	protected String gCacheFile;
	
	/**
	 * Holds this activity so the anonymous Runnable in startLoading and the ProgressDialog
	 * constructor can use it as their context.
	 */
	svDataViewerCombo gUpdateActivity;
	
	/**
	 * Keeps the most recently created dialog so onDestroy can dismiss it if it is still showing.
	 */
	private ProgressDialog gProgressDialog;
	
	boolean bShowEmpList;
	boolean bHideEmpList;
	boolean bShowMyInEmpList;
	
	boolean bShowEditBox;
	boolean gShowButton;
	boolean gUSECSSStyle;
	
	/**
	 * When true, the loader thread calls callbackBeforeLoad first and abandons the load if it
	 * returns false.
	 */
	boolean bCallbackLoad;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
        gUpdateActivity = this;
        // Each option gets a default here and is overwritten only when its key is present, so a
        // launch that omits a key keeps the value set below; gFirstSelector has no default here
        // and so stays false unless a key sets it.
        gServerType = "";
        
		Bundle extras ;
        gFixed = false;
        gNoSelector = false;
        gSecondSelector = false;
        gOnlyQuery = false;
        gGraphical = false;
        gCustomLoader = false;
        bShowEmpList = false;bHideEmpList = false;
        bShowEditBox = false;
        gBookAppend = "";
        gbUSEFastServer = false;
        bShowMyInEmpList = false;
        gShowButton = true;
        gAutoLoad = false;
        gUSECSSStyle = false;
        bCallbackLoad=false;
        
        String title = "" ;
        String lookupValues = "" ;
         // A null bundle means a fresh launch, so options come from the intent extras; otherwise
         // the activity is being recreated and reads the keys written by onSaveInstanceState.
         if (savedInstanceState == null) {
            extras = getIntent().getExtras();                    
        	if (extras != null) {
        		if (extras.containsKey("Book"))
        			gBookname= extras.getString("Book");
        		if (extras.containsKey("Sheet"))
        			gSheetName = extras.getString("Sheet");
        		if (extras.containsKey("Query"))
        			gQuery = extras.getString("Query");
        		if (extras.containsKey("SecondSelectorText"))
        			gSecondSelectorText = extras.getString("SecondSelectorText");
        		if (extras.containsKey("CacheFile"))
	        		gCacheFile = extras.getString("CacheFile");
        		
        		// Title and Selector are read without a containsKey check, so a missing key leaves
        		// each of them null.
        		title = extras.getString("Title");
                if (gCacheFile == null)
                	gCacheFile = "";
                
		        lookupValues = extras.getString("Selector");
		        
                if(extras.containsKey("CallbackLoad"))
                 	bCallbackLoad = extras.getBoolean("CallbackLoad");
                 
                 if(extras.containsKey("ShowButton"))
                	gShowButton = extras.getBoolean("ShowButton");
                
                if(extras.containsKey("AutoLoad"))
                	gAutoLoad = extras.getBoolean("AutoLoad");
                
                if(extras.containsKey("USECSSStyle"))
                	gUSECSSStyle = extras.getBoolean("USECSSStyle");
                
                if(extras.containsKey("USEFastServer"))
                 	gbUSEFastServer = extras.getBoolean("USEFastServer");
                
              if(extras.containsKey("BookAppend"))
	             gBookAppend = extras.getString("BookAppend");
	             
               if(extras.containsKey("Fixed"))
	             gFixed = extras.getBoolean("Fixed");

                if(extras.containsKey("NoSelector"))
	             gNoSelector = extras.getBoolean("NoSelector");

               if(extras.containsKey("FirstSelector"))
	             gFirstSelector = extras.getBoolean("FirstSelector");

               if(extras.containsKey("SecondSelector"))
	             gSecondSelector = extras.getBoolean("SecondSelector");

               if(extras.containsKey("OnlyQuery"))
	             gOnlyQuery = extras.getBoolean("OnlyQuery");

               if(extras.containsKey("CustomLoader"))
	             gCustomLoader = extras.getBoolean("CustomLoader");
	             	
               if(extras.containsKey("Graphical"))
	             gGraphical = extras.getBoolean("Graphical");
	             	
               
               if(extras.containsKey("ShowEmpList"))
                 	bShowEmpList = extras.getBoolean("ShowEmpList");
               
               if(extras.containsKey("HideEmpList"))
                 	bHideEmpList = extras.getBoolean("HideEmpList");
                
               if(extras.containsKey("ShowMyInEmpList"))
                 	bShowMyInEmpList = extras.getBoolean("ShowMyInEmpList");
                
               if(extras.containsKey("ShowEditBox"))
                 bShowEditBox = extras.getBoolean("ShowEditBox");

   	        }
        } else {
	            // In the restore branch the string values are read without key checks, whereas
	            // each boolean keeps its default unless its key is present.
	            gBookname= savedInstanceState.getString("Book");
	            gSheetName = savedInstanceState.getString("Sheet");
	            gQuery = savedInstanceState.getString("Query");
	            gCacheFile = savedInstanceState.getString("CacheFile");
	            gSecondSelectorText = savedInstanceState.getString("SecondSelectorText");

	            if (gCacheFile == null)
	            	gCacheFile = "";

	            title = savedInstanceState.getString("Title");

	            lookupValues = savedInstanceState.getString("Selector");

	            if(savedInstanceState.containsKey("CallbackLoad"))
	            	bCallbackLoad = savedInstanceState.getBoolean("CallbackLoad");
	            	
	            if(savedInstanceState.containsKey("USEFastServer"))
	             	gbUSEFastServer = savedInstanceState.getBoolean("USEFastServer");
	            	
	            if(savedInstanceState.containsKey("ShowButton"))
	            	gShowButton = savedInstanceState.getBoolean("ShowButton");
	            
	            if(savedInstanceState.containsKey("USECSSStyle"))
	            	gUSECSSStyle = savedInstanceState.getBoolean("USECSSStyle");
	            	
	            if(savedInstanceState.containsKey("BookAppend"))
		             gBookAppend = savedInstanceState.getString("BookAppend");

	            // gDayShow is an inherited field, and ShowDay is not among the keys that
	            // onSaveInstanceState below writes.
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

	            if(savedInstanceState.containsKey("HideEmpList"))
	            	bHideEmpList = savedInstanceState.getBoolean("HideEmpList");

	            if(savedInstanceState.containsKey("ShowMyInEmpList"))
	            	bShowMyInEmpList = savedInstanceState.getBoolean("ShowMyInEmpList");

	            if(savedInstanceState.containsKey("ShowEditBox"))
	            	bShowEditBox = savedInstanceState.getBoolean("ShowEditBox");

	            if(savedInstanceState.containsKey("AutoLoad"))
	            	gAutoLoad = savedInstanceState.getBoolean("AutoLoad");

        }

		if (gFixed)
			setContentView(R.layout.sv_layout_webview_combo);
		else
			setContentView(R.layout.sv_layout_webview_combo);
        
		// Any exception thrown by setTitle is swallowed so that the rest of the view setup still
		// runs.
		try {
			setTitle(title);
		}catch(Exception e){
			
		}
				
		SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", svUITemplateBlank.MODE_PRIVATE);		
		
		if (settings != null) {
		    settings.getString("type",null);
		    settings.getString("code", "error");
		}

		Button cmd_upload = (Button) findViewById(R.id.btn_stock_update);
		// The button label is always replaced here; onStockMainClick starts a load only for a view
		// with this id.
		cmd_upload.setText("Get Data");

		TextView txtSelector =   (TextView) findViewById(R.id.txtSelector);
		// After recreation this shows the spinner value that onSaveInstanceState stored under
		// Selector.
		txtSelector.setText(lookupValues);
		
		// Hiding the button hides the whole scroll_view_pic container, not just the button itself.
		if (!gShowButton)
		{
			View layout = findViewById(R.id.scroll_view_pic);
			layout.setVisibility(View.GONE);
		}
		
		Spinner spin = (Spinner) findViewById(R.id.spin_colors);
		
		
		// With no selector both the spinner and its label are hidden, and loadStockData then works
		// with an empty selector string.
		if (gNoSelector)
		{
			TableRow tr = (TableRow) findViewById(R.id.tableRowFirstRow);

			spin.setVisibility(View.GONE);
			txtSelector.setVisibility(View.GONE);
		}
		else
		{
			spin.setVisibility(View.VISIBLE);
			txtSelector.setVisibility(View.VISIBLE);
		}
			
		
		Spinner spin1 = (Spinner) findViewById(R.id.spin_custom);
		TextView txtSelectorCustom = (TextView)findViewById(R.id.txtSelectorCustom);
		
		// The second selector's label takes gSecondSelectorText; when it is off, the entire custom
		// table is hidden along with its spinner and label.
		if (gSecondSelector)
		{
			txtSelectorCustom.setVisibility(View.VISIBLE);
			txtSelectorCustom.setText(gSecondSelectorText);
			spin1.setVisibility(View.VISIBLE);
		}else 
		{
			TableLayout layout = (TableLayout) findViewById(R.id.layout_stock_table_custom);
			layout.setVisibility(View.GONE);
			spin1.setVisibility(View.GONE);
			txtSelectorCustom.setVisibility(View.GONE);
			
		}
			
		TableLayout layout = (TableLayout) findViewById(R.id.layout_stock_emplist);
		
		if (bShowEmpList)
			layout.setVisibility(View.VISIBLE);
		else
			layout.setVisibility(View.GONE);		

		// HideEmpList is applied after ShowEmpList, so when both flags are true the table ends up
		// hidden.
		if (bHideEmpList)
		{
			layout.setVisibility(View.GONE);
			
		}

		// The edit row is only ever made visible here and never hidden, so when the flag is off
		// its visibility comes from the layout.
		if (bShowEditBox)
		{
			TableRow tr = (TableRow) findViewById(R.id.tableEditRow);
			
			tr.setVisibility(View.VISIBLE);			
		}
			
    }

	/**
	 * Shows the dialog on the calling thread, then does the fetch on a new plain thread. The
	 * two-second click guard exists only in onStockMainClick; menu_getdata calls this method
	 * directly.
	 */
	protected void startLoading()
	{
			
		final ProgressDialog ringProgressDialog = new ProgressDialog(gUpdateActivity);
		 
		gProgressDialog = ringProgressDialog;
		ringProgressDialog.setIndeterminate(true);
		ringProgressDialog.setMessage("Initializing..");
		ringProgressDialog.show();

		Thread mythread = new Thread(new Runnable() {
			
			 @Override
			public void run() {
 
				// callbackBeforeLoad runs on this background thread; a false result dismisses the
				// dialog and skips the fetch entirely.
				if (bCallbackLoad)
				{
					if (!callbackBeforeLoad())
					{
						ringProgressDialog.dismiss();
						return;
					}
				}
				
				loadStockData();
				// Reached after any outcome of loadStockData, because its error paths return
				// normally and it catches its own exceptions, so the dialog is closed in every
				// case.
				ringProgressDialog.dismiss();
             }
		 });
		 mythread.start();
	}
	
	protected boolean callbackBeforeLoad()
	{
		// The default implementation always lets the load proceed.
		return true;
	}
	
	/**
	 * Runs on the loader thread. The branch taken depends on whether gQuery is empty, whether a
	 * selector value exists, and on the fast-server flag, and every failure is reported through
	 * sendhandlerMessage.
	 */
	protected void loadStockData()
	{
		svGoogleTokenServer gsSheet;
		
		try {

			// Clearing first keeps rows from an earlier load from mixing with this one.
			gHeaderValues.clear();
			gValues.clear();

			SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", svUITemplateBlank.MODE_PRIVATE);		
			if (settings != null) {
			    settings.getString("type",null);
			    settings.getString("code", "error");
			}
			
			String selectorstr = "";
					// If the spinner has no selection, getSelectedItem yields null and the
					// toString call throws, which the catch below reports.
					if (!gNoSelector)
			selectorstr = ((Spinner) findViewById(R.id.spin_colors)).getSelectedItem().toString();
			
			
			// OnlyQuery discards the selection, so the query branch further down sends gQuery
			// unchanged.
			if (gOnlyQuery)
				selectorstr =  "";
	
			int ret = 0;
			
			gsSheet = new svGoogleTokenServer(this.gUpdateActivity, mMessenger);
			
			String fastServerURL = null;
			
			// For example, book B and sheet S give the URL .../feeds/list/B/S/private/full.
			if (gbUSEFastServer)
				fastServerURL = "https://spreadsheets.google.com/feeds/list/" +gBookname + "/" + gSheetName + "/private/full";
				
			// Server result codes: 1 = success, 2 = no data, 0 = connection failure
			if (gQuery.length() < 1)
			{
				// An empty query fetches the whole sheet by passing an empty query string.
				if (gbUSEFastServer)
				{
					 ret = gsSheet.getDatafromServer(fastServerURL,"", gHeaderValues, gValues, gCacheFile,false);
				}
				else
					ret = svMobileServer.getDatafromServer(mMessenger, gBookname, gSheetName, "", gHeaderValues, gValues, gCacheFile, false, gServerType);
	
				// Any code other than 1 shows a dialog message and returns early, so no update
				// message is sent.
				if(ret != 1)
				{
					if(ret == 2)
						sendhandlerMessage(eDialogBoxMessage,"No Data Found.");
					else if(ret == 0)
						sendhandlerMessage(eDialogBoxMessage,"Could Not Connect.");
					else 
						sendhandlerMessage(eDialogBoxMessage,"Unable to Fetch Data.");
					return;
				}
			}
			else 
			{
				if (selectorstr.length() > 0)
				{
					// A selector that starts with a digit is appended bare, and any other value is
					// wrapped in double quotes. For example, gQuery id= with selector 42 sends
					// id=42, while with selector Red it sends id="Red".
					if (selectorstr.length() > 0 && Character.isDigit(selectorstr.charAt(0)))
					{
						if (gbUSEFastServer)
							ret = gsSheet.getDatafromServer(fastServerURL, gQuery + selectorstr , gHeaderValues,gValues, gCacheFile ,false);
						else
							ret = svMobileServer.getDatafromServer(mMessenger, gBookname, gSheetName , gQuery + selectorstr , gHeaderValues,gValues, gCacheFile ,false, gServerType);
					}
					else 
					{
						if (gbUSEFastServer)
							ret = gsSheet.getDatafromServer(fastServerURL,  gQuery + "\"" + selectorstr + "\"" , gHeaderValues,gValues, gCacheFile ,false);
						else
							ret = svMobileServer.getDatafromServer(mMessenger, gBookname, gSheetName , gQuery + "\"" + selectorstr + "\"" , gHeaderValues,gValues, gCacheFile ,false, gServerType);
					}
					if(ret != 1)
					{
						if(ret == 2)
							sendhandlerMessage(eDialogBoxMessage,"No Data Found.");
						else if(ret == 0)
							sendhandlerMessage(eDialogBoxMessage,"Could Not Connect.");
						else 
							sendhandlerMessage(eDialogBoxMessage,"Unable to Fetch Data.");
						return;
					}
				}
				else
				{
					// With a query but no selector the query is sent unchanged; the non-fast path
					// here uses the gsSheet overload with the extra arguments -1 and "" instead of
					// svMobileServer.
					if (gbUSEFastServer)
						ret = gsSheet.getDatafromServer(fastServerURL, gQuery, gHeaderValues,gValues, gCacheFile,false);
					else
						ret =gsSheet.getDatafromServer(gBookname, gSheetName, gQuery, gHeaderValues,gValues, gCacheFile,false, -1,"");
					if(ret != 1)
					{
						if(ret == 2)
							sendhandlerMessage(eDialogBoxMessage,"No Data Found.");
						else if(ret == 0)
							sendhandlerMessage(eDialogBoxMessage,"Could Not Connect.");
						else 
							sendhandlerMessage(eDialogBoxMessage,"Unable to Fetch Data.");
						return;
					}
				}
			}

			// In graphical mode prepareData runs on this thread before the chart message is sent.
			if(gGraphical)
			{
				prepareData();
				sendhandlerMessage(eMsgCHARTTYPE,"update");
			} else {
				if (gCustomLoader ) 
					sendhandlerMessage(eCustomLoader,"update");
				else
					sendhandlerMessage(2,"update");
			}
				
		}catch(Exception e){
			// Any exception from the steps above is reported with code 1 as "Error." followed by
			// the exception's message.
			sendhandlerMessage(1,"Error." + e.getMessage());
		}
	}

	/**
	 * Empty hook for subclasses, called only when gGraphical is set and only after a successful
	 * fetch.
	 */
	protected void prepareData()
	{
		
	}
	
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", svUITemplateBlank.MODE_PRIVATE);		
		String code = null;
		if (settings != null) {
		    settings.getString("type",null);
		    code = settings.getString("code", "error");
		}

		// Selector falls back to the stored code preference ("error" if that is absent) and is
		// replaced by the spinner's choice whenever the selector is shown.
		String selectorstr = code;
		
		if (!gNoSelector)
			selectorstr = ((Spinner) findViewById(R.id.spin_colors)).getSelectedItem().toString();
		
		String txtTitle = (String) getTitle();

		// Every key written here matches one that onCreate reads in its restore branch.
		savedInstanceState.putString("BookAppend", gBookAppend);
		savedInstanceState.putString("Book", gBookname);
		savedInstanceState.putString("Sheet", gSheetName);
		savedInstanceState.putString("Query", gQuery);
		savedInstanceState.putString("CacheFile", gCacheFile);
		
		savedInstanceState.putString("Title", txtTitle);
		savedInstanceState.putString("Selector",  selectorstr);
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
        savedInstanceState.putBoolean("USEFastServer", gbUSEFastServer);
        savedInstanceState.putBoolean("ShowButton", gShowButton);
        savedInstanceState.putBoolean("AutoLoad", gAutoLoad);
        savedInstanceState.putBoolean("USECSSStyle", gUSECSSStyle);
        savedInstanceState.putBoolean("HideEmpList", bHideEmpList);
        savedInstanceState.putBoolean("ShowEditBox", bShowEditBox);
        savedInstanceState.putBoolean("CallbackLoad", bCallbackLoad);
        // The base class saves its own state only after all of this class's keys have been added.
        super.onSaveInstanceState(savedInstanceState);
    }


	/**
	 * Ignores any click that comes less than 2000 ms after the last accepted one. For example,
	 * with a click accepted at 1000 ms, a click at 2500 ms is dropped; an ignored click does not
	 * reset the timestamp.
	 */
	public void onStockMainClick(View v) {
			super.onAttachedToWindow();
	
		  final int id = v.getId();
		  // Preventing multiple clicks, using threshold of 2 seconds
	        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
	            return;
	        }
	        // The timestamp is updated before the id check, so a click on any view routed here
	        // also blocks the update button for two seconds.
	        mLastClickTime = SystemClock.elapsedRealtime();
	        if (id == R.id.btn_stock_update)
	        {
	        	startLoading();
	        }
	}

	@Override
	protected void menu_getdata() {
			// Unlike the button, the menu item has no two-second guard.
			startLoading();
	}

	@Override
	protected void onDestroy() {

		// Dismissing the dialog here keeps it from outliving the window of the activity being
		// destroyed.
		if (gProgressDialog != null && gProgressDialog.isShowing()) {
			gProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void menu_clearcache() {
		
		// The toast depends only on the delete result, so any false result is reported as "No
		// Cache Found".
		boolean ret = svFileSystem.deleteFile(gCacheFile);
		if (ret)
			Toast.makeText(this.getApplicationContext(),  "Cache Cleared", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(this.getApplicationContext(),  "No Cache Found", Toast.LENGTH_SHORT).show();
	}
	
}
