/*
 * Builds the main reports menu and sends each button click to a report screen. onCreate labels
 * sixteen template buttons. onStockMainClick reads the stored login code and user type from the
 * "com.lordalix.hlife.app" preferences again on every click, so it always uses the current login.
 * For most reports it fills an Intent with a Book id, a Sheet, and a Level and Query picked by
 * matching the type, adds display flags shared by most reports, and starts the report activity.
 * Items 10 and 12 open their menus with no extras, and item 11 passes only the type.
 */
package com.lordalix.hlife.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.attendance.svMyTeam;
import com.lordalix.hlife.reports.cdit.svSalesCDITReportHourly;
import com.lordalix.hlife.reports.svActivationReportHourly;
import com.lordalix.hlife.reports.svReportAttendance;
import com.lordalix.hlife.reports.svReportsHiring;
import com.lordalix.hlife.reports.svReportsSalesMenu;
import com.lordalix.hlife.reports.svReportsSurveyMenu;
import com.lordalix.hlife.sales.reports.svSalesReportHeirarchy;
import com.lordalix.hlife.reports.svAttendanceReportHourly;
import com.lordalix.hlife.reports.svDeploymentReportHourly;
import com.lordalix.hlife.reports.svSalesReportHourly;
import com.lordalix.hlife.reports.svStockReportHourly;
import com.lordalix.hlife.reports.svVisitReportHourly;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.utils.svUtils;

/**
 * Reports menu with seven report buttons plus Logout and Exit, and items 10 to 16 for the secondary,
 * outlet and survey report menus and the CDIT, hiring, attendance photo and sales hierarchy reports.
 * Each report opens filtered by the logged-in user's type and code.
 */
public class svReportsMenu extends svOptionTemplateImageMain
{
	/**
	 * Set in onCreate; onStockMainClick passes it as the context to svServerPaths for the My Team
	 * and Hiring book ids, so those branches need onCreate to have run first.
	 */
	svReportsMenu gReportsActivity;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		SharedPreferences pPrefs = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
		String leveltype = pPrefs.getString("type", "error");

		if(leveltype.compareToIgnoreCase("HO") == 0 || leveltype.compareToIgnoreCase("NH") == 0)
		{


		}

		gReportsActivity = this;

		// pLine is used without a null check, so the layout in force after super.onCreate must
		// contain viewline4.
		View pLine = findViewById(R.id.viewline4);
		pLine.setVisibility(View.GONE);

