/*
 * Static debug logging helpers that write under the know_debug tag and prefix each message with a
 * caller label, plus tag constants for other logging. The label is the object itself when a String
 * is passed; otherwise it is the object's simple class name.
 */
package com.dortevio.knowledge.util;

import android.util.Log;

@Deprecated
public class LogD {
    /**
     * A null obj throws NullPointerException, because it is not a String and getClass is then
     * called on it. Output looks like "Foo>>message".
     */
    public static void d(Object obj, String mes) {
        String tag = TAG_DEBUG;
        String tag2;
        if (obj instanceof String) {
            tag2 = (String) obj;
        } else {
            tag2 = obj.getClass().getSimpleName();
        }
        Log.d(tag, tag2 + ">>" + mes);
    }

    public static final String TAG_ERROR = "know_error";
    public static final String TAG_K = "kkkk";
    public static final String TAG_WARN = "know_WARN";
    public static final String TAG_DEBUG = "know_debug";
    @Deprecated
    public static final String TAG_line = "tree_line";
    public static final String TAG_X = "trr_xx";
    public static final String TAG_TOUCH = "trr_touch";
    public static final String TAG_Http = "http_prac";
    public static final String TAG_Pack = "kpack";
    public static final String TAG_GongSHI = "gongs";
    public static final String TAG_Media = "media";
    public static final String TAG_Search = "search";
    public static final String TAG_Prac = "prac";
    public static final String TAG_Menu = "menu_";
    public static final String TAG_Search_Net = "searchPrc_net";
    public static final String TAG_Exam = "exam";
    /**
     * Same value as TAG_K, so output under either tag appears under "kkkk".
     */
    public static final String TAG_Anim = "kkkk";

    public static void d(String mes) {
        Log.d(TAG_DEBUG, "-----" + mes);
    }

    /**
     * Same as d(Object, String), but joins the label and the message with "-----" instead of ">>".
     */
    public static void logd(Object obj, String mes) {
        String tag = TAG_DEBUG;
        String tag2;
        if (obj instanceof String) {
            tag2 = (String) obj;
        } else {
            tag2 = obj.getClass().getSimpleName();
        }
        Log.d(tag, tag2 + "-----" + mes);
    }

    public static void print(Object obj, String mes) {
    }
}
