/*
 * Shows a six-button menu whose first three buttons open svReportPassport for RSM, TL and store
 * scopes, each with its own cache file, source sheet, location number and report sheet passed as
 * Intent extras. Labels are set once in onCreate through the inherited setButtonText, and
 * onStockMainClick picks the target screen from the clicked view's id.
 */
package com.lordalix.hlife.svActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;

public class svReportsDataCollectionMain extends svOptionTemplate {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Labels are set after super.onCreate, which runs the template's own setup; the three
        // report buttons get true and the extras get false.
        setButtonText(1, "RSM Wise", true);
        setButtonText(2, "TL Wise", true);
        setButtonText(3, "Store Wise", true);
        setButtonText(4, "Extra 1", false);
        setButtonText(5, "Extra 2", false);
        setButtonText(6, "Extra 3", false);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    public void onStockMainClick(View view) {
        super.onAttachedToWindow();

        // Ids with no case here, such as button 4, start nothing.
        switch (view.getId()) {
            case R.id.btn_option_template_1: {
                Intent intent = new Intent(this, svReportPassport.class);
                intent.putExtra("cachefile", "rptpas.bin");
                intent.putExtra("book", "stockmodels");
                intent.putExtra("sheet", "passport");
                intent.putExtra("location", 29);
                intent.putExtra("rptbook", "report_attendance");
                // Builds "passrsm"; the TL case below builds "passtl" the same way. Only this case
                // sends an rptquery extra, and it is empty.
                intent.putExtra("rptsheet", "pass" + "RSM".toLowerCase());
                intent.putExtra("rptquery", "");
                startActivity(intent);

            }
            break;
            case R.id.btn_option_template_2: {
                Intent intent = new Intent(this, svReportPassport.class);
                intent.putExtra("cachefile", "rptpassss.bin");
                intent.putExtra("book", "stockmodels");
                intent.putExtra("sheet", "passsss");
                intent.putExtra("location", 35);
                intent.putExtra("rptbook", "report_attendance");
                intent.putExtra("rptsheet", "pass" + "TL".toLowerCase());
                startActivity(intent);
            }
            break;
            case R.id.btn_option_template_3: {
                Intent intent = new Intent(this, svReportPassport.class);
                intent.putExtra("cachefile", "rptpasst.bin");
                intent.putExtra("book", "stockmodels");
                intent.putExtra("sheet", "passstore");
                intent.putExtra("location", 37);
                // Store scope reads from a different report book and uses a fixed sheet name
                // instead of the pass-plus-scope pattern.
                intent.putExtra("rptbook", "sharedreport");
                intent.putExtra("rptsheet", "passleft");
                startActivity(intent);
            }
            break;
            case R.id.btn_option_template_5: {
                // Starts another copy of this same menu on top of the current one.
                Intent intent = new Intent(this, svReportsDataCollectionMain.class);
                startActivity(intent);
            }
            break;
            case R.id.btn_option_template_6: {
                Intent intent = new Intent(this, svQuestionAnswer.class);
                startActivity(intent);
            }
            break;
        }
    }
}
