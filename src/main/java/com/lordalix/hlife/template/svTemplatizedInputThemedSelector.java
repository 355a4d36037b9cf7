/*
 * Loads tabular data from a server on worker threads, fills two filter spinners from chosen
 * columns, and renders HTML tables in a WebView that calls back into Java through a JavaScript
 * bridge. Each loader shows a progress dialog, fills a pair of flat header/value lists, and posts
 * a numeric code to the Handler built in onCreate; the Handler then calls the matching completion
 * hook on the UI thread (27 leads to firstLoadCompletedAll, 28 to secondLoadCompleted). Values are
 * stored row by row, so a row is as long as the header list. Subclasses react by overriding the
 * empty hooks such as firstLoadCompleted, searchCalled and the processInside methods.
 */
package com.lordalix.hlife.template;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import com.google.api.client.util.Maps;
import com.lordalix.hlife.R;
import com.lordalix.hlife.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.hlife.servers.svDataGet;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.svActivity.svHTMLBSTables;
import com.lordalix.hlife.svActivity.svHTMLTable;
import com.lordalix.hlife.utils.svUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class svTemplatizedInputThemedSelector extends svTemplatizedInputThemed
{
	/**
	 * Listens on the employee spinner. Any selection posts code 33, and the Handler then copies
	 * the selected item into gSelectedItem on the UI thread; exceptions from posting are ignored.
	 */
	public class svCustomEmpItemSelector implements AdapterView.OnItemSelectedListener
	{
	  @Override
	  public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
	  {
		  try
		  {
			  sendhandlerMessage(33, "");
		  }
		  catch(Exception e){}
	  }

	  @Override
	  public void onNothingSelected(AdapterView<?> arg0)
	  {

	  }
	}
	
	   protected int gEditTextID;
	   /**
	    * Holds the latest value per key ID reported by the radio and edit callbacks from the
	    * WebView page. Later reports for the same key overwrite earlier ones.
	    */
	   Map<String, String> gValuesBSMap = Maps.newHashMap();
	   
	   /**
	    * Self-reference used as the Context for dialogs, adapters and server helpers created
	    * inside anonymous classes, where this would mean the inner object.
	    */
	   svTemplatizedInputThemedSelector gTemplatizedInputSelector;
	   
	   /**
	    * True only when the saved "type" preference equals TSE, ignoring case; a missing
	    * preference reads as "error" and gives false.
	    */
	   protected boolean mbTSEType;   
	   
	   protected svHTMLTable mStockHTMLTable;
	   protected svHTMLBSTables mHTMLBSTables;
	   
	   /**
	    * Header names of the filter columns: entry 0 feeds the first spinner and entry 1 the
	    * second, both looked up in firstLoadCompletedAll.
	    */
	   protected String [] gComboString;
	   protected String [] gComboTitleString;
	   
	   /**
	    * Column offsets within one row of gFirstValues; -1 means the header was not found.
	    */
	   protected int gFirstIndex;
	   protected int gSecondIndex;
	   
	   /**
	    * Set once both spinners have adapters, so later first-load completions do not rebuild
	    * them.
	    */
	   protected boolean gComboBoxSelectInitiized;
	   
	   protected String gFirstComboUrl;
	   protected String gSecondComboUrl;
	   protected String gFirstSheetName;
	   
	   protected String gFirstQuery;
	   protected String gSecondQuery;
	   
	   /**
	    * Written only by the no-argument startFirstLoadingQ.
	    */
	   protected int gReturnStatus;
	   
	   protected String gCacheFileName = "";
	   protected String gSecondCacheFileName = "";	   
	   
	   /**
	    * Flat row-major storage: with 3 headers, column 1 of row 2 sits at 2*3+1 = 7. Each loader
	    * clears its pair on the worker thread before refilling it.
	    */
	   protected List<String> gFirstHeaderValues = new ArrayList<>();
	   protected List<String> gFirstValues = new ArrayList<>();
	   protected List<String> gSecondHeaderValues = new ArrayList<>();
	   protected List<String> gSecondValues = new ArrayList<>();
	   
	   @Override
	   public void onCreate(Bundle savedInstanceState)
	   {
	      super.onCreate(savedInstanceState);

	      // -1 turns off spinner building in firstLoadCompletedAll and filtering in isFilterPart
	      // until a subclass sets a real spinner id.
	      gComboBoxSelect = -1;
	      gFirstComboUrl = "";
	      gSelectedFilterString = "";
	      
	      // The Handler must exist before the Messenger wraps it, because the server helpers send
	      // their status through mMessenger.
	      createMessageHandler();
		  mMessenger = new	Messenger(gMessageHandler);
		  
		  gTemplatizedInputSelector = this;
		  
		  SharedPreferences prefs;	
		  prefs = getSharedPreferences("com.lordalix.hlife.app",
					MODE_PRIVATE);
		  
		  if(prefs.getString("type", "error").compareToIgnoreCase("TSE") == 0) 
			  mbTSEType = true;	
		  else
			  mbTSEType = false;
		  
		  // In All mode each spinner gets a leading "All" entry, which isFilterPart treats as
		  // matching every row.
		  gbComboAllMode =true;
		  
		  // Both table helpers receive gTemplatizedInputSelector, so they have to be built after
		  // it is assigned.
		  mStockHTMLTable = new svHTMLTable(gTemplatizedInputSelector, R.id.layout_stock_table,true);
		  mHTMLBSTables = new svHTMLBSTables(gTemplatizedInputSelector);
	   }
  	   public  void onSaveInstanceState(Bundle savedInstanceState)
	   {
	      super.onSaveInstanceState(savedInstanceState);           
	   }
	   
	   protected void searchCalled(String pString)
	   {
		   
	   }

	   protected void startFirstLoadingQ()
		{
			// The dialog is created and shown on the calling thread, which must be the UI thread.
			// The worker dismisses it.
			final ProgressDialog lProgressDialog = new ProgressDialog(gTemplatizedInputSelector);
	        lProgressDialog.setIndeterminate(true);
	        lProgressDialog.setMessage("Connecting to Server..");
	        lProgressDialog.show();		  
			
			new Thread(new Runnable(){
			    public void run()
			    {
					svGoogleTokenServer l_svGoogleTokenServer = new svGoogleTokenServer(
						gTemplatizedInputSelector, mMessenger);		
					 
					gFirstHeaderValues.clear();					 
					gFirstValues.clear();

					// This variant passes no cache file name, unlike startFirstLoading.
					int lretStatus = l_svGoogleTokenServer.getDatafromServerQ(gFirstComboUrl,  gFirstQuery ,gFirstHeaderValues,
					          gFirstValues);	 		
					 
					gReturnStatus = lretStatus;
					// 1 = success, 2 = no data, 0 = no connection, anything else = fetch failure
					switch(lretStatus)
					{
							case 1:
								break;
							// Status 2 shows a message but falls through to dismiss and post code
							// 27, so firstLoadCompletedAll still runs with empty lists. Statuses 0
							// and all others return without posting 27.
							case 2:
								sendhandlerMessage(eDialogBoxMessage,"No Data Found.");
								break;
							case 0:
								sendhandlerMessage(eDialogBoxMessage,"Could Not Connect.");
								lProgressDialog.dismiss();   
								return;
							default:
								sendhandlerMessage(eDialogBoxMessage,"Unable to Fetch Data.");
								lProgressDialog.dismiss();   
								return;
						}
					lProgressDialog.dismiss();   
					sendhandlerMessage(27,"update");
			    }
			  }).start();  
		}
	   
	   /**
	    * Same flow as startFirstLoadingQ, but fetches through getDatafromServer with
	    * gCacheFileName and does not record gReturnStatus.
	    */
	   protected void startFirstLoading()
	   {
		   
			final ProgressDialog lProgressDialog = new ProgressDialog(gTemplatizedInputSelector);
	        lProgressDialog.setIndeterminate(true);
	        lProgressDialog.setMessage("Connecting to Server..");
	        lProgressDialog.show();		   
			new Thread(new Runnable(){
			    public void run()
			    {
					svGoogleTokenServer l_svGoogleTokenServer = new svGoogleTokenServer(
						gTemplatizedInputSelector, mMessenger);			
					 
					gFirstHeaderValues.clear();	
					gFirstValues.clear();
					int lretStatus = l_svGoogleTokenServer.getDatafromServer(gFirstComboUrl, 
							gFirstQuery,gFirstHeaderValues,
					          gFirstValues,gCacheFileName,false);	 
					 
					switch(lretStatus)
					{
							case 1:
								break;
							case 2:
								sendhandlerMessage(eDialogBoxMessage,"No Data Found.");
								break;
							case 0:
								sendhandlerMessage(eDialogBoxMessage,"Could Not Connect.");
								lProgressDialog.dismiss();   
								return;
							default:
								sendhandlerMessage(eDialogBoxMessage,"Unable to Fetch Data.");
								lProgressDialog.dismiss();   
								return;
						}
					lProgressDialog.dismiss();   
					sendhandlerMessage(27,"update");
			    }
			  }).start();  
	   }	  
	   
	   /**
	    * Fetches by file name plus gFirstSheetName. Unlike the other first loaders, status 2 also
	    * returns early, so no code 27 is posted for an empty result. Exceptions thrown while
	    * creating or showing the dialog are ignored.
	    */
	   protected void startFirstLoadingQ(final String pFileName)
	   {
		   try
		   {

				final ProgressDialog lProgressDialog = new ProgressDialog(gTemplatizedInputSelector);
		        lProgressDialog.setIndeterminate(true);
		        lProgressDialog.setMessage("Connecting to Server..");
		        lProgressDialog.show();		   
					new Thread(new Runnable(){
					    public void run()
					    {
							svGoogleTokenServer l_svGoogleTokenServer = new svGoogleTokenServer(
								gTemplatizedInputSelector, mMessenger);			
							 
							gFirstHeaderValues.clear();	
							gFirstValues.clear();
							int lretStatus = l_svGoogleTokenServer.getDatafromServerQ(pFileName, 
									gFirstSheetName,  gFirstQuery,gFirstHeaderValues,
							          gFirstValues);	 
							switch(lretStatus)
							{
									case 1:
										break;
									case 2:
										sendhandlerMessage(eDialogBoxMessage,"No Data Found.");
										lProgressDialog.dismiss();   
										return;
									case 0:
										sendhandlerMessage(eDialogBoxMessage,"Could Not Connect.");
										lProgressDialog.dismiss();   
										return;
									default:
										sendhandlerMessage(eDialogBoxMessage,"Unable to Fetch Data.");
										lProgressDialog.dismiss();   
										return;
								}

							lProgressDialog.dismiss();   
							sendhandlerMessage(27,"update");
					    }
					  }).start();  
		   }
		   catch (Exception e)
		   {
		   }
	   }	
	   /**
	    * Resource id of the second filter spinner; the first filter spinner's id is taken to be
	    * one less.
	    */
	   protected int gComboBoxSelect;
	   protected boolean gbComboAllMode ;
	   /**
	    * Called after every code 27, whether or not the spinners were built.
	    */
	   protected void firstLoadCompleted()
	   {

	   }
	   /**
	    * Builds the spinner lists only when headers exist, gFirstIndex is not already -1, a
	    * spinner id is set and the spinners are not yet initialised. gFirstIndex is checked before
	    * it is recomputed below, so a -1 left from an earlier run blocks the build.
	    */
	   protected void firstLoadCompletedAll()
	   {
		   if(( gFirstHeaderValues.size()!=0) && 
			   (gFirstIndex != -1) && (gComboBoxSelect !=-1))
		   {
			   if( (!gComboBoxSelectInitiized))
			   {
				 // Integer division drops a trailing partial row: 10 values with 3 headers gives 3
				 // records.
				 int lRecordCount  = gFirstValues.size()/ gFirstHeaderValues.size() ;	 
				 gFirstIndex = svUtils.getHeaderIndex(gComboString[0], gFirstHeaderValues);
				 ArrayList<String> i_region_list = new ArrayList<String>();
				 ArrayList<String> i_branch_list = new ArrayList<String>();
				 
				 gSecondIndex = svUtils.getHeaderIndex(gComboString[1], gFirstHeaderValues);
				 if((gFirstIndex == -1) || (gSecondIndex == -1))
				 {
					 firstLoadCompleted();
					 return;
				 }
				 // rIndex is the offset where the current row starts. With 4 headers and column 1,
				 // row 2 reads index 2*4+1 = 9.
				 int rIndex = 0;
				 
				 for(int i=0;i<lRecordCount;i++)
				 {
					 
		      	 	i_region_list.add(gFirstValues.get(gFirstIndex+rIndex));	
		      	 	i_branch_list.add(gFirstValues.get(gSecondIndex+rIndex));	
		      	 	
		      	 	rIndex += gFirstHeaderValues.size();
				 }

				 // Remove duplicates via a HashSet, then sort
				 	HashSet<String> region = new HashSet<String>();
				 	region.addAll(i_region_list);
				 	i_region_list.clear();	
				 	i_region_list.addAll(region);
				 	Collections.sort(i_region_list);
				 	
				 	// "All" is inserted after sorting so it stays the first entry.
				 	if(gbComboAllMode)
				 		i_region_list.add(0, "All");
				 	HashSet<String> shopname = new HashSet<String>();
				 	shopname.addAll(i_branch_list);
				 	i_branch_list.clear();
				 	i_branch_list.addAll(shopname);
				 	Collections.sort(i_branch_list);

				 	if(gbComboAllMode)
				 		i_branch_list.add(0, "All");
				 	
					// The layout must give the first spinner an id exactly one below
					// gComboBoxSelect.
					Spinner lComboBox = (Spinner) findViewById(gComboBoxSelect - 0x01);
		 			lComboBox.setAdapter(new ArrayAdapter<String>(gTemplatizedInputSelector,R.layout.sv_layout_attendance_report_listview_row, i_region_list));

		 			
		 			
		 			Spinner lComboBox0 = (Spinner) findViewById(gComboBoxSelect);
		 			lComboBox0.setAdapter(new ArrayAdapter<String>(gTemplatizedInputSelector,R.layout.sv_layout_attendance_report_listview_row, i_branch_list));
					gComboBoxSelectInitiized = true;				 	
				 
			   }
		 }
		   firstLoadCompleted();
	   }
	   
	   /**
	    * Mirrors startFirstLoading for the second data set and gSecondCacheFileName, and posts
	    * code 28. The Handler also starts it on code 32.
	    */
	   protected void startSecondLoading()
	   {
		   final ProgressDialog lProgressDialog = new ProgressDialog(gTemplatizedInputSelector);
	       lProgressDialog.setIndeterminate(true);
	       lProgressDialog.setMessage("Connecting to Server..");
	       lProgressDialog.show();
			new Thread(new Runnable(){
			    public void run()
			    {
					svGoogleTokenServer l_svGoogleTokenServer = new svGoogleTokenServer(
						gTemplatizedInputSelector, mMessenger);			
					 
					gSecondHeaderValues.clear();	
					gSecondValues.clear();
					
					int lretStatus = l_svGoogleTokenServer.getDatafromServer(gSecondComboUrl, 
							gSecondQuery,gSecondHeaderValues,
					          gSecondValues,gSecondCacheFileName,false);	 
					
					switch(lretStatus)
					{
							case 1:
								break;
							case 2:
								sendhandlerMessage(eDialogBoxMessage,"No Data Found.");
								break;
							case 0:
								sendhandlerMessage(eDialogBoxMessage,"Could Not Connect.");
								lProgressDialog.dismiss();   
								return;
							default:
								sendhandlerMessage(eDialogBoxMessage,"Unable to Fetch Data.");
								lProgressDialog.dismiss();   
								return;
						}
					lProgressDialog.dismiss();   
					sendhandlerMessage(28,"update");
			    }
			  }).start();  
	   }
	   protected void secondLoadCompleted()
	   {
		   
	   }
	   
	   /**
	    * Runs on a worker thread and reports progress through code 1 status messages. On success
	    * it posts code 25, which loads the list and adds the employee spinner. Any status other
	    * than 1 stops with a message.
	    */
	   protected void startEmpListLoading()
	   {

			new Thread(new Runnable(){
			    public void run()
			    {
					int lretStatus ;
					sendhandlerMessage(1,"Extracting data...");
					SharedPreferences prefs;	   
					prefs = getSharedPreferences("com.lordalix.hlife.app",
								MODE_PRIVATE);
					prefs.getString("code", "error");
					prefs.getString("type", "error");
					prefs.getString("outletcode", "error");
					
					// Fills gEmpHeaderValues and gEmpValues through svDataGet.
					lretStatus = svDataGet.getActiveEmployees(
						gTemplatizedInputSelector, mMessenger,
						gEmpHeaderValues,gEmpValues, "","");
					 
					if(lretStatus !=1)
					{
						sendhandlerMessage(1,"Unable to get data.");
						return ;
					}
					sendhandlerMessage(25,"Loading Employee List..");
			    }
			  }).start();  		   
	   }
		
		/**
		 * Posts to the main looper, so a worker thread can call it. The view with pViewId must be
		 * an AutoCompleteTextView.
		 */
		protected void initializeSearchData (final Context pContext,final int pViewId,final ArrayList<String> pItems)
		{
			new Handler(pContext.getMainLooper()).post(new Runnable()
			{
		            @Override
		            public void run()
		            {
		            	final AutoCompleteTextView autoCompleteView = (AutoCompleteTextView) findViewById(pViewId);
		        		autoCompleteView.setAdapter(new svNamesAdaptop(
						  pContext, R.layout.sv_layout_attendance_report_listview_row,
						  pItems));
		        		autoCompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		    				@Override
		    				public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		    				{ 
		    					// Reads the view's text, which by now holds the chosen suggestion,
		    					// and passes it to searchCalled.
		    					String lString = autoCompleteView.getText().toString();

		      					searchCalled(lString );
		      				}                                
		    				});   
		            }
		       });	
		}
	   
	   /**
	    * Renders whatever mStockHTMLTable currently holds.
	    */
	   protected void loadDataHTMLWithInterfaceCSS(Context pContext,boolean pJSMode)
	   {
		   	loadDataHTMLWithInterfaceCSS(pContext, pJSMode, mStockHTMLTable.getData());
	   }
	   protected void loadDataHTMLWithInterfaceCSS(Context pContext,boolean pJSMode,String pData)
	   {
		    DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
		   int screenHeight = metrics.heightPixels;
		    int screenWidth = metrics.widthPixels;		   
		    
		    
		   	// The layout must contain a WebView with id webViewData. All setup runs inside post,
		   	// so it happens on that view's UI thread.
		   	final WebView mWebview =  (WebView) findViewById(R.id.webViewData);
		   	
			final String pHTML = pData;
	    	// The viewport meta tag makes the page width fit the device
			mWebview.post(new Runnable() {
			    @Override
			    public void run()
			    {
			    	// Builds a full page: the viewport head, then the table style and CSS, then
			    	// the caller's HTML inside the body.
			    	String s1 = "<html><head>    <meta name=\"viewport\" content=\"width=device-width\" />";
			    	String s2 =  svUtils.getStyleForTable()+svUtils.getCSSForTable() ;
			    	String s3 ="</head><body>"+ pHTML+"</Body></HTML>";
			    	
			    	String html= s1 + s2 +s3;
			    	
			    	// Base64 encoding lets loadData take characters such as # and % in the table
			    	// HTML as content; the "base64" argument below tells the WebView to decode it.
			    	String encodedHtml= Base64.encodeToString(html.getBytes(), Base64.DEFAULT);

					mWebview.getSettings().setJavaScriptEnabled(true);
					
					// Exposes these methods to page scripts as the object "ok". The WebView calls
					// them off the UI thread, so the processInside hooks must not touch views
					// directly.
					mWebview.addJavascriptInterface((new Object()
			        {
			    		@JavascriptInterface
			            public void performClick(String val)
			            {
			    			
			    			   processInsideClick(val);
			            }
			    		@JavascriptInterface
			            public void callCustom1(String val)
			            {
			    			// Arguments arrive URL-encoded; if decoding throws, the raw value is
			    			// passed on.
			    			try {
								val = URLDecoder.decode(val,"UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
			    			   processInsideCustom1(val);
			            }
			    		@JavascriptInterface
			            public void callCustom2(String val)
			            {
			    			try {
								val = URLDecoder.decode(val,"UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
			    			   processInsideCustom2(val);
			            }
			    		@JavascriptInterface
			            public void callCustom3(String val)
			            {
			    			try {
								val = URLDecoder.decode(val,"UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
			    			   processInsideCustom3(val);
			            }			    		
			    		@JavascriptInterface
			            public void callCombo(String pKeyID,String pFooter,String pSelected)
			            {
			    			
			    			// Decodes only the key and selection; the footer passes through as
			    			// received, and combo values are not stored in gValuesBSMap.
			    			try {
			    				pKeyID = URLDecoder.decode(pKeyID,"UTF-8");
			    				pSelected = URLDecoder.decode(pSelected,"UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
			    			 processInsideCombo(pKeyID,pFooter, pSelected);
			            }
			    		@JavascriptInterface
			            public void callRadio(String pKeyID,String pFooter,String pSelected)
			            {
			    			try {
								pSelected = URLDecoder.decode(pSelected,"UTF-8");
								pFooter = URLDecoder.decode(pFooter,"UTF-8");
								pKeyID = URLDecoder.decode(pKeyID,"UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
			    		   // Stored before the hook runs, so the hook can read it back through
			    		   // getEditBoxValue.
			    		   gValuesBSMap.put(pKeyID,pSelected);
			    		   processInsideRadio(pKeyID,pFooter, pSelected);
			            }	
			    		@JavascriptInterface
			            public void callEdit(String pKeyID,String pFooter,String pEditValue)
			            {
			    			try {
			    				pEditValue = URLDecoder.decode(pEditValue,"UTF-8");
			    				pFooter = URLDecoder.decode(pFooter,"UTF-8");
			    				pKeyID = URLDecoder.decode(pKeyID,"UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
			    			 // Same recording as callRadio, so edit values can be read back by
			    			 // key.
			    			 gValuesBSMap.put(pKeyID,pEditValue);
				    		   processInsideEdit(pKeyID,pFooter, pEditValue);
			            }			    		
			        }), "ok");
					
					mWebview.getSettings().setJavaScriptEnabled(true);
					mWebview.getSettings().setBuiltInZoomControls(true);
					mWebview.getSettings().setLoadWithOverviewMode(true);
					mWebview.getSettings().setUseWideViewPort(true);	
					mWebview.getSettings().setSupportZoom(true);				
					// The MIME type declares UTF-8 and the encoding argument tells the WebView the
					// data is base64.
					mWebview.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
			    }
			});			   
	   }
	   protected void processInsideEdit(String pKeyID, String pFooter,
			String pSelected) {
		
	}

		protected String getEditBoxValue(String pKey)
		{
			// Returns null for a key no radio or edit callback has reported yet.
			return gValuesBSMap.get(pKey);
		}
		
		protected void processInsideRadio(String pKeyID, String pFooter,
				String pSelected) {
			
		}

		protected void processInsideCombo(String pKeyID,String pFooter,String pValue)
	   {
		   
	   }
		protected void processInsideClick(String val)
		{
			   
		}
		protected String gSelectedFilterString;
		protected void processInsideCustom1(String val)
		{
			
		}
		protected void processInsideCustom2(String val)
		{
			
		}
		protected void processInsideCustom3(String val)
		{
			
		}
	   /**
	    * The Handler switches on msg.arg1 and reads its text from the bundle key "message". It is
	    * created in onCreate, so its handlers run on the UI thread.
	    */
	   private void createMessageHandler()
	    {
	    	gMessageHandler = new Handler()
	    	{
	            @Override
	            public void handleMessage(Message msg)
	            {
	            	String lMessageItem ;
	            	Bundle b = msg.getData();
	                int key = msg.arg1;
	                
	                switch(key)
	                {
	                case 1: 
	                	sendStatusMessage(b.getString("message")); 
	                	break;
	                
	                case 27:
	                	firstLoadCompletedAll();
	                	break;
		            case 28:
		            		secondLoadCompleted();
		                	break;
		            case 29:
		            		thirdLoadCompleted();
		                	break;	              
		            case 30:
		            		fourthLoadCompleted();
		                	break;	                	
		                	
		            // Codes 34 and 35 parse the message as a view id and enable or disable that
		            // view.
		            case 34:
		            	lMessageItem = b.getString("message");
		            	int lResID = svUtils.toINT(lMessageItem);
		            	View v1 = findViewById(lResID);
		            	v1.setEnabled(true);
		            	break;
		            case 35:
		            	lMessageItem = b.getString("message");
		            	lResID = svUtils.toINT(lMessageItem);
		            	v1 = findViewById(lResID);
		            	v1.setEnabled(false);
		            	break;			            	

		            case 32:
				    	startSecondLoading();
				    	break;
		               
		            // Code 31 shows loadMain's dialog with the message text.
		            case 31:
		            	loadMain(b.getString("message"));
		            	break;
		            	
		            // Code 25 arrives after startEmpListLoading succeeds; the employee list must
		            // be loaded before the spinner is built from gAllEmployeeList.
		            case	25:
				    	loadEmplist();			    	
				    	showEmployeeList("TSE");
				    	break;
		            	
		            // Leaves gSelectedItem unchanged when the employee spinner is missing or has
		            // no selection.
		            case 33:
		            	int lNames_spinnerID = gEmpComboId; 
		            	final Spinner lspinner1 = (Spinner) findViewById(lNames_spinnerID);
			    		if(lspinner1!= null)
			    		{
			    			Object selected = lspinner1.getSelectedItem();
			    			if(selected != null)
			    			{
			    				gSelectedItem = selected.toString();
			    			}			    			
			    		}
		            	break;
		            	
	                case eDialogBoxMessageMain:
	                	svUtils.dialogBox(gTemplatizedInputSelector, b.getString("message"),2);
	                	break;
	                case eDialogBoxMessage:
	                	svUtils.dialogBoxNormal(gTemplatizedInputSelector, b.getString("message"));
	                	break;
	                	
	                case eDialogBoxMessageMainSales:
	                	svUtils.dialogBox(gTemplatizedInputSelector, b.getString("message"),3);
	                	break;
	                	
					default:
	                }
	            }
	    	};   
	    }
	   protected void fourthLoadCompleted() {
			
		}
	   protected void thirdLoadCompleted() {
			
		}	

		/**
		 * Returns true when the row starting at offset pIndex should be excluded. If the first
		 * spinner shows "North" and the row's first-filter column holds "South", the row is
		 * excluded; "All" or a case-insensitive match lets the row through to the second spinner's
		 * check. With gComboBoxSelect at -1 nothing is excluded.
		 */
		protected boolean isFilterPart(int pIndex)
		{
			if(gComboBoxSelect !=-1)
			{	
		      	 String lFirstComboData =((Spinner) findViewById(gComboBoxSelect-0x01)).getSelectedItem().toString(); 
		      	 if((lFirstComboData.compareToIgnoreCase("All") ==  0)||
		      	   (gFirstValues.get(gFirstIndex + pIndex).compareToIgnoreCase(lFirstComboData) == 0))
		      	 {
		      	 }
		      	 else
		      		 return true;
		      	// Second combo filter
		      	String lTransistComboData =((Spinner) findViewById(gComboBoxSelect)).getSelectedItem().toString();
		      	if((lTransistComboData.compareToIgnoreCase("All") ==  0)||
		    		 (gFirstValues.get(pIndex+gSecondIndex).compareToIgnoreCase(lTransistComboData)==0))
		      	 {
		      	 }
		      	 else
		      		 return true;
			}
			return false;
		}
		 
		protected void showDefaultCalender()
		{		
			menu_getcalender();
		}		 

		private int gEmpComboId ;		
		/**
		 * Keeps the new spinner's id in gEmpComboId so code 33 can read its selection later.
		 */
		protected void showEmployeeList(String pType)
		{
				gEmpComboId = addComboBox("Select Employee", gAllEmployeeList );
				Spinner lComboBox = (Spinner) findViewById(gEmpComboId);
				lComboBox.setOnItemSelectedListener(new svCustomEmpItemSelector());
		}	 


		/**
		 * Shows a one-button dialog; pressing Ok opens svMainTabbedActivty and finishes this
		 * activity.
		 */
		protected void loadMain(String pMessage)
		{
		    
		    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(gTemplatizedInputSelector);
		    alertDialogBuilder.setMessage(pMessage);
		          alertDialogBuilder.setPositiveButton("Ok",
		            new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog,int id) {
		            	
		            	Intent loadMain =new Intent(gTemplatizedInputSelector,svMainTabbedActivty.class);
		            	gTemplatizedInputSelector.startActivity(loadMain);
		            	finish();
		            }
		          });
		    AlertDialog alertDialog = alertDialogBuilder.create();

		    // show alert
		    alertDialog.show();	    
			
		}	 

		protected void showDefaultEmployees()
		{		
			menu_getemployeelist();
		}		 
		  @Override
		  protected void onDestroy()
		  {
			  super.onDestroy();
		} 		 
}
