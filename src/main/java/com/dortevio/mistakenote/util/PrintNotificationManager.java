/*
 * Posts and clears one print-status notification. Every call uses the same NOTIFY_ID, so each
 * showNotification replaces the previous status and cancelNotify removes it.
 */
package com.dortevio.mistakenote.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * 蓝牙小打印机打印进度的通知（一条，新状态替换旧状态）。
 */
public class PrintNotificationManager {

    private static final String CHANNEL_ID = "mistakenote_print";
    private static final int NOTIFY_ID = 0x5052;

    /**
     * @param device 正在打印的打印机，可为 null
     * @param text   打印状态，如“正在打印...”“打印成功”
     */
    public static void showNotification(Context context, BluetoothDevice device, String text, NotificationManager manager) {
        if (manager == null) {
            return;
        }
        // Channels exist only from API 26. The channel is created on first use and reused
        // afterwards, at low importance so status updates make no sound.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "打印", NotificationManager.IMPORTANCE_LOW));
        }
        String title = "打印";
        if (device != null) {
            // getName can throw SecurityException when the Bluetooth permission is missing; the
            // title then stays the default.
            try {
                String name = device.getName();
                if (name != null) {
                    title = name;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        // setOnlyAlertOnce stops repeated updates of the same notification from alerting again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle(title)
                .setContentText(text)
                .setOnlyAlertOnce(true);
        manager.notify(NOTIFY_ID, builder.build());
    }

    public static void cancelNotify(NotificationManager manager) {
        if (manager != null) {
            manager.cancel(NOTIFY_ID);
        }
    }
}
