/*
 * Manages downloads keyed by integer task IDs, each mapping to a URL, a destination path and a
 * lazily created RemoteResourceData that does the transfer. Tasks start at once or wait in a FIFO
 * queue where only the head runs. The (url, destination) pairs are persisted through the inherited
 * record methods so loadTasks can rebuild them. Each RemoteResourceData reacts to loading states
 * in handleLoading, appends bytes to a temp file through RandomAccessFileWithBuffer, resumes from
 * the temp file's length and renames it to the destination on success. A one-second timer finishes
 * stalled tasks, and each finish advances the queue and applies the remove strategy.
 */
package com.dortevio.Remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.StatFs;

import com.dortevio.cmd.Cmd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * <p>
 * 文件名称：DownloadTaskKeeper.java
 * </p>
 * <p>
 * 功能说明：文件远程下载控制类
 * </p>
 * <p>
 * 功能特点：负责文件的临时缓冲，自动创建下载，完成重命名，临时缓冲文件的恢复等；负责监控连接及下载传输的错误，传输过程的结束（包括传输成功和失败）；允许自定义下载结束后任务的删除策略。
 * </p>
 * <p>
 * 使用方法：1.创建DownloadTaskKeeper对象；2.设置参数；3.设定下载任务；4.等待下载任务回调结果。
 * </p>
 * <p>
 * 限制条件：如需使用自定义下载结束后任务的删除策略(默认下载结束后删除任务及缓冲文件)，需调用 setTaskRemoveStrategy ；
 * 如需使用磁盘空间自适应功能，需调用setDiskProtectArg；
 * 如需让任务排队依次下载，需调用setTaskStartMode。
 * </p>
 *
 */
public class DownloadTaskKeeper extends SimpleTaskRecord {
	/**
	 * 传输任务启动模式，默认为Immediately：
	 * Immediately(立即开始)、WaitInQueue（加入队列）
	 */
	public static enum TaskStartMode {
		Immediately, WaitInQueue

	}

	/**
	 * 任务传输结果错误编号：
	 * NoError(无错误)、UserCancel(用户取消)、UserRemove(用户删除)
	 * 、FileExist(文件存在)、DataError(数据错误)、IOError(读写错误)、
	 * WaitDataTimeOut(等待接收超时)、 ErrorUnknown(错误未知)
	 */
	public static enum TaskError {
		NoError, UserCancel, UserRemove, FileExist, DataError, IOError, WaitDataTimeOut, ErrorUnknown

	}

	/**
	 * 当一个任务传输成功或出错后，对它采取不同的删除策略
	 */
	public static enum RemoveStrategy {
		ANYWAY, // 完成或失败都删除
		IF_SUCCESS, // 成功才删除
		NO_REMOVE// 完成或失败都不删除

	}

	/**
	 * 传输任务结构，保存在任务map中。
	 * mFileName -- 本地目标文件名 mURL -- 远程访问的URL地址 mTarget
	 * -- 远程数据块，负责下载数据的写入、缓冲以及断点续传。
	 */
	public class TaskStruct {
		public String mFileName;
		public String mURL;
		public RemoteResourceData mTarget;
	}

	public static final int Task_ID_Not_Exist = -1;
	private String mDiskPathToProtect;

	private String mDiskPathUnProtect;
	private long mDiskSizeLeftOnProtect = 0;
	private long mDiskSizeToProtect = 0;

	/**
	 * Strategy applied by execTaskRemoveStrategyOnComplete after each finish; a task cancelled
	 * with UserRemove is cleaned whatever this says.
	 */
	private RemoveStrategy mTaskRemoveStrategy = RemoveStrategy.ANYWAY;//默认是完成或失败都删除
	private TaskStartMode mTaskStartMode = TaskStartMode.Immediately;//默认是立即处理mode
	private String mTempDir;

	/**
	 * Owns every task; IDs are map keys and stay stable until cleanTask removes the entry.
	 */
	private HashMap<Integer, TaskStruct> mTaskMap;
	private DownloadCallBack mCallBack;
	private Timer mReadDataTimeOutTimer;
	private TimerTask mReadDataTimeOutTimerTask;
	/**
	 * FIFO of task IDs used only in WaitInQueue mode; the head is the one allowed to run. It is
	 * null whenever it has been emptied, so readers must null-check or use getNonullTaskQueue.
	 */
	private ArrayList<Integer> mTaskQueue;

	public DownloadTaskKeeper(Context context, String tableName) {
		super(context, tableName);
		init();
	}

	private void init() {
		mTaskMap = new HashMap<Integer, TaskStruct>();
	}

	/**
	 * 设置任务传输回调
	 * 
	 * @param cb
	 *            任务传输回调函数类，可根据不同的传输回调结果对界面进行及时的显示改动。
	 */
	public void setCallBack(DownloadCallBack cb) {
		mCallBack = cb;
	}

	/**
	 * 设置下载文件的临时缓存目录，目录末尾自动补上“/”
	 * 
	 * @param dir
	 *            传输文件临时目录
	 */
	public void setTempDir(String dir) {
		mTempDir = dir;
		if (mTempDir != null && !mTempDir.endsWith("/")) {

			mTempDir += "/";
		}
	}

	/**
	 * Falls back to a fixed SD card download folder until setTempDir gives a non-null value.
	 */
	public final String getTempDir() {
		return mTempDir == null ? "/mnt/sdcard/download/" : mTempDir;
	}

