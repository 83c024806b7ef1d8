// Stand-in for ExoPlayer 2.9/2.10 (com.google.android.exoplayer2; no 2.x release is served here), called members only.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause);
    }

    public static ExoPlaybackException createForUnexpected(RuntimeException cause) {
        return new ExoPlaybackException(TYPE_UNEXPECTED, cause);
    }

    /**
     * Skips ExoPlayer's type check: a non-source error fails here with ClassCastException, not
     * IllegalStateException.
     */
    public IOException getSourceException() {
        return (IOException) getCause();
    }
}
