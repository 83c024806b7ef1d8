/*
 * Shows the relations of a knowledge item as one of two circle menus: a same-level menu or a
 * pre-next menu. Around the menu it keeps a pager, a loading overlay, an error overlay and an
 * empty-data overlay. setSame and setPreNext each go through loadingData. Their first call starts
 * a LoadingTmpData load and returns. Only a call that finds that load succeeded fills in the menu,
 * records the visit in mRecordInfoList and updates the titles, flags and return-to-first button.
 * The record list serves as navigation history: its first entry drives the return-to-first button
 * and the location name, and its last entry is what refresh reloads. Attaching and detaching
 * toggle a quit flag and a broadcast receiver that triggers refresh, and every touch release
 * notifies the registered hide-option listeners.
 */
package com.dortevio.knowledge.lib.relation.view.second;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.lib.relation.IHideOptionListener;
import com.dortevio.knowledge.lib.relation.IOptionListener;
import com.dortevio.knowledge.lib.relation.data.KnowledgeDirBean.DataBean;
import com.dortevio.knowledge.lib.relation.data.KnowledgeStaticData;
import com.dortevio.knowledge.lib.relation.data.LoadingTmpData;
import com.dortevio.knowledge.lib.relation.data.RecordInfo;
import com.dortevio.knowledge.lib.relation.tool.ToastUtils;
import com.dortevio.knowledge.lib.relation.tool.Utils;
import com.dortevio.knowledge.lib.relation.view.AnimLayoutHelper;
import com.dortevio.knowledge.lib.relation.view.base.BaseKnowledgeLayoutEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the navigation, listener and query methods of BaseKnowledgeLayoutEx; all child views
 * come from one layout inflated into this view.
 */
public class KnowledgeLayoutEx extends BaseKnowledgeLayoutEx {
	public static final int COUNT_PER_PAGE = 8;
	private final String SAME_MODE = "同类视图";
	private final String PRE_NEXT_MODE = "前后置视图";
	private RelativeLayout mLoadingLayout;
	private RelativeLayout mLoadErrLayout;
	private RelativeLayout mEmptyDataLayout;
	private TextView mTitleText;
	private TextView mSecondTitleText;
	private TextView mIntroduceText;
	private TextView mNameText;
	private LinearLayout mLeftTopLayout;
	private View mBackBtn;
	private LinearLayout mIntroduceLayout;
	private TextView mHaveFlagText;
	private TextView mPreNextFlagText;
	private TextView mCurrentFlagText;
	private TextView mAdviceFlagText;
	private LinearLayout mPageLayout;
	private Button mPreBtn;
	private TextView mCurPageText;
	private Button mNextBtn;
	private View mReturnFirstBtn;
	private View mIntroduceBtn;
	private View mSingleFindErrorAnimView;
	private LinearLayout mOpenAnimLayout;
	private RelativeLayout mAnimLayout;
	private CircleMenuLayoutEx mSameLayout;
	private PreNextCircleMenuLayoutEx mPreNextLayout;
	private AnimLayoutHelper mAnimLayoutHelper;
	/**
	 * The one outstanding or just-finished load; null means none is outstanding, which is when a
	 * new load may start and the knowledge cache may be cleared.
	 */
	private LoadingTmpData mLoadingTmpData = null;
	/**
	 * Set while detached; it turns setSame, setPreNext and loadingData into no-ops so no load
	 * starts on a view that is off screen.
	 */
	private boolean mQuitFlag = false;
	/**
	 * Visit history in order; entry 0 is the starting point for return-to-first, and the last
	 * entry is what refresh reloads.
	 */
	private List<RecordInfo> mRecordInfoList = new ArrayList<RecordInfo>();
	/**
	 * Decides how a failed load is shown: before any success the full error overlay, afterwards
	 * only a toast so the current menu stays visible.
	 */
	private boolean mFirstSuccess = false;
	private CircleViewEx mTargetCircleView;
	private String mFirstSameKnowledgeName;
	private String mFirstPreNextKnowledgeName;
	private boolean mDisallowParentIntercept = false;
	/**
	 * Once hideAnimLayout has run, navigation no longer pushes the find-error mode into the anim
	 * helper.
	 */
	private boolean mHideAnimLayoutFlag = false;
	private String mSubject;

