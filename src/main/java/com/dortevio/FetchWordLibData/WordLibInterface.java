/*
 * Minimal word-library contract: init and unInit, a word count and lookup by index.
 */
package com.dortevio.FetchWordLibData;

public interface WordLibInterface {
	public boolean init();
	public boolean unInit();
	public int wordNum();
	public WordItem wordItem(int index);
}
