/*
 * Decodes text made of decimal numbers joined by the letter a back into characters, shifting each
 * number by a character of a key. Subclasses supply only that key through getKey; decode does all
 * the work.
 */
package com.dortevio.questionpush.decode;

import com.dortevio.gameplatform.PrintLog;

/**
 * 解码抽象类
 * 
 *
 */
public abstract class NoahDecode implements IDecode {
	static final String tag = NoahDecode.class.getSimpleName();
	protected String content;

	/**
	 * @param content 需要解密的内容
	 */
	public NoahDecode(String content) {
		this.content = content;
	}
	
	/**
	 * Number i becomes code point s - k*i + k*n, where k is the key char at i modulo the key
	 * length and n is the count of numbers. For n = 2 and k = 10, word 0 with value 5 gives 5 + 20
	 * = 25. Any parse or code point failure returns the input unchanged, and null input gives
	 * null.
	 */
	public String decode() {
		if (content == null) {
			return null;
		}
		String key = getKey();
		String[] words = content.split("a");
		int n = words.length;
		StringBuilder result = new StringBuilder();
		int keyL = key.length();
		for (int i = 0; i < n; i++) {
			int r = 0;
			try {
				r = i % keyL;
				int s = Integer.parseInt(words[i]);
				int ss = (int) key.charAt(r);
				int w = s - ss * i + ss * n;
				result.append(fromCharCode(w));
			} catch (Exception e) {
				return content;
			}
		}
		return result.toString();
	}

	public abstract String getKey();
	
	private static String fromCharCode(int... codePoints) {
		StringBuilder builder = new StringBuilder(codePoints.length);
		for (int codePoint : codePoints) {
			builder.append(Character.toChars(codePoint));
		}

		return builder.toString();
	}
	
	protected static void log(int level, String msg){
		PrintLog.printLog(tag, msg, level);
	}
	protected static void log(String msg){
		log(1, msg);
	}
	
}
