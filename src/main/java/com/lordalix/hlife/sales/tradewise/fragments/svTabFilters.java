/*
 * Fragment that inflates the shared analytics layout into gView, so the base-class lookups work.
 * It loads and draws no data itself.
 */
package com.lordalix.hlife.sales.tradewise.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalix.hlife.R;

public class svTabFilters extends svFragmentTemplate {

    Context thisContext;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        thisContext = container.getContext();
        gView = inflater.inflate(R.layout.sv_layout_main_analytics, container, false);

        return gView;
    }

}
