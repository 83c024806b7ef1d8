/*
 * Downloads a URL to a file through one shared OkHttpClient. The request is enqueued, and the body
 * is streamed into savePath plus ".tmp". Only after the stream finishes is that temp file renamed
 * to savePath. Progress, success and failure go to the listener on OkHttp's callback threads,
 * except a malformed URL, which fails at once on the caller's thread.
 */
package com.dortevio.conmonmodule.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载（OkHttp 异步）。回调在下载线程中执行。
 */
public class DownloadUtil {

    /**
     * Guarded by the synchronized get, which creates it on first use.
     */
    private static DownloadUtil sInstance;
    private final OkHttpClient mClient;

    private DownloadUtil() {
        mClient = new OkHttpClient();
    }

    public static synchronized DownloadUtil get() {
        if (sInstance == null) {
            sInstance = new DownloadUtil();
        }
        return sInstance;
    }

    /**
     * @param url      下载地址
     * @param savePath 保存的文件全路径
     */
    public void download(String url, final String savePath, final DownloadListener listener) {
        Request request;
        try {
            // OkHttp throws IllegalArgumentException for a URL it cannot parse or whose scheme is
            // not http or https.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onDownloadFailed();
            return;
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // Non-2xx statuses count as failure; the response is closed so the connection is
                // released.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    listener.onDownloadFailed();
                    return;
                }
                File file = new File(savePath);
                // Writing to a temp file keeps a partial download from ever appearing at savePath.
                File tmp = new File(savePath + ".tmp");
                if (file.getParentFile() != null) {
                    // The mkdirs result is ignored. If the folder is still missing, opening the
                    // stream throws IOException, which goes to the failure path.
                    file.getParentFile().mkdirs();
                }
                byte[] buf = new byte[8192];
                try (InputStream is = body.byteStream(); FileOutputStream fos = new FileOutputStream(tmp)) {
                    // OkHttp reports -1 when the length is unknown; then no progress is sent.
                    long total = body.contentLength();
                    long sum = 0;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Reported after every read, so a value can repeat. 4096 of 8192 bytes
                            // gives 50. The long product keeps large files from overflowing.
                            listener.onDownloading((int) (sum * 100 / total));
                        }
                    }
                    fos.flush();
                } catch (IOException e) {
                    // The partial temp file is removed before failure is reported.
                    tmp.delete();
                    listener.onDownloadFailed();
                    return;
                } finally {
                    // Runs on both outcomes of the copy, after try-with-resources has closed both
                    // streams.
                    response.close();
                }
                // Success is reported only after the rename, with the absolute path of savePath.
                if (tmp.renameTo(file)) {
                    listener.onDownloadSuccess(file.getAbsolutePath());
                } else {
                    tmp.delete();
                    listener.onDownloadFailed();
                }
            }
        });
    }

    public interface DownloadListener {
        void onDownloadSuccess(String path);

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
