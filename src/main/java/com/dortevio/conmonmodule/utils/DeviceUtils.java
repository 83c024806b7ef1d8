/*
 * Classifies the current device's screen by comparing its display density and logical width with
 * fixed thresholds. isDensityTwo reads the density from the Activity's default display, while the
 * three width checks get the width from DensityUtil.getDisplayWidth and compare it with the width
 * constants. The checks do not call each other; callers may run any of them in any order.
 */
package com.dortevio.conmonmodule.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import java.math.BigDecimal;

public class DeviceUtils {
    private static final String COM_DORTEVIO_SYSTEM_NAME = "com.dortevio.fw.noahsys.util.NoahProduct";
    public static final String DEVICE_E100 = "E100";
    public static final String DEVICE_P713 = "P713";
    public static final String DEVICE_P722 = "P722";
    public static final String DEVICE_P758 = "P758";
    public static final String DEVICE_P759 = "P759";
    public static final String DEVICE_P770 = "P770";
    public static final String DEVICE_P771 = "P771";
    public static final String DEVICE_P777 = "P777";
    private static String mProductName = null;
    public static final int WIDTH_MIDDLE_DEVICE = 2100;
    public static final int WIDTH_2000_DEVICE = 2000;
    public static final int WIDTH_BIG_DEVICE = 2560;
    public static final float DEVICE_DENSITY_TWO = 2.0f;
    /**
     * Compares exact decimal values, so the result is true only when density is strictly above
     * 2.0: a density of 2.0 gives false and 2.625 gives true.
     */
    public static boolean isDensityTwo(Activity context) {
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        float density = metric.density;  // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        Log.d("zcl--test","isDensityTwo density = " + density);
        BigDecimal bd1 = BigDecimal.valueOf(density);
        BigDecimal bd2 = BigDecimal.valueOf(DEVICE_DENSITY_TWO);
        if (bd1.compareTo(bd2) > 0) {
            return true;
        }
        return false;
    }

    /**
     * 通过逻辑宽度来判断是不是高分辨率屏
     * @param context
     * @return
     */
    public static boolean isDeviceBigScreen(Activity context) {
        int width = DensityUtil.getDisplayWidth(context);
        Log.d("zcl--test","isDeviceBigScreen getDisplayWidth width = " + width);
        // Width must equal 2560 exactly, so 2559 and 2600 both give false.
        if (context != null && width == WIDTH_BIG_DEVICE) {
            return true;
        }
        return false;
    }

    /**
     * 通过逻辑宽度来判断是不是2000宽度设备
     * @param context
     * @return
     */
    public static boolean isDeviceScreen2000(Activity context) {
        int width = DensityUtil.getDisplayWidth(context);
        Log.d("zcl--test","isDeviceScreen2000 getDisplayWidth width = " + width);
        if (context != null && width == WIDTH_2000_DEVICE) {
            return true;
        }
        return false;
    }

    /**
     * 通过逻辑宽度来判断是不是介于2100~2560
     * @param context
     * @return
     */
    public static boolean isDeviceMiddleScreen(Activity context) {
        int width = DensityUtil.getDisplayWidth(context);
        Log.d("zcl--test","isDeviceBigScreen getDisplayWidth width = " + width);
        // Both bounds are excluded, so 2100 and 2560 give false and 2200 gives true. 2560 is
        // reported by isDeviceBigScreen and 2000 by isDeviceScreen2000, so no width satisfies more
        // than one of the three checks.
        if (context != null && (width > WIDTH_MIDDLE_DEVICE && width < WIDTH_BIG_DEVICE)) {
            return true;
        }
        return false;
    }
}
