/*
 * A Chinese sentence-level evaluation result read by Gson. It adds tone, phone, accuracy and
 * integrity scores and two Detail lists to the base result. The lists details and word_details
 * share one Detail type. That Detail has the same fields as the word result's Detail, plus
 * beginindex and endindex.
 */
package com.dortevio.uBuddyNew.server_eval.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SerEvalCnSentenceResult extends BaseSerEvalResult {
    private int tone;
    private int phn;
    /**
     * These are plain ints, so a missing key leaves 0, the same as a real zero score.
     */
    private int accuracy;
    private int integrity;
    /**
     * Null when the JSON lacks the key, because Gson does not substitute an empty list.
     */
    private List<Detail> details;
    /**
     * There is no SerializedName here, so the JSON key must be exactly word_details, matching the
     * field name. Renaming the field changes the key Gson looks for.
     */
    private List<Detail> word_details;

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public int getPhn() {
        return phn;
    }

    public void setPhn(int phn) {
        this.phn = phn;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public int getIntegrity() {
        return integrity;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }

    public List<Detail> getDetails() {
        return details;
    }

    public void setDetails(List<Detail> details) {
        this.details = details;
    }

    /**
     * The accessor names keep the underscore, so bean-style tools see a property named
     * word_details.
     */
    public List<Detail> getWord_details() {
        return word_details;
    }

    public void setWord_details(List<Detail> word_details) {
        this.word_details = word_details;
    }

    @Override
    public String toString() {
        // Prints this class's own fields first, then the inherited base fields, which it reads
        // directly because they are protected.
        return "SerEvalCnSentenceResult{" +
                "tone=" + tone +
                ", phn=" + phn +
                ", accuracy=" + accuracy +
                ", integrity=" + integrity +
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
     * Separate from the Detail classes of the other result types even where the fields match, so
     * each result's lists hold only its own Detail.
     */
    public static class Detail{
        private int overall;
        private int pron;
        private int phn;
        /**
         * Maps JSON tonescore. The plain tone field takes the JSON key tone, so both can be
         * present with different values.
         */
        @SerializedName("tonescore")
        private int toneScore;
        private int tone;
        @SerializedName("chn_char")
        private String chnChar;
        private String pinyin;
        /**
         * Filled from the JSON keys beginindex and endindex, which match the field names; absent
         * keys leave 0.
         */
        private int beginindex;
        private int endindex;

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

        public int getBeginindex() {
            return beginindex;
        }

        public void setBeginindex(int beginindex) {
            this.beginindex = beginindex;
        }

        public int getEndindex() {
            return endindex;
        }

        public void setEndindex(int endindex) {
            this.endindex = endindex;
        }

        @Override
        public String toString() {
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
