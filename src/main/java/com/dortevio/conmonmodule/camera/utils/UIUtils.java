/*
 * Reads the display metrics of the context's resources and returns a new two-element array with
 * width at index 0 and height at index 1.
 */
package com.dortevio.conmonmodule.camera.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸。
 */
public class UIUtils {

    /**
     * @return {宽, 高}，像素
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
