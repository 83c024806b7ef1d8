/*
 * Reports external storage paths, mount state and free space, and picks a folder with at least 10
 * MB free. Both path constants and both mount checks use the same external storage directory, so
 * the USB and SD versions give equal answers unless PATH_USB or PATH_SDCARD is reassigned.
 */
package com.dortevio.exam.video.search;

import android.os.Environment;
import android.os.StatFs;

import com.dortevio.gameplatform.PrintLog;

import java.io.File;

public class Storage {
	protected static final String tag = "Stroage";
	public static String PATH_USB = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	public static String PATH_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

	public static boolean isUsbMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean isSdMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static long getSdLeftSpace() {
		long s = 0;
		if (isSdMounted()) {
			File f = Environment.getExternalStorageDirectory();
			if (f != null) {
				StatFs statFs = new StatFs(f.getAbsolutePath());
				// Both values are long before they are multiplied, so a large card does not
				// overflow int; for example, 4096-byte blocks times 2560 free blocks is 10,485,760
				// bytes, exactly the getDir threshold.
				long blkSize = statFs.getBlockSize();
				long ab = statFs.getAvailableBlocks();
				s = blkSize * ab;
			}
		}
		return s;
	}

	public static long getUsbLeftSpace() {
		long s = 0;
		if (isUsbMounted()) {
			File f = Environment.getExternalStorageDirectory();
			if (f != null) {
				StatFs statFs = new StatFs(f.getAbsolutePath());
				long blkSize = statFs.getBlockSize();
				long ab = statFs.getAvailableBlocks();
				s = blkSize * ab;
			}
		}
		return s;
	}

	/**
	 * 
	 * @return 优先选择U盘存储
	 */
	public static String getDir() {
		// 10 × 1024 × 1024 = 10,485,760 bytes; null means neither location has that much free
		// space.
		final long s = 10 * 1024 * 1024;
		if (getUsbLeftSpace() >= s) {//s=10M
			return PATH_USB;
		} else if (getSdLeftSpace() >= s) {
			return PATH_SDCARD;
		}
		return null;
	}

	protected static void log(final int level, final String msg) {
		PrintLog.printLog(tag, msg, level);
	}

	protected static void log(final String msg) {
		log(1, msg);
	}

}
