/*
 * Holds the address table for one text block: the start address and length of its string region, a
 * string count, and eight int arrays of addresses. The arrays cover, for each string, the original
 * text and its sound, the parse and its sound, the paragraph meaning and its sound, and the
 * summary and its sound. Setters store each array by reference. Indexed getters return the
 * element, or -1 when the index is negative or past the end, or when the array was never set.
 * Whole-array getters hand back the stored reference. The count is kept on its own and is never
 * checked against the array lengths.
 */
package com.dortevio.xueersi.engine;

import java.util.Arrays;

public class SoundText {

	/**
	 * Start address and length of this block's string region. The length is read and written
	 * through getSizeText and setSizeText, not under its field name.
	 */
	private int addrStartText;// 文体字符串开始地址 int 参见文体索引表 [文体索引结构]
	private int textLen;// 文体字符串内容大小 int 参见文体索引表 [文体索引结构]

	// 字符串部分：
	private short contentCount;// 文体字符串数量short 1 有多少个文体字符串

	/**
	 * Every indexed getter below takes the same string number (from 0), so one index reads the
	 * addresses of a single string across all eight arrays.
	 */
	private int addrOriginalContent[];// 原文对应的字符串地址 int 字符串MD5
										// 0地址 存放全文中字符串的第一个地址
										// addrContent 原文
	private int addrOriginalContentSound[];// 原文对应的声音地址 int 音频文件 1地址
											// 即原文播音地址
	private int addrParse[];// 解析字符串地址 int 2地址 即章节分析地址
	private int addrParseSound[];// 解析对应的声音地址 int 同原文的声音地址 3地址 即章节分析播音
	private int addrPeriodMeaning[];// 段落大意字符串地址 int 4地址 即大意地址
	private int addrPeriodMeaningSound[];// 段落大意对应的声音地址
											// int 5地址 大意播音
	private int addrSummary[];// 短文综评字符串地址 int 6地址
	private int addrSummarySound[];// 短文综评对应的声音地址
									// int 7地址

	public int getAddrStartText() {
		return addrStartText;
	}

	public void setAddrStartText(int addrText) {
		this.addrStartText = addrText;
	}

	public int getSizeText() {
		return textLen;
	}

	public void setSizeText(int sizeText) {
		this.textLen = sizeText;
	}

	/**
	 * 获取字符串的数量
	 * @return
	 */
	public short getCount() {
		// Returns the stored count only. Nothing ties it to the array lengths, so loops should
		// also respect each array's length or use the indexed getters.
		return contentCount;
	}

	public void setCount(short count) {
		this.contentCount = count;
	}

	/**
	 * 获取文体索引中所有字符串的位置
	 * @return
	 */
	public int[] getAddrOriginalContent() {
		// Returns the stored array itself, not a copy, so writes through it change this object. It
		// is null until set.
		return addrOriginalContent;
	}

	/**
	 * 获取文体索引中第index条字符串的位置
	 * @param index 文体字符串的序号（从0开始）
	 * @return
	 */
	public int getAddrOriginalContent(int index) {
		// Bounds and null guard. With an array of {100, 200}, index 1 gives 200, while index 2,
		// index -1 or an unset array gives -1.
		if (index >= 0 && addrOriginalContent != null
				&& index < addrOriginalContent.length) {
			return addrOriginalContent[index];
		}
		return -1;
	}

	/**
	 * Keeps the caller's array reference, so later changes to that array show through every
	 * getter.
	 */
	public void setAddrOriginalContent(int addrContent[]) {
		this.addrOriginalContent = addrContent;
	}

	/**
	 * 获取文体索引中第index条字符串的音频的位置
	 * @param index 文体字符串的序号（从0开始）
	 * @return
	 */
	public int getAddrOriginalContentSound(int index) {
		if (index >= 0 && addrOriginalContentSound != null
				&& index < addrOriginalContentSound.length) {
			return addrOriginalContentSound[index];
		}
		return -1;
	}

	public int[] getAddrOriginalContentSound() {
		return addrOriginalContentSound;
	}

	public void setAddrOriginalContentSound(int addrSound[]) {
		this.addrOriginalContentSound = addrSound;
	}

