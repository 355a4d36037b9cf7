/*
 * Attendance report menu: onCreate labels nine option buttons, and onStockMainClick turns a click
 * into an Intent for a report screen. The click handler reads code, type and name from the
 * "com.lordalix.hlife.app" preferences. Buttons 1 to 4 open svReportCombo on the
 * "attendancestatus" book with a query on the user's own type column and "Not Marked" status, and
 * buttons 2 to 4 add a role filter. Buttons 5 and 7 open svReportCustom on "report_attendance"
 * with a city or state selector and use nothing from the preferences. Ids without a case start
 * nothing.
 */
package com.lordalix.hlife.reports;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.main.svReportCustom;
import com.lordalix.hlife.menus.svOptionTemplateImage;

public class svReportsAttendanceMenu extends svOptionTemplateImage {

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Only buttons 1 to 4 get true as the third argument, and buttons 6, 8 and 9 have no case
        // in onStockMainClick.
        setButtonText(1, "ALL", true,R.drawable.analysis);
        setButtonText(2, "TSM", true,R.drawable.present);
        setButtonText(3, "ASM", true,R.drawable.attendancereport);
        setButtonText(4, "RSM", true,R.drawable.report );
        setButtonText(5, "City", false,R.drawable.report);
        setButtonText(6, "", false,R.drawable.wireless);
        setButtonText(7, "State", false,R.drawable.one);
        setButtonText(8, "",false,R.drawable.idcard);
        setButtonText(9, "",false,R.drawable.analysis);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }
    
    public void onStockMainClick(View v)
   	{
    	super.onAttachedToWindow();
   		int ID=v.getId();
   		// Missing preference keys read as "error", so button 1 then builds the query error="error"
   		// AND status="Not Marked".
   		String code=null,type=null,name=null;  		
   		
   		SharedPreferences shared = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
   		
   		if(shared!=null)
   		{
   			code=shared.getString("code", "error");
   			type=shared.getString("type", "error");
   			name=shared.getString("name", "error");
   		}

   		switch(ID)
   		{
        		
        	case R.id.btn_option_template_1:
        	{  
        		//All  
        		Intent runTemplate;
        		runTemplate=new Intent(this, svReportCombo.class);

        		runTemplate.putExtra("Book","attendancestatus");
         		runTemplate.putExtra("Sheet","data");
         		// The user's type, lowercased, names the column and their name is its quoted
         		// value: type "ASM" and name "North" give asm="North" AND status="Not Marked".
         		runTemplate.putExtra("Query",type.toLowerCase()+"=\""+name+"\""+" AND status=\"Not Marked\"");
         		// Only the second and sixth entries of this comma list are named, Type and Name;
         		// all the others are empty.
         		runTemplate.putExtra("Columnvalues",",Type,,,,Name,,,,,,,,,");
         		runTemplate.putExtra("Selector","");
         		runTemplate.putExtra("NoSelector", true);     		
         		runTemplate.putExtra("Title","Attendance Summary");
         		startActivity(runTemplate);
        	}
       		break;    
            
       	case R.id.btn_option_template_2:
        	{         		         		
	     		Intent runTemplate;

         		runTemplate=new Intent(this, svReportCombo.class);
         		runTemplate.putExtra("Book","attendancestatus");
         		runTemplate.putExtra("Sheet","data");
         		// This is button 1's query plus type="TSM"; buttons 3 and 4 differ from it only in
         		// using ASM and RSM.
         		runTemplate.putExtra("Query",type.toLowerCase()+"=\""+name+"\""+" AND type=\"TSM\""+" AND status=\"Not Marked\"");
         		runTemplate.putExtra("Columnvalues",",Type,,,,Name,,,,,,,,,");
         		runTemplate.putExtra("Selector","");
         		runTemplate.putExtra("NoSelector", true);     		
         		runTemplate.putExtra("Title","Attendance Summary");
         		startActivity(runTemplate);
        	}
       		break; 
       	
       	case R.id.btn_option_template_3:
        	{         		
       		Intent runTemplate;

	     		runTemplate=new Intent(this, svReportCombo.class);
	     		runTemplate.putExtra("Book","attendancestatus");
	     		runTemplate.putExtra("Sheet","data");
	     		runTemplate.putExtra("Query",type.toLowerCase()+"=\""+name+"\""+" AND type=\"ASM\""+" AND status=\"Not Marked\"");
	     		runTemplate.putExtra("Columnvalues",",Type,,,,Name,,,,,,,,,");
	     		runTemplate.putExtra("Selector","");
	     		runTemplate.putExtra("NoSelector", true);     		
	     		runTemplate.putExtra("Title","Attendance Summary");
	     		startActivity(runTemplate);
        	}
       		break;        		
       		
       	case R.id.btn_option_template_4:
        	{         		
       		Intent runTemplate;

	     		runTemplate=new Intent(this, svReportCombo.class);
	     		runTemplate.putExtra("Book","attendancestatus");
	     		runTemplate.putExtra("Sheet","data");
	     		runTemplate.putExtra("Query",type.toLowerCase()+"=\""+name+"\""+" AND type=\"RSM\""+" AND status=\"Not Marked\"");
	     		runTemplate.putExtra("Columnvalues",",Type,,,,Name,,,,,,,,,");
	     		runTemplate.putExtra("Selector","");
	     		runTemplate.putExtra("NoSelector", true);     		
	     		runTemplate.putExtra("Title","Attendance Summary");
	     		startActivity(runTemplate);
        	}
       		break;        		
       		
       	case R.id.btn_option_template_5:
       	{       		
       		Intent runTemplate;

			runTemplate=new Intent(this, svReportCustom.class);

			runTemplate.putExtra("Book","report_attendance");
			runTemplate.putExtra("Sheet","attsss");
			// The query stops at "city=" with no value, and the selector text ends in a space.
			runTemplate.putExtra("Query","city=");
			// All fourteen columns are named here, unlike the combo reports above.
			runTemplate.putExtra("Columnvalues","UIN,State,City,TL,RSM,Count,Percent %,Not Marked,Not Approved,Without Photo,With Photo,Weekly Off,Meeting/Training,Leave");
			runTemplate.putExtra("Selector","City ");
			runTemplate.putExtra("Title","Attendance Report");
			startActivity(runTemplate);
   		}
	       break;

       	case R.id.btn_option_template_7:
       	{
			Intent runTemplate;

			runTemplate=new Intent(this, svReportCustom.class);

			runTemplate.putExtra("Book","report_attendance");
			runTemplate.putExtra("Sheet","attsss");
			// This matches button 5 except that Query and Selector use the state column.
			runTemplate.putExtra("Query","state=");
			runTemplate.putExtra("Columnvalues","UIN,State,City,TL,RSM,Count,Percent %,Not Marked,Not Approved,Without Photo,With Photo,Weekly Off,Meeting/Training,Leave");
			runTemplate.putExtra("Selector","State ");
			runTemplate.putExtra("Title","Attendance Report");
			startActivity(runTemplate);
       	}
       		break;
   		
   		}	   		
   	}
}
