/*
 * Common fields of a speech evaluation result, filled by Gson from the response JSON and extended
 * by each result type. The fields are protected so subclass toString methods can read them
 * directly.
 */
package com.dortevio.uBuddyNew.server_eval.entity;

import com.google.gson.annotations.SerializedName;

public class BaseSerEvalResult {
    protected String recordId;
    /**
     * Scores are plain ints, so a key missing from the JSON leaves 0, which looks the same as a
     * real score of 0.
     */
    protected int overall;
    protected int pron;
    /**
     * A missing success key leaves false.
     */
    protected boolean success;
    /**
     * Declared as Object so Gson accepts any JSON type here: a string arrives as a String, a
     * number as a Double, and an object as a map.
     */
    protected Object errorMsg;
    protected int errorCode;
    /**
     * The four timing fields map lowercase JSON keys and are boxed Longs, so each stays null when
     * its key is absent.
     */
    @SerializedName("wavetime")
    protected Long waveTime;
    @SerializedName("pretime")
    protected Long preTime;
    @SerializedName("systime")
    protected Long sysTime;
    @SerializedName("delaytime")
    protected Long delayTime;
    protected String tokenId;
    protected String applicationId;
    protected String relText;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public int getOverall() {
        return overall;
    }

    public void setOverall(int overall) {
        this.overall = overall;
    }

    public int getPron() {
        return pron;
    }

    public void setPron(int pron) {
        this.pron = pron;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Object getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(Object errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public Long getWaveTime() {
        return waveTime;
    }

    public void setWaveTime(Long waveTime) {
        this.waveTime = waveTime;
    }

    public Long getPreTime() {
        return preTime;
    }

    public void setPreTime(Long preTime) {
        this.preTime = preTime;
    }

    public Long getSysTime() {
        return sysTime;
    }

    public void setSysTime(Long sysTime) {
        this.sysTime = sysTime;
    }

    public Long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(Long delayTime) {
        this.delayTime = delayTime;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getRelText() {
        return relText;
    }

    public void setRelText(String relText) {
        this.relText = relText;
    }
}
