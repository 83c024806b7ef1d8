/*
 * Holds a result as a tree of plain, mutable, Serializable objects. The outer object carries a
 * message, a numeric code and a success flag beside one nested detail object. The detail object
 * carries scalar results (a score, counts, texts, a type), several lists of item objects and a
 * score breakdown with five parts. No member computes, validates or converts anything: each setter
 * stores its argument and each getter returns the stored value or reference. Nothing requires
 * setters to be called in any order, and any part left unset keeps the Java default of 0, false or
 * null.
 */
package com.dortevio.exam.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Top of the tree; callers reach nested values by walking down, e.g.
 * getData().getScoreDetail().getThemeScore().getDetail(). The class declares no serialVersionUID,
 * so the runtime derives one from the class shape. Adding, removing or retyping a field therefore
 * makes earlier serialized instances fail to deserialize with InvalidClassException, and the same
 * holds for every nested class here.
 */
public class ChinaReqData implements Serializable {

    private String msg;
    /**
     * Defaults to 0, so an object whose code was never set reads the same as one explicitly set to
     * 0.
     */
    private int code;
    /**
     * Stored independently of code, msg and data; nothing here keeps them consistent, so a true
     * flag does not guarantee that data is non-null.
     */
    private boolean success;
    /**
     * Null until setData is called, so getData().getScore() throws NullPointerException on an
     * object built without it.
     */
    private ChinaDetailData data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Returns the held instance itself, so changes made through the returned object show up in
     * this one.
     */
    public ChinaDetailData getData() {
        return data;
    }

    public void setData(ChinaDetailData data) {
        this.data = data;
    }

    /**
     * Implements Serializable like every nested type here. This matters because serializing the
     * outer object walks into this one, and Java serialization throws NotSerializableException at
     * the first reachable object that lacks the interface. The List fields are declared by
     * interface, so the lists actually stored must themselves be serializable, as ArrayList is.
     */
    public static class ChinaDetailData implements Serializable {
        /**
         * Plain int defaulting to 0; nothing here derives it from scoreDetail or bounds its range.
         */
        private int score;
        private String commentDetail;
        private String correctId;
        private String correctSuggest;
        private List<CourseListData> courseList;
        private List<ParagraphList> paragraphList;
        /**
         * Held as text, unlike the int counts beside it, so any numeric use needs parsing and must
         * handle null or non-digit content. Nothing ties it to the size of wrongList.
         */
        private String wrongNum;
        private List<WrongListData> wrongList;
        /**
         * Set on its own and not derived from compositionText; changing the text leaves this value
         * untouched.
         */
        private int wordNum;
        private String compositionText;
        private String compositionTitle;
        private List<WrongSentenceList> wrongSentenceList;
        /**
         * Independent of wrongSentenceList: a list of 3 items with this setter never called still
         * reads 0.
         */
        private int wrongSentenceNum;

        /**
         * No constants or checks are attached here, so any meaning of particular values comes from
         * the code that sets and reads it.
         */
        private int type;
        private List<GoodQuoteListData> goodQuoteList;
        /**
         * Element type is GoodListData, not a type of its own; any code that builds this list must
         * create GoodListData items.
         */
        private List<GoodListData> goodWordList;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Returns the stored list reference, not a copy, so adding or removing elements through it
         * changes this object; null comes back if the list was never set.
         */
        public List<GoodQuoteListData> getGoodQuoteList() {
            return goodQuoteList;
        }

        public void setGoodQuoteList(List<GoodQuoteListData> goodQuoteList) {
            this.goodQuoteList = goodQuoteList;
        }

        public List<GoodListData> getGoodWordList() {
            return goodWordList;
        }

        public void setGoodWordList(List<GoodListData> goodWordList) {
            this.goodWordList = goodWordList;
        }

        public String getCompositionTitle() {
            return compositionTitle;
        }

        public void setCompositionTitle(String compositionTitle) {
            this.compositionTitle = compositionTitle;
        }