	/**
	 * 创建任务编号，用于传输进行。
	 * 
	 * 注意：在调用startTask(String,String)
	 * ，系统已自动调用createNewTask(String,String,boolean)。所以请慎用。
	 * 
	 * @param url
	 * @param destination
	 *            本地目的下载文件名
	 * @param addlog
	 *            是否保存任务记录
	 * @return tempID 任务编号
	 */
	public int createNewTask(String url, String destination, boolean addlog) {
		TaskStruct ts = new TaskStruct();
		ts.mURL = url;
		ts.mFileName = destination;
		// Starts probing at the map size and counts up to the first free key, e.g. keys {0,2} give
		// size 2, 2 is taken, so the new ID is 3; keys {1,2} also give 3 and leave 0 unused.
		int tempID = mTaskMap.size();
		while (mTaskMap.containsKey(tempID))
			tempID++;
		mTaskMap.put(tempID, ts);
		// Subclass hook; runs before the record is saved.
		onNewTaskCreated(tempID);
		System.out.println("add new task:" + tempID);
		// loadTasks passes false because those pairs came from the saved records already.
		if (addlog) {

			String[] data_to_save = new String[] { url, destination };
			saveTaskData(data_to_save);
		}
		return tempID;
	}

	/**
	 * 传输待下载的文件。
	 * 
	 * @param taskID
	 *            传输任务编号
	 */
	public void startTask(int taskID) {
		switch (mTaskStartMode) {
			case Immediately :
				ensureTaskRunning(taskID, false);
				break;
			// Adds the task once, then makes sure the queue head is running; the head may be an
			// older task, and ensureTaskRunning does nothing to one that is already loading.
			case WaitInQueue :
				// Any failure while queuing is swallowed, so the call may simply start nothing.
				try {
					if (getTask(taskID) != null) {
						if (!getNonullTaskQueue().contains(taskID)) {

							getNonullTaskQueue().add(taskID);
						}
					}
					if (getNonullTaskQueue().size() > 0) {
						ensureTaskRunning(getNonullTaskQueue().get(0), false);
					}
				} catch (Exception e) {
				}
				break;
		}
	}

	/**
	 * 通过url地址和下载位置destination传输相关文件。
	 * 
	 * @param URL
	 * @param destination
	 * @return 任务编号
	 */
	public int startTask(String URL, String destination) {
		// Reuses an existing task with the same URL and destination, so calling this twice for the
		// same pair resumes the same temp file instead of creating a second task.
		int tempID = queryTask(URL, destination);
		if (tempID == -1) {
			tempID = createNewTask(URL, destination, true);
		}
		startTask(tempID);
		return tempID;
	}

	/**
	 * 查看文件下载进程是否正在运行。 如果正在运行返回true。  如果错误或者未运行返回false
	 * 
	 * @param taskID
	 * @return boolean (true/false)
	 */
	public boolean isTaskRunning(int taskID) {
		return isTaskRunning(getTask(taskID));
	}

	/**
	 * 如果在传输任务队列中，则此函数返回true
	 * 
	 * @param taskID
	 * @return boolean (true/false)
	 */
	public boolean isTaskInQueue(int taskID) {
		if (mTaskQueue != null) {
			return mTaskQueue.contains(taskID);
		} else {
			return false;
		}
	}

	/**
	 * 如果任务在进行中：以UserRemove取消任务并返回false，任务结束后再清除；
	 * 如果任务不在执行：立即清除任务记录及临时文件并返回true。
	 * 
	 * @param taskID
	 *            任务编号
	 */
	public boolean removeTask(int taskID) {
		// A running task cannot be cleaned now; the UserRemove code makes
		// execTaskRemoveStrategyOnComplete clean it when its finish state arrives.
		if (isTaskRunning(taskID)) {
			cancelTask(taskID, TaskError.UserRemove);
			return false;
		} else {
			cleanTask(taskID);
			return true;
		}
	}

	/**
	 * 根据任务编号获得对应的TaskStruct。
	 * 
	 * @param taskID
	 * @return TaskStruct
	 **/
	public final TaskStruct getTask(int taskID) {
		return mTaskMap != null ? mTaskMap.get(taskID) : null;
	}

	/**
	 * 返回所有任务编号的Set。
	 * 
	 * @return Task编号的Set
	 */
	public final Set<Integer> getTaskKeys() {
		// HashMap.keySet is a live view, so callers that may remove tasks while iterating must
		// copy it first, as checkConnecting and removeAllTask do.
		return mTaskMap != null ? mTaskMap.keySet() : null;
	}

