/*
 * Acts as one role's main menu. onCreate compares the app's version name with a server version
 * kept in shared preferences. If the server's is higher, it sets all twelve buttons with false and
 * shows an upgrade notice. Otherwise it builds the working menu, sets the title and profile text
 * from stored preferences, starts a thread that shows a cached or downloaded profile photo, and
 * registers for cloud messaging. Taps reach onStockMainClick, which maps each button id to a
 * screen, and tapping the photo opens the saved file in a viewer.
 */
package com.lordalix.hlife.menus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.hr.menu.svHRMenu;
import com.lordalix.hlife.main.svLoginScreen;
import com.lordalix.hlife.finance.svFinanceMenu;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.ttsys.svCreateNew;
import com.lordalix.hlife.ttsys.svInsertEntry;
import com.lordalix.hlife.ttsys.svTTDealerOrder;
import com.lordalix.hlife.ttsys.svTTViewAllProducts;
import com.lordalix.hlife.ttsys.svTTViewAllRecords;
import com.lordalix.hlife.utilities.svFileSystem;
import com.lordalix.hlife.utilities.svGCMUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class svMainMenuAdminTT extends svOptionTemplateImage{

	/**
	 * Holds this activity for the photo thread, the messaging registration and logout. onCreate
	 * sets it before either branch, so it is non-null when startPhotLoading and RegisterGCMService
	 * run.
	 */
	svMainMenuAdminTT gMainMenuAdminActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences lPref = this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		String lVersion = "na";
		try {
			// Flag 0 asks only for basic package data, and versionName is the string parsed below.
			// If the package lookup fails, the version stays "na".
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			lVersion = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Both doubles start at 0.0 and keep that value when parsing fails. Because the app
		// version is parsed first, an unreadable "na" leaves both at 0.0, and the check below then
		// keeps the menu enabled.
		Double lAppVersion = 0.0;
		Double lServerVersion = 0.0;
		String lServerVersionStr = "0.0";
		String lAppTypeStr = "error";
		if(lPref!=null){
			// A missing server version defaults to "-1", which the check below treats as unknown
			// and never lets block the menu.
			lServerVersionStr = lPref.getString("srvversion", "-1");
			lAppTypeStr = lPref.getString("internaltype", "error");
		}
		try{
			lAppVersion = Double.parseDouble(lVersion);
			lServerVersion = Double.parseDouble(lServerVersionStr);
		}
		catch(Exception e){}
		
		gMainMenuAdminActivity = this;
		// A newer version reported by the server disables the menu
		if(!(lServerVersion<0) && !(lServerVersion<=lAppVersion)){
			// Each of the twelve slots is set with false on this path.
			setButtonText(1, "Attendance", false, R.drawable.attendancereport);
			setButtonText(2, "Outlets", false, R.drawable.currentlocation);
			setButtonText(3, "Stock", false, R.drawable.stock);
			setButtonText(4, "Sales", false, R.drawable.sales);
			setButtonText(5, "VM", false, R.drawable.vm);
			setButtonText(6, "HR", false, R.drawable.hr);
			setButtonText(7, "Finance", false, R.drawable.finance);
			setButtonText(8, "Surveys", false, R.drawable.survey);
			setButtonText(9, "Tools", false, R.drawable.settings);
			setButtonText(10, "Reports", false, R.drawable.report);
			setButtonText(11, "Logout", false, R.drawable.logout);
			setButtonText(12, "Exit", false, R.drawable.exit);
			
			try
			{
				// Any error while showing the notice is ignored, so the blocked menu still opens.
				TextView txtView = (TextView) this.findViewById(R.id.txtSelector);
			    txtView.setText("This version is no longer supported.Upgrade from Playstore");
			}
			catch(Exception e)
			{
		
			}

		}
		else {
			// Slots are set out of order, but all twelve get a label and only Reports gets false.
			// onStockMainClick maps the button ids to these slot numbers.
			setButtonText(1, "Create", true, R.drawable.attendancereport);
			setButtonText(2, "View", true, R.drawable.currentlocation);
			setButtonText(3, "Insert", true, R.drawable.stock);
			setButtonText(4, "Sales", true, R.drawable.sales);
			setButtonText(5, "Products", true, R.drawable.hr);
			setButtonText(6, "Stock", true, R.drawable.finance);
			setButtonText(10, "HR", true, R.drawable.hr);
			setButtonText(11, "Finance", true, R.drawable.finance);
			setButtonText(12, "Reports", false, R.drawable.analysis);
			
			setButtonText(7, "Training", true, R.drawable.analysis);
			setButtonText(8, "Logout", true, R.drawable.logout);
			setButtonText(9, "Exit", true, R.drawable.exit);
			
			String lName = null;
			String lID = null;
			String lType = null;
			String lCompany = null;
			// If preferences are null, lID stays null and the title code below throws; the catch
			// then leaves the default title.
			if(lPref!=null){
				lName = lPref.getString("name", "error");
				lCompany = lPref.getString("outletcode", "error");
				lID = lPref.getString("employeeid", "error");
			}
			try 
			{
				// An employee id equal to RAI in any case titles the screen with the outlet code
				// instead of the name, e.g. "<outletcode>-RAI".
				if(lID.toString().toUpperCase().compareToIgnoreCase("RAI") == 0)
					this.setTitle(lCompany + "-" + lID);
				else
					this.setTitle(lName + "-" + lID);
			
			}
			catch (Exception e) 
			{
			}
			
			// The image row is made visible before the photo thread starts, so the ImageView it
			// fills is shown.
			TableRow tblRow = (TableRow) findViewById(R.id.tableRowImage);
			tblRow.setVisibility(View.VISIBLE);
			startPhotLoading();

			RegisterGCMService();
			
			// The values are read again, now taking the id from the "code" key. The text below
			// therefore shows the share code, while the title above used the employee id.
			String lMobile = null;
			String lOutletname = null;
			if(lPref!=null){
				lID = lPref.getString("code", "error");
				lType = lPref.getString("internaltype", "error");
				lName = lPref.getString("name", "error");
				lCompany = lPref.getString("outletcode", "error");
				lOutletname = lPref.getString("outletname", "error");
				lMobile = lPref.getString("mobile", "error");
			}
			TextView txtView = (TextView) this.findViewById(R.id.txt_option_text);
			String txtStr = lName + " - " + lID + "\n";
			// An outlet name of "na" in any case skips the outlet line, leaving two lines: name
			// with code, then mobile.
			if(lOutletname.compareToIgnoreCase("na")!=0)
			 	txtStr += (lOutletname + " - " + lCompany + "\n");
			txtStr += "Mobile : " + lMobile + "\n";
			txtView.setText(txtStr);
		}
	}

	/**
	 * Runs all its work off the main thread: it fetches UTC time, then loads the profile photo. A
	 * file profile<code>.jpg in the app's storage path acts as a cache. Without it, the photo is
	 * looked up on the server, downloaded and saved to that path, so later launches skip the
	 * network. Any exception ends the thread silently.
	 */
	private void startPhotLoading(){
		
		new Thread(new Runnable() {
           
            public void run() {
            	svUtils.getUTCTime(gMainMenuAdminActivity);
            	startTimerService();
            	try{
	            	String lBookName = "";
	            	String lSheetName = "data";
	            	SharedPreferences lPref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
	        		
	        		String lShareCode = null;
	        		String lType = null;
	        		String lName = null;
	        		String lCompany = null;
	        		String lOutletname = null;
	        		String lMobile = null;
	        		
	        		if(lPref!=null){
	        			// Only the share code is used below.
	        			lShareCode = lPref.getString("code", "error");
	        			lType = lPref.getString("internaltype", "error");
	        			lName = lPref.getString("name", "error");
	        			lCompany = lPref.getString("outletcode", "error");
	        			lOutletname = lPref.getString("outletname", "error");
	        			lMobile = lPref.getString("mobile", "error");
	        		}
	        		TextView txtView = (TextView) findViewById(R.id.txt_option_text);
	        		String lSubText = lName + " - " + lShareCode + "\n";
	            	
	            	// For share code 42 the file is profile42.jpg; onImageMainClick builds the
	            	// same name to open it.
	            	String lPhotoName = "profile" + lShareCode + ".jpg";
	            	String lAbsoluteFileName = svFileSystem.getFullPath(lPhotoName);
	            	if(svFileSystem.isFileExitsRaw(lAbsoluteFileName)){
	        			File localImagefile = new File(lAbsoluteFileName);
	            		Bitmap localImagedata = BitmapFactory.decodeFile(localImagefile.getAbsolutePath());
	            		final ImageView imgView = (ImageView) findViewById(R.id.img_option_imageviewt);
	            		final Bitmap lLocalImage = localImagedata;
	            		// Views may only be changed on the UI thread, so the decoded bitmap is
	            		// posted there.
	            		runOnUiThread(new Runnable() {
	            			public void run() {
	            				imgView.setImageBitmap(lLocalImage);
	            			}
	            		});
	            	}
	            	else{
	            		List<String> lNewColumnNames = new ArrayList<String>();
	            		List<String> lNewColumnValues = new ArrayList<String>();		
	            		
	            		lBookName = "hrdocuments";
	            		// Matches the hrdocuments row for this user whose type is PASSPORTPHOTO.
	            		String lSearchStr = "uin=" + lShareCode + " AND type=\"PASSPORTPHOTO\"";
	            		int lRetValue = svMobileServer.getDatafromServer(mMessenger, lBookName, lSheetName, 
	            				lSearchStr, lNewColumnNames, lNewColumnValues, 
	            				"profilec" + lShareCode, false, "");
	                    // Return code 1 means a row was found, and its fifth column value (index
	                    // 4) is taken as the photo URL.
	                    if(lRetValue==1){//success
	                    	String lPhotoURLName = lNewColumnValues.get(4);
	                    	Bitmap photo =  svUtils.getBitmapFromURL(lPhotoURLName);
							// A failed download or save ends the thread with no message and no
							// file, so the next launch asks the server again.
							if(photo==null){
								return;
							}
		 
							String lSaveCreateFile = svUtils.savebitmap(photo, lAbsoluteFileName);
		 
							if(lSaveCreateFile==null){
								
								return;
							}
	                    	if(photo!=null)
	                    	{
	                    		final ImageView imgView = (ImageView) findViewById(R.id.img_option_imageviewt);
	                    		runOnUiThread(new Runnable() {
	                    			public void run() {
	                    				imgView.setImageBitmap(photo);
	                    			}
	                    		});
	                    	}
	                    }
	                    else if(lRetValue==2){//No Entries Found
	                    	// Lookup failures reach the user through sendhandlerMessage with kind
	                    	// 1 and a short text.
	                    	sendhandlerMessage(1, "No Data Found.");
	                    }
	                    else if(lRetValue==0){//Could not connect
	                    	sendhandlerMessage(1, "Could Not Connect.");
	                    }
	                    else{
	                    	sendhandlerMessage(1, "Unable to Fetch Data.");
	                    }
	                }
            	}
	            	catch(Exception e){}
            }
    	}).start();
	}
	/**
	 * Rebuilds the same cached photo path the loader uses and opens it in an external viewer. The
	 * path is passed even if no photo was ever saved.
	 */
	public void onImageMainClick(View v) {
		
		
		SharedPreferences lPref = this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		String lShareCode = null;
		if(lPref!=null)
			lShareCode = lPref.getString("code", "error");
		
		super.onAttachedToWindow();
		String lPhotoName = "profile" + lShareCode + ".jpg";
		String lAbsoluteFileName = svFileSystem.getFullPath(lPhotoName);
		showLargeImage(lAbsoluteFileName);
	}
	
	private void showLargeImage(String p_file) {
		Uri uri = Uri.parse("file://" + p_file);
		Intent intent = new Intent();

		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(uri, "image/*");
		startActivity(intent);
	}
	public void startTimerService(){
		
	}
	
	
	/**
	 * Passes this activity as both arguments of svGCMUtilities.RegisterGCMService.
	 */
	public void RegisterGCMService(){
	
		svGCMUtilities.RegisterGCMService(gMainMenuAdminActivity, gMainMenuAdminActivity);
		
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
	}

	/**
	 * Dispatches on the tapped view's id. Each case starts one screen, except 8, which logs out,
	 * and 9, which exits.
	 */
	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		int id = v.getId();
		String lName = null;
		String lID = null;
		String lType = null;
		SharedPreferences lPref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		if(lPref!=null){
			lID = lPref.getString("code", "error");
			lType = lPref.getString("internaltype", "error");
			lName = lPref.getString("name", "error");
		}
		
		switch (id) {
		case R.id.btn_option_template_1:
			Intent lNewIntent = new Intent(this, svCreateNew.class);
			startActivity(lNewIntent);
			break;
		case R.id.btn_option_template_2:
			// The Book value is a spreadsheet feed address. The other extras are options read by
			// svTTViewAllRecords: an empty query at level 1, titled Accounts.
			lNewIntent = new Intent(this, svTTViewAllRecords.class);
			lNewIntent.putExtra("Book", "https://spreadsheets.google.com/feeds/list/YOUR_ACCOUNTS_SHEET_ID/1/private/full");
			lNewIntent.putExtra("Sheet", "ASM");
			lNewIntent.putExtra("Query", "");
			lNewIntent.putExtra("Level", 1);
			lNewIntent.putExtra("CustomLoader", true);
			lNewIntent.putExtra("Columnvalues", "");
			lNewIntent.putExtra("Selector", "");
			lNewIntent.putExtra("Fixed", true);
			lNewIntent.putExtra("ShowButton", false);
			lNewIntent.putExtra("OnlyViewNoActions", true);
			lNewIntent.putExtra("NoSelector", true);
			lNewIntent.putExtra("ShowSearch", true);
			lNewIntent.putExtra("HideCalender", true);
			lNewIntent.putExtra("HideProfile", true);
			lNewIntent.putExtra("HideGetData", true);
			lNewIntent.putExtra("Title", "Accounts");
			startActivity(lNewIntent);
			break;
		case R.id.btn_option_template_4:
			lNewIntent = new Intent(this, svTTDealerOrder.class);
			lNewIntent.putExtra("MarkType", "MarkIn");
			startActivity(lNewIntent);
			break;
		case R.id.btn_option_template_5:
			// Passes the same option set as the View button, plus a CacheFile name, and opens the
			// products list.
			lNewIntent = new Intent(this, svTTViewAllProducts.class);
			lNewIntent.putExtra("Book", "https://spreadsheets.google.com/feeds/list/PRODUCTS_SHEET_ID_PLACEHOLDER/1/private/full");
			lNewIntent.putExtra("Sheet", "ASM");
			lNewIntent.putExtra("Query", "");
			lNewIntent.putExtra("Level", 1);
			lNewIntent.putExtra("CustomLoader", true);
			lNewIntent.putExtra("Columnvalues", "");
			lNewIntent.putExtra("Selector", "");
			lNewIntent.putExtra("Fixed", true);
			lNewIntent.putExtra("CacheFile", "tpsnhaa.bin");
			lNewIntent.putExtra("ShowButton", false);
			lNewIntent.putExtra("OnlyViewNoActions", true);
			lNewIntent.putExtra("NoSelector", true);
			lNewIntent.putExtra("ShowSearch", true);
			lNewIntent.putExtra("HideCalender", true);
			lNewIntent.putExtra("HideProfile", true);
			lNewIntent.putExtra("HideGetData", true);
			lNewIntent.putExtra("Title", "Products");
			startActivity(lNewIntent);
			break;
		case R.id.btn_option_template_3:
			lNewIntent = new Intent(this, svInsertEntry.class);
			lNewIntent.putExtra("MarkType", "MarkIn");
			startActivity(lNewIntent);
			break;
		case R.id.btn_option_template_6:
			startActivity(new Intent(this, svStockMenu.class));
			break;
		case R.id.btn_option_template_7:
			lNewIntent = new Intent(this, svTrainingMenu.class);
			startActivity(lNewIntent);
			break;
		case R.id.btn_option_template_8:
			// Logs out and opens the login screen, then finishes this activity so Back does not
			// return to the menu.
			svUtils.logoutFromSystem(gMainMenuAdminActivity);
			Intent lIntent = new Intent(this, svLoginScreen.class);
			startActivity(lIntent);
			finish();
			break;
		case R.id.btn_option_template_9:
			// Exit only finishes this activity.
			finish();
			break;
		case R.id.btn_option_template_10:
			lNewIntent = new Intent(this, svHRMenu.class);
			startActivity(lNewIntent);
			break;
		case R.id.btn_option_template_11:
			startActivity(new Intent(this, svFinanceMenu.class));
			break;
		case R.id.btn_option_template_12:
			lNewIntent = new Intent(this, svReportsMenu.class);
			startActivity(lNewIntent);
			break;
		}
	}
	
	/**
	 * Back closes the menu just as the Exit button does.
	 */
	@Override
	public void onBackPressed() {
		
		finish();
	}
}
