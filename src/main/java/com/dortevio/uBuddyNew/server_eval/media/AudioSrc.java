/*
 * Two source kinds: InnerRecorder carries its own default RecordParam, and OuterFeed adds no
 * fields.
 */
package com.dortevio.uBuddyNew.server_eval.media;

public abstract class AudioSrc {

    //使用内部的录音机录音
    public static class InnerRecorder extends AudioSrc {

        /**
         * Each InnerRecorder gets a fresh RecordParam; the reference is final, but its fields stay
         * mutable.
         */
        public final RecordParam recordParam;

        public InnerRecorder() {
            this.recordParam = new RecordParam();
        }
    }

    //使用其他的工具录音，并提供录音流
    public static class OuterFeed extends AudioSrc {

    }
}
