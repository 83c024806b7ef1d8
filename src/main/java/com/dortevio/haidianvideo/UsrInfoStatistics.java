package com.dortevio.haidianvideo;

import android.content.Context;

/**
 * Play statistics of the floating textbook video; bound to the application context.
 */
public class UsrInfoStatistics {
    private final Context context;

    public UsrInfoStatistics(Context context) {
        this.context = context.getApplicationContext();
    }
}
