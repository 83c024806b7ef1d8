package com.dortevio.learning.miaohong;

/**
 * 子库索引 of a character (filled by the native engine): where its explanation lies.
 */
public class LibChildIndexJJD {

	private int addrExplain;

	public int getAddrExplain() {
		return addrExplain;
	}

	@Override
	public String toString() {
		return "LibChildIndexJJD [addrExplain=" + addrExplain + "]";
	}
}
