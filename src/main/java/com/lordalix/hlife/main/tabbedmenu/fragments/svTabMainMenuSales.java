/*
 * Builds a sales main-menu tab as a themed grid of labelled icon buttons grouped under section
 * headers, and routes each button tap to an activity. onCreateView inflates the layout and fills
 * the grid with seven sections of four buttons each. Every button gets a listener from
 * menuClickListerner, bound to a fixed key string. On a tap, the listener reads the login code and
 * user type from the app's private SharedPreferences and shows a re-login dialog if the code is
 * malformed; otherwise it matches the key case-insensitively to build and start an Intent. Some
 * keys also write values into those preferences before the activity starts, so the opened screen
 * can read them.
 */
package com.lordalix.hlife.main.tabbedmenu.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalix.hlife.R;
import com.lordalix.hlife.attendance.geotagged.svAttendancePreSurvey;
import com.lordalix.hlife.audit.svAuditView;
import com.lordalix.hlife.hitachi.svOrderScreenCombined;
import com.lordalix.hlife.hitachi.svViewAllPJP;
import com.lordalix.hlife.pjp.svDealerChoose;
import com.lordalix.hlife.visits.pjp.svSelectPJP;
import com.lordalix.hlife.retailsurvey.svRetailSurvey;
import com.lordalix.hlife.sales.logbook.svDigitalLogbook;
import com.lordalix.hlife.sales.logbook.svDigitalLogbookSingle;
import com.lordalix.hlife.sales.reports.svDaySaleReport;
import com.lordalix.hlife.sales.saluesui.svEWScreen;
import com.lordalix.hlife.sales.saluesui.svOrderScreenDSO;
import com.lordalix.hlife.sales.saluesui.svOrdersBack;
import com.lordalix.hlife.sales.saluesui.svSalesReportMenu;
import com.lordalix.hlife.sales.saluesui.svZeroSales;
import com.lordalix.hlife.sales.svCompetitionSale;
import com.lordalix.hlife.sales.svCompetitonTL;
import com.lordalix.hlife.sales.svInquiry;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.svContainer.svGrid2DThemed;
import com.lordalix.hlife.trainings.svCatalogue;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;
import com.lordalix.hlife.visits.reports.svKAMVisitReport;
import com.lordalix.hlife.vm.svVMPhoto;
import com.lordalix.hlife.vm.svVMPictureRequest;
import com.lordalix.hlife.vm.svVMPictureUpload;
import com.lordalix.hlife.audit.svSelectSubDealerBack;

/**
 * A fragment tab whose whole view is the grid menu. The click listeners rely on thisContext, so
 * they only work after onCreateView has set it.
 */
