/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves.
 * Only the classes and members that svGraph and the sales tabs call. The charts are plain views
 * that keep the data they are given; nothing is drawn (the renderer is not rebuilt).
 */
package com.github.mikephil.charting.components;

import android.graphics.Paint;

public class Description {
    private String text = "Description Label";
    private Paint.Align mTextAlign = Paint.Align.RIGHT;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTextAlign(Paint.Align align) {
        mTextAlign = align;
    }

    public Paint.Align getTextAlign() {
        return mTextAlign;
    }
}
