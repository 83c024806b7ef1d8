/*
 * Wraps a Context for the package named by RES_PACKAGE_NAME, created once in the constructor and
 * left null if creation throws. hasRes is true only when that context exists and a drawable id
 * from this library resolves in its resources.
 */
package com.dortevio.penwriterlib.utils;

import android.content.Context;

import com.dortevio.penwriterlib.R;

public class ResContext {
    private Context resContext;

    private static final String RES_PACKAGE_NAME = "com.dortevio.res";

    public ResContext(Context context) {
        initResContext(context);
    }

    public boolean hasRes() {
        if (resContext == null) {
            return false;
        }

        // Any exception from the lookup counts as missing resources.
        try {
            //noinspection deprecation
            resContext.getResources().getDrawable(R.drawable.pw_btn_fade);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public Context getResContext() {
        return resContext;
    }

    private void initResContext(Context context) {
        try {
            resContext = context.createPackageContext(RES_PACKAGE_NAME, Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception e) {
            resContext = null;
        }
    }
}
