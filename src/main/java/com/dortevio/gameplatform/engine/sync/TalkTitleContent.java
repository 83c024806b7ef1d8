package com.dortevio.gameplatform.engine.sync;

/**
 * One title of a talk unit (filled by the native engine): the addresses of its sentences.
 */
public class TalkTitleContent {
    private int sentenceCount;
    private int[] sentenceAddr;

    public int getSentenceCount() {
        return sentenceCount;
    }

    public int getSentenceAddr(int i) {
        return sentenceAddr[i];
    }
}
