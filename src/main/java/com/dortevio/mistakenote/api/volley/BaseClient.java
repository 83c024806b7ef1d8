/*
 * Static helper that sends a form POST through the shared HttpUtil instance and passes the
 * callback straight through.
 */
package com.dortevio.mistakenote.api.volley;

import java.util.Map;

/**
 * 经 HttpUtil（Volley）发送的简单请求。
 */
public class BaseClient {

    /**
     * POST 表单 params，结果交给 callBack。
     */
    public static void post(String url, Map<String, String> params, HttpCallBack callBack) {
        HttpUtil.getInstance().doRequest(HttpUtil.POST, url, params, callBack);
    }
}
