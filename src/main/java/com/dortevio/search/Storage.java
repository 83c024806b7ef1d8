package com.dortevio.search;

import android.os.Environment;
import android.os.StatFs;

import com.dortevio.gameplatform.PrintLog;

import java.io.File;

// 存储分辨
public class Storage {

	protected static final String tag = "Stroage"; // 日志标签
	/**
	 * Both paths come from the primary external storage root and end with "/", so names can be
	 * appended directly.
	 */
	public static String PATH_USB = Environment.getExternalStorageDirectory ().getAbsolutePath () + "/"; // USB目录
	public static String PATH_SDCARD = Environment.getExternalStorageDirectory ().getAbsolutePath () + "/"; // SD卡目录
	
	// 获得USB是否加载的标识信息
	// Obtain the flag of USB mount	 
	public static boolean isUsbMounted () { // 获得USB的加载状态位
		// Both mount checks query the same external storage state.
		return Environment.getExternalStorageState ().equals (Environment.MEDIA_MOUNTED);
	}
	
	// 获得SD卡是否加载的标识信息
	// Obtain the flag of SCARD mount	 
	
	public static boolean isSdMounted () { // 获得SD卡的加载状态位
		return Environment.getExternalStorageState ().equals (Environment.MEDIA_MOUNTED);
	}
		
	// 获得SD卡剩余空间
	// Obtain the left space of SCARD	
	
	public static long getSdLeftSpace () { // 获得SD卡剩余空间
		long space = 0;
		if (isSdMounted ()) {
			File sdDir = Environment.getExternalStorageDirectory ();
			if (sdDir != null) {
				StatFs sf = new StatFs (sdDir.getAbsolutePath ());
				long blockSize = sf.getBlockSize ();
				long freeBlocks = sf.getAvailableBlocks ();
				// Computed in long to avoid int overflow. For example, 4096-byte blocks × 2560
				// free = 10485760 bytes, exactly the getDir threshold.
				space = blockSize * freeBlocks;
			}
		}
		return space;
	}
		
	// 获得USB剩余空间
	// Obtain the left space of USB	
	
	public static long getUsbLeftSpace () { // 获得USB剩余空间
		// Returns 0 when storage is not mounted.
		long space = 0;
		if (isUsbMounted ()) {
			File sdDir = Environment.getExternalStorageDirectory ();
			if (sdDir != null) {
				StatFs sf = new StatFs (sdDir.getAbsolutePath ());
				long blockSize = sf.getBlockSize ();
				long freeBlocks = sf.getAvailableBlocks ();
				space = blockSize * freeBlocks;
			}
		}
		return space;
	}
		
	// 得到目前可用的目录
	// Get the current available catalog	 
	
	public static String getDir () {
        // 10 × 1024 × 1024 = 10485760 bytes; this fits in int before the cast.
        long size = (long)(10 * 1024 * 1024); // 10M
		// 如果USB卡有空间
		if (Storage.getUsbLeftSpace () >= size) {
			return PATH_USB;
		}
		// 如果SD卡有空间
		else if (Storage.getSdLeftSpace () >= size) {
			return PATH_SDCARD;
		}
		// Null means neither location has 10 MB free, so callers must handle a null directory.
		return null;
	}
		
    protected static void log (int level, String msg) {
    	PrintLog.printLog(tag, msg, level);
    }
    
	// 打印调试信息 = 等级为1
	protected static void log (String msg) {
		log (1, msg);
	}
	
}
