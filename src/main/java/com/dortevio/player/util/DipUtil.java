/*
 * Converts between pixels and density-independent units, rounding to the nearest integer by adding
 * 0.5 before truncation. Density comes from a passed Resources or Context, from the system
 * resources, or from a lazily cached application-context value used by the float-only dp2px.
 */
package com.dortevio.player.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 将独立像素px转换为独立密度单元dp
 * 
 */
public class DipUtil {

	/**
	 * Cached density; stays 0 until getTargetDensityCache fills it.
	 */
	private static float density;

	/**
	 * 将px值转换为dp值，保证尺寸大小不变
	 * 
	 * @param pxValue
	 * @return
	 */
	public static int px2dp(Resources res, int pxValue) {
		final float scale = res.getDisplayMetrics().density;
		// For example, 45 px at density 2.0 gives 22.5 + 0.5 = 23 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 将px值转换为dp值，保证尺寸大小不变
	 * 
	 */
	public static int px2dp(int pxValue) {
		return px2dp(Resources.getSystem(),pxValue);
	}

	/**
	 * 将dp值转换为px值，保证尺寸大小不变
	 * 
	 */
	public static int dp2px(Context context, float dipValue) {
		float scale = density;
		if (context != null) {
			scale = context.getResources().getDisplayMetrics().density;
		}
		// A zero density, from a null context with an empty cache, falls back to the system
		// density.
		scale = scale == 0 ? Resources.getSystem().getDisplayMetrics().density
				: scale;
		// Rounds to nearest: 10 dp at density 2.0 gives 20 px.
		return (int) (dipValue * scale + 0.5f);

	}

	public static int dp2px(Resources res, float dipValue) {
		float scale = res.getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 将dp值转换为px值，保证尺寸大小不变
	 */
	public static int dp2px(float dipValue) {
		float scale = getTargetDensityCache();
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 得到钢屏密度
	 * 
	 * @return
	 */
	public static float getTargetDensityCache() {
		if (density <= 0) {
			density = getTargetDensity();
		}
		return density;
	}

	public static float getTargetDensity() {
		return getTargetDensity(ApplicationGetter.get());
	}

	public static float getTargetDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 得到钢屏和当前设备的密度比例.用来反向缩放钢屏尺寸,减少钢屏适应逻辑
	 * 
	 * @return
	 */
	public static float getDensityScale() {
		// Ratio of the application context's density to the system density, e.g. 2.0 / 1.5 ≈ 1.33.
		return getTargetDensity()
				/ Resources.getSystem().getDisplayMetrics().density;
	}
}
