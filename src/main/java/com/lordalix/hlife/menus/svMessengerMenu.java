/*
 * Shows the messaging menu. onCreate labels twelve buttons, passing true for the first five and
 * false for the rest, and onStockMainClick maps each tapped button id to an action. Those actions
 * re-register for cloud messaging, send a test message on a background thread, open the message
 * logs or a question-answer screen, or hand fixed web addresses to an external viewer.
 */
package com.lordalix.hlife.menus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svMobileServer;
import com.lordalix.hlife.svActivity.svMessengerLogs;
import com.lordalix.hlife.svActivity.svQuestionAnswer;
import com.lordalix.hlife.utilities.svFileSystem;
import com.lordalix.hlife.utilities.svGCMUtilities;
import com.lordalix.hlife.utilities.svUtilities;

public class svMessengerMenu extends svOptionTemplateImage{

	/**
	 * Set in onCreate, then used by the click handler and the test-message thread as the activity
	 * and context.
	 */
	svMessengerMenu gMessengerActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences lPref = this.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		gMessengerActivity = this;
		
		String lType = "error";
		String lShareCode = "error";
		
		if(lPref!=null){
			lShareCode = lPref.getString("code", "error");
			lType = lPref.getString("type", "error");
		}
		
		setButtonText(1, "Register", true, R.drawable.message);
		setButtonText(2, "View", true, R.drawable.view2);
		setButtonText(3, "Test", true, R.drawable.refresh);
		setButtonText(4, "Logs", true, R.drawable.news);
		setButtonText(5, "Message", true, R.drawable.feedback);
		
		setButtonText(6, "Phones", false, R.drawable.camera);
		setButtonText(7, "iRIST", false, R.drawable.view2);
		setButtonText(8, "News", false, R.drawable.news);
		setButtonText(9, "Facebook", false, R.drawable.vmparams);
		
		setButtonText(10, "File Manager", false, R.drawable.cheque);
		setButtonText(11, "Reports", false, R.drawable.analysis);
		setButtonText(12, "Google Play", false, R.drawable.wireless);

	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
	
		super.onSaveInstanceState(outState);
	}

	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		int id = v.getId();
		
		String lShareCode = null;
		String lType = null;
		SharedPreferences lPref = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		if(lPref!=null){
			lShareCode = lPref.getString("code", "error");
			lType = lPref.getString("type", "error");
		}
		
		String lMonth = svUtilities.getMonth();
		int lYear = svUtilities.getYear();
		SharedPreferences lSharedPref = gMessengerActivity.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
		Intent lNewIntent ;
		// Button 2 has no case, so tapping View does nothing here.
		switch (id) {
		case R.id.btn_option_template_1:
			// Clear the stored id so registration runs again
			SharedPreferences.Editor lEditor = lSharedPref.edit();
   			lEditor.putString("gcmregistration_id", "");
   			// commit writes the empty id synchronously, before registration starts.
   			lEditor.commit();
			svGCMUtilities.RegisterGCMService(gMessengerActivity, gMessengerActivity);
			break;
		case R.id.btn_option_template_3:
			sendTestMessage(lShareCode);
			break;
		case R.id.btn_option_template_4:
			lNewIntent = new Intent(this, svMessengerLogs.class);
			startActivity(lNewIntent);
			break;
		case R.id.btn_option_template_5:
			lNewIntent = new Intent(this, svQuestionAnswer.class);
			// Opens the question-answer screen on the questionanswer book in UPDATE mode.
			lNewIntent.putExtra("BookName", "questionanswer");
			lNewIntent.putExtra("Mode", "UPDATE");
			startActivity(lNewIntent);
			break;
		case R.id.btn_option_template_6:
			// Buttons 6 to 10 and 12 pass a fixed web address to whichever installed app handles
			// the VIEW action.
			lNewIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.brandsite.example/mobiles/smart-phones"));
			startActivity(lNewIntent);
			break;
		case R.id.btn_option_template_7:
			lNewIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.brandsite.example/i-rist/"));
			startActivity(lNewIntent);
			break;
		case R.id.btn_option_template_8:
			lNewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.google.co.in/search?hl=en&gl=in&tbm=nws&authuser=0&q=brandsite+mobile&oq=micromax"));
			startActivity(lNewIntent);
			break;
		case R.id.btn_option_template_9:
			lNewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/brandsite"));
			startActivity(lNewIntent);
			break;
		case R.id.btn_option_template_10:
			lNewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.rhmsoft.fm.hd&hl=en"));
		 	startActivity(lNewIntent);
			break;
		case R.id.btn_option_template_11:
			// The Reports button opens the shared reports menu rather than a web page.
			lNewIntent = new Intent(this, svReportsMenu.class);
			startActivity(lNewIntent);
			break;
		case R.id.btn_option_template_12:
			lNewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms&hl=en"));
		 	startActivity(lNewIntent);
			break;
		}
	}
	
	/**
	 * Deletes the whole application directory on its own thread, so the file work does not block
	 * the UI.
	 */
	private void deleteDataDirectory(){
		
		new Thread(new Runnable() {
	           
            public void run() {
            	svFileSystem.deleteDirectory(svFileSystem.getApplicationDirectory());
            }
    	}).start();

	}
	/**
	 * Sends a fixed test text through svMobileServer on its own thread, so the click handler
	 * returns at once. The share code is passed as both the second and third arguments, and
	 * mMessenger as the first.
	 */
	private void sendTestMessage(final String lSharedCode){
		
		new Thread(new Runnable() {
	           
            public void run() {
            	String lTestMessage = "Messenger Test Message.Have a nice day !!";
            	svMobileServer.saveNewMessage(mMessenger, lTestMessage , "" + lSharedCode, lSharedCode, gMessengerActivity);
            }
    	}).start();

	}
	
}
