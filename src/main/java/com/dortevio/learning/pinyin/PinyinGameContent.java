/*
 * Holds one game-content record: four text fields (syllable, its spelled reading, representative
 * word and phrases) kept as raw bytes, and four sound groups, each with a storage flag, a count
 * and an address array, for the syllable, the spelled reading, the phrases and the hint. The text
 * getters decode through PinyinUtil.getText on each call, and every setter stores its value as
 * given, arrays included. The class has no copy constructor, so instances that share arrays stay
 * linked.
 */
package com.dortevio.learning.pinyin;

import java.util.Arrays;

/**
 * 
 * C结构：“游戏内容子结构” <br>
 * 
 * 
 * <pre>
 * BYTE m_nLen; //结构长度（包括本字节）
 * BYTE m_pcSyllable[20]; //音节名称
 * BYTE m_pcPinDu[20]; //音节拼读
 * BYTE m_pcRepresentWord[40]; //对应代表字的信息
 * BYTE m_pcPhrases[40]; //词语的信息
 * BYTE m_fibSound; //发音文件存储类型（0:外置文本文件，1：顺序存放在本结构之后）
 * BYTE m_nSound;//发音文件个数（每个为一行text文本）
 * DWORD m_aptrSound[m_nSound]; //发音文件地址
 * </pre>
 * 
 */
public class PinyinGameContent {
	/**
	 * 结构长度（包括本字节）
	 */
	private int len;
	/**
	 * 音节名称
	 */
	private byte[] syllable;
	/**
	 * 音节拼读
	 */
	private byte[] pinDu;
	/**
	 * 对应代表字的信息
	 */
	private byte[] representWord;
	/**
	 * 词语的信息
	 */
	private byte[] phrases;
	/**
	 * 发音文件存储类型（0:外置文本文件，1：顺序存放在本结构之后）
	 */
	private byte flagSoundSyllable;
	/**
	 * 发音文件个数（每个为一行text文本）
	 */
	private int countSoundSyllable;
	/**
	 * 音节发音文件地址
	 */
	private int[] addrSoundsSyllable;
	/**
	 * 发音文件存储类型（0:外置文本文件，1：顺序存放在本结构之后）
	 */
	private byte flagSoundPinDu;
	/**
	 * 发音文件个数（每个为一行text文本）
	 */
	private int countSoundPinDu;
	/**
	 * 拼读发音文件地址
	 */
	private int[] addrSoundsPinDu;
	/**
	 * 发音文件存储类型（0:外置文本文件，1：顺序存放在本结构之后）
	 */
	private byte flagSoundPhrases;
	/**
	 * 发音文件个数（每个为一行text文本）
	 */
	private int countSoundPhrases;
	/**
	 * 词语发音文件地址
	 */
	private int[] addrSoundsPhrases;
	/**
	 * 发音文件存储类型（0:外置文本文件，1：顺序存放在本结构之后）
	 */
	private byte flagSoundHint;
	/**
	 * 发音文件个数（每个为一行text文本）
	 */
	private int countSoundHint;
	/**
	 * 听力题提示音地址
	 */
	private int[] addrSoundsHint;

	/**
	 * len is only stored here and is not worked out from the other fields.
	 */
	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	/**
	 * Decodes the stored bytes as GB18030 up to the first zero byte, so a 20-byte field holding
	 * three letters and then zeros reads back as a three-character string; unset gives null.
	 */
	public String getSyllable() {
		return PinyinUtil.getText(syllable);
	}

	/**
	 * The array is kept by reference, so changes the caller makes to it later show up in
	 * getSyllable.
	 */
	public void setSyllable(byte[] syllable) {
		this.syllable = syllable;
	}

	/**
	 * Decoded the same way as the syllable: stops at the first zero byte and gives null when
	 * unset.
	 */
	public String getPinDu() {
		return PinyinUtil.getText(pinDu);
	}

	public void setPinDu(byte[] pinDu) {
		this.pinDu = pinDu;
	}

	/**
	 * Decoded on each call with the same zero-byte cut; no string is cached.
	 */
	public String getRepresentWord() {
		return PinyinUtil.getText(representWord);
	}

	public void setRepresentWord(byte[] representWord) {
		this.representWord = representWord;
	}

	public String getPhrases() {
		return PinyinUtil.getText(phrases);
	}

	public void setPhrases(byte[] phrases) {
		this.phrases = phrases;
	}

