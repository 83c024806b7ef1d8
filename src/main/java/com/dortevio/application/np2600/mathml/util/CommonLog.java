/*
 * Static wrappers that pass the tag and message to android.util.Log at info, verbose and warning
 * level.
 */
package com.dortevio.application.np2600.mathml.util;

import android.util.Log;

/**
 * 公式模块的日志输出。
 */
public class CommonLog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
