/*
 * Manages two offscreen drawing layers for a pen surface: a hibernate bitmap that accumulates
 * finished strokes and nodes, and a dynamic layer for the stroke in progress. The dynamic layer is
 * either a second bitmap or, when mUseOneCache is true, just a copied Path and its Paint.
 * createCache must succeed with a nonzero size before anything works, because every save, clear,
 * draw and query returns early while mCreated is false. Bitmap saves translate by -mScrollY and
 * bitmap draws by +mScrollY, so a path point at y saved at scroll S lands at y−S in the bitmap and
 * is drawn back at y. mNeedDrawDynamic is raised by savePathToDynamicCache and lowered only by
 * clearDynamicCache.
 */
package com.dortevio.penwriterlib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.dortevio.penwriterlib.node.common.IGraphicsNode;

public class CacheBrowser {

	// 历史的缓存(长期被缓存)
	private Bitmap mHibernateBitmap;
	private Canvas mHibernateCanvas;
	// 即时的缓存
	private Bitmap mDynamicBitmap;
	private Canvas mDynamicCanvas;
	private Path mDynamicPath;
	private Paint mDynamicPen;

	private boolean mNeedDrawDynamic;

	/**
	 * True exactly when mUseOneCache is true; in that mode no dynamic bitmap exists.
	 */
	private boolean mDynamicDrawPath;// 实时笔迹是否直接用path绘制,对于画笔有效果的笔迹不能采用该方式

	private int mWidth;
	private int mHeight;
	private boolean mCreated;

	private int mScrollY;// 纵向绘制偏移值

	private boolean mUseOneCache;

	public static CacheBrowser newInstance() {
		return new CacheBrowser();
	}

	private CacheBrowser() {
		mHibernateCanvas = new Canvas();

		mDynamicCanvas = new Canvas();
		mDynamicPath = new Path();
		mDynamicPen = new Paint();

		// By default the live stroke is kept as a path rather than in a second bitmap.
		mUseOneCache = true;
	}

	/**
	 * 设置是否不独立出实时笔迹缓存. 有笔迹效果的笔需要设置为false
	 * 
	 * @param b
	 */
	public void setUseOneCache(boolean b) {
		if (mUseOneCache == b) {
			return;
		}

		mUseOneCache = b;

		if (mHibernateBitmap != null && mWidth != 0 && mHeight != 0) {
			// 按原尺寸重新创建缓存
			int width = mWidth;
			int height = mHeight;
			// Zeroing the size defeats createCache's same-size shortcut, forcing a rebuild at the
			// old size that copies over the hibernate content.
			mWidth = 0;
			mHeight = 0;
			createCache(width, height);
		}
	}

	public void createCache(int width, int height) {
		if (!mUseOneCache) {
			// The mode flag is set before the size checks, so even a call with zero size switches
			// it.
			mDynamicDrawPath = false;
		} else {
			mDynamicDrawPath = true;
		}

		if (width == 0 || height == 0) {
			return;
		}

		if (mWidth == width && mHeight == height) {
			// Same size means no reallocation, but both layers are wiped.
			clearCache();
			return;
		}

		try {
			// The old bitmap is held here because recycle() nulls the field; its strokes are then
			// copied into the new bitmap.
			Bitmap oldHiberBitmap = mHibernateBitmap;
			try {
				recycle();
			} catch (Exception ex) {

			}

			Bitmap hiberBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas hiberCanvas = new Canvas();
			hiberCanvas.setBitmap(hiberBitmap);
			hiberCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
					| Paint.FILTER_BITMAP_FLAG));
			if (oldHiberBitmap != null) {
				// Copied at the origin, so a smaller cache crops the right and bottom, and a
				// larger one leaves the new area transparent.
				hiberCanvas.drawBitmap(oldHiberBitmap, 0, 0, null);
			}

			mHibernateBitmap = hiberBitmap;
			mHibernateCanvas = hiberCanvas;

