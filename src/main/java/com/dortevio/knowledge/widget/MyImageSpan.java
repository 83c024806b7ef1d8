/*
 * An ImageSpan that draws its image centred vertically on the text line instead of resting it on
 * the baseline.
 */
package com.dortevio.knowledge.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中对齐的图片 Span
 */
public class MyImageSpan extends ImageSpan {

    public MyImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // The text centre is the average of baseline+ascent and baseline+descent: baseline 100,
        // ascent -30 and descent 10 give 90, so a drawable 20 high is drawn from y 80.
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 文字中线减去图片高度的一半
        int transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
