/*
 * Gives the current user's id, read from the shared KnowledgeConfig instance on every call.
 */
package com.dortevio.teachingvideo.utils;

import com.dortevio.baselib.KnowledgeConfig;

/**
 * 当前用户
 */
public class PlayerUserUtil {

    /** 当前用户 id，未登录时为 KnowledgeConfig 给出的值 */
    public static String getUserId() {
        return KnowledgeConfig.getInstance().getUserId();
    }
}
