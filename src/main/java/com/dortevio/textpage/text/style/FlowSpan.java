/*
 * Reserves a blank box in a line of text, sized to a view's measured size plus its margins, and
 * records where that box is placed. getSize turns the view's width and height into the span's
 * width and a font ascent, so the line grows upward to fit the box, while draw leaves the box
 * empty. A caller that places the box passes its coordinates to onMeasured, and getLeft and getTop
 * return them.
 */
package com.dortevio.textpage.text.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reserves space in the text for an attached view, including its margins.
 */
public class FlowSpan extends ReplacementSpan {
    private final View mView;
    private int x;
    private int y;

    /**
     * Used only as a label in the onMeasured log line.
     */
    private String mInfo;

    public FlowSpan(View view) {
        mView = view;
    }

    public View getAttachView() {
        return mView;
    }

    public void setInfo(String info) {
        mInfo = info;
    }
    public void onMeasured(int x, int y) {
        this.x = x;
        this.y = y;
        Log.i("FlowSpan", "FlowSpan(" + mInfo + "): x=" + x + ", y=" + y + ", w:" + mView.getMeasuredWidth() + ", h:" + mView.getMeasuredHeight());
    }
    public int getLeft() {
        return x;
    }
    public int getTop() {
        return y;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x, int top, int y, int bottom, Paint paint) {
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        int w = 0;
        int h = 0;

        View v = mView;
        if (v != null) {
            // The layout params must be MarginLayoutParams or this cast throws; with null params
            // the span takes zero width and height.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
            if (lp != null) {
                w += (mView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                h += (mView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        if (fm != null && mView != null) {
            // Example: for a 100x50 view with 8px margins on every side, the width is 116 and
            // ascent and top become -66 while descent and bottom are 0, so all the height sits
            // above the baseline.
            fm.ascent = -h;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return w;
    }

}
