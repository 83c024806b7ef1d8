/*
 * Retained instruction that fills every stroke of a letter at once, walking them by index from 0
 * to getMHStrokeCount() - 1 and skipping null ones.
 */
package com.dortevio.AnimView;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dortevio.learning.miaohong.MHLetter;
import com.dortevio.learning.miaohong.MHStroke;

/**
 * @描述: 汉字指令. Shows the whole character at once.
 */
public class InsHanzi extends Ins {

    private final MHLetter letter;

    public InsHanzi(MHLetter letter, long time) {
        super(time, true);
        this.letter = letter;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // A null letter draws nothing and leaves the paint untouched.
        if (letter == null) {
            return;
        }
        // The style is restored after the loop, so the shared paint goes back to the caller as it
        // was.
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < letter.getMHStrokeCount(); i++) {
            MHStroke stroke = letter.getMHStroke(i);
            if (stroke != null) {
                stroke.draw(canvas, paint);
            }
        }
        paint.setStyle(style);
    }
}
