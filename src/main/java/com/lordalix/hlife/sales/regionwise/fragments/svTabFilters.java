/*
 * Tab fragment that only inflates the shared analytics layout into gView and keeps the container's
 * context; it adds no data or behaviour beyond svFragmentTemplate.
 */
package com.lordalix.hlife.sales.regionwise.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalix.hlife.R;

public class svTabFilters extends svFragmentTemplate{


    Context thisContext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisContext = container.getContext();
        gView = inflater.inflate(R.layout.sv_layout_main_analytics, container, false);

        return gView;
    }
}
