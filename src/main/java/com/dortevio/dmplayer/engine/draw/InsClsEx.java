package com.dortevio.dmplayer.engine.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Clear: clears the rect (startX, startY, width, height), or the whole canvas when width or height
 * is 0.
 */
public class InsClsEx extends BaseIns {

    public void draw(Canvas canvas, Paint paint) {
        if (data == null || data.width <= 0 || data.height <= 0) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }
        Paint clear = new Paint();
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(data.startX, data.startY, data.startX + data.width, data.startY + data.height, clear);
    }
}