			// 实时笔迹点是否开启cache
			if (!mDynamicDrawPath) {
				mDynamicBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

				mDynamicCanvas = new Canvas();
				mDynamicCanvas.setBitmap(mDynamicBitmap);
				mDynamicCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
						| Paint.FILTER_BITMAP_FLAG));
			} else {
				if (mDynamicBitmap != null) {
					// In path mode the dynamic bitmap is released and its canvas dropped.
					mDynamicBitmap.recycle();

					mDynamicBitmap = null;
					mDynamicCanvas = null;
				}
			}

			mWidth = width;
			mHeight = height;

			mCreated = true;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			System.runFinalization();

			mCreated = false;
		}
	}

	/**
	 * 将当前笔迹路径及其笔效保存到动态缓存中
	 * 
	 * @param path
	 * @param pen
	 */
	public void savePathToDynamicCache(Path path, Paint pen) {
		if (!mCreated) {
			return;
		}

		// An empty path is ignored, leaving the previous dynamic content and flag as they were.
		if (path.isEmpty()) {
			return;
		}

		if (mDynamicDrawPath) {
			// The path is copied, so later edits by the caller do not change what drawDynamic
			// shows; the Paint is kept by reference.
			mDynamicPath = new Path(path);
			mDynamicPen = pen;
		} else {
			mDynamicCanvas.save();
			mDynamicCanvas.translate(0, -mScrollY);
			// Clearing with SRC before drawing means the dynamic bitmap only ever holds the latest
			// path, replacing rather than adding to it.
			mDynamicCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
			mDynamicCanvas.drawPath(path, pen);
			mDynamicCanvas.restore();
		}

		// 需要重绘动态笔迹
		mNeedDrawDynamic = true;
	}

	/**
	 * 将当前笔迹路径及其笔效保存到历史缓存中
	 * 
	 * @param path
	 * @param pen
	 */
	public void savePathToHiberCache(Path path, Paint pen) {
		if (!mCreated) {
			return;
		}

		mHibernateCanvas.save();
		mHibernateCanvas.translate(0, -mScrollY);
		// Unlike the dynamic layer, the hibernate layer is never cleared here, so strokes
		// accumulate.
		mHibernateCanvas.drawPath(path, pen);
		mHibernateCanvas.restore();

	}

	/**
	 * 将当前笔迹节点保存到历史缓存中
	 * 
	 * @param node
	 */
	public void saveNodeToHiberCache(IGraphicsNode node) {
		if (!mCreated) {
			return;
		}

		mHibernateCanvas.save();
		mHibernateCanvas.translate(0, -mScrollY);
		node.draw(mHibernateCanvas);
		mHibernateCanvas.restore();
	}

	/**
	 * 设置当前缓存对应的滚动偏移
	 * 
	 * @param y
	 */
	public void setScrollY(int y) {
		mScrollY = y;
	}

	/**
	 * 获取当前缓存对应的滚动偏移
	 * 
	 * @return
	 */
	public int getScrollY() {
		return mScrollY;
	}

	/**
	 * 是否需要重绘动态笔迹
	 * 
	 * @return
	 */
	public boolean isNeedDrawDynamic() {
		if (!mCreated) {
			return false;
		}

		return mNeedDrawDynamic;
	}

	/**
	 * 清除历史缓存
	 */
	public void clearHiberCache() {
		if (!mCreated) {
			return;
		}

		// SRC mode writes transparent pixels outright; the default blending would leave the bitmap
		// unchanged.
		mHibernateCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
	}

	/**
	 * 清除动态缓存(会清除需要重绘动态笔迹的标志)
	 */
	public void clearDynamicCache() {
		if (!mCreated) {
			return;
		}

		/** 清除后不需要动态笔迹的重绘 */
		mNeedDrawDynamic = false;

		if (mDynamicDrawPath) {
			mDynamicPath.reset();
		} else {
			mDynamicCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
		}
	}

	/**
	 * 清除所有缓存(历史缓存、动态缓存)
	 */
	public void clearCache() {
		clearHiberCache();
		clearDynamicCache();
	}

	/**
	 * 绘制动态缓存
	 * 
	 * @param canvas 绘制目标画布
	 * @param srcRect 绘制数据源区域(null时则全区域绘制)
	 */
	public void drawDynamic(Canvas canvas, Rect srcRect) {
		if (!mCreated) {
			return;
		}

		if (mDynamicDrawPath) {
			// Path mode draws in the caller's coordinates with no scroll translation.
			canvas.drawPath(mDynamicPath, mDynamicPen);
		} else {
			canvas.save();
			canvas.translate(0, mScrollY);
		
			if (srcRect == null) {
				canvas.drawBitmap(mDynamicBitmap, 0, 0, null);
			} else {
				// srcRect serves as both source and destination, so only that region is copied, at
				// the same position.
				canvas.drawBitmap(mDynamicBitmap, srcRect, srcRect, null);
			}
			canvas.restore();
		}

	}

	/**
	 * 绘制历史缓存
	 * 
	 * @param canvas 绘制目标画布
	 */
	public void drawHiber(Canvas canvas) {
		if (!mCreated) {
			return;
		}

		canvas.save();
		canvas.translate(0, mScrollY);
		canvas.drawBitmap(mHibernateBitmap, 0, 0, null);
		canvas.restore();
	}

	/**
	 * 回收缓存
	 */
	public void recycle() {
		// Zeroing the size and the created flag makes every method a no-op and forces the next
		// createCache to allocate; the bitmaps are left to the garbage collector, which is asked
		// to run.
		mWidth = 0;
		mHeight = 0;

		mCreated = false;

		mHibernateBitmap = null;
		mDynamicBitmap = null;

		System.gc();
		System.runFinalization();
	}

}
