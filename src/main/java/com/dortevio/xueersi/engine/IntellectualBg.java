/*
 * Holds a count and three parallel address arrays for title, picture and content; only the count
 * and the title array have getters, so picture and content addresses are visible only through
 * toString, which prints a null array as null.
 */
package com.dortevio.xueersi.engine;

import java.util.Arrays;

public class IntellectualBg {
	private short intellectualBgCount; // 个数  2 两字节 
	private int[] addrIntellectualBgTitle; // 标题地址
	private int[] addrIntellectualBgPic; // 图片地址
	private int[] addrIntellectualBgContent; // 内容地址
	
	public short getIntellectualBgCount() {
		return intellectualBgCount;
	}

	public int[] getAddrIntellectualBgTitle() {
		return addrIntellectualBgTitle;
	}


	@Override
	public String toString() {
		return "IntellectualBg [mIntellectualBgCount=" + intellectualBgCount
				+ ", addrIntellectualBgTitle="
				+ Arrays.toString(addrIntellectualBgTitle)
				+ ", addrIntellectualBgPic="
				+ Arrays.toString(addrIntellectualBgPic)
				+ ", addrIntellectualBgContent="
				+ Arrays.toString(addrIntellectualBgContent) + "]";
	}
	
}
