/*
 * Dealer home screen activity. onCreate reads the login state from the "com.lordalix.hlife.app"
 * preferences and logs out if the last login is more than six hours old. Otherwise it labels
 * sixteen buttons, shows the outlet line and starts a background thread. That thread loads the
 * profile photo, fetches sales figures, draws four bar charts and a stock table, and caches the
 * table's HTML in the same preferences. Button clicks are routed by view id through
 * onStockMainClick. The profile photo can be replaced from the camera or the gallery, and
 * onActivityResult decodes it downscaled through decodeSampledBitmap and calculateInSampleSize.
 */
package com.lordalix.hlife.menus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.mikephil.charting.utils.ColorTemplate;
import com.lordalix.hlife.R;
import com.lordalix.hlife.hr.NewOldEmployee.svApplicantMenu;
import com.lordalix.hlife.hr.NewOldEmployee.svExEmployeeMenu;
import com.lordalix.hlife.hr.svFeedbackRequest;
import com.lordalix.hlife.hr.svResetPassword;
import com.lordalix.hlife.main.svChoiceScreen;
import com.lordalix.hlife.main.svLoginScreen;
import com.lordalix.hlife.salesui.svOrders;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.svDealerOrders.svDealerOrderAddress;
import com.lordalix.hlife.svGraph.svBarChart;
import com.lordalix.hlife.utilities.svFileSystem;
import com.lordalix.hlife.utilities.svGCMUtilities;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svSharedPref;
import com.lordalix.hlife.utils.svUtils;
import com.lordalix.hlife.visits.menu.svOuletsMenu;
import com.lordalix.hlife.vm.svVMPictureRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class svMainMenuDealer extends svOptionTemplateImageMain
{
	/**
	 * Holds this activity. It is set in onCreate before LogoutFromMain, the background thread, GCM
	 * registration or the server objects use it as their context.
	 */
	svMainMenuDealer gMainMenuAdminActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Set before super.onCreate, so anything in the base class's onCreate that reads it
		// already sees true.
		gMainpage = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_option_maindealer);

        // Every method here reads the same private preferences file, keyed by "code", "name",
        // "outletcode", "department" and similar entries.
        SharedPreferences gsSharedPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        
        ((TextView) findViewById(R.id.txtheader1)).setText("");
        ((TextView) findViewById(R.id.txtheader2)).setText("");
        ((TextView) findViewById(R.id.txtheader3)).setText("");
        ((TextView) findViewById(R.id.txtheader4)).setText("");
        findViewById(R.id.viewline4).setVisibility(View.GONE);
        findViewById(R.id.viewline3).setVisibility(View.GONE);
        findViewById(R.id.viewline2).setVisibility(View.GONE);
        String ldCurVersion = "0.0";
        // Default "0" means "never logged in". If no login time is stored, the expiry check below
        // compares the current epoch seconds against 0, which is far above 21600, so the user is
        // logged out.
        String ldLastLogin = "0";
        String ldLastLoginType = null;
        int ldLastLoginDepartment;
        if(gsSharedPreferences!=null)
		{
        	ldCurVersion =  gsSharedPreferences.getString("srvversion", "-1");
        	ldLastLogin =  gsSharedPreferences.getString("lastupdatelogin", "0");
        	ldLastLoginDepartment =  gsSharedPreferences.getInt("department", 0);
        	ldLastLoginType =  gsSharedPreferences.getString("type", "error");
		}
    	Date now = new Date();
    	gMainMenuAdminActivity = this;
    	String ldVersion ="na";
   
    	PackageInfo pinfo;
    	try {
    		pinfo = getPackageManager().getPackageInfo(getPackageName(),0);
    		ldVersion=pinfo.versionName;
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    	}
    	// A parse failure leaves both at 0.0. For example, versionName "1.2.3" throws inside
    	// Double.valueOf, so neither value changes; "2.5" with the stored default "-1" gives 2.5
    	// and -1.0.
    	Double ldCurrentVerion=0.0;
    	Double ldServerVersion=0.0;
    	try
    	{
    		ldCurrentVerion = Double.valueOf(ldVersion);
    		ldCurrentVerion = Double.parseDouble(ldVersion);
    		ldServerVersion = Double.parseDouble(ldCurVersion);
    	}
    	catch(Exception e)
    	{
    		
    	}
    	// The session expires six hours after the last login
    	if((now.getTime()/1000 - Long.parseLong(ldLastLogin))>6*60*60)
    	{
    		// Clears the session and opens the login screen. The return stops the rest of
    		// onCreate, so no buttons are labelled and no background thread starts. For example, a
    		// login 1000 s ago gives 1000 < 21600, and the screen carries on.
    		LogoutFromMain();
    		return;
    	}
    	// Copies the login type into its own key and commits synchronously, so the value is on
    	// disk before the screen continues.
    	SharedPreferences.Editor gloc_shared = gMainMenuAdminActivity.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE).edit();
    	gloc_shared.putString("LASTLOGINTTPE", ldLastLoginType);
    	gloc_shared.commit();
    	gMainMenuAdminActivity = this;
    	// The slot numbers line up with the btn_option_template_N cases in onStockMainClick. For
    	// example, slot 1 "Orders" opens svOrders and slot 12 "Logout" logs out, so a label change
    	// here needs the matching case checked.
    	setButtonText(1, "Orders", true, R.drawable.viewmed);
        setButtonText(2, "Requests", true, R.drawable.visitmed);
        setButtonText(3, "Reports ", true, R.drawable.performancemed);
        setButtonText(4, "Feedbacktertia", true, R.drawable.meetmed);
        setButtonText(5, "Sales", true, R.drawable.salesmarket);
        setButtonText(6, "Stock", true, R.drawable.stockcolor);
        setButtonText(7, "Visits", true, R.drawable.visitcolor);
        setButtonText(8, "VM", true, R.drawable.vmcolor);
        setButtonText(13, "Youtube", true, R.drawable.youtuberound);
        setButtonText(14, "Facebook", true, R.drawable.facebook);
        setButtonText(15, "News", true, R.drawable.newscolor);
        setButtonText(16, "Web", true, R.drawable.web);
        setButtonText(9, "Tools", true, R.drawable.toolscolor);
        setButtonText(10, "Upgrade", true, R.drawable.playstore);
        setButtonText(11, "Message", true, R.drawable.messagecolor);
        setButtonText(12, "Logout", true, R.drawable.shutdown);
        String ldName = null;
       
        String ldCode=null;
        String lduin=null;
        String ldDealerName = null;
        
       
		if(gsSharedPreferences!=null)
		{
			ldName = gsSharedPreferences.getString("name", "error");
			ldCode =  gsSharedPreferences.getString("outletcode", "error");
			lduin =  gsSharedPreferences.getString("code", "error");
		}  
		
		// The title is "name-code". Any exception from setTitle is swallowed so the screen still
		// opens.
		String ldTitle = ldName + "-" + lduin;
		try
		{
			setTitle(ldTitle);
		}
		catch(Exception e)
		{
			
		}
		
		TableRow lvTR = (TableRow) gMainMenuAdminActivity.findViewById(R.id.tableRowImage);
		lvTR.setVisibility(View.VISIBLE);
        String ldMobile = "";
        String ldInternalType = "";
        String ldOutletCode=ldCode;
        if(gsSharedPreferences!=null)
		{
        	// These values are read again after the title was set; only ldDealerName and
        	// ldOutletCode feed the outlet line below.
        	lduin = gsSharedPreferences.getString("code", "error");
        	ldInternalType = gsSharedPreferences.getString("internaltype", "error");
        	ldName = gsSharedPreferences.getString("name", "error");
        	ldOutletCode = gsSharedPreferences.getString("outletcode", "error");
        	ldDealerName = gsSharedPreferences.getString("outletname", "error");
        	ldMobile = gsSharedPreferences.getString("mobile", "error");
		}  
		String ldTyepBelow ="";
		
		// A dealer name of "na", in any case, shows an empty line. Otherwise the line reads like
		// "Outlet - D042".
		if(ldDealerName.compareToIgnoreCase("na")==0)
			ldTyepBelow = "";
		else
			ldTyepBelow = ldDealerName +" - "+ldOutletCode;
		
        ((TextView) findViewById(R.id.txt_option_text)).setText(ldTyepBelow);
        // Runs before GCM registration, but its real work happens on its own thread, so the two do
        // not wait for each other.
        startPhotLoading();
        RegisterGCMService();
	}
	/**
	 * Code "36" is sent straight to svDealerOrderAddress with TargetView "Visit" and this screen
	 * finishes. The method keeps going after finish(), so the background thread is still started.
	 */
	private void startPhotLoading()
	{
		SharedPreferences gsSharedPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		if(gsSharedPreferences.getString("code", "error").compareToIgnoreCase("36") == 0)
		{
			Intent objIntent = new Intent(svMainMenuDealer.this, svDealerOrderAddress.class);
			objIntent.putExtra("TargetView", "Visit");
			startActivity(objIntent);
			finish();
		}
		// All network and file work runs off the UI thread, and view changes are posted with
		// runOnUiThread. Any exception inside is caught and dropped, so a failed fetch simply
		// leaves the charts and table unchanged.
		Thread pt = new Thread(new Runnable() 
		{
			public void run()
			{
				// Saves the server log through svMobileServer on this background thread, before
				// the preferences are read.
				startTimerService();
				try
				{
					SharedPreferences lvSharedPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
					String uin = null;
					String internalType = null;
					String name = null;
					String outletcode  = null;
					String outlename  = null;
					String mobile  = null;
					int ldDepartment = -1;
					if(lvSharedPreferences!=null)
					{
						uin =  lvSharedPreferences.getString("code", "error");
						internalType =  lvSharedPreferences.getString("internaltype", "error");
						name =  lvSharedPreferences.getString("name", "error");
						outletcode =  lvSharedPreferences.getString("outletcode", "error");
						outlename =  lvSharedPreferences.getString("outletname", "error");
						mobile =  lvSharedPreferences.getString("mobile", "error");
						ldDepartment =  lvSharedPreferences.getInt("department", 0);
					}
					TextView txtLblHeader = ((TextView) findViewById(R.id.txt_option_text));
					String ldHeader = name + "\n";
					if(ldDepartment!=6)
						ldHeader += "Mobile : " + mobile + "\n";
					// The photo file name is built from the user code, e.g. code 105 gives
					// "profile105.jpg". selectImage and onActivityResult write to the same name,
					// and onImageMainClick opens it.
					String ldProfileFileName = "profile"+uin+".jpg";
					if(svFileSystem.isFileExitsRaw(svFileSystem.getFullPath(ldProfileFileName))) 
					{
						File imgFile = new  File(svFileSystem.getFullPath(ldProfileFileName));
						// Decoded at full size here, unlike the downscaled decode in
						// onActivityResult. The ImageView is only updated inside runOnUiThread,
						// because views may be touched only from the main thread.
						Bitmap bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath()); //Decode a file path into a bitmap. 
						final ImageView iv = (ImageView) findViewById(R.id.img_option_imageviewt);
						final Bitmap lvBmp = bmp;
						runOnUiThread(new Runnable() 
						{
							@Override
							public void run() 
							{
								iv.setImageBitmap(lvBmp);
							}
						});
					}
					
					// Department 6 stops after the photo, so it gets no sales fetch. It also had
					// no mobile line in the header above.
					if(ldDepartment==6)
						return;
					
					// The cache keys combine code and department, e.g. code 105 in department 2
					// gives "lastsalesupdatelogin105c2". The same keys are written at the end of
					// this block.
					String	lastupdatelogin = lvSharedPreferences.getString("lastsalesupdatelogin"+uin+"c"+ldDepartment, "0");
					
					long now = (new java.util.Date()).getTime()/1000;
					long lastLogin = Long.parseLong(lastupdatelogin);
					
					String lastupdatedata = lvSharedPreferences.getString("lastsalesupdatedata"+uin+"c"+ldDepartment, "");
					{
						// The URL and query depend on the role. The default queries by uin. KAM
						// queries by quoted kamname and swaps the "1/private/full" segment for
						// "2". DEALER swaps it for "3" and queries by quoted dealercode.
						// rsm/asm/tl/tsm and ISA keep the defaults. The role checks ignore case,
						// except contains("ISA"), which does not.
						String sUrl = svServerPaths.APP_SALESREPORTDHEETURL;
						String	query = "uin="+uin;
						if(internalType.compareToIgnoreCase("KAM")==0)
						{
							query = "kamname=\""+name+"\"";
							sUrl = sUrl.replace("1/private/full", "2/private/full");
						}
						else if(internalType.compareToIgnoreCase("DEALER")==0)
						{
							sUrl = sUrl.replace("1/private/full", "3/private/full");
							query = "dealercode=\""+outletcode+"\"";
						}
						else if(internalType.compareToIgnoreCase("rsm")==0 ||
								internalType.compareToIgnoreCase("asm")==0 ||
								internalType.compareToIgnoreCase("tl")==0 ||
								internalType.compareToIgnoreCase("tsm")==0 )
						{
							
						}
						else if(internalType.contains("ISA"))
						{
							
						}
						// mMessenger comes from the base class. getDatafromServer fills values,
						// and only a return of 1 with a non-empty list lets the charts and table
						// be built.
						svGoogleTokenServer amServer = new svGoogleTokenServer(gMainMenuAdminActivity, mMessenger);
						ArrayList<String> input= new ArrayList<String>();
						List<String> values = new ArrayList<String>();
						int ret = 0;
						
						ret = amServer.getDatafromServer(sUrl, query, input, values,"", false);                 
						if(ret != 1)
						{
							return ;
						}
			        	if(values.size() == 0)
			            {
			               
			                return ;
			            }
						// The month is 1-based; it is shifted by one for Calendar.MONTH and for
						// the month-name array. For example, 10 April gives day1 10, dayy 30 and
						// daysLeft 20.
						int day1 = svUtilities.getDay();
						int miopenmonth = svUtilities.getMonthNo();
							
						Calendar monthDate = Calendar.getInstance();
						int year = svUtilities.getYear();
						
		                monthDate.set(Calendar.YEAR, year);
		                monthDate.set(Calendar.MONTH, miopenmonth - 1);

		                
		                int dayy = monthDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		                
		                String dayMonth[] =
		                    {
		                    "Jan", "Feb", "Mar", "Apr", "May", "Jun",
		                    "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
		                    };
		                
		                int primaryTgt = 0;
		                int daysLeft = dayy-day1;
		                int requiredRunRate = 0;
		                float currentRunRate = 0;
		                
		                
		                // On the last day of the month daysLeft would be 0. Forcing it to 1 keeps
		                // the required-run-rate division from dividing by zero.
		                if(daysLeft == 0)
		                	daysLeft = 1;
	                	// The first chart uses target values[3] and achievement values[1]. Example
	                	// with target 300000, achievement 50000 on day 10 of 30: projected
	                	// 50000*30/10 = 150000, required (300000-50000)/20 = 12500, current
	                	// 5000.0.
	                	String da = values.get(3);
		                primaryTgt = svUtils.toINT(da);
		                int secTgt = 0;
		                da = values.get(1);
		                secTgt = svUtils.toINT(da);
		                int proejcted = 0;
		                
		                if(secTgt!= 0)
		                	proejcted = (secTgt*dayy)/day1;
		                requiredRunRate = (primaryTgt - secTgt)/daysLeft;
		                currentRunRate = (float)secTgt/day1;
		                
		                final int primarytTT[] = {primaryTgt,secTgt,proejcted};
		                final int requiredRunRateF0 = requiredRunRate;
		                final float currentRunRateF0 = currentRunRate;
		                
		                // The second chart uses target values[6] and achievement values[5]. Its
		                // current run rate is integer division, so 1234 on day 10 shows 123, where
		                // the first chart's float shows 123.40.
		                primaryTgt = svUtils.toINT(values.get(6));
		                int secondaryTgt = svUtils.toINT(values.get(5));

		            	 proejcted = 0;
		            	if(secondaryTgt!= 0)
		            		proejcted = (secondaryTgt*dayy)/day1;
		                requiredRunRate = (primaryTgt - secondaryTgt)/daysLeft;
		                final int currentRunRateF = secondaryTgt/day1;
		                final int primarytTT1[] = {primaryTgt,secondaryTgt,proejcted};
		                final int requiredRunRateF = requiredRunRate;
		                
		                // The third chart pairs values[7] and [8], and the fourth pairs values[9]
		                // and [10]. Both get only a projection, with no run-rate text.
		                primaryTgt = svUtils.toINT(values.get(7));
		                secondaryTgt = svUtils.toINT(values.get(8));
		            	 proejcted = 0;
		            	if(secondaryTgt!= 0)
		            		proejcted = (secondaryTgt*dayy)/day1;
		                final int primarytTT2[] = {primaryTgt,secondaryTgt,proejcted};

		                primaryTgt = svUtils.toINT(values.get(9));
		                secondaryTgt = svUtils.toINT(values.get(10));
		            	 proejcted = 0;
		            	if(secondaryTgt!= 0)
		            		proejcted = (secondaryTgt*dayy)/day1;
		                final int primarytTT3[] = {primaryTgt,secondaryTgt,proejcted};

		                // For example, month 4 indexes "Apr", which is appended to each chart
		                // title.
		                final String dayMonth1 = dayMonth[miopenmonth - 1];
		                
		                // The four charts share the labels list. Their order is Secondary,
		                // Primary, Sprint Pro, then Octane, alternating two colour templates.
		                runOnUiThread(new Runnable() 
		                {
				            @Override
				            public void run() 
				            {
				            	
				            	svBarChart barChart = (svBarChart) findViewById(R.id.graphBar1);
				            	ArrayList<String> labels = new ArrayList<String>();
				            	labels.add("Tgt");
				            	labels.add("Ach");
				            	labels.add("Pro Ach");
				            	barChart.setVisibility(View.VISIBLE);
				            	barChart.initializeData(primarytTT, labels, "TGT/Ach/Pro Ach", "Secondary - "+dayMonth1,ColorTemplate.COLORFUL_COLORS);
						        
				            	barChart = (svBarChart) findViewById(R.id.graphBar2);
				            	barChart.setVisibility(View.VISIBLE);	
						        barChart.initializeData(primarytTT1, labels, "TGT/Ach/Pro Ach", "Primary - "+dayMonth1,ColorTemplate.JOYFUL_COLORS);
						                
						        ((TextView) findViewById(R.id.txtheaderRunrateSec)).setText("RR:Cur="+String.format("%.2f",currentRunRateF0)+",Req="+requiredRunRateF0);
				        		((TextView) findViewById(R.id.txtheaderRunratePri)).setText("RR:Cur="+currentRunRateF+",Req="+requiredRunRateF);
				        		
				        		barChart = (svBarChart) findViewById(R.id.graphBar3);
		                        barChart.setVisibility(View.VISIBLE);	
		                        barChart.initializeData(primarytTT2, labels, "TGT/Ach/Pro Ach", "Sprint Pro - "+dayMonth1,ColorTemplate.COLORFUL_COLORS);
				        		
		                        barChart = (svBarChart) findViewById(R.id.graphBar4);
		                        barChart.setVisibility(View.VISIBLE);	
		                        barChart.initializeData(primarytTT3, labels, "TGT/Ach/Pro Ach", "Octane - "+dayMonth1,ColorTemplate.JOYFUL_COLORS);
				            }
		                });        

		                // The table reads values up to index 11, so a list of 12 or more entries
		                // is needed. With fewer, get throws after the chart runnable is already
		                // posted; the outer catch then skips the cache write.
		                svHTMLTable vbtable = new svHTMLTable(gMainMenuAdminActivity, R.id.layout_stock_table,true);
		                vbtable.reset();
				        vbtable.createRow();
				        vbtable.addView("Zero Sell", Color.BLACK);
				        vbtable.addView(values.get(10), Color.BLACK);
				        vbtable.addRow();
				        
				        vbtable.createRow();
				        vbtable.addView("Total\n Promoters", Color.BLACK);
				        vbtable.addView(values.get(11), Color.BLACK);
				        vbtable.addRow();

				        vbtable.createRow();
				        
				        vbtable.addHView("FTD FP \nVal", Color.BLACK);
				        vbtable.addView((values.get(2)), Color.BLACK);
				        vbtable.addRow();

				        vbtable.createRow();
				        
				        vbtable.addHView("FTD SFP \nVal", Color.BLACK);
				        vbtable.addView((values.get(3)), Color.BLACK);
				        vbtable.addRow();

				        vbtable.createRow();
				        
				        vbtable.addHView("FTD Focus \nVal", Color.BLACK);
				        vbtable.addView((values.get(4)), Color.BLACK);
				        vbtable.addRow();

				        vbtable.createRow();
				        
				        vbtable.addHView("MTD \nVal", Color.BLACK);
				        vbtable.addView((values.get(5)), Color.BLACK);
				        vbtable.addRow();

				        vbtable.createRow();
				        
				        vbtable.addHView("Target", Color.BLACK);
				        vbtable.addView((values.get(6)), Color.BLACK);
				        vbtable.addRow();
				        
				        vbtable.createRow();
				        
				        vbtable.addHView("MTD \nFocus Val", Color.BLACK);
				        vbtable.addView(values.get(7), Color.BLACK);
				        vbtable.addRow();

				        vbtable.createRow();
				        
				        vbtable.addHView("MTD \n4G Val", Color.BLACK);
				        vbtable.addView(values.get(8), Color.BLACK);
				        vbtable.addRow();

				        vbtable.createRow();
				        
				        vbtable.addHView("Ach %", Color.BLACK);
				        vbtable.addView(values.get(9), Color.BLACK);
				        vbtable.addRow();
				        
				        vbtable.closetable();
				        
				        // The table markup is wrapped in a full HTML page with the shared table
				        // CSS. It is stored alongside the time of this update in epoch seconds.
				        lastupdatedata =  "<html><head>"+svUtils.getCSSForTable()+"</head><body>"+vbtable.getData()+"</Body></HTML>";
				        SharedPreferences.Editor edit = lvSharedPreferences.edit();
						// Refreshed so the stored timestamp marks the end of the fetch rather than
						// its start.
						now = (new java.util.Date()).getTime()/1000;
						edit.putString("lastsalesupdatelogin"+uin+"c"+ldDepartment,""+now);
						edit.putString("lastsalesupdatedata"+uin+"c"+ldDepartment,lastupdatedata);
						edit.commit();
					}
					
				}
				catch(Exception err)
				{
					
				}				

			}
		});

		pt.start();
	}
	/**
	 * Opens the stored profile photo in an external image viewer. If no code is stored, the path
	 * ends in "profileerror.jpg".
	 */
	public void onImageMainClick(View view)
	{
		
		SharedPreferences lvSharedPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		String uin=null;
		if(lvSharedPreferences!=null)
		{
			uin =  lvSharedPreferences.getString("code", "error");
		}  
		int id = view.getId();
		super.onAttachedToWindow();
		id = view.getId();
		String ldImageFileName = svFileSystem.getFullPath("profile"+uin+".jpg");
		showLargeImage(ldImageFileName);
	}
	/**
	 * Opens the app's Play Store listing directly, the same address as the options-menu upgrade
	 * entry.
	 */
	public void onUpdateMainClick(View view)
	{
	    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lordalix.hlife")));
	}
	private void showLargeImage(String aPath)
	{
		Uri imgUri = Uri.parse("file://"+aPath);

		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);

		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(imgUri, "image/*");
		startActivity(intent);
	}
	/**
	 * Delegates registration to svGCMUtilities, passing this activity in both arguments.
	 */
	public void RegisterGCMService()
	{
		svGCMUtilities.RegisterGCMService(gMainMenuAdminActivity, gMainMenuAdminActivity);
	}
	/**
	 * Called from the background thread in startPhotLoading, not from the UI thread.
	 */
	public void startTimerService()
    {
    	svMobileServer.saveServerLog(gMainMenuAdminActivity);
    }
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}
	/**
	 * Routes every main-screen click by view id. Tapping the profile image here opens the
	 * change-photo dialog, while onImageMainClick only views the photo.
	 */
	public void onStockMainClick(View view)
	{
		int id = -1;
		super.onAttachedToWindow();
		id = view.getId();
		
		SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		String ldGivenOutletCode = "";
		String ldMyCode = "";
		String ldRole = "";
		String ldName = "";
		int ldDepartment = 0;
		if(sharedPreferences!=null)
		{
			ldGivenOutletCode =  sharedPreferences.getString("outletcode", "error");
			ldMyCode =  sharedPreferences.getString("code", "error");
			ldRole =  sharedPreferences.getString("internaltype", "error");
			ldName =  sharedPreferences.getString("name", "error");
			ldDepartment =  sharedPreferences.getInt("department", 0);
		}  
		
		switch(id)
		{
			case R.id.img_option_imageviewt:
			{
				selectImage();
			}
			break;
			case R.id.btn_option_template_6:
			{
				startActivity(new Intent(this, svStockMenu.class));
			}
			break;
			case R.id.btn_option_template_8:
			{
				startActivity(new Intent(this, svVMMenu.class));
			}
			break;
			// This Logout goes to svChoiceScreen, while session expiry and the options-menu logout
			// go to svLoginScreen.
			case R.id.btn_option_template_12:
			{
				svUtils.logoutFromSystem(gMainMenuAdminActivity);
				startActivity(new Intent(this, svChoiceScreen.class));
				finish();
			}
			break;
			case R.id.btn_option_template_13:
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(svServerPaths.APP_YOUTUBE_URL)));
			}
			break;
			case R.id.btn_option_template_14:
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(svServerPaths.APP_FACEBOOK_URL)));
			}
			break;
			case R.id.btn_option_template_15:
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(svServerPaths.APP_NEWS_URL)));
			}
			break;
			case R.id.btn_option_template_16:
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(svServerPaths.APP_WEBSITE_URL)));
			}
			break;
			case R.id.btn_option_template_11:
			{
				startActivity(new Intent(this, svMessengerMenu.class));
			}
			break;
			// The Upgrade button uses the URL from svServerPaths, while onUpdateMainClick and the
			// menu use a fixed Play Store address.
			case R.id.btn_option_template_10:
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(svServerPaths.APP_PLAYSTORE_URL)));
			}
		
			break;
			case R.id.btn_option_template_9:
			{
				startActivity(new Intent(this, svOptionsMenu.class));
			}
			break;
			case R.id.btn_option_template_2:
			{
				startActivity(new Intent(this, svVMPictureRequest.class));
			}
			break;
			case R.id.btn_option_template_4:
			{
				// Opens the feedback request screen with type "NEWHIRING".
				Intent objIntent = new Intent(this,svFeedbackRequest.class);
        		objIntent.putExtra("type", "NEWHIRING");
        		startActivity(objIntent);
			}
			break;
			case R.id.btn_option_template_7:
				startActivity(new Intent(this, svOuletsMenu.class));
			break;
			case R.id.btn_option_template_5:
			{
				startActivity(new Intent(this, svSalesMenu.class));
			}
			break;
			case R.id.btn_option_template_3:
			{
				startActivity(new Intent(this, svReportsDealerMenu.class));
			}
			break;
			case R.id.btn_option_template_1:
			{
				Intent objIntent = null;
				objIntent = new Intent(this,svOrders.class);
				objIntent.putExtra("TargetView", "Orders");
				startActivity(objIntent);
			}
			break;
		}
		
	}
	/**
	 * Used when the six-hour session check in onCreate fails; it clears the session and finishes
	 * so Back cannot return here.
	 */
	public void LogoutFromMain()
	{
		svUtils.logoutFromSystem(gMainMenuAdminActivity);
		startActivity(new Intent(this, svLoginScreen.class));
		finish();
	}
	/**
	 * Each of these two methods opens its screen and finishes this one.
	 */
	public void ShowApplicantMenu()
	{
		startActivity(new Intent(this, svApplicantMenu.class));
		finish();
	}
	public void ShowExEmployeeMenu()
	{
		startActivity(new Intent(this, svExEmployeeMenu.class));
		finish();
	}
	/**
	 * Offers camera, gallery or cancel. Request code 1 means camera and 2 means gallery, as
	 * onActivityResult expects. The camera writes straight to the profile file through
	 * EXTRA_OUTPUT.
	 */
	private void selectImage() 
	{
		
		final CharSequence[] items = { "Take Photo",  "Cancel" };

		final CharSequence[] items1 = {  "Choose from Gallery", "Cancel" };
				final CharSequence[] items11 = { "Take Photo", "Choose from Gallery",  "Cancel" };
		SharedPreferences lvSharedPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		final String sharedCode =  lvSharedPreferences.getString("code", "error");
		AlertDialog.Builder builder = new AlertDialog.Builder(svMainMenuDealer.this);
		builder.setTitle("Add Photo!");
		builder.setItems(items11, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int item) 
			{
				// Choices are matched by their label text, so renaming an entry in items11 needs
				// the same change in these checks.
				if (items11[item].equals("Take Photo")) 
				{
					String ldLocalPhotoPath = svFileSystem.getFullPath("profile"+sharedCode+".jpg");
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ldLocalPhotoPath)));
					startActivityForResult(intent, 1);
				}	
				else if (items11[item].equals("Choose from Gallery"))
				{
					Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, 2);

				} 
				else if (items11[item].equals("Cancel")) 
				{
					dialog.dismiss();
				}
			} 
		});
		builder.show();
	}
	/**
	 * Only RESULT_OK is handled. For request 1 the photo is already at the profile path. For
	 * request 2 the gallery file path is looked up through the MediaStore DATA column. Any other
	 * code leaves the path empty, the decode returns null, and the method returns.
	 */
	@Override
	protected void onActivityResult(int requestCode , int resultCode , Intent
			data)
	{
		super.onActivityResult(requestCode , resultCode , data);
		ImageView imageview = (ImageView) findViewById(R.id.img_option_imageviewt); //sets imageview as the bitmap
		Bitmap temp = null;
		SharedPreferences lvSharedPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		String sharedCode = lvSharedPreferences.getString("code", "error");
		if(resultCode == RESULT_OK)
		{
			String imageFilepath = "";
			if(requestCode == 1)
			{
				String ldLocalPhotoPath = svFileSystem.getFullPath("profile"+sharedCode+".jpg");
				
			  imageFilepath = ldLocalPhotoPath;

			} 
			else if(requestCode == 2)
			{

			    Uri selectedImage = data.getData();
			    String picturePath;
			    String[] filePathColumn = { MediaStore.Images.Media.DATA };
			    Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
			    cursor.moveToFirst();
			    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			    picturePath = cursor.getString(columnIndex);
			    imageFilepath = picturePath;
			    cursor.close();

			} 
			
			// Downscaled to roughly 320x240 before display, so large camera images do not have to
			// be held at full size.
			temp = decodeSampledBitmap(imageFilepath, 320, 240);
			if(temp==null)
			{
				return;
			}
			imageview.setImageBitmap(temp);
			if(requestCode == 2)
			{
				// Only gallery picks are copied, since the camera already wrote to the profile
				// path. The copy makes the next start of this screen load the new photo.
				svFileSystem.copyFile(imageFilepath, svFileSystem.getFullPath("profile"+sharedCode+".jpg"));
			}
			imageview.setImageBitmap(temp);
		}
	}
	/**
	 * Two passes: the first decodes only the bounds into options without allocating pixels, and
	 * the second decodes with the computed sample size. A missing or unreadable file makes the
	 * second decode return null, which onActivityResult checks.
	 */
	public static Bitmap decodeSampledBitmap(String image_path, int reqWidth,
            int reqHeight)
    {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmaps = BitmapFactory.decodeFile(image_path, options);
        
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(image_path, options);

        return bitmap;
    }
    /**
     * Returns the largest power of two that still keeps both halved dimensions at or above the
     * request. Example 4000x3000 against 320x240: halves are 2000 and 1500, and the size grows 1,
     * 2, 4, 8, stopping when 1500/8 = 187 < 240, so it returns 8 (500x375). A 300x200 image
     * returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth)
        {
        	final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth)
            {
                inSampleSize *= 2;
            }
            
        }
        
        return inSampleSize;
    } 
	@Override
	public void onBackPressed()
	{
	    // Back closes this screen without calling super.
	    finish();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}
	/**
	 * Logout clears the session and returns to login. Change password opens svResetPassword with
	 * type "ISA". Users of type "HO" also get ShowEmployeeCode true and ShowEmployeeSelect false.
	 * The result always comes from the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		item.getItemId();
		SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		if(sharedPreferences!=null)
		{
			String code =  sharedPreferences.getString("code", "error");
			String internaltype =  sharedPreferences.getString("internaltype", "error");
			String uname =  sharedPreferences.getString("name", "error");
			int ldDepartment =  sharedPreferences.getInt("department", 0);  
		}
		
		int id = item.getItemId();
		switch(id)
		{
			case R.id.menu_logout:
				svUtils.logoutFromSystem(gMainMenuAdminActivity);
				startActivity(new Intent(this, svLoginScreen.class));
				finish();
			break;
			case R.id.menu_changepassword:
				Intent obj1Intent = new Intent(this,svResetPassword.class);
				obj1Intent.putExtra("type", "ISA");
				obj1Intent.putExtra("ShowMyInEmpList", true);
				svSharedPref objsvSharedPref = new svSharedPref(this);
				if(objsvSharedPref.getType().compareToIgnoreCase("HO")==0)
				{
					obj1Intent.putExtra("ShowEmployeeCode", true);
					obj1Intent.putExtra("ShowEmployeeSelect", false);
				}

				startActivity(obj1Intent);
				
			break;
			case R.id.menu_upgrade:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lordalix.hlife")));
		}
    	return super.onOptionsItemSelected(item);
    }
}
