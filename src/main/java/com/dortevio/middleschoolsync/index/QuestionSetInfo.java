package com.dortevio.middleschoolsync.index;

/**
 * The questions of a question set: how many and their indexes in the library.
 */
public class QuestionSetInfo {
	private short count;
	private int[] index;

	public short getCount() {
		return count;
	}

	public int[] getIndex() {
		return index;
	}
}
