package com.dortevio.middleschoolsync.index;

/**
 * Addresses of the sub-libraries of a sync index file that callers read themselves.
 */
public class ChildLibs {
	private int addrQuestionKey;
	private int addrQuestionIDIndex;

	public int getAddrQuestionKey() {
		return addrQuestionKey;
	}

	public int getAddrQuestionIDIndex() {
		return addrQuestionIDIndex;
	}
}
