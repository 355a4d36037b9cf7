/*
 * Adds themed building blocks to an svGrid2D: headers, charts, label/value panels and spacer
 * lines, most of them wrapped in their own createRow/addRow pair. The chart helpers read one
 * integer per comma-separated key from SharedPreferences under a key prefix, and pass the numbers
 * with their labels to the base class's chart methods. The nextRow and endRow flags let several
 * charts share one row: the first call opens it with nextRow and the last call closes it with
 * endRow.
 */
package com.lordalix.hlife.svContainer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.utils.svUtils;

public class svGrid2DThemed extends svGrid2D {


    public svGrid2DThemed(View rootView, Context ctx, int wrapperId, int pwidth){
        super(rootView,  ctx, wrapperId, pwidth);
    }

    /**
     * Returns the height that addViewW reports for the single red header cell.
     */
    public int addTextHeader(String text , int width, svActionBarMenuActivity.svFieldSize svFieldSize){
        createRow();
        int height = addViewW(text, Color.RED, width, svFieldSize);
        addRow();
        return height;
    }

    /**
     * Builds a detached grid on a fresh TableLayout; it always passes 1000 as the width, whatever
     * Width is.
     */
    public svGrid2D createTable(int Width) {
        TableLayout gTabtable = new TableLayout(mContext);
        return new svGrid2D(mView, mContext,  gTabtable , 1000);
    }

    /**
     * Adds the other grid's model table to this grid's current row, passing 1 rather than width.
     */
    public int addTableInGrid(svGrid2D grid, int width){
        return addTable(grid.getmModelTable(), 1);
    }
    public void addLineChartAnaly(SharedPreferences  sharedPreferences, String pLabel, String keys, String text, int width, int height, boolean nextRow, boolean endRow){
        if(nextRow){
            createRow();
        }
        // Labels and keys are split separately and matched by position. For example, labels
        // "Jan,Feb" with keys "1,2" read "vsalesdatat1" and "vsalesdatat2", and a missing entry
        // reads as "0".
        String label[] = pLabel.split(",");
        String LabelIndex[] = keys.split(",");
        int [] lSummary = new int[LabelIndex.length];
        for(int i=0;i< LabelIndex.length;i++) {
            lSummary[i] =  svUtils.toINT(sharedPreferences.getString("vsalesdatat" + LabelIndex[i], "0"));
        }
        addLineChart( lSummary, label, text, width, height);
        if(endRow){
            addRow();
        }
    }
    public void addHBarChartAnaly(SharedPreferences  sharedPreferences, String pLabel, String keys, String text, int width, int height, boolean nextRow, boolean endRow){
        if(nextRow){
            createRow();
        }
        String label[] = pLabel.split(",");
        String LabelIndex[] = keys.split(",");
        int [] lSummary = new int[LabelIndex.length];
        for(int i=0;i< LabelIndex.length;i++) {
            lSummary[i] =  svUtils.toINT(sharedPreferences.getString("vsalesdatat" + LabelIndex[i], "0"));
        }
        addHBarChart( lSummary, label, text, width, height);
        if(endRow){
            addRow();
        }
    }

    public void addBarChartAnaly(SharedPreferences  sharedPreferences, String pLabel, String keys, String text, int width, int height, boolean nextRow, boolean endRow, String pSystemStartKey){
        if(nextRow){
            createRow();
        }
        String label[] = pLabel.split(",");
        String LabelIndex[] = keys.split(",");
        int [] lSummary = new int[LabelIndex.length];
        for(int i=0;i< LabelIndex.length;i++) {

            // Here the caller supplies the key prefix in place of the fixed "vsalesdatat", and a
            // '%' is stripped before conversion, so a stored "45%" becomes 45.
            String _value = sharedPreferences.getString(pSystemStartKey + LabelIndex[i], "0");
            _value = _value.replace("%","");
            lSummary[i] =
                    svUtils.toINT(_value);
        }
        addBarChart( lSummary, label, text, width, height);
        if(endRow){
            addRow();
        }
    }

    /**
     * Same chart as the base call, but it takes the labels first and puts the chart in a row of
     * its own.
     */
    public void addBarChart(String[] label, int[] value, String text, int width, int height){
        createRow();
        addBarChart(value, label, text, width, height);
        addRow();
    }
    public void addRightText(SharedPreferences  sharedPreferences, String labels, String labelIndices, int width){
        svGrid2D dataTable =  createTable(width) ;
        String label[] = labels.split(",");
        String LabelIndex[] = labelIndices.split(",");
        // Loops over the labels and uses the same i to index the keys, so there must be at least
        // as many keys as labels or the key array throws. Each pair becomes two one-cell rows: a
        // red caption label, then the stored text underlined beneath it, shown as stored without
        // numeric conversion.
        for (int i=0 ; i<label.length; i++)
        {

            String _value =sharedPreferences.getString("vsalesdatat" + LabelIndex[i], "0");
            dataTable.createRow();
            TableRow tRow = dataTable.getmLastRow();
            TextView textView = new TextView(mContext);
            textView.setText(label[i]);
            textView.setTextAppearance(mContext, R.style.TextAppearance_AppCompat_Caption);
            textView.setTextColor(Color.RED);
            tRow.addView(textView);
            dataTable.addRow();
            dataTable.createRow();
            tRow = dataTable.getmLastRow();
            TextView textValueView = new TextView(mContext);
            textValueView.setText(_value);
            textValueView.setTextColor(Color.BLACK);
            textValueView.setTextAppearance(mContext, R.style.TextAppearance_AppCompat_Title);
            textValueView.setPaintFlags(textValueView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tRow.addView(textValueView);
            dataTable.addRow();
        }
        // The nested panel goes into this grid's current row; the width passed is the 1 returned
        // by addTableInGrid().
        addTableInGrid(dataTable, addTableInGrid());
    }

    /**
     * Adds a row holding only a line of the given height, which serves as vertical spacing.
     */
    public void addBreakLine(int height){
        createRow();
        addLine("", height);
        addRow();
    }

    public int addTableInGrid(){
        return 1;
    }
}
