package com.dortevio.xueersi.engine;

import java.util.Arrays;

/**
 * 文体索引表
 *
 */
public class TextIndex {
	private short count; // short 2 addr结构中存放的数据个数
	private byte type[];		// 0 图文 1 页标识 2 例句
	private int addr[];		// 内容

	public short getCount() {
		return count;
	}
	/**
	 * 类型
	 * @return
	 */
	public byte[] getType() {
		return type;
	}
	/**
	 * 索引
	 * @return
	 */
	public int[] getIndex() {
		return addr;
	}

	@Override
	public String toString() {
		return "TextIndex [count=" + count + ", type=" + Arrays.toString(type)
				+ ", addr=" + Arrays.toString(addr) + "]";
	}

}
