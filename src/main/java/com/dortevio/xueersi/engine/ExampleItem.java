/*
 * Holds the same eight addresses as one entry of Example, a text and a sound address for title,
 * stem, answer and explanation, but as single ints with plain getters and setters. Unlike
 * Example's indexed getters, which report a missing entry as -1, an unset field here reads as 0,
 * so the two types signal absence differently.
 */
package com.dortevio.xueersi.engine;

public class ExampleItem {
	// 题目
	private int addrTitle; // 题目文字地址
	private int addrTitleSound; // 题目语音地址
	
	// 题干
	private int addrStem; // 题干文字地址
	private int addrStemSound; // 题干语音地址
	
	// 答案
	private int addrAnswer; // 答案地址
	private int addrAnswerSound; // 答案语音地址
	// 解析
	private int addrExplain; // 解析地址
	private int addrExplainSound; // 解析语音地址
	/**
	 * Each getter returns its field with no fallback, so a caller copying from Example must decide
	 * itself how to treat a -1 it received.
	 */
	public int getAddrTitle() {
		return addrTitle;
	}
	public void setAddrTitle(int addrTitle) {
		this.addrTitle = addrTitle;
	}
	public int getAddrTitleSound() {
		return addrTitleSound;
	}
	public void setAddrTitleSound(int addrTitleSound) {
		this.addrTitleSound = addrTitleSound;
	}
	public int getAddrStem() {
		return addrStem;
	}
	public void setAddrStem(int addrStem) {
		this.addrStem = addrStem;
	}
	public int getAddrStemSound() {
		return addrStemSound;
	}
	public void setAddrStemSound(int addrStemSound) {
		this.addrStemSound = addrStemSound;
	}
	public int getAddrAnswer() {
		return addrAnswer;
	}
	public void setAddrAnswer(int addrAnswer) {
		this.addrAnswer = addrAnswer;
	}
	public int getAddrAnswerSound() {
		return addrAnswerSound;
	}
	public void setAddrAnswerSound(int addrAnswerSound) {
		this.addrAnswerSound = addrAnswerSound;
	}
	public int getAddrExplain() {
		return addrExplain;
	}
	public void setAddrExplain(int addrExplain) {
		this.addrExplain = addrExplain;
	}
	public int getAddrExplainSound() {
		return addrExplainSound;
	}
	public void setAddrExplainSound(int addrExplainSound) {
		this.addrExplainSound = addrExplainSound;
	}
	/**
	 * Prints the eight fields in declaration order as name=value pairs.
	 */
	@Override
	public String toString() {
		return "ExampleItem [addrTitle=" + addrTitle + ", addrTitleSound="
				+ addrTitleSound + ", addrStem=" + addrStem
				+ ", addrStemSound=" + addrStemSound + ", addrAnswer="
				+ addrAnswer + ", addrAnswerSound=" + addrAnswerSound
				+ ", addrExplain=" + addrExplain + ", addrExplainSound="
				+ addrExplainSound + "]";
	}
	
	
}
