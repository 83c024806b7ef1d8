/*
 * Helpers for a View's parent and on-screen position that accept a null view: it returns false, is
 * ignored, or yields {0, 0}.
 */
package com.dortevio.player.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

    
    public static boolean hasParent(View child){
        if (child == null)
            return false;
        return child.getParent() != null;
    }
    
    public static void removeFromParent(View child) {
        if (child == null)
            return;
        // A view with no parent is left alone; otherwise the parent is cast to ViewGroup to detach
        // it.
        if (child.getParent() == null)
            return;
        ((ViewGroup) child.getParent()).removeView(child);
    }

    /**
     * 得到相对屏幕左上角的x, y
     * @param child
     * @return 0 x, 1 y
     */
    public static int[] getXY(View child){
        if (child == null)
            return new int[]{0, 0};
        int[] xy = new int[2];
        child.getLocationOnScreen(xy);
        return xy;
    }
    
    
    
    
}
