package com.dortevio.AnimView;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

/**
 * @描述: 清屏指令. Clears what the animation has drawn so far.
 */
public class InsClr extends Ins {

    public InsClr(long time) {
        super(time, true);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }
}
