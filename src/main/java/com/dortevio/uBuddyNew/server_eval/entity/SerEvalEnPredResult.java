package com.dortevio.uBuddyNew.server_eval.entity;

import java.util.List;

/**
 * English paragraph scores: fluency and integrity besides the base scores, and one detail per
 * word with where it begins in the reference text.
 */
public class SerEvalEnPredResult extends BaseSerEvalResult {

    private int fluency;
    private int integrity;
    private List<Detail> word_details;

    public int getFluency() {
        return fluency;
    }

    public int getIntegrity() {
        return integrity;
    }

    public List<Detail> getWord_details() {
        return word_details;
    }

    /**
     * One word: its text, score and the offset of its first character in the reference text.
     */
    public static class Detail {
        private String text;
        private int score;
        private int beginindex;

        public String getText() {
            return text;
        }

        public int getScore() {
            return score;
        }

        public int getBeginindex() {
            return beginindex;
        }

        @Override
        public String toString() {
            return "Detail{text='" + text + "', score=" + score + ", beginindex=" + beginindex + "}";
        }
    }

    @Override
    public String toString() {
        return "SerEvalEnPredResult{fluency=" + fluency + ", integrity=" + integrity + ", word_details="
                + word_details + ", recordId='" + recordId + "', overall=" + overall + ", pron=" + pron
                + ", success=" + success + ", errorMsg=" + errorMsg + ", errorCode=" + errorCode
                + ", tokenId='" + tokenId + "', relText='" + relText + "'}";
    }
}
