package com.dortevio.xueersi.engine;

import java.util.Arrays;

/**
 * 小题索引表
 */
public class SmallQuestionIndex {
	private int count;// 小题数量
	private byte type[];// 题型：辨音 determine_the_sound 0
						// 辩义题：determine_the_meaning 1 读句子 read 2 会话
						// conversation 3 多项选择 multi_choice 4

	private int index[];// 小题索引。长度等于“count”

	/**
	 * 小题数量
	 * @return
	 */
	public int getCount() {
		return count;
	}

	/**
	 * No setters are declared; getType and getIndex hand out the stored arrays themselves, so a
	 * caller's writes change this object.
	 */
	public byte[] getType() {
		return type;
	}

	/**
	 * 索引
	 */
	public int[] getIndex() {
		return index;
	}

	@Override
	public String toString() {
		return "SmallQuestionIndex [count=" + count + ", type="
				+ Arrays.toString(type) + ", index=" + Arrays.toString(index)
				+ "]";
	}

}
