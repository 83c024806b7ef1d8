/*
 * Central place for the handwriting and skeleton typefaces; both methods return the platform
 * default typeface.
 */
package com.dortevio.noah_exam.util;

import android.graphics.Typeface;

/**
 * 统一获取字体
 */

public class FontTypefaceUtil {

    // 手写体
    public static Typeface getKai() {
        return Typeface.DEFAULT;
    }

    // 骨架字体
    public static Typeface getCarcass() {
        return Typeface.DEFAULT;
    }
}
