/*
 * Shows a searchable list of outlets and stores the chosen outlet in shared preferences before
 * opening the visit screen. onCreate hides the template controls, adds a search input that
 * refilters on every edit, takes the load URL and query from the intent extras, and starts the
 * inherited first load. When that load completes, the table is rendered from gFirstValues, a flat
 * list of records with at least four cells each. Tapping a row passes that record's start offset
 * to processInsideClick. That method saves the outlet code and name, and a plan id that changes
 * only when the outlet code differs from the last one chosen, then opens svKAMVisit.
 */
package com.lordalix.hlife.pjp;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.lordalix.hlife.template.svTemplatizedInputThemedSelector;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svDealerChoose extends svTemplatizedInputThemedSelector
{
	
	private Button 		gButtonUpload;
	private Button 		gButtonBack;
	private String mSULevelURL;
	private String mCacheIndexURLID;
	private int gLastID;
	private String gLastContractName;
	boolean gIsAdding;
	private boolean gDistrictInitialized;
	private boolean gAutoTextDataIntialized;
	private TableRow gTableRowControl;
	private int gOrderMaxCount;
	private int gOrderReceivedId;
	private int gAutotextID;
	private ArrayList<String> gFinalAutoContractors;
	svDealerChoose	gUpdateActivity;
	private static final int FILE_SELECT_CODE = 0;
	boolean bFirstTimeLoad;
	ProgressDialog mSearchProgressDialog;
	final int eSENDOTP = 3000;
	String mOfficererNo = null;
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	private int gCLickCount = 0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Stays false until firstLoadCompleted sets it.
        bFirstTimeLoad = false;
        this.gIsAdding = false;
        this.gAutoTextDataIntialized = false;
        this.gUpdateActivity = this;
        this.gOrderMaxCount = 8;
        SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app",
				Context.MODE_PRIVATE);
        mSearchProgressDialog = null;
        
        String werpUserType = null;
        String gWerpUID = null;

        if (pref != null)
        {
        	werpUserType = pref.getString("type", "error");
        	gWerpUID = pref.getString("code", "error");
        }
        
        this.gTableRowControl = ((TableRow)(findViewById(R.id.tablerowcontrols)));
        gTableRowControl.setVisibility(View.INVISIBLE);
        ((TableRow)(findViewById(R.id.tablerowcontrols))).setVisibility(View.GONE);
        ((TextView)(findViewById(R.id.txtHeader))).setVisibility(View.VISIBLE);
        ((TextView)(findViewById(R.id.txtHeader))).setText("Dealer Select");
        ((TextView)(findViewById(R.id.TextView01))).setVisibility(View.INVISIBLE);
        ((TextView)(findViewById(R.id.txt_outlet_code))).setVisibility(View.INVISIBLE);
        ((TextView)(findViewById(R.id.btn_stock_update))).setVisibility(View.GONE);
        ((TextView)(findViewById(R.id.btn_back))).setVisibility(View.GONE);
        // addInputRow returns the view id that is later used to look up the search EditText.
        gAutotextID = this.addInputRow("EditH","Search");
        EditText auto = (EditText)findViewById(gAutotextID);
        
        auto.addTextChangedListener(new TextWatcher()
		{
		@Override
			public void afterTextChanged(Editable s) 
			{
				EditText auto = (EditText)findViewById(gAutotextID);
				// Every edit rebuilds the whole table from the loaded values.
				customeLoaderSearch(auto.getText().toString());
			}
		
		@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) 
			{
			}
		
		@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) 
			{
			}
		});
       // The extras are read only on a fresh start; "Book" and "Query" supply gFirstComboUrl and
       // gFirstQuery for the first load.
       if (savedInstanceState == null) 
		{
			Bundle extras = getIntent().getExtras();
			sendhandlerMessage(30,"update");
			gFirstComboUrl = extras.getString("Book");
			gFirstQuery = extras.getString("Query");
		}
	
       String werpCityCode = pref.getString("city", "error");
       startFirstLoadingQ();
       
    }
    @Override
    protected void firstLoadCompleted()
    {
    	bFirstTimeLoad = true;
    	customeLoader();
    }
    @Override
    protected void thirdLoadCompleted()
    {
    	initializeSearchData(gUpdateActivity, gAutotextID, gFinalAutoContractors);
    }
    @Override
    protected void searchCalled(String data)
    {
    	customeLoaderSearch(data);
    }
    
    protected void customeLoader( )
	{
	   customeLoaderSearch("");	
	}
    /**
     * A record matches when the pattern is a case-insensitive substring of cells 0, 1 and 3 joined
     * with colons; an empty pattern matches every record. For example, "mg" matches "A12:Shop:MG
     * Road".
     */
    protected void customeLoaderSearch( String pattern)
	{
		mStockHTMLTable.reset();
        mStockHTMLTable.createRow();
        mStockHTMLTable.addHView("Outlet Code", Color.BLACK);
        mStockHTMLTable.addHView("Outlet Name", Color.BLACK);
        mStockHTMLTable.addHView("Type", Color.BLACK);
        mStockHTMLTable.addHView("Address", Color.BLACK);
        mStockHTMLTable.addRow();
        int index = 0;
        // Returning before the division means that, with no headers, the table keeps only its
        // header row and is neither closed nor loaded.
        if (gFirstHeaderValues.size() == 0 )
			return;
	     int recs = gFirstValues.size() / gFirstHeaderValues.size();
        mStockHTMLTable.addRow();
        
        for (int loop=0;loop < recs;loop++)
		{
        	try
        	{
	    		String searchme =
	    			this.gFirstValues.get(0+index)+":"+
	    			this.gFirstValues.get(1+index)+":"+
	    			this.gFirstValues.get(3+index);
	    	if  (   ( pattern.length() == 0) || 
	    			(
	    					(searchme.toUpperCase().contains(pattern.toUpperCase()))
	    			)
	    		)
	    	{		    		
		    		// The click passes index, the offset of the record's first cell, not the
		    		// record number; with six columns, the third record passes 12.
		    		mStockHTMLTable.createInterfaceRow("onclick=ok.performClick('"+index+"')");
		    		mStockHTMLTable.addView(this.gFirstValues.get(0+index), Color.BLACK);
		    		mStockHTMLTable.addView(this.gFirstValues.get(1+index), Color.BLACK);
		    		mStockHTMLTable.addView(this.gFirstValues.get(2+index), Color.BLACK);
		    		mStockHTMLTable.addView(this.gFirstValues.get(3+index), Color.BLACK);
		    		mStockHTMLTable.addRow();
	    	}
			} catch (Exception e) 
			{
				// A record that is too short loses only its own row, and index still advances past
				// it.
				e.printStackTrace();
			}
	    		index = index+gFirstHeaderValues.size();
    	}
    	        
        mStockHTMLTable.closetable();
        loadDataHTMLWithInterfaceCSS(this.gUpdateActivity,true);
	}
	@Override
	protected void processInsideClick(String pos)
	{
		int selpos = svUtils.toINT(pos);
		SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		String gUID = pref.getString("code", "error");
		String mNPJPID = pref.getString("dnewplanid", "");
		String lastRealPlancode = pref.getString("dlastplancode", "");
		String mView = pref.getString("TargetView", "error");
		// A new plan id is made only when the chosen outlet differs from the last one, so choosing
		// the same outlet again keeps the same id.
		if (lastRealPlancode.compareToIgnoreCase(gFirstValues.get(selpos+0)) != 0)
		{
			// The plan id is the full date-time string followed by the user code.
			mNPJPID = svUtilities.getCompleteDateTime()+gUID;
			editor.putString("dnewplanid",mNPJPID);
			editor.putString("dlastplancode",gFirstValues.get(selpos+0));
		}		
		editor.putString("dooutletcode", gFirstValues.get(selpos+0));
		editor.putString("dooutletname", gFirstValues.get(selpos+1));
		editor.putString("frompjp","no");
		editor.putString("nonsprint","no");
		// commit writes synchronously, so the values are saved before the next activity starts.
		editor.commit();
		Intent newactivity = null;
		newactivity = new Intent(this,svKAMVisit.class);
		newactivity.putExtra("TargetView",mView);
		startActivity(newactivity); 
		finish();
	}
	protected void showBack()
	{
		finish();
	}
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onResume() 
	{
	    super.onResume();
	}
	@Override 
	protected void onDestroy() 
	{
	super.onDestroy();
	mMessenger = null;
	}
	@Override
	public void onBackPressed() 
	{
		// Dismisses the search progress dialog, if one is showing, before finishing.
		if (this.mSearchProgressDialog != null)
		{
			this.mSearchProgressDialog.dismiss();
		}
		this.finish();
	}
}
