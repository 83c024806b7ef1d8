/*
 * Stand-in for AndroidAutoSize (me.jessyan.autosize, not on Maven Central): the real screen size in
 * pixels, {width, height}.
 */
package me.jessyan.autosize.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {

    public static int[] getScreenSize(Context context) {
        int[] size = new int[2];
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            size[0] = point.x;
            size[1] = point.y;
        } else {
            size[0] = Resources.getSystem().getDisplayMetrics().widthPixels;
            size[1] = Resources.getSystem().getDisplayMetrics().heightPixels;
        }
        return size;
    }
}
