/*
 * Coordinates casting between apps and processes by broadcast. sendStartCast announces that this
 * process started casting, with its package, process name and current device id. Each process
 * whose receiver is registered stops its own cast on hearing it, unless the message is its own or
 * names a different device. registerIfNeed and unregister keep at most one static instance
 * registered on the application context.
 */
package com.dortevio.playercast.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dortevio.player.util.ApplicationGetter;
import com.dortevio.playercast.NoahPlayerCastControl;
import com.dortevio.playercast.ui.device.DeviceData;
import com.dortevio.teachingvideo.utils.PlayerLog;

public class CastBroadReceiver extends BroadcastReceiver {
    private static final String ACTION_START_CAST = "dortevio.receiver.action.PLAYER_CAST_START_CAST";
    private static final String EXTRA_PACKAGE = "packageName";
    private static final String EXTRA_PROCESS = "processName";
    private static final String EXTRA_DEVICE = "deviceId";

    private static CastBroadReceiver receiver;

    public CastBroadReceiver() {
    }

    /**
     * 需要的时候注册一下Receiver
     */
    public static void registerIfNeed() {
        // Repeat calls return here, so the receiver is registered once until unregister clears the
        // field.
        if (receiver != null) {
            return;
        }
         receiver = new CastBroadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_START_CAST);
        ApplicationGetter.get().registerReceiver(receiver, intentFilter);
    }


    /**
     * 取消注册Receiver
     */
    public static void unregister() {
        if (receiver == null) {
            return;
        }
        ApplicationGetter.get().unregisterReceiver(receiver);
        receiver = null;
    }

    public static void sendStartCast() {
        Context context = ApplicationGetter.get();
        // 发送广播去关闭投屏
        String currPackageName = context.getPackageName();
        String currProcessName = ProcessUtil.getProcessName();
        String deviceId = DeviceData.getInstance().getCurrClingDeviceId();
        Intent intent = new Intent(ACTION_START_CAST);
        intent.putExtra(EXTRA_PACKAGE, currPackageName);
        intent.putExtra(EXTRA_PROCESS, currProcessName);
        intent.putExtra(EXTRA_DEVICE, deviceId);
        PlayerLog.dd("Broadcast send:" + ACTION_START_CAST + " " + intent.getExtras());
        // The broadcast is implicit, so this process's own receiver gets it too; handleStartCast
        // drops it through the package and process check.
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case ACTION_START_CAST:
                handleStartCast(intent);
                break;
        }
    }

    private void handleStartCast(Intent intent) {
        Context context = ApplicationGetter.get();
        String packageName = intent.getStringExtra(EXTRA_PACKAGE);
        String processName = intent.getStringExtra(EXTRA_PROCESS);
        String deviceId = intent.getStringExtra(EXTRA_DEVICE);
        PlayerLog.dd("Broadcast receive:" + intent.getAction() + " " + intent.getExtras());
        // The message is ignored when the package matches and the process name matches or was not
        // sent; for example, the same app in another process has a different process name and goes
        // on to stop its cast.
        if (context.getPackageName().equals(packageName)
                && (processName == null || processName.equals(ProcessUtil.getProcessName()))) {
            // 自己开始的投屏
            PlayerLog.d("Broadcast it's me casting!");
            return;
        }
        // A missing device id counts as a match, so only a non-null id naming another device skips
        // stopCast; an id equal to the current one stops it.
        if (deviceId != null && !deviceId.equals(DeviceData.getInstance().getCurrClingDeviceId())) {
            // 其他设备投屏,当前未在投屏
            PlayerLog.d("Broadcast casting other device!");
        } else {
            // 接收到广播即关闭投屏
            NoahPlayerCastControl.stopCast();
        }
    }
}
