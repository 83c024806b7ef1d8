/*
 * Static helpers for checking that a file path exists and for picking random integers.
 */
package com.dortevio.dmplayer.tool;

import java.io.File;
import java.util.Random;

public class Util {
	public static boolean isFileExists(String path) {
		boolean isFileExists = false;
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				isFileExists = true;
			}
		}
		return isFileExists;
	}

	/**
	 * 随机数产生器
	 */
	public static int getRandomNum(int max) {
		return getRandomNum(0, max);
	}

	/**
	 * 随机数产生器
	 */
	public static int getRandomNum(int min, int max) {
		// Returns a value in [min, max); when max is not above min it becomes min + 1, e.g. min 5,
		// max 5 gives nextInt(1) + 5, always 5.
		if (max <= min) {
			max = min + 1;
		}
		Random rd = new Random();
		int destNum = rd.nextInt(max - min) + min;
		return destNum;
	}
}
