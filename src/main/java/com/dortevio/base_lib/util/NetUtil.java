/*
 * Static network helpers: connectivity checks through ConnectivityManager, opening Wi-Fi settings,
 * and registering a connectivity receiver. netFlowMap keeps a boolean for each context under
 * weak-reference keys. getContextFromNetFlowMap finds the existing key for a context and removes
 * cleared keys as it goes; putNetFlowMap reuses that key or adds a new one.
 */
package com.dortevio.base_lib.util;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NetUtil {

    /**
     * WeakReference does not override equals, so keys match only by identity; a lookup has to scan
     * for the key whose referent is the context.
     */
    private static Map<WeakReference<Context>, Boolean> netFlowMap = new HashMap<>();// 是否已经提示过网络
    private static WeakReference<Dialog> netDlgRef;

    /**
     * 判断当前网络是否已经连接
     */
    public static boolean isNetConn(Context context) {
        // Unlike isNetAvail, this skips the ContextUtil.isContextAlive check and needs a connected
        // network, not just an available one.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            ULog.e("预检测-有网络5");
            return true;
        }
        ULog.e("预检测-无网络5");
        return false;
    }

    /**
     * 判断当前网络是否可用
     */
    public static boolean isNetAvail(Context context) {
        if (!ContextUtil.isContextAlive(context)) {
            ULog.e("预检测-无网络4");
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            ULog.e("预检测-有网络5");
            return true;
        }
        ULog.e("预检测-无网络5");
        return false;
    }

    /**
     * 判断当前wifi网络是否打开
     */
    public static boolean isWifiConnect(Context context) {
        if (!ContextUtil.isContextAlive(context)) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null NetworkInfo for the Wi-Fi type counts as not connected.
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
            return true;
        }

        return false;
    }

    private static WeakReference<Context> getContextFromNetFlowMap(Context context) {
        // A context that is not alive gets no key, so putNetFlowMap then adds a new entry.
        if (!ContextUtil.isContextAlive(context)) {
            return null;
        }
        Set<WeakReference<Context>> contextSet = netFlowMap.keySet();
        Iterator<WeakReference<Context>> iterator = contextSet.iterator();
        while (iterator.hasNext()) {
            WeakReference<Context> itemContext = iterator.next();
            if (itemContext.get() == null) {
                iterator.remove();
            } else if (itemContext.get() == context) {
                // The scan stops at the first match, so cleared keys after it stay until a later
                // scan reaches them.
                return itemContext;
            }
        }

        return null;
    }

    private static void putNetFlowMap(Context context, boolean isConfirm) {
        WeakReference<Context> contextRef = getContextFromNetFlowMap(context);
        if (contextRef != null) {
            // Reusing the found key replaces the value and does not add a second entry for the
            // same context.
            netFlowMap.put(contextRef, new Boolean(isConfirm));
        } else {
            netFlowMap.put(new WeakReference<>(context), new Boolean(isConfirm));
        }
    }

    /**
     * 打开网络设置界面
     */
    public static void startNetSetting(Context context) {
        try {
            context.startActivity(new Intent(
                    Settings.ACTION_WIFI_SETTINGS));
        } catch (Exception e) {
            // Any failure, such as no activity handling the settings action, ends here and is only
            // printed.
            System.out.println("failed to startNetSetting");
        }
    }

    /**
     * 注册监听网络状态变化的接收器
     */
    public static void registerReceiver(Context context, BroadcastReceiver myReceiver) {
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(myReceiver, filter);

    }

    /**
     * 解除监听网络状态变化的接收器
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver myReceiver) {
        // The platform throws IllegalArgumentException for a receiver that was never registered;
        // that exception is not caught here.
        if (myReceiver != null) {
            context.unregisterReceiver(myReceiver);
        }
    }
}
