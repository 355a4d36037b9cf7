/*
 * Shows a nine-button training menu and turns button clicks into screens. onCreate gives each
 * button a label and an icon. onStockMainClick, wired to the buttons by their IDs, starts the
 * matching activity with the extras that screen reads. The classroom report is narrowed by a query
 * built from the login type and name saved in shared preferences. The attendance and evaluation
 * forms get fixed titles, update columns and a selector label.
 */
package com.lordalix.hlife.trainings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.menus.svOptionTemplateImage;
import com.lordalix.hlife.svActivity.svQuestionAnswer;
import com.lordalix.hlife.utilities.svUtilities;

public class svTrainingScoresMenu extends svOptionTemplateImage
{
    @Override
	public void onCreate(Bundle bs) {
		super.onCreate(bs);
		// Only slots 1, 2, 4, 5 and 8 have a case in onStockMainClick, so clicks on the other
		// buttons pass through the switch without effect.
		setButtonText(1,"Classroom",true,R.drawable.view2);
	     setButtonText(2,"Online ",true,R.drawable.camera);
	     setButtonText(3,"Video",false,R.drawable.album);
	     setButtonText(4,"Attendance",false,R.drawable.present);
	     setButtonText(5,"Evaluation",false,R.drawable.profile);
	     setButtonText(6,"Feedback",false,R.drawable.feedback);
	     setButtonText(7,"Message",false,R.drawable.message);
	     setButtonText(8,"Quiz",false,R.drawable.question);
	     setButtonText(9,"Scores",false,R.drawable.one);

    }
	@Override
        public void onSaveInstanceState(Bundle bs) 
        {
            super.onSaveInstanceState(bs);
        }
    public void onStockMainClick(View v) 
    {
    	super.onAttachedToWindow(); 
    	switch (v.getId()) 
    	{
    		case R.id.btn_option_template_1:
    		{
        		// Opens the classroom scores report for the book and sheet named here; the Query
        		// extra set below depends on who is signed in.
        		Intent i = new Intent(this,svReportCombo.class);
        	     i.putExtra("Book","training_classroom_scores_2015");
        	     i.putExtra("Sheet", "data");
                 // The login code, type and name are read from
                 // this file.
                 SharedPreferences settings = this.getSharedPreferences("com.lordalix.hlife.app", MODE_PRIVATE);
                 String mLogincode = null,mLogintype=null,mLoginname = null;
			
                 String currr = ""+svUtilities.getDay();
         		String curmm = svUtilities.getMonth();
         		   int curyear  = svUtilities.getYear();
                 if(settings!=null)
                 {
                 	  // A missing key yields "error", which matches neither HO nor RSM below, so
                 	  // such a user gets the tl filter.
                 	  mLogincode = settings.getString("code", "error");
                 	  mLogintype = settings.getString("type", "error");
                       mLoginname = settings.getString("name", "error");
                       
                 }
                 // The type comparison ignores case. HO gets an empty query, RSM gets rsm="NAME"
                 // and any other type gets tl="NAME", where NAME is the stored login name; for
                 // example, type "rsm" selects the rsm branch.
                 if(mLogintype.compareToIgnoreCase("HO")==0)
               	  i.putExtra("Query", "");
                 else
                 {
	           if(mLogintype.compareToIgnoreCase("RSM")==0)
	          	  i.putExtra("Query", "" + "RSM".toLowerCase()+"=\"" + mLoginname+"\"");
	           else
		           	  i.putExtra("Query", "" + "TL".toLowerCase()+"=\"" + mLoginname+"\"");
	           
                 }
        	     i.putExtra("Columnvalues","UIN,TL,FFH,Jan,Feb,Mar,Apr,May,Jun,Jul,Aug,Sep,Oct,Nov,Dec,Zero Count Class,MDTime");
        	     i.putExtra("Selector", "");
        	     i.putExtra("NoSelector", true);
        	     i.putExtra("Title", "TL Detail Report");
        	     startActivity(i);
    			break;
    		}
    		case R.id.btn_option_template_2:
    		{
        		Intent i = new Intent(this,svTrainingOptions.class);
        	     startActivity(i);
    			break;
    		}
    		case R.id.btn_option_template_4:
    		{
    			  // Attendance and evaluation (case 5) are given the same Fixed, UpdateColumns and
    			  // Selector extras and differ only in target class and title.
    			  Intent i = new Intent(svTrainingScoresMenu.this,svTraningAttendance.class);
    			    i.putExtra("Title","Training");
    				i.putExtra("Fixed", true);
    				 i.putExtra("Columnvalues", "");
     				i.putExtra("UpdateColumns", "manact,manout");
     				 i.putExtra("Selector", "Training ID ");
    			   startActivity(i);
    			break;
    		}
    		case R.id.btn_option_template_5:
    		{
    			  Intent i = new Intent(svTrainingScoresMenu.this,svTraningEvaluation.class);
    			    i.putExtra("Title","Training Evaluation");
       		     i.putExtra("Fixed", true);
       		     i.putExtra("Columnvalues", "");
        				i.putExtra("UpdateColumns", "manact,manout");
        				 i.putExtra("Selector", "Training ID ");
    			   startActivity(i);
    			break;
    		}
    		case R.id.btn_option_template_8:
    		{
        		// The quiz screen is given its book and sheet under the BookName and SheetName
        		// keys, not the Book and Sheet keys the report uses.
        		Intent i = new Intent(svTrainingScoresMenu.this,svQuestionAnswer.class);
     		     i.putExtra("BookName", "trainingquiz");
     		      i.putExtra("SheetName", "TrainingEvaluation");
     		      startActivity(i);
    			break;
    		}
    		
    		
    		
    	}
    		
    }
   
 
		
}
