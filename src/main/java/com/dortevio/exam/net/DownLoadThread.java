/*
 * Downloads one inclusive byte range of a URL into a shared local file at the same offset, so
 * several instances can fill one file in parallel. The caller sets the start index, the end index
 * and optionally a listener before the instance runs. run sends an HTTP Range header, skips ahead
 * itself if the server sent the whole body, and then writes up to end minus start plus one bytes
 * from the start offset. The listener is told only when the full range has been written.
 */
package com.dortevio.exam.net;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DownLoadThread implements Runnable {

    /**
     * Upper bound for a single read; the last read of a range asks for less.
     */
    private final static int bufferSize = 1024;
    private OnDownFinishListener downFinishListener;

    private int threadId;
    private String fileName;
    private String fileUrl;
    private long startIndex;
    private long endIndex;

    public DownLoadThread(String fileUrl, String fileName) {
        super();
        this.fileUrl = fileUrl;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        BufferedInputStream inputStream = null;
        RandomAccessFile accessFile = null;
        byte[] bBuffer = new byte[bufferSize];
        URLConnection conn;
        boolean completed = false;

        try {

            conn = getURLConnection(fileUrl);
            conn.setAllowUserInteraction(true);
            // Both range ends are inclusive; for example, start 0 and end 1023 asks for 1024
            // bytes.
            conn.setRequestProperty("Range", "bytes=" + startIndex + "-" + endIndex);

            inputStream = new BufferedInputStream(conn.getInputStream());
            // A 200 reply means the server ignored Range and the stream begins at byte 0, so
            // startIndex bytes are dropped to reach this range. A 206 reply already begins at
            // startIndex and is not skipped.
            if (conn instanceof HttpURLConnection
                    && ((HttpURLConnection) conn).getResponseCode() == HttpURLConnection.HTTP_OK) {
                skipFully(inputStream, startIndex);
            }
            // Mode "rw" opens an existing file without truncating it, so bytes written by the
            // other ranges of the same file are kept.
            accessFile = new RandomAccessFile(fileName, "rw");
            accessFile.seek(startIndex);

            int iActualLen = 0;
            int iLen = 0;
            // The number of bytes still missing is recomputed on each pass from the inclusive
            // range length.
            while (iActualLen < (endIndex - startIndex + 1)) {
                // Each read asks for at most the missing bytes, so nothing past endIndex is
                // written even when the server sends more. A 2500-byte range reads 1024, then
                // 1024, then 452.
                iLen = inputStream.read(bBuffer, 0,
                        (int) Math.min(bufferSize, endIndex - startIndex + 1 - iActualLen));
                if (-1 == iLen) {
                    break;
                }
                accessFile.write(bBuffer, 0, iLen);
                iActualLen += iLen;
            }
            completed = iActualLen >= (endIndex - startIndex + 1);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != accessFile)
                    accessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The listener is called only when the whole range was written. A range cut short
            // by an error or an early end of stream is not reported.
            if (null != downFinishListener && completed) {
                downFinishListener.onDownFinish();
            }
            try {
                if (null != inputStream)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * skip may return 0 without reaching the end of the stream. One byte is then read, either to
     * make progress or to find the end, and the end stops the skipping early.
     */
    private static void skipFully(BufferedInputStream in, long n) throws IOException {
        while (n > 0) {
            long skipped = in.skip(n);
            if (skipped <= 0) {
                if (-1 == in.read()) {
                    return;
                }
                skipped = 1;
            }
            n -= skipped;
        }
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(long startIndex) {
        this.startIndex = startIndex;
    }

    public long getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(long endIndex) {
        this.endIndex = endIndex;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public URLConnection getURLConnection(String sURL) throws IOException {
        URLConnection conn = null;
        if (null != sURL) {
            // Whitespace in the URL is replaced with '+' before it is parsed.
            String s = sURL.replaceAll("\\s", "+");
            URL mUrl = new URL(s);
            conn = mUrl.openConnection();
        }
        return conn;
    }

    public void setOnDownFinishListener(OnDownFinishListener downFinishListener) {
        this.downFinishListener = downFinishListener;
    }

    public interface OnDownFinishListener {
        void onDownFinish();
    }

}
