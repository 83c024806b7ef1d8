/*
 * Bridges two native input engines. getWord sends one key code to the library loaded from
 * nmime_gupinyin and splits its output buffer into two-byte characters. init, getstr and destroy
 * pass through to PlumCore, where find must run before getstr reads results by index.
 */
package com.dortevio.application.np2600.inputtext;

import com.baidu.input.PlumCore;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class PinYinTest {
	
	static{
		// Runs once when the class loads, so the native methods declared here are bound before any
		// of them is called.
		System.loadLibrary("nmime_gupinyin");
	}
	
	private static native int ImeKeyApp(int wCurKey,byte[] strCurStr,byte[] strChStr);
	

	static public ArrayList<String> getWord(int key){
		String wordStr;
		ArrayList<String> sl = new ArrayList<String>();
		
		byte[] bt1 = new byte[1024];
		byte[] bt2 = new byte[1024];
		
		int count = ImeKeyApp(key,bt1,bt2);
		for(int i=0; i<count; i++){
			try {
				// Candidate i starts at byte offset 2i, so i=3 reads bytes 6 and 7 of the
				// 1024-byte buffer. A candidate whose charset name is rejected is printed and
				// skipped.
				wordStr = new String(bt2,i << 1,2, "unicode");
				sl.add(wordStr);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return sl;
	}
	
	
	
	public static native int Initialise(String path); 
	public static native void ResetStack();
	public static native int Uninitialise();
	
	
	public static boolean init(int count,String[] name,int[] type){
		return PlumCore.init(count,name,type);
	}
	
	public static boolean destroy(){
		return PlumCore.destroy();
	}
	
	public static ArrayList<String> getstr(byte[] key){
		ArrayList<String> al = new ArrayList<String>();
		int count = PlumCore.find(key);
		for(int i=0; i<count; i++){
			String str = PlumCore.getstr(i);
			if(str!=null && !str.equals("")){
				al.add(str);
			}
		}
		return al;
	}
	
}
