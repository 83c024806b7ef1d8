/*
 * Downloads one inclusive byte range of a URL with an HTTP Range request and writes it into a
 * shared local file at the same offset, so several instances can fill different parts of one file
 * at once. The URL and file name come in through the constructor, and the range through the
 * setters before run. run opens a connection, seeks to the start offset and copies the body in
 * 1024-byte reads. It notifies the finish listener only when the whole range has arrived.
 */
package com.dortevio.network;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class DownLoadThread implements Runnable {
    // 文件名
    private String fileName;
    // 下载文件的Url
    private String fileUrl;
    // 开始位置
    private long startIndex;
    // 结束位置
    private long endIndex;
    // 线程ID
    private int threadId;
    // 缓冲区大小
    private static final int bufferSize = 1024;
    private OnDownFinishListener downFinishListener;

    /**
     * Start and end stay 0 until their setters are called, in which case run would request
     * bytes=0-0.
     */
    public DownLoadThread(final String url, final String fileName) {
        this.fileUrl = url;
        this.fileName = fileName;
    }

    public void run() {
        BufferedInputStream inputStream = null;
        RandomAccessFile accessFile = null;
        byte[] bBuffer = new byte[bufferSize];
        boolean completed = false;

        try {
            URLConnection conn = getURLConnection(fileUrl);
            conn.setAllowUserInteraction(true);
            // Asks for an unencoded body so that the bytes read line up with the byte offsets of
            // the range.
            conn.setRequestProperty("Accept-Encoding", "identity");
            // 设置当前线程下载的起点，终点
            conn.setRequestProperty("Range", "bytes=" + startIndex + "-"
                    + endIndex);

            // 获得文件流
            inputStream = new BufferedInputStream(conn.getInputStream());
            // Mode "rw" creates the file if it is absent and does not truncate it, so segments
            // written by other threads stay intact.
            accessFile = new RandomAccessFile(fileName, "rw");
            // 指定从什么地方写入文件 seek
            accessFile.seek(startIndex);

            int iLen = 0;
            int iActualLen = 0;

            // The expected count is inclusive: range 100-199 needs 100 bytes. The loop also stops
            // early if the stream ends.
            while (iActualLen < (endIndex - startIndex + 1)
                    && -1 != (iLen = inputStream.read(bBuffer, 0, bufferSize))) {
                accessFile.write(bBuffer, 0, iLen);
                iActualLen += iLen;
            }
            // Stays false after an IOException or a short stream, so the listener is skipped.
            completed = iActualLen >= (endIndex - startIndex + 1);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 如果自己设定了结束操作，则调用该接口
            if (downFinishListener != null && completed) {
                // Fires only when the whole segment was read, without an I/O error or an early
                // end of stream. It is called before the file and stream are closed.
                downFinishListener.onDownFinish();
            }
            if (accessFile != null) {
                try {
                    accessFile.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    // 获取文件名
    public String getFileName() {
        return fileName;
    }

    // 设置文件名
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    // 获取文件起点
    public long getStartIndex() {
        return startIndex;
    }

    // 设置文件起点
    public void setStartIndex(long startIndex) {
        this.startIndex = startIndex;
    }

    // 获取文件终点
    public long getEndIndex() {
        return endIndex;
    }

    // 设置文件终点
    public void setEndIndex(long endIndex) {
        this.endIndex = endIndex;
    }

    // 获取线程Id
    public int getThreadId() {
        return threadId;
    }

    // 设置线程Id
    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    /**
     * Replaces whitespace in the URL with '+' before parsing; a null URL yields null.
     */
    public URLConnection getURLConnection(String url) throws IOException {
        URLConnection conn = null;
        if (url != null) {
            String s = url.replaceAll("\\s", "+");
            URL mUrl = new URL(s);

            conn = mUrl.openConnection();

        }
        return conn;
    }

    // 设置下载结束监听
    public void setOnDownFinishListener(OnDownFinishListener listener) {
        downFinishListener = listener;
    }

    public interface OnDownFinishListener {
        void onDownFinish();
    }
}
