/*
 * Main options screen. onCreate fills twelve image buttons, showing the first five and hiding the
 * rest, and onStockMainClick maps the clicked view's id to an action. Most actions start another
 * activity or open a page through an ACTION_VIEW intent; button 3 deletes the application
 * directory on a background thread. A label and its action are linked only by the shared ids
 * btn_option_template_1 to 12, so changing a label here does not change what that button does.
 */
package com.lordalix.hlife.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.hr.svResetPassword;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svQuestionAnswer;
import com.lordalix.hlife.svActivity.svQuizTime;
import com.lordalix.hlife.utilities.svFileSystem;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svSharedPref;

public class svOptionsMenu extends svOptionTemplateImageMain {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		 SharedPreferences prefs =
						getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
		
		 if (prefs!=null)
	 		{
			 prefs.getString("code", "error");
			 prefs.getString("type", "error");
	 		}
		
			// Hides two views; findViewById returns null if the layout lacks either of them, and
			// the call then throws.
			findViewById(R.id.viewline4).setVisibility(View.GONE);
			findViewById(R.id.viewline3).setVisibility(View.GONE);
			
			// Uses the base class's four-argument setButtonText, so super.onCreate must already
			// have set the layout that holds these buttons.
			setButtonText(1, "Offline",true,R.drawable.offline);
			setButtonText(2, "Update",true,R.drawable.playstore);
			setButtonText(3, "Clear",true,R.drawable.refresh);
			 
			setButtonText(4, "Quiz", true, R.drawable.surveycolor);
			setButtonText(5, "Surveys", true, R.drawable.surveycolor);
			// Enabled false makes buttons 6 to 12 GONE, so they take no space and cannot be
			// clicked until something shows them again.
			setButtonText(6, "Facebook", false, R.drawable.camera);
			setButtonText(7, "Google Play", false, R.drawable.wireless);
			setButtonText(8, "News", false, R.drawable.news);
			setButtonText(9, "Facebook", false, R.drawable.vmparams);
			setButtonText(10, "File Manager", false, R.drawable.cheque);
			setButtonText(11, "Password", false, R.drawable.settings);
			setButtonText(12, "Scanner", false, R.drawable.imei);
			
			 
	 
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * Dispatches on the clicked view's id; an id not listed reaches the default case and does
	 * nothing.
	 */
	public void onStockMainClick(View v) {
		super.onAttachedToWindow();

		int mID = v.getId();
		
		 SharedPreferences prefs =getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);

		 if (prefs!=null)
	 		{
			 prefs.getString("code", "error");
			 prefs.getString("type", "error");
	 		}
		 
		 svUtilities.getMonth();
		 svUtilities.getYear();
		 switch (mID) {
		 
			case R.id.btn_option_template_1 : 
			{
				Intent i=new Intent(this, svOfflineMenu.class);
				 startActivity(i);

			}
				break; 
			case R.id.btn_option_template_11 : 
			{
				// Always passes type ISA and ShowMyInEmpList. The two employee flags are added
				// only when the stored type equals HO ignoring case: "ho" matches, but "HOD" does
				// not.
				Intent i=new Intent(this, svResetPassword.class);
				i.putExtra("type", "ISA");
				i.putExtra("ShowMyInEmpList", true);
				svSharedPref mPreferences = new svSharedPref(this);
				if (mPreferences.getType().compareToIgnoreCase("HO")==0)
				{
					i.putExtra("ShowEmployeeCode", true);
					i.putExtra("ShowEmployeeSelect", false);
				}
				startActivity(i);

			}
				break;

			case R.id.btn_option_template_2: {
				Intent i=new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.lordalix.cremica"));
				 startActivity(i); 
			}
				break;
			case R.id.btn_option_template_3: {
				deleteDataDirectory();
			}
				break;
 
			case R.id.btn_option_template_4:
			{
				// The quiz screen receives the extras BookName and SheetName, while the survey
				// screen below receives BookName and Mode.
				Intent intent = new Intent(this, svQuizTime.class);
				intent.putExtra("BookName", "questionanswer");
				intent.putExtra("SheetName", "UPDATE");
				startActivity(intent);
			}
			break;
			
			case R.id.btn_option_template_5:
			{
				Intent intent = new Intent(this, svQuestionAnswer.class);
				intent.putExtra("BookName", "https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID/1/private/full");
				intent.putExtra("Mode", "UPDATE");
				startActivity(intent);
			}
			break;
			
			case R.id.btn_option_template_6: {
				Intent i=new Intent(Intent.ACTION_VIEW,Uri.parse(svServerPaths.APP_FACEBOOK_URL));
				 startActivity(i); 
			}
			break;
			case R.id.btn_option_template_7: {
				Intent i=new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms&hl=en"));
				 startActivity(i); 
			}
			break;
			case R.id.btn_option_template_8: {
				Intent i=new Intent(Intent.ACTION_VIEW,Uri.parse(svServerPaths.APP_NEWS_URL));
				 startActivity(i); 
			}
			break; 
			case R.id.btn_option_template_9: {
				Intent i=new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.rhmsoft.fm.hd&hl=en"));
				 startActivity(i); 
			}
			break; 
			case R.id.btn_option_template_10: {
				Intent i=new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.rhmsoft.fm.hd&hl=en"));
				 startActivity(i); 
			}
			break;
			
			
			case R.id.btn_option_template_12: {
				Intent i=new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.google.zxing.client.android"));
				 startActivity(i); 
			}
			break;
			default : break;
		 }
	}

	/**
	 * Returns at once. The deletion runs on a new thread so a large directory does not block the
	 * main thread, and nothing reports when it finishes or fails.
	 */
	private void deleteDataDirectory() {
		new Thread(new Runnable() {
			public void run() {
				svFileSystem.deleteDirectory(svFileSystem.getApplicationDirectory());
			}
		}).start();
	}
	
	 
}
