/*
 * Plain holder with a getter and setter for each of its five fields and no logic, so values are
 * stored and returned unchanged.
 */
package com.dortevio.midtesting.entity;

/**
 * One answered question of an exercise, for the report: level, type, result and knowledge point.
 */
public class QuestionRecordEntity {
	private String level;
	private int type;
	/**
	 * Fields that are never set read as 0 for the int fields and null for the String ones.
	 */
	private int result;
	private String knowName;
	private String knowId;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getKnowName() {
		return knowName;
	}

	public void setKnowName(String knowName) {
		this.knowName = knowName;
	}

	public String getKnowId() {
		return knowId;
	}

	public void setKnowId(String knowId) {
		this.knowId = knowId;
	}
}
