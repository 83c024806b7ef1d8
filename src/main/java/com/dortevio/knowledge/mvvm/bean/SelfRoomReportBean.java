/*
 * Serializable report for a study-room session: total duration, correctness rate, and two lists,
 * one of knowledge points and one of questions. Each Knowledge records a current state and an
 * earlier state, and each Question records a result and a duration. Both lists start empty rather
 * than null, and every class has setters, so a report can be built up in code. Because every class
 * is Serializable, the whole tree can be written to a stream.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 名称: 自习室报告（用时、正确率、知识点、题目）
 */
public class SelfRoomReportBean implements Serializable {

    //用时
    private int duration;
    //正确率
    private int corrRate;
    /**
     * Starting with empty lists means the getters never return null on a new instance; calling
     * setKnowledges or setQuestions with null would undo that.
     */
    private List<Knowledge> knowledges = new ArrayList<>();
    private List<Question> questions = new ArrayList<>();

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCorrRate() {
        return corrRate;
    }

    public void setCorrRate(int corrRate) {
        this.corrRate = corrRate;
    }

    public List<Knowledge> getKnowledges() {
        return knowledges;
    }

    public void setKnowledges(List<Knowledge> knowledges) {
        this.knowledges = knowledges;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public static class Knowledge implements Serializable {

        private String id;
        private String name;
        private int state;
        /**
         * Kept next to state so both values can be read from one object; the four-argument
         * constructor sets both at once.
         */
        private int oldState;

        public Knowledge() {
        }

        public Knowledge(String id, String name, int state, int oldState) {
            this.id = id;
            this.name = name;
            this.state = state;
            this.oldState = oldState;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getOldState() {
            return oldState;
        }

        public void setOldState(int oldState) {
            this.oldState = oldState;
        }
    }

    public static class Question implements Serializable {

        private int id;
        private String codeType;
        //1 正确 3 错误
        private int result;
        private int duration;

        public Question() {
        }

        /**
         * Copy constructor that copies all four fields. They are an int, an immutable String and
         * two ints, so the copy shares no mutable state with the source. Passing null throws
         * NullPointerException.
         */
        public Question(Question question) {
            this.id = question.id;
            this.codeType = question.codeType;
            this.result = question.result;
            this.duration = question.duration;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCodeType() {
            return codeType;
        }

        public void setCodeType(String codeType) {
            this.codeType = codeType;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }
}
