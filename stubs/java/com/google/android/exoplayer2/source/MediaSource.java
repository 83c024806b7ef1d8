// Stand-in for ExoPlayer 2.9/2.10 (com.google.android.exoplayer2; no 2.x release is served here), called members only.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    /** The media's address (stand-in: the stand-in player hands it to android.media.MediaPlayer). */
    Uri getUri();
}
