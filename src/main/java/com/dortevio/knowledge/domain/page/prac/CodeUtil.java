/*
 * Turns a string into decimal numbers joined by the letter a, and back again, by shifting each
 * character code with a repeating key character; decrypt inverts encrypt only when it gets the
 * same key.
 */
package com.dortevio.knowledge.domain.page.prac;

/**
 * 简单的字符串编码/解码：每个字符按密钥偏移后转为数字，以 "a" 分隔
 */
@Deprecated
public class CodeUtil {

	public static String encrypt(String source, String key){
		char[] arrUrl = source.toCharArray();
		int iStrLen = source.length();
		char[] arrKey = key.toCharArray();
		int iKeyLen = key.length();
		StringBuilder sB = new StringBuilder();
		for (int i = 0; i < iStrLen; i++) {
			int r = i % iKeyLen;
			int sc = (int) arrUrl[i];
			int kc = (int) arrKey[r];
			// The shift depends on both position and total length. For example, with length 2, i
			// 0, char code 65 and key char code 107, the result is 65 - 214 = -149.
			int iw = (kc * i + sc) - (kc * iStrLen);
			String sw = String.valueOf(iw);
			if(i == iStrLen - 1){
				sB = sB.append(sw);
			}
			else{
				sB = sB.append(sw + "a");
			}
		}

		return sB.toString();


	}


	public static String decrypt(String source, String key) throws Exception{
		String[] words = source.split("a");
		int n = words.length;
		String result = "";
		for (int i = 0; i < n; i++) {
			int r = i % key.length();
			int s = Integer.valueOf(words[i]).intValue();
			int ss = key.charAt(r);
			int w = (s - (ss * i)) + (ss * n);
			result = result + fromCharCode(w);
		}
		return result;
	}

	private static String fromCharCode(int... codePoints) {
		StringBuilder builder = new StringBuilder(codePoints.length);
		for (int codePoint : codePoints) {
			builder.append(Character.toChars(codePoint));
		}
		return builder.toString();
	}
}
