package com.dortevio.middleschoolsync.index;

/**
 * Start position of each question's text in the full-text content, and where the content ends.
 */
public class TextContentPosition {
	private int[] index;
	private int end;

	public int[] getIndex() {
		return index;
	}

	public int getEnd() {
		return end;
	}
}
