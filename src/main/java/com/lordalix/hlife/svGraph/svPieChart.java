/*
 * Wraps the MPAndroidChart pie chart and fills it in one call with one slice per label, sized by
 * the matching integer value and coloured from the library's colorful palette.
 */
package com.lordalix.hlife.svGraph;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

public class svPieChart extends PieChart {

    public svPieChart(Context context) {
        super(context);
    }

    public svPieChart(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public svPieChart(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * values must hold at least labels.size() items or this throws ArrayIndexOutOfBoundsException;
     * extra values are ignored, so values {3, 1} with labels A and B give slices of 75% and 25%.
     */
    public void initializeData( int[] values, ArrayList<String> labels) {

        ArrayList<PieEntry> ePieEntries = new ArrayList<>() ;

        for ( int i = 0; i < labels.size() ; i++ ) {
            ePieEntries.add(
                    new PieEntry( values[i], labels.get( i ) )
            ) ;
        }

        PieDataSet eDataSet = new PieDataSet( ePieEntries, "" ) ;

        eDataSet.setColors( ColorTemplate.COLORFUL_COLORS );

        PieData ePieData = new PieData( eDataSet ) ;
        // Sets 11-point text for the slice values.
        ePieData.setValueTextSize(11f);

        this.setData( ePieData );
        // undo all highlights
        this.highlightValues(null);
        this.setDescription( null );
        // Requests a redraw so the new slices and cleared highlights are shown.
        this.invalidate();

    }

}
