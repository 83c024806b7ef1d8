/*
 * Holds a length, a version byte and pinyin text bytes. getPinyin decodes the bytes through
 * ByteUtil.getText on each call, and toString prints the decoded form.
 */
package com.dortevio.xueersi.engine;

import com.dortevio.util.ByteUtil;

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
		return "LinkPinyinLearn [len=" + len + ", version=" + version
				+ ", pinyin=" + getPinyin() + "]";
	}
}
