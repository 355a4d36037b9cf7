/*
 * Collects a PAN card photo and four typed details (name, PAN number, father's name, date of
 * birth) and uploads them as one document record. onCreate builds the input rows and wires the
 * photo button. The upload button then goes through onStockMainClick, which debounces clicks and
 * checks gIsAdding before startUpload validates the rows on a worker thread and posts the photo
 * and fields to the server. Worker threads report back by posting opcodes to gMessageHandler,
 * which shows dialogs or fills the rows. startDataupdate is a text-recognition path that parses
 * the photo's text and posts opcode 20 so the handler can prefill the rows.
 */
package com.lordalix.hlife.hr.documents;

import android.app.Activity;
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
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.template.svTemplatizedInputThemed;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class svPanCard extends svTemplatizedInputThemed {
	private static final int  FILE_SELECT_CODE = 0;
	/**
	 * Holds this activity so the anonymous handler and thread code can pass it as a context.
	 */
	svPanCard gUpdateActivity;
	
	/**
	 * Set true when an upload starts and reset to false on every exit path of the worker threads;
	 * while it is true, further upload clicks are ignored.
	 */
	boolean	gIsAdding;
	List<String> 		gHeaderlist = new ArrayList<String>();
	List<String>		gModellist = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedinstanceState) {
		super.onCreate(savedinstanceState);
		gImageContext = this;
		// The handler must exist before the Messenger wraps it, so this order matters; the
		// Messenger is then handed to each svGoogleTokenServer created in the worker threads.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);

		gIsAdding=false;
		if(savedinstanceState!=null)
		{
			gModellist.clear();
			gHeaderlist.clear();
		}
		gUpdateActivity =this;
		
		SharedPreferences preference = getSharedPreferences("com.lordalix.hlife.app",Activity.MODE_PRIVATE) ;
		String empcode 		= null;

		if(preference!=null)
		{
			preference.getString("type", "error");
			// Only the stored employee code is kept, and the type read above is discarded; a
			// missing code shows as the default error.
			empcode =  preference.getString("code", "error");
		}
		int colid,colidC;
		
		Button btn = (Button)findViewById(R.id.btn_stock_update);
		btn.setText("Upload");
		
	
		btn = (Button)findViewById(R.id.btn_back);
		btn.setVisibility(View.GONE);
		
		EditText txtview = (EditText)findViewById(R.id.txt_outlet_code);
		txtview.setText(""+ empcode);
		
	
		colid = addInputRow("Button", "Select Photo of PAN Card");
		colidC = addInputRow("ButtonI","");
		((Button)findViewById(colid)).setOnClickListener(getOnClickDoSomethingA(colid,"PANCARD",colidC,gUpdateActivity));
		// The worker threads and the handler read these four rows through the fixed ids 105, 107,
		// 109 and 111, matching name, PAN, father's name and date in that order.
		addInputRow("EditH", "Name");
		addInputRow("EditH", "10 digit PAN Number");
		addInputRow("EditH", "Father's Name");
		addInputRow("DateF", "Select Date of Birth");
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedinstanceState)
	{
		super.onSaveInstanceState(savedinstanceState);
	}

	private void createMessageHandler() {

		gMessageHandler = new Handler(){
			public void handleMessage(Message message){
				Bundle reply   = message.getData();
				int     opcode = message.arg1;

				// The opcode comes from arg1, and the text payload always sits under the key
				// message.
				switch(opcode){
				case 1:
					sendStatusMessage(reply.getString("message"));
					break;
				case 20:
					// Fill the input rows with the values read from the image
					try
					{
					// Expects four newline-separated values in the order name, PAN, father's name,
					// date, as built by startDataupdate; fewer parts throw inside the try, leaving
					// the rows already set and skipping the button relabel.
					String[] vals = reply.getString("message").split("\n");
					
					EditText edtxt = (EditText)(findViewById(105));
					edtxt.setVisibility(View.VISIBLE);
					edtxt.setText(vals[0]);
					edtxt = (EditText)(findViewById(107));
					edtxt.setVisibility(View.VISIBLE);
					edtxt.setText(vals[1]);
					edtxt = (EditText)(findViewById(109));
					edtxt.setVisibility(View.VISIBLE);
					edtxt.setText(vals[2]);
					TextView edtxttw = (TextView)(findViewById(111));
					edtxttw.setVisibility(View.VISIBLE);
					edtxttw.setText(vals[3]);
					
					Button btn = (Button)findViewById(R.id.btn_stock_update);
					btn.setText("Upload Data");
					}
					catch (Exception e)
					{}
					
					break;
				case eDialogBoxMessage:
					svUtils.dialogBoxNormal(gUpdateActivity,reply.getString("message"));
					break;
				case eDialogBoxMessageMain:
					int repcount = 2;
					svUtils.dialogBox(gUpdateActivity,reply.getString("message"),repcount);
					break;
				}
			}
		};
	}

	public void onStockMainClick(View v){
		super.onAttachedToWindow();

		int id      = v.getId();

		// Clicks within 4000 ms of the last accepted one are dropped; for example, last accepted
		// at 10000 ms and now 12500 ms gives 2500, so this returns without updating
		// mLastClickTime.
		if(SystemClock.elapsedRealtime() - mLastClickTime < 4000){
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		if(id == R.id.btn_stock_update)
		{
			// gIsAdding blocks a second upload while a worker thread is still running, even after
			// the 4-second window has passed.
			if(gIsAdding) return;
			
			gIsAdding =true;
			startUpload();
			return;
		}
	}

	/**
	 * Runs text recognition on the stored photo on a worker thread, pulls the PAN number, date of
	 * birth and two names out of the text with regular expressions, and posts them as opcode 20.
	 * Each failed check shows the same retry dialog and clears gIsAdding.
	 */
	private  void  startDataupdate(){
		final ProgressDialog pb     = new ProgressDialog(gUpdateActivity);
		pb.setIndeterminate(true);
		pb.setMessage("Reading Text from Image..Be Patient");
		pb.show();

		new Thread(new Runnable()
		{
			public void run() 
			{
			try
			{
			// Stops before any server call when no image has been placed in the image button with
			// id 103.
			if(!svUtils.isImageInButton((ImageButton)findViewById(103)))
				{
				sendhandlerMessage(eDialogBoxMessage,"Please select photo of PAN Card");
				gIsAdding=false;
				pb.dismiss();
				return;
				}
			SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app",Activity.MODE_PRIVATE);
			String photopath= prefs.getString("PANCARD", "error");
			
			svGoogleTokenServer server= new svGoogleTokenServer(gUpdateActivity, mMessenger);
			String  data= server.readTextFromimage(photopath);
			
			// Fewer than 10 characters of recognized text is treated as no text at all.
			if(data.length()<10)
				{
				sendhandlerMessage(eDialogBoxMessage,"Unable to detect text\nSelect Proper Image/Crop PAN Card");
				gIsAdding=false;
				pb.dismiss();
				return;
				}
			
			String dob="";
			// Takes the first dd/dd/dddd run in the text, e.g. 04/01/1982, and reformats it to
			// 04-Jan-1982, the 11-character form the upload later checks for.
			Pattern pattern = Pattern.compile("\\d{2}/\\d{2}/\\d{4}",Pattern.MULTILINE| Pattern.UNIX_LINES	| Pattern.DOTALL );
			Matcher matcher = pattern.matcher(data);
			String matchedString = "";
			if (matcher.find()) {
				 matchedString = matcher.group(0);
				    DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
				    Date d1 = sdf.parse(matchedString);
				    SimpleDateFormat fmt = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
				    dob= fmt.format(d1);
				}
			
			pb.dismiss();
			// No date match leaves dob empty, so this rejects images without a readable date.
			if(dob.length()<6)
			{
				sendhandlerMessage(eDialogBoxMessage,"Unable to detect text\nSelect Proper Image/Crop PAN Card");
				gIsAdding=false;
				pb.dismiss();
				return;
			}
			
			// The PAN pattern is five word characters, four digits and one word character, exactly
			// 10 characters, e.g. ABCDE1234F; an empty result means no match was found.
			Pattern pan = Pattern.compile("\\w{5}\\d{4}\\w",Pattern.MULTILINE| Pattern.UNIX_LINES	| Pattern.DOTALL );
			Matcher panmatch = pan.matcher(data);
			String pannumber = "";
			if (panmatch.find()) {
				pannumber = panmatch.group(0);
			}
			if(pannumber.length()<10)
			{
				sendhandlerMessage(eDialogBoxMessage,"Unable to detect text\nSelect Proper Image/Crop PAN Card");
				gIsAdding=false;
				pb.dismiss();
				return;
			}
			//NAMES
			String[] names = {"",""};
			// Each Name label contributes the rest of its line plus the next line, with Name and
			// newlines stripped; the array holds two, so a third match throws and the catch
			// reports failure.
			int i=0;
			pan = Pattern.compile("Name.*[\\r\\n].*[\\r\\n]");
			panmatch = pan.matcher(data);
			while (panmatch.find()) {
				names[i++] = panmatch.group(0).replace("Name", "").replace("\n","");
			}
			
			if(names[0].length()==0)
			{
				// Used when no Name label was found: takes the two lines just before the date. For
				// \nA\nB\n04/01/1982 the date is removed and the split gives empty, A, B, so A
				// becomes the name and B the father's name.
				pan = Pattern.compile("[\\r\\n].*[\\r\\n].*[\\r\\n]"+matchedString);
				panmatch = pan.matcher(data);
				if (panmatch.find()) {
					names =panmatch.group(0).replace(matchedString, "").split("\n");
					names[0]=names[1];
					names[1]=names[2];
				}
			}
			
			
			// This order must match what the opcode 20 handler reads into the rows.
			data =names[0]+"\n" +pannumber + "\n"+ names[1]+ "\n" + dob;
			sendhandlerMessage(20,data);
			gIsAdding=false;
			}
			catch (Exception e)
			{
				gIsAdding=false;
				sendhandlerMessage(eDialogBoxMessage,"Unable to update data.");
				pb.dismiss();
			}
			
			}
			}).start();

	}
	/**
	 * Validates the four rows and the stored photo path on a worker thread, then sends the photo
	 * with a field list to the server and reports the outcome through the handler. Every early
	 * return dismisses the progress dialog and clears gIsAdding.
	 */
	private  void  startUpload(){
		final ProgressDialog pb     = new ProgressDialog(gUpdateActivity);
		pb.setIndeterminate(true);
		pb.setMessage("Updating....");
		pb.show();

		new Thread(new Runnable()
		{
			public void run(){
			try
			{
			if(!svUtils.isImageInButton((ImageButton)findViewById(103)))
				{
				sendhandlerMessage(eDialogBoxMessage,"Please select photo of PAN Card");
				gIsAdding=false;
				pb.dismiss();
				return;
				}
			
			SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app",Activity.MODE_PRIVATE);
			String photopath= prefs.getString("PANCARD", "error");
			if(photopath.length()<4)
			{
			sendhandlerMessage(eDialogBoxMessage,"Enter Path.");
			gIsAdding=false;
			pb.dismiss();
			return;
			}
			// details collects the row values in the order name, PAN, father's name, date; the
			// field list below reads them back by those indexes.
			List<String> details = new ArrayList<String>();
			
			sendhandlerMessage(1,"Extracting data....");
			EditText input = (EditText)findViewById(105);
			String entry = input.getText().toString();
			details.add(entry);
			if(entry.length()<2 )
				{
				sendhandlerMessage(eDialogBoxMessage,"Enter Name.");
				gIsAdding=false;
				pb.dismiss();
				return;
				}
		
			input = (EditText)findViewById(107);
			entry = input.getText().toString();
			details.add(entry);
			
			// The PAN entry must be exactly 10 characters; its content is not checked here.
			if(entry.length()!=10)
				{
				sendhandlerMessage(eDialogBoxMessage,"Enter PAN No.");
				gIsAdding=false;
				pb.dismiss();
				return;
				}
			
			input = (EditText)findViewById(109);
			entry = input.getText().toString();
			details.add(entry);
			
			if(entry.length()<2)
			{
				sendhandlerMessage(eDialogBoxMessage,"Enter Pather's Name");
				gIsAdding=false;
				pb.dismiss();
				return;
			}
			
			TextView txtvi = (TextView)findViewById(111);
			entry= txtvi.getText().toString();
			details.add(""+entry);
			
			
			// If the date row still shows its prompt text, no date was picked.
			if(entry.compareToIgnoreCase("Select Date of Birth")==0)
			{
				sendhandlerMessage(eDialogBoxMessage,"Select DOB.");
				pb.dismiss();
				gIsAdding=false;
				return;
			}
			// dd-MMM-yyyy with an English month is 11 characters, e.g. 04-Jan-1982; the parse
			// below then rejects strings of that length that are not dates.
			if(entry.length()!=11)
			{
				sendhandlerMessage(eDialogBoxMessage,"Format for DOB is dd-MMM-yyyy.eg 04-JAN-1982.");
				pb.dismiss();
				gIsAdding=false;
				return;
				}
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
			try
			{
				sdf.parse(entry).toString();
			}
			catch(Exception e)
			{
				sendhandlerMessage(eDialogBoxMessage,"Format for Date is dd-MMM-yyyy.eg 04-JAN-1982.");
				pb.dismiss();
				gIsAdding=false;
				return;
				}
			
			List<String> gFields = new ArrayList<String>();
			List<String> gValues = new ArrayList<String>();
			List<String> extrafield = new ArrayList<String>();
			List<String> photoallkeys 	= new ArrayList<String>();
			List<String> photoallpaths 	= new ArrayList<String>();
			
			
			String code =   prefs.getString("code", "error");
			prefs.getString("type", "error");
			
			// The document number is D, then the employee code, then the current date-time string,
			// then A.
			String docnumber = "D" + code  + svUtilities.getCompleteDateTime()+"A";

			
			
			// gFields and gValues are parallel lists: each field name pairs with the value at the
			// same index, so entries must be added in step.
			gFields.add("docnumber");
			gValues.add(docnumber);
			gFields.add("uin");
			gValues.add(code);
			gFields.add("dateadded");
			gValues.add(svUtilities.getCompleteDate());
			gFields.add("modifiedtime");
			gValues.add("0");
			gFields.add("doctype");
			gValues.add("PANCARD");
			
			gFields.add("panname");
			gValues.add(details.get(0));
			gFields.add("pannumber");
			gValues.add(details.get(1));
			gFields.add("fathernamepan");
			gValues.add(details.get(2));
			gFields.add("pandob");
			gValues.add(details.get(3));
			
			gFields.add("addedby");
			gValues.add(code);
			
			gFields.add("status");
			gValues.add("Pending");
		
		
			// The photo path is sent under the key url, again paired by index.
			photoallkeys.add("url");
			photoallpaths.add(photopath);
			
			
			svGoogleTokenServer  server =  new svGoogleTokenServer(gUpdateActivity, mMessenger); 
			// Status 1 means added and 3 means the image is too large; anything else is a failure.
			// Only success uses the opcode handled by the dialogBox case.
			int status = server.setPhotoOnServer(svServerPaths.APP_HRDOCUMENT_DATA,"",photoallpaths,photoallkeys,-1,"PANCARD_"+code, gFields, gValues, false);
			if(status ==1)
			{
				sendhandlerMessage(eDialogBoxMessageMain,"Document Added");
			}
			else if(status==3)
			{
				sendhandlerMessage(eDialogBoxMessage,"Document Selected is very large.Select Smaller Image.");
			}
			else
			{
				sendhandlerMessage(eDialogBoxMessage,"Unable to Add Data.Please Try Again.");
			}

			gIsAdding=false;
			pb.dismiss();
			}
			catch (Exception e)
			{
				gIsAdding=false;
				sendhandlerMessage(eDialogBoxMessage,"Unable to update data.");
				pb.dismiss();
			}
			
			}
			}).start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the Messenger created in onCreate.
		mMessenger=null;
	}
	

}
