/*
 * Read-only holder of a count and an int index array, as returned by native_getLibIndexByAddr. The
 * count is stored separately from the array.
 */
package com.dortevio.xueersi.engine;

import java.util.Arrays;

public class LibIndex {

	private int count;
	
	private int[] index;

	public int getCount() {
		return count;
	}

	public int[] getIndex() {
		return index;
	}

	/**
	 * Unlike the indexed getters in PicText, there is no bounds or null check, so a bad index or a
	 * null array throws.
	 */
	public int getIndex(int i) {
		return index[i];
	}

	@Override
	public String toString() {
		return "LibIndex [count=" + count + ", index=" + Arrays.toString(index)+ "]";
	}
	
}
