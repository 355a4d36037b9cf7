/*
 * Summary tab: it inflates the shared layout and builds a grid, and showCartItems reads a cached
 * table and walks its records, taking fields from those whose first cell matches a fixed text.
 */
package com.lordalix.hlife.sales.typewise.fragments;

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

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        thisContext = container.getContext();
        gView = inflater.inflate(R.layout.sv_layout_main_analytics, container, false);
        try {
            thisContext.getSharedPreferences("com.lordalix.hlife.app", Context.MODE_PRIVATE);

            mGridLayout = new svGrid2DThemed(gView, getActivity(), 100, R.id.layout_stock_table);

        } catch (Exception e) {
            svUtils.dialogBoxNormal(getActivity(), e.getMessage());
        }

        return gView;
    }

    public void showCartItems() {
        List<String> tmpHeaders = new ArrayList<String>();
        List<String> tmpValues = new ArrayList<String>();

        // Fills the two lists from the cache entry with this fixed key.
        svUtils.loadDataFromcache(tmpHeaders, tmpValues, "productacc2019junacc");

        showCartItems(tmpHeaders, tmpValues);
    }

    public void showCartItems(List<String> headerValues, List<String> Values) {
        int cntr;

        // An empty value list returns before the division by the header count.
        if (0 == Values.size())
            return;

        int rows = Values.size() / headerValues.size();

        int beginIndex = 0;

        String qty = "";
        String sellprice = "";
        String total = "";
        String id = "";
        String imgLink = "";

        for (cntr = 0; cntr < rows; cntr++) {
            // Records whose first cell is not this text, ignoring case, are skipped, but
            // beginIndex still advances so it stays on record boundaries.
            if (Values.get(beginIndex + 0).compareToIgnoreCase("For the Safety") != 0) {
                beginIndex += headerValues.size();
                continue;
            }

            // Fixed offsets inside a record: 10 link, 2 quantity, 8 total, 9 id, 3 selling price.
            imgLink = Values.get(beginIndex + 10);
            qty = Values.get(beginIndex + 2);
            total = Values.get(beginIndex + 8);
            id = Values.get(beginIndex + 9);
            sellprice = Values.get(beginIndex + 3);

            // When the link holds "?id=", id becomes the text after "id=": "x?id=abc" gives "abc".
            if (imgLink.contains("?id=")) {
                String[] parts = imgLink.split("id=");
                id = parts[1];
            }

            beginIndex += headerValues.size();
        }
    }
}
