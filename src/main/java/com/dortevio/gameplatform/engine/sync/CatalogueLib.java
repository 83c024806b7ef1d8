/*
 * Holds one catalogue filter entry: GBK-encoded content bytes with a stored length, a start index
 * and a count. JniDds.getWordCount returns this count as a catalogue's word-card total.
 */
package com.dortevio.gameplatform.engine.sync;

import java.io.UnsupportedEncodingException;

/**
 * 目录过滤选项
 */
public class CatalogueLib {
    private int len;
    private byte[] pContent;
    private int startIndex;
    private int count;
    public int getLen() {
        return len;
    }
    /**
     * The stored len is not used to trim the decoded text, which covers the whole array; the
     * result is null when there are no bytes or GBK is missing.
     */
    public String getContent() {
        String strContent = null;
        if(pContent != null) {
            try {
                strContent = new String(pContent, "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return strContent;
    }
    public int getStartIndex() {
        return startIndex;
    }
    public int getCount() {
        return count;
    }
}
