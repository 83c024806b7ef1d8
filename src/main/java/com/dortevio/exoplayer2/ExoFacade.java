/*
 * Keeps two auto-download flags in static fields and backs them with a private SharedPreferences
 * file. init loads both flags, and each setter writes its flag through on every call. The
 * effective answer is the AND of both flags, so either one being false turns auto-download off.
 */
package com.dortevio.exoplayer2;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortevio.player.util.ApplicationGetter;

public class ExoFacade {
    private static final String SP_NAME = "exo";

    private static final String SP_EXO_DOWN = "exo_down";
    /**
     * Starts as true and stays true until init runs; init also falls back to true when nothing has
     * been stored.
     */
    private static boolean isExoAutoDownload = true;

    private static final String SP_EXO_DOWN_ABLE = "exo_down_able";
    private static boolean isExoAutoDownloadAble = true;

    public static void init() {
        SharedPreferences sp = getSp(ApplicationGetter.get());
        isExoAutoDownload = sp.getBoolean(SP_EXO_DOWN, true);
        isExoAutoDownloadAble = sp.getBoolean(SP_EXO_DOWN_ABLE, true);
    }

    public static SharedPreferences getSp(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp;
    }

    /**
     * call it after init method
     */
    public static boolean isExoAutoDownload() {
        // For example, a user flag of true with an able flag of false gives false.
        return isExoAutoDownload && isExoAutoDownloadAble;
    }

    public static void setExoAutoDownload(boolean exoAutoDownload) {
        // The field is set first, so readers in this process see the new value even before the
        // asynchronous apply finishes writing to disk.
        isExoAutoDownload = exoAutoDownload;
        getSp(ApplicationGetter.get()).edit().putBoolean(SP_EXO_DOWN, isExoAutoDownload).apply();
    }

    public static boolean isExoAutoDownloadAble() {
        return isExoAutoDownloadAble;
    }

    public static void setExoAutoDownloadAble(boolean exoAutoDownloadAble) {
        isExoAutoDownloadAble = exoAutoDownloadAble;
        getSp(ApplicationGetter.get()).edit().putBoolean(SP_EXO_DOWN_ABLE, isExoAutoDownloadAble).apply();
    }
}
