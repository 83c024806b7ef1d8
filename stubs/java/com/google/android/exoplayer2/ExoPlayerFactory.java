// Stand-in for ExoPlayer 2.9/2.10 (com.google.android.exoplayer2; no 2.x release is served here), called members only.
package com.google.android.exoplayer2;

import android.content.Context;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer(context);
    }
}
