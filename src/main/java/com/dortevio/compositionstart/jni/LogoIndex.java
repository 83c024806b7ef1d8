package com.dortevio.compositionstart.jni;

/**
 * 封面索引 (filled by the native engine): count entries, each an address relative to the logo area.
 */
public class LogoIndex {

	private short count;
	private int[] addr;

	public short getCount() {
		return count;
	}

	public int[] getAddr() {
		return addr;
	}
}
