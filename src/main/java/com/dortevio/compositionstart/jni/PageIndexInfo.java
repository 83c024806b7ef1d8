/*
 * Pairs a one-byte page content flag with an int page content address, both read-only.
 */
package com.dortevio.compositionstart.jni;

public class PageIndexInfo {
	private byte pageContentFlag;
	private int pageContentAddr;

	/*
	 * 页内容标识
	 * 
	 * 参见 PageContentInfo
	 */
	public byte getPageContentFlag() {
		return pageContentFlag;
	}

	/**
	 * 页内容地址
	 * 
	 * @return 可能是 PageContentInfo 或者其子类之一
	 */
	public int getPageContentAddr() {
		return pageContentAddr;
	}

	@Override
	public String toString() {
		// Integer.toHexString widens the signed byte first, so a flag of -1 prints as ffffffff and
		// a flag of 0x7F prints as 7f.
		return "[PageIndexInfo][pageContentFlag:0x"
				+ Integer.toHexString(pageContentFlag) + ",pageContentAddr"
				+ pageContentAddr + "]";
	}
}
