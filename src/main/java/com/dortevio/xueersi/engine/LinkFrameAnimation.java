/*
 * Read-only frame-animation description made of a length, a count, a width, a height and an int
 * address array. The short count is not compared with addr.length, and getAddr hands out the array
 * itself.
 */
package com.dortevio.xueersi.engine;

import java.util.Arrays;

public class LinkFrameAnimation {
	
	private int len;
	private short count;
	private short width;
	private short height;
	private int addr[];
	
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
	public int[] getAddr() {
		return addr;
	}
	@Override
	public String toString() {
		return "LinkFrameAnimation [len=" + len + ", count=" + count
				+ ", width=" + width + ", height=" + height + ", addr="
				+ Arrays.toString(addr) + "]";
	}

}
