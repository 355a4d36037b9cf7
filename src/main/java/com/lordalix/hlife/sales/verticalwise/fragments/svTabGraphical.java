/*
 * Shows hierarchical sales figures as a series of tables, each followed by a bar chart, inside a
 * themed grid built when the view is inflated. loadData picks the sheet for the given level,
 * deletes the day's cache file and hands the sheet path, query and cache path to a data loader.
 * showData then reads the loader's flat header and value lists. For each section,
 * createRowDataAuto draws one row per record plus a total row and sums its columns into gTotals,
 * which createBarChartAnaly reads straight afterwards to plot those sums. Tapping a record row
 * opens the tabbed sales activity one level further down, carrying that row's code and trade.
 */
package com.lordalix.hlife.sales.verticalwise.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalix.hlife.R;
import com.lordalix.hlife.sales.verticalwise.svSalesACCTabbedActivty;
import com.lordalix.hlife.servers.svServerPaths;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity;
import com.lordalix.hlife.svContainer.svGrid2DThemed;
import com.lordalix.hlife.svHelpers.svCacheHelper;
import com.lordalix.hlife.svHelpers.svDataHelperSalesVertical;
import com.lordalix.hlife.template.svContext;
import com.lordalix.hlife.template.svDataLoader;
import com.lordalix.hlife.utilities.svFileSystem;
import com.lordalix.hlife.utilities.svUtilities;
import com.lordalix.hlife.utils.svUtils;

public class svTabGraphical extends svFragmentTemplate {

