/*
 * Base fragment for the region-wise sales tabs. A subclass assigns gView in its onCreateView, and
 * every helper here looks up views inside gView through findViewById, so none of them can run
 * before that assignment. setButtonText sets up one of sixteen numbered option buttons.
 * createBarChart and createPieChart make a chart view visible and hand it labels and values.
 */
package com.lordalix.hlife.sales.regionwise.fragments;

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
     * Root view inflated by the subclass. It is null until that subclass's onCreateView runs, and
     * findViewById dereferences it on every call.
     */
    View gView;

    /**
     * num must be 1 to 16, and each value maps to one button id; any other value leaves btn null.
     * isVisible controls both visibility and the enabled state, and resID becomes the drawable
     * shown above the text.
     */
    public void setButtonText(int num, String text, boolean isVisible, int resID){
        Button btn = null;
        if(1 == num){
            btn = (Button) findViewById(R.id.btn_option_template_1);
        } else if(2 == num){
            btn = (Button) findViewById(R.id.btn_option_template_2);
        } else if(3 == num){
            btn = (Button) findViewById(R.id.btn_option_template_3);
        } else  if(4 == num){
            btn = (Button) findViewById(R.id.btn_option_template_4);
        } else  if(5 == num){
            btn = (Button) findViewById(R.id.btn_option_template_5);
        } else  if(6 == num){
            btn = (Button) findViewById(R.id.btn_option_template_6);
        } else  if(7 == num){
            btn = (Button) findViewById(R.id.btn_option_template_7);
        } else  if(8 == num){
            btn = (Button) findViewById(R.id.btn_option_template_8);
        } else  if(9 == num){
            btn = (Button) findViewById(R.id.btn_option_template_9);
        } else  if(10 == num){
            btn = (Button) findViewById(R.id.btn_option_template_10);
        } else  if(11 == num){
            btn = (Button) findViewById(R.id.btn_option_template_11);
        } else  if(12 == num){
            btn = (Button) findViewById(R.id.btn_option_template_12);
        } else  if(13 == num){
            btn = (Button) findViewById(R.id.btn_option_template_13);
        } else  if(14 == num){
            btn = (Button) findViewById(R.id.btn_option_template_14);
        } else  if(15 == num){
            btn = (Button) findViewById(R.id.btn_option_template_15);
        } else  if(16 == num){
            btn = (Button) findViewById(R.id.btn_option_template_16);
        }


        btn.setText(text);
        if (!isVisible) {
            btn.setVisibility(View.GONE);
        } else {
            btn.setVisibility(View.VISIBLE);
        }
        btn.setEnabled(isVisible);

        btn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(resID), null, null);
    }

    /**
     * Returns Object, so callers cast the result to the widget type they expect for that id.
     */
    protected Object findViewById (int id) {
        return gView.findViewById(id);
    }

    /**
     * Copies the axis labels into a list so that values[k] pairs with xAxis[k], then passes the
     * title twice along with the library's JOYFUL_COLORS palette.
     */
    protected void createBarChart (String[] xAxis, int[] values, String title, int id) {
        svBarChart barChart = (svBarChart) findViewById(id);
        barChart.setVisibility(View.VISIBLE);
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < xAxis.length; i++) {
            labels.add(xAxis[i]);
        }
        barChart.initializeData(values, labels, title, title, ColorTemplate.JOYFUL_COLORS);
    }

    /**
     * Same steps as createBarChart, except the pie view receives only the values and labels.
     */
    protected void createPieChart (String[] entries, int[] values, String title, int id) {
        svPieChart pieChart = (svPieChart) findViewById(id);
        pieChart.setVisibility(View.VISIBLE);
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < entries.length; i++) {
            labels.add(entries[i]);
        }
        pieChart.initializeData(values, labels);
    }
}
