/*
 * Holds a course id, a type and the list of words to request, through plain getters and setters.
 */
package com.dortevio.knowledge.data;

import java.util.List;

/**
 * Request body, sent as JSON, for the extended videos of a course's words.
 */
public class CourseVideoRequestBean {
    int courseid;
    int type;
    List<Word> words;

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Word> getWords() {
        return words;
    }

    public void setWords(List<Word> words) {
        this.words = words;
    }

    /**
     * Wraps each word in its own object, so each list entry in the body carries a word field
     * rather than being a bare string.
     */
    public static class Word {
        String word;

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }
    }
}
