/*
 * Downloads one byte range of a remote file into a shared local file at the matching offset, so
 * several instances can fill one file in parallel. The caller sets the start and end indexes and
 * the listener before running it. run then requests that inclusive range and calls the listener
 * once the whole span has arrived.
 */
package com.dortevio.knowledge.domain.page.prac;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

/**
 * 多线程下载
 */
@Deprecated
public class DownLoadThread implements Runnable{
	
	//每次读取的缓冲区大小
	private static final int bufferSize = 1024;
	private String fileUrl;//下载地址
	private String fileName;//文件存放路径
	
	/**
	 * These are inclusive byte bounds: a span from 0 to 1023 is 1024 bytes.
	 */
	private long startIndex;
	private long endIndex;
	private int threadId;//该线程的Id
	
	public DownLoadThread(String url, String name) {
		super();
		this.fileUrl = url;
		this.fileName = name;
	}
	

	@Override
	public void run() {
		BufferedInputStream is = null;
		RandomAccessFile accessFile = null;
		
		byte [] bBuffer = new byte[bufferSize];
		boolean completed = false;
		try {

			URLConnection conn = getURLConnection(fileUrl);
			conn.setAllowUserInteraction(true);
			// HTTP Range bounds are inclusive, which is why the span length below is end - start +
			// 1.
			conn.setRequestProperty("Range", "bytes="+startIndex+"-"+endIndex);
			
			is = new BufferedInputStream(conn.getInputStream());
			accessFile = new RandomAccessFile(this.fileName, "rw");
			// Seeking to the start offset lets each range land in its own part of the shared file.
			// The rw mode does not truncate, so bytes written by other ranges stay in place.
			accessFile.seek(this.startIndex);
			
			int iLen = 0;
			int iActualLen = 0;
			while(iActualLen < (endIndex - startIndex +1) && -1 != (iLen = is.read(bBuffer, 0, bufferSize))){
				accessFile.write(bBuffer, 0, iLen);
				iActualLen += iLen;
			}
			completed = iActualLen >= (endIndex - startIndex +1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			// The listener fires only when the whole span was read, not after an IOException or
			// an early end of stream. DownLoadUtil counts these calls.
			if(null != downFinishListener && completed){
				downFinishListener.onDownFinish();
			}
			try {
				if(null != accessFile){
					accessFile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if(null != is){
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String name) {
		this.fileName = name;
	}
	public long getStartIndex() {
		return startIndex;
	}
	public void setStartIndex(long index) {
		this.startIndex = index;
	}
	public long getEndIndex() {
		return endIndex;
	}
	public void setEndIndex(long index) {
		this.endIndex = index;
	}
	public int getThreadId() {
		return threadId;
	}
	public void setThreadId(int id) {
		this.threadId = id;
	}

	public URLConnection getURLConnection(String surl) throws IOException {
		URL url;
		URLConnection conn = null;
		
		if(null != surl){
			
			// Whitespace in the URL becomes +, and a null URL gives a null connection.
			String sf = surl.replaceAll("\\s", "+");
			url = new URL(sf);
			conn = url.openConnection();
		}
		return conn;
	}
	public interface OnDownFinishListener{
		public void onDownFinish();
	}
	private OnDownFinishListener downFinishListener;
	public void setOnDownFinishListener(OnDownFinishListener l){
		downFinishListener = l;
	}
}
