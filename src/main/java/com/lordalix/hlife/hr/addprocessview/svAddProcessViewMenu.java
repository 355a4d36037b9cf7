/*
 * Menu screen that opens one of two workflows, leads or attendance regularization, chosen by the
 * "targetAPVMenu" extra. The choice is kept across recreation. A button tap first checks the
 * stored time-validity flag and reads the user's code and type from shared preferences. It then
 * starts the add screen, the processing list, a view-only list or the monthly attendance screen.
 * The processing and view lists use svAPVView or svAPVViewAttendance with queries built from the
 * user code.
 */
package com.lordalix.hlife.hr.addprocessview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.hlife.attendance.svAPVViewAttendance;
import com.lordalix.hlife.attendance.svRegularize;
import com.lordalix.hlife.hr.leads.svLeadGeneration;
import com.lordalix.hlife.menus.svOptionTemplateImageMain;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svAddProcessViewMenu extends svOptionTemplateImageMain {

	svAddProcessViewMenu gAttmenuInstance;
	/**
	 * Compared case-insensitively with "LEADS" and "REGULARIZE", so the extra must be present when
	 * the menu starts.
	 */
	String gTargetName;
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    gAttmenuInstance=this;
		findViewById(R.id.viewline4).setVisibility(View.GONE);
		findViewById(R.id.viewline3).setVisibility(View.GONE);
		findViewById(R.id.viewline2).setVisibility(View.GONE);
		
		if(savedInstanceState == null)
			gTargetName = getIntent().getExtras().getString("targetAPVMenu");
		else
			gTargetName = savedInstanceState.getString("targetAPVMenu");
		
		// The first three buttons get true as their third argument and the remaining six get
		// false.
		setButtonText(1, "Add", true, R.drawable.addcolor);	
	    setButtonText(2, "Process", true, R.drawable.process);	
	    setButtonText(3, "View", true, R.drawable.viewin);
	    setButtonText(4, "Monthly", false, R.drawable.calender);
	    setButtonText(5, "Feedback", false, R.drawable.question);
	    setButtonText(6, "Shuffling", false, R.drawable.profile);
	    setButtonText(7, "Documents", false, R.drawable.profile);
	    setButtonText(8, "Profile", false, R.drawable.profile);
	    setButtonText(9, "Reset AMS", false, R.drawable.analysis);
	  }

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	    savedInstanceState.putString("targetAPVMenu", gTargetName);
	    super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Decides what to open from the tapped button's id and gTargetName. A tap that matches no case
	 * opens nothing.
	 */
	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		
		int menuitem = v.getId();
		int day=svUtilities.getDay();
	    String month=svUtilities.getMonth();
	    int year=svUtilities.getYear();
		
	    String code=null;
	    String internaltype=null;
	    String name = null;	    
	    boolean correcttime = false;
		
	    SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
	    if(prefs != null) {
		    code = prefs.getString("code", "error");
		    internaltype = prefs.getString("internaltype", "error");
		    name = prefs.getString("name", "error");
			// If this key was never stored, the default of true lets the menu work.
			correcttime = prefs.getBoolean("correcttime",true);
		    
	    }
		// A stored false blocks every button and only shows the dialog.
		if(correcttime==false)
		{
	    	svUtils.dialogBox(gAttmenuInstance,"Your Date/Time is invalid.Correct it and login again.",1);
	    	return;
		}		
		
		switch(menuitem){
			case R.id.btn_option_template_1:{
				if(gTargetName.compareToIgnoreCase("LEADS")==0)
					startActivity(new Intent(this, svLeadGeneration.class));
				else if(gTargetName.compareToIgnoreCase("REGULARIZE")==0)
					startActivity(new Intent(this, svRegularize.class));
				}
				break;
			case R.id.btn_option_template_2:{
					// Opens the leads list with actions enabled. TSM and KAM users are limited to
					// rows where currentro equals their code, HO and Coordinator users get an
					// empty query, and any other type opens nothing.
					if(gTargetName.compareToIgnoreCase("LEADS")==0)
					{
						Intent in = new Intent(this, svAPVView.class);
						in.putExtra("Book", svServerPaths.APP_LEADGENERATIONURL);						
						in.putExtra("Sheet", "ASM");
						String query = "";
						if(internaltype.compareToIgnoreCase("TSM")==0)
							query = "currentro="+code;
						else if(internaltype.compareToIgnoreCase("KAM")==0)
							query = "currentro="+code;
						else if(internaltype.compareToIgnoreCase("HO")==0)
							query = "";
						else if(internaltype.compareToIgnoreCase("Coordinator")==0)
							query = "";
						else
							return;
						in.putExtra("Query", query);						
						in.putExtra("Level", 1);
						in.putExtra("CustomLoader", true);
						in.putExtra("Columnvalues", "");
						in.putExtra("Selector", "");
						in.putExtra("Fixed", true);
						in.putExtra("Title", "LEADS");
						in.putExtra("ShowButton", false);
						in.putExtra("NoSelector", true);
						in.putExtra("HideCalender", true);
						in.putExtra("HideProfile", true);
						in.putExtra("HideGetData", true);
						startActivity(in);							
										
					}
					else if(gTargetName.compareToIgnoreCase("REGULARIZE")==0) {
						Intent in = new Intent(this, svAPVViewAttendance.class);
						in.putExtra("Book", svServerPaths.APP_REGULARIZE_ATTENDANCE_NURL);						
						in.putExtra("Sheet", "ASM");
						// Limits the list to pending requests for this user's code, with both
						// values quoted in the query.
						in.putExtra("Query", "roid=\""+code+"\" and status=\"Pending\"");
						in.putExtra("Level", 1);
						in.putExtra("Title", "Regularize");
						in.putExtra("CustomLoader", true);
						in.putExtra("Columnvalues", "");
						in.putExtra("Selector", "");
						in.putExtra("Fixed", true);
						in.putExtra("ShowButton", false);
						in.putExtra("NoSelector", true);
						in.putExtra("HideCalender", true);
						in.putExtra("HideProfile", true);
						in.putExtra("HideGetData", true);
						startActivity(in);							
					}
					else
						return;
				
			}
				break;
			// Same screens as the processing button, but with OnlyViewNoActions set, so no approve
			// or reject actions are offered.
			case R.id.btn_option_template_3:{
				if(gTargetName.compareToIgnoreCase("LEADS")==0)
				{
					Intent in = new Intent(this, svAPVView.class);
					in.putExtra("Book", svServerPaths.APP_LEADGENERATIONURL);						
					in.putExtra("Sheet", "ASM");
					String query = "";
					if(internaltype.compareToIgnoreCase("TSM")==0)
						query = "currentro="+code;
					else if(internaltype.compareToIgnoreCase("KAM")==0)
						query = "currentro="+code;
					else if(internaltype.compareToIgnoreCase("HO")==0)
						query = "";
					else if(internaltype.compareToIgnoreCase("Coordinator")==0)
						query = "";
					else
						return;
									
					in.putExtra("Query", query);
					in.putExtra("Level", 1);
					in.putExtra("OnlyViewNoActions", true);
					in.putExtra("CustomLoader", true);
					in.putExtra("Columnvalues", "");
					in.putExtra("Selector", "");
					in.putExtra("Fixed", true);
					in.putExtra("Title", "LEADS");
					in.putExtra("ShowButton", false);
					in.putExtra("NoSelector", true);
					in.putExtra("HideCalender", true);
					in.putExtra("HideProfile", true);
					in.putExtra("HideGetData", true);
					startActivity(in);							
									
				}
				else if(gTargetName.compareToIgnoreCase("REGULARIZE")==0) {
					Intent in = new Intent(this, svAPVViewAttendance.class);
					in.putExtra("Book", svServerPaths.APP_REGULARIZE_ATTENDANCE_NURL);						
					in.putExtra("Sheet", "ASM");
					// The view-only regularize list filters on uin rather than on roid and status
					// as the processing list does.
					in.putExtra("Query", "uin="+code);
					in.putExtra("Level", 1);
					in.putExtra("Title", "Regularize");
					in.putExtra("OnlyViewNoActions", true);
					in.putExtra("CustomLoader", true);
					in.putExtra("Columnvalues", "");
					in.putExtra("Selector", "");
					in.putExtra("Fixed", true);
					in.putExtra("ShowButton", false);
					in.putExtra("NoSelector", true);
					in.putExtra("HideCalender", true);
					in.putExtra("HideProfile", true);
					in.putExtra("HideGetData", true);
					startActivity(in);							
				}
				else
					return;
			
			}
			break;
			// Opens the monthly attendance screen whatever gTargetName is, with a "Month "
			// selector and empty book, sheet and query.
			case R.id.btn_option_template_4:{
				Intent in = new Intent(this, svMonthlyAttendancePhoto.class);
				in.putExtra("Book", "");
				in.putExtra("Sheet", "");
				in.putExtra("Query", "");
				in.putExtra("Columnvalues", "");
				in.putExtra("Selector", "Month ");
				in.putExtra("Title", "Monthly Attendance");
				startActivity(in);
			}
		}

	}
}
