package com.dortevio.uBuddyNew.parse;

import com.lanvatia.aiengine.EvalResult;

/**
 * Pieces the evaluation strategies build results from.
 */
public class Result {

    /**
     * A slice of the reference text: its (possibly coloured) content, whether it is a word, and
     * the index of the evaluated word it belongs to.
     */
    public static class MyWord {
        public String contnet;
        public boolean isWord;
        public int indexInWord;
    }

    /**
     * A result of the offline engine with the reference text it was scored against.
     */
    public static class LanvatiaOfflineResult {
        public final EvalResult evalResult;
        public final String refText;

        public LanvatiaOfflineResult(EvalResult evalResult, String refText) {
            this.evalResult = evalResult;
            this.refText = refText;
        }
    }
}
