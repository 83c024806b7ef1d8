/*
 * Wraps android.util.Log with one on/off switch and automatic tags: every v/d/i/w/e/json call goes
 * through print. print drops output after init(false), fills a null or empty tag from the call
 * stack, and writes the text "null" for a null message. The automatic tag comes from walking the
 * current thread's stack past frames from KLog itself, Thread, dalvik and reflection, so the first
 * remaining frame is the caller. The switch is a plain static field shared by all threads.
 */
package com.dortevio.conmonmodule.utils.klog;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志工具：不给 tag 时以调用处的 "类名.方法(文件:行)" 作 tag。
 */
public class KLog {

    private static final String DEFAULT_TAG = "KLog";
    /**
     * Starts true, so logging is on until init(false) is called.
     */
    private static boolean sShowLog = true;

    public static void init(boolean showLog) {
        sShowLog = showLog;
    }

    public static void v(String msg) {
        print(Log.VERBOSE, null, msg);
    }

    public static void v(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void d(String msg) {
        print(Log.DEBUG, null, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void i(String msg) {
        print(Log.INFO, null, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void w(String msg) {
        print(Log.WARN, null, msg);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String msg) {
        print(Log.ERROR, null, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    /**
     * 以缩进格式打印 json 字符串，不是 json 时原样打印。
     */
    public static void json(String tag, String json) {
        // Falls back to the raw input when it is null, starts with neither a brace nor a bracket,
        // or fails to parse; for example "  {\"a\":1}" is trimmed, parsed and re-indented with 4
        // spaces per level.
        String msg = json;
        if (json != null) {
            try {
                String trimmed = json.trim();
                if (trimmed.startsWith("{")) {
                    msg = new JSONObject(trimmed).toString(4);
                } else if (trimmed.startsWith("[")) {
                    msg = new JSONArray(trimmed).toString(4);
                }
            } catch (JSONException e) {
                msg = json;
            }
        }
        print(Log.DEBUG, tag, msg);
    }

    private static void print(int priority, String tag, String msg) {
        if (!sShowLog) {
            return;
        }
        // Both null and "" count as no tag, so d("", msg) still gets a caller tag.
        if (TextUtils.isEmpty(tag)) {
            tag = callerTag();
        }
        Log.println(priority, tag, msg == null ? "null" : msg);
    }

    private static String callerTag() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : stack) {
            String cls = element.getClassName();
            // Frames are scanned from the top, so the getStackTrace frames, print, callerTag and
            // the public KLog method are skipped; a call in MainActivity.onCreate yields a tag
            // like "MainActivity.onCreate(MainActivity.java:42)".
            if (!cls.endsWith(".KLog") && !cls.startsWith("java.lang.Thread")
                    && !cls.startsWith("dalvik.") && !cls.startsWith("java.lang.reflect")) {
                String simple = cls.substring(cls.lastIndexOf('.') + 1);
                return simple + "." + element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
            }
        }
        // Reached only when every frame matched one of the skipped prefixes.
        return DEFAULT_TAG;
    }
}
