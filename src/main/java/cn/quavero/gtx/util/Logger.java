/*
 * Thin wrappers over android.util.Log that drop null messages and log only while ServerConfig
 * reports logging enabled, under its configured tag.
 */
package cn.quavero.gtx.util;

import android.util.Log;

import cn.quavero.gtx.common.ServerConfig;

public class Logger {

	public static void logInfo(String info) {
		if (info != null && ServerConfig.isEnabled()) {
			Log.i(ServerConfig.getLogTag(), info);
		}
	}

	public static void logHml(String info) {
		if (info != null && ServerConfig.isEnabled()) {
			// Uses a fixed tag instead of the configured one.
			Log.i("hml", info);
		}
	}

	public static void logError(String info) {
		if (info != null && ServerConfig.isEnabled()) {
			Log.e(ServerConfig.getLogTag(), info);
		}
	}

	public static void logWarning(String info) {
		if (info != null && ServerConfig.isEnabled()) {
			Log.w(ServerConfig.getLogTag(), info);
		}
	}

	public static void logDebug(String info) {
		if (info != null && ServerConfig.isEnabled()) {
			Log.d(ServerConfig.getLogTag(), info);
		}
	}

	public static void logVerbose(String info) {
		if (info != null && ServerConfig.isEnabled()) {
			Log.v(ServerConfig.getLogTag(), info);
		}
	}

	public static void logTrace(String info) {
		if (info != null && ServerConfig.isEnabled()) {
			// Appends the caller's stack trace, captured by a new Throwable, at verbose level.
			Log.v(ServerConfig.getLogTag(), info + "\n" + Log.getStackTraceString(new Throwable()));
		}
	}
}
