/*
 * Sales tab that loads a zonal sales sheet for one level and code, then renders it as a series of
 * grid sections, each made of a table of rows, a totals row and a bar chart of those totals. The
 * owning activity calls loadData first, and once the load completes it calls showData, which reads
 * mDataLoader's flat value list. In every section createRowDataAuto fills gTotals and
 * createBarChartAnaly then reads them, so the two must run in that order. Tapping a row starts the
 * same activity one level deeper, passing that row's code.
 */
package com.lordalix.hlife.sales.regionwise.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalix.hlife.R;
import com.lordalix.hlife.sales.regionwise.svSalesRegionwise;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.svContainer.svGrid2DThemed;
import com.lordalix.hlife.svHelpers.svCacheHelper;
import com.lordalix.hlife.svHelpers.svDataHelperSalesZonal;
import com.lordalix.hlife.template.svContext;
import com.lordalix.hlife.template.svDataLoader;
import com.lordalix.hlife.utilities.svFileSystem;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svTabGraphical extends svFragmentTemplate {
    /**
     * Grid built in onCreateView; showData draws into it, so the view must exist before data is
     * shown.
     */
    svGrid2DThemed mGridLayout;
    svDataLoader mDataLoader;
    Context thisContext;
    /**
     * Level set by loadData; getOnClick reads it to work out the next level for a drill-down.
     */
    int mLevel;
    /**
     * Per-section column totals shared by two methods: createRowDataAuto fills slots 1 onward and
     * createBarChartAnaly reads them back. Slot 0 is never summed because source column 0 of a
     * section is the row label.
     */
    protected int[] gTotals = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public svTabGraphical() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisContext = container.getContext();
        gView = inflater.inflate(R.layout.sv_layout_main_analytics, container, false);

        // A failure while building the grid is shown in a dialog instead of being thrown, which
        // leaves mGridLayout unset.
        try {
            SharedPreferences mSettings = thisContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
            mGridLayout = new svGrid2DThemed(gView, getActivity(), 100, R.id.layout_stock_table);
        } catch (Exception e) {
            svUtils.dialogBoxNormal(getActivity(), e.getMessage());
        }
        return gView;
    }

    /**
     * Builds the sheet path, search query and cache file name from Level, PassedCode and the
     * stored type, then hands them to a new svDataLoader bound to context.
     */
    public void loadData (svContext context, int Level, String PassedCode) {
        mLevel = Level;
        mDataLoader = new svDataLoader(context);
        String Book = svServerPaths.APP_SALESREPORTDHEET_ZONAL_PANINDIA;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
        String type = sharedPreferences.getString("type", "0");
        // Example: Level 2, PassedCode "N1" and type "0" give the cache prefix followed by "2N10".
        // The file name below appends type, code and date again, giving prefix + "2N10" + "0N1" +
        // date.
        String tableName = svCacheHelper.getSalesZoneCache() + Level + PassedCode + type;
        int sheetNo = svDataHelperSalesZonal.getSalesSheetLevel(Level);
        String searchQuery = svDataHelperSalesZonal.getSalesQuery(Level, PassedCode);
        // Replaces the sheet number in the path so each level reads its own worksheet. This
        // changes the path only if it contains "1/private/full".
        Book = Book.replace("1/private/full", Integer.toString(sheetNo) + "/private/full");
        String cacheFileName = tableName + type + PassedCode + svUtilities.getCompleteDate();
        // The cache file for this level, code, type and date is deleted before the load starts.
        svFileSystem.deleteFile(cacheFileName);
        mDataLoader.loadData(Book, searchQuery, cacheFileName);
    }

    /**
     * Clears the grid and rebuilds every section in a fixed order. In each section the int array
     * lists source columns: the first, 16, is both the row label and the drill-down code, and the
     * rest are value columns. The header array must have the same length. The chart then reads
     * gTotals from 1 up to the number of value columns; for example {16,57,58,59} has three value
     * columns, so the chart reads gTotals[1..3].
     */
    public void showData (int Level) {
        mGridLayout.clear();

        int searchlength = mDataLoader.mValues.size() / mDataLoader.mHeaders.size();
        String Level_
                = svDataHelperSalesZonal.getSalesTitle(Level);
        int []sliced_detail= {16,26,28};
        String []header_detail = {Level_,"Target","Ach"};
        // 9 is passed as the column count here and to every chart and break line below.
        mGridLayout.addTextHeader("AC Tgt vs Ach", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        createRowDataAuto(mDataLoader, 0, sliced_detail,header_detail,"AC Tgt vs Ach");
        createBarChartAnaly( "AC Target,AC Ach","AC tgt Vs Ach",1,2,600,9,true,true);
        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("REF Tgt vs Ach", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        int []sliced_detail_ref= {16,27,29};
        String []header_detail_ref = {Level_,"Target","Ach"};
        createRowDataAuto(mDataLoader, 0, sliced_detail_ref,header_detail_ref,"REF Tgt vs Ach");
        createBarChartAnaly( "REF Target,REF Ach","REF tgt Vs Ach",1,2,600,9,true,true);
        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("ProductWise", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        int []sliced_product= {16,57,58,59};
        String []header_product = {Level_,"SAC","WAC","REF"};
        createRowDataAuto(mDataLoader, 0, sliced_product,header_product,"ProductWise");
        createBarChartAnaly( "SAC,WAC,REF","ProductWise",1,3,600,9,true,true);
        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("REF DoorWise", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        int []sliced_refdoor= {16,62,63,64,65};
        String []header_refdoor = {Level_,"2-Door","3-Door","4-Door","6-Door"};
        createRowDataAuto(mDataLoader, 0, sliced_refdoor,header_refdoor,"REF DoorWise");
        createBarChartAnaly( "2-Door,3-Door,4-Door,6-Door","REF DoorWise",1,4,600,9,true,true);
        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("SAC FIXED Speed Tonnage", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        int []sliced_sacfixedspeedtonnage= {16,66,67,68,69,70,71,72};
        String []header_sacfixedspeedtonnage = {Level_,"1","1.2","1.5","1.8","2","2.5","3.25"};
        createRowDataAuto(mDataLoader, 0, sliced_sacfixedspeedtonnage,header_sacfixedspeedtonnage,"SAC FIXED Speed Tonnage");
        createBarChartAnaly( "1,1.2,1.5,1.8,2,2.5,3.25","SAC FIXED Speed Tonnage",1,7,600,9,true,true);
        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("SAC Inverter Tonnage", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        int []sliced_sacinvertertonnage= {16,73,74,75,76,77};
        String []header_sacinvertertonnage = {Level_,"1","1.2","1.5","1.8","2"};
        createRowDataAuto(mDataLoader, 0, sliced_sacinvertertonnage,header_sacinvertertonnage,"SAC Inverter Tonnage");
        createBarChartAnaly( "1,1.2,1.5,1.8,2","SAC Inverter Tonnage",1,5,600,9,true,true);
        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("WAC Tonnage", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        int []sliced_wactonnage= {16,78,79,80,81};
        String []header_wactonnage = {Level_,"1","1.1","1.5","2"};
        createRowDataAuto(mDataLoader, 0, sliced_wactonnage,header_wactonnage,"WAC Tonnage");
        createBarChartAnaly( "1,1.1,1.5,2","WAC Tonnage",1,4,600,9,true,true);
        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("WAC Star Rating", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        int []sliced_wacstarrating= {16,89,90,91,92};
        String []header_wacstarrating = {Level_,"1","2","3","4"};
        createRowDataAuto(mDataLoader, 0, sliced_wacstarrating,header_wacstarrating,"WAC Star Rating");
        createBarChartAnaly( "1,2,3,4","WAC Star Rating",1,4,600,9,true,true);
        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("SAC Fixed Speed Star Rating", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        int []sliced_sacfixedspeedstarrating= {16,84,85};
        String []header_sacfixedspeedstarrating = {Level_,"2","3"};
        createRowDataAuto(mDataLoader, 0, sliced_sacfixedspeedstarrating,header_sacfixedspeedstarrating,"SAC Fixed Speed Star Rating");
        createBarChartAnaly( "2,3","SAC Fixed Speed Star Rating",1,2,600,9,true,true);
        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("SAC Inverter Star Rating", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        int []sliced_sacinverterstarrating= {16,86,87,88};
        String []header_sacinverterstarrating = {Level_,"3","4","5"};
        createRowDataAuto(mDataLoader, 0, sliced_sacinverterstarrating,header_sacinverterstarrating,"SAC Inverter Star Rating");
        createBarChartAnaly( "3,4,5","SAC Inverter Star Rating",1,3,600,9,true,true);
        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("SAC Fix Speed Series", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        int []sliced_sacfixspeedseries= {16,93,94,95,96,97,98,99};
        String []header_sacfixspeedseries = {Level_,"I-Connect","Logicool","REIDAN","Ridaa","Sugoi","Toushi","Zunoh"};
        createRowDataAuto(mDataLoader, 0, sliced_sacfixspeedseries,header_sacfixspeedseries,"SAC Fix Speed Series");
        createBarChartAnaly( "I-Connect,Logicool,REIDAN,Ridaa,Sugoi,Toushi,Zunoh","SAC Fix Speed Series",1,7,600,9,true,true);
        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("SAC Inverter Series", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        int []sliced_sacinverterseries= {16,100,101,102,103,104};
        String []header_sacinverterseries = {Level_,"KASHIKOI","Logicool","MERAI","Sugoi","Toushi"};
        createRowDataAuto(mDataLoader, 0, sliced_sacinverterseries,header_sacinverterseries,"SAC Inverter Series");
        createBarChartAnaly( "KASHIKOI,Logicool,MERAI,Sugoi,Toushi","SAC Inverter Series",1,5,600,9,true,true);
        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("WAC Series", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        int []sliced_wacseries= {16,105,106,107,108};
        String []header_wacseries = {Level_,"SUMMER","SUMMER TM","SUMMER REIDAN","KAZE Plus"};
        createRowDataAuto(mDataLoader, 0, sliced_wacseries,header_wacseries,"WAC Series");
        createBarChartAnaly( "SUMMER,SUMMER TM,SUMMER REIDAN,KAZE Plus","WAC Series",1,4,600,9,true,true);
        mGridLayout.addBreakLine(9);
    }


    /**
     * Copies gTotals[from..to] inclusive into a new array and charts it against the
     * comma-separated labels, which should number to-from+1. Example: from 1 and to 2 give
     * {gTotals[1], gTotals[2]} for "AC Target,AC Ach". breakLine opens a row before the chart and
     * rowinterface adds it afterwards.
     */
    public void createBarChartAnaly (String axiscolumns, String label, int from, int to, int scrollY, int columns, boolean breakLine, boolean rowinterface) {
        int i = from, j = 0;

        if(breakLine)
            mGridLayout.createRow();
        int []values = new int[to-from+1];
        while (i <= to) {
            values[j] = gTotals[i];
            i++;
            j++;
        }
        String []axisLabels = axiscolumns.split(",");

        mGridLayout.addBarChart(values, axisLabels, label, scrollY, columns);
        if(rowinterface)
            mGridLayout.addRow();
    }

    /**
     * mValues is a flat row-major table: row r, column c sits at index c + r * mHeaders.size(),
     * and the row count is mValues.size() / mHeaders.size(). For example, with 110 headers, column
     * 26 of row 2 is at index 246. An empty mHeaders makes the division throw ArithmeticException.
     * Draws a grey header row, one clickable row per data row and a totals row, and returns
     * headerIndex advanced past the last row.
     */
    protected int createRowDataAuto (svDataLoader dataLoader, int headerIndex, int src_cols_index[], String col_headers[], String viewTowardsEntity) {
        int searchlength = dataLoader.mValues.size() / dataLoader.mHeaders.size();
        int collength = dataLoader.mHeaders.size();
        // Clears the totals left by the previous section; ten slots cover the at most eight source
        // columns any section here passes.
        for (int m = 0; m < 10; m++)
            gTotals[m] = 0;
        mGridLayout.createRow(Color.LTGRAY);
        int col_headerI = 0;
        while (col_headerI < col_headers.length) {
            mGridLayout.addViewWNT(col_headers[col_headerI],
                    Color.BLACK, (0 == col_headerI ? 2 : 1), (0 == col_headerI ? false : false));
            col_headerI++;
        }
        mGridLayout.addRow();
        // headerIndex grows by one full row on each pass, so adding it to a column number selects
        // that column in the current row.
        for (int i = 0; i < searchlength; i++, headerIndex+=collength) {

            // Each row's click code comes from its first source column.
            mGridLayout.createInterfaceRow(true, getOnClick(src_cols_index[0] + headerIndex));
            int main_headerI = 0;
            while (main_headerI < src_cols_index.length) {
                mGridLayout.addViewWNT(dataLoader.mValues.get(src_cols_index[main_headerI] + headerIndex),
                        Color.BLACK, (0 == main_headerI ? 2 : 1));
                main_headerI++;
            }


            // Starts at 1 so the label column is not summed; each cell is converted with
            // svUtils.toINT before it is added.
            main_headerI = 1;
            while (main_headerI < src_cols_index.length) {
                gTotals[main_headerI] += svUtils.toINT(dataLoader.mValues.get(src_cols_index[main_headerI] + headerIndex));
                main_headerI++;
            }

            mGridLayout.addRow();
        }
        // Totals row: "Total" goes in the label slot, followed by gTotals[1..n-1] in the same
        // order as the value columns.
        mGridLayout.createRow(true);
        int total_index=0;
        mGridLayout.addViewWNT("Total", Color.BLACK, 2);
        total_index=1;
        while (total_index < src_cols_index.length) {
            mGridLayout.addViewWNT("" + gTotals[total_index],
                    Color.BLACK, (0 == total_index ? 2 : 1));
            total_index++;
        }
        mGridLayout.addRow();

        return headerIndex;
    }

    /**
     * valueIndex is fixed per row, but mDataLoader is read at the time of the tap. The tap opens a
     * new screen at the next level with the tapped code.
     */
    protected android.view.View.OnClickListener getOnClick(final int valueIndex) {
        return new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                String clickedCode = mDataLoader.mValues.get(valueIndex);

                Intent intent = null;

                intent = new Intent(thisContext, svSalesRegionwise.class);
                // The next level is derived from mLevel as set by the latest loadData. The started
                // activity reads Level and PassedCode back from these extras in its onCreate.
                int nextLevel = svDataHelperSalesZonal.getSalesSheetNextLevel(mLevel);
                intent.putExtra("Level", nextLevel);
                intent.putExtra("PassedCode", clickedCode);

                thisContext.startActivity(intent);
            }
        };
    }
}
