/*
 * Holds one resource entry: a type flag meant to match a FLAG_ constant, a name, optional inline
 * data, and the offset, size, dimensions and key of its content. Every field is set through a
 * setter, and toString prints everything except data.
 */
package com.dortevio.compositionstart.jni;

public class LibOther {
	/**
	 * bmp图片
	 */
	public final static short FLAG_BMP = 3;
	/**
	 * gif图片
	 */
	public final static short FLAG_GIF = 1;
	/**
	 * jpg图片
	 */
	public final static short FLAG_JPG = 2;
	/**
	 * mp3音频
	 */
	public final static short FLAG_MP3 = 6;
	/**
	 * png图片
	 */
	public final static short FLAG_PNG = 4;
	/**
	 * swf动画
	 */
	public final static short FLAG_SWF = 5;
	/**
	 * 资源标志
	 */
	private short flag;
	/**
	 * 初始化数据长度
	 */
	private int len = 0;

	/**
	 * 资源名称
	 */
	private byte name[];
	/**
	 * 资源内容
	 */
	private byte data[];
	/**
	 * 资源内容地址偏移
	 */
	private int offset;
	/**
	 * 资源内容长度
	 */
	private int size;

	/**
	 * 资源宽度
	 */
	private short width;
	/**
	 * 资源高度
	 */
	private short height;

	/**
	 * 文件key信息
	 */
	private int key = -1;

	/**
	 * flag starts at 0, which matches none of the FLAG_ values (1 to 6) until setFlag runs.
	 */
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

	public short getWidth() {
		return width;
	}

	public short getHeight() {
		return height;
	}

	/**
	 * Defaults to -1, so a -1 result can also mean setKey was never called.
	 */
	public int getKey() {
		return key;
	}

	/**
	 * 资源标志
	 */
	public void setFlag(short flag) {
		this.flag = flag;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public void setName(byte[] name) {
		this.name = name;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show through getData.
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * 资源内容地址偏移
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * 资源内容长度
	 */
	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * 资源宽度
	 */
	public void setWidth(short width) {
		this.width = width;
	}

	/**
	 * 资源高度
	 */
	public void setHeight(short height) {
		this.height = height;
	}

	/**
	 * 文件内容key
	 */
	public void setKey(int key) {
		this.key = key;
	}

	/**
	 * data is left out, so the string's size does not depend on content length; the name goes
	 * through getName.
	 */
	@Override
	public String toString() {
		return "LibOther [flag=" + flag + ", len=" + len + ", name="
				+ getName() + ", offset=" + offset + ", size=" + size
				+ ", width=" + width + ", height=" + height + ", key=" + key
				+ "]";
	}

}
