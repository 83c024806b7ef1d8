// Stand-in for ExoPlayer 2.9/2.10 (com.google.android.exoplayer2; no 2.x release is served here), called members only.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain HttpURLConnection reader with a Range header for the requested position. */
public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public HttpDataSource createDataSource() {
        return new HttpDataSource() {
            private HttpURLConnection connection;
            private InputStream in;
            private Uri uri;

            @Override
            public long open(DataSpec dataSpec) throws IOException {
                uri = dataSpec.uri;
                try {
                    connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                    connection.setRequestProperty("User-Agent", userAgent);
                    if (dataSpec.position != 0 || dataSpec.length != -1) {
                        String range = "bytes=" + dataSpec.position + "-"
                                + (dataSpec.length == -1 ? "" : String.valueOf(dataSpec.position + dataSpec.length - 1));
                        connection.setRequestProperty("Range", range);
                    }
                    in = connection.getInputStream();
                    // This returns the raw Content-Length value; the library's
                    // DefaultHttpDataSource rejects non-2xx responses, skips ahead itself when a
                    // 200 reply ignores the Range header, and returns dataSpec.length when that is
                    // set.
                    return connection.getContentLength();
                } catch (IOException e) {
                    throw new HttpDataSourceException(e, dataSpec);
                }
            }

            @Override
            public int read(byte[] buffer, int offset, int readLength) throws IOException {
                return in.read(buffer, offset, readLength);
            }

            @Override
            public Uri getUri() {
                return uri;
            }

            @Override
            public void close() throws IOException {
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
                in = null;
                connection = null;
            }
        };
    }
}
