// Stand-in for ExoPlayer 2.9/2.10 (com.google.android.exoplayer2; no 2.x release is served here), called members only.
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

public final class CacheUtil {
    public static final CacheKeyFactory DEFAULT_CACHE_KEY_FACTORY = new CacheKeyFactory() {
        @Override
        public String buildCacheKey(com.google.android.exoplayer2.upstream.DataSpec dataSpec) {
            return dataSpec.key != null ? dataSpec.key : generateKey(dataSpec.uri);
        }
    };

    private CacheUtil() {
    }

    public static String generateKey(Uri uri) {
        return uri.toString();
    }
}
