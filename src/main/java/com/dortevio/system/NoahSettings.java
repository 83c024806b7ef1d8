/*
 * Decodes a three-character touch pen flag string from a persistent system property into per-flag
 * "0"/"1" values held in static fields. Each public check first re-reads the property, so the
 * fields always reflect the current setting rather than a cached one.
 */
package com.dortevio.system;

import android.os.SystemProperties;

public class NoahSettings {

	private static String TOUCHPEN_TOGGLE_KEY = "persist.sys.touchpen.toggle";
	private static String mTouchPenOpen = "1";
	private static String mTouchPenButtonOpen = "1";
	private static String mTouchPenShowPosOpen = "1";
/**
	* 能否开启/关闭手写笔实物开关设置
	*/
	
	public static boolean isStylusToggleOpen() {

		getTouchPenSystemProperties();
		
		if (mTouchPenOpen.equals("1"))
			return true;
		else
			return false;
	}

	/**
	* 显示手写笔位置设置是否打开
	*/
	public static boolean isShowStylusToggleOpen() {

		getTouchPenSystemProperties();
		
		if (mTouchPenShowPosOpen.equals("1"))
			return true;
		else
			return false;
	}

	private static void getTouchPenSystemProperties() {

		// A missing property or one shorter than three characters becomes "111", and any character
		// other than 0 or 1 becomes "1", so "0x1" gives pen "0", button "1" and position "1";
		// characters past the third are ignored.
		String strSettings = SystemProperties.get(TOUCHPEN_TOGGLE_KEY, "111");

		if (strSettings.length() < 3) {
			strSettings = "111";
		}

		mTouchPenOpen = strSettings.substring(0, 1);
		if (!mTouchPenOpen.equals("0") && !mTouchPenOpen.equals("1")) {
			mTouchPenOpen = "1";
		}
		
		mTouchPenButtonOpen = strSettings.substring(1, 2);
		if (!mTouchPenButtonOpen.equals("0") && !mTouchPenButtonOpen.equals("1")) {
			mTouchPenButtonOpen = "1";
		}

		mTouchPenShowPosOpen = strSettings.substring(2, 3);
		if (!mTouchPenShowPosOpen.equals("0") && !mTouchPenShowPosOpen.equals("1")) {
			mTouchPenShowPosOpen = "1";
		}
		
	}
}
