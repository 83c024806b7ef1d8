/*
 * Tells whether a touch event's raw screen position lies inside a view's on-screen bounds.
 */
package com.dortevio.player.util;

import android.view.MotionEvent;
import android.view.View;

public class TouchUtil{

    public static boolean isTouchIn(View view, MotionEvent event){
        if(view == null || event == null){
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        int w = view.getWidth();
        int h = view.getHeight();

        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        // The strict comparisons leave out points exactly on the view's border.
        return x > location[0] && y > location[1] && x < location[0] + w && y < location[1] + h;
    }
}
