/*
 * Reports whether any ancestor of a view is an androidx ViewPager or a subclass of it, looking up
 * the class by name at run time.
 */
package com.dortevio.noah_exam.util;

import android.view.View;
import android.view.ViewParent;

public class ViewPagerUtil {
    public static boolean hasViewPagerParent(View v){
        if (v == null) {
            return false;
        }
        ViewParent viewParent = v.getParent();
        try {
            // If that class is not on the classpath, the stack trace is printed and the result is
            // false.
            Class<?> viewPagerClass = Class.forName("androidx.viewpager.widget.ViewPager");
            while (viewParent != null) {
                if (viewPagerClass.isAssignableFrom(viewParent.getClass())) {
                    return true;
                }
                viewParent = viewParent.getParent();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
