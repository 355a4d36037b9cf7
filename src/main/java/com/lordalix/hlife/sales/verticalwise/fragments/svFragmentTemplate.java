/*
 * Base fragment whose helpers all work on the root view held in gView: a lookup that searches that
 * view, a setter that sets up one of sixteen numbered option buttons (text, visibility, enabled
 * state and top icon), and two chart helpers that show a chart widget and fill it with labels and
 * values. A subclass must assign gView, usually in onCreateView, before any helper runs, because
 * each one goes through findViewById on it.
 */
package com.lordalix.hlife.sales.verticalwise.fragments;

import android.graphics.drawable.Drawable;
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
     * Root view searched by findViewById; it stays null until a subclass assigns it, and any
     * helper called before then throws a NullPointerException.
     */
    View gView;

    /**
     * number must be 1 to 16 to pick a button; any other value leaves btn null and the first call
     * on it throws.
     */
    public void setButtonText(int number, String text, boolean enabled, int ImgCode) {
        Button btn = null;
        if (1 == number) {
            btn = (Button) findViewById(R.id.btn_option_template_1);
        } else if (2 == number) {
            btn = (Button) findViewById(R.id.btn_option_template_2);
        } else if (3 == number) {
            btn = (Button) findViewById(R.id.btn_option_template_3);
        } else if (4 == number) {
            btn = (Button) findViewById(R.id.btn_option_template_4);
        } else if (5 == number) {
            btn = (Button) findViewById(R.id.btn_option_template_5);
        } else if (6 == number) {
            btn = (Button) findViewById(R.id.btn_option_template_6);
        } else if (7 == number) {
            btn = (Button) findViewById(R.id.btn_option_template_7);
        } else if (8 == number) {
            btn = (Button) findViewById(R.id.btn_option_template_8);
        } else if (9 == number) {
            btn = (Button) findViewById(R.id.btn_option_template_9);
        } else if (10 == number) {
            btn = (Button) findViewById(R.id.btn_option_template_10);
        } else if (11 == number) {
            btn = (Button) findViewById(R.id.btn_option_template_11);
        } else if (12 == number) {
            btn = (Button) findViewById(R.id.btn_option_template_12);
        } else if (13 == number) {
            btn = (Button) findViewById(R.id.btn_option_template_13);
        } else if (14 == number) {
            btn = (Button) findViewById(R.id.btn_option_template_14);
        } else if (15 == number) {
            btn = (Button) findViewById(R.id.btn_option_template_15);
        } else if (16 == number) {
            btn = (Button) findViewById(R.id.btn_option_template_16);
        }

        btn.setText(text);

        // A disabled button is hidden with GONE rather than only greyed out, so it takes no layout
        // space.
        if (enabled == false) {
            btn.setVisibility(View.GONE);
        } else {
            btn.setVisibility(View.VISIBLE);
        }
        btn.setEnabled(enabled);

        // ImgCode must be a drawable resource id; the icon goes in the top slot, above the text.
        Drawable dr = getResources().getDrawable(ImgCode);
        btn.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
    }

    /**
     * Returns Object, so callers cast to the widget type they expect; the cast throws
     * ClassCastException if the id belongs to another view type.
     */
    protected Object findViewById(int resourceID) {
        return gView.findViewById(resourceID);
    }

    /**
     * Labels are copied in order from dataValues, so label i pairs with yVal[i]; title is passed
     * to both title arguments, and component is the id of an svBarChart in gView.
     */
    protected void createBarChart(String[] dataValues, int[] yVal, String title, int component) {
        svBarChart barChart = (svBarChart) findViewById(component);
        barChart.setVisibility(View.VISIBLE);

        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < dataValues.length; i++) {
            xVals.add(dataValues[i]);
        }
        barChart.initializeData(yVal, xVals, title, title, ColorTemplate.JOYFUL_COLORS);
    }

    /**
     * Pie counterpart of createBarChart; it passes only the values and the labels to
     * initializeData.
     */
    protected void createPieChart(String[] dataValues, int[] yVal, String title, int component) {
        svPieChart pieChart = (svPieChart) findViewById(component);
        pieChart.setVisibility(View.VISIBLE);

        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < dataValues.length; i++) {
            xVals.add(dataValues[i]);
        }
        pieChart.initializeData(yVal, xVals);
    }
}
