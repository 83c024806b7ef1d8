/*
 * Wraps a list of WordData; the underscore name words_result carries into its getter and setter.
 */
package com.dortevio.math.model;

import java.util.List;

public class WordModel {

    private List<WordData> words_result;

    public List<WordData> getWords_result() {
        return words_result;
    }

    public void setWords_result(List<WordData> words_result) {
        this.words_result = words_result;
    }
}
