package com.dortevio.midtesting.primary;

/**
 * How many questions of a paper belong to one knowledge point.
 */
public class QuestionCount {
	private String knowledgeId;
	private int count;

	public String getKnowledgeId() {
		return knowledgeId;
	}

	public void setKnowledgeId(String knowledgeId) {
		this.knowledgeId = knowledgeId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
