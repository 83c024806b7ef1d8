/*
 * Serializable holder for one game question, filled field by field by the provider's getQuestion
 * and read back through the getters. The text fields hold marker-parsed text, in which embedded
 * media appear as tags that point to temporary files. There is no validation, and any field may
 * stay null or 0 when its source was missing.
 */
package com.dortevio.compositionstart.data.game;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 课程结构化传辅助游戏的数据项-游戏数据
 *
 */
public class DataCompositionStartGame implements Serializable {
	 
	private static final long serialVersionUID = -8248206686832655709L;
	
	private int ruleID;
	
	/**
	 * Exercise serial taken from the content's type list and used to look up the exercise address;
	 * it is not the position in the provider's list.
	 */
	private int questionIndex;
	
	/**
	 * Set from GameExerciseInfo.getExplaination() after marker parsing, while strExplain comes
	 * from getAnalysis().
	 */
	private String strDescription;
	
	private String strStem;
	
	/**
	 * Left null for question types without choices, or when the choice text is null or empty.
	 */
	private String [] strChoice;
	
	private String strAnswer;
	
	private String strExplain;
	
	/**
	 * Copied from getDuration() as is, without marker parsing.
	 */
	private String strTime;
	
	private String strKnowledgePointName;

	public int getRuleID() {
		return ruleID;
	}

	public void setRuleID(int ruleID) {
		this.ruleID = ruleID;
	}

	public int getQuestionIndex() {
		return questionIndex;
	}

	public void setQuestionIndex(int questionIndex) {
		this.questionIndex = questionIndex;
	}

	public String getStrDescription() {
		return strDescription;
	}

	public void setStrDescription(String strDescription) {
		this.strDescription = strDescription;
	}

	public String getStrStem() {
		return strStem;
	}

	public void setStrStem(String strStem) {
		this.strStem = strStem;
	}

	public String[] getStrChoice() {
		return strChoice;
	}

	public void setStrChoice(String[] strChoice) {
		this.strChoice = strChoice;
	}

	public String getStrAnswer() {
		return strAnswer;
	}

	public void setStrAnswer(String strAnswer) {
		this.strAnswer = strAnswer;
	}

	public String getStrExplain() {
		return strExplain;
	}

	public void setStrExplain(String strExplain) {
		this.strExplain = strExplain;
	}

	public String getStrTime() {
		return strTime;
	}

	public void setStrTime(String strTime) {
		this.strTime = strTime;
	}

	public String getStrKnowledgePointName() {
		return strKnowledgePointName;
	}

	public void setStrKnowledgePointName(String strKnowledgePointName) {
		this.strKnowledgePointName = strKnowledgePointName;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the choices element by element, and "null" when there are none.
		return "DataCompositionStartGame [ruleID=" + ruleID
				+ ", questionIndex=" + questionIndex + ", strDescription="
				+ strDescription + ", strStem=" + strStem + ", strChoice="
				+ Arrays.toString(strChoice) + ", strAnswer=" + strAnswer
				+ ", strExplain=" + strExplain + ", strTime=" + strTime
				+ ", strKnowledgePointName=" + strKnowledgePointName + "]";
	}
	
	
	
}
