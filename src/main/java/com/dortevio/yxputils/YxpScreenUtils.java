/*
 * Reads the screen width and height in pixels from the DisplayMetrics of the application given by
 * YxpUtils.getApp.
 */
package com.dortevio.yxputils;

/**
 * 屏幕尺寸（像素）。
 */
public class YxpScreenUtils {

    public static int getScreenWidth() {
        return YxpUtils.getApp().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return YxpUtils.getApp().getResources().getDisplayMetrics().heightPixels;
    }
}
