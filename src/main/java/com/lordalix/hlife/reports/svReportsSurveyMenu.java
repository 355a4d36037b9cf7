/*
 * Menu of survey categories that opens one of three report screens, filtered by the user's role
 * and name from the shared preferences. Summary opens the hourly survey drill-down at a level that
 * depends on the role. RT opens the survey main menu. Every other category maps its button to a
 * book and opens the pending-survey report, filtered to the user's RSM or TL name unless the role
 * is HO.
 */
package com.lordalix.hlife.reports;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.menus.svOptionTemplateImage;
import com.lordalix.hlife.menus.svSurveyMain;

/**
 * Menu of survey categories. Each enabled button opens the pending-survey report for its own book;
 * Summary opens the survey drill-down and RT the RT survey menu.
 */
public class svReportsSurveyMenu extends svOptionTemplateImage {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setButtonText(1,"Training",true,R.drawable.analysis);
		 setButtonText(2,"HR",true,R.drawable.present);
		 setButtonText(3,"Stock",true,R.drawable.attendancereport);
		 setButtonText(4,"VM",true,R.drawable.attendancereport);
		 setButtonText(5,"Sales",true,R.drawable.report);
		 setButtonText(6,"Finance",true,R.drawable.cheque);

		 setButtonText(7,"General",true,R.drawable.one);
		 setButtonText(8,"General",false,R.drawable.idcard);
		 setButtonText(9,"",false,R.drawable.analysis);
		 setButtonText(10,"Summary",true,R.drawable.report);
		 setButtonText(11,"RT",true,R.drawable.feedback);
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	   super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * Click handler shared by every menu button. It branches on the button id, so each button
	 * needs a case here.
	 */
	public void onStockMainClick(View view) {
		super.onAttachedToWindow();
	 	int    id = view.getId();

	 	SharedPreferences prefs =  getSharedPreferences("com.lordalix.hlife.app",MODE_PRIVATE);
	 	// Both role reads use internaltype in the end. A missing key gives "error", which matches
	 	// neither HO nor RSM, so it is treated like a TL/TSM.
	 	String   role = null,name=null;
		if( prefs != null){  
		   role = prefs.getString("code","error");
		   role = prefs.getString("internaltype", "error");
		   name = prefs.getString("name", "error");
		}
		// Summary opens the survey drill-down at the level of the role: all zones for HO, the
		// ASMs of an RSM, else the ISAs of the TL/TSM.
		if(id == R.id.btn_option_template_10) {
			Intent   lIntent = new Intent(this, svSurveyReportHourly.class);
			// The user's code becomes the rsmid or tsmid filter for the summary.
			String   code = prefs.getString("code", "error");
			if( role.compareToIgnoreCase("HO") == 0 ) {
				lIntent.putExtra("Level", 2);
				lIntent.putExtra("Query", "");
			}else if( role.compareToIgnoreCase("RSM") == 0 ) {
				lIntent.putExtra("Level", 4);
				lIntent.putExtra("Query", "rsmid="+code);
			}else {
				lIntent.putExtra("Level", 6);
				lIntent.putExtra("Query", "tsmid="+code);
			}
			lIntent.putExtra("ShowButton", false);
			lIntent.putExtra("CustomLoader", true);
			lIntent.putExtra("Columnvalues","");
			lIntent.putExtra("Selector", "");
			lIntent.putExtra("Fixed", true);
			lIntent.putExtra("NoSelector", true);
			lIntent.putExtra("Title","Survey Summary");
			startActivity(lIntent);
			return;
		}
		if(id == R.id.btn_option_template_11) {
			startActivity(new Intent(this, svSurveyMain.class));
			return;
		}
		// Buttons 8 and 9 keep this initial book. An unknown id clears it, so nothing opens.
		String   book ="trainningquiz";
		switch(id) {
		case R.id.btn_option_template_1:
			book ="trainingquiz";
			break;
		case R.id.btn_option_template_2:
			book ="hrquiz";
			break;
		case R.id.btn_option_template_3:
			book ="stockquiz";
			break;		
		case R.id.btn_option_template_4:
			book ="vmquiz";
			break;		
		case R.id.btn_option_template_5:
			book ="salesquiz";
			break;		
		case R.id.btn_option_template_6:
			book ="financequiz";
			break;
		case R.id.btn_option_template_7:
			book ="questionanswer";
			break;
		case R.id.btn_option_template_8:
			break;
		case R.id.btn_option_template_9:
			break;
		default:
			book ="";
			break;
		}
		if( book.length() > 0) {
			Intent   lIntent = new Intent(this, svReportCombo.class);
	        lIntent.putExtra("Book",book);
	        lIntent.putExtra("Sheet","pending");
	        // HO sees every pending row. An RSM named A gets the query rsm="A", and any other role
	        // gets tl="A".
	        if( role.compareToIgnoreCase("HO") == 0 ) {
				lIntent.putExtra("Query", "");
	        }else if( role.compareToIgnoreCase("RSM") == 0 ) {
				lIntent.putExtra("Query", "RSM".toLowerCase()+"=\""+name+"\"");
	        }else {
				lIntent.putExtra("Query", "TL".toLowerCase()+"=\""+name+"\"");
	        }
			// Column list shown by the pending report.
			lIntent.putExtra("Columnvalues","UIN,Name,City,TL,RSM");
			lIntent.putExtra("Selector", "");
			lIntent.putExtra("NoSelector", true);
			lIntent.putExtra("Title","Pending Survey");
			startActivity(lIntent);
		}
	}

}
