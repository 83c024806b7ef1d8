/*
 * Holds an item count and two per-item address tables, read by index.
 */
package com.dortevio.xueersi.engine;

public class BigQuestionIndex {

	private int count;

	private int[] addrExplain;

	private int[] addrContent;

	public int getCount() {
		return count;
	}

	public int getAddrExplain(int index) {
		return addrExplain[index];
	}

	public int getAddrContent(int index) {
		return addrContent[index];
	}

}
