/*
 * Holds the count and address table of the "other information" items, with bounds-checked lookup
 * by index and a constructor that copies another instance's table.
 */
package com.dortevio.learning.pinyin;

import java.util.Arrays;

/**
 * 
 * C结构：其它项索引表 <br>
 * 
 * 
 * <pre>
 * DWORD m_nCount; //“其它信息”所有项的个数
 * DWORD m_anAddr[m_nCount]; //某一信息项(附加信息、注音字诗、..等等)的信息大小、以及地址（所有按源码排列）
 * </pre>
 * 
 */
public class LibIndex {
	/**
	 * 个数
	 */
	private int count;
	/**
	 * 某一信息项地址,按源码排列
	 */
	private int[] addr;

	public LibIndex() {

	}

	public LibIndex(LibIndex libIndex) {
		if (libIndex != null) {
			count = libIndex.getCount();
			addr = copyBuffer(libIndex.getAddr());
		}
	}

	public int getCount() {
		return count;
	}

	/**
	 * The index is checked against count rather than the array length; any index outside 0 to
	 * count-1 gives -1.
	 */
	public int getAddr(int i) {
		if (i >= 0 && i < getCount()) {
			return addr[i];
		}
		return -1;
	}

	public int[] getAddr() {
		return addr;
	}

	/**
	 * 复制信息
	 * 
	 * @param buffer
	 * @return
	 */
	private int[] copyBuffer(int[] buffer) {
		// A null or zero-length source gives null, so an empty table copies as null.
		int[] dst = null;
		int size = (buffer != null) ? buffer.length : 0;
		if (size > 0) {
			dst = new int[size];
			System.arraycopy(buffer, 0, dst, 0, size);
		}
		return dst;
	}

	@Override
	public String toString() {
		return "LibIndex [count=" + count + ", addr=" + Arrays.toString(addr) + "]";
	}
}
