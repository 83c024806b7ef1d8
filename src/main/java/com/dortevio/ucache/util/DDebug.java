/*
 * Sends debug messages to logcat under one fixed tag, printing null as "null".
 */
package com.dortevio.ucache.util;

import android.util.Log;

/**
 * ucache 调试日志
 */
public class DDebug {
	private static final String TAG = "ucache";

	public static void debugLog(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
