/*
 * Hands a finished request's Response back to its caller through onResp.
 */
package com.selvotec;

/**
 * 请求结果回调。异步请求在主线程回调，同步请求在调用线程回调。
 */
public interface Callback {
    void onResp(Response response);
}
