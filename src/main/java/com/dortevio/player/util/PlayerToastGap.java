/*
 * Rate-limits an action per instance, using time since boot, which wall-clock changes do not
 * affect.
 */
package com.dortevio.player.util;

import android.os.SystemClock;

/**
 * 限制提示的频率：两次 clickMe 间隔不小于 minMeGapTime 时才返回 true
 */
public class PlayerToastGap {
    private long minMeGapTime = 2000;
    private long lastTime = -1;

    public void setMinMeGapTime(long minMeGapTime) {
        this.minMeGapTime = minMeGapTime;
    }

    public boolean clickMe() {
        long now = SystemClock.elapsedRealtime();
        // A lastTime of -1 marks that there was no earlier call, so the first call passes. With
        // the default 2000 ms, a call 1500 ms after the last returns false and leaves lastTime
        // unchanged, so the gap still counts from the last accepted call.
        if (lastTime >= 0 && now - lastTime < minMeGapTime) {
            return false;
        }
        lastTime = now;
        return true;
    }
}
