package com.dortevio.uBuddyNew.lanvatia_offline;

/**
 * One model text of an oral-exam evaluation.
 */
public class LmText {

    private final String text;

    public LmText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
