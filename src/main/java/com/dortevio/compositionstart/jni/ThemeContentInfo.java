/*
 * Holds a theme's grade, name, write form and keyword as byte arrays, plus the address of its
 * first-level menu. Each text getter decodes its array through Util.getText on every call.
 */
package com.dortevio.compositionstart.jni;

public class ThemeContentInfo {
	/**
	 * The byte fields start as empty arrays rather than null, so on a default instance the getters
	 * never pass null to Util.getText.
	 */
	private byte[] grade = new byte[0];
	private byte[] themeName = new byte[0];
	private byte[] writeForm = new byte[0];
	private byte[] keyWord = new byte[0];
	private int theme1stMenuAddr;

	public String getGrade() {
		return Util.getText(grade);
	}

	public String getThemeName() {
		return Util.getText(themeName);
	}

	public String getWriteForm() {
		return Util.getText(writeForm);
	}

	public String getKeyWord() {
		return Util.getText(keyWord);
	}

	public int getTheme1stMenuAddr() {
		return theme1stMenuAddr;
	}

	@Override
	public String toString() {
		return "[ThemeContentInfo][grade:" + getGrade() + ",themeName:"
				+ getThemeName() + ",writeForm:" + getWriteForm() + ",keyWord:"
				+ getKeyWord() + ",theme1stMenuAddr:" + theme1stMenuAddr + "]";
	}
}
