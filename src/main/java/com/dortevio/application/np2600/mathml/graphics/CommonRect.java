package com.dortevio.application.np2600.mathml.graphics;

/**
 * Integer rectangle the module's paint fills with text bounds (android.graphics.Rect is final).
 */
public class CommonRect {
	public int left;
	public int top;
	public int right;
	public int bottom;

	public void set(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