	/**
	 * 获取文体索引中第index条字符串页标出的位置 即章节分析地址
	 * @param index 文体字符串的序号（从0开始）
	 * @return
	 */
	public int getAddrParse(int index) {
		if (index >= 0 && addrParse != null && index < addrParse.length) {
			return addrParse[index];
		}
		return -1;
	}

	public int[] getAddrParse() {
		return addrParse;
	}

	public void setAddrParse(int addrParse[]) {
		this.addrParse = addrParse;
	}

	/**
	 * 获取文体索引中第index条字符串页标的音频的位置
	 * 即章节分析播音
	 * @param index 文体字符串的序号（从0开始）
	 * @return
	 */
	public int getAddrParseSound(int index) {
		if (index >= 0 && addrParseSound != null
				&& index < addrParseSound.length) {
			return addrParseSound[index];
		}
		return -1;
	}

	public int[] getAddrParseSound() {
		return addrParseSound;
	}

	public void setAddrParseSound(int addrParseSound[]) {
		this.addrParseSound = addrParseSound;
	}

	/**
	 * 获取文体索引中第index条字符串页标的位置 即大意的地址
	 * @param index 文体字符串的序号（从0开始）
	 * @return
	 */
	public int getAddrPeriodMeaning(int index) {
		if (index >= 0 && addrPeriodMeaning != null
				&& index < addrPeriodMeaning.length) {
			return addrPeriodMeaning[index];
		}
		return -1;
	}

	public int[] getAddrPeriodMeaning() {
		return addrPeriodMeaning;
	}

	public void setAddrPeriodMeaning(int addrPeriodMeaning[]) {
		this.addrPeriodMeaning = addrPeriodMeaning;
	}

	/**
	 * 获取文体索引中第index条字符串页标的位置 大意的音频的地址
	 * @param index 文体字符串的序号（从0开始）
	 * @return
	 */
	public int getAddrPeriodMeaningSound(int index) {
		if (index >= 0 && addrPeriodMeaningSound != null
				&& index < addrPeriodMeaningSound.length) {
			return addrPeriodMeaningSound[index];
		}
		return -1;
	}

	public int[] getAddrPeriodMeaningSound() {
		return addrPeriodMeaningSound;
	}

	public void setAddrPeriodMeaningSound(int addrPeriodMeaningSound[]) {
		this.addrPeriodMeaningSound = addrPeriodMeaningSound;
	}

	/**
	 * 获取文体索引中第index条字符串页标的位置 综合评价短文的地址
	 * @param index 文体字符串的序号（从0开始）
	 * @return
	 */
	public int getAddrSummary(int index) {
		if (index >= 0 && addrSummary != null && index < addrSummary.length) {
			return addrSummary[index];
		}
		return -1;
	}

	public int[] getAddrSummary() {
		return addrSummary;
	}

	public void setAddrSummary(int addrSummary[]) {
		this.addrSummary = addrSummary;
	}

	/**
	 * 获取文体索引中第index条字符串页标的位置 综合评价短文的音频地址
	 * @param index 文体字符串的序号（从0开始）
	 * @return
	 */
	public int getAddrSummarySound(int index) {
		if (index >= 0 && addrSummarySound != null
				&& index < addrSummarySound.length) {
			return addrSummarySound[index];
		}
		return -1;
	}

	public int[] getAddrSummarySound() {
		return addrSummarySound;
	}

	public void setAddrSummarySound(int addrSummarySound[]) {
		this.addrSummarySound = addrSummarySound;
	}

	/**
	 * Arrays.toString prints each unset array as null, so a partly filled record can still be
	 * logged.
	 */
	@Override
	public String toString() {
		return "SoundText [addrStartText=" + addrStartText + ", textLen="
				+ textLen + ", contentCount=" + contentCount
				+ ", addrOriginalContent="
				+ Arrays.toString(addrOriginalContent)
				+ ", addrOriginalContentSound="
				+ Arrays.toString(addrOriginalContentSound) + ", addrParse="
				+ Arrays.toString(addrParse) + ", addrParseSound="
				+ Arrays.toString(addrParseSound) + ", addrPeriodMeaning="
				+ Arrays.toString(addrPeriodMeaning)
				+ ", addrPeriodMeaningSound="
				+ Arrays.toString(addrPeriodMeaningSound) + ", addrSummary="
				+ Arrays.toString(addrSummary) + ", addrSummarySound="
				+ Arrays.toString(addrSummarySound) + "]";
	}

}
