/*
 * Static settings of the short-video requests; the three path fields name service paths, and
 * REQUEST_METHOD_GET names the HTTP method.
 */
package com.dortevio.baseclipvideo.constants;

import com.dortevio.knowledge.network.NetworkEnvironment;

/**
 * 短视频接口配置；/sdcard/teachingvideo.cfg 中同名的 key=value 会覆盖这些字段
 */
public class Constants {
    /**
     * Not final, like the URL and path fields, so an override from the config file can replace it.
     */
    public static boolean IS_DEBUG = false;

    /** 短视频接口地址，默认取知识库环境文件中的短视频地址 */
    public static String CLIPVIDEO_BASE_URL = NetworkEnvironment.getVideoAddress();

    public static String CLIPVIDEO_PRAISE = "svc/shortvideo/praise";
    public static String CLIPVIDEO_GRADE_VIDEOS = "svc/shortvideo/getGradeVideos";
    public static String CLIPVIDEO_MORE_VIDEOS = "svc/shortvideo/getMoreVideos";

    public static final String REQUEST_METHOD_GET = "GET";
}
