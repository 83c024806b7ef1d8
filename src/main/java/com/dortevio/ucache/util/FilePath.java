/*
 * Maps a file type to its default download directory through two arrays matched by index; only
 * "ucache" is listed, so every lookup returns the .ucache directory.
 */
package com.dortevio.ucache.util;

import java.io.File;

/**
 * 各类型下载文件的默认目录，mFileType 与 mFilePath 一一对应
 */
public class FilePath {
	public static final String[] mFileType = { "ucache" };
	public static final String[] mFilePath = { CacheGlobal.DISKPATH + "/.ucache/" };

	/** 未知类型放入 .ucache 目录 */
	public static String getFilePath(String filetype) {
		for (int i = 0; i < mFileType.length; i++) {
			if (mFileType[i].equals(filetype)) {
				return mFilePath[i];
			}
		}
		return mFilePath[0];
	}

	public static boolean createdir(String dir) {
		File file = new File(dir);
		return file.isDirectory() || file.mkdirs();
	}
}
