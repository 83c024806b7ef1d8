/*
 * Holds the version directory: a count and two parallel address tables, one entry per version
 * area, the first for the version's name and the second for its pronunciation catalogue. The
 * indexed getters read both tables with the same index, bounded by count, and return -1 when out
 * of range.
 */
package com.dortevio.learning.pinyin;

import java.util.Arrays;

/**
 * 
 * C结构：版本目录地址信息 <br>
 * 
 * 
 * <pre>
 * WORD m_nCount；//版本区的个数
 * DWORD m_anLibVersionName[m_nCount]；//版本名称地址（即用户看到的版本名称，此变长）
 * DWORD m_anLibPinyinCatalogue[m_nCount]；//与发音相关的元素的“文件索引”区地址
 * </pre>
 * 
 */
public class LibVersion {
	/**
	 * 版本区的个数
	 */
	private short count;
	/**
	 * 版本名称地址（即用户看到的版本名称，此变长）
	 */
	private int[] addrName;
	/**
	 * 与发音相关的元素的“文件索引”区地址
	 */
	private int[] addrLibPinyinCatalogue;

	public LibVersion() {

	}

	/**
	 * Both tables are copied, so the new instance shares no array with the source; a null argument
	 * leaves count at zero and both tables null.
	 */
	public LibVersion(LibVersion libVersion) {
		if (libVersion != null) {
			count = libVersion.getCount();
			addrName = copyIntBuffer(libVersion.getAddrName());
			addrLibPinyinCatalogue = copyIntBuffer(libVersion.getAddrLibPinyinCatalogue());
		}
	}

	public short getCount() {
		return count;
	}

	/**
	 * The bound is the short count, not the array length, so the table is assumed to hold at least
	 * count entries.
	 */
	public int getAddrName(int i) {
		if (i >= 0 && i < getCount()) {
			return addrName[i];
		}
		return -1;
	}

	public int getAddrLibPinyinCatalogue(int i) {
		if (i >= 0 && i < getCount()) {
			return addrLibPinyinCatalogue[i];
		}
		return -1;
	}

	public int[] getAddrName() {
		return addrName;
	}

	public int[] getAddrLibPinyinCatalogue() {
		return addrLibPinyinCatalogue;
	}

	/**
	 * 复制信息
	 * 
	 * @param buffer
	 * @return
	 */
	private int[] copyIntBuffer(int[] buffer) {
		// Same behaviour as PinyinUtil.copyBuffer for int arrays: null or zero length gives null.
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
		return "LibVersion [count=" + count + ", addrName=" + Arrays.toString(addrName) + ", addrLibPinyinCatalogue="
				+ Arrays.toString(addrLibPinyinCatalogue) + "]";
	}
}
