/*
 * Holds the raw byte fields of one game exercise and decodes them with Util.getText each time a
 * getter is called, so the stored arrays stay as given and decoding is repeated on every call.
 */
package com.dortevio.compositionstart.jni;

import java.util.Arrays;

public class GameExerciseInfo {
	private byte[] explaination;
	private byte[] question;
	private byte[] choices;
	private byte[] answer;
	private byte[] analysis;
	private byte[] duration;
	private byte[] knowledgePoint;
	
	/**
	 * Setters keep the array reference passed in, so later changes to that array show up in the
	 * getters.
	 */
	public void setExplaination(byte[] explaination) {
		this.explaination = explaination;
	}
	public void setQuestion(byte[] question) {
		this.question = question;
	}
	public void setChoices(byte[] choices) {
		this.choices = choices;
	}
	public void setAnswer(byte[] answer) {
		this.answer = answer;
	}
	public void setAnalysis(byte[] analysis) {
		this.analysis = analysis;
	}
	public void setDuration(byte[] duration) {
		this.duration = duration;
	}
	public void setKnowledgePoint(byte[] knowledgePoint) {
		this.knowledgePoint = knowledgePoint;
	}
	
	public String getExplaination() {
		return Util.getText(explaination);
	}
	public String getQuestion() {
		return Util.getText(question);
	}
	public String getChoices() {
		return Util.getText(choices);
	}
	public String getAnswer() {
		return Util.getText(answer);
	}
	public String getAnalysis() {
		return Util.getText(analysis);
	}
	public String getDuration() {
		return Util.getText(duration);
	}
	public String getKnowledgePoint() {
		return Util.getText(knowledgePoint);
	}
	
	
	/**
	 * Answer and analysis are printed as raw byte lists through Arrays.toString, while the other
	 * fields are printed as decoded text.
	 */
	@Override
	public String toString() {
		return "GameExerciseInfo [explaination=" + getExplaination() + ", question=" + getQuestion() + ", choices=" + getChoices() + ", answer=" + Arrays.toString(answer) + ", analysis=" + Arrays.toString(analysis)
				+ ", duration=" + getDuration() + ", knowledgePoint=" + getKnowledgePoint() + "]";
	}
	
	
}
