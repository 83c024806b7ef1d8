package com.dortevio.uBuddyNew.server_eval.http;

import java.util.ArrayList;
import java.util.List;

/**
 * A word of the word list sent for evaluation, with the pronunciations (each a list of phonetic
 * symbols) it may be read with. JSON: {"word": "...", "prons": [["..."], ...]}.
 */
public class WordPhone {

    private String word;
    private List<String[]> prons = new ArrayList<>();

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void addPron(String[] pron) {
        if (prons == null) {
            prons = new ArrayList<>();
        }
        prons.add(pron);
    }

    public void setProns(List<String[]> prons) {
        this.prons = prons;
    }
}
