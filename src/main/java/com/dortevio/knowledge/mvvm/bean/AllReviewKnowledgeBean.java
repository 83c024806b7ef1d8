/*
 * Data holder for a response envelope. success, code and msg describe the outcome, and data
 * carries subject, book and chapter fields along with a list whose element type is defined in
 * MainKnowledgeBean. ChapterKnowledgeDataListBean holds chapter counters and flags plus a list of
 * KnowledgeListBean, and KnowledgeListBean can nest further lists of itself. No method computes
 * anything: every getter returns the stored field and every setter overwrites it. As a result,
 * unset ints read as 0, doubles as 0.0, booleans as false, and Strings and lists as null.
 */
package com.dortevio.knowledge.mvvm.bean;

import com.dortevio.pointline.bean.MainKnowledgeBean;

import java.io.Serializable;
import java.util.List;

/**
 * Only this outer class implements Serializable; the nested beans declared inside it do not.
 */
public class AllReviewKnowledgeBean implements Serializable {

    /**
     * Stays false when never set, so an envelope whose flag was not filled reads as a failure.
     */
    private boolean success;
    /**
     * code is a String, so compare it with equals rather than ==; its values are not interpreted
     * anywhere in this class.
     */
    private String code;
    private String msg;
    /**
     * Null until set, so callers must check it before reading any DataBean field.
     */
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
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
     * A static nested class, so it can be created without an outer instance. It keeps the subject,
     * book and chapter identifiers together with count and text fields.
     */
    public static class DataBean {

