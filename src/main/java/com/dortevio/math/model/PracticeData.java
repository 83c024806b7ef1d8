/*
 * Holds a practice question's id, question text and answer, all strings that stay null until set.
 */
package com.dortevio.math.model;

import java.io.Serializable;

/**
 * A practice question attached to a question.
 */
public class PracticeData implements Serializable {
    private String id;
    private String question;
    /**
     * The answer sits beside the question in the same object, so whoever holds this object also
     * has the answer.
     */
    private String answer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
