/*
 * Keeps a single in-process download manager behind a binder interface, holding tasks in two
 * collections: mRunTaskMap for tasks given a download slot (at most MAXCOUNT, enforced in
 * startTaskLoad) and mReadyTaskList for queued, paused or failed ones. Creation and lookup methods
 * deduplicate by url, uid or fileid against those collections and fall back to DbManager records.
 * startTaskLoad moves a task into a slot after a storage check that may move its target onto the
 * flash path. finishLoadTask and pauseTask free slots and post FINISHTASK, and a background loop
 * every 20 seconds also refills slots and releases the wake lock. Both collections are guarded by
 * the mRunTaskMap monitor; toasts, the mobile-network dialog and notifications all go through
 * mHandler.
 */
package com.dortevio.ucache.internal;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortevio.knowledge.R;
import com.dortevio.ucache.DownloadParam;
import com.dortevio.ucache.LoadTaskInfo;
import com.dortevio.ucache.service.CacheNotication;
import com.dortevio.ucache.service.CacheService;
import com.dortevio.ucache.util.CacheGlobal;
import com.dortevio.ucache.util.DDebug;
import com.dortevio.ucache.util.FilePath;
import com.dortevio.ucache.util.MD5;
import com.dortevio.ucache.util.StringUtil;
import com.dortevio.ucache.util.SystemPropertiesUtil;
import com.dortevio.uBuddyNew.server_eval.util.ThreadUtil;
import com.dortevio.ucache.util.ToastUtil;
import com.dortevio.base_lib.util.ULog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Binder stub whose only instance comes from instance(); the constructor is private.
 */
public class LoadManager extends ILoadManager.Stub {
	private final String TAG = LoadManager.class.getName();

	/**
	 * Posted 50 ms after a slot frees up; the handler answers it with startNextLoadTask.
	 */
	private final static int FINISHTASK = 0;

	/**
	 * Message codes for mHandler; TOAST_SPACE and TOAST_TF share one branch and differ only in the
	 * text.
	 */
	private final static int TOAST_SPACE = 1;
	private final static int TOAST_TF = 2;
	private final static int TOAST_TFDEL = 3;
	private final static int TOAST_FINISH = 4;
	private final static int SHOWDAILOG = 5;
	private final static int SHOW_MOBILESTOP = 6;

	/**
	 * Upper bound on mRunTaskMap size, checked both in startTaskLoad and in the scan loop.
	 */
	private static final int MAXCOUNT = 3;
	private final int MAX_COUNT = 1;
	/**
	 * Bound to the looper of the thread that builds the singleton. Every toast branch reads
	 * filenameToast and then clears it, so a file name is shown at most once.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FINISHTASK:
				startNextLoadTask();
				break;
			// No break: falls through into the TOAST_TF branch, where msg.what selects the
			// wording.
			case TOAST_SPACE:
				// 磁盘空间不足
			case TOAST_TF:
				// TF卡空间也不足
				if (CacheService.getService() == null) {
					// Returning here leaves filenameToast set, so a later toast message can still
					// show it.
					return;
				}

				// The file name must contain a dot. Only the part after the last slash is shown,
				// without a trailing ".td"; for example, "/x/book.pdf.td" is shown as "book.pdf".
				if (filenameToast != null && filenameToast.length() > 0 && filenameToast.contains(".")) {
					int count = filenameToast.lastIndexOf("/");
					String toast = "";
					// With no slash in the path no toast is shown, but filenameToast is still
					// cleared below.
					if (count != -1) {
						toast = filenameToast.substring(count + 1);
						if (toast.endsWith(".td")) {
							toast = toast.replace(".td", "");
						}
						if (msg.what == TOAST_SPACE)
							toast = new String("磁盘空间不足.文件<") + toast + ">停止下载。";
						else
							toast = new String("TF卡空间不足.文件<") + toast + ">停止下载。";

						Toast.makeText(CacheService.getService(), toast, Toast.LENGTH_SHORT).show();
					}
					filenameToast = null;
				}
				break;
			case TOAST_TFDEL:
				// TF卡被拔出
				if (CacheService.getService() == null) {
					return;
				}

				if (filenameToast != null && filenameToast.length() > 0 && filenameToast.contains(".")) {
					int count = filenameToast.lastIndexOf("/");
					String toast = "";
					if (count != -1) {
						toast = filenameToast.substring(count + 1);
						if (toast.endsWith(".td")) {
							toast = toast.replace(".td", "");
						}
						toast = new String("TF被拔下.文件<") + toast + ">停止下载。";
						Toast.makeText(CacheService.getService(), toast, Toast.LENGTH_SHORT).show();
					}
					filenameToast = null;
				}
				break;
			case TOAST_FINISH:
				// 完成Toast
				if (CacheService.getService() == null) {
					return;
				}

				// Shows the text set by finishToast unchanged, with no path trimming.
				if (filenameToast != null && filenameToast.length() > 0) {
					Toast.makeText(CacheService.getService(), filenameToast, Toast.LENGTH_SHORT).show();
					filenameToast = null;
				}
				break;
			case SHOWDAILOG:
				// msg.obj is the LoadTask that showDialog put in the message; anything else skips
				// the dialog.
				if (msg.obj instanceof LoadTask) {
					final LoadTask loadTask = (LoadTask) msg.obj;
					AlertDialog.Builder builder = new AlertDialog.Builder(CacheService.getService());
					builder.setTitle("提示");
					builder.setMessage("你当前处于移动网络模式，继续下载文件会消耗较多流量，请确认是否继续下载?");
					// Declining resets check_count and keeps mobile data off; the task is left as
					// it is.
					builder.setPositiveButton("否", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							DDebug.debugLog("jdskjfkdsjf cancel");
							check_count = 0;
							enableMobileNet = false;

						}
					});
					// Accepting turns mobile data on for every later checkNetEnable call and
					// restarts this task at once.
					builder.setNegativeButton("继续使用", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							check_count = 0;
							enableMobileNet = true;
							loadTask.setMobileNet(true);
							loadTask.restart();

						}
					});
					AlertDialog dialog = builder.create();
					int type = 2038;
					dialog.getWindow().setType(type);
					dialog.show();

				}

				break;
			case SHOW_MOBILESTOP:

				// Posted by sendMobileNotication.
				CacheNotication.showNotification(R.string.mobile_tips);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * volatile so the double-checked locking in instance() never publishes a half-built object.
	 */
	private volatile static LoadManager instance;

