package com.dortevio.middleschoolsync.index;

/**
 * The question indexes of one small question (group) of a paper.
 */
public class SmallQuestionIndex {
	private int[] index;

	public int[] getIndex() {
		return index;
	}
}
