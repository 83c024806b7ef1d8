/*
 * Declares native methods over an opened word library: counts, word heads, per-word info, units
 * and their start indexes, word-type lists, media bytes, search and membership checks, with text
 * and media returned as raw bytes. The class loads no library itself, so a JNI library providing
 * these symbols must be loaded before the first call.
 */
package com.dortevio.FetchWordLibData.Dds;

import com.dortevio.FetchWordLibData.SearchResultItem;
import com.dortevio.FetchWordLibData.WordItem;

public class JniDds {

	@SuppressWarnings("unused")
	private long nativeObj = 0;
	public native boolean JniDds_init(String filepath);
	
	public native boolean JniDds_unInit();
	
	public native int JniDds_wordNum();
	
	public native int JniDds_unitNum();
	
	public native byte[][] JniDds_wordHeadList();
	
	public native WordItem JniDds_wordInfo(int index);
	
	public native byte[] JniDds_unitName(int index);
	
	public native int JniDds_startIndex(int index);
	
	/**
	 * Overload of the parameterless count, taking a unit number.
	 */
	public native int JniDds_wordNum(int unit);
	
	public native int[] JniDds_wordTypeList(int unit);
	
	public native int JniDds_wordTypeNum(int type);
	
	public native int JniDds_wordTypeIndex(int type, int index);

	public native byte[] JniDds_wordSound();
	
	public native byte[] JniDds_wordEgSound();
	
	public native byte[] JniDds_wordExplainSound();
	
	public native byte[] JniDds_wordPic();
	
	public native SearchResultItem JniDds_search(String n_word, boolean n_whole, boolean n_strict);
	
	public native boolean JniDds_haveRightWordlib();

	public native boolean JniDds_isInWordLib(String word);
	
}
