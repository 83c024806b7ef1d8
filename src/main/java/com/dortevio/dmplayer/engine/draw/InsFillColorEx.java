package com.dortevio.dmplayer.engine.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Fill: fills the rect (startX, startY, width, height) with color (ARGB), or the whole canvas when
 * width or height is 0.
 */
public class InsFillColorEx extends BaseIns {

    public void draw(Canvas canvas, Paint paint) {
        if (data == null) {
            return;
        }
        if (data.width <= 0 || data.height <= 0) {
            canvas.drawColor(data.color);
            return;
        }
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        paint.setColor(data.color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(data.startX, data.startY, data.startX + data.width, data.startY + data.height, paint);
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }
}
