/*
 * Describes one game type: its code, the offset of its name in the game unit file, the decoded GBK
 * name, and the game unit indices of its games. getIndex reports -1 for any position outside 0 to
 * count-1.
 */
package com.dortevio.gameplatform.engine.sync;

import java.io.UnsupportedEncodingException;

/**
 * 一个游戏类型信息 （一个游戏类型的游戏条数和对应的索引）
 *
 */
public class GameTypeInfo {
	private char type; //<unsigned char> 游戏类型
	/**
	 * This is a file offset kept beside the already-read name bytes in pName.
	 */
	private int addrName; //<unsigned int> 游戏类型名称所在游戏单元文件中偏移量
	private byte[] pName; //游戏类型名称
	private int count; //<unsigned int> 该游戏类型中游戏条目数
	private int[] pIndex; //<unsigned int> 游戏列表在游戏单元中的索引
	
	public char getType() {
		return type;
	}
	public int getAddrName() {
		return addrName;
	}
	public String getName() {
		String strName = null;
		if(pName != null) {
			try {
				strName = new String(pName, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return strName;
	}
	public int getCount() {
		return count;
	}
	
	/**
	 * -1 marks an out-of-range position; with count 4, index 4 returns -1.
	 */
	public int getIndex(int index) {
		int iIndex = -1;
		if(index >= 0 && index < getCount()) {
			iIndex = pIndex[index];
		}
		return iIndex;
	}
	
	@Override
	public String toString() {
		// Prints the type code in hex and at most 10 indices.
		return "GameTypeInfo [type=" + Integer.toHexString(type) + ", Name=" + getName() + ", count="
				+ count + ", pIndex=" + (pIndex != null ? arrayToString(pIndex, pIndex.length, 10) : null) + "]";
	}
	/**
	 * Prints at most maxLen elements; 12 ints with maxLen 10 print the first 10.
	 */
	private String arrayToString(Object array, int len, int maxLen) {
		StringBuilder builder = new StringBuilder();
		int cnt = Math.min(len, maxLen);
		builder.append("[");
		for (int i = 0; i < cnt; i++) {
			if (i > 0)
				builder.append(", ");
			if(array instanceof int[]) {
				builder.append(((int[]) array)[i]);
			}
		}
		builder.append("]");
		return builder.toString();
	}
}
