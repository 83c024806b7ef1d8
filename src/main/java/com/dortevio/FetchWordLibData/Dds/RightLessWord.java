/*
 * Holds one word's GBK-encoded text and explanation plus the address and size of its English
 * sound; the getters decode on each call and return null when the bytes are null.
 */
package com.dortevio.FetchWordLibData.Dds;

import java.io.UnsupportedEncodingException;

public class RightLessWord {

	public byte[] mWord = null;
	public int mEnSoundAddr = -1;
	public int mEnSondSize = 0;
	public byte[] mExplain;
	
	public String getWord() {
		return getStringText(mWord);
	}
	
	public String getExplain(){
		return getStringText(mExplain);
	}
	
	private String getStringText(byte[] pText) {
		String string = null;
		if (pText != null) {
			try {
				string = new String(pText, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return string;
	}
	
}
