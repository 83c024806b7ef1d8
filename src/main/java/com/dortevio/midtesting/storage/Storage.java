/*
 * Reports free space on external storage and picks a base directory that has room. PATH_USB and
 * PATH_SDCARD hold the same external-storage root, so both space checks measure one directory.
 * isUsbMounted always returns true, so the USB check runs without a mount-state test. The SD check
 * also requires MEDIA_MOUNTED.
 */
package com.dortevio.midtesting.storage;

import android.os.Environment;
import android.os.StatFs;

import com.dortevio.gameplatform.PrintLog;

import java.io.File;

/**
 * 使用外部存储
 * U盘路径和SD卡路径都指向外部存储目录。
 * PATH_NOAHDATA="/noahdata/" 不是存储管理中的考虑范围， 放这只是一起使用方便
 */
public class Storage {
	/**
	 * Tag used by both log methods.
	 */
	protected static final String tag = "Stroage";
	/**
	 * Public and non-final, computed once when the class loads, with a trailing slash so file
	 * names can be appended directly.
	 */
	public static String PATH_USB = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	public static String PATH_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	public static String PATH_NOAHDATA = "/noahdata/";
	
	/** U盘始终视为已挂载，返回 true  */
	public static boolean isUsbMounted() {
		return true;
	}

	/** 判断SD卡是否存在 返回 true SD卡存在  false  SD卡不存在  */
	public static boolean isSdMounted() {
		// Only the MEDIA_MOUNTED state counts; a read-only mount returns false.
		return Environment
		        .getExternalStorageState()
		        .equals(Environment.MEDIA_MOUNTED);
	}

	/** 得到SD卡的空闲空间，有返回空间大小，没有返回0  */
	@SuppressWarnings("deprecation")
	public static long getSdLeftSpace() {
		long leftSpadce = 0;
		boolean isMounted = isSdMounted();
		if (isMounted) {
			File file = Environment.getExternalStorageDirectory();
			if (file != null) {
				StatFs sf = new StatFs(file.getAbsolutePath());
				// The int getters are widened to long before multiplying, so large volumes do not
				// overflow: 4096-byte blocks × 2,621,440 free blocks = 10,737,418,240 bytes.
				long blockSize = sf.getBlockSize();
				long freeBlocks = sf.getAvailableBlocks();
				leftSpadce = freeBlocks * blockSize;
			}
		}
		return leftSpadce;
	}

	/** 得到U盘的空闲空间，有返回空间大小，没有返回0   */
	@SuppressWarnings("deprecation")
	public static long getUsbLeftSpace() {
		long leftSpadce = 0;
		boolean isMounted = isUsbMounted();
		if (isMounted) {
			File file = Environment.getExternalStorageDirectory();
			if (file != null) {
				StatFs statFs = new StatFs(file.getAbsolutePath());
				long blockSize = statFs.getBlockSize();
				long freeBlocks = statFs.getAvailableBlocks();
				leftSpadce = freeBlocks * blockSize;
			}
		}
		return leftSpadce;
	}

	/**得到路径，空闲空间需要不小于10M，否则返回null  */
	public static String getDir() {
		// 10 MiB = 10,485,760 bytes, which fits in an int.
		long needSize = 10 * 1024 * 1024;
		String dir = null;
		// The USB path is tried first; null is returned when neither check finds 10 MiB free.
		if (getUsbLeftSpace() >= needSize) {
			dir = PATH_USB;
		} else if (getSdLeftSpace() >= needSize) {
			dir = PATH_SDCARD;
		}
		return dir;
	}

	protected static void log(int level, String msg) {
		PrintLog.printLog(tag, msg, level);
	}

	protected static void log(String msg) {
		log(1, msg);
	}

}
