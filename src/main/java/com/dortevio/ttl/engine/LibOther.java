/*
 * One entry of the other-resource section, returned by EveryDayPractice.getLibOtherByAddr with a
 * name, offset, size, dimensions, a key and a data array. There are no setters, so the native
 * layer fills the fields and Java only reads them.
 */
package com.dortevio.ttl.engine;

import com.dortevio.util.ByteUtil;

//其他资源，目前包含图片
public class LibOther {
	private int len;
	private short flag;
	private byte[] name;
	private int offset;
	private int size;
	private short width;
	private short height;
	private int key;
	private byte[] data;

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
	 * The data bytes are left out of the text form.
	 */
	@Override
	public String toString() {
		return "LibOther [flag=" + getFlag() + ", len=" + getLen() + ", name="
				+ getName() + ", offset=" + getOffset() + ", size=" + getSize()
				+ ", width=" + getWidth() + ", height=" + getHeight() + ", key="
				+ getKey() + "]";
	}

}
