/*
 * Contract for touch-mode handlers: each motion event arrives with its pointer index, and the
 * handler tracks whether it is done.
 */
package com.dortevio.penwriterlib.touchhandler;

import android.view.MotionEvent;

public interface ITouchHandler {

    /**
     * 触摸事件
     */
    void touch(MotionEvent event, int pointIndex);

    /**
     * 完成
     */
    void finish();

    /**
     * 是否完成
     */
    boolean isFinish();
}
