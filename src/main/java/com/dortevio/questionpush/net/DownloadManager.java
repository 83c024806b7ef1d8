/*
 * Downloads a set of URLs, each paired in the map with a target path, and reports once when every
 * URL has a result. With opt set, start() submits one UrlConsume per entry to a pool. Each one
 * skips existing files or measures the length and adds its planned segments to the shared
 * listTaskData. The last one to finish starts a second pool of FileConsume jobs that run
 * DownloadTask directly. TaskEnd renames a URL's temporary file once its segments add up and
 * records it through doDownload, which notifies the listener when every URL is recorded.
 */
package com.dortevio.questionpush.net;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.util.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager {
	protected final static String tag = "DownloadManager";
	/**
	 * 元素配对<url,filepath>
	 */
	private Map<String,String> map;
	private DownloadState state;
	/**
	 * Read only by startAllDownloads: true means each map value is a directory and the file name
	 * comes from the URL.
	 */
	private boolean isDir;
	private Map<String, Download> downloads;
	private OnAllDownloadFinishedListener onAllDownloadFinishedListener;
	/**
	 * Results keyed by URL; its size reaching map.size() is the completion signal.
	 */
	private Map<String, FileInfo> data;
	
	/**
	 * Every segment of every URL, filled by UrlConsume threads through addTask and scanned by
	 * TaskEnd, both under the manager's lock.
	 */
	private List<TaskData> listTaskData = new ArrayList<TaskData>();
	private ExecutorService execUrl;/** 检查资源完整性的线程池**/
	private ExecutorService execFile;/** 资源下载线程池**/
	
	public DownloadManager(Map<String, String> map,boolean isDir) {
		super();
		this.map = map;
		this.state = DownloadState.stop;
		this.data = new HashMap<String,FileInfo>();
		this.isDir = isDir;
	}

	public DownloadManager(Map<String, String> map) {
		this(map,true);
	}

	private synchronized void addTask(TaskData taskData) {
		if(taskData!=null) {
			listTaskData.add(taskData);
		}
	}
	
	public void stop() {
		log("state = " + this.state);
		if (this.state != DownloadState.stop) {
			log("====================== stop!");
			// With opt, stopping shuts down both pools instead of walking individual downloads.
			if(opt) {
				if(execUrl!=null) {
					execUrl.shutdownNow();
				}
				if(execFile!=null) {
				   execFile.shutdownNow();
				}
				this.state = DownloadState.stop;
				return;
			}
			
			
			
			if (downloads != null) {
				Set<String> set = downloads.keySet();
				for (String key : set) {
					Download d = downloads.get(key);
					if (d != null) {
						d.stop();
					}
				}
			}
			this.state = DownloadState.stop;
		}
	}

	/**
	 * Runs on the pool thread that ran the segment; under the manager's lock it fails the whole
	 * batch on a short segment, and once all of this URL's segments have ended it compares their
	 * sum with the URL's size.
	 */
	public class TaskEnd implements DownloadTask.OnTaskEndListener {
		TaskData taskData;
		
		public TaskEnd(TaskData taskData) {
			super();
			this.taskData = taskData;
		}

		@Override
		public void OnTaskEnd(String url, long start, long end, String path,
				int realRead) {
			log(0," task end: start = "+start +" end = "+end+" realRead = "+realRead+" url = "+url);
			synchronized (DownloadManager.this) {
			taskData.setTaskEnd(true);
			taskData.setRealRead(realRead);
			// Inclusive range, so 0-49999 expects 50000 bytes.
			long expectRead = end-start+1;
			if(realRead != expectRead) { // fail
				onError();
			}else{// one task success
				boolean isUrlEnd = true;
				for(TaskData data:listTaskData) {
					if(url.equalsIgnoreCase(data.getUrl())) {
						if(!data.isTaskEnd()) {
							isUrlEnd = false;
							break;	
						}
					}
				}
				int read = 0;
				if(isUrlEnd) {// one url end
					for(TaskData data:listTaskData) {
						if(url.equalsIgnoreCase(data.getUrl())) {
							read += data.getRealRead();
						}
					}
					log(0," read = " + read+" taskData.getSize() = "+taskData.getSize());
					if(read != taskData.getSize()) { //fail
						onError();
					}else{ // one url success
						FileUtil.renameFile(taskData.getPathTmp(), taskData.getPath());
						// Runs while holding the manager's lock; doDownload is synchronized on the
						// same object, so the call re-enters it.
						doDownload(taskData.getUrl(), taskData.getPath(), true);
					}
				}
			}
			}
		}
		
	}
	
	/**
	 * Counts UrlConsume jobs that finished planning; the atomic increment gives each a distinct
	 * number, so only one can see map.size().
	 */
	final AtomicInteger countUrlConsume = new AtomicInteger();;
	
	/**
	 * By now every segment is in listTaskData, because each UrlConsume adds its segments before
	 * incrementing the counter.
	 */
	private void startFileTask() {
		log(0," startFileTask ");
		int nThreads = 3;
		execFile = Executors.newFixedThreadPool(nThreads);
		log(0," startFileTask list.size = "+listTaskData.size());
		for (int i = 0, size = listTaskData.size(); i < size; i++) {
			execFile.submit(new FileConsume(listTaskData.get(i)));
		}
		execFile.shutdown();
	}

	public class UrlConsume implements Runnable {
		private String url;
		private String path;
		
		public UrlConsume(String url,String path) {
			this.url = url;
			this.path = path;
		}

		@Override
		public void run() {
			if(FileUtil.isExist(path)) {
				log(" Exists =  path = "+path);
				// An existing file still counts toward the total, so the last URL handled may be
				// one that needed no download.
				int index = countUrlConsume.incrementAndGet();
				doDownload(url, path, true);
				// the last url to be handled starts the file tasks
				if(index == map.size()) {
					startFileTask();
				}
				return;
			}
			String tmp =  NetUtil.encodeUrl(url);
			int nThreads = 3;
			int contentLength = NetUtil.getContentLength(tmp);
			// A negative length ends the batch: the planning pool is shut down and the listener
			// gets null. This branch never increments the counter, so the file pool never starts.
			if(contentLength<0){
				log(" contentLength = "+contentLength);
				if(execUrl!=null) {
					execUrl.shutdownNow();
				}
				if(onAllDownloadFinishedListener!=null) {
					onAllDownloadFinishedListener.onAllDownloadFinished(null);
				}
				return;
			}else{
				// 1024*100 指定支持单线程写的缓冲文件大小
				if(contentLength<1024*100) {
					nThreads = 1;
				}
				log(" nThreads = "+nThreads+" contentLength = "+contentLength);
				// 150000 bytes over three threads gives 0-49999, 50000-99999 and 100000-149999.
				int segLen = contentLength/nThreads;//每个线程的分割大小
				int left = contentLength%nThreads;//不能平分出去的剩余部分
				TaskData taskData;
				for(int i=0;i< nThreads;i++) {
					taskData = new TaskData();
					taskData.setUrl(url);
					taskData.setPath(path);
					taskData.setPathTmp(path+".tmp");
					taskData.setSize(contentLength);
					taskData.setStart(i*segLen);
					if(i==nThreads-1) {
						taskData.setEnd((i+1)*segLen-1+left);
					}else{
						taskData.setEnd((i+1)*segLen-1);
					}
					DownloadManager.this.addTask(taskData);
				}
				int index = countUrlConsume.incrementAndGet();
				log(0, "UrlConsume index = "+index);
				log(0, "UrlConsume map.size = "+map.size());
				if(index == map.size()) {
					//create a second thread
					startFileTask();	
				}
			}
		}
		
	}
	/**
	 * Runs the task on the pool's own thread, so the pool's three threads bound how many segments
	 * download at once.
	 */
	public class FileConsume implements Runnable {
		private TaskData taskData;
		
		public FileConsume(TaskData taskData) {
			super();
			this.taskData = taskData;
		}

		@Override
		public void run() {
			DownloadTask task  = new DownloadTask(
					taskData.getUrl(),taskData.getStart(),
					taskData.getEnd(), taskData.getPathTmp());
			task.setOnTaskEndListener(new TaskEnd(taskData));
			task.run();
		}
		
	}
	
	boolean opt = true;
	/**
	 * Shuts down the download pool and reports null instead of a result map.
	 */
	private void onError() {
		if(execFile!=null) {
			execFile.shutdownNow();
		}
		if(onAllDownloadFinishedListener!=null) {
			onAllDownloadFinishedListener.onAllDownloadFinished(null);
		}
	}

	public void start() {
		if (this.state == DownloadState.stop) {
			if(opt) {
				int nThreads = 3;
				execUrl = Executors.newFixedThreadPool(nThreads);
				Set<String> set = map.keySet();
				for (String key : set) {
					String value = map.get(key);
					execUrl.submit(new UrlConsume(key,value));
				}
				execUrl.shutdown();
				return;
			}
			
			new Thread(new Runnable() {
				public void run() {
					DownloadManager.this.state = DownloadState.run;// 直接设置状态
					startAllDownloads();
				}
			}).start();
		}
	}

	/**
	 * Each URL is either already on disk (success), valid and started as its own Download, or
	 * invalid (failure); with isDir the path joins dir and NetUtil.getName(key) with exactly one
	 * slash.
	 */
	private void startAllDownloads() {
		if (map != null) {
			Set<String> set = map.keySet();
			for (String key : set) {
				String dir = map.get(key);
				String path;
				if (isDir) { // map.val is Directory;
				  //用文件的名字作为文件
					if (dir.endsWith("/")) {
						path = dir + NetUtil.getName(key);
					}else{
						path = dir +"/"+ NetUtil.getName(key);
					}
				}else{ //map.val is file
					path = dir;
				}
				// check file is exists
				if (FileUtil.isExist(path)) {
					doDownload(key, path, true);
				} else { 
					if (NetUtil.isUrlValid(key)) {
						if (!FileUtil.isExist(dir) && isDir) {
							FileUtil.createDir(dir);
						}
						if(downloads == null) {
							downloads = new HashMap<String,Download>();
						}
						// create file:path
						Download d = downloads.get(key);
						if(d == null) {
							d = new Download(key, path);
							downloads.put(key, d);
							d.setOnDownloadFinishedListener(new Download.OnDownloadFinishedListener() {
								public void onDownloadFinished(String url, String path, boolean isSuccess) {
									doDownload(url, path, isSuccess);
								}
							});
							d.start();
						}
					} else { // file doesn't exists,and it has no url,
						log(3, " url = "+key +" path = "+path);
						doDownload(key, path, false);
					}
				}
			}
		}
	}
	
	/**
	 * Synchronized because results arrive from several pool and download threads; entries are
	 * keyed by URL, so a URL reported twice is counted once.
	 */
	private synchronized void doDownload(String url, String path,
			boolean isSuccess) {
		data.put(url, new FileInfo(url, path, isSuccess));
		log(0, " data.size = "+data.size()+" map.size = " + map.size());
		if (data.size() == map.size()) {
			if (onAllDownloadFinishedListener != null) {
				onAllDownloadFinishedListener.onAllDownloadFinished(data);
			}
		}
	}

	public DownloadState getState() {
		return state;
	}

	public interface OnAllDownloadFinishedListener {
		public void onAllDownloadFinished(Map<String, FileInfo> data);
	}

	public void setOnAllDownloadFinishedListener(
			OnAllDownloadFinishedListener onAllDownloadFinishedListener) {
		this.onAllDownloadFinishedListener = onAllDownloadFinishedListener;
	}
	
	protected static void log(int level,String msg) {
		PrintLog.printLog(tag, msg,level);
	}
	protected static void log(String msg) {
		log(1, msg);
	}
}
