/*
 * A Chinese evaluation result that adds tone, phone, accuracy and integrity scores, a rec string
 * and a list of Detail entries to the base result. Gson fills all of it. Each Detail carries its
 * own scores plus chn_char and pinyin, and maps the tonescore and chn_char keys onto camel-case
 * fields.
 */
package com.dortevio.uBuddyNew.server_eval.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SerEvalCnSentRecResult extends BaseSerEvalResult {
    private int tone;
    private int phn;
    private int accuracy;
    private int integrity;
    /**
     * Read from the JSON key rec, and null if that key is absent.
     */
    private String rec;
    /**
     * Null, not empty, when the JSON has no details key, so check for null before iterating.
     */
    private List<Detail> details;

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

    public String getRec() {
        return rec;
    }

    public void setRec(String rec) {
        this.rec = rec;
    }

    public List<Detail> getDetails() {
        return details;
    }

    public void setDetails(List<Detail> details) {
        this.details = details;
    }

    @Override
    public String toString() {
        // Prints only the fields declared in this class; base fields such as overall and recordId
        // do not appear.
        return "SerEvalCnSentRecResult{" +
                "tone=" + tone +
                ", phn=" + phn +
                ", accuracy=" + accuracy +
                ", integrity=" + integrity +
                ", rec='" + rec + '\'' +
                ", details=" + details +
                '}';
    }

    /**
     * This nested class is a distinct type from the other results' Detail classes, so their lists
     * cannot be assigned to each other.
     */
    public static class Detail{
        private int overall;
        private int pron;
        private int phn;
        /**
         * JSON tonescore fills this field, while the separate tone field below takes the JSON key
         * tone, so the two can hold different values.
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
            // Prints every Detail field; the outer toString prints each list entry in this form.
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
