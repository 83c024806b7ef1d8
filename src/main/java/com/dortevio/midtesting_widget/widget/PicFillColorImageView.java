/*
 * Shows the picture to color and turns taps into flood fills through QuickFill. onTouchEvent
 * stores the press position and the click listener then acts on it: in mark-edge mode it traces
 * the tapped region, keeping its spans and edge lines and painting the spans with QuickFill's seed
 * color, and in region mode it fills with the current color and records the fill. Fills are logged
 * as FillTrack entries, one per region, so a later tap inside a recorded region updates that entry
 * instead of adding one. onDraw overlays hint marks in mark-edge mode and a red dot at the last
 * press.
 */
package com.dortevio.midtesting_widget.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dortevio.midtesting_widget.QuickFill;
import com.dortevio.midtesting_widget.QuickFill.Line;

import java.util.ArrayList;
import java.util.List;

public class PicFillColorImageView extends ImageView {

	private static final String TAG = PicFillColorImageView.class
			.getSimpleName();

	/**
	 * Opaque green used for the mark-edge overlay.
	 */
	private int mHintColor = 0xff00ff00;
	private Paint mPaint;

	private Bitmap mFillBmp = null;
	private int mFillColor;
	private QuickFill mQuickFill = null;

	/**
	 * Set on ACTION_DOWN and read by the click listener, which runs after the touch ends; both
	 * start at 0, so the red dot sits at the top-left corner before any touch.
	 */
	private int mPressedX = 0;
	private int mPressedY = 0;
	private ArrayList<Line> mFillLineList;			//区域内记录数据
	private ArrayList<Line> mEdgeLineList;			//边界线记录
	private List<FillTrack> mFillTrackList;			//操作记录，以及用户输入点的记录
	private boolean mMarkEdge = false;
	
	/**
	 * QuickFill's own flag is set too so the two stay in step; mQuickFill is created in init, so
	 * this works right after construction.
	 */
	public void setMarkEdge(boolean bMark) {
		mMarkEdge = bMark;
		mQuickFill.setMarkEdge(bMark);
	}
	
	public boolean isMarkEdge() {
		return mMarkEdge;
	}

