/*
 * A Chinese word evaluation result mapped by Gson. It adds phone and tone scores and a list of
 * Detail entries to the base result, each entry with scores, chn_char and pinyin. Its Detail holds
 * the same fields as the sentence result's Detail, without the two index fields.
 */
package com.dortevio.uBuddyNew.server_eval.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SerEvalCnWordResult extends BaseSerEvalResult {
    /**
     * These sit beside the inherited overall and pron scores; the JSON keys phn and tone map by
     * field name.
     */
    private int phn;
    private int tone;
    /**
     * Null when the JSON has no details key.
     */
    private List<Detail> details;

    public int getPhn() {
        return phn;
    }

    public void setPhn(int phn) {
        this.phn = phn;
    }

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public List<Detail> getDetails() {
        return details;
    }

    public void setDetails(List<Detail> details) {
        this.details = details;
    }

    @Override
    public String toString() {
        // Prints this class's own fields, then the protected base fields, with string fields
        // quoted.
        return "SerEvalCnWordResult{" +
                "phn=" + phn +
                ", tone=" + tone +
                ", details=" + details +
                ", recordId='" + recordId + '\'' +
                ", overall=" + overall +
                ", pron=" + pron +
                ", success=" + success +
                ", errorMsg=" + errorMsg +
                ", errorCode=" + errorCode +
                ", waveTime=" + waveTime +
                ", preTime=" + preTime +
                ", sysTime=" + sysTime +
                ", delayTime=" + delayTime +
                ", tokenId='" + tokenId + '\'' +
                ", applicationId='" + applicationId + '\'' +
                ", relText='" + relText + '\'' +
                '}';
    }

    /**
     * This is its own nested type, so a SerEvalCnSentenceResult.Detail list cannot be assigned
     * here even though the fields overlap.
     */
    public static class Detail{
        private int overall;
        private int pron;
        private int phn;
        /**
         * The annotations map tonescore and chn_char onto camel-case fields. With Gson's default
         * field naming, dropping them would make Gson look for toneScore and chnChar keys instead.
         */
        @SerializedName("tonescore")
        private int toneScore;
        private int tone;
        @SerializedName("chn_char")
        private String chnChar;
        private String pinyin;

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

        public int getPhn() {
            return phn;
        }

        public void setPhn(int phn) {
            this.phn = phn;
        }

        public int getToneScore() {
            return toneScore;
        }

        public void setToneScore(int toneScore) {
            this.toneScore = toneScore;
        }

        public int getTone() {
            return tone;
        }

        public void setTone(int tone) {
            this.tone = tone;
        }

        public String getChnChar() {
            return chnChar;
        }

        public void setChnChar(String chnChar) {
            this.chnChar = chnChar;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        @Override
        public String toString() {
            // Prints all seven Detail fields.
            return "Detail{" +
                    "overall=" + overall +
                    ", pron=" + pron +
                    ", phn=" + phn +
                    ", toneScore=" + toneScore +
                    ", tone=" + tone +
                    ", chnChar='" + chnChar + '\'' +
                    ", pinyin='" + pinyin + '\'' +
                    '}';
        }
    }
}