	/**
	 * Keyed by fileid. Its monitor is the lock for this map and for mReadyTaskList.
	 */
	private HashMap<Integer, LoadTask> mRunTaskMap = new HashMap<Integer, LoadTask>();
	/**
	 * Holds tasks without a slot. startNextLoadTask picks only those with error 0 and runStatus 3.
	 */
	private ArrayList<LoadTask> mReadyTaskList = new ArrayList<LoadTask>();
	/**
	 * One lock object handed to every LoadTask this manager creates.
	 */
	private Object writeLock = new Object();
	/**
	 * Acquired in startTaskLoad and released only when mRunTaskMap is empty; stays null when no
	 * service existed at construction.
	 */
	private PowerManager.WakeLock pmWakeLock;
	private boolean checkThread;
	/**
	 * Single slot shared by all toast messages, so a newer write replaces a pending name before
	 * its toast shows.
	 */
	private String filenameToast;
	private int taskCount = 0;
	/**
	 * Used with enableMobileNet by checkNetEnable and reset to 0 by both dialog buttons.
	 */
	private int check_count = 0;

	private boolean enableMobileNet = false;

	/**
	 * The wake lock is created only if CacheService is already running; otherwise every wake-lock
	 * call below is skipped.
	 */
	private LoadManager() {

		CacheService service = CacheService.getService();
		if (service != null) {
			PowerManager pm = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
			pmWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		}
		checkThread = true;
		taskCount = 0;
		// 20秒一次
		ThreadUtil.getInstance().excuteInGlobalExecutor("LoadingTaskScan", new ThreadUtil.SpecRunnable() {

			@Override
			public void run() {
				while (checkThread) {
					try {
						// An interrupted sleep is ignored and the loop just goes on.
						Thread.sleep(20 * 1000);
					} catch (Exception e) {
					}

					synchronized (mRunTaskMap) {
					// Fills at most one free slot per pass. Otherwise it releases the wake lock
					// when nothing is running and drops the download notification when both
					// collections are empty.
					if (mRunTaskMap.size() < MAXCOUNT && mReadyTaskList.size() > 0) {
						startNextLoadTask();
					} else {
						if (mRunTaskMap.size() == 0 && pmWakeLock != null && pmWakeLock.isHeld()) {
							pmWakeLock.release();

						}
						if (mRunTaskMap.size() == 0 && mReadyTaskList.size() == 0) {
							CacheNotication.cancelDownloadNotification();
						}
						DDebug.debugLog("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
					}
					// getUnfinishTaskCount takes no lock of its own; here it runs while
					// mRunTaskMap is held.
					if (mRunTaskMap.size() > 0 || mReadyTaskList.size() > 0) {
						int nCount = getUnfinishTaskCount();

						if (nCount != taskCount) {
							taskCount = nCount;
						}
					}
					}
				}
			}

		});

	}

	/**
	 * Double-checked locking; only the first caller inside the class lock constructs the instance.
	 */
	static public LoadManager instance() {
		if (instance == null) {
			synchronized (LoadManager.class) {
				if (instance == null) {
					instance = new LoadManager();
				}
			}
		}
		return instance;
	}

	// 含/storage/时，去掉前两级目录（如/storage/emulated）获得新的路径
	private static String getNewString(String url) {
		String old;
		if (url.indexOf("/storage/") != -1) {
			int key1 = url.indexOf("/");
			int key2 = url.indexOf("/", key1 + 1);
			int key3 = url.indexOf("/", key2 + 1);

			ULog.i("key=" + key3);

			if (key3 >= 0) {
				old = url.substring(0, key3);
			} else {
				old = url.substring(0, key2);
			}

			ULog.i("old=" + old);
			url = url.replace(old, "");
		}
		return url;
	}

	// 通过/storage/的个数
	private static int getKeyInt(String url) {
		int keys = 0;
		int id = 0;
		for (int i = 0; i < url.length(); i++) {
			keys = url.indexOf("/storage/", keys);
			if (keys == -1) {
				break;
			} else {
				keys++;
				id++;

			}
		}
		return id;
	}

	@Override
	public LoadTaskInfo getTaskInfoUrl(String url, String reverse) throws RemoteException {
		LoadTaskInfo loadTaskInfo = this.getLoadTaskInfo(url);
		if (loadTaskInfo != null) {
			convertRunStatus(loadTaskInfo);
			if (checkLoadTaskInfo(loadTaskInfo)) {
				return loadTaskInfo;
			}
			return null;
		}

		DbManager dbmanager = DbManager.instance();
		loadTaskInfo = new LoadTaskInfo(url, "");
		if (!dbmanager.queryByUrl(loadTaskInfo)) {
			return null;
		}

		// 若sdcard未挂载，则返回，不检查文件。
		if (!CacheGlobal.isMounted()) {
			return loadTaskInfo;
		}
		if (checkLoadTaskInfo(loadTaskInfo)) {
			return loadTaskInfo;
		}

		return null;
	}

	@Override
	public LoadTaskInfo getTaskInfo(int taskid) throws RemoteException {
		LoadTask loadTask = getTaskById(taskid);

		if (loadTask != null) {
			convertRunStatus(loadTask.loadTaskInfo);
			if (checkLoadTaskInfo(loadTask.getInfo())) {
				return loadTask.getInfo();
			}
			return null;
		}

		DbManager dbmanager = DbManager.instance();
		LoadTaskInfo loadTaskInfo = new LoadTaskInfo("", "");
		loadTaskInfo.fileid = taskid;
		if (!dbmanager.queryByID(loadTaskInfo)) {
			return null;
		}

		if (checkLoadTaskInfo(loadTaskInfo)) {
			loadTask = new LoadTask(loadTaskInfo, writeLock);
			if (!loadTask.loadTaskInfo.isFinished()) {
				this.addTask(loadTask);
			}
			return loadTaskInfo;
		}

		return null;
	}

	@Override
	public LoadTaskInfo getTaskInfoUid(String uid) throws RemoteException {

		LoadTaskInfo loadTaskInfo = this.getLoadTaskInfoByUid(uid);
		if (loadTaskInfo != null) {
			if (checkLoadTaskInfo(loadTaskInfo)) {
				return loadTaskInfo;
			}
			return null;
		}
		DbManager dbmanager = DbManager.instance();
		return dbmanager.queryLoadTaskInfoByUid(uid);

	}

	@Override
	public LoadTaskInfo newTask(String url, String filetype, String reverse) throws RemoteException {

		if (!checkUrl(url)) {
			return null;
		}
		synchronized (this) {
			// 检查是否已经存在此任务

			LoadTaskInfo taskinfo = getLoadTaskInfo(url);

			if (taskinfo != null) {
				return taskinfo;
			}

			LoadTask loadTask = new LoadTask(url, filetype, writeLock);

			if (!loadTask.loadTaskInfo.isFinished()) {
				this.addTask(loadTask);
			}

			return loadTask.loadTaskInfo;
		}

	}

	@Override
	public LoadTaskInfo newTaskGetID(String url, String filetype, String reverse) throws RemoteException {

		if (!checkUrl(url)) {
			return null;
		}
		synchronized (this) {
			// 检查是否已经存在此任务

			LoadTaskInfo taskinfo = getLoadTaskInfo(url);

			if (taskinfo != null) {
				return taskinfo;
			}

			LoadTask loadTask = new LoadTask(url, filetype, "", writeLock, true);

			if (!loadTask.loadTaskInfo.isFinished()) {
				this.addTask(loadTask);
			}

			return loadTask.loadTaskInfo;
		}

	}

	@Override
	public LoadTaskInfo newTaskPath(String url, String filetype, String filepath, String reverse)
			throws RemoteException {
		if (!checkUrl(url)) {
			return null;
		}

		synchronized (this) {
			// 检查是否已经存在此任务

			LoadTaskInfo taskinfo = getLoadTaskInfo(url);

			if (taskinfo != null) {
				return taskinfo;
			}

			LoadTask loadTask = new LoadTask(url, filetype, filepath, writeLock);

			if (!loadTask.loadTaskInfo.isFinished()) {
				this.addTask(loadTask);
			}

			return loadTask.loadTaskInfo;
		}
	}

	@Override
	public LoadTaskInfo newTaskKjID(String url, String filetype, String filepath, String KjID, String connectionName)
			throws RemoteException {
		if (!checkUrl(url)) {
			return null;
		}
		synchronized (this) {
			// 检查是否已经存在此任务

			LoadTaskInfo taskinfo = getLoadTaskInfo(url);

			if (taskinfo != null) {
				return taskinfo;
			}

			LoadTask loadTask = new LoadTask(url, filetype, filepath, writeLock, KjID);

			if (!loadTask.loadTaskInfo.isFinished()) {
				this.addTask(loadTask);
			}

			return loadTask.loadTaskInfo;
		}
	}

	@Override
	public LoadTaskInfo newTaskGetIDPath(String url, String filetype, String filepath, String reverse)
			throws RemoteException {
		if (!checkUrl(url)) {
			return null;
		}
		synchronized (this) {
			// 检查是否已经存在此任务

			LoadTaskInfo taskinfo = getLoadTaskInfo(url);

			if (taskinfo != null) {
				return taskinfo;
			}

			LoadTask loadTask = new LoadTask(url, filetype, filepath, writeLock, true);

			if (!loadTask.loadTaskInfo.isFinished()) {
				this.addTask(loadTask);
			}

			return loadTask.loadTaskInfo;
		}
	}

	@Override
	public LoadTaskInfo newTaskWithDownloadParam(DownloadParam downloadParam, String reverse) {
		if (!checkDownloadParam(downloadParam)) {
			return null;
		}
		synchronized (this) {
			LoadTaskInfo taskinfo = null;
			String uid = LoadTaskInfo.generateUid(downloadParam);
			if (StringUtil.isNotBlank(uid)) {
				taskinfo = getLoadTaskInfoByUid(uid);
			} else {
				taskinfo = getLoadTaskInfo(downloadParam.getUrl());
			}
			if (taskinfo != null) {
				return taskinfo;
			}

			LoadTask loadTask = new LoadTask(downloadParam, writeLock);

			if (!loadTask.loadTaskInfo.isFinished()) {
				this.addTask(loadTask);
			}

			return loadTask.loadTaskInfo;

		}
	}

	/**
	 * Same flow as newTask, with an explicit file name and path.
	 */
	public LoadTaskInfo newTaskFileName(String url, String filetype, String filename, String filepath) {
		if (!checkUrl(url)) {
			return null;
		}
		synchronized (this) {
			// 检查是否已经存在此任务

			LoadTaskInfo taskinfo = getLoadTaskInfo(url);

			if (taskinfo != null) {
				return taskinfo;
			}

			LoadTask loadTask = new LoadTask(url, filetype, filename, filepath, writeLock);

			if (!loadTask.loadTaskInfo.isFinished()) {
				this.addTask(loadTask);
			}

			return loadTask.loadTaskInfo;
		}

	}

	/**
	 * 更新下载文件路径
	 * 
	 * @param loadTaskInfo
	 */
	private void updateFilePath(LoadTaskInfo loadTaskInfo) {
		String path = loadTaskInfo.filename;

		if (path.indexOf(Environment.getExternalStorageDirectory().getAbsolutePath()) == -1) {
			String sdcard = Environment.getExternalStorageDirectory().getPath();

			String old;
			// Taken when "/storage/" appears at most once and the path either lies outside
			// /storage or the TF card is mounted. A single "/storage/" path with no TF card goes
			// to the else branch.
			if (LoadManager.getKeyInt(loadTaskInfo.filename) <= 1
					&& (!loadTaskInfo.filename.startsWith("/storage") || CacheGlobal.isTFMounted())) {

				if (CacheGlobal.isTFMounted() && CacheGlobal.isOldFlashPath(loadTaskInfo.filename)) {
					path = loadTaskInfo.filename;
					old = LoadManager.getNewString(path);
					String fnewname = LoadManager.getNewString(old);
					loadTaskInfo.filename = CacheGlobal.getFlashPath() + fnewname;
				} else if (loadTaskInfo.filename.indexOf(sdcard) == -1) {
					path = loadTaskInfo.filename;
					old = LoadManager.getNewString(path);
					loadTaskInfo.filename = Environment.getExternalStorageDirectory().getAbsolutePath() + old;
				} else {
					// The path already holds the getPath() form of the root, so nothing is
					// rewritten or saved.
					return;
				}

			} else {
				// /storage/出现多次时，去掉两层前缀
				path = loadTaskInfo.filename;
				old = LoadManager.getNewString(path);
				String fnewname = LoadManager.getNewString(old);
				loadTaskInfo.filename = Environment.getExternalStorageDirectory().getAbsolutePath() + fnewname;

			}
			// Only the two columns are written. The in-memory downloadByte is left unchanged.
			ContentValues values = new ContentValues();

			values.put("filename", loadTaskInfo.filename);
			values.put("downloadbytes", 0);
			DbManager.instance().update(loadTaskInfo, values);

		}
	}

	@Override
	public void startTask(int taskid) throws RemoteException {
		ULog.e("startTask taskid = " + taskid);
		LoadTask loadTask = getTaskById(taskid);

		if (loadTask != null) {
			updateFilePath(loadTask.loadTaskInfo);

			if (loadTask.loadTaskInfo.filetype.equals("update") || loadTask.loadTaskInfo.filetype.equals("ucache")) {
				loadTask.start();
			} else
				startTaskLoad(loadTask);
			return;

		}

		DbManager dbmanager = DbManager.instance();
		LoadTaskInfo loadTaskInfo = new LoadTaskInfo("", "");
		loadTaskInfo.fileid = taskid;
		if (!dbmanager.queryByID(loadTaskInfo))
			return;

		loadTask = new LoadTask(loadTaskInfo, writeLock);
		updateFilePath(loadTask.loadTaskInfo);
		this.addTask(loadTask);

		if (loadTask.loadTaskInfo.filetype.equals("update")) {
			loadTask.start();
		} else
			startTaskLoad(loadTask);
	}

	@Override
	public void startUpdateTask(LoadTaskInfo info) throws RemoteException {
		if (info == null) {
			throw new IllegalArgumentException("LoadTaskInfo should not be null");
		}
		ULog.e("ucache", "startTaskUseLoadTask taskinfo = " + info.toJsonString());
		LoadTask loadTask = getTaskById(info.fileid);
		if (loadTask == null || !loadTask.isRunning()) {
			// pause了的情况下，在重新下载的时候清除缓存文件重新下载。
			File tmpFile = new File(info.filename + ".td");
			if (tmpFile.exists() && tmpFile.length() > 0) {
				tmpFile.delete();
			}
			// 重置数据库中信息
			DbManager dbmanager = DbManager.instance();
			ContentValues cv = new ContentValues();
			cv.put("finished", 0);
			cv.put("md5", info.md5);
			cv.put("packageTime", info.packageTime);
			cv.put("fileurl", info.url);
			if (StringUtil.isNotBlank(info.innerFileName)) {
				cv.put("innerFileName", info.innerFileName);
			}
			if (StringUtil.isNotBlank(info.suffix)) {
				cv.put("suffix", info.suffix);
			}
			if (StringUtil.isNotBlank(info.packageFileName)) {
				cv.put("packageFileName", info.packageFileName);
			}
			dbmanager.update(info, cv);
		}
		if (loadTask == null) {
			loadTask = new LoadTask(info, writeLock);
			addTask(loadTask);
		}
		// Also done for an existing task, so it downloads with the caller's url and md5 rather
		// than its old info.
		loadTask.loadTaskInfo = info;
		loadTask.setIsUpdate(true);
		startTaskLoad(loadTask);
	}

	@Override
	public void startTaskDelay(final int id, int time) throws RemoteException {

		final int t = time * 1000;
		ThreadUtil.getInstance().excuteInGlobalExecutor("DelayLoadTask", new ThreadUtil.SpecRunnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(t);
					startTask(id);
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void startTaskNotice(int id) throws RemoteException {
		this.startTask(id);
	}

	@Override
	public void stopTask(int taskid) throws RemoteException {
		LoadTask task = getTaskById(taskid);
		if (task != null) {
			task.stop();
		}
	}

	@Override
	public void pauseTask(int taskid) throws RemoteException {

		LoadTask task = getTaskById(taskid);
		if (task != null) {
			task.pause();
			synchronized (mRunTaskMap) {
				if (mRunTaskMap.containsKey(task.loadTaskInfo.fileid)) {
					mRunTaskMap.remove(task.loadTaskInfo.fileid);
					mReadyTaskList.add(task);
					mHandler.sendEmptyMessageDelayed(FINISHTASK, 50);

				}
			}
		}

	}

	@Override
	public void removeTask(int taskid) throws RemoteException {
		synchronized (mRunTaskMap) {
			LoadTask task = getTaskById(taskid);
			if (task != null) {
				removeTask(task);
				task.clear(true);
				return;
			}

			DbManager dbmanager = DbManager.instance();
			LoadTaskInfo loadTaskInfo = new LoadTaskInfo("", "");
			loadTaskInfo.fileid = taskid;
			if (!dbmanager.queryByID(loadTaskInfo)) {
				return;
			}
			task = new LoadTask(loadTaskInfo, writeLock);
			task.clear(true);
		}
	}

	@Override
	public void removeTaskDel(int taskid, boolean btask) throws RemoteException {
		synchronized (mRunTaskMap) {
			LoadTask task = getTaskById(taskid);
			if (task != null) {
				removeTask(task);
				task.clear(btask);
				return;
			}

			DbManager dbmanager = DbManager.instance();
			LoadTaskInfo loadTaskInfo = new LoadTaskInfo("", "");
			loadTaskInfo.fileid = taskid;
			if (!dbmanager.queryByID(loadTaskInfo)) {
				return;
			}
			task = new LoadTask(loadTaskInfo, writeLock);
			task.clear(btask);
		}
	}

	@Override
	public LoadTaskInfo[] getAllTask(String filetype, String reverse) throws RemoteException {

		DbManager dbmanager = DbManager.instance();

		if (filetype == null || filetype.equals("")) {
			ArrayList<LoadTaskInfo> list = dbmanager.getAllTaskInfo();
			if (list != null) {
				LoadTaskInfo[] array = new LoadTaskInfo[list.size()];
				for (int i = 0; i < list.size(); i++) {
					array[i] = list.get(i);
				}

				return array;
			}
		} else {
			ArrayList<LoadTaskInfo> list = dbmanager.getAllTaskInfo(filetype);
			if (list != null) {
				LoadTaskInfo[] array = new LoadTaskInfo[list.size()];
				for (int i = 0; i < list.size(); i++) {
					array[i] = list.get(i);
				}
				return array;
			}
		}

		return null;
	}

	@Override
	public LoadTaskInfo[] getAllFinishedTask(String filetype, String reverse) throws RemoteException {
		DbManager dbmanager = DbManager.instance();

		if (filetype == null || filetype.equals("")) {
			ArrayList<LoadTaskInfo> tasklist = new ArrayList<LoadTaskInfo>();
			ArrayList<LoadTaskInfo> list = dbmanager.getFinishedTaskInfo();
			if (list != null) {
				Iterator<LoadTaskInfo> iterator = list.iterator();
				LoadTaskInfo info;
				while (iterator.hasNext()) {
					info = iterator.next();
					if (!info.filetype.equals("ucache") && !info.filetype.equals("update"))
						tasklist.add(info);
				}
			}
			LoadTaskInfo[] array = new LoadTaskInfo[tasklist.size()];
			for (int i = 0; i < tasklist.size(); i++) {
				array[i] = tasklist.get(i);
				updateFilePath(array[i]);
			}
			return array;

		} else {
			ArrayList<LoadTaskInfo> list = dbmanager.getFinishedTaskInfo(filetype);
			if (list != null) {
				LoadTaskInfo[] array = new LoadTaskInfo[list.size()];
				for (int i = 0; i < list.size(); i++) {
					array[i] = list.get(i);
					updateFilePath(array[i]);
				}
				return array;
			}
		}

		return null;
	}

	@Override
	public LoadTaskInfo[] getAllUnfinishedTask(String filetype, String reverse) throws RemoteException {

		DbManager dbmanager = DbManager.instance();

		synchronized (mRunTaskMap) {
		if (filetype == null || filetype.equals("")) {
			ArrayList<LoadTaskInfo> list = new ArrayList<LoadTaskInfo>();
			Set<Map.Entry<Integer, LoadTask>> s = mRunTaskMap.entrySet();

			Iterator<Map.Entry<Integer, LoadTask>> it = s.iterator();

			while (it.hasNext()) {
				Map.Entry<Integer, LoadTask> entry = it.next();
				LoadTaskInfo info = entry.getValue().getInfo();
				if (!info.filetype.equals("ucache") && !info.filetype.equals("update"))
					list.add(entry.getValue().getInfo());
			}

			{
				Iterator<LoadTask> iterator = mReadyTaskList.iterator();
				LoadTask task;

				while (iterator.hasNext()) {
					task = iterator.next();
					if (!task.loadTaskInfo.filetype.equals("ucache") && !task.loadTaskInfo.filetype.equals("update"))
						list.add(task.loadTaskInfo);
				}

				ArrayList<LoadTaskInfo> tlist = dbmanager.getUnFinishTaskInfo();

				// 去掉重复部分
				if (tlist != null) {

					Iterator<LoadTaskInfo> it_db = tlist.iterator();
					while (it_db.hasNext()) {
						LoadTaskInfo info = it_db.next();
						if (!hasTaskInCache(info.fileid) && !info.filetype.equals("ucache")
								&& !info.filetype.equals("update")) {
							list.add(info);

							// 设置为0
							info.runStatus = 0;
						}
					}

				}

				if (!list.isEmpty()) {
					LoadTaskInfo[] array = new LoadTaskInfo[list.size()];
					for (int i = 0; i < list.size(); i++) {
						array[i] = list.get(i);
						updateFilePath(array[i]);

					}
					return array;
				}
				return null;
			}
		} else {
			ArrayList<LoadTaskInfo> list = new ArrayList<LoadTaskInfo>();

			Set<Map.Entry<Integer, LoadTask>> s = mRunTaskMap.entrySet();

			Iterator<Map.Entry<Integer, LoadTask>> it = s.iterator();

			while (it.hasNext()) {
				Map.Entry<Integer, LoadTask> entry = it.next();
				if (filetype.equals(entry.getValue().getInfo().filetype)) {
					list.add(entry.getValue().getInfo());
				}
			}

			{
				Iterator<LoadTask> iterator = mReadyTaskList.iterator();
				LoadTask task;

				while (iterator.hasNext()) {
					task = iterator.next();
					if (filetype.equals(task.loadTaskInfo.filetype)) {
						list.add(task.loadTaskInfo);
					}
				}

				ArrayList<LoadTaskInfo> tlist = dbmanager.getUnFinishTaskInfo(filetype);
				if (tlist != null) {

					Iterator<LoadTaskInfo> it_db = tlist.iterator();
					while (it_db.hasNext()) {
						LoadTaskInfo info = it_db.next();
						if (!hasTaskInCache(info.fileid)) {
							list.add(info);
							info.runStatus = 0;
						}
					}

				}

				if (!list.isEmpty()) {
					LoadTaskInfo[] array = new LoadTaskInfo[list.size()];
					for (int i = 0; i < list.size(); i++) {
						array[i] = list.get(i);
						updateFilePath(array[i]);
					}
					return array;
				}
				return null;
			}
		}
		}

	}

	/**
	 * Reads both collections unlocked, so callers must already hold mRunTaskMap, as
	 * getAllUnfinishedTask does.
	 */
	private boolean hasTaskInCache(int taskid) {

		if (mRunTaskMap.containsKey(taskid)) {
			return true;
		}

		else {
			Iterator<LoadTask> iterator = mReadyTaskList.iterator();
			LoadTask task;
			while (iterator.hasNext()) {
				task = iterator.next();

				if (task.loadTaskInfo.fileid == taskid) {
					return true;
				}
			}
		}
		return false;

	}

	@Override
	public String scanner(String fileurl) throws RemoteException {
		ScannerFolder scanner = new ScannerFolder();

		if (fileurl == null || fileurl.equals("")) {
			return "[]";
		} else {
			return scanner.scanner(fileurl);
		}

	}

	@Override
	public void clearCache() throws RemoteException {
		DbManager dbmanager = DbManager.instance();

		ArrayList<LoadTaskInfo> list = dbmanager.getFinishedTaskInfo("ucache");
		Iterator<LoadTaskInfo> it;

		if (list != null && list.size() != 0) {
			it = list.iterator();
			while (it.hasNext()) {
				LoadTaskInfo info = it.next();
				if (info.isFinished()) {
					File file = new File(info.filename);
					file.delete();
				} else {
					File file = new File(info.filename + ".td");
					file.delete();
				}
				dbmanager.delete(info.fileid, info.url);
			}
		}

		list = dbmanager.getUnFinishTaskInfo("ucache");

		if (list != null && list.size() != 0) {
			it = list.iterator();
			while (it.hasNext()) {
				LoadTaskInfo info = it.next();
				File file = new File(info.filename + ".td");
				file.delete();
				dbmanager.delete(info.fileid, info.url);
			}
		}

	}

	@Override
	public void startDownloadManager() throws RemoteException {
		Intent i = new Intent();

		i.setClassName("com.dortevio.resdownloadcenter", "com.dortevio.ucachemanager.MainActivity");

		CacheService.getService().startActivity(i);

	}
	
	/**
	 * Returns the live map itself, so outside callers must lock it while iterating.
	 */
	final HashMap<Integer, LoadTask> getAllLoadTask(){
		return mRunTaskMap;
	}

	/**
	 * A running, unfinished task goes back to the ready list and a finished one is dropped. An
	 * unfinished "update" task is also dropped. "ucache" and "update" tasks never post FINISHTASK,
	 * so they do not advance the queue.
	 */
	final void finishLoadTask(LoadTask loadTask) {
		synchronized (mRunTaskMap) {
			if (mRunTaskMap.containsKey(loadTask.loadTaskInfo.fileid)) {
				mRunTaskMap.remove(loadTask.loadTaskInfo.fileid);
				if (!loadTask.loadTaskInfo.isFinished()) {
					mReadyTaskList.add(loadTask);
				} else {
					mReadyTaskList.remove(loadTask);

				}
			}

			if (loadTask.loadTaskInfo.isFinished()) {
				mReadyTaskList.remove(loadTask);
			} else if (loadTask.loadTaskInfo.filetype.equals("update")) {
				mReadyTaskList.remove(loadTask);
			}
		}

		if (!loadTask.loadTaskInfo.filetype.equals("ucache") && !loadTask.loadTaskInfo.filetype.equals("update"))
			mHandler.sendEmptyMessageDelayed(FINISHTASK, 50);
	}

	/**
	 * Checks the running map first, then scans the ready list for a matching fileid.
	 */
	final LoadTask getTaskById(int taskid) {

		synchronized (mRunTaskMap) {
			if (mRunTaskMap.containsKey(taskid)) {
				return mRunTaskMap.get(taskid);
			} else {
				Iterator<LoadTask> iterator = mReadyTaskList.iterator();
				LoadTask task;
				while (iterator.hasNext()) {
					task = iterator.next();

					if (task.loadTaskInfo.fileid == taskid) {
						return task;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Exact url match, running tasks first. Used by the newTask methods for deduplication.
	 */
	private LoadTaskInfo getLoadTaskInfo(String url) {
		synchronized (mRunTaskMap) {

			Set<Map.Entry<Integer, LoadTask>> s = mRunTaskMap.entrySet();
			Iterator<Map.Entry<Integer, LoadTask>> it = s.iterator();

			while (it.hasNext()) {
				Map.Entry<Integer, LoadTask> entry = it.next();
				LoadTaskInfo loadtaskinfo = entry.getValue().getInfo();
				if (loadtaskinfo.url.equals(url)) {
					return loadtaskinfo;
				}
			}

			Iterator<LoadTask> iterator = mReadyTaskList.iterator();
			LoadTask task;
			while (iterator.hasNext()) {
				task = iterator.next();

				if (task.loadTaskInfo.url.equals(url)) {
					return task.loadTaskInfo;
				}
			}
		}
		return null;
	}

	/**
	 * 通过UID获取任务信息
	 * 
	 * @param uid
	 * @return
	 */
	private LoadTaskInfo getLoadTaskInfoByUid(String uid) {
		synchronized (mRunTaskMap) {
			Set<Map.Entry<Integer, LoadTask>> s = mRunTaskMap.entrySet();
			Iterator<Map.Entry<Integer, LoadTask>> it = s.iterator();

			while (it.hasNext()) {
				Map.Entry<Integer, LoadTask> entry = it.next();
				LoadTaskInfo loadtaskinfo = entry.getValue().getInfo();
				if (StringUtil.isNotBlank(loadtaskinfo.uid) && loadtaskinfo.uid.equals(uid)) {
					return loadtaskinfo;
				}
			}

			Iterator<LoadTask> iterator = mReadyTaskList.iterator();
			LoadTask task;
			while (iterator.hasNext()) {
				task = iterator.next();
				String taskUid = task.loadTaskInfo.uid;
				if (StringUtil.isNotBlank(taskUid) && taskUid.equals(uid)) {
					return task.loadTaskInfo;
				}
			}
			return null;
		}
	}

	/**
	 * Only adds to mReadyTaskList and never to the running map. A fileid already present in either
	 * collection is ignored.
	 */
	private void addTask(LoadTask loadTask) {
		synchronized (mRunTaskMap) {
			if (mRunTaskMap.containsKey(loadTask.loadTaskInfo.fileid)) {
				return;
			}

			Iterator<LoadTask> iterator = mReadyTaskList.iterator();
			while (iterator.hasNext()) {
				LoadTask lt = iterator.next();

				if (lt.loadTaskInfo.fileid == loadTask.loadTaskInfo.fileid) {
					return;
				}
			}
			mReadyTaskList.add(loadTask);
		}
	}

	/**
	 * runStatus 0 keeps ready tasks from being picked by startNextLoadTask; running tasks are
	 * stopped in place.
	 */
	private void stopAllTask() {
		synchronized (mRunTaskMap) {
			Iterator<LoadTask> iterator = mReadyTaskList.iterator();
			LoadTask task;
			while (iterator.hasNext()) {
				task = iterator.next();
				task.loadTaskInfo.runStatus = 0;
			}

			{
				Set<Map.Entry<Integer, LoadTask>> s = mRunTaskMap.entrySet();
				Iterator<Map.Entry<Integer, LoadTask>> it = s.iterator();
				while (it.hasNext()) {
					Map.Entry<Integer, LoadTask> entry = it.next();
					task = entry.getValue();
					task.stop();
				}

			}
		}
	}

	/**
	 * Returns false only when isEnoughSpace fails. A task whose slot is full still returns true,
	 * marked with runStatus 3 to wait. error is reset first so an earlier failure does not exclude
	 * the task from startNextLoadTask; the wake lock is taken even if the task only waits.
	 */
	private boolean startTaskLoad(LoadTask loadTask) {
		synchronized (mRunTaskMap) {

			ULog.e("startTaskLoad taskid = " + loadTask.getID());
			if (pmWakeLock != null && !pmWakeLock.isHeld()) {
				pmWakeLock.acquire();
			}

			loadTask.loadTaskInfo.error = 0;

			// A task that already has a slot is started again, and a toast is shown if it is
			// running.
			if (mRunTaskMap.containsKey(loadTask.loadTaskInfo.fileid)) {
				loadTask.start();
				if (loadTask.isRunning()) {
					ToastUtil.showShortToast(CacheService.getService(), R.string.download_task_running);
				}
				return true;
			}
			if (mRunTaskMap.size() < MAXCOUNT) {// 判断mRunTaskMap任务数是否已经达到最大
				if (!isEnoughSpace(loadTask)) {
					// 磁盘不足
					ULog.e("磁盘控件不足");
					return false;
				}
				synchronized (mRunTaskMap) {
					ULog.e("mRunTaskMap.put taskid = " + loadTask.getID());
					// Moving the task out of the ready list here is what lets startNextLoadTask
					// stop iterating right after a success.
					mRunTaskMap.put(loadTask.getID(), loadTask);
					mReadyTaskList.remove(loadTask);
				}

				// 只有sync_search_book的下载通知需要特殊处理
				loadTask.start();
				// Only CACHE_INSTANCE tasks get a notification built from their url.
				if (CACHE_INSTANCE.equals(loadTask.loadTaskInfo.filetype)) {
					CacheNotication.showNotification(loadTask.loadTaskInfo.url);
				} else {
					CacheNotication.showNotification(R.string.newloadtask);
				}

			} else {
				ULog.e("超过最大下载数， mRunTaskMap.size() = " + mRunTaskMap.size());
				// 3 marks a task waiting for a slot; startNextLoadTask and the scan loop retry
				// only these.
				loadTask.loadTaskInfo.runStatus = 3;
			}

			return true;
		}
	}

	/**
	 * Returns right after the first true result, because startTaskLoad may have removed that task
	 * from the list being iterated. A false result (no space) moves on to the next candidate.
	 */
	private void startNextLoadTask() {
		synchronized (mRunTaskMap) {
			Iterator<LoadTask> iterator = mReadyTaskList.iterator();
			LoadTask task;
			while (iterator.hasNext()) {
				task = iterator.next();

				if (task.loadTaskInfo.error == 0 && task.loadTaskInfo.runStatus == 3) {
					if (startTaskLoad(task)) {
						return;
					}
				}
			}
			// When no task holds a slot, the wake lock is released, and with nothing queued either
			// the notification is cancelled.
			if (mRunTaskMap.size() == 0) {
				if (pmWakeLock != null && pmWakeLock.isHeld()) {
					pmWakeLock.release();

				}
			}
			if (mRunTaskMap.size() == 0 && mReadyTaskList.size() == 0) {
				CacheNotication.cancelDownloadNotification();
			}
		}
	}

	/**
	 * Removes by fileid from the running map, otherwise removes the object from the ready list.
	 */
	private void removeTask(LoadTask loadTask) {
		synchronized (mRunTaskMap) {
			if (mRunTaskMap.containsKey(loadTask.loadTaskInfo.fileid)) {
				mRunTaskMap.remove(loadTask.loadTaskInfo.fileid);
			} else
				mReadyTaskList.remove(loadTask);
		}
	}

	/**
	 * Remaining bytes of the other running tasks are summed into tfsize when their path contains
	 * the external storage root, otherwise into sdcardsize. Need is bytes >> 20 plus 10. For
	 * example, 200 MB of this task left plus 50 MB of others gives 260, compared with
	 * getDiskSpace.
	 */
	boolean isEnoughSpace(LoadTask loadTask) {

		boolean bSdCard = true;
		// bSdCard is false only on the appointed model when the file already lies under a
		// non-empty flash path; that case skips the disk check below.
		if (SystemPropertiesUtil.isAppointProductModel()) {
			if (!TextUtils.isEmpty(CacheGlobal.getFlashPath())) {
				bSdCard = loadTask.loadTaskInfo.filename.contains(CacheGlobal.getFlashPath()) ? false : true;
			}
		}
		long sdcardsize = 0;
		long tfsize = 0;
		synchronized (mRunTaskMap) {
			Set<Map.Entry<Integer, LoadTask>> s = mRunTaskMap.entrySet();
			Iterator<Map.Entry<Integer, LoadTask>> it = s.iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, LoadTask> entry = it.next();
				LoadTask task = entry.getValue();
				if (loadTask.getID() != task.getID()) {

					if (task.loadTaskInfo.filename.contains(Environment.getExternalStorageDirectory()
							.getAbsolutePath())) {
						// 当前下载文件放在TF卡
						tfsize += (task.loadTaskInfo.filesize - task.loadTaskInfo.downloadByte);
						continue;
					}
					sdcardsize += (task.loadTaskInfo.filesize - task.loadTaskInfo.downloadByte);

				}
			}
		}

		if (bSdCard) {
			long nAvailable = CacheGlobal.getDiskSpace();
			long needsize = ((sdcardsize + (loadTask.loadTaskInfo.filesize - loadTask.loadTaskInfo.downloadByte)) >> 20)
					+ 10;

			if (needsize <= nAvailable) {
				return true;
			} else {

				// A size-known task with a partial ".td" file fails here instead of being moved to
				// the flash path.
				if (loadTask.loadTaskInfo.filesize > 0
						&& new File(loadTask.loadTaskInfo.filename + ".td").exists()) {
					loadTask.loadTaskInfo.error = ERROR_STORAGE_SPACE;

					filenameToast = loadTask.loadTaskInfo.filename;
					mHandler.sendEmptyMessageDelayed(TOAST_SPACE, 50);
					return false;
				}
			}
		}
		// The flash path check adds this task's remaining bytes to tfsize and applies the same
		// >>20 plus 10 rule against getTFlashSpace.
		tfsize += (loadTask.loadTaskInfo.filesize - loadTask.loadTaskInfo.downloadByte);

		int count = CacheGlobal.getTFlashSpace();

		tfsize = tfsize >> 20;
		tfsize += 10;

		if (tfsize <= count) {
			// Fits on the flash path: the root prefix in filename becomes the flash path, its
			// directory is created, and the new name is stored.
			if (bSdCard) {
				loadTask.loadTaskInfo.filename = loadTask.loadTaskInfo.filename.replace(Environment
						.getExternalStorageDirectory().getAbsolutePath(), CacheGlobal.getFlashPath());

				{
					String filename = loadTask.loadTaskInfo.filename;
					// Keeps the trailing slash; for example "/f/a/b.apk" gives "/f/a/".
					String dir = filename.substring(0, filename.lastIndexOf("/") + 1);
					FilePath.createdir(dir);

					ContentValues values = new ContentValues();
					values.put("filename", loadTask.loadTaskInfo.filename);
					DbManager.instance().update(loadTask.loadTaskInfo, values);

				}
			}
			return true;
		}

		// The error code chosen below decides which toast shows. A flash space of 0 is read as the
		// TF card being removed.
		filenameToast = loadTask.loadTaskInfo.filename;

		if (bSdCard) {
			// 应该是磁盘空间不足
			loadTask.loadTaskInfo.error = ERROR_STORAGE_SPACE;
			mHandler.sendEmptyMessageDelayed(TOAST_SPACE, 50);
		}

		else if (count != 0) {
			// TF空间不足
			loadTask.loadTaskInfo.error = ERROR_TFCARD_SPACE;
			mHandler.sendEmptyMessageDelayed(TOAST_TF, 50);
		} else {
			// TF卡被拔出
			loadTask.loadTaskInfo.error = ERROR_TFCARD_DEL;
			mHandler.sendEmptyMessageDelayed(TOAST_TFDEL, 50);
		}
		return false;
	}

	/**
	 * Replaces any pending file name and posts TOAST_FINISH after 50 ms.
	 */
	public void finishToast(String filename) {
		filenameToast = filename;
		mHandler.sendEmptyMessageDelayed(TOAST_FINISH, 50);
	}

	public void showDialog(LoadTask loadTask) {
		Message msg = new Message();
		msg.what = SHOWDAILOG;

		msg.obj = loadTask;

		mHandler.sendMessage(msg);
	}

	public void sendMobileNotication() {
		Message msg = new Message();
		msg.what = SHOW_MOBILESTOP;
		mHandler.sendMessage(msg);
	}

	// 获取未完成的任务数量
	public int getUnfinishTaskCount() {
		int count = 0;
		Set<Map.Entry<Integer, LoadTask>> s = mRunTaskMap.entrySet();

		Iterator<Map.Entry<Integer, LoadTask>> it = s.iterator();

		while (it.hasNext()) {
			Map.Entry<Integer, LoadTask> entry = it.next();
			LoadTaskInfo info = entry.getValue().getInfo();
			if (!info.filetype.equals("ucache") && !info.filetype.equals("update")) {
				count++;
			}
		}

		{
			Iterator<LoadTask> iterator = mReadyTaskList.iterator();
			LoadTask task;

			while (iterator.hasNext()) {
				task = iterator.next();
				if (!task.loadTaskInfo.filetype.equals("ucache") && !task.loadTaskInfo.filetype.equals("update")) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * TF卡被拔掉
	 */
	private static final int ERROR_TFCARD_DEL = 9;
	/**
	 * TF卡占用满不能继续下载
	 */
	private static final int ERROR_TFCARD_SPACE = 5;

	/**
	 * 空间不足
	 */
	private static final int ERROR_STORAGE_SPACE = 4;

	/**
	 * File type whose start notification shows its url instead of the generic string.
	 */
	private static final String CACHE_INSTANCE = "sync_search_book";

	@Override
	public void finalize() throws Throwable {
		stopAllTask();
		checkThread = false;
		instance = null;
		super.finalize();
	}

	@Override
	public String version() throws RemoteException {
		return "1.0.0";
	}

	@Override
	public void setDispose(int taskid, int dispose) throws RemoteException {
		LoadTask loadTask = getTaskById(taskid);
		if (loadTask != null) {
			loadTask.loadTaskInfo.dispose = dispose;

			ContentValues values = new ContentValues();

			values.put("dispose", dispose);
			DbManager dbManager = DbManager.instance();
			dbManager.update(loadTask.loadTaskInfo, values);
		}
	}

	@Override
	public int getStoreFlag() throws RemoteException {
		return CacheGlobal.getStoreFlag(false);
	}

	@Override
	public void setStoreFlag(int flag) throws RemoteException {
		CacheGlobal.setStoreFlag(flag);
	}

	@Override
	public int getStoreFlagReal() throws RemoteException {
		return CacheGlobal.getStoreFlag(true);
	}

	@Override
	public String getFileMd5(String filePath) throws RemoteException {
		try {
			File file = new File(filePath);
			if (file.exists()) {
				return MD5.getFileMD5String(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public IBinder asBinder() {
		return super.asBinder();
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * 检测当前允许状态
	 * 
	 * @return
	 */
	public boolean checkNetEnable(LoadTask loadTask) {
		if (CacheGlobal.isMobileNet() == false) {
			return true;
		}

		if (enableMobileNet) {
			loadTask.setMobileNet(true);
			return true;
		}

		if (check_count == 0) {
			check_count++;
			showDialog(loadTask);
			return false;
		}
		check_count++;
		if (check_count > 1) {
			// 显示弹窗
			check_count = 1;
			enableMobileNet = false;
			showDialog(loadTask);
			return false;
		}
		loadTask.setMobileNet(enableMobileNet);

		return enableMobileNet;
	}

	// 通过路径，判断任务当前是否OK
	private boolean checkLoadTaskInfo(LoadTaskInfo info) {

		File file = new File(info.filename);
		if (info.isFinished() && (!file.exists() || file.length() <= 0)) {

			try {
				removeTask(info.fileid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return false;
		}
		return true;
	}

	/**
	 * 转换状态
	 * 
	 * @param info
	 */
	private void convertRunStatus(LoadTaskInfo info) {

	}

	/**
	 * 检查url是否有效
	 * 
	 * @param url
	 * @return true -- url 合法
	 */
	private boolean checkUrl(String url) {
		return StringUtil.isNotBlank(url);
	}

	private boolean checkDownloadParam(DownloadParam downloadParam) {
		return downloadParam != null && StringUtil.isNotBlank(downloadParam.getUrl());
	}

}