        /**
         * subjectId is a String while bookId and chapterId are ints. For example, it has to be
         * parsed before it can be passed to PlaySoundManager.setSubjectId(int), and
         * Integer.parseInt throws on a null or non-numeric value.
         */
        private String subjectId;
        private String subjectName;
        private int bookId;
        private String bookName;
        private int chapterId;
        private String chapterName;
        /**
         * knowledgeNum and studyLevel default to 0 and 0.0, so a missing value cannot be told
         * apart from a real zero.
         */
        private int knowledgeNum;
        private double studyLevel;
        private String report;
        private String knowledgeStateNumStr;
        /**
         * The element type comes from MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean, which
         * is defined outside this class.
         */
        private List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean> chapterKnowledgeDataList;

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public int getBookId() {
            return bookId;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        public int getChapterId() {
            return chapterId;
        }

        public void setChapterId(int chapterId) {
            this.chapterId = chapterId;
        }

        public String getChapterName() {
            return chapterName;
        }

        public void setChapterName(String chapterName) {
            this.chapterName = chapterName;
        }

        public int getKnowledgeNum() {
            return knowledgeNum;
        }

        public void setKnowledgeNum(int knowledgeNum) {
            this.knowledgeNum = knowledgeNum;
        }

        public double getStudyLevel() {
            return studyLevel;
        }

        public void setStudyLevel(double studyLevel) {
            this.studyLevel = studyLevel;
        }

        public String getReport() {
            return report;
        }

        public void setReport(String report) {
            this.report = report;
        }

        public String getKnowledgeStateNumStr() {
            return knowledgeStateNumStr;
        }

        public void setKnowledgeStateNumStr(String knowledgeStateNumStr) {
            this.knowledgeStateNumStr = knowledgeStateNumStr;
        }

        /**
         * Returns the stored list itself, so adding or removing elements through it changes this
         * bean. It is null rather than empty when never set.
         */
        public List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean> getChapterKnowledgeDataList() {
            return chapterKnowledgeDataList;
        }

        public void setChapterKnowledgeDataList(List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean> chapterKnowledgeDataList) {
            this.chapterKnowledgeDataList = chapterKnowledgeDataList;
        }

        /**
         * Per-chapter record made up of identifiers, several integer counters and flags, and a
         * list of KnowledgeListBean entries.
         */
        public static class ChapterKnowledgeDataListBean {

            private int chapterId;
            private String chapterName;
            private int knowledgeNum;
            private double studyLevel;
            /**
             * Kept as a String, unlike the int chapterId beside it.
             */
            private String reportId;
            /**
             * yctFlag and yztFlag are plain ints with no range enforced, so any value a caller
             * sets is kept as is.
             */
            private int yctFlag;
            private int yztFlag;
            /**
             * holdNum, littleHoldNum, notHoldNum and uncheckNum are stored independently, and
             * nothing here checks that they add up to knowledgeNum.
             */
            private int holdNum;
            private int littleHoldNum;
            private int notHoldNum;
            private int uncheckNum;
            /**
             * optimalFlag is a String while the other flags are ints, so it must be compared as
             * text.
             */
            private String optimalFlag;
            /**
             * Null unless set; check for null before iterating.
             */
            private List<KnowledgeListBean> knowledgeList;

            public int getChapterId() {
                return chapterId;
            }

            public void setChapterId(int chapterId) {
                this.chapterId = chapterId;
            }

            public String getChapterName() {
                return chapterName;
            }

            public void setChapterName(String chapterName) {
                this.chapterName = chapterName;
            }

            public int getKnowledgeNum() {
                return knowledgeNum;
            }

            public void setKnowledgeNum(int knowledgeNum) {
                this.knowledgeNum = knowledgeNum;
            }

            public double getStudyLevel() {
                return studyLevel;
            }

            public void setStudyLevel(double studyLevel) {
                this.studyLevel = studyLevel;
            }

            public String getReportId() {
                return reportId;
            }

            public void setReportId(String reportId) {
                this.reportId = reportId;
            }

            public int getYctFlag() {
                return yctFlag;
            }

            public void setYctFlag(int yctFlag) {
                this.yctFlag = yctFlag;
            }

            public int getYztFlag() {
                return yztFlag;
            }

            public void setYztFlag(int yztFlag) {
                this.yztFlag = yztFlag;
            }

            public int getHoldNum() {
                return holdNum;
            }

            public void setHoldNum(int holdNum) {
                this.holdNum = holdNum;
            }

            public int getLittleHoldNum() {
                return littleHoldNum;
            }

            public void setLittleHoldNum(int littleHoldNum) {
                this.littleHoldNum = littleHoldNum;
            }

            public int getNotHoldNum() {
                return notHoldNum;
            }

            public void setNotHoldNum(int notHoldNum) {
                this.notHoldNum = notHoldNum;
            }

            public int getUncheckNum() {
                return uncheckNum;
            }

            public void setUncheckNum(int uncheckNum) {
                this.uncheckNum = uncheckNum;
            }

            public String getOptimalFlag() {
                return optimalFlag;
            }

            public void setOptimalFlag(String optimalFlag) {
                this.optimalFlag = optimalFlag;
            }

            /**
             * Hands out the live list, so changes made through it show up in this chapter record.
             */
            public List<KnowledgeListBean> getKnowledgeList() {
                return knowledgeList;
            }

            public void setKnowledgeList(List<KnowledgeListBean> knowledgeList) {
                this.knowledgeList = knowledgeList;
            }

            /**
             * Node type of the nesting. knowledgeDataCounts and relationList hold more
             * KnowledgeListBean objects, so an entry can nest to any depth, and code that walks it
             * recursively must stop at null or empty lists.
             */
            public static class KnowledgeListBean {

                private int knowledgeId;
                private String knowledgeName;
                /**
                 * difficult and important are ints while frequency and examinationOutline are
                 * Strings, and none of them is range-checked.
                 */
                private int difficult;
                private int important;
                private String frequency;
                private String examinationOutline;
                /**
                 * Stored only; this class never sorts anything by showOrder.
                 */
                private int showOrder;
                /**
                 * locationX and locationY are doubles kept exactly as set, with no bounds applied.
                 */
                private double locationX;
                private double locationY;
                /**
                 * pid is a String while knowledgeId is an int, so comparing the two needs a
                 * conversion, e.g. String.valueOf(42) to match "42".
                 */
                private String pid;
                /**
                 * knowledgeState and knowledgeYztState default to 0 when absent, so 0 can also
                 * mean the value was never set.
                 */
                private int knowledgeState;
                private int knowledgeYztState;
                /**
                 * A String, unlike the int state and flag fields around it.
                 */
                private String relationType;
                private int yctFlag;
                private int yztFlag;
                private int studyNum;
                private int holdNum;
                /**
                 * Both lists use this same class as their element type, and each is null rather
                 * than empty when never set.
                 */
                private List<KnowledgeListBean> knowledgeDataCounts;
                private List<KnowledgeListBean> relationList;

                public int getKnowledgeId() {
                    return knowledgeId;
                }

                public void setKnowledgeId(int knowledgeId) {
                    this.knowledgeId = knowledgeId;
                }

                public String getKnowledgeName() {
                    return knowledgeName;
                }

                public void setKnowledgeName(String knowledgeName) {
                    this.knowledgeName = knowledgeName;
                }

                public int getDifficult() {
                    return difficult;
                }

                public void setDifficult(int difficult) {
                    this.difficult = difficult;
                }

                public int getImportant() {
                    return important;
                }

                public void setImportant(int important) {
                    this.important = important;
                }

                public String getFrequency() {
                    return frequency;
                }

                public void setFrequency(String frequency) {
                    this.frequency = frequency;
                }

                public String getExaminationOutline() {
                    return examinationOutline;
                }

                public void setExaminationOutline(String examinationOutline) {
                    this.examinationOutline = examinationOutline;
                }

                public int getShowOrder() {
                    return showOrder;
                }

                public void setShowOrder(int showOrder) {
                    this.showOrder = showOrder;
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

                public String getPid() {
                    return pid;
                }

                public void setPid(String pid) {
                    this.pid = pid;
                }

                public int getKnowledgeState() {
                    return knowledgeState;
                }

                public void setKnowledgeState(int knowledgeState) {
                    this.knowledgeState = knowledgeState;
                }

                public int getKnowledgeYztState() {
                    return knowledgeYztState;
                }

                public void setKnowledgeYztState(int knowledgeYztState) {
                    this.knowledgeYztState = knowledgeYztState;
                }

                public String getRelationType() {
                    return relationType;
                }

                public void setRelationType(String relationType) {
                    this.relationType = relationType;
                }

                public int getYctFlag() {
                    return yctFlag;
                }

                public void setYctFlag(int yctFlag) {
                    this.yctFlag = yctFlag;
                }

                public int getYztFlag() {
                    return yztFlag;
                }

                public void setYztFlag(int yztFlag) {
                    this.yztFlag = yztFlag;
                }

                public int getStudyNum() {
                    return studyNum;
                }

                public void setStudyNum(int studyNum) {
                    this.studyNum = studyNum;
                }

                public int getHoldNum() {
                    return holdNum;
                }

                public void setHoldNum(int holdNum) {
                    this.holdNum = holdNum;
                }

                /**
                 * Returns the live list, so edits made through it change this node.
                 */
                public List<KnowledgeListBean> getKnowledgeDataCounts() {
                    return knowledgeDataCounts;
                }

                public void setKnowledgeDataCounts(List<KnowledgeListBean> knowledgeDataCounts) {
                    this.knowledgeDataCounts = knowledgeDataCounts;
                }

                public List<KnowledgeListBean> getRelationList() {
                    return relationList;
                }

                public void setRelationList(List<KnowledgeListBean> relationList) {
                    this.relationList = relationList;
                }
            }
        }
    }
}
