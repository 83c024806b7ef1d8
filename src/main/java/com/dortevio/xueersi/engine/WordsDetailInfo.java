/*
 * Holds one vocabulary entry: four int addresses (word sound, picture, example sound, explanation
 * sound), a word-type code and seven byte arrays of text. Each text getter converts its bytes
 * through ByteUtil.getText on every call, so nothing is cached. There are no setters, and until
 * the fields are assigned the addresses read 0 and the text arrays are null.
 */
package com.dortevio.xueersi.engine;

import com.dortevio.util.ByteUtil;

/**
 * 生词信息结构体
 * 
 *
 */
public class WordsDetailInfo {
	private int wordSoundAddr; // 生词发音音频的地址
	private int wordPicAddr; // 生词图片的地址 存放于公共库
	private int examSoundAddr; // 例句音频地址
	private int explainSoundAddr; // 解释音频地址

	/**
	 * Type code: 1 front, 2 converse, 3 imitate. Other values are not checked here.
	 */
	private int wordType; // 词型 正型词：front 1 逆型词：converse 2 变形词：imitate 3，

	private byte word[]; // 生词
	private byte phonetic[]; // 音标
	private byte wordClass[]; // 词类
	private byte wordExplain[]; // 生词解释
	private byte engExample[]; // 英文例句
	private byte zrpd[]; // 中文翻译
	private byte exampleExplain[]; // 例句解释

	public int getWordSoundAddr() {
		return wordSoundAddr;
	}

	public int getWordPicAddr() {
		return wordPicAddr;
	}

	public int getExamSoundAddr() {
		return examSoundAddr;
	}

	public int getExplainSoundAddr() {
		return explainSoundAddr;
	}

	/**
	 * 词型 正型词：front 1 逆型词：converse 2 变形词：imitate 3，
	 * 
	 * @return
	 */
	public int getWordType() {
		return wordType;
	}

	/**
	 * 单词 
	 * @return
	 */
	public String getWord() {
		return ByteUtil.getText(word);
	}

	/**
	 * 音标 
	 * @return
	 */
	public String getPhonetic() {
		return ByteUtil.getText(phonetic);
	}

	/**
	 * 单词类型 
	 * @return
	 */
	public String getWordClass() {
		return ByteUtil.getText(wordClass);
	}

	/**
	 * 单词解释
	 * @return
	 */
	public String getWordExplain() {
		return ByteUtil.getText(wordExplain);
	}

	/**
	 * 英文例句 
	 * @return
	 */
	public String getEngExample() {
		return ByteUtil.getText(engExample);
	}

	/**
	 * 中文翻译 
	 * @return
	 */
	public String getZrpd() {
		return ByteUtil.getText(zrpd);
	}

	/**
	 * 例句解释 
	 * @return
	 */
	public String getExampleExplain() {
		return ByteUtil.getText(exampleExplain);
	}

	
	
	/**
	 * Text fields are printed through their decoding getters, and exampleExplain is left out of
	 * the output.
	 */
	@Override
	public String toString() {
		return "WordsDetailInfo [wordSoundAddr=" + wordSoundAddr
				+ ", wordPicAddr=" + wordPicAddr + ", examSoundAddr="
				+ examSoundAddr + ", explainSoundAddr=" + explainSoundAddr
				+ ", wordType=" + wordType + ", word=" + getWord() + ", phonetic="
				+ getPhonetic() + ", wordClass=" + getWordClass() + ", wordExplain="
				+ getWordExplain() + ", engExample=" + getEngExample() + ", zrpd="
				+ getZrpd() + "]";
	}
}
