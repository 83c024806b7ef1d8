/*
 * Holds a count and an array of serials, both exposed read-only.
 */
package com.dortevio.compositionstart.jni;

public class PracticeIndexInfo {
	private int count;
	private int[] serials = new int[0];

	public int getCount() {
		return count;
	}

	public int[] getSerials() {
		return serials;
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();

		strBuilder.append("[PracticeIndexInfo][count:" + count + "]");
		// The loop runs to count, not serials.length. A count above the array length throws
		// ArrayIndexOutOfBoundsException, and the default empty array fails for any count above 0.
		for (int i = 0; i < count; i++) {
			strBuilder.append("[serials:");
			if (serials != null)
				strBuilder.append(serials[i]);
			strBuilder.append("]");
		}

		return strBuilder.toString();
	}
}
