/*
 * Callback pair signalling that a selection has started and has ended.
 */
package com.dortevio.movement.support;

public interface OnSelectListener {
	/**
	 * 选择开开始 
	 */
	public void onSelectStart();
	public void onSelectEnd();
}
