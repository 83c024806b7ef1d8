package com.dortevio.learning.miaohong;

/**
 * 讲解 of a character (filled by the native engine): its text, GB18030 and NUL-terminated.
 */
public class LibExplain {

	private byte[] explain;

	public String getExplain() {
		return Util.getText(explain);
	}
}
