/*
 * Corner button that records a press on ACTION_DOWN yet always returns false from onTouchEvent, so
 * the parent still receives the gesture. The press flag is a public field that setPressed writes
 * and isPressed reports; only setPressed clears it.
 */
package com.dortevio.penwriterlib.selection;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * <p>
 * 选择框四角的按钮，触摸事件不消费，交由上层处理
 * <p>
 * 按压状态由 mPressed 自行维护，isPressed 返回该状态
 */
public class SelectedCornerButton extends Button {

	/**
	 * 指示按钮是否被按下
	 */
	public boolean mPressed;

	public SelectedCornerButton(Context context) {
		super(context);
	}

	/**
	 * 按下时记录按压状态，始终返回false让事件继续传递
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mPressed = true;
		}
		super.onTouchEvent(event);
		return false;
	}

	/**
	 * 同步维护 mPressed 的状态
	 */
	@Override
	public void setPressed(boolean pressed) {
		this.mPressed = pressed;
		super.setPressed(pressed);
	}

	/**
	 * 返回自行维护的按压状态
	 */
	@Override
	public boolean isPressed() {
		return mPressed;
	}
}
