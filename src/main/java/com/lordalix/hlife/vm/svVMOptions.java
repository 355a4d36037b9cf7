/*
 * Lets a user upload a visual-merchandising photo for an outlet. onCreate fills in the outlet code
 * from shared preferences and starts a background thread, which asks the handler to build a form
 * with a type spinner, a remarks field and a Photo button. The Photo button opens a system file
 * chooser. onActivityResult turns the chosen Uri into a file path and sends it to the handler,
 * which writes it into view 111. The update button then reads the spinner, the remarks and that
 * path on a worker thread, checks them and passes them to svMobileServer.setPhotoOnServer.
 */
package com.lordalix.hlife.vm;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svUITemplateBlank;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svTable;
import com.lordalix.hlife.utilities.svUtilities;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class svVMOptions extends svUITemplateBlank{

	/**
	 * Holds this activity so the anonymous Runnable code can pass it as the Context to
	 * setPhotoOnServer and getPath.
	 */
	svVMOptions gUpdateActivity;
	svTable mStockViewTable; 
	/**
	 * Request code shared by showFileChooser and onActivityResult; results with any other code
	 * only reach the superclass.
	 */
	private static final int FILE_SELECT_CODE = 0; 

	//Status Lists
	String[] gStatusypes;
	/**
	 * Server codes kept in parallel with gStatusypes. The spinner position indexes both arrays, so
	 * they must keep the same order and length.
	 */
	String[] gStatusCodes;
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();

	public void onCreate(Bundle bundle) {        

		super.onCreate(bundle);    	 
		setContentView(R.layout.sv_layout_table_fixed);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);

		if(bundle != null){

			gModellist.clear();
			gHeaderlist.clear();

		}

		gUpdateActivity = svVMOptions.this;
		mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);

		// Both keys fall back to "error" when absent, and the outlet code is shown in the form as
		// it is stored.
		SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		String lType = null;
		String lOutletCode = null;

		if (settings != null) {
			lType = settings.getString("type", "error");
			lOutletCode = settings.getString("outletcode", "error");	

		}

		gStatusypes = new String[]{"GSB","SIS","Dummy Box", "Poster" , "Dangler" , "Competition & Innovation"}; 
		gStatusCodes = new String[]{"GSB","SIS","DUMMYBOX", "POSTER" , "DANGLER" , "COMPNINNOV"}; 


		TextView tv = (TextView)findViewById(R.id.TextView01);
		tv.setText("Outlet Code "); 
		
		EditText ed = (EditText)findViewById(R.id.txt_outlet_code);
		ed.setText(""+lOutletCode);
		
		// Users whose stored type is SBA, compared ignoring case, cannot edit the prefilled outlet
		// code; any other type can.
		if(lType.compareToIgnoreCase("SBA") == 0)		
			ed.setFocusable(false);
		else
			ed.setFocusable(true);


		
		// The form itself is built later by handler code 2, which the thread started here sends.
		startPhotLoading();
	}

	private void startPhotLoading() {

		new Thread(new Runnable() {
			public void run() {
				loadStockData();

			}
		}).start();
	}




	/**
	 * Runs off the UI thread and touches no views itself. It only sends code 2 to build the input
	 * table, then a prompt. The catch reports a connectivity message if anything before it throws.
	 */
	private void loadStockData() {

		try {

			gModellist.clear();
			gHeaderlist.clear();

			sendhandlerMessage(2,"");
			sendhandlerMessage(1,"Please enter details and press update.");
		}catch(Exception ex)
		{
			sendhandlerMessage(1,"Unable to load data.Poor connectivity.");
		}

	}



	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);  


	}


	//All message handler of parent thread
	@SuppressLint("HandlerLeak")
	private void createMessageHandler() {
		gMessageHandler = new Handler() {

			public void handleMessage(Message msg) {
				Bundle data;
				data = msg.getData();

				// Codes: 1 shows the bundle's "message" as status, 2 builds the form, 3 writes a
				// chosen path into view 111, and 4 and 5 disable and re-enable the update button.
				switch (msg.arg1) {
				case 1: // Status Message
					sendStatusMessage(data.getString("message"));
					break;

				case 2: // Create input table

					// Four rows are added in order: type spinner, remarks field, hint label, and
					// the Photo button beside an empty text view. The ids 102, 105, 110 and 111
					// used elsewhere in this class look up views added here.
					mStockViewTable.createRow();
					mStockViewTable.addView("Type : ",Color.BLACK);
					mStockViewTable.addComboBox(gStatusypes, Color.WHITE);
					mStockViewTable.addRow();

					mStockViewTable.createRow();
					mStockViewTable.addView("Remarks",Color.BLACK);
					mStockViewTable.addEditView("",Color.BLACK);
					mStockViewTable.addRow();

					mStockViewTable.createRow();
					mStockViewTable.addView("Press Photo to select",Color.WHITE,2);
					mStockViewTable.addRow();

					mStockViewTable.createRow();
					mStockViewTable.addButton("Photo ",Color.BLACK);
					mStockViewTable.addView(""
							,Color.BLACK);
					mStockViewTable.addRow();

					Button lButtonPhoto = (Button) findViewById(110);
					lButtonPhoto.setOnClickListener(getOnClickDoSomething(lButtonPhoto));

					break;

				case 3: 
					// Receives the path from onActivityResult; startDataupdate later reads this
					// same view as the photo path.
					TextView tv = (TextView)findViewById(100+11);
					tv.setText (data.getString("message")); 
					break; 

				case 4: 

					Button lUpdate = (Button) findViewById(R.id.btn_stock_update);
					lUpdate.setEnabled(false);

					break;	
				case 5: 

					lUpdate = (Button) findViewById(R.id.btn_stock_update);
					lUpdate.setEnabled(true);

					break;	
				default:
					break;
				}
			};
		};
	}
	View.OnClickListener getOnClickDoSomething(Button button)  
	{  
		return new View.OnClickListener(){

			public void onClick(View v) 
			{ 
				showFileChooser();

			}
		};
	}



	// Menu Selection
	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		int id = v.getId();

		// Clicks within 2000 ms of the last accepted one are dropped. With the last click at 5000
		// ms, a click at 6500 ms (gap 1500) returns early, while one at 7000 ms goes through and
		// becomes the new reference.
		long currentTime = SystemClock.elapsedRealtime();	 
		if ((currentTime - mLastClickTime) < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();		

		switch (id) {

		case R.id.btn_stock_update:
			// startDataupdate returns as soon as its thread has started, so code 5 is sent right
			// after code 4, without waiting for the upload.
			sendhandlerMessage(4,"");
			startDataupdate();
			sendhandlerMessage(5,"");
			break;

		case 113:
		{
			showFileChooser();
		}
		break;

		default:
			break;
		}

	}


	/** 
	 * Thread for photo upload
	 */
	private void startDataupdate() {

		new Thread(new Runnable() {
			public void run() {

				try{
					// The spinner position picks the server code; for example, position 2 ("Dummy
					// Box") gives "DUMMYBOX".
					Spinner sp = (Spinner)findViewById(100+2);
					int pos = sp.getSelectedItemPosition(); 
					String name = sp.getSelectedItem().toString();

					List<String> mlist = new ArrayList<String>();

					sendhandlerMessage(1,"Extracting data....");

					mlist.add(name);

					if(name.length() < 2)
					{
						sendhandlerMessage(1,"Enter Name." );
						return;
					}

					TextView tv = (TextView)findViewById(100+11);

					String lPhotoPath = tv.getText().toString();

					// The path comes from handler code 3; an empty or short path stops here with a
					// prompt.
					if(lPhotoPath.length() < 4)
					{
						sendhandlerMessage(1,"Enter Photo.");
						return;
					}
					String pictCode = ((EditText)findViewById(R.id.txt_outlet_code)).getText().toString();

					SharedPreferences settings = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
					String lCode = null;

					if (settings != null) {

						lCode = settings.getString("code", "error");	

					}
					
					tv = (TextView)findViewById(100+5);

					String lRemarks = tv.getText().toString();

					// Remarks shorter than 3 characters stop the upload.
					if(lRemarks.length() < 3)
					{
						sendhandlerMessage(1,"Enter Remarks.");
						return;
					}

					// The folder comes from the last digit of the login code. For example, code
					// "1234" gives 4, folder "a4a" and file "vmGSB_a4a". A non-numeric code such
					// as the default "error" throws, and the catch below reports it.
					int lFolderDigit = (Integer.parseInt(lCode) % 10);

					String mFolder = "a"+lFolderDigit+"a";
					String lFile = "vm"+gStatusCodes[pos]+"_"+mFolder;

					// Joins the status code, the current date-time from svUtilities, the outlet
					// code and the literal "othervm" with no separators.
					String lRef=gStatusCodes[pos]+svUtilities.getCompleteDateTime()+pictCode+"othervm"; 
					int ret = svMobileServer.setPhotoOnServer(gUpdateActivity, "vmpictures", "data", "", lFile, mMessenger,gStatusCodes[pos],lRef,pictCode, lPhotoPath,lRemarks,2048);

					// 1 means added and 3 means the image is too large; any other value is
					// reported as a failure.
					if(ret == 1)
					{
						sendhandlerMessage(1,"Photo Added");
					}
					else if(ret == 3)
					{
						sendhandlerMessage(1,"Photo Selected is very large.Select Smaller Image.");
					}
					else
					{
						sendhandlerMessage(1,"Unable to Add Data.Please Try Again.");
					}



				}
				catch (Exception e) {

					// Any exception, including a login code that is not a number, ends with this
					// generic message.
					sendhandlerMessage(1,"Unable to update data.");
				} 
			}
		}).start();


	}



	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}


	/**
	 * Asks for any openable content type through the system chooser; if no app can handle it, a
	 * toast is shown instead.
	 */
	private void showFileChooser() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
		intent.setType("*/*"); 
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		try {
			startActivityForResult(
					Intent.createChooser(intent, "Select a File to Upload"),
					FILE_SELECT_CODE);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "Please install a File Manager.", 
					Toast.LENGTH_SHORT).show();
		}
	} 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FILE_SELECT_CODE) {

			// Only a successful chooser result is handled; a cancelled one leaves the path view
			// unchanged.
			if(resultCode==RESULT_OK){

				Uri selectedImageUri = data.getData();
				String path;
				try {

					// The resolved path, which may be null, goes into view 111 through handler
					// code 3.
					path = getPath(gUpdateActivity, selectedImageUri);
					sendhandlerMessage(3,path);

				} catch (URISyntaxException e) {

					e.printStackTrace();
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A content Uri is queried for its "_data" column, and the first row's value is returned; a
	 * file Uri returns its path part. Any other scheme, an empty cursor or an exception in the
	 * query gives null.
	 */
	public static String getPath(Context context, Uri uri) throws URISyntaxException {
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { "_data" };
			Cursor cursor = null;

			try { 
				cursor = context.getContentResolver().query(uri, projection, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow("_data");
				if (cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} catch (Exception e) {
				// Eat it
			}
		}
		else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}


		return null;
	}

}
