/*
 * Null-tolerant helpers for the view hierarchy: check for a parent, test whether one view is an
 * ancestor of another, detach a view from its parent, and read a view's position in its window.
 */
package com.dortevio.noah_exam.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

    public static boolean hasParent(View v){
        if(v == null){
            return false;
        }
        return v.getParent() != null;
    }

    public static boolean isParentOf(View parent, View v) {
        if (v == null || parent == null) {
            return false;
        }
        // The search starts at the direct parent, so a view does not count as its own parent.
        View view = (View) v.getParent();
        while (view != null) {
            if (view == parent) {
                return true;
            }
            // The climb stops at a parent that is not a View: the cast throws and view becomes
            // null.
            try {
                view = (View) view.getParent();
            } catch (Exception e) {
                view = null;
            }
        }
        return false;
    }
    
    public static void removeFromParent(View v){
        if(v == null){
            return ;
        }
        if(v.getParent() == null){
            return ;
        }
        ((ViewGroup)v.getParent()).removeView(v);
    }
    
    public static int[] getXY(View v){
    	if (v == null) {
			// A null view reports (0, 0), which is the same result as a view at the window's
			// top-left corner.
			return new int[]{0, 0};
		}
    	int[] location = new int[2];
		v.getLocationInWindow(location);
    	return location;
    }
}
