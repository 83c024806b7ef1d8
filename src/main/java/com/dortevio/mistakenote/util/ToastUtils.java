/*
 * Adds a string-resource overload to GToast: the id is resolved through the context, and a null
 * context shows nothing.
 */
package com.dortevio.mistakenote.util;

import android.content.Context;

import com.dortevio.conmonmodule.utils.GToast;

/**
 * 与 GToast 为同一个提示工具，另可直接给字符串资源。
 */
public class ToastUtils extends GToast {

    public static void showToast(Context context, int resId) {
        if (context != null) {
            showToast(context, context.getString(resId));
        }
    }
}
