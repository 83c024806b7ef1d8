/*
 * Writes downloaded buffers to their files on one background thread. startWriteServer starts that
 * thread only when the run flag is clear, checking under the class lock. The thread takes filled
 * BufferTasks from bufferManager, writes them through the LoadTask with the matching id, and frees
 * each buffer with init. After about a minute with nothing to write, it rechecks under the same
 * lock and exits, clearing the flag so the next startWriteServer starts a new thread.
 */
package com.dortevio.ucache.internal;

import com.dortevio.ucache.util.DDebug;

public class WriteFileManager {
	private static WriteFileManager writeFileManager=null;
	private static boolean bWriteServerRun=false;
	private long writeTime;
	private LoadManager loadManager;
	private BufferManager bufferManager;
	private WriteFileManager(){
		writeTime=0;
		loadManager=LoadManager.instance();
		bufferManager=new BufferManager();
	}
	public static WriteFileManager getWriteFileManager(){
		if(writeFileManager==null){
			writeFileManager=new WriteFileManager();
		}
		return writeFileManager;
	}
	public void startWriteServer(){
		synchronized(WriteFileManager.class){
			if(!bWriteServerRun){
				this.runWriteServer();
			}
		}
	}
	public BufferManager getBufferManager(){
		return bufferManager;
	}
	private void runWriteServer(){
		bWriteServerRun=true;
		writeTime=System.currentTimeMillis();
		Thread writeThread=new Thread(null,new Runnable(){
			public void run(){
				BufferTask task;
				LoadTask loadTask;
				int index=0;
				while(true){
					task=bufferManager.getUsedTask();
					if(task==null){
						// index counts idle 100 ms polls, so exit comes after about 601 empty
						// polls, roughly 60 seconds. The second check under the lock keeps a start
						// request made meanwhile from finding the flag still set while the thread
						// is leaving.
						if(index>600){
							synchronized(WriteFileManager.class){
								task=bufferManager.getUsedTask();
								if(task==null){
									bWriteServerRun=false;
									DDebug.debugLog("-----------write Server exit----------");
									return;
								}
							}
						}else index++;
						if(task==null){
							try{
								Thread.sleep(100);
							}catch(Exception e){
								e.printStackTrace();
							}
							continue;
						}
					}
					index=0;
					loadTask=loadManager.getTaskById(task.fileid);
					if(loadTask==null){
						continue;
					}
					// A return of 1 triggers a database sync. Other results sync with the server
					// at most once every 10 seconds, timed by writeTime.
					if(1==loadTask.writefile(task.buffer, task.startpos, task.currlen)){
						loadTask.writeFileSyncDb();
						//发送同步服务器
						syncServer();
					}else{
						if(System.currentTimeMillis()-writeTime>10000){
							syncServer();
							writeTime=System.currentTimeMillis();
						}
					}
					task.init();
				}
			}
		});
		writeThread.start();
	}
	private void syncServer(){
		
	}
}
