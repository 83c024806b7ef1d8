/*
 * Static helpers used across the package: null-tolerant equality and hashing, dp-to-pixel
 * conversion, drawing a View into a Bitmap, distance and on-screen angle between two points,
 * scaled resource decoding, finding the enclosing BaseKnowledgeLayoutEx, membership tests, a
 * fast-click guard and screen-width classes.
 */
package com.dortevio.knowledge.lib.relation.tool;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dortevio.knowledge.lib.relation.data.OptionInfo;
import com.dortevio.knowledge.lib.relation.view.base.BaseKnowledgeLayoutEx;

import java.util.Collection;

public class Utils {
	private static final int MIN_CLICK_DELAY_TIME = 500;
	/**
	 * Time of the previous isFastClick call, shared by every caller; it is -1 before the first
	 * call.
	 */
	private static long last_Click_Time = -1;
	/**
	 * Width thresholds in pixels: isDeviceMiddleScreen needs a width strictly between the two, and
	 * isBigDevice needs at least WIDTH_BIG_DEVICE.
	 */
	public static final int WIDTH_MIDDLE_DEVICE = 2100;
	public static final int WIDTH_BIG_DEVICE = 2560;

	public static boolean equals(Object a, Object b) {
		return (a == b) || (a != null && a.equals(b));
	}

	/**
	 * Starts at 1 and folds in each element as 31 * result + its hash, with null counting as 0; a
	 * null array gives 0.
	 */
	public static int hashCode(Object... a) {
		if (a == null) {
			return 0;
		}

		int result = 1;

		for (Object element : a) {
			result = 31 * result + (element == null ? 0 : element.hashCode());
		}

		return result;
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}

	public static float dp2pxFloat(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return dp * density;
	}

	public static int dp2px(Context context, float dp) {
		// Rounds to the nearest pixel: at density 1.5, 10 dp gives 15 and 3 dp gives 4.5, rounded
		// to 5.
		return Math.round(dp2pxFloat(context, dp));
	}

	private static Bitmap.Config getBitmapConfig(View view) {
		Bitmap.Config quality;
		boolean isOpaque = view.getDrawingCacheBackgroundColor() != 0
				|| view.isOpaque();
		if (!isOpaque) {
			int pixelQuality = view.getDrawingCacheQuality();
			if ((pixelQuality) == View.DRAWING_CACHE_QUALITY_HIGH) {
				quality = Bitmap.Config.ARGB_8888;
			} else { // View.DRAWING_CACHE_QUALITY_AUTO,
				// View.DRAWING_CACHE_QUALITY_LOW
				quality = Bitmap.Config.ARGB_8888;
			}
		} else {
			quality = Bitmap.Config.RGB_565;
		}
		return quality;
	}

	// 获取view的bitmap对象
	public static Bitmap getViewDrawable(View view) {
		Log.i("hbq", "getViewDrawable w, h = " + view.getWidth() + ", " + view.getHeight());
		Canvas canvas = new Canvas();
		// Uses the view's current size, so the view must already be laid out; Bitmap.createBitmap
		// rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		canvas.setBitmap(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	public static double getlength(float bx, float by, float dx, float dy) {
		float dex = dx - bx;
		float dey = dy - by;
		return Math.sqrt(dex * dex + dey * dey);
	}

	public static int getDegree(float bx, float by, float dx, float dy) {
		double degree = getDegreeEx(bx, by, dx, dy);
		return (int) Math.round(degree);
	}
	/**
	 * Angle in degrees, from 0 up to 360, from (bx, by) toward (dx, dy), counted counterclockwise
	 * on screen where y grows downward: right is 0, up 90, left 180, down 270. Deltas are rounded
	 * to ints first, so a move under half a pixel counts as none.
	 */
	public static double getDegreeEx(float bx, float by, float dx, float dy) {
		double degree = 0;
		int dex = Math.round(dx - bx);
		int dey = Math.round(dy - by);
		if (dex == 0) {
			if (dey > 0) {
				degree = 270;

			} else if (dey == 0) {
				degree = 0;

			} else {
				degree = 90;
			}
			return degree;
		}
		if (dey == 0) {
			if (dex > 0) {
				degree = 0;

			} else {
				degree = 180;
			}

			return degree;
		}
		// Example: delta (10, -10) gives atan(1) = 45, which is kept; (-10, -10) gives 135, (-10,
		// 10) gives 225 and (10, 10) gives 315.
		degree = Math.atan(Math.abs((dey * 1.0) / dex));
		degree = Math.toDegrees(degree);
		boolean flagx = dex >= 0;
		boolean flagy = dey >= 0;
		if (flagx && !flagy) {
			// 一象限
		} else if (!flagx && !flagy) {
			// 二象限
			degree = 180 - degree;
		} else if (!flagx && flagy) {
			// 三象限
			degree = 180 + degree;
		} else {
			// 四象限
			degree = 360 - degree;
		}
		return degree;
	}


