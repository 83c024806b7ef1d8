/*
 * Keeps the user's skip-intro switch in VideoSp and works out where playback should start when the
 * switch is on: a fixed 6-second intro for online videos.
 */
package com.dortevio.teachingvideo.utils;

import android.widget.Toast;

import com.dortevio.player.Samples;

/**
 * 跳过片头：开关存于 VideoSp
 */
public class VideoHeadUtil {
    private static final String KEY_JUMP_HEAD = "jump_head";
    /** 网络课程视频统一的片头时长（ms） */
    private static final int HEAD_TIME_MS = 6000;

    public static boolean isJumpHead() {
        return VideoSp.getSp().getBoolean(KEY_JUMP_HEAD, false);
    }

    public static void saveJumpHead(boolean jumpHead) {
        VideoSp.getSp().edit().putBoolean(KEY_JUMP_HEAD, jumpHead).apply();
    }

    /**
     * 该视频要跳过的片头位置（ms），没有片头（本地文件或无视频）为 0
     */
    public static int getJumpHeadPosBySample(Samples.Sample sample) {
        // Only addresses starting with "http" (https included) count as course videos; a local
        // path or a missing sample has no intro to skip.
        if (sample == null || sample.uri == null || !sample.uri.startsWith("http")) {
            return 0;
        }
        // A known duration of 6 s or less would leave nothing after the intro, so nothing is
        // skipped. For example, 5000 gives 0, 60000 gives 6000, and an unknown duration of 0 still
        // gives 6000.
        if (sample.totalDuration > 0 && sample.totalDuration <= HEAD_TIME_MS) {
            return 0;
        }
        return HEAD_TIME_MS;
    }

    public static void showJumpHeadToast(IMyPlayer player) {
        if (player == null || player.getView() == null) {
            return;
        }
        Toast.makeText(player.getView().getContext(), "已为您跳过片头", Toast.LENGTH_SHORT).show();
    }
}
