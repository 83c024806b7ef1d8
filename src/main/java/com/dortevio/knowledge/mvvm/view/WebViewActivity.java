/*
 * Loads the URL from the intent into a BridgeWebView under a header titled from the intent, and
 * the header can be hidden. Each page start begins a 30-second Timer that posts message 111 to the
 * Handler, which replaces the page with the error view. Full progress, a finished page or a load
 * error cancels that timer. Two JavaScript handlers let the page close the screen, and one of them
 * first sets RESULT_CODE for callers that started it for a result. onDestroy stops the timer,
 * drops any pending timeout message and destroys the WebView.
 */
package com.dortevio.knowledge.mvvm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dortevio.conmonmodule.jsbridge.BridgeWebView;
import com.dortevio.conmonmodule.jsbridge.IWebViewClientCallBack;
import com.dortevio.conmonmodule.view.EmptyView;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseHeaderActivity;
import com.dortevio.network.util.klog.KLog;

import java.util.Timer;
import java.util.TimerTask;

public class WebViewActivity extends BaseHeaderActivity {
    public static final String WEBVIEW_URL = "webviewurl";
    public static final String WEBVIEW_HEAD = "webviewhead";
    public static final String WEBVIEW_TITLE = "webviewtitle";
    private String url, titleName;
    private BridgeWebView webview;
    private ProgressBar mProgressBar;
    private EmptyView mEmptyView;
    /**
     * Replaced on every page start, because a cancelled Timer cannot schedule again.
     */
    private Timer mTimer;
    /**
     * A value of 1 hides the header; any other value, including the default 0, keeps it.
     */
    private int isHeadGone;
    public static final long TIME_OUT = 30000;
    /**
     * Created on the thread that constructs the activity, so timeout handling touches views on
     * that looper rather than on the Timer's background thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111: // 请求超时
                    String msgText = "加载超时，请检查网络";
                    // webview is null once releaseWebView has run, so a late timeout leaves the
                    // destroyed view alone.
                    if (webview != null) {
                        webview.setVisibility(View.GONE);
                        webview.stopLoading();
                        mProgressBar.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setErrorUI(1, msgText);
                    }
                    break;
            }
        }
    };
    public static final int RESULT_CODE = 1;

    public static void start(Context context, String url, String titleName) {
        start(context, url, titleName, 0);
    }

    public static void start(Context context, String url, String titleName, int isHeadGone) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WEBVIEW_URL, url);
        intent.putExtra(WEBVIEW_TITLE, titleName);
        intent.putExtra(WEBVIEW_HEAD, isHeadGone);
        context.startActivity(intent);
    }
    /**
     * context only names the target component; the launch goes through activity, so the result
     * comes back to that activity's onActivityResult.
     */
    public static void start(Context context, Activity activity, String url, String titleName, int isHeadGone,int requestCode) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WEBVIEW_URL, url);
        intent.putExtra(WEBVIEW_TITLE, titleName);
        intent.putExtra(WEBVIEW_HEAD, isHeadGone);
        activity.startActivityForResult(intent, requestCode);
    }
    @Override
    protected int setLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        webview = findViewById(R.id.webview);
        mProgressBar = findViewById(R.id.progress_bar);
        mEmptyView = findViewById(R.id.webview_empty);
        url = getIntent().getStringExtra(WEBVIEW_URL);
        titleName = getIntent().getStringExtra(WEBVIEW_TITLE);
        isHeadGone = getIntent().getIntExtra(WEBVIEW_HEAD, 0);
        if (isHeadGone == 1) {
            setHeadGone();
        }
        setTvCenterTitle(titleName == null ? "" : titleName);
        WebSettings settings = webview.getSettings();
        // JavaScript must be on for the bridge handlers registered below to work.
        settings.setJavaScriptEnabled(true); // 允许使用js
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccessFromFileURLs(false);
        // Pages are never served from the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 为了更加方便查看文章，用户可以设置文本的大小
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);

        // The handlers are registered before loadUrl, so the page can call them from its first
        // script.
        webview.registerHandler("finishWebView", (data, function) -> finish());
        webview.registerHandler("starKnowledgeRelation", (data, function) -> {
            // Sets result code 1 with no data before closing, for callers that used the
            // requestCode overload.
            setResult(RESULT_CODE);
            finish();
        });
        KLog.e("zcl--test","显示的H5的地址： "+ url);
        // With a null URL nothing is loaded and no page-start timer is created.
        if (url != null){
            webview.loadUrl(url);
        }

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 载入页面完成
                if (newProgress == 100) {
                    // Full progress hides the bar and stops the timeout before it can fire.
                    mProgressBar.setVisibility(View.GONE);
                    if (mTimer != null){
                        mTimer.cancel();
                        mTimer.purge();
                    }
                } else {
                    // 加载没有完成进度条需要显示
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        //自己实现的一个接口，根据各个回调状态进行相应操作
        webview.setWebViewClientCallBack(new IWebViewClientCallBack() {
            /**
             * 在页面加载开始时调用，开始超时计时
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mTimer != null){
                    mTimer.cancel();
                    mTimer.purge();
                }
                mTimer = new Timer();
                final TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        mTimer.cancel();
                        mTimer.purge();
                        // Message 111 is the timeout case that the Handler turns into the error
                        // view.
                        mHandler.sendEmptyMessage(111);
                    }
                };
                // Fires after TIME_OUT, which is 30000 ms or 30 seconds. The 1 ms period never
                // repeats, because run cancels the timer first.
                mTimer.schedule(tt, TIME_OUT, 1);
            }

            /**
             * 在页面加载结束时调用
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                if (mTimer != null){
                    mTimer.cancel();
                    mTimer.purge();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (mTimer != null){
                    mTimer.cancel();
                    mTimer.purge();
                }
                // A load error shows the same text as the timeout path.
                String msg = "加载超时，请检查网络";
                //根据加载错误的回调来更新UI
                webview.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setErrorUI(1, msg);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (mTimer != null){
                    mTimer.cancel();
                    mTimer.purge();
                }
                String msg = "加载失败，请退出重试";
                // A reason phrase replaces the default text with the status and phrase, e.g. 404
                // and "Not Found" give "404 Not Found"; an empty phrase keeps the default.
                if (!TextUtils.isEmpty(errorResponse.getReasonPhrase())) {
                    msg = errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase();
                }
                webview.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setErrorUI(1, msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
        // Drops a timeout message the Timer has already queued, so it is not handled after
        // destroy.
        mHandler.removeMessages(111);
        releaseWebView();
    }

    /**
     *  释放资源
     */
    private void releaseWebView() {
        if (webview != null) {
            webview.stopLoading();
            // JavaScript is switched off and history cleared before destroy. Nulling the field
            // keeps the Handler's null check from reaching the destroyed view.
            webview.getSettings().setJavaScriptEnabled(false);
            webview.clearHistory();
            webview.removeAllViews();
            webview.destroy();
            webview = null;
        }
    }
}
