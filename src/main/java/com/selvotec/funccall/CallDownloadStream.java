/*
 * A variant of CallDownload that copies the response body into a caller-supplied OutputStream
 * instead of a file. The parent gets an empty file path, and doResponse is overridden to call
 * writeResponseBodyToStream, keeping the same 2xx check, exception capture and body closing.
 * Progress reporting matches the parent's. The output stream is flushed but never closed here, so
 * the caller keeps ownership of it.
 */
package com.selvotec.funccall;

import com.selvotec.Response;
import com.selvotec.util.HandlerUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * 下载到一个outputStream里
 */
public class CallDownloadStream extends CallDownload {
    private OutputStream outputStream;

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public CallDownloadStream(String url, OutputStream outputStream) {
        // The file path stays empty because this class's doResponse never reaches the file-writing
        // method.
        super(url, "");
        this.outputStream = outputStream;
    }

    @Override
    protected void doResponse(Response response) {
        ResponseBody body = null;
        try {
            body = response.getResponseBody();
            if (response.getStatusCode() >= 200 && response.getStatusCode() < 300) {
                writeResponseBodyToStream(body);
            } else {
                throw new IllegalStateException("status code " + response.getStatusCode() + " of " + url);
            }
        } catch (Exception e) {
            response.setException(e);
        } finally {
            if (body != null) {
                body.close();
            }
        }
    }

    protected boolean writeResponseBodyToStream(ResponseBody body) throws IOException {
        if (outputStream == null) {
            // With no stream, nothing is read; doResponse ignores this result, so no exception is
            // recorded and the callback sees a response without an error.
            return false;
        }

        InputStream inputStream = null;

        final OnDownloadCallback onDownloadCallback;
        if (getCallback() instanceof OnDownloadCallback) {
            onDownloadCallback = (CallDownload.OnDownloadCallback) getCallback();
        } else {
            onDownloadCallback = null;
        }

        try {
            byte[] fileReader = new byte[4096];

            final long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;

            inputStream = body.byteStream();

            while (true) {
                int read = inputStream.read(fileReader);

                if (read == -1) {
                    break;
                }

                outputStream.write(fileReader, 0, read);

                fileSizeDownloaded += read;
                final long downloadedCount = fileSizeDownloaded;

                if (onDownloadCallback != null) {
                    if (isSyncCall()) {
                        onDownloadCallback.onDownload(downloadedCount, fileSize);
                    } else {
                        HandlerUtil.getMain().post(new Runnable() {
                            @Override
                            public void run() {
                                onDownloadCallback.onDownload(downloadedCount, fileSize);
                            }
                        });
                    }
                }
            }

            // The output stream is only flushed, so it stays open for the caller.
            outputStream.flush();
            return true;
        } finally {
            if (inputStream != null) {
                // Only the input side is closed here; the body itself is closed in doResponse.
                inputStream.close();
            }
        }
    }

}
