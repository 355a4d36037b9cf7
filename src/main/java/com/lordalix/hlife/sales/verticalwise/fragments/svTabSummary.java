/*
 * Hosts a themed grid on the analytics layout and scans cached product rows. The no-argument
 * showCartItems fills header and value lists from a named cache entry and passes them to the
 * two-list overload, which walks the flat values one record at a time. Records whose first column
 * is "For the Safety" (case-insensitive) have their image path, title, brief, header text and code
 * read, with an id taken from the image path.
 */
package com.lordalix.hlife.sales.verticalwise.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalix.hlife.R;
import com.lordalix.hlife.svContainer.svGrid2DThemed;
import com.lordalix.hlife.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svTabSummary extends svFragmentTemplate {

    Context thisContext;
    svGrid2DThemed mGridLayout;

    public svTabSummary()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        thisContext = container.getContext();
        gView = inflater.inflate(R.layout.sv_layout_main_analytics, container, false);
        try {
            thisContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);

            mGridLayout = new svGrid2DThemed(gView, getActivity(), 100, R.id.layout_stock_table);
        }
        catch (Exception ex){
            svUtils.dialogBoxNormal(getActivity(),ex.getMessage());
        }
        return gView;
    }



    public void showCartItems() {
        ArrayList<String> mHeaders = new ArrayList<>();
        ArrayList<String> mValues = new ArrayList<>();
        svUtils.loadDataFromcache(mHeaders ,mValues, "productacc2019junacc");
        showCartItems(mHeaders,mValues);
    }

    public void showCartItems(List<String> mHeaders,List<String> mValues) {

        // An empty value list returns before the division by the header count.
        if(mValues.size()==0){
            return;
        }
        int dataSize = mValues.size();

        // The flat list holds mHeaders.size() entries per record; integer division drops a
        // trailing partial record.
        int rowC = (dataSize/mHeaders.size());

        int rowID= 0;
        for (int i = 0; i < rowC; i++) {
            // rowID is advanced in both branches, so each pass moves exactly one record ahead.
            if ((mValues.get(rowID+0).compareToIgnoreCase("For the Safety") != 0)){
                rowID = rowID + mHeaders.size();
                continue;
            }
            String imagePath = mValues.get(rowID + 10);
            final String title  = mValues.get(rowID+2);
            String brief = mValues.get(rowID+8);
            String header1 = mValues.get(rowID+9);
            final String sCode = mValues.get(rowID+3);
            String tID = "";
            // The id is the text after the first "id=", up to any later "id=".
            if(imagePath.contains("?id=")){
                tID = imagePath.split("id=")[1];
            }
            rowID = rowID + mHeaders.size();
        }
    }

}
