/*
 * Deletes expired cached images from one directory when run. Only names shaped like number, eight
 * digits, number and jpg count; the leading number is read as a millisecond time and checked
 * against a keep period, one hour by default, given in hours.
 */
package com.dortevio.application.np2600.GongshiView.mathOut;

import java.io.File;

/**
 * 清理缓存
 * 
 */
public class GarbageClear extends Thread {
	/**
	 * 文件保存期限 单位ms
	 */
	private long saveTime = 3600 * 1000;

	/**
	 * 文件保存目录
	 */
	private String savepath = ".";

	/**
	 * 在当前目录下删除过期文件
	 */
	public GarbageClear() {
		;
	}

	/**
	 * 在当前目录下删除过期文件
	 * 
	 * @param saveTime
	 *            文件保存期限 单位小时
	 */
	public GarbageClear(int saveTime) {
		// The L literal keeps the product in long arithmetic; for example, 24 hours is 86,400,000
		// ms.
		this.saveTime = 3600 * 1000L * saveTime;
	}

	/**
	 * 默认保存时间为1小时
	 * 
	 * @param savepath
	 *            文件保存目录
	 */
	public GarbageClear(String savepath) {
		this.savepath = savepath;
	}

	/**
	 * 
	 * @param savepath
	 *            文件保存目录
	 * @param saveTime
	 *            文件保存期限 单位小时
	 */
	public GarbageClear(String savepath, int saveTime) {
		this.savepath = savepath;
		this.saveTime = 3600 * 1000L * saveTime;
	}

	public void run() {
		File saveFilePath = new File(savepath);
		if (!(saveFilePath.exists() && saveFilePath.isDirectory())) {
			return;
		}
		File[] filelist = saveFilePath.listFiles();
		// listFiles gives null on an I/O error, so nothing is deleted then.
		if (filelist == null)
			return;
		int sum = 0;
		int len = filelist.length;
		for (int i = 0; i < len; ++i) {
			String fileName = filelist[i].getName();
			if (isOverdue(fileName)) {
				if (filelist[i].exists()) {
					filelist[i].delete();
					++sum;
				}

			}
		}
	}

	/**
	 * 判断文件是否过期
	 * 
	 * @param fileNmae
	 *            文件名
	 * @return 是否过期
	 */
	public boolean isOverdue(String fileNmae) {
		if (fileNmae.matches("\\d+-\\d{8}-\\d+.jpg")) {
			// A leading number too large for long makes parseLong throw NumberFormatException.
			long nameTime = Long.parseLong(fileNmae.substring(0, fileNmae
					.indexOf("-")));
			long nowTime = System.currentTimeMillis();
			// Strictly greater, so a file exactly saveTime old survives.
			if (nowTime - nameTime > saveTime)
				return true;
		}
		return false;
	}

	public static void main(String[] args) {
		new GarbageClear("temp", 1).run();
	}

}
