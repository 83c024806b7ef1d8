package com.dortevio.gameplatform.engine.sync;

/**
 * One sentence of a talk title (filled by the native engine). attrib holds one bit per
 * sentence type (bit n set: the sentence is of type n).
 */
public class TalkSentenceContent {
    private int attrib;

    public int getAttrib() {
        return attrib;
    }
}
