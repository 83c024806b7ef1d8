package com.dortevio.middleschoolsync.index;

/**
 * A frame animation linked from a question: frame count, size and each frame's address.
 */
public class LinkFrameAnimation {
	private short count;
	private short width;
	private short height;
	private int[] addr;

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
}
