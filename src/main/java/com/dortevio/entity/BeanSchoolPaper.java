package com.dortevio.entity;

import java.util.List;

/**
 * Paper info of a school (quality) paper, GetSchoolPaperDao's reply after EssenceDecode (Gson):
 * {"value":{"paperScore":100,"originId":11,"learnState":"3","grade":"7","questionInfos":[{"questions":
 * [{"questionId":"12","questionScore":5}]}]}}.
 */
public class BeanSchoolPaper {
    private Value value;

    public Value getValue() {
        return value;
    }

    public static class Value {
        private int paperScore;
        /**
         * Where the paper comes from; 11: its question scores are shared out over the parts.
         */
        private int originId;
        private String learnState;
        private String grade;
        private List<QuestionInfo> questionInfos;

        public int getPaperScore() {
            return paperScore;
        }

        public int getOriginId() {
            return originId;
        }

        public String getLearnState() {
            return learnState;
        }

        public String getGrade() {
            return grade;
        }

        public List<QuestionInfo> getQuestionInfos() {
            return questionInfos;
        }
    }

    /**
     * One part of the paper.
     */
    public static class QuestionInfo {
        private List<Question> questions;

        public List<Question> getQuestions() {
            return questions;
        }
    }

    public static class Question {
        private String questionId;
        private int questionScore;

        public String getQuestionId() {
            return questionId;
        }

        public int getQuestionScore() {
            return questionScore;
        }
    }
}
