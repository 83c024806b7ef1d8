/*
 * Holds one question's fields as raw byte arrays. Each getter decodes its field through
 * Util.getText on every call, so no decoded String is kept. type and addrInfo are plain ints
 * returned directly, and grade is the only field with a setter. toString calls every text getter
 * in turn, so each call decodes all the byte fields again.
 */
package com.dortevio.compositionstart.jni;

public class Question {
	/**
	 * Starts at -1 rather than Java's default 0, so -1 means the field still holds its initial
	 * value.
	 */
	private int type = -1;
	/**
	 * These byte fields have no initializer, unlike those in ThemeContentInfo. They stay null
	 * until assigned, and in that case each getter passes null to Util.getText.
	 */
	private byte[] ID;
	private byte[] updateTime;
	private byte[] description;
	private byte[] stem;
	private byte[] choice;
	private byte[] answer;
	private byte[] answerDescription;
	private byte[] explain;
	private byte[] score;
	private byte[] knowledgeName;
	private byte[] knowledgeNameID;
	private byte[] fillBlanksArea;
	private byte[] level;
	private byte[] isEasyToWrong;
	private byte[] easyToWrongPoint;
	private byte[] bestCollection;
	private byte[] oftenExam;
	private byte[] examType;
	private byte[] area;
	private byte[] hint;
	private byte[] keyword;
	private byte[] grade;

	/**
	 * Also starts at -1 instead of 0, so a default instance can be told apart from one holding
	 * address 0.
	 */
	private int addrInfo = -1;

	public int getType() {
		return type;
	}

	public String getID() {
		return Util.getText(ID);
	}

	public String getUpdateTime() {
		return Util.getText(updateTime);
	}

	public String getDescription() {
		return Util.getText(description);
	}

	public String getStem() {
		return Util.getText(stem);
	}

	public String getChoice() {
		return Util.getText(choice);
	}

	public String getAnswer() {
		return Util.getText(answer);
	}

	public String getAnswerDescription() {
		return Util.getText(answerDescription);
	}

	public String getExplain() {
		return Util.getText(explain);
	}

	public String getScore() {
		return Util.getText(score);
	}

	public String getKnowledgeName() {
		return Util.getText(knowledgeName);
	}

	public String getKnowledgeNameID() {
		return Util.getText(knowledgeNameID);
	}

	public String getFillBlanksArea() {
		return Util.getText(fillBlanksArea);
	}

	public String getLevel() {
		return Util.getText(level);
	}

	public String getIsEasyToWrong() {
		return Util.getText(isEasyToWrong);
	}

	public String getEasyToWrongPoint() {
		return Util.getText(easyToWrongPoint);
	}

	public String getBestCollection() {
		return Util.getText(bestCollection);
	}

	public String getOftenExam() {
		return Util.getText(oftenExam);
	}

	public String getExamType() {
		return Util.getText(examType);
	}

	public String getArea() {
		return Util.getText(area);
	}

	public String getHint() {
		return Util.getText(hint);
	}

	public String getKeyword() {
		return Util.getText(keyword);
	}

	public String getGrade() {
		return Util.getText(grade);
	}
	
	/**
	 * Stores the caller's array reference without copying. Later changes to that array show
	 * through getGrade, which decodes it again on each call.
	 */
	public void setGrade(byte[] grade) {
		this.grade = grade;
	}

	public int getAddrInfo() {
		return addrInfo;
	}

	@Override
	public String toString() {
		// Every text field is decoded again here through its getter, so the cost grows with the
		// total byte length of all the fields.
		return "Question [type=" + type + ", ID=" + getID() + ", updateTime="
				+ getUpdateTime() + ", description=" + getDescription() + ", stem="
				+ getStem() + ", choice=" + getChoice() + ", answer=" + getAnswer()
				+ ", answerDescription=" + getAnswerDescription() + ", explain="
				+ getExplain() + ", score=" + getScore() + ", knowledgeName="
				+ getKnowledgeName() + ", knowledgeNameID=" + getKnowledgeNameID()
				+ ", fillBlanksArea=" + getFillBlanksArea() + ", level=" + getLevel()
				+ ", isEasyToWrong=" + getIsEasyToWrong() + ", easyToWrongPoint="
				+ getEasyToWrongPoint() + ", bestCollection=" + getBestCollection()
				+ ", oftenExam=" + getOftenExam() + ", examType=" + getExamType()
				+ ", area=" + getArea() + ", hint=" + getHint() + ", keyword="
				+ getKeyword() + ", grade=" + getGrade() + ", addrInfo=" + addrInfo
				+ "]";
	}
}
