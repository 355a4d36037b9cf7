/*
 * Shows a survey and assessment menu and, on a tap, starts the matching question, feedback or RT
 * assessment screen. onStockMainClick reads the user's code, type and internaltype from the app's
 * private preferences. internaltype decides whether the RT buttons act at all, and type decides
 * how the RT report is filtered. The RT report book name ends with the year from svUtilities, so
 * each year reads its own book.
 */
package com.lordalix.hlife.menus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.reports.svRTAssesment;
import com.lordalix.hlife.reports.svRTFeedback;
import com.lordalix.hlife.reports.svReportsRTView;
import com.lordalix.hlife.svActivity.svQuestionAnswer;
import com.lordalix.hlife.utilities.svUtilities;

public class svSurveyMain extends svOptionTemplateImage {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setButtonText(1,"Q&A",true,R.drawable.question);
        setButtonText(2,"Feedback",true,R.drawable.message);

        // Buttons 3, 6 and 9 have no click case, so tapping them does nothing.
        setButtonText(3,"",false,R.drawable.attendancereport);

        setButtonText(4,"RT Detail",true,R.drawable.marklocation);
        setButtonText(5,"RT Feedback",true,R.drawable.feedback);
        setButtonText(6,"View Others",false,R.drawable.one);

        setButtonText(7,"RT View",true,R.drawable.analysis);
        setButtonText(8,"Scores",true,R.drawable.one);
        setButtonText(9,"",false,R.drawable.analysis);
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
        // Each value defaults to "error" when its key is missing. That text matches none of the
        // checks below, so such a user passes the SBA/SSS test and falls to the rtuin filter.
        String code=null,type=null,subtype=null;
        String year= svUtilities.getYear()+"";
        if(prefs!=null) {
            code = prefs.getString("code", "error");
            type = prefs.getString("type", "error");
            subtype = prefs.getString("internaltype", "error");
        }

        switch (id) {
            case R.id.btn_option_template_1:
                intent = new Intent(svSurveyMain.this, svQuestionAnswer.class);
                intent.putExtra("BookName", "questionanswer");
                intent.putExtra("Mode", "UPDATE");
                startActivity(intent);
                break;
            case R.id.btn_option_template_2:
                // Feedback reuses the grievance menu, told through the type extra to run as ISA.
                intent = new Intent(svSurveyMain.this, svGrievanceMenu.class);
                intent.putExtra("type", "ISA");
                startActivity(intent);
                break;


            case R.id.btn_option_template_4:
                // Compared ignoring case, so rt or Rt also opens the assessment; any other
                // internaltype leaves the button inert.
                if(subtype.compareToIgnoreCase("RT")==0) {
                    startActivity(new Intent(this, svRTAssesment.class));
                }
                break;
            case R.id.btn_option_template_5:
                startActivity(new Intent(this, svRTFeedback.class));
                break;
            case R.id.btn_option_template_7:
                // SBA and SSS users, in any letter case, get no report: the return leaves the
                // method without starting anything.
                if(subtype.compareToIgnoreCase("SBA")==0||subtype.compareToIgnoreCase("SSS")==0)
                    return;
                intent = new Intent(svSurveyMain.this, svReportsRTView.class);
                // A year value of N gives the book rt_assessment_N.
                intent.putExtra("Book", "rt_assessment_"+year);
                intent.putExtra("Sheet", "data");
                // HO passes an empty query, APM filters on access and every other type filters on
                // rtuin, each set to the user code; e.g. code 77 with type TL gives rtuin=77.
                if(type.compareToIgnoreCase("HO")==0)
                    intent.putExtra("Query", "");
                else if(type.compareToIgnoreCase("APM")==0)
                    intent.putExtra("Query", "access="+code );
                else
                    intent.putExtra("Query", "rtuin="+code );

                // Twenty comma-separated slots, with empty ones kept so each name stays at its
                // position.
                intent.putExtra("Columnvalues", "RT UIN,,As Per Plan,Type,AMS Correct,ECode,UIN,Name,Number,Email,Model,Product Knowledge,Softskill,Roleplay,Grooming,Feedback,,,,MDtime");
                intent.putExtra("Selector", "Date");
                intent.putExtra("OnlyQuery",true);

                intent.putExtra("Title", "RT View All");
                startActivity(intent);
                break;
            case R.id.btn_option_template_8:
                if(subtype.compareToIgnoreCase("SBA")==0||subtype.compareToIgnoreCase("SSS")==0)
                    return;
                intent = new Intent(svSurveyMain.this, svReportsRTView.class);
                intent.putExtra("Book", "rt_assessment_"+year);
                intent.putExtra("Sheet", "data");
                if(type.compareToIgnoreCase("HO")==0)
                    intent.putExtra("Query", "");
                else if(type.compareToIgnoreCase("APM")==0)
                    intent.putExtra("Query", "access="+code );
                else
                    intent.putExtra("Query", "rtuin="+code );

                // The same twenty positions as the RT View list, but with As Per Plan, Type, AMS
                // Correct, ECode, Number and Email blanked, so only the identity, model, score,
                // feedback and time slots are named.
                intent.putExtra("Columnvalues", "RT UIN,,,,,,UIN,Name,,,Model,Product Knowledge,Softskill,Roleplay,Grooming,Feedback,,,,MDtime");
                intent.putExtra("Selector", "Date");
                intent.putExtra("OnlyQuery",true);

                intent.putExtra("Title", "RT View Scores");
                startActivity(intent);
                break;
        }
    }
}
