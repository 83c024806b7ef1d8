/*
 * Collects the byte counts of local and network video reads and sends them, with the details of
 * one playback, as a single statistics event. Any thread may add to the two atomic counters.
 * submitData takes both counts and sets them back to zero in the same step, so each byte is
 * reported once. When statistics are off, nothing is submitted and the counters keep growing until
 * a later submit.
 */
package com.dortevio.player.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.exoplayer2.util.Log;
import com.rendalin.android.api.StatWrapper;
import com.dortevio.player.NoahPlayer;
import com.dortevio.teachingvideo.utils.PlayerLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 视频播放流量统计大数据埋点
 */

public class VideoStatWrapUtil {
    private static final String TAG = VideoStatWrapUtil.class.getSimpleName();
    /**
     * Counts keep growing across plays until submitData reads and clears them.
     */
    private static AtomicLong localByteCount = new AtomicLong();
    private static AtomicLong netByteCount = new AtomicLong();

    public static void addLocalBytes(int count) {
        localByteCount.addAndGet(count);
    }

    public static void addNetBytes(int count) {
        netByteCount.addAndGet(count);
    }

    /**
     * 提交视频相关数据
     *
     * @param videoPlay
     */
    public static void submitData(Context context, IEventKey.VideoPlay videoPlay, Map<String, String> extraData) {
        // Returning here leaves both counters untouched.
        if (NoahPlayer.isDisableBigStats())
            return;
        if (videoPlay == null)
            videoPlay = new IEventKey.VideoPlay();

        // getAndSet reads and clears in one atomic step, so bytes added during the submit go into
        // the next report.
        long localByteCountLong = localByteCount.getAndSet(0);
        long netByteCountLong = netByteCount.getAndSet(0);

        // 大数据
        Map<String, String> map = new HashMap<>();
        map.put("videoId", videoPlay.videoId);
        map.put("videoIdType", videoPlay.videoIdType);
        map.put("videoName", videoPlay.videoName);
        map.put("from", videoPlay.from);
        map.put("start", String.valueOf(videoPlay.start));
        map.put("end", String.valueOf(videoPlay.end));
        // Milliseconds are rounded to whole seconds. Example: 2500 becomes 2.5, which rounds to 3.
        map.put("duration", String.valueOf(Math.round(videoPlay.duration / 1000f)));
        map.put("totalTime", String.valueOf(Math.round(videoPlay.totalTime / 1000f)));

        map.put("localBytes", String.valueOf(localByteCountLong));
        map.put("netBytes", String.valueOf(netByteCountLong));

        // Both 0 and -1 count as "no course", so the key is left out.
        if(videoPlay.courseId!=0&&videoPlay.courseId!=-1) {
            map.put("courseId", String.valueOf(videoPlay.courseId));
        }
        if (!TextUtils.isEmpty(videoPlay.courseName))
            map.put("courseName", videoPlay.courseName);

        // Added last, so extra entries replace standard keys that have the same name.
        if (extraData != null)
            map.putAll(extraData);

        PlayerLog.ee("~视频本地流量: " + localByteCountLong + " 网络流量：" + netByteCountLong);
        Log.d(TAG, "~submit video stats id " + videoPlay.videoId + " & play time " + videoPlay.duration);

        onEvent(context, IEventKey.VIDEO_PLAY_ONLINE, map);
    }


    /**
     * Every event goes through StatWrapper with the same fixed trailing arguments.
     */
    private static final void onEvent(Context context, String eventId, Map<String, String> data) {
        StatWrapper.onEvent(context, eventId, data, 1, 0);
    }


    public interface IEventKey {

        /** * 视频播放 */
        String VIDEO_PLAY_ONLINE = "video_play_online";


        /**
         * Plain holder with no validation. Callers fill in the fields, and unset numbers stay at
         * zero.
         */
        class VideoPlay {

            /**
             * 视频编号
             */
            public String videoId;
            public String videoIdType;
            public String videoName;
            public String from;

            /**
             * 对应的课程ID。
             */
            public int courseId;

            /**
             * 对应的课程名称。
             */
            public String courseName;

            /**
             * 起始时间。
             */
            public long start;
            /**
             * 结束时间。
             */
            public long end;

            /**
             * @see #end
             * @see #start
             */
            public long duration;

            /**
             * Rounded to seconds in the same way as duration.
             */
            public long totalTime;
        }

    }
}
