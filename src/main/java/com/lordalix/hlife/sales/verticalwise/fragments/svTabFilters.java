/*
 * Tab fragment that inflates the analytics layout into gView, which lets the inherited
 * svFragmentTemplate helpers find its views.
 */
package com.lordalix.hlife.sales.verticalwise.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalix.hlife.R;

public class svTabFilters extends svFragmentTemplate {
    Context thisContext;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The context comes from the container, so a null container throws here.
        thisContext = container.getContext();
        gView = inflater.inflate(R.layout.sv_layout_main_analytics, container, false);
        return gView;
    }

}
