/*
 * Splits a word into segments using a native library loaded when the class initializes.
 * JniScale_Search fills a WordInfo with segment start indices, and getResult turns those into
 * substrings, each running from its start to the next start or to the end of the word.
 */
package com.dortevio.widget;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class JniScale {
	private static final String tag = "JniScale";

	static {
		try {
			System.loadLibrary("JniPhoneticLib");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	public native boolean JniScale_Init(String datFilePath);

	public native boolean JniScale_Destory();

	public native boolean JniScale_Search(String strWord, WordInfo wordinfo);

	private long mCppObj;

	public List<String> getResult(String word) {
		List<String> resultList = new ArrayList<String>();
		WordInfo wordinfo = new WordInfo();
		if (JniScale_Search(word, wordinfo)) {
			int i;
			int end;
			int start;
			short num = wordinfo.scaleNum;
			for (i = 0; i < num; i++) {
				start = wordinfo.scaleIndex[i];
				// The last segment runs to the end of the word. For "abcde" with scaleIndex {0, 2}
				// and scaleNum 2, the result is "ab" and "cde".
				if (i == num - 1) {
					end = word.length();
				} else
					end = wordinfo.scaleIndex[i + 1];
				resultList.add(word.substring(start, end));
			}
		} else {
			// When the search fails, the whole word is returned as the only segment.
			resultList.add(word);
		}
		for (int i = 0, len = resultList.size(); i < len; i++)
			Log.v(tag, i + " = " + resultList.get(i));

		return resultList;
	}

	public class WordInfo {

		public byte[] word = null; // 待划分的字符串
		public short scaleNum = 0; // 切分的字数
		public short[] scaleIndex = null; // 切分下标
	}
}
