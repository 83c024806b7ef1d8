/*
 * Carries a test result and report as an envelope: a success flag, code and message around a
 * DataBean payload. That payload holds summary counts, rates, a report string and a list of
 * per-question records. All three levels implement Serializable, so the whole tree can go through
 * Java serialization together. None of them declares a serialVersionUID, so Java derives one from
 * each class's shape, and adding or removing a field changes it. Every field is a boxed or
 * reference type, so any value may be null when absent. The accessors only store and return
 * references, with no checks or copying.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * <p>描述：测试结果及报告的Bean实体</p>
 */
public class TestResultBean implements Serializable {


    /**
     * success is a Boolean and can be null, so using isSuccess() directly in a condition throws
     * NullPointerException when no value was set.
     */
    private Boolean success;
    private String code;
    private String msg;
    private DataBean data;

    public Boolean isSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    /**
     * DataBean is the payload nested inside the envelope. Being static, it holds no reference to
     * an enclosing TestResultBean, so it can be created and serialized on its own.
     */
    public static class DataBean implements Serializable {

        private String resultLevel;
        private String remarks;
        /**
         * winRate and defeatRate are Double, so a missing value reads as null rather than 0.0.
         * Callers doing arithmetic must check for null first.
         */
        private Double winRate;
        private Double defeatRate;
        /**
         * The counts and totalTime are boxed Integers for the same reason: null means no value,
         * which is distinct from a genuine zero.
         */
        private Integer totalNum;
        private Integer checkNum;
        private Integer rightNum;
        private Integer totalKnowledgeNum;
        private Integer holdKnowledgeNum;
        private Integer totalTime;
        private String report;
        /**
         * DataBean serializes only if this list and its elements are serializable.
         * QuestionRecordListBean is, but the list implementation passed to setQuestionRecordList
         * must be as well.
         */
        private List<QuestionRecordListBean> questionRecordList;

        public String getResultLevel() {
            return resultLevel;
        }

        public void setResultLevel(String resultLevel) {
            this.resultLevel = resultLevel;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public Double getWinRate() {
            return winRate;
        }

        public void setWinRate(Double winRate) {
            this.winRate = winRate;
        }

        public Double getDefeatRate() {
            return defeatRate;
        }

        public void setDefeatRate(Double defeatRate) {
            this.defeatRate = defeatRate;
        }

        public Integer getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(Integer totalNum) {
            this.totalNum = totalNum;
        }

        public Integer getCheckNum() {
            return checkNum;
        }

        public void setCheckNum(Integer checkNum) {
            this.checkNum = checkNum;
        }

        public Integer getRightNum() {
            return rightNum;
        }

        public void setRightNum(Integer rightNum) {
            this.rightNum = rightNum;
        }

        public Integer getTotalKnowledgeNum() {
            return totalKnowledgeNum;
        }

        public void setTotalKnowledgeNum(Integer totalKnowledgeNum) {
            this.totalKnowledgeNum = totalKnowledgeNum;
        }

        public Integer getHoldKnowledgeNum() {
            return holdKnowledgeNum;
        }

        public void setHoldKnowledgeNum(Integer holdKnowledgeNum) {
            this.holdKnowledgeNum = holdKnowledgeNum;
        }

        public Integer getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(Integer totalTime) {
            this.totalTime = totalTime;
        }

        public String getReport() {
            return report;
        }

        public void setReport(String report) {
            this.report = report;
        }

        /**
         * Returns the stored list itself, so any change a caller makes to it is visible through
         * this DataBean.
         */
        public List<QuestionRecordListBean> getQuestionRecordList() {
            return questionRecordList;
        }

        /**
         * Stores the caller's list by reference, so later changes made through that reference show
         * up here.
         */
        public void setQuestionRecordList(List<QuestionRecordListBean> questionRecordList) {
            this.questionRecordList = questionRecordList;
        }

        /**
         * One per-question record inside the payload list. Like its parent, it is static and
         * Serializable, so it can be built and serialized without the outer objects.
         */
        public static class QuestionRecordListBean implements Serializable {

            /**
             * recordId is a String while the other identifiers are Integers, so comparisons with
             * it need equals rather than numeric comparison.
             */
            private String recordId;
            /**
             * The Integer ids and counters below can each be null, and unboxing one into an int
             * throws NullPointerException.
             */
            private Integer userId;
            private Integer bookId;
            private Integer chapterId;
            private Integer questionId;
            private Integer knowledgeId;
            /**
             * origStateWeight and stateWeight are two independent Double values; nothing in this
             * class derives one from the other.
             */
            private Double origStateWeight;
            private Double stateWeight;
            private Integer difficulty;
            private Integer answerState;
            private Integer answerTime;
            private Integer recordType;
            private Integer recordRound;
            /**
             * qnum is typed Object, so it accepts any value. Serializing a record throws
             * NotSerializableException if the stored object is not serializable.
             */
            private Object qnum;
            private Integer qtype;
            private String knowledgeName;

            public String getKnowledgeName() {
                return knowledgeName;
            }

            public void setKnowledgeName(String knowledgeName) {
                this.knowledgeName = knowledgeName;
            }

            public String getRecordId() {
                return recordId;
            }

            public void setRecordId(String recordId) {
                this.recordId = recordId;
            }

            public Integer getUserId() {
                return userId;
            }

            public void setUserId(Integer userId) {
                this.userId = userId;
            }

            public Integer getBookId() {
                return bookId;
            }

            public void setBookId(Integer bookId) {
                this.bookId = bookId;
            }

            public Integer getChapterId() {
                return chapterId;
            }

            public void setChapterId(Integer chapterId) {
                this.chapterId = chapterId;
            }

            public Integer getQuestionId() {
                return questionId;
            }

            public void setQuestionId(Integer questionId) {
                this.questionId = questionId;
            }

            public Integer getKnowledgeId() {
                return knowledgeId;
            }

            public void setKnowledgeId(Integer knowledgeId) {
                this.knowledgeId = knowledgeId;
            }

            public Double getOrigStateWeight() {
                return origStateWeight;
            }

            public void setOrigStateWeight(Double origStateWeight) {
                this.origStateWeight = origStateWeight;
            }

            public Double getStateWeight() {
                return stateWeight;
            }

            public void setStateWeight(Double stateWeight) {
                this.stateWeight = stateWeight;
            }

            public Integer getDifficulty() {
                return difficulty;
            }

            public void setDifficulty(Integer difficulty) {
                this.difficulty = difficulty;
            }

            public Integer getAnswerState() {
                return answerState;
            }

            public void setAnswerState(Integer answerState) {
                this.answerState = answerState;
            }

            public Integer getAnswerTime() {
                return answerTime;
            }

            public void setAnswerTime(Integer answerTime) {
                this.answerTime = answerTime;
            }

            public Integer getRecordType() {
                return recordType;
            }

            public void setRecordType(Integer recordType) {
                this.recordType = recordType;
            }

            public Integer getRecordRound() {
                return recordRound;
            }

            public void setRecordRound(Integer recordRound) {
                this.recordRound = recordRound;
            }

            /**
             * Returns the raw Object, so callers must cast it to whatever type was stored.
             */
            public Object getQnum() {
                return qnum;
            }

            public void setQnum(Object qnum) {
                this.qnum = qnum;
            }

            public Integer getQtype() {
                return qtype;
            }

            public void setQtype(Integer qtype) {
                this.qtype = qtype;
            }
        }
    }


}