public class svTabMainMenuSales extends svFragmentTemplate {
	/**
	 * Set from the container in onCreateView and reused by every listener, both for reading
	 * preferences and for starting activities.
	 */
	Context thisContext;
	/**
	 * Rebuilt on each onCreateView. It is bound to a container inside the freshly inflated gView.
	 */
	svGrid2DThemed mGridLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null container throws here, before the try block below, so that failure is not turned
		// into a dialog.
		thisContext = container.getContext();
		// attachToRoot is false because the fragment returns this view and the host attaches it.
		gView = inflater.inflate(R.layout.sv_layout_main_analytics, container,
				false);
		try {
			
			// Must come after the inflate above, because the grid looks up the stock-table
			// container inside gView.
			mGridLayout = new svGrid2DThemed(gView, getActivity(), 600,
					R.id.layout_stock_table);
			
			SharedPreferences prefs2 = thisContext.getSharedPreferences(
					"com.lordalix.hlife.app", Context.MODE_PRIVATE);
			prefs2.getString("type", "error");

			
			// Each section repeats one pattern: a header, createRow, four option buttons, addRow,
			// then a break line. The string given to menuClickListerner is the routing key matched
			// in onClick, not the visible label. For example, "Sellout/Walkin" routes by "SS
			// Sellout".
			mGridLayout.addTextHeader("Sales", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
			mGridLayout.createRow();
			
			mGridLayout.addOptionButton("Sellout/Walkin",
					R.drawable.batch_sellout, 1,
					menuClickListerner("SS Sellout"));
			mGridLayout.addOptionButton("Zero Sales",
					R.drawable.batch_zero_sales, 1,
					menuClickListerner("SS Zero Sales"));
			mGridLayout.addOptionButton("Enquiry", R.drawable.batch_enquiry, 1,
					menuClickListerner("SS Enquiry"));
			mGridLayout.addOptionButton("Old Models",
					R.drawable.batch_old_models, 1,
					menuClickListerner("SS Old Models"));
			// Closes the row opened by createRow above. The next header and createRow then start a
			// fresh row for the next section.
			mGridLayout.addRow();
			mGridLayout.addBreakLine(5);
			
			mGridLayout.addTextHeader("View", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
			mGridLayout.createRow();
			
			mGridLayout.addOptionButton("Day", R.drawable.batch_day, 1,
					menuClickListerner("VW DAY"));
			mGridLayout.addOptionButton("Monthly", R.drawable.batch_monthly, 1,
					menuClickListerner("VW Monthly"));
			mGridLayout.addOptionButton("Logbook", R.drawable.batch_logbook, 1,
					menuClickListerner("VW LogBook"));
			mGridLayout.addOptionButton("Reports", R.drawable.batch_other,
					1, menuClickListerner("VW Reports"));
			mGridLayout.addRow();
			mGridLayout.addBreakLine(5);
			
			mGridLayout.addTextHeader("Visit", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
			mGridLayout.createRow();
			mGridLayout.addOptionButton("Start", R.drawable.batch_visit_start,
					1, menuClickListerner("VT Start"));
			mGridLayout.addOptionButton("View", R.drawable.batch_visit_view, 1,
					menuClickListerner("VT View"));
			mGridLayout.addOptionButton("PJP", R.drawable.batch_visit_pjp, 1,
					menuClickListerner("VT PJP"));
			// A blank icon with an empty label keeps the row at four cells. Its key still goes
			// through the login-code checks in onClick when tapped.
			mGridLayout.addOptionButton("", R.drawable.blank36, 1,
					menuClickListerner("VW Profile"));
			mGridLayout.addRow();
			mGridLayout.addBreakLine(5);
			
			mGridLayout.addTextHeader("Audit", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
			mGridLayout.createRow();
			mGridLayout.addOptionButton("Add", R.drawable.batch_audit_add, 1,
					menuClickListerner("AT Add"));
			mGridLayout.addOptionButton("View", R.drawable.batch_audit_view, 1,
					menuClickListerner("AT View"));
			// "FE Ledger" lands on an empty branch in onClick, so a tap only runs the login-code
			// checks and opens nothing.
			mGridLayout.addOptionButton("", R.drawable.blank36, 1,
					menuClickListerner("FE Ledger"));
			mGridLayout.addOptionButton("", R.drawable.blank36, 1,
					menuClickListerner("FE Incentives"));
			mGridLayout.addRow();
			mGridLayout.addBreakLine(5);
			
			mGridLayout.addTextHeader("VM", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
			mGridLayout.createRow();
			mGridLayout.addOptionButton("Add", R.drawable.batch_vm_add,
					1, menuClickListerner("VM Add"));
			mGridLayout.addOptionButton("View", R.drawable.batch_vm_view,
					1, menuClickListerner("VM View"));
			mGridLayout.addOptionButton("Request",
					R.drawable.batch_vm_request, 1,
					menuClickListerner("VM Request"));
			mGridLayout.addOptionButton("Survey", R.drawable.batch_day, 1,
					menuClickListerner("VM Survey"));
			mGridLayout.addRow();
			mGridLayout.addBreakLine(5);
			
			
			mGridLayout.addTextHeader("Documents", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
			mGridLayout.createRow();
			mGridLayout.addOptionButton("Training", R.drawable.batch_audit_add, 1,
					menuClickListerner("SW Training"));
			mGridLayout.addOptionButton("Warranty", R.drawable.batch_audit_view, 1,
					menuClickListerner("SW Warranty"));
			mGridLayout.addOptionButton("Incentive", R.drawable.batch_aview, 1,
					menuClickListerner("SW Offers"));
			// Although it sits in the Documents section, this key opens the EW screen directly
			// rather than the catalogue used by the other three buttons.
			mGridLayout.addOptionButton("EW", R.drawable.batch_audit_add, 1,
					menuClickListerner("EW Add"));
			mGridLayout.addRow();
			mGridLayout.addBreakLine(5);
			
			
			mGridLayout.addTextHeader("Competition", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
			mGridLayout.createRow();
			// "CS Add" opens the attendance pre-survey in insert mode, not a competition screen.
			// "CS View" has no matching branch in onClick.
			mGridLayout.addOptionButton("Add", R.drawable.batch_audit_add, 1,
					menuClickListerner("CS Add"));
			mGridLayout.addOptionButton("View", R.drawable.batch_audit_view, 1,
					menuClickListerner("CS View"));
			mGridLayout.addOptionButton("Models", R.drawable.batch_audit_add, 1,
					menuClickListerner("CS Models"));
			mGridLayout.addOptionButton("TL", R.drawable.batch_audit_add, 1,
					menuClickListerner("CS TL"));
			mGridLayout.addRow();
			mGridLayout.addBreakLine(5);
			
		} catch (Exception e) {
			// Any exception while building the grid is shown as a dialog. The view is still
			// returned below, possibly with only some sections filled.
			svUtils.dialogBoxNormal(thisContext, e.getMessage());
		}
		return gView;
	}

	
	/**
	 * Returns a new listener that captures pTitle. All the work happens at tap time, and
	 * preferences are re-read on every tap, so values saved after login take effect without
	 * rebuilding the menu.
	 */
	protected View.OnClickListener menuClickListerner(final String pTitle) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i;
				int todaysday;
				String todaysmonth;
				int todaysyear;
				// The month and year feed only the AT Add cache file name. The day is passed to
				// the attendance book name lookup.
				todaysday = svUtilities.getDay();
				todaysmonth = svUtilities.getMonth();
				todaysyear = svUtilities.getYear();

				SharedPreferences prefs = thisContext.getSharedPreferences(
						"com.lordalix.hlife.app", Context.MODE_PRIVATE);
				// One editor is shared by all branches. Only branches that call commit persist
				// what they put, so the value put at "newselected" is saved only through the
				// commit in the AT Add branch.
				SharedPreferences.Editor editor = prefs.edit();
				svUtils.getAttendanceBookName(todaysday);

				String code = null;
				if (prefs != null) {
					// A missing key yields "error", which the first check below rejects.
					code = prefs.getString("code", "error");
					prefs.getString("outlettype", "na");
				}

				// The stored code must be a valid, digit-led login code
				if (code == null || code.compareToIgnoreCase("error") == 0) {
					svUtils
							.dialogBox(
									thisContext,
									"Please logout and login again.Your system needs some updated values.",
									2);
					return;
				}
				// Worked example: "7AB" passes all three checks. "12" fails the length test,
				// "A123" fails the leading-digit test, and a missing value ("error") fails the
				// first check.
				if(code.length()<3)
				{
					svUtils.dialogBox(thisContext,
							"Please logout and login again.Your system needs some updated values.",
							2);
					return;
				}
				if(!Character.isDigit(code.charAt(0)))
				{
					svUtils.dialogBox(thisContext,
							"Please logout and login again.Your system needs some updated values.",
							2);
					return;
				}

				// Defaults to "error", which matches no type test below. With that default,
				// Sellout goes to the combined screen and AT Add builds the query "errorid="
				// followed by the code.
				String type = prefs.getString("type", "error");

				if (prefs != null) {
					prefs.getString("command", "error");
					prefs.getString("lastupdatelogin", "0");
					prefs.getInt("department", 0);
				}
				// The branches form one chain of case-insensitive comparisons, and the first match
				// wins. For example, the grid key "VM Add" reaches the branch written as "VM ADD".
				if(pTitle.compareToIgnoreCase("SS Sellout")==0)
				{
					// DSO or PHO, in any letter case, opens the DSO order screen. Every other
					// type, including the "error" default, opens the combined order screen.
					if (type.toUpperCase().compareToIgnoreCase("DSO") == 0
							|| type.toUpperCase().compareToIgnoreCase("PHO") == 0) {
						i = new Intent(thisContext, svOrderScreenDSO.class);
						thisContext.startActivity(i);
					} else {
						i = new Intent(thisContext,
								svOrderScreenCombined.class);
						thisContext.startActivity(i);

					}
				}
					
				else if(pTitle.compareToIgnoreCase("CS Add")==0)
				{
					i = new Intent(thisContext,
					svAttendancePreSurvey.class);
					// The feed address is fixed here, not taken from the user or from preferences.
					i.putExtra("BookName",
					"https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID/1/private/full");
					i.putExtra("Mode","INSERT");
					thisContext.startActivity(i);
				}
				
				
				else if(pTitle.compareToIgnoreCase("CS Models")==0)
					thisContext.startActivity(new Intent(thisContext, svCompetitionSale.class));
				else if(pTitle.compareToIgnoreCase("CS TL")==0)
					thisContext.startActivity(new Intent(thisContext, svCompetitonTL.class));
				else if(pTitle.compareToIgnoreCase("EW Add")==0)
				{
					i = new Intent(thisContext,
							svEWScreen.class);
					thisContext.startActivity(i);
				}
				
				else if(pTitle.compareToIgnoreCase("SS Zero Sales")==0)
				{
					i = new Intent(thisContext,
							svZeroSales.class);
					thisContext.startActivity(i);
				}
				else if(pTitle.compareToIgnoreCase("SS Enquiry")==0)
				{
					i = new Intent(thisContext,
							svInquiry.class);
					thisContext.startActivity(i);
				}
				else if(pTitle.compareToIgnoreCase("SS Old Models")==0)
				{
					i = new Intent(thisContext,
							svOrdersBack.class);
					thisContext.startActivity(i);
				}
				else if(pTitle.compareToIgnoreCase("VM Survey")==0)
				{
					i = new Intent(thisContext,
							svRetailSurvey.class);
					thisContext.startActivity(i);
				}
				else if(pTitle.compareToIgnoreCase("VW DAY")==0)
				{
					// Day and Monthly open the same report activity with almost the same extras.
					// They differ in ShowDay (true here, false for Monthly) and in Title. The
					// query ties the report to this user: a code of "123" gives "uin=123".
					i = new Intent(thisContext,
							svDaySaleReport.class);
					i.putExtra("Book", "attendanceimage_");
					i.putExtra("BookAppend", "attendanceimage_");
					i.putExtra("Sheet", "links");
					i.putExtra("Query", "uin=" + code);
					i.putExtra("Columnvalues", "");
					i.putExtra("Selector", "Date");
					i.putExtra("OnlyQuery", true);
					i.putExtra("ShowEmpList", true);
					i.putExtra("ShowMyInEmpList", true);
					i.putExtra("CustomLoader", true);
					i.putExtra("ShowDay", true);
					i.putExtra("ShowCacheClear", false);
					i.putExtra("ShowSave", true);
					i.putExtra("FirstSelector", false);
					i.putExtra("SecondSelector", false);
					i.putExtra("USEFastServer", true);
					i.putExtra("CallbackLoad", true);
					i.putExtra("Fixed", true);
					i.putExtra("NoSelector", true);
					i.putExtra("USECSSStyle", false);
					i.putExtra("ShowButton", false);
					i.putExtra("Title", "Day Sales");
					thisContext.startActivity(i);
				}
				else if(pTitle.compareToIgnoreCase("VW Monthly")==0)
				{
					i = new Intent(thisContext,
							svDaySaleReport.class);
					i.putExtra("Book", "attendanceimage_");
					i.putExtra("BookAppend", "attendanceimage_");
					i.putExtra("Sheet", "links");
					i.putExtra("Query", "uin=" + code);
					i.putExtra("Columnvalues", "");
					i.putExtra("Selector", "Date");
					i.putExtra("OnlyQuery", true);
					i.putExtra("ShowEmpList", true);
					i.putExtra("ShowMyInEmpList", true);
					i.putExtra("CustomLoader", true);
					i.putExtra("ShowDay", false);
					i.putExtra("ShowSave", true);
					i.putExtra("ShowCacheClear", false);
					i.putExtra("FirstSelector", false);
					i.putExtra("SecondSelector", false);
					i.putExtra("USEFastServer", true);
					i.putExtra("CallbackLoad", true);
					i.putExtra("Fixed", true);
					i.putExtra("NoSelector", true);
					i.putExtra("USECSSStyle", false);
					i.putExtra("ShowButton", false);
					i.putExtra("Title", "Monthly Sales");
					thisContext.startActivity(i);
				}
				else if(pTitle.compareToIgnoreCase("VW LogBook")==0)
				{
					// This is a case-sensitive substring test. A type of "HPC_LEAD" opens the
					// single logbook, while "hpc" falls to the multi logbook.
					if(type.contains("HPC"))
					{
						i = new Intent(thisContext,
								svDigitalLogbookSingle.class);
						i.putExtra("Title", "Logbook");
						thisContext.startActivity(i);
					}
					else
					{
						i = new Intent(thisContext,
								svDigitalLogbook.class);
						i.putExtra("Title", "Logbook");
						thisContext.startActivity(i);
					}
				}
				else if(pTitle.compareToIgnoreCase("VW Others")==0)
				{
					
				}
				else if(pTitle.compareToIgnoreCase("VT Start")==0)
				{
					i = new Intent(thisContext, svSelectPJP.class);
					thisContext.startActivity(i);
				}
				else if(pTitle.compareToIgnoreCase("SW Training")==0)
				{
					// All three Documents buttons open the same catalogue activity. The catalogue
					// to show is passed through the CATALOGUEDATA preference, and commit writes
					// synchronously before startActivity, so the new activity reads the new value.
					i = new Intent(thisContext, svCatalogue.class);
					editor
					.putString("CATALOGUEDATA",
							svServerPaths.APP_TRAINING_DATA_CATALOGUE_URL);
					editor.commit();
					thisContext.startActivity(i);
				}
				else if(pTitle.compareToIgnoreCase("SW Warranty")==0)
				{
					i = new Intent(thisContext, svCatalogue.class);
					editor
					.putString("CATALOGUEDATA",
							svServerPaths.APP_TRAINING_DATA_WARRANTY_URL);
					editor.commit();
					thisContext.startActivity(i);
				}
				else if(pTitle.compareToIgnoreCase("SW Offers")==0)
				{
					i = new Intent(thisContext, svCatalogue.class);
					editor
					.putString("CATALOGUEDATA",
							svServerPaths.APP_TRAINING_DATA_OFFERS_URL);
					editor.commit();
					thisContext.startActivity(i);
				}
				else if(pTitle.compareToIgnoreCase("VT View")==0)
				{
					// Builds the same extras as the Day report but opens the visit report. It adds
					// a KAM employee-type filter and omits ShowSave.
					i = new Intent(thisContext, svKAMVisitReport.class);
					i.putExtra("Book", "attendanceimage_");
					i.putExtra("BookAppend", "attendanceimage_");
					i.putExtra("Sheet", "links");
					i.putExtra("Query", "uin=" + code);
					i.putExtra("Columnvalues", "");
					i.putExtra("Selector", "Date");
					i.putExtra("OnlyQuery", true);
					i.putExtra("ShowEmpList", true);
					i.putExtra("ShowMyInEmpList", true);
					i.putExtra("CustomLoader", true);
					i.putExtra("ShowDay", false);
					i.putExtra("ShowCacheClear", false);
					i.putExtra("FirstSelector", false);
					i.putExtra("SecondSelector", false);
					i.putExtra("USEFastServer", true);
					i.putExtra("CallbackLoad", true);
					i.putExtra("Fixed", true);
					i.putExtra("EmployeeTypeFilter", "KAM");
					i.putExtra("NoSelector", true);
					i.putExtra("USECSSStyle", false);
					i.putExtra("ShowButton", false);
					i.putExtra("Title", "Visits");
					thisContext.startActivity(i);
				}
				else if(pTitle.compareToIgnoreCase("VT PJP")==0)
				{
					i = new Intent(thisContext, svViewAllPJP.class);
					thisContext.startActivity(i);
				}
				else if(pTitle.compareToIgnoreCase("VW Reports")==0)
				{
					i = new Intent(thisContext, svSalesReportMenu.class);
					thisContext.startActivity(i);
				}
				
				
				
				else if(pTitle.compareToIgnoreCase("AT Add")==0)
				{
					// Only an exact DSO type, ignoring case, takes the sub-dealer path. Unlike
					// Sellout, PHO is not grouped with DSO here.
					if(type.compareToIgnoreCase("DSO")==0)
					{
						i = new Intent(thisContext, svSelectSubDealerBack.class);
					}
					else 
					{
						{
							i = new Intent(thisContext, svDealerChoose.class);
							i.putExtra("Book", svServerPaths.getTertiaryOutlets(thisContext));
							// The query column comes from the lower-cased type. A type of "KAM"
							// with code "123" gives "kamid=123".
							i.putExtra("Query", type.toLowerCase() + "id=" + code);
							editor.putString("newselected", "no");
							i.putExtra("Level", 1);
							i.putExtra("CustomLoader", true);
							i.putExtra("Columnvalues", "");
							i.putExtra("Selector", "");
							i.putExtra("Fixed", true);
							// The cache name combines the code, month and year, so each user gets
							// a new outlet cache file each month. With code "123", the name is
							// "allaoutlets123" followed by the month string, the year and ".bin".
							i.putExtra("CacheFile", "allaoutlets"
									+ code + todaysmonth
									+ todaysyear + ".bin");
							i.putExtra("USEFastServer", true);
							i.putExtra("ShowButton", false);
							i.putExtra("OnlyViewNoActions", true);
							i.putExtra("NoSelector", true);
							i.putExtra("ShowSearch", true);
							i.putExtra("HideCalender", true);
							i.putExtra("HideProfile", true);
							i.putExtra("HideGetData", true);
							i.putExtra("Title", "Outlet List");
							i.putExtra("TargetView", "AUDITVISIT");
						}
					}
					// Written after both branches, so the DSO path also stores TargetView. The
					// commit here also saves the value put at "newselected" on the non-DSO path.
					editor.putString("TargetView", "AUDITVISIT");
					editor.commit();
					thisContext.startActivity(i);
				}
				
				else if(pTitle.compareToIgnoreCase("AT View")==0)
				{
					i = new Intent(thisContext, svAuditView.class);
					thisContext.startActivity(i);
				}
				
				else if(pTitle.compareToIgnoreCase("FE Ledger")==0||
						pTitle.compareToIgnoreCase("CM Add Claim")==0||
						pTitle.compareToIgnoreCase("CM View")==0||
						pTitle.compareToIgnoreCase("CM Request Approval")==0||
						pTitle.compareToIgnoreCase("CM View Approval")==0)
				{
					
				}
				else if(pTitle.compareToIgnoreCase("VM Upload")==0)
				{
					// Configures the photo screen with a title, selector label, button caption and
					// column number before starting it.
					i = new Intent(thisContext, svVMPhoto.class);	
					
					i.putExtra("Title", "GSB");
					i.putExtra("Selector", "Outlet Code ");
					i.putExtra("ButtonName", "Select GSB Video");
					i.putExtra("ColumnNumber", 6);
					thisContext.startActivity(i);
				}
				else if(pTitle.compareToIgnoreCase("VM Request")==0)
				{
					i = new Intent(thisContext, svVMPictureRequest.class);	
					thisContext.startActivity(i);
				}
				else if(pTitle.compareToIgnoreCase("VM ADD")==0)
				{
					i = new Intent(thisContext, svVMPictureUpload.class);	
					thisContext.startActivity(i);
				}
				else if(pTitle.compareToIgnoreCase("VM PPT")==0)
				{
					
				}				
				else if(pTitle.compareToIgnoreCase("VM More")==0)
				{
					
				}
				
				else if(pTitle.compareToIgnoreCase("Visits More")==0)
				{
					
				}
				else if(pTitle.compareToIgnoreCase("Visits More")==0)
				{
					
				}
				else if(pTitle.compareToIgnoreCase("Visits More")==0)
				{
					
				}
				else if(pTitle.compareToIgnoreCase("Visits More")==0)
				{
					
				}
				

				else if(pTitle.compareToIgnoreCase("Visits More")==0)
				{
					
				}
				else if(pTitle.compareToIgnoreCase("Visits More")==0)
				{
					
				}
				
			}
		};
	}
}
