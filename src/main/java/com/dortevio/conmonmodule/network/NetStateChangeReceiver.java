/*
 * Handles CONNECTIVITY_ACTION broadcasts. It reads the active network at that moment and passes
 * the derived NetworkType to NetStateChangeManager. The static helpers register and unregister a
 * receiver instance with a context; onReceive runs only while it is registered.
 */
package com.dortevio.conmonmodule.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 监听系统的网络连接变化，转告 NetStateChangeManager 的观察者。
 */
public class NetStateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetStateChangeManager.getInstance().notifyObservers(getNetworkType(context));
        }
    }

    public static void registerReceiver(Context context, NetStateChangeReceiver receiver) {
        // Registered without a Handler, so onReceive, and with it every observer, runs on the main
        // thread.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unRegisterReceiver(Context context, NetStateChangeReceiver receiver) {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is swallowed, so a second call does nothing.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // 未注册
        }
    }

    /**
     * Uses the current connectivity state, not the intent extras. A missing ConnectivityManager,
     * no active network or a network that is not connected gives NETWORK_NO. Types other than
     * Wi-Fi, mobile and Ethernet map to NETWORK_OTHER.
     */
    private static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.NETWORK_MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.NETWORK_ETHERNET;
            default:
                return NetworkType.NETWORK_OTHER;
        }
    }
}
