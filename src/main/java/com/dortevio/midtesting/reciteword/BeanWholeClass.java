/*
 * A plain data shape with no logic; under Gson's default naming its field names are the JSON keys,
 * so renaming a field changes what the receiving screen reads. The outer lists start empty, but
 * the setters store the given list itself rather than a copy, so later changes to that list show
 * here and null can be set. Item's lists have no initializer and stay null until set.
 */
package com.dortevio.midtesting.reciteword;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole-class (全班) data handed to the exercise screen as Gson JSON ("wholeClassData"): the
 * class's file id, all its words, and one item per part (words, questions) with the ids it holds.
 */
public class BeanWholeClass {
    private String wholeClassCatalog;
    private List<String> allWords = new ArrayList<String>();
    private List<Item> data = new ArrayList<Item>();

    public String getWholeClassCatalog() {
        return wholeClassCatalog;
    }

    public void setWholeClassCatalog(String wholeClassCatalog) {
        this.wholeClassCatalog = wholeClassCatalog;
    }

    public List<String> getAllWords() {
        return allWords;
    }

    /**
     * Replaces the initial empty list with the caller's own list object.
     */
    public void setAllWords(List<String> allWords) {
        this.allWords = allWords;
    }

    public List<Item> getData() {
        return data;
    }

    public void setData(List<Item> data) {
        this.data = data;
    }

    public static class Item {
        private String wholeClassId;
        private String wholeClassName;
        /**
         * Null until set or filled from JSON, unlike the outer lists, so check before iterating.
         */
        private List<String> wordIds;
        private List<String> questionIds;

        public String getWholeClassId() {
            return wholeClassId;
        }

        public void setWholeClassId(String wholeClassId) {
            this.wholeClassId = wholeClassId;
        }

        public String getWholeClassName() {
            return wholeClassName;
        }

        public void setWholeClassName(String wholeClassName) {
            this.wholeClassName = wholeClassName;
        }

        public List<String> getWordIds() {
            return wordIds;
        }

        public void setWordIds(List<String> wordIds) {
            this.wordIds = wordIds;
        }

        public List<String> getQuestionIds() {
            return questionIds;
        }

        public void setQuestionIds(List<String> questionIds) {
            this.questionIds = questionIds;
        }
    }
}
