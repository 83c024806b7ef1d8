/*
 * Runs up to MAXTHREAD ChildSocketThread downloads at once, each in a fixed slot of childThreads.
 * download fills the first empty slot, and a slot is emptied only through resetChildThread. stop
 * signals every child and then waits until all slots are cleared.
 */
package com.dortevio.ucache.internal;

import com.dortevio.ucache.util.DDebug;

public class SocketLoader {
	ChildSocketThread[] childThreads=new ChildSocketThread[3];
	public static final int MAXTHREAD=3;
	/**
	 * 下载一个任务
	 * @param	loadTask 下载任务信息
	 */
	public boolean  download(LoadTask loadTask,QueryTask queryTask){
		for(int i=0;i<MAXTHREAD;i++){
			if(childThreads[i]==null){
				ChildSocketThread socketThread=new ChildSocketThread(loadTask,queryTask,this,i+10);
				childThreads[i]=socketThread;
				socketThread.start();
				return true;
			}
		}
		return false;
	}
	public void stop(){
		boolean bstop=false;
		DDebug.debugLog("--------Stop--------------");
		for(int i=0;i<MAXTHREAD;i++){	
			ChildSocketThread thread=childThreads[i];
			if(thread!=null){
				thread.stopChildThread();
			}
		}
		// Polls every 100 ms with no time limit, so it returns only after resetChildThread has
		// cleared every slot.
		while(true){
			try{
				Thread.sleep(100);
			}catch(Exception e){		
			}
			bstop=true;
			for(int i=0;i<MAXTHREAD;i++){
				if(childThreads[i]!=null){
					bstop=false;
					break;
				}
			}
			if(bstop)break;
		}
	}
	public boolean isRun(){
		for(int i=0;i<SocketLoader.MAXTHREAD;i++){	
			ChildSocketThread thread=childThreads[i];
			if(thread!=null){
				return true;
			}
		}
		return false;
	}
	/**
	 * child must be non-null, since equals is called on it. Only the first matching slot is
	 * cleared.
	 */
	public void resetChildThread(ChildSocketThread child){
		for(int i=0;i<MAXTHREAD;i++){
			if(child.equals(childThreads[i])){
				childThreads[i]=null;
				break;
			}
		}
	}
}
