package com.dortevio.penwriterlib.node;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.dortevio.penwriterlib.node.common.AbsNode;
import com.dortevio.penwriterlib.pen.PenPaint;
import com.dortevio.penwriterlib.utils.BaseStrokeMaker;
import com.dortevio.penwriterlib.utils.ZipDataInputStream;
import com.dortevio.penwriterlib.utils.ZipDataOutputStream;

/**
 * 笔划节点: the points of one stroke (x, y, pressure) and the pen it was written with (style,
 * effect, colour, stroke width). The outline is built with {@link BaseStrokeMaker#calcPath} and
 * filled with the pen.
 */
public class StrokeNode extends AbsNode {

	private static final String TAG = StrokeNode.class.getSimpleName();

	/** A stroke of more points than this is not loaded. */
	private static final int MAX_POINT_COUNT = 100000;

	private int mPenStyleId;
	private int mPenEffectId;
	private int mColor;
	private float mStrokeWidth;
	private float[] mPxs;
	private float[] mPys;
	private float[] mPressures;
	private int mCount;

	private PenPaint mPen;
	private Path mPath = new Path();
	private RectF mRectF = new RectF();
	private Rect mRect = new Rect();
	private Rect mCompareRect = new Rect();

	private boolean mSelected = false;
	private boolean mVisible = true;

	public static class Creator {

		public static StrokeNode create(int id, int penStyleId, int penEffectId, int color,
				float strokeWidth, float[] pxs, float[] pys, float[] pressures, int count) {
			if (pxs == null || pys == null || pressures == null || count <= 0) {
				return null;
			}
			StrokeNode s = new StrokeNode(id);
			s.mPenStyleId = penStyleId;
			s.mPenEffectId = penEffectId;
			s.mColor = color;
			s.mStrokeWidth = strokeWidth;
			s.mCount = count;
			s.mPxs = java.util.Arrays.copyOf(pxs, count);
			s.mPys = java.util.Arrays.copyOf(pys, count);
			s.mPressures = java.util.Arrays.copyOf(pressures, count);
			s.refresh();
			return s;
		}

		/**
		 * Any load failure yields null, and RootNode drops null nodes.
		 */
		public static StrokeNode create(float edition, ZipDataInputStream in) {
			StrokeNode s = new StrokeNode(-1);
			try {
				if (!s.load(edition, in)) {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} catch (OutOfMemoryError err) {
				err.printStackTrace();
				return null;
			}
			return s;
		}
	}

	private StrokeNode(int id) {
		super(id);
	}

	@Override
	public int getType() {
		return RootNode.NODE_STROKE;
	}

	public void setColor(int color) {
		mColor = color;
	}

	/**
	 * Rebuilds the pen and the outline from the stored values.
	 */
	public void refresh() {
		mPen = new PenPaint(mPenStyleId, mPenEffectId, 1, mColor);
		mPen.setStrokeWidth(mStrokeWidth);
		mPen.setColor(mColor);
		BaseStrokeMaker.calcPath(mPath, mCount, mPxs, mPys, mPressures, mStrokeWidth);
		refreshRects();
	}

	private void refreshRects() {
		mPath.computeBounds(mRectF, true);
		// The outline may have no area (a dot); the pen width still covers it.
		float w = mStrokeWidth / 2 + 1;
		mRectF.inset(-w, -w);
		mRect.set((int) Math.floor(mRectF.left), (int) Math.floor(mRectF.top),
				(int) Math.ceil(mRectF.right), (int) Math.ceil(mRectF.bottom));
	}

	@Override
	public void draw(Canvas canvas) {
		if (mPen == null || mPath.isEmpty()) {
			return;
		}
		canvas.drawPath(mPath, mPen);
	}

	@Override
	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	@Override
	public boolean isVisible() {
		return mVisible;
	}

	@Override
	public Rect getRect() {
		return mRect;
	}

	@Override
	public RectF getRectF() {
		return mRectF;
	}

