/*
 * Downloads a URL with a GET call and streams the response body into a file. The full url serves
 * as the base url, with an empty suffix and no query or form parameters. doResponse runs on the
 * sync or async path: it accepts only 2xx statuses, writes to filePath + ".tmp" and renames that
 * into place, stores any failure on the response instead of throwing, and always closes the body.
 * After each chunk, progress goes to an OnDownloadCallback, posted to the main thread unless the
 * call is synchronous.
 */
package com.selvotec.funccall;

import com.selvotec.BaseCall;
import com.selvotec.Callback;
import com.selvotec.Response;
import com.selvotec.annotation.CallGet;
import com.selvotec.annotation.CallRespStream;
import com.selvotec.core.Params;
import com.selvotec.core.SendData;
import com.selvotec.util.HandlerUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * The relative url is empty because onBaseUrl supplies the whole address.
 */
@CallGet("")
@CallRespStream
public class CallDownload extends BaseCall {
    /**
     * Protected so that subclasses can use it, as CallDownloadStream does in its error message.
     */
    protected String url;
    private String filePath;

    public CallDownload(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    protected String onBaseUrl() {
        return url;
    }

    @Override
    protected String onSuffixUrl() {
        return "";
    }

    @Override
    protected Params onParamQuery() {
        return new Params();
    }

    @Override
    protected Params onParamForm() {
        return new Params();
    }

    @Override
    protected void onInterceptCall(SendData sendData) {
        super.onInterceptCall(sendData);
    }

    /**
     * The download runs on the thread that invokes this method, and only the final onResp is
     * posted to the main thread; the callback is captured in a local variable first, so the posted
     * task uses the callback present at this moment.
     */
    @Override
    protected void onResponseAsync(final Response response) {
        doResponse(response);
        if (getCallback() != null) {
            final Callback callback = getCallback();
            HandlerUtil.getMain().post(new Runnable() {
                @Override
                public void run() {
                    callback.onResp(response);
                }
            });
        }
    }

    /**
     * Only synchronous calls are handled here; asynchronous ones go through onResponseAsync, so
     * the body is written once.
     */
    @Override
    protected void onResponse(Response response) {
        if (isSyncCall()) {
            doResponse(response);
            Callback callback = getCallback();
            if (callback != null) {
                callback.onResp(response);
            }
        }
    }

    protected void doResponse(Response response) {
        ResponseBody body = null;
        try {
            body = response.getResponseBody();
            // Only the 200–299 range counts as success; a 404, for example, becomes an
            // IllegalStateException that is caught just below.
            if (response.getStatusCode() >= 200 && response.getStatusCode() < 300) {
                writeResponseBodyToDisk(body);
            } else {
                throw new IllegalStateException("status code " + response.getStatusCode() + " of " + url);
            }
        } catch (Exception e) {
            // The exception is not rethrown, so callbacks still receive the response and must
            // check it for an error.
            response.setException(e);
        } finally {
            if (body != null) {
                // Closing in finally releases the body on success, on a bad status and on a write
                // failure alike.
                body.close();
            }
        }
    }

    protected boolean writeResponseBodyToDisk(ResponseBody body) throws IOException {
        // The body is written to a sibling temp file first, for example a.zip.tmp for a.zip, and
        // renamed only after the whole body has been read.
        String tempPath = filePath.concat(".tmp");
        File file = new File(tempPath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;

        final OnDownloadCallback onDownloadCallback;
        // Progress is reported only when the callback implements OnDownloadCallback; other
        // callbacks get only onResp.
        if (getCallback() instanceof OnDownloadCallback) {
            onDownloadCallback = (CallDownload.OnDownloadCallback) getCallback();
        } else {
            onDownloadCallback = null;
        }

        try {
            byte[] fileReader = new byte[4096];

            // OkHttp reports -1 when the length is unknown, so the total passed to onDownload can
            // be -1.
            final long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;

            inputStream = body.byteStream();
            outputStream = new FileOutputStream(file);

            while (true) {
                int read = inputStream.read(fileReader);

                if (read == -1) {
                    break;
                }

                outputStream.write(fileReader, 0, read);

                fileSizeDownloaded += read;
                // A final copy freezes the count for the posted task; three full 4096-byte reads
                // report 4096, 8192 and 12288, not the total at the time the task runs.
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

            outputStream.flush();
            // the download goes to a temporary file first and is moved into place once complete
            if (!file.renameTo(new File(filePath))) {
                // renameTo signals failure only by returning false, so it is turned into an
                // exception that doResponse stores on the response.
                throw new IOException("could not move " + tempPath + " to " + filePath);
            }
            return true;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    /**
     * A callback that also receives progress: downloaded is the cumulative byte count, and total
     * is the body's content length.
     */
    public interface OnDownloadCallback extends Callback {
        void onDownload(long downloaded, long total);
    }
}
