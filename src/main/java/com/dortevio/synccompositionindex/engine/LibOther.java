/*
 * Describes one picture entry from the video picture area: a format flag meant to match the FLAG_
 * constants, a name, and the offset and size of its data. It has no setters, so only the native
 * lookup fills it.
 */
package com.dortevio.synccompositionindex.engine;

public class LibOther {
	public static final short FLAG_JPG = 1;
	public static final short FLAG_PNG = 2;
	public static final short FLAG_BMP = 3;
	public static final short FLAG_GIF = 4;

	private short flag;
	private int len; // Length of the whole entry
	private byte[] name;
	private int offset; // Offset to data
	private int size; // Size of data
	private byte[] data;

	public short getFlag() {
		return flag;
	}

	public int getLen() {
		return len;
	}

	public String getName() {
		return Util.getText(name);
	}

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
		// Lists data only by offset and size, not by its bytes.
		return "LibOther [flag=" + flag + ", len=" + len + ", name=" + getName()
				+ ", offset=" + offset + ", size=" + size + "]";
	}

}
