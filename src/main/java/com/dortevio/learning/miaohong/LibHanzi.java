package com.dortevio.learning.miaohong;

/**
 * 汉字条目 (filled by the native engine): where the character's SSK data and its child index lie.
 */
public class LibHanzi {

	private int addrSsk;
	private int addrChild;

	public int getAddrSsk() {
		return addrSsk;
	}

	public int getAddrChild() {
		return addrChild;
	}

	@Override
	public String toString() {
		return "LibHanzi [addrSsk=" + addrSsk + ", addrChild=" + addrChild + "]";
	}
}