    Context thisContext;
    /**
     * Column sums of the table most recently drawn by createRowDataAuto; index 1 onwards matches
     * the value columns after the name column, so each chart must be built before the next table
     * overwrites them.
     */
    protected int[] gTotals = {0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    /**
     * Sheet number for the current level, set by loadData; showData uses it to index colIDS_New,
     * so loadData must run first and the value must stay within 0 to 9.
     */
    int gSheetno;
    svDataLoader mDataLoader;
    svGrid2DThemed mGridLayout;
    /**
     * Level and trade are kept for the click listeners, which build the next drill-down from them.
     */
    String mTrade;
    int mLevel;

    public svTabGraphical()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Stored for showData and the click listeners, which read preferences and start activities
        // through it.
        thisContext = container.getContext();
        gView = inflater.inflate(R.layout.sv_layout_main_analytics, container, false);
        try {
            thisContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);

            // If construction throws, the message is shown in a dialog and the inflated view is
            // still returned.
            mGridLayout = new svGrid2DThemed(gView, getActivity(), 100, R.id.layout_stock_table);
        }
        catch (Exception ex){
            svUtils.dialogBoxNormal(getActivity(),ex.getMessage());
        }
        return gView;
    }

    public void loadData(svContext ctxt, int level, String code,String trade){

        mLevel = level;
        mTrade = trade;
        mDataLoader = new svDataLoader(ctxt);

        String sheetPath = svServerPaths.APP_SALESREPORTDHEET_VERTICAL;
        String spath="";

        String type = ctxt.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE).getString("type", "0");
        spath = svCacheHelper.getSalesHeirCache() + level+code + type;


        gSheetno = svDataHelperSalesVertical.getSalesSheetLevel(level);
        String query = svDataHelperSalesVertical.getSalesHeirarchyQuery(level,code,trade,ctxt);
        // Points the path at the level's sheet, e.g. sheet 3 turns "1/private/full" into
        // "3/private/full"; a path without that segment is left unchanged.
        sheetPath = sheetPath.replace("1/private/full", gSheetno + "/private/full");

        // The cache name combines level, code, the "type" preference (twice) and the current date,
        // so each level, entry and day gets its own file.
        spath += type+code + svUtilities.getCompleteDate();
        // The file at the cache path is deleted before the loader is given that path, so a copy
        // written earlier the same day is discarded first.
        svFileSystem.deleteFile(spath);

        mDataLoader.loadData(sheetPath, query, spath);


    }

    public void showData(int level) {

        mGridLayout.clear();

        int dataSize = mDataLoader.mValues.size();
        int rows = dataSize/mDataLoader.mHeaders.size();
        String title = svDataHelperSalesVertical.getSalesTitle(level);
        int loffset =0;

        // column holding the row name for each sheet level
        int colIDS_New[] = {0,16,16,1,2,4,16,16,16,16};
        // Example: sheet 3 reads names from column 1, sheet 4 from column 2, sheet 5 from column
        // 4, and sheets 1, 2 and 6 to 9 from column 16.
        loffset= colIDS_New[gSheetno];
        String type = thisContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE).getString("type", "0");
        // For an RH user on sheet 3 or a BH user on sheet 4 (type compared case-insensitively),
        // the name comes from column 9 instead.
        if(gSheetno==3 && type.compareToIgnoreCase("RH")==0)
        {
            loffset=9;
        }
        if(gSheetno==4 && type.compareToIgnoreCase("BH")==0)
        {
            loffset=9;
        }

        // Each section pairs a column list, whose first entry is the name column, with titles of
        // the same length; the chart that follows plots gTotals from 1 to the count of value
        // columns, here 1 and 2 for columns 26 and 28.
        int hIDX[]={loffset,26,28};
        String hTitle[]={title,"Target","Ach"};
        mGridLayout.addTextHeader("AC Tgt vs Ach", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        createRowDataAuto(mDataLoader,0,hIDX,hTitle,"AC Tgt vs Ach");
        createBarChartAnaly("AC Target,AC Ach","AC tgt Vs Ach",1, 2,600,9,true,true);
        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("REF Tgt vs Ach", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        int hIDX1[]={loffset,27,29};
        String hTitle1[]={title,"Target","Ach"};
        createRowDataAuto(mDataLoader,0,hIDX1,hTitle1,"REF Tgt vs Ach");
        createBarChartAnaly("REF Target,REF Ach","REF tgt Vs Ach",1, 2,600,9,true,true);
        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("ProductWise", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        int hIDX2[]={loffset,57,58,59};
        String hTitle2[]={title,"SAC","WAC","REF"};
        createRowDataAuto(mDataLoader,0,hIDX2,hTitle2,"ProductWise");
        createBarChartAnaly("SAC,WAC,REF","ProductWise",1, 3,600,9,true,true);
        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("REF DoorWise", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        int hIDX7[]={loffset,62,63,64,65};
        String hTitle7[]={title,"2-Door","3-Door","4-Door","6-Door"};
        createRowDataAuto(mDataLoader,0,hIDX7,hTitle7,"REF DoorWise");
        createBarChartAnaly("2-Door,3-Door,4-Door,6-Door","REF DoorWise",1, 4,600,9,true,true);
        mGridLayout.addBreakLine(9);


        mGridLayout.addTextHeader("SAC FIXED Speed Tonnage", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        // The chart's end index must equal the number of value columns (7 here) so the plotted
        // totals are exactly this table's columns.
        int hIDX3[]={loffset,66,67,68,69,70,71,72};
        String hTitle3[]={title,"1","1.2","1.5","1.8","2","2.5","3.25"};
        createRowDataAuto(mDataLoader,0,hIDX3,hTitle3,"SAC FIXED Speed Tonnage");
        createBarChartAnaly("1,1.2,1.5,1.8,2,2.5,3.25","SAC FIXED Speed Tonnage",1, 7,600,9,true,true);
        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("SAC Inverter Tonnage", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        int hIDX4[]={loffset,73,74,75,76,77};
        String hTitle4[]={title,"1","1.2","1.5","1.8","2"};
        createRowDataAuto(mDataLoader,0,hIDX4,hTitle4,"SAC Inverter Tonnage");
        createBarChartAnaly("1,1.2,1.5,1.8,2","SAC Inverter Tonnage",1, 5,600,9,true,true);
        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("WAC Tonnage", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        int hIDX5[]={loffset,78,79,80,81};
        String hTitle5[]={title,"1","1.1","1.5","2"};
        createRowDataAuto(mDataLoader,0,hIDX5,hTitle5,"WAC Tonnage");
        createBarChartAnaly("1,1.1,1.5,2","WAC Tonnage",1, 4,600,9,true,true);
        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("WAC Star Rating", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        int hIDX6[]={loffset,89,90,91,92};
        String hTitle6[]={title,"1","2","3","4"};
        createRowDataAuto(mDataLoader,0,hIDX6,hTitle6,"WAC Star Rating");
        createBarChartAnaly("1,2,3,4","WAC Star Rating",1, 4,600,9,true,true);
        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("SAC Fixed Speed Star Rating", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        int hIDX8[]={loffset,84,85};
        String hTitle8[]={title,"2","3"};
        createRowDataAuto(mDataLoader,0,hIDX8,hTitle8,"SAC Fixed Speed Star Rating");
        createBarChartAnaly("2,3","SAC Fixed Speed Star Rating",1, 2,600,9,true,true);
        mGridLayout.addBreakLine(9);


        mGridLayout.addTextHeader("SAC Inverter Star Rating", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        int hIDX9[]={loffset,86,87,88};
        String hTitle9[]={title,"3","4","5"};
        createRowDataAuto(mDataLoader,0,hIDX9,hTitle9,"SAC Inverter Star Rating");
        createBarChartAnaly("3,4,5","SAC Inverter Star Rating",1, 3,600,9,true,true);
        mGridLayout.addBreakLine(9);

        mGridLayout.addTextHeader("SAC Fix Speed Series", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        int hIDX10[]={loffset,93,94,95,96,97,98,99};
        String hTitle10[]={title,"I-Connect","Logicool","REIDAN","Ridaa","Sugoi","Toushi","Zunoh"};
        createRowDataAuto(mDataLoader,0,hIDX10,hTitle10,"SAC Fix Speed Series");
        createBarChartAnaly("I-Connect,Logicool,REIDAN,Ridaa,Sugoi,Toushi,Zunoh","SAC Fix Speed Series",1, 7,600,9,true,true);
        mGridLayout.addBreakLine(9);


        mGridLayout.addTextHeader("SAC Inverter Series", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        int hIDX11[]={loffset,100,101,102,103,104};
        String hTitle11[]={title,"KASHIKOI","Logicool","MERAI","Sugoi","Toushi"};
        createRowDataAuto(mDataLoader,0,hIDX11,hTitle11,"SAC Inverter Series");
        createBarChartAnaly("KASHIKOI,Logicool,MERAI,Sugoi,Toushi","SAC Inverter Series",1, 5,600,9,true,true);
        mGridLayout.addBreakLine(9);


        mGridLayout.addTextHeader("WAC Series", 9, svActionBarMenuActivity.svFieldSize.LARGE);
        int hIDX12[]={loffset,105,106,107,108};
        String hTitle12[]={title,"SUMMER","SUMMER TM","SUMMER REIDAN","KAZE Plus"};
        createRowDataAuto(mDataLoader,0,hIDX12,hTitle12,"WAC Series");
        createBarChartAnaly("SUMMER,SUMMER TM,SUMMER REIDAN,KAZE Plus","WAC Series",1, 4,600,9,true,true);
        mGridLayout.addBreakLine(9);

    }

    /**
     * Copies gTotals[idxStart..idxEnd] into the chart's data points, e.g. 1 and 2 give two points
     * from gTotals[1] and gTotals[2], paired in order with the comma-separated labels; brkBI opens
     * a new grid row before the chart and brkAI adds it afterwards.
     */
    public void createBarChartAnaly(String lables, String title, int idxStart, int idxEnd,int blockSize, int gridW, boolean brkBI, boolean brkAI)
    {
        if(brkBI)
            mGridLayout.createRow();

        int[] dataPoints = new int[idxEnd - idxStart + 1];
        String[] BData = lables.split(",");
        for (int i = 0, j = idxStart; j <= idxEnd; j++, i++) {
            dataPoints[i] = gTotals[j];
        }
        mGridLayout.addBarChart(dataPoints, BData, title, blockSize, gridW);
        if(brkAI){
            mGridLayout.addRow();
        }
    }

    /**
     * Draws a table from the loader's flat value list, where each record takes dSize consecutive
     * entries and column c of record r sits at LineNo + r*dSize + c. Example with 110 headers,
     * LineNo 0 and IDs {1,26,28}: record 0 reads entries 1, 26 and 28, and record 1 reads 111, 136
     * and 138. Returns LineNo moved past the last record.
     */
    protected int createRowDataAuto(svDataLoader dh, int LineNo, int[] IDs, String[] colTitles, String title)
    {
        int dataSize = dh.mValues.size();
        // Integer division, so a trailing incomplete record is not shown.
        int rows = dataSize/dh.mHeaders.size();
        int dSize = dh.mHeaders.size();
        // Clears the first ten totals, enough for a name column plus up to nine value columns;
        // every section here has at most seven value columns.
        for(int i=0;i<10;i++) {
            gTotals[i] = 0;
        }
        mGridLayout.createRow(Color.LTGRAY);
        for(int i=0 ;i<colTitles.length;i++) {

            // The name column gets weight 2 and the value columns weight 1, matching the data and
            // total rows.
            mGridLayout.addViewWNT(colTitles[i], Color.BLACK, (i==0?2 : 1), false);

        }
        mGridLayout.addRow();

        // LineNo advances by one row of headers per data row
        for (int i = 0; i < rows; i++) {
            // The row's listener receives the index of this record's name cell.
            mGridLayout.createInterfaceRow(true,getOnClick(IDs[0]+LineNo));
            for (int j = 0; j < IDs.length; j++) {
                mGridLayout.addViewWNT(dh.mValues.get(IDs[j]+LineNo), Color.BLACK, (j==0?2 : 1));
            }
            for (int j = 1; j < IDs.length; j++) {
                // Each value cell is converted with svUtils.toINT and added to its column total; j
                // starts at 1 so the name column is not summed.
                gTotals[j] += (svUtils.toINT(dh.mValues.get(IDs[j]+LineNo)));
            }
            LineNo = LineNo + dSize;
            mGridLayout.addRow();
        }
        // Total row: a label cell, then one cell per value column in the same order as the
        // headers.
        mGridLayout.createRow(true);
        mGridLayout.addViewWNT("Total", Color.BLACK, 2);

        for (int j = 1; j < IDs.length; j++) {
            mGridLayout.addViewWNT(gTotals[j] + "", Color.BLACK, 1);
        }
        mGridLayout.addRow();

        return LineNo;
    }

    /**
     * pID is the index in mValues of the tapped record's name cell.
     */
    protected View.OnClickListener getOnClick( int pID)
    {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v1) {

                String passcode= mDataLoader.mValues.get(pID);
                // At level 5 the code is taken from two columns left of the name column.
                if(mLevel ==5){
                    passcode= mDataLoader.mValues.get(pID-2);
                }
                String trade = mTrade;
                // With no trade given, the record's code becomes the trade; this runs before the
                // level-1 override, so at level 1 the trade still gets the cell value while the
                // passed code becomes "100".
                if(mTrade.compareToIgnoreCase("")==0){
                    trade=passcode;
                }
                if(mLevel ==1) {
                    passcode = "100";
                }
                // The next activity receives the following level from getSalesSheetNextLevel, the
                // code and the trade.
                Intent intent = new Intent (thisContext, svSalesACCTabbedActivty.class);
                intent.putExtra("Level", svDataHelperSalesVertical.getSalesSheetNextLevel(mLevel));
                intent.putExtra("PassedCode", passcode);
                intent.putExtra("Trade",trade);

                thisContext.startActivity(intent);

            }
        };
    }
}
