/*
 * Retained instruction that fills every non-null stroke of its list at once on the given canvas.
 */
package com.dortevio.AnimView;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dortevio.learning.miaohong.MHStroke;

import java.util.List;

/**
 * @描述: 笔画组指令. Shows a group of strokes at once.
 */
public class InsGroup extends Ins {

    private final List<MHStroke> strokes;

    public InsGroup(List<MHStroke> strokes, long time) {
        super(time, true);
        this.strokes = strokes;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The caller's paint style is saved and restored afterwards, so the shared paint comes
        // back unchanged while the strokes are drawn filled.
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        for (MHStroke stroke : strokes) {
            if (stroke != null) {
                stroke.draw(canvas, paint);
            }
        }
        paint.setStyle(style);
    }
}
