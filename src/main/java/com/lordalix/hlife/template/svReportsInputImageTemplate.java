/*
 * Uploads one image per input field and tracks each field's upload state in the app's private
 * shared preferences. When a child screen reports an image, imageUploadedCallback reads the stored
 * file path for that result code and marks the mapped field "inprogress" before sending the file.
 * imageUploadCompletedOnServer then stores the server's JSON for that field, or blanks it on
 * failure, and updates the status text and the field's label icon. checkImages reads the same
 * preference keys, so a field counts as ready only after the completion callback has stored a
 * non-empty value that is not "error".
 */
package com.lordalix.hlife.template;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import com.lordalix.hlife.utils.svUtils;

public class svReportsInputImageTemplate extends svReportsInputTemplate {

	svReportsInputImageTemplate gUpdateActivity;
	/**
	 * Id of the text view that shows upload progress and results; this class reads it but never
	 * assigns it.
	 */
	protected int gStatusEdit;

	
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		gUpdateActivity=this;
		gIsAdding=false;
	}
	
	
	/**
	 * Automatically called if a child screen has uploaded the image.
	 * We procerss to next one to upload.
	 * @param resultCode
	 */
	
	@Override
	protected void imageUploadedCallback(int resultCode)
	{
		sendhandlerMessage(35, "2131296454");
		
	   SharedPreferences  gSettingsFile = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
	   String ActivityCode=gSettingsFile.getString("code", "");
	   // The field name mapped from resultCode is used three ways: as the preference key for the
	   // upload state, to find the label, and as the suffix of the remote file name.
	   String mapped_table=svUtils.findMap(gDataMapping,resultCode);
	   // The path is stored under "image" plus the code, so code 5 reads "image5"; an empty path
	   // means there is nothing to upload, and the call does nothing.
	   String filename=gSettingsFile.getString("image"+resultCode, "");
	   if (filename.length()>0)
	   {
	   //V IMP getstring after putstring will give old value.
	   //hence, always commit.
	  SharedPreferences.Editor editor = gSettingsFile.edit();
	  editor.putString(mapped_table, "inprogress");
	  editor.commit();
	  setTextinUILopper(gStatusEdit,"Uploading Image...");
	  // A yellow rotate icon on the field's label shows the upload is running.
	  setLabelIcon(svUtils.findMap(gLabelDataMapping, mapped_table),android.R.drawable.ic_menu_rotate,Color.YELLOW)	  ;

		   // The remote name joins the activity code and the field name, so code "A1" and field
		   // "photo" give "file_A1_photo".
		   uploadImageOnServer(resultCode,gUpdateActivity,filename, "file_"+ActivityCode+"_"+mapped_table);
	   }
	}
	
	
	
	@Override
	protected void imageUploadCompletedOnServer(int resultCode,int mresult,String jsonresult) {
        // Make sure the request was successful
		   SharedPreferences  gSettingsFile = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
        String mapped_table=svUtils.findMap(gDataMapping,resultCode);
        
        // Only a result of 1 counts as success; the JSON reply becomes the field's value, which
        // makes checkImages treat it as uploaded.
        if ( mresult == 1)
     	  {
			  

			  SharedPreferences.Editor editor = gSettingsFile.edit();
			  editor.putString(mapped_table, jsonresult);
			  editor.commit();     
			  setTextinUILopper(gStatusEdit,mapped_table+" image Uploaded.");
	   		   setLabelIcon(svUtils.findMap(gLabelDataMapping, mapped_table),android.R.drawable.checkbox_on_background,Color.GREEN)	  ;
     	  }
     	  else
     		  {			
     		  	
     		  	  SharedPreferences.Editor editor = gSettingsFile.edit();
     			  // Clearing the value makes checkImages report this field as not uploaded, so the
     			  // user is asked to upload it again.
     			  editor.putString(mapped_table, "");
     			  editor.commit();
     			 sendhandlerMessage(eDialogBoxMessage, "Error Uploading "+mapped_table+" Image.Try Again");
     			 setLabelIcon(svUtils.findMap(gLabelDataMapping, mapped_table),android.R.drawable.ic_delete,Color.RED)	  ;
     			 setTextinUILopper(gStatusEdit,"Error Uploading "+mapped_table+" Image.Try Again");
     		  }

        sendhandlerMessage(34, "2131296454");
	}



	@Override
	protected void callbackImageStatus(double filesize, String imagename) {
		// The progress text shows only the size reported by the upload; the image name is ignored.
		setTextinUILopper(gStatusEdit," Uploading :"+filesize);
	}
	
	
/**
 * check if images are uploaded properly or not else prompt to upload
 * before finishing the activity
 * @param checkfield
 * @param field
 * @return
 */
		protected String checkImages(String[] checkfield,String[] field) 
	    {

		   SharedPreferences  gSettingsFile = getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		   
			// checkfield and field are parallel arrays, and field needs at least as many entries.
			// The loop returns the message for the first field that is not ready, and returns an
			// empty string when every field passes or the array is empty.
			for (int i = 0; i < checkfield.length; i++) 
			{
			  String value=gSettingsFile.getString(checkfield[i], "");
			  if (value.length()==0 || value.compareToIgnoreCase("error")==0)
			  {
					return field[i]+" Image Not Uploaded/Eroor.Upload Again";
			  }
			  if (value.compareToIgnoreCase("inprogress")==0)
			  {
					return field[i]+" Image uploading in progress.Wait..";
			  }
			
				  
			}
			return "";
	    }
		
	
}
