/*
 * Splits the download of one URL into up to MAX_THREAD byte ranges and runs a DownLoadThread for
 * each on a fixed thread pool, all writing into one file under CACHEPATH. download first checks
 * whether the server honors Range requests, then reads the content length, pre-sizes the file and
 * hands out contiguous ranges. Each worker's finish callback increments a shared counter while
 * holding a lock on this instance. The OnFinishListener is called when that count reaches the
 * number of ranges started. download returns right after submitting the work, so completion is
 * reported only through the listener.
 */
package com.dortevio.knowledge.domain.search.prac.net.xu;

import android.net.Uri;
import android.util.Log;

import com.dortevio.knowledge.util.KnowUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownLoadUtil {
	private static final int MAX_THREAD = 5;
	public static final String CACHEPATH = KnowUtil.PATH_NET_PRACTICE_TMP;
    
	 /**
	 * @param fileUrl 绝对网络路径
	 * @param fileName 缓存目录下的文件名
	 * @param numOfThread 下载线程数（1 到 MAX_THREAD）
	 */
	public void download(String fileUrl, String fileName,int numOfThread) {
		if(fileUrl == null) {
			return;
		}
		// Percent-encodes the URL while keeping ?, &, = and % unchanged, then restores / and : so
		// the scheme and path stay intact.
		String fileUrl1 = Uri.encode(fileUrl, "?&=%").replaceAll("%2F", "/").replaceAll("%3A",":").replaceAll("\\+","%20");
		final String sFullFileName = CACHEPATH+fileName;
		File file = new File(sFullFileName);
		// Creates the parent directories and an empty file when needed. If the directories cannot
		// be made, download returns and no listener is called.
		if(!file.exists()) {
		    if(!file.getParentFile().exists()) {
		        if(!file.getParentFile().mkdirs()) {
		            return;
		        }
		    }
			try {
				file.createNewFile();
				file.setReadable(true,false);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Clamps the thread count to the range 1..MAX_THREAD. The pool is created at this clamped
		// size even when the check below falls back to a single range.
		if(numOfThread > MAX_THREAD) {
		    numOfThread = MAX_THREAD;
		}
		if(numOfThread < 1) {
		    numOfThread = 1;
		}
		DownLoadThread mDownLoadThread = null;
		ExecutorService executorService = Executors.newFixedThreadPool(numOfThread);
		try {
		    if(!isSupportMultipleThreadDown(fileUrl1)) {
		        numOfThread = 1;
		    }
		    // These counters are reset on each call and shared with the callbacks below, so two
		    // overlapping downloads on one instance would share them.
		    finishCount = 0;
		    threadCount = numOfThread;
			URLConnection conn = getURLConnection(fileUrl1);
	        conn.connect();
			long fileLength = conn.getContentLength();
			release(conn);
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			try {
				// getContentLength returns -1 when the length is unknown, so the size is clamped
				// to 0. Sizing the file up front lets each worker seek to its own offset.
				raf.setLength(Math.max(fileLength, 0));
			} finally {
				raf.close();
			}
			// Example: 10 bytes over 3 threads gives length 3 and iLeft 1, so the ranges are 0-2,
			// 3-5 and 6-9, with the last range taking the remainder.
			long length = fileLength / numOfThread;
			long iLeft = fileLength % numOfThread;
			Log.i("xht","download==== "+ fileLength+" ==== "+length+"====="+iLeft);
			for (int i=0; i<numOfThread; i++) {
				mDownLoadThread = new DownLoadThread(fileUrl1, sFullFileName);
				mDownLoadThread.setOnDownFinishListener(new DownLoadThread.OnDownFinishListener() {
					@Override
					public void onDownFinish() {
						Log.e("xht",threadCount + "    finishCount == " + finishCount);
						synchronized (DownLoadUtil.this) {
							finishCount ++;
							if(finishCount >= threadCount){
								if(finishListener != null)
									finishListener.downFinish();
							}
						}
					}
				});
				mDownLoadThread.setThreadId(i);
				mDownLoadThread.setStartIndex(i * length);
				if (i == (numOfThread - 1)){
					mDownLoadThread.setEndIndex((i + 1) * length + iLeft - 1);
				}else{
					mDownLoadThread.setEndIndex((i + 1) * length - 1);
				}
				executorService.execute(mDownLoadThread);
			}
		} catch (IOException e) {
			// No listener call happens here. Because finishCount is set to threadCount, any worker
			// that was already submitted fires the listener when it finishes.
			finishCount = threadCount;
			e.printStackTrace();
		}finally {
			// shutdown blocks new submissions but lets ranges that are already queued run to
			// completion.
			executorService.shutdown();
		}
	}
	
	
	public URLConnection getURLConnection(String url) throws IOException {
		URLConnection conn = null;
		if(url != null) {
			String s= url.replaceAll("\\s","+");
			URL mUrl = new URL(s);
			conn = mUrl.openConnection();
			conn.setRequestProperty("Accept-Encoding", "identity");

			conn.setConnectTimeout(10000);
		}
		return conn;
	}
	
	/**
	 * Requests the first 1024 bytes and compares the reported length with that size; a length of
	 * -1 (unknown) passes the check and keeps multiple ranges.
	 */
	public boolean isSupportMultipleThreadDown(String sURL) throws IOException {
		boolean bRet = true;
		URLConnection conn = getURLConnection(sURL);
		conn.setRequestProperty("Range", "bytes=0-1023");
		// 服务器忽略 Range 时返回的长度会超过请求的 1024 字节
		if(1024 < conn.getContentLength()) {
			bRet = false;
		}
		release(conn);
		return bRet;
	}

	/**
	 * Only HTTP connections are disconnected; other URLConnection types are left as they are.
	 */
	private static void release(URLConnection conn) {
		if(conn instanceof HttpURLConnection) {
			((HttpURLConnection) conn).disconnect();
		}
	}
	
	public static  interface OnFinishListener{
		public void downFinish();
	}
	
	private OnFinishListener finishListener;
	
	public void setOnDownFinishListener(OnFinishListener listener){
		this.finishListener = listener;
	}
	private int finishCount;
	private int threadCount;
	
}
