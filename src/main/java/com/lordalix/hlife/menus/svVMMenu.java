/*
 * Lays out an eleven-slot image menu and starts a separate screen for each slot tapped, such as
 * upload, survey, request, asset and parameter screens. onCreate hides two divider views and then
 * labels every slot with an icon. onStockMainClick switches on the clicked view's id and starts
 * one activity for each case. Only the video picker and the quiz receive extras. The presentation
 * slot hands a web address to whatever app handles ACTION_VIEW.
 */
package com.lordalix.hlife.menus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.svActivity.svQuestionAnswer;
import com.lordalix.hlife.vm.svVMOptions;
import com.lordalix.hlife.vm.svVMParamsMenu;
import com.lordalix.hlife.vm.svVMPhoto;
import com.lordalix.hlife.vm.svVMPictureDaily;
import com.lordalix.hlife.vm.svVMPictureRequest;
import com.lordalix.hlife.vm.svVMPictureUpload;
import com.lordalix.hlife.vm.svVMSISMenu;

public class svVMMenu extends svOptionTemplateImageMain{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain viewline3 and viewline4, because setVisibility is called on the
        // lookup result without a null check.
        findViewById(R.id.viewline4).setVisibility(View.GONE);
        findViewById(R.id.viewline3).setVisibility(View.GONE);
        // All eleven slots pass true as the third argument. Slots 5 and 10 share an icon, and so
        // do slots 7 and 11.
        setButtonText(1,"Upload",true,R.drawable.acceptcolor);
        setButtonText(2,"Video ",true,R.drawable.visitcolor);
        setButtonText(3,"VM Survey",true,R.drawable.feedbackcolor);
        setButtonText(4,"PPT",true,R.drawable.salesmarket);
        setButtonText(5,"Request",true,R.drawable.stockcolor);
        setButtonText(6,"VM Daily",true,R.drawable.checkout);

        setButtonText(7,"POSDM",true,R.drawable.album);

        setButtonText(8,"VM Params",true,R.drawable.vmparams);
        setButtonText(9,"Other",true,R.drawable.analysis);
        setButtonText(10,"Requests",true,R.drawable.stockcolor);
        setButtonText(11,"Assets",true,R.drawable.album);



    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();

        int id = v.getId();
        // Reads the app-wide private preferences file. The two getString calls return "error" when
        // a key is absent.
        SharedPreferences userPrefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        if (userPrefs != null) {
            userPrefs.getString("code", "error");
            userPrefs.getString("type", "error");
        }
        switch (id) {
            case R.id.btn_option_template_2: {
                // The video picker receives a title, a selector prompt and a button label, plus
                // ColumnNumber stored as an int, which the receiving screen must read with an int
                // getter.
                Intent i = new Intent(this, svVMPhoto.class);

                i.putExtra("Title", "GSB");
                i.putExtra("Selector", "Outlet Code ");
                i.putExtra("ButtonName", "Select GSB Video");
                i.putExtra("ColumnNumber", 6);
                startActivity(i);
                break;
            }
            case R.id.btn_option_template_1: {
                Intent i = new Intent(this, svVMPictureUpload.class);

                startActivity(i);
                break;
            }
            case R.id.btn_option_template_3: {
                Intent i = new Intent(this, svQuestionAnswer.class);
                // The survey reuses the quiz screen with a different BookName but the same
                // SheetName as the training quizzes.
                i.putExtra("BookName","vmquiz");
                i.putExtra("SheetName", "TrainingEvaluation");
                startActivity(i);
                break;
            }
            case R.id.btn_option_template_4: {

                // Opens the presentation outside the app through ACTION_VIEW. If no installed app
                // can handle the URI, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://docs.google.com/presentation/d/1R83_Bsib-jlje71HXjcO2JiK5GDSUg7xAZSIEolgwEo/edit"));
                startActivity(intent);
                break;
            }

            case R.id.btn_option_template_5:
            {
                Intent i=new Intent(this, svVMPictureRequest.class);
                startActivity(i);
                break;
            }
            case R.id.btn_option_template_6: {
                Intent i=new Intent(this,svVMPictureDaily.class);
                startActivity(i);

                break;
            }
            // Cases 7, 9, 10 and 11 start their screens with no extras.
            case R.id.btn_option_template_7:
                startActivity(new Intent(this, svVMOptions.class));
                break;
            case R.id.btn_option_template_9:
                startActivity(new Intent(this, svVMSISMenu.class));
                break;
            case R.id.btn_option_template_10:
                startActivity(new Intent(this, svRequestsMenu.class));
                break;
            case R.id.btn_option_template_11:
                startActivity(new Intent(this, svAssetMenu.class));
                break;
            // This is the final case, so reaching the end of its block leaves the switch just as a
            // break would.
            case R.id.btn_option_template_8: {
                Intent i=new Intent(this, svVMParamsMenu.class);
                startActivity(i);

            }

        }
    }

}
