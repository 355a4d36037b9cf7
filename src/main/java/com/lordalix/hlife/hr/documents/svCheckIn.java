/*
 * Collects an employee's PAN card details in two passes driven by one button. The first press runs
 * text recognition on the stored PANCARD image in a worker thread. Regular expressions then pull
 * out the date of birth, PAN and two name lines, which go to the UI handler as one newline-joined
 * string under code 20. The handler fills four input views and relabels the button, so the next
 * press uploads the image with a summary remark, and may clear a LOCKPAN command on the server and
 * in preferences. gIsAdding keeps a second run from starting while one is in progress.
 */
package com.lordalix.hlife.hr.documents;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utils.svUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class svCheckIn extends svTemplatizedInputThemed
{
	private final static int FILE_SELECT_CODE = 0;
	/**
	 * Set when a press is accepted and cleared on each exit path of both workers, including their
	 * catch blocks.
	 */
	boolean gIsAdding;
	/**
	 * Holds this activity so the anonymous Handler and Runnable classes can pass it as the Context
	 * for dialogs, server helpers and preferences.
	 */
	svCheckIn gUpdateActivity;
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		createMessageHandler();

		mMessenger = new Messenger(gMessageHandler);
		gIsAdding = false;
		if (savedInstanceState != null)
		{
			gModellist.clear();
			gHeaderlist.clear();
		}
		
        gUpdateActivity = this;
		SharedPreferences gSharedPreferences = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);

		String uin = null;
		if (gSharedPreferences != null)
		{
			gSharedPreferences.getString("type", "error");
			// The stored employee code becomes the text of txt_outlet_code; the upload later reads
			// it back from that view, so this field supplies the uin used in the server filter and
			// file names.
			uin = gSharedPreferences.getString("code", "error");
		}
		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeader)).setText("Upload CheckIns");
		((Button) findViewById(R.id.btn_stock_update)).setText("Process Image");
		((Button) findViewById(R.id.btn_back)).setVisibility(View.GONE);
		
		((EditText) findViewById(R.id.txt_outlet_code)).setText("" + uin);
		
		// The value addInputRow returns is used as a view id, so each added row is hidden as soon
		// as it is created.
		findViewById(addInputRow("EditH","Custome Name")).setVisibility(View.GONE);
		findViewById(addInputRow("EditH","Customer Number")).setVisibility(View.GONE);
		findViewById(addInputRow("EditH","Father's Name")).setVisibility(View.GONE);
		
		}

	@Override
	public void onSaveInstanceState(Bundle savedState)
	{
		super.onSaveInstanceState(savedState);
	}


	private void createMessageHandler()
	{
		gMessageHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Dispatches on arg1: 1 shows a status line, 20 carries recognised card text from
				// startDataupdate, and eDialogBoxMessage shows a modal message; any other code
				// falls through the switch and is ignored.
				switch (msg.arg1)
				{
					case 1:
						Bundle bundle = msg.getData();
						String messageString = bundle.getString("message");
						sendStatusMessage(messageString);
						break;
					case 20:
						try
						{
						Bundle bmsg = msg.getData();
						String data = bmsg.getString("message");
						// The string holds name, PAN, father's name and DOB on separate lines, so
						// parsed[0] to parsed[3] go in that order into views 105, 107, 109 and
						// 111; fewer than four lines throws, the empty catch swallows it, and the
						// button keeps its old label.
						String[] parsed = data.split("\n");
						EditText ed1 = (EditText) findViewById(105);
						ed1.setVisibility(View.VISIBLE);
						ed1.setText(parsed[0]);
					    ed1 = (EditText) findViewById(107); 
					    ed1.setVisibility(View.VISIBLE);
						ed1.setText(parsed[1]);
						ed1 = (EditText) findViewById(109); 
						ed1.setVisibility(View.VISIBLE);
						ed1.setText(parsed[2]);
						TextView dob = (TextView) findViewById(111); //For DOB
						dob.setVisibility(View.VISIBLE);
						dob.setText(parsed[3]);
					
						Button btnUpdate = (Button) findViewById(R.id.btn_stock_update);
						// Changing the label switches the mode, because onStockMainClick compares
						// this text with "Process Image" to decide whether the next press
						// recognises or uploads.
						btnUpdate.setText("Upload Data");
							
						}
						catch(Exception ie)
						{
							
						}
						break;
					case eDialogBoxMessage:
						bundle = msg.getData();
						messageString = bundle.getString("message");
						svUtils.dialogBoxNormal(gUpdateActivity, messageString);
						break;

				}
			}
		};
	}

	public void onStockMainClick(View av)
	{
		super.onAttachedToWindow();
		int btnid = av.getId();
		// Presses within 4000 ms of the last accepted one are dropped; mLastClickTime is only
		// updated when a press gets past this check.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 4000)
		{
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		if (btnid == R.id.btn_stock_update )
		{
			// gIsAdding is set on the UI thread before the worker starts, so a press during a long
			// run returns here even after the 4 s window has passed.
			if (gIsAdding )
				return;
			gIsAdding = true;
			Button btnUpdate = (Button) findViewById(R.id.btn_stock_update);
			// "Process Image" in any letter case runs recognition; any other label runs the
			// upload.
			if (btnUpdate.getText().toString().compareToIgnoreCase("Process Image") == 0)	
				startDataupdate();
			else
				startUpload();
		}
	
	}

	private void startDataupdate()
	{
		
		final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Reading Text from Image..Be Patient");
		progressDialog.show();
		new Thread(new Runnable()
		{
			public void run()
			{
				
				try
				{
					// An image must be present in button 103, but the text is then read from the
					// file path getFilePathAppended gives for "PANCARD", not from the button.
					if (!svUtils.isImageInButton(((ImageButton) findViewById(103))))
					{
						sendhandlerMessage(eDialogBoxMessage, "Please select photo of PAN Card");
						gIsAdding = false;
						progressDialog.dismiss();
						return;
					}
				    String path =svUtils.getFilePathAppended("PANCARD");
					

					 svGoogleTokenServer serverOpl = new svGoogleTokenServer(gUpdateActivity,mMessenger);
	                String text = serverOpl.readTextFromimage(path);
                // Fewer than 10 recognised characters count as a failed read before any pattern is
                // tried.
                if (text.length() < 10)
	                {
						sendhandlerMessage(eDialogBoxMessage,"Unable to detect text\nSelect Proper Image/Crop PAN Card");
						gIsAdding = false;
						progressDialog.dismiss();
						return;
					}
					
	
					
	                String textSec = text;
	                //Pick Date of Birth
	                Pattern p = Pattern.compile("\\d{2}/\\d{2}/\\d{4}",Pattern.UNIX_LINES|Pattern.MULTILINE|Pattern.DOTALL);
	                Matcher m = p.matcher(text);
	                String dob = "";
	                String dobFormated = "";
	                // The spinner is closed as soon as the recognition call returns, before the
	                // text is parsed.
	                progressDialog.dismiss();
	                if (m.find()) 
	                {
	                	// The first dd/MM/yyyy match is taken as the DOB, e.g. "04/01/1982"
	                	// becomes "04-Jan-1982". The output format always uses the
	                	// English locale.
	                	dob = m.group(0);
	                	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);
	                	Date vdt = sdf.parse(dob);
	                	sdf = new SimpleDateFormat("dd-MMM-yyyy",Locale.ENGLISH);
	                	dobFormated = sdf.format(vdt);
	                
	        
	                	}
	                // dobFormated stays empty when no date matched, so this rejects the read; a
	                // parsed date such as "04-Jan-1982" is 11 characters.
	                if(dobFormated.length() < 6)
	                {
	                	sendhandlerMessage(eDialogBoxMessage,"Unable to detect text\nSelect Proper Image/Crop PAN Card");
						gIsAdding = false;
						progressDialog.dismiss();
						return;
	                }
	                //Pick PAN Number
	                p = Pattern.compile("\\w{5}\\d{4}\\w",Pattern.UNIX_LINES|Pattern.MULTILINE|Pattern.DOTALL);
	                m = p.matcher(textSec);
	                String panIdentifier = "";
	                if (m.find()) 
	                {
	                	 panIdentifier = m.group(0);
	                }
	                if(panIdentifier.length() < 10)
	                {
	                	sendhandlerMessage(eDialogBoxMessage,"Unable to detect text\nSelect Proper Image/Crop PAN Card");
						gIsAdding = false;
						progressDialog.dismiss();
	                	return;
	                }
	                //Pick Name and father's Name
	                p = Pattern.compile("Name.*[\\r\\n].*[\\r\\n]");
	                m = p.matcher(text);
	                String names[] = {"",""};
	                int idx = 0;
	                while (m.find()) 
	                {
	                	names[idx] = m.group(0).replace("Name", "");
	                	names[idx] = names[idx].replace("\n","");
	                	idx++;
	                }
	                // With no "Name" label, the two lines just above the first date are used: the
	                // match "\nL1\nL2\n04/01/1982" loses the date and splits into "", "L1", "L2"
	                // (the trailing empty string is dropped), and the shift moves L1 to names[0]
	                // and L2 to names[1]; with no match both stay empty and are still sent.
	                if(names[0].length() == 0)//Format Change
	                {
	                		p = Pattern.compile("[\\r\\n].*[\\r\\n].*[\\r\\n]" + dob);
	    	                m = p.matcher(text);
	    	                if (m.find())
	    	                {
	    	                	names = m.group(0).replace(dob, "").split("\n");
	    	                	names[0] = names[1];
	    	                	names[1] = names[2];
	    	                	
	    	                }
	    	               
	                }
	              
	                // This order must match case 20 in the handler, which reads name, PAN,
	                // father's name and DOB by position.
	                String gstringPan = names[0] + "\n" + panIdentifier + "\n" + names[1] + "\n" + dobFormated; 
	
					sendhandlerMessage(20, gstringPan);
					gIsAdding = false;
									
				}
				
				catch (Exception e)
				{
					gIsAdding = false;
					sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
					progressDialog.dismiss();
				}

			}

		}).start();
	}
	
	/**
	 * Runs the upload on a worker thread after checking the four fields that recognition filled,
	 * which can be edited before this runs.
	 */
	private void startUpload()
	{
		final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Updating....");
		progressDialog.show();
		new Thread(new Runnable()
		{

			public void run()
			{
				try
				{
					if (!svUtils.isImageInButton(((ImageButton) findViewById(103))))
					{
						sendhandlerMessage(eDialogBoxMessage, "Please select photo of PAN Card");
						gIsAdding = false;
						progressDialog.dismiss();
						return;
					}
					
					String path = svUtils.getFilePathAppended("PANCARD");
					// Paths shorter than 4 characters are rejected before any field is read.
					if (path.length() < 4)
					{
						
						sendhandlerMessage(eDialogBoxMessage, "Enter Path." );
						gIsAdding = false;
						progressDialog.dismiss();
						return;
					}
					
					List<String> lvalues = new ArrayList<String>();
					sendhandlerMessage(1, "Extracting data....");
					String temp = "";
					temp = ((EditText) findViewById(105)).getText().toString();
					lvalues.add(temp);
					// Each value is added to lvalues before its check, so once all checks pass
					// lvalues holds name, PAN, father's name and DOB at indexes 0 to 3.
					if (temp.length() < 2) //Name Check
					{
						
						sendhandlerMessage(eDialogBoxMessage, "Enter Name.");
						gIsAdding = false;
						progressDialog.dismiss();
						return;
					}
							
					
					temp = ((EditText) findViewById(107)).getText().toString();
					lvalues.add(temp);
					// The PAN must be exactly 10 characters, the length the recognition pattern
					// produces.
					if (temp.length() != 10)  //Pan Card Check
					{
						
						sendhandlerMessage(eDialogBoxMessage, "Enter PAN No.");
						gIsAdding = false;
						progressDialog.dismiss();
						return;
					}
					temp = ((EditText) findViewById(109)).getText().toString();
					lvalues.add(temp);
					if (temp.length() < 2)
					{
						
						sendhandlerMessage(eDialogBoxMessage, "Enter Pather's Name");
						gIsAdding = false;
						progressDialog.dismiss();
						return;
					}
					
					temp = ((TextView) findViewById(111)).getText().toString();
					lvalues.add(temp);
					// The placeholder text counts as no date; any other value must be 11
					// characters and parse as dd-MMM-yyyy, such as "04-Jan-1982".
					if (temp.compareToIgnoreCase("Select Date of Birth") == 0)
					{
						
						sendhandlerMessage(eDialogBoxMessage, "Select DOB.");
						progressDialog.dismiss();
						gIsAdding = false;
						return;
					}
					if (temp.length() != 11)
					{
						
						sendhandlerMessage(eDialogBoxMessage, "Format for DOB is dd-MMM-yyyy.eg 04-JAN-1982.");
						progressDialog.dismiss();
						gIsAdding = false;
						return;
					}
					SimpleDateFormat dt = new SimpleDateFormat("dd-MMM-yyyy",Locale.ENGLISH);
					String strDate = "";
					try
					{
						Date cdate = dt.parse(temp);
						strDate = cdate.toString();
					} catch (Exception ie)
					{
						sendhandlerMessage(eDialogBoxMessage, "Format for Date is dd-MMM-yyyy.eg 04-JAN-1982.");
						progressDialog.dismiss();
						gIsAdding = false;
						return;
					}
					
					
					
					EditText edText = (EditText) findViewById(R.id.txt_outlet_code);
					String empcode = edText.getText().toString();
					String code = empcode;

					// The remark sent with the image reads like "Name : A,PanCard :
					// ABCDE1234F,Father's Name : B,DOB : 04-Jan-1982".
					temp = "Name : " + lvalues.get(0);
					temp = temp + ",PanCard : " + lvalues.get(1);
					temp = temp + ",Father's Name : " + lvalues.get(2);
					temp = temp + ",DOB : " + lvalues.get(3);
			
					// With employee code E42 this gives the filter uin=E42 AND type="PANCARD", the
					// category "pancard_aE42a" and the name "panE42card".
					String filter = "uin=" + empcode + " AND " 
							+ "type=\"PANCARD\"";
					String category = "pancard_a" + code +"a";
					String name = "pan" + empcode + "card";
					
					String ifilesize = "2048";
	                // The return value selects the outcome below: 1 is success, 3 means the image
	                // is too large, and anything else is failure; the size limit goes in as the
	                // integer 2048.
	                int addOp = svMobileServer.setPhotoOnServer(gUpdateActivity,svServerPaths.APP_HRDOCUMENT_DATA,null,filter,category,mMessenger,"PANCARD",
											name,empcode,path,temp, Integer.parseInt(ifilesize));
					
					if (addOp == 1)
					{
						
								SharedPreferences gSharedPreferences = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);

								String uin = null;
								String uCommand = null;
								if (gSharedPreferences != null)
								{
									uCommand = gSharedPreferences.getString("command", "error");
									uin = gSharedPreferences.getString("code","error");
								}
								// Only a stored LOCKPAN command triggers the server update setting
								// spalert to Normal for this code; the local command becomes
								// Normal only after that update returns 1, so a failed update
								// keeps LOCKPAN and returns without the "Document Added" dialog.
								if (uCommand.compareToIgnoreCase("LOCKPAN") == 0)
								{
									List<String> values = new ArrayList<String>();
									ArrayList<String> extra = new ArrayList<String>();
									List<String> fields = new ArrayList<String>();
									String args = "code=" + uin;
									values.add("Normal");
									fields.add("spalert");
								
									svGoogleTokenServer serverOp = new svGoogleTokenServer(gUpdateActivity,
												mMessenger);
									String mloginURL = svServerPaths.getMobileLoginURLSPAlert(gUpdateActivity);
									int ropstaus = serverOp.updateDataOnServer(mloginURL,args,fields,values,extra);
									if (ropstaus != 1)
									{
										sendhandlerMessage(eDialogBoxMessage,"Unable to Complete.");
										gIsAdding = false;
										progressDialog.dismiss();
										return;
									} else
									{
										SharedPreferences.Editor editor = gSharedPreferences.edit();
										editor.putString("command","Normal");
										editor.commit();
										sendhandlerMessage(100,"PAN Details Collection Done.Login again to continue.");
									
									}
								}
							
							// Reached after each successful upload, whether or not the LOCKPAN
							// step ran.
							sendhandlerMessage(eDialogBoxMessage, "Document Added");
						
					}
					else if (addOp == 3)
					{
						sendhandlerMessage(eDialogBoxMessage, "Document Selected is very large.Select Smaller Image.");
					}
					else
					{
						
						sendhandlerMessage(eDialogBoxMessage, "Unable to Add Data.Please Try Again.");
					}
				
					gIsAdding = false;
					progressDialog.dismiss();

				} catch (Exception e)
				{
					gIsAdding = false;
					sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
					progressDialog.dismiss();
				}

			}
			
		}).start();
		
	}
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops the messenger built in onCreate when the activity is destroyed.
		mMessenger = null;
	}

		
}
