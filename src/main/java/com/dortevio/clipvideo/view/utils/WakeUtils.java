/*
 * Keeps the screen bright for at most DELAY_TIME milliseconds (15 seconds) by acquiring a fresh
 * wake lock with a timeout.
 */
package com.dortevio.clipvideo.view.utils;

import android.content.Context;
import android.os.PowerManager;

public class WakeUtils{
	/**
	 * 超过这个时间就释放
	 */
	public static final int DELAY_TIME = 15000;

	/**
	 * 获取常亮
	 */
	public static void wakeLockAcquire(Context context) {
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock mainWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "clipvideo");
		// Each call makes a new lock, which the timeout releases because no reference to it is
		// kept.
		if (mainWakeLock != null && !mainWakeLock.isHeld()) {
			mainWakeLock.acquire(DELAY_TIME);
		}
	}

}
