/*
 * Builds the ask-module endpoint URLs by joining the server host, the /ures/ask/ path and an
 * endpoint name.
 */
package com.dortevio.mistakenote.mvp.contract;

import com.dortevio.mistakenote.constant.Resource;

/**
 * 问答（拍题搜题）题目接口的地址，都在错题本服务器 Resource.DOMAIN_HOST 下。
 */
public class ApiConfig {

    /**
     * Shared path segment; keep both slashes, since host and name are joined to it with none
     * added.
     */
    private static final String ASK = "/ures/ask/";

    /** 问答记录列表 */
    public static String GET_NEW_QUESTION_LIST() {
        // Computed on each call rather than stored.
        return Resource.DOMAIN_HOST + ASK + "getNewQuestionList";
    }

    /** 问答记录列表（新版） */
    public static String GET_NEW_QUESTION_LIST_V2() {
        return Resource.DOMAIN_HOST + ASK + "getNewQuestionListV2";
    }

    /** 按题目 id 取题目内容 */
    public static String GET_NEW_QUESTION_CONTENT() {
        return Resource.DOMAIN_HOST + ASK + "getNewQuestionContent";
    }

    /** 按题目图片地址取题目内容 */
    public static String GET_NEW_QUESTION_CONTENT_BY_PICPATH() {
        return Resource.DOMAIN_HOST + ASK + "getNewQuestionContentByPicPath";
    }
}
