/*
 * Maps an integer "from" code to three display switches: difficulty, favorites and clear-and-redo.
 */
package com.dortevio.midtesting;

public class AdapterByFromUtil {

	/**
	 * 根据 from 值判断是否显示难度
	 */
	public static boolean isShowDiffcult(int mFrom) {
		// Example: 5 and 6 both return true, while 4 returns false.
		boolean result = false;
		if (mFrom == 2
				|| mFrom == 3
				|| mFrom == 5
				|| mFrom == 6
				|| mFrom == 8
				|| mFrom == 9
				|| mFrom == 17) {
			result = true;
		}
		return result;
	}

	/**
	 * 根据 from 值判断是否显示收藏选项
	 */
	public static boolean isShowFavorite(int mFrom) {
		boolean result = false;
		if (mFrom == 1
				|| mFrom == 2
				|| mFrom == 4
				|| mFrom == 5
				|| mFrom == 8
				|| mFrom == 10
				|| mFrom == 12
				|| mFrom == 17) {
			result = true;
		}
		return result;
	}

	/**
	 * 根据 from 值判断是否显示清除重做
	 */
	public static boolean isShowClearRedo(int mFrom) {
		// The default is true, so any code not listed, including unknown ones, shows
		// clear-and-redo.
		boolean result = true;
		if (mFrom == 1
				|| mFrom == 7
				|| mFrom == 12
				|| mFrom == 13
				|| mFrom == 14
				|| mFrom == 15
				|| mFrom == 19
				|| mFrom == 20
				|| mFrom == 21
				|| mFrom == 22) {
			result = false;
		}
		return result;
	}
}
