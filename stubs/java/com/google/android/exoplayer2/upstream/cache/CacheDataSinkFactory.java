// Stand-in for ExoPlayer 2.9/2.10 (com.google.android.exoplayer2; no 2.x release is served here), called members only.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes each opened resource to a file in the cache folder named by the key's hash. */
public final class CacheDataSinkFactory implements DataSink.Factory {
    private final Cache cache;
    private final long maxCacheFileSize;

    public CacheDataSinkFactory(Cache cache, long maxCacheFileSize) {
        this.cache = cache;
        this.maxCacheFileSize = maxCacheFileSize;
    }

    @Override
    public DataSink createDataSink() {
        return new DataSink() {
            private OutputStream out;

            @Override
            public void open(DataSpec dataSpec) throws IOException {
                String key = dataSpec.key != null ? dataSpec.key : CacheUtil.generateKey(dataSpec.uri);
                // maxCacheFileSize is ignored and all data goes to one file; the library's
                // CacheDataSink splits data into spans of at most that size, each committed to the
                // Cache.
                File file = new File(cache.getDirectory(), Integer.toHexString(key.hashCode()));
                out = new FileOutputStream(file, dataSpec.position > 0);
                CacheEncrypt.encryptWrite(dataSpec.uri.toString(), out);
            }

            @Override
            public void write(byte[] buffer, int offset, int length) throws IOException {
                out.write(buffer, offset, length);
            }

            @Override
            public void close() throws IOException {
                if (out != null) {
                    out.close();
                }
                out = null;
            }
        };
    }
}
