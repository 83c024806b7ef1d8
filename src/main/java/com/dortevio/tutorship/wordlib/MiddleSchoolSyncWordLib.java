/*
 * Reads units and words from a word-library file through the JniNss native bridge and decodes text
 * as GBK. The constructor opens the file only when the path exists and caches the unit count after
 * a successful init. Every lookup is bounds-checked against that count, so a missing file or a
 * call after recyle returns null or 0 without calling jni. Word ids are relative to their unit and
 * are turned into library-wide indexes with the unit's start index.
 */
package com.dortevio.tutorship.wordlib;

import com.dortevio.FetchWordLibData.Nss.JniNss;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class MiddleSchoolSyncWordLib implements IWordLib{

	static{
		try{
			System.loadLibrary("JniNssWordLibGoldEnglish");
		}catch(Exception e){}
	}
	
	private boolean isObjAlived;
	private int unitCount;
	private boolean isValid;
	private JniNss jni;
	
	public MiddleSchoolSyncWordLib(String filePath) {
		this(filePath, 0);
	}
	
	public MiddleSchoolSyncWordLib(String filePath, int offsetFromFileStart) {
		if(null != filePath){
			File f = new File(filePath);
			if(f.exists()){
				jni = new JniNss();
				isObjAlived = true;
				// unitCount is filled only when init returns true, so a failed init leaves every
				// lookup out of range.
				isValid = jni.JniNss_init(filePath);
				if(isValid){
					unitCount = jni.JniNss_unitNum();
				}
			}
		}
	}

	@Override
	public int getUnitCount() {
		return unitCount;
	}

	@Override
	public String getUnitName(int catalogId) {
		if(catalogId >= 0 && catalogId < getUnitCount()){
			return getText(jni.JniNss_unitName(catalogId));
		}else{
			return null;
		}
	}

	@Override
	public int getWordCount(int catalogId) {
		int wordCount = 0;
		if(catalogId >= 0 && catalogId < getUnitCount()){
			wordCount = jni.JniNss_wordNum(catalogId);
		}
		return wordCount;
	}

	@Override
	public WordItem getWord(int catalogId, int wordId) {
		WordItem item = null;
		// An invalid catalogId yields a word count of 0, so any wordId fails this test.
		if(wordId >= 0 && wordId < getWordCount(catalogId)){
			// The start index is taken as one-based. For example, start 10 and wordId 0 give
			// absolute index 9. A start of 0 is clamped to 0.
			int start = Math.max(jni.JniNss_startIndex(catalogId) - 1, 0); //need minus by 1.
			com.dortevio.FetchWordLibData.WordItem temp = jni.JniNss_wordInfo(start + wordId);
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
	 * Null input gives null; an unsupported GBK charset also gives null after printing the trace.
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
		// Guarded by isObjAlived, so JniNss_unInit runs at most once; the zeroed count makes every
		// later id out of range.
		if(isObjAlived){
			if(null != jni){
				jni.JniNss_unInit();
			}
			isValid = false;
			isObjAlived = false;
			unitCount = 0;
		}
	}

	@Override
	public WordItemData getWordData(int catalogId, int wordId) {
		WordItemData data = null;
		if(wordId >= 0 && wordId < getWordCount(catalogId)){
			int start = Math.max(jni.JniNss_startIndex(catalogId) - 1, 0); //need minus by 1.
			com.dortevio.FetchWordLibData.WordItem temp = jni.JniNss_wordInfo(start + wordId);
			if(temp != null){
				data = new WordItemData();
				// These media getters take no index and run only after the JniNss_wordInfo call
				// above returned non-null. Only the picture, word sound and example sound are
				// filled here; wordExplainSound stays null.
				byte[] picData = jni.JniNss_wordPic();
				// Arrays shorter than two bytes are not stored, so the matching getter returns
				// null.
				if(null != picData && picData.length > 1){
					data.setWordPic(picData);
				}
				
				byte[] wordData = jni.JniNss_wordSound();
				if(null != wordData && wordData.length > 1){
					data.setWordSound(wordData);
				}
				
				byte[] egData = jni.JniNss_wordEgSound();
				if(null != egData && egData.length > 1){
					data.setEgSound(egData);
				}
			}
		}
		return data;
	}

}
