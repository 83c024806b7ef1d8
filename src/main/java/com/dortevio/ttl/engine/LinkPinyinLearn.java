/*
 * Pinyin-learning record carried inside LinkContent: a length, a version byte and pinyin text
 * decoded through ByteUtil.getText on each call.
 */
package com.dortevio.ttl.engine;

import com.dortevio.util.ByteUtil;

// 拼音学习
public class LinkPinyinLearn {
	private int len;
	private byte version;
	private byte[] pinyin;

	public int getLen() {
		return len;
	}

	public byte getVersion() {
		return version;
	}

	public String getPinyin() {
		return ByteUtil.getText(pinyin);
	}

	@Override
	public String toString() {
		return "LinkPinyinLearn [len=" + getLen() + ", version=" + getVersion()
				+ ", pinyin=" + getPinyin() + "]";
	}

}
