/*
 * Plain holder for one sentence's score summary: the page and segment it belongs to, whether it
 * came from a recite or a read recording, and the overall score with its accuracy, integrity and
 * fluency parts. It has only field accessors, and TextEvaluation.toEvaluationBeatrate gets its
 * instances from EvaluationResultLanvatiaOnline.
 */
package com.dortevio.clickstudy.online;

/**
 * 评测云端传输 数据实体类 成绩
 *
 */
public class EvaluationBeatrate {

    private int page_index; // Y 页号
    private int segment_no; // Y 句号
    private int record_type; // Y 录音类型，0：背诵评测录音，1：朗读评测录音
    /**
     * The setters store scores exactly as given; no range is checked.
     */
    private float score; // Y 分数
    private float accuracy; // Y 精准度
    private float integrity; // Y 完整度
    private float fluency; // Y 词流畅度

    public int getPage_index() {
        return page_index;
    }

    public void setPage_index(int page_index) {
        this.page_index = page_index;
    }

    public int getSegment_no() {
        return segment_no;
    }

    public void setSegment_no(int segment_no) {
        this.segment_no = segment_no;
    }

    public int getRecord_type() {
        return record_type;
    }

    public void setRecord_type(int record_type) {
        this.record_type = record_type;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public float getIntegrity() {
        return integrity;
    }

    public void setIntegrity(float integrity) {
        this.integrity = integrity;
    }

    public float getFluency() {
        return fluency;
    }

    public void setFluency(float fluency) {
        this.fluency = fluency;
    }
}
