/*
 * Opens a URL in a WebView under a title bar. instance packs the title, URL and type into the
 * intent. onCreate reads the title and URL back, enables JavaScript and DOM storage, keeps
 * navigation inside the WebView and loads the page. The back key steps through the page history
 * before leaving, and onDestroy destroys the WebView.
 */
package com.dortevio.math.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dortevio.math.R;
import com.dortevio.math.base.BaseViewModel;
import com.dortevio.math.utils.JsInterface;
import com.dortevio.math.utils.MVUtils;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Shows a web page (privacy policy, user agreement) with a title; the page may call the
 * "android" JavaScript bridge (JsInterface).
 */
@AndroidEntryPoint
public class WebActivity extends Hilt_WebActivity<BaseViewModel, ViewBinding> {
    private static final String KEY_TITLE = "title";
    private static final String KEY_URL = "url";
    private static final String KEY_TYPE = "type";

    @Inject
    MVUtils mvUtils;
    private WebView webView;

    /**
     * @param type 0 a plain page
     */
    public static void instance(Activity activity, String title, String url, int type) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TYPE, type);
        activity.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        TextView tvTitle = findViewById(R.id.tv_title);
        // The title and back views are looked up by id and may be absent from the layout, hence
        // the null checks.
        if (tvTitle != null) {
            tvTitle.setText(getIntent().getStringExtra(KEY_TITLE));
        }
        View ivBack = findViewById(R.id.iv_back);
        if (ivBack != null) {
            ivBack.setOnClickListener(v -> finish());
        }
        webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient makes followed links load in this WebView instead of going to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JsInterface(this), "android");
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    @Override
    public void onBackPressed() {
        // Back first steps back through pages visited in the WebView; only when there is no
        // history does it close the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity goes away, so its resources are freed with
        // the screen.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
