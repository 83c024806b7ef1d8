package com.dortevio.compositionstart.jni;

/**
 * 封面内容信息 (filled by the native engine): where the cover picture lies in the data file.
 */
public class LogoContent {

	private int offset;
	private int size;

	public int getOffset() {
		return offset;
	}

	public int getSize() {
		return size;
	}

	@Override
	public String toString() {
		return "LogoContent [offset=" + offset + ", size=" + size + "]";
	}
}