        public int getWrongSentenceNum() {
            return wrongSentenceNum;
        }

        public void setWrongSentenceNum(int wrongSentenceNum) {
            this.wrongSentenceNum = wrongSentenceNum;
        }

        public List<WrongSentenceList> getWrongSentenceList() {
            return wrongSentenceList;
        }

        public void setWrongSentenceList(List<WrongSentenceList> wrongSentenceList) {
            this.wrongSentenceList = wrongSentenceList;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getCorrectId() {
            return correctId;
        }

        public void setCorrectId(String correctId) {
            this.correctId = correctId;
        }

        /**
         * Declared among the methods rather than with the other fields; where it is declared has
         * no effect on behavior.
         */
        private ScoreDetailData scoreDetail;


        public List<GoodSentListData> getGoodSentList() {
            return goodSentList;
        }

        public void setGoodSentList(List<GoodSentListData> goodSentList) {
            this.goodSentList = goodSentList;
        }

        private List<GoodSentListData> goodSentList;

        public ScoreDetailData getScoreDetail() {
            return scoreDetail;
        }

        public void setScoreDetail(ScoreDetailData scoreDetail) {
            this.scoreDetail = scoreDetail;
        }

        /**
         * Null until setVideoList is called, like every list field in this class.
         */
        private List<VideoListData> videoList;

        public String getCompositionText() {
            return compositionText;
        }

        public void setCompositionText(String compositionText) {
            this.compositionText = compositionText;
        }

        public int getWordNum() {
            return wordNum;
        }

        public void setWordNum(int wordNum) {
            this.wordNum = wordNum;
        }

        public String getWrongNum() {
            return wrongNum;
        }

        public void setWrongNum(String wrongNum) {
            this.wrongNum = wrongNum;
        }

        public List<WrongListData> getWrongList() {
            return wrongList;
        }

        public void setWrongList(List<WrongListData> wrongList) {
            this.wrongList = wrongList;
        }

        public List<ParagraphList> getParagraphList() {
            return paragraphList;
        }

        public void setParagraphList(List<ParagraphList> paragraphList) {
            this.paragraphList = paragraphList;
        }

        public String getCommentDetail() {
            return commentDetail;
        }

        public void setCommentDetail(String commentDetail) {
            this.commentDetail = commentDetail;
        }

        public String getCorrectSuggest() {
            return correctSuggest;
        }

        public void setCorrectSuggest(String correctSuggest) {
            this.correctSuggest = correctSuggest;
        }

        public List<CourseListData> getCourseList() {
            return courseList;
        }

        public void setCourseList(List<CourseListData> courseList) {
            this.courseList = courseList;
        }

        public List<VideoListData> getVideoList() {
            return videoList;
        }

        public void setVideoList(List<VideoListData> videoList) {
            this.videoList = videoList;
        }

        /**
         * Five independent slots, each a separate ScoreDetail that may be null on its own. Nothing
         * sums their totals into the outer score, so the two can disagree.
         */
        public static class ScoreDetailData implements Serializable {
            private ScoreDetail themeScore;
            private ScoreDetail contentScore;
            private ScoreDetail expressionScore;
            private ScoreDetail structureScore;
            private ScoreDetail graphyScore;

            public ScoreDetail getThemeScore() {
                return themeScore;
            }

            public void setThemeScore(ScoreDetail themeScore) {
                this.themeScore = themeScore;
            }

            public ScoreDetail getContentScore() {
                return contentScore;
            }

            public void setContentScore(ScoreDetail contentScore) {
                this.contentScore = contentScore;
            }

            public ScoreDetail getExpressionScore() {
                return expressionScore;
            }

            public void setExpressionScore(ScoreDetail expressionScore) {
                this.expressionScore = expressionScore;
            }

            public ScoreDetail getStructureScore() {
                return structureScore;
            }

            public void setStructureScore(ScoreDetail structureScore) {
                this.structureScore = structureScore;
            }

            public ScoreDetail getGraphyScore() {
                return graphyScore;
            }

            public void setGraphyScore(ScoreDetail graphyScore) {
                this.graphyScore = graphyScore;
            }

            /**
             * totalScore is stored, not computed from detail. With a detail list of scores 3 and 4
             * and setTotalScore never called, getTotalScore still returns 0.
             */
            public static class ScoreDetail implements Serializable {
                /**
                 * Element type is the sibling class Detail declared in ScoreDetailData, which this
                 * nested class can reach by its simple name.
                 */
                private List<Detail> detail;

                public void setDetail(List<Detail> detail) {
                    this.detail = detail;
                }

                public List<Detail> getDetail() {
                    return detail;
                }

                private int totalScore;
                private String name;

                public void setTotalScore(int totalScore) {
                    this.totalScore = totalScore;
                }

                public int getTotalScore() {
                    return totalScore;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getName() {
                    return name;
                }

                @Override
                public String toString() {
                    // Joins name and total with a full-width colon, so name "A" with total 8 gives
                    // "A：8". A null name is concatenated as the text "null", giving "null：8", with
                    // no exception thrown.
                    return name + "：" + totalScore;
                }
            }

            /**
             * Leaf of the breakdown; one named sub-score inside a ScoreDetail's detail list, with
             * no link back to its parent.
             */
            public static class Detail implements Serializable {
                private String name;
                private int score;

                public void setName(String name) {
                    this.name = name;
                }

                public String getName() {
                    return name;
                }

                public void setScore(int score) {
                    this.score = score;
                }

                public int getScore() {
                    return score;
                }

                @Override
                public String toString() {
                    // Same format as ScoreDetail.toString: name "B" with score 3 gives "B：3", and
                    // an unset object gives "null：0".
                    return name + "：" + score;
                }
            }
        }

        /**
         * One element of paragraphList, despite the plural-looking name. It pairs contentText with
         * correctText under an index and a position pair; nothing here compares the two texts.
         */
        public static class ParagraphList implements Serializable {
            private int index;
            private String contentText;
            private String correctText;
            /**
             * Neither this class nor its setters check that start_position is at most end_position
             * or that either is non-negative. Both read as 0 when never set, so unset positions
             * can't be told from real zeros.
             */
            private int start_position;
            private int end_position;

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public String getContentText() {
                return contentText;
            }

            public void setContentText(String contentText) {
                this.contentText = contentText;
            }

            public String getCorrectText() {
                return correctText;
            }

            public void setCorrectText(String correctText) {
                this.correctText = correctText;
            }

            public int getStart_position() {
                return start_position;
            }

            public void setStart_position(int start_position) {
                this.start_position = start_position;
            }

            public int getEnd_position() {
                return end_position;
            }

            public void setEnd_position(int end_position) {
                this.end_position = end_position;
            }
        }


        /**
         * Three plain strings with no format checks; picPath is stored as given, and nothing here
         * loads or verifies it.
         */
        public static class VideoListData implements Serializable {
            private String mediaId;
            private String mediaName;
            private String picPath;

            public String getMediaId() {
                return mediaId;
            }

            public void setMediaId(String mediaId) {
                this.mediaId = mediaId;
            }

            public String getMediaName() {
                return mediaName;
            }

            public void setMediaName(String mediaName) {
                this.mediaName = mediaName;
            }

            public String getPicPath() {
                return picPath;
            }

            public void setPicPath(String picPath) {
                this.picPath = picPath;
            }
        }

        /**
         * Has the same ten fields, names and types as GoodListData and GoodSentListData, but the
         * three are distinct types. A list declared for one can't hold another, and editing one
         * class leaves the other two unchanged.
         */
        public static class GoodQuoteListData implements Serializable {
            private int index;
            private String contentText;
            private String explainText;//概念
            private String expandText;//扩展
            private String exampleText;//例句
            /**
             * jinText and fanText carry no comment or checks; they are stored and returned as
             * opaque strings like the other text fields.
             */
            private String jinText;
            private String fanText;
            private String evaluation;//评语
            /**
             * Position pair with the same rules as in ParagraphList: no ordering or range check,
             * and 0 when unset.
             */
            private int start_position;
            private int end_position;

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public String getContentText() {
                return contentText;
            }

            public void setContentText(String contentText) {
                this.contentText = contentText;
            }

            public String getExplainText() {
                return explainText;
            }

            public void setExplainText(String explainText) {
                this.explainText = explainText;
            }

            public String getExpandText() {
                return expandText;
            }

            public void setExpandText(String expandText) {
                this.expandText = expandText;
            }

            public String getExampleText() {
                return exampleText;
            }

            public void setExampleText(String exampleText) {
                this.exampleText = exampleText;
            }

            public String getJinText() {
                return jinText;
            }

            public void setJinText(String jinText) {
                this.jinText = jinText;
            }

            public String getFanText() {
                return fanText;
            }

            public void setFanText(String fanText) {
                this.fanText = fanText;
            }

            public String getEvaluation() {
                return evaluation;
            }

            public void setEvaluation(String evaluation) {
                this.evaluation = evaluation;
            }

            public int getStart_position() {
                return start_position;
            }

            public void setStart_position(int start_position) {
                this.start_position = start_position;
            }

            public int getEnd_position() {
                return end_position;
            }

            public void setEnd_position(int end_position) {
                this.end_position = end_position;
            }
        }

        /**
         * Element type of goodWordList; its fields match GoodQuoteListData one for one.
         */
        public static class GoodListData implements Serializable {
            private int index;
            private String contentText;
            private String explainText;//概念
            private String expandText;//扩展
            private String exampleText;//例句
            private String jinText;
            private String fanText;
            private String evaluation;//评语
            /**
             * Unchecked position pair; an unset item reads 0 and 0.
             */
            private int start_position;
            private int end_position;

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public String getContentText() {
                return contentText;
            }

            public void setContentText(String contentText) {
                this.contentText = contentText;
            }

            public String getExplainText() {
                return explainText;
            }

            public void setExplainText(String explainText) {
                this.explainText = explainText;
            }

            public String getExpandText() {
                return expandText;
            }

            public void setExpandText(String expandText) {
                this.expandText = expandText;
            }

            public String getExampleText() {
                return exampleText;
            }

            public void setExampleText(String exampleText) {
                this.exampleText = exampleText;
            }

            public String getJinText() {
                return jinText;
            }

            public void setJinText(String jinText) {
                this.jinText = jinText;
            }

            public String getFanText() {
                return fanText;
            }

            public void setFanText(String fanText) {
                this.fanText = fanText;
            }

            public String getEvaluation() {
                return evaluation;
            }

            public void setEvaluation(String evaluation) {
                this.evaluation = evaluation;
            }

            public int getStart_position() {
                return start_position;
            }

            public void setStart_position(int start_position) {
                this.start_position = start_position;
            }

            public int getEnd_position() {
                return end_position;
            }

            public void setEnd_position(int end_position) {
                this.end_position = end_position;
            }
        }

        /**
         * Element type of goodSentList, with the same field set as the other two item classes.
         */
        public static class GoodSentListData implements Serializable {
            private int index;
            private String contentText;
            private String explainText;//概念
            private String expandText;//扩展
            private String exampleText;//例句
            private String jinText;
            private String fanText;
            private String evaluation;//评语
            /**
             * Unchecked position pair, like the others in this file.
             */
            private int start_position;
            private int end_position;

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public String getContentText() {
                return contentText;
            }

            public void setContentText(String contentText) {
                this.contentText = contentText;
            }

            public String getExplainText() {
                return explainText;
            }

            public void setExplainText(String explainText) {
                this.explainText = explainText;
            }

            public String getExpandText() {
                return expandText;
            }

            public void setExpandText(String expandText) {
                this.expandText = expandText;
            }

            public String getExampleText() {
                return exampleText;
            }

            public void setExampleText(String exampleText) {
                this.exampleText = exampleText;
            }

            public String getJinText() {
                return jinText;
            }

            public void setJinText(String jinText) {
                this.jinText = jinText;
            }

            public String getFanText() {
                return fanText;
            }

            public void setFanText(String fanText) {
                this.fanText = fanText;
            }

            public String getEvaluation() {
                return evaluation;
            }

            public void setEvaluation(String evaluation) {
                this.evaluation = evaluation;
            }

            public int getStart_position() {
                return start_position;
            }

            public void setStart_position(int start_position) {
                this.start_position = start_position;
            }

            public int getEnd_position() {
                return end_position;
            }

            public void setEnd_position(int end_position) {
                this.end_position = end_position;
            }
        }

        /**
         * Ids are held as long, so values beyond the int range fit. An unset id reads 0, the same
         * as an explicit 0.
         */
        public static class CourseListData implements Serializable {
            private long videoId;
            private long courseId;
            private long courseCatalogId;
            private String courseName;

            public long getVideoId() {
                return videoId;
            }

            public void setVideoId(long videoId) {
                this.videoId = videoId;
            }

            public long getCourseId() {
                return courseId;
            }

            public void setCourseId(long courseId) {
                this.courseId = courseId;
            }

            public long getCourseCatalogId() {
                return courseCatalogId;
            }

            public void setCourseCatalogId(long courseCatalogId) {
                this.courseCatalogId = courseCatalogId;
            }

            public String getCourseName() {
                return courseName;
            }

            public void setCourseName(String courseName) {
                this.courseName = courseName;
            }
        }

        /**
         * One element of wrongList: the flagged text, an analysis string, an index and a position
         * pair. It has the same shape as WrongSentenceList apart from the text field name.
         */
        public static class WrongListData implements Serializable {
            //错别字
            private int index;
            /**
             * Not checked against each other or against any text length; both default to 0.
             */
            private int start_position;
            private int end_position;
            private String analysis;
            private String wrongText;

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public String getWrongText() {
                return wrongText;
            }

            public void setWrongText(String wrongText) {
                this.wrongText = wrongText;
            }

            public String getAnalysis() {
                return analysis;
            }

            public void setAnalysis(String analysis) {
                this.analysis = analysis;
            }

            public int getStart_position() {
                return start_position;
            }

            public void setStart_position(int start_position) {
                this.start_position = start_position;
            }

            public int getEnd_position() {
                return end_position;
            }

            public void setEnd_position(int end_position) {
                this.end_position = end_position;
            }
        }

        /**
         * One element of wrongSentenceList. Its count is held separately in wrongSentenceNum, so
         * the two can differ unless the code filling them keeps them in step.
         */
        public static class WrongSentenceList implements Serializable {
            //病句
            private int index;
            /**
             * Same unchecked position pair as the other item classes, defaulting to 0 and 0.
             */
            private int start_position;
            private int end_position;
            private String analysis;
            /**
             * Named differently from WrongListData's wrongText, so code that handles both kinds
             * must call getWrongSentenceText here rather than a shared getter.
             */
            private String wrongSentenceText;


            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public String getWrongSentenceText() {
                return wrongSentenceText;
            }

            public void setWrongSentenceText(String wrongSentenceText) {
                this.wrongSentenceText = wrongSentenceText;
            }

            public String getAnalysis() {
                return analysis;
            }

            public void setAnalysis(String analysis) {
                this.analysis = analysis;
            }

            public int getStart_position() {
                return start_position;
            }

            public void setStart_position(int start_position) {
                this.start_position = start_position;
            }

            public int getEnd_position() {
                return end_position;
            }

            public void setEnd_position(int end_position) {
                this.end_position = end_position;
            }

        }
    }
}
