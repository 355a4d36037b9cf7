/*
 * Builds an input form whose data rows stay hidden until a decoded Aadhar QR payload fills them,
 * then checks the rows and uploads them with a scan of the card. Two payload forms are read: text
 * starting "<?xml" and text starting "<QPDB". Both are parsed into gHashValues and passed to the
 * main-thread handler as message 10 or 12. That handler fills and reveals the rows and clears
 * gPerformCrop, which switches the page from QR reading to scan upload. callbackImage branches on
 * that flag, and the background threads report to the user through sendhandlerMessage.
 */
package com.lordalix.hlife.hr.documents;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.lordalix.hlife.utilities.svFileSystem;
import com.lordalix.hlife.utils.svParser;
import com.lordalix.hlife.utils.svUtils;
import com.lordalix.hlife.utils.svZing;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Reads Aadhar card details from the card's QR code and uploads them together with a scan of the card.
 */

public class svAaDharCardsxan extends svTemplatizedInputThemed {

	private static final int FILE_SELECT_CODE = 0;

	/**
	 * Key/value pairs from the last QR payload. processQRCode writes it, and may run on a worker
	 * thread; handler cases 10 and 12 read it on the main thread.
	 */
	HashMap<String, String> gHashValues;
	/**
	 * Holds this activity so the anonymous handler and Runnable classes can pass it as a Context
	 * to dialogs and server calls.
	 */
	svAaDharCardsxan gUpdateActivity;
	List<String> gHeaderlist = new ArrayList<>();
	List<String> gModellist =new ArrayList<>();
		
	
	/**
	 * Upload guard: onStockMainClick sets it before startUpload, and each exit path of the upload
	 * thread sets it back to false.
	 */
	boolean gIsAdding;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // The handler has to exist first, because the Messenger wraps gMessageHandler and is
        // handed to the server calls, which can post progress back through it.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);

        gIsAdding = false;

        if (savedInstanceState != null) {
            gModellist.clear();
            gHeaderlist.clear();
        }
		

        gUpdateActivity = this;
        
        // True means the next picked photo is treated as a QR image to decode. Handler cases 10
        // and 12 set it to false once details are read.
        gPerformCrop = true;

        // The "type" value is read and discarded. A missing "code" gives "error", which is shown
        // here and later breaks Integer.parseInt in startUpload.
        SharedPreferences store = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String empCode = null;
        if(store != null){
        	store.getString("type", "error");
        	empCode = store.getString("code", "error");
        }		
		
		TextView tNameview = (TextView) findViewById(R.id.TextView01);
		tNameview.setText("Emp Id  ");
		EditText tEditUser = ((EditText) findViewById(R.id.txt_outlet_code));
		tEditUser.setText("" + empCode);
		tEditUser.setFocusable(false);
		