	/**
	 * This flag, the count and the address array below make up the syllable's sound group; the
	 * pinDu, phrases and hint groups that follow use the same three-field pattern.
	 */
	public byte getFlagSoundSyllable() {
		return flagSoundSyllable;
	}

	public void setFlagSoundSyllable(byte flagSoundSyllable) {
		this.flagSoundSyllable = flagSoundSyllable;
	}

	public int getCountSoundSyllable() {
		return countSoundSyllable;
	}

	/**
	 * The count is stored separately and is not checked against the length of addrSoundsSyllable.
	 */
	public void setCountSoundSyllable(int countSoundSyllable) {
		this.countSoundSyllable = countSoundSyllable;
	}

	public int[] getAddrSoundsSyllable() {
		return addrSoundsSyllable;
	}

	/**
	 * Stored by reference and independent of countSoundSyllable, so the caller keeps the two
	 * consistent.
	 */
	public void setAddrSoundsSyllable(int[] addrSoundsSyllable) {
		this.addrSoundsSyllable = addrSoundsSyllable;
	}

	public byte getFlagSoundPinDu() {
		return flagSoundPinDu;
	}

	public void setFlagSoundPinDu(byte flagSoundPinDu) {
		this.flagSoundPinDu = flagSoundPinDu;
	}

	public int getCountSoundPinDu() {
		return countSoundPinDu;
	}

	public void setCountSoundPinDu(int countSoundPinDu) {
		this.countSoundPinDu = countSoundPinDu;
	}

	public int[] getAddrSoundsPinDu() {
		return addrSoundsPinDu;
	}

	/**
	 * Like the other address setters, this shares the caller's array instead of copying it.
	 */
	public void setAddrSoundsPinDu(int[] addrSoundsPinDu) {
		this.addrSoundsPinDu = addrSoundsPinDu;
	}

	public byte getFlagSoundPhrases() {
		return flagSoundPhrases;
	}

	public void setFlagSoundPhrases(byte flagSoundPhrases) {
		this.flagSoundPhrases = flagSoundPhrases;
	}

	public int getCountSoundPhrases() {
		return countSoundPhrases;
	}

	public void setCountSoundPhrases(int countSoundPhrases) {
		this.countSoundPhrases = countSoundPhrases;
	}

	public int[] getAddrSoundsPhrases() {
		return addrSoundsPhrases;
	}

	/**
	 * Stored by reference; countSoundPhrases is not changed by this call.
	 */
	public void setAddrSoundsPhrases(int[] addrSoundsPhrases) {
		this.addrSoundsPhrases = addrSoundsPhrases;
	}

	public byte getFlagSoundHint() {
		return flagSoundHint;
	}

	public void setFlagSoundHint(byte flagSoundHint) {
		this.flagSoundHint = flagSoundHint;
	}

	public int getCountSoundHint() {
		return countSoundHint;
	}

	public void setCountSoundHint(int countSoundHint) {
		this.countSoundHint = countSoundHint;
	}

	public int[] getAddrSoundsHint() {
		return addrSoundsHint;
	}

	/**
	 * Sets only the hint addresses; the hint flag and hint count are set through their own
	 * setters.
	 */
	public void setAddrSoundsHint(int[] addrSoundsHint) {
		this.addrSoundsHint = addrSoundsHint;
	}

	/**
	 * The text fields are shown decoded, so a field that decodes to null prints as "null", and
	 * each address array prints through Arrays.toString.
	 */
	@Override
	public String toString() {
		return "PinyinGameContent [len=" + len + ", syllable=" + getSyllable() + ", pinDu=" + getPinDu()
				+ ", representWord=" + getRepresentWord() + ", phrases=" + getPhrases() + ", flagSoundSyllable="
				+ flagSoundSyllable + ", countSoundSyllable=" + countSoundSyllable + ", addrSoundsSyllable="
				+ Arrays.toString(addrSoundsSyllable) + ", flagSoundPinDu=" + flagSoundPinDu + ", countSoundPinDu="
				+ countSoundPinDu + ", addrSoundsPinDu=" + Arrays.toString(addrSoundsPinDu) + ", flagSoundPhrases="
				+ flagSoundPhrases + ", countSoundPhrases=" + countSoundPhrases + ", addrSoundsPhrases="
				+ Arrays.toString(addrSoundsPhrases) + ", flagSoundHint=" + flagSoundHint + ", countSoundHint="
				+ countSoundHint + ", addrSoundsHint=" + Arrays.toString(addrSoundsHint) + "]";
	}
}
