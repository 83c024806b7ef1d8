/*
 * Holds the library's main descriptor: the pinyin name and version text as raw bytes, the
 * addresses of each content section, and a group of sound addresses with their storage flag and
 * count. The text getters decode the bytes through PinyinUtil.getText only when called, cutting at
 * the first zero byte. The copy constructor copies the byte arrays and the sound addresses, so the
 * copy shares no arrays with its source, while setAddrSounds keeps the caller's array.
 */
package com.dortevio.learning.pinyin;

import java.util.Arrays;

/**
 * 
 * C结构：文件主描述结构 <br>
 * 
 * 
 * <pre>
 * DWORD m_dwLength; //库声明结构的长度
 * BYTE m_nPinyin[8];//汉语拉丁字母名称
 * BYTE m_nVersion[60];//版本说明(版权说明)
 * DWORD m_dwPinyinIndex; //“汉语拼音”索引表
 * DWORD m_dwPhrase;//“修饰短语”地址
 * DWORD m_dwExample;/使用实例地址
 * DWORD m_dwSample;/发音特点
 * DWORD m_dwWriteRecommend;//汉字书写指导地址
 * DWORD m_dwCameraTip;//方位提示地址
 * DWORD m_dwQuestion;//检查练习地址
 * </pre>
 * 
 */
public class LibPinyinMain {
	/**
	 * 结构长度
	 */
	private int len;
	/**
	 * 汉语拉丁字母名称
	 */
	private byte[] bPinyin;
	/**
	 * 版本说明(版权说明)
	 */
	private byte[] bVersion;
	/**
	 * 汉语拼音索引表
	 */
	private int addrSoundPinyin;
	/**
	 * 修饰短语地址
	 */
	private int addrFormula;
	/**
	 * 使用实例地址
	 */
	private int addrExample;
	/**
	 * 发音特点
	 */
	private int addrSoundFeature;
	/**
	 * 汉字书写指导地址
	 */
	private int addrSoundWritingRegulate;
	/**
	 * 方位提示地址
	 */
	private int addrTone;
	/**
	 * 检查练习地址
	 */
	private int addrExercise;
	/**
	 * 发音文件存储类型（0:外置文本文件，1：顺序存放在本结构之后）
	 */
	private byte flagSound;// 发音文件存储类型
	/**
	 * 发音文件个数（每个为一行text文本）
	 */
	private int countSound;
	/**
	 * 发音文件地址
	 */
	private int[] addrSounds;

	public LibPinyinMain() {

	}

	/**
	 * A null argument leaves every field at its default: zero, or null for the arrays.
	 */
	public LibPinyinMain(LibPinyinMain libPinyinMain) {
		if (libPinyinMain != null) {
			len = libPinyinMain.getLen();
			// copyBuffer turns a zero-length name or version array into null, and getPinyin and
			// getVersion then return null.
			bPinyin = PinyinUtil.copyBuffer(libPinyinMain.getbPinyin());
			bVersion = PinyinUtil.copyBuffer(libPinyinMain.getbVersion());
			addrSoundPinyin = libPinyinMain.getAddrSoundPinyin();
			addrFormula = libPinyinMain.getAddrFormula();
			addrExample = libPinyinMain.getAddrExample();
			addrSoundFeature = libPinyinMain.getAddrSoundFeature();
			addrSoundWritingRegulate = libPinyinMain.getAddrSoundWritingRegulate();
			addrTone = libPinyinMain.getAddrTone();
			addrExercise = libPinyinMain.getAddrExercise();
			flagSound = libPinyinMain.getFlagSound();
			countSound = libPinyinMain.getCountSound();
			int[] srcSounds = libPinyinMain.getAddrSounds();
			// clone keeps a zero-length array as zero-length, unlike copyBuffer, so an empty sound
			// table stays empty rather than becoming null.
			addrSounds = srcSounds == null ? null : srcSounds.clone();
		}
	}

	public int getLen() {
		return len;
	}

	/**
	 * The text is decoded as GB18030 on each call and stops at the first zero byte; with no bytes
	 * stored the result is null.
	 */
	public String getPinyin() {
		return PinyinUtil.getText(bPinyin);
	}

	public String getVersion() {
		return PinyinUtil.getText(bVersion);
	}

	public byte[] getbPinyin() {
		return bPinyin;
	}

	public byte[] getbVersion() {
		return bVersion;
	}

	public int getAddrSoundPinyin() {
		return addrSoundPinyin;
	}

	public int getAddrFormula() {
		return addrFormula;
	}

	public int getAddrExample() {
		return addrExample;
	}

	public int getAddrSoundFeature() {
		return addrSoundFeature;
	}

	public int getAddrSoundWritingRegulate() {
		return addrSoundWritingRegulate;
	}

	public int getAddrTone() {
		return addrTone;
	}

	public int getAddrExercise() {
		return addrExercise;
	}

	public byte getFlagSound() {
		return flagSound;
	}

	public void setFlagSound(byte flagSound) {
		this.flagSound = flagSound;
	}

	public int getCountSound() {
		return countSound;
	}

	public void setCountSound(int countSound) {
		this.countSound = countSound;
	}

	public int[] getAddrSounds() {
		return addrSounds;
	}

	/**
	 * Stored by reference, without a copy; countSound is not updated to match the new length.
	 */
	public void setAddrSounds(int[] addrSounds) {
		this.addrSounds = addrSounds;
	}

	@Override
	public String toString() {
		// The name and version appear as decoded text, so bytes after the first zero do not show.
		return "LibPinyinMain [len=" + len + ", bPinyin=" + getPinyin() + ", bVersion=" + getVersion()
				+ ", addrSoundPinyin=" + addrSoundPinyin + ", addrFormula=" + addrFormula + ", addrExample="
				+ addrExample + ", addrSoundFeature=" + addrSoundFeature + ", addrSoundWritingRegulate="
				+ addrSoundWritingRegulate + ", addrTone=" + addrTone + ", addrExercise=" + addrExercise
				+ ", flagSound=" + flagSound + ", countSound=" + countSound + ", addrSounds="
				+ Arrays.toString(addrSounds) + "]";
	}
}
