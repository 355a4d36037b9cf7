/*
 * Drives the attendance mark-in screen, where the user picks a city and then a store from linked
 * combos filled by a spreadsheet query for the employee's state. Choosing a store copies its
 * address and code into read-only fields. On Next, startDataupdate validates the mapped fields
 * with autoCheck and calls showNext. showNext saves the outlet code, outlet name and MarkIn to
 * preferences on a worker thread, then opens attendance options. gDataMapping links each view id
 * to a key, and that link is used for lookups, validation and saving.
 */
package com.lordalix.hlife.hitachi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.attendance.geotagged.svAttendanceOptions;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svReportsInputTemplate;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svChooseLocation extends svReportsInputTemplate
{
    

	static final private int FILE_SELECT_CODE = 0;
	private String gAddCallMode;
	private boolean mInitialized; 
	private int gStatusEdit;
    svChooseLocation mCurrentActivity;

    @Override
    public void onCreate(Bundle b)
    {
    	
    	super.onCreate(b);
   
        mCurrentActivity=this;
        
        ((TextView)findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
    	((TextView)findViewById(R.id.txtHeader)).setText("Attendance Markin");
    	((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
    	((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
    	
    	TableRow rtc=((TableRow)findViewById(R.id.tablerowcontrols));
    	rtc.setVisibility(View.VISIBLE);
    	((Button)findViewById(R.id.btn_back)).setVisibility(View.GONE);
    	((Button)findViewById(R.id.btn_stock_update)).setText("Next");
    	
        
    	SharedPreferences prefs=getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        gAddCallMode=prefs.getString("vacancymode", "error");
        
        // The employee's own state is preferred; if it is missing, the "error" default triggers a
        // fallback to the general state key.
        String state=prefs.getString("empstate", "error");
        if(state.compareToIgnoreCase("error")==0)
            state=prefs.getString("state", "error");
        // Kept false while the combos are built, so selection callbacks fired during setup skip
        // autoselect and the outlet lookup.
        mInitialized=false;
        
    	// Cleared so the mapping holds only this screen's fields before the new rows are added.
    	gDataMapping.clear();
    	
    	gStatusEdit=addInputRow("EditR","Status", "",svActionBarMenuActivity.svFieldType.READONLY,svActionBarMenuActivity.svFieldSize.SMALL,6);
    	// The combo helper adds two spinners and returns the id of the second (store), so the city
    	// spinner is that id minus one.
    	int storecombo=addSelectComboBox("City","Store Name", "city", "outletname", 6,true);
    	
		int citycombo=storecombo-1;
		
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(citycombo,"city","Combo"));
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(storecombo,"outletname","Combo"));
		
		
    	// The address field is codeview-1 and the code field is codeview; both are made read-only
    	// below so only a store choice fills them.
    	int codeview = addInputRow("EditREditR", "Store Address##Store Code", -1, "",	svActionBarMenuActivity.svFieldType.ANY, 6);
    	gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(codeview-1,"outletaddress","edit"));
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(codeview,"outletcode","edit"));
	
		setFieldType(codeview, svActionBarMenuActivity.svFieldType.READONLY);
		setFieldType(codeview-1, svActionBarMenuActivity.svFieldType.READONLY);

		addInputRow("EditR", "", -1, " ", svActionBarMenuActivity.svFieldType.ANY, 6); // Blank row
    			
		
		
		gFirstQuery="Select * where K='"+state+"'";			

		// The cache name combines the current date and the state, so a separate cache file is used
		// for each day and state.
		gCacheFileName="tertiarynames"+ svUtilities.getCompleteDate()+state;
		gFirstSheetName="data";
		gFirstComboUrl="https://spreadsheets.google.com/feeds/list/13bm88EThMgGStis4fME7RqbYEjsJhq2Z4B5T9dcc07g/1/private/full";
	    startFirstLoadingQ();
        
        mInitialized=true;
    	
    }
    
    @Override
	protected void comboSelected(AdapterView<?> parent, View view, int position,long id)
	{
		if(mInitialized)
		{
			autoselect(parent.getId());
			parent.getId();
		}
	}

    @Override
    protected void processComboLast(int index)
    {
        if(mInitialized)
        {
     		String city=((Spinner)findViewById(svUtils.findMap(gDataMapping,"city"))).getSelectedItem().toString();
     		String outletname=((Spinner)findViewById(svUtils.findMap(gDataMapping,"outletname"))).getSelectedItem().toString();
   			// gFirstValues is a flat row-major list. With 30 values and 10 headers there are 3
   			// rows, and row i, column c sits at i*10+c. Columns 9, 1, 3 and 0 are read here as
   			// city, store name, address and code.
   			int length=gFirstValues.size()/gFirstHeaderValues.size();
   			int i=0;

   			for( i=0;i<length;i++)
   			{
   				
   				// The first row matching both city and store wins; if none match, the address and
   				// code fields keep their previous text.
   				if((city.compareToIgnoreCase(gFirstValues.get(i*gFirstHeaderValues.size()+9))==0) && (outletname.compareToIgnoreCase(gFirstValues.get(i*gFirstHeaderValues.size()+1))==0))
   				{
   					((EditText)findViewById(svUtils.findMap(gDataMapping,"outletaddress"))).setText(gFirstValues.get(i*gFirstHeaderValues.size()+3));
   					((EditText)findViewById(svUtils.findMap(gDataMapping,"outletcode"))).setText(gFirstValues.get(i*gFirstHeaderValues.size()+0));
   				
   					break;
   				}

   			}

        }
    	

    }

	protected void startDataupdate(boolean aMultiple) 
    {

		String error=autoCheck(gDataMapping);
		// A non-empty result means a mapped field failed validation, so the flag is cleared and
		// the error is shown without moving on.
		if(error.length()>0)
		{
			gIsAdding=false;
			sendhandlerMessage(eDialogBoxMessage, error);
			return;
			
		}
		
    	
		if (gIsAdding)
    		return;
    	   	  // After success the flag stays true, so later presses of Next return early; only the
    	   	  // failure path below clears it.
    	   	  gIsAdding=true;
    	   	  showNext();
    }
    
    
    @Override
	protected void showNext() 
	{
    	
    	final ProgressDialog dialog = new ProgressDialog(mCurrentActivity);
    	dialog.setIndeterminate(true);
    	dialog.setMessage("Updating....");
    	dialog.show();
    	
    	// The preferences are committed before the next activity starts, so that activity can read
    	// outletcode, outletname and MarkType.
    	Thread gRunning=new Thread(new Runnable()
     	{

 			@Override
 			public void run()
 			{
 				
 				try
 				{
 					final Intent i=new Intent(mCurrentActivity,svAttendanceOptions.class);
 					SharedPreferences prefs = mCurrentActivity.getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);

 					SharedPreferences.Editor editor=prefs.edit();
 					editor.putString("outletcode", svUtils.findValueText(mCurrentActivity, gDataMapping, "outletcode"));
 					editor.putString("outletname", svUtils.findValueText(mCurrentActivity, gDataMapping, "outletname"));
 					editor.putString("MarkType","MarkIn");
					editor.commit();
 					mCurrentActivity.startActivity(i);
 					dialog.dismiss();
 					
 				}
 				catch(Exception e)
 		    	{
 					// Clearing the flag here lets the user press Next again after an error.
 					gIsAdding=false;
 		    		sendhandlerMessage(eDialogBoxMessage, getString(R.string.unabletoupdatedata)+e.getMessage());
 		    		dialog.dismiss();
 		    	}
 				
 				

 			}
});    		  

    	 gRunning.start();

	}
    
    private void autofill()
    {
    	
    }



	@Override
	protected void textChangeCallback(int viewId) {


	}

}
