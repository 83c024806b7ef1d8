/*
 * Read-only record of one resource from the file's Other section, returned by
 * Literacy.getLibOtherByAddr. It holds a type flag to compare with the FLAG_ constants, a name
 * converted through Util.getText, an offset, a size and a byte array.
 */
package com.dortevio.literacy.engine;

public class LibOther {

	public static final short FLAG_GIF = 1;
	public static final short FLAG_JPG = 2;
	public static final short FLAG_BMP = 3;
	public static final short FLAG_PNG = 4;
	public static final short FLAG_SWF = 5;
	public static final short FLAG_MP3 = 6;

	private short flag;
	private int len;
	private byte[] name;
	private int offset;
	private int size;
	private byte[] data;
	
	public LibOther() {
		super();
	}
	
	public short getFlag() {
		return flag;
	}

	public int getLen() {
		return len;
	}

	public String getName() {
		return Util.getText(name);
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getData() {
		return data;
	}

	public int getOffset() {
		return offset;
	}

	public int getSize() {
		return size;
	}

	@Override
	public String toString() {
		return "LibOther [flag=" + flag + ", len=" + len + ", name="
				+ getName() + ", offset=" + offset + ", size=" + size + "]";
	}
	
	
}
