/*
 * Each call walks the current thread's stack to find the frame that called into the logger, then
 * builds the tag and message from it before passing both to android.util.Log. When no caller frame
 * is found, the tag falls back to "midtesting" and the message is left as given.
 */
package com.dortevio.midtesting.utils;

import android.util.Log;

/**
 * Logs under the calling class's simple name; a message starting with "~" gets the calling
 * method's name in place of the "~".
 */
public class LogUtil {

    public static void d(String msg) {
        StackTraceElement caller = getCaller();
        Log.d(getTag(caller), getMessage(caller, msg));
    }

    public static void e(String msg) {
        StackTraceElement caller = getCaller();
        Log.e(getTag(caller), getMessage(caller, msg));
    }

    /**
     * Skips the frames above the logger, such as getStackTrace itself, until a logger frame is
     * seen, then returns the first frame after it that is not a logger frame; returns null if none
     * follows.
     */
    private static StackTraceElement getCaller() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        boolean inSelf = false;
        for (StackTraceElement e : stack) {
            // Frames of either logger class count as self, so the frame returned is the caller's
            // and not the logger's own.
            boolean self = e.getClassName().startsWith(LogUtil.class.getName())
                    || e.getClassName().startsWith("com.dortevio.midtesting_widget.utils.LogUtil");
            if (self) {
                inSelf = true;
            } else if (inSelf) {
                return e;
            }
        }
        return null;
    }

    private static String getTag(StackTraceElement caller) {
        if (caller == null) {
            return "midtesting";
        }
        String name = caller.getClassName();
        // For "com.a.Foo$Bar" this gives "Foo$Bar", then "Foo"; a name whose first character is
        // '$' is kept whole.
        name = name.substring(name.lastIndexOf('.') + 1);
        int inner = name.indexOf('$');
        return inner > 0 ? name.substring(0, inner) : name;
    }

    private static String getMessage(StackTraceElement caller, String msg) {
        if (msg == null) {
            return "null";
        }
        if (caller != null && msg.startsWith("~")) {
            return caller.getMethodName() + "(): " + msg.substring(1);
        }
        return msg;
    }
}
