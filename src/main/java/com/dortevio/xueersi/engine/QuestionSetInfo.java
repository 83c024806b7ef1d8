/*
 * Read-only holder of a short count, a byte array of types and an int array of indexes. count is
 * not checked against either array, and both array getters return the arrays themselves.
 */
package com.dortevio.xueersi.engine;

import java.util.Arrays;

public class QuestionSetInfo {
	private short count;
	private byte []type;
	private int []index;
	public short getCount() {
		return count;
	}
	public byte[] getType() {
		return type;
	}
	public int[] getIndex() {
		return index;
	}
	@Override
	public String toString() {
		return "QuestionSetInfo [count=" + count + ", type="
				+ Arrays.toString(type) + ", index=" + Arrays.toString(index)
				+ "]";
	}
	
}
