package com.dortevio.clipvideocore.view;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Activity base of the short-video module: sets the layout from getLayoutId, then calls viewInit,
 * dataInit and eventInit in that order.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        viewInit();
        dataInit();
        eventInit();
    }

    protected abstract int getLayoutId();

    protected abstract void viewInit();

    protected abstract void dataInit();

    protected abstract void eventInit();
}
