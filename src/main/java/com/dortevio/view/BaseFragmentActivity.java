/*
 * Does the same display-change handling for FragmentActivity subclasses: each display change
 * reruns AutoSizeUtil.configureChange on this activity. The listener is registered in onCreate and
 * removed in onDestroy, and that pairing must be kept.
 */
package com.dortevio.view;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.dortevio.util.AutoSizeUtil;

public class BaseFragmentActivity extends FragmentActivity {
    private DisplayManager.DisplayListener mDisplayListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDisplayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
            }

            @Override
            public void onDisplayChanged(int displayId) {
                AutoSizeUtil.configureChange(BaseFragmentActivity.this);
            }

            @Override
            public void onDisplayRemoved(int displayId) {
            }
        };
        DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        // The handler uses the main looper that onCreate runs on, so the sizing update runs on the
        // UI thread.
        displayManager.registerDisplayListener(mDisplayListener, new Handler());
    }

    @Override
    protected void onDestroy() {
        DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        // Removing the listener here stops display events from reaching the activity once it is
        // destroyed.
        displayManager.unregisterDisplayListener(mDisplayListener);
        super.onDestroy();
    }
}
