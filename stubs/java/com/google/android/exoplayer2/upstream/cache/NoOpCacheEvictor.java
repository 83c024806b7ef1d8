// Stand-in for ExoPlayer 2.9/2.10 (com.google.android.exoplayer2; no 2.x release is served here), called members only.
package com.google.android.exoplayer2.upstream.cache;

/** Never evicts. */
public final class NoOpCacheEvictor implements CacheEvictor {
}
