/*
 * Holds one page of a mistake-list reply: it extends ResultBase with a page number and a list of
 * NoteItemData entries. It also nests AskMistakeItem, a flat holder for one item's ids, question
 * text, type codes and creation time. Values only pass through setters and getters, with no checks
 * or conversion.
 */
package com.dortevio.mistakenote.entity;

import com.dortevio.dbrelated.mistakenote.NoteItemData;

import java.util.List;

/**
 * 描述: 查看错题列表服务返回的数据类型
 */

public class ResultAskMistakeItem extends ResultBase{

    /**
     * Reads 0 until set; the class does not relate it to the size of resultList.
     */
    private int page;

    /**
     * Null until setResultList is called; the same list reference is stored and returned.
     */
    private List<NoteItemData> resultList;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<NoteItemData> getResultList() {
        return resultList;
    }

    public void setResultList(List<NoteItemData> resultList) {
        this.resultList = resultList;
    }

    public static class AskMistakeItem{

        private String id;
        /**
         * The accessors for qId and sId keep the lowercase letter after get and set, as in getqId
         * and setsId.
         */
        private int qId;
        private int stype;
        private String question;
        private String sId;
        private int questionType;
        /**
         * A long, unlike the int codes beside it.
         */
        private long crtdate;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getqId() {
            return qId;
        }

        public void setqId(int qId) {
            this.qId = qId;
        }

        public int getStype() {
            return stype;
        }

        public void setStype(int stype) {
            this.stype = stype;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getsId() {
            return sId;
        }

        public void setsId(String sId) {
            this.sId = sId;
        }

        public int getQuestionType() {
            return questionType;
        }

        public void setQuestionType(int questionType) {
            this.questionType = questionType;
        }

        public long getCrtdate() {
            return crtdate;
        }

        public void setCrtdate(long crtdate) {
            this.crtdate = crtdate;
        }
    }

}
