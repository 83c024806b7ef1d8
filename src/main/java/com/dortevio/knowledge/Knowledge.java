/*
 * Shows a subject's knowledge points in one of two forms, picked from the subject and study stage:
 * pages of five tappable bubbles with mastery filters, or a slide-out menu tree. Once permissions
 * are granted, FindPackage reports the package path, and MESSAGE_INIT on mHandler opens the engine
 * handle, picks the view and starts the media download. For bubble subjects it then runs
 * getPageData, whose worker thread builds NodeData pages and hands them to mPageList only through
 * mHandler. Engine calls share mHandleLock with destoryEngine, and the changed-name list is shared
 * with the ContentObserver under mChangeListLock. Launches of detail or search screens are guarded
 * by mLock, which onResume clears.
 */
package com.dortevio.knowledge;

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
import com.dortevio.knowledge.domain.MenuInfo;
import com.dortevio.knowledge.down.DownKnowMediaIndex;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;
import com.dortevio.knowledge.mvvm.bean.KnowledgeRelationData;
import com.dortevio.knowledge.mvvm.view.KnowledgeRelationActivity;
import com.dortevio.knowledge.tools.FindPackage;
import com.dortevio.knowledge.ui.search.SearchActivity;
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
 *
 * 知识树
 *
 */
@Deprecated
public class Knowledge extends BasePermissionNormalActivity implements SlidePannel.LeafClk {

	private static final String TAG = "Knowledge";
	public static final String KNOWPATH = "knowledge";
	/**
	 * Message codes dispatched by mHandler. POPONUM_PERSCREEN, 5, is also the number of bubbles
	 * per page in getPageData and the page size passed to the engine; MESSAGE_INIT divides by a
	 * literal 5 that must stay equal to it.
	 */
	private static final int MESSAGE_INIT = 0;
	private static final int CHANGEBGALPHA = 1;
	private static final int SHOWNOTFINDPACKTIP = 2;
	private static final int SHOWONEPAGE = 3;
	private static final int FINISHED = 4;
	private static final int POPONUM_PERSCREEN = 5;
	private static final int DOWNMEDIA = 6;
	private static final int MAKESURE_SEARBTN = 7;
	private static final int CHANGEPAOPAOCOLOR = 8;
	private static final int CANDOOTHERTHINGS = 9;
	private static final int FROMRESULTTOFINISH = 10;
	private static final int SHOWSLIDEPANNEL = 11;
	/**
	 * Action for the knowledge detail screen. Bubble clicks, node clicks and menu leaf clicks all
	 * send it with the extras knowname, subject, publicvariate and fromknowledge.
	 */
	private static final String KNOWDETAILACTION = "com.dortevio.know.out.action.knowledge";

	private RelativeLayout mMainLy = null;
	private LinearLayout mSearchLy = null;
	private RelativeLayout mSeekBarLy = null;
	private Button mSlideSubBtn = null;
	private ImageButton mKnowMapBtn = null;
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
	private ImageButton mMusic_Control_btn=null;
	protected String mSubject = null;
	/**
	 * Knowledge attributes in display order. Page i is the slice from i*5 to i*5+4, so this order
	 * decides which bubbles share a page.
	 */
	private ArrayList<KnowledgeEngine.Knowledge_attr> mAllKnowList = new ArrayList<KnowledgeEngine.Knowledge_attr>();
	private ArrayList<NodeData> mKnowDataFromDB = null;
	/**
	 * True while the slide panel is shown over the bubbles. The map button flips it, and in bubble
	 * subjects the back key flips it back.
	 */
	private boolean mIsFlipDown = false;
	private DownloadManager mDownloadManager = null;
	private ConnectionManager mConnectManager = null;
	/**
	 * Set just before another screen is started and cleared in onResume, so a second tap before
	 * the screen changes starts nothing.
	 */
	private boolean mLock = false;
	private Timer mTimer = null;
	/**
	 * Background alpha driven by the timer tasks; it rises from 150 and then bounces between 200
	 * and 255.
	 */
	private int mAlpha = 150;
	private boolean mIsReverseAlpha = false;
	/**
	 * Total page count, set in MESSAGE_INIT as the knowledge count divided by five and rounded up.
	 */
	private int mPageNum = 0;
	/**
	 * Engine handle for mSubject, or -1 until MESSAGE_INIT gets a valid one; reloads from the
	 * observer and from onResume are skipped while it is -1.
	 */
	private int mHandle = -1;
	/**
	 * The first POPONUM_PERSCREEN message or seekbarEnble call only sets this; later calls use
	 * mIsScrollSeekBar to decide whether the page seek bar is enabled.
	 */
	private boolean mIsEnd = false;// 判断是否读完数据库中，知识点对应的pop内容
	private boolean mIsScrollSeekBar = true;// 判断当前页码能否滚动seekbar
	/**
	 * Slot 0 holds the subject, slot 1 the knowledge package path, slot 2 the media package path.
	 * The array goes as the publicvariate extra to every launched screen and to
	 * DownKnowMediaIndex.
	 */
	private String[] mPublicVariateArray = new String[3];
	/**
	 * Pages of up to five bubbles. Only runnables posted to mHandler add to it or clear it.
	 */
	private ArrayList<ArrayList<com.dortevio.noah_popo.NodeData>> mPageList = new ArrayList<ArrayList<com.dortevio.noah_popo.NodeData>>();
	private String mStage = "";
	/**
	 * Makes sure DOWNMEDIA is sent once, whichever comes first: MESSAGE_INIT or the download
	 * connection.
	 */
	private boolean mIsDownMedia = false;
	private boolean mIsPause = false;
	/**
	 * Set by the observer while the screen is paused, so that onResume reloads the pages once
	 * instead of reloading in the background.
	 */
	private boolean mIsChangeDb = false;
	/**
	 * Knowledge names the observer saw change; created lazily, and null when none are pending. The
	 * first-page build marks these for a colour change and then drops the list.
	 */
	private ArrayList<String> mDbChangeKnowNameList = null;
	private final Object mChangeListLock = new Object();
	private long mStartTime = 0;
	private PopoStyleAttr mPopoStyleAttr = null;
	private boolean mFishPopo = false;
	/**
	 * False until getPageData has queued its first pages; until then clickNode ignores taps on
	 * bubbles.
	 */
	private boolean mCanDoOtherThing = false;

