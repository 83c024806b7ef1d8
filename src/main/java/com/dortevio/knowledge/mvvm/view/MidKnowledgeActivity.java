/*
 * Shows the knowledge points of one subject, either as pages of floating bubbles (Popo) or as a
 * SlidePannel menu tree, and opens a detail or search screen when the user picks one. Startup runs
 * permissions, then FindPackage finds the resource package, then the MESSAGE_INIT handler case
 * opens the engine handle and picks the view. For bubble subjects, getPageData builds five-bubble
 * pages on a worker thread and hands each page to the UI thread, the only thread that changes
 * mPageList. mPublicVariateArray carries the subject and the package paths to every screen started
 * here, and mLock stops a second start until onResume clears it. A ContentObserver reloads the
 * pages when data changes, and a shared preference switches looping background music.
 */
package com.dortevio.knowledge.mvvm.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dortevio.SoundPlayer.SoundPlayer;
import com.dortevio.SoundPlayer.SoundPlayerParam;
import com.dortevio.airwindowlib.AirWindowProxy;
import com.dortevio.application.np2600.mathml.ui.GSEditViewNoah;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.domain.MenuInfo;
import com.dortevio.knowledge.down.DownKnowMediaIndex;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;
import com.dortevio.knowledge.mvvm.bean.KnowledgeRelationData;
import com.dortevio.knowledge.tools.FindPackage;
import com.dortevio.knowledge.ui.test.SlidePannel;
import com.dortevio.knowledge.util.KnowUtil;
import com.dortevio.knowledge.util.PackKnowHelp;
import com.dortevio.knowledge.util.PackageUtil;
import com.dortevio.noah_permissions.BasePermissionNormalActivity;
import com.dortevio.noah_popo.KnowNodeInfo;
import com.dortevio.noah_popo.Node;
import com.dortevio.noah_popo.NodeData;
import com.dortevio.noah_popo.NodeLy;
import com.dortevio.noah_popo.Popo;
import com.dortevio.system.HelpFactory;
import com.dortevio.ucache.ConnectionListener;
import com.dortevio.ucache.ConnectionManager;
import com.dortevio.ucache.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements SlidePannel.LeafClk so the menu tree can report a picked leaf through onLeafClk.
 * mSubject is read with equals throughout, so it has to be non-null before onCreate reaches
 * initWidget.
 */
public class MidKnowledgeActivity extends BasePermissionNormalActivity implements SlidePannel.LeafClk {
	private static final String TAG = "Knowledge";
	public static final String KNOWPATH = "knowledge";
	private static final String KNOWDETAILACTION = "com.dortevio.know.out.action.knowledge";
	/**
	 * Private SharedPreferences file that holds the switch_music flag; every reader treats a
	 * missing flag as true.
	 */
	private static final String SHARE_BACKGROUND_MUSIC = "knowbackgroundmusic";
	/**
	 * Asset paths for the music. Math, Chinese and English have their own tracks, and every other
	 * subject uses SOUND_BACKGROUND.
	 */
	private static final String SOUND_BACKGROUND = "sound/backgroudmain.mp3";
	private static final String MATH_SOUND_BACKGROUND = "sound/math_catalog.mp3";
	private static final String CHN_SOUND_BACKGROUND = "sound/chinese_catalog.mp3";
	private static final String ENG_SOUND_BACKGROUND = "sound/english_catalog.mp3";

	/*动态申请权限*/
	private List<String> permissionList = new ArrayList<>();

	private RelativeLayout mMainLy = null;
	private LinearLayout mSearchLy = null;
	private RelativeLayout mSeekBarLy = null;
	private Button mSlideSubBtn = null;
	private ImageButton mSearchBtn = null;
	private GSEditViewNoah mSearchEditText = null;
	private SlidePannel mSlidePannel = null;
	private Popo mPopo = null;
	private SeekBar mMasterAll = null;
	private SeekBar mMasterNormal = null;
	private SeekBar mMasterNot = null;
	private SeekBar mNotStudy = null;
	private PopupWindow mFilterPopupWindow = null;
	private Bitmap mPopBgBitmap = null;
	private ImageButton mUpScrollBtn = null;
	private ImageButton mDownScrollBtn = null;
	private ImageButton mMusic_Control_btn = null;
	private SoundPlayer mSoundPlayer = null;
	private SoundPlayerParam mSoundPlayerParam = null;

	protected String mSubject = null;
	/**
	 * Knowledge attributes in bubble order, rebuilt by each worker; page i uses entries i*5 to
	 * i*5+4.
	 */
	private ArrayList<KnowledgeEngine.Knowledge_attr> mAllKnowList = new ArrayList<KnowledgeEngine.Knowledge_attr>();
	/**
	 * Database entries for the subject, replaced by each worker.
	 */
	private ArrayList<NodeData> mKnowDataFromDB = null;

	private boolean mIsFlipDown = false;

	private DownloadManager mDownloadManager = null;
	private ConnectionManager mConnectManager = null;
	/**
	 * Set when a detail or search screen is launched and cleared in onResume, so repeated taps
	 * before the new screen covers this one start it only once.
	 */
	private boolean mLock = false;

	private Timer mTimer = null;
	/**
	 * Background alpha driven by the timer task; it starts at 150, climbs one step per tick to
	 * 255, then moves back and forth between 200 and 255.
	 */
	private int mAlpha = 150;
	//isReverseAlpha代表是否逐渐减小alpha值
	private boolean mIsReverseAlpha = false;
	/**
	 * Number of five-bubble pages, set in MESSAGE_INIT and read by the getPageData worker.
	 */
	private int mPageNum = 0;
	/**
	 * Engine handle for mSubject; it stays -1 until initPackage succeeds, and every reload checks
	 * it before touching the engine.
	 */
	private int mHandle = -1;
	/**
	 * Two signals must arrive before the Popo seek bar is set: the first only flips this to true,
	 * the second applies mIsScrollSeekBar. Each reload resets it to false.
	 */
	private boolean mIsEnd = false;
	private boolean mIsScrollSeekBar = true;
	/**
	 * Shared with every screen started here and with DownKnowMediaIndex: slot 0 subject, slot 1
	 * knowledge package path, slot 2 media package path.
	 */
	private String []mPublicVariateArray = new String[3];
	/**
	 * Pages of bubble data indexed by page number; only the UI thread changes it, through messages
	 * and posts from getPageData.
	 */
	private ArrayList<ArrayList<NodeData>> mPageList = new ArrayList<ArrayList<NodeData>>();
	private String mStage = "";
	/**
	 * Guards DOWNMEDIA so that MESSAGE_INIT and onConnected together send it at most once.
	 */
	private boolean mIsDownMedia = false;
	private boolean mIsPause = false;
	/**
	 * Set when data changes while paused, so onResume does the reload instead of the observer.
	 */
	private boolean mIsChangeDb = false;
	/**
	 * Names of knowledge points whose rows changed, collected by the observer under
	 * mChangeListLock; page 0 marks these bubbles for a colour change and then drops the list.
	 */
	private ArrayList<String> mDbChangeKnowNameList = null;
	private final Object mChangeListLock = new Object();
	private long mStartTime = 0;

	private PopoStyleAttr mPopoStyleAttr = null;
	private boolean mFishPopo = false;
	/**
	 * Stays false until the worker has loaded all knowledge attributes; clickNode ignores taps
	 * until then.
	 */
	private boolean mCanDoOtherThing = false;

	/**
	 * mIsChange is true only right after getPopoStyleAttr finds a style different from the last
	 * one applied; onResume then rebuilds the pages so new bubbles take that style.
	 */
	private class PopoStyleAttr{
		public boolean mIsChange = false;
		public Node.PopoStyle mPopoStyle = Node.PopoStyle.OCEANSTYLE;
		public Node.PopoStyle mPopoStyle_old = Node.PopoStyle.OCEANSTYLE;
	}

