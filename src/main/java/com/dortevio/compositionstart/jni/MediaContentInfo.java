/*
 * Holds one audio or video item: a flag, a declared size, name bytes read as text, and the data
 * bytes.
 */
package com.dortevio.compositionstart.jni;

public class MediaContentInfo {
	/*
	 * 数据内容标志 1B size 4B name内容 71B
	 */

	private int flag;

	/**
	 * 音视频大小
	 */
	private int size;

	/**
	 * 音视频名称
	 */
	private byte[] name = new byte[0];

	public int getFlag() {
		return flag;
	}

	public int getSize() {
		return size;
	}

	public String getName() {
		return Util.getText(name);
	}

	/**
	 * 音视频数据
	 */
	private byte[] data = new byte[0];

	public byte[] getData() {
		return data;
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();

		strBuilder.append("[MediaContentInfo]");
		strBuilder.append("[");
		strBuilder.append("flag:" + flag + ",");
		strBuilder.append("name:" + getName() + ",");
		// Prints only whether data is non-null, not its bytes or length; size is not printed at
		// all.
		strBuilder.append("data:" + (data != null) + "]");
		return strBuilder.toString();
	}
}
