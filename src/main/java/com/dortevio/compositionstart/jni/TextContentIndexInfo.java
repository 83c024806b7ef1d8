/*
 * Read-only pair of a block start index and a block count, both zero by default, with a one-line
 * debug string.
 */
package com.dortevio.compositionstart.jni;

public class TextContentIndexInfo {
	private int blockStartIndex;
	private int blockCount;

	public int getBlockStartIndex() {
		return blockStartIndex;
	}

	public int getBlockCount() {
		return blockCount;
	}

	@Override
	public String toString() {
		return "[TextContentIndexInfo][blockStartIndex:" + blockStartIndex
				+ ",blockCount:" + blockCount + "]";
	}
}
