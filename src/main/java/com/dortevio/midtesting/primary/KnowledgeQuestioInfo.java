package com.dortevio.midtesting.primary;

/**
 * Where the questions of one knowledge point come from: the book file and the question library's
 * offset in it.
 */
public class KnowledgeQuestioInfo {
	private String path;
	private int offset;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
