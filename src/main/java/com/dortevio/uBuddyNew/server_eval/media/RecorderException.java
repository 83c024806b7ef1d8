/*
 * Checked exception that carries a message for recording failures.
 */
package com.dortevio.uBuddyNew.server_eval.media;

/**
 * 录音异常。
 */
public class RecorderException extends Exception {
    RecorderException(String msg) {
        super(msg);
    }
}
