/*
 * Shows the detail view of one knowledge node, built from the launching Intent's extras. initData
 * reads the extras and looks up an engine handle for the subject. If the handle or either package
 * path is missing, it searches for packages, loads the engine and posts INITWG so the handler adds
 * the view. Otherwise it adds the view at once. A download-service connection posts DOWNMEDIA once
 * to fetch the media package, whose path lands in slot 2 of the shared path array. A "startScale"
 * broadcast or a click on the node finishes the activity.
 */
package com.dortevio.knowledge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dortevio.Popo.KnowNodeInfo;
import com.dortevio.Popo.Node;
import com.dortevio.knowledge.down.DownKnowMediaIndex;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.tools.FindPackage;
import com.dortevio.knowledge.ui.test.KnowFace;
import com.dortevio.knowledge.util.PackKnowHelp;
import com.dortevio.knowledge.widget.relatiom.RelationCustomView;
import com.dortevio.ucache.ConnectionListener;
import com.dortevio.ucache.ConnectionManager;
import com.dortevio.ucache.DownloadManager;

@Deprecated
public class KnowledgeAnalysis extends KnowledgeActivity implements RelationCustomView.OnBallChange,KnowFace{
	private RelativeLayout mContentLy = null;
	private KnowNodeInfo mKnowNodeInfo = null;
	/**
	 * Engine handle for the subject; -1 until KnowledgeEngine.getHandleIndex returns one, and any
	 * negative value is treated as "no package loaded".
	 */
	private int mHandle = -1;
	// [0] subject, [1] package path, [2] media package path
	private String[] mPublicVariateArray = null;
	private String mStrKnowName = null;
	private String mShowKnowName = null;
	private boolean mIsDemoMode = false;
	private int mMasterRate = -1;
	private int mFre = -1;
	/**
	 * Selects the node style in creatNodeByKnowledgeName; 0, 1 and 2 are mapped, anything else
	 * falls back to the ocean style.
	 */
	private int mStyle = -1;
	private int mPopoX = -1;
	private int mPopoY = -1;
	private ConnectionManager connectManager;
	/**
	 * Set on the first onConnected so that DOWNMEDIA is posted only once, even if the service
	 * connects again.
	 */
	private boolean mIsDownMedia = false;
	/**
	 * Assigned in onConnected before DOWNMEDIA is sent, so the DOWNMEDIA branch always sees the
	 * current download manager.
	 */
	private DownloadManager manager;
	
	@Override
	public void ballChange(String text) {
	}

