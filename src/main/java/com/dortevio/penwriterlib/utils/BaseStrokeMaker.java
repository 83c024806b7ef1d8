/*
 * Stores one stroke's sampled points (x, y and pressure in parallel arrays counted by N) together
 * with a Path, and turns such point lists into a pen outline. Subclasses fill the arrays through
 * down, move and recoverData; createStrokeMaker picks the pressure-driven StrokeMaker or the
 * SpeedStrokeMaker depending on whether the device reports pressure. The static calcPath is the
 * shared geometry step. It walks the points and appends one closed Bézier outline per segment to
 * the output path, with each outline's half-width equal to maxWidh times pressure divided by two.
 */
package com.dortevio.penwriterlib.utils;

import android.graphics.Path;
import android.view.MotionEvent;

import com.dortevio.penwriterlib.pen.PenPaint;

/**
 * 笔迹路径构造基类
 * 
 */
public abstract class BaseStrokeMaker {
	private static final boolean IS_LAST_SPECIAL = false;
	/** 最大点个数 */
	private static final int N_MAX = 3 * 2048;
	/**
	 * Smaller point limit chosen by setMaxPointCount when the pen effect id has the bit of value 2
	 * set.
	 */
	private static final int N_MAX2 = 512;

	/** 最大点个数 */
	protected int mMaxN = N_MAX;
	/** 当前点个数 */
	protected int N = 0;
	/** 点坐标列表 */
	protected float[] mPx = new float[N_MAX];
	/**
	 * The arrays are allocated once at N_MAX; setMaxPointCount changes mMaxN but never the array
	 * lengths.
	 */
	protected float[] mPy = new float[N_MAX];

	/** 点压力值列表 */
	protected float[] mPressures = new float[N_MAX];

	protected Path mPath;

	public static BaseStrokeMaker createStrokeMaker(boolean bPressure) {
		// 有压感设备
		if (bPressure) {
			return new StrokeMaker();
		} else { // 无压感板子
			return new SpeedStrokeMaker();
		}
	}

	public BaseStrokeMaker() {
		mPath = new Path();
	}

	/**
	 * 清除当前笔迹数据
	 */
	public void clearData() {
		N = 0;
		// A new Path object is created rather than resetting the old one, so a Path handed out
		// earlier by getPath is left unchanged.
		mPath = new Path();
	}

	/**
	 * 获取笔迹本身,或恢复笔迹
	 * 
	 * @return 笔迹Path
	 */
	public Path getPath() {
		return mPath;
	}

	/**
	 * 获取点个数
	 * 
	 * @return
	 */
	public int getN() {
		return N;
	}

	/**
	 * 获取笔迹数据恢复所需的点坐标X值
	 * 
	 * @return 点坐标X值列表
	 */
	public float[] getPxs() {
		// Returns the live array, not a copy; only the first getN() entries belong to the current
		// stroke.
		return mPx;
	}

	/**
	 * 获取笔迹数据恢复所需的点坐标Y值
	 * 
	 * @return 点坐标Y值列表
	 */
	public float[] getPys() {
		return mPy;
	}

	/**
	 * 获取笔迹数据恢复所需的压力值
	 * 
	 * @return 压力值列表
	 */
	public float[] getPressures() {
		return mPressures;
	}

	/**
	 * 根据笔效设置最大点个数
	 * 
	 * @param pen
	 */
	public void setMaxPointCount(PenPaint pen) {
		// Bit test, e.g. id 3 gives 3 & 2 = 2 and the 512 limit, while id 5 gives 0 and the 6144
		// limit.
		if ((pen.getPenEffectId() & 2) == 2) {
			mMaxN = N_MAX2;
		} else {
			mMaxN = N_MAX;
		}
	}


