/*
 * Read-only holder of a count and two int arrays read by index; no method here assigns any field.
 */
package com.dortevio.compositionstart.jni;

public class BigQuestionIndex {

	private int count;
	private int[] addrExplain;
	private int addrContent[];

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
