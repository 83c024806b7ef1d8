/*
 * A ScrollView that, unless scrolling is switched on, passes touches to an attached PenWriterView
 * instead of scrolling. The event's y is first shifted by the scroll offset, so the pen view
 * receives coordinates in its own content space.
 */
package com.dortevio.midtesting_widget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.dortevio.penwriterlib.PenWriterView;

public class PenWriteScrollView extends ScrollView {
	
	private PenWriterView penWriterView;
	/**
	 * Defaults to false, so touches go to the pen view until setScrollEnabled(true) is called.
	 */
	private boolean isScrollEnabled = false;
	
	public PenWriteScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public PenWriteScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PenWriteScrollView(Context context) {
		super(context);
	}
	
	public void setScrollEnabled(boolean isScrollEnabled){
		this.isScrollEnabled = isScrollEnabled;
	}
	
	public boolean isScrollEnabled(){
		return isScrollEnabled;
	}
	
	public PenWriterView getPenWriterView(){
		return penWriterView;
	}
	
	public void setPenWriterView(PenWriterView penWriterView){
		this.penWriterView = penWriterView;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(isScrollEnabled){
			return super.onTouchEvent(ev);
		}else{
			//获取相对于控件本身的位置
			ev.setLocation(ev.getX(), ev.getY() + this.getScrollY());
			// Without a pen view, the shifted event still goes to the normal scroll handling.
			if(penWriterView!=null){
				penWriterView.onTouchEvent(ev);
				return true;
			}else{
				return super.onTouchEvent(ev);
			}
		}
	}
}
