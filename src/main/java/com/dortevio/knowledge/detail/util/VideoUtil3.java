/*
 * Ties one video id to a progress view and to a DownloadManager task, and launches its playback.
 * The constructor looks up the cached download URL and queues a progress check. download()
 * resolves the real URL on a NetThread, and its onGetResult calls startTask(url), which creates
 * and starts the task and begins the once-a-second updateRun poll. View changes from these paths
 * go through mfHandler on the main looper, and the handler and poll leave the view alone while it
 * shows another video id. taskId, pop and mediaData are shared across these paths, and pause,
 * start and delete act on the last recorded taskId.
 */
package com.dortevio.knowledge.detail.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dortevio.haidianvideo.FloatMediaPlayer;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.database.FlashDBReader;
import com.dortevio.knowledge.detail.view.VideoProgressView;
import com.dortevio.knowledge.domain.PageInfo;
import com.dortevio.knowledge.domain.page.textsoundview5051.DownUtil;
import com.dortevio.knowledge.domain.page.textsoundview5051.FlashNetObj;
import com.dortevio.knowledge.domain.page.textsoundview5051.MediaHandlerImpl;
import com.dortevio.knowledge.domain.page.textsoundview5051.NetThread;
import com.dortevio.knowledge.domain.page.textsoundview5051.ReqFlashData;
import com.dortevio.knowledge.domain.page.textsoundview5051.VideoNetObj;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;
import com.dortevio.knowledge.util.KnowUtil;
import com.dortevio.ucache.DownloadManager;
import com.dortevio.ucache.LoadTaskInfo;

import java.io.File;
import java.util.List;

public class VideoUtil3 implements NetThread.CallBack
{

	/**
	 * Message whose Bundle carries a view state under KEY_INT_STATE; it is built by
	 * updateStateFromNoUIThread.
	 */
	private static final int WHAT_UPDATE_STATE = 100;

	private static final int What_update_playbg = 102;

	/**
	 * NetThread result code that onGetResult maps to the no-resource tip; any other code with an
	 * empty result gets the generic tip.
	 */
	private static final int NO_RESOURCE_STATE = 1;
	// ---其它状态------------------------------------
	private static final int OTHER_STATE = 2;
	private static final String KEY_INT_STATE = "state";

	private static final String KEY_STR_URL = "web_url";

	/**
	 * Set by download() before the NetThread starts, so onGetResult can match returned entries
	 * against it.
	 */
	private String mStrId;

	/**
	 * Stays -1 until a task is found for tempUrl or created in startTask(url); delNetLocalFile
	 * skips deleteTask while it is -1.
	 */
	private int taskId = -1;

	private Context mContext;
	private Toast mToast;

	private VideoProgressView itemView;
	private DownloadManager downloadManager;
	private String videoId;

	/**
	 * Limits the offline dialog in refreshProgress to one showing per poll run; it is reset on
	 * start, pause, new task and resumed progress.
	 */
	private boolean pop;

	public VideoUtil3(Context context, VideoProgressView itemView,
			DownloadManager downloadManager, String mediaId, String subject) {
		this.mContext = context;
		this.downloadManager = downloadManager;
		this.itemView = itemView;
		this.videoId = mediaId;
		this.subject = subject;
		// Knowledge_Media_Info is an inner class, so it needs an enclosing KnowledgeMediaEngine
		// instance.
		mediaData = new KnowledgeMediaEngine().new Knowledge_Media_Info();
		mediaData.ptMediaID = mediaId;
		mediaData.mediaMark = 1;

		// 媒体ID未找到对应URL时, "" 传入-->线网获取URL
		tempUrl = FlashDBReader.getInstance(mContext).getNewURL(
				mediaData.ptMediaID);
		Log.d("VideoProgress", " init id:" + mediaData.ptMediaID + "tempUrl:"
				+ tempUrl);

		// Posted rather than called, so the task lookup runs on the main looper after construction
		// finishes.
		showDownloadProgress();

	}

	/**
	 * Points the util at the progress view now showing its video, as when a recycled row binds it.
	 */
	public void setItemView(VideoProgressView itemView) {
		this.itemView = itemView;
	}

	// --------------------------------------------------------显示进度---------------------------------------
	private static final int SHOWDOWNTIPS = 101;

	private static final int SHOWDOWNPROGRESS = 103;

	private static final int SHOWDOWNTIPS_NO_RESOURCE = 104;

	private String tempUrl;

	private void showDownloadProgress() {
		Message ma = (Message) mfHandler.obtainMessage();
		ma.what = SHOWDOWNPROGRESS;
		mfHandler.sendMessageDelayed(ma, 0);
	}

	private FloatMediaPlayer mPlayer;