	//存储卡被移除时，若资源包在该卡上则退出
	private BroadcastReceiver tfbroadCastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any removal or eject of a file-scheme medium arrives here; the screen closes only
			// when the package path in slot 1 contains Utils.mStrS, and an empty or unset path is
			// left alone.
			if (!TextUtils.isEmpty(mPublicVariateArray[1])) {
				if (mPublicVariateArray[1].contains(Utils.mStrS)) {
					finish();
				}
			}
		}
	};

	// 正在载入
	private static final int MESSAGE_INIT = 0;
	private static final int CHANGEBGALPHA = 1;
	private static final int SHOWNOTFINDPACKTIP = 2;
	private static final int SHOWONEPAGE = 3;
	private static final int FINISHED = 4;
	/**
	 * Serves both as the number of bubbles per page and as a handler message code.
	 */
	private static final int POPONUM_PERSCREEN = 5;
	private static final int DOWNMEDIA = 6;
	private static final int MAKESURE_SEARBTN = 7;
	private static final int CHANGEPAOPAOCOLOR = 8;
	private static final int CANDOOTHERTHINGS = 9;
	private static final int FROMRESULTTOFINISH = 10;
	private static final int SHOWSLIDEPANNEL = 11;
	/**
	 * Shares the value 5 with POPONUM_PERSCREEN, so the READDATAEND message at the end of
	 * getPageData runs the POPONUM_PERSCREEN case and counts as one of the two signals behind
	 * mIsEnd.
	 */
	private static final int READDATAEND = 5;
	/**
	 * Created on the main thread while the activity is built, so every case runs on the UI thread;
	 * worker threads reach the views only through this handler.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_INIT:
				// Any helper left from an earlier open of this subject is closed before the
				// package is opened again.
				PackKnowHelp.closePackHelp(mSubject);
				int proerror = KnowledgeEngine.initPackage(mPublicVariateArray[1]);
				// mHandle changes only on success; if initPackage fails it keeps its old value,
				// which is -1 on first start and leads to finish below.
				if(proerror >= 0)
				mHandle = KnowledgeEngine.getHandleIndex(mSubject);
				PackKnowHelp.intiSubHand(mPublicVariateArray[0], mPublicVariateArray[1], mPublicVariateArray[2], mStage);
				if (mHandle < 0) {
					finish();
					return;
				}
				else if (!(mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_math))
						|| mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_physics))
						|| mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_chemistry))
						|| (mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_english))
								&& mStage.equalsIgnoreCase(getResources().getStringArray(R.array.studyphase)[2]))
						|| (mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_english))
								&& mStage.equalsIgnoreCase(getResources().getStringArray(R.array.studyphase)[3])))) {
					// Reached for subjects outside the bubble set, which is math, physics,
					// chemistry, and English at study phase entry 2 or 3, all compared ignoring
					// case. These hide the bubbles and filter bar and show the SlidePannel, with
					// the search button moved to the no-filter margin.
					mPopo.setVisibility(View.GONE);
					mSeekBarLy.setVisibility(View.GONE);
					mSlidePannel.setVisibility(View.VISIBLE);
					android.widget.RelativeLayout.LayoutParams rl_sb = new android.widget.RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					rl_sb.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					rl_sb.addRule(RelativeLayout.CENTER_VERTICAL);
					rl_sb.rightMargin = getResources().getDimensionPixelSize(R.dimen.searchbar_sb_rightmargin_nofilter);
					mSearchBtn.setLayoutParams(rl_sb);
				}
				else {
					mSlidePannel.setVisibility(View.GONE);
					mPopo.setVisibility(View.VISIBLE);
				}

				// Scroll buttons are shown only for the three science subjects, matched here
				// case-sensitively, unlike the bubble test above.
				if (mSubject.equals(getResources().getString(R.string.sub_math))
						|| mSubject.equals(getResources().getString(R.string.sub_physics))
						|| mSubject.equals(getResources().getString(R.string.sub_chemistry))) {
					mUpScrollBtn.setVisibility(View.VISIBLE);
					mDownScrollBtn.setVisibility(View.VISIBLE);
				}
				else {
					mUpScrollBtn.setVisibility(View.GONE);
					mDownScrollBtn.setVisibility(View.GONE);
				}

				// Whichever of this case and onConnected comes first starts the media download;
				// the flag keeps the other from repeating it.
				if (!mIsDownMedia) {
					mIsDownMedia = true;
					mHandler.sendEmptyMessage(DOWNMEDIA);
				}
				if (!(mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_math))
						|| mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_physics))
						|| mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_chemistry))
						|| (mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_english))
								&& mStage.equalsIgnoreCase(getResources().getStringArray(R.array.studyphase)[2]))
						|| (mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_english))
								&& mStage.equalsIgnoreCase(getResources().getStringArray(R.array.studyphase)[3])))) {
					// The menu is filled only while the panel is still empty, so a repeated
					// MESSAGE_INIT adds no second copy. Search is enabled here because no page
					// load follows for these subjects.
					PackKnowHelp h = PackKnowHelp.getInstance(mSubject, mStage);
					if (h != null && h.isValid() && mSlidePannel != null && mSlidePannel.getSlidePannelCount() == 0) {
						List<MenuInfo> topList = h.getAllMenuNode();
						if (mSlidePannel != null) {
							mSlidePannel.setMenuData(topList);
						}
						mSlidePannel.setLeafClk(MidKnowledgeActivity.this);
						mSlidePannel.setSubject(mSubject, mStage);
						mSlidePannel.setAdpter();
					}
					mSearchBtn.setEnabled(true);
					mSearchEditText.setEnabled(true);
					return;
				}	
				KnowledgeEngine.Knowledge_Visible_Attr[] allKnowArray = KnowledgeEngine.getAllVisibleKnowledge(mHandle);
				int count = (allKnowArray == null) ? 0 : allKnowArray.length;
				// Ceiling of count / 5: 12 visible points give 2 + 1 = 3 pages and seek bar max 2,
				// while 10 give exactly 2 pages.
				mPageNum = count / POPONUM_PERSCREEN + ((count % POPONUM_PERSCREEN == 0) ? 0 : 1);
				mPopo.setSeekBarMax(mPageNum - 1);
				// With a single page there is nothing to scroll to, so the page seek bar is
				// hidden.
				if (mPageNum == 1) {
					mPopo.setSeekBarVisible(false);
				}
				else {
					mPopo.setSeekBarVisible(true);
				}
				// Starts the worker that fills mPageList; it later sends SHOWONEPAGE,
				// CANDOOTHERTHINGS and READDATAEND back to this handler.
				getPageData();
				break;
			case CHANGEBGALPHA:
				// Tick from the alpha timer, applied here because the timer thread cannot touch
				// views.
				mMainLy.getBackground().setAlpha(mAlpha);
				mMainLy.invalidate();
				break;
			case SHOWNOTFINDPACKTIP:
				// No package was found, so the search button takes the no-filter position and the
				// download screen opens with request code 3000; its result 3001 closes this screen
				// in onActivityResult.
				android.widget.RelativeLayout.LayoutParams rl_sb = new android.widget.RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rl_sb.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rl_sb.addRule(RelativeLayout.CENTER_VERTICAL);
				rl_sb.rightMargin = getResources().getDimensionPixelSize(R.dimen.searchbar_sb_rightmargin_nofilter);
				mSearchBtn.setLayoutParams(rl_sb);

				Intent it = new Intent("com.dortevio.knowledge.action.downloadpack");
				it.putExtra("subject", mSubject);
				startActivityForResult(it, 3000);
				break;
			case SHOWONEPAGE:
				// Popo is bound to the current handle and subject before it gets the nodes of the
				// first page.
				mPopo.setEngineHandle(mHandle, mSubject);
				// A reload started while the one before it still ran finds that one's first page
				// put up after its own clearAllNodes; it goes, so only this page's bubbles show.
				mPopo.clearAllNodes();
				mPopo.setNodeDataList(mPageList.get(0));
				break;
			case FINISHED:
				finish();
			case POPONUM_PERSCREEN:
				// READDATAEND from getPageData lands here; the Popo callback seekbarEnble is the
				// other signal, and whichever arrives second sets the seek bar state.
				if(!mIsEnd){
					mIsEnd = true;
				}
				else{
					if(mIsScrollSeekBar)
						mPopo.setSeekBarEnable(true);
					else
						mPopo.setSeekBarEnable(false);
				}
				break;
			case DOWNMEDIA :
				// DownKnowMediaIndex gets the shared array; when its download completes, the
				// callback writes the new media package path into slot 2, which later launches
				// pass on.
				DownKnowMediaIndex dm = new DownKnowMediaIndex(MidKnowledgeActivity.this, mDownloadManager, mPublicVariateArray);
				if(!dm.isDownMediaFile()){
					dm.downMediaFile();
				}
				dm.setOnFinishMediaDown(new DownKnowMediaIndex.OnFinishMediaDown() {
					
					@Override
					public void finishMediaDown(String strPack) {
						mPublicVariateArray[2] = strPack;
						Log.v("pack_dbg", "knowledge strPack : " + strPack);
					}
				});
				break;
			case MAKESURE_SEARBTN :
				// Makes the search button clickable again. onCreate made it unclickable, and this
				// message arrives 5 s later, or at once when the package is found.
				ImageButton searchBtn = (ImageButton)findViewById(R.id.searchbtn);
				if(searchBtn != null)
					searchBtn.setClickable(true);
				break;
			case CHANGEPAOPAOCOLOR :
				changeColorByMasterRate();
				break;
			case CANDOOTHERTHINGS :
				// All knowledge attributes are loaded by now, so bubble taps and search are
				// allowed.
				mCanDoOtherThing = true;
				mSearchBtn.setEnabled(true);
				mSearchEditText.setEnabled(true);
				break;
			case FROMRESULTTOFINISH :
				finish();
				break;
			case SHOWSLIDEPANNEL :				
				// Menu list built on the worker thread under mHandleLock; it is applied here
				// because the panel is a view.
				List<MenuInfo> topList = (List<MenuInfo>)msg.obj;
				if (mSlidePannel != null) {
					mSlidePannel.setMenuData(topList);
				}
				mSlidePannel.setLeafClk(MidKnowledgeActivity.this);
				mSlidePannel.setSubject(mSubject, mStage);
				mSlidePannel.setAdpter();
				break;
			}
		}
	};
	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		super.onCreateOptionsMenu(menu1);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.knowmainmenu, menu1);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Title and icon follow the stored switch each time the menu opens, showing on when
		// nothing is stored.
		SharedPreferences	sf = getSharedPreferences(SHARE_BACKGROUND_MUSIC, Context.MODE_PRIVATE);
		boolean music_switch = sf.getBoolean("switch_music", true);
		if (music_switch) {
			menu.findItem(R.id.know_menu_backgroundmusic).setTitle(R.string.backgroundmusic_on);
			menu.findItem(R.id.know_menu_backgroundmusic).setIcon(R.drawable.music_on_nor);
		}
		else {
			menu.findItem(R.id.know_menu_backgroundmusic).setTitle(R.string.backgroundmusic_off);
			menu.findItem(R.id.know_menu_backgroundmusic).setIcon(R.drawable.music_off_nor);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.know_main_menu_help) {
			HelpFactory.help(this, "com.dortevio.knowledge.html");
			return true;
		}
		else if (itemId == R.id.know_menu_backgroundmusic) {
			SharedPreferences	sf = getSharedPreferences(SHARE_BACKGROUND_MUSIC, Context.MODE_PRIVATE);
			boolean music_switch = sf.getBoolean("switch_music", true);
			// The stored flag holds the state before the tap: off means start the subject's track,
			// on means stop and release the player. The flag is then inverted and committed
			// synchronously.
			if (!music_switch) {
				if (mSubject.equals(getResources().getString(R.string.sub_math))) {
					playBackgroundSound(this, MATH_SOUND_BACKGROUND);
				}
				else if (mSubject.equals(getResources().getString(R.string.sub_chinese))) {
					playBackgroundSound(this, CHN_SOUND_BACKGROUND);
				}
				else if (mSubject.equals(getResources().getString(R.string.sub_english))) {
					playBackgroundSound(this, ENG_SOUND_BACKGROUND);
				}
				else {
					playBackgroundSound(this, SOUND_BACKGROUND);
				}
			}
			else {
				stopSoundPlayer();
			}

			SharedPreferences.Editor	et = sf.edit();
			et.putBoolean("switch_music", !music_switch);
			et.commit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected List<String> permissions() {
		/*动态申请权限*/
		permissionList.clear();
		permissionList.add(Manifest.permission.CAMERA);
		permissionList.add(Manifest.permission.CALL_PHONE);
		permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return permissionList;
	}

	@Override
	protected void onNoPermissions() {

	}

	@Override
	protected void permissionsDenied() {
		// Without the permissions the packages cannot be read, so the screen closes.
		finish();
	}

	@Override
	protected void allPermissionsGranted() {
		//加载系统的课件资源包
		FindPackage fp = new FindPackage();
		fp.setFindPackage(new FindPackage.Findpackend() {
			@Override
			public void findPackageEnd(String[] packagelist) {

				// Entry 0 is the knowledge package path and entry 1 the media package path; each
				// is used only when not null.
				if(packagelist[0] != null) {
					mPublicVariateArray[1] = packagelist[0];
					Log.v("pack_dbg", "pack path : " + mPublicVariateArray[1]);
					// With zero delay, the search-button message is queued ahead of MESSAGE_INIT.
					mHandler.sendEmptyMessageDelayed(MAKESURE_SEARBTN, 0);
					mHandler.sendEmptyMessage(MESSAGE_INIT);
				} else {
					// Without a knowledge package no engine is opened, and mHandle stays -1.
					mHandler.sendEmptyMessage(SHOWNOTFINDPACKTIP);
				}

				if(packagelist[1] != null) {
					mPublicVariateArray[2] = packagelist[1];
					Log.v("pack_dbg", "media pack path : " + mPublicVariateArray[2]);
				}
			}
		});
		fp.getPackList(MidKnowledgeActivity.this,mSubject,mStage);

		// The connection is opened in onStart; onConnected supplies the DownloadManager that
		// DOWNMEDIA uses.
		mConnectManager = new ConnectionManager(this, connectionListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AirWindowProxy.setAppContext(this);

		setContentView(R.layout.activity_knowledge_new);
		findViewById(R.id.testmvvm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KnowledgeRelationData knowledgeRelationData = new KnowledgeRelationData();
				KnowledgeRelationActivity.start(MidKnowledgeActivity.this, knowledgeRelationData);
			}
		});
		// The observer is built on mHandler, so its callbacks run on the UI thread; finish and
		// onDestroy both unregister it.
		getContentResolver().registerContentObserver(Utils.CONTENT_URI, true, mContentObserver);
		mStage = Utils.getUserStage(this);

		// Clears the stop flag that destoryEngine sets, so a new worker does not skip its engine
		// loops at once.
		mStop = false;
		mPopoStyleAttr = new PopoStyleAttr();

		// Asks a service in another package to run a forced update check for this package.
		Intent i = new Intent();
        i.setAction("com.dortevio.action.FORCE_UPDATE");
        i.putExtra("package", getPackageName());
        i.setPackage("com.dortevio.learnstore");
        startService(i);
		PackageUtil.getIns(this);
		KnowUtil.makeDirAvaliable(KnowUtil.PATH_PRACTICE_TMP); 
		Utils.copyMediaTmpDirFileToAbsPath(this, mStage, mSubject);
		getWindow().setSoftInputMode(
		        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//预防默认弹出键盘
		initWidget();
		setlistener();
		ImageButton searchBtn = (ImageButton)findViewById(R.id.searchbtn);
		// Search stays unclickable until MAKESURE_SEARBTN arrives, at most 5 s later.
		searchBtn.setClickable(false);
		mHandler.sendEmptyMessageDelayed(MAKESURE_SEARBTN, 5000);
		// Slot 0 of the shared array is the subject; slots 1 and 2 are filled once FindPackage
		// reports back.
		mPublicVariateArray[0] = mSubject;
		IntentFilter filter = new IntentFilter();
		// A user switch or info update runs mOnUserInfoChanged, which closes the screen if the
		// study stage changed.
		filter.addAction("com.dortevio.pinfo.action.USER_SWITCHED");
		filter.addAction("com.dortevio.pinfo.action.USER_INFO_UPDATED");
		registerReceiver(mReceiver, filter);
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media intents carry file URIs, so the filter needs the file scheme to match them at all.
		iFilter.addDataScheme("file");
		registerReceiver(tfbroadCastReceiver, iFilter);
		//背景音乐配置
		SharedPreferences	sf = getSharedPreferences(SHARE_BACKGROUND_MUSIC, Context.MODE_PRIVATE);
		// Same subject-to-track choice as the music button, but here the stored flag is only read,
		// not inverted, and the icon shows it.
		boolean music_switch = sf.getBoolean("switch_music", true);
		if (music_switch) {//播放音乐
			if (mSubject.equals(getResources().getString(R.string.sub_math))) {
				playBackgroundSound(this, MATH_SOUND_BACKGROUND);
			}
			else if (mSubject.equals(getResources().getString(R.string.sub_chinese))) {
				playBackgroundSound(this, CHN_SOUND_BACKGROUND);
			}
			else if (mSubject.equals(getResources().getString(R.string.sub_english))) {
				playBackgroundSound(this, ENG_SOUND_BACKGROUND);
			}
			else {
				playBackgroundSound(this, SOUND_BACKGROUND);
			}
			mMusic_Control_btn.setImageResource(R.drawable.backgroundmusic_on);
		}
		else {//bu播放音乐，只换图标
			mMusic_Control_btn.setImageResource(R.drawable.backgroundmusic_off);
		}
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 3000 is the package download request, and a 3001 result from it closes this screen too.
		if (requestCode == 3000 && resultCode == 3001) {
			finish();	
		}
	}
	/**  
     * 函数内容简述:
     *           初始化控件
     */
	private void initWidget() {
		mMainLy = (RelativeLayout)this.findViewById(R.id.mainly);
		mSearchLy = (LinearLayout) findViewById(R.id.searchly);
		mSeekBarLy = (RelativeLayout) findViewById(R.id.mastaerintroducely);
		mSlideSubBtn = (Button)this.findViewById(R.id.slidesubbtn);
		// The subject button shows the subject name; setlistener gives it no click handler.
		mSlideSubBtn.setText(mSubject);
		mSearchBtn = (ImageButton) this.findViewById(R.id.searchbtn);
		// Search stays disabled until MESSAGE_INIT enables it for menu subjects, or
		// CANDOOTHERTHINGS does so for bubble subjects.
		mSearchBtn.setEnabled(false);
		mSearchEditText = (GSEditViewNoah) this.findViewById(R.id.searchedit);
		mSearchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearchEditText.setEnabled(false);
		
		if (mSubject.equals(getResources().getString(R.string.sub_math))
				|| mSubject.equals(getResources().getString(R.string.sub_physics))
				|| mSubject.equals(getResources().getString(R.string.sub_chemistry))) {
			// The three science subjects get their own input type on the search field.
			mSearchEditText.setInputType(269008880);
		}
		mSlidePannel = (SlidePannel)findViewById(R.id.slidepannel1);
		
		
		mMusic_Control_btn = (ImageButton)findViewById(R.id.music_control_btn);
		mMusic_Control_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences	sf = getSharedPreferences(SHARE_BACKGROUND_MUSIC, Context.MODE_PRIVATE);
				boolean music_switch = sf.getBoolean("switch_music", true);
				if (!music_switch) {
					if (mSubject.equals(getResources().getString(R.string.sub_math))) {
						playBackgroundSound(MidKnowledgeActivity.this, MATH_SOUND_BACKGROUND);
					}
					else if (mSubject.equals(getResources().getString(R.string.sub_chinese))) {
						playBackgroundSound(MidKnowledgeActivity.this, CHN_SOUND_BACKGROUND);
					}
					else if (mSubject.equals(getResources().getString(R.string.sub_english))) {
						playBackgroundSound(MidKnowledgeActivity.this, ENG_SOUND_BACKGROUND);
					}
					else {
						playBackgroundSound(MidKnowledgeActivity.this, SOUND_BACKGROUND);
					}
					mMusic_Control_btn.setImageResource(R.drawable.backgroundmusic_on);
				}
				else {
					stopSoundPlayer();
					mMusic_Control_btn.setImageResource(R.drawable.backgroundmusic_off);
				}

				SharedPreferences.Editor	et = sf.edit();
				et.putBoolean("switch_music", !music_switch);
				et.commit();
			}
		});

		mPopo = (Popo) findViewById(R.id.popo);
		// The page seek bar stays off until both load signals arrive; see mIsEnd.
		mPopo.setSeekBarEnable(false);
		mPopo.setFloatWindonVisible(false);
		mPopo.setPopoSupportApp(Popo.SupportApp.KNOWLEDGE);
		mMasterAll = (SeekBar) findViewById(R.id.ibmastergreat);
		mMasterNormal = (SeekBar) findViewById(R.id.ibmasternormal);
		mMasterNot = (SeekBar) findViewById(R.id.ibnotmaster);
		mNotStudy = (SeekBar) findViewById(R.id.ibnotstudy);
		
		// A view can have only one parent, so the filter bar leaves the main layout before it
		// becomes the popup's content. It is made visible there because the dismiss listener hides
		// it.
		mMainLy.removeView(mSeekBarLy);
		if(mSeekBarLy.getVisibility() == View.GONE)
			mSeekBarLy.setVisibility(View.VISIBLE);
		BitmapFactory.Options pt = Utils.getDecodeBitmapOptions(this);
		// The decoded bitmap backs the popup background and is recycled in finish.
		mPopBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.filterlistbg, pt);
		mFilterPopupWindow = new PopupWindow(MidKnowledgeActivity.this);
		mFilterPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), mPopBgBitmap));
		mFilterPopupWindow.setContentView(mSeekBarLy);
		mFilterPopupWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.filter_width));
		mFilterPopupWindow.setHeight(getResources().getDimensionPixelSize(R.dimen.filter_height));
		// Focusable and outside-touchable, so a touch outside or the back key dismisses the popup
		// and runs mOnDismissLsn.
		mFilterPopupWindow.setOutsideTouchable(true);
		mFilterPopupWindow.setFocusable(true);
		mFilterPopupWindow.update();
		// The mastery filter bars start disabled; page changes and reloads enable them.
		setSeekBarEnable(false);
		mUpScrollBtn = (ImageButton)findViewById(R.id.know_upscroll);
		mDownScrollBtn = (ImageButton)findViewById(R.id.know_downscroll);
		
		// Starts empty so that index 0 always belongs to the current load.
		mPageList.clear();
	}

	//开启计时器，改变透明程度
	private void startAlphaTimerTask() {
		// A 10 ms delay, then a 50 ms period: from 150 the value reaches 255 after 105 ticks,
		// about 5.2 s, then falls to 200 and rises again, 55 ticks each way.
		mTimer = new Timer();
    	mTimer.schedule(new TimerTask() {
			public void run() {
				if(!mIsReverseAlpha)
					mAlpha ++;
				else
					mAlpha --;
				if(mAlpha == 255)
					mIsReverseAlpha = true;
				else if(mAlpha == 200)
					mIsReverseAlpha = false;
				mHandler.sendEmptyMessage(CHANGEBGALPHA);
			}
		}, 10, 50);
	}
	//停止计时器
	private void stopAlphaTimerTask() {
		if(mTimer != null){
			 // purge drops cancelled tasks from the queue and cancel ends the timer thread. A
			 // cancelled Timer cannot be scheduled again, so the field is nulled and
			 // startAlphaTimerTask makes a new one.
			 mTimer.purge();//清除计时器
	         mTimer.cancel();
	         mTimer = null;
		}
	}
	/**
	 * Converts a dimension resource id to whole pixels.
	 */
	private int getDimension(int len) {
		return getResources().getDimensionPixelSize(len);
	};
	/**  
     * 函数内容简述:
     *           对各个widget进行事件监听
     */
	private void setlistener() {
		mSlideSubBtn.setOnClickListener(null);
		mSearchBtn.setOnClickListener(mOnClickLsn);
		mPopo.setOnScreenChange(mOnScreenChangeLsn);
		mPopo.setOnNodeLy(mChangeContent);
		mPopo.setOnClickPopoListener(mNodeClickLsn);
		// Five bubble slots, one for each bubble on a page. Each point adds half of popo_xlrd to
		// the slot offset, so with popo_xlrd 100 px and slot 1 at (20, 30) the point is (70, 80).
		Default_PosArray = new Point[] { new Point(getDimension(R.dimen.popo_xlrd) / 2 + getDimension(R.dimen.popo_pos1_x),
				getDimension(R.dimen.popo_xlrd) / 2 + getDimension(R.dimen.popo_pos1_y)),
				new Point(getDimension(R.dimen.popo_xlrd) / 2 + getDimension(R.dimen.popo_pos2_x),
						getDimension(R.dimen.popo_xlrd) / 2 + getDimension(R.dimen.popo_pos2_y)),
				new Point(getDimension(R.dimen.popo_xlrd) / 2 + getDimension(R.dimen.popo_pos3_x),
						getDimension(R.dimen.popo_xlrd) / 2 + getDimension(R.dimen.popo_pos3_y)),
				new Point(getDimension(R.dimen.popo_xlrd) / 2 + getDimension(R.dimen.popo_pos4_x),
						getDimension(R.dimen.popo_xlrd) / 2 + getDimension(R.dimen.popo_pos4_y)),
				new Point(getDimension(R.dimen.popo_xlrd) / 2 + getDimension(R.dimen.popo_pos5_x),
						getDimension(R.dimen.popo_xlrd) / 2 + getDimension(R.dimen.popo_pos5_y)) };
		mPopo.setNodePosList(Default_PosArray);
		mSearchEditText.setOnEditorActionListener(mOnEditorLsn);

		mMasterAll.setOnSeekBarChangeListener(mOnSeekBarChangeLsn);
		mMasterNormal.setOnSeekBarChangeListener(mOnSeekBarChangeLsn);
		mMasterNot.setOnSeekBarChangeListener(mOnSeekBarChangeLsn);
		mNotStudy.setOnSeekBarChangeListener(mOnSeekBarChangeLsn);
		
		mFilterPopupWindow.setOnDismissListener(mOnDismissLsn);
		mUpScrollBtn.setOnClickListener(mOnClickLsn);
		mDownScrollBtn.setOnClickListener(mOnClickLsn);
		
		// Handles the keyboard's search action. While mLock is held it returns false and leaves
		// the event to default handling; otherwise it hides the keyboard and opens the search
		// screen with keywords, subject and the shared array.
		mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId   == EditorInfo.IME_ACTION_SEARCH) {
					if(mLock)
						return false;
					mLock = true;
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
					
					Intent it=new Intent();
					String key=mSearchEditText.getGSText();
					it.putExtra("keywords",key);
					it.putExtra("subject", mSubject);
					it.putExtra("publicvariate", mPublicVariateArray);
					it.setClass(MidKnowledgeActivity.this, SearchKnowledgeActivity.class);
					startActivity(it);
                    return true;
                }
            return false;
            }
        });
	}


	private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeLsn = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags act, and each change disables all four bars until Popo answers.
			if (fromUser) {
				setSeekBarEnable(false);
				int id = seekBar.getId();
				// Bar ids map to mastery groups 1 to 4. Progress 0 shows that group's nodes again
				// and re-enables the bars at once; any other progress bursts the group and waits
				// for bombPopo to re-enable only that bar.
				if (id == R.id.ibmastergreat) {
					if (progress == 0) {
						mPopo.showBombNode(1);
						setSeekBarEnable(true);
					}
					else 
						mPopo.bombByRate(1);
				}
				else if (id == R.id.ibmasternormal) {
					if (progress == 0) {
						mPopo.showBombNode(2);
						setSeekBarEnable(true);
					}
					else
						mPopo.bombByRate(2);
				}
				else if (id == R.id.ibnotmaster) {
					if (progress == 0) {
						mPopo.showBombNode(3);
						setSeekBarEnable(true);
					}else
						mPopo.bombByRate(3);
				}
				else if (id == R.id.ibnotstudy) {
					if (progress == 0) {
						mPopo.showBombNode(4);
						setSeekBarEnable(true);
					}
					else
						mPopo.bombByRate(4);
				}
			}
		}
	};
	
	//对filterpopwindow消失对事件监听
	private PopupWindow.OnDismissListener mOnDismissLsn = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			// Hides the filter bar when the popup closes, so its visibility matches the popup.
			if (mSeekBarLy.getVisibility() == View.VISIBLE) {
				mSeekBarLy.setVisibility(View.GONE);
			}
		}
	};
	
	//对泡泡点击事件进行监听
	private View.OnClickListener mNodeClickLsn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.v("Knowledge", "mNodeClickLsn111~~~");
		    // Opens the detail screen by the tapped Node's knowledge name; the clicked view must
		    // be a Node, or the cast throws.
		    if(mLock)
		    	return;
			mLock = true;
			Log.v("Knowledge", "mNodeClickLsn~~~");
			Intent it = new Intent(KNOWDETAILACTION);
			it.putExtra("knowname", ((Node) v).getKnowName());
			it.putExtra("subject", mSubject);
			it.putExtra("publicvariate", mPublicVariateArray);
			it.putExtra("fromknowledge", true);
			startActivity(it);
		}
	};
	private View.OnClickListener mOnClickLsn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.slidesubbtn) {
				mPopo.setFishPopoVisible(mFishPopo);
				mFishPopo = !mFishPopo;
			}
			else if (id == R.id.searchbtn) {
				// Search button: the same launch as the keyboard action, behind the same mLock
				// guard.
				if(mLock)
					return;
				mLock = true;
				Intent it = new Intent();
				String key = mSearchEditText.getGSText();
				it.putExtra("keywords", key);
				it.putExtra("subject", mSubject);
				it.putExtra("publicvariate", mPublicVariateArray);
				it.setClass(MidKnowledgeActivity.this,SearchKnowledgeActivity.class);
				startActivity(it);
			}
			else if (id == R.id.know_upscroll) {
				if (mSearchEditText != null) {
					// Scrolls the edit text by one edit_offset step; the two buttons scroll in
					// opposite directions.
					mSearchEditText.scrollBy(0, getResources().getDimensionPixelSize(R.dimen.edit_offset));
				}
			}
			else if (id == R.id.know_downscroll) {
				if (mSearchEditText != null) {
					mSearchEditText.scrollBy(0, -getResources().getDimensionPixelSize(R.dimen.edit_offset));
				}
			}
		}
	};
	
	private TextView.OnEditorActionListener mOnEditorLsn = new TextView.OnEditorActionListener() {
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The keyboard Done action opens the search screen the same way as the search button.
			if(actionId == EditorInfo.IME_ACTION_DONE){
				if(mLock)
					return false;
				mLock = true;
				Intent it = new Intent();
				String key = mSearchEditText.getGSText();
				it.putExtra("keywords", key);
				it.putExtra("subject", mSubject);
				it.putExtra("publicvariate", mPublicVariateArray);
				it.setClass(MidKnowledgeActivity.this,SearchKnowledgeActivity.class);
				startActivity(it);
				return true;
			}
			return false;
		};
	};
	private Popo.OnScreenChange mOnScreenChangeLsn = new Popo.OnScreenChange() {

		@Override
		public void screenChange(int screen) {
			// The screen index must already exist in mPageList; pages after the first arrive later
			// through posts from the worker.
			mPopo.setChangeNodeDataList(mPageList.get(screen));
		}
	};
	// 换页效果
	private NodeLy.OnNodeLy mChangeContent = new NodeLy.OnNodeLy() {
		@Override
		public void changeContent(int screen) {
			// Past-the-end indexes go to the last loaded page, so with 3 pages a request for
			// screen 5 shows page 2. At least one page must be loaded, since an empty list gives
			// index -1.
			if (screen >= mPageList.size())
				screen = mPageList.size() - 1;
			mPopo.setChangeNodeDataList(mPageList.get(screen));
			// On a page change the filter bars are re-enabled and reset to 0, and showBombNode(-1)
			// is passed to Popo.
			setSeekBarEnable(true);
			SetSeekBarToProgressZero();
			mPopo.showBombNode(-1);
		}

		@Override
		public void clickNode(View v) {
			// Taps are ignored until CANDOOTHERTHINGS, then pass the same mLock guard as the other
			// launch paths.
			if(!mCanDoOtherThing)
				return;
			if(mLock)
				return;
			mLock = true;
			Intent it = new Intent(KNOWDETAILACTION);
			it.putExtra("knowname", ((Node) v).getKnowName());
			it.putExtra("subject", mSubject);
			it.putExtra("publicvariate", mPublicVariateArray);
			it.putExtra("fromknowledge", true);
			startActivity(it);
		}

		@Override
		public void seekbarEnble(boolean flag) {
			// Popo's report is one of the two signals for the page seek bar; the mastery bars are
			// re-enabled either way.
			if(!mIsEnd){
				mIsEnd = true;
			}
			else{
				if(mIsScrollSeekBar)
					mPopo.setSeekBarEnable(flag);
				else
					mPopo.setSeekBarEnable(false);
			}
			setSeekBarEnable(true);
		}

		@Override
		public void testKnowledge(View v) {

		}

		@Override
		public void enterKnowPos(View v) {

		}

		@Override
		public void bombPopo(int rate) {
			// Re-enables only the bar whose group finished bursting; any other rate is ignored.
			switch(rate){
			case 1:
				mMasterAll.setEnabled(true);
				break;
			case 2:
				mMasterNormal.setEnabled(true);
				break;
			case 3:
				mMasterNot.setEnabled(true);
				break;
			case 4:
				mNotStudy.setEnabled(true);
				break;
			}
		}

		@Override
		public void zoominpopo() {
			// Zooming in closes the filter popup and stops node scrolling, and the subject button
			// is raised so it stays on top.
			if (mFilterPopupWindow.isShowing()) {
				mFilterPopupWindow.dismiss();
			}
			
			mPopo.setScrollNode(false);
			mSlideSubBtn.bringToFront();
		}

		@Override
		public void zoomoutpopo() {
			mPopo.setScrollNode(true);
		}
	};
	
	//内容观察
	private ContentObserver mContentObserver = new ContentObserver(mHandler) {
		@Override
		public void onChange(boolean selfChange, Uri uri) {
			// The base onChange(boolean, Uri) calls onChange(boolean), so the reload below starts
			// before this change's name is recorded.
			super.onChange(selfChange, uri);
			Log.v("observer_dbg", "selfChange111 : " + selfChange);
			Log.v("observer_dbg", "uri : " + uri.getPath());
			Cursor c = getContentResolver().query(uri, null, null, null, null);
			// Only the first row's knowledgename is taken; the list is created on first use, and a
			// name already listed is not added again.
			if (c != null && c.getCount() > 0 ) {
				c.moveToFirst();
				int index = c.getColumnIndex("knowledgename");
				String strKnowName = c.getString(index);
				synchronized (mChangeListLock) {
					if (mDbChangeKnowNameList == null) {
						mDbChangeKnowNameList = new ArrayList<String>();
					}
					if (!mDbChangeKnowNameList.contains(strKnowName)) {
						mDbChangeKnowNameList.add(strKnowName);
					}
				}
			}
			if (c != null) {
				c.close();
				c = null;
			}
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			Log.v("observer_dbg", "selfChange222 : " + selfChange);
			// The panel refresh runs for every subject; the page reload below runs only for bubble
			// subjects.
			if(mSlidePannel != null) {
				mSlidePannel.notifyDataSetChanged();
			}
			if (!(mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_math))
					|| mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_physics))
					|| mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_chemistry))
					|| (mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_english))
										&& mStage.equalsIgnoreCase(getResources().getStringArray(R.array.studyphase)[2]))
					|| (mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_english))
								&& mStage.equalsIgnoreCase(getResources().getStringArray(R.array.studyphase)[3])))){
				return;
			}
			// No reload happens without an engine handle. While paused, the change is only flagged
			// and onResume reloads.
			if (mHandle != -1) {
				if (!mIsPause) {
					// Reload sequence, the same as in onResume: disable the page seek bar, reset
					// the two-signal state, drop the shown nodes, start a new worker, then enable
					// and zero the filter bars.
					mPopo.setSeekBarEnable(false);
					mIsEnd = false;
					mIsScrollSeekBar = true;
					mPopo.clearAllNodes();
					getPageData();
					setSeekBarEnable(true);
					SetSeekBarToProgressZero();
				}
				else {
					mIsChangeDb = true;
				}
			}
		}
	};
	private void getPopoStyleAttr(){
		String strPopoStyleName = "";
		// A stage equal to downlearnstage reads the primary theme column, and any other stage
		// reads the middle one.
		if (mStage.equalsIgnoreCase(getResources().getString(R.string.downlearnstage))) {
			strPopoStyleName = "primarytype_theme";
		}
		else {
			strPopoStyleName = "middletype_theme";
		}
		Log.v("Knowledge", "strPopoStyleName : " + strPopoStyleName);
		Uri uri = Uri.parse("content://com.dortevio.nss.themetype/result");
		Cursor c = getContentResolver().query(uri, null, null, null, null);
		if (c != null) {
			// Every row is read and the last one decides: "0" gives ocean, "1" flat, anything else
			// no style. With no rows the current style stays.
			while (c.moveToNext()) {
				int index = c.getColumnIndex(strPopoStyleName);
				String strPoStyleMark = c.getString(index);
				Log.v("Knowledge", "strPoStyleMark : " + strPoStyleMark);
				if (strPoStyleMark.equalsIgnoreCase("0")) {
					mPopoStyleAttr.mPopoStyle = Node.PopoStyle.OCEANSTYLE;
				}
				else if (strPoStyleMark.equalsIgnoreCase("1")) {
					mPopoStyleAttr.mPopoStyle = Node.PopoStyle.FLATSTYLE;
				}
				else {
					mPopoStyleAttr.mPopoStyle = Node.PopoStyle.NOSTYLE;
				}
			}
			
			c.close();
			c = null;
		}
		// Only a real change switches Popo and sets mIsChange, which makes onResume rebuild the
		// pages.
		if (mPopoStyleAttr.mPopoStyle.equals(mPopoStyleAttr.mPopoStyle_old)) {
			mPopoStyleAttr.mIsChange = false;
		}
		else {
			mPopoStyleAttr.mPopoStyle_old = mPopoStyleAttr.mPopoStyle;
			mPopoStyleAttr.mIsChange = true;
			mPopo.switchPopoStyle(mPopoStyleAttr.mPopoStyle);
		}
	}
	/**
	 * Set by destoryEngine; the worker loops check it under mHandleLock and skip further engine
	 * calls once it is true.
	 */
	private boolean mStop = false;
	/**
	 * Held by the worker around its engine query blocks and by destoryEngine around destruction,
	 * so destruction waits for a locked block to finish.
	 */
	private Object mHandleLock = new Object();
	/**
	 * The last getPageData worker started; the next one waits for it.
	 */
	private Thread mPageThread;
	@Override
	protected void onStart() {
		super.onStart();
		// Connects to the download service each time the screen becomes visible, once the manager
		// exists.
		if(mConnectManager != null )
			mConnectManager.connect();
		// The floating window is suppressed while this screen is visible and allowed again in
		// onStop.
		AirWindowProxy.setNeedShowAirWindow(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Disconnects only when onConnected has run and onDisconnected has not run since.
		if (mConnectManager != null && isConnect)
			mConnectManager.disconnect();
		AirWindowProxy.setNeedShowAirWindow(true);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Returning from a detail or search screen lands here, which opens all launch paths again.
		mLock = false;
		// The stage is read again in case it changed while this screen was hidden.
		mStage = Utils.getUserStage(this);
		mIsPause = false;
		
		// A data change seen while paused, or a new bubble style, rebuilds the pages now.
		if (mIsChangeDb || mPopoStyleAttr.mIsChange) {
			if (mHandle != -1) {
				mPopo.setSeekBarEnable(false);
				mIsEnd = false;
				mIsScrollSeekBar = true;
				mPopo.clearAllNodes();
				getPageData();
				setSeekBarEnable(true);
				SetSeekBarToProgressZero();
			}
			mIsChangeDb = false;
		}
		try {
			// Player errors are logged and do not stop the resume.
			if (mSoundPlayer != null) {
				mSoundPlayer.resume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The background animation stops while hidden, and mIsPause makes the observer defer
		// reloads.
		stopAlphaTimerTask();
		mIsPause = true;
		try {
			if (mSoundPlayer != null) {
				mSoundPlayer.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private boolean isConnect = false;
	private ConnectionListener connectionListener = new ConnectionListener() {
		@Override
		public void onDisconnected() {
			isConnect = false;
		}
		@Override
		public void onConnected(DownloadManager downloadManager) {
			// Kept for DOWNMEDIA, which hands it to DownKnowMediaIndex.
			mDownloadManager = downloadManager;
			isConnect = true;
			// Media download starts here only when a package handle exists and no download has
			// begun. isConnect is set whenever the service connects.
			if(!mIsDownMedia && mHandle != -1){
				mIsDownMedia = true;
				mHandler.sendEmptyMessage(DOWNMEDIA);
			} else  {
				return;
			}
			isConnect = true;
		}
	};
	/**
	 * Same alpha step as the task in startAlphaTimerTask: one unit per tick, turning at 255 and
	 * 200.
	 */
	private TimerTask mTimerTask = new TimerTask() {
		public void run() {
			if(!mIsReverseAlpha)
				mAlpha ++;
			else
				mAlpha --;
			if(mAlpha == 255)
				mIsReverseAlpha = true;
			else if(mAlpha == 200)
				mIsReverseAlpha = false;
			mHandler.sendEmptyMessage(CHANGEBGALPHA);
		}
	};
	private void destoryEngine(int handle) {
		// mStop is set before the lock is taken, so a running worker leaves its loop at the next
		// check and releases the lock sooner.
		mStop = true;
		synchronized (mHandleLock) {
			KnowledgeEngine.destoryEngine(handle);
		}
	}
	private void destoryMediaEngine(int handle) {
		KnowledgeMediaEngine.destoryEngine(handle);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here, whichever branch runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With the panel visible, menu subjects release both engine handles and close; bubble
			// subjects with the panel flipped down slide it out and show the bubbles again.
			if (mSlidePannel.getVisibility() == View.VISIBLE) {
				if(!(mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_math))
						|| mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_physics))
						|| mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_chemistry))
						|| (mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_english))
								&& mStage.equalsIgnoreCase(getResources().getStringArray(R.array.studyphase)[2]))
						|| (mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_english))
										&& mStage.equalsIgnoreCase(getResources().getStringArray(R.array.studyphase)[3])))){
					int handle = KnowledgeEngine.getHandleIndex(mSubject);
					if(handle != -1)
					{
						destoryEngine(handle);						
			    	}
			    	
					handle = KnowledgeMediaEngine.getHandleIndex(mSubject);
					if(handle != -1){
						destoryMediaEngine(handle);
			    	}		    	
					finish();
				} else if (mIsFlipDown) {
					mPopo.setVisibility(View.VISIBLE);
					mSlidePannel.startAnimation(AnimationUtils.loadAnimation(MidKnowledgeActivity.this,
							R.anim.loopsummary_translate_vertical_out));
					// The panel is hidden only when the slide-out ends, so it stays drawn during
					// the animation.
					mSlidePannel.getAnimation().setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mSlidePannel.setVisibility(View.GONE);
						}
					});
					mIsFlipDown = !mIsFlipDown;
				}

			} else {
				Popo mPopo = this.mPopo;
				// An open node info view gets the back key first, and the screen stays.
				if(null != mPopo && mPopo.isShowNodeInfo()) {
					KnowNodeInfo kni = mPopo.getKnowNodeInfo();
					kni.onKeyDown(keyCode, event);
					return true;
				}
	
				// Otherwise both engines for the subject are released before closing, each only if
				// its handle is not -1.
				int handle = KnowledgeEngine.getHandleIndex(mSubject);
				if(handle != -1)
				{
					destoryEngine(handle);
		    	}
		    	
				handle = KnowledgeMediaEngine.getHandleIndex(mSubject);
				if(handle != -1){
					destoryMediaEngine(handle);
		    	}		    	
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void finish() {
		// finish is reached from the handler, the back key and both receivers, so this cleanup
		// runs on each of those paths.
		super.finish();
		PackKnowHelp.closePackHelp(mSubject);
		stopAlphaTimerTask();
		mPopo.releasePopo();
		// Nulled after recycling so a later finish leaves the bitmap alone.
		if (mPopBgBitmap != null) {
			mPopBgBitmap.recycle();
			mPopBgBitmap = null;
		}
		stopSoundPlayer();
		getContentResolver().unregisterContentObserver(mContentObserver);
		
		// A finished download sits in Utils.TMPFILE; it is renamed to Utils.FILENAME and recorded
		// in the media pack database only if the rename succeeds. The flag is cleared either way,
		// and a media scan is requested for both paths.
		if(Utils.IsDownFileFinished){
			File f_tmp = new File(Utils.TMPFILE);
			if(f_tmp != null && f_tmp.exists()){
			   if(f_tmp.renameTo(new File(Utils.FILENAME))){			   
				   Utils.updateOrInsertMediaPackDb(this, Utils.FILENAME, mSubject, mStage);
				   f_tmp.delete();
			   }
			}
			Utils.IsDownFileFinished = false;
			this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ Utils.FILENAME)));
			this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ Utils.TMPFILE)));
		}		
	}
	@Override
	protected void onDestroy() {
		// The receivers and the content observer registered in onCreate are removed here.
		unregisterReceiver(mReceiver);
		unregisterReceiver(tfbroadCastReceiver);
		getContentResolver().unregisterContentObserver(mContentObserver);
		super.onDestroy();
		// Collection is requested after teardown, and both Utils marks go back to 0 for the next
		// open.
		System.gc();
		System.runFinalization();
		Utils.mMark = 0;
		Utils.mRecordMark = 0;
	}
	/**
	 * Bubble slot positions filled in setlistener and handed to Popo.
	 */
	private Point Default_PosArray[] = null;

	//学段变化时关闭资源并退出
	private Runnable mOnUserInfoChanged = new Runnable() {
		@Override
		public void run() {
			// Runs on a fresh thread per broadcast; userstudyphase must be numeric text, or
			// parseInt throws on that thread. A changed stage closes every pack helper, and
			// FROMRESULTTOFINISH makes the UI thread call finish.
			Utils.UserInfo userinfo = Utils.getUserInfo(MidKnowledgeActivity.this);
			String stage = Utils.getXueDuanText(MidKnowledgeActivity.this, Integer.parseInt(userinfo.userstudyphase));
			if (!mStage.equals(stage)) {
				mStage = stage;
				Log.v(TAG, "knowledge onStageChanged");
				PackKnowHelp.closeAllPackHelp();
				mHandler.sendEmptyMessage(FROMRESULTTOFINISH);
			}
		}
	};

	//用户切换或用户信息更新
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v(TAG, "mReceiver~");
			// User info is read off the UI thread, and the result goes back through the handler.
			Thread thread = new Thread(mOnUserInfoChanged);
			thread.start();
		}
	};

	@Override
	public void onLeafClk(MenuInfo m) {
		// A menu leaf opens the detail screen by its name; this path does not take mLock.
		Intent it = new Intent(KNOWDETAILACTION);
		it.putExtra("knowname", m.getName());
		it.putExtra("subject", mSubject);
		it.putExtra("publicvariate", mPublicVariateArray);
		it.putExtra("fromknowledge", true);
		startActivity(it);
	}
	
	private void changeColorByMasterRate() {
		if (mDbChangeKnowNameList != null && !mDbChangeKnowNameList.isEmpty()) {
			Utils.UserInfo ui = Utils.getUserInfo(this);
			// Each changed name is looked up for the current user with expmode 0. The first row's
			// old and new mastery are compared, and only a difference animates the bubble colour.
			String selection = "knowledgename=? and userid=? and expmode=?";
			String[]selectionArgs = null;
			int size = mDbChangeKnowNameList.size();
			for (int i = 0; i < size; i++) {
				selectionArgs = new String[] {	mDbChangeKnowNameList.get(i),
                        						ui.userid,
                        						String.valueOf(0)};
				Cursor c = getContentResolver().query(Utils.CONTENT_MASTER_CHANGE_URI, null, selection, selectionArgs, null);
				if (c != null && c.getCount() > 0) {
					int oldmaster = 0;
					int nowmaster = 0;
					c.moveToFirst();
					int oldmasterindex = c.getColumnIndex("masterydegreeold");
					int nowmasterindex = c.getColumnIndex("masterydegreenow");
					oldmaster = c.getInt(oldmasterindex);
					nowmaster = c.getInt(nowmasterindex);

					if (oldmaster != nowmaster) {
						mPopo.setPopoColorChange(mDbChangeKnowNameList.get(i), oldmaster, nowmaster);
					}
				}
				if (c != null) {
					c.close();
					c = null;
				}
			}
			// The list is dropped afterwards so each change is shown once; the observer creates a
			// new one.
			mDbChangeKnowNameList.clear();
			mDbChangeKnowNameList = null;
		}
	}
	public void setSeekBarEnable(boolean enable) {
		mMasterAll.setEnabled(enable);
		mMasterNormal.setEnabled(enable);
		mMasterNot.setEnabled(enable);
		mNotStudy.setEnabled(enable);
		// Thumbs are forced into the enabled drawable state whatever enable is, so they keep the
		// same look while the bars are disabled.
		mMasterAll.getThumb().setState(new int[] { android.R.attr.state_enabled });
		mMasterNormal.getThumb().setState(new int[] { android.R.attr.state_enabled });
		mMasterNot.getThumb().setState(new int[] { android.R.attr.state_enabled });
		mNotStudy.getThumb().setState(new int[] { android.R.attr.state_enabled });
	}
	private void SetSeekBarToProgressZero() {
		// Zero progress on every bar means no mastery group is burst.
		mMasterAll.setProgress(0);
		mMasterNormal.setProgress(0);
		mMasterNot.setProgress(0);
		mNotStudy.setProgress(0);
	}
	
	private void getPageData() {
		// Captured on the UI thread before the new worker is stored, so each worker joins the one
		// started just before it and reloads run one after another.
		final Thread previous = mPageThread;
		Thread td = new Thread(new Runnable() {

			@Override
			public void run() {
				if (previous != null) {
					try {
						// If interrupted, the join is abandoned and this worker runs alongside the
						// earlier one.
						previous.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Names in this list are shown with a leading dot.
				ArrayList<String> mYztKnowNameList =  KnowledgeEngine.getYztNameList(mHandle);
				// The old lists are cleared and the database list replaced; the join above keeps
				// an earlier worker from reading them meanwhile, unless it was interrupted.
				if (mKnowDataFromDB != null) {
					mKnowDataFromDB.clear();
				}
				if (mAllKnowList != null) {
					mAllKnowList.clear();
				}
				mKnowDataFromDB = Utils.getKnowFromDB(MidKnowledgeActivity.this, mSubject);
				synchronized (mHandleLock) {
					// Bubble order starts with the subject's database entries, each turned into an
					// engine attribute, and entries without one are skipped.
					for (int i = 0; !mStop && i < mKnowDataFromDB.size(); i++) {
						KnowledgeEngine.Knowledge_attr a = KnowledgeEngine.getKnowledgeAttrById(mHandle, mKnowDataFromDB.get(i).strName);
						if (a != null) {
							mAllKnowList.add(a);
						}
					}
				}
				// Only the first two pages are built before the rest: mPageNum 1 gives 1, and 3 or
				// more gives 2.
				int nPage = (mPageNum >= 2) ? 2 : mPageNum;
				synchronized (mHandleLock) {
					// Visible knowledge for pages 0 to nPage - 1 at five per page is appended,
					// skipping attributes already listed.
					KnowledgeEngine.Knowledge_Visible_Attr[] knowArray = mStop ? null : KnowledgeEngine.getVisibleKnowledge(mHandle, 0, nPage, POPONUM_PERSCREEN);
					if (knowArray != null && knowArray.length > 0) {
						KnowledgeEngine.Knowledge_attr a = null;
						for (int i = 0; !mStop && i < knowArray.length; i++) {
							a = KnowledgeEngine.getKnowledgeAttrById(mHandle, knowArray[i].pKnowledgeId);
							if (a != null && !mAllKnowList.contains(a)) {
								mAllKnowList.add(a);
							}
						}
					}
				}
				// Each page takes up to five entries from mAllKnowList at i * 5 + m. Running out
				// of entries ends the page and sets i so the loop stops after it, and the shorter
				// page is still posted.
				for (int i = 0; i < nPage; i++) {
					ArrayList<NodeData> mNodeList = new ArrayList<NodeData>();

					for (int m = 0; m < POPONUM_PERSCREEN; m++) {
						if ((i * POPONUM_PERSCREEN + m) >= mAllKnowList.size()) {
							i = nPage - 1;
							break;
						}
						NodeData nd = new NodeData();
						// A weight of 0 is shown as frequency 4.
						nd.mFre = mAllKnowList.get((int) (i * POPONUM_PERSCREEN + m)).nKnowledgeWeight == 0 ? 4 : mAllKnowList
								.get((int) (i * POPONUM_PERSCREEN + m)).nKnowledgeWeight;
						nd.strName = mAllKnowList.get((int) (i * POPONUM_PERSCREEN + m)).pKnowledgeName;
						if(mYztKnowNameList != null && mYztKnowNameList.contains(nd.strName))
							nd.strShowName = "." + nd.strName;
						else
							nd.strShowName = nd.strName;
						nd.mPopoStyle = mPopoStyleAttr.mPopoStyle;
						// Only page 0 marks changed bubbles: the old mastery from the change table
						// becomes mMasterRate_bf, or 4 when no row exists, and mIsChangeColor is
						// set so the colour moves to the current rate.
						if(i==0){
							if((mDbChangeKnowNameList!=null)&&(mDbChangeKnowNameList.contains(nd.strName))){
								nd.mMasterRate_bf = getMasterByChangeDb(nd.strName);
								nd.mMasterRate = Utils.getMasterRate(MidKnowledgeActivity.this, mAllKnowList.get((int) (i * POPONUM_PERSCREEN + m)).pKnowledgeId, mSubject);
								nd.mIsChangeColor = true;
							}else{
								nd.mIsChangeColor = false;
								nd.mMasterRate = Utils.getMasterRate(MidKnowledgeActivity.this, mAllKnowList.get((int) (i * POPONUM_PERSCREEN + m)).pKnowledgeId, mSubject);
							}
						}else{
							nd.mIsChangeColor = false;
							nd.mMasterRate = Utils.getMasterRate(MidKnowledgeActivity.this, mAllKnowList.get((int) (i * POPONUM_PERSCREEN + m)).pKnowledgeId, mSubject);
						}
						mNodeList.add(nd);
					}
					// Page 0 is shuffled and published on its own. The SHOWONEPAGE case reads
					// mPageList.get(0), so page 0 must be posted before that message is sent.
					// The 100 ms sleep gives the UI thread a head start before the list grows.
					if (i == 0) {
						// The change list is dropped once page 0 is built, under the lock the
						// observer uses.
						synchronized (mChangeListLock) {
							if(mDbChangeKnowNameList != null){
								mDbChangeKnowNameList.clear();
								mDbChangeKnowNameList = null;
							}
						}
						// A draw without replacement: each pass reseeds from the clock and moves
						// one random entry from mNodeList to the end of nodeDataList, so five
						// entries take draws from 5, 4, 3, 2 and 1 choices.
						Random rdd = new Random();
						ArrayList<NodeData> nodeDataList = new ArrayList<NodeData>();
						while (mNodeList.size() > 0) {
							rdd.setSeed(System.currentTimeMillis());
							int no = rdd.nextInt(mNodeList.size());
							nodeDataList.add(mNodeList.get(no));
							mNodeList.remove(no);
						}
						// The old pages make way for the new first page in one step on the UI
						// thread, the only one that touches mPageList, so it never finds the
						// list empty or half changed.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mPageList.clear();
								mPageList.add(nodeDataList);
							}
						});

						mHandler.sendEmptyMessage(SHOWONEPAGE);
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						// Page 1 lands after page 0 because posts to the handler run in order on
						// the UI thread.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mPageList.add(mNodeList);
							}
						});
					}
				}
				synchronized (mHandleLock) {
					// Visible knowledge from page nPage, with -1 as the count, is appended in the
					// same way, skipping attributes already listed.
					KnowledgeEngine.Knowledge_Visible_Attr[] allKnowArray = mStop ? null : KnowledgeEngine.getVisibleKnowledge(mHandle, nPage, -1, POPONUM_PERSCREEN);
					if (allKnowArray != null && allKnowArray.length > 0) {
						KnowledgeEngine.Knowledge_attr a = null;
						for (int i = 0; !mStop && i < allKnowArray.length; i++) {
							a = KnowledgeEngine.getKnowledgeAttrById(mHandle, allKnowArray[i].pKnowledgeId);
							if (a != null && !mAllKnowList.contains(a))
								mAllKnowList.add(a);
						}
					}
				}
				// Bubble taps and search open up once every attribute is loaded, before the later
				// pages are built.
				mHandler.sendEmptyMessage(CANDOOTHERTHINGS);
			
				// The remaining pages use the same slicing, without shuffling or colour-change
				// marks.
				for (int i = nPage; i < mPageNum; i++) {
					ArrayList<NodeData> mNodeList = new ArrayList<NodeData>();

					for (int m = 0; m < POPONUM_PERSCREEN; m++) {
						if ((i * POPONUM_PERSCREEN + m) >= mAllKnowList.size()) {
							i = mPageNum - 1;
							break;
						}
						NodeData nd = new NodeData();
						nd.mFre = mAllKnowList.get((int) (i * POPONUM_PERSCREEN + m)).nKnowledgeWeight == 0 ? 4 : mAllKnowList
								.get((int) (i * POPONUM_PERSCREEN + m)).nKnowledgeWeight;
						nd.mPopoStyle = mPopoStyleAttr.mPopoStyle;
						nd.mMasterRate = Utils.getMasterRate(MidKnowledgeActivity.this, mAllKnowList.get((int) (i * POPONUM_PERSCREEN + m)).pKnowledgeId, mSubject);
						nd.strName = mAllKnowList.get((int) (i * POPONUM_PERSCREEN + m)).pKnowledgeName;
						if(mYztKnowNameList != null && mYztKnowNameList.contains(nd.strName))
							nd.strShowName = "." + nd.strName;
						else
							nd.strShowName = nd.strName;
						mNodeList.add(nd);
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mPageList.add(mNodeList);
						}
					});
				}
			
				// The panel menu is built here only while the engine is not stopped and the panel
				// is empty; the list goes to the UI thread in SHOWSLIDEPANNEL.
				PackKnowHelp h = PackKnowHelp.getInstance(mSubject, mStage);
				if(!mStop && h != null && h.isValid()){
					if (mSlidePannel != null && mSlidePannel.getSlidePannelCount() == 0) {
						synchronized (mHandleLock) {
							List<MenuInfo> topList = h.getAllMenuNode();
							Message ms = mHandler.obtainMessage();
							ms.what = SHOWSLIDEPANNEL;
							ms.obj = topList;							
							mHandler.sendMessage(ms);
						}
					}
				}
			
				// Signals the end of the load to the handler.
				mHandler.sendEmptyMessage(READDATAEND);
			}
		});
		// Stored before start so the next reload joins this worker.
		mPageThread = td;
		td.start();
	}

	private int getMasterByChangeDb(String strkname) {
		// Returns the old mastery degree from the first matching row for the current user with
		// expmode 0, or 4 when the cursor is null or empty.
		int oldmaster = 4;
		Utils.UserInfo ui = Utils.getUserInfo(this);
		String selection = "knowledgename=? and userid=? and expmode=?";
		String[]selectionArgs = new String[] {	strkname,
						ui.userid,
						String.valueOf(0)};
		Cursor c = getContentResolver().query(Utils.CONTENT_MASTER_CHANGE_URI, null, selection, selectionArgs, null);
		if (c != null && c.getCount() > 0) {

			c.moveToFirst();
			int oldmasterindex = c.getColumnIndex("masterydegreeold");
			oldmaster = c.getInt(oldmasterindex);
		}
		if (c != null) {
			c.close();
			c = null;
		}
		return oldmaster;
	}
	private void playBackgroundSound(Context context, String strMusicPath) {
		// Reuses the player and its parameters if present; the sound bytes are read again from the
		// asset path on each call and given a loop count of -1, and prepare or play errors are
		// only logged.
		if (mSoundPlayer == null) {
			mSoundPlayer = new SoundPlayer();
		}
		if (mSoundPlayerParam == null) {
			mSoundPlayerParam = new SoundPlayerParam();
		}

		byte[] data = Utils.getSoundData(context, strMusicPath);
		mSoundPlayerParam.setBuffer(data, 0, 0);
		mSoundPlayerParam.setLoopCount(-1);

		try {
			mSoundPlayer.prepare(mSoundPlayerParam);
			mSoundPlayer.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void stopSoundPlayer() {
		// Stops and recycles the player, then nulls both fields so the next play builds new ones;
		// stop errors are logged and the fields are cleared anyway.
		if (mSoundPlayer != null) {
			try {
				mSoundPlayer.stop();
				mSoundPlayer.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mSoundPlayer = null;
		}
		if (mSoundPlayerParam != null) {
			mSoundPlayerParam = null;
		}
	}
}
