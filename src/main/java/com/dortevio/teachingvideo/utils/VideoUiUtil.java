/*
 * Sizes views by writing their layout params: as a fraction of the screen, as a fixed 768 by 432
 * dp box, or as the full display; it also restarts a view's frame-animation background. Only the
 * params fields are written; none of the methods requests a layout.
 */
package com.dortevio.teachingvideo.utils;

import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.dortevio.player.util.DipUtil;
import com.dortevio.player.util.HardwareUtil;

/**
 * 界面调整和控制工具类
 */
public class VideoUiUtil {

    /** 重置View显示 */
    public static void resetView(View view, float scaleW, float scaleH) {
        float screenWidth = HardwareUtil.getScreenWidth();
        float screenHeight = HardwareUtil.getScreenHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // A scale near zero leaves that dimension as it was; scaleW 0.5 on a 1080px screen
            // gives a width of 540.
            if (Math.abs(scaleW) > 1e-05) {
                params.width = (int) (screenWidth * scaleW);
            }
            if (Math.abs(scaleH) > 1e-05) {
                params.height = (int) (screenHeight * scaleH);
            }
        }
    }

    public static void resetVideoViewByRes(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            float density = DipUtil.getTargetDensityCache();
            // With a cached density of 2 this gives 1536 by 864 pixels.
            params.width = (int) (768 * density);
            params.height = (int) (432 * density);
        }
    }

    public static void resetFullScreenView(View view) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = view.getResources().getDisplayMetrics();
        float screenWidth = dm.widthPixels;
        // 96 pixels are added to the display height.
        float screenHeight = dm.heightPixels + 96;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = (int) (screenWidth * 1.0f);
            params.height = (int) (screenHeight * 1.0f);
        }

    }

    public static <T extends View> AnimationDrawable loadFrameAnimation(T obj) {
        if (obj == null) {
            return null;
        }
        // The background must be an AnimationDrawable; stopping a running animation first makes
        // start replay it from its first frame. Returns null for a null view or for a view with no
        // background.
        AnimationDrawable animD = (AnimationDrawable) obj.getBackground();
        if (animD != null) {
            if (animD.isRunning()) {
                animD.stop();
            }
            animD.start();
        }
        return animD;
    }
}
