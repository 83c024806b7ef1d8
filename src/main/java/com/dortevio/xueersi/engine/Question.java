/*
 * Question record returned by native_getQuestion, holding an int type, an int info address and 24
 * text fields stored as byte arrays. Each text getter decodes its bytes through ByteUtil.getText
 * on every call, and no String is cached. type and addrInfo start at -1, which is kept if nothing
 * assigns them. grade is the only field with a setter.
 */
package com.dortevio.xueersi.engine;

import com.dortevio.util.ByteUtil;

public class Question {
	
	private int type = -1;
	
	private byte[] ID;
	
	private byte[] updateTime;
	
	private byte[] description;
	
	private byte[] stem;
	
	private byte[] choice;
	
	private byte[] answer;
	
	private byte[] answerDescription;
	
	private byte[] explain;
	
	/**
	 * Kept as text, and getScore returns a String; a caller needing a number must parse it, for
	 * example with PropertyCata.string2Int.
	 */
	private byte[] score;
	
	private byte[] knowledgeName;
	
	private byte[] knowledgeNameID;
	
	private byte[] newKnowledgeName;
	
	private byte[] newKnowledgeNameID;
	
	private byte[] fillBlanksArea;
	
	private byte[] level;
	
	/**
	 * Returned as text, not as a boolean; unlike PropertyCata.isBigIcon, nothing here parses it.
	 */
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
	 * Starts at -1, whereas unset int fields elsewhere in this package read as 0, so a missing
	 * address is distinct from address 0.
	 */
	private int addrInfo = -1;

	public int getType() {
		return type;
	}

	public String getID() {
		return ByteUtil.getText(ID);
	}

	public String getUpdateTime() {
		return ByteUtil.getText(updateTime);
	}

	public String getDescription() {
		return ByteUtil.getText(description);
	}

	public String getStem() {
		return ByteUtil.getText(stem);
	}

	public String getChoice() {
		return ByteUtil.getText(choice);
	}

	public String getAnswer() {
		return ByteUtil.getText(answer);
	}

	public String getAnswerDescription() {
		return ByteUtil.getText(answerDescription);
	}

	public String getExplain() {
		return ByteUtil.getText(explain);
	}

	public String getScore() {
		return ByteUtil.getText(score);
	}

	public String getKnowledgeName() {
		return ByteUtil.getText(knowledgeName);
	}
	
	public String getKnowledgeNameID() {
		return ByteUtil.getText(knowledgeNameID);
	}

	public String getNewKnowledgeName() {
		return ByteUtil.getText(newKnowledgeName);
	}
	public String getNewKnowledgeNameID() {
		return ByteUtil.getText(newKnowledgeNameID);
	}

	public String getFillBlanksArea() {
		return ByteUtil.getText(fillBlanksArea);
	}

	public String getLevel() {
		return ByteUtil.getText(level);
	}

	public String getIsEasyToWrong() {
		return ByteUtil.getText(isEasyToWrong);
	}

	public String getEasyToWrongPoint() {
		return ByteUtil.getText(easyToWrongPoint);
	}

	public String getBestCollection() {
		return ByteUtil.getText(bestCollection);
	}

	public String getOftenExam() {
		return ByteUtil.getText(oftenExam);
	}

	public String getExamType() {
		return ByteUtil.getText(examType);
	}

	public String getArea() {
		return ByteUtil.getText(area);
	}

	public String getHint() {
		return ByteUtil.getText(hint);
	}

	public String getKeyword() {
		return ByteUtil.getText(keyword);
	}

	public String getGrade() {
		return ByteUtil.getText(grade);
	}
	
	/**
	 * Stores the caller's array reference as given, so later changes to that array show through
	 * getGrade.
	 */
	public void setGrade(byte[] newGrade) {
		grade = newGrade;
	}

	public int getAddrInfo() {
		return addrInfo;
	}
	
	/**
	 * Decodes all 24 text fields through the getters on each call.
	 */
	@Override
	public String toString() {
		return "Question [type=" + type + ", ID=" + getID()
				+ ", updateTime=" + getUpdateTime() + ", description=" + getDescription()
				+ ", stem=" + getStem() + ", choice=" + getChoice() + ", answer="
				+ getAnswer() + ", answerDescription=" + getAnswerDescription() + ", explain=" + getExplain()
				+ ", score=" + getScore() + ", knowledgeName=" + getKnowledgeName()
				+ ", knowledgeNameID=" + getKnowledgeNameID() 
				+ ", fillBlanksArea=" + getFillBlanksArea() + ", level=" + getLevel() + ", isEasyToWrong="
				+ getIsEasyToWrong() + ", easyToWrongPoint=" + getEasyToWrongPoint()
				+ ", bestCollection=" + getBestCollection() + ", oftenExam=" + getOftenExam()
				+ ", examType=" + getExamType() + ", area=" + getArea() + ", hint="
				+ getHint() + ", keyword=" + getKeyword() + ", grade="
				+ getGrade() + ", newKnowledgeName=" + getNewKnowledgeName() + ", newKnowledgeNameID=" + getNewKnowledgeNameID()
				+ ", addrInfo=" + addrInfo + "]";
	}
	
}
