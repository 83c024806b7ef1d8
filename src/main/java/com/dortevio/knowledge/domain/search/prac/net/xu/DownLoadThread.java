/*
 * Downloads one byte range of a URL into a shared local file, as one worker of a multi-part
 * download. The caller sets the range, thread id and finish listener before submitting the worker
 * to an executor. run then requests that range with an HTTP Range header and writes the bytes at
 * the same offset in the file, so several workers can fill one pre-sized file in parallel. The
 * listener fires in the finally block, so it runs whether the copy succeeds or throws an
 * IOException.
 */
package com.dortevio.knowledge.domain.search.prac.net.xu;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class DownLoadThread implements Runnable {
	
	/**
	 * Both bounds are inclusive, so endIndex - startIndex + 1 is the number of bytes this worker
	 * expects to copy.
	 */
	private long startIndex;
	private long endIndex;					
	private String fileUrl;
	private  int threadId;
	private String fileName ;
	
	public DownLoadThread(String url,String fileName) {
		this.fileUrl = url;
		this.fileName = fileName;
	}
	private static final int bufferSize = 1024;

	public void run() {
		Log.i("xht", "The download index of " + threadId + " is "+startIndex+" to "+endIndex);
		byte[] bBuffer = new byte[bufferSize];
		URLConnection conn = null;
		BufferedInputStream bis = null;
		RandomAccessFile raf = null;
		try {
			conn = getURLConnection(fileUrl);
			conn.setAllowUserInteraction(true);
			conn.setRequestProperty("Range", "bytes=" + startIndex + "-"+ endIndex);
			bis = new BufferedInputStream(conn.getInputStream());
			raf = new RandomAccessFile(fileName, "rw");
			// Seeking to startIndex puts the received bytes at their own position in the file,
			// apart from the ranges other workers write.
			raf.seek(startIndex);
			int iLen = 0;
			int iActualLen = 0;
			// Stops when the counted bytes reach the range length or the stream ends. For example,
			// range 3-5 stops once at least 3 bytes have been written.
			while (iActualLen < (endIndex - startIndex + 1) && -1 != (iLen = bis.read(bBuffer, 0, bufferSize))) {
				raf.write(bBuffer, 0, iLen);
				iActualLen += iLen;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(downFinishListener != null)
				downFinishListener.onDownFinish();
			if(raf != null){
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(bis != null){
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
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
	
	public URLConnection getURLConnection(String url) throws IOException {
		URLConnection conn = null;
		if(url != null) {
			// Replaces whitespace in the URL with '+' before parsing; a null url returns a null
			// connection.
			String s= url.replaceAll("\\s","+");
			URL mUrl = new URL(s);
			conn = mUrl.openConnection();
		}
		return conn;
	}
	

	public static  interface OnDownFinishListener{
		public void onDownFinish();
	}
	
	private OnDownFinishListener downFinishListener;
	
	public void setOnDownFinishListener(OnDownFinishListener listener){
		this.downFinishListener = listener;
	}
	
}
