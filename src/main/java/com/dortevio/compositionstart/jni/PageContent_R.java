/*
 * Reports TYPE_READ from getType and holds a single reading index address, printed by toString.
 */
package com.dortevio.compositionstart.jni;

public class PageContent_R extends PageContentInfo {
	@Override
	public int getType() {
		return TYPE_READ;
	}

	/**
	 * 阅读索引地址
	 */
	private int readingIndex;

	public int getReadingIndex() {
		return readingIndex;
	}

	public String toString() {
		String readingIndexStr = "[readingIndex:" + readingIndex + "]";
		return "[PageContent_R]" + readingIndexStr;
	}

}
