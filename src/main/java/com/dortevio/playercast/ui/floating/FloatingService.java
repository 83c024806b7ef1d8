/*
 * Foreground service that owns the draggable cast button window. Each start request shows or hides
 * the button according to PlayerCastManger's show flag, creating the window first if needed.
 * Tapping the button hides it, clears the flag, sends an eye-protection close broadcast and
 * relaunches the saved Intent with extras marking it as opened from the button. The notification
 * is built from the same saved Intent, so when there is none the service does not go foreground.
 */
package com.dortevio.playercast.ui.floating;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.google.android.exoplayer2.util.DpUtil;
import com.dortevio.knowledge.R;
import com.dortevio.playercast.manager.FunctionManager;
import com.dortevio.playercast.manager.PlayerCastManger;
import com.dortevio.teachingvideo.utils.PlayerLog;

public class FloatingService extends Service {

    private PlayerCastManger mPlayerCastManger;
    /**
     * This is the process-wide FloatingView singleton, so it can still be attached to the window
     * manager from an earlier service instance.
     */
    private FloatingView mImageView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // mPlayerCastManger is assigned after the view is created. The click listener reads it
        // only when tapped, and by then it is set.
        createFloatBtn(wm);
        mPlayerCastManger = PlayerCastManger.getInstance();
        Notification notification = getNotification("投屏服务", "投屏控制服务已退到后台");
        if (null != notification) {
            startForeground(100, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (wm != null) {
            // Rebuilds the view if it is missing, so the visibility calls below have a view to act
            // on.
            if (mImageView == null) {
                createFloatBtn(wm);
            }
            if (PlayerCastManger.getInstance().isShowFloatBtn()) {
                PlayerLog.d("showFloatBtn: 显示悬浮窗");
                mImageView.setVisibility(View.VISIBLE);
            } else {
                PlayerLog.d("showFloatBtn: 隐藏悬浮窗");
                mImageView.setVisibility(View.GONE);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (mImageView != null) {
            mImageView.setOnClickListener(null);
            // removeView is called only for an attached view, because it expects one.
            if (mImageView.getParent() != null) {
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                if (wm != null) {
                    wm.removeView(mImageView);
                }
            }
        }
        super.onDestroy();
    }

    private void createFloatBtn(WindowManager wm) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Android 8.0 及以上使用 TYPE_APPLICATION_OVERLAY
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // 设置Window flag
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //设置悬浮窗口长宽数据
        params.width = DpUtil.dp2px(146f);
        params.height = DpUtil.dp2px(100f);
        // 设置可以显示图片
        params.format = PixelFormat.TRANSLUCENT;

        //设置悬浮窗口靠边
        params.gravity = Gravity.END | Gravity.BOTTOM;


        // With gravity END|BOTTOM, params.x and params.y are offsets from the right and bottom
        // edges, and FloatingView relies on this when it drags and docks.
        mImageView = FloatingView.getInstance(this);
        mImageView.setImageResource(R.drawable.cast_float_button_right);

        // The singleton may already be attached from an earlier service instance, and adding the
        // same view twice would fail.
        if (mImageView.getParent() == null) {
            wm.addView(mImageView, params);
        }
        mImageView.setOnClickListener(v -> {

            mImageView.setVisibility(View.GONE);
            mPlayerCastManger.setShowFloatBtn(false);
            Intent intent = PlayerCastManger.getInstance().getIntent();
            if (intent != null) {
                //发送广播关闭护眼
                FloatingService.sendBroadcast(this);

                String intentActivityClassName = PlayerCastManger.getInstance().getIntentActivityName();
                String topActivityClassName = getTopActivityClassName();
                // When the saved activity is already on top, CLEAR_TOP is added so activities
                // above its existing instance are cleared. This is skipped only when the flags are
                // exactly the NEW_TASK|CLEAR_TASK pair set for single-task screens; any extra flag
                // makes the test unequal, and CLEAR_TOP is added.
                if (topActivityClassName.equals(intentActivityClassName)) {
                    if (intent.getFlags() != (Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                }
                // FloatingManager reads this extra on start, so a screen opened from the button
                // does not show the button again.
                intent.putExtra(FloatingManager.INTENT_KEY_PLAYERCAST_FLOAT_VIEW, true);
                intent.putExtra("castVideoId", PlayerCastManger.getInstance().getVideoId());
                if (FunctionManager.getInstance().isContainsFunction("add_screen_type_change")) {
                    intent.putExtra("isHaveFullScreenBtn", true);
                }
                startActivity(intent);
            }
        });
    }


    private String getTopActivityClassName() {
        ActivityManager mAm = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Returns the top activity class of the running task only when the app has more than one
        // task, and an empty string otherwise.
        if (mAm.getAppTasks().size() > 1) {
            ComponentName componentName;
            if (mAm.getRunningTasks(1).size() > 0) {
                componentName = mAm.getRunningTasks(1).get(0).topActivity;
                return componentName.getClassName();
            }
            return "";
        }
        return "";
    }

    /**
     * 广播 护眼关闭
     */
    private static void sendBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.dortevio.teachingvideo.closeEyeProtection");
        context.sendBroadcast(intent);
    }

    /**
     * 创建通知栏
     */
    private Notification getNotification(String title, String contentText) {
        Intent playerSpecIntent = PlayerCastManger.getInstance().getIntent();
        if (null == playerSpecIntent) {
            return null;
        }
        // Request code 1 with FLAG_UPDATE_CURRENT makes later calls replace the extras of a
        // matching existing PendingIntent instead of creating a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 1, playerSpecIntent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        Notification.Builder builder = null;
        //在Android 8.0之后需要给对应的Notification绑定一个Channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is used here as given; this code does not create the channel.
            builder = new Notification.Builder(this, "channel_id");
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setContentIntent(contentIntent)
                //设置参数
                .setAutoCancel(true)  //此标志设置为true后, 用户点击了状态栏的消息后, 该消息立即消失
                .setSmallIcon(R.drawable.cast_teaching_icon)
                //小图标，为必填参数
                .setTicker("提示消息来啦")
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.cast_teaching_icon))
                .setContentTitle(title).setContentText(contentText);
        Notification notify = builder.build();
        return notify;
    }
}
