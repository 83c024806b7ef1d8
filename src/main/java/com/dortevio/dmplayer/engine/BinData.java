/*
 * Wraps a byte array. getpData returns the held array itself, or null after the no-argument
 * constructor.
 */
package com.dortevio.dmplayer.engine;

/**
 * 动画文件中的一段二进制数据（图片或声音），由 JniDmplayer 填充
 */
public class BinData {
    private byte[] pData;

    public BinData() {
    }

    public BinData(byte[] pData) {
        this.pData = pData;
    }

    public byte[] getpData() {
        return pData;
    }
}
