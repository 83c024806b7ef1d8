/*
 * Draws text unchanged and puts a filled dot under each character, reserving room below the
 * baseline for the dots.
 */
package com.dortevio.textpage.text.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * 下圆点
 */
public class UnderBulletSpan extends ReplacementSpan {
    private static final int BULLET_RADIUS = 3;
    private static final int BULLET_MARGIN_BOTTOM = 2;

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(text, start, end, x, y, paint);
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        // Each character's dot is centred under that character's measured width.
        float[] widths = new float[end - start];
        paint.getTextWidths(text, start, end, widths);
        float cx = x;
        for(int i = start; i < end; i++) {
            float w = widths[i - start];
            // The dot centre is 5 pixels above bottom and the radius is 3, so each dot spans from
            // 8 to 2 pixels above bottom.
            canvas.drawCircle(cx + w / 2, bottom - BULLET_RADIUS - BULLET_MARGIN_BOTTOM,
                    BULLET_RADIUS, paint);
            cx += w;
        }
        // Restores the caller's paint style, which was forced to FILL for the dots.
        paint.setStyle(style);
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {

        float[] textw = new float[end - start];
        paint.getTextWidths(text, start, end, textw);

        float tw = 0.0f;
        for(float w: textw) {
            tw += w;
        }
        if(fm != null) {
            // Descent and bottom become 8, the radius doubled plus 2. Ascent and top are left
            // unchanged.
            fm.descent = BULLET_RADIUS*2 + BULLET_MARGIN_BOTTOM;
            fm.bottom = fm.descent;
        }
        // The width is the floored sum of character widths, so a total of 30.7 reports 30.
        return (int)Math.floor(tw);
    }

}
