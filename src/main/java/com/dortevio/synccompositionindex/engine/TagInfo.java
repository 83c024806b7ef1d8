package com.dortevio.synccompositionindex.engine;

import java.util.Arrays;

/**
 * Holds one tag entry from the native search or tag info lookup: its length, tag bytes, a count
 * and an index array. getIndex(int) returns -1 for a null array or an index outside it.
 */
public class TagInfo {
	private int len;
	private byte[] tag;
	private int count;
	private int[] index;

	public int getLen() {
		return len;
	}

	public byte[] getTag() {
		return tag;
	}

	public int getCount() {
		return count;
	}

	public int getIndex(int index) {
		if (this.index == null || index < 0 || index >= this.index.length)
			return -1;
		return this.index[index];
	}

	public int[] getIndex() {
		return index;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public void setTag(byte[] tag) {
		this.tag = tag;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setIndex(int[] index) {
		this.index = index;
	}

	@Override
	public String toString() {
		// Prints at most the first ten index entries; with 25 entries only indexes 0 to 9 appear.
		return "TagInfo [len=" + len + ", tag=" + Util.getText(tag) + ", count="
				+ count + ", index="
				+ (index != null ? Arrays.toString(Arrays.copyOf(index, Math.min(index.length, 10))) : null)
				+ "]";
	}
	
}
