/*
 * Posts the download-center status notices for the running CacheService, keyed by four type
 * constants that each map to a fixed notification id. Every overload delegates to
 * showNotification(String, int), which first posts a heads-up copy under the tag "<id>pop". About
 * two seconds later, on the main looper, it cancels that copy and reposts a plain one under the
 * same id with no tag. Delayed reposts of the downloading notice carry DOWNLOADING_TOKEN, so
 * cancelDownloadNotification can drop them along with both posted entries. Nothing is shown when
 * CacheService.getService() returns null at call time.
 */
package com.dortevio.ucache.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dortevio.knowledge.R;
import com.dortevio.base_lib.util.ULog;

/**
 * 负责下载管理中心的通知展现
 */
public class CacheNotication {

    /**
     * 记录下载中状态通知栏
     */
    public static final int TYPE_NOTIFICATION_DOWNLOADING = 1;

    /**
     * 记录下载结束状态通知栏
     */
    public static final int TYPE_NOTIFICATION_DOWNLOAD_FINISHED = 2;

    /**
     * 记录下载错误状态通知栏
     */
    public static final int TYPE_NOTIFICATION_FILE_VERIFY_ERROR = 3;

    /**
     * 记录服务持续运行状态通知栏
     */
    public static final int TYPE_NOTIFICATION_SERVICE_RUNNING = 4;

    /**
     * 标识下载中状态通知栏Id
     */
    private static final int ID_DOWNLOADING = 4097;

    /**
     * 标识下载结束状态通知栏Id
     */
    private static final int ID_DOWNLOAD_FINISH = 4098;

    /**
     * 标识下载错误状态通知栏Id
     */
    private static final int ID_ERROR = 4099;

    /**
     * 标识服务持续运行状态通知栏Id
     */
    private static final int ID_SERVICE_RUNNING = 4100;

    /**
     * 延时重发通知所用的主线程Handler
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * 下载中状态延时重发任务的标记
     */
    private static final Object DOWNLOADING_TOKEN = new Object();

    /**
     * Resolves the string resource with the service's resources and shows it as a downloading
     * notice; with no running service it does nothing.
     */
    public static void showNotification(int id) {
        CacheService service = CacheService.getService();
        if (service == null) {
            return;
        }
        String info = service.getResources().getString(id);
        showNotification(info);
    }

    /**
     * @param info 展示下载中状态信息
     */
    public static void showNotification(final String info) {
        showNotification(info, false);
    }
    /**
     * @param info 展示下载状态信息
     * @param bfinish 是否为下载结束状态
     */
    public static void showNotification(final String info, boolean bfinish) {
        // The flag picks the type: true gives TYPE_NOTIFICATION_DOWNLOAD_FINISHED, false gives
        // TYPE_NOTIFICATION_DOWNLOADING.
        ULog.e("notication","info = " + info + "  bfinish = " + bfinish);
        showNotification(info,bfinish ? TYPE_NOTIFICATION_DOWNLOAD_FINISHED
                : TYPE_NOTIFICATION_DOWNLOADING);
    }

    /**
     * Same as the String variant after resolving stringResId; returns silently when no service is
     * running.
     */
    public static void showNotification(int stringResId, int type) {
        CacheService service = CacheService.getService();
        if (service == null) {
            return;
        }
        showNotification(service.getResources().getString(stringResId), type);
    }

