/*
 * Base fragment for the trade-wise tabs, giving them view lookup, option-button setup and chart
 * helpers. Every lookup goes through gView, which a subclass has to assign in onCreateView before
 * any of these methods run. setButtonText maps a number to one of sixteen template buttons, and
 * the chart helpers find a chart view by id, show it and pass it labels and data.
 */
package com.lordalix.hlife.sales.tradewise.fragments;

import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.utils.ColorTemplate;
import com.lordalix.hlife.R;
import com.lordalix.hlife.svGraph.svBarChart;
import com.lordalix.hlife.svGraph.svPieChart;

import java.util.ArrayList;

public class svFragmentTemplate extends Fragment {

    /**
     * Root view inflated by the subclass. It stays null until onCreateView assigns it.
     */
    View gView;

    /**
     * pID must be 1 to 16; any other value matches no branch and leaves gBtnFilter null. display
     * sets both the visibility (GONE hides the button without reserving its space) and whether it
     * is enabled. pDrawRes is drawn above the text.
     */
    public void setButtonText(int pID, String pData, boolean display, int pDrawRes) {
        Button gBtnFilter = null;

        if(1 == pID) {
            gBtnFilter = (Button) findViewById(R.id.btn_option_template_1);
        } else if(2 == pID) {
            gBtnFilter = (Button) findViewById(R.id.btn_option_template_2);
        } else if(3 == pID) {
            gBtnFilter = (Button) findViewById(R.id.btn_option_template_3);
        } else if(4 == pID) {
            gBtnFilter = (Button) findViewById(R.id.btn_option_template_4);
        } else if(5 == pID) {
            gBtnFilter = (Button) findViewById(R.id.btn_option_template_5);
        } else if(6 == pID) {
            gBtnFilter = (Button) findViewById(R.id.btn_option_template_6);
        } else if(7 == pID) {
            gBtnFilter = (Button) findViewById(R.id.btn_option_template_7);
        } else if(8 == pID) {
            gBtnFilter = (Button) findViewById(R.id.btn_option_template_8);
        } else if(9 == pID) {
            gBtnFilter = (Button) findViewById(R.id.btn_option_template_9);
        } else if(10 == pID) {
            gBtnFilter = (Button) findViewById(R.id.btn_option_template_10);
        } else if(11 == pID) {
            gBtnFilter = (Button) findViewById(R.id.btn_option_template_11);
        } else if(12 == pID) {
            gBtnFilter = (Button) findViewById(R.id.btn_option_template_12);
        } else if(13 == pID) {
            gBtnFilter = (Button) findViewById(R.id.btn_option_template_13);
        } else if(14 == pID) {
            gBtnFilter = (Button) findViewById(R.id.btn_option_template_14);
        } else if(15 == pID) {
            gBtnFilter = (Button) findViewById(R.id.btn_option_template_15);
        } else if(16 == pID) {
            gBtnFilter = (Button) findViewById(R.id.btn_option_template_16);
        }

        gBtnFilter.setText(pData);
        if(!display) {
            gBtnFilter.setVisibility(View.GONE);
        } else {
            gBtnFilter.setVisibility(View.VISIBLE);
        }
        gBtnFilter.setEnabled(display);
        gBtnFilter.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(pDrawRes), null, null);
    }

    /**
     * Returns Object, so each caller casts to the view type it expects.
     */
    protected Object findViewById(int id) {

        return gView.findViewById(id);
    }

    /**
     * The labels are copied into an ArrayList because initializeData takes a list. description is
     * passed twice, and the bars use the JOYFUL_COLORS palette.
     */
    protected void createBarChart(String[] labelString, int[] curData, String description, int pGraphID) {
        svBarChart pChart = (svBarChart)findViewById(pGraphID);

        pChart.setVisibility(View.VISIBLE);
        ArrayList<String> xValues = new ArrayList<String>();

        for(int iIndex = 0; iIndex < labelString.length; iIndex++) {
            xValues.add(labelString[iIndex]);
        }

        pChart.initializeData(curData, xValues, description, description, ColorTemplate.JOYFUL_COLORS);
    }

    /**
     * Same steps as createBarChart, except that the pie chart is given only the data and the label
     * list.
     */
    protected void createPieChart(String[] labelString, int[] curData, String description, int pGraphID) {
        svPieChart pChart = (svPieChart)findViewById(pGraphID);

        pChart.setVisibility(View.VISIBLE);
        ArrayList<String> xValues = new ArrayList<String>();

        for(int iIndex = 0; iIndex < labelString.length; iIndex++) {
            xValues.add(labelString[iIndex]);
        }

        pChart.initializeData(curData, xValues);
    }

}
