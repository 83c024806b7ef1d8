/*
 * Holds the question list reply: BeanExercises wraps a status and the questions. Each BeanExercise
 * is one question, with composite questions nesting their parts as more BeanExercise objects.
 * Position and QuestionVideo are nested parts of a question. QuestionVideo also converts by hand
 * to and from an org.json JSONObject, using keys equal to its field names, so toJson and fromJson
 * round-trip.
 */
package com.dortevio.exam.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Server reply with a list of questions (Gson): {"status":"1","value":[question...]}. Field names
 * are the JSON keys.
 */
public class BeanExercises {
    /**
     * Kept as the string that was received; the example reply sends "1".
     */
    private String status;
    /**
     * null when the reply has no value key.
     */
    private List<BeanExercise> value;

    public String getStatus() {
        return status;
    }

    public List<BeanExercise> getValue() {
        return value;
    }

    /**
     * One question; a composite question holds its parts in childQuestions.
     */
    public static class BeanExercise {
        /**
         * Every int field reads 0 when its key is absent, so a missing value cannot be told apart
         * from a real 0.
         */
        private int id;
        private String summary;
        private String analyse;
        private String answer;
        /**
         * Uses the same type, so a child may hold children of its own. childs is read as sent, and
         * nothing here keeps it equal to this list's size.
         */
        private List<BeanExercise> childQuestions;
        private int childs;
        private String codetype;
        private int difficultyid;
        private String dispAnswer;
        private String intro;
        private String kpids;
        private String kpnames;
        private String kpphaseids;
        private String kpsubjectids;
        private String options;
        private String optionsbak;
        private String qtypename;
        private String question;
        /**
         * The only list whose getter replaces null.
         */
        private List<QuestionVideo> questionVideos;
        private int score;
        private String sourceType;
        private int resourceType;
        private int study_count;
        private int subjectid;
        private int type;
        private int xueduanid;
        private String comment;
        private String trunkImage;
        /**
         * Singular name, but a list with one entry per blank; the JSON key is "position".
         */
        private List<Position> position;
        private String falliblePoint;
        private String point;
        private String errorAnswer;
        private String errorAnalysis;
        private String answerShowSign;
        private int moduleId;
        private String moduleName;
        private int subModuleId;
        private String subModuleName;
        private String schoolName;
        private String schoolShortName;
        private String provinceName;
        private String cityName;
        private String catalogName;
        private String year;
        private String blank;
        private List<String> optionScoreList;

        public int getId() {
            return id;
        }

        public String getSummary() {
            return summary;
        }

        public String getAnalyse() {
            return analyse;
        }

        public String getAnswer() {
            return answer;
        }

        /**
         * May return null for a question sent without parts.
         */
        public List<BeanExercise> getChildQuestions() {
            return childQuestions;
        }

        public int getChilds() {
            return childs;
        }

        public String getCodetype() {
            return codetype;
        }

        public int getDifficultyid() {
            return difficultyid;
        }

        public String getDispAnswer() {
            return dispAnswer;
        }

        public String getIntro() {
            return intro;
        }

        public String getKpids() {
            return kpids;
        }

        public String getKpnames() {
            return kpnames;
        }

        public String getKpphaseids() {
            return kpphaseids;
        }

        public String getKpsubjectids() {
            return kpsubjectids;
        }

        public String getOptions() {
            return options;
        }

        public String getOptionsbak() {
            return optionsbak;
        }

        public String getQtypename() {
            return qtypename;
        }

        public String getQuestion() {
            return question;
        }

        /**
         * Never null: a question without videos gives an empty list.
         */
        public List<QuestionVideo> getQuestionVideos() {
            // When the list is absent, a fresh empty list is returned on every call, so adding to
            // it is not kept. A stored list is returned itself, so changes to it are kept.
            return questionVideos == null ? new ArrayList<QuestionVideo>() : questionVideos;
        }

        public int getScore() {
            return score;
        }

        public String getSourceType() {
            return sourceType;
        }

        public int getResourceType() {
            return resourceType;
        }

        public int getStudy_count() {
            return study_count;
        }

        public int getSubjectid() {
            return subjectid;
        }

        public int getType() {
            return type;
        }

        public int getXueduanid() {
            return xueduanid;
        }

        public String getComment() {
            return comment;
        }

        public String getTrunkImage() {
            return trunkImage;
        }

        /**
         * Unlike getQuestionVideos, this may return null.
         */
        public List<Position> getPosition() {
            return position;
        }

        public String getFalliblePoint() {
            return falliblePoint;
        }

        public String getPoint() {
            return point;
        }

        public String getErrorAnswer() {
            return errorAnswer;
        }

        public String getErrorAnalysis() {
            return errorAnalysis;
        }

        public String getAnswerShowSign() {
            return answerShowSign;
        }

        public int getModuleId() {
            return moduleId;
        }

        public String getModuleName() {
            return moduleName;
        }

        public int getSubModuleId() {
            return subModuleId;
        }

        public String getSubModuleName() {
            return subModuleName;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getSchoolShortName() {
            return schoolShortName;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getCatalogName() {
            return catalogName;
        }

        public String getYear() {
            return year;
        }

        public String getBlank() {
            return blank;
        }

        public List<String> getOptionScoreList() {
            return optionScoreList;
        }
    }

    /**
     * A blank's place on the question picture (hollow fill / hollow click questions), in pixels.
     */
    public static class Position {
        private int type;
        private int width;
        private int height;
        private int left;
        private int top;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }
    }

    /**
     * A video linked to a question.
     */
    public static class QuestionVideo {
        private int questionId;
        private String videoId;
        private String videoName;
        private String videoType;

        public int getQuestionId() {
            return questionId;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public String getVideoType() {
            return videoType;
        }

        public void setVideoType(String videoType) {
            this.videoType = videoType;
        }

        /**
         * Android's JSONObject.put drops the key when the value is null, so null strings are left
         * out of the object and fromJson reads them back as null. questionId is always written, 0
         * included.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("questionId", questionId);
                json.put("videoId", videoId);
                json.put("videoName", videoName);
                json.put("videoType", videoType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        /**
         * Overwrites all four fields, so a key missing from json clears the old value. json must
         * not be null.
         */
        public void fromJson(JSONObject json) {
            // optInt gives 0 for a missing or non-numeric value. The null fallback on optString
            // keeps missing keys null rather than turning them into "".
            questionId = json.optInt("questionId");
            videoId = json.optString("videoId", null);
            videoName = json.optString("videoName", null);
            videoType = json.optString("videoType", null);
        }
    }
}
