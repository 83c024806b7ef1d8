/*
 * Wraps a native Korean input engine driven by keyProc, with resets and data-path setup also done
 * natively. The two getters decode its byte output, as UTF-16 through Java's "unicode" alias and
 * as UTF-8 respectively.
 */
package com.dortevio.application.np2600.inputtext;

import java.io.UnsupportedEncodingException;

public class KoreaTest {
	static {
		System.loadLibrary("nmime_korea");
	};
	
	public static native int InitDataEngine(String dataPath);
	
	public static native int UninitDataEngine();
	
	public static native void setDataPath(String dataPath);
	
	public static native int getSendKoeChar();
	
	public static native void ResteBuffer();
	
	public static native void keyProc(int keycode);
	
	private static native byte[] getOutPutStr();
	
	private static native byte[] getOutInStr();
	
	public static String getOutPut(){
		// Stays null if decoding throws, so callers can receive null.
		String cur_result = null;
		try {
			cur_result = new String(getOutPutStr(), "unicode");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return cur_result;
	}
	
	public static String getInPut(){
		String cur_result = null;
		try {
			cur_result = new String(getOutInStr(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return cur_result;
	}
	
}
