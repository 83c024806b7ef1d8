/*
 * Screen helpers: scaling dimension resources for smaller devices, reading the display's real
 * pixel metrics, and testing for one screen shape. isSpecialScreen builds on getScreenInfo and
 * returns false when no metrics are available.
 */
package com.dortevio.Popo;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.dortevio.system.MachineConfiguration;

/**
 * 
 * PoPo工具类
 *
 */
public class PoPoUtils {

	/**
	 *  增量偏移
	 */
	public static int offset = 110;
	
	/**
	 * 获取尺寸像素值，非大屏机器按0.75倍缩放
	 * @param ct
	 * @param resId
	 * @return
	 * 
	 */
	public static int getDimension(Context ct, int resId) {
		int size = ct.getResources().getDimensionPixelSize(resId);
		// The cast truncates, e.g. 41px becomes 30.75 and then 30. On a big screen the unscaled
		// size is kept instead.
		int newSize = (int) (size * 0.75f);
		if (MachineConfiguration.isBigScreen(ct)) {
			newSize = size;
		}
		return newSize;
	}
	
	/**
	 * 获取像素相关信息
	 * @param context
	 * @return
	 */
	public static DisplayMetrics getScreenInfo(Context context) {
		// A null context gives null, which isSpecialScreen treats as not special.
		if (context == null) {
			return null;
		}
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		Display display = windowManager.getDefaultDisplay();
		// 所谓的“真实”分辨率，指的是我们手机的原始分辨率，是不会变化，不会被虚拟分辨率的设置给更改的。所以不需要考虑虚拟导航条或者状态栏。
		display.getRealMetrics(outMetrics);
		return outMetrics;
	}

	/**
	 * 是否那种特殊的屏幕：高度为1440且宽高比为1.5
	 * @param context
	 * @return
	 */
	public static boolean isSpecialScreen(Context context) {
		boolean flag = false;
		DisplayMetrics displayMetrics = getScreenInfo(context);
		if (displayMetrics == null) {
			return flag;
		}

		int w = displayMetrics.widthPixels;
		int h = displayMetrics.heightPixels;
		// The ratio is rounded to two decimals, e.g. 2159x1440 gives 1.4993, rounds to 150/100,
		// and so still equals 1.5f, just as 2160x1440 does.
		float width_height = Math.round(((w * 1.0f) / h) * 100) / 100f;
		if (h == 1440 && width_height == 1.5f) {
			flag = true;
		}
		return flag;
	}
}
