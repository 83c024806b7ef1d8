/*
 * Read-only holder of a short count with parallel type and index arrays. Both arrays are null
 * until assigned.
 */
package com.dortevio.compositionstart.jni;

import java.util.Arrays;

public class QuestionSetInfo {
	private short count;
	private byte[] type;
	private int[] index;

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
		// Arrays.toString prints null for an unset array, so a default instance shows null here
		// instead of failing.
		return "QuestionSetInfo [count=" + count + ", type="
				+ Arrays.toString(type) + ", index=" + Arrays.toString(index)
				+ "]";
	}

}
