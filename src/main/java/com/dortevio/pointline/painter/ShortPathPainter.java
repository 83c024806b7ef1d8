/*
 * Animates a dashed red line through the points of a ShortPathLineView, growing one segment at a
 * time. start styles the endpoint-circle paint, stores the view and its point list, and runs
 * performDraw on a new thread. That thread moves each bean's end coordinates, marks segments
 * finished, and posts a message after every step so the Handler calls the view's update. draw
 * reads those same beans to paint the current state, and stop clears the running flag that the
 * worker checks before each step.
 */
package com.dortevio.pointline.painter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dortevio.knowledge.R;
import com.dortevio.pointline.bean.ShortPathPointBean;
import com.dortevio.pointline.utils.PathUtils;
import com.dortevio.pointline.utils.UIUtil;
import com.dortevio.pointline.view.ShortPathLineView;

import java.util.List;

/**
 * 
 *         最短路径划线
 *
 */
public class ShortPathPainter{
	private static final String TAG = "AbstractPainter";
	/**
	 * Milliseconds slept between steps; performDraw also divides the duration by it to get each
	 * segment's step count.
	 */
	protected static final int INTERVAL = 60;// 每60毫秒画一次
	private ShortPathLineView mView;
	private boolean mIsRunning = false;
	private int mDuration;// 画线总时间
	private boolean mClose;// 是否闭合
	private int mCircleWidth;// 端点圆圈半径
	private Bitmap mStartBitmap, mEndBitmap;//起点图片和终点图片
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Paint mPaintCircle;
	protected List<ShortPathPointBean> pointList;
	public ShortPathPainter(int duration, boolean close, int circleWidth) {
		this.mDuration = duration;
		this.mClose = close;
		this.mCircleWidth = circleWidth;
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8.0f);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.MITER);
		PathEffect effects = new DashPathEffect(new float[] { 15F, 15F }, 0F);// 设置虚线的间隔和点的长度
		paint.setPathEffect(effects);
		mPaintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintCircle.setStyle(Paint.Style.STROKE);
	}
	
	public void setStartBitmap(Bitmap start) {
		mStartBitmap = start;
	}
	
	public void setEndBitmap(Bitmap end) {
		mEndBitmap = end;
	}

	public boolean isRunning() {
		return mIsRunning;
	}

	/**
	 * Must run before draw, because draw iterates pointList, which is assigned only here. The
	 * circle stroke is 3 dp converted to pixels.
	 */
	public void start(ShortPathLineView action) {
		mPaintCircle.setColor(action.getContext().getResources().getColor(R.color.redd));
		mPaintCircle.setStrokeWidth(UIUtil.dip2px(action.getContext(), 3));
		mIsRunning = true;
		mView = action;
		pointList = action.getPointList();
		new Thread(new Runnable() {
			@Override
			public void run() {
				performDraw();
			}
		}).start();
	}

	public int duration() {
		return mDuration;
	}
	public boolean close() {
		return mClose;
	}

	public void stop() {
		mIsRunning = false;
	}

	/**
	 * A segment is drawn in full to the next point when isFinish is true or the bean is marked
	 * finished; otherwise it is drawn only to the bean's moving end point. A bitmap sits with its
	 * bottom edge centred on its point, so a 40x60 bitmap at (100,200) is drawn from (80,140). A
	 * one-point list gets only the end circle and bitmap, and an empty list draws nothing.
	 */
	public void draw(Canvas canvas,boolean isFinish) {
		for(int i = 0; i < pointList.size(); i++) {
			ShortPathPointBean currentPoint = pointList.get(i);
			if(i < pointList.size() - 1) {
				ShortPathPointBean nextPoint = pointList.get(i + 1);
				if (i == 0) {
					canvas.drawCircle(currentPoint.getStartX(), currentPoint.getStartY(), mCircleWidth, mPaintCircle);
					if (mStartBitmap != null) {
						canvas.drawBitmap(mStartBitmap, currentPoint.getStartX() - mStartBitmap.getWidth() / 2,
								currentPoint.getStartY() - mStartBitmap.getHeight(), mPaintCircle);
					} else {
						Log.d("trace--test", "mStartBitmap == null");
					}

				}
				if (isFinish || currentPoint.isPathFinish()) {
					canvas.drawLine(currentPoint.getStartX(), currentPoint.getStartY(), nextPoint.getStartX(), nextPoint.getStartY(), paint);
				} else {
					canvas.drawLine(currentPoint.getStartX(), currentPoint.getStartY(), currentPoint.getEndX(), currentPoint.getEndY(), paint);
				}
			} else {
				canvas.drawCircle(currentPoint.getStartX(), currentPoint.getStartY(), mCircleWidth, mPaintCircle);
				if (mEndBitmap != null) {
					canvas.drawBitmap(mEndBitmap, currentPoint.getStartX() - mEndBitmap.getWidth() / 2,
							currentPoint.getStartY() - mEndBitmap.getHeight(), mPaintCircle);
				}
			}
		}
	}
	/**
	 * The no-argument constructor binds to the Looper of the thread that builds the painter, so
	 * mView.update runs there rather than on the worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mView != null)
				mView.update();
		}
	};
	/**
	 * Each segment gets a share of the duration from PathUtils.calFraction and is split into steps
	 * of INTERVAL. With duration 3000 and a ratio of 0.5, time is 0.5 * 3000 / 60 = 25 steps, and
	 * a 500 px segment moves 20 px per step. The last point opens no segment.
	 */
	public void performDraw(){
		float totalDis = PathUtils.calDistance(pointList,close());
		for(int i = 0; i < pointList.size(); i++) {
			ShortPathPointBean currentPoint = pointList.get(i);
			if(i < pointList.size() - 1) {
				ShortPathPointBean nextPoint = pointList.get(i + 1);
				float ratio = PathUtils.calFraction(totalDis, currentPoint, nextPoint);//各段占比
				float time = ratio * duration() / INTERVAL;//各段执行次数
				float dx = currentPoint.getStartX();
				float dy = currentPoint.getStartY();
				float dx1 = nextPoint.getStartX();
				float dy1 = nextPoint.getStartY();
				float xdis = dx1 - dx;
				float ydis = dy1 - dy;
				float dis = (float)Math.sqrt(xdis*xdis + ydis*ydis);//两点间的直线距离
				float moveDis = dis / time;//点每次移动距离
				float angle = (float) Math.atan2(ydis, xdis);//角度
				while(!currentPoint.isPathFinish()) {
					if(!isRunning()) 
						return;
					float newX = (float)(currentPoint.getEndX() + moveDis * Math.cos(angle));
					float newY = (float) (currentPoint.getEndY() + moveDis * Math.sin(angle));
					currentPoint.setEndX(newX);
					currentPoint.setEndY(newY);
					Log.d("trace-test", "performDraw current.getStartX() = " + currentPoint.getStartX() + "  current.getStartY() = " + currentPoint.getStartY());
					Log.d("trace-test", "performDraw moveX = " + newX + "  moveY = " + newY);
					float testDis = PathUtils.getDis(currentPoint.getEndX(), currentPoint.getEndY(), currentPoint.getStartX(), currentPoint.getStartY());
					float gap = Math.abs(dis - testDis);
					// Snaps to the next point once the travelled length is within two steps of the
					// segment length. A zero-length segment with zero steps gives 0/0 = NaN, which
					// fails moveDis > 0, and a non-zero length with zero steps gives infinity.
					// Either case ends the segment at once instead of looping.
					if(!(moveDis > 0) || Float.isInfinite(moveDis) || gap < moveDis*2){//接近终点时直接定位到终点
						currentPoint.setEndX(dx1);
						currentPoint.setEndY(dy1);
						currentPoint.setPathFinish(true);
					}
	
					mHandler.sendMessage(new Message());
					try {
						Thread.sleep(INTERVAL);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				mHandler.sendMessage(new Message());
			}
		}
		mIsRunning = false;
	}

}
