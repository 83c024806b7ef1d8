/*
 * WebView with JavaScript on and a JsInterface object exposed under JS_INTERFACE. After every page
 * finish it runs BRIDGE_JS, which defines window.WebViewJavascriptBridge once per page. A page
 * call goes from the script's callHandler to JsInterface.callHandler on a WebView background
 * thread. It is then posted to the main thread, looked up by name in mHandlers and passed to its
 * BridgeHandler. The handler's result returns by loading a script that calls _callback with the
 * page-side callback id. Load events are also passed to an optional IWebViewClientCallBack.
 */
package com.dortevio.conmonmodule.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面与 Java 互调的 WebView。每页加载完后注入 window.WebViewJavascriptBridge：
 * 页面用 WebViewJavascriptBridge.callHandler(name, data, callback) 调用 registerHandler 登记的 Java 方法
 * （在主线程执行），Java 经 CallBackFunction 把结果交回 callback。注入后派发 WebViewJavascriptBridgeReady 事件。
 */
public class BridgeWebView extends WebView {

    /**
     * The script calls this object by name; BRIDGE_JS is built from the same constant, so the two
     * always match.
     */
    private static final String JS_INTERFACE = "DortevioJsBridge";
    /**
     * The leading check makes repeated injection a no-op. A call with a callback stores it under
     * 'cb_' plus a counter, so the first such call gets 'cb_1'; without one the id is empty and
     * Java drops the result. String data is passed as is, and other values are JSON-stringified,
     * with undefined becoming "null". init and registerHandler do nothing on the page side.
     * _callback deletes the entry before calling it, so each callback runs at most once.
     */
    private static final String BRIDGE_JS = "javascript:(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var cbs={},seq=0;"
            + "window.WebViewJavascriptBridge={"
            + "init:function(){},registerHandler:function(){},"
            + "callHandler:function(n,d,cb){var id='';if(cb){id='cb_'+(++seq);cbs[id]=cb;}"
            + JS_INTERFACE + ".callHandler(n,typeof d==='string'?d:JSON.stringify(d===undefined?null:d),id);},"
            + "_callback:function(id,d){var cb=cbs[id];if(cb){delete cbs[id];cb(d);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    /**
     * Keyed by handler name; registering the same name again replaces the earlier handler.
     */
    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    /**
     * JavascriptInterface methods run on a background thread, while handlers and loadUrl must run
     * on the UI thread, so every page call is posted here.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * May be null; load events are only forwarded when it is set.
     */
    private IWebViewClientCallBack mClientCallBack;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(), JS_INTERFACE);
        // A later setWebViewClient call on this view would replace this client and stop the bridge
        // from being injected. Use setWebViewClientCallBack to observe load events instead.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mClientCallBack != null) {
                    mClientCallBack.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Injected only after the page finishes, so page scripts must wait for the
                // WebViewJavascriptBridgeReady event. If this fires again for the same page, the
                // guard in the script skips the rerun.
                view.loadUrl(BRIDGE_JS);
                if (mClientCallBack != null) {
                    mClientCallBack.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (mClientCallBack != null) {
                    mClientCallBack.onReceivedError(view, request, error);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (mClientCallBack != null) {
                    mClientCallBack.onReceivedHttpError(view, request, errorResponse);
                }
            }
        });
    }

    public void setWebViewClientCallBack(IWebViewClientCallBack callBack) {
        mClientCallBack = callBack;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored, and any handler already under that name is kept.
        if (handler != null) {
            mHandlers.put(handlerName, handler);
        }
    }

    private class JsInterface {
        @JavascriptInterface
        public void callHandler(final String name, final String data, final String callbackId) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // An unknown name is dropped silently, and the page callback never fires.
                    BridgeHandler handler = mHandlers.get(name);
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String result) {
                            // The page passed no callback, so the result has nowhere to go.
                            if (callbackId == null || callbackId.isEmpty()) {
                                return;
                            }
                            // JSONObject.quote turns both values into quoted, escaped JavaScript
                            // string literals; for example, a"b becomes "a\"b". A null result
                            // reaches the page as an empty string.
                            loadUrl("javascript:window.WebViewJavascriptBridge._callback("
                                    + JSONObject.quote(callbackId) + "," + JSONObject.quote(result == null ? "" : result) + ");");
                        }
                    });
                }
            });
        }
    }
}