	/**
	 * True when a point of the stroke lies in the given rect (corners in any order). outPoint, if
	 * given, gets that point.
	 */
	@Override
	public boolean isIntersects(Rect absRect, float[] outPoint) {
		mCompareRect.set(absRect);
		mCompareRect.sort();
		if (!Rect.intersects(mCompareRect, mRect)) {
			return false;
		}
		float w = mStrokeWidth / 2;
		RectF r = new RectF(mCompareRect);
		r.inset(-w, -w);
		for (int i = 0; i < mCount; i++) {
			if (r.contains(mPxs[i], mPys[i])) {
				if (outPoint != null && outPoint.length >= 2) {
					outPoint[0] = mPxs[i];
					outPoint[1] = mPys[i];
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * True when most (more than half) of the stroke's points lie in the rect.
	 */
	@Override
	public boolean isIntersectsMuch(Rect absRect) {
		mCompareRect.set(absRect);
		mCompareRect.sort();
		int inside = 0;
		for (int i = 0; i < mCount; i++) {
			if (mCompareRect.contains((int) mPxs[i], (int) mPys[i])) {
				inside++;
			}
		}
		return inside * 2 > mCount;
	}

	@Override
	public void setSelected(boolean selected) {
		mSelected = selected;
	}

	@Override
	public boolean isSelected() {
		return mSelected;
	}

	@Override
	public void setTranslate(float dx, float dy) {
		Matrix m = new Matrix();
		m.setTranslate(dx, dy);
		transform(m, 1);
	}

	@Override
	public void setRotate(float degrees, float px, float py) {
		Matrix m = new Matrix();
		m.setRotate(degrees, px, py);
		transform(m, 1);
	}

	@Override
	public void setScale(float sx, float sy, float px, float py) {
		Matrix m = new Matrix();
		m.setScale(sx, sy, px, py);
		// The pen width follows the mean scale.
		transform(m, (Math.abs(sx) + Math.abs(sy)) / 2);
	}

	private void transform(Matrix m, float widthScale) {
		float[] pts = new float[2];
		for (int i = 0; i < mCount; i++) {
			pts[0] = mPxs[i];
			pts[1] = mPys[i];
			m.mapPoints(pts);
			mPxs[i] = pts[0];
			mPys[i] = pts[1];
		}
		mStrokeWidth *= widthScale;
		refresh();
	}

	/**
	 * Record layout, which must match load(): id, style, effect, colour, stroke width, point
	 * count, then x, y and pressure of each point. Without points only -1 is written.
	 */
	@Override
	public boolean save(ZipDataOutputStream out) throws Exception {
		if (getId() == -1 || mCount <= 0) {
			Log.e(TAG, "[save] Fail!");
			out.writeInt(-1);
			return false;
		}
		out.writeInt(getId());
		out.writeInt(mPenStyleId);
		out.writeInt(mPenEffectId);
		out.writeInt(mColor);
		out.writeFloat(mStrokeWidth);
		out.writeInt(mCount);
		for (int i = 0; i < mCount; i++) {
			out.writeFloat(mPxs[i]);
			out.writeFloat(mPys[i]);
			out.writeFloat(mPressures[i]);
		}
		return true;
	}

	@Override
	public boolean load(float edition, ZipDataInputStream in) throws Exception {
		setId(in.readInt());
		if (getId() == -1) {
			return false;
		}
		mPenStyleId = in.readInt();
		mPenEffectId = in.readInt();
		mColor = in.readInt();
		mStrokeWidth = in.readFloat();
		int count = in.readInt();
		if (count <= 0 || count > MAX_POINT_COUNT) {
			Log.e(TAG, "[load] Fail! invalid point count: " + count);
			return false;
		}
		mCount = count;
		mPxs = new float[count];
		mPys = new float[count];
		mPressures = new float[count];
		for (int i = 0; i < count; i++) {
			mPxs[i] = in.readFloat();
			mPys[i] = in.readFloat();
			mPressures[i] = in.readFloat();
		}
		refresh();
		return true;
	}
}
