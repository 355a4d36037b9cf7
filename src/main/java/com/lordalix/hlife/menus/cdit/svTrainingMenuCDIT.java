/*
 * Builds a nine-slot image menu for training. Each tap is routed by the clicked view's id to
 * another screen: a product sub-menu, a quiz, an external video page, an attendance screen or an
 * evaluation screen. onCreate labels the slots through the inherited setButtonText.
 * onStockMainClick reads the clicked view's id, opens the shared preferences file and starts one
 * activity for each matching id. Target screens get their settings as named Intent extras, so the
 * keys written here must stay in step with the keys those screens read.
 */
package com.lordalix.hlife.menus.cdit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.menus.svOptionTemplateImage;
import com.lordalix.hlife.svActivity.svQuestionAnswer;
import com.lordalix.hlife.trainings.svTraningAttendance;
import com.lordalix.hlife.trainings.svTraningEvaluation;
import com.lordalix.hlife.utilities.svUtilities;

public class svTrainingMenuCDIT extends svOptionTemplateImage{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires onCreate overrides to call the parent first, and the slot labels below
        // are set only after it returns.
        super.onCreate(savedInstanceState);
        // Slots 1 to 5 pass true as the third argument and slots 6 to 9 pass false. Slot 8 reuses
        // the question icon of slot 2 and opens the same quiz.
        setButtonText(1,"Product",true,R.drawable.view2);
        setButtonText(2,"Quiz ",true,R.drawable.question);
        setButtonText(3,"Video",true,R.drawable.album);

        setButtonText(4,"Attendance",true,R.drawable.present);
        setButtonText(5,"Evaluation",true,R.drawable.profile);
        setButtonText(6,"Feedback",false,R.drawable.feedback);
        setButtonText(7,"Message",false,R.drawable.message);
        setButtonText(8,"Quiz",false,R.drawable.question);
        setButtonText(9,"Scores",false,R.drawable.one);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    /**
     * Dispatches on the clicked view's id. The ids of slots 6, 7 and 9 match no case, so tapping
     * them starts no screen.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();

        int id = v.getId();
        // The preferences file is looked up by name, and MODE_PRIVATE keeps it readable only by
        // this app. The two getString calls fall back to "error" when a key is absent.
        SharedPreferences userPrefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        svUtilities.getDay();
        svUtilities.getMonth();
        svUtilities.getYear();

        if (userPrefs != null) {
            userPrefs.getString("code", "error");
            userPrefs.getString("type", "error");
        }
        switch (id) {

            case R.id.btn_option_template_1: {

                Intent i=new Intent(this, svTrainingSubMenu.class);
                startActivity(i);

                break;
            }
            case R.id.btn_option_template_3: {

                // ACTION_VIEW with a web URI lets the system choose an app to show the page. If no
                // app can handle it, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.youtube.com/channel/UCRYyzbFvA2d46rc8UoRnJzQ"));
                startActivity(intent);
                break;
            }
            case R.id.btn_option_template_4:{
                Intent i = new Intent(this,svTraningAttendance.class);
                // The attendance and evaluation cases send the same Fixed, Columnvalues,
                // UpdateColumns and Selector extras and differ only in Title and target class.
                // Columnvalues is sent as an empty string rather than left out.
                i.putExtra("Title","Training");
                i.putExtra("Fixed",true);
                i.putExtra("Columnvalues","");
                i.putExtra("UpdateColumns","manact,manout");
                i.putExtra("Selector","Training ID ");
                startActivity(i);
                break;
            }
            case R.id.btn_option_template_5:{
                Intent i = new Intent(this,svTraningEvaluation.class);
                i.putExtra("Title","Training Evaluation");
                i.putExtra("Fixed",true);
                i.putExtra("Columnvalues","");
                i.putExtra("UpdateColumns","manact,manout");
                i.putExtra("Selector","Training ID ");
                startActivity(i);
                break;
            }
            case R.id.btn_option_template_2: {
                // Slots 2 and 8 send identical BookName and SheetName extras, so both open the
                // same quiz.
                Intent i=new Intent(this, svQuestionAnswer.class);
                i.putExtra("BookName","trainingquiz");
                i.putExtra("SheetName", "TrainingEvaluation");
                startActivity(i);
                break;
            }
            case R.id.btn_option_template_8: {
                Intent i=new Intent(this, svQuestionAnswer.class);
                i.putExtra("BookName","trainingquiz");
                i.putExtra("SheetName", "TrainingEvaluation");
                startActivity(i);
                break;
            }

        }
    }

}
