/*
 * Two portrait checks that can disagree: one reads the device's configured landscape-mode
 * property, and the other compares the current display size.
 */
package com.dortevio.util;

import android.content.Context;
import android.os.SystemProperties;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * description 设备相关工具
 */
public class MachineUtils {

    /**
     * 判断当前是否为竖屏机器（未配置横屏模式）
     *
     * @param context the context
     * @return the boolean
     */
    public static boolean isPorScreenMachine(Context context) {
        // The context is unused. An unset property counts as not landscape, so the result is then
        // true.
        return  !SystemProperties.getBoolean("ro.noah.landscapemode", false);
    }

    /**
     * 判断当前显示的屏幕是否为竖屏
     *
     * @param context the context
     * @return the boolean
     */
    public static boolean isPorScreenDisplay(Context context) {
        WindowManager mwWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = mwWindowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Uses getMetrics rather than real metrics, and a square display gives false.
        return  dm.heightPixels > dm.widthPixels ;
    }

}
