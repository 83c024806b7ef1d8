/*
 * Shows a translucent dialog that offers to download a resource pack for a subject and study
 * stage, and hands the download to a separate download service. onCreate works out the stage,
 * builds the dialog and registers a user-info receiver; onStart and onStop connect and disconnect
 * the ConnectionManager, which supplies mDownloadManager once connected. The download button
 * checks the network and the stage range, then a worker thread fetches the pack list, picks one
 * entry, skips packs already on disk or already downloaded, and creates, starts and shows the
 * task. Results reach the UI as toasts through mHandler; ignoring, dismissing or an out-of-range
 * stage ends the activity with result 3001.
 */
package com.dortevio.knowledge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dortevio.knowledge.domain.page.textsoundview5051.DownUtil;
import com.dortevio.knowledge.down.HttpGetUtilDown;
import com.dortevio.knowledge.down.MediaSearch;
import com.dortevio.knowledge.util.KnowUtil;
import com.dortevio.ucache.ConnectionListener;
import com.dortevio.ucache.ConnectionManager;
import com.dortevio.ucache.DownloadManager;
import com.dortevio.ucache.LoadTaskInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class KnowDownPack extends Activity {

	/**
	 * Subject from the "subject" extra; only used to look up the subject index for the pack URL.
	 */
	private String mSub = null;
	/**
	 * Stage as a decimal string, set once in onCreate; parsed for the range check and compared
	 * with the profile's userstudyphase when user info changes.
	 */
	private String mStage = null;

	/**
	 * Null until onConnected runs; while it is null the worker thread skips all task handling and
	 * returns without any toast.
	 */
	private DownloadManager mDownloadManager = null;
	private ConnectionManager mConnectManager = null;

	/**
	 * Dismissing this dialog by any path finishes the activity through the listener set in
	 * onCreate.
	 */
	private Dialog mNoFindPackDialog;

	private final static int MSG_SHOWTOAST = 0;
	private final static int MSG_NET_NOTOK = 1;

	/**
	 * Built during construction on the main thread, so messages run there; MSG_SHOWTOAST takes its
	 * text from msg.obj, MSG_NET_NOTOK uses a fixed string resource.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (msg.what == MSG_SHOWTOAST) {
				String strTip = (String) msg.obj;
				Toast.makeText(KnowDownPack.this, strTip, Toast.LENGTH_SHORT).show();
			} else if (msg.what == MSG_NET_NOTOK) {
				Toast.makeText(KnowDownPack.this, R.string.error_know_net_notok, Toast.LENGTH_SHORT).show();
			}

		}

	};

	/**
	 * Shared by both dialog buttons; any view other than the download button counts as ignore.
	 */
	private View.OnClickListener mOnClickLsn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.nofindpack_downloadbtn) {

				// Without a network a settings dialog is shown and the activity stays open.
				if (!DownUtil.isNetAvailable(KnowDownPack.this)) {
					KnowDownPack.startDialogNetSetting(KnowDownPack.this, "网络未连通，请先连接网络");
					return;
				}

				Utils.getUserInfo(KnowDownPack.this);
				int subindex = Utils.getSubjectIndex(KnowDownPack.this, mSub);

				// Stays 0 when mStage is null or not a number, so the range check below rejects
				// it.
				int stageindex = 0;

				try {
					stageindex = Integer.parseInt(mStage);
				} catch (Exception e1) {
				}

				// Only stages 2, 3 and 4 go on; for example mStage "1" or "abc" gives result 3001
				// and finishes without a request.
				if (stageindex < 2 || stageindex > 4) {
					KnowDownPack.this.setResult(3001);
					KnowDownPack.this.finish();
					return;
				}

				Log.v("packdev", "subindex : " + subindex + " stageindex : " + stageindex);

				String strUrl = MediaSearch.packUrl(subindex, stageindex);

				Log.v("packdev", "strUrl : " + strUrl);

				Thread td = new Thread(new Runnable() {

					@Override
					public void run() {

						// Blocking GET on the worker thread; a null or empty reply gives the "no
						// pack" toast.
						String respond = HttpGetUtilDown.sendGet(strUrl);

						Log.v("packdev", "respond : " + respond);

						if (TextUtils.isEmpty(respond)) {

							Message m = mHandler.obtainMessage(MSG_SHOWTOAST);
							m.obj = "没有可下载的资源包";
							mHandler.sendMessage(m);

							return;

						}

						String strResponse = null;

						try {
							// Re-encodes through the platform default charset and decodes as
							// UTF-8; if strResponse ends up null, the JSONObject constructor below
							// throws.
							strResponse = new String(respond.getBytes(), 0, respond.getBytes().length, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						JSONObject js;

						try {
							// A reply that is not a JSON object is reported as a network failure,
							// not as "no pack".
							js = new JSONObject(strResponse);
						} catch (Exception e2) {
							try {

								mHandler.sendEmptyMessage(MSG_NET_NOTOK);

								return;

							} catch (Exception e) {
								e.printStackTrace();
							}

							return;

						}
						
						try {
							// A missing or non-array "keys" throws into the outer catch, which
							// shows the "no pack" toast.
							JSONArray ja = js.getJSONArray("keys");

							if (ja != null && ja.length() > 0) {

								String strFileName = null;
								String strDownUrl = null;

								JSONObject jj;

								int len = ja.length();

								// Takes the first entry whose fileName is non-empty, has no "索引"
								// and does not end in ".bin"; for names a.bin, b索引.zip, c.zip it
								// picks c.zip and its url.
								for (int i = 0; i < len; i++) {

									jj = ja.getJSONObject(i);

									strFileName = jj.getString("fileName");

									if (!TextUtils.isEmpty(strFileName) && !strFileName.contains("索引") && !strFileName.endsWith(".bin")) {
										strDownUrl = jj.getString("url");
										break;
									}
								}

								// No entry matched, or the matched url was empty.
								if (TextUtils.isEmpty(strDownUrl)) {

									Message m = mHandler.obtainMessage(MSG_SHOWTOAST);
									m.obj = "没有可下载的资源包";
									mHandler.sendMessage(m);

									return;
								}

								// The parse cannot fail here because the same string already
								// passed the range check.
								String learnstage = Utils.getXueDuanText(KnowDownPack.this, Integer.parseInt(mStage));

								String path1;
								String path2;

								// Only the stage whose text equals R.string.downlearnstage uses
								// PrimaryPath; every other stage uses MiddlePath.
								if (learnstage.equals(getResources().getString(R.string.downlearnstage))) {
									path1 = Utils.mStrS + "/" + Utils.PrimaryPath + "/" + strFileName;
									path2 = Utils.mStrU + "/" + Utils.PrimaryPath + "/" + strFileName;
								} else {
									path1 = Utils.mStrS + "/" + Utils.MiddlePath + "/" + strFileName;
									path2 = Utils.mStrU + "/" + Utils.MiddlePath + "/" + strFileName;
								}

								// The pack counts as present if the file is under either root,
								// Utils.mStrS or Utils.mStrU.
								if (new File(path1).exists() || new File(path2).exists()) {
									// this runs on a worker thread, so the toast goes through the handler
									Message m = mHandler.obtainMessage(MSG_SHOWTOAST);
									m.obj = "资源包已存在";
									mHandler.sendMessage(m);
									return;
								}

								if (mDownloadManager != null) {

									// An earlier task for the same URL with finished == 1 stops
									// here with a toast.
									LoadTaskInfo info = mDownloadManager.getTaskInfoUrl(strDownUrl);

									if (info != null && info.finished == 1) {

										Message m = mHandler.obtainMessage(MSG_SHOWTOAST);
										m.obj = "资源包已下载完成";
										mHandler.sendMessage(m);

										return;
									}

									 // Only the folder name is passed to the download manager, not
									 // a full path like path1 or path2.
									 String strSavePath = null;
									
									 if(learnstage.equals(getResources().getString(R.string.downlearnstage))){
									 strSavePath = Utils.PrimaryPath;
									 }else{
									 strSavePath = Utils.MiddlePath;
									 }

									Log.v("packdev", "strSavePath : " + strSavePath);

									LoadTaskInfo li = mDownloadManager.newTask(strDownUrl, "", strSavePath);

									if (li == null) {

										Message m = mHandler.obtainMessage(MSG_SHOWTOAST);
										m.obj = "资源包无法下载";
										mHandler.sendMessage(m);

										return;
									}

									// The task is started only when error is 0, but the download
									// manager screen is opened for any non-null task.
									if (li.error == 0) {
										mDownloadManager.startTask(li.fileid);
									}
									startDownManager();
								}

								// An empty or null "keys" array skips this block and falls through
								// to the "no pack" toast.
								return;
							}

							Message m = mHandler.obtainMessage(MSG_SHOWTOAST);
							m.obj = "没有可下载的资源包";
							mHandler.sendMessage(m);

						} catch (Exception e) {
							e.printStackTrace();
							Message m = mHandler.obtainMessage(MSG_SHOWTOAST);
							m.obj = "没有可下载的资源包";
							mHandler.sendMessage(m);
						}

						return;

					}
				});

				td.start();

			} else {

				// Dismissing runs the dismiss listener, which already sets 3001 and finishes; the
				// two calls below do the same.
				if (mNoFindPackDialog != null && mNoFindPackDialog.isShowing()) {
					mNoFindPackDialog.dismiss();
				}

				KnowDownPack.this.setResult(3001);
				KnowDownPack.this.finish();
			}

		}
	};

	/**
	 * Opens the download manager screen by explicit package and class name; if that fails, the
	 * exception is only printed. It is called from the worker thread.
	 */
	private void startDownManager() {

		try {
			Intent it = new Intent();

			it.setClassName("com.dortevio.resdownloadcenter", "com.dortevio.ucachemanager.MainActivity");

			startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mSub = getIntent().getStringExtra("subject");

		// The stage comes first from "stage", then from "studyphase", both turned into an index;
		// if neither is set, the profile's userstudyphase is used as it is.
		String stage = getIntent().getStringExtra("stage");

		if (TextUtils.isEmpty(stage)) {

			stage = getIntent().getStringExtra("studyphase");

			if (TextUtils.isEmpty(stage)) {
				Utils.UserInfo userinfo = Utils.getUserInfo(this);
				mStage = userinfo.userstudyphase;
			} else {
				mStage = "" + Utils.getXueDuanIndex(this, stage);
			}
		} else {
			mStage = "" + Utils.getXueDuanIndex(this, stage);
		}

		Log.v("stagedev", "mStage : " + mStage);

		ConnectionListener connectionListener = new ConnectionListener() {

			@Override
			public void onDisconnected() {

			}

			@Override
			public void onConnected(DownloadManager downloadManager) {
				mDownloadManager = downloadManager;
			}
		};
		mConnectManager = new ConnectionManager(this, connectionListener);

		// The window size is set after show().
		mNoFindPackDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		mNoFindPackDialog.setContentView(R.layout.nofindpack);
		mNoFindPackDialog.show();

		mNoFindPackDialog.getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.nopack_dialog_width), getResources().getDimensionPixelSize(R.dimen.nopack_dialog_height));

		mNoFindPackDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				KnowDownPack.this.setResult(3001);
				KnowDownPack.this.finish();

			}
		});

		ImageButton ignorbtn = (ImageButton) mNoFindPackDialog.findViewById(R.id.nofindpack_ignorebtn);
		ImageButton downloadbtn = (ImageButton) mNoFindPackDialog.findViewById(R.id.nofindpack_downloadbtn);

		ignorbtn.setOnClickListener(mOnClickLsn);
		downloadbtn.setOnClickListener(mOnClickLsn);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dortevio.pinfo.action.USER_SWITCHED");
		filter.addAction("com.dortevio.pinfo.action.USER_INFO_UPDATED");
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		// Sent by the personal-info app, so the receiver is exported.
		registerReceiver(mReceiver, filter);
	}

	/**
	 * Runs on its own thread; finishes the activity when a non-empty mStage differs from the
	 * profile stage, ignoring case.
	 */
	private Runnable mOnUserInfoChanged = new Runnable() {

		@Override
		public void run() {
			Utils.UserInfo userinfo = Utils.getUserInfo(KnowDownPack.this);
			Log.v("stagedev", "mStage1111 : " + mStage + " userinfo stage : " + userinfo.userstudyphase);
			if (!TextUtils.isEmpty(mStage) && !mStage.equalsIgnoreCase(userinfo.userstudyphase)) {
				Log.v("stagedev", "knowDownPack onStageChanged");
				KnowDownPack.this.finish();
			}
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("stagedev", "knowdownpack mReceiver~");
			// Each broadcast starts a new thread.
			Thread thread = new Thread(mOnUserInfoChanged);
			thread.start();
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with disconnect in onStop; mDownloadManager is assigned only after this
		// connection succeeds.
		if (this.mConnectManager != null)
			mConnectManager.connect();
	}

	@Override
	protected void onStop() {

		super.onStop();
		if (this.mConnectManager != null)
			mConnectManager.disconnect();

		// Dismissing here also finishes the activity through the dismiss listener, so leaving the
		// screen ends it with result 3001.
		if (mNoFindPackDialog != null && mNoFindPackDialog.isShowing()) {
			mNoFindPackDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		unregisterReceiver(mReceiver);

	}

	/**
	 * Static helper that shows an alert with the given tip; the positive button opens network
	 * settings through KnowUtil and the negative one cancels. If the dialog cannot be shown, the
	 * exception is swallowed and a line is printed.
	 */
	public static void startDialogNetSetting(final Context context, String tip) {

		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.BaseCustomDialog);
			builder.setTitle("提示");
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage(tip);
			builder.setPositiveButton("网络设置", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					KnowUtil.toNetSetting(context);
				}
			});
			builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			AlertDialog dlg = builder.create();
			dlg.show();
		} catch (Exception e1) {
			System.out.println("faild to show net setting");
		}
	}
}
