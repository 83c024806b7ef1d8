/*
 * Connects UI list items to a remote download service: the constructor builds a ConnectionManager,
 * connect() starts the link, and the service's DownloadManager is stored in manager once
 * onConnected fires. Until then, methods that check manager return null, 0 or nothing. start()
 * launches a background poll that fetches every task of APPSTORE_FILE_TYPE once a second and turns
 * each task's runStatus into a STATE_* code. Each code is posted through mHandler, which feeds
 * DownLoadStateObservable, and that notifies the observers weakly registered for the task's URL.
 * download, pause, resume and cancel act on service tasks and keep mTaskToItemMap, keyed by task
 * id, in step. A percent-encoder for URL text is also included.
 */
package com.dortevio.noahtoollib.Common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dortevio.ucache.ConnectionListener;
import com.dortevio.ucache.ConnectionManager;
import com.dortevio.ucache.DownloadManager;
import com.dortevio.ucache.LoadTaskInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectDownLoadManager {

	private static final String DEFAULT_ENCODING = "UTF-8";
	private static final int NOT_FOUND = -1;
	
	/**
	 * Punctuation passed through unescaped, besides ASCII letters and digits; because '%' is here,
	 * an existing escape such as %20 is kept as is, and '/', ':' and '&' keep a URL's structure.
	 */
	private static final String mask = "_-!.~'()*/:&%";
	
	 /**
	  * Only ASCII letters and digits count as letters here, so any non-ASCII character is always
	  * escaped unless it appears in allow; a null allow adds nothing.
	  */
	 private static boolean isAllowed(char c, String allow) {
	        return (c >= 'A' && c <= 'Z')
	                || (c >= 'a' && c <= 'z')
	                || (c >= '0' && c <= '9')
	                || mask.indexOf(c) != NOT_FOUND
	                || ((allow != null && allow.indexOf(c) != NOT_FOUND));
	    }
	 
	    /**
	     * Returns null for null and the same instance when nothing needs escaping. Example: "a b"
	     * copies 'a', escapes the space run as "%20", then appends 'b', giving "a%20b"; "é"
	     * becomes its two UTF-8 bytes, "%C3%A9".
	     */
	    public static String encode(String s, String allow){
	        if (s == null) {
	            return null;
	        }
	        // Lazily-initialized buffers.
	        StringBuilder encoded = null;

	        int oldLength = s.length();

	        // This loop alternates between copying over allowed characters and
	        // encoding in chunks. This results in fewer method calls and
	        // allocations than encoding one character at a time.
	        int current = 0;
	        while (current < oldLength) {
	            // Start in "copying" mode where we copy over allowed chars.

	            // Find the next character which needs to be encoded.
	            int nextToEncode = current;
	            // Copying mode: advance over the run of characters that may stay as they are.
	            while (nextToEncode < oldLength
	                    && isAllowed(s.charAt(nextToEncode), allow)) {
	                nextToEncode++;
	            }

	            // If there's nothing more to encode...
	            if (nextToEncode == oldLength) {
	                // current still 0 means the whole string was allowed, so no builder is ever
	                // allocated.
	                if (current == 0) {
	                    // We didn't need to encode anything!
	                    return s;
	                } else {
	                    // Presumably, we've already done some encoding.
	                    encoded.append(s, current, oldLength);
	                    return encoded.toString();
	                }
	            }

	            if (encoded == null) {
	                encoded = new StringBuilder();
	            }

	            if (nextToEncode > current) {
	                // Append allowed characters leading up to this point.
	                encoded.append(s, current, nextToEncode);
	            }

	            // Switch to "encoding" mode.

	            // Find the next allowed character.
	            current = nextToEncode;
	            // The character at current is known to need escaping; whole runs of such
	            // characters are converted together so a surrogate pair is turned into one UTF-8
	            // sequence rather than two broken halves.
	            int nextAllowed = current + 1;
	            while (nextAllowed < oldLength 
	                    && !isAllowed(s.charAt(nextAllowed), allow)) {
	                nextAllowed++;
	            }

	            // Convert the substring to bytes and encode the bytes as
	            // '%'-escaped octets.
	            String toEncode = s.substring(current, nextAllowed);
	            try {
	                // UTF-8 support is required of every Java platform, so the catch below is not
	                // expected to run.
	                byte[] bytes = toEncode.getBytes(DEFAULT_ENCODING);
	                int bytesLength = bytes.length;
	                for (int i = 0; i < bytesLength; i++) {
	                    encoded.append('%');
	                    // Masking with 0xf0 and 0xf avoids sign extension of negative bytes; for
	                    // 0xC3, (0xC0 >> 4) = 12 gives 'C' and 3 gives '3'.
	                    encoded.append(HEX_DIGITS[(bytes[i] & 0xf0) >> 4]);
	                    encoded.append(HEX_DIGITS[bytes[i] & 0xf]);
	                }
	            } catch (UnsupportedEncodingException e) {
	                throw new AssertionError(e);
	            }

	            current = nextAllowed;
	        }

	        // Encoded could still be null at this point if s is empty.
	        return encoded == null ? s : encoded.toString();
	    }
	    
	 private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
	
	
	// 0：准备，未开始
	 public static final int STATE_READY = 0;
	// 1：下载中
	 public static final int STATE_DOWNING = 1;
	// 2：下载完成
	 public static final int STATE_DOWNED = 2;
	// 3：暂停
	 public static final int STATE_PAUSE = 3;
	//4：等待中
	 public static final int STATE_WAITING = 4;
	// -1：未确定
	 public static final int STATE_UNDEFINE = -1;
	 
	// 停止状态，等待状态
	    public static final int RUN_STATE_STOP = 0;
	    public static final int RUN_STATE_WAIT = 3;
	    public static final int RUN_STATE_STOPING = 10;
	    // 运行状态:
	    public static final int RUN_STATE_RUNING = 11;
	    public static final int RUN_STATE_RUN = 1;
	    // 暂停状态:
	    public static final int RUN_STATE_PAUSE = 2;
	    public static final int RUN_STATE_PAUSING = 12;
	 
	/**
	 * Compared with LoadTaskInfo.finished when choosing how a task is looked up and whether it is
	 * reported as done.
	 */
	public static final int  FINISHED_NO = 0;
	public static final int  FINISHED_YES= 1; 
	/**
	 * Passed as the type to newTask and getAllTask, so the poll only sees tasks created under this
	 * type.
	 */
	public static final String APPSTORE_FILE_TYPE = "APPSTORE_APP";
	
	/**
	 * Inner, non-static view that serves as the record for one URL: its task id, local path and
	 * size. Instances need an enclosing manager and are made by createItem. flag stays 0 until the
	 * poll reports the item once as gone from the service.
	 */
	public class DownListItem extends LinearLayout{
		public int flag = 0;
		public DownLoadItemState mLoadState = DownLoadItemState.UnDownLoad;
	public DownListItem(Context context, boolean isScreenPort) {
			super(context);
		}

	// 下载管理器的任务ID
	int mTaskID = -1;
	// 下载之后的保存路径
	public String mPath = null;
	// UI上显示的Text Info
	public String mDefaultStateInfo;
	// 下载的目标文件大小
	public long mFileSize = -1;
	// 下载的目标URL，用于标记item
	
	public String mURL;
	// 目标文件的保存后的文件名
	public String mFileName;
	// 简略名称
	public String mShortName;
	public void relateLocalFile(String path){
		this.mPath = path;
	}
	public void bindUrl(String URL){
		this.mURL = URL;
	}
	public void setStateInfo(String state){
	}	
	
    // UI中显示默认状态信息
    public void showDefaultStateInfo(){
    	setStateInfo(mDefaultStateInfo);
    }
}
	
	/**
	 * closeTimer runs first and nulls both downtimer and downtask, so a fresh task and timer are
	 * always built. The task is scheduled once and keeps polling inside its own loop.
	 */
	private void openTimer(){
		closeTimer();
	if (downtimer == null) {
		

		if(null == downtask){
		downtask = new TimerTask() {
			
			@Override
			public void run() {
				 try { 
					// One timer run polls for as long as downLoad stays true, sleeping 1 s between
					// rounds. Cancelling the TimerTask does not stop a loop already running; only
					// clearing downLoad or replacing downtask ends it.
					while(downLoad && downtask == this){
						
						// Before connection manager is null and the previous mTaskkeys stays in
						// use.
						if(manager!=null)
						mTaskkeys = getLoadTaskInfos();
						
						// Lists are rebuilt only while at least one item is registered in the map.
						if(mTaskToItemMap != null && mTaskToItemMap.size() >0){
							synchronized (syncDownloadthread) {
							if(mTaskkeys!=null){
								// Both lists are rebuilt aligned with mTaskkeys, so index i in
								// each refers to mTaskkeys[i]. The item is null for task ids this
								// manager never registered.
								mDownListItemList.clear();
								mTaskInfoList.clear();
								for(int i = 0; i<mTaskkeys.length;i++){
									mDownListItemList.add(mTaskToItemMap.get(mTaskkeys[i].fileid));
									try {
										// Unfinished tasks are looked up by id, finished ones by
										// URL.
										if(mTaskkeys[i].finished == FINISHED_NO)
										mTaskInfoList.add(manager.getTaskInfo(mTaskkeys[i].fileid));
										else 
											mTaskInfoList.add(manager.getTaskInfoUrl(mTaskkeys[i].url));
									} catch (RemoteException e) {
										 e.printStackTrace();
										 // A null placeholder keeps the lists aligned by index.
										 mTaskInfoList.add(null);
									}
								}

							}

							// Called while holding the lock; updataStateToUi takes the same
							// monitor again, which Java allows for the owning thread.
							updataStateToUi();
							}
						}
						 // Any exception, including an interrupted sleep, leaves the loop and ends
						 // this timer run.
						 Thread.sleep(1000);
					}
				}  catch (Exception e)  
			       {  
			            e.printStackTrace();  
			       }  
				
			}
		};
		
		}
		// A daemon timer does not keep the process alive; the task starts 1.5 s after start().
		downtimer = new Timer(true); 
		downtimer.schedule(downtask, 1500);
		
	}
	}

	
	
    /**
     * Maps a URL to one listener per Context; registering again from the same Context replaces the
     * earlier listener.
     */
    private HashMap<String, HashMap<Context, OnDownLoadStateChangeListener>> mLoadStateChangeListener = new HashMap<String, HashMap<Context, OnDownLoadStateChangeListener>>();
    public void setOnDownLoadStateChangeListener(OnDownLoadStateChangeListener ls, String url, Context context){

    	if(!mLoadStateChangeListener.containsKey(url)){

    		HashMap<Context, OnDownLoadStateChangeListener> list = new HashMap<Context, OnDownLoadStateChangeListener>();
    		list.put(context, ls);
    		mLoadStateChangeListener.put(url, list);
    	}else{
    		HashMap<Context, OnDownLoadStateChangeListener> list = mLoadStateChangeListener.get(url);
    		getWeakListner(context, ls, list);
    		list.put(context, ls);
    	}
    }
        private OnDownLoadStateChangeListener getWeakListner(Context context, OnDownLoadStateChangeListener iv, HashMap<Context, OnDownLoadStateChangeListener> list){

        	if (list.containsKey(context))  
        		return list.get(context);
        	
        	return null;
        }
    public interface OnDownLoadStateChangeListener{
    	void onChange(int state, int percent, long filesize, int type, String error,String url, Context context);
    }

    public enum DownLoadItemState{
    	UnDownLoad,
    	DownLoading,
    	Paused,
    	DownLoaded
    }
    /********* ==start content observer*************************************/
    public interface DownLoadStateObserver {  
    	static String mDownLoadUrl = "";
        public void update(DownLoadStateObservable observable, Object object);
}
    /**
     * Like java.util.Observable, but observers are grouped by URL and held through WeakReference.
     * setData only reaches the observers of the URL it carries. Collected observers stop being
     * called, but their empty references stay in the list.
     */
    public class DownLoadStateObservable {  
        HashMap<String, List<WeakReference<DownLoadStateObserver>>> observers = new HashMap<String, List<WeakReference<DownLoadStateObserver>>>();  
        	boolean changed = false;
        	public int state;
        	public int percent;
        	public long filesize;
        	public int type;
        	public String error;
        	public String url;
        	public void setData(int state, int percent, long filesize, int type, String error,String url){
        		this.state = state;
        		this.percent = percent;
        		this.filesize = filesize;
        		this.type = type;
        		this.error = error;
        		this.url = url;
        		setChanged();
            	notifyObservers();
        	}
        /**
         * Rejects null. The same instance, compared by identity, is not added twice for one URL,
         * but it may be registered under several URLs.
         */
        public void addObserver(DownLoadStateObserver observer, String url) {  
            if (observer == null)  
                throw new NullPointerException();  
            synchronized (this) {  
                if (observers.containsKey(url)) {  
                    List<WeakReference<DownLoadStateObserver>> list = observers.get(url);  
                    if (list != null) {  
                        boolean isHave = false;  
                        for (int i = 0; i < list.size(); i++) {  
                            WeakReference<DownLoadStateObserver> weakRef = list  
                                    .get(i);  
                            if (observer == weakRef.get()) {  
                                isHave = true;  
                                break;  
                            }  
                        }  
                        if (!isHave) {  
                            list.add(new WeakReference<DownLoadStateObserver>(  
                                    observer));  
                        }  
                    }  
                } else {  
                    List<WeakReference<DownLoadStateObserver>> list = new ArrayList<WeakReference<DownLoadStateObserver>>();  
                    list.add(new WeakReference<DownLoadStateObserver>(observer));  
                    observers.put(url, list);  
                }  
            }  
        }  
  
        protected void clearChanged() {  
            changed = false;  
        }  
  
        /**
         * Counts URLs that have a list, not individual observers.
         */
        public int countObservers() {  
            return observers.size();  
        }  
  
        /**
         * Size of the list for the url of the last setData, counting references whose observer was
         * already collected.
         */
        public int getNullCount(){
        	int value = 0;  
            if (observers.containsKey(url)) {  
                List<WeakReference<DownLoadStateObserver>> list = observers.get(url);  
                if (list != null) {  
                    value = list.size();
                }
            }
            return value;
        }
        /**
         * Drops every observer registered for the URL at once.
         */
        public synchronized void deleteObserver(String url) {  
            observers.remove(url);  
        }  
  
        public synchronized void deleteObservers() {  
            observers.clear();  
        }  
  
        public boolean hasChanged() {  
            return changed;  
        }  
  
        public void notifyObservers() {  
            notifyObservers(null);
        }  
  
        /**
         * The changed flag is tested and cleared under the lock, so one setData yields at most one
         * round. Observers run synchronously on the calling thread while this lock is held.
         */
        public void notifyObservers(Object data) {  
            synchronized (this) {  
                if (hasChanged()) {  
                    clearChanged();  
                    if (observers.containsKey(url)) {  
                        List<WeakReference<DownLoadStateObserver>> list = observers  
                                .get(url);  
                        if (list != null) {  
                            for (int i = 0; i < list.size(); i++) {  
                                DownLoadStateObserver observer = list.get(i).get();  
                                if (observer != null) {  
                                    observer.update(this, data); 
                                }  
                            }  
                        }  
                    }  
                }  
            }  
        }  
  
        protected void setChanged() {  
            changed = true;  
        }  
}
	 /********* ==end content observer*************************************/
    DownLoadStateObservable mStateChangeObservable = new DownLoadStateObservable();  
    public void addStateChangeObservable(DownLoadStateObserver observer,String url){
    	if(mStateChangeObservable != null)
    		mStateChangeObservable.addObserver(observer, url);
    }
    public void deleteStateChangeObservable(String url){
    	if(mStateChangeObservable != null)
    	mStateChangeObservable.deleteObserver(url);
    }
    public void clearStateChangeObservable(){
    	if(mStateChangeObservable != null)
    	mStateChangeObservable.deleteObservers();
    }

    /**
     * When false, the handler discards updates instead of queueing them; the flag is read when a
     * message is handled, not when it is sent.
     */
    private boolean isUpdate = true;
    public void setUpdateUIFlag(boolean flag){
    	isUpdate = flag;
    }

    /**
     * The type argument tells which path sent the update: 1 running, 2 paused or waiting, 4
     * finished, 5 no longer listed, 6 just started. Delivery is delayed by 100 ms on mHandler's
     * thread.
     */
    private void sendMessageToUIThread(int state, int percent, long filesize, int type, String error,String url){

    	UpdataItem items = new UpdataItem();
    	items.error = error;
    	items.filesize = filesize;
    	items.percent = percent;
    	items.state = state;
    	items.type = type;
    	items.url = url;
    	Message msg = new Message();
    	msg.what = 0x001;
    	msg.obj = items;
    	mHandler.sendMessageDelayed(msg, 100);

    }
    
    public  class UpdataItem{
    	public int state;
    	public int percent;
    	public long filesize;
    	public int type;
    	public String error;
    	public String url;
    }
    
    /**
     * A Handler built without a Looper binds to the constructing thread's looper, so the manager
     * must be created on a thread that has one, such as the main thread.
     */
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

    	@Override
    	public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {
    		case 0x001:
    			UpdataItem item = (UpdataItem) msg.obj;
    			if(isUpdate){
    			mStateChangeObservable.setData(item.state, item.percent,item.filesize, item.type, item.error, item.url);
    			}
    			break;
    		default:
    			break;
    		}

    	};
    };
    /**
     * Truncating percentage computed in long arithmetic: 512 of 2048 bytes gives 51200/2048 = 25.
     * A total of zero or less yields 0 instead of dividing by zero.
     */
    public int getProgress(long downsize, long totalsize){
    	
    	if(totalsize > 0)
    		return (int)(100 * downsize/totalsize); 
    	else 
    	return 0;
    }
    /**
     * For each polled task, maps runStatus to a STATE_* update, sent only when a registered item
     * exists at that index. Then it reports registered items whose task id the service no longer
     * lists.
     */
    private void updataStateToUi(){
    	synchronized (syncDownloadthread) {
    	int state = -1;
    	if(mTaskToItemMap != null){
    		if(mTaskkeys!= null){
    	for(int i = 0; i<mDownListItemList.size()&&i<mTaskkeys.length;i++){	
    		DownListItem mDownListItem = mDownListItemList.get(i);
    		LoadTaskInfo mTaskInfo = null;
    		if(i<mTaskInfoList.size())
    		mTaskInfo = mTaskInfoList.get(i);
    		if(mTaskInfo!= null){
    		state = mTaskInfo.runStatus;
    		// Both running codes are reported as STATE_DOWNING.
    		if(state == RUN_STATE_RUN||state == RUN_STATE_RUNING){
    			if(mDownListItem != null)
    			sendMessageToUIThread(STATE_DOWNING, getProgress(mTaskkeys[i].downloadByte, mTaskkeys[i].filesize), mTaskkeys[i].filesize, 1, null,mTaskkeys[i].url);
    		}
    		else if(state == RUN_STATE_PAUSE||state == RUN_STATE_STOP||state == RUN_STATE_STOPING||state == RUN_STATE_PAUSING){
    			// All stop and pause codes become STATE_PAUSE, with the service's error message
    			// when the task's error is nonzero and a fixed paused text otherwise.
    			if(mDownListItem != null)
    			sendMessageToUIThread(STATE_PAUSE,  getProgress(mTaskkeys[i].downloadByte, mTaskkeys[i].filesize), mTaskkeys[i].filesize, 2, mTaskkeys[i].error == 0?"已暂停":mTaskInfo.getErrorMessage(), mTaskkeys[i].url);

			}
			else if(state == RUN_STATE_WAIT&&mTaskInfo.error == 0){

    			// A waiting task with a nonzero error sends nothing from this branch.
    			if(mDownListItem != null)
			sendMessageToUIThread(STATE_WAITING,  getProgress(mTaskkeys[i].downloadByte, mTaskkeys[i].filesize), mTaskkeys[i].filesize, 2, mTaskkeys[i].error == 0?"等待中":mTaskInfo.getErrorMessage(), mTaskkeys[i].url);
			}
    		}

    		
        		// Checked regardless of runStatus or item, so STATE_DOWNED is sent on every poll
        		// while the task stays listed and the map is not empty.
        		if(mTaskkeys[i].finished == FINISHED_YES){
        			sendMessageToUIThread(STATE_DOWNED,  100, mTaskkeys[i].filesize, 4, null,mTaskkeys[i].url);
        			// While polling is active, the finished task's id leaves the map, so later
        			// polls find no item for it.
        			if(downLoad){
        				if(mTaskToItemMap != null && mTaskToItemMap.containsKey(mTaskkeys[i].fileid))
        					mTaskToItemMap.remove(mTaskkeys[i].fileid);
        				}
        		}
    	}
    }	
    	// 通知已不在任务列表中的item
    	Set<Map.Entry<Integer, DownListItem>> set = mTaskToItemMap.entrySet();
		// ConcurrentHashMap iteration tolerates the map being changed by other threads meanwhile.
		for (Iterator<Map.Entry<Integer, DownListItem>> it = set.iterator(); it.hasNext();) { 
    		Map.Entry<Integer, DownListItem> me = it.next();			 
    		boolean ishave = false;
    		if(mTaskkeys!= null)
    		for(int i = 0;i< mTaskkeys.length;i++){
    			// Keys are Integer, so the int id is boxed before comparing with equals.
    			if(Integer.valueOf(mTaskkeys[i].fileid).equals(me.getKey())){
    				ishave = true;
    				break;
    			}
    		}
    		if(!ishave){
    			DownListItem item = me.getValue();
    			
    			// flag guards the report so each vanished item is announced once with type 5.
    			if(item.flag == 0){
    			 item.flag = 1;
        		 item.mFileName = null;
        		sendMessageToUIThread(STATE_UNDEFINE,  -1, item.mFileSize, 5, null, item.mURL);
    			}
    						
    		}
		}
    }
    	}
    }


    /**
     * Cancelling does not interrupt a loop already running, but nulling downtask makes its
     * downtask == this check fail, so it ends after its current sleep.
     */
    private void closeTimer(){
		if(downtimer!=null){ 
			downtimer.purge(); //从Timer中移除所有被取消的任务
			downtimer.cancel();//终止此计时器，丢弃所有当前已安排的任务	
			downtimer= null;			
		} 
		if(downtask!=null){ 
			downtask.cancel(); 
			downtask = null; 
		}  
	}
	/**
	 * mTaskInfoList and mDownListItemList are guarded by syncDownloadthread and indexed like
	 * mTaskkeys.
	 */
	private ArrayList<LoadTaskInfo> mTaskInfoList = new ArrayList<LoadTaskInfo>();
	private ArrayList<DownListItem> mDownListItemList = new ArrayList<DownListItem>(); 
	/**
	 * Task id to item; concurrent because UI calls and the timer thread both change it.
	 */
	private ConcurrentHashMap<Integer,DownListItem> mTaskToItemMap;
	/**
	 * onComplete gets true when the service connects and false when it disconnects.
	 */
	public interface ConnectServiceListener{
		void onComplete(boolean isSuccess);
	}
	private Context mContext;
	private ConnectServiceListener mConnectServiceListener;
	public void setOnConnectServiceListener(ConnectServiceListener ls){
		mConnectServiceListener = ls;
	}
	/**
	 * Null until onConnected; onDisconnected does not clear it.
	 */
	DownloadManager manager;
	public interface StartAllListener {
	}

	
	
	/**
	 * Only builds the ConnectionManager; connect() must be called before manager becomes usable.
	 * Field initializers such as connectionListener run before this body, so it is already set
	 * here.
	 */
	public ConnectDownLoadManager(Context context) {
		mContext = context;
		mTaskToItemMap = new ConcurrentHashMap<Integer,DownListItem>();
		connectManager = new ConnectionManager(context, connectionListener);

	}
	
	ConnectionManager connectManager;
	public void connect(){
		if(connectManager != null)
		connectManager.connect();

	}
	public void disconnect(){
		if(connectManager != null)
		connectManager.disconnect();
	}
	
	ConnectionListener connectionListener = new ConnectionListener() {
		
		@Override
		public void onDisconnected() {
			if(mConnectServiceListener != null)
			mConnectServiceListener.onComplete(false);
		}
		
		@Override
		public void onConnected(DownloadManager manager) {
			// Stored before notifying, so a listener reacting to onComplete(true) can already use
			// the manager.
			ConnectDownLoadManager.this.manager = manager;
			if(mConnectServiceListener != null)
			mConnectServiceListener.onComplete(true);
		}
	};

	TimerTask downtask;
	Timer downtimer;
	/**
	 * Cleared by pause(), which stops the polling loop and the removal of finished tasks from the
	 * map.
	 */
	private boolean downLoad = true;

	
	/**
	 * The flag must be set before openTimer, or the new task's loop would exit at once.
	 */
	public void start(){
		downLoad = true;
		openTimer();
	}
	public void pause(){
		downLoad = false;
		closeTimer();
	}
	
  private Object syncDownloadthread = new Object();
    
    /**
     * Latest task array from the service, written by the timer thread and by loadTasks.
     */
    private LoadTaskInfo[] mTaskkeys = null;
    
    /**
     * Removing a pending message first collapses rapid calls into one toast showing the latest
     * text, since mMsg is read only when the message is handled.
     */
    private void showMessage(String msg, boolean isLongToast) {
		mMsg = msg;
		mNewToast = isLongToast;
		
		mHandler2.removeMessages(1);
		mHandler2.sendEmptyMessage(1);
	}

	/**
	 * With isLongToast true a new toast is made each time; otherwise a single Toast is reused and
	 * only its text is updated.
	 */
	private Handler mHandler2 = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0x01:
				if (mNewToast) {
					Toast.makeText(mContext, mMsg, Toast.LENGTH_SHORT).show();
					break;
				}

				if (mToast == null) {
					mToast = Toast.makeText(mContext, mMsg, Toast.LENGTH_SHORT);
				} else {
					mToast.setDuration(1500);
					mToast.setText(mMsg);
				}
				mToast.show();
				break;
			}
		}
	};

	private Toast mToast;
	private String mMsg;
	private boolean mNewToast;
	
	
	/**
	 * Subfolder appended to the chosen storage root; cancelDownLoad deletes only files whose path
	 * contains it.
	 */
	public static final String FOLDER_NAME = "优学宝库";
	private final int DISKFULL = 1;
	private final int LINKLOSE = 2;

	/**
	 * Available blocks times block size, multiplied as long. Any failure, such as a missing path,
	 * counts as 0 bytes free.
	 */
	private long getFreeDiskSize(String path){

		long freeSize;
		try {
			StatFs statfs = new StatFs(path);
			freeSize  = statfs.getAvailableBlocks();
			freeSize *= statfs.getBlockSize();
		} catch (Exception e){
			return 0;
		}
		return freeSize;	
	}


	/**
	 * Reserves 10 MiB on Dir.EXTERNAL, and treats equal free sizes as one shared storage, ignoring
	 * Dir.INTERNAL. Example: external 50 MiB, internal 30 MiB, file 20 MiB gives EXTERNAL unless
	 * the store flag is 1, then INTERNAL. A 45 MiB file fits neither and yields null.
	 */
	public final String getDownLoadDir(long file_size){

		long freeSize_user				= getFreeDiskSize(Dir.EXTERNAL);
		long freeSize_tflash_maybe		= getFreeDiskSize(Dir.INTERNAL);

		long freeSize_tflash;
		/* 
		 * the same free size means both paths are on one storage
		 */
		if (freeSize_tflash_maybe == freeSize_user){
			freeSize_tflash = 0;
		} else {
			freeSize_tflash = freeSize_tflash_maybe;
		}

		String localstr	= Dir.EXTERNAL;

		// An exact fit passes this >= test but not the stricter > tests below, which leaves the
		// EXTERNAL default.
		if ((freeSize_user-10*1024*1024) >= file_size || freeSize_tflash >= file_size){ // enough space on either storage
			boolean isInternalDefaultDownDir = false;
			try {
				// A real store flag of 1 prefers INTERNAL; before connection, EXTERNAL is
				// preferred.
				if(manager!= null)
					isInternalDefaultDownDir = (manager.getStoreFlagReal() == 1);

			} catch (RemoteException e) {
				e.printStackTrace();
			}


			if (isInternalDefaultDownDir){
				if(freeSize_tflash > 0 && freeSize_tflash > file_size){
					localstr = Dir.INTERNAL;
				} else if ((freeSize_user-10*1024*1024) > file_size){
					localstr = Dir.EXTERNAL;
				}
			} else {
				if((freeSize_user-10*1024*1024) > file_size){
					localstr = Dir.EXTERNAL;
				} else if(freeSize_tflash > 0 && freeSize_tflash > file_size){
					localstr = Dir.INTERNAL;
				}
			}

			return (localstr+"/"+FOLDER_NAME+"/");

		} else {
			return null;
		}
	}
	
    /**
     * True only when the service's store flag is 1; false before connection or when the remote
     * call fails.
     */
    public boolean getDefaultDownLoadDevice() {
    	int flag = 0;
    	try {
    		if(manager != null)
    			flag =  manager.getStoreFlag();
    	} catch (RemoteException e) {
    		e.printStackTrace();
    	}
    	return (flag == 1) && true;
    }
    
    /**
     * Writes flag 1 for TF and 0 otherwise; does nothing before connection.
     */
    public void  setTFAsDefaultDevice(boolean isTF){
    	if(manager == null)
    		return ;
    	try {
    		if(isTF){
    			manager.setStoreFlag(1);
    		}else {
    			manager.setStoreFlag(0);
    		}    		
    	}catch (Exception e) {
    		e.printStackTrace();
    	} 
    }
    
    

    /**
     * Collects every registered item with the same URL, since one URL can map to several task ids.
     * Each is removed from the map and from the service, and its local file is deleted. Entries in
     * the map must have a non-null mURL.
     */
    public void  cancelDownLoad(DownListItem deleteitem){
    	if(mTaskToItemMap.size()>0){
    		List<DownListItem> delist = new ArrayList<ConnectDownLoadManager.DownListItem>();
    		Set<Map.Entry<Integer, DownListItem>> set = mTaskToItemMap.entrySet();
    		for (Iterator<Map.Entry<Integer, DownListItem>> it = set.iterator(); it.hasNext();) { 
    			Map.Entry<Integer, DownListItem> me = it.next();			 
    			if(me.getValue().mURL.equals(deleteitem.mURL)){
    				delist.add(me.getValue());
    			}
    		}
    		if(delist.size()>0){
    			for(int key = 0; key< delist.size(); key++){
    				mTaskToItemMap.remove(delist.get(key).mTaskID);
    				try {
    					manager.removeTask(delist.get(key).mTaskID);
    					
    				} catch (RemoteException e) {
    					e.printStackTrace();
    				}
    				File file=new File(delist.get(key).mPath);  
    				//不是文件夹且在下载目录中才删除
    				if(!file.isDirectory()&& delist.get(key).mPath.contains("/优学宝库/"))
    					file.delete();  
    				 
    			}
    		}
    	}
	 
	 }
    
	/**
	 * Returns 0 for an item without URL, DISKFULL when no storage fits, LINKLOSE when no task was
	 * created (also before connection), and -1 once started. A missing mPath becomes the download
	 * dir plus the last URL segment, so ".../files/a.apk" maps to "<dir>/a.apk".
	 */
	public int download(DownListItem item){

		 if(item ==null || item.mURL == null)
		 {
			 return 0;
		 }
		 if(item.mPath ==null){
			 // Math.max keeps an unknown size of -1 from passing the space check with zero bytes.
			 String localstr = getDownLoadDir(Math.max(1, item.mFileSize));
			 if(localstr == null){
				showMessage("空间不足，数据无法下载!", false);
				 return DISKFULL;
			 }
			 String local = localstr+item.mURL.substring(item.mURL.lastIndexOf("/")+1,item.mURL.length());
			 item.relateLocalFile(local);
		 }
		 
		 
		 if(mTaskToItemMap.size()>0){
			 
			 	List<DownListItem> delist = new ArrayList<DownListItem>();

	    		Set<Map.Entry<Integer, DownListItem>> set = mTaskToItemMap.entrySet();
	    		for (Iterator<Map.Entry<Integer, DownListItem>> it = set.iterator(); it.hasNext();) { 
	    			Map.Entry<Integer, DownListItem> me = it.next();			 
	    			if(me.getValue().mURL.equals(item.mURL)){
	    				delist.add(me.getValue());
	    			}
	    		}
		 }
		
			LoadTaskInfo taskInfo=null;
			try {
				if(manager!=null)
					taskInfo = manager.newTask(item.mURL,APPSTORE_FILE_TYPE,item.mPath.substring(0,item.mPath.lastIndexOf("/")));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			if(taskInfo!=null){
			// The task id must be stored before handleTask, which starts the task by that id and
			// registers the item.
			item.mTaskID = taskInfo.fileid;
			 handleTask(item,true);
				return -1;
			}else{
				showMessage("链接丢失，请更新数据", false);
				return LINKLOSE;
			}

	}

	public void pauseDownLoad(DownListItem item){
		handleTask(item, false);
	}
	
	public void resumeDownload(DownListItem item){
		handleTask(item, true);
	}
	
	
	
	/**
	 * Fills a missing task id by URL lookup. Pausing happens only for running or waiting tasks,
	 * and a service error is shown as a toast with false returned. Resuming requires the task to
	 * exist by URL. True is returned even when the pause or start call threw RemoteException.
	 */
	private boolean handleTask(DownListItem item, boolean isDown){
		
		if(item.mTaskID == -1 && item.mURL != null ){
			try{
			// Any failure here is swallowed, leaving the id at -1 so the check below returns
			// false.
			LoadTaskInfo taskInfo = manager.getTaskInfoUrl(item.mURL);
			if(taskInfo != null)
				item.mTaskID = taskInfo.fileid;
			} catch (Exception e) {
			}
		}
		
		if(item == null || item.mTaskID == -1){
			System.out.println("warning!not found task!");
			return false;
		}
    
		if(!isDown){
			LoadTaskInfo taskInfo = null;
			try {
				taskInfo = manager.getTaskInfoUrl(item.mURL);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			if(taskInfo == null)
				return false;
			else if(taskInfo.error != 0){
				showMessage(taskInfo.getErrorMessage(), false);
				return false;
			}
			if(taskInfo != null && (taskInfo.runStatus == RUN_STATE_RUN || taskInfo.runStatus == RUN_STATE_RUNING||taskInfo.runStatus == RUN_STATE_WAIT)){
			try {
				manager.pauseTask(item.mTaskID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			}
		}else{
			try {
				LoadTaskInfo taskInfo = manager.getTaskInfoUrl(item.mURL);
				if(taskInfo == null)
					return false;
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			}

			try {
				manager.startTask(item.mTaskID);

				// Registering the item makes the poll rebuild its lists and report this task.
				mTaskToItemMap.put(item.mTaskID, item);
				sendMessageToUIThread(STATE_DOWNING,  -1, item.mFileSize, 6, "等待中...",item.mURL);

			} catch (RemoteException e) {
				e.printStackTrace();
			}	
		
		}
		return true;
	}
	/**
	 * An existing service task for the URL yields a registered item; otherwise the new item
	 * carries only the URL and is not registered.
	 */
	public DownListItem getDownListItem(String url){
		DownListItem item = null;
		
		item = loadTasks(url);
		if(item == null){
			item = createItem(url);
		}
		return item;
	}
	
	private DownListItem createItem(String url){
		DownListItem item = null;
		item = new DownListItem(mContext, false);
		item.bindUrl(url);
		return item;	
	}

	/**
	 * On a failed remote call, the last polled array is returned instead; null before connection.
	 */
	public LoadTaskInfo[] getLoadTaskInfos(){
		if(manager == null)
			return null;
		LoadTaskInfo[] taskInfos = null;
		try {
			taskInfos = manager.getAllTask(APPSTORE_FILE_TYPE);
		} catch (RemoteException e) {
			e.printStackTrace();
			taskInfos = mTaskkeys;
		}
		return taskInfos;
	}
	public LoadTaskInfo getLoadTaskInfo(String url){
		LoadTaskInfo taskInfo = null;
		if(manager == null)
			return null;
		try {
			taskInfo = manager.getTaskInfoUrl(url);

		}catch(Exception e){
		}

		return taskInfo;
	}

	/**
	 * Searches the cached mTaskkeys and fetches only when it is null, so a task created after the
	 * last poll is found only once the poll refreshes it. The first exact URL match is registered
	 * in the map.
	 */
	private DownListItem loadTasks(String url){
		
		if(manager==null)
			return null;
		
		if(mTaskkeys==null){
		mTaskkeys = getLoadTaskInfos();
		}
		if(mTaskkeys!=null)
		for(int i = 0; i<mTaskkeys.length;i++){
			if(url!=null&&url.equals(mTaskkeys[i].url)){
				DownListItem item = createItem(mTaskkeys[i].url);
				// mPath becomes the task's full file name.
				String name = mTaskkeys[i].filename;
				item.relateLocalFile(name);
				item.mTaskID = mTaskkeys[i].fileid;
				mTaskToItemMap.put(item.mTaskID, item);
				return item;
			}
		}
		
		return null;
	}
	

	
	public DownloadManager getDownloadManager(){
		return manager;
	}
}
