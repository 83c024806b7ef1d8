/*
 * Holds a catalogue node's parent position and its parallel per-entry arrays.
 */
package com.dortevio.middleschoolsync.index;

public class CataIndex {

    private int addrParent;//父结点位置
    private short count;//数组的大小
    private byte[] flag;//是否为标题页
    private int[] addrContent;//标题/内容开始位置
    private int[] addrNext;//兄弟结点位置，如果是-1则无兄弟结点

    public int getAddrParent() {
        return addrParent;
    }

    public short getCount() {
        return count;
    }

    /**
     * The stored array is returned rather than a copy, so a caller's writes change this index.
     */
    public byte[] getFlag() {
        return flag;
    }

    public int[] getAddrContent() {
        return addrContent;
    }

    public int[] getAddrNext() {
        return addrNext;
    }
}
