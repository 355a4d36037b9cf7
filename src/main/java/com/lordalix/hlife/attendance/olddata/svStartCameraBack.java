/*
 * Captures a photo with the system camera into a file named after today's date, checks the result
 * and hands the file path to svCameraActivity. onCreate calls loadStockData, which calls
 * startCameraIntent to launch the camera. The camera's reply arrives in onActivityResult, which
 * runs svUtilities.decodeFile on the photo and then either goes straight to startuploading or
 * first asks through a dialog. The photo path is rebuilt from the date in three methods, so all
 * three must keep the same directory and pattern. Status text goes through sendhandlerMessage to a
 * static Handler that writes it into an EditText.
 */
package com.lordalix.hlife.attendance.olddata;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.widget.EditText;

import com.lordalix.hlife.R;
import com.lordalix.hlife.attendance.geotagged.svCameraActivity;
import com.lordalix.hlife.svActivity.svInputTableThemed;
import com.lordalix.hlife.template.svUITemplate;
import com.lordalix.hlife.utilities.svFileSystem;
import com.lordalix.hlife.utilities.svUtilities;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class svStartCameraBack extends svUITemplate{
	

	Messenger mMessenger = null;
	/**
	 * Static and assigned only in createMessageHandler, so sendhandlerMessage works only after
	 * that method has run.
	 */
	private static Handler gMessageHandler;
	
	svStartCameraBack  mMarkActivity;
	svInputTableThemed 	 mStockViewTable;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_mark_attedance_gps);
		createMessageHandler();
		mMessenger =new Messenger(gMessageHandler);
		mMarkActivity =this;
		
		mStockViewTable = new svInputTableThemed(this, 100,  R.id.layout_stock_table);
		loadStockData();
	}
	
	
	private void loadStockData()
	{
		startCameraIntent();
	}
	
	public void startCameraIntent()
	{
		
		// If no directory is returned, only a status message is shown and the camera is never
		// launched.
		File directory= svFileSystem.createDirectoy(svFileSystem.gGLOBALDIRECTORYNAME);
		File pictureFile;
		
		if(directory==null)
		{
			sendhandlerMessage(1,"Error getting Directory.Memory Card Problem.");
			return ;
		}
		
		try
		{
			String tempPath =directory.getPath();
			// Locale.US keeps the digits ASCII on any device. The name is year, month and day as
			// eight digits, so every capture on the same day targets the same file.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
			String date = dateFormat.format(new Date());
			pictureFile = new File(tempPath +File.separator+date+".jpg");
			Uri uri = Uri.fromFile(pictureFile);
			Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// EXTRA_OUTPUT asks the camera app to write the image to this file. That is why
			// onActivityResult rebuilds the path instead of reading it from the returned Intent.
			mIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		    // Request code 3 is matched in onActivityResult.
		    startActivityForResult(mIntent, 3);
	    	
		} catch (Exception e)
		{
			sendhandlerMessage(1,"Exception."+e.getMessage());
		}
	 }
	
	
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
       
        // A cancelled capture or any other request code falls through with no status change.
        String path="";
        // 3 is the image capture request started in startCameraIntent
        if (requestCode == 3 && resultCode==Activity.RESULT_OK)
        {				
        	
        	sendhandlerMessage(1,"Extracting Path.");
			File directory= svFileSystem.createDirectoy(svFileSystem.gGLOBALDIRECTORYNAME);
			File pictureFile;
			
			if(directory==null)
			{
				sendhandlerMessage(1,"Error getting Directory.Memory Card Problem.");
				return ;
			}
			
			try
			{
				String tempPath =directory.getPath();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
				String date = dateFormat.format(new Date());
				// Same directory and date pattern as in startCameraIntent, so this points at the
				// captured file while both run on the same day.
				pictureFile = new File(tempPath +File.separator+date+".jpg");
				path =pictureFile.getPath();
					
		    	
			} catch (Exception e)
			{
				sendhandlerMessage(1,"Memory card path not accessible."+e.getMessage());
				return ;
			}
			
			//NOw Compress the File
    		sendhandlerMessage(1,"Compressing File.");

    		// A zero result opens the full-resolution dialog. Any other value clears the status
    		// and continues to startuploading.
    		long fullBytes =svUtilities.decodeFile(path, 2);
    		if(0==fullBytes)
    			askFUllResolution();
    		else 
    		{
    			sendhandlerMessage(1,"");
    			startuploading();
    			return ;
    		}
			
		}
	}
	
	private void startuploading()
		{
		File directory= svFileSystem.createDirectoy(svFileSystem.gGLOBALDIRECTORYNAME);
		File pictureFile;
		String path ="";
    		 
    			String tempPath =directory.getPath();
    			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    			String date = dateFormat.format(new Date());
    			pictureFile = new File(tempPath +File.separator+date+".jpg");
    			path =pictureFile.getPath();
    		
    		Intent cammeraIntent = new Intent(this,svCameraActivity.class);
		cammeraIntent.putExtra("CameraPath", path);
		startActivity(cammeraIntent);
		// finish() removes this screen, so leaving svCameraActivity does not return here.
		finish();
    		
    			
		}
	
	
	private void askFUllResolution()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mMarkActivity);
		builder.setMessage("Image Size is large.Try reducing the image resolution.");
		builder.setPositiveButton("Upload Full Resolution", new DialogInterface.OnClickListener()
		{
	           public void onClick(DialogInterface dialog, int id)
	           {
	        	   startuploading();
	           }
		});
		
		// This button does nothing more than close the dialog. The activity stays open showing the
		// last status.
		builder.setNegativeButton("Will Reduce and try Again", new DialogInterface.OnClickListener()
			{
		           public void onClick(DialogInterface dialog, int id)
		           {
		           }
			});
		
		builder.show();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
	    super.onSaveInstanceState(savedInstanceState);
	    
	}
	
    private void createMessageHandler() { 
        // The no-argument Handler binds to the looper of the creating thread, which is the main
        // thread from onCreate. That lets handleMessage touch views.
        gMessageHandler = new Handler() { 
          public void handleMessage(Message msg) 
          {
        	Bundle bundle =msg.getData();
    		// Only key 1 is handled; any other arg1 value is ignored.
    		switch(msg.arg1)
    		{
    			// status text
    			case 1:
    			{
    				sendStatusMessage(bundle.getString("message"));
    				break;
    			}

    		}
        }
    };	
  }
    

	void sendMessage(String middle, String message)
		{
			 new Thread(new Runnable()
			 {
			   public void run() 
			    { 
			    }
			  }).start();
		}

	
	/**
	 * The key travels in arg1 and the text under "message". The view changes when the looper
	 * processes the message, not during this call.
	 */
	public void sendhandlerMessage(int messagekey, String messageString)
	{
		Message msg1=new Message();
		Bundle bundle1 =new Bundle();
		bundle1.putString("message", messageString);
		msg1.setData(bundle1);
		msg1.arg1=messagekey;
		gMessageHandler.sendMessage(msg1);

	}
	
	@Override
	protected void onDestroy() 
	{
	    super.onDestroy();
	    mMessenger =null;
	}
	

	/**
	 * An empty string clears the status field.
	 */
	@Override
	public void sendStatusMessage(String message) {
		((EditText)findViewById(R.id.txt_attendance_report_status)).setText(message);
		
	}

}
