/*
 * Models a diagnosis summary as a three-level tree. DataDTO holds a book id, counts and a list of
 * ChapterRoomBean; each chapter holds a list of KnowledgeRoomBean; each knowledge entry has an id,
 * a name and a state. The two lower classes are static members of the outer class, not of DataDTO,
 * so their names are IntellDiagnosisRoomBean.ChapterRoomBean and
 * IntellDiagnosisRoomBean.KnowledgeRoomBean. Unlike the outer success flag, every field below it
 * has a setter, so callers can build or edit the tree.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 自习室快速诊断数据返回实体类
 */
public class IntellDiagnosisRoomBean {

    private boolean success;
    private DataDTO data;

    public boolean isSuccess() {
        return success;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {

        /**
         * Ids in this tree are strings, while the counts are ints.
         */
        private String bookId;
        private int knowledgeNum;
        private int questionNum;
        /**
         * Sits beside questionNum, and this class does not check that questionNum stays at or
         * below it.
         */
        private int maxQuestionNum;
        private List<ChapterRoomBean> chapterList;

        public String getBookId() {
            return bookId;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public int getKnowledgeNum() {
            return knowledgeNum;
        }

        public void setKnowledgeNum(int knowledgeNum) {
            this.knowledgeNum = knowledgeNum;
        }

        public int getQuestionNum() {
            return questionNum;
        }

        public void setQuestionNum(int questionNum) {
            this.questionNum = questionNum;
        }

        public int getMaxQuestionNum() {
            return maxQuestionNum;
        }

        public void setMaxQuestionNum(int maxQuestionNum) {
            this.maxQuestionNum = maxQuestionNum;
        }

        public List<ChapterRoomBean> getChapterList() {
            return chapterList;
        }

        /**
         * Stores the caller's list itself, so later changes to that list show up here.
         */
        public void setChapterList(List<ChapterRoomBean> chapterList) {
            this.chapterList = chapterList;
        }
    }

    public static class ChapterRoomBean {

        private String chapterId;
        private String chapterName;
        /**
         * Null until set, the same as the chapter list above.
         */
        private List<KnowledgeRoomBean> knowledgeList;

        public String getChapterId() {
            return chapterId;
        }

        public void setChapterId(String chapterId) {
            this.chapterId = chapterId;
        }

        public String getChapterName() {
            return chapterName;
        }

        public void setChapterName(String chapterName) {
            this.chapterName = chapterName;
        }

        public List<KnowledgeRoomBean> getKnowledgeList() {
            return knowledgeList;
        }

        public void setKnowledgeList(List<KnowledgeRoomBean> knowledgeList) {
            this.knowledgeList = knowledgeList;
        }
    }

    public static class KnowledgeRoomBean {

        private String knowledgeId;
        private String knowledgeName;
        /**
         * An int state whose values are not defined in this class; it reads 0 when unset.
         */
        private int knowledgeState;

        public String getKnowledgeId() {
            return knowledgeId;
        }

        public void setKnowledgeId(String knowledgeId) {
            this.knowledgeId = knowledgeId;
        }

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public void setKnowledgeName(String knowledgeName) {
            this.knowledgeName = knowledgeName;
        }

        public int getKnowledgeState() {
            return knowledgeState;
        }

        public void setKnowledgeState(int knowledgeState) {
            this.knowledgeState = knowledgeState;
        }
    }
}
