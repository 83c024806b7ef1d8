package com.dortevio.learning.miaohong;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 笔画: the outline of one stroke of a hanzi (filled by the native engine), points in 1024 x 1024
 * units as x0, y0, x1, y1 ...
 */
public class MHStroke {

	private short count;
	private short[] points;

	public short getCount() {
		return count;
	}

	public short[] getPoints() {
		return points;
	}

	/**
	 * Fills the stroke outline with paint.
	 */
	public void draw(Canvas canvas, Paint paint) {
		if (canvas == null || paint == null || points == null || points.length < 4) {
			return;
		}
		Path path = new Path();
		path.moveTo(points[0], points[1]);
		for (int i = 2; i + 1 < points.length; i += 2) {
			path.lineTo(points[i], points[i + 1]);
		}
		path.close();
		canvas.drawPath(path, paint);
	}

	@Override
	public String toString() {
		return "MHStroke [count=" + count + "]";
	}
}
