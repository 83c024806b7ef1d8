package com.dortevio.middleschoolsync.index;

/**
 * Where one character of the full-text search table occurs: positions in the text content.
 */
public class PosInfo {
	private int[] posIndex;

	public int[] getPosIndex() {
		return posIndex;
	}
}
