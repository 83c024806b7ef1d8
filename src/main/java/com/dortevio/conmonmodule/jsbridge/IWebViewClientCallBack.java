/*
 * Mirrors four WebViewClient events. BridgeWebView calls each method right after the default
 * WebViewClient handling of the same event, and for page finish only after the bridge script has
 * been loaded.
 */
package com.dortevio.conmonmodule.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * BridgeWebView 页面加载过程的回调。
 */
public interface IWebViewClientCallBack {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);
}
