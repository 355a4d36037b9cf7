/*
 * Summary tab that inflates the analytics layout with a themed grid and scans cached product
 * records. showCartItems reads header and data lists from a fixed cache name. It then walks the
 * flat data list one record at a time and reads fields only from records whose first field equals
 * "For the Safety", ignoring case.
 */
package com.lordalix.hlife.sales.tradewise.fragments;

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

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        thisContext = container.getContext();
        gView = inflater.inflate(R.layout.sv_layout_main_analytics, container, false);

        try {
            thisContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);
            // If the grid cannot be built, the exception message is shown in a dialog and
            // mGridLayout stays null.
            mGridLayout = new svGrid2DThemed(gView, getActivity(), 100, R.id.layout_stock_table);

        } catch(Exception e) {
            svUtils.dialogBoxNormal(getActivity(), e.getMessage());
        }


        return gView;
    }

    public void showCartItems() {

        ArrayList<String> gCurData = new ArrayList<String>();
        ArrayList<String> gHeader = new ArrayList<String>();

        svUtils.loadDataFromcache(gHeader, gCurData, "productacc2019junacc");

        showCartItems(gHeader, gCurData);
    }

    /**
     * pData is row-major, with pHeader.size() fields per record, and dIndex is the offset of the
     * current record. Example: with 12 headers, the third record starts at 24. An empty pData
     * returns at once.
     */
    public void showCartItems(List<String> pHeader, List<String> pData) {
        if(0 == pData.size()) {
            return;
        }

        int pRecordCount = pData.size() / pHeader.size();
        int dIndex = 0;

        for(int iIndex = 0; iIndex < pRecordCount; iIndex++) {
            if(0 == pData.get(0 + dIndex).compareToIgnoreCase("For the Safety")) {
                String gLink = pData.get(10 + dIndex);
                String gValue2 = pData.get(2 + dIndex);
                String gValue8 = pData.get(8 + dIndex);
                String gValue9 = pData.get(9 + dIndex);
                String gValue3 = pData.get(3 + dIndex);

                // Only links that contain "?id=" are split on "id=". Index 1 is the text after the
                // first "id=", up to any later one.
                if(gLink.contains("?id=")) {
                    String gLinkId = gLink.split("id=")[1];
                }
            }

            dIndex += pHeader.size();
        }
    }
}
