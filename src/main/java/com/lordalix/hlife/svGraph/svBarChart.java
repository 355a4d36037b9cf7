/*
 * Wraps the MPAndroidChart vertical bar chart so a caller can fill it from parallel integer values
 * and text labels in one call. Each full initializeData overload makes one bar per label, with the
 * label's index as the bar's x position. It then styles the chart: 12-point value text, a blank
 * centred description, a 2000 ms vertical animation, bottom x-axis labels read back from the same
 * labels, no right axis and a left axis starting at zero. The four-argument overloads supply the
 * library's colorful palette to the list-based overload; only the six-argument overload can skip
 * leading items with dstart.
 */
package com.lordalix.hlife.svGraph;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

public class svBarChart extends BarChart {

    public svBarChart(Context context) {
        super(context);
    }

    public svBarChart(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public svBarChart(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Copies the array into a new list and delegates with the colorful palette, so every label
     * from index 0 gets a bar and no start offset applies.
     */
    public void initializeData( int[] values
                              , String[] labels
                              , String description
                              , String xtitle ) {

        ArrayList<String> stlabels = new ArrayList<>() ;
        for ( int i = 0 ; i < labels.length ; i++ ) {
            stlabels.add( labels[ i ] ) ;
        }

        initializeData( values, stlabels, description, xtitle, ColorTemplate.COLORFUL_COLORS ) ;

    }

    public void initializeData( int[] values
                              , ArrayList<String> labels
                              , String description
                              , String xtitle ) {
        initializeData( values, labels, description, xtitle, ColorTemplate.COLORFUL_COLORS  ) ;
    }

    /**
     * Builds bars only for indices dstart through pLabels.length - 1, and each bar keeps its
     * original index as x, so the first bar sits at x = dstart rather than 0.
     */
    public void initializeData( int[] values
                              , String[] pLabels
                              , String description
                              , String xtitle, int[] pColors, int dstart ) {

        ArrayList<BarEntry> bEntry = new ArrayList<>() ;
        ArrayList<String>   stlabel = new ArrayList<>() ;


        // values must hold at least pLabels.length items or this throws
        // ArrayIndexOutOfBoundsException; dstart 2 with five labels gives bars at x = 2, 3 and 4.
        for ( int i = dstart ; i < pLabels.length ; i++ ) {
            bEntry.add( new BarEntry( i, values[ i ] ) ) ;
            stlabel.add( pLabels[ i ] ) ;
        }

        BarDataSet bDataSet = new BarDataSet( bEntry, xtitle ) ;
        BarData    bData    = new BarData( bDataSet ) ;

        // The library reuses palette colours from the start when there are more bars than colours.
        bDataSet.setColors( pColors ) ;
        bDataSet.setValueTextSize(12f);

        this.setData(bData);

        // setup the description
        Description bDescription = new Description() ;
        bDescription.setText( "" ) ;
        bDescription.setTextAlign(Paint.Align.CENTER);
        this.setDescription( bDescription ) ;

        // animate ( drawing ) from bottom up
        this.animateY(2000) ;

        // Set the number of elements to fill up the X Axis
        // place the X Axis labels at the bottom
        XAxis xAxis = this.getXAxis() ;
        // One axis label per bar; five labels with dstart 2 give a count of 3.
        xAxis.setLabelCount( pLabels.length - dstart ) ;
        xAxis.setPosition( XAxis.XAxisPosition.BOTTOM );
        xAxis.setValueFormatter(
                new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        // The axis value is truncated to an int and indexes the full array, which
                        // lines up because bar x values are original indices; x = 3.0 shows
                        // pLabels[3].
                        if(pLabels[ (int)value ] != null ) return pLabels[ (int)value ] ;
                        else return null ;
                    }
                }
        );

        // Hide the Right Axis
        this.getAxisRight().setEnabled(false) ;

        this.getAxisLeft().setAxisMinimum( 0.0f ) ;

    }

    public void initializeData( int[] values
                              , ArrayList<String> pLabels
                              , String description
                              , String xtitle, int[] pColors ) {

        ArrayList<BarEntry> bEntry = new ArrayList<>() ;
        ArrayList<String>   stlabel = new ArrayList<>() ;


        // values needs at least pLabels.size() items; bar i sits at x = i.
        for ( int i = 0 ; i < pLabels.size() ; i++ ) {
            bEntry.add( new BarEntry( i, values[ i ] ) ) ;
            stlabel.add( pLabels.get( i ) ) ;
        }

        BarDataSet bDataSet = new BarDataSet( bEntry, xtitle ) ;
        BarData    bData    = new BarData( bDataSet ) ;

        bDataSet.setColors( pColors ) ;
        bDataSet.setValueTextSize(12f);

        this.setData(bData);

        // setup the description
        Description bDescription = new Description() ;
        bDescription.setText( "" ) ;
        bDescription.setTextAlign(Paint.Align.CENTER);
        this.setDescription( bDescription ) ;

        // animate ( drawing ) from bottom up
        this.animateY(2000) ;

        // Set the number of elements to fill up the X Axis
        // place the X Axis labels at the bottom
        XAxis xAxis = this.getXAxis() ;
        xAxis.setLabelCount( pLabels.size() );
        xAxis.setPosition( XAxis.XAxisPosition.BOTTOM );
        xAxis.setValueFormatter(
                new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        // The formatter holds a reference to the caller's list, so edits made to
                        // it after this call appear on the next axis redraw; x = 1.7 truncates to
                        // index 1.
                        return pLabels.get( (int)value ) ;
                    }
                }
        );

        // Hide the Right Axis
        this.getAxisRight().setEnabled(false) ;

        // Set the minimum value of the Left Axis to 0.0
        this.getAxisLeft().setAxisMinimum( 0.0f ) ;

    }

}
