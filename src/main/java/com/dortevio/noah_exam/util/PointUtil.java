package com.dortevio.noah_exam.util;

import android.view.MotionEvent;
import android.view.View;

public class PointUtil {
    /**
     * Whether the touch (screen coordinates) falls inside the view as it is on screen.
     */
    public static boolean inRange(MotionEvent event, View view) {
        if (event == null || view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }
}
