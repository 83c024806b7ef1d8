/*
 * Holds a count and two parallel arrays of start addresses, one pair per entry; an index outside
 * the arrays throws ArrayIndexOutOfBoundsException.
 */
package com.dortevio.ttl.engine;

public class BigQuestionIndex {

	
	/**
	 * 大题集索引

    count：整个大题集索引的总数
    addrContent[count]：大题内容在文件中的起始地址
    addrExplain[count]：大题解析的起始地址
	 */
	private int count;
	
	private int[] addrContent;
	
	private int[] addrExplain;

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
