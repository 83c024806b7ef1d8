/*
 * Exposes one method to JavaScript running in a WebView: rechargeWithMoney logs its argument and
 * finishes the host activity.
 */
package com.dortevio.math.utils;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class JsInterface {
    Activity activity;

    public JsInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void rechargeWithMoney(String s) {
        Log.d("JsInterface", "rechargeWithMoney=" + s);
        activity.finish();
    }
}
