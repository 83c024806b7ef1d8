package com.dortevio.AnimView;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * @描述: 指令. One step of a stroke-order animation: it lasts getTime() milliseconds; while it
 * runs the view draws it with the time gone, and when it ends a retained instruction is drawn for
 * good into the picture.
 */
public abstract class Ins {

    private final long time;
    private final boolean retain;

    protected Ins(long time, boolean retain) {
        this.time = time;
        this.retain = retain;
    }

    public long getTime() {
        return time;
    }

    public boolean isRetain() {
        return retain;
    }

    /**
     * Draws the finished instruction.
     */
    public void draw(Canvas canvas, Paint paint) {
    }

    /**
     * Draws the instruction as it stands timeGone milliseconds after it began.
     */
    public void draw(Canvas canvas, Paint paint, long timeGone) {
        draw(canvas, paint);
    }

    /**
     * Called once when the instruction begins; only sound instructions play.
     */
    public void playSound() {
    }
}