	/**
	 * Shared by both circle menus, so a choice in either one drives this view's navigation; the
	 * see-value and exercise options are accepted but do nothing here.
	 */
	private IOptionListener mOptionListener = new IOptionListener() {

		@Override
		public void gotoPreNext(DataBean item) {
			setPreNext(item);
		}

		@Override
		public void gotoSameLevel(String knowledgeName, DataBean item) {
			setSame(knowledgeName, item);
		}

		@Override
		public void gotoSeeValue(DataBean item) {
		}

		@Override
		public void gotoLearnExeciseTest(DataBean item) {
		}

		@Override
		public void gotoPreNextLocation(DataBean item) {
			setPreNextLocation(item);
		}
	};

	public KnowledgeLayoutEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public KnowledgeLayoutEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KnowledgeLayoutEx(Context context) {
		super(context);
		init();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void showLeftTopLayout(String title) {
		if (mLeftTopLayout != null) {
			mLeftTopLayout.setVisibility(VISIBLE);
		}
		if (mIntroduceText != null) {
			mIntroduceText.setVisibility(VISIBLE);
		}
	}

	public void hideLeftTopLayout() {
		if (mLeftTopLayout != null) {
			mLeftTopLayout.setVisibility(GONE);
		}
	}

	public void showLeftTopBack() {
		if (mBackBtn != null) {
			mBackBtn.setVisibility(VISIBLE);
		}
	}

	public void hideLeftTopBack() {
		if (mBackBtn != null) {
			mBackBtn.setVisibility(GONE);
		}
	}

	public View getIntroduceBtn() {
		return mIntroduceBtn;
	}

	public void setBackBtnListener(View.OnClickListener listener) {
		mBackBtn.setOnClickListener(listener);
	}

	/**
	 * Views must be found before listeners are attached to them, and the anim helper is made last,
	 * once the children exist.
	 */
	private void init() {
		findViews();
		setListener();
		mAnimLayoutHelper = new AnimLayoutHelper(this);
	}

	private void findViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Attaching to this view makes the layout's children children of this layout, so the
		// findViewById calls below search them.
		inflater.inflate(R.layout.kp_knowledge_root_layout, this, true);

		mLeftTopLayout = (LinearLayout) findViewById(R.id.left_top_layout);
		mBackBtn = findViewById(R.id.back_btn);
		mTitleText = (TextView) findViewById(R.id.title_text);
		mSecondTitleText = (TextView) findViewById(R.id.title_second_text);
		mIntroduceText = (TextView) findViewById(R.id.introduce_text);

		// The top-left block and introduction stay hidden until showLeftTopLayout is called.
		mLeftTopLayout.setVisibility(GONE);
		mIntroduceText.setVisibility(GONE);

		mSameLayout = (CircleMenuLayoutEx) findViewById(R.id.same_layout);
		mPreNextLayout = (PreNextCircleMenuLayoutEx) findViewById(R.id.pre_next_layout);
		mSameLayout.setOptionListener(mOptionListener);
		mPreNextLayout.setOptionListener(mOptionListener);

		mNameText = (TextView) findViewById(R.id.layout_name_text);

		mLoadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		hideLoadingView();

		mLoadErrLayout = (RelativeLayout) findViewById(R.id.load_err_layout);
		hideErrorView();

		mEmptyDataLayout = (RelativeLayout) findViewById(R.id.empty_data_layout);
		hideEmptyDataLayout();

		mIntroduceLayout = (LinearLayout)findViewById(R.id.kp_introduce_layout);
		mHaveFlagText = (TextView)findViewById(R.id.hava_text);
		mPreNextFlagText = (TextView)findViewById(R.id.pre_next_text);
		mCurrentFlagText = (TextView)findViewById(R.id.current_text);
		mAdviceFlagText = (TextView)findViewById(R.id.advice_text);

		mPageLayout = (LinearLayout) findViewById(R.id.page_layout);
		mPreBtn = (Button) findViewById(R.id.pre_btn);
		mCurPageText = (TextView) findViewById(R.id.page_text);
		mNextBtn = (Button) findViewById(R.id.next_btn);
		mReturnFirstBtn = findViewById(R.id.return_first_btn);
		// INVISIBLE keeps its space; dealWithReturnFirstBtn shows it once the shown item differs
		// from the first record.
		mReturnFirstBtn.setVisibility(INVISIBLE);
		mIntroduceBtn = findViewById(R.id.introduce_btn);
		mSingleFindErrorAnimView = findViewById(R.id.single_error_btn);
		mOpenAnimLayout = (LinearLayout) findViewById(R.id.open_anim_layout);
		mAnimLayout = (RelativeLayout) findViewById(R.id.anim_layout);
	}

