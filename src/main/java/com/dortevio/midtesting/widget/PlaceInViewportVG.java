/*
 * Lays children out left to right in fixed-height rows, starting a new row when the next child
 * would pass mLineWidth. Children are mItemSpace pixels apart and each sits on the bottom of its
 * row. onMeasure and onLayout run the same wrapping walk: the first sizes the group, and the
 * second places the children and reports the used width and height to an optional callback. When
 * underlines are on, a placeholder child is kept in the group and onDraw draws a line under each
 * row.
 */
package com.dortevio.midtesting.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PlaceInViewportVG extends ViewGroup {

	private int mItemSpace;		//间隔
	private int mLineHeight;
	private int mLineWidth;
	private int mTotalHeight;
	private int mStrokeWidth;
	
	private View mLineHolder;
	private boolean mDrawUnderLine;
	private Paint mPaint;
	
	private Context mContext;
	
	public PlaceInViewportVG(Context context) {
		super(context);
		mItemSpace = 0;
		mLineHeight = 0;
		mLineWidth = 0;
		mTotalHeight = 0;
		mStrokeWidth = 2;
		mLineHolder = null;
		mDrawUnderLine = false;
		mPaint = null;
		mOnLayoutCallback = null;
		
		mContext = context;
		init();
	}
	
	public PlaceInViewportVG(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mItemSpace = 0;
		mLineHeight = 0;
		mLineWidth = 0;
		mTotalHeight = 0;
		mStrokeWidth = 2;
		mLineHolder = null;
		mDrawUnderLine = false;
		mPaint = null;
		mOnLayoutCallback = null;
		
		mContext = context;
		init();
	}
	
	private void init(){
		mItemSpace = 30;
		mLineHeight = 60;
		// Defaults in pixels: 30 between items, 60 per row, and rows wrap at 924.
		mLineWidth = 924;
		mPaint = new Paint();
		mPaint.setStrokeWidth((float)mStrokeWidth);
		mPaint.setColor(Color.BLACK);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mLineHolder = new View(mContext);
		mLineHolder.setMinimumHeight(mLineHeight);
		mLineHolder.setMinimumWidth(1);
		// ViewGroup skips onDraw unless this flag is cleared, and the underlines are drawn there.
		setWillNotDraw(false);
	}
	
	@Override  
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int lineWidth = 0;
		int childCount = getChildCount();
		
		mTotalHeight = mLineHeight;
	  
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			// The raw value 100 has no mode bits, so MeasureSpec reads it as UNSPECIFIED and the
			// child picks its own width.
			child.measure(100, heightMeasureSpec);
			
			int childWidth = child.getMeasuredWidth(); 
			// Wrapping adds a row except at the first child. Example with defaults: three 300px
			// children end at 330 and 660, and the third would reach 960 > 924, so it wraps and
			// the height is 120.
			if(lineWidth + childWidth > mLineWidth){
				lineWidth = 0;
				if(i != 0){
					mTotalHeight += mLineHeight;
				}
			}
			
			lineWidth += (childWidth + mItemSpace);
		}

		if(childCount == 0){
			setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 0);
		}else{
			setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), mTotalHeight);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int nLineWidth = 0;
		int nLineStep = 0;  //第几行
		int childCount = getChildCount();
		
		for(int i = 0; i < childCount; i++){
			View child = getChildAt(i);
			// The placeholder and GONE children are skipped and take no space on a row.
			if(child == null || child == mLineHolder || child.getVisibility() == GONE){
				continue;
			}
			child.setVisibility(VISIBLE);
			//控件的尺寸
			int nChildWidth = 0;
			int nChildHeight =0;
			//测量子控件的大小
			child.measure(100, b - t);
			nChildWidth = child.getMeasuredWidth();
			nChildHeight = child.getMeasuredHeight();
			if(nLineWidth + nChildWidth > mLineWidth){
				nLineWidth = 0;
				if(i != 0){
					nLineStep += 1;
				}
			}
			
			// The top is offset by mLineHeight minus the child's height. With one 60px row, a
			// 40px child spans 20 to 60, flush with the row bottom.
			child.layout(nLineWidth, 
					nLineStep * mLineHeight + (mLineHeight - nChildHeight), 
					nLineWidth + nChildWidth, 
					nLineStep * mLineHeight + nChildHeight + (mLineHeight - nChildHeight));
			
			nLineWidth += (nChildWidth + mItemSpace);
		}
		
		if(mOnLayoutCallback != null){
			//多于一行时宽度取整行宽度
			int nMaxWidth = nLineWidth;
			if(nLineStep > 0){
				nMaxWidth = mLineWidth;
			}
			mOnLayoutCallback.onLayout(this, nMaxWidth, (nLineStep + 1) * mLineHeight);
		}
	}
	
	/**
	 * 设定高度
	 * @param height
	 */
	public void setLayoutLineHeight(int height) {
		mLineHeight = height;
	}
	
	/**
	 * 设置宽度
	 * @param width
	 */
	public void setLayoutLineWidth(int width) {
		mLineWidth = width;
	}
	
	/**
	 * 设置间距
	 * @param width
	 */
	public void setItemSpace(int width) {
		mItemSpace = width;
	}
	
	/**
	 * 移除所有子控件，需要画线时重新加入占位控件
	 */
	@Override  
	public void removeAllViews() {
	  super.removeAllViews();
	  if (mDrawUnderLine) {
	      addView(mLineHolder);
	  }
	}
	
	/**
	 * 是否设置边线
	 * @param bDraw
	 */
	public void setDragUnderLine(boolean bDraw){
		mDrawUnderLine = bDraw;
		
		// The placeholder is added whenever it is absent, whatever value the flag has.
		int idx = indexOfChild(mLineHolder);
		if (idx < 0)
			addView(mLineHolder);
	  }
	
	@Override  
	protected void onDraw(Canvas canvas) {
	  super.onDraw(canvas);
	  if (mDrawUnderLine) {
	      // Integer division counts only full rows. With 60px rows and a stroke of 2, lines fall
	      // at y 58, 118 and so on, just inside each row.
	      int num = getHeight() / mLineHeight;
	      for (int i = 0; i < num; i++) {
	      	//画横线
	      	canvas.drawLine(0, mLineHeight * (i + 1)  - mStrokeWidth, getWidth(), mLineHeight * (i + 1) - mStrokeWidth, mPaint);
	      }
      }
	}
	
	
	private OnLayoutCallback mOnLayoutCallback;
	public interface OnLayoutCallback{
		void onLayout(PlaceInViewportVG vgViewportView, int nWidth, int nHeight);
	}
	
	/**
	 * Called at the end of each onLayout pass with the width and height worked out there; passing
	 * null turns it off.
	 */
	public void setOnLayoutCallback(OnLayoutCallback callback){
		mOnLayoutCallback = callback;
	}
	
}
