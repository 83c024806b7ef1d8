/*
 * Carries the outcome of an SDK call in final fields built only through ok() or err(); callers
 * test errId != 0 to detect a failure, as EvalByRecord.start does.
 */
package com.lanvatia.aiengine;

/**
 * Outcome of an SDK call: errId 0 for success, otherwise the error id with its text and cause.
 */
public class RetValue {

    public final int errId;
    public final String error;
    public final Throwable cause;

    private RetValue(int errId, String error, Throwable cause) {
        this.errId = errId;
        this.error = error;
        this.cause = cause;
    }

    public static RetValue ok() {
        return new RetValue(0, null, null);
    }

    public static RetValue err(int errId, String error) {
        return new RetValue(errId, error, null);
    }

    public static RetValue err(int errId, String error, Throwable cause) {
        return new RetValue(errId, error, cause);
    }

    @Override
    public String toString() {
        if (errId == 0) {
            return "ok";
        }
        // The cause part is left out when there is none, giving for example "errId: 900005, error:
        // don't call 'feed' after stop".
        return "errId: " + errId + ", error: " + error + (cause != null ? ", cause: " + cause : "");
    }
}
