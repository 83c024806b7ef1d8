/*
 * Holds a question-bank index: a child library count and an address array, with a bounds-checked
 * accessor for single addresses.
 */
package com.dortevio.compositionstart.jni;

import java.util.Arrays;

/**
 * 题库索引
 */
public class LibIndex {
	/**
	 * 子库数量
	 */
	private int count;
	/**
	 * 地址
	 */
	private int addr[];

	/**
	 * 获取子库数量
	 */
	public int getCount() {
		return count;
	}

	/**
	 * 设置子库数量
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * 获取地址
	 */
	public int[] getAddr() {
		return addr;
	}

	/**
	 * 获取地址
	 * 
	 * @param index
	 *            下标
	 * @return 地址，下标无效时为-1
	 */
	public int getAddr(int index) {
		// count is not consulted here. With addr of length 3, index 3 or -1 returns -1, as does
		// any index when addr is null.
		if (null == addr || index < 0 || index >= addr.length) {
			return -1;
		}
		return addr[index];
	}

	/**
	 * 设置地址
	 */
	public void setAddr(int addr[]) {
		this.addr = addr;
	}

	@Override
	public String toString() {
		return "LibIndex [count=" + count + ", addr=" + Arrays.toString(addr)
				+ "]";
	}
}