	/**
	 * Bound to the main looper, so callbacks from other threads can send messages here and the
	 * view is touched on the UI thread.
	 */
	private Handler mfHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == WHAT_UPDATE_STATE) {
				// The view may have been rebound to another video since the message was sent.
				if (itemView==null||!videoId.equals(itemView.getVideoId())) {
					return;
				}
				Bundle data = msg.getData();
				int tstate = data.getInt(KEY_INT_STATE);
				if (itemView != null) {
					itemView.setState(tstate);
				}
			}

			else if (What_update_playbg == msg.what) {
			} else if (SHOWDOWNTIPS == msg.what) {
				if (itemView!=null&&videoId.equals(itemView.getVideoId())) {
					itemView.setState(207);
				}
				Toast.makeText(mContext.getApplicationContext(), "该视频不支持下载",
						Toast.LENGTH_SHORT).show();
			} else if (SHOWDOWNTIPS_NO_RESOURCE == msg.what) {
				if (itemView!=null&&videoId.equals(itemView.getVideoId())) {
					itemView.setState(209);
				}
				Toast.makeText(mContext.getApplicationContext(), "该视频不支持下载",
						Toast.LENGTH_SHORT).show();
			} else if (SHOWDOWNPROGRESS == msg.what) {
				try {
					// Finds any existing task for tempUrl: a finished task sets state 201; an
					// unfinished one records its id and resumes polling.
					if (downloadManager == null||itemView==null||!videoId.equals(itemView.getVideoId())) {
						return;
					}
					LoadTaskInfo loadtinfo = downloadManager
							.getTaskInfoUrl(tempUrl);
					if (loadtinfo == null) {
						return;
					}
					if (loadtinfo.finished == 1) {
						taskId = loadtinfo.fileid;
						itemView.setState(201);
					} else {
						taskId = loadtinfo.fileid;
						// runStatus values of 10 or more are reduced by 10, so 12 becomes 2 and 10
						// becomes 0, which stops here; the progress check below compares the raw
						// value.
						int nStatus = ((loadtinfo.runStatus >= 10) ? (loadtinfo.runStatus - 10)
								: loadtinfo.runStatus);
						if (loadtinfo == null || loadtinfo.fileid <= -1
								|| nStatus == 0) {
							return;
						}
						if (loadtinfo.runStatus == 2) {
							itemView.setProgress(
									loadtinfo.downloadByte,
									loadtinfo.filesize);

						}

						// Removing first keeps a single updateRun chain alive.
						mfHandler.removeCallbacks(updateRun);
						mfHandler.post(updateRun);
						pop = false;

					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

		}
	};

	/**
	 * When the view shows another id, this keeps rescheduling every second instead of stopping, so
	 * polling continues once the view shows this video again.
	 */
	Runnable updateRun = new Runnable() {

		@Override
		public void run() {
			if (itemView==null||!videoId.equals(itemView.getVideoId())) {
				mfHandler.postDelayed(this, 1000);
				return;
			}
			refreshProgress();
		}
	};
	private String subject;


	private KnowledgeMediaEngine.Knowledge_Media_Info mediaData;

	/**
	 * Online, runStatus 2 and 0 set state 204, 1 sets 202 and the byte progress, and 3 sets 206.
	 * Offline, it sets 204 and shows the dialog once. A null task info ends polling, and an
	 * exception reschedules it.
	 */
	private void refreshProgress() {
		try {
			if (downloadManager == null||itemView==null) {
				return;
			}

			LoadTaskInfo info = downloadManager.getTaskInfo(taskId);
			if (info != null) {
				int nStatus = info.runStatus;

				if (DownUtil.isNetAvailable(mContext)) {
					if (nStatus == 2) {
						itemView.setState(204);
					} else if (nStatus == 1) {
						itemView.setState(202);
						itemView.setProgress(info.downloadByte,
								info.filesize);
					} else if (nStatus == 0) {
						itemView.setState(204);
					} else if (info.runStatus == 3) {
						itemView.setState(206);
					}
				} else {
					if (!pop) {
						pop = true;
						itemView.setState(204);
						MediaHandlerImpl.startDialogNetSetting(mContext,
								"网络未连通，暂时无法下载");

					}
				}

				// On completion the downloaded filename is saved in mediaData and both DB records,
				// and polling ends because nothing is reposted.
				if (info.finished == 1) {
					// 下载完成，保存本地路径
					mediaData.ptFilePath = info.filename;
					// 更新下载信息
					FlashDBReader.getInstance(mContext).updateSingleMediaInfo(
							mediaData);
					FlashDBReader.getInstance(mContext)
							.updateSingleMediaInfoByLocal(mediaData);
					itemView.setState(201);
					showMessage(" 下载完毕", false);
				} else {
					mfHandler.postDelayed(updateRun, 1000);
				}
			}

		} catch (Exception ex) {
			Log.e("VideoProgress", "refreshProgress failed", ex);
			mfHandler.postDelayed(updateRun, 1000);
		}
	}

	public void playVideo() {

		// A local copy is played first; only the online video needs a connection.
		String filePath = FlashDBReader.getInstance(mContext)
				.getLocalVideoPath(videoId);
		if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
			playLocalVideo(filePath);
		} else if (DownUtil.isNetAvailable(mContext)) {
			playNetVideo();
		} else {

			MediaHandlerImpl.startDialogNetSetting(mContext, "网络未连通，请先连接网络");

		}

	}

	/**
	 * Utils.getAvyId turns the file path into the id sent as VD_ID; this launch calls
	 * startActivity directly, while the online path uses KnowUtil.startActivitySafely.
	 */
	public void playLocalVideo(String filePath) {
		String avyId = Utils.getAvyId(filePath);
		Intent intent;
		intent = new Intent("com.dortevio.teachingvideo.activity.videolayerex");
		intent.putExtra("VD_ID", avyId);
		 mContext.startActivity(intent);
	}

	public void playOnlineVideo() {
		if (DownUtil.isNetAvailable(mContext)) {
			playNetVideo();
		} else {

			MediaHandlerImpl.startDialogNetSetting(mContext, "网络未连通，请先连接网络");

		}
	}

	/**
	 * This method does no network check of its own; both callers check before calling it.
	 */
	private void playNetVideo() {
		Intent intent = new Intent("com.dortevio.haidian.online");
		intent.putExtra("hdvs_name", videoId);
		intent.putExtra("startfromotherapp", 1);
		intent.putExtra("bookid", "");
		intent.putExtra("sectionid", "");
		intent.putExtra("unitid", "");
		intent.putExtra("bookname", "");
		intent.putExtra("sectionname", "");
		intent.putExtra("unitname", "");
		 intent.putExtra("videosource", Utils.getKnowledgeName(mContext,
		 subject));
		intent.putExtra("subject", subject == null ? "" : subject);
		Utils.UserInfo userInfo = Utils.getUserInfo(mContext);
		// An unparseable userstudyphase leaves -1, and the term extra is then empty.
		int phaseindex = -1;
		try {
			phaseindex = Integer.parseInt(userInfo.userstudyphase);
		} catch (Exception e) {

		}
		intent.putExtra("term", phaseindex != -1 ? Utils.getXueDuanText(
				mContext, phaseindex) : "");
		 KnowUtil.startActivitySafely(mContext, intent);
	}

	/**
	 * Nulling mPlayer makes a second call do nothing.
	 */
	private void releaseLastPlayMedia() {
		if (mPlayer != null) {
			mPlayer.releasePlayer();
			mPlayer = null;
		}

	}

	/**
	 * The taskId parameter shadows the field. After removing the task, mediaData is written back,
	 * and the cached URL is dropped only when isContainsId reports the id absent.
	 */
	public void deleteTask(int taskId, final boolean delLocalFile) {
		if (downloadManager != null) {
			try {
				downloadManager.removeTask(taskId, delLocalFile);
				String strId = mediaData.ptMediaID;
				FlashDBReader.getInstance(mContext).updateSingleMediaInfo(
						mediaData);

				boolean flag = FlashDBReader.getInstance(mContext)
						.isContainsId(strId);
				if (!flag) {
					// 网址缓存删除
					FlashDBReader.getInstance(mContext).deleteMediaUrl(strId);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resets pop so the offline dialog can appear again during this run.
	 */
	public void startTask() {
		pop = false;
		if (downloadManager != null) {
			try {
				downloadManager.startTask(taskId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resets the view to state 200 before any check, so the view changes even when no local path
	 * is recorded.
	 */
	public void delNetLocalFile() {
		// update UI
		itemView.setState(200);

		String videoFilePath = FlashDBReader.getInstance(mContext)
				.getLocalVideoPath(videoId);
		if (TextUtils.isEmpty(videoFilePath)) {
			return;
		}

		File f = new File(videoFilePath);
		if (f.exists()) {
			// Clearing ptFilePath first means deleteTask writes the cleared path back to the DB.
			mediaData.ptFilePath = null;// 清除本地文件路径
			f.delete();// delete local file
		}

		if (taskId != -1) {
			// download task was added, Del by id
			deleteTask(taskId, true);
		}
	}

	/**
	 * Returns "" for both a null and an empty stored path.
	 */
	public String getLocalFilePath() {
		String filepath = mediaData.ptFilePath;
		if (TextUtils.isEmpty(filepath))
			return "";
		else
			return filepath;
	}

	public void pauseTask() {
		pop = false;
		if (downloadManager != null) {
			try {
				downloadManager.pauseTask(taskId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void stopMedia() {

	}

	public void download() {
		String id = mediaData.ptMediaID;
		mStrId = id;// 全局变量
		if (DownUtil.isNetAvailable(mContext)) {
			if (downloadManager == null) {
				return;
			}
			if (!TextUtils.isEmpty(id)) {
				// State 206 is set before the download URL is known; startTask(url) or the tip
				// handler replaces it later.
				itemView.setState(206);
				PageInfo.MediaType mt = PageInfo.MediaType.VIDEO;
				String url = ReqFlashData.makeVideoUrl(id);
				 Log.d("VideoProgress", " download id:" + id + " url:" + url);
				new NetThread(url, this, mt).start();
			} else {
				showMessage(mContext.getString(R.string.error_flash_id_empty),
						false);
			}
		} else {
			MediaHandlerImpl.startDialogNetSetting(mContext, "网络未连通，暂时无法下载");

		}
	}

	/**
	 * Returns without touching the task if the view has moved to another video. A null task info
	 * sets state 200. Error 0 starts the task, sets 202 and restarts the poll; any other error
	 * shows its message and sets 200, each through mfHandler.
	 */
	private void startTask(String url) {
		if (downloadManager == null || itemView == null
				|| !videoId.equals(itemView.getVideoId())) {
			return;
		}
		LoadTaskInfo info = null;
		try {
			info = downloadManager.newTaskGetIDPath(url, "",
					this.itemView.getCacheDirRelative());
			if (info == null) {
				updateStateFromNoUIThread(url, 200);
				return;
			}
			taskId = info.fileid;
			if (info.error == 0) {
				downloadManager.startTask(taskId);

				updateStateFromNoUIThread(url, 202);

				mfHandler.removeCallbacks(updateRun);
				pop = false;
				mfHandler.post(updateRun);

			} else {
				String mes_t = info.getErrorMessage();
				mfHandler.post(new Runnable() {
					@Override
					public void run() {
						showMessage(mes_t, false);
					}
				});
				updateStateFromNoUIThread(url, 200);

			}
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * The state is carried in a Bundle, and the handler applies it only if the view still shows
	 * this video.
	 */
	private void updateStateFromNoUIThread(String url, int state) {
		Message mes = mfHandler.obtainMessage(WHAT_UPDATE_STATE);
		Bundle data = new Bundle();
		data.putString(KEY_STR_URL, url);
		data.putInt(KEY_INT_STATE, state);
		mes.setData(data);
		mes.sendToTarget();
	}

	/**
	 * With newToast false, one Toast is reused: the showing one is cancelled and its text
	 * replaced, so repeated messages do not queue up.
	 */
	private void showMessage(String msg, boolean newToast) {
		if (newToast) {
			Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
		} else {
			if (mToast == null) {
				mToast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
			} else {
				mToast.cancel();
				mToast.setText(msg);
			}
			mToast.show();
		}
	}

	/**
	 * Starts the task for the first FlashNetObj or VideoNetObj whose trimmed id equals mStrId. A
	 * null or empty list sends a tip message instead.
	 */
	@Override
	public void onGetResult(String url, List<Object> list, int code) {

		if (list != null && list.size() > 0) {
			String strId = null;
			String strUrl = null;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) instanceof FlashNetObj) {
					strId = ((FlashNetObj) list.get(i)).getId();
					strUrl = ((FlashNetObj) list.get(i)).getUrl();
					if (strId != null && strId.trim() != null
							&& strId.trim().equals(mStrId)) {
						startTask(((FlashNetObj) list.get(i)).getUrl());
						break;
					}
				} else if (list.get(i) instanceof VideoNetObj) {
					strId = ((VideoNetObj) list.get(i)).getId();
					strUrl = ((VideoNetObj) list.get(i)).getUrl();
					if (strId != null && strId.trim() != null
							&& strId.trim().equals(mStrId)) {
						startTask(((VideoNetObj) list.get(i)).getUrl());
						break;
					}
				}
			}
			// strId and strUrl hold the last entry examined: the match, or the final entry when
			// none matched. For example, with entries A and B and no match, B's id and URL are
			// stored if they are absent.
			boolean flag = FlashDBReader.getInstance(mContext).isContainsId(
					strId);
			if (!flag) {
				FlashDBReader.getInstance(mContext).insertMediaUrl(strId,
						strUrl); 
			}
		} else {
			Message ms = mfHandler.obtainMessage();
			if (code == NO_RESOURCE_STATE) {
				ms.what = SHOWDOWNTIPS_NO_RESOURCE;
			} else {
				ms.what = SHOWDOWNTIPS;
			}
			mfHandler.sendMessage(ms);
		}

	}

}
