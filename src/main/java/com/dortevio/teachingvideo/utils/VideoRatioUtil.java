/*
 * Reads the resolutions a video supports from its stored network record and pushes them into the
 * player's control panel, and tests whether a ratio appears in a comma-separated list.
 */
package com.dortevio.teachingvideo.utils;

import android.text.TextUtils;

import com.dortevio.player.Samples;
import com.dortevio.teachingvideo.entities.EntityVideoNet;

/**
 * 视频分辨率工具
 */
public class VideoRatioUtil {

    public static void refreshRatio(IMyPlayer player) {
        if (player == null) {
            return;
        }
        Samples.Sample sample = player.getSample();
        if (sample == null) {
            PlayerLog.e("VideoRatioUtil refreshRatio sample is null!");
            return;
        }
        EntityVideoNet entityVideoNet = EntityVideoNet.findById(sample.videoId, sample.videoIdStr);
        if (entityVideoNet == null) {
            PlayerLog.e("VideoRatioUtil refreshRatio cannot find video");
            // With no stored record the panel is switched to its exception view instead of being
            // given ratios.
            player.getCtrlPanel().setExceptionView(2, "");
            return;
        }
        IPlayerCtrlPanel ctrlPanel = player.getCtrlPanel();
        ctrlPanel.setSupportRatios(entityVideoNet.obtainSupportRatios());
        ctrlPanel.setRdTypeRaw(entityVideoNet.getRatio());
    }

    public static boolean containsRatios(String supportRatios, int ratio) {
        // An empty or null list means no restriction, so any ratio passes. Otherwise items must
        // match exactly: "480,720" accepts 720 but not 1080, and items are not trimmed, so " 720"
        // would not match.
        if (TextUtils.isEmpty(supportRatios)) {
            return true;
        }
        String ratioStr = String.valueOf(ratio);
        String[] supportRatioArr = supportRatios.split(",");
        for (String ratioItem : supportRatioArr) {
            if (ratioStr.equals(ratioItem)) {
                return true;
            }
        }
        return false;
    }

}
