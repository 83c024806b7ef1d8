/*
 * A frame-animation record carried inside LinkContent, with a length, a frame count, dimensions
 * and an array of addresses.
 */
package com.dortevio.ttl.engine;

import java.util.Arrays;

// 帧动画
public class LinkFrameAnimation {
	private int len;
	private short count;
	private short width;
	private short height;
	private int[] addr;

	public int getLen() {
		return len;
	}

	public short getCount() {
		return count;
	}

	public short getWidth() {
		return width;
	}

	public short getHeight() {
		return height;
	}

	/**
	 * Returns the internal array itself, so a caller's changes show in this object.
	 */
	public int[] getAddr() {
		return addr;
	}

	@Override
	public String toString() {
		return "LinkFrameAnimation [len=" + getLen() + ", count=" + getCount()
				+ ", width=" + getWidth() + ", height=" + getHeight()
				+ ", addr=" + Arrays.toString(getAddr()) + "]";
	}

}
