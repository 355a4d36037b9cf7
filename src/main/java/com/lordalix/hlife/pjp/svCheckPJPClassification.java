/*
 * Checks a user's monthly visit plan against visit-frequency rules for each outlet class. A worker
 * thread reads the user code from shared preferences and queries a lookup sheet for that user's
 * link. It then extracts a document id from the link, fetches the plan sheet into the shared
 * header and value lists, and posts message 2. The UI handler walks those lists, counts the days
 * marked "y" or "yes" in each week, and renders the rows that break a rule as an HTML table in the
 * WebView. Submit is enabled only when no row fails, and pressing it posts uin, month and
 * timestamps from another thread.
 */
package com.lordalix.hlife.pjp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TableRow;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.svDealerOrders.svDealerOrder;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class svCheckPJPClassification extends svUITemplateBlank
{
	private static final int FILE_SELECT_CODE = 0;
	List<String> gHeaderValues = new ArrayList<String>();
	/**
	 * Values are stored flat, record after record, each record taking gHeaderValues.size() cells;
	 * the loader thread fills both lists and the handler reads them after message 2.
	 */
	List<String> gValues = new ArrayList<String>();
	svCheckPJPClassification    gUpdateActivity;
	svHTMLTable 		mStockViewTable;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        	super.onCreate(savedInstanceState);
            setContentView(R.layout.sv_layout_webview_combo);
            // The handler must exist before the Messenger wraps it, because the server clients
            // post their status through mMessenger.
            createMessageHandler();
            mMessenger = new Messenger(gMessageHandler);
            
            if(savedInstanceState != null)
			{
				gHeaderValues.clear();
				gValues.clear();
			}
            gUpdateActivity = this;
            mStockViewTable = new svHTMLTable(gUpdateActivity, 100);
            ((TableRow)findViewById(R.id.tableRowFirstRow)).setVisibility(View.GONE);
            Button ok = ((Button)findViewById(R.id.btn_stock_update));
            ok.setText("Submit");
            // Submit stays disabled until the handler finds zero failing rows.
            ok.setEnabled(false);
            // The network fetch runs on a worker thread so onCreate returns at once.
            startPhotLoading();
    }
    protected void loadStockData()
    {
    	try
    	{
    		gHeaderValues.clear();
    		gValues.clear();
    		sendhandlerMessage(1, "Reading Data...");
    		SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app",
    				Context.MODE_PRIVATE);
    		String gUID = null;
    		if (pref != null)
    		{
    			// When no code is stored, the query is sent as uin=error.
    			gUID = pref.getString("code", "error");
    		}
    		svGoogleTokenServer _googlecli = new svGoogleTokenServer(gUpdateActivity, mMessenger);
    		String sURL = "https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/2/private/full";
    		// Return codes as handled here: 1 means data found, 2 means no data, 0 means no
    		// connection, and anything else is a fetch failure.
    		int ret = _googlecli.getDatafromServer(sURL, "uin" +"=" + gUID,gHeaderValues,gValues,"",false);
    		// now extract link
    		// 1 is the content index
    		if (ret == 1)
    		{
    			sendhandlerMessage(1, "Link received..Extracting PJP.");
    			// Only the second cell of the first returned record is read, so any further
    			// matching rows are ignored.
    			String link = gValues.get(1);
    			String docid = svUtils.extractDocsID(link);
    			sURL = "https://spreadsheets.google.com/feeds/list/"+docid+"/1/private/full";
    			// The lists are cleared so the plan sheet replaces the lookup row instead of being
    			// appended after it.
    			gHeaderValues.clear();
    			gValues.clear();
    			ret = _googlecli.getDatafromServer(sURL, "",gHeaderValues,gValues,"",false);
    		}
    		else
    		{
    			if (ret == 2)
    			{
    				sendhandlerMessage(1, "No Data Found.");
    			}
    			else if (ret == 0)
    			{
    				sendhandlerMessage(1, "Could Not Connect.");
    			}
    			else
    			{
    				sendhandlerMessage(1, "Unable to Fetch Data.");
    			}
				// Returning here keeps the second status block from overwriting the first error
				// message.
				return;
    		}
    		if ( ret == 1)
    		{
    			sendhandlerMessage(1, "Extracted PJP.Checking data..");
    			// Message 2 hands table building to the handler, which runs on the UI thread where
    			// views may be touched.
    			sendhandlerMessage(2, "");
    		}
			else
			{
				if (ret == 2)
				{
					sendhandlerMessage(1, "No Data Found.");
				}
				else if (ret == 0)
				{
					sendhandlerMessage(1, "Could Not Connect.");
				}
				else
				{
					sendhandlerMessage(1, "Unable to Fetch Data.");
				}
			}
    	}
    	 		catch(Exception e)
    	{
    		// Any exception in the block, including gValues.get(1) on an empty result, ends with
    		// this message.
    		sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
    	}
    }
	private void startPhotLoading() 
	{
		Thread thread = new Thread(new Runnable() 
		{
		    public void run() 
		    	{
		    			loadStockData();
		    	}
			});
    	thread.start();           	
	}

	public void onStockMainClick(View v) 
	{
		super.onAttachedToWindow();
		if ( v.getId() == R.id.btn_stock_update ) 
		{
			upDatePJP();
		}
	}
	/**
	 * Sends the submission as parallel name and value lists; "modifiedtime" is always sent as "0",
	 * and the target is "pjp_submit_" followed by the current year.
	 */
	public void upDatePJP()
	{
		Thread thread = new Thread(new Runnable() 
		{
		    public void run() 
		    	{
		    		try 
		    		{
			    		SharedPreferences pref = getSharedPreferences("com.lordalix.hlife.app",
			    				Context.MODE_PRIVATE);
			    		String gUID = null;
			    		if (pref != null)
			    		{
			    			gUID = pref.getString("code", "error");
			    		}
			    		List<String> nvPairs = new ArrayList<String>();
			    		List<String> nvValues = new ArrayList<String>();
			    		nvPairs.add("uin");
			    		nvValues.add(gUID);
			    		//now add month
			    		String gCurrentMonth = svUtilities.getMonth();
			    		 nvPairs.add("month");
			    		 nvValues.add(gCurrentMonth);
			    		// and the date time
			    		 nvPairs.add("datetime");
			    		 nvValues.add(svUtilities.getCompleteDateTime());
			    		 nvPairs.add("modifiedtime");
			    		 nvValues.add("0");			    		 
			    		 svGoogleTokenServer _googlecli = new svGoogleTokenServer(gUpdateActivity, mMessenger);
				    		String sURL = "pjp_submit_" + svUtilities.getYear();
				    		// Only a return of 1 counts as success.
				    		int ret = svMobileServer.addToServer(mMessenger,sURL, "data", "" , nvPairs,nvValues);
				    		if (ret == 1)
				    		{
				    			sendhandlerMessage(1, "Data Updated on server");
				    		}
				    		else
				    		{
				    			sendhandlerMessage(1, "Unable to update");
				    		}
		    		}
		    		 		catch(Exception e)
		{
				sendhandlerMessage(1, "Unable to update data.");
		}
	
		    	}
		});
		thread.start();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
	private void createMessageHandler()
	{
    	gMessageHandler     = new Handler()
		  {

			@Override
			public void handleMessage(Message msg) 
			{
				Bundle b = msg.getData();
				// arg1 selects the action: 1 shows the bundle's "message" text as status, and 2
				// builds the check table.
				int actiontype = msg.arg1;
				if ( actiontype == 1)
				{
					String wMsg = b.getString("message");
					sendStatusMessage(wMsg);
				}
				else if (actiontype == 2)
				{
					// load the table
					int recs = gValues.size() / gHeaderValues.size();
					Calendar cFrom = Calendar.getInstance();
					
			        int mYear = svUtilities.getYear();
			        // gCalMonth is treated as 1-based, and subtracting 1 gives Calendar's 0-based
			        // month.
			        int mMonth = gCalMonth - 1;
			        cFrom.set(java.util.Calendar.DAY_OF_MONTH, 1);
			        cFrom.set(java.util.Calendar.YEAR,mYear);
			        cFrom.set(java.util.Calendar.MONTH, mMonth);
			        // The number of days in that month sets how many day columns are read, for
			        // example 31 for a month with 31 days.
			        int sworkingdays = cFrom.getActualMaximum(Calendar.DAY_OF_MONTH);
					int mindex = 0;
					int mcount= 0;
					mStockViewTable.reset();
					mStockViewTable.createRow();
					mStockViewTable.addView("Row", Color.BLACK);
					mStockViewTable.addView("Outlet", Color.BLACK);
					mStockViewTable.addView("Class", Color.BLACK);
					mStockViewTable.addView("Count", Color.BLACK);
					mStockViewTable.addView("Status", Color.BLACK);
					mStockViewTable.addRow();
					for (int loop=0;loop < recs;loop++)
					{
						int ptCount=0;
						String sClass="";
						String mStatus="";
						int [] weekCount = {0,0,0,0,0};
						for(int loop1=0;loop1< sworkingdays;loop1++)
						{
							String itemG="";
							itemG = "";
							// Cells 0–4 of each record are fixed columns and day 1 starts at
							// offset 5, so day index loop1 is read from mindex+5+loop1.
							itemG = gValues.get(mindex + loop1 + 5);
							if (	(itemG.compareToIgnoreCase("y") == 0 )||
									(itemG.compareToIgnoreCase("Y") == 0 )||
									(itemG.compareToIgnoreCase("YES") == 0 )||
									(itemG.compareToIgnoreCase("yes") == 0 )
								)
							{
								ptCount++;
								// Days 1–7 fall in week 0, days 8–14 in week 1, and so on, so days
								// 29–31 fall in week 4; that fifth slot is counted but no rule
								// below checks it.
								int week = loop1 / 7;
								weekCount[week]++;
							}
						}
						String itemG="";
						itemG =gValues.get(mindex + 4);
						sClass=itemG;
						// The rules are: D needs at least one visit, C at least two, B at least
						// one in each of weeks 1–4, and A at least two in each of weeks 1–4; any
						// other class gives "Missing Class". For example, a B outlet marked on
						// days 2, 9 and 16 gets weekCount {1,1,1,0,0} and the status "B Class once
						// a week" plus "Week 4 has zero planned".
						if (itemG.compareToIgnoreCase("d") == 0 )
						{
							if (ptCount <= 0)
							{
								mStatus="D Class once a month needed";
							}
							else
							{
								mStatus="";
							}
						}
						else if (itemG.compareToIgnoreCase("c") == 0 )
						{
							if ( (ptCount <= 1)||(ptCount < 2) )
							{
								mStatus="C Class twice a month needed";
							}
							else
							{
								mStatus="";
							}
						}
						else if (itemG.compareToIgnoreCase("b") == 0 )
						{
							if (ptCount == 0)
							{
								mStatus="B Class once a week";
							}
							else
							{
								if ( (weekCount[0] > 0 )&&
								(weekCount[1] > 0 )&&
								(weekCount[2] > 0 )&&
								(weekCount[3] > 0 )
								)
								{
									mStatus="";
								}
								else
								{
									mStatus="B Class once a week";
									for(int loop1 = 0; loop1 < 4;loop1++)
									{
										if (weekCount[loop1] == 0)
										{
											mStatus=mStatus+"\n"+"Week " + (loop1 + 1)+" has zero planned";
										}
									}	
								}
							}
						}
						else if (itemG.compareToIgnoreCase("a") == 0 )
						{
							if (ptCount == 0)
							{
								mStatus="A Class twice a week";
							}
							else
							{
								if ( (weekCount[0] > 1 )&&
								(weekCount[1] > 1 )&&
								(weekCount[2] > 1 )&&
								(weekCount[3] > 1 )
								)
								{
									mStatus="";
								}
								else
								{
									mStatus="A Class once a week";
									for(int loop1 = 0; loop1 < 4;loop1++)
									{
										if (weekCount[loop1] < 2)
										{
											mStatus=mStatus+"\n"+"Week " + (loop1 + 1)+" requires two visits";
										}
									}	
								}
							}
						}
						else
						{
							mStatus="Missing Class";
						}
						// Only rows with a non-empty status are shown, and mcount counts them to
						// decide whether Submit is allowed.
						if (mStatus.length() > 0)
						{
							// Create all necessary columns
							mStockViewTable.createRow();
							// The displayed row number is the record index plus 2, so the first
							// record shows as 2.
							mStockViewTable.addView(""+(loop+2), Color.BLACK);
							// Cells 2 and 3 are joined with "---" to form the Outlet column.
							itemG =gValues.get(mindex + 2)+"---"+gValues.get(mindex + 3);
							mStockViewTable.addView(itemG, Color.BLACK);
							mStockViewTable.addView(sClass, Color.BLACK);
							mStockViewTable.addView(""+ptCount, Color.BLACK);
							mStockViewTable.addView(mStatus, Color.BLACK);
							mStockViewTable.addRow();
							mcount++;
						}
						// Advances to the first cell of the next record.
						mindex=mindex+gHeaderValues.size();
					}
					String webText = mStockViewTable.getData();
					String       mimeType = "text/html; charset=utf-8";
					String       encoding = "base64";
					String webmessage="<html><head>"+svUtils.getCSSForTable()+"</head><body>"+webText+"</Body></HTML>";
					byte[] data = null;
					data = webmessage.getBytes();
					// The page is base64-encoded to match the "base64" encoding argument passed to
					// loadData.
					String base64 = Base64.encodeToString(data, Base64.DEFAULT);
					WebView mWebView=null;
					mWebView = (WebView)findViewById(R.id.webViewData);
					mWebView.loadData( base64, mimeType, encoding);	
					// Submit is enabled only when no record failed a rule.
					if (mcount == 0)
					{
						Button ok = ((Button)findViewById(R.id.btn_stock_update));
			            ok.setEnabled(true);
			            sendhandlerMessage(1, "");
			            svUtils.dialogBoxNormal(
									gUpdateActivity,
									"Your PJP is correct.Press submit to request system to read the pjp.");
					}
					else
					{
						 svUtils.dialogBoxNormal(
									gUpdateActivity,
									"Pls make the necessary corrections and try submit again.");
					}
				}
			}

		  };  		
	}
	
	/**
	 * Opens the dealer order screen and closes this one.
	 */
	void showDealerOrder()
	{
		Intent newactivity = new Intent(this,
				svDealerOrder.class);
		startActivity(newactivity);
		finish();
	}
	void showDealerOrder(String result)
	{
		
	}
	@Override 
	protected void onDestroy() 
	{
	super.onDestroy();
	// The messenger is dropped once the activity is destroyed.
	mMessenger = null;
	}
}
