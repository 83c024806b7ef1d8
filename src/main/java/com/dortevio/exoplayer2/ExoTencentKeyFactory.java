/*
 * Cache key factory for ExoPlayer that uses ExoUrlKeyGetter's key, which drops the varying query
 * parameters. It falls back to ExoPlayer's default URI key when that result is empty.
 */
package com.dortevio.exoplayer2;

import android.text.TextUtils;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;

public class ExoTencentKeyFactory implements CacheKeyFactory {
    @Override
    public String buildCacheKey(DataSpec dataSpec) {
        String returnValue = ExoUrlKeyGetter.generateKey(dataSpec.uri);
        if (TextUtils.isEmpty(returnValue)) {
            returnValue = CacheUtil.generateKey(dataSpec.uri);
        }
        return returnValue;
    }
}
