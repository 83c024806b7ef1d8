package com.dortevio.tutorship.wordlib;

/**
 * A word library read unit by unit: unit names, the words of each unit and their media.
 */
public interface IWordLib {

	/** 单元数 */
	public int getUnitCount();

	/** 单元名，越界时null */
	public String getUnitName(int catalogId);

	/** 单元内单词数，越界时0 */
	public int getWordCount(int catalogId);

	/** 单词的文字信息，越界时null */
	public WordItem getWord(int catalogId, int wordId);

	/** 单词的图片和声音，越界时null */
	public WordItemData getWordData(int catalogId, int wordId);

	/** 释放 */
	public void recyle();
}
