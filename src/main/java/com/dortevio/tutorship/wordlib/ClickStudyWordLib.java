/*
 * Reads units and words from a word-library file through the JniDds native bridge and decodes text
 * fields as GBK. The constructor opens the file only when the path is non-null and exists, and it
 * caches the unit count when native init succeeds. Every accessor checks ids against that cached
 * count, so with no file or after recyle jni is never reached and the result is null or 0. getWord
 * and getWordData turn a unit-relative word id into a library-wide index, then fetch text or media
 * for it.
 */
package com.dortevio.tutorship.wordlib;

import com.dortevio.FetchWordLibData.Dds.JniDds;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class ClickStudyWordLib implements IWordLib {
	static{
		try{
			System.loadLibrary("JniDdsWordLib");
		}catch(Exception e){}
	}
	
	private boolean isObjAlived;
	private int catalogCount;
	private boolean isValid;
	private JniDds jni;
	
	public ClickStudyWordLib(String filePath) {
		this(filePath, 0);
	}
	
	public ClickStudyWordLib(String filePath, int offsetFromFileStart) {
		if(null != filePath){
			File f = new File(filePath);
			if(f.exists()){
				jni = new JniDds();
				isObjAlived = true;
				// catalogCount is set only on success; on a failed init it stays 0, and every
				// later lookup is rejected by the bounds checks.
				isValid = jni.JniDds_init(filePath);
				if(isValid){
					catalogCount = jni.JniDds_unitNum();
				}
			}
		}
	}
	
	@Override
	public int getUnitCount() {
		return catalogCount;
	}

	@Override
	public String getUnitName(int catalogId) {
		if(catalogId >= 0 && catalogId < getUnitCount()){
			return getText(jni.JniDds_unitName(catalogId));
		}else{
			return null;
		}
	}

	@Override
	public int getWordCount(int catalogId) {
		int wordCount = 0;
		if(catalogId >= 0 && catalogId < getUnitCount()){
			wordCount = jni.JniDds_wordNum(catalogId);
		}
		return wordCount;
	}

	@Override
	public WordItem getWord(int catalogId, int wordId) {
		WordItem item = null;
		// getWordCount returns 0 for an out-of-range unit, so this test also rejects a bad
		// catalogId before jni is touched.
		if(wordId >= 0 && wordId < getWordCount(catalogId)){
			// The unit's start index is treated as one-based. For example, start index 5 and
			// wordId 2 give the absolute index 4 + 2 = 6. A returned 0 is clamped to 0 rather than
			// -1.
			int start = Math.max(0, jni.JniDds_startIndex(catalogId) - 1); //need minus by 1.
			com.dortevio.FetchWordLibData.WordItem temp = jni.JniDds_wordInfo(start + wordId);
			if(temp != null){
				item = new WordItem();
				item.setEg(getText(temp.wordEg));
				item.setEgExplain(getText(temp.wordEgExplain));
				item.setExplain(getText(temp.wordExplain));
				item.setHead(getText(temp.wordHead));
				
				item.setPhonetic(getText(temp.wordPhonetic));
				item.setPindu(getText(temp.pindu));
				item.setPropterty(getText(temp.wordPropterty));
			}
		}
		return item;
	}

	/**
	 * Returns null for null input, and also when GBK is unavailable; the exception is only
	 * printed.
	 */
	protected String getText(byte[] data){
		String str = null;
		if(null != data){
			try {
				str = new String(data, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return str;
	}
	@Override
	public void recyle() {
		// The isObjAlived guard makes repeated calls no-ops, so JniDds_unInit runs at most once
		// per instance; zeroing the count blocks all later lookups.
		if(isObjAlived){
			if(null != jni){
				jni.JniDds_unInit();
			}
			isValid = false;
			isObjAlived = false;
			catalogCount = 0;
		}
	}

	@Override
	public WordItemData getWordData(int catalogId, int wordId) {
		WordItemData data = null;
		if(wordId >= 0 && wordId < getWordCount(catalogId)){
			int start = Math.max(0, jni.JniDds_startIndex(catalogId) - 1); //need minus by 1.
			com.dortevio.FetchWordLibData.WordItem temp = jni.JniDds_wordInfo(start + wordId);
			if(temp != null){
				data = new WordItemData();
				// The media getters take no word index, and the only word selection in this method
				// is the JniDds_wordInfo call above, so they run after it.
				byte[] picData = jni.JniDds_wordPic();
				// An array of length 0 or 1 is not stored, so the field stays null; a one-byte
				// result therefore reads back as null.
				if(null != picData && picData.length > 1){
					data.setWordPic(picData);
				}
				
				byte[] wordData = jni.JniDds_wordSound();
				if(null != wordData && wordData.length > 1){
					data.setWordSound(wordData);
				}
				
				byte[] egData = jni.JniDds_wordEgSound();
				if(null != egData && egData.length > 1){
					data.setEgSound(egData);
				}
				
				
				byte[] explainData = jni.JniDds_wordExplainSound();
				if(null != explainData && explainData.length > 1){
					data.setWordExplainSound(explainData);
				}
			}
		}
		return data;
	}
}