	/**
	 * 生成笔路径
	 * 
	 * @param path 恢复笔迹路径Path(该path输出)
	 * @param n 要进行插值重绘的点个数
	 * @param px 点x坐标
	 * @param py 点y坐标
	 * @param pre 压力值
	 * @param maxWidh 笔宽度
	 */
	public static void calcPath(Path path, int n, float[] px, float[] py, float[] pre, float maxWidh) {
		// The first two points seed the start point and control point, and the loop then starts at
		// index 2.
		int startIndex = 0;

		float x0 = 0, y0 = 0, x1 = 0, y1 = 0; /** 当前段的起点与控制点 */
		float p1 = 0; /** 控制点压力值 */
		float dx0 = 0, dy0 = 0, dx1 = 0, dy1 = 0;/** 起点处的方向向量与垂直向量 */

		Path tmpPath;
		// The output path is reset first, so it ends up holding only this stroke; n of 0 or less
		// leaves it empty.
		path.reset();

		if (n > 2) {
			// 此处必定执行
			if (startIndex == 0) {
				x0 = px[0];
				y0 = py[0];
				float p0 = pre[0];

				x1 = px[1];
				y1 = py[1];
				p1 = pre[1];

				/** 点数较少且起点2点重合时错开一点 */
				if (n < 20) {
					// Short strokes whose first two points coincide get the control point nudged
					// by (1,1), so the start cap has a real direction instead of a zero vector.
					if (x0 == x1 && y0 == y1) {
						x1++;
						y1++;
					}
				}

				/** 0轮廓特殊处理 */
				{
					float dx = x1 - x0;
					float dy = y1 - y0;
					// l is twice the length, and the 0.0001 keeps it above zero. For dx=3 and
					// dy=4, l is about 10, so (dx0,dy0) is (0.3,0.4) times maxWidh*p0, a vector of
					// length half the width along the stroke.
					float l = (float) Math.sqrt(dx * dx + dy * dy + 0.0001f) * 2;

					dx0 = dx / l * maxWidh * p0;
					dy0 = dy / l * maxWidh * p0;

					// (dx1,dy1) is the along-stroke vector turned a quarter turn, i.e. the side
					// offset at the start point.
					dx1 = dy0;
					dy1 = -dx0;
				}

				startIndex += 2;
			}

			/** 中间普通情形 */
			tmpPath = new Path();
			for (int i = startIndex; i < n; i++) {
				float x3 = px[i];
				float y3 = py[i];
				float p3 = pre[i];

				// 取中点作为本段终点
				float x2 = (x1 + x3) / 2;
				float y2 = (y1 + y3) / 2;
				float p2 = (p1 + p3) / 2;

				float dx = x1 - x2;
				float dy = y1 - y2;
				float l = (float) Math.sqrt(dx * dx + dy * dy + 0.0001f) * 2;

				dx = dx / l * maxWidh * p2;
				dy = dy / l * maxWidh * p2;

				float dx2 = -dy;
				float dy2 = dx;

				// 绘制这两端三阶贝塞尔曲线的轮廓线
				tmpPath.rewind();
				tmpPath.moveTo(x0 + dx1, y0 + dy1);
				tmpPath.cubicTo(x1 + dx1, y1 + dy1, x1 + dx2, y1 + dy2, x2 + dx2, y2 + dy2);
				tmpPath.cubicTo(x2 + dx2 - dx, y2 + dy2 - dy, x2 - dx2 - dx, y2 - dy2 - dy,
						x2 - dx2, y2 - dy2);
				tmpPath.cubicTo(x1 - dx2, y1 - dy2, x1 - dx1, y1 - dy1, x0 - dx1, y0 - dy1);
				tmpPath.cubicTo(x0 - dx1 - dx0, y0 - dy1 - dy0,
						x0 + dx1 - dx0, y0 + dy1 - dy0, x0 + dx1, y0 + dy1);

				path.addPath(tmpPath);

				// Hand-off to the next segment: the old control point becomes the start, the
				// midpoint becomes the control, and the end cap vector is flipped to become the
				// next start cap.
				x0 = x1;
				y0 = y1;

				x1 = x2;
				y1 = y2;

				p1 = p2;

				dx0 = -dx;
				dy0 = -dy;

				dx1 = dx2;
				dy1 = dy2;
			}// for

			{
				int i = startIndex + (n - startIndex - 1);
			}
		} else if (n == 2) {
			/** 2点情形,去除首尾重叠的点 */
			path.moveTo(px[0], py[0]);
			// Two identical points produce only moves and no drawable segment; different points
			// give a straight line.
			if (px[0] == px[1] && py[0] == py[1]) {
				path.moveTo(px[0] + 1, py[0] + 1);
			} else {
				path.lineTo(px[1], py[1]);
			}
		} else if (n == 1) {
			path.moveTo(px[0], py[0]);
			// A single point becomes a one-pixel diagonal line so a dot still has length to draw.
			path.lineTo(px[0] + 1, py[0] + 1);
		}
	}

	/** 增加touch点事件 */
	public abstract void down(MotionEvent event, int historyIndex, float fPressure);

	/** 增加move点事件 */
	public abstract Path move(MotionEvent event, int historyIndex);

	/** 恢复之前的数据 */
	public abstract void recoverData();
}