		//Initialize Header
		((TextView)findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.txtHeader)).setText("Upload Aadhar Details");
		
		((Button)findViewById(R.id.btn_stock_update)).setText("Process Image");
		((Button)findViewById(R.id.btn_stock_update)).setVisibility(View.GONE);

		((Button)findViewById(R.id.btn_back)).setText("Scan QR Code");
		((Button)findViewById(R.id.btn_back)).setVisibility(View.GONE);

        // startUpload and the handler find these rows by literal ids (101 image, 103 and 105
        // buttons, 107 to 115 fields), not by the returned values. Adding or reordering rows here
        // must be matched there.
        int imageidx = addInputRow("ButtonI", "");
        // The image preview stays hidden until handler message 11 or 13 shows it.
        findViewById(imageidx).setVisibility(View.GONE);
        int returnidx = addInputRow("Button", "Scan QR Code");
        ((Button)findViewById(returnidx)).setOnClickListener(scanQRclick());

        //************Update Documents*******************
        returnidx = addInputRow("Button", "Select Photo of QR Code");
		Button updateButton = (Button)findViewById(returnidx);
		// startDataupdate and startUpload pass the same "AADHARCARD" key to
		// svUtils.getFilePathAppended to find the chosen file.
		updateButton.setOnClickListener(getOnClickDoSomething(returnidx, "AADHARCARD", imageidx));
		
		//Header Name
		returnidx = addInputRow("EditH", "Name");
        // Each data row stays hidden until a QR payload fills it in handler case 10 or 12.
        findViewById(returnidx).setVisibility(View.GONE);

		//DOB
		returnidx = addInputRow("ViewD", "Select Date of Birth");		
		TextView textview = (TextView)findViewById(returnidx);
        textview.setVisibility(View.GONE);
        
        textview.setOnClickListener(getOnClickDate(returnidx));
        
		
		//Header AADHAR NUMBER
		returnidx = addInputRow("EditH", "Aadhar Number");
		findViewById(returnidx).setVisibility(View.GONE);

		//Header Father's Name
		returnidx = addInputRow("EditH", "Father's Name/Guardian");
		findViewById(returnidx).setVisibility(View.GONE);

		//Header Address
		returnidx = addInputRow("EditH", "Address");
		findViewById(returnidx).setVisibility(View.GONE);

        // Routed through the handler, so the prompt appears as a dialog once the message queue
        // runs.
        sendhandlerMessage(eDialogBoxMessage, "Scan QR Code(Black Square) of Aadhar Card");
	}

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Handler() with no arguments binds to the creating thread's Looper, here the main thread.
     * Worker threads use it for every view change made in these cases.
     */
    private void createMessageHandler() {
        //Create Message Handler For the Toast
        gMessageHandler = new Handler( ) {

            @Override
            public void handleMessage( Message msg ) {

                Bundle bb = msg.getData();

                // arg1 selects the action: 1 status text, eDialogBoxMessage a dialog, 10 and 12
                // fill from the XML and QPDB payloads, 11 show the image and start QR decoding, 13
                // only show the image.
                switch ( msg.arg1 ) {
                    case 1:
                        sendStatusMessage(bb.getString("message"));
                        break;
                    case eDialogBoxMessage:
                        svUtils.dialogBoxNormal(gUpdateActivity, bb.getString("message"));
                        break;
                    // Message 100 is accepted and nothing is shown for it.
                    case 100:		
                        break;
                    // XML form: keys name, dob, uid, gname or co, and the address parts from house
                    // to pc.
                    case 10: 
                        try {
                            EditText name = (EditText)findViewById(107);
                            name.setVisibility(View.VISIBLE);
                            name.setText(gHashValues.get("name"));

                            TextView tv = (TextView)findViewById(109);
                            tv.setVisibility(View.VISIBLE);
                            String dob = gHashValues.get("dob");
                            // The XML form gives the date as "dd/MM/yyyy". The output format uses
                            // the English locale, so month abbreviations are English. A
                            // ParseException leaves the later fields unfilled and the buttons
                            // unchanged.
                            DateFormat fromFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                            DateFormat toFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                            if(dob != null){tv.setText(toFormat.format(fromFormat.parse(dob)));}

                            EditText aadNumber = (EditText)findViewById(111);
                            aadNumber.setVisibility(View.VISIBLE);
                            aadNumber.setText(gHashValues.get("uid"));

                            name = (EditText)findViewById(113);
                            name.setVisibility(View.VISIBLE);
                            String n = gHashValues.get("gname");
                            name.setText(n);
                            // An absent or empty "gname" is replaced by "co".
                            if(n == null || n.length() < 1) {
                                name.setText(gHashValues.get("co"));
                            }

                            // Non-empty address parts are joined in fixed order, each followed by
                            // a newline. For example house "12", vtc "Town" and pc "560001" give
                            // "12\nTown\n560001\n"; absent parts are skipped.
                            String addr = "";
                            n = gHashValues.get("house");
                            if(n == null){n="";}
                            if(n.length()>0){addr += n+"\n";}

                            n = gHashValues.get("street");
                            if(n == null){n="";}
                            if(n.length()>0){addr += n+"\n";}

                            n = gHashValues.get("lm");
                            if(n == null){n="";}
                            if(n.length()>0){addr += n+"\n";}

                            n = gHashValues.get("loc");
                            if(n == null){n="";}
                            if(n.length()>0){addr += n+"\n";}

                            n = gHashValues.get("vtc");
                            if(n == null){n="";}
                            if(n.length()>0){addr += n+"\n";}

                            n = gHashValues.get("po");
                            if(n == null){n="";}
                            if(n.length()>0){addr += n+"\n";}

                            n = gHashValues.get("dist");
                            if(n == null){n="";}
                            if(n.length()>0){addr += n+"\n";}

                            n = gHashValues.get("state");
                            if(n == null){n="";}
                            if(n.length()>0){addr += n+"\n";}

                            n = gHashValues.get("pc");
                            if(n == null){n="";}
                            if(n.length()>0){addr += n+"\n";}

                            name = (EditText)findViewById(115);
                            name.setVisibility(View.VISIBLE);
                            name.setText(addr);

                            //No Crop Required
                            gPerformCrop = false;
                            ((Button)findViewById(105)).setText("Upload Scan Of Aadhar");
                            ((Button)findViewById(103)).setVisibility(View.GONE);
                            ((ImageButton)findViewById(101)).setVisibility(View.GONE);
                            ((Button)findViewById(R.id.btn_stock_update)).setText("Upload");
                            ((Button)findViewById(R.id.btn_stock_update)).setVisibility(View.VISIBLE);

                            sendhandlerMessage(eDialogBoxMessage, "QR scan Successful\nNow Upload Full Scan of AADHAR.");

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;

                    // QPDB form: the keys are n, d, u, a, with the same gname/co fallback. Any
                    // exception is swallowed, leaving some rows filled and others unchanged.
                    case 12: try {
                        EditText name = (EditText)findViewById(107);
                        name.setVisibility(View.VISIBLE);
                        name.setText(gHashValues.get("n"));

                        TextView tv = (TextView)findViewById(109);
                        tv.setVisibility(View.VISIBLE);
                        String dob = gHashValues.get("d");
                        dob = dob.replace(",","\n");
                        // Dates here use dashes, so "04-01-1982" becomes "04-Jan-1982".
                        DateFormat fromFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        DateFormat toFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

                        if(dob == null){dob = "";}
                        else{dob = toFormat.format(fromFormat.parse(dob));}

                        // An empty date shows "Select DOB". That text is 10 characters, so
                        // startUpload rejects it through its 11-character check until a date is
                        // picked.
                        if(dob.length() == 0){dob = "Select DOB";}
                        tv.setText(dob);

                        EditText aadNumber = (EditText)findViewById(111);
                        aadNumber.setVisibility(View.VISIBLE);
                        String uid = gHashValues.get("u");
                        // A uid containing "xxx" is blanked, so the number must be typed.
                        // startUpload then needs at least 12 characters.
                        if(uid.contains("xxx")){uid = "";}
                        aadNumber.setText(uid);

                        name = (EditText)findViewById(113);
                        name.setVisibility(View.VISIBLE);
                        String n = gHashValues.get("gname");
                        name.setText(n);
                        if(n == null || n.length() < 1) {
                            name.setText(gHashValues.get("co"));
                        }

                        String addr = "";
                        name = (EditText)findViewById(115);
                        name.setVisibility(View.VISIBLE);
                        n = gHashValues.get("a");

                        // Commas become line breaks, so "12,Main Rd,Town" shows as three lines.
                        addr = n.replace(",","\n");

                        name.setText(addr);

                        //No Crop Required
                        gPerformCrop = false;
                        ((Button)findViewById(105)).setText("Upload Scan Of Aadhar");
                        ((Button)findViewById(103)).setVisibility(View.GONE);
                        ((ImageButton)findViewById(101)).setVisibility(View.GONE);
                        ((Button)findViewById(R.id.btn_stock_update)).setText("Upload");
                        ((Button)findViewById(R.id.btn_stock_update)).setVisibility(View.VISIBLE);

                        sendhandlerMessage(eDialogBoxMessage, "QR scan Successful\nNow Upload Full Scan of AADHAR.");

                    } catch (Exception e) {
                    }

                    // After a scan has been picked in upload mode, the preview is shown and the
                    // Upload button sends it.
                    case 13:
                        ((ImageButton)findViewById(101)).setVisibility(View.VISIBLE);
                        break;
                    // A photo picked while gPerformCrop is true is shown and decoded on a worker
                    // thread.
                    case 11:
                        ((ImageButton)findViewById(101)).setVisibility(View.VISIBLE);
                        startDataupdate();
                        break;
                    default:

                        break;
                }
            }

        };
    }


	/**
	 * Handles the btn_back and btn_stock_update clicks.
	 */
	public void onStockMainClick( View src ) {

        super.onAttachedToWindow();
		// Any click less than 5000 ms after the last accepted one is dropped, and only accepted
		// clicks move mLastClickTime. Clicks at 0 s, 3 s and 6 s act at 0 s and 6 s.
		int id = src.getId();

		//To Avoid Rapid Clicks Consecutively
		//Time interval between two consecutive clicks should be 5 seconds atleast.
		if(SystemClock.elapsedRealtime() - mLastClickTime < 5000){return;}
		else{mLastClickTime = SystemClock.elapsedRealtime();}


		switch ( id ) {
		case R.id.btn_back:
			scanQR();
			return;
		// gIsAdding is set on the main thread before the worker starts, so a second accepted click
		// cannot start a parallel upload.
		case R.id.btn_stock_update:
			//Don't process if still updating/editing
			if ( gIsAdding == true) {
				return;
			} else {
				//All processing and validation happens in startUpload
					gIsAdding = true;
					 startUpload();
			}
			break;
	    }
	}
    
	 /**
	  * Both branches go through the handler, so the view changes run on the main thread whatever
	  * thread calls back.
	  */
	 @Override
	 protected void callbackImage(int requestCode, String data) { 

		 //No Problem Initial image captured
		 if(gPerformCrop == true) {sendhandlerMessage(11, "");}
		 else {
			 //Crop Completed, upload the scan by pressing the upload button.
			 sendhandlerMessage(13, "");

		 }
	 }
	 
	 /**
	  * The type comparison ignores case. A QR_CODE text with any other prefix, and every CODE_128
	  * result, changes nothing. gHashValues is assigned before the message is sent, so the handler
	  * sees the new values.
	  */
	 @Override
	 protected void processQRCode(String qrcode, String type) {
		if(type.compareToIgnoreCase("QR_CODE") == 0) {
		 if(qrcode.startsWith("<?xml")) {
			 gHashValues = svParser.getHashMapFromXML(qrcode);
			 sendhandlerMessage(10, "");
		 } else if(qrcode.startsWith("<QPDB")) {
			 gHashValues = svParser.getHashMapFromXML(qrcode);
			 sendhandlerMessage(12, "");
		 }
		} else if(type.compareToIgnoreCase("CODE_128") == 0) {
		
		}

	 }

	 /**
	  * Decodes the QR from the picked photo on a worker thread. Every exit path dismisses the
	  * progress dialog and clears gIsAdding.
	  */
	 private void startDataupdate() {
		 final ProgressDialog dialog = new ProgressDialog(gUpdateActivity);
		 dialog.setIndeterminate(true);
		 dialog.setMessage("Updating....");
		 dialog.show();
		 Thread thread = new Thread(new Runnable() {

			 public void run() {
				 try {
					 // The preview button must already hold an image; otherwise the user is asked
					 // to pick one.
					 if(svUtils.isImageInButton((ImageButton)findViewById(101)) == false) {
						 sendhandlerMessage(eDialogBoxMessage, "Please select photo of Aadhar Card");
						 gIsAdding = false;
						 dialog.dismiss();
						 return;
					 }


					 String fullpath = svUtils.getFilePathAppended("AADHARCARD");

					 // A path shorter than 4 characters counts as no file chosen.
					 if( fullpath.length() < 4) {
						 sendhandlerMessage(eDialogBoxMessage, "Enter Path.");
						 gIsAdding = false;
						 dialog.dismiss();
						 return;
					 }

					 // The QR is read from the fixed file CROPPEDIMAGE.jpg, not from fullpath.
					 String croppedPath = svFileSystem.getFullPath("CROPPEDIMAGE.jpg");
					 String qrcode = svZing.readQRCode(croppedPath);
					 if(qrcode != null) {
						 // Only the two payload forms that processQRCode handles are accepted. It
						 // posts message 10 or 12 to fill the rows.
						 if(qrcode.startsWith("<?xml")||qrcode.startsWith("<QPDB")) {
							 processQRCode(qrcode, "QR_CODE");
							 gIsAdding = false;
							 dialog.dismiss();
							 return;
						 }
					 }


					 // A null result or any other text leads to a request for a better image or
					 // crop.
					 sendhandlerMessage(eDialogBoxMessage, "Unable to Detect Text\nSelect Proper Image/Crop Aadhar Card");
					 gIsAdding = false;
					 dialog.dismiss();

				 } catch( Exception e) { 
					 gIsAdding = false;
	                    sendhandlerMessage(eDialogBoxMessage, e.getMessage());
	                    dialog.dismiss();
				 }
			 }

		 });
		 thread.start();
	 }

	/**
	 * Checks each row in order, stopping at the first failure, then uploads the image and the
	 * details on a worker thread. Every path dismisses the dialog and clears gIsAdding.
	 */
	private void startUpload() {
		final ProgressDialog dialog = new ProgressDialog(gUpdateActivity);
		dialog.setIndeterminate(true);
		dialog.setMessage("Updating....");
		dialog.show();
		Thread thread = new Thread(new Runnable() {

			public void run() {
				try {
					if(svUtils.isImageInButton((ImageButton)findViewById(101)) == false) {
						sendhandlerMessage(eDialogBoxMessage, "Please select photo of Aadhar Card");
						gIsAdding = false;
						dialog.dismiss();
						return;
					}

					String fullpath = svUtils.getFilePathAppended("AADHARCARD");

					if( fullpath.length() < 4) {
						sendhandlerMessage(eDialogBoxMessage, "Enter Path.");
						gIsAdding = false;
						dialog.dismiss();
						return;						
					}

					// Entries are added in row order before each check: 0 name, 1 DOB, 2 Aadhar
					// number, 3 guardian, 4 address. The summary below relies on these indexes.
					List<String> gdatalist = new ArrayList<>();
					sendhandlerMessage(1, "Extracting data....");

					String entry = "";

					EditText edit = (EditText)findViewById(107);
					entry = edit.getText().toString();
					gdatalist.add(entry);
					if( entry.length() < 2) {
						sendhandlerMessage(eDialogBoxMessage, "Enter Name.");
						gIsAdding = false;
						dialog.dismiss();
						return;
					}

					TextView tvdob = (TextView)findViewById(109);
					entry = tvdob.getText().toString();
					gdatalist.add(entry);
					// The untouched DOB placeholder is rejected first. Any other text must be
					// exactly 11 characters, as "04-Jan-1982" is.
					if( entry.compareToIgnoreCase("Select Date of Birth") == 0) {
						sendhandlerMessage(eDialogBoxMessage, "Select DOB.");
						dialog.dismiss();
						gIsAdding = false;
						return;						
					} 
					if( entry.length() != 11) {
						sendhandlerMessage(eDialogBoxMessage, "Format for DOB is dd-MMM-yyyy.eg 04-JAN-1982.");
						dialog.dismiss();
						gIsAdding = false;
						return;						
					}

					// Parsing with the same pattern and English locale that the handler writes
					// confirms the month abbreviation and layout.
					SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
					try{
						sdf.parse(entry);
					}catch(Exception ex) {
						sendhandlerMessage(eDialogBoxMessage, "Format for Date is dd-MMM-yyyy.eg 04-JAN-1982.");
						dialog.dismiss();
						gIsAdding = false;
						return;
					}


					edit = (EditText)findViewById(111);
					entry = edit.getText().toString();
					gdatalist.add(entry);
					// Fewer than 12 characters, including a blanked masked uid, is refused.
					if( entry.length() < 12) {
						sendhandlerMessage(eDialogBoxMessage, "Enter Aadhar No.");
						gIsAdding = false;
						dialog.dismiss();
						return;
					}


					edit = (EditText)findViewById(113);
					entry = edit.getText().toString();
					gdatalist.add(entry);
					if( entry.length() < 2) {
						sendhandlerMessage(eDialogBoxMessage, "Enter Pather's Name");
						gIsAdding = false;
						dialog.dismiss();
						return;
					}


					edit = (EditText)findViewById(115);
					entry = edit.getText().toString();
					gdatalist.add(entry);
					if( entry.length() < 2) {
						sendhandlerMessage(eDialogBoxMessage, "Enter Address");
						gIsAdding = false;
						dialog.dismiss();
						return;
					}


					EditText tEditUser = ((EditText) findViewById(R.id.txt_outlet_code));
					String msg =  tEditUser.getText().toString();
					
					// The first value read from the employee field is replaced here. The message
					// is a comma-separated label list, and commas inside the address become
					// newlines so they do not split the entries.
					msg =  "Name : "+gdatalist.get(0);
					msg += ",PanCard : "+gdatalist.get(2);
					msg += ",Father's Name : "+gdatalist.get(3);
					msg += ",DOB : "+gdatalist.get(1);
					msg += ",Address : "+gdatalist.get(4).replaceAll(",","\n");

					// A non-numeric employee code, such as the "error" default, throws
					// NumberFormatException and ends in the generic failure dialog.
					int docusrcode = Integer.parseInt(tEditUser.getText().toString());
					String selString = "uin="+tEditUser.getText().toString()
							+" AND type=\"AADHAR\"";
					// The last digit of the code picks the category: code 1234 gives category
					// "aadhar_a4a" and name "aad1234har", with selString "uin=1234 AND
					// type=\"AADHAR\"".
					String category = "aadhar_a"+ (docusrcode % 10)+"a";
					String name = "aad"+docusrcode+"har";
					String type = "AADHAR";
					int resultaad = svMobileServer.setPhotoOnServer(gUpdateActivity, svServerPaths.APP_HRDOCUMENT_DATA, 
							null, selString,
							category, mMessenger, type, name, tEditUser.getText().toString(), fullpath, msg, 2048);


					// Result 1 is handled as success, 3 as an image that is too large, and any
					// other value as a failure.
					if(resultaad == 1) {
						{
							SharedPreferences store = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
							String comm = null;
							String code = null;
							if(store != null){
								comm = store.getString("command", "error");
								code = store.getString("code", "error");
							}

							// Only when the stored command is LOCKAADHAR (any case) is the spalert
							// field set back to "Normal" on the server for this code.
							if(comm.compareToIgnoreCase("LOCKAADHAR") == 0) {
								List<String> values = new ArrayList<>();
								List<String> extra = new ArrayList<>();
								List<String> fields = new ArrayList<>();
								values.add("Normal");
								fields.add("spalert");

								svGoogleTokenServer server = new svGoogleTokenServer(gUpdateActivity, mMessenger);
								int result = server.updateDataOnServer(
										svServerPaths.getMobileLoginURLSPAlert(gUpdateActivity), 
										"code="+code, fields, values, extra);                            			

								// If this update fails, the upload has already succeeded but the
								// stored command keeps LOCKAADHAR. A later upload will then try
								// the server update again.
								if(result != 1) {
									sendhandlerMessage(eDialogBoxMessage, "Unable to Complete.");//To Show Toast and Messgae;
									gIsAdding = false;
									dialog.dismiss();
									return;
								}
								
								// commit() writes the preference synchronously, which is
								// acceptable here because this runs on the worker thread.
								SharedPreferences.Editor edt = store.edit();
								edt.putString("command", "Normal");
								edt.commit();

								// The handler's case 100 shows nothing, so the user sees only the
								// "Document Added" dialog that follows.
								sendhandlerMessage(100, "AADHAR Details Collection Done.Login again to continue.");//To Show Toast;
							}
							
							sendhandlerMessage(eDialogBoxMessage, "Document Added");//To Show Toast and Message;
						}

					} else if(resultaad == 3) {
						sendhandlerMessage(eDialogBoxMessage, "Document Selected is very large.Select Smaller Image.");
						
					} else {
						sendhandlerMessage(eDialogBoxMessage, "Unable to Add Data.Please Try Again.");
						
					}
					// Reached after the success, too-large and failure branches alike, freeing the
					// Upload button.
					gIsAdding = false;
					dialog.dismiss();

				} catch( Exception e) { 
					gIsAdding = false;
                    sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
                    dialog.dismiss();
				}

			} 

		});
		thread.start();

	}

    /**
     * mMessenger is cleared after teardown, so the activity no longer refers to the messenger it
     * built in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        mMessenger = null;
    }
}
