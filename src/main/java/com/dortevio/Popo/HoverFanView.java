/*
 * Draws a floating ring menu of arc-shaped buttons around one center, animates it open and closed,
 * and maps hover and touch points to a button by distance and angle. setParam stores the geometry
 * and calls init, which builds the paints, the arc rect and four Fan objects; neither constructor
 * calls init, so setParam must run before the first draw. show restarts the opening sweep, onDraw
 * steps it by 10 degrees per frame until done, and dismiss runs it backwards until the last frame
 * calls removeHoverFanView. A completed tap on a fan reaches onItemClickListing with the fan's
 * index.
 */
package com.dortevio.Popo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class HoverFanView extends FrameLayout {
	private final static String TAG = "HoverFanView";
	
	/**
	 * Not final, since setDrawFloatWinBg replaces it; onDraw reapplies it at the start of every
	 * frame, clearing any hover or pressed color left from the previous frame.
	 */
	private int FAN_COLOR_NORMAL = 0xfffb392a;
	private final static int FAN_COLOR_PRESSED = 0xfff18817;
	private final static int FAN_COLOR_HOVER = 0xfff18817;
	
	private int mRadius = 200; //大圆半径
	/**
	 * Computed once from the default radius (200 / 2 = 100); later changes to mRadius leave it
	 * alone, and only setParam sets it again.
	 */
	private int mCenterCircleRadius = mRadius / 2; //小圆半径
	private int buttonCount = 3; //按钮数量
	private int itemContentAngle = 30; //这里控制每个按钮的角度
	private int startAngle = 90; //起始角度
	private int textSize = 20; //文字大小
	private int leftOff = 20;
	private int topOff = 20;
	
	/**
	 * Horizontal shift added when drawing and subtracted from event x before hit-testing, so the
	 * ring and its touch area move together.
	 */
	private int mOffset = 0; //左侧不要
	
	private List<Fan> mFanList = new ArrayList<Fan>(4);
	private FloatWindowStatus mFws = FloatWindowStatus.NOADD;
	
	
	private Paint mTextPaint;
	private Paint mCenterPaint;
	private Paint mFanPaint;
	private RectF rectF;
	private int circleWidth;
	private Path mPath;
	
	private WindowManager mWM;
	public enum FloatWindowStatus{
		NOADD,ADD,REMOVE
	}
	
	private Fan mDealingFan; // 正在处理的扇形
	private Fan mTouchingFan; // 在DOWN动作时识别的扇形
	private int mDealingFanStatus; // 扇形状态 0、normal 1、hover 2、pressed
	/**
	 * Current sweep of the open or close animation in degrees; onDraw changes it by 10 per frame
	 * and derives the number of visible fans from it.
	 */
	private int angle = 1; 
	/**
	 * True while opening (angle grows), false while closing (angle shrinks).
	 */
	private boolean isClockWise = true;
	private Context mContext;
	/*
	* 使用默认参数
	*/
	public HoverFanView(Context context) {
		super(context);
		mContext = context;
		mWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
	}
	/**
	 * Uses the given window manager; removeHoverFanView needs it once the status is ADD.
	 */
	public HoverFanView(Context context, WindowManager wm) {
		super(context);
		this.mWM = wm;
		this.mContext = context;
	}
	
	/**
	 * 悬浮窗背景
	 * @param res
	 */
	public void setDrawFloatWinBg(int res) {
		FAN_COLOR_NORMAL = res;
	}
	
	/**
	 * 悬浮窗动作
	 *
	 */
	public void setParam(int buttonCount, int radius, int centerCircleRadius, int startAngle, int itemContentAngle,int textSize,int leftOff,int topOff) {
		this.buttonCount = buttonCount;
		this.mRadius = radius;
		this.mCenterCircleRadius = centerCircleRadius;
		this.startAngle = startAngle;
		this.itemContentAngle = itemContentAngle;
		this.textSize=textSize;
		this.leftOff=leftOff;
		this.topOff=topOff;
		// init builds paints, rect and fans from the fields above, so they must be set first. Each
		// call rebuilds the four fans from scratch.
		init(mContext);
		// For start angles in [180, 315) the first and third fans swap index and label, so fan 0
		// shows the third label and reports index 2; init always creates four fans, so indexes 0
		// and 2 exist.
		if (this.startAngle >= 180 && this.startAngle < 315) {
			int t = mFanList.get(0).index;
			mFanList.get(0).index = mFanList.get(2).index;
			mFanList.get(2).index = t;
			
			String n = mFanList.get(0).name;
			mFanList.get(0).name = mFanList.get(2).name;
			mFanList.get(2).name = n;
		}
		
	}
	/**
	 * 设置扇叶张开的角度
	 *
	 */
	public void setAngle(int angle,boolean isClockWise) {
		this.angle = angle;
		this.isClockWise = isClockWise; 
	}
	
	public void setOffset(int offset) {
		mOffset = offset;
	}

	@Override
	protected void onDraw(Canvas canvas) {  
		super.onDraw(canvas);
		// The shift is mOffset plus half the stroke rounded up, placing the outer edge of the
		// thick stroke at the view edge; with radius 200 and inner radius 100 the stroke is 100,
		// the shift 50 and the arc rect 300 wide, so the ring center is at (200, 200), the point
		// the hit tests use.
		canvas.translate(mOffset + circleWidth -circleWidth / 2, 0 + circleWidth -circleWidth / 2);//缩小画布
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		mFanPaint.setColor(FAN_COLOR_NORMAL);
		mFanPaint.setAlpha(90);
			
		// With 3 buttons of 30 degrees the sweep runs 1, 11, ..., 91 and stops once it exceeds 90;
		// each step draws the growing outline and requests another frame.
		if (isClockWise) {
			if (angle <= itemContentAngle * buttonCount) {
				canvas.drawArc(rectF, startAngle + 3, angle-3, false, mFanPaint);
				angle = angle + 10;
				invalidate();
			}
		}
		else {  //关闭的动画
			// From 90 the sweep drops by 10 per frame; once it is 4 or less (here 0) the dismiss
			// lock is released and the view leaves its window.
			if (angle >= 1) {
				canvas.drawArc(rectF, startAngle + 3, angle-3, false, mFanPaint);
				angle = angle - 10;
				if (angle <= 4) {
					isDismiss = false;
					removeHoverFanView();
				}
				invalidate();
			}
		}
		
		// Number of fully revealed fans, e.g. angle 61 with 30-degree items gives 2, so only fans
		// 0 and 1 are drawn and labelled.
		int tempCount = angle/itemContentAngle;
		
		for (int i = 0; i < tempCount; i++) {
			Fan fan = mFanList.get(i);
			if(fan != mDealingFan){
				// Each arc starts 3 degrees past the fan's start, which leaves a gap between
				// neighbouring fans.
				canvas.drawArc(rectF, fan.startAngle + 3, fan.sweepAngle-3, false, mFanPaint);
			}
		}
		
		
		//最后绘制正在处理的扇形，以防止被其他扇形覆盖
		if(mDealingFan != null){
			if (mDealingFanStatus == 1) {
				mFanPaint.setColor(FAN_COLOR_HOVER);
			} else if (mDealingFanStatus == 2) {
				mFanPaint.setColor(FAN_COLOR_PRESSED);
			}

			// The highlighted fan is drawn only once its end lies inside the revealed sweep, so it
			// never shows ahead of the opening animation.
			if (mDealingFan.startAngle + mDealingFan.sweepAngle <= (startAngle + angle)) {
				canvas.drawArc(rectF, mDealingFan.startAngle + 3, mDealingFan.sweepAngle-3, false, mFanPaint);
			}
		}
		
		// The extra half-stroke shift makes the text path, an arc on the inner circle's rect,
		// share the ring's center.
		canvas.translate(circleWidth/2, circleWidth/2);
		
		for (int i = 0; i < tempCount; i++) {
			Fan fan = mFanList.get(i);
			int radius = mRadius - mCenterCircleRadius;
			// Each branch pairs a getPath direction with a sign of topOff so that, either way, the
			// label sits topOff outward from the inner circle, inside the ring.
			if (startAngle >= 180 && startAngle < 315) {
				canvas.drawTextOnPath(fan.name, getPath(fan.startAngle, fan.sweepAngle), leftOff, -topOff, mTextPaint);
			}else{
				canvas.drawTextOnPath(fan.name, getPath(fan.startAngle, fan.sweepAngle), leftOff, topOff, mTextPaint);
			}
		}
		canvas.translate(-circleWidth/2, -circleWidth/2);
	}
	
	/**
	 * Builds the label baseline as an arc on the rect 0..2*mCenterCircleRadius, running forward
	 * from start to end when the menu's startAngle is in [180, 315) and backwards otherwise; the
	 * test reads this.startAngle, not the parameter of the same name.
	 */
	private Path getPath(int startAngle,int sweepAngle){
		Path mPath = new Path();
		mPath.moveTo(mCenterCircleRadius, mCenterCircleRadius);
		RectF rectF1 = new RectF(0, 0, mCenterCircleRadius * 2,  mCenterCircleRadius * 2);
		if (this.startAngle >= 180 && this.startAngle < 315) {
			mPath.addArc(rectF1, startAngle, sweepAngle);
		}else{
			mPath.addArc(rectF1, startAngle + sweepAngle, -sweepAngle);
		}
		return mPath;
	}
	
	@Override
	public boolean onHoverEvent(MotionEvent event) {
		// Secondary-button hover dismisses only a fully opened menu that is not already closing,
		// and skips hit-testing.
		if (event.getButtonState() == 2) { //右键
			
			if (isDismiss) return false;
			
			if (angle >= itemContentAngle * buttonCount )
				dismiss();
			
			return super.onHoverEvent(event);
		}
		
		
		
		// Leaving the view clears the highlight; any other hover event re-tests the fan under the
		// pointer and redraws only when the fan or status changed.
		if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
			mDealingFan = null;
			mDealingFanStatus = 0;
			postInvalidate();
		} else {
			Fan fan = getDealingFan(event.getX() - mOffset, event.getY());
			if (fan != mDealingFan || mDealingFanStatus != 1) {
				mDealingFan = fan;
				mDealingFanStatus = 1;
				postInvalidate();
			}
		}
		return super.onHoverEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Same center test as getDealingFan: a press beyond the outer radius dismisses the
			// menu without marking any fan pressed.
			float x = mRadius - event.getX() + mOffset;
		    float y = mRadius - event.getY();
		    double distance =  Math.sqrt(x * x + y * y);
			
		    if (distance > mRadius) {
		    	if(isDismiss) return super.onTouchEvent(event);
				dismiss();
				return super.onTouchEvent(event);
			}
		    
			break;
		case MotionEvent.ACTION_OUTSIDE:
			
			if (isDismiss) return false;
			
			dismiss(); // 点击其他可解散 关闭
			return super.onTouchEvent(event);
			
		default:
			break;
		}

		// Every event that reaches here, including down inside the ring or the hole, move, up and
		// cancel, is hit-tested and its fan shown as pressed; a null fan clears the highlight.
		Fan fan = getDealingFan(event.getX() - mOffset, event.getY());
		if (fan != mDealingFan || mDealingFanStatus != 2) {
			mDealingFan = fan;
			mDealingFanStatus = 2;
			postInvalidate();
		}//哪个按钮被点击
		
		switch (event.getAction()) {
		// A click needs down and up on the same fan with every move staying on it; once a move
		// leaves, mTouchingFan stays null for the rest of the gesture.
		case MotionEvent.ACTION_DOWN:
			mTouchingFan = fan;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchingFan == null || fan != mTouchingFan) {
				mTouchingFan = null;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchingFan != null && fan == mTouchingFan) {
				if (mTouchingFan.onClickListener != null) {
					mTouchingFan.onClickListener.onClick(mTouchingFan.index);
				}
			} else {
				// A release anywhere else, such as the center hole, a gap or after sliding off,
				// dismisses the menu unless it is already closing.
				if (isDismiss) return super.onTouchEvent(event);
				
				dismiss();
				
			}
			mTouchingFan = null;
			break;
		}
		return super.onTouchEvent(event);
	}
	
	
	public void removeHoverFanView() {
		// Only a view marked ADD by show is removed from the WindowManager; the status then
		// becomes REMOVE, so a later call does not remove it again.
		if (mFws == FloatWindowStatus.ADD) {
			mWM.removeView(this);
		} 
		mFws = FloatWindowStatus.REMOVE;
	}
	
	public FloatWindowStatus isRemoveFW() {
		return mFws;
	}

	/**
	 * Rebuilds all drawing state from the current fields; setParam is its only caller.
	 */
	private void init(Context context) {
		mPath = new Path();
		mContext = context;
		mTextPaint = new Paint();
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(textSize);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		
		mCenterPaint = new Paint();
		mCenterPaint.setColor(Color.WHITE);
		mCenterPaint.setStrokeWidth(1);
		mCenterPaint.setAntiAlias(true);

		mFanPaint = new Paint();
		mFanPaint.setColor(FAN_COLOR_NORMAL);
		mFanPaint.setAntiAlias(true);
		mFanPaint.setAlpha(90);
		// The ring is one thick stroke as wide as the ring; since a stroke is centered on its arc,
		// the rect is later widened to the mid-ring radius, e.g. 2 * (100 + 50) = 300.
		circleWidth = mRadius - mCenterCircleRadius;
		mFanPaint.setStrokeWidth(circleWidth);
		mFanPaint.setStyle(Paint.Style.STROKE);

		setBackgroundColor(Color.TRANSPARENT);
		rectF = new RectF(0, 0, mCenterCircleRadius * 2, mCenterCircleRadius * 2);
		
		
		/**
		 * 扇形绘制顺序
		 */
		Fan screenShotFan = new Fan(startAngle, itemContentAngle + 1 , mRadius, 0,"考点分析" );
		Fan screenShotFan02 = new Fan(startAngle + itemContentAngle, itemContentAngle + 1, mRadius, 1,"优学课堂" );
		Fan screenShotFan03 = new Fan(startAngle +  itemContentAngle * 2, itemContentAngle + 1, mRadius, 2,"智能诊断");
		Fan screenShotFan04 = new Fan(startAngle +  itemContentAngle * 3, itemContentAngle + 1, mRadius, 3,"其它");
		// Cleared first so repeated setParam calls replace the four fans instead of appending.
		mFanList.clear();
		mFanList.add(screenShotFan);
		mFanList.add(screenShotFan02);
		mFanList.add(screenShotFan03);
		mFanList.add(screenShotFan04);
		

		// Only the first buttonCount fans get a listener, so buttonCount must be at most 4;
		// releasing on a fan past that count does nothing.
		for (int i = 0; i < buttonCount; i++) {
			mFanList.get(i).setOnClickListener(new OnScreenShotClickListener());
		}
		rectF.right = 2 * (mCenterCircleRadius + circleWidth / 2);
		rectF.bottom = 2 * (mCenterCircleRadius + circleWidth / 2);
	}
	
	private Fan getDealingFan(float x, float y) {
		float tempX = mRadius - x;
		float tempY = mRadius - y;
		double distance =  Math.sqrt(tempX * tempX + tempY * tempY);
		// Only points between the inner and outer radius can hit a fan; the hole and the outside
		// return null.
		if (distance > mRadius || distance < mCenterCircleRadius) {
			return null;
		}
		
		// Flips the vector to run from the center to the point and maps it to 0..360 measured like
		// drawArc, clockwise on screen from the positive x axis; e.g. a point 100 px below the
		// center gives atan2(-100, 0) = -90, plus 180 = 90.
		int angle = (int)Math.toDegrees(Math.atan2(tempY, tempX)) + 180;
		for (Fan fan : mFanList) {
			// Bounds are exclusive, so a point exactly on a fan edge matches nothing; the +360
			// test catches fans running past 360, e.g. a fan from 330 to 361 matches angle 0.
			if ((fan.startAngle < angle && fan.endAngle > angle)
					|| (fan.startAngle < angle + 360 && fan.endAngle > angle + 360)) {
				
				return fan;
			}
		}
		return null;
	}
	
	/**
	 * One button: its angular range (endAngle = startAngle + sweepAngle, used in hit-testing),
	 * label, reported index and click listener, plus positions computed by calX and calY.
	 */
	private class Fan {
		private Bitmap bitmap;
		private OnScreenShotClickListener onClickListener;
		private int startAngle;
		private int sweepAngle;
		private int bitmapX;
		private int bitmapY;
		private int endAngle;
		private int pointX;
		private int pointY;
		private int index;
		private String name;
		private int radius;
		
		Fan(int startAngle, int sweepAngle, int radius, int index,String name) {
			this.startAngle = startAngle;
			this.endAngle = startAngle + sweepAngle;
			this.sweepAngle = sweepAngle;
			this.radius = radius;
			
			// Midpoint of the ring at the fan's middle angle, for a center at (radius, radius).
			bitmapX = calX(startAngle, sweepAngle, radius, mCenterCircleRadius, 0) ;
			bitmapY = calY(startAngle, sweepAngle, radius, mCenterCircleRadius, 0);
			
			
			// With both radii radius + 1 and a doubled sweep, this lands on a circle of radius + 1
			// at angle startAngle + sweepAngle.
			pointX = calX(startAngle, sweepAngle * 2, radius + 1, radius + 1, 0) ;
			pointY = calY(startAngle, sweepAngle * 2, radius + 1, radius + 1, 0);
			
			this.index = index;
			this.name = name;
		}
		
		void setOnClickListener(OnScreenShotClickListener l) {
			onClickListener = l;
		}
	
	}
	
	/**
	 * x of the point at angle startangle + sweepangle/2 (integer halving) and mid-ring radius, for
	 * a center at (radius, radius), less half the image width; e.g. 90 + 15 = 105 with radii 200
	 * and 100 gives 200 - 150*cos(75°), about 161.
	 */
	private int calX(int startangle, int sweepangle, int radius, int cenradius, int imageWidth) {
		float angle = startangle + sweepangle/2;
		float tempradius = cenradius + (radius - cenradius) / 2;
		double x = 0;
		if (angle >= 0 && angle <= 90) {
			x = tempradius * Math.cos(angle * Math.PI / 180);
			x = radius + x;
		} else if (angle >= 90 && angle <= 180) {
			x = tempradius * Math.cos((180 - angle) * Math.PI / 180);
			x = radius - x;
		} else if (angle >= 180 && angle <= 270) {
			x = tempradius * Math.cos((angle - 180) * Math.PI / 180);
			x = radius - x;
		} else {
			x = tempradius * Math.cos((360 - angle) * Math.PI / 180);
			x = radius + x;
		}
		return (int) (x - imageWidth / 2);
	}
	
	/**
	 * y of the same point, with the angle reduced mod 360; screen y grows downward, so 0..180
	 * lands below the center, e.g. 105 gives 200 + 150*sin(75°), about 344.
	 */
	private int calY(int startangle, int sweepangle, int radius, int cenradius, int imageHeight) {
		float angle = (startangle + sweepangle/2);
		angle = angle % 360;  
		float tempradius = cenradius + (radius - cenradius) / 2;
		double y = 0;
		if (angle >= 0 && angle <= 90) {
			y = tempradius * Math.sin(angle * Math.PI / 180);
			y = radius + y;
		} else if (angle >= 90 && angle <= 180) {
			y = tempradius * Math.sin((180 - angle) * Math.PI / 180);
			y = radius + y;
		} else if (angle >= 180 && angle <= 270) {
			y = tempradius * Math.sin((angle - 180) * Math.PI / 180);
			y = radius - y;
		} else {
			y = tempradius * Math.sin((360 - angle) * Math.PI / 180);
			y = radius - y;
		}
		return (int) (y - imageHeight / 2);
	}
	
	
	public class OnScreenShotClickListener implements View.OnClickListener {	
		/**
		 * onTouchEvent calls this on a completed tap; it forwards the fan index to the registered
		 * listener, if any.
		 */
		public void onClick(int index) {
			if (onItemClick != null) {
				onItemClick.onItemClick(index);
			}
		}
		public void onClick(View v) {
			Toast.makeText(mContext, "click me!!!", Toast.LENGTH_LONG).show();
		}
		
	}


	/**
	 * 显示
	 */
	public void show() {
		// Restarts the opening sweep from 1 degree and marks the view ADD, which
		// removeHoverFanView needs before it detaches the view; there is no invalidate, so the
		// sweep begins with the next draw.
		setAngle(1,true);
		this.mFws = FloatWindowStatus.ADD;
	}
	
	
	/**
	 * 解散
	 */
	boolean isDismiss = false;
	/**
	 * Returns at once if the view is not shown. Otherwise it calls dismissStart, sets isDismiss so
	 * the hover, touch and back-key paths skip a second dismissal, and runs the sweep backwards
	 * from the full angle, e.g. 3 * 30 = 90; onDraw clears isDismiss when it ends.
	 */
	public void dismiss() {
		if (!isShown()) return ;
		
		if (onItemClick != null) {
			onItemClick.dismissStart();
		}
		isDismiss = true; // 加锁
		setAngle(itemContentAngle * buttonCount,false);
		this.postInvalidate();
		
	}
	private onItemClickListing onItemClick;
	public interface onItemClickListing {
		public abstract void onItemClick(int index);
		public abstract void dismissStart();
	}
	
	public int getmRadius() {
		return mRadius;
	}
	public void setmRadius(int mRadius) {
		// Changes only the field; paints, rect and fans keep the old geometry until setParam runs
		// again.
		this.mRadius = mRadius;
	}
	

	
	public void setOnItemClickListening(onItemClickListing on) {
		onItemClick = on;
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key down starts dismissal at most once and returns false either way without passing
		// the event to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Log.d("测试", "返回");
			if (isDismiss) return false;
			dismiss();
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
}
