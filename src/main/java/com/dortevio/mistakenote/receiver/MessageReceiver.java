/*
 * Turns a pushed message broadcast into user feedback. onReceive parses the JSON string in the
 * "data" extra, URL-decodes its text field and checks whether the app is in the foreground. In the
 * foreground a type "1" message only gets a toast and the default notification sound, and any
 * other type is dropped. In the background it builds a status-bar notification whose title quotes
 * the decoded text and whose tap action comes from createIntent, which passes the message id on to
 * the opened screen.
 */
package com.dortevio.mistakenote.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.util.CommonUtils;
import com.dortevio.mistakenote.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra holds a JSON object with id, text and type fields; a string that fails to
        // parse ends in the JSONException handler at the bottom, so no notification is shown.
        String data = intent.getStringExtra("data");
        StringBuilder title;
        String content;
        try {
            JSONObject temp = new JSONObject(data);
            String entity_id = temp.optString("id");
            temp.optString("time");
            String text = temp.optString("text");
            String type = temp.optString("type");
            temp.optString("reason");

            String realText = "";
            title = new StringBuilder();
            // realText stays empty if decoding throws, and the quoted part is then left out of the
            // title.
            try {
                realText = URLDecoder.decode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // 判断app是否在前台

            boolean isApp = CommonUtils.isAppOnForeground(context);
            // 在前台并且是老师回复的话 则播放提示音并且弹出Toast.
            if (isApp && type.equals("1")) {
                ToastUtils.showToast(context, R.string.base_pro_ask_text116);
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(context, notification);
                r.play();
            }

            //如果在前台则直接返回;不在前台则判断是老师回复了还是回答关闭
            if (isApp) {
                // Returning here means foreground messages never reach the notification code,
                // whatever their type.
                return;
            }

            // Any type other than "1" takes the returned-question branch below.
            if (type.equals("1")) {
                title.append("老师回复了你的提问");
                content = "快去点击查看吧,看完记得评价哦~";
                if (!TextUtils.isEmpty(realText)) {
                    // Texts longer than 20 characters are cut to their first 21 characters plus
                    // "...": a 30-character text shows characters 0 to 20 and then the ellipsis,
                    // while a text of 20 or fewer is quoted whole.
                    if (realText.length() > 20) {
                        realText = realText.substring(0, 21);
                        title.append("\"").append(realText).append("...").append("\"。");
                    } else {
                        title.append("\"").append(realText).append("\"。");
                    }
                }
            } else {
                title.append("你的提问");
                content = "点击查看原因";
                if (!TextUtils.isEmpty(realText)) {
                    if (realText.length() > 20) {
                        realText = realText.substring(0, 21);
                        title.append("\"").append(realText).append("...").append("\"").append("已被退回。");
                    } else {
                        title.append("\"").append(realText).append("\"").append("已被退回。");
                    }
                }
            }

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setTicker("来自优学答疑的通知");
            mBuilder.setAutoCancel(true);
            mBuilder.setSmallIcon(R.drawable.base_pro_ask_notification_msg_icon);
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(content);
            mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
            mBuilder.setContentIntent(createIntent(entity_id, context));
            // Posting every message with id 0 makes each new one replace the previous notification
            // from this receiver instead of stacking.
            mNotificationManager.notify(0,mBuilder.build());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @Method name: createIntent
     * @Description: 创建一个PendingIntent.
     * @param id 推送消息中包含的id
     * @return PendingIntent.
     */
    public PendingIntent createIntent(String id, Context context) {
        // The extras mark the launch as coming from a notification (notification_qs) and pass the
        // message id and a data_type of 1. The target activity is resolved from the action and the
        // explicitly set package, not from a class name.
        Bundle mBundle = new Bundle();
        Intent mIntent = new Intent();

        mBundle.putBoolean("notification_qs", true);
        mBundle.putString("notification_id", id);

        mBundle.putInt("data_type", 1);
        mIntent.putExtras(mBundle);
        // NEW_TASK is needed because the activity is started from a notification, outside any
        // existing task.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        mIntent.setPackage("com.dortevio.onlineanswer");
        mIntent.setAction("android.intent.action.receiver.click.notify");
        // Every call uses request code 0 with the same action and package, so successive messages
        // match the same PendingIntent identity; extras do not count toward that match.
        PendingIntent pi = PendingIntent.getActivity(context, 0, mIntent, 0x08000000);
        return pi;
    }

}
