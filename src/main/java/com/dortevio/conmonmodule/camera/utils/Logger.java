/*
 * Static debug, info, warning and error entry points that take a tag and a message; each body only
 * reads CustomCameraAgent.isShowLog into a local, so calls produce no output.
 */
package com.dortevio.conmonmodule.camera.utils;

import com.dortevio.conmonmodule.camera.CustomCameraAgent;

public class Logger {

	// debug
	public static void debug(String tag, String msg) {
		boolean isShowLog = CustomCameraAgent.isShowLog;
	}

	// info
	public static void info(String tag, String msg) {
		boolean isShowLog = CustomCameraAgent.isShowLog;
	}

	// warning
	public static void warning(String tag, String msg) {
		boolean isShowLog = CustomCameraAgent.isShowLog;
	}

	// error
	public static void error(String tag, String msg) {
		boolean isShowLog = CustomCameraAgent.isShowLog;
	}
}
