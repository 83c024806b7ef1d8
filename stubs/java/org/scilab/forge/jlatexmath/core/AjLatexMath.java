/*
 * Stand-in for the jlatexmath Android port's entry class (org.scilab.forge.jlatexmath.core.
 * AjLatexMath, shipped inside the rich-text library, not served). The served port
 * ru.noties:jlatexmath-android does the drawing; init hands it the context it loads its fonts
 * (assets org/scilab/forge/jlatexmath/...) through.
 */
package org.scilab.forge.jlatexmath.core;

import android.content.Context;

import ru.noties.jlatexmath.JLatexMathAndroid;

public class AjLatexMath {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        JLatexMathAndroid.init(mContext);
    }

    public static Context getContext() {
        return mContext;
    }
}
