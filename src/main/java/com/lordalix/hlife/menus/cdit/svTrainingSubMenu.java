/*
 * Shows a horizontal image menu of four product categories and opens a product listing for the one
 * that is tapped. onCreate labels nine slots. onStockMainClick switches on the clicked view's id:
 * slots 1 to 4 each start svTrainingProductsCDIT with the same extras except the Book feed
 * address, and slot 8 starts the training quiz. The chosen category therefore reaches the listing
 * screen only through that Book extra.
 */
package com.lordalix.hlife.menus.cdit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.menus.svOptionTemplateImageHorizontal;
import com.lordalix.hlife.svActivity.svQuestionAnswer;
import com.lordalix.hlife.utilities.svUtilities;

public class svTrainingSubMenu extends svOptionTemplateImageHorizontal {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the four product category slots pass true as the third argument. Slots 5 to 9 pass
        // false.
        setButtonText(1,"Air Cooler",true,R.drawable.cooler);
        setButtonText(2,"Washing Machine",true,R.drawable.washingmachine);
        setButtonText(3,"Refrigerator",true,R.drawable.refrigerator);
        setButtonText(4,"LED-TV & Smart-TV",true,R.drawable.led);

        setButtonText(5,"Evaluation",false,R.drawable.profile);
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
     * Slots 5, 6, 7 and 9 have no case, so a tap on them ends after the preference read without
     * opening a screen.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();

        int id = v.getId();
        // Uses the same named preferences file as the training menu that opens this screen, so
        // both screens see the same stored code and type values.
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
                // Each product case builds a fresh Intent. The Book extra holds a spreadsheet
                // list-feed address, and it is the only value that changes between slots 1 and 4.
                Intent i = new Intent(this,svTrainingProductsCDIT.class);
                i.putExtra("Book","https://spreadsheets.google.com/feeds/list/1z5wam-0qALuoKTLR-zr_2WbZdH4456T3E2BFQrfV000/1/private/full");
                i.putExtra("Sheet","ASM");
                i.putExtra("Query","");
                // Level is stored as an int, so the receiving screen must read it with an int
                // getter. A string getter would not find it under this key.
                i.putExtra("Level",1);
                // CustomLoader, Fixed and NoSelector are boolean extras, all set to true here.
                // Query, Columnvalues and Selector are sent as empty strings rather than left
                // absent.
                i.putExtra("CustomLoader",true);
                i.putExtra("Columnvalues","");
                i.putExtra("Selector","");
                i.putExtra("Fixed",true);
                i.putExtra("NoSelector",true);
                i.putExtra("Title","Products");
                startActivity(i);

                break;
            }
            case R.id.btn_option_template_2: {
                // Same extras as slot 1; only the feed address in Book differs.
                Intent i = new Intent(this,svTrainingProductsCDIT.class);
                i.putExtra("Book","https://spreadsheets.google.com/feeds/list/1cse6tyIAE8jIbEtQMuU8LRxYfs3hyxccSHrQWN-cmp0/1/private/full");
                i.putExtra("Sheet","ASM");
                i.putExtra("Query","");
                i.putExtra("Level",1);
                i.putExtra("CustomLoader",true);
                i.putExtra("Columnvalues","");
                i.putExtra("Selector","");
                i.putExtra("Fixed",true);
                i.putExtra("NoSelector",true);
                i.putExtra("Title","Products");
                startActivity(i);

                break;
            }
            case R.id.btn_option_template_3: {
                Intent i = new Intent(this,svTrainingProductsCDIT.class);
                i.putExtra("Book","https://spreadsheets.google.com/feeds/list/11BxUbs5w6tE6LoKV8nkEA_j6aZKVzkFxWiBqpF5taYg/1/private/full");
                i.putExtra("Sheet","ASM");
                i.putExtra("Query","");
                i.putExtra("Level",1);
                i.putExtra("CustomLoader",true);
                i.putExtra("Columnvalues","");
                i.putExtra("Selector","");
                i.putExtra("Fixed",true);
                i.putExtra("NoSelector",true);
                i.putExtra("Title","Products");
                startActivity(i);

                break;
            }
            case R.id.btn_option_template_4: {
                Intent i = new Intent(this,svTrainingProductsCDIT.class);
                i.putExtra("Book","https://spreadsheets.google.com/feeds/list/1jfkvN6kdtjmm71oLD-5OL8fCM14IpfdZ05qIfU4-xrM/1/private/full");
                i.putExtra("Sheet","ASM");
                i.putExtra("Query","");
                i.putExtra("Level",1);
                i.putExtra("CustomLoader",true);
                i.putExtra("Columnvalues","");
                i.putExtra("Selector","");
                i.putExtra("Fixed",true);
                i.putExtra("NoSelector",true);
                i.putExtra("Title","Products");
                startActivity(i);

                break;
            }
            case R.id.btn_option_template_8: {
                // Sends the same BookName and SheetName extras as the quiz buttons of the training
                // menu, so the same quiz opens from either screen.
                Intent i=new Intent(this, svQuestionAnswer.class);
                i.putExtra("BookName","trainingquiz");
                i.putExtra("SheetName", "TrainingEvaluation");
                startActivity(i);
                break;
            }

        }
    }

}
