/*
 * Drives a download through ChildHttpThread workers held in an array of MAXTHREAD slots.
 * downloadHeader starts one thread in slot 0 as the header thread; startDownLoadData later fills
 * empty slots with data threads when that header thread reports resumable support. Each worker
 * clears its own slot through resetChildThread, and isRun and stop both read the slots to tell
 * whether work is still in progress.
 */
package com.dortevio.ucache.internal;

import com.dortevio.ucache.util.DDebug;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

public class HttpLoader {
	public static final int MAXTHREAD = 1;

	private LoadTask loadTask;
	private DbManager mDbManager;
	ChildHttpThread[] childThreads;
	private ChildHttpThread headerThread;
	
	/**
	 * 解决下载的url带中文字符的问题
	 * @param urlString
	 * @return
	 */
	public static String convertUrl(String urlString){
		// Splits the string into runs of chars below 0x80 and above 0x80, URL-encodes only the
		// latter as UTF-8 and joins them; e.g. "/é.mp3" becomes "/%C3%A9.mp3". An empty string
		// throws on charAt(0). A char equal to 0x80 never starts a new run and stays in the open
		// one.
		DDebug.debugLog("convertUrl = " +  urlString);
		ArrayList<String> strArray = new ArrayList<String>();
		int start = 0;
		int end = 0;
		
		do{
			char c = urlString.charAt(end);
			if(c > 0x80 && urlString.charAt(start)<0x80){
				String str = urlString.substring(start, end);
				strArray.add(str);
				start = end;
			}
			if(c < 0x80 && urlString.charAt(start) > 0x80){
				String str = urlString.substring(start, end);
				try {
					strArray.add(URLEncoder.encode(str, "utf-8"));
				} catch (UnsupportedEncodingException e) {
				}
				start = end;
			}
			end ++;			
		}while(end < urlString.length());
		
		String str = urlString.substring(start, end);
		if(urlString.charAt(start) > 0x80){
			try {
				str = URLEncoder.encode(str, "utf-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
		strArray.add(str);
		
		String encodedUrl = "";
		for(String temp : strArray){
			encodedUrl += temp;
		}
		
		DDebug.debugLog("end encodedUrl=" + encodedUrl);
		return encodedUrl;
	}
	
	/**
	 * 设置http连接头部的一些参数
	 * @param con
	 */
	public static void setHttpHeader(HttpURLConnection con){
		con.setRequestProperty("User-Agent", "NetFox");
		con.setRequestProperty("Accept-Language", "en-us,en;q=0.7,zh-cn;q=0.3");
		con.setRequestProperty("Accept-Encoding", "aa");
		con.setRequestProperty("Accept-Charset", "ISO-8859-1,utf-8;q=0.7,*;q=0.7");
		con.setRequestProperty("Keep-Alive", "300");
		con.setRequestProperty("Connection", "keep-alive");
		con.setRequestProperty("If-None-Match", "\"1261d8-4290-df64d224\"");
		con.setRequestProperty("Cache-Control", "max-age=0");
	}
	
	/**
	 * 下载头文件，这个函数只下载头文件，用于获取下载文件的long总长度
	 * @param lTask
	 * @param startpos
	 * @param len
	 */
	public void downloadHeader(LoadTask lTask,int startpos, int len, DbManager dbmanager){
		DDebug.debugLog("downloadHeader start= " + startpos +", len="+len);
		loadTask = lTask;
		mDbManager = dbmanager;
		// Resets all slots, so calling this again drops references to earlier threads.
		childThreads = new ChildHttpThread[HttpLoader.MAXTHREAD];
		ChildHttpThread thread = new ChildHttpThread(loadTask, this,0,startpos,len,mDbManager);
		thread.setPriority(Thread.MIN_PRIORITY);
		childThreads[0] = thread;
		headerThread = thread;
		thread.start();
	}
	
	/**
	 * 获取了头文件，就知道了文件的long长度。以及是否断点，可以开始下载了
	 */
	public void startDownLoadData(){
		// With MAXTHREAD at 1, slot 0 is null only after the header thread has cleared itself, so
		// new data threads start only then.
		if(!headerThread.isBreakPointResume()){
			return ;
		}
		for(int i=0;i<HttpLoader.MAXTHREAD;i++){
			if(childThreads[i] == null){
				ChildHttpThread thread = new ChildHttpThread(loadTask, this,i,mDbManager);
				childThreads[i] = thread;
				thread.start();
			}
		}
	}	

	public boolean isRun(){
		for(int i=0;i<HttpLoader.MAXTHREAD;i++){
			if(childThreads[i] != null){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Synchronized with the polling loop in stop(), so a slot cleared here is seen there.
	 */
	public synchronized void resetChildThread(ChildHttpThread child){
		for(int i=0;i<HttpLoader.MAXTHREAD;i++){
			if(child.equals(childThreads[i])){
				childThreads[i] = null;
				break;
			}
		}
	}
	
	/**
	 * Blocks the caller, polling every 100 ms, until every slot is null; it returns only after
	 * each worker has called resetChildThread.
	 */
	public void stop(){
		for(int i=0;i<HttpLoader.MAXTHREAD;i++){
			ChildHttpThread thread =  childThreads[i];
			if(thread != null)
				thread.stopChildThread();
		}
		boolean  bstop = true;
		do{
			try{
				Thread.sleep(100);
			}catch(Exception e){
			
			};
			bstop = true;
			synchronized(this){
				for(int i=0;i<HttpLoader.MAXTHREAD;i++){
					if(childThreads[i] != null){
						bstop = false;
						break;
					}
				}
			}
		}while(!bstop);
	}
}
