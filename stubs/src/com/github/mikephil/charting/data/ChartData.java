/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves.
 * Only the classes and members that svGraph and the sales tabs call. The charts are plain views
 * that keep the data they are given; nothing is drawn (the renderer is not rebuilt).
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends DataSet<?>> {
    protected List<T> mDataSets;
    protected float mValueTextSize;

    @SafeVarargs
    public ChartData(T... dataSets) {
        // Unlike the library, min and max aren't computed.
        mDataSets = new ArrayList<T>(Arrays.asList(dataSets));
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
        for (T set : mDataSets)
            set.setValueTextSize(size);
    }
}
