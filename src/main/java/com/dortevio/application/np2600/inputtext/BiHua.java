/*
 * Wraps a native library that lists Chinese characters with a given stroke count and turns its
 * byte buffer into Java strings. getResult asks the library for its maximum count and for a buffer
 * size, fills the buffer, then walks it. Two zero bytes end the list. A 0xFF lead byte starts a
 * three-byte entry converted by CodeConvert.ParseCHNCodeReplace. Any other pair is decoded as GBK.
 */
package com.dortevio.application.np2600.inputtext;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class BiHua {
	static {
		System.loadLibrary("nmime_bihua");
	};
	
	// Initialize IME 
	public static native int Initialize(String dataPath);
	
	// Uninitialize IME
	public static native int Uninitialize();
	
	private static native int getMaxStrokeCount();
	private static native int getCharsBufferSize(int iStrokeCnt);
	private static native int GetCharsByStrokeCnt(int iStrokeCnt,byte[] chars);
	
	// 获得符合笔画数的结果
	public static ArrayList<String> getResult(int iStrokeCnt)
	{
		// Counts above the library's maximum return null before any buffer is allocated.
		if (iStrokeCnt > getMaxStrokeCount())
		{
			return null;
		}

		// The library sizes the buffer for this count, so the fill call below writes into the
		// space it asked for.
		byte[] chars = new byte[getCharsBufferSize(iStrokeCnt)];

		int result = GetCharsByStrokeCnt(iStrokeCnt, chars);
		if(result <= 0){
			return null;
		}
		
		
		ArrayList<String> AL_Str = new ArrayList<String>();

		// The index moves by three or two bytes depending on the entry form, e.g. FF a b followed
		// by c d moves i from 0 to 3 to 5.
		for(int i = 0; i < chars.length;){
			if(chars[i] == 0 && chars[i+1] == 0){
				break;
			}
			// 0xFF marks a three-byte replacement code
			if(chars[i] == (byte)0xFF){
				AL_Str.add(String.valueOf(CodeConvert.ParseCHNCodeReplace(chars[i+1], chars[i+2])));
				i += 3;
			}else{
				try {
					String str = new String(chars, i, 2, "gbk");
					for(int j = 0; j < str.length(); ++j)
						AL_Str.add(str);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				i += 2;
			}
		}
		return AL_Str;
	}
	
}
