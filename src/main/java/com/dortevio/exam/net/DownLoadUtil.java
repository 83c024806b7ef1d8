/*
 * Downloads a batch of files, each split into byte ranges that DownLoadThread instances fetch in
 * parallel into one local file. downloadMulti queues one task per map entry. Each task probes
 * Range support and the content length, then splits the length over at most five range threads. A
 * per-file AtomicInteger counts finished ranges, and an int array, locked on itself, counts
 * finished files across the batch. downFinish fires per file, and downAllFinish fires once the
 * file count reaches the map size. finishListener is a single field shared by every task, so the
 * listener set last applies to all of them.
 */
package com.dortevio.exam.net;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.dortevio.exam.Define;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DownLoadUtil {
    private static final String TAG = "DownLoadUtil";

    /**
     * Per-file range-thread limit; numOfThread is clamped into 1..5 before the split.
     */
    private static final int MAX_THREAD = 5;
    
    private final int FILE_THREADS  = 8;
    private final int DOWNL_THREADS = 2;
    private volatile ExecutorService executorServices;
    public static final String CACHEPATH = Define.PATH_PREFIX + "/exercise/"; //本地存储路径
    public static final String SSKPATH = Define.PATH_PREFIX + "/ssk/";
    
	public static final String ASSETS_PATH = "exercise/";

    
    private OnFinishListener finishListener;

    public DownLoadUtil()
    {   
    	// With a core size of 0 and an unbounded queue, ThreadPoolExecutor starts a worker only
    	// when none is running, so queued file tasks run one after another on a single thread.
    	executorServices= new ThreadPoolExecutor(0, FILE_THREADS,60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    	
    }

    public void downloadMulti(HashMap<String, String> downUrlMap, OnFinishListener listener) {
    	Set<Map.Entry<String, String>> set = downUrlMap.entrySet();
    	Iterator<Map.Entry<String, String>> iterator = set.iterator();
    	// A one-element array lets the lambdas share and change the count; countFileDone locks on
    	// this array.
    	final int[] curDownNum = {0};
    	// Fixed before any task starts. Each entry must end in exactly one countFileDone call, or
    	// downAllFinish never fires.
    	final int totalDownNum = downUrlMap.size();
    	
    	while (iterator.hasNext()) {
    		Map.Entry entry = iterator.next();
    		// The key is the local file name and the value is the URL.
    		String key = (String) entry.getKey();
    		String value = (String) entry.getValue();
    		Log.w(TAG, "downloadMulti: key=" + key + "; value=" + value);
    		executorServices.execute(()-> {
				Log.e(TAG, "executorServices.execute : " + Thread.currentThread().getName());
	                // Every task sets the shared listener field again, to the same listener.
	                setOnDownFinishListener(listener);
	                download(value, key, CACHEPATH, DOWNL_THREADS, totalDownNum, curDownNum);
			});
         
    	}
    }
    

    /**
     * path and fileName are joined directly, so path must end with a separator. Returns without
     * a downFinish callback when fileUrl is null; the file still counts toward the batch.
     */
    public void download(String fileUrl, String fileName, String path, int numOfThread, int totalDownNum, int[] curDownNum) {

        if (null == fileUrl) {
            countFileDone(totalDownNum, curDownNum);
            return;        
        }
        final AtomicInteger finishCount = new AtomicInteger();
        final String fileName1a = fileName;
        // Uri.encode escapes everything except URL delimiters and '%', so queries and existing
        // escapes are kept, and '+' becomes %20.
        String fileUrl1 = Uri.encode(fileUrl, ":/?&=#%")
                .replaceAll("\\+", "%20");

        // 设置路径、文件名
        final String sFullFileName = path + fileName;

        // 创建路径
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }

        // 创建文件
        File file = new File(sFullFileName);
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                if (!file.getParentFile().mkdirs()) {
                    // Returns without a downFinish callback if the parent directories cannot be
                    // created; the file still counts toward the batch.
                    countFileDone(totalDownNum, curDownNum);
                    return;
                }
            }
            try {
                // A failure to create the file is only logged, and the download goes on.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (numOfThread > MAX_THREAD) {
            numOfThread = MAX_THREAD;
        }
        if (numOfThread < 1) {
            numOfThread = 1;
        }

        // A separate pool is made for each file. Shutting it down in finally lets the queued
        // ranges finish and then ends its threads.
        ExecutorService executorService = Executors.newFixedThreadPool(numOfThread);
        try {
            // When the probe shows that Range is ignored, a single thread fetches the whole file,
            // while the pool keeps its clamped size.
            if (!isSupportMultipleThreadDown(fileUrl1)) {
                numOfThread = 1;
            }
            final int fNumOfThread = numOfThread;

            URLConnection conn = getURLConnection(fileUrl1);
            conn.connect();
            // getContentLength returns an int, and -1 when the length is unknown; that case
            // becomes the IOException below.
            long fileLength = conn.getContentLength();
            releaseConnection(conn);
            if (fileLength < 0) {
                throw new IOException("Content length unknown: " + fileUrl1);
            }

            // For example, 10000 bytes over 3 threads gives length 3333 and iLeft 1. The ranges
            // are 0-3332, 3333-6665 and 6666-9999, and the last range takes the remainder.
            long length = fileLength / numOfThread;
            long iLeft = fileLength % numOfThread;
            DownLoadThread thread;
            for (int i = 0; i < numOfThread; i++) {
                thread = new DownLoadThread(fileUrl1, sFullFileName);
                thread.setOnDownFinishListener(() -> {
                    // Range threads call back concurrently. The atomic increment gives each call a
                    // distinct count, so with one call per range only the last call reaches
                    // fNumOfThread.
                    int index = finishCount.incrementAndGet();
                    boolean downFinish;                    
					// The file counts as done only after every range thread has reported its whole
					// range written.
					if (index >= fNumOfThread) {
						downFinish = true;
					}
					else
					{
						downFinish = false;
					}
					
                    Log.d(TAG, "FileName: "+fileName1a+" finishCount: " + index+" fNumOfThread: "+fNumOfThread +" downFinish: "+downFinish);
                    if (downFinish) {
                        if (finishListener != null) {
                            finishListener.downFinish();
                        }
                        countFileDone(totalDownNum, curDownNum);
                    }
                });

                thread.setThreadId(i);
                thread.setStartIndex(i * length);
                if (i == (numOfThread - 1)) {
                    thread.setEndIndex((i + 1) * length + iLeft - 1);
                } else {
                    thread.setEndIndex((i + 1) * length - 1);
                }
                executorService.execute(thread);
            }
        } catch (IOException e) {
        	// Puts finishCount at or above any range count (max 5), so any range callback still
        	// arriving reports the file as done. This path calls downFinish and also advances
        	// curDownNum.
        	finishCount.set(10);
            if (finishListener != null)
                finishListener.downFinish();
            countFileDone(totalDownNum, curDownNum);
            
            e.printStackTrace();           
        } finally {
            executorService.shutdown();
        }
    }



    /**
     * The count is incremented and compared inside the lock, so only one caller sees it equal the
     * total. The listener then runs outside the lock.
     */
    private void countFileDone(int totalDownNum, int[] curDownNum) {
        boolean allDone;
        synchronized (curDownNum) {
            curDownNum[0] ++;
            Log.d(TAG, "curDownNum[0]: " + curDownNum[0]+" totalDownNum: "+totalDownNum);
            allDone = curDownNum[0] == totalDownNum;
        }
        if (allDone && finishListener != null) {
            finishListener.downAllFinish();
        }
    }

    /**
     * Only HTTP connections are disconnected; other connection types are left as they are.
     */
    private static void releaseConnection(URLConnection conn) {
        if (conn instanceof HttpURLConnection) {
            ((HttpURLConnection) conn).disconnect();
        }
    }

    /**
     * Copies the asset fileName from the "exercise/" folder to path, which is the full destination
     * file, not a directory. The name must match a folder listing entry exactly. Returns false on
     * a null context, a missing asset or any exception.
     */
    private boolean readFromAssets(Context context, String fileName, String path) {
        if (context == null)
            return false;

        InputStream inputStream = null;
        FileOutputStream fos = null;

        try {
            // copy file from assets to the given path
            String[] assetFiles = context.getAssets().list(ASSETS_PATH);
            if (assetFiles == null)
                return false;

            boolean isAssetFile = false;
            for (String tempName : assetFiles) {
                if (tempName.equals(fileName)) {
                    isAssetFile = true;
                }
            }
            if (!isAssetFile) {
                return false;
            }
            inputStream = context.getAssets().open(ASSETS_PATH + fileName);

            fos = new FileOutputStream(path);
            byte[] buffer = new byte[1024];
            int byteCount = inputStream.read(buffer);
            // The loop stops when read returns -1 at the end of the asset, or 0.
            while (byteCount > 0) {
                fos.write(buffer, 0, byteCount);
                byteCount = inputStream.read(buffer);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public URLConnection getURLConnection(String sURL) throws IOException {
        URLConnection conn = null;
        if (null != sURL) {
            String s = sURL.replaceAll("\\s", "+");
            URL mUrl = new URL(s);
            conn = mUrl.openConnection();

            // Asks the server not to compress the body, so the reported content length matches the
            // bytes that the range split divides and writes.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setConnectTimeout(10 * 1000);   //10s
        }
        return conn;
    }

    /**
     * Probes with a request for the first 1024 bytes. A reported length above 1024 means the
     * server ignored Range, so the method returns false. A length of -1 or one of at most 1024
     * returns true.
     */
    public boolean isSupportMultipleThreadDown(String sURL) throws IOException {
        boolean bRet = true;
        final int MAX_LEN = 1024;

        URLConnection conn = getURLConnection(sURL);
        conn.setRequestProperty("Range", "bytes=0-" + (MAX_LEN - 1));
        if (MAX_LEN < conn.getContentLength()) {
            bRet = false;
        }
        releaseConnection(conn);
        return bRet;
    }

    public void setOnDownFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }

    /**
     * downFinish is called once per file, including the IOException path. downAllFinish is called
     * once the whole batch is counted.
     */
    public interface OnFinishListener {

        void downFinish();
        void downAllFinish();
    }
}
