/*
 * Exposes a static 64-bit run flag that starts false and has no setter in this class.
 */
package com.dortevio.midtesting;

/**
 * 获取应用信息
 */
public class AppInfo {
	private static boolean isRun64 = false;

	public static boolean isRun64() {
		return isRun64;
	}
}
