/*
 * Tab that shows trade-wise sales as a series of tables, each followed by a bar chart. loadData
 * must run first: it builds the sheet URL, the query and a dated cache file name, then hands them
 * to an svDataLoader. showData reads the loader's flat mValues list as rows of mHeaders.size()
 * cells. For each section, createRowDataAuto draws the table and fills gTotals, and
 * createBarChartAnaly then charts those totals. Tapping a table row opens svSalesTradewise for
 * that row's code, using the level and trade stored by loadData.
 */
package com.lordalix.hlife.sales.tradewise.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalix.hlife.R;
import com.lordalix.hlife.sales.tradewise.svSalesTradewise;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.svContainer.svGrid2DThemed;
import com.lordalix.hlife.svHelpers.svCacheHelper;
import com.lordalix.hlife.svHelpers.svDataHelperSalesTrade;
import com.lordalix.hlife.template.svContext;
import com.lordalix.hlife.template.svDataLoader;
import com.lordalix.hlife.utilities.svFileSystem;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svTabGraphical extends svFragmentTemplate {

    /**
     * Shared span given to every section header, chart and break line.
     */
    private static final int gMaxColumnCount = 9;

    Context thisContext;
    svDataLoader mDataLoader;
    svGrid2DThemed mGridLayout;
    /**
     * Set by the latest loadData call. The row click listeners read these values when a row is
     * tapped, not when the listener is created.
     */
    int mLevel;
    String mTrade;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        thisContext = container.getContext();
        gView = inflater.inflate(R.layout.sv_layout_main_analytics, container, false);

        try {
            thisContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
            // The grid draws into R.id.layout_stock_table. If construction throws, the message is
            // shown in a dialog and mGridLayout stays null.
            mGridLayout = new svGrid2DThemed(gView, getActivity(), 100, R.id.layout_stock_table);

        } catch(Exception e) {
            svUtils.dialogBoxNormal(getActivity(), e.getMessage());
        }


        return gView;
    }

    public void loadData(svContext pContext, int pLevel, String pPassedCode, String pTrade) {

        mLevel = pLevel;
        mTrade = pTrade;
        mDataLoader = new svDataLoader(pContext);

        final SharedPreferences lSharedPref = pContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);

        // The base URL starts out at sheet 1. It is rewritten below for the requested level.
        String lSheetUrl = svServerPaths.APP_SALESREPORTDHEET_TRADE_PANINDIA;
        String lType = lSharedPref.getString("type", "0");
        // The cache name combines the trade cache prefix, level, passed code and the stored "type"
        // preference, which defaults to "0".
        String lCacheFileName = svCacheHelper.getSalesTradeCache() + pLevel + pPassedCode + lType;

        int lSheetLevel = svDataHelperSalesTrade.getSalesSheetLevel(pLevel);
        String lQuery = svDataHelperSalesTrade.getSalesTradeQuery(pLevel, pPassedCode, pTrade);
        // Example: a sheet level of 3 turns "1/private/full" into "3/private/full". If the URL
        // lacks that text, String.replace leaves it unchanged.
        lSheetUrl = lSheetUrl.replace("1/private/full", lSheetLevel + "/private/full");
        // Type, passed code and today's date are appended as well, so the name changes each day.
        lCacheFileName = lCacheFileName + lType + pPassedCode + svUtilities.getCompleteDate();

        // Any file already stored under this name is deleted before the loader is given the name.
        // An earlier file from the same day therefore does not survive into this load.
        svFileSystem.deleteFile(lCacheFileName);
        mDataLoader.loadData(lSheetUrl, lQuery, lCacheFileName);
    }

    /**
     * Requires a prior loadData so that mDataLoader holds values. Sections are drawn in a fixed
     * order. Within each section the table comes before the chart, because the chart reads the
     * gTotals that the table has just written.
     */
    public void showData(int pLevel) {

        mGridLayout.clear();
        int iMaxRows = mDataLoader.mValues.size() / mDataLoader.mHeaders.size();
        String lTitle = svDataHelperSalesTrade.getSalesTitle(pLevel);

        {
            // Column 16 is the first listed column in every section. It supplies the row name and
            // is also the cell whose value a row tap passes on. Columns 26 and 28 are summed into
            // gTotals[1] and gTotals[2], which the chart reads with range 1 to 2.
            int[] colIDs = new int[]{16, 26, 28};
            String colHeaders[] = new String[]{lTitle, "Target", "Ach"};
            mGridLayout.addTextHeader("AC Tgt vs Ach", gMaxColumnCount, svActionBarMenuActivity.svFieldSize.LARGE);
            createRowDataAuto(mDataLoader, 0, colIDs, colHeaders, "AC Tgt vs Ach");
            createBarChartAnaly("AC Target,AC Ach", "AC tgt Vs Ach", 1, 2, 600, gMaxColumnCount, true, true);
            mGridLayout.addBreakLine(gMaxColumnCount);
        }
        {
            mGridLayout.addTextHeader("REF Tgt vs Ach", gMaxColumnCount, svActionBarMenuActivity.svFieldSize.LARGE);
            int[] colIDs = new int[]{16, 27, 29};
            String colHeaders[] = new String[]{lTitle, "Target", "Ach"};
            createRowDataAuto(mDataLoader, 0, colIDs, colHeaders, "REF Tgt vs Ach");
            createBarChartAnaly("REF Target,REF Ach", "REF tgt Vs Ach", 1, 2, 600, gMaxColumnCount, true, true);
            mGridLayout.addBreakLine(gMaxColumnCount);
        }
        {
            mGridLayout.addTextHeader("ProductWise", gMaxColumnCount, svActionBarMenuActivity.svFieldSize.LARGE);
            // Example: the totals of columns 57, 58 and 59 land in gTotals[1..3]. The chart call
            // with range 1 to 3 draws them against the labels SAC, WAC and REF.
            int[] colIDs = new int[]{16, 57, 58, 59};
            String colHeaders[] = new String[]{lTitle, "SAC", "WAC", "REF"};
            createRowDataAuto(mDataLoader, 0, colIDs, colHeaders, "ProductWise");
            createBarChartAnaly("SAC,WAC,REF", "ProductWise", 1, 3, 600, gMaxColumnCount, true, true);
            mGridLayout.addBreakLine(gMaxColumnCount);
        }
        {
            mGridLayout.addTextHeader("REF DoorWise", gMaxColumnCount, svActionBarMenuActivity.svFieldSize.LARGE);
            int[] colIDs = new int[]{16, 62, 63, 64, 65};
            String colHeaders[] = new String[]{lTitle, "2-Door", "3-Door", "4-Door", "6-Door"};
            createRowDataAuto(mDataLoader, 0, colIDs, colHeaders, "REF DoorWise");
            createBarChartAnaly("2-Door,3-Door,4-Door,6-Door", "REF DoorWise", 1, 4, 600, gMaxColumnCount, true, true);
            mGridLayout.addBreakLine(gMaxColumnCount);
        }
        {
            mGridLayout.addTextHeader("SAC FIXED Speed Tonnage", gMaxColumnCount, svActionBarMenuActivity.svFieldSize.LARGE);
            // This section has seven data columns, the most of any section, so gTotals indices 1
            // to 7 are used. The chart label string lists seven labels to match.
            int[] colIDs = new int[]{16, 66, 67, 68, 69, 70, 71, 72};
            String colHeaders[] = new String[]{lTitle, "1", "1.2", "1.5", "1.8", "2", "2.5", "3.25"};
            createRowDataAuto(mDataLoader, 0, colIDs, colHeaders, "SAC FIXED Speed Tonnage");
            createBarChartAnaly("1,1.2,1.5,1.8,2,2.5,3.25", "SAC FIXED Speed Tonnage", 1, 7, 600, gMaxColumnCount, true, true);
            mGridLayout.addBreakLine(gMaxColumnCount);
        }
        {
            mGridLayout.addTextHeader("SAC Inverter Tonnage", gMaxColumnCount, svActionBarMenuActivity.svFieldSize.LARGE);
            int[] colIDs = new int[]{16, 73, 74, 75, 76, 77};
            String colHeaders[] = new String[]{lTitle, "1", "1.2", "1.5", "1.8", "2"};
            createRowDataAuto(mDataLoader, 0, colIDs, colHeaders, "SAC Inverter Tonnage");
            createBarChartAnaly("1,1.2,1.5,1.8,2", "SAC Inverter Tonnage", 1, 5, 600, gMaxColumnCount, true, true);
            mGridLayout.addBreakLine(gMaxColumnCount);
        }
        {
            mGridLayout.addTextHeader("WAC Tonnage", gMaxColumnCount, svActionBarMenuActivity.svFieldSize.LARGE);
            int[] colIDs = new int[]{16, 78, 79, 80, 81};
            String colHeaders[] = new String[]{lTitle, "1", "1.1", "1.5", "2"};
            createRowDataAuto(mDataLoader, 0, colIDs, colHeaders, "WAC Tonnage");
            createBarChartAnaly("1,1.1,1.5,2", "WAC Tonnage", 1, 4, 600, gMaxColumnCount, true, true);
            mGridLayout.addBreakLine(gMaxColumnCount);
        }
        {
            mGridLayout.addTextHeader("WAC Star Rating", gMaxColumnCount, svActionBarMenuActivity.svFieldSize.LARGE);
            int[] colIDs = new int[]{16, 89, 90, 91, 92};
            String colHeaders[] = new String[]{lTitle, "1", "2", "3", "4"};
            createRowDataAuto(mDataLoader, 0, colIDs, colHeaders, "WAC Star Rating");
            createBarChartAnaly("1,2,3,4", "WAC Star Rating", 1, 4, 600, gMaxColumnCount, true, true);
            mGridLayout.addBreakLine(gMaxColumnCount);
        }
        {
            mGridLayout.addTextHeader("SAC Fixed Speed Star Rating", gMaxColumnCount, svActionBarMenuActivity.svFieldSize.LARGE);
            int[] colIDs = new int[]{16, 84, 85};
            String colHeaders[] = new String[]{lTitle, "2", "3"};
            createRowDataAuto(mDataLoader, 0, colIDs, colHeaders, "SAC Fixed Speed Star Rating");
            createBarChartAnaly("2,3", "SAC Fixed Speed Star Rating", 1, 2, 600, gMaxColumnCount, true, true);
            mGridLayout.addBreakLine(gMaxColumnCount);
        }
        {
            mGridLayout.addTextHeader("SAC Inverter Star Rating", gMaxColumnCount, svActionBarMenuActivity.svFieldSize.LARGE);
            int[] colIDs = new int[]{16, 86, 87, 88};
            String colHeaders[] = new String[]{lTitle, "3", "4", "5"};
            createRowDataAuto(mDataLoader, 0, colIDs, colHeaders, "SAC Inverter Star Rating");
            createBarChartAnaly("3,4,5", "SAC Inverter Star Rating", 1, 3, 600, gMaxColumnCount, true, true);
            mGridLayout.addBreakLine(gMaxColumnCount);
        }
        {
            mGridLayout.addTextHeader("SAC Fix Speed Series", gMaxColumnCount, svActionBarMenuActivity.svFieldSize.LARGE);
            int[] colIDs = new int[]{16, 93, 94, 95, 96, 97, 98, 99};
            String colHeaders[] = new String[]{lTitle, "I-Connect", "Logicool", "REIDAN", "Ridaa", "Sugoi", "Toushi", "Zunoh"};
            createRowDataAuto(mDataLoader, 0, colIDs, colHeaders, "SAC Fix Speed Series");
            createBarChartAnaly("I-Connect,Logicool,REIDAN,Ridaa,Sugoi,Toushi,Zunoh", "SAC Fix Speed Series", 1, 7, 600, gMaxColumnCount, true, true);
            mGridLayout.addBreakLine(gMaxColumnCount);
        }
        {
            mGridLayout.addTextHeader("SAC Inverter Series", gMaxColumnCount, svActionBarMenuActivity.svFieldSize.LARGE);
            int[] colIDs = new int[]{16, 100, 101, 102, 103, 104};
            String colHeaders[] = new String[]{lTitle, "KASHIKOI", "Logicool", "MERAI", "Sugoi", "Toushi"};
            createRowDataAuto(mDataLoader, 0, colIDs, colHeaders, "SAC Inverter Series");
            createBarChartAnaly("KASHIKOI,Logicool,MERAI,Sugoi,Toushi", "SAC Inverter Series", 1, 5, 600, gMaxColumnCount, true, true);
            mGridLayout.addBreakLine(gMaxColumnCount);
        }
        {
            mGridLayout.addTextHeader("WAC Series", gMaxColumnCount, svActionBarMenuActivity.svFieldSize.LARGE);
            int[] colIDs = new int[]{16, 105, 106, 107, 108};
            String colHeaders[] = new String[]{lTitle, "SUMMER", "SUMMER TM", "SUMMER REIDAN", "KAZE Plus"};
            createRowDataAuto(mDataLoader, 0, colIDs, colHeaders, "WAC Series");
            createBarChartAnaly("SUMMER,SUMMER TM,SUMMER REIDAN,KAZE Plus", "WAC Series", 1, 4, 600, gMaxColumnCount, true, true);
            mGridLayout.addBreakLine(gMaxColumnCount);
        }

    }

    /**
     * Copies gTotals[pFromID..pUpToID] inclusive into a new array, so the range 1 to 4 yields four
     * values. These go to the grid's bar chart together with the comma-split labels. pRowBStart
     * and pRowBEnd decide whether a grid row is opened before the chart and closed after it; every
     * call in showData passes true for both.
     */
    public void createBarChartAnaly(String pHeaders, String pLabel, int pFromID, int pUpToID, int pDefaultHeight, int pColSpan, boolean pRowBStart, boolean pRowBEnd) {
        String[] lDatas = null;

        if(pRowBStart) {
            mGridLayout.createRow();
        }

        int[] lData = new int[pUpToID - pFromID + 1];
        int iIndex = 0;

        for(; pFromID <= pUpToID; pFromID++, iIndex++) {
            lData[iIndex] = gTotals[pFromID];
        }

        lDatas = pHeaders.split(",");
        mGridLayout.addBarChart(lData, lDatas, pLabel, pDefaultHeight, pColSpan);

        if(pRowBEnd) {
            mGridLayout.addRow();
        }
    }

    /**
     * Running column totals shared by two methods. createRowDataAuto writes them from index 1
     * upward, and createBarChartAnaly reads them. Index 0 belongs to the name column and is never
     * summed.
     */
    protected int gTotals[] = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * mValues is one flat row-major list in which each row holds mHeaders.size() cells, and
     * pHeaderIndex is the offset of the current row's first cell. Example: with 110 headers, the
     * third row starts at offset 220 and reads column 57 at index 277. Returns the offset just
     * past the last row.
     */
    protected int createRowDataAuto(svDataLoader pLoader, int pHeaderIndex, int[] pDataIndex, String[] pHeaderNames, final String title) {
        int iMaxRows = pLoader.mValues.size() / pLoader.mHeaders.size();
        int iMaxHeader = pLoader.mHeaders.size();

        // Clearing indices 0 to 9 covers every index that showData's sections write, since none
        // has more than seven data columns.
        for(int iIndex = 0; iIndex < 10; iIndex++) {
            gTotals[iIndex] = 0;
        }

        // Heading row on a light gray background. The first heading gets 2 as its third argument
        // and the others get 1, the same split used for the data cells.
        mGridLayout.createRow(Color.LTGRAY);
        for(int iIndex = 0; iIndex < pHeaderNames.length; iIndex++) {
            mGridLayout.addViewWNT(pHeaderNames[iIndex], Color.BLACK, (0 == iIndex) ? 2 : 1, false);
        }
        mGridLayout.addRow();

        for(int iIndex = 0; iIndex < iMaxRows; iIndex++) {
            // Each row's tap handler receives the absolute index of that row's first listed
            // column. Tapping the row therefore passes on the value of that cell.
            mGridLayout.createInterfaceRow(true, getOnClick(pHeaderIndex + pDataIndex[0]));

            for(int jIndex = 0; jIndex < pDataIndex.length; jIndex++) {
                mGridLayout.addViewWNT(pLoader.mValues.get(pDataIndex[jIndex] + pHeaderIndex), Color.BLACK, (0 == jIndex)? 2 : 1);
            }

            // Sums start at jIndex 1 so the name column is skipped. Each cell is converted with
            // svUtils.toINT before it is added.
            for(int jIndex = 1; jIndex < pDataIndex.length; jIndex++) {
                gTotals[jIndex] += svUtils.toINT(pLoader.mValues.get(pDataIndex[jIndex] + pHeaderIndex));
            }

            pHeaderIndex += iMaxHeader;
            mGridLayout.addRow();
        }

        // Closing row showing the label "Total" and then each column sum, in the same order as the
        // headings.
        mGridLayout.createRow(true);
        mGridLayout.addViewWNT("Total", Color.BLACK, 2);
        for(int jIndex = 1; jIndex < pDataIndex.length; jIndex++) {
            mGridLayout.addViewWNT("" + gTotals[jIndex], Color.BLACK, 1);
        }
        mGridLayout.addRow();

        return pHeaderIndex;
    }

    /**
     * The listener looks up the code in mDataLoader.mValues at tap time, so it uses whatever data
     * the loader holds at that moment. If mTrade is empty, the tapped code itself becomes the
     * trade sent to the next screen; otherwise the current trade is passed on unchanged. Level is
     * mapped through getSalesSheetLevel before it is sent.
     */
    protected View.OnClickListener getOnClick(final int pID) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lCode = mDataLoader.mValues.get(pID);
                String lTrade = mTrade;

                if(lTrade.compareToIgnoreCase("") == 0) {
                    lTrade = lCode;
                }

                Intent lIntent = new Intent(thisContext, svSalesTradewise.class);
                lIntent.putExtra("Level", svDataHelperSalesTrade.getSalesSheetLevel(mLevel));
                lIntent.putExtra("PassedCode", lCode);
                lIntent.putExtra("Trade", lTrade);

                thisContext.startActivity(lIntent);
            }
        };
    }
}
