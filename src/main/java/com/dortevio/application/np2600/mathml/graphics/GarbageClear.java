/*
 * Background thread that, when run, scans one directory. It deletes files whose names match
 * digits-eightdigits-digits.jpg and whose leading number, read as epoch milliseconds, is older
 * than the retention period.
 */
package com.dortevio.application.np2600.mathml.graphics;

import java.io.File;

public class GarbageClear extends Thread{
	
	private long saveTime = 3600*1000;//默认保存一个小时后删除
	private String savepath = ".";//默认工作目录
	
	public GarbageClear(){
		
	}
	
	public GarbageClear(int saveTime) {//参数为多少小时后删除
		// The long literal keeps the product in long arithmetic. For example, 2 hours gives
		// 7,200,000 ms, while int arithmetic would overflow above 596 hours.
		this.saveTime = 3600L * 1000 * saveTime;
	}
	
	public GarbageClear(String savepath) {//参数为工作目录
		this.savepath = savepath;
	}
	
	public GarbageClear(String savepath, int saveTime) {//参数为工作目录和多少小时后删除
		this.savepath = savepath;
		this.saveTime = 3600L * 1000 * saveTime;
	}
	
	@Override
	public void run() {
		int sum = 0;
		File root = new File(savepath);
		if(root.exists() && root.isDirectory()) {
			File[] files = root.listFiles();
			if(files == null) return;
			int count = files.length;
			for(int i = 0; i < count; i++) {
				String filename = files[i].getName();
				if(isOverdue(filename)) {//文件已经超时，删除
					if(files[i].exists()) {
						files[i].delete();
						sum++;
					}
				}
			}
		}
	}
	
	/**
	 * 校验文件是否过时
	 */
	public boolean isOverdue(String filename) {
		if(filename.matches("\\d+-\\d{8}-\\d+.jpg")) {
			// Takes the digits before the first hyphen as the creation time in milliseconds.
			long createTime = Long.parseLong(filename.substring(0,filename.indexOf("-")));
			long currentTime = System.currentTimeMillis();
			if(currentTime - createTime > saveTime) {//文件时限超过了期限
				return true;
			}
		}
		return false;
	}
	
	
	public static void main(String[] args) {
		new GarbageClear("temp", 1).run();
	}

}
