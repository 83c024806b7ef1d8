package com.dortevio.math.model;

import java.io.Serializable;

/**
 * One recognised line of the OCR reply (words_result).
 */
public class WordData implements Serializable {
    private String words;

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
