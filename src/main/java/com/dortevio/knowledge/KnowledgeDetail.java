/*
 * Shows one knowledge point as a column of tab buttons (mTab) beside a stack of pages
 * (mContentLy). The pages are the catalog pages read from the knowledge package engine, then an
 * optional micro-lesson page tagged 99 and an optional resource-point page tagged 100. onCreate
 * reads the launching intent through proIntentData. allPermissionsAgree or onNewIntent then opens
 * the package, either directly or through FindPackage posting INITWG to mHandler. After that,
 * setSomeBtnState rebuilds tabs and pages and proTurnToPage picks the first tab. mPreKnowBtn and
 * mBackKnowBtn move mKnowledgeIndex and rebuild the same way. finish uploads a study count and may
 * broadcast a push-exam request.
 */
package com.dortevio.knowledge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.Recommend.monitor.IRecommendAidlService;
import com.dortevio.airwindowlib.AirWindowProxy;
import com.dortevio.airwindowlib.SSNoteProxy;
import com.dortevio.knowledge.data.KnowStudyNum;
import com.dortevio.knowledge.database.PushExamDb;
import com.dortevio.knowledge.domain.PageAllInfo;
import com.dortevio.knowledge.domain.page.BaseTabPage;
import com.dortevio.knowledge.domain.page.exam.ExamPageView;
import com.dortevio.knowledge.domain.page.prac.PracV;
import com.dortevio.knowledge.domain.page.textsoundview5051.ChangeVideoInterface;
import com.dortevio.knowledge.domain.page.textsoundview5051.DownFace;
import com.dortevio.knowledge.domain.page.textsoundview5051.DownUtil;
import com.dortevio.knowledge.domain.page.textsoundview5051.FlashScanner;
import com.dortevio.knowledge.domain.page.textsoundview5051.MediaHandlerImpl;
import com.dortevio.knowledge.domain.page.textsoundview5051.TeacherDirection;
import com.dortevio.knowledge.down.DownKnowMediaIndex;
import com.dortevio.knowledge.down.HttpGetUtilDown;
import com.dortevio.knowledge.down.MediaSearch;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;
import com.dortevio.knowledge.tools.FindPackage;
import com.dortevio.knowledge.ui.test.KnowFace;
import com.dortevio.knowledge.util.PackKnowHelp;
import com.dortevio.knowledge.util.StrUtil;
import com.dortevio.knowledge.widget.relatiom.RelationCustomView;
import com.dortevio.knowledge.yzt.YztModuleView;
import com.dortevio.system.HelpFactory;
import com.dortevio.textpage.TextPage;
import com.dortevio.textpage.text.Html;
import com.dortevio.textpage.text.TextUtils;
import com.dortevio.textpage.text.method.WordMovementMethod;
import com.dortevio.textpage.text.style.URLSpan;
import com.dortevio.ucache.ConnectionListener;
import com.dortevio.ucache.ConnectionManager;
import com.dortevio.ucache.DownloadManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**KnowledgeDetail
 * 知识点详解
 */
