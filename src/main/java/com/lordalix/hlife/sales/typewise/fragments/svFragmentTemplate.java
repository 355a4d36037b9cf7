/*
 * Base fragment that finds views in the layout held in gView and offers helpers to relabel one of
 * sixteen option buttons and to fill a bar or pie chart view with labels and integer values.
 * Subclasses assign gView in onCreateView, and every lookup goes through it, so no helper may be
 * called before that.
 */
package com.lordalix.hlife.sales.typewise.fragments;

import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.utils.ColorTemplate;
import com.lordalix.hlife.R;
import com.lordalix.hlife.svGraph.svBarChart;
import com.lordalix.hlife.svGraph.svPieChart;

import java.util.ArrayList;

public class svFragmentTemplate extends Fragment {
    View gView;
    /**
     * which must be 1 to 16; any other value leaves btnTMP null when setText is reached. picID is
     * a drawable resource id.
     */
    public void setButtonText(int which, String pStr, boolean enable, int picID) {
        Button btnTMP = null;

        if (1 == which) { btnTMP = (Button) findViewById(R.id.btn_option_template_1); }
        else if (2 == which) { btnTMP = (Button) findViewById(R.id.btn_option_template_2); }
        else if (3 == which) { btnTMP = (Button) findViewById(R.id.btn_option_template_3); }
        else if (4 == which) { btnTMP = (Button) findViewById(R.id.btn_option_template_4); }
        else if (5 == which) { btnTMP = (Button) findViewById(R.id.btn_option_template_5); }
        else if (6 == which) { btnTMP = (Button) findViewById(R.id.btn_option_template_6); }
        else if (7 == which) { btnTMP = (Button) findViewById(R.id.btn_option_template_7); }
        else if (8 == which) { btnTMP = (Button) findViewById(R.id.btn_option_template_8); }
        else if (9 == which) { btnTMP = (Button) findViewById(R.id.btn_option_template_9); }
        else if (10 == which) { btnTMP = (Button) findViewById(R.id.btn_option_template_10); }
        else if (11 == which) { btnTMP = (Button) findViewById(R.id.btn_option_template_11); }
        else if (12 == which) { btnTMP = (Button) findViewById(R.id.btn_option_template_12); }
        else if (13 == which) { btnTMP = (Button) findViewById(R.id.btn_option_template_13); }
        else if (14 == which) { btnTMP = (Button) findViewById(R.id.btn_option_template_14); }
        else if (15 == which) { btnTMP = (Button) findViewById(R.id.btn_option_template_15); }
        else if (16 == which) { btnTMP = (Button) findViewById(R.id.btn_option_template_16); }
        btnTMP.setText(pStr);

        // A disabled button is set to GONE, so it is hidden and takes no layout space, not just
        // greyed out.
        if (!enable) {
            btnTMP.setVisibility(View.GONE);
        }
        else {
            btnTMP.setVisibility(View.VISIBLE);
        }

        btnTMP.setEnabled(enable);
        // The drawable goes in the top slot, so the picture sits above the button text.
        btnTMP.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(picID), null, null);
    }

    /**
     * Returns Object so each caller casts to the view type it expects; gView must already be
     * inflated.
     */
    protected Object findViewById(int id) {
        return gView.findViewById(id);
    }

    /**
     * Makes the chart found by pID visible, copies titles into the x-label list, and passes title
     * as both title arguments along with the JOYFUL_COLORS palette.
     */
    protected void createBarChart(String[] titles, int[] aaData, String title, int pID) {
        svBarChart mBarCHart = (svBarChart) findViewById(pID);
        mBarCHart.setVisibility(View.VISIBLE);
        ArrayList<String> xVals = new ArrayList<String>();
        for(int iCntr = 0; iCntr < titles.length; iCntr++) {
            xVals.add(titles[iCntr]);
        }

        mBarCHart.initializeData(aaData, xVals, title, title, ColorTemplate.JOYFUL_COLORS);
    }

    /**
     * Same steps as createBarChart, but the pie chart only receives values and labels, so title is
     * not used.
     */
    protected void createPieChart(String[] titles, int[] aaData, String title, int pID) {
        svPieChart mPieChart = (svPieChart) findViewById(pID);
        mPieChart.setVisibility(View.VISIBLE);
        ArrayList<String> xVals = new ArrayList<String>();
        for(int iCntr = 0; iCntr < titles.length; iCntr++) {
            xVals.add(titles[iCntr]);
        }

        mPieChart.initializeData(aaData, xVals);
    }
}
