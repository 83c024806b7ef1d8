/*
 * Holds a vocabulary word count and the words' indexes. getAddrWords(index) returns the entry, or
 * -1 for a negative or too-large index or an unset array. The count has no setter and is not tied
 * to the array length.
 */
package com.dortevio.xueersi.engine;

import java.util.Arrays;

/**
 * 生词库结构体
 *
 */
public class WordsInfo {
	private int nWordsCount; // 生词库中生词的个数
	private int addrWords[]; // 生词在文体字符串索引表中的索引 int[nWordsCount]

	public int getWordsCount() {
		return nWordsCount;
	}

	public int getAddrWords(int index) {
		if (index >= 0 && addrWords != null && index < addrWords.length) {
			return addrWords[index];
		}
		return -1;
	}

	public int[] getAddrWords() {
		return addrWords;
	}

	public void setAddrWords(int addrWords[]) {
		this.addrWords = addrWords;
	}

	@Override
	public String toString() {
		return "WordsInfo [nWordsCount=" + nWordsCount + ", addrWords="
				+ Arrays.toString(addrWords) + "]";
	}
}
