/*
 * Reports storage locations, free space and network state for the cache, taking its Context from
 * the running CacheService. When no service is running, methods fall back to an empty path, zero,
 * no network or no write. A store flag kept in private preferences picks internal storage (0) or
 * the external card (1). getStoreFlag(true) turns 1 into 0 when getFlashPath finds no mounted
 * card.
 */
package com.dortevio.ucache.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;

import com.dortevio.ucache.service.CacheService;

import java.io.File;

/**
 * ucache 全局状态：存储位置、空间、网络
 */
public class CacheGlobal {
	/** 内置存储根目录 */
	public static final String DISKPATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	/** 最近一次 isMobileNet() 的结果 */
	public static volatile boolean bMobileNet = false;

	private static final String SP_NAME = "ucache_store";
	private static final String KEY_STORE_FLAG = "store_flag";

	/**
	 * Returns null while the service is not running; each caller checks for that before use.
	 */
	private static Context context() {
		return CacheService.getService();
	}

	/** 外置卡根目录，无卡时为 "" */
	public static String getFlashPath() {
		Context context = context();
		if (context == null) {
			return "";
		}
		// Index 0 is the primary storage, so the loop starts at 1 and takes the first mounted
		// secondary volume, cutting the app tail: "/storage/AB12-34CD/Android/data/pkg/files"
		// becomes "/storage/AB12-34CD".
		File[] dirs = context.getExternalFilesDirs(null);
		for (int i = 1; dirs != null && i < dirs.length; i++) {
			if (dirs[i] != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dirs[i]))) {
				String path = dirs[i].getAbsolutePath();
				int index = path.indexOf("/Android/data/");
				return index > 0 ? path.substring(0, index) : path;
			}
		}
		return "";
	}

	public static boolean isMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isTFMounted() {
		return getFlashPath().length() > 0;
	}

	/** 指向某张外置卡（/storage/...）但不是当前卡的旧路径 */
	public static boolean isOldFlashPath(String path) {
		String flash = getFlashPath();
		// True for a path under /storage/ that is neither on internal storage nor on the current
		// card; with no card, any such path counts.
		return path != null && path.startsWith("/storage/") && !path.startsWith(DISKPATH)
				&& (flash.length() == 0 || !path.startsWith(flash));
	}

	private static long availableMb(String path) {
		try {
			StatFs stat = new StatFs(path);
			// Shifting by 20 divides by 1,048,576 and rounds down, so 1,572,864 free bytes reports
			// 1 MB.
			return stat.getAvailableBytes() >> 20;
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	/** 内置存储可用空间（MB） */
	public static long getDiskSpace() {
		return availableMb(DISKPATH);
	}

	/** 外置卡可用空间（MB），无卡为 0 */
	public static int getTFlashSpace() {
		String flash = getFlashPath();
		return flash.length() == 0 ? 0 : (int) availableMb(flash);
	}

	/** .ucache 目录已占用空间（MB） */
	public static double getUcacheSpace() {
		return sizeOf(new File(DISKPATH, ".ucache")) / 1024.0 / 1024.0;
	}

	private static long sizeOf(File file) {
		// Directories are summed recursively; a missing path or an unreadable directory, where
		// listFiles gives null, adds zero.
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	private static NetworkInfo activeNetwork() {
		Context context = context();
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isMobileNet() {
		NetworkInfo info = activeNetwork();
		// The result is also stored in bMobileNet so other code can read the latest answer without
		// querying again.
		bMobileNet = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
		return bMobileNet;
	}

	public static boolean isWiFiActive() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 本机 WLAN 地址，未连接时为 "0.0.0.0" */
	public static String getHostIP() {
		Context context = context();
		int ip = 0;
		if (context != null) {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wm != null && wm.getConnectionInfo() != null) {
				ip = wm.getConnectionInfo().getIpAddress();
			}
		}
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
	}

	/**
	 * 下载位置：0 内置存储，1 外置卡。real 为 true 时给出实际可用的位置（无卡时为 0）
	 */
	public static int getStoreFlag(boolean real) {
		Context context = context();
		int flag = context == null ? 0 : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(KEY_STORE_FLAG, 0);
		// With real false the saved choice comes back unchanged even when the card is gone.
		if (real && flag == 1 && !isTFMounted()) {
			return 0;
		}
		return flag;
	}

	public static void setStoreFlag(int flag) {
		Context context = context();
		if (context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// apply writes to disk in the background, but a later getStoreFlag in this process already
		// sees the new value.
		sp.edit().putInt(KEY_STORE_FLAG, flag).apply();
	}
}
