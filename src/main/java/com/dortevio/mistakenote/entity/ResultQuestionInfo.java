/*
 * Holds a list of QuestionInfo entries under value, each a flat record of one question's text,
 * options, answer, analysis, score, type fields and kp fields. Every field has a plain getter and
 * setter, and nothing is parsed, checked or derived, so values pass through as delivered.
 */
package com.dortevio.mistakenote.entity;

import java.util.List;

/**
 * 错题库查看更多扩展服务返回
 */
public class ResultQuestionInfo extends ResultBase{


    /**
     * Null until set, so an absent list and an empty one differ only as null versus size zero.
     */
    private List<QuestionInfo> value;

    public List<QuestionInfo> getValue() {
        return value;
    }

    public void setValue(List<QuestionInfo> value) {
        this.value = value;
    }

    public static class QuestionInfo{
       private String analysis;
       /**
        * kpnames, kpids, kpphaseids and kpsubjectids are each a single string, not a list; any
        * splitting into several values is left to callers.
        */
       private String kpnames;
       private int no;
       /**
        * The only double in the class; unset, it reads 0.0.
        */
       private double score;
       private String kpphaseids;
       /**
        * questionVideos and childQuestions are lists of strings, and both stay null when never
        * set.
        */
       private List<String> questionVideos;
       /**
        * type, codetype and sourceType are plain strings, and no fixed set of values is enforced
        * for any of them here.
        */
       private String type;
       private String kpsubjectids;
       /**
        * id and no are separate ints. QuestionInfo overrides neither equals nor hashCode, so
        * instances compare by reference.
        */
       private int id;
       private String qtypename;
       private List<String> childQuestions;
       /**
        * An int kept apart from childQuestions; setting one does not update the other, so this
        * count and the list size can differ.
        */
       private int childs;
       private String question;
       /**
        * An int, while kpsubjectids is a string.
        */
       private int subjectid;
       private String options;
       private String codetype;
       private String kpids;
       private String sourceType;
       /**
        * answer and dispAnswer are separate strings, each set on its own.
        */
       private String answer;
       /**
        * excel, code and intro are free strings carried alongside the question text.
        */
       private String excel;
       private String code;
       private String intro;
       /**
        * An int, not a boolean, so any int value is stored; unset, it reads 0.
        */
       private int hasRecord;
       private String dispAnswer;

        public String getAnalysis() {
            return analysis;
        }

        public void setAnalysis(String analysis) {
            this.analysis = analysis;
        }

        public String getKpnames() {
            return kpnames;
        }

        public void setKpnames(String kpnames) {
            this.kpnames = kpnames;
        }

        public int getNo() {
            return no;
        }

        public void setNo(int no) {
            this.no = no;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public String getKpphaseids() {
            return kpphaseids;
        }

        public void setKpphaseids(String kpphaseids) {
            this.kpphaseids = kpphaseids;
        }

        public List<String> getQuestionVideos() {
            return questionVideos;
        }

        public void setQuestionVideos(List<String> questionVideos) {
            this.questionVideos = questionVideos;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getKpsubjectids() {
            return kpsubjectids;
        }

        public void setKpsubjectids(String kpsubjectids) {
            this.kpsubjectids = kpsubjectids;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getQtypename() {
            return qtypename;
        }

        public void setQtypename(String qtypename) {
            this.qtypename = qtypename;
        }

        public List<String> getChildQuestions() {
            return childQuestions;
        }

        public void setChildQuestions(List<String> childQuestions) {
            this.childQuestions = childQuestions;
        }

        public int getChilds() {
            return childs;
        }

        public void setChilds(int childs) {
            this.childs = childs;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public int getSubjectid() {
            return subjectid;
        }

        public void setSubjectid(int subjectid) {
            this.subjectid = subjectid;
        }

        public String getOptions() {
            return options;
        }

        public void setOptions(String options) {
            this.options = options;
        }

        public String getCodetype() {
            return codetype;
        }

        public void setCodetype(String codetype) {
            this.codetype = codetype;
        }

        public String getKpids() {
            return kpids;
        }

        public void setKpids(String kpids) {
            this.kpids = kpids;
        }

        public String getSourceType() {
            return sourceType;
        }

        public void setSourceType(String sourceType) {
            this.sourceType = sourceType;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getExcel() {
            return excel;
        }

        public void setExcel(String excel) {
            this.excel = excel;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public int getHasRecord() {
            return hasRecord;
        }

        public void setHasRecord(int hasRecord) {
            this.hasRecord = hasRecord;
        }

        public String getDispAnswer() {
            return dispAnswer;
        }

        public void setDispAnswer(String dispAnswer) {
            this.dispAnswer = dispAnswer;
        }
    }
}
