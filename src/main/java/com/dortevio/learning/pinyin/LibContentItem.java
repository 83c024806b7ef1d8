/*
 * Holds one parsed pronunciation-content record: its length, media flag, text address, a group of
 * sound addresses with their storage flag and count, and two waveform address tables with one
 * shared count. The copy constructor duplicates every array through PinyinUtil.copyBuffer, while
 * the setters store arrays as given. The counts are kept apart from the array lengths, and nothing
 * in this class keeps the two equal.
 */
package com.dortevio.learning.pinyin;

import java.util.Arrays;

/**
 * 
 * C结构：“发音内容子结构” <br>
 * 
 * 
 * <pre>
 * BYTE m_nLen; //结构长度（包括本字节）
 * BYTE m_flagMedia; //媒体指示#1
 * DWORD m_ptrText; //文字说明地址
 * BYTE m_fibSound; //发音文件存储类型（0:外置文本文件，1：顺序存放在本结构之后）
 * BYTE m_nSound;//发音文件个数（每个为一行text文本）
 * DWORD m_aptrSound[m_nSound]; //发音文件地址
 * BYTE m_ffptrMedia; //特征地址类型（0:连续存放在发音地址后，1：指向一个地址运算表）
 * BYTE m_nMedia; //发音波形文件个数
 * DWORD m_aptrMedia[m_nMedia]; //发音波形地址
 * DWORD m_aptrMedia2[m_nMedia]; //发音波形地址
 * </pre>
 * 
 */
public class LibContentItem {
	/**
	 * 结构长度（包括本字节）
	 */
	private int len;
	/**
	 * 媒体指示#1
	 */
	private byte flagMedia;
	/**
	 * 文字说明地址
	 */
	private int addrText;
	/**
	 * 发音文件存储类型（0:外置文本文件，1：顺序存放在本结构之后）
	 */
	private byte flagSound;
	/**
	 * 发音文件个数（每个为一行text文本）
	 */
	private int countSound;
	/**
	 * 发音文件地址
	 */
	private int[] addrSounds;
	/**
	 * 特征地址类型（0:连续存放在发音地址后，1：指向一个地址运算表）
	 */
	private byte flagAddrMedia;
	/**
	 * 发音波形文件个数
	 */
	private int countMedia;
	/**
	 * 发音波形地址
	 */
	private int[] addrMedias;
	/**
	 * 发音波形地址
	 */
	private int[] addrMedia2s;

	public LibContentItem() {

	}

	/**
	 * Scalar fields are copied by value and each array gets its own copy, so later changes to the
	 * source's arrays do not reach this object.
	 */
	public LibContentItem(LibContentItem libContentItem) {
		len = libContentItem.getLen();
		flagMedia = libContentItem.getFlagMedia();
		addrText = libContentItem.getAddrText();
		flagSound = libContentItem.getFlagSound();
		countSound = libContentItem.getCountSound();
		// PinyinUtil.copyBuffer returns null for both a null and a zero-length array, so an empty
		// source array is read back here as null.
		addrSounds = PinyinUtil.copyBuffer(libContentItem.getAddrSounds());
		flagAddrMedia = libContentItem.getFlagAddrMedia();
		countMedia = libContentItem.getCountMedia();
		addrMedias = PinyinUtil.copyBuffer(libContentItem.getAddrMedias());
		addrMedia2s = PinyinUtil.copyBuffer(libContentItem.getAddrMedia2s());
	}

	public int getLen() {
		return len;
	}

	public byte getFlagMedia() {
		return flagMedia;
	}

	public int getAddrText() {
		return addrText;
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
	 * The array is kept by reference, so the caller and this object share it until one of them
	 * replaces it.
	 */
	public void setAddrSounds(int[] addrSounds) {
		this.addrSounds = addrSounds;
	}

	public byte getFlagAddrMedia() {
		return flagAddrMedia;
	}

	public void setFlagAddrMedia(byte flagAddrMedia) {
		this.flagAddrMedia = flagAddrMedia;
	}

	public int getCountMedia() {
		return countMedia;
	}

	public void setCountMedia(int countMedia) {
		this.countMedia = countMedia;
	}

	public int[] getAddrMedias() {
		return addrMedias;
	}

	public void setAddrMedias(int[] addrMedias) {
		this.addrMedias = addrMedias;
	}

	public int[] getAddrMedia2s() {
		return addrMedia2s;
	}

	public void setAddrMedia2s(int[] addrMedia2s) {
		this.addrMedia2s = addrMedia2s;
	}

	@Override
	public String toString() {
		// Integer.toHexString widens the byte with its sign, so a flag byte of 0x80 prints as
		// 0xffffff80 while 0x01 prints as 0x1.
		return "LibContentItem [len=" + len + ", flagMedia=" + flagMedia + ", addrText=" + addrText + ", flagSound="
				+ flagSound + ", countSound=" + countSound + ", addrSounds=" + Arrays.toString(addrSounds)
				+ ", flagAddrMedia=0x" + Integer.toHexString(flagAddrMedia) + ", countMedia=" + countMedia
				+ ", addrMedias=" + Arrays.toString(addrMedias) + ", addrMedia2s=" + Arrays.toString(addrMedia2s) + "]";
	}
}
