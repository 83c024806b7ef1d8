/*
 * Draws a run of text with a bitmap above it. getSize measures the run and reserves height for the
 * bitmap, and draw paints the bitmap and then the text. draw uses the offsets that getSize sets,
 * so the span must be measured before it is drawn.
 */
package com.dortevio.uBuddyNew.parse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class StressSpan extends ReplacementSpan {
    private static final String TAG = "StressSpan";

    private static final int DEFAULT_PADDING = 2;

    private Bitmap mBitmap;

    private int mWidth;
    private int mPadding;
    private float mStressOffset;
    private float mTextOffset;

    public StressSpan(Bitmap b) {
        this(DEFAULT_PADDING, b);
    }

    public StressSpan(int padding, Bitmap b) {
        super();

        mBitmap = b;
        mPadding = padding;
        mStressOffset = 0;
        mTextOffset = 0;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start,
                     int end, float x, int top, int y, int bottom, Paint paint) {

        float stressH = mBitmap.getHeight();
        // Baseline plus the font ascent gives the top of the text; the bitmap sits one bitmap
        // height above that point.
        canvas.drawBitmap(mBitmap, x + mStressOffset,y-stressH+paint.getFontMetricsInt().ascent, paint);
        canvas.drawText(text, start, end, x + mTextOffset, y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start,
                       int end, Paint.FontMetricsInt fm) {

        float[] textw = new float[end - start];
        paint.getTextWidths(text, start, end, textw);
        float stressH = mBitmap.getHeight();
        float tw = 0;
        float stressW = mBitmap.getWidth();

        for(float i : textw) {
            tw += i;
        }
        // Width is the wider of the text and the bitmap, plus padding on both sides: text 30.4,
        // bitmap 24 and padding 2 give ceil(34.4) = 35.
        int w = (int) Math.ceil(Math.max(tw, stressW) + 2*mPadding);
        mTextOffset = mPadding;
        mStressOffset = mPadding;
        if(fm != null){
            // A negative ascent equal to the font spacing plus the bitmap height makes the line
            // tall enough to show the bitmap above the text.
            fm.ascent = - (int)(paint.getFontSpacing() + stressH);
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }

        mWidth = w;

        return w;
    }
}
