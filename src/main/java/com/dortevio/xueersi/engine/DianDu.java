/*
 * Keeps a short length and a byte-array id, returning the id as text through ByteUtil.getText.
 */
package com.dortevio.xueersi.engine;

import com.dortevio.util.ByteUtil;

public class DianDu {
	private short mLen;	// 长度
	private byte[] mId;		// 材料id
	public short getDianDuLen(){
		return mLen;
	}

	public String getDianDuId(){
		return ByteUtil.getText(mId);
	}
	
	@Override
	public String toString() {
		return "DianDu [mLen=" + mLen + ", mId=" + ByteUtil.getText(mId) + "]";
	}
	
}
