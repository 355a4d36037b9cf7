/*
 * Builds an audit entry form, keeps a live Points total, uploads four required photos and submits
 * the audit to a server. onCreate lays out rows with addInputRow and records each input's view id,
 * server field name and type in gDataMapping; photo rows also go into gLabelDataMapping so their
 * labels can show upload state. Photo uploads write a per-field state into the app's shared
 * preferences: "inprogress", the server path, or empty. startDataupdate reads that state and
 * refuses to submit until all four photos have a path. The debounced Upload Audit button leads to
 * showNext, which gathers user, location and form values into parallel name/value lists and posts
 * them on a worker thread; results come back as dialogs through the handler from
 * createMessageHandler.
 */
package com.lordalix.hlife.audit;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svGoogleTokenServer;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svAddNewAudit extends svTemplatizedInputThemed 
{
	private static final int FILE_SELECT_CODE = 0;
	
	private int gDAClaim;
	private int gTravelMode;
	private int gFlightClaim;
	private int gTrainClaim;
	private int gHotelClaim;
	/**
	 * gWACPlacement and gSACPlacement hold the id that addInputRow returned for their two-field
	 * rows, which is the second, fixed-speed box; that id minus one is the inverter box. The
	 * points calculation reads both boxes of each row.
	 */
	private int gWACPlacement;
	private int gSACPlacement;
	private int gCabClaim;
	/**
	 * View id of the Points box; handler case 3 rewrites it, and it is sent as the field points.
	 */
	private int gPoints;		
	private int gJointTravel;
	private int gVenue;
	private int gTotalFare;
	private int gDistanceTravelled;
	
	private int gCLaimNumber;
	private int gTotalFareID;
	/**
	 * Id of the read-only Status row, which shows image upload progress and errors.
	 */
	private int gStatusEdit;


	
	/**
	 * Set to this in onCreate, and used as the Context for dialogs, the progress dialog and the
	 * server client from inner classes and the worker thread.
	 */
	svAddNewAudit gUpdateActivity=null;
	final int eSENDOTP = 3000; 

	
	String mOfficererNo=null;
	List<String>   gHeaderlist = new ArrayList<String>();

	List<String> gModellist = new ArrayList<String>();

	/**
	 * Runs for any of the four placement boxes registered in onCreate. The id is ignored; message
	 * 3 makes the handler recompute Points on the handler's thread.
	 */
	protected void textChangeCallback(int id)
	{
		this.sendhandlerMessage(3,"Total");		
	}

	private void startDataupdate()
	{
		// autoCheck returns a non-empty message when a mapped field fails its rule; that message
		// is shown and nothing else runs.
		String val = autoCheck(gDataMapping);
		if(val.length()>0)
		{
			gIsAdding=false;
			sendhandlerMessage(eDialogBoxMessage,val);
			return;
		}
		
		// gIsAdding is set here and cleared by each early return below and by every exit of the
		// worker thread in showNext, so a second tap while an upload runs is ignored.
		if(gIsAdding)
		{
			return;
		}
		else
		{
			gIsAdding=true;
		}

		int i=0;
		SharedPreferences sharedpreferences = this.getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
		
		// The two arrays are parallel: entry i of imagenames labels the preference key at entry i
		// of imagearray. Each key holds an image's state: empty or error means not uploaded,
		// inprogress means still uploading, and anything else is the server path.
		String imagearray[]={"dealerboardpic","showroompic","placementpic1","placementpic2"};
		String imagenames[]={"Dealer Board ","Showroom","Placement","Certificate"};
		
		for(i=0;i<imagearray.length;i++)
		{
			String obj= sharedpreferences.getString(imagearray[i],"");
			if(obj.length()==0 ||obj.compareToIgnoreCase("error")==0)
			{
				sendhandlerMessage(eDialogBoxMessage,imagenames[i]+" Image Not Uploaded/Eroor.Upload Again");
				gIsAdding=false;
				return;
			}
			
			if(obj.compareToIgnoreCase("inprogress")==0)
			{
				sendhandlerMessage(eDialogBoxMessage,imagenames[i]+" Image uploading in progress.Wait..");
				gIsAdding=false;
				return;				
			}
		}
		
		// Reached only when all four image keys hold a server path.
		showNext();
		
	}
	
	protected void showNext()
	{
	    final ProgressDialog myProgressDialog;
	    // The dialog stays up until the worker thread dismisses it on whichever path it ends.
	    myProgressDialog =new ProgressDialog(gUpdateActivity); 
	    
	    myProgressDialog.setIndeterminate(true);
	    myProgressDialog.setMessage("Updating....");
	    myProgressDialog.show();	    
		
		// The network insert runs off the UI thread; outcomes are reported back as handler
		// messages.
		new Thread(new Runnable()
		{
			public void run()
			{
				try 
				{
					
					// gSACPlacement holds the id of the second field in the SAC row, so gSACPlacement-1 is
					// the SAC Inverter box. An audit with zero or an unparsable SAC inverter count
					// is refused here, on the worker thread, before anything is sent.
					if(svUtils.toINT(((EditText)findViewById(gSACPlacement-1)).getText().toString())<1)
					{
						sendhandlerMessage(eDialogBoxMessage,"Minimum one SAC Inverter needed");
						gIsAdding=false;
						myProgressDialog.dismiss();
						return;
					}
					
					String name=null;
					
					String offline=null;
					String uin=null;
					String usertype=null;
							
					String valatitude="0.0";
					String valongitude="0.0";
					String vaaccuracy="0";
					
					
					String vforcedfrompjp="0";
					String completeaddress="0";
					
					// The defaults leave the location at 0.0,0.0 with accuracy 0 when no fix was
					// stored.
					SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
					if(sharedpreferences!=null)
					{										
						offline = sharedpreferences.getString("offlinemode","");

						// In offline mode uin stays null. String concatenation then writes it as
						// the text null inside auditcode, and the uin value itself is added as
						// null.
						if(offline.compareToIgnoreCase("yes")==0)		
						{
							uin = null;
						}
						else
						{
							uin = sharedpreferences.getString("code", "error");							
						}
	
						name  = sharedpreferences.getString("name", "error");						
						usertype = sharedpreferences.getString("type", "error");
						
						valatitude = sharedpreferences.getString("valatitude", "0.0");
						valongitude = sharedpreferences.getString("valongitude", "0.0");
						vaaccuracy = sharedpreferences.getString("vaaccuracy", "0");
						
						
						completeaddress = sharedpreferences.getString("vacompleteaddress", "0");
							
						vforcedfrompjp=sharedpreferences.getString("frompjp", "0");
					}
					
					
					// Every add to values is followed by an add to fieldnames, so index k of one
					// list matches index k of the other. Keep the two in step when adding fields.
					List <String> values = new ArrayList<String>();
					List <String> fieldnames = new ArrayList<String>();
					List <String> datetimes = new ArrayList<String>();
					
					// The audit code is A, the user code, the current date-time text, then A; for
					// example, code U7 gives AU7, then the date-time, then A.
					values.add(""+"A"+uin+svUtilities.getCompleteDateTime()+"A");
					fieldnames.add("auditcode");	
					
					
					values.add(""+sharedpreferences.getString("distributor", ""));
					fieldnames.add("distributor");
					

					values.add(""+sharedpreferences.getString("dealercity", ""));
					fieldnames.add("dealercity");	
					

					values.add(""+sharedpreferences.getString("premise", ""));
					fieldnames.add("premise");
					

					values.add(""+sharedpreferences.getString("thoroughfare", ""));
					fieldnames.add("road");	
					

					values.add(""+sharedpreferences.getString("sublocality", ""));
					fieldnames.add("arealocation");					
					

					values.add(""+sharedpreferences.getString("district", ""));
					fieldnames.add("district");					
					

					values.add(""+sharedpreferences.getString("city", ""));
					fieldnames.add("city");					

					values.add(""+sharedpreferences.getString("state", ""));
					fieldnames.add("state");
					
					values.add(""+sharedpreferences.getString("pincode", ""));
					fieldnames.add("pincode");	
					

					// Latitude, longitude and accuracy go as one comma-joined value, for example
					// 12.9,77.6,15.
					values.add(""+valatitude+","+valongitude+","+vaaccuracy);
					fieldnames.add("latlong");
					
					
					values.add(""+completeaddress);
					fieldnames.add("address");
					
					values.add(""+svUtilities.getCompleteDate());
					fieldnames.add("auditdate");

					
					values.add(""+svUtilities.getFormattedTime());
					fieldnames.add("audittime");

					
					values.add(uin);
					fieldnames.add("uin");			
					
					
					values.add(usertype);
					fieldnames.add("type");					
					

					values.add(""+sharedpreferences.getInt("sssid", -1));
					fieldnames.add("sssid");
					
					values.add(""+sharedpreferences.getString("name", "error"));
					fieldnames.add("dsoname");					

					
					
					// Sent as the literal text =Row(), not as a number.
					values.add("=Row()");
					fieldnames.add("rowno");
					
					values.add("Submitted");
					fieldnames.add("status");
					
					
					int i=0;
					
					String updatemsg=null;
				    
					// Appends one value per mapped field, in gDataMapping order. Edit, Combo and
					// List types match by prefix in any letter case, Date and Time by exact-case
					// prefix, and Other and Image send an empty value. Internal reads the
					// preference under the field name, which for the four image fields is the
					// server path stored by imageUploadCompletedOnServer.
					for(i=0;i<gDataMapping.size();i++)
					{
						
						String fn = gDataMapping.get(i).mFieldName;
						String ft = gDataMapping.get(i).mFieldType;
						int id    = gDataMapping.get(i).mId;
						
						if(ft.toUpperCase().startsWith("EDIT"))
						{
							updatemsg = ((EditText)findViewById(id)).getText().toString();
						}
						else if(ft.toUpperCase().startsWith("COMBO"))
						{
							Spinner combo = (Spinner)findViewById(id);
							 updatemsg = combo.getSelectedItem().toString();
							
						}
						else if(ft.toUpperCase().startsWith("LIST"))
						{
							RadioGroup radioGroup = (RadioGroup) findViewById(id);
							// With no button checked the id is -1, no view is found, and the next
							// line throws, which ends the submission in the catch below.
							int selectedId = radioGroup.getCheckedRadioButtonId();
							RadioButton btn = (RadioButton) findViewById(selectedId);
							updatemsg = btn.getText().toString();
						}
						else if(ft.compareToIgnoreCase("Other")==0 || ft.compareToIgnoreCase("IMAGE")==0)
						{
							updatemsg ="";
						}
						else if(ft.startsWith("Date"))
						{
							updatemsg = ((TextView)findViewById(id)).getText().toString();
						}
						else if(ft.startsWith("Time"))
						{ 
							updatemsg = ((TextView)findViewById(id)).getText().toString();
						}
						else
						if(ft.compareToIgnoreCase("internal")==0)
						{
							updatemsg  = sharedpreferences.getString(fn, "");
						}
						else
						{
							updatemsg = "";
						}
						values.add(""+updatemsg);
						fieldnames.add(fn);
						
						
					}
					
					// Only a return of 1 counts as success; any other value reports failure. The
					// messenger lets the server class post back to this activity's handler.
					int retval =new svGoogleTokenServer(gUpdateActivity,mMessenger).insertDataInServer(svServerPaths.APP_AUDIT_NEW_URL,"",fieldnames,values,"data");
					if(retval==1)
					{
						gIsAdding=false;
						myProgressDialog.dismiss();						
						sendhandlerMessage(eDialogBoxMessageMain,"Data Uploaded on Server");		
					}
					else 
					{
						sendhandlerMessage(eDialogBoxMessage,"Unable to update data.");
						gIsAdding=false;
						myProgressDialog.dismiss();				
					}
					
					// This return skips the dismiss below, which therefore runs only after an
					// exception.
					return;
				} 
				catch (Exception e) 
				{
					// Any exception in this block, such as a missing view or a failed cast, clears
					// gIsAdding and shows the exception's message.
					gIsAdding=false;
					sendhandlerMessage(eDialogBoxMessage,"Unable to update data."+e.getMessage());
				}

				myProgressDialog.dismiss();
			}
		}).start();
	}
	


	/**
	 * Handles the callback for an image button's id, whose local file path was stored under image
	 * plus that id. With no path, nothing happens. Otherwise the field is marked inprogress, which
	 * makes startDataupdate refuse to submit, and the file is uploaded under a name such as
	 * audit_D12_showroompic for dealer code D12.
	 */
	protected void imageUploadedCallback(int id)
	{
		// Message 35 here and message 34 on completion both carry the confirm button's id,
		// bracketing each upload.
		sendhandlerMessage(35,""+R.id.btn_confirm_branchstockupdate);
		SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
		String dealercode=sharedpreferences.getString("code", "");
		String fieldname = svUtils.findMap(gDataMapping, id);
		String imagefile = sharedpreferences.getString("image"+id, "");
		if(imagefile.length()>0)
		{
			SharedPreferences.Editor editor =null;
		    editor = sharedpreferences.edit();	
		    editor.putString(fieldname,"inprogress");
		    editor.commit();
		    
			setTextinUILopper(gStatusEdit,"Uploading Image..."); 
			
			setLabelIcon(svUtils.findMap(gLabelDataMapping, fieldname),android.R.drawable.ic_menu_rotate,Color.YELLOW);
			uploadImageOnServer(id,gUpdateActivity,imagefile,"audit_"+dealercode+"_"+fieldname);
		}
	}
	
	/**
	 * On success, stores the server path under the field name so the submit loop sends it. On
	 * failure, clears the key, which startDataupdate reports as not uploaded. The label icon turns
	 * green or red, and the status row is updated either way.
	 */
	protected void imageUploadCompletedOnServer(int id,int success,String imagepath)
	{
		
		SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
		String fieldname = svUtils.findMap(gDataMapping, id);

		if(success==1)
		{
		    SharedPreferences.Editor editor = sharedpreferences.edit();	
		    editor.putString(fieldname,imagepath);
		    editor.commit();
		    setTextinUILopper(gStatusEdit,fieldname+" image Uploaded.");
		    setLabelIcon(svUtils.findMap(gLabelDataMapping, fieldname),android.R.drawable.checkbox_on_background,Color.GREEN);
		}
		else
		{
			SharedPreferences.Editor editor = sharedpreferences.edit();	
		    editor.putString(fieldname,"");
		    editor.commit();			
			sendhandlerMessage(eDialogBoxMessage,"Error Uploading "+fieldname +" Image.Try Again");
			
			setLabelIcon(svUtils.findMap(gLabelDataMapping, fieldname),android.R.drawable.ic_delete,Color.RED);
			setTextinUILopper(gStatusEdit,"Error Uploading "+fieldname +" Image.Try Again");

		}
		sendhandlerMessage(34,""+R.id.btn_confirm_branchstockupdate);
	}	

	protected void showBack()
	{
	}
	
	
	public void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// The handler must exist before the Messenger that wraps it.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);

		gIsAdding=false;
		
		gUpdateActivity=this;

		
		SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
		if(sharedpreferences!=null)
		{
			String type    = sharedpreferences.getString("type", "error");				
			String uin    = sharedpreferences.getString("code", "error");	
		}
		
        TextView headerView = ((TextView)findViewById(R.id.txtHeader));
        headerView.setVisibility(View.VISIBLE);
        headerView.setText("Add Audit");			        	
        
        
        ((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);


		Button btn = (Button)findViewById(R.id.btn_stock_update);	
		btn.setText("Upload Audit");
		

		View back = findViewById(R.id.btn_back);
		back.setVisibility(View.GONE);
		
		gCLaimNumber=0;
		
		// Rows are registered afresh here. The order of adds is the order the fields are sent,
		// after the fixed header values.
		gDataMapping.clear();
		
		// addInputRow returns the id of the row's last field. For two-field rows declared with ##,
		// the first field is that id minus one; for example, Sub Dealer is index-1 and ERP ID is
		// index.
		gStatusEdit=addInputRow("EditR","Status","",svActionBarMenuActivity.svFieldType.READONLY,svActionBarMenuActivity.svFieldSize.SMALL,6);

		int index = addInputRow("EditREditR","Sub Dealer##ERP ID",-1,"0",svActionBarMenuActivity.svFieldType.NONEMPTY,4);
		((EditText)findViewById(index-1)).setText(sharedpreferences.getString("subdealer", ""));
		((EditText)findViewById(index)).setText(sharedpreferences.getString("erpid", ""));
		gDataMapping.add(new svFieldMapper(index,"erpid","Edit"));	
		gDataMapping.add(new svFieldMapper(index-1,"subdealer","Edit"));	

		index = addInputRow("ComboR","",R.array.typeofvisit,"Audit Type",svActionBarMenuActivity.svFieldType.COMBOFORCE,4);
		gDataMapping.add(new svFieldMapper(index,"audittype","Combo"));	

		// Header rows are not mapped, so they send nothing.
		index = addInputRow("ViewH","Existing Display ",-1,"",svActionBarMenuActivity.svFieldType.ANY,4,svActionBarMenuActivity.svFieldSize.MEDIUM);	
		
		index = addInputRow("EditNHEditNH","No Of Inverter Models##No Of Fix Speed",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,4);
	
		gDataMapping.add(new svFieldMapper(index-1,"existinginverter","Edit"));	
		gDataMapping.add(new svFieldMapper(index,"existingfix","Edit"));
  	
		index = addInputRow("ViewH","New Placement",-1,"",svActionBarMenuActivity.svFieldType.ANY,4,svActionBarMenuActivity.svFieldSize.MEDIUM);			
		
		index = addInputRow("EditNHEditNH","SAC Inverter##SAC Fixed Speed",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,4);
		gDataMapping.add(new svFieldMapper(index-1,"newsacinverter","Edit"));	
		gDataMapping.add(new svFieldMapper(index,"newsacfix","Edit"));
		gSACPlacement = index;
		// Both boxes of each placement row trigger textChangeCallback, so Points updates as the
		// user types.
		registerTextChange(index);	
		registerTextChange(index-1);	
		
		index = addInputRow("EditNHEditNH","WAC Inverter##WAC Summer/Kaze",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,4);
		gDataMapping.add(new svFieldMapper(index-1,"newwacinverter","Edit"));	
		gDataMapping.add(new svFieldMapper(index,"newwacfix","Edit"));
		gWACPlacement = index;
		registerTextChange(index);		
		registerTextChange(index-1);	
		
		// Points is mapped as Edit, so the computed value is sent as the field points.
		gPoints = addInputRow("EditR","Points",-1,"0",svActionBarMenuActivity.svFieldType.ANY,4);	
		gDataMapping.add(new svFieldMapper(gPoints,"points","Edit"));
		
		// Label rows go only into gLabelDataMapping; the image callbacks look up a label by field
		// name to set its upload icon.
		index = addInputRow("LabelLabel","Dealer Board/GSB Image##Showroom Image",-1,"",svActionBarMenuActivity.svFieldType.ANY,4);

		gLabelDataMapping.add(new svFieldMapper(index-1,"dealerboardpic","Label"));
		gLabelDataMapping.add(new svFieldMapper(index,"showroompic","Label"));
		

		index = addInputRow("ButtonIW##ButtonIW","dealerboardpic##showroompic",-1,"Dealer Board/GSB##Showroom Image",svActionBarMenuActivity.svFieldType.IMAGEBUTTON,4,gUpdateActivity);	
		// Image buttons are mapped as Internal, so at submit their value is read from preferences
		// under the same key.
		gDataMapping.add(new svFieldMapper(index-1,"dealerboardpic","Internal"));	
		gDataMapping.add(new svFieldMapper(index,"showroompic","Internal"));
		
		index = addInputRow("LabelLabel","Placement Image 1 ##Pic With Certificate",-1,"",svActionBarMenuActivity.svFieldType.ANY,4);
		gLabelDataMapping.add(new svFieldMapper(index-1,"placementpic1","Label"));
		gLabelDataMapping.add(new svFieldMapper(index,"placementpic2","Label"));

		index = addInputRow("ButtonIW##ButtonIW","placementpic1##placementpic2"+gCLaimNumber,-1,"Placement Image 1##Placement Image 2"+gCLaimNumber+" Name",svActionBarMenuActivity.svFieldType.IMAGEBUTTON,4,gUpdateActivity);	
		gDataMapping.add(new svFieldMapper(index-1,"placementpic1","Internal"));	
		gDataMapping.add(new svFieldMapper(index,"placementpic2","Internal"));	
		
		// Clearing the four image keys means a new audit can't be submitted until each photo is
		// uploaded again on this screen.
		SharedPreferences.Editor editor =null;
	    editor = sharedpreferences.edit();			
		editor.putString("dealerboardpic","");
		editor.putString("showroompic","");	
		editor.putString("placementpic1","");
		editor.putString("placementpic2","");
		
		editor.commit();			
	}
	
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
	    
	    super.onSaveInstanceState(savedInstanceState);
	}
	
	private void createMessageHandler()
	{
		// Dispatches on arg1 and reads any text from the message bundle under the key message.
		gMessageHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				Bundle extras=null;
				extras = msg.getData();
				
				switch(msg.arg1)
				{
				case 3:
				{
					// Points: inverters count double, capped at 4
					int pt1=svUtils.toINT(((EditText)findViewById(gSACPlacement-1)).getText().toString())*2;
					int pt2 =  svUtils.toINT(((EditText)findViewById(gSACPlacement)).getText().toString())*1;
					int pt3=svUtils.toINT(((EditText)findViewById(gWACPlacement-1)).getText().toString())*2;
					int pt4 =  svUtils.toINT(((EditText)findViewById(gWACPlacement)).getText().toString())*1;
					
					// For example, SAC Inverter 1, SAC Fixed 1 and WAC 0 and 0 gives 2+1=3;
					// raising SAC Inverter to 2 gives 5, which is stored as 4.
					int pt = pt1+pt2+pt3+pt4;
					
					if(pt>4)pt=4;
					
					((EditText)findViewById(gPoints)).setText(""+pt);
				}
				break;
					
				// Forwards a status text to sendStatusMessage.
				case 1:

					String stat = extras.getString("message");
					sendStatusMessage(stat);
				break;
					
					case eDialogBoxMessage:
					{
						svUtils.dialogBoxNormal(gUpdateActivity,extras.getString("message"));
					}
					break;
					
					// The success path uses dialogBox with mode 2, rather than the plain dialog
					// used for errors.
					case eDialogBoxMessageMain:
					{
						String message = extras.getString("message");
						svUtils.dialogBox(gUpdateActivity,message,2);
					}
					break;
				}
			}
		};  
	}
	
	
	public void onStockMainClick(View v) 
	{
		super.onAttachedToWindow();
		int id = v.getId();
        // Taps within 2000 ms of the last accepted tap are dropped, and only an accepted tap
        // resets the timer. So of taps at 0, 1500 and 2100 ms, the first and third run.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if(id == R.id.btn_back){
            showBack();
        }else if(id == R.id.btn_stock_update){
        	startDataupdate();
        }
	}
	
	@Override
	protected void onDestroy()
	{
		  // important to release resources

		super.onDestroy();
		
		// Drops the activity's reference to the Messenger after the parent's teardown.
		mMessenger=null;
	}	
	
	private void autofill()
	{
	}
}
