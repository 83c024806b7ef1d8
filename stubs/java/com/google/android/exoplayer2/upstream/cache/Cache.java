// Stand-in for ExoPlayer 2.9/2.10 (com.google.android.exoplayer2; no 2.x release is served here), called members only.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.util.Set;

public interface Cache {
    Set<String> getKeys();

    long getCacheSpace();

    void removeResource(String key);

    File getDirectory();

    void release();
}
