/*
 * Wraps a native Japanese input engine that takes keycodes through setKeycode and exposes its
 * pending input and candidate bytes. getResultStr splits the candidate bytes into at most two GBK
 * strings.
 */
package com.dortevio.application.np2600.inputtext;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class JapanTest {
	static {
		System.loadLibrary("nmime_japan_bak");
	};
	
	public static native int InitImeBuff(String dataPath);
	
	public static native String getInputBuf();
	 
	public static native void setKeycode(int keycode);
	
	public static native void release();
	
	private static native byte[] getResult();
	
	// the result bytes are split into two strings at the first -1 byte
	public static ArrayList<String> getResultStr(){
		// Each use of getResult here is a separate native call returning its own array.
		if(getResult() == null)
			return null;
		if(getResult().length == 0)
			return null;
		int i;
		for(i=0; i<getResult().length; i++)
			if(getResult()[i] == -1)
				break;
		ArrayList<String> al = new ArrayList<String>();
		try {
			// The first string skips byte 0 and takes bytes 1 to i-1, e.g. x a b -1 c d gives
			// "ab", and the second string is built from c d.
			al.add(new String(getResult(), 1, i-1, "gbk"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The second string is added only when at least one byte follows the -1; with no -1 at
		// all, i equals the length.
		if(i < getResult().length-1){
			try {
				al.add(new String(getResult(), i+1, getResult().length-i-1, "gbk"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
			
		return al;
	}
}
