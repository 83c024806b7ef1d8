/*
 * Downloads one URL into a file by splitting it into byte ranges that run in parallel as
 * DownloadTask jobs, all writing into a ".tmp" sibling of the target path. start() checks for an
 * existing target. It then probes range support and length on a background thread, plans up to
 * three segments and submits them to a pool. Each segment's end goes to a TaskEndListener. Once
 * every segment has ended, the byte total decides between renaming the temporary file into place
 * and reporting failure to the OnDownloadFinishedListener.
 */
package com.dortevio.questionpush.net;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Download {
	protected final static String tag = "Download";
	private String path;
	private String pathTmp;
	private String url;
	private List<DownloadTask> tasks;
	private ExecutorService es;
	/**
	 * Package-visible; set to run by start() before any network work, and back to stop by stop(),
	 * a failed length lookup or the last segment's end.
	 */
	DownloadState state;
	private OnDownloadFinishedListener onDownloadFinishedListener;

	public Download(String url, String path) {
		super();
		this.url = url;
		this.path = path;// eg:xxxx.bin
		// Every segment writes into this one file at its own offset; it becomes the target only
		// after a complete download.
		this.pathTmp = path + ".tmp";// eg: xxxx.bin.tmp
		this.state = DownloadState.stop;
		log("path: " + path);
	}
	public DownloadState getState() {
		return state;
	}
	public void setState(DownloadState state) {
		this.state = state;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Only flags each task to stop (tasks check between writes), deletes the partial temporary
	 * file and calls shutdownNow on the pool; does nothing when already stopped.
	 */
	public void stop() {
		if(this.state != DownloadState.stop) {
			if(tasks!=null) {
				for(DownloadTask task:tasks) {
					if(task != null) {
						task.stop();
					}
				}
			}
			//clear the tmp file
			File f = new File(this.pathTmp);
			if(f.exists()) {
				f.delete();
			}
			if(es!=null) {
				es.shutdownNow();
			}
			this.state = DownloadState.stop;
		}
	}
	public void start() {
		if(this.state == DownloadState.stop) {

			// check the file target exists?(return true regardless whether
			// download it or not)
			if(FileUtil.isExist(path)) {
				log(0, " The file is exists, so do not need to download path:"
						+ path);
				// An existing target counts as success; the listener is called on the caller's
				// thread with no network request.
				if(onDownloadFinishedListener!=null) {
					onDownloadFinishedListener.onDownloadFinished(this.url,this.getPath(),true);
				}
				return;
			}

			// 预先创建文件，以便后续操作避免异常
			File f = new File(this.pathTmp);
			if(!f.exists()) {
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Setting run here, before the thread starts, makes a second start() call return at
			// once.
			this.state = DownloadState.run;// 直接设置状态
			new Thread(new Runnable() {
				public void run() {
					//1.分配线程
					// 分割源数据 eg:url:xxx http://xxxx/xxxx/xx.bin eg:file:xx.bin  xx.bin.tmp
					int nThreads = 3;
					// The encoded form is used only for the probes; tasks get the raw url and
					// encode it themselves.
					String tmp =  NetUtil.encodeUrl(url);
					try {
						// 预先判断，是否支持多线程
						if(!isSupportMultipleThreadDown(tmp)) {
							nThreads = 1;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

					//确定线程数
					int contentLength = 0;
					// A failed lookup ends the download as a failure.
					try {
						HttpURLConnection uc = NetUtil.getHttpURLConnection(tmp);
						contentLength = uc.getContentLength();
						uc.disconnect();
					} catch (IOException e) {
						e.printStackTrace();
						Download.this.state = DownloadState.stop;
						if(onDownloadFinishedListener!=null) {
							onDownloadFinishedListener.onDownloadFinished(url,path,false);
						}
						return;
					}
					
					// 1024*100 指定支持单线程写的缓冲文件大小
					if(contentLength<1024*100) {
						nThreads = 1;
					}
					log(" nThreads = "+nThreads+" contentLength = "+contentLength);
					

					//准备任务参数
					List<TaskData> list = new ArrayList<TaskData>();
					TaskData d;
					// For contentLength 1000000 and three threads: segLen 333333 and left 1 give
					// ranges 0-333332, 333333-666665 and 666666-999999, so the last range absorbs
					// the remainder and end values are inclusive.
					int segLen = contentLength/nThreads;//每个线程的分割大小
					int left = contentLength%nThreads;//不能平分出去的剩余部分
					for(int i=0;i< nThreads;i++) {
						d = new TaskData();
						d.setStart(i*segLen);
						if(i==nThreads-1) {
							d.setEnd((i+1)*segLen-1+left);
						}else{
							d.setEnd((i+1)*segLen-1);
						}
						list.add(d);	
					}
				
					// One pool thread per segment, so all segments run at once; shutdown() below
					// lets them finish but accepts no more work.
					es = Executors.newFixedThreadPool(nThreads);
					for(int i=0;i< nThreads;i++) {
						d = list.get(i);
						DownloadTask t = new DownloadTask(url, d.getStart(),
								d.getEnd(), pathTmp);
						if(tasks==null) {
							tasks = new ArrayList<DownloadTask>();
						}
						tasks.add(t);
						t.setOnTaskEndListener(new TaskEndListener(list, i, contentLength));
						es.execute(t);
					}
					es.shutdown();
				}
			}).start();
		}
	}
	
	/**
	 * Records one segment's result in the shared plan and decides the outcome once all segments
	 * are marked ended; marking and checking under the list's lock means only the last segment to
	 * end sees the all-ended state.
	 */
	class TaskEndListener implements DownloadTask.OnTaskEndListener {
		private List<TaskData> list;
		private int index;
		private int size;
		
		public TaskEndListener(List<TaskData> list, int index, int size) {
			super();
			this.list = list;
			this.index = index;
			this.size = size;
		}

		public void OnTaskEnd(String url,long start,long end,String path,int realRead) {
			synchronized (list) {
			TaskData d = list.get(index);
			d.setRealRead(realRead);
			d.setTaskEnd(true);
			
			boolean isAllEnd = true;
			for(TaskData data:list) {
				if(!data.isTaskEnd()) {
					isAllEnd = false;
					break;
				}
			}
			
			log(0," task end: start = "+start +" end = "+end+" realRead = "+realRead+" url = "+url);
			
			if(isAllEnd) {
				Download.this.state = DownloadState.stop;
				int read = 0;
				for(TaskData data:list) {
					read+=data.getRealRead();
				}
				log(3, " all tasks end: read = "+read+" size = "+size);
				// Success needs the summed byte count to equal the length read before the split; a
				// short or stopped segment fails and the temporary file is left in place.
				if(read != size) {// failed
					if(onDownloadFinishedListener!=null) {
						onDownloadFinishedListener.onDownloadFinished(url,path,false);
					}
				} else { //success 
					FileUtil.renameFile(pathTmp, getPath());
					if(onDownloadFinishedListener!=null) {
						onDownloadFinishedListener.onDownloadFinished(url,Download.this.getPath(),true);
					}
				}
			}
			}
		}
	}

	/**
	 * Requests bytes 0-1023 and returns false when the reported length exceeds 1024, taken as the
	 * range being ignored; a null connection or a length of 1024 or less returns true.
	 */
	public boolean isSupportMultipleThreadDown(String sURL) throws IOException {
		boolean bRet = true;
		HttpURLConnection conn = NetUtil.getHttpURLConnection(sURL);
		if(conn!=null){
			conn.setRequestProperty("Range", "bytes=" + 0 + "-" + 1023);
			if(1024 < conn.getContentLength()){
				bRet = false;
			}
			conn.disconnect();
		}	
		return bRet;
	}

	public interface OnDownloadFinishedListener {
		public void onDownloadFinished(String url,String path,boolean isSuccess);
	}
	public void setOnDownloadFinishedListener(OnDownloadFinishedListener onDownloadFinishedListener) {
		this.onDownloadFinishedListener = onDownloadFinishedListener;
	}
	
	protected static void log(int level,String msg) {
		PrintLog.printLog(tag, msg,level);
	}
	
	protected static void log(String msg) {
		log(1, msg);
	}

}
