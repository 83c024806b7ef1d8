/*
 * Splits a remote file into up to five byte ranges and downloads them in parallel with
 * DownLoadThread into one file under CACHEPATH. It tells its own listener once the count of
 * completed ranges reaches the thread count. download first creates the local file and its parent
 * folder, then probes whether the server honours Range requests, reads the total length, and hands
 * each thread its slice. finishCount and threadCount are shared with the thread callbacks and
 * reset on each call.
 */
package com.dortevio.knowledge.domain.page.prac;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Deprecated
public class DownLoadUtil {
	private static final int MAX_THREAD = 5;
	
	public static final String CACHEPATH = "/tmp/knowledgepush/";
	
	private int finishCount;//所有线程下载完成
	private int threadCount;//线程数总数
	
	public DownLoadUtil(){
		
	}
	public void download(String surl, String path, int threadCount){
		if(null == surl){
			return;
		}

		// 对URL编码后，把"/"、":"、"?"、"="和"&"还原回去，"+"转为"%20"
		surl = Uri.encode(surl);
		surl = surl.replaceAll("%2F", "/");
		surl = surl.replaceAll("%3A", ":");
		surl = surl.replaceAll("%3F", "?");
		surl = surl.replaceAll("%3D", "=");
		surl = surl.replaceAll("%26", "&");
		surl = surl.replaceAll("\\+", "%20");
		
		final String fileName = CACHEPATH+path;
		boolean b = true;
		File file = new File(fileName);
		if(!file.exists()){
			File pFile =  file.getParentFile();
			if(!pFile.exists()){
				b = file.getParentFile().mkdirs();
				if(b == true){
					if(null != file.getParentFile()){
						file.getParentFile().setExecutable(true, false);
						file.getParentFile().setWritable(true, true);
						file.getParentFile().setReadable(true, false);
					}
				}else{
					return;
				}
			}
			else{
				if(null != file.getParentFile()){
					file.getParentFile().setExecutable(true, false);
					file.getParentFile().setWritable(true, true);
					file.getParentFile().setReadable(true, false);
				}
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
		// The count is clamped to the range 1 to MAX_THREAD before the pool is sized. The Range
		// probe may later drop it to 1, but the pool keeps its size.
		if(threadCount > MAX_THREAD){
			threadCount = MAX_THREAD;
		}
		if(threadCount < 1){
			threadCount = 1;
		}
		
		ExecutorService executorService = Executors.newFixedThreadPool(threadCount);
		try {
			if(false == isSupportMultipleThreadDown(surl)){
				threadCount = 1;
			}
			
			
			this.threadCount = threadCount;
			finishCount = 0;
			URLConnection conn = getURLConnection(surl);
			conn.connect();
			
			final long fileLength = conn.getContentLength();
			if(conn instanceof HttpURLConnection){
				((HttpURLConnection) conn).disconnect();
			}
			
			// Each thread gets length / threads bytes and the last one also takes the remainder.
			// For example, length 10 with 3 threads gives ranges 0-2, 3-5 and 6-9.
			final long uit = fileLength/threadCount;
			long left = fileLength % threadCount;
			
			for(int i = 0;i < threadCount; i++){
				DownLoadThread thread = new DownLoadThread(surl,fileName);
				thread.setOnDownFinishListener(new DownLoadThread.OnDownFinishListener() {
					@Override
					public void onDownFinish() {
						// Locks on this object because several pool threads may finish at once.
						// The listener fires when the count reaches threadCount.
						synchronized (DownLoadUtil.this) {
							finishCount++;
							if(finishCount >= DownLoadUtil.this.threadCount){
								if(null != finishListener){
									finishListener.downFinish();
								}
							}
						}
					}
				});
				
				thread.setThreadId(i);
				thread.setStartIndex(i*uit);
				if(i == threadCount-1){
					thread.setEndIndex((i+1)*uit+left-1);
				}else{
					thread.setEndIndex((i+1)*uit-1);
				}
				
				executorService.execute(thread);
			}
		} catch (IOException e) {
			finishCount = this.threadCount;
			e.printStackTrace();
		} finally{
			// shutdown lets the already submitted ranges finish but accepts no new tasks.
			executorService.shutdown();
		}
	}
	public URLConnection getURLConnection(String surl) throws IOException {
		URL url;
		URLConnection conn = null;
		
		if(null != surl){
			
			String sf = surl.replaceAll("\\s", "+");
			url = new URL(sf);
			conn = url.openConnection();
			// Identity encoding keeps the reported content length equal to the bytes written to
			// disk, which the range split depends on.
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setConnectTimeout(10000);
		}
		return conn;
	}
	public boolean isSupportMultipleThreadDown(String sURL) throws IOException{
		boolean bRet = true;
		URLConnection conn = getURLConnection(sURL);
		
		// The header must be set before getContentLength, which opens the connection. A reported
		// length above 1024 means the server ignored the range and sent the whole file, so only
		// one thread is used.
		conn.setRequestProperty("Range", "bytes=0-1023");
		if(1024 < conn.getContentLength()){
			bRet = false;
		}
		if(conn instanceof HttpURLConnection){
			((HttpURLConnection) conn).disconnect();
		}
		return bRet;
	}
	
	public interface OnFinishListener{
		public void downFinish();
	}
	private OnFinishListener finishListener;
	public void setOnDownFinishListener(OnFinishListener l){
		finishListener = l;
	}
}
