package com.dortevio.middleschoolsync.index;

/**
 * One section of a tutorship book: how many questions and their addresses.
 */
public class TutorshipMain {
	private int questionCount;
	private int[] addrQuestion;

	public int getQuestionCount() {
		return questionCount;
	}

	public int[] getAddrQuestion() {
		return addrQuestion;
	}
}
