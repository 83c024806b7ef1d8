/*
 * Builds a three-level selection tree of grade, term and edition. Each BookGradeBean owns a list
 * of TermBean, each TermBean owns a list of EditionBean, and each EditionBean owns a list of book
 * names. Every list starts empty and has a getter but no setter, so callers fill the tree by
 * adding to the returned lists.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称: 课本选择：年级-学期-版本
 */
public class BookGradeBean {

    private int grade;
    private String gradeName;
    /**
     * Initialized here, so getTermBeanList never returns null and items added go straight into
     * this object's list.
     */
    private List<TermBean> termBeanList = new ArrayList<>();

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public List<TermBean> getTermBeanList() {
        return termBeanList;
    }

    public static class TermBean {

        private int term;
        private String termName;
        /**
         * Same rule one level down: starts empty and is never replaced.
         */
        private List<EditionBean> editionBeanList = new ArrayList<>();

        public int getTerm() {
            return term;
        }

        public void setTerm(int term) {
            this.term = term;
        }

        public String getTermName() {
            return termName;
        }

        public void setTermName(String termName) {
            this.termName = termName;
        }

        public List<EditionBean> getEditionBeanList() {
            return editionBeanList;
        }

        public static class EditionBean {

            /**
             * Has no setter, so nothing in this class changes it from 0.
             */
            private int editionId;
            private String editionName;
            private List<String> bookNames = new ArrayList<>();

            public int getEditionId() {
                return editionId;
            }

            public String getEditionName() {
                return editionName;
            }

            public void setEditionName(String editionName) {
                this.editionName = editionName;
            }

            public List<String> getBookNames() {
                return bookNames;
            }
        }
    }
}
