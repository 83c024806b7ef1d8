/*
 * Reports the screen width and height by choosing between HardwareUtil's two dimensions according
 * to the current orientation.
 */
package com.dortevio.player.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtil{

    /**
     * @return 获取屏幕宽度
     */
    public static int getScreenWidth(){
        // Width is HardwareUtil's width when exactly one of isLandscape and isVerticalBig holds,
        // and its height otherwise; getScreenHeight takes the other value.
        return isLandscape() ^ HardwareUtil.isVerticalBig() ? HardwareUtil.getScreenWidth() : HardwareUtil.getScreenHeight();
    }


    /**
     * @return 获取屏幕高度
     */
    public static int getScreenHeight(){
        return isLandscape() ^ HardwareUtil.isVerticalBig() ? HardwareUtil.getScreenHeight() : HardwareUtil.getScreenWidth();
    }



    private static boolean isLandscape(){
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // A square screen counts as not landscape.
        return displayMetrics.widthPixels > displayMetrics.heightPixels;
    }
}
