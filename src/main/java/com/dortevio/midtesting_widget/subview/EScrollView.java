/*
 * A scroll view with two modes. When flipable, it scrolls normally and reports scroll deltas to a
 * SrollCallback. Otherwise it consumes touches without scrolling and forwards them, shifted into
 * content coordinates, to the attached pen writing and recognition views. After a fling, a handler
 * polls the scroll position every 50 ms and reports a distance of 0 once it stops changing.
 */
package com.dortevio.midtesting_widget.subview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.dortevio.penwriterlib.PenRecogView;
import com.dortevio.penwriterlib.PenWriterView;

public class EScrollView extends ScrollView {
	private float mPressedY = 0f;
	private boolean mIsFlipable;
	private SrollCallback mSrollCallback = null;
	private PenWriterView mPenWriterView;
	private PenRecogView mPenRecogView;
	private Handler mSelfHandler = null;
	private float lastFlingY = 0;
	private boolean isScroll = true;
	private boolean isTouchAble = true;

	private float mDownX = 0,mDownY = 0;
	private boolean wordLattice = false;
	public EScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EScrollView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// The Handler binds to the constructing thread's looper. Message 0 compares scrollY with
		// the last sample, then either reports the stop or reschedules itself.
		this.mSelfHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (lastFlingY == getScrollY()) {
						handleStop();
					} else {
						mSelfHandler.sendEmptyMessageDelayed(0, 50);
						lastFlingY = getScrollY();
					}
					break;
				}
				super.handleMessage(msg);
			}

		};
	}

	public void handleStop() {
		if (this.mSrollCallback != null) {
			this.mSrollCallback.onDistance(this, 0);
		}
	}

	public void fling(int velocityY) {
		// Polling starts only when a callback is set. Because the message is queued, lastFlingY is
		// recorded before the first check runs on the same thread.
		super.fling(velocityY);
		if (mSrollCallback != null) {
			mSelfHandler.sendEmptyMessage(0);
			lastFlingY = getScrollY();
		}
	}
	
	@Override
	protected boolean onRequestFocusInDescendants(int direction,
			Rect previouslyFocusedRect) {
		//自身拦截孩子的焦点请求
		return true;
	}


	public void setScroll(boolean b){
		isScroll = b;
	}
	public void setCannotTouch(boolean sumplay){
		wordLattice = sumplay;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// When setCannotTouch(true) is in effect, the event is not consumed and no scrolling
		// happens.
		if (wordLattice){
			return false;
		}
		final float x = ev.getX();
		float curY  = 0f;
		if (!mIsFlipable) {
			
			// The event is shifted in place by the scroll offset before it is forwarded to the
			// visible pen views. It is always consumed, so the view does not scroll.
			ev.setLocation(ev.getX() + getScrollX(),ev.getY() + getScrollY());
			
			
			if (mPenWriterView != null && mPenWriterView.isShown()) {
				mPenWriterView.onTouchEvent(ev);
			}

			if (mPenRecogView != null && mPenRecogView.isShown()) {
				mPenRecogView.onTouchEvent(ev);
			}
			
			return true;
		}
		
		
		// scrollY is read before super handles this event, so each reported delta is the scroll
		// caused by the previous event since the last down or move.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPressedY = (float) getScrollY();
			break;
		case MotionEvent.ACTION_MOVE:
			curY = (float) getScrollY();
			if (mSrollCallback != null) {
				mSrollCallback.onDistance(this, (int) (curY - mPressedY));
			}
			mPressedY = curY;
			break;
		}

		return super.onTouchEvent(ev);
	}

	public void setSrollCallback(SrollCallback callback) {
		this.mSrollCallback = callback;
	}

	public void setTouchable(boolean b) {
		isTouchAble = b;
	}

	public boolean isTouchable()
	{
		return isTouchAble;
	}
	
	public void setFlipable(boolean isFlipable)
	{
		mIsFlipable = isFlipable;
	}
	
	public void setWriterView(PenWriterView pwv){
		mPenWriterView = pwv;
	}
	
	public void setRecogView(PenRecogView prv){
		mPenRecogView  = prv;
	}
	
	public interface SrollCallback {
		public void onDistance(ScrollView scroll, int distance);
	}
	
	private Runnable mSetTouchAbleRunnable = new Runnable(){
		public void run(){
			isTouchAble = !isTouchAble;
		}
	};

}
