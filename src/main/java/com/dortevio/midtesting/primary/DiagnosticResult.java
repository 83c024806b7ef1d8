/*
 * Holds the outcome of one answered question in the diagnosis flow. DiagnosisQuestion reads only
 * the last result's result code and its level string; the other fields are stored for callers and
 * printed in the text form.
 */
package com.dortevio.midtesting.primary;

public class DiagnosticResult {
	
	private String questionID;//题目ID
	
	/**
	 * Kept as text; DiagnosisQuestion parses it to a byte and treats text it cannot parse as 0.
	 */
	private String level;//难度
	
	/**
	 * DiagnosisQuestion reads 1 as correct and any other value as wrong.
	 */
	private int result;//回答结果
	
	private int type;//题目类型
	
	private String userScore;//得分
	
	private String userAnswer;//用户答案
	
	private String knowledgePointID;//知识点ID
	
	private String knowledgePointName;//知识点名称
	
	private int timeUsed;//花费的时间
	
	private int timeLeft;//剩余时间
	
	private String wrongReasons;//错误原因

	public String getQuestionID() {
		return questionID;
	}

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getKnowledgePointID() {
		return knowledgePointID;
	}

	public void setKnowledgePointID(String knowledgePointID) {
		this.knowledgePointID = knowledgePointID;
	}

	public String getKnowledgePointName() {
		return knowledgePointName;
	}

	public void setKnowledgePointName(String knowledgePointName) {
		this.knowledgePointName = knowledgePointName;
	}

	public int getTimeUsed() {
		return timeUsed;
	}

	public void setTimeUsed(int timeUsed) {
		this.timeUsed = timeUsed;
	}

	public String getWrongReasons() {
		return wrongReasons;
	}

	public void setWrongReasons(String wrongReasons) {
		this.wrongReasons = wrongReasons;
	}

	public int getTimeLeft() {
		return timeLeft;
	}

	public void setTimeLeft(int timeLeft) {
		this.timeLeft = timeLeft;
	}

	public String getUserScore() {
		return userScore;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserScore(String userScore) {
		this.userScore = userScore;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	/**
	 * Leaves out userScore and userAnswer.
	 */
	@Override
	public String toString() {
		return "DiagnosticResult [questionID=" + questionID + ", level="
				+ level + ", result=" + result + ", type=" + type
				+ ", knowledgePointID=" + knowledgePointID
				+ ", knowledgePointName=" + knowledgePointName + ", timeUsed="
				+ timeUsed + ", timeLeft=" + timeLeft + ", wrongReasons="
				+ wrongReasons + "]";
	}
	
	
}
