/*
 * Shows a stock menu of image buttons and starts the stock, order, survey, model or report screen
 * that matches the tapped button. onCreate hides four divider views and labels buttons 1 to 11, 13
 * and 14. Button 12 gets neither a label nor a click case. onStockMainClick reads the stored user
 * name from the app's private preferences and uses it only to filter the stock report; the other
 * cases pass fixed extras or none.
 */
package com.lordalix.hlife.menus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.main.svReportCombo;
import com.lordalix.hlife.salesui.svOrdersDealers;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.stock.svCDITAllStock;
import com.lordalix.hlife.stock.svCaptureStock;
import com.lordalix.hlife.stock.svStockModels;
import com.lordalix.hlife.stock.svStockOrders;
import com.lordalix.hlife.stock.svStockOrdersPremium;
import com.lordalix.hlife.stock.svStockUpdate;
import com.lordalix.hlife.stock.svStockView;
import com.lordalix.hlife.svActivity.svQuestionAnswer;

public class svStockMenu extends svOptionTemplateImageMain {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.viewline4).setVisibility(View.GONE);
        findViewById(R.id.viewline3).setVisibility(View.GONE);
        findViewById(R.id.viewline5).setVisibility(View.GONE);
        findViewById(R.id.viewline2).setVisibility(View.GONE);

        // Of the three buttons labelled Survey, 4 opens the stock survey book in UPDATE mode and 7
        // opens the stockquiz book on sheet TrainingEvaluation.
        setButtonText(1,"Total Stock",true,R.drawable.stockcolor);
        setButtonText(2,"Premium Stock",true,R.drawable.stockcolor);

        setButtonText(3,"Survey",true,R.drawable.feedbackcolor);
        setButtonText(4,"Survey",true,R.drawable.feedbackcolor);

        setButtonText(5,"Stock Report",true,R.drawable.report);
        setButtonText(6,"Add New Stock",true,R.drawable.view2);
        setButtonText(7,"Survey",false,R.drawable.feedback);
        setButtonText(8,"Get Models",true,R.drawable.alert);
        setButtonText(9,"Order Stock",true,R.drawable.analysis);
        setButtonText(10,"CDIT Stock",true,R.drawable.stockcolor);
        setButtonText(11,"Capture Stock",true,R.drawable.stockcolor);
        setButtonText(13,"Models",true,R.drawable.report);
        setButtonText(14,"View Stock",false,R.drawable.view2);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Click handler that dispatches on the view id. Button 3 has no case and does nothing when
     * tapped.
     */
    public void onStockMainClick(View view) {
        super.onAttachedToWindow();
        int id = view.getId();
        Intent intent;
        SharedPreferences prefs = getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        // Only name is initialised here. The compiler rejects any read of code or type after the
        // if, because they are assigned only inside it.
        String code,type,name=null;
        int department=0;
        if(prefs!=null)
        {
            code = prefs.getString("code", "error");
            type = prefs.getString("type", "error");
            // Defaults to "error" when no name is stored, and that text then reaches the report
            // query in case 5. department reads an int key and stays 0 when the key is absent.
            name= prefs.getString("name", "error");
            department = prefs.getInt("department",0);
        }
        switch(id) {
            case R.id.btn_option_template_1:
                startActivity(new Intent(this, svStockOrders.class));
                break;
            case R.id.btn_option_template_2:
                startActivity(new Intent(this, svStockOrdersPremium.class));
                break;

            case R.id.btn_option_template_4:
                intent = new Intent(this, svQuestionAnswer.class);
                // BookName comes from a svServerPaths constant rather than a literal, so the
                // survey book is changed there, not here.
                intent.putExtra("BookName", svServerPaths.APP_STOCKSURVEY_ID);
                intent.putExtra("Mode", "UPDATE");
                startActivity(intent);
                // Finishing this menu right after starting the survey takes it off the back stack,
                // so leaving the survey does not return here; no other case does this.
                finish();

                break;
            case R.id.btn_option_template_5:
                intent = new Intent(this, svReportCombo.class);
                intent.putExtra("Book", "stockdata_current");
                intent.putExtra("Sheet", "stocktime");
                // Lower-casing the literal TL always gives tl, and the name is wrapped in double
                // quotes, e.g. name North gives tl="North".
                intent.putExtra("Query", "TL".toLowerCase() + "=\"" + name + "\"");
                intent.putExtra("Fixed", true);
                // Four column slots, with the middle two left empty.
                intent.putExtra("Columnvalues", "Outlet Code,,,Last Update Time");
                intent.putExtra("Selector", "");
                intent.putExtra("Title", "Stock Report");
                intent.putExtra("NoSelector", true);

                startActivity(intent);
                break;
            case R.id.btn_option_template_6:
                startActivity(new Intent(this, svStockUpdate.class));
                break;
            case R.id.btn_option_template_9:
                startActivity(new Intent(this, svOrdersDealers.class));
                break;
            case R.id.btn_option_template_10:
                startActivity(new Intent(this, svCDITAllStock.class));
                break;
            case R.id.btn_option_template_11:
                startActivity(new Intent(this, svCaptureStock.class));
                break;
            case R.id.btn_option_template_13:
                startActivity(new Intent(this, svStockModels.class));
                break;
            case R.id.btn_option_template_14:
                intent = new Intent(this, svStockView.class);
                // svStockView receives only an empty Columnvalues extra.
                intent.putExtra("Columnvalues", "");
                startActivity(intent);
                break;
            case R.id.btn_option_template_7:
                intent = new Intent(this, svQuestionAnswer.class);
                intent.putExtra("BookName", "stockquiz");
                intent.putExtra("SheetName", "TrainingEvaluation");
                startActivity(intent);
                break;
            case R.id.btn_option_template_8:
                intent = new Intent(this, svReportCombo.class);
                intent.putExtra("Book", "stockmodels");
                intent.putExtra("Sheet", "models");
                // The only case in this menu that names a CacheFile for the report screen.
                intent.putExtra("CacheFile", "stockmodels.bin");

                intent.putExtra("Query", "");
                intent.putExtra("Fixed", true);
                intent.putExtra("Columnvalues", "Model");
                intent.putExtra("Selector", "");
                intent.putExtra("Title", "Stock Models");
                intent.putExtra("NoSelector", true);

                startActivity(intent);
                break;
        }
    }

}
