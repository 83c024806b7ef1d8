/*
 * Holds one row of the evaluation table: a user's read-aloud and recitation results for one book
 * segment. Each side keeps its own result JSON, recording path, upload flag and time string.
 * Scores are not stored as numbers: getReadScore and getReciteScore parse them out of the stored
 * JSON on every call, and the level getters turn those scores into a letter grade through
 * getLevelByScore. Implementing ITextEvaluation brings its table, column and type constants into
 * scope.
 */
package com.dortevio.clickstudy.database;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * @Description 测评记录  数据库操作bean
 */

public class EvaluationRecord implements ITextEvaluation {

    private int id;
    private int version;

    private String userId;

    private String bookId;
    /**
     * Page and segment indices start at -1 rather than 0, so an unset position does not read as
     * the first page or segment.
     */
    private int pageIndex = -1;
    private int segmentIndex = -1;

    // 读测评结果
    private String readData;

    // 朗读录音路径
    private String readRecordPath;

    // 是否上传成功
    private int readIsSubmit;

    private String readTime;

    // 背诵测评结果
    private String reciteData;

    // 背诵录音路径
    private String reciteRecordPath;

    // 是否上传成功
    private int reciteIsSubmit;

    private String reciteTime;

    private int titlePageIndex = -1;//查询标题的页码
    private int titleSegmentIndex = -1;// 查询标题的段落

    /**
     * Stays -1 unless it is passed to the constructor or set. isRead and isRecite ignore it and
     * test the data strings instead.
     */
    private int dataType = -1;// 用来标识是读还是背诵

    public EvaluationRecord() {
    }

    // 构造函数
    public EvaluationRecord(int dataType) {
        this.dataType = dataType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public String getReadData() {
        return readData;
    }

    public void setReadData(String readData) {
        this.readData = readData;
    }

    public String getReadRecordPath() {
        return readRecordPath;
    }

    public void setReadRecordPath(String readRecordPath) {
        this.readRecordPath = readRecordPath;
    }

    public int getReadIsSubmit() {
        return readIsSubmit;
    }

    public void setReadIsSubmit(int readIsSubmit) {
        this.readIsSubmit = readIsSubmit;
    }

    public String getReadTime() {
        return readTime;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public String getReciteData() {
        return reciteData;
    }

    public void setReciteData(String reciteData) {
        this.reciteData = reciteData;
    }

    public String getReciteRecordPath() {
        return reciteRecordPath;
    }

    public void setReciteRecordPath(String reciteRecordPath) {
        this.reciteRecordPath = reciteRecordPath;
    }

    public int getReciteIsSubmit() {
        return reciteIsSubmit;
    }

    public void setReciteIsSubmit(int reciteIsSubmit) {
        this.reciteIsSubmit = reciteIsSubmit;
    }

    public String getReciteTime() {
        return reciteTime;
    }

    public void setReciteTime(String reciteTime) {
        this.reciteTime = reciteTime;
    }

    public int getTitlePageIndex() {
        return titlePageIndex;
    }

    public void setTitlePageIndex(int titlePageIndex) {
        this.titlePageIndex = titlePageIndex;
    }

    public int getTitleSegmentIndex() {
        return titleSegmentIndex;
    }

    public void setTitleSegmentIndex(int titleSegmentIndex) {
        this.titleSegmentIndex = titleSegmentIndex;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * True whenever readData is non-null and non-empty, whatever dataType or readIsSubmit hold.
     * isRecite applies the same test to reciteData.
     */
    public boolean isRead() {
        return !TextUtils.isEmpty(readData);
    }

    public boolean isRecite() {
        return !TextUtils.isEmpty(reciteData);
    }

    /**
     * Returns 0 in three cases: the data is absent, the text is not valid JSON, or the score does
     * not parse as a float. Every failure is caught and logged rather than thrown.
     */
    public float getReadScore() {
        if (TextUtils.isEmpty(readData)) {
            return 0;
        } else {

            try {
                JSONObject json = new JSONObject(readData);
                // optString turns a numeric or string "score" into text, so {"score":88.5} and
                // {"score":"88.5"} both give 88.5. A missing key falls back to "0".
                float score = Float.parseFloat(json.optString("score", "0"));
                return score;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Reparses readData on each call, so data with no readable score grades as D.
     */
    public String getReadLevel() {
        return getLevelByScore(getReadScore());
    }

    /**
     * Uses the same parsing and the same fallbacks as getReadScore, applied to reciteData.
     */
    public float getReciteScore() {
        if (TextUtils.isEmpty(reciteData)) {
            return 0;
        } else {

            try {

                JSONObject json = new JSONObject(reciteData);
                float score = Float.parseFloat(json.optString("score", "0"));
                return score;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public String getReciteLevel() {
        return getLevelByScore(getReciteScore());
    }

    /**
     * Each band includes its lower bound: 54.9 gives D, 55 and 69.9 give C, 70 and 84.9 give B,
     * and 85 or above gives A.
     */
    public static String getLevelByScore(float score) {
        if (score < 55) {
            return "D";
        } else if (score < 70) {
            return "C";
        } else if (score < 85) {
            return "B";
        } else {
            return "A";
        }
    }

    @Override
    public String toString() {
        // Lists every field, including the full JSON payloads and recording paths, so the output
        // can be long.
        return "EvaluationRecord{" +
                "id=" + id +
                ", version=" + version +
                ", userId='" + userId + '\'' +
                ", bookId='" + bookId + '\'' +
                ", pageIndex=" + pageIndex +
                ", segmentIndex=" + segmentIndex +
                ", readData='" + readData + '\'' +
                ", readRecordPath='" + readRecordPath + '\'' +
                ", readIsSubmit=" + readIsSubmit +
                ", readTime='" + readTime + '\'' +
                ", reciteData='" + reciteData + '\'' +
                ", reciteRecordPath='" + reciteRecordPath + '\'' +
                ", reciteIsSubmit=" + reciteIsSubmit +
                ", reciteTime='" + reciteTime + '\'' +
                ", titlePageIndex=" + titlePageIndex +
                ", titleSegmentIndex=" + titleSegmentIndex +
                ", dataType=" + dataType +
                '}';
    }
}
