/*
 * Passes a click on to onAvoidMultiClick only if at least a second has passed since the last
 * accepted click, or if the click comes from a different view.
 */
package com.dortevio.base_lib.callback;

import android.view.View;

/**
 * 覆盖onAvoidMultiClick即可，接口中对同一View的连续1000毫秒内点击只会触发第一次点击，其他忽略
 */
public abstract class OnAvoidMultiClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Each instance of this listener keeps its own timestamp.
     */
    private long lastClickTime;
    private View mLastView;

    @Override
    public void onClick(View v) {
        long curClickTime = System.currentTimeMillis();
        // A click on another view always passes and starts a new one-second window.
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME  || mLastView != v) {
            mLastView = v;
            lastClickTime = curClickTime;
            onAvoidMultiClick(v);
        }
    }

    public abstract void onAvoidMultiClick(View v);
}
