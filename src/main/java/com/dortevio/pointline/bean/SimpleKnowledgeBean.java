/*
 * Carries the reply for the simple knowledge map: a success flag, code and message wrapped around
 * a nested list of points reached through getData().getDataList(). The outer reply and DataBean
 * expose getters only, while each point has a getter and setter for every field, so points can be
 * changed after the reply is read. Ids here are strings.
 */
package com.dortevio.pointline.bean;

import java.util.List;

/**
 * Response (success, code, msg, data) with the knowledge points of a simple map: each point's id,
 * title, book and chapter, mastery state (and the state before the last change), its place on the
 * map (x/y in pixels, locationX/locationY as fractions of the drawing area) and whether its state
 * just changed.
 */
public class SimpleKnowledgeBean {

    private boolean success;
    /**
     * Has no getter, so only success and msg can be read from outside.
     */
    private String code;
    private String msg;
    /**
     * Null until set, and getData returns it unchecked, so callers reaching the list need their
     * own null check.
     */
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Also null until set, and getDataList hands out this list itself rather than a copy.
         */
        private List<DataListBean> dataList;

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public static class DataListBean {
            private String id;
            private String title;
            private String bookId;
            private String chapterId;
            /**
             * The ints, doubles and boolean in this class default to 0, 0.0 and false until set,
             * so an unset state reads as 0.
             */
            private int knowledgeState;
            /**
             * Kept next to knowledgeState so a caller can compare the two. Nothing here updates it
             * when the state changes.
             */
            private int knowledgeStateOld;
            private int x;
            private int y;
            private double locationX;
            private double locationY;
            /**
             * A plain flag with no link to the states above, and it stays false until setChange is
             * called.
             */
            private boolean change;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getBookId() {
                return bookId;
            }

            public void setBookId(String bookId) {
                this.bookId = bookId;
            }

            public String getChapterId() {
                return chapterId;
            }

            public void setChapterId(String chapterId) {
                this.chapterId = chapterId;
            }

            public int getKnowledgeState() {
                return knowledgeState;
            }

            public void setKnowledgeState(int knowledgeState) {
                this.knowledgeState = knowledgeState;
            }

            public int getKnowledgeStateOld() {
                return knowledgeStateOld;
            }

            public void setKnowledgeStateOld(int knowledgeStateOld) {
                this.knowledgeStateOld = knowledgeStateOld;
            }

            public int getX() {
                return x;
            }

            public void setX(int x) {
                this.x = x;
            }

            public int getY() {
                return y;
            }

            public void setY(int y) {
                this.y = y;
            }

            public double getLocationX() {
                return locationX;
            }

            public void setLocationX(double locationX) {
                this.locationX = locationX;
            }

            public double getLocationY() {
                return locationY;
            }

            public void setLocationY(double locationY) {
                this.locationY = locationY;
            }

            public boolean isChange() {
                return change;
            }

            public void setChange(boolean change) {
                this.change = change;
            }
        }
    }
}
