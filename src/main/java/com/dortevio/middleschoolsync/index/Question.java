/*
 * Keeps one library question as twenty-one byte-array text fields and two int fields, and hands
 * the text fields out only as Strings through ByteUtil.getText, so callers of these getters get
 * Strings rather than the stored bytes.
 */
package com.dortevio.middleschoolsync.index;

import com.dortevio.util.ByteUtil;

/**
 * One question of the question library, as the engine reads it. Text fields are GB18030 bytes,
 * decoded on each call.
 */
public class Question {
	/**
	 * Stored as an int rather than as text, so getType returns it without any decoding.
	 */
	private int type;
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
	 * Kept as a plain int, like type, and getAddrInfo returns it as stored.
	 */
	private int addrInfo;

	public int getType() {
		return type;
	}

	/**
	 * Builds a new String from the ID bytes on every call, so code that compares many questions by
	 * ID should keep the result instead of calling again.
	 */
	public String getID() {
		return ByteUtil.getText(ID);
	}

	public String getUpdateTime() {
		return ByteUtil.getText(updateTime);
	}

	public String getDescription() {
		return ByteUtil.getText(description);
	}

	/**
	 * The stem goes through the same decoding as every other text getter, so all of them depend
	 * alike on how ByteUtil.getText handles its input.
	 */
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

	public int getAddrInfo() {
		return addrInfo;
	}
}
