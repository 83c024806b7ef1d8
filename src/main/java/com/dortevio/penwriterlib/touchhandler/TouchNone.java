/*
 * Touch handler that ignores every event and always reports itself finished, so it never holds on
 * to a gesture.
 */
package com.dortevio.penwriterlib.touchhandler;

import android.view.MotionEvent;

/**
 * 空触摸处理器，不处理任何触摸
 */
public class TouchNone implements ITouchHandler {

    @Override
    public void touch(MotionEvent event, int pointIndex) {
    }

    @Override
    public void finish() {
    }

    @Override
    public boolean isFinish() {
        return true;
    }
}
