/*
 * Runs a foreground service that counts down a 25-minute preparation session and then broadcasts
 * an exit event. Callers go through the static startService, which does nothing while
 * ServiceStatusUtils reports the service as running. onCreate sets that flag, posts the ongoing
 * notification and builds the timer, and onStartCommand starts the timer. When the timer finishes,
 * or once the stored start time is more than 25 minutes old, the timer posts MSG_EXIT_PREPARATION,
 * clears the flag and stops the service; onDestroy clears the flag again and cancels the timer.
 */
package com.dortevio.math.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.dortevio.math.R;
import com.dortevio.math.utils.ServiceStatusUtils;

public class PrepareLessonsService extends Service {
    private static final String TAG = "PrepareLessonsService";
    private static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "PrepareLessons_Channel";
    /**
     * 25 * 60 * 1000 = 1,500,000 ms, the full countdown length.
     */
    private static final long TOTAL_TIME = 25 * 60 * 1000;
    /**
     * With TOTAL_TIME this gives about 1500 onTick calls before onFinish.
     */
    private static final long INTERVAL = 1000;
    private CountDownTimer mCountDownTimer;

    // 公开静态方法：供外部启动服务
    public static void startService(Context context) {
        // Duplicate starts are dropped here rather than inside the service: while the stored flag
        // is true, no intent is sent.
        boolean isRunning = ServiceStatusUtils.getServiceRunningStatus(context);
        if (!isRunning) {
            Intent intent = new Intent(context, PrepareLessonsService.class);
            // From Android O a background start must use startForegroundService, which obliges the
            // service to call startForeground soon after it is created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }

    // 公开静态方法：供外部停止服务
    public static void stopService(Context context) {
        Intent intent = new Intent(context, PrepareLessonsService.class);
        context.stopService(intent);
    }

    // 初始化资源
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "服务创建：开始初始化倒计时器");
        // The flag is set before the timer exists, so startService calls arriving from now on are
        // ignored.
        ServiceStatusUtils.setServiceRunningStatus(this, true);
        createForegroundNotification();
        // 是否运行判断已前置在启动方法，此处直接初始化倒计时器
        initCountDownTimer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "服务启动：倒计时开始");
        // 启动倒计时
        mCountDownTimer.start();
        return START_STICKY;
    }


    // 创建前台服务通知
    private void createForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "备课服务",
                    NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("备课服务前台通知渠道");
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("备课服务")
                .setContentText("备课...")
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .build();
        // This runs during onCreate because startForegroundService requires the service to enter
        // the foreground promptly.
        startForeground(NOTIFICATION_ID, notification);
    }

    // 初始化倒计时器（到时发送退出动作）
    private void initCountDownTimer() {
        mCountDownTimer = new CountDownTimer(TOTAL_TIME, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                long serviceStartRunningTime = ServiceStatusUtils.getServiceStartRunningTime(PrepareLessonsService.this);
                // This wall-clock check uses the start time held by ServiceStatusUtils, so a
                // session older than 25 minutes ends even if this timer started later. For
                // example, a start time 1,600,000 ms ago exits on the next tick.
                if((System.currentTimeMillis() - serviceStartRunningTime) > 25 * 60 * 1000 ){
                    LiveEventBus.get("MSG_EXIT_PREPARATION", String.class).post("");
                    ServiceStatusUtils.setServiceRunningStatus(PrepareLessonsService.this, false);
                    stopSelf();
                }
                Log.d(TAG, "倒计时剩余：" + seconds + "秒");

            }

            @Override
            public void onFinish() {
                // This is the same exit path as the elapsed-time check in onTick.
                LiveEventBus.get("MSG_EXIT_PREPARATION", String.class).post("");
                ServiceStatusUtils.setServiceRunningStatus(PrepareLessonsService.this, false);
                stopSelf();
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceStatusUtils.setServiceRunningStatus(this, false);
        Log.d(TAG, "服务已销毁");
        stopForeground(STOP_FOREGROUND_REMOVE);
        // Cancelling stops further onTick or onFinish callbacks from reaching a destroyed service.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
