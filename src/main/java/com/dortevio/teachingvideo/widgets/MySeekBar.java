/*
 * Seek bar that paints time markers over the standard track and then draws the thumb again on top
 * of them. It draws four kinds of marker: point structures that carry their own duration, note
 * points and rectangle points scaled against the duration from setDuration, and exercise positions
 * mapped into the thumb's travel range. onMeasure stores the measured size, and every marker
 * position is scaled to that size.
 */
package com.dortevio.teachingvideo.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.SeekBar;

import com.lidroid.xutils.util.LogUtils;
import com.dortevio.knowledge.R;
import com.dortevio.teachingvideo.utils.IMyPlayer;

import java.util.List;

public class MySeekBar extends SeekBar{
	protected boolean isInit;
	private int mDuation;
	private Bitmap dotbmp;
	/**
	 * Default size used for scaling until onMeasure replaces it through setWidthHeight.
	 */
	protected int width=1040,height=40;
	private int halfHeight=height/2;
	/**
	 * Starts at a quarter of the height, but setWidthHeight recomputes it as a fifth. For example,
	 * height 40 gives 8, the half-side of each rectangle marker.
	 */
	protected int halfProgressHeight=height/4;
	/**
	 * Starts as an empty array so drawData can iterate over it before any setter runs.
	 */
	private int[] rectPoints = new int[0];
	private int[] notePoints = new int[0];
	private int mThumbWidth;
	/**
	 * drawData and makePoint also lock on this field, so init must create it before the first
	 * draw.
	 */
	SparseArray<IMyPlayer.PointStruct> list;
	final int RADIUS=4;
	protected Context context;
	protected Paint paint1;
	protected Paint paint2;
	public MySeekBar(Context context,AttributeSet s){
		super(context, s);
		init();
	}
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Markers are painted after the standard bar so they appear above the track.
		this.drawData(canvas);
	}

	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		// This width is used by drawData to keep exercise markers within the thumb's travel range.
		mThumbWidth = thumb.getIntrinsicWidth();
	}

	private void drawData(Canvas canvas) {
		synchronized (list) {
			for (int i = 0; i < list.size(); i++) {
				IMyPlayer.PointStruct struct=list.valueAt(i);
				// Each struct is scaled by its own duration. For example, curTime 30000 with
				// duration 120000 on width 1040 gives x = 260.
				int pos=(int)(struct.curTime/(float)struct.duration*width);
				if(dotbmp!=null){
					// The bitmap is centred horizontally on pos and vertically within the view
					// height.
					canvas.drawBitmap(dotbmp, pos-dotbmp.getWidth()/2, (height-dotbmp.getHeight())/2, paint1);
				}else{
					canvas.drawCircle(pos, halfHeight, RADIUS, paint1);
				}
			}
		}
		synchronized (notePoints) {
			// Nothing is drawn while the duration is zero, because positions are divided by it.
			if(mDuation!=0) {
				for (Integer time : notePoints) {
					int pos = (int) (time / (float) mDuation * width);
					if (dotbmp != null) {
						canvas.drawBitmap(dotbmp, pos - dotbmp.getWidth() / 2, (height - dotbmp.getHeight()) / 2, paint1);
					} else {
						canvas.drawCircle(pos, halfHeight, RADIUS, paint1);
					}
				}
			}
		}
		synchronized (rectPoints) {
			if(mDuation!=0) {
				for (Integer time : rectPoints) {
					int pos = (int) (time / (float) mDuation * width);
					// Draws a square with side 2 × halfProgressHeight centred at (pos,
					// halfHeight). Height 40 gives a 16-pixel square.
					canvas.drawRect(pos - halfProgressHeight, halfHeight - halfProgressHeight, pos + halfProgressHeight, halfHeight + halfProgressHeight, paint2);
				}
			}
		}
		if (exerPositions != null && mDuation > 0) {
			for (int pos : exerPositions) {
				// Maps into [thumbWidth/2, width − thumbWidth/2]. The long cast keeps the product
				// from overflowing an int. For example, width 1040, thumb 40, duration 100000 and
				// pos 50000 give 1000 × 50000 / 100000 + 20 = 520.
				int x = (int) ((long) (width - mThumbWidth) * pos / mDuation) + mThumbWidth / 2;
				canvas.drawCircle(x, halfHeight, RADIUS, mExerPointPaint);
			}
		}
		if (getThumb() != null) {
			canvas.save();
			// Redraws the thumb with the left-padding-minus-thumb-offset and top-padding
			// translation, so it stays above the markers.
			canvas.translate(getPaddingLeft()-getThumbOffset(), getPaddingTop());
			getThumb().draw(canvas);
			canvas.restore();
		}
		// isInit is true only between a measure pass and the next draw.
		isInit = false;
	}
	private void setWidthHeight(int width,int height){
		this.width=width;
		this.height=height;
		this.halfHeight=height/2;
		this.halfProgressHeight=height/5;
	}
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured size replaces the defaults so markers scale to the real width and height.
		setWidthHeight(getMeasuredWidth(), getMeasuredHeight());
		isInit=true;
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	public void makePoint(SparseArray<IMyPlayer.PointStruct> list2){
		// The list is replaced only when both lists are non-null, so a null argument leaves the
		// current markers unchanged.
		if(list2!=null && list!=null){
			synchronized (list) {
				list=list2;
			}
		}
	}
	public void setNotePoints(List<Integer> points) {
		// The copy is built outside the lock and then swapped in whole.
		int[] copy = new int[points.size()];
		for (int i = 0; i < points.size(); i++) {
			copy[i] = points.get(i);
		}
		synchronized (this) {
			notePoints = copy;
		}
	}
	public void setRectPoints(List<Integer> points) {
		synchronized (rectPoints) {
			rectPoints = new int[points.size()];
			for (int i = 0; i < points.size(); i++) {
				rectPoints[i] = points.get(i);
			}
		}
	}
	private int[] exerPositions;
	private Paint mExerPointPaint;
	public void setVideoExerPoints(int[] positions) {
		// Positions use the same time units as setDuration; passing null hides these markers.
		exerPositions = positions;
		LogUtils.d("positions " + (positions == null ? "null" : positions.length));
	}

	public void setDuration(int duration) {
		// An unchanged duration returns early, which skips the log line.
		if (mDuation == duration) {
			return;
		}
		mDuation = duration;
		LogUtils.d("duration is " + mDuation);
	}
	
	protected void init() {
		list=new SparseArray<IMyPlayer.PointStruct>();
		paint1=new Paint();
		paint2=new Paint();
		paint1.setColor(Color.RED);
		paint1.setTextSize(20);
		paint2.setColor(Color.WHITE);
		paint2.setStrokeWidth(20);
		paint2.setAntiAlias(true);
		// If decoding yields null, drawData falls back to red circles of RADIUS.
		dotbmp= BitmapFactory.decodeResource(getResources(), R.drawable.player_microvideo_timedot);
		mExerPointPaint = new Paint();
		mExerPointPaint.setStrokeWidth(2);
		mExerPointPaint.setColor(Color.WHITE);
	}

}