	/**
	 * 返回正在处理中的任务列表。
	 * 
	 * @return ArrayList<Integer> 正在处理中的任务列表
	 */
	public final ArrayList<Integer> getRunningTaskKeyList() {
		// Returns null, not an empty list, when the map is missing or the scan throws.
		try {
			Set<Integer> keys = getTaskKeys();
			ArrayList<Integer> Runningkeys = null;
			if (keys != null) {

				Runningkeys = new ArrayList<Integer>();
				for (Integer key : keys) {
					if (isTaskRunning(mTaskMap.get(key))) {
						Runningkeys.add(key);
					}
				}
				return Runningkeys;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 设置任务结束后的Remove策略。
	 * 
	 * @param s
	 *            ANYWAY 总是清除任务记录及临时文件； IF_SUCCESS 仅成功时清除；
	 *            NO_REMOVE 不清除
	 */
	public void setTaskRemoveStrategy(RemoveStrategy s) {
		mTaskRemoveStrategy = s;
	}

	/**
	 * 根据URL和目的文件查询任务编号。
	 * 
	 * @param URL
	 * @param DestinationData
	 *            目的文件名
	 * @return 任务编号，不存在时返回-1
	 * 
	 */
	public int queryTask(String URL, String DestinationData) {
		if (mTaskMap != null) {

			if (URL != null && DestinationData != null) {
				Set<Integer> keys = mTaskMap.keySet();
				TaskStruct ts;
				for (Integer key : keys) {
					ts = mTaskMap.get(key);
					// Both the URL and the destination must match; the first hit in HashMap
					// iteration order is returned.
					if (URL.equals(ts.mURL) && DestinationData.equals(ts.mFileName)) {
						return key;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * 取消此任务的传输进程并做出相应的处理。
	 * 
	 * @param taskID
	 * @param ErrorCode
	 *            取消的原因
	 */
	public void cancelTask(int taskID, TaskError ErrorCode) {
		TaskStruct ts = getTask(taskID);
		if (ts != null) {
			// Read before cancelling, since cancelWithErrorCode may end the loading and change
			// what isTaskRunning reports.
			boolean isRunning = isTaskRunning(ts);
			if (ts.mTarget != null) {
				ts.mTarget.cancelWithErrorCode(ErrorCode);
			}
			// A task that was never started has no finish state to come, so in queue mode
			// onTaskFinish is called directly to drop it from the queue and start the next one; in
			// Immediately mode nothing more happens.
			if (!isRunning) {	
				switch (mTaskStartMode) {
					case WaitInQueue :
						System.out.println("cancel unstarted task:" + taskID);
						onTaskFinish(taskID);
						break;
				}
			} else {
				onTaskCancel(taskID);
			}
		} else {
			System.out.println("warning!task not found or not running:" + taskID);
		}
	}

	/**
	 * 取消此任务的传输进程并做出相应的处理。
	 * 
	 * @param taskID
	 */
	public void cancelTask(int taskID) {
		cancelTask(taskID, TaskError.UserCancel);
	}

	/**
	 * 取消所有传输任务并做出相应处理。
	 */
	public void cancelAllTask() {
		// The timer and queue are cleared first, so onTaskFinish calls triggered by the cancels
		// find no queue and start no further task.
		stopWatchTimer();
		clearQueue();
		if (mTaskMap != null) {
			Set<Integer> keys = mTaskMap.keySet();
			for (Integer key : keys) {

				cancelTask(key);
			}
		}
		callSystemFileSync();
	}

	/**
	 * 移除所有任务，断点续传的部分文件也会被删除
	 */
	public void removeAllTask() {
		stopWatchTimer();
		clearQueue();
		if (mTaskMap != null) {
			Set<Integer> keys = mTaskMap.keySet();
			// removeTask may remove entries from mTaskMap, so iterate over a copy
			for (Integer key : new ArrayList<Integer>(keys)) {

				removeTask(key);
			}
		}
	}

	/**
	 * 设置任务启动模式。切换为Immediately时启动队列中的所有任务；
	 * 切换为WaitInQueue时取消队首任务以外正在运行的任务。
	 * 
	 * @param mode
	 */
	public void setTaskStartMode(TaskStartMode mode) {
		// The new mode is stored before the switch, so startTask below takes the Immediately
		// branch for each queued ID.
		mTaskStartMode = mode;
		switch (mTaskStartMode) {
			case Immediately :
				if (mTaskQueue != null) {
					try {
						for (Integer id : mTaskQueue) {

							startTask(id);
						}
						mTaskQueue.clear();
					} catch (Exception e) {
					}
					mTaskQueue = null;
				}
				break;
			case WaitInQueue :
				try {
					// -1 stands for an empty queue, so then every running task is cancelled.
					int liveID = -1;
					if (getNonullTaskQueue().size() > 0) {
						liveID = getNonullTaskQueue().get(0);
					}
					ArrayList<Integer> runList = getRunningTaskKeyList();
					if (runList != null && runList.size() > 0) {
						for (int i = 0; i < runList.size(); i++) {

							Integer id = runList.get(i);
							// The Integer is unboxed, so this compares ID values.
							if (id != liveID) {

								cancelTask(id);
							}
						}
					}
				} catch (Exception e) {
				}
				break;
		}
	}

	/**
	 * 返回任务启动模式，见setTaskStartMode。
	 * 
	 * @return TaskStartMode
	 */
	public TaskStartMode getTaskStartMode() {
		return mTaskStartMode;
	}

	/**
	 * 返回任务队列个数。
	 * 
	 * @return int
	 */

	public int getTaskQueueCount() {
		if (mTaskQueue != null) {
			return mTaskQueue.size();
		} else {
			return 0;
		}
	}

	/**
	 * 返回任务队列。
	 * 
	 * @return ArrayList<Integer>
	 */
	public final ArrayList<Integer> getTaskQueue() {
		return mTaskQueue;
	}

	/**
	 * 设定下载文件的磁盘空间自适应参数
	 * 
	 * @param protect_disk_dir
	 *            需保护的磁盘目录
	 * @param protect_disk_dir_ignore
	 *            不受保护的目录
	 * @param disk_kept_size
	 *            保留空间大小
	 */
	public void setDiskProtectArg(String protect_disk_dir, String protect_disk_dir_ignore, long disk_kept_size) {

		mDiskPathToProtect = protect_disk_dir;
		mDiskPathUnProtect = protect_disk_dir_ignore;
		// A negative reserve is clamped to 0; the free-space figure is then read once from the
		// protected path.
		mDiskSizeToProtect = Math.max(0, disk_kept_size);
		updateSpaceSizeOnProtectDisk();
	}

	/**
	 * 删除文件
	 * 
	 * @param filename
	 * @return boolean
	 */
	public static boolean deleteFile(String filename) {
		boolean deleted = false;
		try {

			File to_delete = new File(filename);
			if (to_delete.exists()) {
				deleted = to_delete.delete();
				if (deleted) {
					System.out.println("file delete:" + filename);
				}
			}
		} catch (Exception e) {
		}
		return deleted;
	}

	/**
	 * 获得临时文件的destination
	 * 
	 * @param destination
	 * @return String
	 */
	public final String tempFileName(String destination) {

		if (destination != null) {

			String rvl = null;
			// Destinations under this prefix keep the temp file beside the target; others go to
			// the temp dir by bare file name, e.g. "/data/x/a.apk" becomes getTempDir() + "a.apk"
			// + TMEP_DATA_SUFFIX, so two tasks with the same file name share one temp file.
			if (destination.startsWith("/mnt/sdcard/tflash")) {

				rvl = destination + RemoteResourceData.TMEP_DATA_SUFFIX;
			} else {

				File file = new File(destination);
				rvl = getTempDir() + file.getName() + RemoteResourceData.TMEP_DATA_SUFFIX;
			}

			return rvl;
		} else {
			return null;
		}
	}

	protected void ensureTaskRunning(int taskID, boolean useForce) {
		TaskStruct ts = getTask(taskID);
		if (ts != null) {
			// The data object is created on first start and then reused, so a restart keeps the
			// same object and its temp file.
			if (ts.mTarget == null) {

				ts.mTarget = new RemoteResourceData(ts.mURL, ts.mFileName);
			}
			ts.mTarget.setID(taskID);
			// useForce starts loading even if the task already reports loading; otherwise a
			// running task is left alone.
			if (useForce || !isTaskRunning(ts)) {

				String[] data_to_save = new String[] { ts.mURL, ts.mFileName };
				// The pair is saved again on every start, which also restores a record for a task
				// created without a log.
				saveTaskData(data_to_save);
				ensureWatchTimer();
				ts.mTarget.tryToLoad();
			}
		} else {

			System.out.println("warning! no task with id:" + taskID);
		}
	}

	protected void loadTasks() {
		// Only rows with at least a URL and a destination are used; each becomes a new task with a
		// fresh ID, and nothing is started.
		ArrayList<String[]> cache = loadTaskDataList(0);
		if (cache != null) {

			for (String[] data : cache) {

				if (data != null && data.length >= 2) {

					String url = data[0];
					String des = data[1];
					if (url != null && des != null) {

						createNewTask(url, des, false);
					}
				}
			}
		}
	}

	/**
	 * A task counts as running only after its data object exists and reports loading.
	 */
	protected boolean isTaskRunning(TaskStruct ts) {
		return ts != null && ts.mTarget != null && ts.mTarget.isInLoading();
	}

	protected void onNewTaskCreated(int taskID) {
	}

	/**
	 * Subclass hook called in rrdLoadStop before the rename; returning false fails the download
	 * with DataError.
	 */
	protected boolean consistencyChecking(int taskID) {
		return true;
	}

	protected void clearQueue() {
		if (mTaskQueue != null) {
			try {
				mTaskQueue.clear();
				mTaskQueue = null;
			} catch (Exception e) {
				mTaskQueue = null;
			}
		}
	}

	protected void ensureWatchTimer() {
		// At most one timer exists; later calls while it is alive do nothing.
		if (mReadDataTimeOutTimer == null) {
			try {
				mReadDataTimeOutTimer = new Timer();
				if (mReadDataTimeOutTimerTask == null) {
					mReadDataTimeOutTimerTask = new TimerTask() {
						@Override
						public void run() {
							checkConnecting();
						}
					};
				}
				// First check after one second, then every second, which is what makes the stall
				// count in checkConnecting mean seconds.
				mReadDataTimeOutTimer.schedule(mReadDataTimeOutTimerTask, 1000, 1000);
			} catch (Exception ex) {
				System.out.println("warning! unable to start watch timer");
			}
		}
	}

	protected void stopWatchTimer() {
		try {
			// Both are nulled because a cancelled TimerTask cannot be scheduled again; the next
			// ensureWatchTimer builds a new pair.
			if (mReadDataTimeOutTimerTask != null) {
				mReadDataTimeOutTimerTask.cancel();
				mReadDataTimeOutTimerTask = null;
			}
			if (mReadDataTimeOutTimer != null) {
				mReadDataTimeOutTimer.cancel();
				mReadDataTimeOutTimer = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 每秒检查一次，连续300次没有数据到达的任务以WaitDataTimeOut结束
	protected void checkConnecting() {
		try {
			Set<Integer> keys = getTaskKeys();
			if (keys != null) {

				// Iterates a copy because finishing a task can reach cleanTask and remove map
				// entries.
				for (Integer taskID : new ArrayList<Integer>(keys)) {

					TaskStruct ts = getTask(taskID);
					if (isTaskRunning(ts)) {

						// handleLoading resets this count on every state call, so only about 300
						// ticks without any state call, roughly five minutes, end the task.
						if (ts.mTarget.getNoDataComingTimes() >= 300) {

							System.out.println("task+" + taskID + " long for:" + ts.mTarget.getNoDataComingTimes()
									+ " secondes no response");
							// Reset before finishing so a finish that does not stop the task does
							// not fire again on the next tick.
							ts.mTarget.setNoDataComingTimes(0);
							ts.mTarget.finishWithErrorCode(TaskError.WaitDataTimeOut);
						} else {

							ts.mTarget.inCreaseNoDataComingTimes();
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	protected void onTaskCancel(int taskID) {
	}

	protected void onTaskRemoved(int taskID) {
		onTaskFinish(taskID);
	}

	protected void onTaskFinish(Integer taskID) {
		onTaskCancel(taskID);
		switch (mTaskStartMode) {
			case WaitInQueue :
				if (mTaskQueue != null) {
					try {

						// The argument is an Integer, so this removes that ID by value, not the
						// element at that index.
						mTaskQueue.remove(taskID);
						if (mTaskQueue.size() > 0) {

							// Skips queued IDs whose tasks were cleaned meanwhile and starts the
							// first one that still exists; startTask in queue mode runs the new
							// head.
							while (mTaskQueue.size() > 0) {

								Integer next = mTaskQueue.get(0);
								if (getTask(next) != null) {

									System.out.println("next in queue:" + next);
									startTask(next);
									break;
								} else {

									System.out.println("warning! remove null task:" + next);
									mTaskQueue.remove(next);
								}
							}
						} else {
							// An emptied queue is dropped to null, matching isTaskInQueue and
							// getTaskQueueCount, which treat null as empty.
							mTaskQueue = null;
						}
					} catch (Exception e) {
					}
				}
				break;
		}
	}

	protected static void callSystemFileSync() {
		boolean ok = runRootCommand("sync");
		if (!ok) {

			System.out.println("warnig!faild to callSystemFileSync");
		}
	}

	protected static boolean runRootCommand(String command) {
		// The command string goes to Cmd.execCmd and true is returned without inspecting its
		// outcome.
		Cmd.execCmd("/system/xbin/xsu exec " + command);
		return true;
	}

	private final ArrayList<Integer> getNonullTaskQueue() {
		if (mTaskQueue == null) {

			mTaskQueue = new ArrayList<Integer>();
		}
		return mTaskQueue;
	}

	/**
	 * Returns the first task with this destination, or -1; rrdPrepare uses it to stop two tasks
	 * writing one file.
	 */
	private int getDestinationTaskID(String DestinationData) {
		try {
			if (mTaskMap != null) {

				if (DestinationData != null) {
					Set<Integer> keys = mTaskMap.keySet();
					TaskStruct ts;
					for (Integer key : keys) {
						ts = mTaskMap.get(key);
						if (DestinationData.equals(ts.mFileName)) {
							return key;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return -1;
	}

	private void updateSpaceSizeOnProtectDisk() {
		if (mDiskPathToProtect != null) {

			mDiskSizeLeftOnProtect = getFreeDiskSize(mDiskPathToProtect);
			System.out.println("space left:" + mDiskSizeLeftOnProtect + ",system keep:" + mDiskSizeToProtect);
		}
	}

	/**
	 * Works on the cached free-space figure, subtracting each write, e.g. 100 MB free with a 50 MB
	 * reserve fails once 50 MB more has been written, since 50 is not above 50. Paths under the
	 * unprotected prefix, outside the protected prefix, or with no protection set always pass, and
	 * a null destination also passes.
	 */
	private boolean checkProtectedDiskSizeEnough(String destionation, long need_size) {
		boolean can_caculate = mDiskPathToProtect != null;
		if (can_caculate) {
			if (destionation != null) {

				if (mDiskPathUnProtect == null || !destionation.startsWith(mDiskPathUnProtect)) {

					if (destionation.startsWith(mDiskPathToProtect)) {

						mDiskSizeLeftOnProtect -= need_size;
						if (mDiskSizeLeftOnProtect <= mDiskSizeToProtect) {

							return false;
						} else {

							return true;
						}
					} else {

						return true;
					}
				} else {

					return true;
				}
			}
		} else {

			return true;
		}
		return true;
	}

	private long getFreeDiskSize(String path) {
		long rvl = 0;
		try {

			StatFs stat = new StatFs(path);
			// The cast to long before multiplying keeps large disks from overflowing int; any
			// failure yields 0, which fails the check whenever a reserve is set.
			rvl = (long) stat.getAvailableBlocks() * stat.getBlockSize();
		} catch (Exception e) {
		}

		return rvl;
	}

	/**
	 * Removes the map entry, the saved record matched by URL and the temp file, but never the
	 * finished destination, then runs onTaskRemoved, which advances the queue.
	 */
	private void cleanTask(int taskID) {

		TaskStruct ts = getTask(taskID);
		if (ts != null) {
			mTaskMap.remove(Integer.valueOf(taskID));
			removeTaskData(ts.mURL);
			if (ts.mTarget != null) {
				ts.mTarget.cleanLocalData(false);
			} else {
				deleteFile(tempFileName(ts.mFileName));
			}
			onTaskRemoved(taskID);
		} else {
			System.out.println("warning!not found:" + taskID);
		}
	}

	private void execTaskRemoveStrategyOnComplete(int taskID, boolean isSucess) {
		TaskStruct ts = getTask(taskID);
		if (ts != null) {
			boolean canRemove = false;
			if (ts.mTarget != null) {

				if (ts.mTarget.getRecentTaskErrorCode().equals(TaskError.UserRemove)) {
					canRemove = true;
				}
			}
			if (canRemove) {
				cleanTask(taskID);
			} else {
				// NO_REMOVE has no case, so such tasks stay in the map and keep their records.
				switch (mTaskRemoveStrategy) {
					case ANYWAY :
						cleanTask(taskID);
						break;
					case IF_SUCCESS :
						if (isSucess) {
							cleanTask(taskID);
						}
						break;
				}
			}
		}
	}

	public class RemoteResourceData extends RemoteObject {
		public static final String TMEP_DATA_SUFFIX = ".!RRD";
		/**
		 * 512 KiB write buffer, allocated when loading starts.
		 */
		private static final int Buffer_Size = 512 * 1024;

		private int mID;
		private int mNoDataComingTimes = 0;
		private TaskError mRecentTaskErrorCode = TaskError.NoError;
		/**
		 * True only while handleLoading is dispatching a state; finishWithErrorCode uses it to
		 * defer the finish until that call returns.
		 */
		private boolean mIsInHandleLoading = false;
		// 0: 加载中, 1: 等待结束, 2: 已结束
		private int mFinishCode = 2;
		private String mLocalFilePath;
		private String mTempFile;
		private RandomAccessFileWithBuffer mRAWBFile = null;

		public RemoteResourceData(String URL, String localFile) {
			super();
			setRemoteAddress(URL);
			mLocalFilePath = localFile;
			// The temp path is fixed when the object is built, so a later setTempDir does not move
			// a task that already has its data object.
			mTempFile = tempFileName(localFile);
			setTimeForSleepOnNoData(500);
			setTimeForSleepToStopFastReader(100);
		}

		public final String getResourceURL() {
			return getRemoteAddress();
		}

		public final String getLocalFilePath() {
			return mLocalFilePath;
		}

		public final String getTempFileName() {
			return mTempFile;
		}

		public void setID(int _ID) {
			mID = _ID;
		}

		public long getID() {
			return mID;
		}

		public int getNoDataComingTimes() {
			return mNoDataComingTimes;
		}

		@Override
		public void tryToLoad() {
			// A restart clears the previous error so getLoadResult can succeed again.
			setTaskErrorCode(TaskError.NoError);
			super.tryToLoad();
		}

		@Override
		public boolean getLoadResult() {
			// Any error code set by a cancel turns an otherwise good transfer into a failure.
			return super.getLoadResult() && getRecentTaskErrorCode() == TaskError.NoError;
		}

		public void cancelWithErrorCode(TaskError errorCode) {
			setTaskErrorCode(errorCode);
			cancelLoading();
		}

		/**
		 * Called from the timer thread. During a state dispatch it only marks 1 so handleLoading
		 * runs rrdFinish afterwards; otherwise it abandons the load and dispatches Finish itself,
		 * unless a finish already ran (code 2).
		 */
		public void finishWithErrorCode(TaskError errorCode) {
			setTaskErrorCode(errorCode);
			if (mIsInHandleLoading) {

				if (mFinishCode != 2) {

					mFinishCode = 1;
				} else {

					System.out.println("already finished during this callling");
				}
			} else {

				giveUpCurrentLoading();
				if (mFinishCode != 2) {

					handleLoading(RemoteObjectLoadingState.Finish);
				} else {

					System.out.println("warning! no more call finish");
				}
			}
		}

		public TaskError getRecentTaskErrorCode() {
			return mRecentTaskErrorCode;
		}

		protected void setNoDataComingTimes(int times) {
			mNoDataComingTimes = Math.max(0, times);
		}

		protected void inCreaseNoDataComingTimes() {
			mNoDataComingTimes += 1;
		}

		/**
		 * Closing flushes the buffer first; the destination file is deleted only when
		 * cleanFinished is true.
		 */
		protected void cleanLocalData(boolean cleanFinished) {
			try {

				if (mRAWBFile != null) {

					mRAWBFile.closeWithBuffer();
					mRAWBFile = null;
				}
				deleteFile(getTempFileName());
				if (cleanFinished) {

					deleteFile(mLocalFilePath);
				}
			} catch (Exception e) {
			}
		}

		private void setTaskErrorCode(TaskError code) {
			mRecentTaskErrorCode = code;
		}

		private boolean remoteToLocal() {
			try {

				String temp_file_name = getTempFileName();
				File temp_file = new File(temp_file_name);
				temp_file.getParentFile().mkdirs();
				// "rws" makes each write reach the device with its metadata; opening creates a
				// missing file, so a new temp file is seen to exist with length 0.
				mRAWBFile = new RandomAccessFileWithBuffer(temp_file_name, "rws");
				mRAWBFile.setHolder(this);
				if (temp_file.exists()) {

					final long lastEndPos = temp_file.length();
					// Resumes by appending at the old length and telling the loader to start from
					// that offset.
					mRAWBFile.seek(lastEndPos);
					tellStartPosition(lastEndPos);
					System.out.println("continue last:" + lastEndPos + "@" + temp_file.getAbsolutePath());
				} else {

					mRAWBFile.seek(0);
					tellStartPosition(0);
				}
				return true;
			} catch (Exception e) {
				System.out.println("open file failed");
				return false;
			}
		}

		private long getDataWriten() {
			try {

				if (mRAWBFile != null) {

					return mRAWBFile.length();
				}
			} catch (Exception e) {
			}
			return 0;
		}

		// -------------HandleCalling from super begin---------------
		private void rrdPrepare() {
			File local_file = new File(mLocalFilePath);
			// An existing destination is never overwritten; the task is cancelled with FileExist.
			if (local_file.exists()) {

				cancelWithErrorCode(TaskError.FileExist);
			} else {

				int taskid = getDestinationTaskID(mLocalFilePath);
				if (taskid != -1 && taskid != mID) {

					System.out.println("Destination taken by:" + taskid);
					cancelWithErrorCode(TaskError.FileExist);
				} else {

					final boolean ok = remoteToLocal();
					if (!ok) {

						cancelWithErrorCode(TaskError.IOError);
					}
					tellTimeForConnection(60 * 1000);
				}
			}
			// onPrepare is called even when the task was just cancelled above.
			if (mCallBack != null) {

				mCallBack.onPrepare(mID);
			}
		}

		private void rrdConnected() {
			if (mCallBack != null) {

				mCallBack.onConnected(mID);
			}
		}

		private void rrdLoadStart() {
			if (mCallBack != null) {

				mCallBack.onLoadStart(mID, getTotalBytes());
			}
			if (mRAWBFile != null) {
				mRAWBFile.createBuffer(Buffer_Size);
			}
			// Refreshes the cached free space before loading, then checks it with nothing yet to
			// write.
			updateSpaceSizeOnProtectDisk();
			final boolean enough = checkProtectedDiskSizeEnough(getTempFileName(), 0);
			if (!enough) {

				cancelWithErrorCode(TaskError.IOError);
			}
			System.out.println("Load Start:" + getLoadedBytes() + "/" + getTotalBytes());
		}

		private void rrdLoading() {
			if (getRecentTaskErrorCode() == TaskError.NoError) {

				final long countToWrite = getBufferAvailable();
				final long loadedBytes = getLoadedBytes();
				final long totalBytes = getTotalBytes();
				try {

					// Bytes already in the file plus bytes still in the buffer, i.e. how far the
					// temp file really reaches.
					final long nowPos = mRAWBFile.getDataLength();
					int startForFile = -1;
					int lengthForFile = 0;
					if (totalBytes > 0 && nowPos > totalBytes) {
						// no allow truncate the file later.
						System.out.println("warning!size not match on loading:" + nowPos + ",wanted:" + totalBytes);
						cancelWithErrorCode(TaskError.DataError);
					} else {
						// loadedBytes is taken as this chunk's start offset; overlap with data
						// already held is skipped, e.g. nowPos 1000, loadedBytes 800, 500 bytes
						// in: start 200, length 300. A chunk ending at or before nowPos writes
						// nothing.
						if (loadedBytes >= nowPos) {

							startForFile = 0;
							lengthForFile = (int) countToWrite;
						} else if (loadedBytes + countToWrite > nowPos) {

							startForFile = (int) (nowPos - loadedBytes);
							lengthForFile = (int) countToWrite - startForFile;
						}
					}
					if (startForFile != -1) {

						mRAWBFile.writeWithBuffer(getBuffer(), startForFile, lengthForFile);
						if (!checkProtectedDiskSizeEnough(getTempFileName(), lengthForFile)) {

							cancelWithErrorCode(TaskError.IOError);
						}
					}

					if (mCallBack != null) {

						// Progress reports the end of this chunk even when none of it was written.
						mCallBack.onLoading(mID, loadedBytes + countToWrite);
					}
				} catch (Exception e) {
					cancelWithErrorCode(TaskError.IOError);
					System.out.println("warning!error onLoading,cancel");
				}
			} else {

				// An error set elsewhere, such as by the timer, is re-applied so the loader stops.
				cancelWithErrorCode(getRecentTaskErrorCode());
			}
		}

		private void rrdLoadStop() {
			boolean mvsuccess = false;
			if (mRAWBFile != null) {
				try {

					// The buffer must be flushed before length() can report the full size.
					mRAWBFile.flushBuffer();
					if (getLoadResult()) {

						final long fileLength = mRAWBFile.length();
						mRAWBFile.closeWithBuffer();
						mRAWBFile = null;
						// -1 means the total size is unknown, so the length check is skipped.
						if (getTotalBytes() != -1 && fileLength != getTotalBytes()) {

							System.out.println("warning!size not match:" + fileLength + ",wanted:" + getTotalBytes());
							cancelWithErrorCode(TaskError.DataError);
						} else {

							File target_file = new File(mLocalFilePath);
							target_file.getParentFile().mkdirs();
							if (target_file.exists()) {

								cancelWithErrorCode(TaskError.FileExist);
							} else {

								if (consistencyChecking(mID)) {

									File tmp_file = new File(getTempFileName());
									// The rename only succeeds on the same filesystem, which is
									// why tflash destinations keep their temp file beside the
									// target.
									mvsuccess = tmp_file.renameTo(target_file);
									if (mvsuccess) {

										callSystemFileSync();
										System.out.println("download success:" + mLocalFilePath);
									} else {

										cancelWithErrorCode(TaskError.IOError);
									}
								} else {

									cancelWithErrorCode(TaskError.DataError);
								}
							}
						}
					}
				} catch (Exception e) {
					cancelWithErrorCode(TaskError.IOError);
				}
			}
			if (mCallBack != null) {

				mCallBack.onLoadStop(mID, mvsuccess);
			}
		}

		private void rrdFinish() {
			if (mRAWBFile != null) {
				try {
					mRAWBFile.closeWithBuffer();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mRAWBFile = null;
			}
			if (mCallBack != null) {
				mCallBack.onFinish(mID, getLoadResult());
			}
			// The queue advances before the remove strategy runs, so the next task starts even
			// when this one is about to be cleaned.
			onTaskFinish(mID);
			execTaskRemoveStrategyOnComplete(mID, getLoadResult());
			giveUpCurrentLoading();
		}

		@Override
		protected void handleLoading(RemoteObjectLoadingState State) {
			// Any state call proves the task is alive, so the stall counter restarts.
			setNoDataComingTimes(0);
			mIsInHandleLoading = true;
			switch (State) {
				case Prepare :
					// Only Prepare moves the code off 2, which is what lets a later finish request
					// take effect.
					mFinishCode = 0;
					rrdPrepare();
					break;
				case Connected :
					rrdConnected();
					break;
				case Load_Start :
					rrdLoadStart();
					break;
				case Loading :
					rrdLoading();
					break;
				case Load_Stop :
					rrdLoadStop();
					break;
				case Finish :
					rrdFinish();
					mFinishCode = 2;
					break;

				default :
					break;
			}
			mIsInHandleLoading = false;
			// A finish requested during the dispatch above runs here, once the state handler has
			// returned.
			if (mFinishCode == 1) {
				System.out.println("warning!call finish instead of thread call back?");
				rrdFinish();
				mFinishCode = 2;
			}
		}
		// -------------HandleLoading end---------------
	}

	class RandomAccessFileWithBuffer extends RandomAccessFile {
		private int mPos = 0;
		private byte[] mBuffer;
		private ServiceConnection mConnection = null;
		private IAidlOrganizeService mAidlOrganizeService = null;
		private RemoteResourceData mHolder;

		public RandomAccessFileWithBuffer(String path, String mode) throws FileNotFoundException {
			super(path, mode);
			// Binding starts at open so the service is likely ready by the first flush.
			onFileOpen();
		}

		public boolean createBuffer(int DataBuffer_Size) {
			try {

				mPos = 0;
				mBuffer = new byte[DataBuffer_Size];
				System.out.println("new DataBuffer:" + DataBuffer_Size);
				return true;
			} catch (OutOfMemoryError e) {
				System.out.println("warning!DataBuffer catch OutOfMemoryError!lack of size:" + DataBuffer_Size);
				mBuffer = null;
				return false;
			}
		}

		public int getBufferPosition() {
			return mPos;
		}

		public long getDataLength() throws IOException {
			// The file pointer gives what is on disk; the buffer position adds what is still
			// waiting to be written.
			return getFilePointer() + getBufferPosition();
		}

		public int getBufferWriteableLength() {
			if (mBuffer != null) {

				return mBuffer.length - mPos;
			}
			return 0;
		}

		public boolean writeWithBuffer(byte[] buffer, int offset, int count) throws IOException {
			if (mBuffer != null) {

				while (count > 0) {

					// Copies into the buffer while it fits; otherwise flushes the buffered bytes
					// between begin and end and copies the next piece, e.g. 500000 bytes buffered
					// in 524288 and 100000 arriving: flush 500000, then buffer 100000.
					if (getBufferWriteableLength() >= count) {

						System.arraycopy(buffer, offset, mBuffer, mPos, count);
						mPos += count;
						count = 0;
					} else {

						begin(mPos);
						flushBuffer();
						end();
						final int count_to_write = Math.min(mBuffer.length, count);
						System.arraycopy(buffer, offset, mBuffer, mPos, count_to_write);
						mPos += count_to_write;
						offset += count_to_write;
						count -= count_to_write;
					}
				}
			} else {

				// With no buffer, for example after an OutOfMemoryError, each chunk goes straight
				// to the file, still bracketed by begin and end.
				begin(count);
				super.write(buffer, offset, count);
				end();
			}
			return true;
		}

		public void flushBuffer() throws IOException {
			System.out.println("flush:" + mPos);
			if (mPos > 0) {

				// Writes at the current file pointer, which remoteToLocal set to the resume
				// offset.
				super.write(mBuffer, 0, mPos);
			}
			mPos = 0;
		}

		public void resetBufferPosition() {
			mPos = 0;
		}

		public void closeWithBuffer() throws IOException {
			try {
				flushBuffer();
			} finally {
				destroyBuffer();
				super.close();
				callSystemFileSync();
				onFileClose();
			}
		}

		public void destroyBuffer() {
			mBuffer = null;
			mPos = 0;
		}

		private void setHolder(RemoteResourceData holder) {
			mHolder = holder;
		}

		private void onFileOpen() {
			try {

				Context context = getContext();
				if (mConnection != null && context != null) {
					try {
						context.unbindService(mConnection);
					} catch (Exception ex) {
					}
				}
				mConnection = new ServiceConnection() {
					@Override
					public void onServiceConnected(ComponentName name, IBinder service) {
						mAidlOrganizeService = IAidlOrganizeService.Stub.asInterface(service);
					}

					@Override
					public void onServiceDisconnected(ComponentName name) {
						mAidlOrganizeService = null;
					}
				};
				if (context != null) {

					Intent intent = new Intent("com.dortevio.dios.DiskInputOrganizeService");
					boolean bindOk = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
					if (!bindOk) {

						System.out.println("warning! failed to bind dios");
						mAidlOrganizeService = null;
					}
				}
			} catch (Exception ex) {
				System.out.println("warning! Exception on bind dios");
				ex.printStackTrace();
			}
		}

		private void onFileClose() {
			try {

				Context context = getContext();
				if (context != null && mConnection != null) {

					context.unbindService(mConnection);
				}
				mConnection = null;
				mAidlOrganizeService = null;
			} catch (Exception ex) {
				System.out.println("warning! Exception on unbind dios");
				ex.printStackTrace();
			}
		}

		private void begin(long wantedSize) {
			try {
				if (mAidlOrganizeService != null) {

					// Waits up to 600 polls of 100 ms, about a minute, for the service to stop
					// inputting, ending early on cancel, then announces this write's size.
					for (int i = 0; i < 600; i++) {

						if (mHolder != null && mHolder.isCancelLoading()) {

							System.out.println("skip for user quit on begin");
							break;
						}
						if (!mAidlOrganizeService.isInputting()) {
							System.out.println("dios idle");
							break;
						}
						Thread.sleep(100);
					}
					mAidlOrganizeService.beginInputNoWait(wantedSize);
				} else {
					// With no service bound this only throttles: 25 ms per direct write, 1500 ms
					// per buffer flush.
					Thread.sleep(mBuffer == null ? 25 : 1500);
				}
			} catch (DeadObjectException e) {

				// The service process is gone; later calls fall back to the sleep path.
				System.out.println("warning! DeadObjectException!reset aos to null.");
				mAidlOrganizeService = null;
			} catch (Exception ex) {

				System.out.println("warning! Exception on begin");
				ex.printStackTrace();
			}
		}

		private void end() {
			try {

				if (mAidlOrganizeService != null) {

					// The token identifies this write's turn; if it changes, the service has moved
					// on and endInput is skipped so another writer's turn is not ended.
					final long myInputToken = mAidlOrganizeService.getInputToken();
					// Polls for up to about a minute until the service reports its minimum time
					// passed or the turn changed, ending early on cancel.
					for (int i = 0; i < 600; i++) {

						if (mHolder != null && mHolder.isCancelLoading()) {

							System.out.println("skip for user quit on end");
							break;
						}
						if (mAidlOrganizeService.isMinTimeout() || mAidlOrganizeService.getInputToken() != myInputToken) {
							break;
						}
						Thread.sleep(100);
					}
					if (mAidlOrganizeService.getInputToken() == myInputToken) {

						mAidlOrganizeService.endInputNoWait();
					} else {

						System.out.println("warning!skip endInput");
					}
				} else {
					Thread.sleep(mBuffer == null ? 25 : 1500);
				}
			} catch (DeadObjectException e) {

				System.out.println("warning! DeadObjectException!reset aos to null.");
				mAidlOrganizeService = null;
			} catch (Exception ex) {

				System.out.println("warning! Exception on dios:end");
				ex.printStackTrace();
			}
		}
	}
}
