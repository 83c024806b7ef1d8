/*
 * Holds fixed player settings and derives the two API base addresses from the network
 * environment's video address, cut down to its scheme and authority. Both getters return the same
 * value.
 */
package com.dortevio.player;

import android.net.Uri;

import com.dortevio.knowledge.network.NetworkEnvironment;

/**
 * 播放器的全局配置：接口域名、默认清晰度、看完标准、缓存数量等
 */
public class NoahPlayer {

    /** 默认清晰度（分辨率高度） */
    private static final int DEFAULT_RD_TYPE = 720;
    /** 观看进度达到该百分比算看完 */
    private static final int FINISH_PERCENT = 80;

    /**
     * ures 接口域名（scheme://host），取自知识库环境文件中微课视频接口的域名
     */
    public static String getsBaseUrlUres() {
        return hostOf(NetworkEnvironment.getVideoAddress());
    }

    /**
     * uLearning 接口域名，与 ures 同一服务
     */
    public static String getBaseUrlULearning() {
        return hostOf(NetworkEnvironment.getVideoAddress());
    }

    private static String hostOf(String address) {
        Uri uri = Uri.parse(address);
        if (uri.getScheme() == null || uri.getEncodedAuthority() == null) {
            return address;
        }
        return uri.getScheme() + "://" + uri.getEncodedAuthority();
    }

    public static int getDefaultRdType() {
        return DEFAULT_RD_TYPE;
    }

    /**
     * 看完标准（百分比）
     */
    public static int getFinishPercent() {
        return FINISH_PERCENT;
    }

    public static boolean isCanFillScreen() {
        return true;
    }

    /**
     * exo 自动缓存视频的最大个数，小于 0 用默认值
     */
    public static int getExoMaxCacheCount() {
        // Always -1, the default case.
        return -1;
    }

    public static boolean isDisableBigStats() {
        return false;
    }
}