	/**
	 * Reads the bounds first, then decodes with inSampleSize set to 1/scale rounded. Scale 0.5
	 * gives 2, halving each side. BitmapFactory rounds a sample size down to a power of two, so
	 * scale 0.3 gives 3, which decodes as 2.
	 */
	public static Bitmap scaledBitmap222(Context context, int resId, float scale) {
		Resources res = context.getResources();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		final int w = options.outWidth;
		final int h = options.outHeight;
		// 返回图片原始大小,不占用内存
		options.inJustDecodeBounds = false;
		// 根据结果从源文件中取出缩略图
		options.inSampleSize =  (int) Math.round(1.0 / scale);
		Bitmap scaledBitmap = BitmapFactory.decodeResource(res, resId, options);
		return scaledBitmap;
	}
	/**
	 * Decodes at full size, then resizes with filtering to the rounded scaled dimensions; for
	 * example, 300x200 at scale 0.5 gives 150x100.
	 */
	public static Bitmap scaledBitmap(Context context, int resId, float scale) {
		Resources res = context.getResources();
		Bitmap src = BitmapFactory.decodeResource(res, resId);
		int ow = src.getWidth();
		int oh = src.getHeight();
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(src, Math.round(ow * scale), Math.round(oh * scale), true);
		Log.i("hbq", "1211, scaledBitmap w,h = " + ow + ", " +  oh + ",, scaled w, h = " + scaledBitmap.getWidth() + ", " + scaledBitmap.getHeight());
		return scaledBitmap;
	}

	/**
	 * Walks up the parent chain and returns the first ancestor that is a BaseKnowledgeLayoutEx. It
	 * returns null when the chain ends or reaches a parent that is not a ViewGroup, such as the
	 * view root.
	 */
	public static BaseKnowledgeLayoutEx getKnowledgeLayout(View view) {
		if (view == null) {
			return null;
		}
		BaseKnowledgeLayoutEx target = null;
		ViewParent parent = null;
		do {
			if (parent == null) {
				parent = view.getParent();
			} else {
				parent = parent.getParent();
			}

			if (parent == null) {
				return target;
			}

			if (!(parent instanceof ViewGroup)) {
				return target;
			}

			if (parent instanceof BaseKnowledgeLayoutEx) {
				target = (BaseKnowledgeLayoutEx) parent;
				return target;
			}
		} while (true);
	}

	public static String getMotionEventAction(MotionEvent ev) {
		int action = ev.getAction();
		String actionStr = " unknown ";
		// Masking strips the pointer index bits; actions not listed here, such as
		// ACTION_POINTER_DOWN, stay " unknown ".
		int maskedAction = (action & MotionEvent.ACTION_MASK);
		switch (maskedAction) {
			case MotionEvent.ACTION_DOWN: {
				actionStr = " ACTION_DOWN ";
				break;
			}
			case MotionEvent.ACTION_UP: {
				actionStr = " ACTION_UP ";
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				actionStr = " ACTION_MOVE ";
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				actionStr = " ACTION_CANCEL ";
				break;
			}
		}

		return actionStr;
	}

	public static boolean contains(String[] strArr, String targetStr) {
		if (strArr == null || strArr.length == 0) {
			return false;
		}
		for (String str : strArr) {
			// Null entries are skipped, so a null targetStr matches nothing here, unlike the
			// OptionInfo overload, where a null name matches it.
			if (str != null && str.equals(targetStr)) {
				return true;
			}
		}
		return false;
	}

	public static boolean contains(OptionInfo[] optionInfos, String targetStr) {
		if (optionInfos == null || optionInfos.length == 0) {
			return false;
		}
		for (OptionInfo info : optionInfos) {

			if (info != null && equals(info.getName(), targetStr)) {
                return true;
            }
		}
		return false;
	}

	// 是否快速点击
	public static boolean isFastClick() {
		long curClickTime = System.currentTimeMillis();
		// True when this call is within 500 ms of the previous one, and every call is recorded as
		// the new last click. Calls at 0, 300 and 900 ms give false, true, false.
		boolean flag = curClickTime - last_Click_Time > MIN_CLICK_DELAY_TIME ? false
				: true;
		last_Click_Time = curClickTime;
		return flag;
	}

	public static int getDisplayWidth(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getDisplayHeight(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public static boolean isBigDevice(Activity context) {
		if (context == null) {
			return false;
		}
		int devWidth = Utils.getDisplayWidth(context);
		Log.d("rtk--test", "isBigDevice getDisplayWidth width = " + devWidth);
		return devWidth >= WIDTH_BIG_DEVICE;
	}

	public static boolean isDeviceMiddleScreen(Activity context) {
		if (context == null) {
			return false;
		}
		int devWidth = Utils.getDisplayWidth(context);
		Log.d("rtk--test", "isDeviceBigScreen getDisplayWidth width = " + devWidth);
		return devWidth > WIDTH_MIDDLE_DEVICE && devWidth < WIDTH_BIG_DEVICE;
	}
}
