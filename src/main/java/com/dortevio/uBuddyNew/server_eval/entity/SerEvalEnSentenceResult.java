/*
 * An English sentence evaluation result read by Gson. It adds fluency, accuracy, integrity and
 * rhythm scores and per-word Detail entries to the base result. Its toString includes the
 * inherited fields, which it reads directly because they are protected.
 */
package com.dortevio.uBuddyNew.server_eval.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SerEvalEnSentenceResult extends BaseSerEvalResult {
    /**
     * JSON fluency_overall and rhythm_overall are renamed to camel case, while accuracy and
     * integrity use the field names.
     */
    @SerializedName("fluency_overall")
    private int fluencyOverall;
    /**
     * Ints default to 0 when the key is missing.
     */
    private int accuracy;
    private int integrity;
    @SerializedName("rhythm_overall")
    private int rhythmOverall;
    /**
     * Null, not empty, when the JSON lacks details.
     */
    private List<Detail> details;

    public int getFluencyOverall() {
        return fluencyOverall;
    }

    public void setFluencyOverall(int fluencyOverall) {
        this.fluencyOverall = fluencyOverall;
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

    public int getRhythmOverall() {
        return rhythmOverall;
    }

    public void setRhythmOverall(int rhythmOverall) {
        this.rhythmOverall = rhythmOverall;
    }

    public List<Detail> getDetails() {
        return details;
    }

    public void setDetails(List<Detail> details) {
        this.details = details;
    }

    @Override
    public String toString() {
        // Prints this class's own fields first, then the base fields. errorMsg is an Object, so
        // string concatenation prints it through String.valueOf, and a null prints as null.
        return "SerEvalEnSentenceResult{" +
                "fluencyOverall=" + fluencyOverall +
                ", accuracy=" + accuracy +
                ", integrity=" + integrity +
                ", rhythmOverall=" + rhythmOverall +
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
     * One entry per scored word, and a distinct type from the other results' Detail classes.
     */
    public static class Detail{
        private String word;
        private int score;
        /**
         * Read from the JSON keys tonescore and stressscore; with Gson's default naming these
         * annotations are needed for the fields to fill.
         */
        @SerializedName("tonescore")
        private int toneScore;
        @SerializedName("stressscore")
        private int stressScore;

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getToneScore() {
            return toneScore;
        }

        public void setToneScore(int toneScore) {
            this.toneScore = toneScore;
        }

        public int getStressScore() {
            return stressScore;
        }

        public void setStressScore(int stressScore) {
            this.stressScore = stressScore;
        }

        @Override
        public String toString() {
            // Prints all four fields, with word quoted.
            return "Detail{" +
                    "word='" + word + '\'' +
                    ", score=" + score +
                    ", toneScore=" + toneScore +
                    ", stressScore=" + stressScore +
                    '}';
        }
    }
}
