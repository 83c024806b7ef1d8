package com.dortevio.uBuddyNew.server_eval.http;

/**
 * One model text of an oral-exam evaluation. JSON: {"text": "..."}.
 */
public class Essay {

    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