	public PicFillColorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PicFillColorImageView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// 先把自己的画笔工具创建了
		mPaint = new Paint();
		mPaint.setColor(mHintColor);
		mPaint.setStrokeWidth(2);
		mPaint.setAntiAlias(true);
		mQuickFill = new QuickFill();
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isEnabled()) {
					return;
				}
				if (mFillBmp != null) {
					if (mMarkEdge) {
						// A tap inside the region traced last is ignored, so repeated taps do not
						// retrace it.
						if (!isOldRegion(mPressedX, mPressedY, mFillLineList)) {
							mFillLineList = mQuickFill.getFillRegion(
									mFillBmp,
									new Rect(0, 0, mFillBmp.getWidth(), mFillBmp
											.getHeight()), mPressedX,
									mPressedY, 0, false);
							mEdgeLineList = mQuickFill.getEdgeLineRegion();
							
							// Writes the traced spans into the bitmap with QuickFill's seed color.
							fillBmpOnPixel(mQuickFill.getSeedColor());
							invalidate();
						}
						
					} else {
						ArrayList<Line> fillList = mQuickFill.getFillRegion(
								mFillBmp,
								new Rect(0, 0, mFillBmp.getWidth(), mFillBmp
										.getHeight()), mPressedX, mPressedY,
								mFillColor, true);
						// Null from getFillRegion means nothing was filled, so no track is
						// recorded.
						if (fillList != null) {
							invalidate();
							markFillInfo(mFillColor, mPressedX, mPressedY, fillList);
						}
					}
				}
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Line line;
		if (mMarkEdge) {
			mPaint.setColor(mHintColor);
			mPaint.setStyle(Style.STROKE);
			if (mFillLineList != null) {
				int num = mFillLineList.size();
				for (int i = 0; i < num; ++i) {
					line = mFillLineList.get(i);
					// Only the two ends of each fill span are marked, outlining the region without
					// covering it.
					canvas.drawPoint(line.startX, line.y, mPaint);
					canvas.drawPoint(line.endX, line.y, mPaint);
				}
			}

			if (mEdgeLineList != null) {
				int num = mEdgeLineList.size();
				for (int i = 0; i < num; ++i) {
					line = mEdgeLineList.get(i);
					canvas.drawLine(line.startX, line.y, line.endX, line.y,
							mPaint);
				}
			}
		}
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Style.FILL);
		canvas.drawCircle(mPressedX, mPressedY, 3, mPaint);	//触笔位置
	}
	
	/**
	 * Always uses the region algorithm: QuickFill's mode is switched off for the call and then
	 * restored, so the view's current mode is unaffected.
	 */
	public List<Line> fillRegion(Bitmap fillBmp, Rect pRect, int x, int y, int fill_color) {
		boolean bMarkEdge = mQuickFill.isMarkEdge();
		mQuickFill.setMarkEdge(false); //使用填充区域的算法
		List<Line> list = mQuickFill.getFillRegion(fillBmp, pRect, x, y, fill_color, true);
		mQuickFill.setMarkEdge(bMarkEdge);
		return list;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return super.onTouchEvent(event);
		}
		// 记录按下的位置
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Event coordinates are used unscaled as bitmap pixel coordinates.
			mPressedX = (int) event.getX();
			mPressedY = (int) event.getY();
		}
		return super.onTouchEvent(event);
	}
	
	public void setFillColor(int color){
		mFillColor = color;
	}
	
	public void setFillBitmap(Bitmap bmp) {
		mFillBmp = bmp;
		// Bitmap.setPixel needs a mutable bitmap, so an immutable one is replaced by a mutable
		// ARGB_8888 copy; bmp must not be null.
		if (!bmp.isMutable()) {
			mFillBmp = bmp.copy(Config.ARGB_8888, true);
		} 
		setImageBitmap(mFillBmp);
	}
	
	public Bitmap getFillBitmap() {
		return mFillBmp;
	}
	
	public void fillBmpOnPixel(int fillColor) {
		Line line;
		if (mFillBmp != null && mFillLineList != null) {
			int num = mFillLineList.size();
			for (int i = 0; i < num; ++i) {
				line = mFillLineList.get(i);
				// Span ends are inclusive: a line with startX 3 and endX 5 sets pixels 3, 4 and 5.
				for (int x = line.startX; x <= line.endX; ++x) {
					mFillBmp.setPixel(x, line.y, fillColor);
				}
			}
		}
	}
	
	/**
	 * Used in mark-edge mode: recolors the last traced region and records the color.
	 */
	public void fillBitmap(int fillColor) {
		fillBmpOnPixel(fillColor);
		invalidate();
		markFillInfo(fillColor);
	}
	
	private void markFillInfo(int fillColor) {
		if (mFillTrackList == null) {
			mFillTrackList = new ArrayList<FillTrack>();
		}
		FillTrack track;
		int num = mFillTrackList.size();
		boolean bAdded = false;
		for (int i = 0; i < num; i++) {
			track = mFillTrackList.get(i);
			// A track belongs to the current region when its first touch point lies inside the
			// spans traced last; only its color changes and the touch point stays.
			if (isOldRegion(track.touchX, track.touchY, mFillLineList)) {
				track.fillColor = fillColor;
				bAdded = true;
				break;
			}
		}
		if (!bAdded) {
			track = new FillTrack();
			track.touchX = mPressedX;
			track.touchY = mPressedY;
			track.fillColor = fillColor;
			mFillTrackList.add(track);
		}
	}
	
	private void markFillInfo(int fillColor, int touchX, int touchY, List<Line> lines) {
		if (mFillTrackList == null) {
			mFillTrackList = new ArrayList<FillTrack>();
		}
		FillTrack track;
		int num = mFillTrackList.size();
		boolean bAdded = false;
		for (int i = 0; i < num; i++) {
			track = mFillTrackList.get(i);
			// Here the new tap is tested against each track's stored spans. Example: a track at
			// (5, 7) whose spans include row 7 from 2 to 9; a tap at (8, 7) updates that track's
			// color and spans, keeping (5, 7).
			if (isOldRegion(touchX, touchY, track.lineList)) {
				track.fillColor = fillColor;
				track.lineList = null;
				track.lineList = lines;
				bAdded = true;
				break;
			}
		}
		if (!bAdded) {
			track = new FillTrack();
			track.touchX = touchX;
			track.touchY = touchY;
			track.fillColor = fillColor;
			track.lineList = lines;
			mFillTrackList.add(track);
		}
	}
	
	public boolean matchAtPoint(int x, int y, int color) {
		if (mFillBmp == null) {
			return false;
		}
		// getPixel throws IllegalArgumentException when x or y lies outside the bitmap.
		int compareColor = mFillBmp.getPixel(x, y);
		return QuickFill.compareColor(color, compareColor, mQuickFill.getToleranceValue());
	}
	
	public List<FillTrack> getFillTrack() {
		// Null until the first recorded fill or setFillTrack; the list returned is the live
		// record.
		return mFillTrackList;
	}
	
	public void setFillTrack(List<FillTrack> list) {
		mFillTrackList = list;
	}
	
	/**
	 * A point is inside when some span lies on its row with startX ≤ x ≤ endX; null or empty lists
	 * match nothing.
	 */
	public boolean isOldRegion(int touchX, int touchY, List<Line> lineList) {
		if (lineList == null || lineList.isEmpty()) {
			return false;
		}

		int num = lineList.size();
		Line line;
		for (int i = 0; i < num; i++) {
			line = lineList.get(i);
			if (touchY == line.y
					&& touchX >= line.startX && touchX <= line.endX) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Filled by markFillInfo and restoreUserInput; lineList stays null for tracks created in
	 * mark-edge mode.
	 */
	public static class FillTrack {	// 用户的一次填色
		public int touchX;
		public int touchY;
		public int fillColor;	//首次点信息
		public List<Line> lineList;  //标示区域
	}
}
