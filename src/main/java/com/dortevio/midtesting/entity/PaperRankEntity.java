package com.dortevio.midtesting.entity;

/**
 * The paper rank reply ("obj" of getpaperrank): how many took the paper, its title, average time,
 * id, the user's rank, and the average score when the server gives it.
 */
public class PaperRankEntity {
	private int testnum;
	private String title;
	private int times;
	private String paperId;
	private int rank;
	private String score;

	public void setTestnum(int testnum) {
		this.testnum = testnum;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getScore() {
		return score;
	}
}
