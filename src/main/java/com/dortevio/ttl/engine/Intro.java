/*
 * Carries a book's ISBN, edition and print number as returned by native_getIntroByAddr, each
 * decoded to text through ByteUtil.getText on every call.
 */
package com.dortevio.ttl.engine;

import com.dortevio.util.ByteUtil;

// 简介信息，可以转化为书籍标签
public class Intro {
	private byte[] strIsbn;
	private byte[] strEdition;
	private byte[] strPrintNumber;

	public String getIsbn() {
		return ByteUtil.getText(strIsbn);
	}

	public String getEdition() {
		return ByteUtil.getText(strEdition);
	}

	public String getPrintNumber() {
		return ByteUtil.getText(strPrintNumber);
	}

	@Override
	public String toString() {
		return "Intro [strIsbn=" + getIsbn() + ", strEdition="
				+ getEdition() + ", strPrintNumber=" + getPrintNumber() + "]";
	}

}
