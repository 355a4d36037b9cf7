/*
 * Fragment that only inflates the shared analytics layout into gView and keeps the container's
 * context; it fills nothing in.
 */
package com.lordalix.hlife.sales.typewise.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalix.hlife.R;

public class svTabFilters extends svFragmentTemplate {
    Context   thisContext;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // container must be non-null here, since its context is read first.
        thisContext = container.getContext();
        gView = inflater.inflate(R.layout.sv_layout_main_analytics, container, false);
        return gView;
    }
}