	@Override
	public void ballClick(String knowName) {
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Registered in register() for this action only; the node is being scaled elsewhere,
			// so this detail screen closes.
			if(intent.getAction().equals("com.dortevio.Popo.node.startScale")){
				finish();
			}
		}
	};


	/**
	 * Creates the ConnectionManager. Its listener keeps the latest DownloadManager and hands the
	 * media download to the handler.
	 */
	private void initConnectManager(){
		ConnectionListener connectionListener = new ConnectionListener() {

			@Override
			public void onDisconnected() {
			}

			@Override
			public void onConnected(DownloadManager downloadManager) {
				manager = downloadManager;
				Log.v("zhangrm", "onConnected~~");
				if(mIsDownMedia){
					return;
				}
				mIsDownMedia = true;
				mHandler.sendEmptyMessage(DOWNMEDIA);
			}
		};
		connectManager = new ConnectionManager(KnowledgeAnalysis.this, connectionListener);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledgeanalysis);
		initWidget();
		initConnectManager();
		initData();
		register();
	}
	
	private void register(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dortevio.Popo.node.startScale");
		registerReceiver(mReceiver, filter);
	}
	
	private void initWidget(){
		mContentLy = (RelativeLayout) findViewById(R.id.contently);
	}
	
	private static final int INITWG = 0;
	private static final int NOTFINDPACK = 1;
	private static final int FINISHED = 2;
	private static final int DOWNMEDIA = 3;
	private static final int SHOWMAINLAYOUT = 4;
	private static final int FROMRESULTTOFINISH = 5;
	private static final int SHOWINDICATOR = 6;
	/**
	 * Created with the no-argument constructor, so messages run on the looper of the thread that
	 * builds the activity. The package-search and connection callbacks post here instead of
	 * building views themselves.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Builds the same full-size node view as the direct branch of initData, once the
			// package search has loaded the engine.
			if (msg.what == INITWG) {
				mKnowNodeInfo = new KnowNodeInfo(KnowledgeAnalysis.this);
				mKnowNodeInfo.setEngineHandle(mHandle,mStrSubject);
				RelativeLayout.LayoutParams rl_nodeinfo = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				Node n = creatNodeByKnowledgeName();
				mKnowNodeInfo.setOnClickNodeLsn(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction("com.dortevio.jar.KnowNodeInfo.onclick");
						sendBroadcast(intent);
						// Announces the click through a broadcast before closing this screen.
						finish();
					}
				});
				mContentLy.addView(mKnowNodeInfo, rl_nodeinfo);
				mKnowNodeInfo.setNodeInfo(n);
			}else if(msg.what == NOTFINDPACK){
				Toast.makeText(KnowledgeAnalysis.this, R.string.tip_no_resource_package, Toast.LENGTH_SHORT).show();
				Intent it = new Intent("com.dortevio.knowledge.action.downloadpack");
				it.putExtra("subject", mStrSubject);
				// Starts the package download screen for this subject, request code 3000.
				startActivityForResult(it, 3000);
			}else if(msg.what == FINISHED){
				finish();
			}else if(msg.what == DOWNMEDIA){
				// Starts the media download only if the media file is not already present. The
				// callback then stores the media package path in slot 2.
				DownKnowMediaIndex dm = new DownKnowMediaIndex(KnowledgeAnalysis.this, manager, mPublicVariateArray);
				if(!dm.isDownMediaFile()){
					dm.downMediaFile();
				}
				dm.setOnFinishMediaDown(new DownKnowMediaIndex.OnFinishMediaDown(){
					@Override
					public void finishMediaDown(String strPack){
						mPublicVariateArray[2] = strPack;
						Log.v("justin", "detail strPack : " + strPack);
					}
				});
			}
		};
	};

	private void initData() {
		Intent it = getIntent();
		mStrKnowName = it.getStringExtra("knowname");
		mIsDemoMode = it.getBooleanExtra("isDemoMode", false);
		mStrSubject = it.getStringExtra("subject");
		mShowKnowName = it.getStringExtra("popo_showname");
		mMasterRate = it.getIntExtra("popo_masterrate",-1);
		mFre = it.getIntExtra("popo_fre", -1);
		mStyle = it.getIntExtra("popo_style", -1);
		mPublicVariateArray = it.getStringArrayExtra("publicvariate");
		if(mPublicVariateArray == null){
			mPublicVariateArray = new String[3];
		}
		mPublicVariateArray[0] = mStrSubject;
		updateStage();
		mHandle = KnowledgeEngine.getHandleIndex(mStrSubject);
		
		// Any missing piece triggers a search. For example, a valid handle with a null media path
		// still searches, but only the non-null results are copied in.
		if(mPublicVariateArray[1] == null || mHandle == -1
				|| mPublicVariateArray[2] == null){
			FindPackage f = new FindPackage();
			f.setFindPackage(new FindPackage.Findpackend(){
				@Override
				public void findPackageEnd(String[] packagelist){
					if(packagelist[0] != null){
						mPublicVariateArray[1] = packagelist[0];
						Log.v("justin", "detail pack path : " + mPublicVariateArray[1]);					
					}
					if(packagelist[1] != null){
						mPublicVariateArray[2] = packagelist[1];
						Log.v("justin", "detail media pack path : " + mPublicVariateArray[2]);
					}

					// Each failing step stops here and posts NOTFINDPACK: an empty package path,
					// initPackage below zero, or a handle still negative after loading.
					if (mPublicVariateArray[1] == null 
							|| mPublicVariateArray[1].isEmpty()) {
						mHandler.sendEmptyMessage(NOTFINDPACK);
						return;
					}
					int revalue = KnowledgeEngine.initPackage(
							mPublicVariateArray[1]);
					if (revalue < 0) {
						mHandler.sendEmptyMessage(NOTFINDPACK);
						return;
					}
					mHandle = KnowledgeEngine
							.getHandleIndex(mStrSubject);
					if (mHandle < 0) {
						mHandler.sendEmptyMessage(NOTFINDPACK);
						return;
					}else{
						// Registers the subject, both package paths and the stage before the view
						// is built.
						PackKnowHelp.intiSubHand(mPublicVariateArray[0], 
								mPublicVariateArray[1], 
								mPublicVariateArray[2], mStage);
					}
					mHandler.sendEmptyMessage(INITWG);			
					
				}
				
			});
			// Runs the search for this subject and stage. Results arrive in findPackageEnd above.
			f.getPackList(this,mStrSubject, mStage);
		}else{
			// Handle and both paths are already known, so the view is built synchronously without
			// going through the handler.
			mKnowNodeInfo = new KnowNodeInfo(KnowledgeAnalysis.this);
			mKnowNodeInfo.setEngineHandle(mHandle,mStrSubject);
			RelativeLayout.LayoutParams rl_nodeinfo = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			Node n = creatNodeByKnowledgeName();
			mKnowNodeInfo.setOnClickNodeLsn(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction("com.dortevio.jar.KnowNodeInfo.onclick");
					sendBroadcast(intent);
					finish();
				}
			});
			mContentLy.addView(mKnowNodeInfo, rl_nodeinfo);
			mKnowNodeInfo.setNodeInfo(n);
		}

	}
	
	/**
	 * Fills a Node from the Intent extras. A style of 1, or anything outside 0 to 2 (including the
	 * default -1), gives OCEANSTYLE; the anchor uses mPopoX and mPopoY, which stay -1 in this
	 * class.
	 */
	private Node creatNodeByKnowledgeName() {
		Node popo = new Node(this,0);
		popo.setShowName(mShowKnowName);
		popo.setName(mStrKnowName);
		popo.setMasterRate(mMasterRate);
		popo.setFre(mFre);
		if(mStyle == 0){
			popo.setNodeStyle(Node.PopoStyle.NOSTYLE);
		}else if(mStyle == 1){
			popo.setNodeStyle(Node.PopoStyle.OCEANSTYLE);
		}else if(mStyle == 2){
			popo.setNodeStyle(Node.PopoStyle.FLATSTYLE);
		}else{
			popo.setNodeStyle(Node.PopoStyle.OCEANSTYLE);
		}
		popo.setAnchorPos(mPopoX,mPopoY);
		return popo;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The KnowFace getters return null or 0 here rather than the values held in this activity's
	 * fields.
	 */
	@Override
	public String getKnowName() {
		return null;
	}

	@Override
	public String getKnowID() {
		return null;
	}

	@Override
	public int getKnowGrade() {
		return 0;
	}

	@Override
	public String getSubject() {
		return null;
	}

	@Override
	public int getXueduan() {
		return 0;
	}
	
	@Override
	public void startActivityForResultInK(Intent intt, int rq) {
	}
	@Override
	public void allPermissionsAgree() {
	}
	@Override
	public void allPermissionsDenied() {
	}

}
