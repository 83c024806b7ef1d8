/*
 * Holds one exercise question as built by native_getQuestion. It has an int type, an info address,
 * and many text fields such as stem, choices, answer, explanation, difficulty and knowledge
 * points, each kept as bytes and decoded by ByteUtil.getText on each getter call. Only setGrade
 * writes a field from Java, so type and addrInfo stay -1 unless the native layer sets them.
 * EveryDayPractice.getQuestion returns null instead of an object when its file is closed or
 * invalid.
 */
package com.dortevio.ttl.engine;

import com.dortevio.util.ByteUtil;

public class Question {
	/**
	 * -1 is what remains when no type was assigned.
	 */
	private int type = -1;
	private byte[] ID;//编号
	private byte[] updateTime;//修改时间
	private byte[] description;//大题描述
	private byte[] stem;//题干
	private byte[] choice;//选项（多个）
	private byte[] answer;//答案
	private byte[] answerDescription;//答案描述
	private byte[] explain;//解析
	private byte[] score;//分值
	private byte[] knowledgeName;//知识点
	private byte[] knowledgeNameID;//知识点编号
	private byte[] fillBlanksArea;//填空区域
	private byte[] level;//难度
	private byte[] isEasyToWrong;//是否易错
	private byte[] easyToWrongPoint;//易错点
	private byte[] bestCollection;//是否精选(可选可不选，选就是精选，不选就不是精选)
	private byte[] oftenExam;//是否常考（是就选否就不选）
	private byte[] examType;//题型
	private byte[] area;//大题区域
	private byte[] hint;//提示
	private byte[] keyword;//关键字
	private byte[] grade;//年级
	private byte[] newKnowledgeName;//新知识点
	private byte[] newKnowledgeNameID;//新知识点编号
	/**
	 * Defaults to -1 like type; toString reads the field directly, giving the same value as
	 * getAddrInfo.
	 */
	private int addrInfo = -1;

	public int getType() {
		return type;
	}

	/**
	 * Each getter decodes its bytes again on every call; no decoded string is kept.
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

	/**
	 * Difficulty is returned as text and is not parsed into a number here.
	 */
	public String getLevel() {

		return ByteUtil.getText(level);
	}

	/**
	 * Returned as raw text; reading it as yes or no is left to the caller.
	 */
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
	 * The only setter; it stores the array reference as given, and getGrade decodes it on the next
	 * call.
	 */
	public void setGrade(byte[] grade) {
		this.grade = grade;
	}

	public int getAddrInfo() {
		return addrInfo;
	}

	@Override
	public String toString() {
		// Decodes all 24 byte-array fields, so one call costs as much as every text getter
		// together.
		return "Question [type=" + getType() + ", ID=" + getID()
				+ ", updateTime=" + getUpdateTime() + ", description="
				+ getDescription() + ", stem=" + getStem() + ", choice="
				+ getChoice() + ", answer=" + getAnswer() + ", answerDescription="
				+ getAnswerDescription() + ", explain=" + getExplain() + ", score="
				+ getScore() + ", knowledgeName=" + getKnowledgeName()
				+ ", knowledgeNameID=" + getKnowledgeNameID()
				+ ", fillBlanksArea=" + getFillBlanksArea() + ", level="
				+ getLevel() + ", isEasyToWrong=" + getIsEasyToWrong()
				+ ", easyToWrongPoint=" + getEasyToWrongPoint()
				+ ", bestCollection=" + getBestCollection() + ", oftenExam="
				+ getOftenExam() + ", examType=" + getExamType() + ", area="
				+ getArea() + ", hint=" + getHint() + ", keyword=" + getKeyword()
				+ ", grade=" + getGrade() + ", newKnowledgeName="
				+ getNewKnowledgeName() + ", newKnowledgeNameID="
				+ getNewKnowledgeNameID() + ", addrInfo=" + addrInfo + "]";
	}

}
