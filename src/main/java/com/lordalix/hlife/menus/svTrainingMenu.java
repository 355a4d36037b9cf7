/*
 * Shows a training menu of image buttons and starts the product, quiz, video, attendance,
 * evaluation, scores or CDIT screen for the tapped one. onStockMainClick first reads the user's
 * code and type from the app's private preferences and the current day, month and year from
 * svUtilities. It then picks a case by view id, and every case shown passes only fixed extras.
 */
package com.lordalix.hlife.menus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.menus.cdit.svTrainingMenuCDIT;
import com.lordalix.hlife.svActivity.svQuestionAnswer;
import com.lordalix.hlife.trainings.svTrainingProducts;
import com.lordalix.hlife.trainings.svTrainingScoresMenu;
import com.lordalix.hlife.trainings.svTraningAttendance;
import com.lordalix.hlife.trainings.svTraningEvaluation;
import com.lordalix.hlife.utilities.svUtilities;

public class svTrainingMenu extends svOptionTemplateImage {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setButtonText(1,"Product",true,R.drawable.view2);
        setButtonText(2,"Quiz ",true,R.drawable.question);
        setButtonText(3,"Video",true,R.drawable.album);

        setButtonText(4,"Attendance",true,R.drawable.present);
        setButtonText(5,"Evaluation",true,R.drawable.profile);
        // Buttons 6 and 7 have no click case, so tapping them does nothing.
        setButtonText(6,"Feedback",false,R.drawable.feedback);
        setButtonText(7,"Message",false,R.drawable.message);
        setButtonText(8,"Quiz",false,R.drawable.question);
        setButtonText(9,"Scores",true,R.drawable.one);
        setButtonText(10,"CDIT",true,R.drawable.view2);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onStockMainClick(View view) {
        super.onAttachedToWindow();
        int id = view.getId();
        Intent intent;
        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String code=null,type=null;
        int dd= svUtilities.getDay();
        // getMonth returns a String that is parsed and then increased by one. A non-numeric value
        // would throw NumberFormatException here on every tap, before any case runs.
        int mm= Integer.parseInt(svUtilities.getMonth())+1;
        int yy= svUtilities.getYear();
        if(prefs!=null) {
            code = prefs.getString("code", "error");
            type = prefs.getString("type", "error");
        }


        switch(id) {
            case R.id.btn_option_template_1:
                intent = new Intent(this, svTrainingProducts.class);
                // Book carries a full feed address here rather than a bare book name as in the
                // other cases, together with Level 1, CustomLoader and NoSelector.
                intent.putExtra("Book", "https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full");
                intent.putExtra("Sheet", "ASM");

                intent.putExtra("Query", "");
                intent.putExtra("Level", 1);
                intent.putExtra("ShowButton", false);
                intent.putExtra("CustomLoader", true);
                intent.putExtra("Columnvalues", "");
                intent.putExtra("Selector", "");
                intent.putExtra("Fixed", true);
                intent.putExtra("NoSelector", true);

                intent.putExtra("Title", "Products");
                startActivity(intent);
                break;
            case R.id.btn_option_template_2:
                // Cases 2 and 8 start the same trainingquiz book on sheet TrainingEvaluation, so
                // both Quiz buttons open the same screen with the same extras.
                intent = new Intent(this, svQuestionAnswer.class);
                intent.putExtra("BookName", "trainingquiz");
                intent.putExtra("SheetName", "TrainingEvaluation");
                startActivity(intent);
                break;
            case R.id.btn_option_template_3:
                // Opens a fixed web address with ACTION_VIEW, so a browser or any app registered
                // for that address handles it, and nothing is returned to this menu.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID")));
                break;
            case R.id.btn_option_template_4:
                // Attendance and evaluation share Fixed, the empty Columnvalues, UpdateColumns
                // manact,manout and the Training ID selector; only the target class and Title
                // differ, so a shared change must be made in both cases.
                intent = new Intent(this, svTraningAttendance.class);
                intent.putExtra("Title", "Training");
                intent.putExtra("Fixed", true);
                intent.putExtra("Columnvalues", "");
                intent.putExtra("UpdateColumns", "manact,manout");
                intent.putExtra("Selector", "Training ID ");
                startActivity(intent);
                break;
            case R.id.btn_option_template_5:
                intent = new Intent(this, svTraningEvaluation.class);
                intent.putExtra("Title", "Training Evaluation");
                intent.putExtra("Fixed", true);
                intent.putExtra("Columnvalues", "");
                intent.putExtra("UpdateColumns", "manact,manout");
                intent.putExtra("Selector", "Training ID ");
                startActivity(intent);
                break;

            case R.id.btn_option_template_8:
                intent = new Intent(this, svQuestionAnswer.class);
                intent.putExtra("BookName", "trainingquiz");
                intent.putExtra("SheetName", "TrainingEvaluation");
                startActivity(intent);
                break;
            case R.id.btn_option_template_9:
                startActivity(new Intent(this, svTrainingScoresMenu.class));
                break;
            case R.id.btn_option_template_10:
                // Opens svTrainingMenuCDIT with no extras.
                startActivity(new Intent(this, svTrainingMenuCDIT.class));
                break;
        }
    }
}
