package com.lanvatia.aiengine.inner;

/**
 * A failure with the SDK's error id (for example 900002 bad argument, 900012 engine not
 * created) and its text.
 */
public class ErrIdException extends Exception {

    public final int errId;
    public final String error;

    private ErrIdException(int errId, String error, Throwable cause) {
        super(errId + ": " + error, cause);
        this.errId = errId;
        this.error = error;
    }

    public static ErrIdException e(int errId, String error) {
        return new ErrIdException(errId, error, null);
    }
}
