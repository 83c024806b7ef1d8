/*
 * Single-method callback a BridgeHandler calls with its result text; BridgeWebView delivers a null
 * result to the page as an empty string.
 */
package com.dortevio.conmonmodule.jsbridge;

/**
 * 把结果回传给页面的回调。
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
