/*
 * Carries one flag, a count and eight parallel arrays of addresses, a text and a sound array for
 * each of title, stem, answer and explanation. Each array has a whole-array getter and setter plus
 * an indexed getter that goes through getAddr, which turns any bad index into -1 instead of
 * throwing. count is stored separately and never bounds the indexed lookups; only each array's own
 * length does.
 */
package com.dortevio.xueersi.engine;

import java.util.Arrays;

public class Example {
	private byte flag;	// 标志
	private short count; // 个数  2 两字节 
	// 题目
	private int[] addrTitle; // 题目文字地址
	private int[] addrTitleSound; // 题目语音地址
	
	// 题干
	private int[] addrStem; // 题干文字地址
	private int[] addrStemSound; // 题干语音地址
	
	// 答案
	private int[] addrAnswer; // 答案地址
	private int[] addrAnswerSound; // 答案语音地址
	// 解析
	private int[] addrExplain; // 解析地址
	private int[] addrExplainSound; // 解析语音地址
	
	public byte getFlag() {
		return flag;
	}
	public void setFlag(byte flag) {
		this.flag = flag;
	}
	public short getCount() {
		return count;
	}
	public void setCount(short count) {
		this.count = count;
	}
	public int[] getAddrTitle() {
		return addrTitle;
	}
	public int getAddrTitle(int index) {
		return getAddr(addrTitle, index);
	}
	/**
	 * Keeps the caller's array reference, so later changes to that array show through both
	 * getters.
	 */
	public void setAddrTitle(int[] addrTitle) {
		this.addrTitle = addrTitle;
	}
	public int[] getAddrTitleSound() {
		return addrTitleSound;
	}
	public int getAddrTitleSound(int index) {
		return getAddr(addrTitleSound, index);
	}
	public void setAddrTitleSound(int[] addrTitleSound) {
		this.addrTitleSound = addrTitleSound;
	}
	public int[] getAddrStem() {
		return addrStem;
	}
	public int getAddrStem(int index) {
		return getAddr(addrStem, index);
	}
	public void setAddrStem(int[] addrStem) {
		this.addrStem = addrStem;
	}
	public int[] getAddrStemSound() {
		return addrStemSound;
	}
	public int getAddrStemSound(int index) {
		return getAddr(addrStemSound, index);
	}
	public void setAddrStemSound(int[] addrStemSound) {
		this.addrStemSound = addrStemSound;
	}
	public int[] getAddrAnswer() {
		return addrAnswer;
	}
	public int getAddrAnswer(int index) {
		return getAddr(addrAnswer, index);
	}
	public void setAddrAnswer(int[] addrAnswer) {
		this.addrAnswer = addrAnswer;
	}
	public int[] getAddrAnswerSound() {
		return addrAnswerSound;
	}
	public int getAddrAnswerSound(int index) {
		return getAddr(addrAnswerSound, index);
	}
	public void setAddrAnswerSound(int[] addrAnswerSound) {
		this.addrAnswerSound = addrAnswerSound;
	}
	public int[] getAddrExplain() {
		return addrExplain;
	}
	public int getAddrExplain(int index) {
		return getAddr(addrExplain, index);
	}
	public void setAddrExplain(int[] addrExplain) {
		this.addrExplain = addrExplain;
	}
	public int[] getAddrExplainSound() {
		return addrExplainSound;
	}
	public int getAddrExplainSound(int index) {
		return getAddr(addrExplainSound, index);
	}
	public void setAddrExplainSound(int[] addrExplainSound) {
		this.addrExplainSound = addrExplainSound;
	}
	/**
	 * Returns -1 for a negative index, a null array or an index at or past the array's end, so the
	 * indexed getters never throw. With addrs = {10, 20, 30}, index 1 gives 20 while index 3 or -2
	 * gives -1; a -1 actually stored in the array comes back looking the same as a miss.
	 */
	private int getAddr(int[] addrs,int qest) {
		if(qest<0){ return -1; }
		if(addrs !=null && qest<addrs.length){
			return addrs[qest];
		}
		return -1;
	}
	@Override
	public String toString() {
		return "Example [flag=" + flag + ", count=" + count + ", addrTitle="
				+ Arrays.toString(addrTitle) + ", addrTitleSound="
				+ Arrays.toString(addrTitleSound) + ", addrStem="
				+ Arrays.toString(addrStem) + ", addrStemSound="
				+ Arrays.toString(addrStemSound) + ", addrAnswer="
				+ Arrays.toString(addrAnswer) + ", addrAnswerSound="
				+ Arrays.toString(addrAnswerSound) + ", addrExplain="
				+ Arrays.toString(addrExplain) + ", addrExplainSound="
				+ Arrays.toString(addrExplainSound) + "]";
	}
	
}
