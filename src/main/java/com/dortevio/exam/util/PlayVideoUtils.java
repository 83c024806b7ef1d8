/*
 * Starts a video player activity through an implicit intent action. It passes a video id that is
 * either derived from a file path or given directly. When there is no usable id, it shows a short
 * toast instead.
 */
package com.dortevio.exam.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 描述：工具类<br>
 *
 */
public class PlayVideoUtils {

    /**
     * 启动播放
     *
     * @param context
     * @param path    视频路径
     */
    public static void startPlayVideoAct(Context context, String path) {
        // An empty or null id from AvyUtils.getAvyId means the path is not supported, so only the
        // toast is shown.
        String avyId = AvyUtils.getAvyId(path);
        if (TextUtils.isEmpty(avyId)) {
            Toast.makeText(context, "暂不支持的格式", Toast.LENGTH_SHORT).show();
        } else {
            try {
                Intent intent = new Intent("com.dortevio.teachingvideo.activity.videolayerex");
                intent.putExtra("VD_ID", avyId);
                // NEW_TASK lets this start from a non-Activity context such as an application
                // context; any failure, including no matching activity, is only printed.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * @param context
     * @param avyId     视频id
     * @param startTime 开始时间
     */
    public static void startPlayVideoByVideoId(Context context, String avyId, String startTime) {
        if (TextUtils.isEmpty(avyId)) {
            Toast.makeText(context, "暂不支持的格式", Toast.LENGTH_SHORT).show();
        } else {
            try {
                Intent intent = new Intent("com.dortevio.teachingvideo.activity.videolayerex");
                // Besides the id, the caller's package name is sent as "from" and startTime as
                // "time_tag", unchanged and possibly null.
                intent.putExtra("from", context.getPackageName());
                intent.putExtra("VD_ID", avyId);
                intent.putExtra("time_tag", startTime);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
