/*
 * Downloads a URL into a file under CACHEPATH by splitting it into 1 to 5 byte ranges, each
 * fetched by a DownLoadThread on a fixed thread pool. download first makes sure the file exists
 * and probes whether the server honours Range requests. It then reads the total length, pre-sizes
 * the file and submits one segment per thread. The segment listeners count completions in
 * finishCount under a lock on this object and call the OnFinishListener once that count reaches
 * threadCount. download returns right after submitting, and the transfer finishes in the
 * background.
 */
package com.dortevio.network;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownLoadUtil {
    // 接口匿名   实现后由使用者自己制定对文件的操作
    private OnFinishListener finishListener;
    /**
     * Reset by each download call and shared by all of its segments; a second call while segments
     * are still running resets the count they report into.
     */
    private int finishCount;
    // 缓存目录
    public static final String CACHEPATH = "/tmp/errorquestion/";
    private int threadCount;
    // 最大线程数
    private static final int MAX_THREAD = 5;

    // 设置匿名监听器
    public void setOnDownFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    public interface OnFinishListener {
        void downFinish();
    }

    public void download(String fileUrl, String fileName, int numOfThread) {
        if (fileUrl == null) {
            return;
        }

        // 采用Uri自带的encode方法，可以将中文格式正常显示，但是 + 会被编码，因此在后面再转一次
        fileUrl = Uri.encode(fileUrl, "?&=%").replaceAll("%2F", "/")
                .replaceAll("%3A", ":").replaceAll("\\+", "%20");
        String sFullFileName = CACHEPATH + fileName;
        File file = new File(sFullFileName);

        // The file is created only when absent, and if its parent directory cannot be made the
        // method returns without downloading. The directory and the file become readable and
        // executable by everyone and writable by the owner only.
        if (!file.exists()) {
            // 创建文件Dir
            File filePath = file.getParentFile();
            if (!filePath.exists()) {
                if (!filePath.mkdirs()) {
                    return;
                } else {
                    // 设置目录权限
                    filePath.setExecutable(true, false);
                    filePath.setReadable(true, false);
                    filePath.setWritable(true, true);
                }
            }

            try {
                file.createNewFile();
                // 设置文件权限
                file.setExecutable(true, false);
                file.setReadable(true, false);
                file.setWritable(true, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 线程个数最多允许为MAX_THREAD个
        if (numOfThread > MAX_THREAD) {
            numOfThread = MAX_THREAD;
        }

        // 至少开启一个线程
        if (numOfThread < 1) {
            numOfThread = 1;
        }

        // 固定大小线程池
        ExecutorService executorService = Executors
                .newFixedThreadPool(numOfThread);

        try {
            // 该地址不支持多线程下载时只使用一个线程
            if (!isSupportMultipleThreadDown(fileUrl)) {
                numOfThread = 1;
            }

            threadCount = numOfThread;
            finishCount = 0;

            URLConnection conn = getURLConnection(fileUrl);
            conn.connect();

            // 获取文件大小
            long fileLength = conn.getContentLength();
            release(conn);
            if (fileLength < 0) {
                throw new IOException("Content length unknown: " + fileUrl);
            }
            // Sizing the file to its full length lets each segment seek to its own offset and
            // write independently.
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            try {
                raf.setLength(fileLength);
            } finally {
                raf.close();
            }
            // Example: 1003 bytes over 3 threads gives length 334 and iLeft 1, so the ranges are
            // 0-333, 334-667 and 668-1002, the last one taking the extra byte.
            long length = fileLength / numOfThread;
            // 余数（字节数）
            long iLeft = fileLength % numOfThread;
            // 按线程分段下载
            for (int i = 0; i < numOfThread; i++) {
                DownLoadThread thread = new DownLoadThread(fileUrl,
                        sFullFileName);
                // 实现了这一个接口，在多线程下载时可以感知下载结束
                thread.setOnDownFinishListener(new DownLoadThread.OnDownFinishListener() {

                    @Override
                    public void onDownFinish() {
                        // 匿名内部类 调用外部类
                        synchronized (DownLoadUtil.this) {
                            finishCount++;
                            // 所有线程结束后通知使用者
                            if(finishCount >= threadCount){
                                if (finishListener != null) {
                                    finishListener.downFinish();
                                }
                            }
                        }

                    }

                });

                // 开始位置为线程每下载的开始位置 = length * ID
                thread.setThreadId(i);
                thread.setStartIndex(i * length);
                // 如果是最后一个线程，则结束位置包含余下的字节
                if (i == numOfThread - 1) {
                    thread.setEndIndex((i + 1) * length + iLeft - 1);
                } else {
                    thread.setEndIndex((i + 1) * length - 1);
                }
                // 执行
                executorService.execute(thread);
            }
        } catch (IOException e) {
            // On failure the count is set to the total without calling the finish listener, so the
            // caller receives no notification.
            finishCount = threadCount;
            e.printStackTrace();
        } finally {
            // 关闭线程池
            executorService.shutdown();
        }
    }

    // 获得URLConnection连接
    public URLConnection getURLConnection(String url) throws IOException {
        URLConnection conn = null;
        if (url != null) {
            String s = url.replaceAll("\\s", "+");
            URL mUrl = new URL(s);
            conn = mUrl.openConnection();
            conn.setRequestProperty("Accept-Encoding", "identity");
            // Only a 10-second connect timeout is set here; no read timeout is set.
            conn.setConnectTimeout(10000);

        }
        return conn;
    }

    // 判断一个地址是否支持多线程下载
    public boolean isSupportMultipleThreadDown(String sURL) throws IOException {
        boolean bRet = true;

        URLConnection conn = getURLConnection(sURL);

        // 只请求前1024个字节，返回内容更长说明不支持Range
        conn.setRequestProperty("Range", "bytes=0-1023");

        // A reply longer than 1024 bytes means the range was ignored; an unknown length (-1)
        // counts as supported.
        if (1024 < conn.getContentLength()) {
            bRet = false;
        }
        release(conn);
        return bRet;
    }

    /**
     * Disconnect applies only to HTTP connections; other connection types are left untouched.
     */
    private static void release(URLConnection conn) {
        if (conn instanceof HttpURLConnection) {
            ((HttpURLConnection) conn).disconnect();
        }
    }
}
