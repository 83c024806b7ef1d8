/*
 * Starts CacheService when either of two custom start actions arrives. Storage mount and removal
 * broadcasts are only logged, and a connectivity change calls CacheGlobal.isMobileNet() without
 * using its result. Any action matched by no branch is ignored.
 */
package com.dortevio.ucache.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dortevio.ucache.util.CacheGlobal;
import com.dortevio.base_lib.util.ULog;

/**
 * Receives boot, storage and network broadcasts.
 */
public class CacheReceiver extends BroadcastReceiver {
    private static final String TAG = "CacheReceiver";

    private static final String ACTION = "com.dortevio.intent.action.BOOT_COMPLETED";
    private static final String ACTIONSelf = "com.dortevio.cache.service.CacheReceiver";
    private static final String SHOWDOWN = "android.intent.action.ACTION_SHUTDOWN";
    private static final String REMOVED = "android.intent.action.MEDIA_BAD_REMOVAL";
    private static final String UNMOUNT = "android.intent.action.MEDIA_UNMOUNTED";
    private static final String MOUNTED = "android.intent.action.MEDIA_MOUNTED";

    public CacheReceiver() {
        ULog.e(TAG, "NpblosReceiver create.......");
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        ULog.d(TAG, "onReceive = " + action);

        // Either the custom boot action or the receiver's own action leads to a startService call
        // on each delivery.
        if (action.equals(ACTION) || action.equals(ACTIONSelf)) {
            // start service
            context.startService(new Intent(context, CacheService.class));
        } else if (action.equals(MOUNTED)) {
            ULog.d(TAG, "Check sdcard mounted!!!");
        } else if (action.equals(REMOVED) || action.equals(UNMOUNT)) {
            ULog.d(TAG, "Check sdcard removed!!!");
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // The value returned by isMobileNet() is discarded here; only the call takes place
            // before the log line.
            CacheGlobal.isMobileNet();
            ULog.d(TAG, "Check NET status change");
        }
    }
}
