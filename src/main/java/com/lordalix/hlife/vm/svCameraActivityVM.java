/*
 * Walks a photo-tagging visit through four steps on worker threads: upload the captured photo,
 * write a location row to a spreadsheet, then two closing steps that only tick checkboxes.
 * mCurrentState records the next step to run (0 to 3, and 4 when done). Each step moves it forward
 * on success and posts handler messages that tick its checkbox and start the next step, so the
 * chain runs by itself from upload to completion. On failure the retry button is enabled again and
 * resumes at the stored state. mPath, mURLPath and mCurrentState survive recreation through the
 * instance bundle.
 */
package com.lordalix.hlife.vm;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.userdata.svGPSData;
import com.lordalix.hlife.userdata.svMediaData;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class svCameraActivityVM extends svUITemplateBlank
{

	svCameraActivityVM gCameraActivy;
	
	String mPath,gMarkMessage,gMarktype;
	
	String mURLPath;
	/**
	 * Step to run next: 0 uploads the photo, 1 writes the location row, 2 and 3 are the closing
	 * steps, and 4 means done; processCurrentState does nothing for 4.
	 */
	int mCurrentState;
	svGPSData gGPSData;
	private String gTarget;
	int mAttendanceCode; 
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_cameraactivityvm);		
		gGPSData = new svGPSData();
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gCameraActivy = svCameraActivityVM.this;
		// A fresh start takes the photo path from the launching intent's "CameraPath" extra and
		// begins at step 0; a restart restores the saved path, URL and step.
		if (savedInstanceState == null)
		{
			mPath = getIntent().getExtras().getString("CameraPath");
			mCurrentState = 0;
			mURLPath = "";
		} else
		{
			mPath = savedInstanceState.getString("CameraPath");
			mURLPath =  savedInstanceState.getString("URLPath");			
			mCurrentState = savedInstanceState.getInt("CurrentState", 0);
		}
		
		
		SharedPreferences prefs 		 = gCameraActivy.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		String uin = null, name = null;;
		if (prefs != null)
		{
			uin = prefs.getString("code", "error");
			name = prefs.getString("name", "error");
			
		}	
		
		// When uin holds the "error" fallback, the type 199 dialog is shown and no step runs, so
		// nothing is uploaded until the user logs in again.
		if (uin.compareToIgnoreCase("error") == 0)
		{
			sendhandlerMessage(199, "Please logout and login again.Your system needs some updated values.");
			return;
		}
		if (gMarktype==null)
			   gMarktype="";
		
		int iday = svUtilities.getDay();
		String imonth = svUtilities.getMonth();		
		int iyear = svUtilities.getYear();		
		((TextView)findViewById(R.id.txtDateCamera)).setText(svUtilities.getFormattedTime() + "\n "
                + iday + "/" + imonth + "/" + iyear);
		((TextView)findViewById(R.id.txtCameraName)).setText(name);
		((TextView)findViewById(R.id.txtCameraUIN)).setText(uin);
		
			if (gMarktype.compareToIgnoreCase("TagLocation") == 0)
			{
				((TextView) findViewById(R.id.chk_camera_ess)).setVisibility(View.GONE);
	
			}
		
		processCurrentState();
	}

	// Runs the step the screen is at.
	void processCurrentState()
	{
		// Called from onCreate and from the retry button; later steps chain through handler
		// messages 7, 11 and 8 rather than through this method.
		if (mCurrentState == 0)
			processCamera();
		else if (mCurrentState == 1)
			processAttendance();
		else if (mCurrentState == 2)
			sendESS();
		else if (mCurrentState == 3)
			sendMessagetoSSS();
	}

	void processCamera()

	{
		

		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				
				//Show picture
				runOnUiThread(new Runnable()
				{

					public void run()
					{
					
						// The preview is set up on the main thread while the upload goes on in the
						// worker.
						WebView wv = (WebView)findViewById(R.id.webViewData);
						wv.clearCache(true);					
						wv.setVisibility(View.VISIBLE);						
						wv.getSettings().setLoadWithOverviewMode(true);
						wv.getSettings().setUseWideViewPort(true);
						wv.getSettings().setSupportZoom(true);
						wv.getSettings().setBuiltInZoomControls(true);

						wv.getSettings().setAllowFileAccessFromFileURLs(false);
						wv.getSettings().setAllowUniversalAccessFromFileURLs(false);
						wv.getSettings().setAllowFileAccess(true);

						wv.getSettings().setAllowContentAccess(true);
						File pfile = new File(mPath);
						if (pfile.exists())
						{
							String pdata;
							// The path is HTML-encoded so quotes or ampersands in it cannot break
							// the src attribute.
							pdata = "<HTML><body><img  src=\"" + TextUtils.htmlEncode(pfile.getAbsolutePath())
									+ "\"/></body></HTML>";

							String message = "<style>img{display: inline; height: auto; max-width: 100%;}</style>" + pdata;
							// The page points at the photo's absolute local path, which is why
							// file access is turned on above.
							wv.loadDataWithBaseURL("file:///android_asset/", message,
									"text/html", "utf-8", null);

						}
					
										
					}

				});

				
								
				SharedPreferences prefs 		 = gCameraActivy.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
				String uin = null;
				int iforceface = 0;
				if (prefs != null)
				{
					uin = prefs.getString("code", "error");
					
					iforceface = prefs.getInt("forcefacedetection", 0);
				}			
				
				// Type 5 disables retry while the step runs; every failure path posts type 6 to
				// enable it again.
				sendhandlerMessage(5, "Disable");
				
				sendhandlerMessage(1, "Sending Photo(" + 1 + ").Kindly wait...");
				svGoogleTokenServer gSyncServer = new svGoogleTokenServer(svCameraActivityVM.this.gCameraActivy,mMessenger);
				// The media name is the complete date, then "A", then the uin; a null result means
				// the upload failed.
				svMediaData mmdData = gSyncServer.saveMediaOnServer(
											mPath, uin,svUtilities.getCompleteDate()+"A"+uin,
							                "image/jpeg",false);
				if (mmdData == null)
				{	sendhandlerMessage(1, "Unable to send photo.Please Try Again.");
					sendhandlerMessage(6, "Enable");
				} else
				{
					mURLPath = mmdData.mURL;					
					sendhandlerMessage(1, "Photograph Sent.Saving on Server...");
					
					try
					{
						// The local photo is removed once the server returns a URL, and a
						// failed delete is ignored.
						File fileup = new File(mPath);
						if (mURLPath.length() > 0)
							fileup.delete();
							
					} catch (Exception ae)
					{
						
					}
					// An empty URL counts as failure even when the server returned data, and the
					// local file is kept in that case because the delete above needs a non-empty
					// URL.
					if (mURLPath.length() < 1)
					{
						sendhandlerMessage(1,"Unable to send photo.Please Try Again.");
						sendhandlerMessage(6, "Enable");
					} else
					{
						// The state moves to 1 before message 7, so a retry after a later failure
						// runs only the location step again, not the upload.
						mCurrentState = 1;
						sendhandlerMessage(2, "Camera");
						sendhandlerMessage(7, "");
												
					}
				}
				
				
			}
		});

		thread.start();
	}

	void processAttendance()
	{
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{

				
				sendhandlerMessage(5, "Disable");
				
				SharedPreferences prefs 		 = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
				String uin = null,vmsubcategory=null,vmmaincategory=null,outlet=null,outletcode=null,location=null;
				if (prefs != null)
				{
					uin = prefs.getString("code", "error");
					vmmaincategory = prefs.getString("VMMAINCATEGORY", "error");
					vmsubcategory = prefs.getString("VMSUBCATEGORY", "error");
					outletcode = prefs.getString("dooutletcode", "na");
					outlet= prefs.getString("dooutletname", "na");
					
					
					
					String lati = prefs.getString("Latitude", "na");
					String longi = prefs.getString("Longitude", "na");
					// The location text is latitude, longitude and accuracy joined by commas, for
					// example "na,na,na" when none of them is stored.
					location =lati+","+longi;
					String gpsaccuracy = prefs.getString("Accuracy", "na");
					location +=","+gpsaccuracy;
				}
				
				
				List<String> columnnames= new ArrayList<String>();
				List<String> columnvalues = new ArrayList<String>();
				svGoogleTokenServer gSyncServer;
				sendhandlerMessage(1, "Extracting data....");
				String nextcode = "";
				
								
							
							columnvalues = new ArrayList<String>();
							columnnames= new ArrayList<String>();
							// Names and values are added in pairs, sometimes value first, and
							// index i of each list must stay aligned: the A-wrapped uin and
							// timestamp pair with "visitcode", and vmmaincategory pairs with
							// "category".
							columnvalues.add("A"+uin+svUtilities.getCompleteDateTime()+"A");
							columnnames.add("visitcode");
							columnvalues.add(vmmaincategory);
							columnnames.add("category");
							columnvalues.add(vmsubcategory);
							columnnames.add("subcategory");
							columnvalues.add(uin);	
							columnnames.add("code");	
							columnvalues.add(uin);
							columnnames.add("uin");
							
							columnvalues.add(svUtilities.getCompleteDate());
							columnnames.add("date");
							
							columnnames.add("time");
							columnvalues.add(""+svUtilities.getFormattedTime());
							
							columnvalues.add(outlet);
							columnnames.add("outlet");
							// The outlet code column is sent only for codes longer than one
							// character; the "na" default has length 2, so it is still sent.
							if (outletcode.length() > 1)
							{
								columnvalues.add(outletcode);
								columnnames.add("outletcode");
							}	
							
							columnvalues.add("0");
							columnnames.add("modifiedtime");
							
							columnvalues.add(svUtils.getIMEIofDevice(gCameraActivy));
							columnnames.add("imei");
							
							columnvalues.add(mURLPath);
							columnnames.add("image");
							
							columnvalues.add(location);
							columnnames.add("location");
							
							gSyncServer = new svGoogleTokenServer(gCameraActivy,mMessenger);
					// nextcode is empty here, and a status of 1 counts as success.
					int status = gSyncServer.addToServer(svUtils.VMSTORELOCATIONSHEETURL, nextcode, columnnames,columnvalues);
					if (status == 1)
					{
						sendhandlerMessage(1, "Data Updated on server");
						mCurrentState = 2;
						sendhandlerMessage(3, "Attendance");
						sendhandlerMessage(11, "");
					} else
					{
						sendhandlerMessage(1, "Unable to update on server");
						sendhandlerMessage(6, "Enable");
					}
			}
				
		});
		thread.start();
	}

	void sendESS()
	{
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				
				sendhandlerMessage(5, "Disable");					
					
				// This step does no network work: it starts the message step through type 8 and
				// records state 3.
				sendhandlerMessage(8, "");
				mCurrentState = 3;
				}
		});
		thread.start();

	}

	

	void sendMessagetoSSS()
	{
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				sendhandlerMessage(5, "Disable");
				

				sendhandlerMessage(1, "Completed.");				
				// State 4 ends the chain, and type 9 hides retry so the button can no longer
				// restart a step.
				mCurrentState = 4;
				sendhandlerMessage(4, "Message");
				sendhandlerMessage(9, "");
				
			}
		});
		thread.start();
	}

	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is

		// killed and restarted.
		savedInstanceState.putString("CameraPath", mPath);		
		// These keys match the ones read back in onCreate, which lets a recreated screen resume at
		// the same step.
		savedInstanceState.putString("URLPath", mURLPath);
		savedInstanceState.putInt("CurrentState", mCurrentState);
		super.onSaveInstanceState(savedInstanceState);
	}

		
	private void createMessageHandler()
	{
		gMessageHandler = new Handler()
		{
			// Runs on the main thread. Cases 7, 8 and 11 call step methods that each start a new
			// worker, which is how one step hands off to the next.
			public void handleMessage(Message msg)
			{
				
				Bundle dataBundle = msg.getData();
				int itype = msg.arg1;

				switch (itype)
				{
					case 1:
						sendStatusMessage(dataBundle.getString("message"));
						break;
					

					case 2:
						((CheckBox) findViewById(R.id.chk_camera_sending_photograph)).setChecked(true);						
						break;

											

					case 199:
						svUtils.dialogBox(
								gCameraActivy,
								dataBundle.getString("message"),
								1);
						break;
					case 3:
						((CheckBox)findViewById(R.id.chk_camera_attendance)).setChecked(true);						
						break;
					case 4:
						((CheckBox)findViewById(R.id.chk_camera_message)).setChecked(true);						
						break;
					case 5:
						((Button)findViewById(R.id.btn_camera_retry)).setEnabled(false);						
						break;
					case 6:
						((Button)findViewById(R.id.btn_camera_retry)).setEnabled(true);						
						break;
					case 7:
						processAttendance();
						break;
					case 8:
						sendMessagetoSSS();
						break;
					case 9:
						((Button)findViewById(R.id.btn_camera_retry)).setVisibility(View.GONE);
						break;
					case 10:
						((CheckBox) findViewById(R.id.chk_camera_ess)).setChecked(true);						
						break;
					case 11:
						sendESS();
						break;
					
				}
			}
		};
	}

	public void onRetryClick(View v)
	{
		super.onAttachedToWindow();
		int iid = v.getId();
		if (iid == R.id.btn_camera_retry)
		{
			// Resumes at the recorded step, so a failed location write is retried with the
			// mURLPath kept from the earlier upload.
			processCurrentState();
			
			
		}

	}

	

	protected void onDestroy()
	{
		super.onDestroy();
		mMessenger = null;
	}

	public void sendStatusMessage(String smessage)
	{
		// This touches a view, so it must run on the main thread; workers reach it through handler
		// type 1.
		EditText et = (EditText)findViewById(R.id.txtMessageStatus);
		et.setText(smessage);
	}
}
