/*
 * Plays and downloads the flash and video media attached to page rows. playMedia looks up a local
 * file through FlashDBReader; a local video goes to a separate player activity, and a video with
 * no local file goes to the online player. Downloads run down → NetThread → onGetResult →
 * startTask, which creates a task in the download manager from mDMface and records the row view in
 * taskMap. mfHandler applies row state changes sent as messages, and its updataRun polls every
 * task in taskMap through refreshProgress every 2000 ms until the map is empty. requestMap,
 * dataMap and taskMap link request URLs and task ids back to FlashItemView rows; mPlayer and
 * mPlayMediaView track the one embedded player and the view that started it.
 */
package com.dortevio.knowledge.domain.page.textsoundview5051;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dortevio.Recommend.monitor.IRecommendAidlService;
import com.dortevio.haidianvideo.FloatMediaPlayer;
import com.dortevio.knowledge.OrientationDetector;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.database.FlashDBReader;
import com.dortevio.knowledge.domain.PageInfo;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;
import com.dortevio.knowledge.util.KnowUtil;
import com.dortevio.ucache.LoadTaskInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the page's MediaHandler and also as the NetThread callback for URL lookups; one
 * instance holds one embedded player and every pending download row.
 */
public class MediaHandlerImpl implements MediaHandler,
		NetThread.CallBack, OrientationDetector.OrientationLsn {
	private static final String TAG = "MediaHandlerImpl";
	/**
	 * Message codes for mfHandler: WHAT_UPDATE_STATE carries its data in a Bundle, the others in
	 * msg.obj.
	 */
	private static final int WHAT_UPDATE_STATE = 100;
	private static final String KEY_STR_URL = "web_url";
	private static final String KEY_INT_STATE = "state";
	private static final int SHOWDOWNTIPS = 101;
	private static final int What_update_playbg = 102;
	private static final int SHOWDOWNPROGRESS = 103;
	private static final int SHOWDOWNTIPS_NO_RESOURCE = 104;
	/**
	 * Set by setEndVideoTime and compared with startVideoTime to tell whether more than five
	 * minutes were watched.
	 */
	private long endVideoTime;
	private DownFace mDMface;
	private Context mContext;

	/**
	 * Rows waiting for a WHAT_UPDATE_STATE message, keyed by task URL; a second update for the
	 * same URL before delivery replaces the row.
	 */
	private Map<String, FlashItemView> dataMap = new HashMap<String, FlashItemView>(
			5);
	/**
	 * Rows waiting for a NetThread lookup, keyed by request URL; onGetResult removes the entry
	 * after handling it.
	 */
	private Map<String, FlashItemView> requestMap = new HashMap<String, FlashItemView>();
	/**
	 * Task id to row view for downloads polled by refreshProgress; while it is non-empty, the poll
	 * keeps rescheduling itself.
	 */
	private HashMap<Integer, FlashItemView> taskMap = new HashMap<Integer, FlashItemView>();
	private String mSub = null;
	private boolean mIsPush = false;
	private IRecommendAidlService mIs = null;
	/**
	 * Media id from the most recent down() call; onGetResult starts only the list entry whose
	 * trimmed id equals it.
	 */
	private String mStrId = null;
	private FloatMediaPlayer mPlayer = null;
	private View mPlayMediaView = null;

	/**
	 * Time of the last flash launch, used to ignore launches that come within 2000 ms.
	 */
	private long mTime = 0;
	private String mVideoPath = null;
	/**
	 * Player bounds from the last local video launch, reused when the player is rebuilt on
	 * rotation.
	 */
	private Rect mRect = null;
	private boolean mIsExercise = false;
	private boolean mPaused;
	private Toast mToast;
	/**
	 * Values of the state argument from NetThread; onGetResult compares only NO_RESOURCE_STATE.
	 */
	private static final int TIME_OUT_STATE = 0;
	private static final int NO_RESOURCE_STATE = 1;
	private static final int OTHER_STATE = 2;
	/**
	 * Set when a local video is launched; while it is zero, setEndVideoTime reports nothing.
	 */
	private long startVideoTime = 0;

	public void setSub(String sub) {
		mSub = sub;
	}

	public void setPush(boolean ispush) {
		mIsPush = ispush;
	}

	public void setPinfoService(IRecommendAidlService is) {
		mIs = is;
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * constructs this object; taskMap, dataMap and row views change from its messages and from
	 * updataRun.
	 */
	private Handler mfHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == WHAT_UPDATE_STATE) {
				String turl = msg.getData().getString(KEY_STR_URL);
				int tstate = msg.getData().getInt(KEY_INT_STATE);
				// The entry is removed even when no row is found, so each queued state update is
				// applied at most once.
				if (dataMap != null && dataMap.get(turl) != null)
					dataMap.get(turl).setState(tstate);
				dataMap.remove(turl);
			} else if (What_update_playbg == msg.what) {
				// nothing to do for the play background
			} else if (SHOWDOWNTIPS == msg.what) {
				// Lookup failure: state 207, or 209 below, is set on the row that made the
				// request; msg.obj is null when requestMap had no row for the URL.
				FlashItemView view = (FlashItemView) msg.obj;
				if(view != null){
					view.setState(207);
				}
			} else if (SHOWDOWNTIPS_NO_RESOURCE == msg.what) {
				FlashItemView view = (FlashItemView) msg.obj;
				if(view != null){
					view.setState(209);
				}
			} else if (SHOWDOWNPROGRESS == msg.what) {
				// Sent by addView to reattach a row to a task that the download manager may
				// already hold for this URL.
				ItemURL iu = (ItemURL) msg.obj;
				FlashItemView tfv = iu.mFiv;
				String strurl = iu.mUrl;
				try {
					if (mDMface != null && mDMface.getDownManger() != null) {
						LoadTaskInfo loadtinfo = mDMface.getDownManger()
								.newTaskGetIDPath(strurl, "",
										tfv.getCacheDirRelative());
						// newTaskGetIDPath returns null, a finished task that marks the row 201,
						// or a pending task whose id is stored on the row.
						if (loadtinfo == null) {
							Log.v(TAG, "loadtinfo is null~");
						} else if (loadtinfo.finished == 1) {
							tfv.setState(201);
						} else {
							tfv.settaskId(loadtinfo.fileid);
							int nStatus;
							// Run statuses of 10 or more are folded back by subtracting 10, so 12
							// becomes 2 and 10 becomes 0; only a non-zero folded status with an id
							// above -1 is polled.
							if (loadtinfo.runStatus >= 10)
								nStatus = loadtinfo.runStatus - 10;
							else
								nStatus = loadtinfo.runStatus;
							if (loadtinfo != null && loadtinfo.fileid > -1
									&& nStatus != 0) {
								taskMap.put(loadtinfo.fileid, tfv);
								// Only raw status 2 gets a progress bar at once, before the first
								// poll.
								if (loadtinfo.runStatus == 2) {
									tfv.setProgress(loadtinfo.downloadByte,
											loadtinfo.filesize);
								}
								// Removing pending callbacks before posting keeps a single poll
								// chain however many rows are added; clearing pop lets the offline
								// dialog show again.
								mfHandler.removeCallbacks(updataRun);
								pop = false;
								mfHandler.post(updataRun);
							}
						}
					} else {
						Log.v(TAG, "loadtinfo2222 is null~");
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		};
	};

	/**
	 * One polling step; refreshProgress reposts this runnable every 2000 ms while taskMap is
	 * non-empty.
	 */
	Runnable updataRun = new Runnable() {
		@Override
		public void run() {
			refreshProgress();
		}
	};

	/**
	 * df supplies the download manager, which can be null; the download paths check for null or
	 * catch the failure.
	 */
	public MediaHandlerImpl(Context ctx, DownFace df) {
		this.mContext = ctx;
		this.mDMface = df;
	}

	@Override
	public void playMedia(View view,
			KnowledgeMediaEngine.Knowledge_Media_Info tinfo) {
		// Writes the resolved local path back into tinfo.ptFilePath; mediaMark 2 reads the flash
		// path, 1 the video path, and any other value does nothing.
		String filepath = "";
		if (tinfo.mediaMark == 2) {
			tinfo.ptFilePath = FlashDBReader.getInstance(mContext)
					.getLocalFlashPath(tinfo.ptMediaID);
			filepath = tinfo.ptFilePath;
			if (TextUtils.isEmpty(filepath)) {
				// no local flash file: nothing to play
			} else {
				playLocalFlashFile(filepath);
			}
		} else if (tinfo.mediaMark == 1) {
			tinfo.ptFilePath = FlashDBReader.getInstance(mContext)
					.getLocalVideoPath(tinfo.ptMediaID);
			filepath = tinfo.ptFilePath;
			if (TextUtils.isEmpty(filepath)) {
				// With no local video path, playback falls back to the online player when the
				// network is up; otherwise the network-settings dialog opens.
				if (DownUtil.isNetAvailable(mContext))
					playNetVideo(tinfo.ptMediaID);
				else {
					startDialogNetSetting(mContext, "网络未连通，请先连接网络");
				}
			} else {
				playLocalVideoFile(view, filepath,tinfo.ptMediaID);
				// This start time feeds the five-minute check in setEndVideoTime.
				startVideoTime = System.currentTimeMillis();
				Log.w(TAG, "playMedia: startVideoTime=" + startVideoTime);
			}
		}
	}

	// plays the media only if its local file exists
	@Override
	public void playMediaFor0122(View view,
			KnowledgeMediaEngine.Knowledge_Media_Info tinfo) {
		// Same flow as playMedia, except that a path with no file on disk also counts as missing,
		// so a stale database entry falls back to the online player.
		String filepath = "";
		if (tinfo.mediaMark == 2) {
			tinfo.ptFilePath = FlashDBReader.getInstance(mContext)
					.getLocalFlashPath(tinfo.ptMediaID);
			filepath = tinfo.ptFilePath;
			Log.v(TAG, "flash filepath : " + filepath);
			if (TextUtils.isEmpty(filepath) || !new File(filepath).exists()) {
				// no local flash file: nothing to play
			} else {
				playLocalFlashFile(filepath);
			}
		} else if (tinfo.mediaMark == 1) {
			tinfo.ptFilePath = FlashDBReader.getInstance(mContext)
					.getLocalVideoPath(tinfo.ptMediaID);
			filepath = tinfo.ptFilePath;
			Log.v(TAG, "video filepath : " + filepath);
			if (TextUtils.isEmpty(filepath) || !new File(filepath).exists()) {
				if (DownUtil.isNetAvailable(mContext))
					playNetVideo(tinfo.ptMediaID);
				else {
					startDialogNetSetting(mContext, "网络未连通，请先连接网络");
				}
			} else {
				playLocalVideoFile(view, filepath,tinfo.ptMediaID);
				startVideoTime = System.currentTimeMillis();
			}
		}
	}

	
	 /**
	  * Reports the task to mIs only in push mode, after a local video was started, when more than
	  * 5 * 60 * 1000 = 300000 ms passed; e.g. start 1000000 and end 1400000 give 400000, which
	  * reports.
	  */
	 public void setEndVideoTime(long endVideoTime){
		 this.endVideoTime = endVideoTime;
		 Log.w(TAG, "setEndVideoTime: startVideoTime=" + startVideoTime + "; endVideoTime=" + endVideoTime);
		 long ftime = 5 * 60 * 1000;  
		 if (mIsPush && startVideoTime > 0 && ((this.endVideoTime - startVideoTime) > ftime)) {
			try {
				mIs.setNewTaskOneFinish();
			} catch (RemoteException e) {
				e.printStackTrace();
				Log.v("justin", "not finish new task one");
			}
		}
	 }
	 
	 
	 /**
	  * Like playLocalVideoFile, but the bounds come from the view's Rect tag, and a tag rect that
	  * starts above topff or is no taller than media_height is replaced by a default rect at
	  * topff; the launch uses mStrId from the last down() call.
	  */
	 private void playLocalVideoFile22(View view,String path){
		 if (!view.isEnabled()){
			 return;
		 }
		view.setEnabled(false);
		releaseLastPlayMedia();
		mPlayMediaView = view;
		Object tag = view.getTag();

		int topff = 0;
		Rect rect = new Rect(-1, -1, (int) mContext.getResources()
				.getDimensionPixelSize(R.dimen.media_width), (int) mContext
				.getResources().getDimensionPixelSize(R.dimen.media_height));
		Rect r = new Rect();
		if (tag instanceof Rect && !((Rect) tag).isEmpty()) {
			r.set((Rect) tag);
		}
		if (mHasHHLayout) {
			topff = (int) mContext.getResources().getDimensionPixelSize(
					R.dimen.media_y_offset1);
		} else {
			// media_y_offset1 with the HH layout, otherwise media_y_offset2 plus 106 px.
			topff = (int) mContext.getResources().getDimensionPixelSize(
					R.dimen.media_y_offset2)
					+ 106;
		}
		Log.v(TAG, "top : " + r.top + " height : " + r.height() + " topff : "
				+ topff);
		// Because rect starts at top -1, rect.bottom - rect.top is media_height + 1; e.g.
		// media_height 400 and topff 120 give a default rect from y 120 to y 521.
		Rect rect_def = new Rect(r.left, topff, r.right, rect.bottom
				- rect.top + topff);
		if (r.top < topff
				|| r.height() < (int) mContext.getResources()
						.getDimensionPixelSize(R.dimen.media_height) + 1) {
			rect.set(rect_def);
		} else {
			rect.set(r);
		}
		mRect = rect;
		mPaused = false;
		mVideoPath = path;
		Intent it = new Intent("com.dortevio.teachingvideo.activity.videolayerex");
		it.putExtra("VD_ID", mStrId);
		mContext.startActivity(it);
	 }
	
	
	/**
	 * Downloads in two stages: a NetThread looks up the real media URL for the id, then
	 * onGetResult calls startTask. It needs network and a download manager; offline, the settings
	 * dialog opens and the row's download button is shown again.
	 */
	@Override
	public void down(KnowledgeMediaEngine.Knowledge_Media_Info tinfo, View vv) {
		String id = tinfo.ptMediaID;
		String weburl = null;
		// Overwritten on each call, so when two lookups overlap, onGetResult matches only the
		// latest id.
		mStrId = id;
		FlashItemView fview = (FlashItemView) vv;
		if (DownUtil.isNetAvailable(mContext)) {
			if (mDMface.getDownManger() == null) {
				Log.e(TAG, "============Manager=null=======");
				return;
			}
			Log.v(TAG, "weburl : " + weburl + " id : " + id);
			if (!TextUtils.isEmpty(weburl)) {
				fview.setState(206);
				startTask(weburl, fview);
			} else if (!TextUtils.isEmpty(id)) {
				fview.setState(206);
				PageInfo.MediaType mt = PageInfo.MediaType.NOTYPE;
				String url = null;
				if (tinfo.mediaMark == 2) {
					url = ReqFlashData.makeUrl(id, null, null);
					mt = PageInfo.MediaType.FLASH;
				} else if (tinfo.mediaMark == 1) {
					url = ReqFlashData.makeVideoUrl(id);
					mt = PageInfo.MediaType.VIDEO;
				}
				// Keyed by the built request URL so onGetResult can find the row again.
				requestMap.put(url, fview);
				Log.d(TAG, "Request url: " + url + " mt : " + mt);
				new NetThread(url, this, mt).start();

			} else {
				showMessage(
						mContext.getString(R.string.error_flash_id_empty), false);
			}
		} else {

			startDialogNetSetting(mContext, "网络未连通，暂时无法下载");
			((FlashItemView) vv).getDownImageBtn().setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Removes the task in the download manager first, then detaches the row: its id goes back to
	 * -1, the media record is rewritten, and the stored URL is deleted once the database no longer
	 * holds the id.
	 */
	@Override
	public void deleteTask(int taskId, boolean delFile) {
		if (mDMface.getDownManger() != null) {
			try {
				mDMface.getDownManger().removeTask(taskId, delFile);
				FlashItemView view = taskMap.remove(taskId);
				if(view != null){
					view.settaskId(-1);
					KnowledgeMediaEngine.Knowledge_Media_Info data = view.getData();
					String strId = data.ptMediaID;
					FlashDBReader.getInstance(mContext)
					.updateSingleMediaInfo(data);
					boolean flag  = FlashDBReader.getInstance(mContext).isContainsId(strId);
					if(!flag){
						FlashDBReader.getInstance(mContext).deleteMediaUrl(strId);
					}
				}
				// Stops polling once no task remains.
				if (taskMap.size() == 0) {
					mfHandler.removeCallbacks(updataRun);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void pauseTask(int taskId) {
		// Clearing pop lets refreshProgress show the offline dialog again after this user action.
		pop = false;
		if (mDMface.getDownManger() != null) {
			try {
				mDMface.getDownManger().pauseTask(taskId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void startTask(int taskId) {
		// Resets pop for the same reason as pauseTask.
		pop = false;
		if (mDMface.getDownManger() != null) {
			try {
				mDMface.getDownManger().startTask(taskId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private void playLocalFlashFile(String path) {
		// Launches at most once per 2000 ms: with mTime 10000, a call at 11500 returns, while one
		// at 12500 stores 12500 and continues.
		if ((System.currentTimeMillis() - mTime) > 2000)
			mTime = System.currentTimeMillis();
		else
			return;
		if ("VideoDecrypt".equalsIgnoreCase("VideoDecrypt") == false)
			return;
		// Passes the whole file (offset 0, size -1) with a null key buffer to the flash player
		// activity; a missing activity is caught and logged.
		Bundle bundle = new Bundle();
		bundle.putString("path", path);
		bundle.putLong("offset", 0);
		bundle.putLong("size", -1);
		bundle.putByteArray("keyBuffer", null);
		Intent intent = new Intent("android.intent.action.FlashPlayer");
		intent.putExtras(bundle);
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}

	private void playLocalVideoFile(View view, String path,String strId) {
		if (!view.isEnabled()){
			return;
		}
		// Disabling the view blocks repeat taps until releaseLastPlayMedia enables it again; the
		// previous player is released first.
		view.setEnabled(false);
		releaseLastPlayMedia();
		
		Rect rect = new Rect(706, 247, (int) mContext.getResources()
				.getDimensionPixelSize(R.dimen.media_width) + 706, (int) mContext
				.getResources().getDimensionPixelSize(R.dimen.media_height) + 20);
		// The bounds go on the view tag and into mRect so playChangeByOritation can rebuild the
		// player at the same place.
		view.setTag(rect);
		mPlayMediaView = view;
		Object tag = view.getTag();

		if (tag instanceof Rect && !((Rect) tag).isEmpty()) {
			rect.set((Rect)tag);
		}
		mRect = rect;
		mPaused = false;
		mVideoPath = path;
		// A separate activity plays the video and gets only the id; mVideoPath is kept for a
		// rebuild on rotation.
		Intent it = new Intent("com.dortevio.teachingvideo.activity.videolayerex");
		it.putExtra("VD_ID", strId);
		mContext.startActivity(it);
	}

	protected void playNetVideo(String strid) {
		// Checks the network again and does nothing when offline. The term extra is empty when the
		// user's study phase does not parse as an int.
		if (DownUtil.isNetAvailable(mContext)) {
			Intent intent = new Intent("com.dortevio.haidian.online");
			Log.v(TAG, "strid = " + strid);
			intent.putExtra("hdvs_name", strid);
			intent.putExtra("startfromotherapp", 1);

			intent.putExtra("bookid", "");
			intent.putExtra("sectionid", "");
			intent.putExtra("unitid", "");
			intent.putExtra("bookname", "");
			intent.putExtra("sectionname", "");
			intent.putExtra("unitname", "");
			intent.putExtra("videosource",
					Utils.getKnowledgeName(mContext, mSub));
			intent.putExtra("subject", mSub == null ? "" : mSub);

			Utils.UserInfo userInfo = Utils.getUserInfo(mContext);
			int phaseindex = -1;
			try {
				phaseindex = Integer.parseInt(userInfo.userstudyphase);
			} catch (Exception e) {
			}
			intent.putExtra("term",
					phaseindex == -1 ? "" : Utils.getXueDuanText(mContext,
							phaseindex));
			KnowUtil.startActivitySafely(mContext, intent);
		}
	}

	/**
	 * Shows the dialog only when still offline; any failure while building it is caught and
	 * printed. The positive button opens network settings through KnowUtil, and the negative one
	 * cancels.
	 */
	public static void startDialogNetSetting(final Context context, String tip) {
		try {
			boolean online = DownUtil.isNetAvailable(context);
			if (!online) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.BaseCustomDialog);
				builder.setTitle("提示").setIcon(
						android.R.drawable.ic_dialog_alert);
				builder.setMessage(tip);
				builder.setPositiveButton("网络设置",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								startNetSetting(context);
							}
						});
				builder.setNegativeButton("退出",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}

						});
				AlertDialog dlg = builder.create();
				dlg.show();
			}
		} catch (Exception e) {
			System.out.println("faild to show net setting");
		}
	}

	private static void startNetSetting(Context context) {
		KnowUtil.toNetSetting(context);
	}

	public void pauseMedia() {
		// playOrPause toggles the player, so pauseMedia acts only while playing and resumeMedia
		// only after a pause made here.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.playOrPause();
			mPaused = true;
		}
	}

	public void resumeMedia() {
		if (mPlayer != null && mPaused) {
			mPlayer.playOrPause();
		}
	}

	public void releaseMedia() {
		releaseLastPlayMedia();
	}

	/**
	 * Enables the view that started playback again and releases the player; runs before each local
	 * launch and from the player's completion and shutdown listeners.
	 */
	private void releaseLastPlayMedia() {
		if (mPlayMediaView != null) {
			mPlayMediaView.setEnabled(true);
			if (mPlayMediaView instanceof FlashItemView
					&& !((FlashItemView) mPlayMediaView).isSmallView()) {
			}
			mPlayMediaView = null;
		}

		if (mPlayer != null) {
			mPlayer.releasePlayer();
			mPlayer = null;
		}
	}

	/**
	 * Unlike releaseLastPlayMedia, keeps mPlayMediaView and leaves it disabled, because
	 * playChangeByOritation rebuilds the player for the same view; a large row is reset with
	 * updateToYuanBg.
	 */
	private void releaseLastPlayMedia_ChangeOrientation() {
		if (mPlayer != null) {
			mPlayer.releasePlayer();
			mPlayer = null;
		}

		if (mPlayMediaView != null && mPlayMediaView instanceof FlashItemView
				&& !((FlashItemView) mPlayMediaView).isSmallView()) {
			((FlashItemView) mPlayMediaView).updateToYuanBg();
		}
	}

	public boolean isExcercise() {
		return mIsExercise;
	}

	public boolean shouldReleaseVideo() {
		return mPlayer != null ? mPlayer.shouldRelease() : false;
	}

	private void playMediaInit(String path, int left, int top, int width,
			int height, boolean parsefile, int starttime) {
		// Resets mIsExercise, which the exercise listener below sets again. A height over 736 is
		// capped, so 900 becomes 736.
		mIsExercise = false;
		if (height > 736) {
			height = 736;
		}
		mPlayer = new FloatMediaPlayer(mContext, path, left, top, width,
				height, parsefile);
		// The statistics map uses the same keys and values that playNetVideo puts in its intent
		// extras.
		HashMap<String, String> mUsdMap = new HashMap<String, String>();
		mUsdMap.put("bookid", "");
		mUsdMap.put("sectionid", "");
		mUsdMap.put("unitid", "");

		mUsdMap.put("bookname", "");
		mUsdMap.put("sectionname", "");
		mUsdMap.put("unitname", "");

		mUsdMap.put("videosource", Utils.getKnowledgeName(mContext, mSub));
		mUsdMap.put("subject", mSub == null ? "" : mSub);

		Utils.UserInfo userInfo = Utils.getUserInfo(mContext);
		int phaseindex = -1;
		try {
			phaseindex = Integer.parseInt(userInfo.userstudyphase);
		} catch (Exception e) {
		}
		mUsdMap.put("term", phaseindex == -1 ? "" : Utils.getXueDuanText(
				mContext, phaseindex));
		mPlayer.setUsrInfoStatisticsData(mUsdMap);

		mPlayer.setOnExersiceListener(new FloatMediaPlayer.OnExersiceListener() {
			public void onExersice(boolean arg0) {
				mIsExercise = arg0;
			}
		});
		// Completion and shutdown both release the player and unlock the view.
		mPlayer.setOnPlayCompleteListener(new FloatMediaPlayer.OnPlayCompleteListener() {
			public void onComplete() {
				releaseLastPlayMedia();
			}
		});
		mPlayer.setOnShutDownListener(new FloatMediaPlayer.OnShutDownListener() {
			public void onShutDown() {
				releaseLastPlayMedia();
			}
		});

		// For large rows, the visible video height is sent to mfHandler 10 ms after playback
		// starts.
		mPlayer.setOnStartPlayListener(new FloatMediaPlayer.OnStartPlayListener() {
			public void onStartPlay() {
				if (mPlayMediaView != null
						&& mPlayMediaView instanceof FlashItemView
						&& !((FlashItemView) mPlayMediaView).isSmallView()) {
					Message ms = mfHandler.obtainMessage();
					ms.what = What_update_playbg;
					ms.arg1 = mPlayer.getVideoShowHeight();
					mfHandler.sendMessageDelayed(ms, 10);
				}
			}
		});
		// 统计时间
		mPlayer.setOnWatchTimeListener(new FloatMediaPlayer.OnWatchTimeListener() {
			// Reports to mIs in push mode when playback completed, or else when watch time exceeds
			// 300000 ms; a null mIs skips the report.
			public void upate(Boolean isComplete, long time) {
				if (mIsPush && isComplete && mIs != null) {//播放完毕
					try {
						mIs.setNewTaskOneFinish();
					} catch (RemoteException e) {
						e.printStackTrace();
						Log.v("justin", "finish new task one");
					}
				} else {//播放未完成
					long ftime = 5 * 60 * 1000;
					if (mIsPush && time > ftime && mIs != null) {
						try {
							mIs.setNewTaskOneFinish();
						} catch (RemoteException e) {
							e.printStackTrace();
							Log.v("justin", "not finish new task one");
						}
					}
				}

			}
		});

	}

	private void playMediaInit(String path, int left, int top, int width,
			int height, boolean parsefile) {
		// Starts at time 0.
		playMediaInit(path, left, top, width, height, parsefile, 0);
	}

	public boolean isPlayMedia() {
		return mPlayer == null ? false : true;
	}

	public boolean isPlayerFullScreen() {
		return mPlayer == null ? false : mPlayer.isFullScreen();
	}

	public void playerTurntoNormal() {
		if (mPlayer != null) {
			mPlayer.turnToSmall();
		}
	}

	public boolean isPlayerPlaying() {
		return mPlayer == null ? false : mPlayer.isPlaying();
	}

	private void startTask(String url, FlashItemView fview) {
		Log.i(TAG, "start task: " + url);
		// Creates or reuses a task for the resolved URL. A null info, an error code or any
		// exception queues state 200 for the row; on success the task starts and 202 is queued.
		try {
			LoadTaskInfo info = mDMface.getDownManger().newTaskGetIDPath(url,
					"", fview.getCacheDirRelative());
			if (info == null) {
				updateStateFromNoUIThread(url, fview, 200);
				return;
			}
			int taskId = info.fileid;
			fview.settaskId(taskId);
			if (info.error == 0) {
				mDMface.getDownManger().startTask(taskId);
				updateStateFromNoUIThread(url, fview, 202);
				final int ftaskId = taskId;
				final FlashItemView ffview = fview;
				// taskMap changes and the poll restarts inside a posted runnable, so the change
				// happens on mfHandler's thread, where refreshProgress iterates the map.
				mfHandler.post(new Runnable() {
					@Override
					public void run() {
						taskMap.put(ftaskId, ffview);
						mfHandler.removeCallbacks(updataRun);
						pop = false;
						mfHandler.post(updataRun);
					}
				});
			} else {
				final String mes_t = info.getErrorMessage();
				// The error toast is shown through mfHandler so that it is built on that handler's
				// thread.
				mfHandler.post(new Runnable() {
					@Override
					public void run() {
						showMessage(mes_t, false);
					}
				});
				updateStateFromNoUIThread(url, fview, 200);
			}
		} catch (Exception e) {
			e.printStackTrace();
			updateStateFromNoUIThread(url, fview, 200);
		}
	}

	private void updateStateFromNoUIThread(String url, FlashItemView fview,
			int state) {
		// Stores the row under the URL, then sends the state in a Bundle; the handler applies it
		// and removes the entry.
		dataMap.put(url, fview);
		Message mes = mfHandler.obtainMessage(WHAT_UPDATE_STATE);
		Bundle data = new Bundle();
		data.putString(KEY_STR_URL, url);
		data.putInt(KEY_INT_STATE, state);
		mes.setData(data);
		mes.sendToTarget();
	}

	private void showMessage(String msg, boolean newToast) {
		// With newToast false, one Toast is reused: the previous one is cancelled and its text
		// replaced, so quick messages don't pile up.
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

	@Override
	public void onGetResult(String url, List<Object> list, int state) {
		// A non-empty list starts the first FlashNetObj or VideoNetObj whose trimmed id matches
		// mStrId. A null or empty list sends a tip message to the requesting row instead.
		if (list != null && list.size() > 0) {
			String strId = null;
			String strUrl = null;
			FlashItemView view = requestMap.get(url);
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) instanceof FlashNetObj) {
					strId = ((FlashNetObj) list.get(i)).getId();
					strUrl = ((FlashNetObj) list.get(i)).getUrl();
					if (strId != null && strId.trim() != null
							&& strId.trim().equals(mStrId)) {
						startTask(((FlashNetObj) list.get(i)).getUrl(), view);
						break;
					}
				} else if (list.get(i) instanceof VideoNetObj) {
					strId = ((VideoNetObj) list.get(i)).getId();
					strUrl = ((VideoNetObj) list.get(i)).getUrl();
					if (strId != null && strId.trim() != null
							&& strId.trim().equals(mStrId)) {
						startTask(((VideoNetObj) list.get(i)).getUrl(), view);
						break;
					}
				}
			}
			
			// strId and strUrl hold the matched entry, or the last flash or video object scanned
			// when none matched; the pair is saved when the database lacks that id.
			boolean flag  = FlashDBReader.getInstance(mContext).isContainsId(strId);
			if(!flag){
				FlashDBReader.getInstance(mContext).insertMediaUrl(strId, strUrl);
			}
		} else {
			FlashItemView view = requestMap.get(url);
			Message ms = mfHandler.obtainMessage();
			ms.obj = view;
			if (state == NO_RESOURCE_STATE) {
				ms.what = SHOWDOWNTIPS_NO_RESOURCE;
			} else {
				ms.what = SHOWDOWNTIPS;
			}

			mfHandler.sendMessage(ms);
		}
		// The request entry is dropped in both branches, so each lookup is answered once.
		requestMap.remove(url);
	}

	/**
	 * Pairs a row with its URL so both travel in one Message.obj.
	 */
	public class ItemURL {
		public FlashItemView mFiv;
		public String mUrl;
	}

	/**
	 * Reattaches the row 500 ms later through a SHOWDOWNPROGRESS message.
	 */
	public void addView(FlashItemView tfv, String strurl) {
		ItemURL iu = new ItemURL();
		iu.mFiv = tfv;
		iu.mUrl = strurl;
		Message ma = mfHandler.obtainMessage();
		ma.what = MediaHandlerImpl.SHOWDOWNPROGRESS;
		ma.obj = iu;
		mfHandler.sendMessageDelayed(ma, 500);
	}

	public void removeView(View view) {
	}

	/**
	 * One-shot guard: while offline, refreshProgress sets 204 and shows the dialog for one row
	 * only, until pauseTask, startTask or a new poll registration clears it.
	 */
	private boolean pop = false;

	/**
	 * Polls each registered task's LoadTaskInfo and maps runStatus to row state: 1 shows progress
	 * with 202; 0 and 2 show 204 with a paused or error text; 3 shows 202 with a waiting or error
	 * text.
	 */
	private void refreshProgress() {
		if (taskMap.size() < 0)
			return;
		try {
			if (mDMface.getDownManger() == null)
				return;
			Set<Integer> kSet = taskMap.keySet();
			Iterator<Integer> tt = kSet.iterator();
			while (tt.hasNext()) {
				int taskId = tt.next();
				FlashItemView fv = taskMap.get(taskId);
				Log.v("justin", "taskId111 : " + taskId);
				if (fv == null) {
					Log.v("justin", "taskId222 : " + taskId);
					continue;
				}
				LoadTaskInfo info = mDMface.getDownManger().getTaskInfo(taskId);
				if (info != null) {
					int state = info.runStatus;
					if (DownUtil.isNetAvailable(mContext)) {
						if (state == 2) {
							fv.setState(204);
							fv.setProText(info.error == 0 ? "已暂停" : info
									.getErrorMessage());
						} else if (state == 1) {
							fv.setState(202);
							fv.setProgress(info.downloadByte, info.filesize);
						} else if (state == 0) {
							fv.setState(204);
							fv.setProText(info.error == 0 ? "已暂停" : info
									.getErrorMessage());
						} else if (info.runStatus == 3) {
							fv.setState(202);
							fv.setProText(info.error == 0 ? "等待中..." : info
									.getErrorMessage());

						}
					} else {
						// With no network, rows are not updated; only the first row reached after
						// pop was cleared gets 204 and the dialog.
						if (!pop) {
							pop = true;
							fv.setState(204);
							fv.setProText(info.error == 0 ? "已暂停" : info
									.getErrorMessage());
							startDialogNetSetting(mContext, "网络未连通，暂时无法下载");
						}
					}

					// Finished tasks, online or offline, store info.filename as the row's file
					// path, pass it to both database update calls, set 201, show a toast, and
					// leave taskMap through the iterator so the loop can go on.
					if (info.finished == 1) {
						if (fv != null) {
							KnowledgeMediaEngine.Knowledge_Media_Info fi = fv
									.getData();
							fi.ptFilePath = info.filename;
							FlashDBReader.getInstance(mContext)
									.updateSingleMediaInfo(fi);
							FlashDBReader.getInstance(mContext).updateSingleMediaInfoByLocal(fi);
							fv.setState(201);
							showMessage(" 下载完毕", false);
						}
						tt.remove();
					}
				}
			}
		}catch (Exception e){}
		// Reposts itself after 2000 ms while any task remains, so polling stops once the last task
		// finishes or is deleted.
		if (taskMap.size() > 0) {
			mfHandler.postDelayed(updataRun, 2000);
		}
	}

	@Override
	public void stopMedia() {
		releaseMedia();
	}

	@Override
	public void playChangeByOritation() {
		// Rebuilds only a playing player: the position is saved, the old player released without
		// unlocking the view, and a new one created at mRect (or a default-size rect at -1,-1)
		// with parsefile true and the saved position.
		if (mPlayer != null && mPlayer.isPlaying()) {
			int playtime = mPlayer.getPosition();
			releaseLastPlayMedia_ChangeOrientation();
			Rect rect = new Rect(-1, -1, (int) mContext.getResources()
					.getDimensionPixelSize(R.dimen.media_width), (int) mContext
					.getResources().getDimensionPixelSize(R.dimen.media_height));
			if (mRect != null && mRect instanceof Rect && !mRect.isEmpty()) {
				rect.set(mRect);
			}
			playMediaInit(mVideoPath, rect.left, rect.top, rect.width(),
					rect.height(), true, playtime);
		}
	}

	/**
	 * Picks the topff offset used by playLocalVideoFile22.
	 */
	private boolean mHasHHLayout = false;

	// whether the page uses the HH layout
	public void setHHLayout(boolean b) {
		mHasHHLayout = b;
	}
}
