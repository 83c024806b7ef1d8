/*
 * Same shape as QuestionSetInfo but with an int count. It holds a count plus type and index arrays
 * that start null and are exposed read-only.
 */
package com.dortevio.compositionstart.jni;

import java.util.Arrays;

public class SmallQuestionIndex {
	private int count;
	private byte[] type;
	private int[] index;

	public int getCount() {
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
		// count is printed separately and is not checked against the array lengths.
		return "SmallQuestionIndex [count=" + count + ", type="
				+ Arrays.toString(type) + ", index=" + Arrays.toString(index)
				+ "]";
	}
}
