/*
 * Decodes content with the NoahDecode scheme under its own key. decode only delegates to the
 * parent, and the log helpers tag output with this class name, at level 1 by default.
 */
package com.dortevio.questionpush.decode;

import com.dortevio.gameplatform.PrintLog;

/**
 * 解密精华题
 * 
 *
 */
public class EssenceDecode extends NoahDecode {
	static final String tag = EssenceDecode.class.getSimpleName();
	final String key = "ESSENCE_DECODE_KEY_PLACEHOLDER"; 

	public EssenceDecode(String content) {
		super(content);
	}

	@Override
	public String getKey() {
		return key;
	}
	
	@Override
	public String decode() {
		return super.decode();
	}

	protected static void log(int level, String msg){
		PrintLog.printLog(tag, msg, level);
	}
	protected static void log(String msg){
		log(1, msg);
	}
	
}
