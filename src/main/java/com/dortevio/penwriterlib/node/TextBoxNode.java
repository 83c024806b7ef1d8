/*
 * Holds a text box on the page as a centre, a size and a rotation in degrees, plus an axis-aligned
 * bound of the rotated box that the hit tests read. Creator builds a box either from a rectangle
 * or from a saved record. The transform methods change the centre, size or angle and then call
 * refreshRects, so getRect and getRectF follow every change. draw builds a new StaticLayout from
 * the current text, colour and size on each call and paints it inside the rotated, clipped box.
 * save and load write and read the same field order, and a record whose id is -1 ends there.
 */
package com.dortevio.penwriterlib.node;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import com.dortevio.penwriterlib.node.common.AbsNode;
import com.dortevio.penwriterlib.utils.ZipDataInputStream;
import com.dortevio.penwriterlib.utils.ZipDataOutputStream;

/**
 * 文本框节点: a text in a box, given by its centre, size and rotation. type 1 draws the box
 * with a frame, other types without. The text size is in sp, as a TextView takes it.
 */
public class TextBoxNode extends AbsNode {

	private static final String TAG = TextBoxNode.class.getSimpleName();

	private static final float DEFAULT_TEXT_SIZE = 20.0f;
	/**
	 * Largest text byte count that load accepts, 1,048,576 bytes, checked before the buffer is
	 * allocated.
	 */
	private static final int MAX_TEXT_LENGTH = 1024 * 1024;
	/**
	 * Padding in canvas pixels between the box edge and the text; the horizontal value is taken
	 * off both sides of the layout width, while the vertical value only shifts the text down from
	 * the top.
	 */
	private static final int PADDING_H = 12;
	private static final int PADDING_V = 3;

	private Context mContext;
	private String mText = "";
	private float mTextSize = DEFAULT_TEXT_SIZE;
	private int mColor = Color.BLACK;
	private int mBoxType;
	private float mCenterX;
	private float mCenterY;
	private float mWidth;
	private float mHeight;
	private float mRotation;

	private final TextPaint mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
	/**
	 * Cached bounds of the rotated box, written only by refreshRects; getRectF and getRect return
	 * these same objects.
	 */
	private RectF mRectF = new RectF();
	private Rect mRect = new Rect();
	/**
	 * Scratch rect for both intersection tests, so the caller's rect is sorted in a copy and left
	 * unchanged.
	 */
	private Rect mCompareRect = new Rect();

	private boolean mSelected = false;
	private boolean mVisible = true;

	public static class Creator {

		public static TextBoxNode create(int id, Context context, String text, RectF rect, int type) {
			if (rect == null) {
				return null;
			}
			TextBoxNode t = new TextBoxNode(id, context);
			t.mText = text == null ? "" : text;
			t.mBoxType = type;
			// Copied and sorted so an inverted rect still gives a positive size: (50, 40, 10, 20)
			// becomes (10, 20, 50, 40), with centre (30, 30), width 40 and height 20. Rotation
			// starts at 0.
			RectF r = new RectF(rect);
			r.sort();
			t.mCenterX = r.centerX();
			t.mCenterY = r.centerY();
			t.mWidth = r.width();
			t.mHeight = r.height();
			// Without this the bounds would stay empty until the first transform.
			t.refreshRects();
			return t;
		}

		/**
		 * Any load failure yields null, and RootNode drops null nodes.
		 */
		public static TextBoxNode create(Context context, float edition, ZipDataInputStream in) {
			// The id -1 is replaced by the one load reads.
			TextBoxNode t = new TextBoxNode(-1, context);
			try {
				if (!t.load(edition, in)) {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return t;
		}
	}

	private TextBoxNode(int id, Context context) {
		super(id);
		mContext = context;
	}

	@Override
	public int getType() {
		return RootNode.NODE_TEXTBOX;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text == null ? "" : text;
	}

	public float getTextSize() {
		return mTextSize;
	}

	public void setTextSize(float textSize) {
		mTextSize = textSize;
	}

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public float getRotation() {
		return mRotation;
	}

	public int getWidth() {
		return (int) mWidth;
	}

	public int getHeight() {
		return (int) mHeight;
	}

	/**
	 * The box background: a frame for type 1, none otherwise.
	 */
	public Drawable getBackground() {
		if (mBoxType != 1) {
			return null;
		}
		GradientDrawable d = new GradientDrawable();
		d.setColor(Color.TRANSPARENT);
		d.setStroke(2, Color.GRAY);
		return d;
	}

	/**
	 * Converts the sp size to pixels with the display metrics; for example, 20 sp on a display
	 * that scales sp by 2 gives 40 px. With no context the value is used as pixels unchanged.
	 */
	private float textSizePx() {
		if (mContext == null) {
			return mTextSize;
		}
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize,
				mContext.getResources().getDisplayMetrics());
	}

