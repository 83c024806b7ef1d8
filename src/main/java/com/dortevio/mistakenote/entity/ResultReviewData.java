/*
 * Parses per-subject review statistics; unlike the other results here, the list sits under data
 * rather than value.
 */
package com.dortevio.mistakenote.entity;

import java.util.List;

/**
 * 复习统计：每个科目的错题数和已做对数。
 */
public class ResultReviewData extends ResultBase {

    private List<ReviewData> data;

    public List<ReviewData> getData() {
        return data;
    }

    public void setData(List<ReviewData> data) {
        this.data = data;
    }

    /**
     * One subject's counts; isrightNum counts questions already answered right, so questionNum
     * minus isrightNum gives those still wrong, e.g. 10 and 7 leave 3.
     */
    public static class ReviewData {
        private String subjectName;
        private int questionNum;
        private int isrightNum;

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public int getQuestionNum() {
            return questionNum;
        }

        public void setQuestionNum(int questionNum) {
            this.questionNum = questionNum;
        }

        public int getIsrightNum() {
            return isrightNum;
        }

        public void setIsrightNum(int isrightNum) {
            this.isrightNum = isrightNum;
        }
    }
}
