/*
 * Holds one first-level menu entry's type byte and its name bytes, exposed as text.
 */
package com.dortevio.compositionstart.jni;

public class Main1stMenuName {
	private byte type;

	private byte[] name = new byte[0];

	public byte getType() {
		return type;
	}

	public String getName() {
		if (null == name) {
			return null;
		}
		return Util.getText(name);
	}
}
