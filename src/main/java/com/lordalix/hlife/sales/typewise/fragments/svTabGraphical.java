/*
 * Sales tab: loadData builds a spreadsheet ID, query and cache file name from the level, passed
 * code and trade and hands them to an svDataLoader, and showData later renders the loaded records
 * into an svGrid2DThemed grid. Each section pairs createRowDataAuto, which writes a header row,
 * one clickable row per record and a total row while summing chosen columns into gTotals, with
 * createBarChartAnaly, which charts a slice of gTotals. Because gTotals is shared and reset by
 * each table call, a chart must directly follow its own table. Clicking a row opens another
 * svSalesTypewise for the next level with that row's code.
 */
package com.lordalix.hlife.sales.typewise.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalix.hlife.R;
import com.lordalix.hlife.sales.typewise.svSalesTypewise;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.svContainer.svGrid2DThemed;
import com.lordalix.hlife.svHelpers.svCacheHelper;
import com.lordalix.hlife.svHelpers.svDataHelperSalesType;
import com.lordalix.hlife.template.svContext;
import com.lordalix.hlife.template.svDataLoader;
import com.lordalix.hlife.utilities.svFileSystem;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svTabGraphical extends svFragmentTemplate {
    /**
     * Slot j holds the column sum for entry j of a section's column list; slot 0, the name column,
     * is never summed.
     */
    protected int[] gTotals = {0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    Context thisContext;
    svGrid2DThemed mGridLayout;
    svDataLoader mDataLoader;
    int mLevel;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        thisContext = container.getContext();
        gView = inflater.inflate(R.layout.sv_layout_main_analytics, container, false);
        try {
            thisContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);

            // Any exception while building the grid is shown in a dialog instead of propagating,
            // and the view is still returned.
            mGridLayout = new svGrid2DThemed(gView, getActivity(), 100, R.id.layout_stock_table);

        } catch (Exception e) {
            svUtils.dialogBoxNormal(getActivity(), e.getMessage());
        }

        return gView;
    }

    String mTrade;

    public void loadData(svContext ctx, int pLevel, String passedCode, String pTrade) {
        mLevel = pLevel;
        mTrade = pTrade;
        mDataLoader = new svDataLoader(ctx);

        String spreadsheetID = svServerPaths.APP_SALESREPORTDHEET_TYPE_PANINDIA;

        // The stored "type" preference defaults to "0" when unset, and it becomes part of the
        // cache name.
        String type = ctx.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE).getString("type", "0");

        String cachefileName = svCacheHelper.getSalesTradeCache() + mLevel + passedCode + type;
        int sheetNo = svDataHelperSalesType.getSalesSheetLevel(pLevel);
        String query = svDataHelperSalesType.getSalesTradeQuery(mLevel, passedCode, pTrade);

        // Picks the sheet by level: with sheetNo 3 the path segment "1/private/full" becomes
        // "3/private/full".
        spreadsheetID = spreadsheetID.replace("1/private/full", sheetNo + "/private/full");
        cachefileName = cachefileName + type + passedCode + svUtilities.getCompleteDate();
        // Removes any file already stored under this name before loading starts.
        svFileSystem.deleteFile(cachefileName);

        mDataLoader.loadData(spreadsheetID, query, cachefileName);
    }

    /**
     * mDataLoader must hold loaded records; the grid is cleared first so repeated calls do not
     * stack sections.
     */
    public void showData(int pLevel) {
        mGridLayout.clear();
        // row stays 0 and the index returned by createRowDataAuto is not kept, so every section
        // walks all records from the first one.
        int row = 0;
        int values = mDataLoader.mValues.size() / mDataLoader.mHeaders.size();
       mGridLayout.addTextHeader("AC Tgt vs Ach", 9, svActionBarMenuActivity.svFieldSize.LARGE);
       // Indices are column positions inside one record: column 16 fills the first cell and is the
       // click target, 26 and 28 give target and achievement.
       createRowDataAuto(mDataLoader, row, new int[]{16, 26, 28}, new String[]{svDataHelperSalesType.getSalesTitle(pLevel), "Target", "Ach"}, "AC Tgt vs Ach");
       // Charts gTotals[1..2], the sums of columns 26 and 28 just computed; the label list should
       // have end - start + 1 entries.
       createBarChartAnaly("AC Target,AC Ach", "AC tgt Vs Ach", 1, 2, 600,  9, true, true);

       mGridLayout.addBreakLine(9);

       mGridLayout.addTextHeader("REF Tgt vs Ach", 9, svActionBarMenuActivity.svFieldSize.LARGE);
       createRowDataAuto(mDataLoader, row, new int[]{16, 27,29}, new String[]{svDataHelperSalesType.getSalesTitle(pLevel), "Target", "Ach"}, "REF Tgt vs Ach");
       createBarChartAnaly("REF Target,REF Ach", "REF tgt Vs Ach", 1, 2, 600,  9, true, true);

        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("ProductWise", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        createRowDataAuto(mDataLoader, row, new int[]{16, 57, 58, 59}, new String[]{svDataHelperSalesType.getSalesTitle(pLevel), "SAC", "WAC", "REF"}, "ProductWise");
        createBarChartAnaly("SAC,WAC,REF", "ProductWise", 1, 3, 600,  9, true, true);

        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("REF DoorWise", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        createRowDataAuto(mDataLoader, row, new int[]{16, 62, 63, 64, 65}, new String[]{svDataHelperSalesType.getSalesTitle(pLevel), "2-Door", "3-Door", "4-Door", "6-Door"}, "REF DoorWise");
        createBarChartAnaly("2-Door,3-Door,4-Door,6-Door", "REF DoorWise", 1, 4, 600,  9, true, true);

        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("SAC FIXED Speed Tonnage", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        // The widest section: seven summed columns fill gTotals[1..7], still inside the ten slots
        // cleared per table.
        createRowDataAuto(mDataLoader, row, new int[]{16, 66, 67, 68, 69, 70, 71,72}, new String[]{svDataHelperSalesType.getSalesTitle(pLevel), "1", "1.2", "1.5", "1.8", "2", "2.5", "3.25"}, "SAC FIXED Speed Tonnage");
        createBarChartAnaly("1,1.2,1.5,1.8,2,2.5,3.25", "SAC FIXED Speed Tonnage", 1, 7, 600, 9, true, true);

        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("SAC Inverter Tonnage", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        createRowDataAuto(mDataLoader, row, new int[]{16, 73, 74, 75, 76, 77}, new String[]{svDataHelperSalesType.getSalesTitle(pLevel), "1", "1.2", "1.5", "1.8", "2"}, "SAC Inverter Tonnage");
        createBarChartAnaly("1,1.2,1.5,1.8,2", "SAC Inverter Tonnage", 1, 5, 600, 9, true, true);

        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("WAC Tonnage", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        createRowDataAuto(mDataLoader, row, new int[]{16, 78, 79, 80, 81}, new String[]{svDataHelperSalesType.getSalesTitle(pLevel), "1", "1.1", "1.5", "2"}, "WAC Tonnage");
        createBarChartAnaly("1,1.1,1.5,2", "WAC Tonnage", 1, 4, 600, 9, true, true);

        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("WAC Star Rating", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        createRowDataAuto(mDataLoader, row, new int[]{16, 89, 90, 91, 92}, new String[]{svDataHelperSalesType.getSalesTitle(pLevel), "1", "2", "3", "4"}, "WAC Star Rating");
        createBarChartAnaly("1,2,3,4", "WAC Star Rating", 1, 4, 600, 9, true, true);

        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("SAC Fixed Speed Star Rating", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        createRowDataAuto(mDataLoader, row, new int[]{16, 84, 85}, new String[]{svDataHelperSalesType.getSalesTitle(pLevel), "2", "3"}, "SAC Fixed Speed Star Rating");
        createBarChartAnaly("2,3", "SAC Fixed Speed Star Rating", 1, 2, 600, 9, true, true);

        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("SAC Inverter Star Rating", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        createRowDataAuto(mDataLoader, row, new int[]{16, 86, 87,88}, new String[]{svDataHelperSalesType.getSalesTitle(pLevel), "3", "4", "5"}, "SAC Inverter Star Rating");
        createBarChartAnaly("3,4,5", "SAC Inverter Star Rating", 1, 3, 600,  9, true, true);

        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("SAC Fix Speed Series", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        createRowDataAuto(mDataLoader, row, new int[]{16, 93,94,95,96,97,98,99}, new String[]{svDataHelperSalesType.getSalesTitle(pLevel), "I-Connect", "Logicool", "REIDAN", "Ridaa", "Sugoi", "Toushi", "Zunoh"}, "SAC Fix Speed Series");
        createBarChartAnaly("I-Connect,Logicool,REIDAN,Ridaa,Sugoi,Toushi,Zunoh", "SAC Fix Speed Series", 1, 7, 600, 9, true, true);

        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("SAC Inverter Series", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        createRowDataAuto(mDataLoader, row, new int[]{16, 100,101,102,103,104}, new String[]{svDataHelperSalesType.getSalesTitle(pLevel), "KASHIKOI", "Logicool", "MERAI", "Sugoi", "Toushi"}, "SAC Inverter Series");
        createBarChartAnaly("KASHIKOI,Logicool,MERAI,Sugoi,Toushi", "SAC Inverter Series", 1, 5, 600, 9, true, true);

        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("WAC Series", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        createRowDataAuto(mDataLoader, row, new int[]{16, 105,106,107,108}, new String[]{svDataHelperSalesType.getSalesTitle(pLevel), "SUMMER", "SUMMER TM", "SUMMER REIDAN", "KAZE Plus"}, "WAC Series");
        createBarChartAnaly("SUMMER,SUMMER TM,SUMMER REIDAN,KAZE Plus", "WAC Series", 1, 4, 600,  9, true, true);
        mGridLayout.addBreakLine(9);
    }


    /**
     * Copies gTotals[start..end] inclusive, so start 1 and end 4 give four bars; before and after
     * wrap the chart in its own grid row. start is changed only locally.
     */
    public void createBarChartAnaly(String titleStr, String chatTitle, int start, int end, int height, int span, boolean before, boolean after) {
        if (before) mGridLayout.createRow();
        int[] barValues = new int[end - start + 1];
        int idx = 0;
        while (start <= end) {
            barValues[idx] = gTotals[start];
            start++;
            idx++;
        }
        String[] titles = titleStr.split(",");
        mGridLayout.addBarChart(barValues, titles, chatTitle, height, span);
        if (after) mGridLayout.addRow();
    }

    /**
     * mValues is one flat list where each record spans columns entries, so record r column c sits
     * at r * columns + c. With 120 columns, record 1 column 26 is at 146. startIndex advances by
     * columns per record and the index after the last record is returned.
     */
    protected int createRowDataAuto(svDataLoader pLoader, int startIndex, int[] masterRowArray, String[] pHeaders, String chartTitle) {
        //Row Addition
        int cntr, iCntr, jCntr;
        // Integer division, so a trailing partial record is not shown; mHeaders must not be empty.
        int rows = pLoader.mValues.size() / pLoader.mHeaders.size();
        int columns = pLoader.mHeaders.size();

        // Only slots 0 to 9 are cleared, which covers the slots 1 to 7 that the sections here use.
        for(cntr=0; cntr < 10; cntr++) {
            gTotals[cntr] = 0;
        }

        mGridLayout.createRow(Color.LTGRAY);
        for (iCntr = 0; iCntr < pHeaders.length; iCntr++) {
            // The first header spans two cells and the rest one, matching the data cells below.
            mGridLayout.addViewWNT(pHeaders[iCntr], Color.BLACK, (0 == iCntr ? 2 : 1), false);
        }
        mGridLayout.addRow();

        for (iCntr = 0; iCntr < rows; iCntr++) {
            // The click handler captures the absolute index of this record's first listed column,
            // so the clicked row's value in that column becomes the drill-down code.
            mGridLayout.createInterfaceRow(true, getOnClick(masterRowArray[0] + startIndex));

            for(cntr = 0; cntr < masterRowArray.length; cntr++) {
                mGridLayout.addViewWNT(pLoader.mValues.get(masterRowArray[cntr] + startIndex), Color.BLACK, cntr == 0 ? 2 : 1);
            }

            //Summation
            for(jCntr = 1; jCntr < masterRowArray.length; jCntr++) {
                // Starts at 1 so the name column is not summed; each cell text is converted with
                // svUtils.toINT.
                gTotals[jCntr] = gTotals[jCntr] + svUtils.toINT(pLoader.mValues.get(masterRowArray[jCntr] + startIndex));
            }

            startIndex += columns;
            mGridLayout.addRow();
        }

        // Total row: a "Total" label over two cells, then one sum per summed column.
        mGridLayout.createRow(true);
        mGridLayout.addViewWNT("Total", Color.BLACK, 2);

        for(jCntr = 1; jCntr < masterRowArray.length; jCntr++) {
            mGridLayout.addViewWNT("" + gTotals[jCntr], Color.BLACK, 1);
        }

        mGridLayout.addRow();

        return startIndex;
    }

    /**
     * pID is an absolute index into mDataLoader.mValues, read when the row is clicked, not when
     * the handler is built.
     */
    protected View.OnClickListener getOnClick(final int pID) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                String code = mDataLoader.mValues.get(pID);
                // An empty mTrade makes the clicked code the trade; otherwise the current trade is
                // carried into the next screen.
                String trade = mTrade.compareToIgnoreCase("") == 0 ? code : mTrade;
                Intent intent = new Intent(thisContext, svSalesTypewise.class);
                // The next screen's level is the sheet number derived from this level, and its
                // loadData derives a sheet from that level again.
                intent.putExtra("Level", svDataHelperSalesType.getSalesSheetLevel(mLevel));
                intent.putExtra("PassedCode", code);
                intent.putExtra("Trade", trade);
                thisContext.startActivity(intent);
            }
        };
    }
}
