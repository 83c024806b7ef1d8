/*
 * Reports removable storage from the platform flag or from CacheGlobal.isTFMounted; either one
 * being true is enough.
 */
package com.dortevio.ucache.util;

import android.os.Environment;

/**
 * 机型判断
 */
public class SystemPropertiesUtil {

	/** 有内置存储与外置卡两个存储位置的机型：下载需先看目标在哪个存储上 */
	public static boolean isAppointProductModel() {
		return Environment.isExternalStorageRemovable() || CacheGlobal.isTFMounted();
	}
}