@Deprecated
public class KnowledgeDetail extends KnowledgeActivity implements DownFace,
		FlashScanner.ScannerListener, RelationCustomView.OnBallChange, KnowFace, ChangeVideoInterface
{
	private static final String TAG = KnowledgeDetail.class.getSimpleName();
	private static final int MENU_HELP = 0;
	/**
	 * Message codes handled by mHandler. FINISHED and FROMRESULTTOFINISH both just finish the
	 * screen, and SHOWINDICATOR re-runs the push guide overlay check.
	 */
	private static final int INITWG = 0;
	private static final int NOTFINDPACK = 1;
	private static final int FINISHED = 2;
	private static final int DOWNMEDIA = 3;
	private static final int SHOWMAINLAYOUT = 4;
	private static final int FROMRESULTTOFINISH = 5;
	private static final int SHOWINDICATOR = 6;

	private static final String ACTION_CACHE_DOWNLOAD = "com.dortevio.cache.action.download";
	private static final String KNOWDETAILACTION = "com.dortevio.know.out.action.knowledge.old";
	private static final String LETTER_ACTION = "com.dortevio.letterlearn";

	/**
	 * Tab button size and vertical spacing in pixels. They start at the base constants and are
	 * rescaled by screen density in onCreate; for example, density 2.0 gives 556 by 232 with a
	 * spacing of 40.
	 */
	private int mTabWidth = TAB_WIDTH;
	private int mTabHeight = TAB_HEIGHT;
	private int mTabSpacingHeight = TAB_HEIGHT_SPACING;
	//各功能tab的默认和选中状态
	private int[] TABID_NOR = {R.drawable.gsdb_nor, R.drawable.example_nor, R.drawable.practice_nor, R.drawable.yzt_nor, R.drawable.posdw_nor };
	/**
	 * Pressed images, index-aligned with TABID_NOR: 0 explanation, 1 example, 2 practice, 3
	 * micro-lesson, 4 resource point. The same numbers are the kind values stored in mTabNo and
	 * used by the highlight code.
	 */
	private int[] TABID_CLK = {R.drawable.gsdb_clk, R.drawable.example_clk, R.drawable.practice_clk, R.drawable.yzt_clk, R.drawable.posdw_clk };
	/**
	 * Request code used by ballClick and the choice dialog to open another knowledge point in a
	 * new detail screen. The result code is what onKeyDown sets when this screen was opened with a
	 * video mark and hands the marks back.
	 */
	private static final int BALL_REQUEST_CODE = 2001;
	private static final int BALL_RESULT_CODE = 2002;

	private static final String Action_COM_DORTEVIO_MIDTESTING_GETQUESTION_NET = "com.dortevio.midtesting.getquestion.net";

	/**
	 * Shared media controller passed to every page. Tab switches, prev/next, pause and the back
	 * key call releaseMedia on it so the previous page's playback stops.
	 */
	private MediaHandlerImpl mMediaHandler = new MediaHandlerImpl(this, this);

	private static final String LINK_KNOW = "zsdlink_";
	private static final String IMG_KNOW = "img_";
	private static final String MARGIN_KNOW = "margin_";

	private RelativeLayout mKnowNameLy = null;
	private ImageButton mPreKnowBtn = null;
	private ImageButton mBackKnowBtn = null;
	private TextView mKnowNameTv = null;
	private TextView mFuncionbgtv = null;
	private RelativeLayout mTab = null;
	private RelativeLayout mContentLy = null;
	//图片信息
	private HorizontalScrollView mShowImgLayout = null;
	private ScrollView mShowScrollView = null;
	private ImageView mShowImg = null;
	//indicator
	private FrameLayout mIndicatorLy = null;
	private ImageView mIndicator_pe_1 = null;
	private ImageView mIndicator_pe_2 = null;
	private ImageButton mStart_pe = null;

	//知识点名称
	private String mStrKnowName = null;
	
	/**
	 * Knowledge id from push JSON. It is used to resolve the name when none was given, and as the
	 * note group name when the name is empty.
	 */
	private String mKnowId = null;

	/**
	 * Optional explicit list of knowledge names from a list-action intent. When set,
	 * mKnowledgeIndex indexes this list and prev/next walk it instead of the engine's order.
	 */
	private ArrayList<String> mKnowledgeList = null;
	private int mKnowledgeIndex = 0;
	//包的句柄
	private int mHandle = -1;
	/**
	 * Current tab: a position in tabPageList for catalog pages, 99 for the micro-lesson page, or
	 * 100 for the resource-point page, matching the button tags set in setSomeBtnState.
	 */
	private int mCurTabIndex = 0;
	private int mOldTabIndex = 0;
	//各功能页
	private List<BaseTabPage> tabPageList = new ArrayList<BaseTabPage>();
	//记录的tab顺序
	private ArrayList<Integer> mTabNo = new ArrayList<Integer>();
	/**
	 * Names offered by the CHOICE_DIALOG single-choice list. mChoiceNo holds the row last tapped
	 * and starts at 0, the preselected row.
	 */
	private String[] mKnowChoiceList = null;
	private int mChoiceNo = 0;
	private int mAllKnowCount = 0;
	private static int CHOICE_DIALOG = 0;
	/**
	 * Time of the last accepted prev/next click. Clicks within 2000 ms of it are ignored.
	 */
	private long mStartTime = 0;	
	
	//公共找包以及媒体包的地址
	private String[] mPublicVariateArray = null;
	//是否已经下载过媒体包
	private boolean mIsDownMedia = false;
	private DownloadManager manager;
	//目录
	private int mCatalogNum = 0;
	//触摸按下的坐标
	private float mx = 0;
	private float my = 0;
	private float mx1 = 0;
	private float my1 = 0;

	/**
	 * Connected in onStart and disconnected in onStop. Its onConnected callback supplies the
	 * DownloadManager used for the media index download.
	 */
	private ConnectionManager connectManager;
	private Bitmap mBitmap = null;
	private boolean mIsPush = false;
	private boolean mIsRecommendBound = false;

	private boolean mIsDemoMode = false;
	/**
	 * -1 means the launching intent carried no video mark. Any other value makes the back key
	 * return both marks with BALL_RESULT_CODE.
	 */
	private int mVideoMark = -1;
	private int mRecordVideoMark = -1;
	private boolean mIsShowAnswer = false;
	private boolean mIsFromKnow = false;
	
	private String mGradeFromSync = null;
	
	private boolean mIsFromKnowMap = false;
	private String strFrom = null;

	//是否存在资源点
	private boolean mIsExistPosView  = false;

	/**
	 * Display variant for the first (TeacherDirection) page. It is chosen from the push resource
	 * id in proTurnToPage and applied in showTabContent, and showPushIndicator reads it to pick
	 * which function button it looks at.
	 */
	private int mType = 1;
	//本节练习
	private String mExamNo = null;
	
	private boolean flag_zhineng_net_success;
	
	/**
	 * These flags and counters feed proPushExam: whether an example catalog tab was built, and how
	 * many times the example and micro-lesson pages were opened.
	 */
	private boolean mHasExam =false;
	private boolean mIsWindowsFocus = false;
	private boolean mIsInit = false;
	/**
	 * When true, finish skips the push-exam broadcast. It is set on a stage mismatch and on any
	 * result for request 4099.
	 */
	private boolean mIsExercise = false;
	private int mClickExamCount = 0;
	private int mClickYztCount = 0;

	/**
	 * Guards allPermissionsAgree so the package search and UI build run once per instance.
	 */
	private boolean isfindPackage = false;

	/**
	 * Registered in onResume for media bad-removal and eject broadcasts on file URIs. It closes
	 * the screen when the package path in slot 1 contains Utils.mStrS.
	 */
	private BroadcastReceiver tfbroadCastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(!TextUtils.isEmpty(mPublicVariateArray[1]) && mPublicVariateArray[1].contains(Utils.mStrS))
			{
				finish();
			}
		}
	};

	//cm广播
	private BroadcastReceiver mCmReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// On each connectivity change, tells the first PracV page in tabPageList whether the
			// network is now available; the loop stops at that page.
			for (BaseTabPage bp : tabPageList)
			{
				if (bp instanceof PracV)
				{
					boolean flag = DownUtil.isNetAvailable(context);
					((PracV) bp).setNetAvailable(flag);
					break;
				}
			}
		}
	};

	/**
	 * Runs UI steps on the main thread for work started elsewhere. FindPackage callbacks post
	 * INITWG or NOTFINDPACK here, and the download connection posts DOWNMEDIA.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == INITWG)
			{
				mKnowNameLy.setVisibility(View.VISIBLE);
				
				// A push intent may carry only an id. The name is then resolved from the engine,
				// because the tab, study-count and media lookups that follow are all by name.
				if (mHandle >= 0 && android.text.TextUtils.isEmpty(mStrKnowName) && !android.text.TextUtils.isEmpty(mKnowId))
				{
					KnowledgeEngine.Knowledge_attr ka = KnowledgeEngine.getKnowledgeAttrById(mHandle, mKnowId);
					if (ka != null) mStrKnowName = ka.pKnowledgeName;
				}

				// The count bounds prev/next: the list length if a list was given, otherwise every
				// knowledge point in the opened package.
				if (mKnowledgeList != null)
				{
					mAllKnowCount = mKnowledgeList.size();
				}
				else
				{
					mAllKnowCount = KnowledgeEngine
							.getAllKnowledgeCount(mHandle);
				}
				// The video mark must be set before setSomeBtnState, which passes it to
				// isHasExample to decide whether the example tab gets a size.
				Utils.mMark = getVideoMark();

				setSomeBtnState();
				
				proTurnToPage();
				
				mIsInit = true;
				// The indicator check is delayed by 500 ms. It does nothing unless mIsInit, window
				// focus and push mode all hold.
				mHandler.sendEmptyMessageDelayed(SHOWINDICATOR, 500);
			} else if (msg.what == NOTFINDPACK)
			{
				Toast.makeText(KnowledgeDetail.this, R.string.tip_no_resource_package, Toast.LENGTH_SHORT).show();
				if (mFuncionbgtv != null)
					mFuncionbgtv.setVisibility(View.INVISIBLE);
				
				//启动下载教材界面
				Intent it = new Intent("com.dortevio.knowledge.action.downloadpack");
				// Request 3000 opens the package download screen. onActivityResult closes this
				// screen when that screen returns 3001.
				it.putExtra("subject", mStrSubject);
				it.putExtra("stage", mStage);
				startActivityForResult(it, 3000);
			} else if (msg.what == FINISHED)
			{
				finish();
			} else if (msg.what == DOWNMEDIA)
			{
				// The media index downloader needs the DownloadManager from connectManager, so
				// this message is posted from onConnected. Its finish callback stores the media
				// package path in slot 2 of mPublicVariateArray.
				DownKnowMediaIndex dm = new DownKnowMediaIndex(
						KnowledgeDetail.this, manager, mPublicVariateArray,mStage);
				if (!dm.isDownMediaFile())
					dm.downMediaFile();
				dm.setOnFinishMediaDown(new DownKnowMediaIndex.OnFinishMediaDown()
				{
					@Override
					public void finishMediaDown(String strPack)
					{
						mPublicVariateArray[2] = strPack;
						Log.v("justin", "detail strPack : " + strPack);
					}
				});
			}
			else if (msg.what == SHOWMAINLAYOUT)
			{
				showTabContent(mCurTabIndex);
			}
			else if (msg.what == FROMRESULTTOFINISH)
			{
				finish();
			}else if (msg.what == SHOWINDICATOR){
				showPushIndicator();
			}
		}
	};

	/**
	 * Rejects an intent whose learnPeriod differs from the user's stage, showing a toast that
	 * names that period. It passes when the intent is null, when either value is empty, or when
	 * learnPeriod is the fixed stage literal in the condition.
	 */
	private boolean isMatchPhase(Intent it)
	{
		if (it == null) return true;
		String strPhrase = it.getStringExtra("learnPeriod");
		String strStage = Utils.getUserStage(this);
		if (!android.text.TextUtils.isEmpty(strPhrase) && !android.text.TextUtils.isEmpty(strStage)
				&& !strPhrase.equals(strStage) && !strPhrase.equals("高中"))
		{
			String strTip = getResources().getString(R.string.phasenomatch_tip);
			String strTip1 = String.format(strTip, strPhrase);
			Toast.makeText(this, strTip1, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public void allPermissionsDenied()
	{
		finish();
	}

	@Override
	public void allPermissionsAgree()
	{
		Log.e("huannusdnufsd", "-------allPermissionsAgree-------------------------详情-");
		// Repeat permission callbacks return here, so the scan, package search and UI build run
		// only once per instance.
		if (isfindPackage) return;
		Log.e("huannusdnufsd", "-------allPermissionsAgree-----详情---------222222222222-");
		isfindPackage = true;
		// Starts the local media scan and blocks up to 300 ms before the package handle is looked
		// up.
		updateLocalFlashInfo();
		mHandle = KnowledgeEngine.getHandleIndex(mStrSubject);
		Log.v(TAG, "details mHandle : " + mHandle);
		// Any missing piece (knowledge package path, media package path or engine handle) triggers
		// an asynchronous search. Otherwise the UI is built right away with the stored paths.
		if (mPublicVariateArray[1] == null || mHandle == -1 || mPublicVariateArray[2] == null) {
			FindPackage f = new FindPackage();
			f.setFindPackage(new FindPackage.Findpackend() {
				@Override
				public void findPackageEnd(String[] packagelist) {
					// packagelist[0] is the knowledge package path and packagelist[1] the media
					// package path. A null entry keeps the value already in that slot.
					if(packagelist[0]!=null){
						mPublicVariateArray[1] = packagelist[0];
						Log.v("justin", "detail pack path : " + mPublicVariateArray[1]);
					}
					if(packagelist[1]!=null){
						mPublicVariateArray[2] = packagelist[1];
						Log.v("justin", "detail media pack path : " + mPublicVariateArray[2]);
					}
					// Each failure (no path, initPackage below 0, or no handle afterwards) posts
					// NOTFINDPACK, which shows a toast and opens the download screen. Success
					// posts INITWG so the views are built on the main thread.
					if(mPublicVariateArray[1] == null || mPublicVariateArray[1].isEmpty()){
						mHandler.sendEmptyMessage(NOTFINDPACK);
						return;
					}
					int revalue = KnowledgeEngine.initPackage(mPublicVariateArray[1]);
					if(revalue<0){
						mHandler.sendEmptyMessage(NOTFINDPACK);
						return;
					}
					mHandle = KnowledgeEngine.getHandleIndex(mStrSubject);
					if(mHandle<0){
						mHandler.sendEmptyMessage(NOTFINDPACK);
						return;
					}
					PackKnowHelp.intiSubHand(mPublicVariateArray[0],mPublicVariateArray[1],mPublicVariateArray[2],mStage);
					mHandler.sendEmptyMessage(INITWG);
				}
			});
			f.getPackList(this,mStrSubject,mStage);
		}else{
			// Same steps as the INITWG message, run inline because the package is already open.
			mKnowNameLy.setVisibility(View.VISIBLE);
			
			if (mHandle >= 0 && android.text.TextUtils.isEmpty(mStrKnowName) && !android.text.TextUtils.isEmpty(mKnowId))
			{
				KnowledgeEngine.Knowledge_attr ka = KnowledgeEngine.getKnowledgeAttrById(mHandle, mKnowId);
				if (ka != null) mStrKnowName = ka.pKnowledgeName;
			}
			if(mKnowledgeList!=null){
				mAllKnowCount = mKnowledgeList.size();
			}
			else mAllKnowCount =KnowledgeEngine.getAllKnowledgeCount(mHandle);
			
			Utils.mMark = getVideoMark();
			setSomeBtnState();
			proTurnToPage();
			mIsInit = true;
			mHandler.sendEmptyMessageDelayed(SHOWINDICATOR, 500);
		}
	}

	/**
	 * Shows the push guide overlay once per user, knowledge name, subject and stage. It needs a
	 * recommendation launch, a finished init and window focus. The overlay image depends on the
	 * current tab, and the first-show flag is saved after a first-time pass.
	 */
	private void showPushIndicator(){
		boolean isFirst = isPushShowIndicatorFirst();
		Log.v("justin", "isFirst : " + isFirst + " hasFocus : " + mIsWindowsFocus + " mIsInit : " + mIsInit + " mIsPush : " + mIsPush);
		if(mIsInit){
			if(mIsWindowsFocus){
				//第一次
				if(mIsPush){
					if(isFirst){
						// On the first tab, the overlay appears when the first TeacherDirection
						// child's function button row is not GONE. The screen position read from
						// that row is written to the log.
						if(mCurTabIndex == 0){
							int len = mContentLy.getChildCount();
							for(int i=0;i<len;i++){
								if(mContentLy.getChildAt(i) != null && mContentLy.getChildAt(i) instanceof TeacherDirection){
									TeacherDirection td = (TeacherDirection) mContentLy.getChildAt(i);
									LinearLayout funly = (LinearLayout) td.findViewById(R.id.funbtnly);
									if(funly.getVisibility() != View.GONE){
										int len1 = 0;
										int[] location = new int[2];
										
										// mType 1 reads the second button when there are at least
										// two. mType 2 reads the second of exactly two or the
										// third of exactly three.
										if(mType == 1){
											len1 = funly.getChildCount();
											if(len1 >= 2){
												View v = funly.getChildAt(1);
												v.getLocationOnScreen(location);
												Log.v("justin", "x : " + location[0] + " y : " + location[1]);
											}
										}else if(mType == 2){
											len1 = funly.getChildCount();
											if(len1 == 2){
												View v = funly.getChildAt(1);
												v.getLocationOnScreen(location);
												Log.v("justin", "x : " + location[0] + " y : " + location[1]);
											}else if(len1 == 3){
												View v = funly.getChildAt(2);
												v.getLocationOnScreen(location);
												Log.v("justin", "x : " + location[0] + " y : " + location[1]);
											}
										}
										mIndicatorLy.setBackgroundResource(R.drawable.tip_study);
										mIndicatorLy.setVisibility(View.VISIBLE);
									}
									break;
								}
							}
						}else if(mCurTabIndex == 1){
							int[] location = new int[2];
							if(mTab.getChildAt(1) != null){
								mTab.getChildAt(1).getLocationOnScreen(location);
							}
							Log.v("justin", "tab exam x : " + location[0] + " y : " + location[1]);
							mIndicatorLy.setBackgroundResource(R.drawable.tip_practice);
							mIndicatorLy.setVisibility(View.VISIBLE);
						}else if(mCurTabIndex == 2){
							int[] location = new int[2];
							if(mTab.getChildAt(1) != null){
								mTab.getChildAt(1).getLocationOnScreen(location);
							}
							mIndicatorLy.setBackgroundResource(R.drawable.tip_measure);
							mIndicatorLy.setVisibility(View.VISIBLE);
						}else if(mCurTabIndex == 99){
							//微课界面
							View v1 = null;
							// For the micro-lesson tab the overlay is hidden rather than shown.
							// The button tagged 99 is found by scanning mTab.
							int nChildeCount = mTab.getChildCount();
							for(int i=0;i<nChildeCount;i++){
								v1 = mTab.getChildAt(i);
								if(v1 != null && (Integer) v1.getTag() == 99){
									int[] location = new int[2];
									if(mTab.getChildAt(i) != null){
										mTab.getChildAt(i).getLocationOnScreen(location);
									}
									Log.v("justin", "tab yzt x : " + location[0] + " y : " + location[1]);
									mIndicatorLy.setVisibility(View.GONE);
									break;
								}
							}
						}
						
						// Saved whichever tab is current, even when no overlay was shown, so the
						// first-time check does not fire again for this point.
						saveFirstFlag();
					}
				}
			}
		}
	}
	
	/**
	 * 判断是否是第一次显示推送指引提示
	 * @return
	 */
	private boolean isPushShowIndicatorFirst(){
		// Reads the pushindicator row keyed by user id, knowledge name, subject index and stage
		// index. No row or first=0 means first time, first=1 means not; any other stored value
		// leaves the default false.
		boolean isFirst = false;
		Utils.UserInfo ui = Utils.getUserInfo(this);
		String selection = "userid=? and kname=? and subject=? and sp=?";
		int subindex = Utils.getSubjectIndex(this, mStrSubject);
		int stageindex = Utils.getXueDuanIndex(this, mStage);
		
		String[] selectionArgs = new String[]{
				ui.userid, mStrKnowName, String.valueOf(subindex), String.valueOf(stageindex)
		};
		
		PushExamDb ped = new PushExamDb(this);
		SQLiteDatabase sdb = ped.getReadableDatabase();
		Cursor c = sdb.query("pushindicator", null, selection, selectionArgs, null, null, null);
		if(c != null && c.getCount() > 0){
			c.moveToNext();
			int firstindex = c.getColumnIndex("first");
			int fs = c.getInt(firstindex);
			if(fs == 1){
				isFirst = false;
			}else if(fs == 0){
				isFirst = true;
			}
		}else{
			isFirst = true;
		}
		
		if(c != null){
			c.close();
		}
		ped.close();
		return isFirst;
	}
	
	/**
	 * 保存是第一次进入的标识
	 */
	private void saveFirstFlag(){
		// Upserts the pushindicator row with first=1, using the same four-column key as
		// isPushShowIndicatorFirst. An existing row is updated, otherwise one is inserted.
		ContentValues cv = new ContentValues();
		Utils.UserInfo ui = Utils.getUserInfo(this);
		String selection = "userid=? and kname=? and subject=? and sp=?";
		int subindex = Utils.getSubjectIndex(this, mStrSubject);
		int stageindex = Utils.getXueDuanIndex(this, mStage);
		
		cv.put("userid", ui.userid);
		cv.put("kname", mStrKnowName);
		cv.put("subject", subindex);
		cv.put("sp", stageindex);
		cv.put("first", "1");
		
		String[] selectionArgs = new String[]{
				ui.userid, mStrKnowName, String.valueOf(subindex), String.valueOf(stageindex)
		};
		
		PushExamDb ped = new PushExamDb(this);
		SQLiteDatabase sdb = ped.getReadableDatabase();
		Cursor c = sdb.query("pushindicator", null, selection, selectionArgs, null, null, null);
		
		if(c != null && c.getCount() > 0){
			ped.getWritableDatabase().update("pushindicator", cv, selection, selectionArgs);
		}else{
			ped.getWritableDatabase().insert("pushindicator", null, cv);
		}
		
		if(c != null){
			c.close();
		}
		ped.close();
	}

	/**
	 * Fills the knowledge name, subject and option flags from an intent. A non-empty
	 * recommend_data JSON marks push mode and supplies subject, kname and kid. Otherwise the name
	 * comes from the list action or the knowname extra.
	 */
	private void proIntentData(Intent it){
		String recommend_data = it.getStringExtra("recommend_data");
		if(!TextUtils.isEmpty(recommend_data)){
			try {
				// A JSON error keeps whichever fields were read before it, and the method still
				// continues in push mode.
				JSONObject jo = new JSONObject(recommend_data);
				mStrSubject = jo.getString("subject");
				mStrKnowName = jo.getString("kname");
				mKnowId = jo.getString("kid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mIsPush = true;
			Log.v("lijian", "mStrSubject : " + mStrSubject + " mStrKnowName : "+ mStrKnowName);
		}else{
			if (it.getAction() != null && it.getAction().equalsIgnoreCase("com.dortevio.knowledge.list"))
			{
				//切换知识点集合
				mKnowledgeList = it.getStringArrayListExtra("knowledgelist");
				// The list case selects the entry at the current mKnowledgeIndex, which is 0 on a
				// fresh screen.
				if (mKnowledgeList != null) mStrKnowName = mKnowledgeList.get(mKnowledgeIndex);
			}
			else mStrKnowName = it.getStringExtra("knowname");
			mStrSubject = it.getStringExtra("subject");
			mIsPush = false;
		}
		
		// The recommend service is bound only in push mode. onDestroy unbinds whenever a bind was
		// made.
		if(mIsPush){
			Intent itp = new Intent("com.dortevio.pinfo.service.ACTION_RECOMMEND_SERVICE");
			itp.setPackage("com.dortevio.pinfo");
			// mIsRecommendBound is set whatever bindService returns; bindflag is only logged.
			boolean bindflag = bindService(itp, mConnection, Context.BIND_AUTO_CREATE);
			mIsRecommendBound = true;
			Log.v("justin", "bindflag : " + bindflag);
		}
		
		mMediaHandler.setPush(mIsPush);
		// Slots: 0 subject, 1 knowledge package path, 2 media package path. A missing extra gets a
		// fresh three-slot array, so the later slot checks see nulls and trigger the package
		// search.
		mPublicVariateArray = it.getStringArrayExtra("publicvariate");
		mIsDemoMode = it.getBooleanExtra("isDemoMode", false);
		mVideoMark = it.getIntExtra("videomark", -1);
		mRecordVideoMark = it.getIntExtra("recordvideomark", -1);
		mIsShowAnswer = it.getBooleanExtra("isShowAnswer", false);
		mIsFromKnow = it.getBooleanExtra("fromknowledge", false);
		mGradeFromSync = it.getStringExtra("grade");
		strFrom = it.getStringExtra("from");
		// Launches whose from extra matches invokefrom_km are marked as coming from the knowledge
		// map, which selects the help page in onOptionsItemSelected.
		if (!android.text.TextUtils.isEmpty(strFrom) &&
				strFrom.equalsIgnoreCase(getResources().getString(R.string.invokefrom_km))) 
		{
			mIsFromKnowMap = true;
		}else{
			mIsFromKnowMap = false;
		}
		if (mPublicVariateArray == null)
	        mPublicVariateArray = new String[3];
		
		Log.v(TAG, "mStrSubject : " + mStrSubject + " strname : " + mStrKnowName);
		mPublicVariateArray[0] = mStrSubject;
		// Notes are grouped by the subject's package name plus the knowledge name, falling back to
		// the id when the name is empty.
		SSNoteProxy.setPackageName(Utils.getSubEngName(this, mStrSubject) + "_knowledge");
		if (!android.text.TextUtils.isEmpty(mStrKnowName)) 
		{
    		SSNoteProxy.setGroupName(mStrKnowName);
		} else if(!android.text.TextUtils.isEmpty(mKnowId)){
			SSNoteProxy.setGroupName(mKnowId);
		}
		
		updateStage();
	}
	
	/**
	 * Picks the tab to show after the tabs are built. The intent can ask for an isyzt jump to a
	 * micro-lesson question, give a plain tab index, or carry tab and resource fields in push
	 * JSON.
	 */
	private void proTurnToPage(){
		Intent it = getIntent();
		
		if(it.getBooleanExtra("isyzt", false)){
			int nExamQuesNo = it.getIntExtra("examquesno", 0);
			int nTaotiNo = it.getIntExtra("taotino", 0);
			Log.v("lijian", "nExamQuesNo : " + nExamQuesNo + " nTaotiNo : " + nTaotiNo);
			// Clicking the button tagged 99 runs mOnPageClickLsn, which creates and shows the
			// micro-lesson page. turnToPos then moves it to the requested question and set.
			int size = mTab.getChildCount();

			for(int i=0;i<size;i++){
				View v1 = mTab.getChildAt(i);
				if((Integer) v1.getTag() == 99){
					mTab.getChildAt(i).performClick();
					int nChildCount = mContentLy.getChildCount();
					for(int j=0;j<nChildCount;j++){
						View child = mContentLy.getChildAt(j);
						if(child instanceof YztModuleView){
							((YztModuleView) child).turnToPos(nExamQuesNo, nTaotiNo);
							break;
						}
					}
					break;
				}
			}
			return;
		}
		
		String recommend_data = it.getStringExtra("recommend_data");
		
		if(TextUtils.isEmpty(recommend_data)){
			int catalog = it.getIntExtra("catalogno", 0);
			Log.v("lijian", "catalog : " + catalog);
			// A non-zero catalogno overrides tabindex and opens the first tab.
			if(catalog == 0){
				int tabindex = it.getIntExtra("tabindex", 0);
				mCurTabIndex = tabindex;
				showTabContent(tabindex);
			}else{
				mCurTabIndex = 0;
				showTabContent(0);
			}
		}else{
			try {
				JSONObject jj = new JSONObject(recommend_data);
				//知识点名称
				String kname = jj.getString("kname");
				//知识点id
				String kid = jj.getString("kid");
				String resourceid = jj.getString("resourceid");
				String tabmark = jj.getString("tabmark");
				mExamNo= jj.getString("examno");

				// For the three knowledge names listed, the example number is forced to 2 whatever
				// the JSON says.
				if(!android.text.TextUtils.isEmpty(kname)
						&& (kname.equals("时间的计算")
							|| kname.equals("几何体的展开与折叠")
							|| kname.equals("一元一次方程的应用"))
				){
					mExamNo="2";
				}
				
				Log.v("justin", "kname : " + kname + " resourceid : " + resourceid + " tabmark : " + tabmark + " examno : " + mExamNo);
				
				if(!TextUtils.isEmpty(tabmark)){
					// An unreadable tabmark stays -1 and an unreadable resourceid stays 1, so bad
					// values fall through to the resource mapping and then to type 1 on tab 0. For
					// example, tabmark -1 with resourceid 3 gives mType 3 on tab 1, while tabmark
					// 0 with resourceid 3 gives type 1 on tab 0.
					int nTabMark = -1;
					try{
						nTabMark = Integer.parseInt(tabmark.trim());
					}catch(Exception e){
						
					}
					Log.v("justin", "nTabMark : " + nTabMark);
					switch(nTabMark){
						case -1:
							if(!TextUtils.isEmpty(resourceid)){
								int i_resourceid = 1;
								try{
									i_resourceid = Integer.parseInt(resourceid.trim());
								}catch(Exception e){
									
								}
								switch(i_resourceid){
									case 1:
										mType = 1;
										mCurTabIndex = 0;
										break;
									case 2:
										mType = 2;
										mCurTabIndex = 0;
										break;
									case 3:
										mType = 3;
										mCurTabIndex = 1;
										break;
									case 4:
										mType = 4;
										mCurTabIndex = 1;
										break;
									default:
										mType = 1;
										mCurTabIndex = 0;
										break;
								}
							}
							break;
						case 0:
							if(!TextUtils.isEmpty(resourceid)){
								int i_resourceid = 1;
								try{
									i_resourceid = Integer.parseInt(resourceid.trim());
								}catch(Exception e){
									
								}
								switch(i_resourceid){
									case 1:
										mType = 1;
										mCurTabIndex = 0;
										break;
									case 2:
										mType = 2;
										mCurTabIndex = 0;	
										break;
									default:
										mType = 1;
										mCurTabIndex = 0;
										break;
								}
							}
							break;
						case 1:
							//打开实例界面
							mType = 1;
							mCurTabIndex = 1;
							break;
						// Case 3 clicks the micro-lesson button, which moves mCurTabIndex to 99,
						// so the size check after the switch skips showTabContent. If no button
						// tagged 99 exists, mCurTabIndex stays 0 and tab 0 is shown instead.
						case 3:
							mType = 1;
							mCurTabIndex = 0;
							//打开微课界面
							int size = mTab.getChildCount();
							for(int i=0;i<size;i++){
								View v2 = mTab.getChildAt(i);
								if((Integer) v2.getTag() == 99){
									mTab.getChildAt(i).performClick();
									View yztView = null;
									if(mIsExistPosView){
										yztView = mContentLy.getChildAt(mContentLy.getChildCount() - 2);
									}else{
										yztView = mContentLy.getChildAt(mContentLy.getChildCount() - 1);
									}
									if(yztView instanceof YztModuleView 
											&& !android.text.TextUtils.isEmpty(mExamNo)){
										int nExamNo = -1;
										try{
											nExamNo = Integer.parseInt(mExamNo);
										}catch(Exception e){
											
										}
										if(nExamNo >= 0){
											((YztModuleView) yztView).turnToPos(nExamNo, 0);
										}
									}
									break;
								}
							}
							
							
							break;
						default:
							break;
					}
				}
			} catch (JSONException e) {
				// A JSON error shows the first tab at once, and the check below shows it again.
				mCurTabIndex = 0;
				showTabContent(0);
				e.printStackTrace();
			}
			
			// Only catalog positions reach showTabContent here. 99 and 100 were already shown by
			// the button click.
			if(mCurTabIndex < tabPageList.size()){
				showTabContent(mCurTabIndex);
			}
		}
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		// Connecting here and disconnecting in onStop ties the download connection to visibility.
		// Each reconnect calls onConnected again, where mIsDownMedia stops a second download.
		if(connectManager != null)
			connectManager.connect();
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		if(connectManager != null)
			connectManager.disconnect();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//学段不匹配时不能进入
        if(!isMatchPhase(getIntent()))
        {
            // Setting mIsExercise before finish keeps the overridden finish from broadcasting a
            // push exam for a point that was never shown.
            mIsExercise = true;
            finish();
            return;
        }
        
		System.gc();
		System.runFinalization();
		setContentView(R.layout.knowledgedetail);
		
        AirWindowProxy.setAppContext(this);

		// initWidget must come before setListener, which attaches listeners to the views it looks
		// up.
		initWidget();
		setListener();
		Intent it = getIntent();
		
		proIntentData(it);

		Utils.copyMediaTmpDirFileToAbsPath(this, mStage, mStrSubject);
		// Scaled after proIntentData. The tab builders read these fields, so they must already
		// hold pixel sizes when setSomeBtnState runs.
		mTabWidth = (int) (TAB_WIDTH * getDensity(this));
		mTabHeight = (int) (TAB_HEIGHT * getDensity(this));
		mTabSpacingHeight = (int) (TAB_HEIGHT_SPACING * getDensity(this));
		
		connectManager = new ConnectionManager(this, connectionListener);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		Log.v("lijian", "onNewIntent~~~");
		//学段不匹配时不能进入
        if(!isMatchPhase(intent))
        {
            // As in onCreate, a stage mismatch closes the screen without the push-exam broadcast.
            mIsExercise = true;
            finish();
            return;
        }
		
		// A new intent replaces the knowledge point in the same instance. The package and tab
		// steps are repeated here because isfindPackage already blocks allPermissionsAgree.
		proIntentData(intent);  
		
		mHandle = KnowledgeEngine.getHandleIndex(mStrSubject);
		Log.v(TAG, "details mHandle : " + mHandle);
		if (mPublicVariateArray[1] == null || mHandle == -1 || mPublicVariateArray[2] == null) {
			FindPackage f = new FindPackage();
			f.setFindPackage(new FindPackage.Findpackend() {					
				public void findPackageEnd(String[] packagelist) {
					if(packagelist[0]!=null){
						mPublicVariateArray[1] = packagelist[0];					
						Log.v("justin", "detail pack path : " + mPublicVariateArray[1]);
					}
					if(packagelist[1]!=null){
						mPublicVariateArray[2] = packagelist[1];
						Log.v("justin", "detail media pack path : " + mPublicVariateArray[2]);
					}
					if(mPublicVariateArray[1] == null || mPublicVariateArray[1].isEmpty()){
						mHandler.sendEmptyMessage(NOTFINDPACK);
						return;
					}
					int revalue = KnowledgeEngine.initPackage(mPublicVariateArray[1]);
					if(revalue<0){
						mHandler.sendEmptyMessage(NOTFINDPACK);
						return;
					}
					mHandle = KnowledgeEngine.getHandleIndex(mStrSubject);
							if(mHandle<0){
								mHandler.sendEmptyMessage(NOTFINDPACK);
								return;
							}
							PackKnowHelp.intiSubHand(mPublicVariateArray[0],mPublicVariateArray[1],mPublicVariateArray[2],mStage);
							mHandler.sendEmptyMessage(INITWG);
				}				
			});
			f.getPackList(this,mStrSubject,mStage);		
		}else{
			mKnowNameLy.setVisibility(View.VISIBLE);
			
			if (mHandle >= 0 && android.text.TextUtils.isEmpty(mStrKnowName) && !android.text.TextUtils.isEmpty(mKnowId))
			{
				KnowledgeEngine.Knowledge_attr ka = KnowledgeEngine.getKnowledgeAttrById(mHandle, mKnowId);
				if (ka != null) mStrKnowName = ka.pKnowledgeName;
			}
			if(mKnowledgeList!=null){
				mAllKnowCount = mKnowledgeList.size();
			}
			else mAllKnowCount =KnowledgeEngine.getAllKnowledgeCount(mHandle);
			
			Utils.mMark = getVideoMark();
			setSomeBtnState();
		}
		
		// proTurnToPage runs here at once against the current tabs. In the search branch, INITWG
		// later runs setSomeBtnState and proTurnToPage again once the package is ready.
		setTabBackgroudNormal();
		proTurnToPage();
		mIsInit = true;
		mHandler.sendEmptyMessageDelayed(SHOWINDICATOR, 500);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuItem item = menu.add(Menu.NONE, MENU_HELP, Menu.NONE, R.string.menu_help);
		item.setIcon(R.drawable.ic_menu_help);
		return true;
	}
	
	
	/**
     * 根据分辨率策略
     * @param context
     * @return
     */
    private static float getDensity(Context context) {
		// Returns 0 for a null context, which would make every scaled tab size 0.
		if(context == null) return 0;
    	DisplayMetrics dm = context.getResources().getDisplayMetrics();
    	return dm.density;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	switch(item.getItemId() )
    	{
    	case MENU_HELP:
    		// The knowledge-map launch and the normal launch open different help pages.
    		if (mIsFromKnowMap)
    		{
    			HelpFactory.help(this, "com.dortevio.knowledgemap.html");
    		} else
    		{
    			HelpFactory.help(this, "com.dortevio.knowledge.html");
    		}    		
    		return true;
    	}
    	return super.onOptionsItemSelected(item);
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Focus is one of showPushIndicator's conditions, so each focus change schedules another
		// check 500 ms later.
		mIsWindowsFocus = hasFocus;
		mHandler.sendEmptyMessageDelayed(SHOWINDICATOR, 500);
	}		
	
	/**
	 * Hands the recommendation service proxy to the media handler on connect, and clears this
	 * screen's own reference on disconnect.
	 */
	private ServiceConnection mConnection = new ServiceConnection(){

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mPinfoService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mPinfoService = IRecommendAidlService.Stub.asInterface(service);
			mMediaHandler.setPinfoService(mPinfoService);
		}
		
	};
	
	private IRecommendAidlService mPinfoService = null;
	
	private void initWidget()
	{
		mKnowNameLy = (RelativeLayout) this.findViewById(R.id.changeknowly);
		mPreKnowBtn = (ImageButton) this.findViewById(R.id.preknowbtn);
		mBackKnowBtn = (ImageButton) this.findViewById(R.id.backknowbtn);
		mKnowNameTv = (TextView) this.findViewById(R.id.knowname);
		mTab = (RelativeLayout) this.findViewById(R.id.funcionchangely);
		mContentLy = (RelativeLayout) this.findViewById(R.id.contently);
		mFuncionbgtv = (TextView) this.findViewById(R.id.funcionbgtv);
		//图片
		mShowImgLayout = (HorizontalScrollView) this
				.findViewById(R.id.showimgly);
		mShowScrollView = (ScrollView) this.findViewById(R.id.scrollviewsv);
		mShowImg = (ImageView) this.findViewById(R.id.showimgview);
		//indicator
		mIndicatorLy = (FrameLayout) this.findViewById(R.id.pushguidely);
		mIndicator_pe_1 = (ImageView) this.findViewById(R.id.pushguide_indicate1);
		mIndicator_pe_2 = (ImageView) this.findViewById(R.id.pushguide_indicate2);
		mStart_pe = (ImageButton) this.findViewById(R.id.pushguide_start);
	}

	private void setListener()
	{
		mPreKnowBtn.setOnClickListener(mOnClickLsn);
		mBackKnowBtn.setOnClickListener(mOnClickLsn);
		//图片
		mShowImg.setOnTouchListener(new View.OnTouchListener()
		{
						// Returns true for every event, so the image view keeps every touch it
						// receives.
						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
								return true;
						}
		});
		mShowImgLayout.setOnTouchListener(new View.OnTouchListener()
		{
						
						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
								// A press and release within 5 pixels on both axes counts as a
								// tap, which closes the image overlay and recycles its bitmap. For
								// example, down at (100,100) and up at (103,104) closes it, but up
								// at (110,100) does not. The up event is consumed; the down event
								// is not.
								int action = event.getAction();
								if (action == MotionEvent.ACTION_DOWN)
								{
										mx = event.getX();
										my = event.getY();
								}
								else if (action == MotionEvent.ACTION_UP)
								{
										if (Math.abs(event.getX() - mx) <= 5 && Math.abs(event.getY() - my) <= 5)
										{
												mShowImgLayout.setVisibility(View.GONE);
												if (mBitmap != null)
												{
														mBitmap.recycle();
														mBitmap = null;
												}
										}
										return true;
								}
								return false;
						}
		});
		mShowScrollView.setOnTouchListener(new View.OnTouchListener()
		{
						
						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
								// Same tap test for the vertical scroll view, using its own down
								// coordinates in mx1 and my1.
								int action = event.getAction();
								if (action == MotionEvent.ACTION_DOWN)
								{
										mx1 = event.getX();
										my1 = event.getY();
								}
								else if (action == MotionEvent.ACTION_UP)
								{
										if (Math.abs(event.getX() - mx1) <= 5 && Math.abs(event.getY() - my1) <= 5)
										{
												mShowImgLayout.setVisibility(View.GONE);
												if (mBitmap != null)
												{
														mBitmap.recycle();
														mBitmap = null;
												}
										}
										return true;
								}
								return false;
						}
		});
		// Tapping the guide overlay or its start button simply hides the overlay.
		mIndicatorLy.setOnClickListener(new View.OnClickListener()
		{
						
						@Override
						public void onClick(View v)
						{
								mIndicatorLy.setVisibility(View.GONE);
						}
		});
		mStart_pe.setOnClickListener(new View.OnClickListener()
		{
						
						@Override
						public void onClick(View v)
						{
								mIndicatorLy.setVisibility(View.GONE);
						}
		});
	}
	
	/**
	 * recoverButtonStatus
	 * 重置相关状态 
	 */
	private void recoverButtonStatus()
	{
		// Calls setSeeOtherTeacherInit on the first TeacherDirection page in tabPageList and stops
		// there. Prev/next call it before loading another point.
		int tabCount = tabPageList.size();
		for(int i = 0; i < tabCount; i++)
		{
			BaseTabPage btp = tabPageList.get(i);
			if(btp instanceof TeacherDirection)
			{
				((TeacherDirection)btp).setSeeOtherTeacherInit();
				break;
			}
		}
	}
	
	/**
	 * Base tab size and spacing before the density scaling in onCreate.
	 */
	private static final int TAB_WIDTH = 278;
	private static final int TAB_HEIGHT = 116;
	private static final int TAB_HEIGHT_SPACING = 20;
	
	private void syncKnowStudyNum(){
		//获取当前知识点id
		//online
		if(Utils.isNetAvailable(this)){
			// Runs only when the network is available. The server's study count is fetched on a
			// background thread and used to raise the local content-provider count.
			KnowledgeEngine.Knowledge_attr ka = KnowledgeEngine.getKnowledgeAttr(mHandle, mStrKnowName, 0);
			String kId = null;
			if(ka != null){
				kId = ka.pKnowledgeId;
			}
			
			final String getStudyNumUrl = MediaSearch.GetKnowStudyNumUrl(mStrKnowName, kId);
			Log.v(TAG, "getStudyNumUrl : " + getStudyNumUrl);
			// Name and id are copied into finals, so the thread works on the point that was
			// current when it started even if navigation changes mStrKnowName meanwhile.
			final String s = kId;
			final String kname = mStrKnowName;
			Thread td = new Thread(new Runnable(){

				@Override
				public void run() {
					String response = HttpGetUtilDown.sendGet(getStudyNumUrl);
					
					if(response != null && !response.isEmpty()){
						String strResponse = null;
						try {
							strResponse = new String(response.getBytes(), 0, response.getBytes().length,"UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// nSn stays 0 if the JSON lacks obj.study_nums or fails to parse, so a
						// missing local row is then inserted with count 0.
						int nSn = 0;
						if(strResponse != null){
							JSONObject js;
							try {
								js = new JSONObject(strResponse);
								nSn = js.getJSONObject("obj").getInt("study_nums");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
  
						String[] projection = {"count"};
						String selection = "knowledgename=?";
						String[] selectionArgs = new String[]{
								kname
						};
						
						Cursor c =	getContentResolver().query(Utils.CONTENT_STUDYNUM_URI, projection, selection, selectionArgs, null);
						if(c != null && c.getCount() > 0){
							c.moveToFirst();
							int index = c.getColumnIndex("count");
							int nCount = c.getInt(index);
							// The local count only grows. Local 5 with server 8 stores 8; local 9
							// with server 8 leaves 9.
							if(nCount < nSn){
								ContentValues cv = new ContentValues();
								cv.put("knowledgename", kname);
								cv.put("count", nSn);
								getContentResolver().update(Utils.CONTENT_STUDYNUM_URI, cv, selection, selectionArgs);
							}
						}else{
							ContentValues cv = new ContentValues();
							cv.put("knowledgename", kname);
							cv.put("knowledgeid", s);
							cv.put("count", nSn);
							getContentResolver().insert(Utils.CONTENT_STUDYNUM_URI, cv);
						}
						
						if(c != null){
							c.close();
						}
					}
				}
				
			});
			td.start();
		}
	}
	
	/**
	 * 上传学习次数
	 * 
	 */
	private void uploadStudyNum()
	{
		// Counts one study of the current point. When online, a one-element JSON array with study
		// count 1 is sent on a background thread, and the local row is incremented. Without an
		// open package handle nothing is recorded.
		if(mHandle == -1){
			return;
		}
		
		KnowledgeEngine.Knowledge_attr ka = KnowledgeEngine.getKnowledgeAttr(mHandle, mStrKnowName, 0);
		String kId = null;
		if(ka != null){
			kId = ka.pKnowledgeId;
		}
		
		if(Utils.isNetAvailable(this)){
			KnowStudyNum ksn = new KnowStudyNum();
			int id = 0;
			try{
				// A missing or non-numeric knowledge id is sent as 0.
				id = Integer.parseInt(kId);
			}catch(Exception e){
				
			}
			ksn.kstudynum = 1;
			ksn.nKpid = id;
			ksn.strKpname = mStrKnowName;
			JSONObject js = ksn.writeToJson();
			Log.v(TAG, "json111 : " + js.toString());
			String strJsonData = null;
			try {
				// Only the object is URL-encoded. The square brackets around it are added
				// afterwards as plain characters.
				strJsonData = URLEncoder.encode(js.toString(), "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			String strJson = "[" + strJsonData + "]";

			final String uploadStudyNumUrl = MediaSearch.upLoadKnowStudyNumUrl(strJson);	
			Log.v(TAG, "uploadStudyNumUrl : " + uploadStudyNumUrl);
			
			Thread td = new Thread(new Runnable(){

				@Override
				public void run() {
					String response = HttpGetUtilDown.sendGet(uploadStudyNumUrl);
					Log.v(TAG, "response uploadStudyNumUrl : " + response);
					
				}
				
			});
			td.start();
		}
		
		//local write
		String[] projection = {"count"};
		String selection = "knowledgename=?";
		String[] selectionArgs = new String[]{
				mStrKnowName
		};
		Cursor c = getContentResolver().query(Utils.CONTENT_STUDYNUM_URI, projection, selection, selectionArgs, null);
		// No local row means no local increment. Rows are inserted by syncKnowStudyNum.
		if(c != null && c.getCount() > 0){
			c.moveToFirst();
			int index = c.getColumnIndex("count");
			int nCount = c.getInt(index);
			
			ContentValues cv = new ContentValues();
			cv.put("knowledgename", mStrKnowName);
			cv.put("count", nCount + 1);
			getContentResolver().update(Utils.CONTENT_STUDYNUM_URI, cv, selection, selectionArgs);
		}
		
		if(c != null){
			c.close();
		}
	}	
	
	
	/**
	 * Rebuilds everything for mStrKnowName. It releases old pages, clears both containers and
	 * mTabNo, and sets prev/next enabling. It then adds one page and button per catalog entry,
	 * followed by a micro-lesson pair and a resource-point pair when present. Button i and content
	 * child i stay in step, and mTabNo records each button's kind for the highlight code.
	 */
	private void setSomeBtnState()
	{
		
		//update know stydy numbers
		syncKnowStudyNum();
		
		// Web views of the old teacher pages are released before the list and views are dropped.
		for (BaseTabPage btp : tabPageList)
		{
			if(btp instanceof TeacherDirection)
			{
				((TeacherDirection)btp).releaseWebView();
			}
		}
		
		tabPageList.clear();
		mContentLy.removeAllViews();
		mTab.removeAllViews();
		mTabNo.clear();
		// With no explicit list, the position comes from the engine's order for the current name.
		if(mKnowledgeList ==null)
		mKnowledgeIndex = KnowledgeEngine.getKnowledgeOrderIndex(mHandle,
				mStrKnowName);
		// Prev is disabled at the first point and next at the last, and a single point disables
		// both. For example, count 5 with index 4 enables prev only.
		if (mKnowledgeIndex == 0 && mKnowledgeIndex == mAllKnowCount - 1)
		{
			mPreKnowBtn.setEnabled(false);
			mBackKnowBtn.setEnabled(false);
		} else if (mKnowledgeIndex == 0)
		{
			mPreKnowBtn.setEnabled(false);
			mBackKnowBtn.setEnabled(true);
		} else if (mKnowledgeIndex == (mAllKnowCount - 1))
		{
			mPreKnowBtn.setEnabled(true);
			mBackKnowBtn.setEnabled(false);
		} else
		{
			mPreKnowBtn.setEnabled(true);
			mBackKnowBtn.setEnabled(true);
		}
		mKnowNameTv.setText(Html.fromHtml(mStrKnowName));
		
		//将整个Tab后移以放置资源点
		int comeNum = 0;
		
		//判断资源点
		KnowledgeEngine.Knowledge_Relationship_new kr = KnowledgeEngine.getRelationKnowNew(mHandle, mStrKnowName);
		// A resource-point relation reserves the top slot, so comeNum shifts every catalog button
		// down one step.
		if(kr !=null){
			mIsExistPosView=true;
			comeNum ++;
		}
		else mIsExistPosView=false;
		
		boolean hasExample = true;
		
		KnowledgeEngine.Knowledge_attr ka = KnowledgeEngine.getKnowledgeAttr(mHandle,
				mStrKnowName, 0);
		if (ka != null)
		{
			KnowledgeEngine.CatalogIndexInfo ci = KnowledgeEngine.getCatalogIndexInfo_1(
					mHandle, ka.nCatalogInfoAddr);
			if (ci != null)
			{
				mCatalogNum = ci.nCatalogNum + comeNum;
				for (int i = 0; i < ci.nCatalogNum; i++)
				{
					PageAllInfo pai = new PageAllInfo(ci.pCatalogInfoList[i],
							mPublicVariateArray);
					pai.mStrKnowName = mStrKnowName;
					// Pages are created here but build their UI lazily on first show in
					// showTabContent.
					BaseTabPage tPage = BaseTabPage.getInstance(pai, this,
							mMediaHandler, mStage, mIsDemoMode, mIsShowAnswer, mGradeFromSync, mIsPush);
					tPage.setCallBack(mCallback);
					tPage.setChangeVideo(this);
					
					tabPageList.add(tPage);
					mContentLy.addView(tPage, LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					// 加入tab
					ImageButton ib = new ImageButton(this);
					ib.setBackground(null);
					// The tag is the catalog position. mOnPageClickLsn uses it as the index into
					// tabPageList and mContentLy.
					ib.setTag(i);
					int tabwidth = 0;
					int tabheight = 0;
					
					KnowledgeEngine.CatalogContentInfo cc = KnowledgeEngine.getCatalogContent(
							mHandle, ci.pCatalogInfoList[i].nCatalogContentAddr);
					Log.v(TAG, "cc.pCatalogContent : " + cc.pCatalogContent
							+ " ci.nCatalogNum : " + ci.nCatalogNum);
					// Each catalog's kind is found by comparing its text with the gs, example and
					// practice strings.
					if (cc.pCatalogContent.equals(getResources().getString(R.string.gs)))
					{
						//知识点释义
						mTabNo.add(0);
						ib.setImageResource(TABID_NOR[0]);
						tabwidth = getResources().getDimensionPixelSize(R.dimen.tab_width);
						tabheight = getResources().getDimensionPixelSize(R.dimen.tab_height);
					} else if (cc.pCatalogContent.equals(getResources()
							.getString(R.string.example)))
					{
						//有实例就有实例tab
						mHasExam = true;
						mTabNo.add(1);
						ib.setImageResource(TABID_NOR[1]);

						// With a package helper, the example button gets a 0 by 0 layout when
						// isHasExample reports no example for the current video mark. Without a
						// helper it keeps full size.
						PackKnowHelp ph = PackKnowHelp.getInstance(mStrSubject,mStage);
						if(ph == null){
							hasExample = true;
							tabwidth = getResources().getDimensionPixelSize(R.dimen.tab_width);
							tabheight = getResources().getDimensionPixelSize(R.dimen.tab_height);
						}else{
							if(ph.isHasExample(ci.pCatalogInfoList[i].nNextInfoAddr, Utils.mMark))
							{
								hasExample = true;
								tabwidth = getResources().getDimensionPixelSize(R.dimen.tab_width);
								tabheight = getResources().getDimensionPixelSize(R.dimen.tab_height);
							}
							else 
							{
								hasExample = false;
								tabwidth = 0;
								tabheight = 0;
							}
						}
					} else if (cc.pCatalogContent.equals(getResources()
							.getString(R.string.practice)))
					{
						mTabNo.add(2);
						ib.setImageResource(TABID_NOR[2]);
						tabwidth = getResources().getDimensionPixelSize(R.dimen.tab_width);
						tabheight = getResources().getDimensionPixelSize(R.dimen.tab_height);
					}
					
					ib.setOnClickListener(mOnPageClickLsn);
					
					LayoutParams rl_ib = new LayoutParams(tabwidth, tabheight);
					// The vertical slot is i plus comeNum, minus one once an example tab is
					// hidden. For example, a scaled height of 232 and spacing of 40 give 272 per
					// step, so with a resource point catalog 0 sits at 272 and catalog 1 at 544.
					LayoutParams newLY = (!hasExample && tabwidth == 0) ? new LayoutParams(0, 0) : new LayoutParams(mTabWidth ,mTabHeight);
					rl_ib.topMargin = (i + comeNum) * (tabheight + 30);
					rl_ib.leftMargin = (0);
					newLY.topMargin = (i + comeNum - (hasExample ? 0 : 1)) * (mTabHeight + mTabSpacingHeight);
					newLY.leftMargin = (0);
					mTab.addView(ib, newLY);
				}
			}
		}

		// Count of visible slots so far, used to place the micro-lesson button right below the
		// last visible one. For example, three catalogs plus a resource point give 4, which puts
		// it at 4 × 272 = 1088.
		int nCatalogNum = 0;
		if(hasExample){
			nCatalogNum = mCatalogNum;
		}else{
			nCatalogNum = mCatalogNum - 1;
		}
		
		boolean isYzt = KnowledgeEngine.hasYztByName(mHandle, mStrKnowName);
		Log.v(TAG, "isYzt : " + isYzt);
		if(isYzt){
			// 如果有微课则再加上微课tab
			ImageButton ib = new ImageButton(this);
			ib.setBackground(null);
			ib.setTag(99);
			ib.setImageResource(TABID_NOR[3]);
			
			ib.setOnClickListener(mOnPageClickLsn);

			LayoutParams temp = new LayoutParams(
					getResources().getDimensionPixelSize(R.dimen.tab_width),
					getResources().getDimensionPixelSize(R.dimen.tab_height));
			temp.topMargin = (getResources().getDimensionPixelSize(R.dimen.tab_height) + 30) * 3;
			temp.leftMargin = (0);
			LayoutParams newLY = new LayoutParams(mTabWidth ,mTabHeight);
			newLY.topMargin = (mTabHeight + mTabSpacingHeight) * (nCatalogNum);
			newLY.leftMargin = (0);
			mTab.addView(ib, newLY);

			mTabNo.add(3);
			
			// The micro-lesson page goes into mContentLy but not tabPageList. It sits right after
			// the catalog pages and is reached through tag 99.
			PageAllInfo pai = new PageAllInfo(mPublicVariateArray,256);
			pai.mStrKnowName = mStrKnowName;
			YztModuleView yv = new YztModuleView(this,pai, mStage);
			yv.setMediaHandler(mMediaHandler);
			yv.setCallBack(mCallback);
			
			mContentLy.addView(yv, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			nCatalogNum++;
		}
		
		// The resource-point button is added last to mTab but placed at margin 0, the slot comeNum
		// reserved. Its KnowPos page is the last content child, which the click handler, onResume,
		// onDestroy and ballChange rely on.
		if(mIsExistPosView)
		{
			mIsExistPosView = true;
			
			ImageButton ib = new ImageButton(this);
			ib.setBackground(null);
			ib.setTag(100);
			ib.setImageResource(TABID_NOR[4]);
			
			ib.setOnClickListener(mOnPageClickLsn);

			LayoutParams temp = new LayoutParams(
					getResources().getDimensionPixelSize(R.dimen.tab_width),
					getResources().getDimensionPixelSize(R.dimen.tab_height));
			LayoutParams newLY = new LayoutParams(mTabWidth ,mTabHeight);
		
			newLY.topMargin = 0;
			newLY.leftMargin = 0;
			mTab.addView(ib, newLY);
			
			mTabNo.add(4);
			
			mContentLy.addView(new KnowPos(this, mStrKnowName, mPublicVariateArray[0],mIsDemoMode, mIsFromKnow,true), LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}
		
		Log.v("lijian", "nCatalogNum : " + nCatalogNum);
		// Both branches store the same tag value under pushguide_indicate1, so every count other
		// than 1 tags all buttons.
		if(nCatalogNum == 5)
		{
			int size = mTab.getChildCount();
			for(int i=0;i<size;i++){
				mTab.getChildAt(i).setTag(R.id.pushguide_indicate1, 0x1a0);
			}
		}else if(nCatalogNum != 1){
			int size = mTab.getChildCount();
			for(int i=0;i<size;i++){
				mTab.getChildAt(i).setTag(R.id.pushguide_indicate1, 0x1a0);//0x1a0=416d
			}
		}
	}
	
	private int getVideoMark()
	{
		// Opens the media package from slot 2 and scans the current point's entries with mediaMark
		// 1. Any entry with sourceMark 1 gives 1; otherwise any with sourceMark 2 gives 2;
		// otherwise 0. The result is also 0 when the package fails to open or has no entries. For
		// example, sourceMarks 2 then 1 give 1.
		if(KnowledgeMediaEngine.initPackage(mPublicVariateArray[2])<0){
			
			return 0;
		}
		int handle = KnowledgeMediaEngine.getHandleIndex(mPublicVariateArray[0]);
		KnowledgeMediaEngine.Knowledge_Media km = KnowledgeMediaEngine.getKnowledgeMediaInfo(
				handle, mStrKnowName);
		if (km != null && km.nMediaCount > 0)
		{
			boolean hd_flag = false;
			boolean hg_flag = false;
			
			if(km.nMediaCount > 0)
			{
				for (int i = 0; i < km.nMediaCount; i++)
				{
					//获取教材包中的微课信息
					if(km.ptKnowledgeMediaInfoList[i].mediaMark == 1)
					{
						if(km.ptKnowledgeMediaInfoList[i].sourceMark ==1){
							hd_flag = true;
						}
						else if(km.ptKnowledgeMediaInfoList[i].sourceMark == 2){
							hg_flag = true;
						}
					}
				}
				
				if (hd_flag)
				{
					return 1;
				}else if (hg_flag)
				{
					return  2;
				}else{
					return 0;
				}
			}
		}
		return 0;
	}

	/**
	 * Shows content child index and hides the rest as INVISIBLE. The index must be a position in
	 * tabPageList, since the page is fetched from it. The page builds its UI on first show, and
	 * its button gets the pressed image chosen by mTabNo.
	 */
	private void showTabContent(int index)
	{
		int count = mContentLy.getChildCount();
		for (int i = 0; i < count; i++)
		{
			if (i == index)
			{
				
				BaseTabPage tPage = tabPageList.get(index);
				
				if(!tPage.hasCreated() )
				{
					tPage.createUI();
					// Position 0 is cast to TeacherDirection and receives the display variant from
					// mType.
					if(index == 0){
						((TeacherDirection) tPage).setWidgetVisible(mType);
					}
					if (tPage instanceof ExamPageView)
					{
						// Recording the mark lets a later show compare Utils.mMark with it and
						// rebuild the example content only after the mark has changed.
						Utils.mRecordMark = Utils.mMark;
						if(!android.text.TextUtils.isEmpty(mExamNo)){
							int nExamNo = -1;
							try{
								nExamNo = Integer.parseInt(mExamNo);
							}catch(Exception e){
								
							}
							if(nExamNo >= 0){
								((ExamPageView) tPage).setExampleTabNo(nExamNo, -1);
							}
						}
					}
				} else {
					if (Utils.mMark != Utils.mRecordMark && tPage instanceof ExamPageView)
					{
						Utils.mRecordMark = Utils.mMark;
						((ExamPageView) tPage).changeViewContent();
					}
				}
				//知识点做了多少个实例
				if (tPage instanceof ExamPageView)
				{
					// Counted on every show of the example page; proPushExam reads it to see
					// whether examples were opened.
					mClickExamCount++;
				}
				if (mTabNo.get(i) == 0)
				{
					// 知识点释义tab
					((ImageButton) mTab.getChildAt(i))
							.setImageResource(TABID_CLK[0]);
				} else if (mTabNo.get(i) == 1)
				{
					((ImageButton) mTab.getChildAt(i))
							.setImageResource(TABID_CLK[1]);
				} else if (mTabNo.get(i) == 2)
				{
					((ImageButton) mTab.getChildAt(i))
							.setImageResource(TABID_CLK[2]);
				} else if (mTabNo.get(i) == 3)
				{
					((ImageButton) mTab.getChildAt(i))
							.setImageResource(TABID_CLK[3]);
				}
				else if (mTabNo.get(i) == 4)
				{
					((ImageButton) mTab.getChildAt(i))
							.setImageResource(TABID_CLK[4]);
				}
				// The pressed background is drawn only when there is more than one button.
				if(mTab.getChildCount() > 1){
					((ImageButton) mTab.getChildAt(i)).setBackgroundResource(R.drawable.tab_clk);
				}
				mContentLy.getChildAt(i).setVisibility(View.VISIBLE);
			} else
			{
				mContentLy.getChildAt(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	public void AllBaseTabPageHide()
	{
		// Hides every content child, including the micro-lesson and resource-point views that
		// follow the catalog pages.
		for (int i = 0; i < mContentLy.getChildCount(); i++)
		{
			mContentLy.getChildAt(i).setVisibility(View.INVISIBLE);
		}
	}
	
	private View.OnClickListener mOnPageClickLsn = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			System.gc();
			System.runFinalization();
			
			// The button tag decides the route. A catalog position below tabPageList's size goes
			// through showTabContent, while 99 and 100 are shown directly from the end of
			// mContentLy.
			int tabIndex = (Integer) v.getTag();
			// Clicking the current tab does nothing. Otherwise media is released and the old page
			// reset before switching.
			if (mCurTabIndex == tabIndex)	return;
			else
			{
				mMediaHandler.releaseMedia();
				mOldTabIndex = mCurTabIndex;
				mCurTabIndex = tabIndex;
				setTabBackgroudNormal();
				
				int _childcount = tabPageList.size();
				if (tabIndex < _childcount)
				{
					if(tabPageList!=null)
					{
						if(mOldTabIndex>=0&&mOldTabIndex<tabPageList.size())
						{
							BaseTabPage tabPage = tabPageList.get(mOldTabIndex);
							tabPage.resetOnInVisiable();
						}
					}
					for(int i=0;i<mTab.getChildCount();i++){
						((ImageButton)mTab.getChildAt(i)).setBackground(null);
					}
					// Leaving the micro-lesson page for a catalog tab resets it. It is second from
					// last when a resource-point view follows it.
					if(mOldTabIndex == 99){
						View yztView = null;
						if(mIsExistPosView){
							yztView = mContentLy.getChildAt(mContentLy.getChildCount() - 2);
						}else{
							yztView = mContentLy.getChildAt(mContentLy.getChildCount() - 1);
						}
						if(yztView instanceof YztModuleView)
						{
							((YztModuleView)yztView).resetOnInVisiable();
						}
					}
					showTabContent(tabIndex);
				} else
				{
					if(tabPageList!=null)
					{
						if(mOldTabIndex>=0&&mOldTabIndex<tabPageList.size())
						{
							BaseTabPage tabPage = tabPageList.get(mOldTabIndex);
							tabPage.resetOnInVisiable();
						}
					}
					
					AllBaseTabPageHide();
					
					// With a resource-point view, mContentLy ends with the micro-lesson view and
					// then KnowPos, and mTab ends with their buttons in the same order. Without
					// one, the micro-lesson view and its button are last.
					if(mIsExistPosView){
						if(tabIndex == 99){
							//点击了微课的个数
							mClickYztCount++;
							// Each open of the micro-lesson page is counted for proPushExam and
							// restarts the page at position 0, 0.
							View yztView = mContentLy.getChildAt(mContentLy.getChildCount() - 2);
							if(!((YztModuleView)yztView).hasCreated()){
								((YztModuleView) yztView).createUI();
							}
							for(int i=0;i<mTab.getChildCount();i++){
								((ImageButton)mTab.getChildAt(i)).setBackground(null);
							}
							((ImageButton) mTab.getChildAt(mTab.getChildCount() - 2))
							.setImageResource(TABID_CLK[3]);
							((ImageButton) mTab.getChildAt(mTab.getChildCount() - 2))
							.setBackgroundResource(R.drawable.tab_clk);
							yztView.setVisibility(View.VISIBLE);
							((YztModuleView) yztView).turnToPos(0, 0);
						}else{
							View yztView = mContentLy.getChildAt(mContentLy.getChildCount() - 2);
							if(yztView instanceof YztModuleView )
							{
								((YztModuleView)yztView).resetOnInVisiable();
							}
							// KnowPos builds its widgets on first open and refreshes its node
							// colours on every open.
							View v1 = mContentLy.getChildAt(mContentLy.getChildCount() - 1);
							if(!((KnowPos) v1).hasCreated()){
								((KnowPos) v1).createWidget();
							}
							for(int i=0;i<mTab.getChildCount();i++){
								((ImageButton)mTab.getChildAt(i)).setBackground(null);
							}
							((ImageButton) mTab.getChildAt(mTab.getChildCount() - 1))
							.setImageResource(TABID_CLK[4]);
							((ImageButton) mTab.getChildAt(mTab.getChildCount() - 1))
							.setBackgroundResource(R.drawable.tab_clk);
							v1.setVisibility(View.VISIBLE);
							((KnowPos) v1).setCenterNodeColorChangeByRate();
						}
					}else{
						mClickYztCount++;
						//获得当前微课的view
						View yztView = mContentLy.getChildAt(mContentLy.getChildCount() - 1);
						//create UI 
						if(!((YztModuleView)yztView).hasCreated()){
							((YztModuleView) yztView).createUI();
						}
						for(int i=0;i<mTab.getChildCount();i++){
							((ImageButton)mTab.getChildAt(i)).setBackground(null);
						}
						((ImageButton) mTab.getChildAt(mTab.getChildCount() - 1))
						.setImageResource(TABID_CLK[3]);
						((ImageButton) mTab.getChildAt(mTab.getChildCount() - 1))
						.setBackgroundResource(R.drawable.tab_clk);
						yztView.setVisibility(View.VISIBLE);
						((YztModuleView) yztView).turnToPos(0, 0);
					}
				}
			}
		}
	};

	private View.OnClickListener mOnClickLsn = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Prev and next both hide the keyboard, stop media and reset the first teacher page,
			// then ignore the click if the last accepted one was within 2000 ms. For example,
			// after a click accepted at 10 000 ms, one at 11 500 ms returns early and one at 12
			// 100 ms goes ahead.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			mMediaHandler.releaseMedia();
			int id = v.getId();

			if (id == R.id.preknowbtn)
			{
				Utils.mRecordMark = 0;
				recoverButtonStatus();
				if (System.currentTimeMillis() - mStartTime <= 2000)
				{
					return;
				} else
				{
					mStartTime = System.currentTimeMillis();
				}
				
				
				if(tabPageList!=null)
				{
					if(mCurTabIndex<tabPageList.size())
					{
						BaseTabPage tabPage = tabPageList.get(mCurTabIndex);
						if(tabPage instanceof TeacherDirection)
						{
							tabPage.resetOnInVisiable();
						}else if(tabPage instanceof ExamPageView)
						{
							tabPage.resetOnInVisiable();
						}
					}
				}
				
				
				mCurTabIndex = 0;
				mKnowledgeIndex--;
				// The index is clamped to 0 here and to mAllKnowCount − 1 in the next branch, so
				// it always points into the list or engine order.
				if (mKnowledgeIndex < 0)
					mKnowledgeIndex = 0;
				if(mKnowledgeList!=null) 
				{
					mStrKnowName =mKnowledgeList.get(mKnowledgeIndex);
					mKnowNameTv.setText(Html.fromHtml(mStrKnowName));
				} else{
					// Without a list, the name comes from the engine's order entry at the new
					// index; a null entry keeps the old name.
					KnowledgeEngine.Knowledge_order_attr koa_pre = KnowledgeEngine.getKnowledgeOrderAttrByIndex(mHandle,mKnowledgeIndex);
					if (koa_pre != null)
					{
						mStrKnowName = koa_pre.pKnowledgeName;
						mKnowNameTv.setText(Html.fromHtml(koa_pre.pKnowledgeName));
					}}
			} else if (id == R.id.backknowbtn)
			{
				Utils.mRecordMark = 0;
				recoverButtonStatus();
				if (System.currentTimeMillis() - mStartTime <= 2000)
				{
					return;
				} else
				{
					mStartTime = System.currentTimeMillis();
				}
				
				
				if(tabPageList!=null)
				{
					if(mCurTabIndex<tabPageList.size())
					{
						BaseTabPage tabPage = tabPageList.get(mCurTabIndex);
						if(tabPage instanceof TeacherDirection)
						{
							tabPage.resetOnInVisiable();
						}else if(tabPage instanceof ExamPageView)
						{
							tabPage.resetOnInVisiable();
						}
					}
				}
				
				
				
				mCurTabIndex = 0;
				mKnowledgeIndex++;
				if (mKnowledgeIndex >= mAllKnowCount)
					mKnowledgeIndex = mAllKnowCount - 1;
				if (mKnowledgeList != null)
				{
					mStrKnowName = mKnowledgeList.get(mKnowledgeIndex);
					mKnowNameTv.setText(Html.fromHtml(mStrKnowName));
				} else
				{
					KnowledgeEngine.Knowledge_order_attr koa_back = KnowledgeEngine.getKnowledgeOrderAttrByIndex(mHandle,
							mKnowledgeIndex);
					if (koa_back != null)
					{
						mStrKnowName = koa_back.pKnowledgeName;
						mKnowNameTv.setText(Html.fromHtml(koa_back.pKnowledgeName));
					}
				}
			}
			// The video mark is recomputed before setSomeBtnState because the example tab depends
			// on it, and the first tab is shown after the rebuild.
			Utils.mMark = getVideoMark();
			setSomeBtnState();
			showTabContent(0);
			
			SSNoteProxy.setGroupName(mStrKnowName);
		}
	};

	@Override
	protected void onResume()
	{
		super.onResume();
		
        // The note float window shown here is dismissed in onPause under the same name.
        SSNoteProxy.showFloatWindow(this, mStrKnowName);
		AirWindowProxy.setNeedShowAirWindow(true);
		
		
		// Only a resource-point tab needs work on return, refreshing its popup colours.
		if(mCurTabIndex < tabPageList.size() )
		{
			
		}else if(mCurTabIndex == 100 && mContentLy.getChildAt(mContentLy.getChildCount()-1) instanceof KnowPos)
		{
			((KnowPos)mContentLy.getChildAt(mContentLy.getChildCount()-1)).updatePopoColor();		
		}
		
		// Both receivers registered here are unregistered in onPause, which keeps registration
		// balanced across resume and pause.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		iFilter.addDataScheme("file");
		registerReceiver(tfbroadCastReceiver, iFilter);
		
		//如果断开了连接，更新联网按钮界面
		IntentFilter cmFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mCmReceiver, cmFilter);
		
		if(mMediaHandler != null){
			//记录视频播放的结束时间
			mMediaHandler.setEndVideoTime(System.currentTimeMillis());
		}else{
			Log.e(TAG, "onResume: mMediaHandler null!!!");
		}
	}

	@Override
	protected void onPause()
	{
		// Every page gets resetOnPause, and the visible teacher or example page also gets
		// resetOnInVisiable.
		super.onPause();

        SSNoteProxy.dismissFloatWindow(this, mStrKnowName);
		final List<BaseTabPage>listT = tabPageList;
		for (BaseTabPage btp : listT)
		{
			btp.resetOnPause();
		}
		
		if(tabPageList!=null)
		{
			if(mCurTabIndex>=0&&mCurTabIndex<tabPageList.size())
			{
				BaseTabPage tabPage = tabPageList.get(mCurTabIndex);
				if(tabPage instanceof TeacherDirection)
				{
					tabPage.resetOnInVisiable();
				}else if(tabPage instanceof ExamPageView)
				{
					tabPage.resetOnInVisiable();
				}
			}
		}
		
		unregisterReceiver(tfbroadCastReceiver);
		
		//unbind监听CM
		unregisterReceiver(mCmReceiver);
		// Media is released unless the media handler's isExcercise reports true.
		if(mMediaHandler != null && !mMediaHandler.isExcercise()){
			mMediaHandler.releaseMedia();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		//如果是键盘的返回键
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0)
		{
			// The back key closes things in order, each consuming the key: the guide overlay, the
			// image overlay, full-screen video, then playing video. Only when none applies does it
			// release media, set BALL_RESULT_CODE with the marks if the screen was opened with
			// one, and let the default handling close the screen.
			if(mIndicatorLy != null && mIndicatorLy.getVisibility() == View.VISIBLE){
				mIndicatorLy.setVisibility(View.GONE);
				return true;
			}
			if (mShowImgLayout != null
					&& mShowImgLayout.getVisibility() == View.VISIBLE)
			{
				mShowImgLayout.setVisibility(View.GONE);
				if (mBitmap != null)
				{
					mBitmap.recycle();
					mBitmap = null;
				}
				return true;
			}
			if(mMediaHandler != null && mMediaHandler.isPlayerFullScreen()){
				mMediaHandler.playerTurntoNormal();
				return true;
			}else if(mMediaHandler != null 
					&& mMediaHandler.isPlayerPlaying()){
				mMediaHandler.releaseMedia();
				return true;
			}
			
			if(mMediaHandler!=null)mMediaHandler.releaseMedia();
			if(mVideoMark != -1){
				Intent it_ball = new Intent();
				it_ball.putExtra("videomark", mVideoMark);
				it_ball.putExtra("recordvideomark", mRecordVideoMark);
				setResult(BALL_RESULT_CODE, it_ball);
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void finish()
	{
		// Every close passes through here. uploadStudyNum returns when no package handle is open,
		// as after a stage mismatch, and the push-exam broadcast is skipped while mIsExercise is
		// set.
		super.finish();
		
		//上传学习次数
		uploadStudyNum();
		
		Log.v("justin", "mIsExercise : " + mIsExercise);
		
		if(!mIsExercise)
		{
			proPushExam();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Drops drawables, unbinds the recommendation service if a bind was attempted, clears the
		// KnowPos balls and releases every page before emptying the containers.
		super.onDestroy();
		if(mStart_pe != null)
		{
			//释放指引图标
			mStart_pe.setImageDrawable(null);
		}
		if(mKnowNameLy != null){
			mKnowNameLy.setBackground(null);
		}
		if(mIndicator_pe_1 != null){
			mIndicator_pe_1.setBackground(null);
		}
		if(mIndicator_pe_2 != null){
			mIndicator_pe_2.setImageDrawable(null);
		}
		//ImageButton
		int size = mTab == null ? 0 : mTab.getChildCount();
		for(int i=0;i<size;i++){
			ImageButton ib = (ImageButton) mTab.getChildAt(i);
			if(ib != null){
				ib.setBackground(null);
				ib.setImageDrawable(null);
			}
		}
		if(mTab != null){
			mTab.removeAllViews();
		}
		//unbind连接的服务
		if(mIsRecommendBound)
			unbindService(mConnection);
		if (mContentLy!=null&&mContentLy.getChildAt(mContentLy.getChildCount() - 1) instanceof KnowPos)
		{
			KnowPos kp = (KnowPos)mContentLy.getChildAt(mContentLy.getChildCount() - 1);
			kp.clearAllBalls();
		}
		final int size1 = tabPageList.size();
		for (int i = 0; i < size1; i++)
		{
			BaseTabPage btp = tabPageList.get(i);
			btp.release();
		}
		tabPageList.clear();
		tabPageList = null;
		
		int count = mContentLy == null ? 0 : mContentLy.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View ev = mContentLy.getChildAt(i);
			mContentLy.removeView(ev);
		}
		if(mContentLy!=null){
			mContentLy.removeAllViews();
			mContentLy = null;
		}
		
		// A finished background download leaves Utils.TMPFILE. It is renamed to Utils.FILENAME,
		// recorded in the media pack database and then deleted. The flag is cleared and both paths
		// are sent to the media scanner. If the rename fails, the temporary file stays.
		if (Utils.IsDownFileFinished)
		{
			File f_tmp = new File(Utils.TMPFILE);
			if (f_tmp.exists())
				if (f_tmp.renameTo(new File(Utils.FILENAME)))
				{
					Utils.updateOrInsertMediaPackDb(this,Utils.FILENAME,mStrSubject,mStage);
					f_tmp.delete();
				}
			Utils.IsDownFileFinished = false;
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.parse("file://" + Utils.FILENAME)));
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.parse("file://" + Utils.TMPFILE)));
			
			
		}
		System.gc();
		System.runFinalization();
	}
	
	/**
	 * Broadcasts a push-exam request at most once per call. pushtype 1 is sent if the point has
	 * micro-lessons that were never opened; otherwise pushtype 0 if an example tab existed and the
	 * example page was never shown. For example, micro-lessons opened once with examples never
	 * shown give pushtype 0.
	 */
	private void proPushExam(){
		Intent it = new Intent("com.dortevio.knowledge.action.pushexam");
		it.putExtra("pushexamtype", 0);
		it.putExtra("subject", mStrSubject);
		it.putExtra("stage", mStage);
		it.putExtra("kid", "");
		it.putExtra("kname", mStrKnowName);
		
		boolean isSendBroadcast = false;
		
		Log.v("justin", "mPublicVariateArray 1 : " + mPublicVariateArray[1] + " mHandle : " + mHandle + " mStrKnowName : " + mStrKnowName);
		// Micro-lessons are looked up only when the package file in slot 1 exists and a handle is
		// open; otherwise hasyzt is false.
		boolean hasyzt = (!android.text.TextUtils.isEmpty(mPublicVariateArray[1]) 
				&& new File(mPublicVariateArray[1]).exists() 
				&& mHandle >= 0 ? KnowledgeEngine.hasYztByName(mHandle, mStrKnowName) : false);
		
		//有微课但未点击微课，或有实例但未做实例时发送广播
		if(hasyzt && mClickYztCount == 0){
			isSendBroadcast = true;
			it.putExtra("pushtype", 1);
			Log.v("justin", "pushtype : 1");
		}else if(mHasExam && mClickExamCount == 0){
			isSendBroadcast = true;
			it.putExtra("pushtype", 0);
			Log.v("justin", "pushtype : 0");
		}
		
		if(isSendBroadcast)
			sendBroadcast(it);
		
		Log.v("justin", "sub : " +mStrSubject+ " mStage : " + mStage + " kid : "  + " kname : "+ mStrKnowName);
		Log.v("justin", "hasyzt : " + hasyzt + " mHasExam : " + mHasExam + " mClickYztCount : " + mClickYztCount + " mClickExamCount : " + mClickExamCount);
	}

	@Override
	public DownloadManager getDownManger()
	{
		return manager;
	}


		
	private ConnectionListener connectionListener = new ConnectionListener()
	{
		
		@Override
		public void onDisconnected()
		{
		}
		
		@Override
		public void onConnected(DownloadManager downloadManager)
		{
			// Stores the manager for DownKnowMediaIndex and getDownManger. mIsDownMedia then lets
			// only the first connection post DOWNMEDIA, so later onStart reconnects start no
			// second download.
			manager = downloadManager;
			Log.v(TAG, "onConnected~~");
			//判断是否已经下载过媒体包
			if(mIsDownMedia) return;
				mIsDownMedia = true;
				mHandler.sendEmptyMessage(DOWNMEDIA);
		}
	};

	//扫描本地媒体包
	private void updateLocalFlashInfo()
	{
		// Starts the shared scanner with this screen as listener, then waits up to 300 ms on the
		// base context's monitor, blocking the calling thread before allPermissionsAgree looks up
		// the package.
		FlashScanner scanner = FlashScanner.getInstance(this);
		scanner.addScannerListener(this);
		//开始扫描
		scanner.start();
		Log.v(TAG, "scanBegin~~~");
		synchronized (getBaseContext())
		{
			try
			{
				getBaseContext().wait(300);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onScanOver()
	{
		Log.v(TAG, "scanover~~~");
	}
	@Override
	public void ballChange(String text)
	{
		// Replaces the last content child, which must be the KnowPos view, with a new one centred
		// on text, and builds its widgets at once.
		mContentLy.removeViewAt(mContentLy.getChildCount() - 1);
		KnowPos kp = new KnowPos(this, text,mPublicVariateArray[0],mIsDemoMode, mIsFromKnow,true);
		kp.createWidget();
		mContentLy.addView(kp, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	} 
	@Override
	public void ballClick(final String knowName)
	{
		// Asks before leaving for another knowledge point. Confirm opens a new detail screen for
		// it with this screen's subject, mode, stage and video marks. Answer visibility is carried
		// only for the same point, and the result returns through BALL_REQUEST_CODE.
		final Dialog mTruntoDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);	
		mTruntoDialog.setContentView(R.layout.turntoknow);
		mTruntoDialog.show();
		mTruntoDialog.setCanceledOnTouchOutside(true);
		int width = Utils.getResourceDrawableWidthByDpi(this, R.drawable.nofinddialogbg);
		int height = Utils.getResourceDrawableHeightByDpi(this, R.drawable.nofinddialogbg);
		mTruntoDialog.getWindow().setLayout(
				width,
				height);
		
		ImageButton kpos_sure = (ImageButton)mTruntoDialog.findViewById(R.id.kpos_tip_surebtn);
		kpos_sure.setTag(knowName);
		kpos_sure.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String kname = (String) v.getTag();
				Intent it = new Intent("com.dortevio.know.out.action.knowledge.old");
				it.putExtra("knowname",kname);
				it.putExtra("subject", mStrSubject);
				it.putExtra("isDemoMode", mIsDemoMode);
				it.putExtra("videomark", Utils.mMark);
				it.putExtra("recordvideomark", Utils.mRecordMark);
				if (mStrKnowName != null && mStrKnowName.equals(kname))
				{
					it.putExtra("isShowAnswer", mIsShowAnswer);
				} else
				{
					it.putExtra("isShowAnswer", false);
				}
				it.putExtra("fromknowledge", mIsFromKnow);
				it.putExtra("learnPeriod", mStage);
				startActivityForResult(it, BALL_REQUEST_CODE);
				overridePendingTransition(0, 0);
				mMediaHandler.releaseMedia();
				mTruntoDialog.dismiss();
			}
			
		});
		ImageButton kpos_cancel = (ImageButton)mTruntoDialog.findViewById(R.id.kpos_tip_cancelbtn);
		kpos_cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				mTruntoDialog.dismiss();
			}
			
		});
	}
	
	/**
	 * Puts every button back to its normal image by its mTabNo kind. The practice button also
	 * loses its background, while other kinds keep whatever background they have.
	 */
	private void setTabBackgroudNormal()
	{
		for (int i = 0; i < mTabNo.size(); i++)
		{
			if (mTabNo.get(i) == 0)
			{
				// 知识点释义tab
				((ImageButton) mTab.getChildAt(i)).setImageResource(TABID_NOR[0]);
			} else if (mTabNo.get(i) == 1)
			{
				((ImageButton) mTab.getChildAt(i)).setImageResource(TABID_NOR[1]);
			} else if (mTabNo.get(i) == 2)
			{
				// 知识点练习，不用背景
				((ImageButton) mTab.getChildAt(i)).setBackground(null);
				((ImageButton) mTab.getChildAt(i)).setImageResource(TABID_NOR[2]);
			} else if (mTabNo.get(i) == 3)
			{
				((ImageButton) mTab.getChildAt(i)).setImageResource(TABID_NOR[3]);
			}
			else if (mTabNo.get(i) == 4)
			{
				((ImageButton) mTab.getChildAt(i)).setImageResource(TABID_NOR[4]);
			}
		}
	}
	
	

	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id)
	{
		// Single-choice list of mKnowChoiceList with row 0 preselected. Tapping a row stores it in
		// mChoiceNo, OK opens that point in a new detail screen much as ballClick does but without
		// the learnPeriod extra, and cancel does nothing.
		if (id == CHOICE_DIALOG)
		{
			return new AlertDialog.Builder(this,
					R.style.BaseCustomDialog)
					.setIconAttribute(android.R.attr.alertDialogIcon)
					.setTitle(R.string.knowledgelist_title)
					.setSingleChoiceItems(mKnowChoiceList, 0,
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int whichButton)
								{
									mChoiceNo = whichButton;
								} 
							}
							)
					.setPositiveButton(R.string.knowledgelist_makesure,
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int whichButton)
								{
									Intent it = new Intent(
											"com.dortevio.know.out.action.knowledge.old");
									it.putExtra("subject", mStrSubject);
									it.putExtra("knowname",
											mKnowChoiceList[mChoiceNo]);
									it.putExtra("isDemoMode", mIsDemoMode);
									it.putExtra("videomark", Utils.mMark);
									it.putExtra("recordvideomark", Utils.mRecordMark);
									if (mStrKnowName != null && mStrKnowName.equals(mKnowChoiceList[mChoiceNo]))
									{
										it.putExtra("isShowAnswer", mIsShowAnswer);
									} else
									{
										it.putExtra("isShowAnswer", false);
									}
									it.putExtra("fromknowledge", mIsFromKnow);
									startActivityForResult(it, BALL_REQUEST_CODE);
									overridePendingTransition(0, 0);
									mMediaHandler.releaseMedia();
								}
							}
							)
					.setNegativeButton(R.string.knowledgelist_cancel,
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int whichButton)
								{
								} 
							}
							)
					.create();
		}
		return null;
	}

	/**
	 * Link clicks and word selection in text pages are ignored.
	 */
	private WordMovementMethod.Callback mCallback = new WordMovementMethod.Callback()
	{
		@Override
		public void onLinkClicked(TextPage page, URLSpan urlSpan)
		{
		}

		@Override
		public void onSelectWord(CharSequence word, CharSequence sentence,
				int selectStart, int selectEnd)
		{
		}
	};

	
	@Override
	public String getKnowName() {
		// Throws instead of returning an empty name.
		if (StrUtil.isEmpty(mStrKnowName)) {
            throw new RuntimeException("mStrKnowName null");
		}
		return mStrKnowName;
	}

	@Override
	public String getKnowID() {
		if (StrUtil.isEmpty(mStrSubject)) {
            throw new RuntimeException("mStrSubject null");
		}
		
		// Creates the helper for this subject and stage from the slot paths if none exists yet,
		// then looks the id up by name. Returns null when the name is unknown.
		PackKnowHelp ph = PackKnowHelp.getInstance(mStrSubject, mStage);
		if(ph == null){
			PackKnowHelp.intiSubHand(mPublicVariateArray[0], mPublicVariateArray[1], mPublicVariateArray[2], mStage);
			ph = PackKnowHelp.getInstance(mStrSubject, mStage);
		}
		
		KnowledgeEngine.Knowledge_attr kk = ph.getknowByname(mStrKnowName);
		
		return kk == null ? null : kk.pKnowledgeId;
	}

	
	
	@Override
	public String getSubject() {	
		return mStrSubject;
	}

	@Override
	public int getKnowGrade() {
		if (StrUtil.isEmpty(mStrSubject)) {
            throw new RuntimeException("mStrSubject null");
		}
		
		// Returns -1 when there is no helper for this subject and stage or the name is unknown.
		// Unlike getKnowID, it does not create the helper.
		PackKnowHelp ph = PackKnowHelp.getInstance(mStrSubject, mStage);
		if(ph == null) return -1;
		
		KnowledgeEngine.Knowledge_attr kk = ph.getknowByname(mStrKnowName);
		
		return kk == null ? -1 : kk.nKnowledgeGrade;
	}

	@Override
	public int getXueduan() {
		Utils.UserInfo user = Utils.getUserInfo(this);
		// Integer.parseInt throws NumberFormatException when the stored study phase is not a
		// number.
		int xue = Integer.parseInt(user.userstudyphase);
		
		return xue;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.v("justin", "requestCode : " + requestCode + " resultCode : " + resultCode);
		
		// Results are ignored when launched from either listed source or for request 4098. Request
		// 4099 marks an exercise, which suppresses the push-exam broadcast, and either closes
		// (100) or returns to tab 0 (101). BALL results adopt the child screen's marks and clear
		// this screen's own, so back no longer forwards them. 3001 from the download screen closes
		// this one.
		if(!"com.dortevio.midtesting".equals(strFrom)
				&& !"com.dortevio.exam".equals(strFrom)
				&& requestCode != 4098)
		{
			if(requestCode == 4099){
				mIsExercise = true;
				if(resultCode == 100){
					finish();
				}else if(resultCode == 101){
					setTabBackgroudNormal();
					mCurTabIndex = 0;
					showTabContent(0);
				}
			}else if (requestCode == BALL_REQUEST_CODE)
			{
				if (resultCode == BALL_RESULT_CODE)
				{
					Utils.mMark = data.getIntExtra("videomark", -1);
					Utils.mRecordMark = data.getIntExtra("recordvideomark", -1);
					mVideoMark = -1;
					mRecordVideoMark = -1;
				}
			}else if(requestCode == 3000 && resultCode==3001)
			{
					finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void startActivityForResultInK(Intent intt, int rq)
	{
		try
		{
			// A missing target activity produces a toast instead of an exception.
			startActivityForResult(intt, rq);
		} catch (ActivityNotFoundException e)
		{
			Toast.makeText(KnowledgeDetail.this, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	//因有实例的变化而变化微课的样例
	@Override
	public void changeVideoMark(int mark)
	{
		// Rebuilds the tab buttons for the new mark and then shows the first button as pressed.
		// The pages in mContentLy are kept.
		Log.v(TAG, "mark123 : " + mark);
		changeMark(mark);
		((ImageButton) mTab.getChildAt(0)).setImageResource(TABID_CLK[0]);
		if(mTab.getChildCount() > 1){
			((ImageButton) mTab.getChildAt(0)).setBackgroundResource(R.drawable.tab_clk);
		}
	}
	
	private void changeMark(int mark)
	{
		//先删除tab，再更新之
		mTab.removeAllViews();
		boolean hasExample = true;
		KnowledgeEngine.Knowledge_attr ka = KnowledgeEngine.getKnowledgeAttr(mHandle,
				mStrKnowName, 0);
		if (ka != null)
		{
			KnowledgeEngine.CatalogIndexInfo ci = KnowledgeEngine.getCatalogIndexInfo_1(
					mHandle, ka.nCatalogInfoAddr);
			if (ci != null)
			{
				// Unlike setSomeBtnState, mCatalogNum here counts catalogs only, without the
				// resource-point slot.
				mCatalogNum = ci.nCatalogNum;
				for (int i = 0; i < ci.nCatalogNum; i++)
				{
					// 加入tab
					ImageButton ib = new ImageButton(this);
					ib.setBackground(null);
					ib.setTag(i);
					int tabwidth = 0;
					int tabheight = 0;
					
					KnowledgeEngine.CatalogContentInfo cc = KnowledgeEngine.getCatalogContent(
							mHandle, ci.pCatalogInfoList[i].nCatalogContentAddr);
					if (cc.pCatalogContent.equals(getResources().getString(R.string.gs)))
					{
						ib.setImageResource(TABID_NOR[0]);
						tabwidth = getResources().getDimensionPixelSize(R.dimen.tab_width);
						tabheight = getResources().getDimensionPixelSize(R.dimen.tab_height);
					} else if (cc.pCatalogContent.equals(getResources()
							.getString(R.string.example)))
					{
						ib.setImageResource(TABID_NOR[1]);
						PackKnowHelp ph = PackKnowHelp.getInstance(mStrSubject,mStage);
						// A null helper, or an example for mark, keeps the example button full
						// size; otherwise it gets a 0 by 0 layout.
						if (ph == null || ph.isHasExample(ci.pCatalogInfoList[i].nNextInfoAddr, mark))
						{
							hasExample = true;
							tabwidth = getResources().getDimensionPixelSize(R.dimen.tab_width);
							tabheight = getResources().getDimensionPixelSize(R.dimen.tab_height);
						} else
						{
							hasExample = false;
							tabwidth = 0;
							tabheight = 0;
						}
					} else if (cc.pCatalogContent.equals(getResources()
							.getString(R.string.practice)))
					{
						ib.setImageResource(TABID_NOR[2]);
						tabwidth = getResources().getDimensionPixelSize(R.dimen.tab_width);
						tabheight = getResources().getDimensionPixelSize(R.dimen.tab_height);
					}
					
					ib.setOnClickListener(mOnPageClickLsn);
					
					
					LayoutParams newLY = (!hasExample && tabwidth == 0) ? new LayoutParams(0, 0) : new LayoutParams(mTabWidth ,mTabHeight);
					LayoutParams rl_ib = new LayoutParams(tabwidth, tabheight);
					// Button 0 stays at the top. A later button sits i steps down while examples
					// exist. With the example hidden, only i == 2 gets a margin, one step up at i
					// − 1; for example, a step of 272 puts it at 272.
					if (i == 0)
					{
						rl_ib.leftMargin = (getResources().getDimensionPixelSize(R.dimen.tab_margin_width));
					}
					else
					{
						if(hasExample)
						{
							rl_ib.leftMargin = (getResources().getDimensionPixelSize(R.dimen.tab_width) * i
												+ (i + 1) * getResources().getDimensionPixelSize(R.dimen.tab_margin_width));
							newLY.topMargin = (mTabHeight + mTabSpacingHeight) * i;
						}
						else 
						{
							if(i == 2)
							{
								rl_ib.leftMargin = ((i - 1) * getResources().getDimensionPixelSize(R.dimen.tab_width) 
										+ getResources().getDimensionPixelSize(R.dimen.tab_margin_width) * i);
								newLY.topMargin = (i - 1) * (mTabHeight + mTabSpacingHeight);
							}
						}
					}
					newLY.leftMargin = (0);
					mTab.addView(ib, newLY);
				}
			}
		}
		
        Log.v(TAG, "hasExample : " + hasExample);
        // Visible catalog slots, minus one for a hidden example. The micro-lesson and
        // resource-point buttons follow at that many steps; for example, three catalogs with a
        // hidden example put the micro-lesson at 2 × 272 = 544 and the resource point at 816.
        int nCatalogNum = mCatalogNum;
        if (hasExample == false) nCatalogNum -= 1;
		boolean isYzt = KnowledgeEngine.hasYztByName(mHandle, mStrKnowName);
		Log.v(TAG, "isYzt : " + isYzt);
		
		if(isYzt)
		{
			// 如果有微课则再加上微课tab
			ImageButton ib = new ImageButton(this);
			ib.setBackground(null);
			ib.setTag(99);
			ib.setImageResource(TABID_NOR[3]);
			ib.setOnClickListener(mOnPageClickLsn);
			LayoutParams rl_ib = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.tab_width), getResources().getDimensionPixelSize(R.dimen.tab_height));
			rl_ib.leftMargin = (getResources().getDimensionPixelSize(R.dimen.tab_width))*(nCatalogNum)
								+ (nCatalogNum + 1) * getResources().getDimensionPixelSize(R.dimen.tab_margin_width);
			
			LayoutParams newLY = new LayoutParams(mTabWidth ,mTabHeight);
			newLY.topMargin = (mTabHeight + mTabSpacingHeight) * (nCatalogNum);
			newLY.leftMargin = (0);
			mTab.addView(ib,newLY);
			nCatalogNum++;
		}
		
		KnowledgeEngine.Knowledge_Relationship_new kr = KnowledgeEngine.getRelationKnowNew(mHandle, mStrKnowName);
		// Here the resource-point button is placed after the others, and mIsExistPosView is
		// refreshed from the engine.
		if(kr != null)
		{
			mIsExistPosView = true;
			// 如果有资源点则再加上资源点tab
			ImageButton ib = new ImageButton(this);
			ib.setBackground(null);
			ib.setTag(100);
			ib.setImageResource(TABID_NOR[4]);
			ib.setOnClickListener(mOnPageClickLsn);
			LayoutParams rl_ib = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.tab_width), getResources().getDimensionPixelSize(R.dimen.tab_height));
			rl_ib.leftMargin = (getResources().getDimensionPixelSize(R.dimen.tab_width))*(nCatalogNum)
					+ (nCatalogNum + 1) * getResources().getDimensionPixelSize(R.dimen.tab_margin_width);
			
			LayoutParams newLY = new LayoutParams(mTabWidth ,mTabHeight);
			newLY.topMargin = (mTabHeight + mTabSpacingHeight) * (nCatalogNum);
			newLY.leftMargin = (0);
			mTab.addView(ib,newLY);
			nCatalogNum++;
		}else{
			mIsExistPosView = false;
		}
		
		Log.v("lijian", "nCatalogNum111 : " + nCatalogNum);
	}
}
