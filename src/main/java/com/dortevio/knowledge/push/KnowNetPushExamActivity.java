/*
 * Hosts a KnowNetExamPushView for a question paper delivered as JSON in the launching intent.
 * onCreate parses the paper and reads its subject and stage. If both are present, it searches
 * asynchronously for the media package and opens the media engine before building the page through
 * mHandler; otherwise it builds the page at once. mMediaHandler is built with this activity as its
 * DownFace, whose getDownManger returns the manager obtained once ConnectionManager connects in
 * onStart. onStop silences and releases playback and disconnects, and onDestroy may free the media
 * engine.
 */
package com.dortevio.knowledge.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.domain.page.textsoundview5051.DownFace;
import com.dortevio.knowledge.domain.page.textsoundview5051.MediaHandlerImpl;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;
import com.dortevio.knowledge.tools.FindPackage;
import com.dortevio.ucache.ConnectionListener;
import com.dortevio.ucache.ConnectionManager;
import com.dortevio.ucache.DownloadManager;

/**
 * 推送的题目来自网络数据 不从引擎解 但是还是要用到引擎的媒体播放功能
 * 
 * 初始化mSub 推送的题目界面 以及媒体引擎
 */
public class KnowNetPushExamActivity extends Activity implements DownFace {
	/**
	 * Message code telling mHandler to build the page.
	 */
	private static final int REFRASHEXAM = 0;
	private ConnectionManager mConnectManager;
	private DownloadManager mManager;
	private KnowNetExamPushView mKepv = null;
	private NetPaperContent mPaperContent = null;
	private boolean mIsNormalPush = false;
	private String mCauseStr = null;
	/**
	 * Shared with the page view; push mode stays off unless the intent carries paper data.
	 */
	private MediaHandlerImpl mMediaHandler = new MediaHandlerImpl(this, this);
	// 字符串 数学
	private String mSub = null;
	// 小学 初中 高中
	private String mStage = null;
	/**
	 * Media engine handle for the subject; -1 until findPackageEnd obtains one.
	 */
	private int mMediaHandle = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mMediaHandler.setPush(false);

		Intent it = getIntent();
		if (it != null) {
			// Subject and stage are trimmed because they become keys for the package search and
			// for the engine handle lookup.
			String recommend_data = it.getStringExtra("recommend_data");
			if (!TextUtils.isEmpty(recommend_data)) {
				mPaperContent = NetPaperContent.creatFromJronString(recommend_data);
				mSub = mPaperContent.subject;
				mStage = mPaperContent.eduStage;
				if (!TextUtils.isEmpty(mSub)) {
					mSub = mSub.trim();
				}
				if (!TextUtils.isEmpty(mStage)) {
					mStage = mStage.trim();
				}
				mMediaHandler.setPush(true);
			}

			// 是否是常规推送 传递参数为常规推送
			mIsNormalPush = it.getBooleanExtra("isnormal", false);

			// 常规推送时显示的提示语句
			mCauseStr = it.getStringExtra("cstr");
		}

		mConnectManager = new ConnectionManager(this, mConnectionListener);

		// Both values are needed to look up the media package; without them the page is built at
		// once and no media engine is opened here.
		if (!TextUtils.isEmpty(mSub) && !TextUtils.isEmpty(mStage)) {
			searchPack();
		} else {
			initPushExamView();
		}

	}

	/** 定义管理的连接的回调，以便在关闭的时候手动处理管理的连接 */
	private ConnectionListener mConnectionListener = new ConnectionListener() {
		@Override
		public void onConnected(DownloadManager downloadManager) {
			mManager = downloadManager;
		}

		@Override
		public void onDisconnected() {
			// 在这里不用做任何处理
		}
	};

	private void initPushExamView() {
		FrameLayout fl = new FrameLayout(this);
		fl.setBackgroundResource(R.drawable.knowdetailbg);

		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(30f);
		tv.setTextColor(0xffffffff);
		// Non-normal pushes show the push_jh string; normal pushes show the cstr text, or nothing
		// when it is empty.
		if (!mIsNormalPush) {
			tv.setText(R.string.push_jh);
		} else {
			if (TextUtils.isEmpty(mCauseStr)) {
				tv.setText("");
			} else {
				tv.setText(mCauseStr);
			}
		}

		// The header is 68 pixels high, and the page below gets a matching 68-pixel top margin so
		// the two do not overlap.
		FrameLayout.LayoutParams fl_tv = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, 68);
		fl_tv.gravity = Gravity.CENTER_HORIZONTAL;
		fl.addView(tv, fl_tv);

		mKepv = new KnowNetExamPushView(this, mPaperContent, mSub);
		mKepv.setMediaHandler(mMediaHandler);
		mKepv.createUI();
		FrameLayout.LayoutParams fl_kpv = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl_kpv.topMargin = 68;
		fl.addView(mKepv, fl_kpv);

		setContentView(fl);
	}

	/**
	 * 在这个地方只查了媒体包盘符
	 */
	private void searchPack() {
		FindPackage f = new FindPackage();
		f.setFindPackage(new FindpackageCallBack());
		f.getPackList(this, mSub, mStage);
	}

	/**
	 * 查找包结果的返回
	 */
	private class FindpackageCallBack implements FindPackage.Findpackend {
		@Override
		public void findPackageEnd(String[] packagelist) {
			Log.v("devlog", "findpackage sub : " + mSub + " mStage : " + mStage);

			// Index 1 of the result is the media package, and only it is opened; index 0 is just
			// logged. The handle is then looked up by subject name.
			if (!TextUtils.isEmpty(packagelist[1])) {
				Log.v("devlog", "pack : " + packagelist[0] + " mediapack : " + packagelist[1]);
				int val = KnowledgeMediaEngine.initPackage(packagelist[1]);
				if (val >= 0) {
					mMediaHandle = KnowledgeMediaEngine.getHandleIndex(mSub);
				}
			}

			// The page is built whether or not the media engine opened, and through mHandler so
			// that it runs on the thread that created the activity.
			mHandler.sendEmptyMessage(REFRASHEXAM);

		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRASHEXAM) {
				initPushExamView();
			}
		};
	};

	@Override
	protected void onStart() {
		super.onStart();
		if (mConnectManager != null) {
			mConnectManager.connect();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Question sound is stopped before the player is released and the connection closed.
		if (mKepv != null) {
			mKepv.onKnowPushViewStop();
		}
		if (mKepv != null) {
			mKepv.releasePlayer();
		}
		if (mConnectManager != null) {
			mConnectManager.disconnect();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While media is playing, Back only stops playback and is consumed; the next Back press
		// gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mKepv != null) {
				if (mKepv.isPlaying()) {
					mKepv.releasePlayer();
					return true;
				}
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The media engine is freed only when Utils.isKnowRunning reports false and a handle was
		// obtained.
		if (!Utils.isKnowRunning(this)) {
			if (mMediaHandle >= 0) {
				KnowledgeMediaEngine.destoryEngine(mMediaHandle);
			}
		}

	}

	@Override
	public DownloadManager getDownManger() {
		// Null until the connection callback has fired.
		return mManager;
	}

}
