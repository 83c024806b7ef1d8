package com.dortevio.gameplatform.engine.sync;

/**
 * One talk unit of the dds book (filled by the native engine): the addresses of its titles.
 */
public class TalkUnitContent {
    private int titleCount;
    private int[] titleAddr;

    public int getTitleCount() {
        return titleCount;
    }

    public int getTitleAddr(int i) {
        return titleAddr[i];
    }
}
