package com.lanvatia.aiengine.inner;

/**
 * A failure inside the SDK, with a message and its cause.
 */
public class BaseException extends Exception {

    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
