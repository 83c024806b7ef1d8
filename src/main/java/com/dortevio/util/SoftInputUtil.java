/*
 * Gives this package a keyboard-hiding call that passes the context and view straight to the exam
 * util's hideSoftInputFromWindow.
 */
package com.dortevio.util;

import android.content.Context;
import android.view.View;

import com.dortevio.exam.util.Util;

public class SoftInputUtil {
    /**
     * 收键盘 (same as com.dortevio.exam.util.Util.hideSoftInputFromWindow)
     */
    public static void hideSoftInputFromWindow(Context context, View view) {
        Util.hideSoftInputFromWindow(context, view);
    }
}
