/*
 * An unchecked IllegalStateException subtype that carries only a message.
 */
package com.google.android.exoplayer2;

public class KnownException extends IllegalStateException {
    public KnownException(String msg) {
        super(msg);
    }
}
