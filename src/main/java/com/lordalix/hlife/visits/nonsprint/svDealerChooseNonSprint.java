/*
 * Shows every outlet loaded for the logged-in user as a clickable table, filters it as the user
 * types in a search box, and starts a non-sprint dealer visit for the outlet that is tapped.
 * onCreate builds the query from the stored login type and code, then starts the base class's
 * first load. When that load completes, firstLoadCompleted draws the full table. Each edit of the
 * search box, and each searchCalled, redraws it with a filter. A row click passes the row's offset
 * in gFirstValues to processInsideClick. processInsideClick writes the outlet and visit flags to
 * shared preferences, opens GPS capture and closes this screen.
 */
package com.lordalix.hlife.visits.nonsprint;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.template.svTemplatizedInputThemedSelector;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svDealerChooseNonSprint extends svTemplatizedInputThemedSelector {

	private static final int FILE_SELECT_CODE = 0;
	final int eSENDOTP = 3000;
	String mOfficererNo = null;
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	private TableRow gTableRowControl;
	private int gOrderReceivedId;
	private int gLastID;
	private boolean gDistrictInitialized;
	private int gOrderMaxCount;
	private String gLastContractName;
	private Button gButtonUpload;
	private ArrayList<String> gFinalAutoContractors;
	private int gAutotextID;
	private boolean gAutoTextDataIntialized;
	private String mCacheIndexURLID;
	ProgressDialog mSearchProgressDialog;
	svDealerChooseNonSprint gUpdateActivity;
	private Button gButtonBack;
	boolean bFirstTimeLoad;
	boolean gIsAdding;
	private String mSULevelURL;
	private int gCLickCount = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		bFirstTimeLoad = false;
		gIsAdding = false;
		
		gAutoTextDataIntialized = false;
		gUpdateActivity = svDealerChooseNonSprint.this;
		gOrderMaxCount = 8;
		mSearchProgressDialog = null;


		
		// Login type and code fall back to "error" when they have not been stored.
		SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app",	android.content.Context.MODE_PRIVATE);
		String logintype = null;
		String loginid = null;
		if (prefs != null) {
			logintype = prefs.getString("type", "error");
			loginid = prefs.getString("code", "error");
		}
	
		// The same row is fetched twice: hidden here, then set to GONE just below, so it takes no
		// space in the layout.
		gTableRowControl = (TableRow) findViewById(R.id.tablerowcontrols);
		gTableRowControl.setVisibility(View.INVISIBLE);

		TableRow controlRow = (TableRow) findViewById(R.id.tablerowcontrols);
		controlRow.setVisibility(View.GONE);
		TextView labelHeader = (TextView) findViewById(R.id.txtHeader);
		labelHeader.setVisibility(View.VISIBLE);
		labelHeader.setText("Dealer Select");
		TextView labelFooter = (TextView) findViewById(R.id.TextView01);
		labelFooter.setVisibility(View.INVISIBLE);
		TextView labeloutletcode= (TextView) findViewById(R.id.txt_outlet_code);
		labeloutletcode.setVisibility(View.INVISIBLE);
		TextView labloadbtn= (TextView) findViewById(R.id.btn_stock_update);
		labloadbtn.setVisibility(View.GONE);
		TextView labelbackbtn= (TextView) findViewById(R.id.btn_back);
		labelbackbtn.setVisibility(View.GONE);
		
		
		
		
		// addInputRow returns the id of the new search box, and the text watcher and
		// thirdLoadCompleted use that id to reach it.
		gAutotextID = addInputRow("EditH","Search");
		final EditText et = (EditText) findViewById(gAutotextID);
		
		// Refilter the outlet list on every edit of the search box
		et.addTextChangedListener(new TextWatcher() {
			  @Override
			  public void afterTextChanged(Editable s)
			  {
					// The whole current text is used as the filter, so deleting characters widens
					// the result again.
					EditText mEditText = (EditText) findViewById(gAutotextID);
					customeLoaderSearch(mEditText.getText().toString());
			  }
			  
			  @Override
			  public void beforeTextChanged(CharSequence s, int start, int count, int after)
			  {
			  }
			    
			  @Override
			  public void onTextChanged(CharSequence s, int start, int before, int count)
			  {
			  }
			});
		
		sendhandlerMessage(30, "update");
    	
    	
		gFirstComboUrl = svServerPaths.APP_TERTIARY_NONSPRINT_URL;
		// A type "SO" with code "42" gives the query "soid=42".
		gFirstQuery=logintype.toLowerCase()+"id="+loginid;
		startFirstLoading();

	}
	
	@Override
	protected void firstLoadCompleted()
	{
	    // The flag is set before the first draw, which shows all rows because the filter is empty.
	    bFirstTimeLoad = true;
		customeLoader();
	}
	
	@Override
	protected void thirdLoadCompleted()
	{
		// Wires the search box, by its id, to gFinalAutoContractors as its suggestion data.
		initializeSearchData(gUpdateActivity,gAutotextID,gFinalAutoContractors);
	}
	
	@Override
	protected void searchCalled(String searchedstring) {
		customeLoaderSearch(searchedstring);
	}
	
	protected void customeLoader() {

		customeLoaderSearch("");
	}
	

	/**
	 * A row matches when the filter is found anywhere in "code:name:state" (columns 0, 1 and 3),
	 * ignoring case, so the match is on a substring, not a prefix. An empty filter shows every
	 * row. With 5 header columns and 15 values there are 3 rows, at offsets 0, 5 and 10.
	 */
	protected void customeLoaderSearch(String prefix) {
		mStockHTMLTable.reset();

		mStockHTMLTable.createRow();
		mStockHTMLTable.addHView("Outlet Code", Color.BLACK);
		mStockHTMLTable.addHView("Outlet Name", Color.BLACK);
		mStockHTMLTable.addHView("City", Color.BLACK);
		mStockHTMLTable.addHView("State", Color.BLACK);

				
		mStockHTMLTable.addRow();

		// Without header columns the row width is unknown, so the method returns before closing or
		// loading the table.
		if (gFirstHeaderValues.size() == 0) {

			return;
		}

		// Values are stored row after row, gFirstHeaderValues.size() cells per row
		int count = gFirstValues.size();

		int totalcols = gFirstHeaderValues.size();
		count = count / totalcols;
		mStockHTMLTable.addRow();

	

		int index = 0;
		for (int j = 0; j < count; j++) {
			try {
				
				
				
				String name = gFirstValues.get(index + 0)
						+ ":"
						+ gFirstValues.get(index + 1)
						+ ":"
						+ gFirstValues.get(index + 3);

				if (prefix.length() == 0
						|| name.toUpperCase().contains(prefix.toUpperCase())) {
					// The click handler gets the flat offset of the row (for example '5' for the
					// second row), not the row number.
					mStockHTMLTable.createInterfaceRow("onclick=ok.performClick('"
							+ index + "')");

					mStockHTMLTable.addView(gFirstValues.get(index + 0),Color.BLACK);
					mStockHTMLTable.addView(gFirstValues.get(index + 1),Color.BLACK);
					mStockHTMLTable.addView(gFirstValues.get(index + 2),Color.BLACK);
					mStockHTMLTable.addView(gFirstValues.get(index + 3),Color.BLACK);
					mStockHTMLTable.addRow();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The offset still moves by one row width when a row fails, so the rows after it
				// stay aligned.
				index = index + gFirstHeaderValues.size();
			}

		}
		mStockHTMLTable.closetable();
		loadDataHTMLWithInterfaceCSS(gUpdateActivity,true);

	}
	
	@Override
	protected void processInsideClick(String parameter)
	{
		// parameter is the offset of the clicked row in gFirstValues
		int index = svUtils.toINT(parameter);
		// The offset points to the start of the row, so +0 is the outlet code and +1 is the outlet
		// name.
		SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
	    ed.putString("dooutletcode",gFirstValues.get(index+0));
	    ed.putString("dooutletname", gFirstValues.get(index+1));
	    ed.putString("frompjp", "NONPJP");
		ed.putString("nonsprint", "yes");
		// a new plan id (date-time + code) for each new outlet, as pjp.svDealerChoose makes it
		if (prefs.getString("dlastplancode", "").compareToIgnoreCase(gFirstValues.get(index+0)) != 0) {
			// Picking the same outlet again (compared without regard to case) keeps the earlier
			// plan id. A different outlet gets the current date-time followed by the login code.
			ed.putString("dnewplanid", svUtilities.getCompleteDateTime() + prefs.getString("code", "error"));
			ed.putString("dlastplancode", gFirstValues.get(index+0));
		}

	    // commit writes synchronously, so the values are stored before the GPS screen starts.
	    ed.commit();
	    		
		Intent intent = new Intent(this, com.lordalix.hlife.svLocation.svCaptureGPSData.class);
		intent.putExtra("TargetView", "DEALERVISIT");
		startActivity(intent);
		// Finishing removes the picker, so going back from the visit does not return here.
		finish();
		
	}

	
	protected void showBack() {
		finish();
	}
	
   
    @Override
    public void onSaveInstanceState(Bundle inState) {
        super.onSaveInstanceState(inState);

    }
   
    
    public void onResume() {
        super.onResume();
        
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    	// The messenger is dropped once the activity is destroyed.
    	mMessenger= null; 

    }
    
    @Override
    public void onBackPressed() {
    	// Any search progress dialog is dismissed before the screen closes.
    	if (mSearchProgressDialog != null) {
    		mSearchProgressDialog.dismiss();
    	}
    	finish();
    }
    
}
