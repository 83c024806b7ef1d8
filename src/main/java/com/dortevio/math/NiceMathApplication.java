package com.dortevio.math;

import android.app.Application;
import android.content.Context;

/**
 * Application of the teacher app; BaseApp (the Hilt application) extends it. Keeps the
 * application context for code without one (network headers).
 */
public class NiceMathApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
