/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves.
 * Only the classes and members that svGraph and the sales tabs call. The charts are plain views
 * that keep the data they are given; nothing is drawn (the renderer is not rebuilt).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected Description mDescription = new Description();
    protected Highlight[] mIndicesToHighlight;
    protected int mAnimationMillisY;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    public void setDescription(Description desc) {
        mDescription = desc;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
    }

    /**
     * This only stores the duration. The library's animateY runs an animation and redraws.
     */
    public void animateY(int durationMillis) {
        mAnimationMillisY = durationMillis;
    }
}
