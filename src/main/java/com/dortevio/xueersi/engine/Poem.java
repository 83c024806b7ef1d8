/*
 * Holds a short length and id bytes; getPoemId and toString decode the id through
 * ByteUtil.getText.
 */
package com.dortevio.xueersi.engine;

import com.dortevio.util.ByteUtil;

public class Poem {

	 private short mLen;	
	 private byte[] mId; 
	 
	public short getPoemLen() {
		return mLen;
	}
	public String getPoemId() {
		return ByteUtil.getText(mId);
	} 
	@Override
	public String toString() {
		return "Poem [mLen=" + mLen + ", mId=" + ByteUtil.getText(mId) + "]";
	}
	 
	 
}
