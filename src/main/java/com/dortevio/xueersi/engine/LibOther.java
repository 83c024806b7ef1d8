/*
 * Read-only record returned by native_getLibOtherByAddr: a flag, a length, name bytes, data bytes,
 * an offset and a size, followed by width, height and key as extension fields. The name is decoded
 * through ByteUtil.getText on each call.
 */
package com.dortevio.xueersi.engine;

import com.dortevio.util.ByteUtil;

public class LibOther {

	private short flag;
	
	private int len;
	
	private byte[] name;
	

	private byte[] data;
	
	private int offset;
	
	private int size;
	
	/***************扩展字段************************/
	
	private short width;
	
	private short height;
	
	private int key;
	
	public short getFlag() {
		return flag;
	}

	public int getLen() {
		return len;
	}

	public String getName() {
		return ByteUtil.getText(name);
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

	public short getWidth() {
		return width;
	}

	public short getHeight() {
		return height;
	}

	public int getKey() {
		return key;
	}

	/**
	 * Leaves out the data array, so a large payload never ends up in the string.
	 */
	@Override
	public String toString() {
		return "LibOther [flag=" + flag + ", len=" + len + ", name=" + getName() + ", offset="
				+ offset + ", size=" + size + ", width=" + width + ", height=" + height + ", key=" + key + "]";
	}
	
}
