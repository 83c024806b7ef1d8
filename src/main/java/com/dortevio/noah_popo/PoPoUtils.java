/*
 * Screen helpers that read the real display metrics through the WindowManager and classify the
 * screen by its pixel size.
 */
package com.dortevio.noah_popo;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class PoPoUtils {
    public static int offset = 110; // 默认的这个值

    public static int getDimension (Context ct, int id) {
        // getDimensionPixelSize converts the dimension resource to whole pixels.
        int dimen = ct.getResources().getDimensionPixelSize(id);
        int dimen_temp = dimen;
        if (isBigScreen(ct)) {
            dimen_temp = dimen;
        }

        return dimen_temp;
    }

    public static boolean isSpecialScreen (Context context) {
        boolean result = false;

        DisplayMetrics metrics = getScreenInfo(context);
        if (metrics == null)
            return result;

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Width over height, rounded to two decimals; for example 2160 x 1440 gives 1.50 and
        // matches, while any height other than 1440 never does.
        float ab = Math.round(width * 1.0f / height * 100) / 100f;
        if (height == 1440 && ab == 1.5f) {
            result = true;
        }

        return result;
    }

    public static boolean isBigScreen (Context context) {
        DisplayMetrics metrics = getScreenInfo(context);

        if (metrics == null)
            return false;

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // Comparing the long and short sides makes the check independent of orientation, so 2560 x
        // 1600 qualifies either way round.
        int max = Math.max(width, height);
        int min = Math.min(width, height);

        return max >= 2560 && min >= 1600;
    }

    public static DisplayMetrics getScreenInfo (Context context) {
        if (context == null)
            return null;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full display size, including the areas used by system bars.
        wm.getDefaultDisplay().getRealMetrics(metrics);

        return metrics;
    }
}
