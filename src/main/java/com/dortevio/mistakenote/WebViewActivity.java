/*
 * Shows a web page in a WebView with JavaScript on, caching off and a progress bar. For page_type
 * 1, the default, it fetches an intro record from the API and loads the HTML URL of its first
 * entry; other page types leave the view empty. Link clicks stay in the same view, and the view is
 * removed from its parent and destroyed with the activity.
 */
package com.dortevio.mistakenote;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.api.API;
import com.dortevio.mistakenote.api.AppException;
import com.dortevio.mistakenote.api.callback.CallBack;
import com.dortevio.mistakenote.entity.ResultIntro;

public class WebViewActivity extends BaseActivity {

    private WebView mWebView;
    private String mUrl;
    /** logcat信息前缀 */
	private static final String TAG = "dortevio." + WebViewActivity.class.getSimpleName();
    private int mPageType;
    private ProgressBar mProgressBar;
    private LinearLayout mWebViewLL;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_mistake);

        findViews();
        initView();
        addListener();
    }

    private void findViews() {
        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.webview_pb_progress);
        mWebViewLL = (LinearLayout) findViewById(R.id.webview_ll);
    }

    private void initView() {
        getIntentValues();

        // 设置编码格式
        mWebView.getSettings().setDefaultTextEncodingName("GBK");

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setTextZoom(100);//设置字体大小为100%
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Starts with software rendering; onProgressChanged switches to hardware once loading
        // reaches 100.
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 支持同时访问http与https服务器
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        //加载webview的页面
        if(mPageType == 1){
            API.getMistakeNoteIntro(new CallBack<ResultIntro>() {

                @Override
                public void prepare() {
                    showLoadDialog("获取获取信息...");
                }

                @Override
                public void success(ResultIntro t) {
                    // An empty reply, a null first entry or an empty URL ends silently and leaves
                    // the page blank.
                    if(t == null || t.getValue() == null || t.getValue().size() == 0){
                        return;
                    }

                    Log.v(TAG,"getMistakeNoteIntro success");

                    ResultIntro.Intro intro = t.getValue().get(0);
                    if(intro == null || intro.getHtml() == null){
                        return;
                    }

                    ResultIntro.Intro.Onepic urlPic = intro.getHtml();
                    mUrl = urlPic.getUrl();
                    if(!TextUtils.isEmpty(mUrl)){
                        mWebView.loadUrl(mUrl);
                    }
                }

                @Override
                public void failure(AppException e) {
                    // Failure is only logged; the user sees just the blank page.
                    Log.e(TAG,"getMistakeNoteIntro failure, code = " + e.getCode() + "; errormsg = " + e.getErrorMessage());
                }

                @Override
                public void end() {
                    hideLoadDialog();
                }
            });
        }

    }

    private void addListener() {
        mWebView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the bar is hidden instead of updated, so a full bar is never drawn.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    mWebView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
                }else{
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // The prompt text is parsed as a URI only to log its query; the default prompt
                // handling still runs.
                Uri uri = Uri.parse(message);
                Log.d(TAG, "数据: " + uri.getQuery());
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
        // 设置拦截url
        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl keeps every link inside this view instead of
                // handing it to another app.
                view.loadUrl(url);//在当前webview中打开链接
                return true;
            }
        });

    }

    private void getIntentValues() {
        // Defaults to 1, the only type that loads any content.
        mPageType = getIntent().getIntExtra("page_type", 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            //删除当前的webview浏览记录
            mWebView.clearHistory();
            //先从父容器中移除webview,然后再销毁webview
            mWebViewLL.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();

        }
    }

}
