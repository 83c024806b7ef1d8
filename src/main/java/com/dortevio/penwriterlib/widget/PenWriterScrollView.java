/*
 * Keeps a handwriting board placed inside this ScrollView in step with scrolling. init finds the
 * first PenWriterView among the descendants and records its enabled and finger-enabled flags. The
 * two setters switch those flags off while their mode is on and restore the recorded values when
 * it ends. onInterceptTouchEvent decides per gesture whether scrolling or the board gets the
 * touch, and onScrollChanged hands each new offset to the board. onSizeChanged retries init and
 * rebuilds the board's cache for the new size.
 */
package com.dortevio.penwriterlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.dortevio.penwriterlib.PenWriterView;

/***************************************************************
 * 
 * 上面附带画板的ScrollView，用以给手写画板滚动时，更新绘制起点进行纠偏
 * 
 ***************************************************************/
public class PenWriterScrollView extends ScrollView {

	private PenWriterView mPenWriterView;

	private boolean mScrollMode;
	private boolean mFingerScrollable;
	private boolean mPenWriterEnable = true;
	private boolean mPenWriterFingerEnable = true;

	public PenWriterScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PenWriterScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PenWriterScrollView(Context context) {
		super(context);
		init();
	}
	/**********************************************************
	 * 外部设置
	 **********************************************************/
	public void setScrollMode(boolean isScrollMode) {
		// The enabled state is captured only on the switch from off to on; otherwise a second call
		// with true would record the already forced false and lose the value to restore.
		boolean wasScrollMode = this.mScrollMode;
		this.mScrollMode = isScrollMode;
		if (mPenWriterView != null) {
			if (isScrollMode) {
				if (!wasScrollMode) {
					mPenWriterEnable = mPenWriterView.isEnabled();
				}
				mPenWriterView.setEnabled(false);
			} else {
				mPenWriterView.setEnabled(mPenWriterEnable);
			}
		}
	}

	public void setFingerScrollable(boolean isFingerScrollable) {
		this.mFingerScrollable = isFingerScrollable;
		if (mPenWriterView != null) {
			if (isFingerScrollable) {
				// Captures the board's finger flag on each call with true, then turns finger
				// drawing off so finger touches can be used for scrolling.
				mPenWriterFingerEnable = mPenWriterView.isFingerEnable();
				mPenWriterView.setFingerEnable(false);
			} else {
				mPenWriterView.setFingerEnable(mPenWriterFingerEnable);
			}
		}
	}

	/**********************************************************
	 * 内部子类工具
	 **********************************************************/
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 非滚动模式中，默认不拦截手写的触摸消息，由手写控件自己决定触摸消息的处理方式
		if (mScrollMode) {
			return super.onInterceptTouchEvent(ev);
		} else if(mPenWriterView != null){
			// Only the first pointer's tool type is checked: with finger scrolling on, a finger
			// gesture goes through normal ScrollView interception, while any other tool is never
			// intercepted and reaches the board.
			if(mFingerScrollable && ev.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER){
				return super.onInterceptTouchEvent(ev);
			}
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mPenWriterView != null) {
			// t is the new top scroll offset in pixels, which the board uses to correct the
			// starting point of what it draws.
			mPenWriterView.setDrawScrollY(t);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Children added after construction, as in XML inflation, are missed by the constructor's
		// lookup, so the board is searched for again on the first size change.
		if (mPenWriterView == null) {
			init();
		}

		super.onSizeChanged(w, h, oldw, oldh);
		if (mPenWriterView != null) {
			mPenWriterView.getCacheBrowser().createCache(w, h);

			// 清除休眠快照缓存，重新加入
			mPenWriterView.getCacheBrowser().clearHiberCache();
			// After the cache is recreated at the new width and height, the snapshot cache is
			// emptied before the page's root node is saved into it again.
			mPenWriterView.getCacheBrowser().saveNodeToHiberCache(
					mPenWriterView.getPage().getRootNode());
		}
	}

	/**********************************************************
	 * 内部工具
	 **********************************************************/

	private void init() {
		// 隐藏滚动条
		this.setVerticalScrollBarEnabled(false);

		// 寻找内部的画板控件
		mPenWriterView = findPenWriterView(this);
		if (mPenWriterView != null) {
			// These values are read here because setScrollMode skips its own capture when scroll
			// mode is already on.
			mPenWriterEnable = mPenWriterView.isEnabled();
			mPenWriterFingerEnable = mPenWriterView.isFingerEnable();
			mPenWriterView.setScrollable(true);
			setScrollMode(mScrollMode);
			setFingerScrollable(mFingerScrollable);
		}
	}

	private PenWriterView findPenWriterView(ViewGroup viewParent) {
		int iSize = viewParent.getChildCount();
		// Depth-first in child order; the first PenWriterView found is returned, and null means
		// the subtree holds none.
		for (int i = 0; i < iSize; i++) {
			View view = viewParent.getChildAt(i);
			if (view instanceof PenWriterView) {
				return (PenWriterView) view;
			} else if (view instanceof ViewGroup) {
				PenWriterView penWriterView = findPenWriterView((ViewGroup) view);
				if (penWriterView != null) {
					return penWriterView;
				}
			}
		}
		return null;
	}
}