	@Override
	public void draw(Canvas canvas) {
		// Moves the origin to the box centre, rotates about it, then moves to the box's top-left
		// corner, so the rest draws in unrotated box coordinates from (0, 0).
		canvas.save();
		canvas.translate(mCenterX, mCenterY);
		canvas.rotate(mRotation);
		canvas.translate(-mWidth / 2, -mHeight / 2);
		Drawable bg = getBackground();
		if (bg != null) {
			bg.setBounds(0, 0, (int) mWidth, (int) mHeight);
			bg.draw(canvas);
		}
		mTextPaint.setColor(mColor);
		mTextPaint.setTextSize(textSizePx());
		// For a 100-wide box the layout is 100 - 24 = 76 wide; a box narrower than 24 would give
		// zero or less, so the width is held at 1.
		int width = Math.max(1, (int) mWidth - 2 * PADDING_H);
		StaticLayout layout = StaticLayout.Builder.obtain(mText, 0, mText.length(), mTextPaint, width)
				.setAlignment(Layout.Alignment.ALIGN_NORMAL)
				.setLineSpacing(0, 1.1f)
				.build();
		// The clip is applied after the background and before the padding shift, so text running
		// past the box's lower or right edge is cut at the box, not at the padding.
		canvas.clipRect(0, 0, mWidth, mHeight);
		canvas.translate(PADDING_H, PADDING_V);
		layout.draw(canvas);
		// Undoes the translations, rotation and clip for later drawing.
		canvas.restore();
	}

	/**
	 * The bounds of the rotated box.
	 */
	private void refreshRects() {
		// Rotates the unrotated box about its centre and takes the axis-aligned bound of the
		// result: centre (100, 100), 40 by 20, at 90 degrees gives (90, 80, 110, 120). The int
		// rect rounds outward so it never lies inside the float one.
		Matrix m = new Matrix();
		m.setRotate(mRotation, mCenterX, mCenterY);
		mRectF.set(mCenterX - mWidth / 2, mCenterY - mHeight / 2, mCenterX + mWidth / 2, mCenterY + mHeight / 2);
		m.mapRect(mRectF);
		mRect.set((int) Math.floor(mRectF.left), (int) Math.floor(mRectF.top),
				(int) Math.ceil(mRectF.right), (int) Math.ceil(mRectF.bottom));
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

	@Override
	public boolean isIntersects(Rect absRect, float[] outPoint) {
		mCompareRect.set(absRect);
		mCompareRect.sort();
		// Tests against the bound of the rotated box, so a rect that touches only a corner area
		// outside the rotated box still counts.
		return Rect.intersects(mCompareRect, mRect);
	}

	/**
	 * True only when the centre of the box lies in absRect.
	 */
	@Override
	public boolean isIntersectsMuch(Rect absRect) {
		mCompareRect.set(absRect);
		mCompareRect.sort();
		// The centre is truncated to int, and Rect.contains counts the left and top edges but not
		// the right and bottom ones.
		return mCompareRect.contains((int) mCenterX, (int) mCenterY);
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
		mCenterX += dx;
		mCenterY += dy;
		refreshRects();
	}

	@Override
	public void setRotate(float degrees, float px, float py) {
		// The centre turns about the pivot while the box turns by the same angle: centre (10, 0)
		// turned 90 degrees about (0, 0) moves to (0, 10).
		float[] c = {mCenterX, mCenterY};
		Matrix m = new Matrix();
		m.setRotate(degrees, px, py);
		m.mapPoints(c);
		mCenterX = c[0];
		mCenterY = c[1];
		mRotation += degrees;
		refreshRects();
	}

	@Override
	public void setScale(float sx, float sy, float px, float py) {
		// Scales the centre's distance from the pivot: with pivot 0, centre 10 and sx 2 the centre
		// becomes 20 and the width doubles. The size takes the absolute factor so it stays
		// non-negative.
		mCenterX = px + (mCenterX - px) * sx;
		mCenterY = py + (mCenterY - py) * sy;
		mWidth *= Math.abs(sx);
		mHeight *= Math.abs(sy);
		refreshRects();
	}

	/**
	 * Record layout, which must match load(): id, text length, text bytes (UTF-8), text size,
	 * colour, box type, centre x and y, width, height, rotation.
	 */
	@Override
	public boolean save(ZipDataOutputStream out) throws Exception {
		// A node without an id writes only -1, which load reads as the end of this record.
		if (getId() == -1) {
			Log.e(TAG, "[save] Fail!");
			out.writeInt(-1);
			return false;
		}
		// The length written is the UTF-8 byte count, not the char count, so a two-byte character
		// adds 2.
		byte[] textBytes = mText.getBytes("UTF-8");
		out.writeInt(getId());
		out.writeInt(textBytes.length);
		out.write(textBytes);
		out.writeFloat(mTextSize);
		out.writeInt(mColor);
		out.writeInt(mBoxType);
		out.writeFloat(mCenterX);
		out.writeFloat(mCenterY);
		out.writeFloat(mWidth);
		out.writeFloat(mHeight);
		out.writeFloat(mRotation);
		return true;
	}

	@Override
	public boolean load(float edition, ZipDataInputStream in) throws Exception {
		setId(in.readInt());
		if (getId() == -1) {
			return false;
		}
		int size = in.readInt();
		// A negative or oversized length ends the load before any allocation.
		if (size < 0 || size > MAX_TEXT_LENGTH) {
			Log.e(TAG, "[load] Fail! invalid text length: " + size);
			return false;
		}
		byte[] textBytes = new byte[size];
		// Any exception here propagates to the caller; the stream Creator catches it and returns
		// null.
		in.readFully(textBytes);
		mText = new String(textBytes, "UTF-8");
		mTextSize = in.readFloat();
		mColor = in.readInt();
		mBoxType = in.readInt();
		mCenterX = in.readFloat();
		mCenterY = in.readFloat();
		mWidth = in.readFloat();
		mHeight = in.readFloat();
		mRotation = in.readFloat();
		// Rebuilds the bounds from the loaded geometry.
		refreshRects();
		return true;
	}
}