    /**
     * @param info 展示信息内容
     * @param type 当前通知栏类型
     */
    public static void showNotification(String info, int type) {
        ULog.e("notication","info = " + info + "  type = " + type);
        final CacheService service = CacheService.getService();
        if (service == null) {
            return;
        }
        // getId returns -1 for any type other than the four constants, so an unknown type such as
        // 0 or 5 posts nothing and schedules nothing.
        if (getId(type) <= 0) {
            return;
        }
        final NotificationManager mNotificationManager = (NotificationManager) service
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the finished type gets the downfinish icon; downloading, error and service-running
        // notices share downmanager. The value is copied into a final local below so the delayed
        // repost uses the same icon.
        int iconDrawableResId = R.drawable.downmanager;
        if (type == TYPE_NOTIFICATION_DOWNLOAD_FINISHED) {
            iconDrawableResId = R.drawable.downfinish;
        }
        final String name = service.getResources().getString(R.string.loadmanager);
        // 赋予点击跳转的intent
        PendingIntent pendingIntent = generatePendingIntent(type);
        // PendingIntent over an empty Intent, used only as the full-screen intent of the first,
        // heads-up posting; the delayed repost omits it.
        final PendingIntent piIntent =
                PendingIntent.getActivity(CacheService.getService().getApplicationContext(),
                0, new Intent(), 0);
        final int finalIconDrawableResId = iconDrawableResId;
        Notification.Builder mNotificationBuilder = new Notification.Builder(service)
                .setSmallIcon(iconDrawableResId)
                .setContentTitle(name)
                .setContentText(info)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSound(null)
                .setFullScreenIntent(piIntent, false);
        // On API 26 and above, both postings join the group "group" as ordinary members, not as
        // its summary.
        if(Build.VERSION.SDK_INT >= 26){
            mNotificationBuilder.setGroupSummary(false);
            mNotificationBuilder.setGroup("group");
        }
        mNotificationBuilder.setFullScreenIntent(piIntent, false);
        // The first notify uses the tag "<id>pop" (e.g. "4097pop" for downloading), which the
        // system keeps apart from the untagged entry with the same id, so the runnable can cancel
        // exactly this heads-up copy.
        Notification notification = mNotificationBuilder.build();
        // 首次悬浮显示状态
        mNotificationManager.notify(getId(type) + "pop", getId(type), notification);
        final int finalType = type;
        final String finalInfo = info;
        Runnable run = new Runnable() {

            @Override
            public void run() {

                /** 取消通知悬浮显示形式 */
                mNotificationManager.cancel(getId(finalType) + "pop", getId(finalType));
                // Rebuilt without the full-screen intent, reusing the title, text, icon and
                // content intent captured from the enclosing call.
                Notification.Builder builder = new Notification.Builder(service)
                        .setSmallIcon(finalIconDrawableResId)
                        .setContentTitle(name)
                        .setContentText(finalInfo)
                        .setContentIntent(pendingIntent)
                        .setSound(null)
                        .setAutoCancel(true);
                if(Build.VERSION.SDK_INT >= 26){
                    builder.setGroupSummary(false);
                    builder.setGroup("group");
                }
                Notification notification = builder.build();
                // For finished and error notices, the flags are replaced by FLAG_AUTO_CANCEL
                // alone, so they vanish when tapped. Every other type, including
                // TYPE_NOTIFICATION_SERVICE_RUNNING, is made ongoing and not clearable, with
                // auto-cancel removed.
                if (finalType == TYPE_NOTIFICATION_DOWNLOAD_FINISHED
                        || finalType == CacheNotication.TYPE_NOTIFICATION_FILE_VERIFY_ERROR) {
                    /**
                     * 下载成功,下载错误通知栏显示：点击后自动消失
                     */
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                } else {/** 正在下载：常驻且不可清除 */
                    notification.flags |= Notification.FLAG_ONGOING_EVENT;
                    notification.flags |= Notification.FLAG_NO_CLEAR;
                    notification.flags &= ~Notification.FLAG_AUTO_CANCEL;
                }
                // Posted untagged under the type's id, so a later call of the same type replaces
                // this entry rather than adding another.
                mNotificationManager.notify(getId(finalType), notification);

            }
        };
        // Runs on the main looper 2000 ms after the current uptime. Only downloading reposts carry
        // DOWNLOADING_TOKEN; other types use a null token and are not removed by
        // cancelDownloadNotification. Each call queues its own repost, so rapid downloading
        // updates repost in call order.
        sHandler.postAtTime(run, finalType == TYPE_NOTIFICATION_DOWNLOADING ? DOWNLOADING_TOKEN : null,
                SystemClock.uptimeMillis() + 2000);
    }


    /**
     * Maps type 1 to 4097, 2 to 4098, 3 to 4099 and 4 to 4100; any other value yields -1, which
     * showNotification treats as "do not show".
     */
    private static int getId(int type) {
        if (type == TYPE_NOTIFICATION_DOWNLOADING) {
            return ID_DOWNLOADING;
        } else if (type == TYPE_NOTIFICATION_DOWNLOAD_FINISHED) {
            return ID_DOWNLOAD_FINISH;
        } else if (type == TYPE_NOTIFICATION_FILE_VERIFY_ERROR) {
            return ID_ERROR;
        } else if (type == TYPE_NOTIFICATION_SERVICE_RUNNING) {
            return ID_SERVICE_RUNNING;
        } else {
            return -1;
        }
    }

    /**
     * Returns null for TYPE_NOTIFICATION_SERVICE_RUNNING and any unknown type, so such notices
     * carry no content intent.
     */
    private static PendingIntent generatePendingIntent(int type) {
        PendingIntent pendingIntent = null;
        Intent intent = new Intent();
        if (type == TYPE_NOTIFICATION_DOWNLOADING
                || type == TYPE_NOTIFICATION_FILE_VERIFY_ERROR) {
            // 下载中或下载失败，跳转正在下载页面
            intent.setClassName("com.dortevio.resdownloadcenter", "com.dortevio.ucachemanager.MainActivity");
            intent.putExtra("download", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // A fresh action per call makes each Intent differ under Intent.filterEquals. With
            // request code 0 and no flags, the system therefore does not hand back an earlier
            // PendingIntent whose "download" extra could differ.
            intent.setAction(String.valueOf(System.currentTimeMillis()));
            pendingIntent = PendingIntent.getActivity(CacheService.getService()
                    .getApplicationContext(), 0, intent, 0);
        } else if (type == TYPE_NOTIFICATION_DOWNLOAD_FINISHED) {
            // 下载完成，进入已下载页面
            intent.setClassName("com.dortevio.resdownloadcenter", "com.dortevio.ucachemanager.MainActivity");
            intent.putExtra("download", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction(String.valueOf(System.currentTimeMillis()));
            pendingIntent = PendingIntent.getActivity(CacheService.getService()
                    .getApplicationContext(), 0, intent, 0);
        }
        return pendingIntent;
    }

    /**
     * 取消下载提示
     */
    public static void cancelDownloadNotification() {
        // Cancels the downloading entries, tagged and untagged, and drops any pending delayed
        // repost of the downloading notice.
        sHandler.removeCallbacksAndMessages(DOWNLOADING_TOKEN);
        // Pending reposts are removed before the null check, so they are dropped even when no
        // service is available to cancel the posted entries.
        CacheService service = CacheService.getService();
        if (service == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) service
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(ID_DOWNLOADING + "pop", ID_DOWNLOADING);
        // Both the heads-up copy (tag "4097pop") and the untagged repost are cancelled, since the
        // system holds them as distinct entries.
        manager.cancel(ID_DOWNLOADING);
    }

}
