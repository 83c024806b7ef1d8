/*
 * Looks up Chinese characters by radical through a native library in two steps. getStroke fetches
 * the radicals ("parts") for a stroke count into the static buffer bt, eight bytes per part.
 * getWord then copies one 8-byte part out of bt by index and asks the library for the characters
 * matching that part and a remaining stroke count. getStroke must therefore run first, and because
 * bt is static, all instances share the last part list fetched.
 */
package com.dortevio.application.np2600.inputtext;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class BuShou {
	/**
	 * These three maps are used only in getWord, to turn byte pairs from the library into chars.
	 */
	private MapGBKF gbkfMap = new MapGBKF();
	private MapGBKG gbkgMap = new MapGBKG();
	private MapGBK gbkMap = new MapGBK();
	static {
		System.loadLibrary("nmime_bushou");
	};

	public static native int Initialise(String dataPath);// Initialize IME

	/**
	 * Public route to the private native Uninitialise; its return value is passed through
	 * unchanged.
	 */
	public static int Destroy() {
		return Uninitialise();
	}

	private static native int Uninitialise(); // Uninitialize IME

	public static native int GetPartNumByStrokeCnt(int iStrokeCnt); // Get part count by stroke count

	private static native int GetPartByStrokeCount(int iStrokeCnt, byte[] pArr,
			int iArrSize); // Get PartNumber array up by stroke count

	private static native int GetCharsBufferSize(byte[] pPartNumber,
			int iRestStrokeCnt); // get the string buffer size required to get

	// chars by input parts and rest stroke count
	private static native int GetCharsByRestCount(byte[] pPartNumber,
			int iRestStrokeCnt, byte[] pArr, int iArrSize); // get chars buffer
	// by input parts and
	// rest stroke count
	private static byte[] bt = null;

	// 获得符合笔画数的结果，每项占8字节
	public ArrayList<String> getStroke(int iStrokeCnt) {
		// Cleared first, so a count over 18 leaves bt null rather than holding the previous part
		// list.
		bt = null;

		if (18 < iStrokeCnt) {
			return null;
		}

		// Each part takes 8 bytes, so 5 parts need a 40-byte buffer.
		int iArrSize = (GetPartNumByStrokeCnt(iStrokeCnt) * 8);
		bt = new byte[iArrSize];
		int result = GetPartByStrokeCount(iStrokeCnt, bt, iArrSize);

		if (result <= 0) {
			return null;
		}
		
		ArrayList<String> AL_Str = new ArrayList<String>();
		try {
			// Only the first three bytes of each 8-byte entry at i*8 are inspected: 0xFF means a
			// replacement code in the next two bytes, three zeros end the list, and anything else
			// is a two-byte GBK character.
			for (int i = 0; i < result; i++) {
				if(bt[i*8] == (byte)0xFF){
					AL_Str.add(String.valueOf(CodeConvert.ParseCHNCodeReplace(bt[i*8+1], bt[i*8+2])));
				}else if(bt[i*8] == 0 && bt[i*8+1] == 0 && bt[i*8+2] == 0){
					break;
				}else{
					AL_Str.add(new String(bt, i * 8, 2, "gbk"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return AL_Str;
	}

	// 依据索引值获得相应的结果
	public ArrayList<String> getWord(int index, int iRestStrokeCnt) {
		// Copies the whole entry for the chosen part, e.g. index 2 reads bt[16] through bt[23].
		byte[] part = new byte[8];

		for (int i = 0; i < 8; ++i) {
			part[i] = bt[index * 8 + i];
		}

		int iArrSize = GetCharsBufferSize(part, iRestStrokeCnt);
		byte[] bt1 = new byte[iArrSize];
		ArrayList<String> AL_Str = new ArrayList<String>();

		int result = GetCharsByRestCount(part, iRestStrokeCnt, bt1, iArrSize);
		if (result <= 0) {
			return null;
		}
		
		try {
			// Entries are three bytes when the lead is 0xFF or 0x08 and two bytes otherwise, and
			// two zero bytes end the list.
			for(int i = 0; i < bt1.length; ){
				if(bt1[i] == 0 && bt1[i+1] == 0){
					break;
				}
				if((bt1[i] & 0xFF) == 0xFF){
					char ch = gbkgMap.get(bt1[i+1], bt1[i+2]);
					if(ch != 0){
						String str = String.valueOf(ch);
						// Duplicates are skipped only for mapped three-byte entries; a mapped char
						// of 0 is dropped.
						if(!AL_Str.contains(str)){
							AL_Str.add(str);
						}
					}

					i +=3;
				}else if((bt1[i] & 0xFF) == 0x08){
					char ch = gbkfMap.get(bt1[i+1], bt1[i+2]);
					if(ch != 0){
						String str = String.valueOf(ch);
						if(!AL_Str.contains(str)){
							AL_Str.add(str);
						}
					}

					i +=3;
				}else{
					// A result of 0 from gbkMap means no mapping, so the pair is decoded as GBK
					// directly.
					char ch = gbkMap.get(bt1[i], bt1[i+1]);
					if(ch == 0){
						AL_Str.add(new String(bt1, i, 2, "gbk"));
					}else{
						AL_Str.add(String.valueOf(ch));
					}
					i +=2;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return AL_Str;
	}

}
