/*
 * Turns the window's keep-screen-on flag on or off for the Activity behind the given Context. A
 * Context with no Activity is ignored.
 */
package com.dortevio.teachingvideo.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.dortevio.player.util.ContextUtil;

/**
 * 播放时保持屏幕常亮
 */
public class VideoKeepScreenOn {
    private final Context context;

    public VideoKeepScreenOn(Context context) {
        this.context = context;
    }

    public void keepScreen(boolean keep) {
        Activity activity = ContextUtil.getActivity(context);
        if (activity == null) {
            return;
        }
        // The flag belongs to the window, so it stays set until keepScreen(false) clears it.
        if (keep) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