		// Slots 1 to 7 and 10 to 16 have click branches below; slots 8 and 9 pass false and have
		// no branch in onStockMainClick, so their clicks reach the empty else.
		setButtonText(1,"Attendance",true,R.drawable.customer);
		setButtonText(2,"Sales",true,R.drawable.salesmarket);
		setButtonText(3,"Deployment",true,R.drawable.profilecolor);
		setButtonText(4,"Visits",true,R.drawable.visitcolor);
		setButtonText(5,"Stock",true,R.drawable.stockcolor);
		setButtonText(6,"Activations",true,R.drawable.acceptcolor);
		setButtonText(7,"My Team",true,R.drawable.teamwork);
		setButtonText(8,"Logout",false,R.drawable.logout);
		setButtonText(9,"Exit",false,R.drawable.exit);
		setButtonText(10,"Secondary",true,R.drawable.report);
		setButtonText(11,"Outlets",true,R.drawable.salesmarket);
		setButtonText(12,"Survey",true,R.drawable.analysis);
		setButtonText(13,"CDIT",true,R.drawable.salesmarket);
		setButtonText(14,"Hiring",true,R.drawable.profilecolor);
		setButtonText(15,"Photo",true,R.drawable.customer);
		setButtonText(16,"Hierarchy",true,R.drawable.salesmarket);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Handles clicks on the template buttons. Reads code and type from the
	 * "com.lordalix.hlife.app" preferences and opens the matching report with its filter
	 * extras. Unmatched ids fall into the empty else.
	 */
	public void onStockMainClick(View v)
	{

		super.onAttachedToWindow();

		// Each branch below compares this id with one template button id, and at most one branch
		// runs per click.
		int id = v.getId();

		String loggedcode=null;
		String leveltype=null;

		SharedPreferences pPrefs = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
		if(pPrefs != null)
		{
			// Missing keys read as "error", a type no branch below matches, so such a user gets no
			// Level extra and keeps Query "" in the branches that seed Query before the type
			// check.
			loggedcode = pPrefs.getString("code", "error");
			leveltype = pPrefs.getString("type", "error");
			pPrefs.getString("internaltype","error");

		}

		if(id == R.id.btn_option_template_1)
		{

			if(1==1)
			{
				Intent mAgent = null;
				mAgent = new Intent(svReportsMenu.this,svAttendanceReportHourly.class);

				// Query is seeded with "" before the type check so that a type matching no branch,
				// such as "error", still opens the report with an empty filter.
				mAgent.putExtra("Book", svUtils.extractID(svServerPaths.APP_ATTENDAMCEREPORTDHEETID,"1"));
				mAgent.putExtra("Sheet","ASM");
				mAgent.putExtra("Query", "");

				mAgent.putExtra("ShowButton",false);

				// compareToIgnoreCase returning 0 means equal ignoring case, so "ho" or "Nh" match
				// too, and both see level 2 unfiltered. Example: type "TL" with code T7 gives
				// Level 5 and Query "tlid=T7".
				if(leveltype.compareToIgnoreCase("HO") == 0 || leveltype.compareToIgnoreCase("NH") == 0)
				{
					mAgent.putExtra("Level", 2);
					mAgent.putExtra("Query", "");
				}
				else
				if(leveltype.compareToIgnoreCase("KAM") == 0)
				{
					mAgent.putExtra("Level", 2);
					mAgent.putExtra("Query", "kamuin="+loggedcode);
				}
				else
				if(leveltype.compareToIgnoreCase("mo") == 0)
				{
					mAgent.putExtra("Level", 4);
					mAgent.putExtra("Query", "moid="+loggedcode);
				}
				else
				if(leveltype.compareToIgnoreCase("tl") == 0)
				{
					mAgent.putExtra("Level", 5);
					mAgent.putExtra("Query","tlid="+loggedcode);
				}
				else
				if(leveltype.contains("Promoter"))
				{
					mAgent.putExtra("Level", 3);
					mAgent.putExtra("Query","code="+loggedcode);
				}



				// These display extras are set after the type branches and are the same for every
				// type.
				mAgent.putExtra("CustomLoader", true);
				mAgent.putExtra("Columnvalues", "");
				mAgent.putExtra("Selector", "");
				mAgent.putExtra("Fixed", true);
				mAgent.putExtra("NoSelector", true);

				mAgent.putExtra("Title","Attendance Summary");

				startActivity(mAgent);

			}
		}
		else
		if(id == R.id.btn_option_template_2)
		{

			if(1==1)
			{
				Intent mAgent = null;
				mAgent = new Intent(svReportsMenu.this,svSalesReportHourly.class);

				mAgent.putExtra("Book", svUtils.extractID(svServerPaths.APP_SALESREPORTDHEETURL,"1"));
				mAgent.putExtra("Sheet","ASM");
				mAgent.putExtra("Query", "");

				// Only HO is matched first here, not NH as in Attendance, so an NH user falls
				// through every branch and gets Query "" with no Level.
				if(leveltype.compareToIgnoreCase("HO") == 0)
				{
					mAgent.putExtra("Level", 2);
					mAgent.putExtra("Query", "");
				}
				else
				if(leveltype.compareToIgnoreCase("rrmo") == 0)
				{
					mAgent.putExtra("Level", 3);
					mAgent.putExtra("Query", "rrmoid="+loggedcode);
				}
				else
				if(leveltype.compareToIgnoreCase("mo") == 0)
				{
					mAgent.putExtra("Level", 4);
					mAgent.putExtra("Query", "moid="+loggedcode);
				}
				else
				if(leveltype.compareToIgnoreCase("tl") == 0)
				{
					mAgent.putExtra("Level", 5);
					mAgent.putExtra("Query","tlid="+loggedcode);
				}
				else
				if(leveltype.contains("ISA"))
				{
					mAgent.putExtra("Level", 5);
					mAgent.putExtra("Query","uin="+loggedcode);
				}



				mAgent.putExtra("ShowButton",false);

				mAgent.putExtra("CustomLoader", true);
				mAgent.putExtra("Columnvalues", "");
				mAgent.putExtra("Selector", "");
				mAgent.putExtra("Fixed", true);
				mAgent.putExtra("NoSelector", true);

				mAgent.putExtra("Title","Sales Summary");

				startActivity(mAgent);

			}
		}
		else
		if(id == R.id.btn_option_template_3)
		{

			if(1==1)
			{
				Intent mAgent = null;
				mAgent = new Intent(svReportsMenu.this,svDeploymentReportHourly.class);

				// Book here is a fixed id rather than one taken from svServerPaths.
				mAgent.putExtra("Book", "1iWw68R4tmT_SHGB5mI9iZjrUR_Lc9XHWQfHwLeGT3Uk");
				mAgent.putExtra("Sheet","ASM");
				mAgent.putExtra("Query", "");

				if(leveltype.compareToIgnoreCase("HO") == 0)
				{
					mAgent.putExtra("Level", 2);
					mAgent.putExtra("Query", "");
				}
				else
				if(leveltype.compareToIgnoreCase("zsm") == 0)
				{
					mAgent.putExtra("Level", 3);
					mAgent.putExtra("Query", "zsmid="+loggedcode);
				}
				else
				if(leveltype.compareToIgnoreCase("ffh") == 0)
				{
					mAgent.putExtra("Level", 4);
					mAgent.putExtra("Query", "asmid="+loggedcode);
				}
				else
				if(leveltype.compareToIgnoreCase("tl") == 0)
				{
					mAgent.putExtra("Level", 4);
					mAgent.putExtra("Query","tlid="+loggedcode);
				}



				mAgent.putExtra("ShowButton",false);

				mAgent.putExtra("CustomLoader", true);
				mAgent.putExtra("Columnvalues", "");
				mAgent.putExtra("Selector", "");
				mAgent.putExtra("Fixed", true);
				mAgent.putExtra("NoSelector", true);

				mAgent.putExtra("Title","Deployment Summary");

				startActivity(mAgent);

			}
		}
		else
		if(id == R.id.btn_option_template_4)
		{
			if(1==1)
			{
				Intent mAgent = null;
				mAgent = new Intent(svReportsMenu.this,svVisitReportHourly.class);

				mAgent.putExtra("Book", "1DjqQT8rrU-KV6M8Z8bAnkLqyeU69R-8WRoJNM8xYa6s");
				mAgent.putExtra("Sheet","ASM");
				mAgent.putExtra("Query", "");

				// Same type-to-level mapping as Sales, with zsm and ffh in place of rrmo and mo:
				// HO 2, zsm 3 on zsmid, ffh 4 on asmid, tl and ISA 5 on tlid and uin.
				if(leveltype.compareToIgnoreCase("HO") == 0)
				{
					mAgent.putExtra("Level", 2);
					mAgent.putExtra("Query", "");
				}
				else
				if(leveltype.compareToIgnoreCase("zsm") == 0)
				{
					mAgent.putExtra("Level", 3);
					mAgent.putExtra("Query", "zsmid="+loggedcode);
				}
				else
				if(leveltype.compareToIgnoreCase("ffh") == 0)
				{
					mAgent.putExtra("Level", 4);
					mAgent.putExtra("Query", "asmid="+loggedcode);
				}
				else
				if(leveltype.compareToIgnoreCase("tl") == 0)
				{
					mAgent.putExtra("Level", 5);
					mAgent.putExtra("Query","tlid="+loggedcode);
				}
				else
				if(leveltype.contains("ISA"))
				{
					mAgent.putExtra("Level", 5);
					mAgent.putExtra("Query","uin="+loggedcode);
				}


				mAgent.putExtra("ShowButton",false);

				mAgent.putExtra("CustomLoader", true);
				mAgent.putExtra("Columnvalues", "");
				mAgent.putExtra("Selector", "");
				mAgent.putExtra("Fixed", true);
				mAgent.putExtra("NoSelector", true);

				mAgent.putExtra("Title","Visit Summary");

				startActivity(mAgent);

			}
		}
		else
		if(id == R.id.btn_option_template_5)
		{
			if(1==1)
			{
				Intent mAgent = null;
				mAgent = new Intent(svReportsMenu.this,svStockReportHourly.class);

				mAgent.putExtra("Book", "12fZmcU05OvCHinjPy3cxnzIkDCo1jooTPQrLj4JYb9Q");
				mAgent.putExtra("Sheet","ASM");
				mAgent.putExtra("Query", "");

				// Stock uses the Visits mapping unchanged, with its own fixed Book id.
				if(leveltype.compareToIgnoreCase("HO") == 0)
				{
					mAgent.putExtra("Level", 2);
					mAgent.putExtra("Query", "");
				}
				else
				if(leveltype.compareToIgnoreCase("zsm") == 0)
				{
					mAgent.putExtra("Level", 3);
					mAgent.putExtra("Query", "zsmid="+loggedcode);
				}
				else
				if(leveltype.compareToIgnoreCase("ffh") == 0)
				{
					mAgent.putExtra("Level", 4);
					mAgent.putExtra("Query", "asmid="+loggedcode);
				}
				else
				if(leveltype.compareToIgnoreCase("tl") == 0)
				{
					mAgent.putExtra("Level", 5);
					mAgent.putExtra("Query","tlid="+loggedcode);
				}
				else
				if(leveltype.contains("ISA"))
				{
					mAgent.putExtra("Level", 5);
					mAgent.putExtra("Query","uin="+loggedcode);
				}



				mAgent.putExtra("ShowButton",false);

				mAgent.putExtra("CustomLoader", true);
				mAgent.putExtra("Columnvalues", "");
				mAgent.putExtra("Selector", "");
				mAgent.putExtra("Fixed", true);
				mAgent.putExtra("NoSelector", true);

				mAgent.putExtra("Title","Stock Summary");

				startActivity(mAgent);

			}
		}
		else
		if(id == R.id.btn_option_template_6)
		{
			if(1==1)
			{
				Intent mAgent = null;
				mAgent = new Intent(svReportsMenu.this,svActivationReportHourly.class);

				mAgent.putExtra("Book", "1DucHJ89gyPBLvpRYeeiEawvUwudF51AsC32HW7C5WEs");
				mAgent.putExtra("Sheet","ASM");
				mAgent.putExtra("Query", "");

				// Activations also uses the Visits mapping unchanged.
				if(leveltype.compareToIgnoreCase("HO") == 0)
				{
					mAgent.putExtra("Level", 2);
					mAgent.putExtra("Query", "");
				}
				else
				if(leveltype.compareToIgnoreCase("zsm") == 0)
				{
					mAgent.putExtra("Level", 3);
					mAgent.putExtra("Query", "zsmid="+loggedcode);
				}
				else
				if(leveltype.compareToIgnoreCase("ffh") == 0)
				{
					mAgent.putExtra("Level", 4);
					mAgent.putExtra("Query", "asmid="+loggedcode);
				}
				else
				if(leveltype.compareToIgnoreCase("tl") == 0)
				{
					mAgent.putExtra("Level", 5);
					mAgent.putExtra("Query","tlid="+loggedcode);
				}
				else
				if(leveltype.contains("ISA"))
				{
					mAgent.putExtra("Level", 5);
					mAgent.putExtra("Query","uin="+loggedcode);
				}



				mAgent.putExtra("ShowButton",false);

				mAgent.putExtra("CustomLoader", true);
				mAgent.putExtra("Columnvalues", "");
				mAgent.putExtra("Selector", "");
				mAgent.putExtra("Fixed", true);
				mAgent.putExtra("NoSelector", true);

				mAgent.putExtra("Title","Activation Summary");

				startActivity(mAgent);

			}
		}
		else
		if(id == R.id.btn_option_template_7)//team
		{

			if(1==1)
			{
				Intent mAgent = null;
				mAgent = new Intent(svReportsMenu.this,svMyTeam.class);

				// My Team ignores the type: every user gets level 1 filtered on sssid with their
				// own code, so a missing code yields Query "sssid=error".
				mAgent.putExtra("Book", svServerPaths.getParallelLoginURL(gReportsActivity));
				mAgent.putExtra("Sheet","ASM");
				mAgent.putExtra("Query", "sssid="+loggedcode);

				mAgent.putExtra("Level", 1);


				mAgent.putExtra("CustomLoader", true);
				mAgent.putExtra("Columnvalues", "");
				mAgent.putExtra("Selector", "");
				mAgent.putExtra("Fixed", true);
				mAgent.putExtra("ShowButton",false);

				// Besides the common display extras, this screen is opened view-only, with search
				// shown and the calendar, profile and get-data controls hidden.
				mAgent.putExtra("OnlyViewNoActions", true);
				mAgent.putExtra("NoSelector", true);
				mAgent.putExtra("ShowSearch", true);
				mAgent.putExtra("HideCalender",true);


				mAgent.putExtra("HideProfile",true);
				mAgent.putExtra("HideGetData",true);

				mAgent.putExtra("Title","My Team");

				startActivity(mAgent);

			}
		}
		else
		if(id == R.id.btn_option_template_10)
			startActivity(new Intent(svReportsMenu.this,svReportsSecondaryMenu.class));
		else
		if(id == R.id.btn_option_template_11)
		{
			// svReportsSalesMenu reads "type" and hands it on to its outlet reports.
			Intent mAgent = new Intent(svReportsMenu.this,svReportsSalesMenu.class);
			// leveltype is passed as read, so it is "error" when no type is stored.
			mAgent.putExtra("type", leveltype);
			startActivity(mAgent);
		}
		else
		if(id == R.id.btn_option_template_12)
			startActivity(new Intent(svReportsMenu.this,svReportsSurveyMenu.class));
		else
		if(id == R.id.btn_option_template_13)
		{
			// CDIT levels: 2 zones, 3 states, 4 branches, 5 TLs, 6 the ISAs of a TL (tlid).
			Intent mAgent = new Intent(svReportsMenu.this,svSalesCDITReportHourly.class);
			mAgent.putExtra("Query", "");
			// Types other than HO and tl get no Level extra and keep Query "".
			if(leveltype.compareToIgnoreCase("HO") == 0)
				mAgent.putExtra("Level", 2);
			else
			if(leveltype.compareToIgnoreCase("tl") == 0)
			{
				mAgent.putExtra("Level", 6);
				mAgent.putExtra("Query","tlid="+loggedcode);
			}
			mAgent.putExtra("ShowButton",false);
			mAgent.putExtra("CustomLoader", true);
			mAgent.putExtra("Columnvalues", "");
			mAgent.putExtra("Selector", "");
			mAgent.putExtra("Fixed", true);
			mAgent.putExtra("NoSelector", true);
			mAgent.putExtra("Title","CDIT Sales Summary");
			startActivity(mAgent);
		}
		else
		if(id == R.id.btn_option_template_14)
		{
			// svReportsHiring builds its own query from the chosen date.
			Intent mAgent = new Intent(svReportsMenu.this,svReportsHiring.class);
			// Unlike the other reports, no Level or type filter is added, so every user type opens
			// the same hiring book; Selector "Date" and OnlyQuery are set only here.
			mAgent.putExtra("Book", svUtils.extractID(svServerPaths.getNewHiringID(gReportsActivity),"1"));
			mAgent.putExtra("Sheet","ASM");
			mAgent.putExtra("Query", "");
			mAgent.putExtra("Columnvalues", "");
			mAgent.putExtra("Selector","Date");
			mAgent.putExtra("OnlyQuery",true);
			mAgent.putExtra("Title","Hiring Report");
			startActivity(mAgent);
		}
		else
		if(id == R.id.btn_option_template_15)
		{
			// svReportAttendance adds the code in its code box to a non-empty Query.
			Intent mAgent = new Intent(svReportsMenu.this,svReportAttendance.class);
			mAgent.putExtra("Book", svUtils.extractID(svServerPaths.APP_ATTENDAMCEREPORTDHEETID,"1"));
			mAgent.putExtra("Sheet","RSM");
			// HO gets Query "", so no code is added; any other type gets the bare "rsmid=" prefix,
			// which is completed from the code box. Sheet is "RSM" here rather than "ASM".
			if(leveltype.compareToIgnoreCase("HO") == 0)
				mAgent.putExtra("Query", "");
			else
				mAgent.putExtra("Query", "rsmid=");
			mAgent.putExtra("Columnvalues", "");
			mAgent.putExtra("Selector", "");
			mAgent.putExtra("Fixed", true);
			mAgent.putExtra("NoSelector", true);
			mAgent.putExtra("Title","Attendance Photo Summary");
			startActivity(mAgent);
		}
		else
		if(id == R.id.btn_option_template_16)
		{
			// Sales by hierarchy from the top, regions (7), as svSalesReportHeirarchy opens its own levels.
			Intent mAgent = new Intent(svReportsMenu.this,svSalesReportHeirarchy.class);
			mAgent.putExtra("Book", "YOUR_SPREADSHEET_ID");
			// Level 7 and the empty Query are the same for every type; neither the logged code nor
			// the type is used in this branch.
			mAgent.putExtra("Level", 7);
			mAgent.putExtra("Query", "");
			mAgent.putExtra("ShowButton",false);
			mAgent.putExtra("CustomLoader", true);
			mAgent.putExtra("Columnvalues", "");
			mAgent.putExtra("Selector", "");
			mAgent.putExtra("Fixed", true);
			mAgent.putExtra("NoSelector", true);
			mAgent.putExtra("Title","Sales Summary");
			startActivity(mAgent);
		}
		else
		{


		}

	}

}
