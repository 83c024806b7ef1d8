/*
 * Holds a count and two parallel address arrays, read by index without any bounds check.
 */
package com.dortevio.middleschoolsync.index;

public class BigQuestionIndex {

    private int count;//数组大小

    private int[] addrExplain;//解析内容的地址
    private int[] addrContent;//内容的开始地址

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