	private void setListener() {
		// Being clickable makes this view claim touch streams that no child takes, so the release
		// still passes through dispatchTouchEvent and reaches the hide-option listeners.
		setClickable(true);
		// Returning true swallows every touch, so nothing under the loading overlay can be pressed
		// while a load runs.
		mLoadingLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Any release or cancel on the error overlay retries the pending load; all touches are
		// consumed.
		mLoadErrLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP
						|| action == MotionEvent.ACTION_CANCEL) {
					loadAgain();
				}
				return true;
			}
		});
		// Pages the menu that is on screen; indexes are 0-based. For example, at index 2 of 5
		// pages, a press shows page 1, the text reads 2/5 and both buttons stay active.
		mPreBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = 0;
				int pageNum = 0;
				if (isShowPreNext()) {
					index = mPreNextLayout.getPageIndex();
					if (index <= 0) {
						return;
					}
					-- index;
					mPreNextLayout.showPage(index);
					pageNum = mPreNextLayout.getPageNum();
				} else {
					index = mSameLayout.getPageIndex();
					if (index <= 0) {
						return;
					}
					-- index;
					mSameLayout.showPage(index);
					pageNum = mSameLayout.getPageNum();
				}
				// Written one-based; the pager's own index is zero-based.
				mCurPageText.setText(index + 1 + "/" + pageNum);
				setPreNextBtnBg(index, pageNum);
			}
		});

		// Stops at the last page: with 5 pages, index 4 gives 4 + 1 >= 5 and returns.
		mNextBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = 0;
				int pageNum = 0;
				if (isShowPreNext()) {
					index = mPreNextLayout.getPageIndex();
					if (index + 1 >= mPreNextLayout.getPageNum()) {
						return;
					}
					++ index;
					mPreNextLayout.showPage(index);
					pageNum = mPreNextLayout.getPageNum();
				} else {
					index = mSameLayout.getPageIndex();
					if (index + 1 >= mSameLayout.getPageNum()) {
						return;
					}
					++ index;
					mSameLayout.showPage(index);
					pageNum = mSameLayout.getPageNum();
				}
				mCurPageText.setText(index + 1 + "/" + pageNum);
				setPreNextBtnBg(index, pageNum);
			}
		});
		
		mReturnFirstBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first record is replayed. Once its load succeeds, the history is reset to that
				// record as the only entry, and the button hides again.
				RecordInfo recordInfo = getFirstRecordInfo();
				if (recordInfo != null) {
					if (recordInfo.isGoSame()) {
						setSame(recordInfo.getCurKnowledgeName(), recordInfo.getDataBean());
					} else {
						setPreNext(recordInfo.getDataBean());
					}
				}
			}
		});
		mIntroduceBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToastUtils.getInstance(getContext()).show("这是介绍", false);
			}
		});
	}

	/**
	 * With fewer than 2 pages the pager is hidden but keeps its space.
	 */
	private void setPageLayout(int index, int pageNum) {
		mCurPageText.setText(index + 1 + "/" + pageNum);
		setPreNextBtnBg(index, pageNum);
		if (pageNum < 2) {
			mPageLayout.setVisibility(INVISIBLE);
		} else {
			mPageLayout.setVisibility(VISIBLE);
		}
	}

	/**
	 * Each button turns gray when it cannot move: previous at index 0, next when index + 1 reaches
	 * pageNum.
	 */
	private void setPreNextBtnBg(int index, int pageNum) {
		if (index > 0) {
			mPreBtn.setBackgroundResource(R.drawable.kp_pre_btn_bg);
		} else {
			mPreBtn.setBackgroundResource(R.drawable.kp_pre_btn_gray);
		}
		if (index + 1 < pageNum) {
			mNextBtn.setBackgroundResource(R.drawable.kp_next_btn_bg);
		} else {
			mNextBtn.setBackgroundResource(R.drawable.kp_next_btn_gray);
		}
	}

	/**
	 * 请求数据
	 * 
	 * @param goSameFlag
	 * @param item
	 * @param curKnowledgeName
	 * @return 是否到了请求完成，true,完成，false，没有完成
	 */
	private boolean loadingData(boolean goSameFlag, DataBean item,
			String curKnowledgeName) {
		// After detach nothing loads; callers then return without changing the view.
		if (mQuitFlag) {
			return false;
		}
		// Three states: no load yet starts one, a running load waits, a finished load decides.
		// While a load is outstanding the arguments of later calls are not compared with it; only
		// the outcome of that pending load counts.
		LoadingTmpData tmpData = mLoadingTmpData;
		if (tmpData == null) {
			RecordInfo recordInfo = new RecordInfo(goSameFlag, item,
					curKnowledgeName);
			tmpData = new LoadingTmpData(recordInfo, this);
			mLoadingTmpData = tmpData;
			showLoadingView();
			// Returns false right away; the view is filled only on a later call that finds this
			// load successful.
			tmpData.getData();
			return false;
		} else if (tmpData.isLoading()) {
			// 正在加载,则直接返回
			return false;
		} else if (!tmpData.isSuccess()) {
			// 加载失败
			if (mFirstSuccess) {
				// Later failures drop the pending load and leave the current content as it is.
				hideLoadingView();
				loadingEnd();
				String tipStr = getResources().getString(R.string.kp_load_err_toast);
				ToastUtils.getInstance(getContext()).show(tipStr, false);
			} else {
				// The pending load is kept, so a tap on the error overlay can retry it through
				// loadAgain.
				showErrorView();
			}
			return false;
		}
		// 请求成功
		loadingEnd();
		hideLoadingView();
		return true;
	}

	private void setFirstSuccess() {
		if (!mFirstSuccess) {
			mFirstSuccess = true;
		}
	}

	// 清理掉知识点缓存数据
	private void clearCacheInfo() {
		// 请求过程中不用清理缓存
		if (mLoadingTmpData == null) {
			// Navigation calls this first, so a new target starts from an empty cache, while a
			// call that only checks a pending load leaves the cache alone.
			KnowledgeStaticData.clearKnowledgeInnerInfo();
		}
	}

	@Override
	public void setSame(String knowledgeName, DataBean item) {
		if (mQuitFlag) {
			return;
		}
		// The helper's mode follows the subject on every navigation unless the anim layout was
		// hidden.
		if (!mHideAnimLayoutFlag) {
			mAnimLayoutHelper
					.setOnlyFindErrorMode(KnowledgeStaticData.isScienceSubject());
		}
		clearCacheInfo();
		// A null item shows only the empty overlay and starts no load.
		if (item == null) {
			showEmptyDataLayout();
			return;
		}
		hideEmptyDataLayout();

		// 数据未加载完成则返回
		if (!loadingData(true, item, knowledgeName)) {
			return;
		}
		// Reached only on the call that finds the load succeeded.
		setFirstSuccess();
		// The record must exist before dealWithReturnFirstBtn reads the first entry.
		addRecordInfo(item, true, knowledgeName);
		mNameText.setText(SAME_MODE);
		mTitleText.setText(getResources().getString(R.string.kp_exam_location_same));
		mIntroduceText.setText(getResources().getString(R.string.kp_find_same_introduce));

		mSameLayout.setVisibility(VISIBLE);
		mPreNextLayout.setVisibility(INVISIBLE);
		mSameLayout.setItem(item);
		// The menu decides its own page count from the item, so the pager is set from it after
		// setItem.
		setPageLayout(mSameLayout.getPageIndex(), mSameLayout.getPageNum());

		if (mHaveFlagText != null) {
			mHaveFlagText.setVisibility(GONE);
		}
		if (mPreNextFlagText != null) {
			mPreNextFlagText.setVisibility(GONE);
		}
		mCurrentFlagText.setVisibility(VISIBLE);
		mAdviceFlagText.setVisibility(VISIBLE);
		// On the first navigation the item becomes the first record, so the button stays hidden.
		dealWithReturnFirstBtn(item);
	}

	@Override
	public void setPreNext(DataBean item) {
		if (mQuitFlag) {
			return;
		}
		if (!mHideAnimLayoutFlag) {
			mAnimLayoutHelper
					.setOnlyFindErrorMode(KnowledgeStaticData.isScienceSubject());
		}
		clearCacheInfo();
		if (item == null) {
			showEmptyDataLayout();
			return;
		}
		hideEmptyDataLayout();

		// 数据未加载完成则返回
		if (!loadingData(false, item, null)) {
			return;
		}
		// The record takes the name from the item, whereas the load above was started with a null
		// name; the first-entry match in addRecordInfo compares this recorded name.
		addRecordInfo(item, false, item.getKnowledgeName());
		setFirstSuccess();
		mNameText.setText(PRE_NEXT_MODE);
		mTitleText.setText(getResources().getString(R.string.kp_exam_location_error));
		mIntroduceText.setText(getResources().getString(R.string.kp_find_error_introduce));

		mSameLayout.setVisibility(INVISIBLE);
		mPreNextLayout.setVisibility(VISIBLE);
		mPreNextLayout.setItem(item);
		setPageLayout(mPreNextLayout.getPageIndex(), mPreNextLayout.getPageNum());
		
		if (mPreNextFlagText != null) {
			mPreNextFlagText.setVisibility(VISIBLE);
		}
		// For science subjects the have flag is hidden in pre-next mode; the advice flag is hidden
		// either way.
		if (KnowledgeStaticData.isScienceSubject()) {
			if (mHaveFlagText != null) {
				mHaveFlagText.setVisibility(GONE);
			}
		} else {
			if (mHaveFlagText != null) {
				mHaveFlagText.setVisibility(VISIBLE);
			}
		}
		mCurrentFlagText.setVisibility(VISIBLE);
		mAdviceFlagText.setVisibility(GONE);
		dealWithReturnFirstBtn(item);
	}

	/**
	 * 刷新最后一条数据
	 */
	public void refresh() {
		// Empty history means nothing has loaded yet, so there is nothing to refresh.
		RecordInfo lastInfo = getLastRecordInfo();
		if (lastInfo == null) {
			return;
		}
		// The return value is ignored. With no pending load this starts a new one for the last
		// record; with one pending it only checks it.
		loadingData(lastInfo.isGoSame(), lastInfo.getDataBean(),
				lastInfo.getCurKnowledgeName());
		Log.i("kplog", "refresh");
	}

	private void addRecordInfo(DataBean dataBean, boolean sameFlag, String knowledgeName) {
		// Arriving again at the first entry, with the same mode, bean and name, resets the list to
		// that entry. For example, [A, B, C] followed by A becomes [A].
		RecordInfo firstInfo = getFirstRecordInfo();
		// Reaching the first entry again starts the history over from it.
		if (firstInfo != null && firstInfo.isGoSame() == sameFlag
				&& Utils.equals(firstInfo.getDataBean(), dataBean)
				&& TextUtils.equals(firstInfo.getCurKnowledgeName(), knowledgeName)) {
			mRecordInfoList.clear();
		}
		mRecordInfoList.add(new RecordInfo(sameFlag, dataBean, knowledgeName));
	}
	
	private RecordInfo getFirstRecordInfo() {
		if (mRecordInfoList == null || mRecordInfoList.isEmpty()) {
			return null;
		}
		RecordInfo lastInfo = mRecordInfoList.get(0);
		return lastInfo;
	}
	
	private RecordInfo getLastRecordInfo() {
		if (mRecordInfoList == null || mRecordInfoList.isEmpty()) {
			return null;
		}
		int count = mRecordInfoList.size();
		RecordInfo lastInfo = mRecordInfoList.get(count - 1);
		return lastInfo;
	}
	
	/**
	 * Compares only the bean, not the mode, so the same item in the other mode also hides the
	 * button.
	 */
	private void dealWithReturnFirstBtn(DataBean item) {
		RecordInfo firstInfo = getFirstRecordInfo();
		if (firstInfo != null && (Utils.equals(firstInfo.getDataBean(), item))) {
			mReturnFirstBtn.setVisibility(INVISIBLE);
		} else {
			mReturnFirstBtn.setVisibility(VISIBLE);
		}
	}

	/**
	 * Loading and error overlays are exclusive: each show method hides the other one.
	 */
	private void showLoadingView() {
		mLoadingLayout.setVisibility(View.VISIBLE);
		hideErrorView();
	}

	private void hideLoadingView() {
		Log.e("kplog", "hideLoadingView()");
		mLoadingLayout.setVisibility(View.INVISIBLE);
		postInvalidate();
	}

	private void showErrorView() {
		Log.e("kplog", "showErrorView()()");
		mLoadErrLayout.setVisibility(View.VISIBLE);
		hideLoadingView();
	}

	private void hideErrorView() {
		mLoadErrLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Retries only a load that exists and has not succeeded, reusing the same LoadingTmpData and
	 * its record.
	 */
	private void loadAgain() {
		LoadingTmpData tmpData = mLoadingTmpData;
		if (tmpData == null || tmpData.isSuccess()) {
			return;
		}
		showLoadingView();
		tmpData.getData();
	}

	/**
	 * Cancels before dropping the reference, so a running load is stopped when the view detaches
	 * or a load ends.
	 */
	private void loadingEnd() {
		if (mLoadingTmpData != null) {
			mLoadingTmpData.cancel();
		}
		mLoadingTmpData = null;
	}

	private void showEmptyDataLayout() {
		mEmptyDataLayout.setVisibility(View.VISIBLE);
	}

	private void hideEmptyDataLayout() {
		mEmptyDataLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean isShowPreNext() {
		// isShown also requires every ancestor to be visible, so with this view hidden or detached
		// the pager buttons act on the same-level menu.
		return mPreNextLayout != null && mPreNextLayout.isShown();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children handle the event first; the listeners are told afterwards on each release or
		// cancel.
		boolean flag = super.dispatchTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
			notifyAllListener();
		}
		return flag;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.i("kplog", "1223 KnowledgeLayout onAttachedToWindow  onAttached,,, " + this);
		// Clears the quit flag so navigation works again after reattaching.
		mQuitFlag = false;
		// The flag keeps the receiver from being registered twice across repeated attaches.
		if (!mRegisterReceiverFlag) {
			mRegisterReceiverFlag = true;
			IntentFilter filter = new IntentFilter(REFRESH_ACTION);
			// Sent by the speech app, so the receiver is exported.
			getContext().registerReceiver(mRefreshReceiver, filter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.e("kplog", "1223 KnowledgeLayout onDetachedFromWindow,,, " + this);
		// Blocking loads before cancelling means no new load can start after the cancel.
		mQuitFlag = true;
		loadingEnd();
		//注销广播接收器
		if (mRegisterReceiverFlag) {
			mRegisterReceiverFlag = false;
			getContext().unregisterReceiver(mRefreshReceiver);
		}
	}

	/*************************** 刷新重新布局 ******************************/
	
	private boolean mRegisterReceiverFlag = false;
	//定义Action
	private final String REFRESH_ACTION = "com.dortevio.aispeech.freshknowledge";
	//创建广播接收器
	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the refresh action reloads; other or null intents are ignored.
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			Log.i("kplog", "aispeech.freshknowledge : " + action + ", " + this);
			//判断接收的Action是否正确
			if (REFRESH_ACTION.equals(action)) {
				refresh();
			}
		}
	};
	
	/**
	 * Told on each touch release to hide their options; duplicates and nulls are kept out by add.
	 */
	private List<IHideOptionListener> mList = new ArrayList<IHideOptionListener>();

	@Override
	public void add(IHideOptionListener listener) {
		if (listener == null) {
			return ;
		}
		if (!mList.contains(listener)) {
			mList.add(listener);
		}
	}

	@Override
	public void remove(IHideOptionListener listener) {
		mList.remove(listener);
	}

	/**
	 * Calls every listener in the order it was added.
	 */
	public void notifyAllListener() {
		for (IHideOptionListener listener : mList) {
			listener.hideOption();
		}
	}

	@Override
	public void setTargetCircleView(CircleViewEx view) {
		mTargetCircleView = view;
	}
	
	@Override
	public CircleViewEx getTargetCircleView() {
		return mTargetCircleView;
	}
	
	public void setSameFirstKnowledgeName(String knowledgeName) {
		mFirstSameKnowledgeName = knowledgeName;
	}
	
	@Override
	public String getSameFirstKnowledgeName() {
		return mFirstSameKnowledgeName;
	}
	
	/**
	 * Null when there is no history; in pre-next mode the name recorded is the item's own name.
	 */
	public String getFirstKnowledgeName() {
		RecordInfo firstInfo = getFirstRecordInfo();
		if (firstInfo != null) {
			return firstInfo.getCurKnowledgeName();
		}
		return null;
	}
	
	public String getFirstPreNextKnowledgeName() {
		return mFirstPreNextKnowledgeName;
	}

	@Override
	public String getLocationKnowledgeName() {
		return getFirstKnowledgeName();
	}
	
	public void hideAnimLayout() {
		// Besides hiding the views, this stops later navigation from changing the helper's
		// find-error mode.
		mHideAnimLayoutFlag = true;
		mSingleFindErrorAnimView.setVisibility(GONE);
		mOpenAnimLayout.setVisibility(GONE);
		mAnimLayout.setVisibility(GONE);
	}
	
	public void setAnimLayoutTopMargin(int topMargin) {
		setTopMargin(mOpenAnimLayout, topMargin);
		setTopMargin(mAnimLayout, topMargin);
	}
	
	public void setSameLayoutTopBottomMargin(int topMargin, int bottomMargin) {
		setTopBottomMargin(mSameLayout, topMargin, bottomMargin);
	}
	
	public void setPreNextLayoutTopBottomMargin(int topMargin, int bottomMargin) {
		setTopBottomMargin(mPreNextLayout, topMargin, bottomMargin);
	}
	
	private void setTopMargin(View view, int topMargin) {
		// Setting the params again applies the new margin with a fresh layout pass; views whose
		// params have no margins are left unchanged.
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			android.widget.RelativeLayout.LayoutParams lp
				= (android.widget.RelativeLayout.LayoutParams) view.getLayoutParams();
			lp.topMargin = topMargin;
			view.setLayoutParams(lp);
		}
	}
	
	private void setTopBottomMargin(View view, int topMargin, int bottomMargin) {
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			android.widget.RelativeLayout.LayoutParams lp
					= (android.widget.RelativeLayout.LayoutParams) view.getLayoutParams();
			lp.topMargin = topMargin;
			lp.bottomMargin = bottomMargin;
			view.setLayoutParams(lp);
		}
	}
	
	/**
	 * Only stored here and returned by isDisallowParentIntercept.
	 */
	public void disallowParentInterceptTouchEvent(boolean disallow) {
		mDisallowParentIntercept = disallow;
	}
	
	@Override
	public boolean isDisallowParentIntercept() {
		return mDisallowParentIntercept;
	}

	public void setSubject(String subject) {
		mSubject = subject;
	}

	@Override
	public String getSubject() {
		return mSubject;
	}
}
