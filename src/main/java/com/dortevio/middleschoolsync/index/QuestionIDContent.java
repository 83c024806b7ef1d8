package com.dortevio.middleschoolsync.index;

import com.dortevio.util.ByteUtil;

/**
 * One entry of the question-id index (sorted by id): a question id and its index.
 */
public class QuestionIDContent {
	private byte[] ID;
	private int index;

	public String getID() {
		return ByteUtil.getText(ID);
	}

	public int getIndex() {
		return index;
	}
}
