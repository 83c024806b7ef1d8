/*
 * Checks whether a given service class is running. It also keeps a running flag and a start time
 * in the ServiceStatus preferences file. setServiceRunningStatus writes both entries together. The
 * getters read them back, with defaults of false and 0.
 */
package com.dortevio.math.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class ServiceStatusUtils {
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        // Null arguments give false without querying the system.
        if (context == null || serviceClass == null) {
            return false;
        }
        // 获取 ActivityManager 对象
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 获取所有正在运行的服务
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        // 遍历所有服务，查找是否存在指定服务
        for (ActivityManager.RunningServiceInfo service : services) {
            // Compares fully qualified class names; the first match returns true.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true; // 服务正在运行
            }
        }
        return false;
    }

    /**
     * 设置后台运行服务状态
     */
    public static void setServiceRunningStatus(Context context, boolean isRunning) {
        // Starting stores the current time in milliseconds; stopping resets it to 0, so a stored
        // time of 0 means stopped or never started.
        if (isRunning){
            setServiceStartRunningTime(context,System.currentTimeMillis());
        }else {
            setServiceStartRunningTime(context,0);
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ServiceStatus", Context.MODE_PRIVATE);
        // apply writes to disk asynchronously, but later reads in this process already see the new
        // value.
        sharedPreferences.edit().putBoolean("CountDownService_Running", isRunning).apply();
    }

    public static void setServiceStartRunningTime(Context context, long lastTime){
        SharedPreferences sharedPreferences = context.getSharedPreferences("ServiceStatus", Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong("CountDownService_Time",lastTime).apply();
    }

    public static long getServiceStartRunningTime(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("ServiceStatus", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("CountDownService_Time", 0);
    }

    /**
     * 获取后台服务运行状态
     */
    public static boolean getServiceRunningStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ServiceStatus", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("CountDownService_Running", false);
    }
}
