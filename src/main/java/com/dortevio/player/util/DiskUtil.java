/*
 * Reports free bytes on a filesystem as available blocks times block size. Less than 20 MiB
 * (20,971,520 bytes) free on external storage counts as full.
 */
package com.dortevio.player.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * 磁盘空间检测帮助类
 * 
 */
public class DiskUtil {
	/** 磁盘空间最少剩余空间 */
	private static final long DISK_MIN_LIMIT = 20 * 1024 * 1024;

	/**
	 * 判断当前磁盘空间是否足够
	 * 
	 * @return
	 */
	public static boolean isDiskFullUsed() {
		return getFreeDiskSize() < DISK_MIN_LIMIT;
	}

	/**
	 * 取得当前默认的SD卡目录的磁盘可用空间
	 * 
	 * @return
	 */
	public static long getFreeDiskSize() {
		return getFreeDiskSize(Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	/**
	 * 取得指定目录的磁盘可用空间
	 * 
	 * @param path
	 * @return
	 */
	public static long getFreeDiskSize(String path) {
		try {
			StatFs fs = new StatFs(path);
			long count = fs.getAvailableBlocksLong();
			long size = fs.getBlockSizeLong();
			return count * size;
		} catch (Exception e) {
		}
		// Any failure, such as an invalid path, yields 0, which isDiskFullUsed reports as full.
		return 0;
	}
}
