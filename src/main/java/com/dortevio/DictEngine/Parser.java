/*
 * Turns encoded dictionary text into display text: chars in set ranges are replaced by table
 * entries indexed by their offset from '!', other chars are copied, and one marked code is
 * collapsed to a single char.
 */
package com.dortevio.DictEngine;

import android.text.TextUtils;

public class Parser {
	private static final String TAG = "Parser";
	
	private static char[] phonetic = new char[]{};
	final char[][] pNoahGBKWaiGBKCode = new char[][]{};

	final char[] pNoahGBKWaiUnicodeZICode = new char[]{};
	
	private static char[] pinyin = new char[]{};		

	/**
	 * Null or empty input gives null; chars '!' to '}' map by offset, so '#' reads phonetic[2],
	 * and char 3 is dropped.
	 */
	public static String getPhonetic(String strPhonetic){
		if(TextUtils.isEmpty(strPhonetic)){
			return null;
		}
		StringBuffer stringBuffer = new StringBuffer();
		int nLen = strPhonetic.length();
		for(int i = 0; i < nLen; i ++){
			if(strPhonetic.charAt(i)>='!' && strPhonetic.charAt(i)<='}'){
				stringBuffer.append(phonetic[strPhonetic.charAt(i)-'!']);
			}else if(strPhonetic.charAt(i)!=3){
				stringBuffer.append(strPhonetic.charAt(i));
			}
		}
		return stringBuffer.toString();
	}
	/**
	 * An empty string yields an empty result.
	 */
	public static String getPinyin(String strPinyin){
		StringBuffer stringBuffer = new StringBuffer();
		boolean isPinyin = false;
		int nLen = strPinyin.length();
		for(int i = 0; i < nLen; i ++){
			char ch = strPinyin.charAt(i);
			// char 7 toggles between plain text and encoded pinyin
			if(ch == 7){
				isPinyin = !isPinyin;
				continue;
			}
			
			if(isPinyin){
				// This mapping applies only inside a toggled span, so '"' there becomes pinyin[1].
				if(ch>='!' && ch<='_'){
					stringBuffer.append(pinyin[ch-'!']);
				}else{
					stringBuffer.append(ch);
				}
			}else{
				stringBuffer.append(ch);
			}
		}
		return stringBuffer.toString();
	}
	public static String ParseCHNCodeReplace(String pwWord){
		int i;
		StringBuffer stringBuffer = new StringBuffer();
		for(i = 0; i < pwWord.length(); i ++){
			// A char 8 that does not start the full three-char pattern is dropped.
			if(pwWord.codePointAt(i) != 8){
				stringBuffer.append(pwWord.charAt(i));
			}else if(i + 2 < pwWord.length() && pwWord.codePointAt(i+2) == 8 && pwWord.codePointAt(i+1) == 20499){
				// a code wrapped in char 8 markers is replaced by a single private-use char
				stringBuffer.append((char)62289);
				// Together with the loop increment, this consumes all three chars of the pattern.
				i+=2;
			}
		}
		return stringBuffer.toString();
	}
}
