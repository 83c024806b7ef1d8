/*
 * Passes download events from the superclass task keeper to an external callback, delivering them
 * through an Android Handler rather than on the thread that raised them. setCallBack installs an
 * internal callback with the superclass. That callback packs each event into a Message: what is
 * the state, arg1 the task ID, arg2 a size or a 0/1 success code. The handler unpacks the message
 * and calls the external callback, which may be null. Per-read progress is dropped; instead, a
 * task registered at load start is polled once a second by a shared Timer, created on the first
 * registration and cancelled when the list empties. Optional toasts report new, repeated and
 * finished tasks.
 */
package com.dortevio.Remote;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadTaskManager extends DownloadTaskKeeper{
	
	private boolean mShowMsg=false;
	private static Toast mToastDlg;
	
	private DownloadCallBack mExternCallBack;
	private DownloadCallBack mInternCallBack;
	
	private boolean mReceiveProgress=true;
	
	private final int NUM_Prepare=0;
	private final int NUM_Connected=1;
	private final int NUM_Start=2;
	private final int NUM_Loading=3;
	private final int NUM_Stop=4;
	private final int NUM_Finish=5;
	
	public void setShowMessage(boolean Show){
		mShowMsg=Show;
	}
	
	public void setReceiveLoadingProgress(boolean Receive){
		mReceiveProgress=Receive;
	}
	
	public DownloadTaskManager(Context context,String TaskLog){
		super(context,TaskLog);
		loadTasks();
		
		setDiskProtectArg("/mnt/sdcard/","/mnt/sdcard/tflash/",10*1024*1024);
		
	}
	
	@Override
	public void setCallBack(DownloadCallBack CallBack){
		mInternCallBack=new DownloadCallBack(){
			@Override
			public void onPrepare(int taskID) {
				DownloadTaskManager.this.notify(NUM_Prepare,taskID,0);
			}

			@Override
			public void onConnected(int taskID) {
				DownloadTaskManager.this.notify(NUM_Connected,taskID,0);
			}

			@Override
			public void onLoadStart(int taskID, long TotalBytes) {
				// Total bytes are narrowed to int because a Message argument is an int.
				// Registering the task starts the progress timer if it is not already running.
				DownloadTaskManager.this.notify(NUM_Start,taskID,(int)TotalBytes);
				addTaskForLoadingProgress(taskID);
			}

			@Override
			public void onLoading(int taskID, long LoadedBytes) {
				// progress is reported by the timer instead
			}

			@Override
			public void onLoadStop(int taskID, boolean Success) {
				// Success is encoded as 0 and failure as 1; the handler turns it back into a
				// boolean with peacesize==0.
				DownloadTaskManager.this.notify(NUM_Stop,taskID,Success?0:1);
			}

			@Override
			public void onFinish(int taskID, boolean Success) {
				// The task is unregistered before Finish is posted, so the timer sends no further
				// Loading reports for it.
				removeTaskForLoadingProgress(taskID);
				DownloadTaskManager.this.notify(NUM_Finish,taskID,Success?0:1);
			}
			
		};
		super.setCallBack(mInternCallBack);
		mExternCallBack=CallBack;
	}
	
	@Override
	public int startTask(String url,String destination){
		
		// The lookup runs before super.startTask, so that the toast can tell a new task (queryTask
		// gave -1) from one that is already known.
		boolean NewTask=(queryTask(url,destination)==-1);
		int NewTaskID=super.startTask(url,destination);
		showToast(getContext(),NewTask?("新加下载任务:"+NewTaskID):("任务"+NewTaskID+" 已经在下载中..."));
		
		return NewTaskID;
	}
	
	@Override
	protected void onTaskCancel(int TaskID){
		// Polling stops before the superclass handles the cancel.
		removeTaskForLoadingProgress(TaskID);
		super.onTaskCancel(TaskID);
	}
	
	///////////////
	
	private Handler mDownLoadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			int taskID=msg.arg1;
			int peacesize=msg.arg2;;
			switch (msg.what) {
			case NUM_Prepare:
				if(mExternCallBack!=null)
					mExternCallBack.onPrepare(taskID);
				break;
				
			case NUM_Connected:
				if(mExternCallBack!=null)
					mExternCallBack.onConnected(taskID);
				break;
			
			case NUM_Start:
				if(mExternCallBack!=null)
					mExternCallBack.onLoadStart(taskID,peacesize);
				break;
			
			case NUM_Loading:
				if(mExternCallBack!=null)
					mExternCallBack.onLoading(taskID,peacesize);
				break;
			
			case NUM_Stop:
				if(mExternCallBack!=null)
					mExternCallBack.onLoadStop(taskID,peacesize==0);
				break;
			
			case NUM_Finish:
				boolean Result=peacesize==0;
				
				// The finish toast is shown whether or not an external callback is set.
				showToast(getContext(),"任务:"+taskID+"下载"+(Result?"完成":"失败"));
				if(mExternCallBack!=null)
					mExternCallBack.onFinish(taskID,Result);
				break;
			}
			
		}
	};
	
	protected void notify(int state, int taskid, int data) {
		
		if(mDownLoadHandler!=null)
			mDownLoadHandler.sendMessage(mDownLoadHandler.obtainMessage(state,taskid,data));
		else
			System.out.println("warning!null handler for notify");
		
	}
	
	///////////////
	
	private ArrayList<Integer> mLoadingTaskList=null;
	private Timer mLoadingProgressTimer=null;
	private TimerTask mLoadingProgressTask=null;
	
	private void ensureTimerStart(){
		
		if(mLoadingProgressTimer==null){
			mLoadingProgressTimer=new Timer();
			if(mLoadingProgressTask==null){
			mLoadingProgressTask=new TimerTask() {
				@Override
				public void run() {
					timerStep();
				}
			};
			}
			// The first tick runs at once and then every 1000 ms on the Timer's own thread.
			mLoadingProgressTimer.schedule(mLoadingProgressTask, 0, 1000);
		}
		
	}
	
	private void timerStep(){
		sendLoadingProgress();
	}
	
	/**
	 * Synchronized on the manager, like the remove and send methods, because the list is changed
	 * from the callback thread and read from the timer thread. Duplicate IDs are kept.
	 */
	private synchronized void addTaskForLoadingProgress(int taskID){
		try{
			
			if(mLoadingTaskList==null)
				mLoadingTaskList=new ArrayList<Integer> ();
			mLoadingTaskList.add(taskID);
			
			ensureTimerStart();
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * The parameter is an Integer, so remove picks remove(Object): for the list [7,3], removing 3
	 * drops the value 3, not index 3.
	 */
	private synchronized void removeTaskForLoadingProgress(Integer taskID){

		try{
			
			if(mLoadingTaskList!=null){
				mLoadingTaskList.remove(taskID);
				if(mLoadingTaskList.isEmpty()){
					if(mLoadingProgressTimer!=null){
						mLoadingProgressTimer.cancel();
						mLoadingProgressTimer=null;
					}
					// A TimerTask that has already been scheduled cannot be scheduled again, so it
					// is dropped here and the next registration builds a new one.
					mLoadingProgressTask=null;
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	private synchronized void sendLoadingProgress(){
		// With progress turned off, tasks stay registered and the timer keeps ticking, but no
		// Loading messages are sent.
		if(mReceiveProgress)
		if(mLoadingTaskList!=null)
		try{
			
			for(int i=0;i<mLoadingTaskList.size();i++){
				final Integer taskID=mLoadingTaskList.get(i);
				TaskStruct ts=getTask(taskID);
				if(isTaskRunning(ts))
					notify(NUM_Loading,taskID,(int)ts.mTarget.getLoadedBytes());
				else{
					// Removal shifts later entries down, so i-- revisits the same index: in
					// [4,9,12], if 9 at i=1 has stopped, the list becomes [4,12] and i=1 now
					// checks 12.
					removeTaskForLoadingProgress(taskID);
					// Once the list is empty, the removal has already cancelled the timer, so the
					// loop stops.
					if(mLoadingTaskList==null || mLoadingTaskList.isEmpty())
						break;
					
					//do it again
					i--;
				}
				
			}
		
		}catch(Exception e){
		}
		
	}
	
	///////////////
	
	private void showToast(Context context,String msg){
		if(mShowMsg){
			// The toast is static and shared by every manager; cancelling the previous one means
			// only the latest message is showing.
			if(mToastDlg!=null)
				mToastDlg.cancel();
			
			mToastDlg=Toast.makeText(context, msg, 5);
			mToastDlg.show();
		}
	}
	
	///////////////
}
