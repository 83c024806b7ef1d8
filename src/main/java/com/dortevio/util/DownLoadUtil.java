/*
 * Downloads a URL into a local file by splitting its byte length into ranges and running one
 * DownLoadThread per range on a fixed pool of one to five threads. A shared counter tracks
 * finished ranges and calls the registered OnFinishListener once it reaches the range count. The
 * thread count drops to one when a 1024-byte Range probe returns more than 1024 bytes.
 */
package com.dortevio.util;

import android.net.Uri;

import com.dortevio.BaseDefine;
import com.dortevio.exam.net.DownLoadThread;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DownLoadUtil {
    /**
     * Reset to zero at the start of each downloadToPath call; overlapping calls on one instance
     * share this counter.
     */
    private AtomicInteger finishCount = new AtomicInteger();
    private static final int MAX_THREAD = 5;
    private OnFinishListener finishListener;


    public interface OnFinishListener {
        void downFinish();
    }

    public void download(String fileUrl, String fileName, int numOfThread) {
        download(fileUrl, BaseDefine.CACHE_PATH, fileName, numOfThread);

    }

    public void download(String fileUrl, String filePath, String fileName, int numOfThread) {
        FileUtil.createDir(filePath);
        if (fileUrl == null) {
            return;
        }
        // Percent-encodes the URL while leaving : / ? & = # % as they are, so separators and
        // existing escapes survive.
        String s = Uri.encode(fileUrl, ":/?&=#%").replaceAll("\\+","%20");
        String sFullFileName = filePath + fileName;
        downloadToPath(s, sFullFileName, numOfThread);
    }

    public void downloadToPath(String s, String sFullFileName, int numOfThread) {
        final String fileUrl = s.replaceAll(" ","%20");
        File file = new File(sFullFileName);
        // Pre-creates the target file; if the parent directory cannot be made, the download is
        // dropped silently.
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                if (!file.getParentFile().mkdirs()) {
                    return;
                }
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Clamps the requested count to the range 1 to 5; the pool keeps this size even if the
        // probe below lowers the count to one.
        if (numOfThread > MAX_THREAD)
            numOfThread = MAX_THREAD;
        if (numOfThread < 1)
            numOfThread = 1;
        ExecutorService executorService = Executors.newFixedThreadPool(numOfThread);
        try {
            if (!isSupportMultipleThreadDown(fileUrl)) {
                numOfThread = 1;
            }
            final int fNumOfThread = numOfThread;
            finishCount.set(0);
            URLConnection conn = getURLConnection(fileUrl);
            conn.connect();
            long fileLength = conn.getContentLength();
            if (conn instanceof HttpURLConnection)
                ((HttpURLConnection) conn).disconnect();
            long iLeft = 0;
            // For example, 1003 bytes over 3 ranges gives length 334 and iLeft 1, so the ranges
            // are 0-333, 334-667 and 668-1002; the last range takes the remainder.
            long length = fileLength / numOfThread;
            iLeft = fileLength % numOfThread;
            for (int i = 0; i < numOfThread; i++) {
                final DownLoadThread thread = new DownLoadThread(fileUrl,sFullFileName);
                thread.setOnDownFinishListener(()-> {
                        // Runs after each range thread has written its whole range. The listener
                        // fires only when the count reaches fNumOfThread.
                        FileUtil.setRXMode(sFullFileName);
                        boolean downFinish = false;
                        if (finishCount.incrementAndGet() >= fNumOfThread) {
                            downFinish = true;
                        }
                        if (downFinish) {
                            OnFinishListener listener = finishListener;
                            if (listener != null) {
                                listener.downFinish();
                            }
                        }
                });
                thread.setThreadId(i);
                thread.setStartIndex(i * length );
                if (i == numOfThread - 1){
                    thread.setEndIndex(((i + 1) * length )+ iLeft - 1);
                }else {
                    thread.setEndIndex((i + 1) * length  - 1);
                }
                executorService.execute(thread);
            }
        } catch (IOException e) {
            // Sets the counter above any possible range count, which is at most 5.
            finishCount.set(MAX_THREAD*2);
            e.printStackTrace();
        } finally {
            // shutdown lets submitted ranges finish but accepts no new tasks.
            executorService.shutdown();
        }
    }

    public URLConnection getURLConnection(String sURL) throws IOException {
        URLConnection conn = null;
        if (sURL != null) {
            sURL = sURL.replaceAll("\\s", "+");
            URL url = new URL(sURL);
            conn = url.openConnection();
            // Asks for unencoded content so the reported content length is the byte count that the
            // ranges split.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setConnectTimeout(10000);
        }
        return conn;
    }

    public boolean isSupportMultipleThreadDown(String sURL) throws IOException {
        boolean bRet = true;
        URLConnection conn = getURLConnection(sURL);
        conn.setRequestProperty("Range", "bytes=" + 0 + "-" + 1023);
        // A server honoring the range reports at most 1024 bytes; a larger length means it sent
        // the whole file.
        if (1024 < conn.getContentLength()) {
            bRet = false;
        }
        if (conn instanceof HttpURLConnection)
            ((HttpURLConnection) conn).disconnect();
        return bRet;
    }

    public void setOnDownFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }
}
