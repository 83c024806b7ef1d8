/*
 * Stand-in for the Android port of JLaTeXMath (org.scilab.forge.jlatexmath.core.AjLatexMath; the
 * Maven Central org.scilab.forge:jlatexmath artifact is the desktop build and lacks this class).
 * init keeps the application context that the port would load its fonts through.
 */
package org.scilab.forge.jlatexmath.core;

import android.content.Context;

public class AjLatexMath {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