	/**
	 * On media removal or eject, closes the screen only when the package path in slot 1 contains
	 * Utils.mStrS.
	 */
	private BroadcastReceiver tfbroadCastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(!TextUtils.isEmpty(mPublicVariateArray[1])){
				if(mPublicVariateArray[1].contains(Utils.mStrS)){
					finish();
				}
			}
		}
	};

	/**
	 * 继承并重写Handler类的核心方法handlerMessage用于接受消息
	 */
	private Handler mHandler = new Handler() {

		// The Handler is built on the main thread with the default constructor, so every case
		// below runs there; worker threads reach the views only through these messages and posts.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

				// The order matters: the old help is closed, the package is initialised, the
				// handle is looked up, and only then is the help reopened with the current paths.
				case MESSAGE_INIT:
					// 先释放知识点帮助
					PackKnowHelp.closePackHelp(mSubject);
					// 初始化知识点数据包
					int val = KnowledgeEngine.initPackage(mPublicVariateArray[1]);
					// A negative result leaves mHandle at -1, so the check below finishes the
					// screen.
					if (val >= 0) {
						mHandle = KnowledgeEngine.getHandleIndex(mSubject);
					}

					// 开启知识点帮助
					PackKnowHelp.intiSubHand(mPublicVariateArray[0], mPublicVariateArray[1], mPublicVariateArray[2], mStage);

					if (mHandle < 0) {
						finish();
						return;
					}

					// 如果是数学、物理、化学或者英语(公版)显示气泡版本,语文、英语(教版)显示快捷目录版本
					if (!mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_math))
						&& !mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_physics))
						&& !mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_chemistry))
						&& !(mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_english)) && mStage
						.equalsIgnoreCase(getResources().getStringArray(R.array.studyphase)[2]))
						&& !(mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_english)) && mStage
						.equalsIgnoreCase(getResources().getStringArray(R.array.studyphase)[3]))) {
						// Menu version: bubbles, map button and filter panel are hidden, and the
						// search button moves to the right margin used when there is no filter.
						mPopo.setVisibility(View.GONE);
						mKnowMapBtn.setVisibility(View.GONE);
						mSeekBarLy.setVisibility(View.GONE);
						mSlidePannel.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams rl_sb = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
						rl_sb.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						rl_sb.addRule(RelativeLayout.CENTER_VERTICAL);
						rl_sb.rightMargin = getResources().getDimensionPixelSize(R.dimen.searchbar_sb_rightmargin_nofilter);
						mSearchBtn.setLayoutParams(rl_sb);
					} else {
						mSlidePannel.setVisibility(View.GONE);
						mPopo.setVisibility(View.VISIBLE);
						mKnowMapBtn.setVisibility(View.VISIBLE);
					}

					// 数学、物理、化学显示上下滚动按钮
					if (mSubject.equals(getResources().getString(R.string.sub_math))
						|| mSubject.equals(getResources().getString(R.string.sub_physics))
						|| mSubject.equals(getResources().getString(R.string.sub_chemistry))) {
						mUpScrollBtn.setVisibility(View.VISIBLE);
						mDownScrollBtn.setVisibility(View.VISIBLE);
					} else {
						mUpScrollBtn.setVisibility(View.GONE);
						mDownScrollBtn.setVisibility(View.GONE);
					}

					// 判断是否下载媒体文件
					if (!mIsDownMedia) {
						mIsDownMedia = true;
						mHandler.sendEmptyMessage(DOWNMEDIA);
					}
					// Bubble subjects: the same subject and stage test as above, here choosing to
					// build bubble pages.
					if (mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_math))
							|| mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_physics))
							|| mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_chemistry))
							|| (mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_english)) && mStage
							.equalsIgnoreCase(getResources().getStringArray(R.array.studyphase)[2]))
							|| (mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_english)) && mStage
							.equalsIgnoreCase(getResources().getStringArray(R.array.studyphase)[3]))) {

						KnowledgeEngine.Knowledge_Visible_Attr[] allKnowArray = KnowledgeEngine.getAllVisibleKnowledge(mHandle);
						final int count = (allKnowArray == null) ? 0 : allKnowArray.length;
						// Pages are the count divided by five, rounded up: 12 points give 2 + 1 =
						// 3 pages, 10 give 2, and 0 give 0. With 0 the seek bar max becomes -1 and
						// the bar stays visible, because only exactly one page hides it.
						mPageNum = (count / 5) + (count % 5 == 0 ? 0 : 1);
						mPopo.setSeekBarMax(mPageNum - 1);

						if (mPageNum == 1) {
							mPopo.setSeekBarVisible(false);
						} else {
							mPopo.setSeekBarVisible(true);
						}

						getPageData();
					} else {
						// Menu subjects: the panel is filled only if it is still empty, so
						// re-running init does not add duplicate entries; map and search are then
						// enabled at once.
						PackKnowHelp instance = PackKnowHelp.getInstance(mSubject, mStage);
						if (instance != null && instance.isValid()) {
							if (mSlidePannel != null && mSlidePannel.getSlidePannelCount() == 0) {
								List<MenuInfo> topList = instance.getAllMenuNode();
								if (mSlidePannel != null) {
									mSlidePannel.setMenuData(topList);
								}
								mSlidePannel.setLeafClk(Knowledge.this);
								mSlidePannel.setSubject(mSubject, mStage);
								mSlidePannel.setAdpter();
							}
						}
						if (!mKnowMapBtn.isEnabled()) {
							mKnowMapBtn.setEnabled(true);
						}
						mSearchBtn.setEnabled(true);
						mSearchEditText.setEnabled(true);
					}

					break;

				// Applies the alpha that the timer thread last computed; the timer cannot touch
				// the view itself.
				case CHANGEBGALPHA:
					mMainLy.getBackground().setAlpha(mAlpha);
					mMainLy.invalidate();
					break;

				// No package found: the search button is moved as in menu mode and the
				// download-pack screen opens with request code 3000; onActivityResult finishes
				// this screen if that screen returns 3001.
				case SHOWNOTFINDPACKTIP: {
					RelativeLayout.LayoutParams rl_sb = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
					rl_sb.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					rl_sb.addRule(RelativeLayout.CENTER_VERTICAL);
					rl_sb.rightMargin = getResources().getDimensionPixelSize(R.dimen.searchbar_sb_rightmargin_nofilter);
					mSearchBtn.setLayoutParams(rl_sb);
					Intent it = new Intent("com.dortevio.knowledge.action.downloadpack");
					it.putExtra("subject", mSubject);
					Knowledge.this.startActivityForResult(it, 3000);
				}
					break;

				// getPageData posts its new first page before it sends this message, and both go
				// through one queue, so index 0 here is already the new page.
				case SHOWONEPAGE:
					mPopo.setEngineHandle(mHandle, mSubject);
					// A reload started while the one before it still ran finds that one's first page
					// put up after its own clearAllNodes; it goes, so only this page's bubbles show.
					mPopo.clearAllNodes();
					mPopo.setNodeDataList(mPageList.get(0));
					break;

				case FINISHED:
					finish();
					break;

				// Sent last by getPageData. It makes the same two-step seek bar decision as
				// seekbarEnble, and it re-enables the map button.
				case POPONUM_PERSCREEN:
					if (mIsEnd) {
						if (mIsScrollSeekBar) {
							mPopo.setSeekBarEnable(true);
						} else {
							mPopo.setSeekBarEnable(false);
						}
					} else {
						mIsEnd = true;
					}
					if (!mKnowMapBtn.isEnabled()) {
						mKnowMapBtn.setEnabled(true);
					}
					break;

				// Starts the media download only if the file is not already there; the listener
				// then stores the resulting pack path in slot 2 for later launches.
				case DOWNMEDIA:
					DownKnowMediaIndex dm = new DownKnowMediaIndex(Knowledge.this, mDownloadManager, mPublicVariateArray);
					if (!dm.isDownMediaFile()) {
						dm.downMediaFile();
					}
					dm.setOnFinishMediaDown(new DownKnowMediaIndex.OnFinishMediaDown() {

						@Override
						public void finishMediaDown(String strPack) {
							mPublicVariateArray[2] = strPack;
							Log.v("sam", "knowledge strPack : " + strPack);
						}
					});

					break;

				// The search button is made unclickable in onCreate. This message, sent after 5 s
				// and again once the package is found, makes it clickable again.
				case MAKESURE_SEARBTN: {
					ImageButton searchBtn = (ImageButton) findViewById(R.id.searchbtn);
					if (searchBtn != null) {
						searchBtn.setClickable(true);
					}
				}
					break;

				// Recolours bubbles whose mastery changed; see changeColorByMasterRate.
				case CHANGEPAOPAOCOLOR:
					changeColorByMasterRate();
					break;

				// Sent after the first two pages are queued. It enables bubble taps and search
				// while the remaining pages are still being built.
				case CANDOOTHERTHINGS:
					mCanDoOtherThing = true;
					mSearchBtn.setEnabled(true);
					mSearchEditText.setEnabled(true);
					break;

				case FROMRESULTTOFINISH:
					finish();
					break;
				// Menu data built on the getPageData worker; it is applied here because the panel
				// is a view.
				case SHOWSLIDEPANNEL:
					List<MenuInfo> topList = (List<MenuInfo>) msg.obj;
					if (mSlidePannel != null) {
						mSlidePannel.setMenuData(topList);
					}
					mSlidePannel.setLeafClk(Knowledge.this);
					mSlidePannel.setSubject(mSubject, mStage);
					mSlidePannel.setAdpter();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Each of the four filter bars maps to a mastery category from 1 to 4. While a bar acts, all
	 * four bars are disabled. Progress 0 shows every node of that category and enables the bars at
	 * once. Any other progress bursts nodes by rate, and the bombPopo callback later enables only
	 * the matching bar.
	 */
	private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeLsn = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				setSeekBarEnable(false);
				int id = seekBar.getId();
				if (id == R.id.ibmastergreat) {
					if (progress == 0) {// 掌握很好全量打开
						mPopo.showBombNode(1);
						setSeekBarEnable(true);
					} else {
						mPopo.bombByRate(1);
					}
				} else if (id == R.id.ibmasternormal) {// 一般全量
					if (progress == 0) {
						mPopo.showBombNode(2);
						setSeekBarEnable(true);
					} else {
						mPopo.bombByRate(2);
					}
				} else if (id == R.id.ibnotmaster) {// 没掌握全量
					if (progress == 0) {
						mPopo.showBombNode(3);
						setSeekBarEnable(true);
					} else {
						mPopo.bombByRate(3);
					}
				} else if (id == R.id.ibnotstudy) {// 未学习或者未测全量
					if (progress == 0) {
						mPopo.showBombNode(4);
						setSeekBarEnable(true);
					} else {
						mPopo.bombByRate(4);
					}
				}
			}
		}
	};

	/**
	 * Hides the filter content whenever the popup closes, including a tap outside it.
	 */
	private PopupWindow.OnDismissListener mOnDismissLsn = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			if (mSeekBarLy.getVisibility() == View.VISIBLE) {
				mSeekBarLy.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Opens the detail screen for the tapped bubble. The view must be a Node, because the name
	 * comes from the cast.
	 */
	private View.OnClickListener mNodeClickLsn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.v("Knowledge", "mNodeClickLsn111~~~");
			if (mLock) {
				return;
			}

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
			if (id == R.id.knowmapbtn) {
				// Slide the menu panel in over the bubbles. The map button, search bar and subject
				// button are raised at the start of the animation so they stay above the panel.
				if (!mIsFlipDown) {// 切换地图
					mPopo.setVisibility(View.GONE);
					RelativeLayout.LayoutParams rl_sb = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
					rl_sb.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					rl_sb.addRule(RelativeLayout.CENTER_VERTICAL);
					rl_sb.rightMargin = getResources().getDimensionPixelSize(R.dimen.searchbar_sb_rightmargin_nofilter);
					mSearchBtn.setLayoutParams(rl_sb);
					mSlidePannel.setVisibility(View.VISIBLE);
					mSlidePannel.bringToFront();
					mSlidePannel.startAnimation(AnimationUtils.loadAnimation(Knowledge.this,
						R.anim.loopsummary_translate_vertical_in));
					mSlidePannel.getAnimation().setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							mKnowMapBtn.bringToFront();
							mSearchLy.bringToFront();
							mSlideSubBtn.bringToFront();
							mKnowMapBtn.setBackgroundResource(R.drawable.knowledgemap2);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {

						}
					});
				} else {
					// Slide the panel out. It is hidden only when the animation ends, so it stays
					// visible while it moves.
					mPopo.setVisibility(View.VISIBLE);
					mSlidePannel.startAnimation(AnimationUtils.loadAnimation(Knowledge.this,
						R.anim.loopsummary_translate_vertical_out));
					mSlidePannel.getAnimation().setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							mKnowMapBtn.setBackgroundResource(R.drawable.knowledgemap);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mSlidePannel.setVisibility(View.GONE);
						}
					});
				}
				mIsFlipDown = !mIsFlipDown;
			} else if (id == R.id.searchbtn) {
				if (mLock) {
					return;
				}
				mLock = true;
				Intent it = new Intent();
				String key = mSearchEditText.getGSText();
				it.putExtra("keywords", key);
				it.putExtra("subject", mSubject);
				it.putExtra("publicvariate", mPublicVariateArray);
				it.setClass(Knowledge.this, SearchActivity.class);
				startActivity(it);
			} else if (id == R.id.know_upscroll) {
				if (mSearchEditText != null) {
					mSearchEditText.scrollBy(0, getResources().getDimensionPixelSize(R.dimen.edit_offset));
				}
			} else if (id == R.id.know_downscroll) {
				if (mSearchEditText != null) {
					mSearchEditText.scrollBy(0, -getResources().getDimensionPixelSize(R.dimen.edit_offset));
				}
			}else if(id == R.id.slidesubbtn){

				mPopo.setFishPopoVisible(mFishPopo);
				mFishPopo=!mFishPopo;

			}
		}
	};

	private TextView.OnEditorActionListener mOnEditorLsn = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				if (mLock) {
					return false;
				}
				mLock = true;
				Intent it = new Intent();
				String key = mSearchEditText.getGSText();
				it.putExtra("keywords", key);
				it.putExtra("subject", mSubject);
				it.putExtra("publicvariate", mPublicVariateArray);
				it.setClass(Knowledge.this, SearchActivity.class);
				startActivity(it);
				return true;
			}
			return false;
		}
	};

	/**
	 * Swaps in the page whose index the bubble view reports; that page must already have been
	 * posted to mPageList.
	 */
	private Popo.OnScreenChange mOnScreenChangeLsn = new Popo.OnScreenChange() {

		@Override
		public void screenChange(int screen) {
			mPopo.setChangeNodeDataList(mPageList.get(screen));

		}
	};

	private NodeLy.OnNodeLy mChangeContent = new NodeLy.OnNodeLy() {

		@Override
		public void changeContent(int screen) {
			// An index past the end is clamped to the last page: with 3 pages, screen 5 becomes 2.
			if (screen >= mPageList.size()) {
				screen = mPageList.size() - 1;
			}
			mPopo.setChangeNodeDataList(mPageList.get(screen));
			setSeekBarEnable(true);
			SetSeekBarToProgressZero();
			mPopo.showBombNode(-1);
		}

		// Ignored until the first pages are built and while another launch is pending.
		@Override
		public void clickNode(View v) {
			if(!mCanDoOtherThing){
				return;
			}
			if (mLock) {
				return;
			}
			mLock = true;
			Intent it = new Intent(KNOWDETAILACTION);
			it.putExtra("knowname", ((Node) v).getKnowName());
			it.putExtra("subject", mSubject);
			it.putExtra("publicvariate", mPublicVariateArray);
			it.putExtra("fromknowledge", true);
			startActivity(it);
		}

		// Same rule as the POPONUM_PERSCREEN message: the first call only sets mIsEnd. The filter
		// bars are re-enabled in every case.
		@Override
		public void seekbarEnble(boolean flag) {
			if (mIsEnd) {
				if (mIsScrollSeekBar) {
					mPopo.setSeekBarEnable(flag);
				} else {
					mPopo.setSeekBarEnable(false);
				}
			} else {
				mIsEnd = true;
			}
			setSeekBarEnable(true);
		}

		// Called when a burst by rate ends; it enables only that category's bar, which
		// onProgressChanged had disabled.
		@Override
		public void bombPopo(int rate) {
			switch (rate) {
				case 1:// 掌握很好小量打开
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
				default:
					break;
			}
		}

		// While a bubble is zoomed, the filter popup is closed, node scrolling stops and the map
		// button is hidden and disabled; zoomoutpopo undoes the last three.
		@Override
		public void zoominpopo() {
			if (mFilterPopupWindow.isShowing()) {
				mFilterPopupWindow.dismiss();
			}
			mPopo.setScrollNode(false);
			mKnowMapBtn.setEnabled(false);
			mKnowMapBtn.setVisibility(View.GONE);
			mSlideSubBtn.bringToFront();
		}

		@Override
		public void zoomoutpopo() {
			mPopo.setScrollNode(true);
			mKnowMapBtn.setEnabled(true);
			mKnowMapBtn.setVisibility(View.VISIBLE);
		}

		@Override
		public void testKnowledge(View v) {

		}

		@Override
		public void enterKnowPos(View v) {

		}

	};

	/**
	 * Built with mHandler, so both onChange methods run on the main thread and may touch the
	 * views.
	 */
	private ContentObserver mContentObserver = new ContentObserver(mHandler) {
		@Override
		public void onChange(boolean selfChange, Uri uri) {
			// The base method calls the one-argument onChange below, so the reload starts before
			// this method records the changed name.
			super.onChange(selfChange, uri);
			Log.v("tom", "selfChange111 : " + selfChange);
			Log.v("tom", "uri : " + uri.getPath());
			// Only the first row's knowledgename is recorded; it is added once even if it changes
			// again and again.
			Cursor c = getContentResolver().query(uri, null, null, null, null);
			if (c != null && c.getCount() > 0) {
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
			}
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			Log.v("tom", "selfChange222 : " + selfChange);
			if (mSlidePannel != null) {
				mSlidePannel.notifyDataSetChanged();
			}
			// 如果是数学、物理、化学或者英语(公版)显示气泡版本,语文、英语(教版)显示快捷目录版本
			if (!mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_math))
				&& !mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_physics))
				&& !mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_chemistry))
				&& !(mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_english)) && mStage
				.equalsIgnoreCase(getResources().getStringArray(R.array.studyphase)[2]))
				&& !(mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_english)) && mStage
				.equalsIgnoreCase(getResources().getStringArray(R.array.studyphase)[3]))) {
				return;
			}
			if (mHandle == -1) {
				return;
			}
			if(mIsPause){
				mIsChangeDb = true;
				return;
			}
			// Resetting mIsEnd means the next seek bar message only sets the flag again; filters
			// return to progress 0 after the reload starts.
			mPopo.setSeekBarEnable(false);
			mIsEnd = false;
			mIsScrollSeekBar = true;
			mPopo.clearAllNodes();
			getPageData();
			setSeekBarEnable(true);
			SetSeekBarToProgressZero();
		}
	};
	/**
	 * Set by destoryEngine; the getPageData loops check it between items, so no engine call starts
	 * after the engine is destroyed.
	 */
	private boolean mStop = false;
	/**
	 * Held by the worker around each group of engine calls and by destoryEngine, so destroying
	 * waits for the current group to end.
	 */
	private Object mHandleLock = new Object();
	/**
	 * The last getPageData worker started; the next one waits for it.
	 */
	private Thread mPageThread;


	/**
	 * Background music assets, chosen by subject in onOptionsItemSelected.
	 */
	private static final String CHN_SOUND_BACKGROUND = "sound/chinese_catalog.mp3";
	private static final String ENG_SOUND_BACKGROUND = "sound/english_catalog.mp3";
	private static final String MATH_SOUND_BACKGROUND = "sound/math_catalog.mp3";
	private static final String SOUND_BACKGROUND = "sound/backgroudmain.mp3";
	/**
	 * Preference file for background music; key switch_music, which reads as true when it has
	 * never been written.
	 */
	private static final String SHARE_BACKGROUND_MUSIC = "knowbackgroundmusic";
	private SoundPlayer mSoundPlayer = null;
	private SoundPlayerParam mSoundPlayerParam = null;
	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		super.onCreateOptionsMenu(menu1);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.knowmainmenu, menu1);
		return true;
	}

	/**
	 * The menu item's title and icon follow the stored switch_music value each time the menu
	 * opens.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		SharedPreferences mSharedPreferences =getSharedPreferences(SHARE_BACKGROUND_MUSIC,0);
		boolean music_switch = mSharedPreferences.getBoolean("switch_music",true);
		if(music_switch){
			menu.findItem(R.id.know_menu_backgroundmusic).setTitle(R.string.backgroundmusic_on);
			menu.findItem(R.id.know_menu_backgroundmusic).setIcon(R.drawable.music_on_nor);
		}else {
			menu.findItem(R.id.know_menu_backgroundmusic).setTitle(R.string.backgroundmusic_off);
			menu.findItem(R.id.know_menu_backgroundmusic).setIcon(R.drawable.music_off_nor);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * The music item flips switch_music. A stored false starts the subject's track and stores
	 * true; a stored true stops playback and stores false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();
		if (itemId == R.id.know_main_menu_help) {
			HelpFactory.help(this, "com.dortevio.knowledge.html");
			return true;
		} else if (itemId == R.id.know_menu_backgroundmusic) {

			SharedPreferences mSharedPreferences =getSharedPreferences(SHARE_BACKGROUND_MUSIC,0);
			boolean music_switch = mSharedPreferences.getBoolean("switch_music",true);
			if(!music_switch){
				// Math, Chinese and English have their own tracks; every other subject, physics
				// and chemistry included, gets the general one.
				if (mSubject.equals(getResources().getString(R.string.sub_math))) {
					playBackgroundSound(this, MATH_SOUND_BACKGROUND);
				}else if(mSubject.equals(getResources().getString(R.string.sub_chinese))) {
					playBackgroundSound(this, CHN_SOUND_BACKGROUND);
				}else if(mSubject.equals(getResources().getString(R.string.sub_english))){
					playBackgroundSound(this,ENG_SOUND_BACKGROUND);
				}else{
					playBackgroundSound(this, SOUND_BACKGROUND);
				}
			}else {
				stopSoundPlayer();
			}
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putBoolean("switch_music", !music_switch);
			editor.commit();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

    /**
     * The list is cleared first, so repeated calls return the four permissions without duplicates.
     */
    @Override
    protected List<String> permissions() {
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
            finish();
    }

    /**
     * Runs only once every permission is granted. The package lookup drives the rest of setup, and
     * the connection manager is created here, so onStart and onStop skip it until then.
     */
    @Override
    protected void allPermissionsGranted() {
        FindPackage fp = new FindPackage();
        fp.setFindPackage(new FindPackage.Findpackend() {

            @Override
            public void findPackageEnd(String[] packagelist) {
                // Slot 0 of the result is the knowledge package path. With it, search is re-armed
                // and init is queued; without it, the download tip is shown.
                if (packagelist[0] != null) {
                    mPublicVariateArray[1] = packagelist[0];
                    Log.v("sam", "pack path : " + mPublicVariateArray[1]);
                    mHandler.sendEmptyMessageDelayed(MAKESURE_SEARBTN, 0);
                    // 做初始化工作
                    mHandler.sendEmptyMessage(MESSAGE_INIT);

                } else {
                    mHandler.sendEmptyMessage(SHOWNOTFINDPACKTIP);
                }

                // Slot 1 of the result is the media package path, stored even when no knowledge
                // package was found.
                if (packagelist[1] != null) {
                    mPublicVariateArray[2] = packagelist[1];
                    Log.v("sam", "media pack path : " + mPublicVariateArray[2]);
                }
            }

        });
        fp.getPackList(this, mSubject, mStage);
        mConnectManager = new ConnectionManager(this, connectionListener);
    }

    /**
     * mSubject must already be set, because initWidget calls equals on it. initWidget must run
     * before setlistener, which uses the popup window and seek bars that initWidget creates.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AirWindowProxy.setAppContext(this);
		setContentView(R.layout.activity_knowledge);
		findViewById(R.id.testmvvm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KnowledgeRelationData knowledgeRelationData = new KnowledgeRelationData();

				KnowledgeRelationActivity.start(Knowledge.this, knowledgeRelationData);
			}
		});
		// Observes the whole subtree under Utils.CONTENT_URI, so changes to single rows reach the
		// observer.
		getContentResolver().registerContentObserver(Utils.CONTENT_URI, true, mContentObserver);//注册事件监听

		mStage = Utils.getUserStage(this);
		mStop = false;
		mPopoStyleAttr = new PopoStyleAttr();
		// Starting the update service is wrapped so that a failure only logs and setup goes on.
		try {
			Intent i = new Intent();
			i.setAction("com.dortevio.action.FORCE_UPDATE");
			i.putExtra("package", getPackageName());
			i.setPackage("com.dortevio.learnstore");
			startService(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
		PackageUtil.getIns(getApplication());
		KnowUtil.makeDirAvaliable(KnowUtil.PATH_PRACTICE_TMP);
		Utils.copyMediaTmpDirFileToAbsPath(this, mStage, mSubject);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initWidget();
        setlistener();

		// Search stays unclickable until MAKESURE_SEARBTN arrives, after 5 s or when the package
		// is found.
		ImageButton searchBtn = (ImageButton) findViewById(R.id.searchbtn);
		searchBtn.setClickable(false);
		mHandler.sendEmptyMessageDelayed(MAKESURE_SEARBTN, 5000);

		mPublicVariateArray[0] = mSubject;

		// User switch and user info updates are handled by mReceiver, which reloads the stage off
		// the main thread.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dortevio.pinfo.action.USER_SWITCHED");
		filter.addAction("com.dortevio.pinfo.action.USER_INFO_UPDATED");
		registerReceiver(mReceiver, filter);//添加监听

		// Media eject and removal intents carry a file URI, so the filter needs the file scheme to
		// match them.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		iFilter.addDataScheme("file");
		registerReceiver(tfbroadCastReceiver, iFilter);

		//设置控制背景音乐按钮默认为关
		SharedPreferences mSharedPreferences =getSharedPreferences(SHARE_BACKGROUND_MUSIC,0);
		boolean music_switch = mSharedPreferences.getBoolean("switch_music",true);
		mMusic_Control_btn.setImageResource(R.drawable.backgroundmusic_off);

	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3000) {
            if (resultCode == 3001) finish();
        }
    }

    /**
     * Search, map button and filters start disabled; MESSAGE_INIT and CANDOOTHERTHINGS enable them
     * once data is ready.
     */
    private void initWidget() {
		mMainLy = (RelativeLayout) findViewById(R.id.mainly);
		mSearchLy = (LinearLayout) findViewById(R.id.searchly);
		mSeekBarLy = (RelativeLayout) findViewById(R.id.mastaerintroducely);
		mSlideSubBtn = (Button) findViewById(R.id.slidesubbtn);
		mSlideSubBtn.setText(mSubject);
		mKnowMapBtn = (ImageButton) findViewById(R.id.knowmapbtn);
		mKnowMapBtn.setEnabled(false);
		mSearchBtn = (ImageButton) findViewById(R.id.searchbtn);
		mSearchBtn.setEnabled(false);
		mSearchEditText = (GSEditViewNoah) findViewById(R.id.searchedit);
		mSearchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearchEditText.setEnabled(false);
		// 如果是数学、物理、化学,设置搜索框的输入类型
		if (mSubject.equals(getResources().getString(R.string.sub_math)) || mSubject.equals(getResources().getString(R.string.sub_physics))
			|| mSubject.equals(getResources().getString(R.string.sub_chemistry))) {
			mSearchEditText.setInputType(269008880);
		}
		mSlidePannel = (SlidePannel) findViewById(R.id.slidepannel1);
		// The music button is hidden; its click only flips the stored switch and starts or stops
		// nothing.
		mMusic_Control_btn = (ImageButton) findViewById(R.id.music_control_btn);
		mMusic_Control_btn.setVisibility(View.INVISIBLE);
		mMusic_Control_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences mSharedPreferences =getSharedPreferences(SHARE_BACKGROUND_MUSIC,0);
				boolean music_switch = mSharedPreferences.getBoolean("switch_music",true);
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putBoolean("switch_music", !music_switch);
				editor.commit();
			}
		});
		mPopo = (Popo) findViewById(R.id.popo);
		mPopo.setSeekBarEnable(false);
		mPopo.setFloatWindonVisible(false);
		mPopo.setPopoSupportApp(Popo.SupportApp.KNOWLEDGE);
		mMasterAll = (SeekBar) findViewById(R.id.ibmastergreat);
		mMasterNormal = (SeekBar) findViewById(R.id.ibmasternormal);
		mMasterNot = (SeekBar) findViewById(R.id.ibnotmaster);
		mNotStudy = (SeekBar) findViewById(R.id.ibnotstudy);
		// The filter layout is taken out of the main layout so it can become the popup's content,
		// because a view can have only one parent.
		mMainLy.removeView(mSeekBarLy);

		if (mSeekBarLy.getVisibility() == View.GONE) {
			mSeekBarLy.setVisibility(View.VISIBLE);
		}

		BitmapFactory.Options pt = Utils.getDecodeBitmapOptions(this);
		// The popup background bitmap is kept in a field so that finish can recycle it.
		mPopBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.filterlistbg, pt);
		mFilterPopupWindow = new PopupWindow(this);
		mFilterPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), mPopBgBitmap));
		mFilterPopupWindow.setContentView(mSeekBarLy);
		mFilterPopupWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.filter_width));
		mFilterPopupWindow.setHeight(getResources().getDimensionPixelSize(R.dimen.filter_height));
		// Outside touch together with focus lets a tap outside the popup dismiss it, which fires
		// mOnDismissLsn.
		mFilterPopupWindow.setOutsideTouchable(true);
		mFilterPopupWindow.setFocusable(true);
		mFilterPopupWindow.update();

		setSeekBarEnable(false);
		mUpScrollBtn = (ImageButton) findViewById(R.id.know_upscroll);
		mDownScrollBtn = (ImageButton) findViewById(R.id.know_downscroll);
		mPageList.clear();
	}

	/**
	 * Every 50 ms after a 10 ms delay, the alpha steps by one on the timer thread, and the handler
	 * applies it. Starting from 150, it climbs 105 steps to 255 in about 5.25 s, then bounces
	 * 255→200→255. The checks use ==, so passing 200 while rising changes nothing.
	 */
	private void startAlphaTimerTask() {
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (!mIsReverseAlpha) {
					++mAlpha;
				} else {
					--mAlpha;
				}

				if (mAlpha == 255) {
					mIsReverseAlpha = true;
				} else if (mAlpha == 200) {
					mIsReverseAlpha = false;
				}

				mHandler.sendEmptyMessage(CHANGEBGALPHA);
			}
		}, 10, 50);
	}

	/**
	 * A cancelled Timer cannot schedule again, so the field is cleared and the next start builds a
	 * new one.
	 */
	private void stopAlphaTimerTask() {
		if (mTimer != null) {
			mTimer.purge();
			mTimer.cancel();
			mTimer = null;
		}
	}

	private int getDimension(int len) {
		return getResources().getDimensionPixelSize(len);
	}

    /**
     * Wires every widget to its listener and places the five bubble slots. Each slot's centre is
     * half the bubble size plus that slot's offset: with a bubble size of 100 px and pos1_x of 20
     * px, the first slot's x is 70.
     */
    private void setlistener() {
        mSlideSubBtn.setOnClickListener(null);
        mKnowMapBtn.setOnClickListener(mOnClickLsn);
        mSearchBtn.setOnClickListener(mOnClickLsn);
        mPopo.setOnScreenChange(mOnScreenChangeLsn);
        mPopo.setOnNodeLy(mChangeContent);
        mPopo.setOnClickPopoListener(mNodeClickLsn);
        Default_PosArray = new Point[]{
                new Point(getDimension(R.dimen.popo_xlrd) / 2 + getDimension(R.dimen.popo_pos1_x), getDimension(R.dimen.popo_xlrd) / 2 + getDimension(R.dimen.popo_pos1_y)),
                new Point(getDimension(R.dimen.popo_xlrd) / 2 + getDimension(R.dimen.popo_pos2_x), getDimension(R.dimen.popo_xlrd) / 2 + getDimension(R.dimen.popo_pos2_y)),
                new Point(getDimension(R.dimen.popo_xlrd) / 2 + getDimension(R.dimen.popo_pos3_x), getDimension(R.dimen.popo_xlrd) / 2 + getDimension(R.dimen.popo_pos3_y)),
                new Point(getDimension(R.dimen.popo_xlrd) / 2 + getDimension(R.dimen.popo_pos4_x), getDimension(R.dimen.popo_xlrd) / 2 + getDimension(R.dimen.popo_pos4_y)),
                new Point(getDimension(R.dimen.popo_xlrd) / 2 + getDimension(R.dimen.popo_pos5_x), getDimension(R.dimen.popo_xlrd) / 2 + getDimension(R.dimen.popo_pos5_y))
        };
        mPopo.setNodePosList(Default_PosArray);
        mSearchEditText.setOnEditorActionListener(mOnEditorLsn);
        mMasterAll.setOnSeekBarChangeListener(mOnSeekBarChangeLsn);
        mMasterNormal.setOnSeekBarChangeListener(mOnSeekBarChangeLsn);
        mMasterNot.setOnSeekBarChangeListener(mOnSeekBarChangeLsn);
        mNotStudy.setOnSeekBarChangeListener(mOnSeekBarChangeLsn);
        mFilterPopupWindow.setOnDismissListener(mOnDismissLsn);
        mUpScrollBtn.setOnClickListener(mOnClickLsn);
        mDownScrollBtn.setOnClickListener(mOnClickLsn);
        // This listener replaces the one set above; it reacts to IME_ACTION_SEARCH, which
        // initWidget sets on the field, and hides the keyboard before search opens.
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (mLock) {
                        return false;
                    }

                    mLock = true;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
                    Intent it = new Intent();
                    String key = mSearchEditText.getGSText();
                    it.putExtra("keywords", key);
                    it.putExtra("subject", mSubject);
                    it.putExtra("publicvariate", mPublicVariateArray);
                    it.setClass(Knowledge.this, SearchActivity.class);
                    startActivity(it);

                    return true;
                }

                return false;
            }
        });
    }

    /**
     * While this screen is visible the air window is hidden, and onStop shows it again.
     */
    @Override
	protected void onStart() {
		super.onStart();
		if (mConnectManager != null) {
			mConnectManager.connect();
		}
        AirWindowProxy.setNeedShowAirWindow(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mConnectManager != null) {
			// Disconnects only after onConnected has reported a connection.
			if (isConnect) {
				mConnectManager.disconnect();
			}
		}
        AirWindowProxy.setNeedShowAirWindow(true);
	}

	/**
	 * Clearing mLock allows the next launch. The stage is re-read. A deferred database change or a
	 * style change from getPopoStyleAttr triggers one full reload here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mLock = false;
		mStage = Utils.getUserStage(this);
		mIsPause = false;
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
			// Cleared even when no reload ran because the handle was still -1.
			mIsChangeDb = false;
		}
		try {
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
		stopAlphaTimerTask();
		// While this is true, the observer defers its reloads to onResume.
		mIsPause = true;
		try {
			if (mSoundPlayer != null) {
				mSoundPlayer.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * mStop is set before the lock is taken, so a running worker stops at its next item and
	 * releases the lock. After that, no later worker in this activity calls the engine.
	 */
	private void destoryEngine(int handle) {
		mStop = true;
		synchronized (mHandleLock) {
			KnowledgeEngine.destoryEngine(handle);
		}
	}

	private void destoryMediaEngine(int handle) {
		KnowledgeMediaEngine.destoryEngine(handle);
	}

	/**
	 * Back is always consumed. In bubble subjects with the panel shown, it slides the panel away
	 * if it was opened over the bubbles and stays on this screen; in menu subjects it destroys
	 * both engines and finishes. With the panel hidden, an open node info view gets the key first.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (mSlidePannel.getVisibility() == View.VISIBLE) {
				if (mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_math))
					|| mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_physics))
					|| mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_chemistry))
					|| (mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_english)) && mStage
					.equalsIgnoreCase(getResources().getStringArray(R.array.studyphase)[2]))
					|| (mSubject.equalsIgnoreCase(getResources().getString(R.string.sub_english)) && mStage
					.equalsIgnoreCase(getResources().getStringArray(R.array.studyphase)[3]))) {
					if (mIsFlipDown) {
						mPopo.setVisibility(View.VISIBLE);
						mSlidePannel.startAnimation(AnimationUtils.loadAnimation(Knowledge.this,
							R.anim.loopsummary_translate_vertical_out));
						mSlidePannel.getAnimation().setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								mKnowMapBtn.setBackgroundResource(R.drawable.knowledgemap);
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
					int handle = KnowledgeEngine.getHandleIndex(mSubject);
					if (handle != -1) {
						destoryEngine(handle);
					}
					handle = KnowledgeMediaEngine.getHandleIndex(mSubject);
					if (handle != -1) {
						destoryMediaEngine(handle);
					}
					finish();
				}
			} else {
				if (mPopo != null && mPopo.isShowNodeInfo()) {
					KnowNodeInfo kni = mPopo.getKnowNodeInfo();
					kni.onKeyDown(keyCode, event);
					return true;
				}
				int handle = KnowledgeEngine.getHandleIndex(mSubject);
				if (handle != -1) {
					destoryEngine(handle);
				}
				handle = KnowledgeMediaEngine.getHandleIndex(mSubject);
				if (handle != -1) {
					destoryMediaEngine(handle);
				}
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Releases bubbles, bitmap, music and the observer. If Utils.IsDownFileFinished is set, the
	 * finished download is moved from the temp name to the final name.
	 */
	@Override
	public void finish() {
		super.finish();
		PackKnowHelp.closePackHelp(mSubject);
		stopAlphaTimerTask();
		if (mPopo != null) {
			mPopo.releasePopo();
		}
		if (mPopBgBitmap != null) {
			mPopBgBitmap.recycle();
			mPopBgBitmap = null;
		}
		stopSoundPlayer();
		getContentResolver().unregisterContentObserver(mContentObserver);//取消事件监听
		if (Utils.IsDownFileFinished) {
			// 下载的文件为tmp文件，重命名成功后更新数据库记录，并删除tmp文件。
			File f_tmp = new File(Utils.TMPFILE);
			if (f_tmp.exists()) {
				File newFile = new File(Utils.FILENAME);
				// The media database is updated and the temp file deleted only if the rename
				// succeeds; otherwise the temp file stays in place.
				if (f_tmp.renameTo(newFile)) {
					Utils.updateOrInsertMediaPackDb(this, Utils.FILENAME, mSubject, mStage);
					f_tmp.delete();
				}
			}

			// Both paths are scanned, so the media index picks up the new file and drops the temp
			// one.
			Utils.IsDownFileFinished = false;
			// 刷新MediaStore
			this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Utils.FILENAME)));
			this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Utils.TMPFILE)));
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);//取消监听
		unregisterReceiver(tfbroadCastReceiver);
		getContentResolver().unregisterContentObserver(mContentObserver);//取消事件监听
		super.onDestroy();
		System.gc();
		System.runFinalization();
		// Static marks in Utils are reset so the next instance starts from zero.
		Utils.mMark = 0;
		Utils.mRecordMark = 0;
	}

	/**
	 * Current and last-applied bubble style; mIsChange tells onResume to rebuild the pages with
	 * the new style.
	 */
	private class PopoStyleAttr {
		// 当前气泡样式
		public Node.PopoStyle mPopoStyle = Node.PopoStyle.OCEANSTYLE;
		public Node.PopoStyle mPopoStyle_old = Node.PopoStyle.OCEANSTYLE;
		// 是否改变了气泡样式
		public boolean mIsChange = false;
	}

	/**
	 * Reads the stage's theme column from the theme provider. If there are several rows, the last
	 * one wins. "0" maps to ocean, "1" to flat and anything else to no style; the bubbles switch
	 * only when the value differs from the last applied one.
	 */
	private void getPopoStyleAttr() {
		String strPopoStyleName = "";
		if (mStage.equalsIgnoreCase(getResources().getString(R.string.downlearnstage))) {
			strPopoStyleName = "primarytype_theme";
		} else {
			strPopoStyleName = "middletype_theme";
		}
		Log.v("Knowledge", "strPopoStyleName : " + strPopoStyleName);
		Uri uri = Uri.parse("content://com.dortevio.nss.themetype/result");
		Cursor c = getContentResolver().query(uri, null, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				int index = c.getColumnIndex(strPopoStyleName);
				String strPoStyleMark = c.getString(index);
				Log.v("Knowledge", "strPoStyleMark : " + strPoStyleMark);
				if (strPoStyleMark.equalsIgnoreCase("0")) {
					// 0：海洋样式
					mPopoStyleAttr.mPopoStyle = Node.PopoStyle.OCEANSTYLE;
				} else if (strPoStyleMark.equalsIgnoreCase("1")) {
					// 1：平面
					mPopoStyleAttr.mPopoStyle = Node.PopoStyle.FLATSTYLE;
				} else {
					// 其他：无样式
					mPopoStyleAttr.mPopoStyle = Node.PopoStyle.NOSTYLE;
				}
			}
			c.close();
		}

		if (mPopoStyleAttr.mPopoStyle.equals(mPopoStyleAttr.mPopoStyle_old)) {
			mPopoStyleAttr.mIsChange = false;
		} else {
			mPopoStyleAttr.mPopoStyle_old = mPopoStyleAttr.mPopoStyle;
			mPopoStyleAttr.mIsChange = true;
			mPopo.switchPopoStyle(mPopoStyleAttr.mPopoStyle);
		}

	}

	/**
	 * Menu leaves open the same detail screen with the same extras as bubble taps.
	 */
	@Override
	public void onLeafClk(MenuInfo m) {
		Intent it = new Intent(KNOWDETAILACTION);
		it.putExtra("knowname", m.getName());
		it.putExtra("subject", mSubject);
		it.putExtra("publicvariate", mPublicVariateArray);
		it.putExtra("fromknowledge", true);
		startActivity(it);

	}

	/**
	 * For each pending name, the current user's change row with expmode 0 is read, and a bubble is
	 * recoloured only when its old and new mastery differ. The list is then dropped, so each
	 * change is applied once.
	 */
	private void changeColorByMasterRate() {
		if (mDbChangeKnowNameList != null && !mDbChangeKnowNameList.isEmpty()) {
			Utils.UserInfo ui = Utils.getUserInfo(this);
			String selection = "knowledgename=? and userid=? and expmode=?";
			int size = mDbChangeKnowNameList.size();
			for (int i = 0; i < size; i++) {
				String[] selectionArgs = {mDbChangeKnowNameList.get(i), ui.userid, String.valueOf(0)};
				Cursor c = getContentResolver().query(Utils.CONTENT_MASTER_CHANGE_URI, null, selection, selectionArgs, null);
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					int oldmasterindex = c.getColumnIndex("masterydegreeold");
					int nowmasterindex = c.getColumnIndex("masterydegreenow");
					int oldmaster = c.getInt(oldmasterindex);
					int nowmaster = c.getInt(nowmasterindex);
					if (oldmaster != nowmaster) {
						mPopo.setPopoColorChange(mDbChangeKnowNameList.get(i), oldmaster, nowmaster);
					}
				}
				if (c != null) {
					c.close();
				}
			}
			mDbChangeKnowNameList.clear();
			mDbChangeKnowNameList = null;
		}
	}

	/**
	 * The thumbs are forced into the enabled drawable state, so they look the same whether the
	 * bars are enabled or not.
	 */
	public void setSeekBarEnable(boolean enable) {
		mMasterAll.setEnabled(enable);
		mMasterNormal.setEnabled(enable);
		mMasterNot.setEnabled(enable);
		mNotStudy.setEnabled(enable);
		mMasterAll.getThumb().setState(new int[]{android.R.attr.state_enabled});
		mMasterNormal.getThumb().setState(new int[]{android.R.attr.state_enabled});
		mMasterNot.getThumb().setState(new int[]{android.R.attr.state_enabled});
		mNotStudy.getThumb().setState(new int[]{android.R.attr.state_enabled});
	}

	private void SetSeekBarToProgressZero() {
		mMasterAll.setProgress(0);
		mMasterNormal.setProgress(0);
		mMasterNot.setProgress(0);
		mNotStudy.setProgress(0);
	}

	/**
	 * Rebuilds the pages on a worker thread and hands each to mPageList through mHandler, the
	 * first as soon as it is ready, then the rest. A reload waits for the worker before it. Engine
	 * calls run under mHandleLock, and the loops stop early once mStop is set. UI work is only ever
	 * posted through mHandler.
	 */
	private void getPageData() {
		// Each worker joins the one before it, so reloads never build pages at the same time and
		// their posts reach mPageList in start order.
		final Thread previous = mPageThread;
		Thread td = new Thread(new Runnable() {

			@Override
			public void run() {
				if (previous != null) {
					try {
						previous.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Names in this list are shown with a leading dot.
				ArrayList<String> mYztKnowNameList = KnowledgeEngine.getYztNameList(mHandle);
				if (mKnowDataFromDB != null) {
					mKnowDataFromDB.clear();
				}
				if (mAllKnowList != null) {
					mAllKnowList.clear();
				}

				// Points from the local database go first; engine results are appended only when
				// not already in the list.
				mKnowDataFromDB = Utils.getKnowFromDB(Knowledge.this, mSubject);
				synchronized (mHandleLock) {
					for (int i = 0; !mStop && i < mKnowDataFromDB.size(); i++) {
						KnowledgeEngine.Knowledge_attr a = KnowledgeEngine.getKnowledgeAttrById(mHandle, mKnowDataFromDB.get(i).strName);
						if (a != null) {
							mAllKnowList.add(a);
						}
					}
				}
				// At most two pages are built before the view is shown: 7 pages give 2, 1 gives 1
				// and 0 gives 0.
				int nPage = (mPageNum >= 2) ? 2 : mPageNum;
				synchronized (mHandleLock) {
					KnowledgeEngine.Knowledge_Visible_Attr[] knowArray = mStop ? null : KnowledgeEngine
						.getVisibleKnowledge(mHandle, 0, nPage, POPONUM_PERSCREEN);
					if (knowArray != null && knowArray.length > 0) {
						for (int i = 0; !mStop && i < knowArray.length; i++) {
							KnowledgeEngine.Knowledge_attr a = KnowledgeEngine.getKnowledgeAttrById(mHandle, knowArray[i].pKnowledgeId);
							if (a != null && !mAllKnowList.contains(a)) {
								mAllKnowList.add(a);
							}
						}
					}
				}

				// Page i takes items i*5 to i*5+4. When items run out, i jumps to the last value
				// so the outer loop ends: with 7 items and nPage 2, page 1 gets items 5 and 6,
				// then stops at index 7.
				for (int i = 0; i < nPage; i++) {
					ArrayList<com.dortevio.noah_popo.NodeData> mNodeList = new ArrayList<com.dortevio.noah_popo.NodeData>();
					for (int m = 0; m < POPONUM_PERSCREEN; m++) {
						if ((i * POPONUM_PERSCREEN) + m >= mAllKnowList.size()) {
							i = nPage - 1;
							break;
						}
						com.dortevio.noah_popo.NodeData nd = new com.dortevio.noah_popo.NodeData();

						// A weight of 0 is shown as size 4.
						nd.mFre = (mAllKnowList.get((i * POPONUM_PERSCREEN) + m).nKnowledgeWeight == 0) ? 4 : mAllKnowList
							.get((i * POPONUM_PERSCREEN) + m).nKnowledgeWeight;
						nd.strName = mAllKnowList.get((i * POPONUM_PERSCREEN) + m).pKnowledgeName;
						if (mYztKnowNameList != null && mYztKnowNameList.contains(nd.strName)) {
							nd.strShowName = "." + nd.strName;
						} else {
							nd.strShowName = nd.strName;
						}
						nd.mPopoStyle = mPopoStyleAttr.mPopoStyle;
						// Only first-page bubbles carry the mastery value from before the change,
						// so only they are marked for a colour change.
						if (i == 0) {
							if (mDbChangeKnowNameList != null && mDbChangeKnowNameList.contains(nd.strName)) {// 当前知识点在改变列表中
								nd.mMasterRate_bf = getMasterByChangeDb(nd.strName);
								nd.mMasterRate = Utils.getMasterRate(Knowledge.this, mAllKnowList.get((i * POPONUM_PERSCREEN) + m).pKnowledgeId,
									mSubject);
								nd.mIsChangeColor = true;
							} else {
								nd.mIsChangeColor = false;
								nd.mMasterRate = Utils.getMasterRate(Knowledge.this, mAllKnowList.get((i * POPONUM_PERSCREEN) + m).pKnowledgeId,
									mSubject);
							}
						} else {
							nd.mIsChangeColor = false;
							nd.mMasterRate = Utils.getMasterRate(Knowledge.this, mAllKnowList.get((i * POPONUM_PERSCREEN) + m).pKnowledgeId,
								mSubject);
						}
						mNodeList.add(nd);
					}
					// The pending list is dropped under the lock once the first page is built, so
					// later pages and changeColorByMasterRate do not reuse it.
					if (i == 0) {// 首屏幕
						synchronized (mChangeListLock) {
							if (mDbChangeKnowNameList != null) {
								mDbChangeKnowNameList.clear();
								mDbChangeKnowNameList = null;
							}
						}
						// Shuffles the first page: a random remaining item is moved each round
						// until none are left. The generator is reseeded with the current time
						// before every draw.
						Random rdd = new Random();
						ArrayList<com.dortevio.noah_popo.NodeData> nodeDataList = new ArrayList<com.dortevio.noah_popo.NodeData>();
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
						// Queued after the post above, so SHOWONEPAGE finds the new first page.
						mHandler.sendEmptyMessage(SHOWONEPAGE);
						try {
							// A short pause after the first page is queued, before the next page
							// is built.
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						// Later pages are appended in build order through the same queue.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mPageList.add(mNodeList);
							}
						});
					}
				}

				// Remaining engine points, from nPage onward, are appended if they are not yet in
				// the list.
				synchronized (mHandleLock) {
					KnowledgeEngine.Knowledge_Visible_Attr[] allKnowArray = mStop ? null : KnowledgeEngine.getVisibleKnowledge(mHandle, nPage,
						-1, POPONUM_PERSCREEN);
					if (allKnowArray != null && allKnowArray.length > 0) {
						for (int i = 0; !mStop && i < allKnowArray.length; i++) {
							KnowledgeEngine.Knowledge_attr a = KnowledgeEngine.getKnowledgeAttrById(mHandle, allKnowArray[i].pKnowledgeId);
							if (a != null && !mAllKnowList.contains(a)) {
								mAllKnowList.add(a);
							}
						}
					}
				}
				// Sent once the first pages are queued, so taps and search work while the
				// remaining pages are built.
				mHandler.sendEmptyMessage(CANDOOTHERTHINGS);
				// Builds the remaining pages the same way, without change marks; running out of
				// items sets i to mPageNum - 1 to end the loop.
				for (int i = nPage; i < mPageNum; i++) {
					ArrayList<com.dortevio.noah_popo.NodeData> mNodeList = new ArrayList<com.dortevio.noah_popo.NodeData>();
					for (int m = 0; m < POPONUM_PERSCREEN; m++) {
						if ((i * POPONUM_PERSCREEN) + m >= mAllKnowList.size()) {
							i = mPageNum - 1;
							break;
						}
						com.dortevio.noah_popo.NodeData nd = new com.dortevio.noah_popo.NodeData();
						nd.mFre = (mAllKnowList.get((i * POPONUM_PERSCREEN) + m).nKnowledgeWeight == 0) ? 4 : mAllKnowList
							.get((i * POPONUM_PERSCREEN) + m).nKnowledgeWeight;
						nd.mPopoStyle = mPopoStyleAttr.mPopoStyle;
						nd.mMasterRate = Utils.getMasterRate(Knowledge.this, mAllKnowList.get((i * POPONUM_PERSCREEN) + m).pKnowledgeId,
							mSubject);
						nd.strName = mAllKnowList.get((i * POPONUM_PERSCREEN) + m).pKnowledgeName;
						if (mYztKnowNameList != null && mYztKnowNameList.contains(nd.strName)) {
							nd.strShowName = "." + nd.strName;
						} else {
							nd.strShowName = nd.strName;
						}
						mNodeList.add(nd);
					}

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mPageList.add(mNodeList);
						}
					});
				}

				// Menu data is fetched only if the panel is still empty, under the engine lock,
				// and handed to the main thread as SHOWSLIDEPANNEL.
				PackKnowHelp instance = PackKnowHelp.getInstance(mSubject, mStage);
				if (!mStop && instance != null && instance.isValid()) {
					if (mSlidePannel != null && mSlidePannel.getSlidePannelCount() == 0) {
						List<MenuInfo> topList;
						synchronized (mHandleLock) {
							topList = instance.getAllMenuNode();
						}
						Message ms = mHandler.obtainMessage();
						ms.what = SHOWSLIDEPANNEL;
						ms.obj = topList;
						mHandler.sendMessage(ms);
					}
				}

				// The last message, which enables or arms the page seek bar.
				mHandler.sendEmptyMessage(POPONUM_PERSCREEN);

			}
		});
		// Stored before start, on the main thread, so the next getPageData call always finds this
		// thread to join.
		mPageThread = td;
		td.start();
	}

	/**
	 * Returns the change row's old mastery for the current user, or 4 when there is no row.
	 */
	private int getMasterByChangeDb(String strkname) {
		int oldmaster = 4;
		Utils.UserInfo ui = Utils.getUserInfo(this);
		String selection = "knowledgename=? and userid=? and expmode=?";
		String[] selectionArgs = {strkname, ui.userid, String.valueOf(0)};
		Cursor c = getContentResolver().query(Utils.CONTENT_MASTER_CHANGE_URI, null, selection, selectionArgs, null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			int oldmasterindex = c.getColumnIndex("masterydegreeold");
			oldmaster = c.getInt(oldmasterindex);
		}
		if (c != null) {
			c.close();
		}
		return oldmaster;

	}


    /**
     * 开启背景音乐
     */
    private void playBackgroundSound(Context context, String strMusicPath) {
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
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 停止播放背景音乐
     */
    private void stopSoundPlayer() {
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
    /**
     * Keeps the download manager. If init already has a handle but DOWNMEDIA has not been sent
     * yet, the download starts here.
     */
    private ConnectionListener connectionListener = new ConnectionListener() {

        @Override
        public void onConnected(DownloadManager downloadManager) {
            mDownloadManager = downloadManager;
            isConnect = true;
            if (!mIsDownMedia && mHandle != -1) {
                mIsDownMedia = true;
                mHandler.sendEmptyMessage(DOWNMEDIA);
            }
        }

        @Override
        public void onDisconnected() {
            isConnect = false;
        }

    };

    private boolean isConnect = false;

    private List<String> permissionList = new ArrayList<>();
    /**
     * Same alpha stepping as the task in startAlphaTimerTask.
     */
    private TimerTask mTimerTask = new TimerTask() {

        @Override
        public void run() {
            if (!mIsReverseAlpha) {
                ++mAlpha;
            } else {
                --mAlpha;
            }

            if (mAlpha == 255) {
                mIsReverseAlpha = true;
            } else if (mAlpha == 200) {
                mIsReverseAlpha = false;
            }
            mHandler.sendEmptyMessage(CHANGEBGALPHA);
        }
    };
    private Point[] Default_PosArray = null;

    /**
     * Runs on a worker thread. A stage change updates mStage, closes every help instance and
     * finishes through the handler. A study phase that is not a number makes parseInt throw on
     * that thread.
     */
    private Runnable mOnUserInfoChanged = new Runnable() {

        @Override
        public void run() {
            Utils.UserInfo userinfo = Utils.getUserInfo(Knowledge.this);
            String stage = Utils.getXueDuanText(Knowledge.this, Integer.parseInt(userinfo.userstudyphase));
            if (!mStage.equals(stage)) {
                mStage = stage;
                Log.v("Knowledge", "knowledge onStageChanged");
                PackKnowHelp.closeAllPackHelp();
				mHandler.sendEmptyMessage(FROMRESULTTOFINISH);
            }
        }
    };
    /**
     * Each user broadcast starts a new thread, so the provider reads in mOnUserInfoChanged stay
     * off the main thread.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("Knowledge", "mReceiver~");
            Thread thread = new Thread(mOnUserInfoChanged);// 在子线程中读取用户信息
            thread.start();
        }

    };

}
