/*
 * Shows one knowledge point in one of four views: see value (index 1), pre/next check-error (2),
 * find same (3) and pre/next location (4). The user switches views with the bottom tabs or through
 * the option listener given to the child layouts. Each view method stores the index, restyles the
 * tabs and asks loadingData whether a finished load is ready. The first call only starts a
 * LoadingTmpData request, so content appears only on a later call of the same method, after the
 * request has completed; the item is then added to a history list. Two history lists drive the
 * return-to-first button, refresh and the collect button. Save-info flags from KnowledgeStaticData
 * enable tabs or redirect to another view; a broadcast triggers refresh while attached, and
 * detaching stops every view method.
 */
package com.dortevio.knowledge.lib.relation.view.new_layout;

import android.app.Activity;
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
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.lib.relation.IHideOptionListener;
import com.dortevio.knowledge.lib.relation.IOptionListener;
import com.dortevio.knowledge.lib.relation.ISaveKnowledgeInfo;
import com.dortevio.knowledge.lib.relation.data.CheckErrorBean;
import com.dortevio.knowledge.lib.relation.data.KnowledgeDirBean;
import com.dortevio.knowledge.lib.relation.data.KnowledgeDirBean.DataBean;
import com.dortevio.knowledge.lib.relation.data.KnowledgeStaticData;
import com.dortevio.knowledge.lib.relation.data.LoadingTmpData;
import com.dortevio.knowledge.lib.relation.data.RecordInfo;
import com.dortevio.knowledge.lib.relation.data.SaveKnowledgeBean;
import com.dortevio.knowledge.lib.relation.tool.ToastUtils;
import com.dortevio.knowledge.lib.relation.tool.Utils;
import com.dortevio.knowledge.lib.relation.view.AnimLayoutHelper;
import com.dortevio.knowledge.lib.relation.view.base.BaseKnowledgeLayoutEx;
import com.dortevio.knowledge.lib.relation.view.second.CircleMenuLayoutEx;
import com.dortevio.knowledge.lib.relation.view.second.CircleViewEx;
import com.dortevio.knowledge.lib.relation.view.second.PreNextCircleMenuLayoutEx;
import com.dortevio.knowledge.lib.relation.waitdialog.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeLayoutExNew extends BaseKnowledgeLayoutEx {
	public static final int COUNT_PER_PAGE = 8;
	
	private LinearLayout mLeftTopLayout;
	private View mBackBtn;
	private TextView mTitleText;
	private TextView mSecondTitleText;
	private TextView mIntroduceText;	//知识层级理解说明
	private LinearLayout mIntroduceLayout;
	
	private SeeValueView mSeeValueView;	//知识点介绍
	private CircleMenuLayoutEx mSameLayout;	//同级视图
	private CheckErrorLayoutEx mPreNextLayout;
	private PreNextCircleMenuLayoutEx mPreNextOldLayout;
	
	private HorizontalScrollView mErrorScrollView;	//错误前后置
	private LineContentView mLineContentView;	//连线
	
	private TextView mNameText;	//下面的名称显示
	private RelativeLayout mLoadingLayout;	//网络请求加载
	private RelativeLayout mLoadErrLayout;	//网络请求失败加载
	private RelativeLayout mEmptyDataLayout ;	//查找不到数据时显示
	private WaitingDialog mDialog ;
	
	private TextView mHaveFlagText;	//已有：
	private TextView mPreNextFlagText;	//前后置：
	private TextView mCurrentFlagText;	//当前知识点
	private TextView mAdviceFlagText;	//建议去学习和检测的知识点
	
	private LinearLayout mPageLayout;	//下4个
	private Button mPreBtn;
	private TextView mCurPageText;
	private Button mNextBtn;
	private View mReturnFirstBtn;	//从头找起
	private View mIntroduceBtn;		//介绍的地方
	private View mSingleFindErrorAnimView;
	private View mTopTab;	//加的一个固定位置的显示
	
	private LinearLayout mOpenAnimLayout; //动画的打开按钮  新的动画打开按钮
	private RelativeLayout mAnimLayout;		//新的动画的子布局
	private AnimLayoutHelper mAnimLayoutHelper;
	private TextView mTvPreNextLocation;
	private TextView mTvSeeValue;
	private TextView mTvCheckError;
	private TextView mTvFindSame;
	private TextView mTvSave;
	
	private String mSubject;
	
	/**
	 * Set by setPreNext, setPreNextLocation, seeValue and setCheckErrorDirBeanFirst, but not by
	 * setSame. dealTouchTab reuses it as the item to show when the user switches tabs.
	 */
	private KnowledgeDirBean.DataBean mCurrentKnowledgeBean;	//当前知识点对象
	/**
	 * When set, it replaces any item whose node type is 1 in setPreNext and setPreNextLocation.
	 */
	private KnowledgeDirBean.DataBean mCheckErrorDirBeanFirst;
	private CircleViewEx mTargetCircleView;
	private String mFirstSameKnowledgeName;	//同类的时候第一个知识点名称
	/**
	 * Active view: 1 see value, 2 check error, 3 find same, 4 pre/next location, and -1 before any
	 * view has been chosen. It selects the history list, the save id and the tab styling, and
	 * save-info callbacks read it when they arrive.
	 */
	private int mCurrentIndex = -1;
	private final String SAME_MODE = "同类视图";
	private final String PRE_NEXT_MODE = "前后置视图";
	/**
	 * Last non-empty answer from the save-info query. Its flags decide which tabs checkTabShow
	 * allows and which colour dealTouchTabState gives them.
	 */
	private SaveKnowledgeBean mCurrentSaveBean;	//当前的收藏对象
	/**
	 * Knowledge id of the collected item in the check-error view, or empty when it is not
	 * collected. dealSaveOrCancel saves when it is empty and cancels otherwise.
	 */
	private String mCheckErrorSaveId;
	/**
	 * Same role as mCheckErrorSaveId, for the find-same view.
	 */
	private String mFindSameSaveId;
	
	/**
	 * Non-null from the moment a load starts until loadingData consumes a successful result or
	 * loadingEnd runs. A failed load stays here so that loadAgain can retry it.
	 */
	private LoadingTmpData mLoadingTmpData = null;	//加载数据辅助对象
	/**
	 * Set on detach and cleared on attach. While it is true, every view method returns right after
	 * restyling the tabs, and loadingData refuses to start a load.
	 */
	private boolean mQuitFlag = false;	//View退出
	/**
	 * Flipped each time the pre/next location tab is entered through dealTouchTab.
	 */
	private boolean isShowOldPreNextLayout = false;	//是否显示旧的前后置布局
	private List<RecordInfo> mCheckErrorRecordInfoList = new ArrayList<RecordInfo>();	//前后置查看错误记录最新的在最后一个
	private List<RecordInfo> mFindSameRecordInfoList = new ArrayList<RecordInfo>();//查找同类记录最新的在最后一个
	/**
	 * Decides how a failed load is reported. Before any view has loaded once, the full error
	 * layout is shown; afterwards a toast is shown and the current content stays.
	 */
	private boolean mFirstSuccess = false;	//是否第一次成功
	private boolean mDisallowParentIntercept = false;	//是否不允许父View拦截
	private boolean mHideAnimLayoutFlag = false;
	private boolean mIsFormXiaoYou = false;	//是否从小友过来的
	/**
	 * Works with mIsFormXiaoYou so that showToast drops exactly one message per instance, because
	 * the flag is never set back to true.
	 */
	private boolean mIsFirst = true;
	/**
	 * Given to the same, old pre/next and check-error child layouts in findViews, so taps inside
	 * them call back into the four view methods. The learn/exercise option does nothing here.
	 */
	private IOptionListener mOptionListener = new IOptionListener() {
		
		@Override
		public void gotoSeeValue(DataBean item) {
			seeValue(item);
		}
		
		@Override
		public void gotoSameLevel(String knowledgeName, DataBean item) {
			setSame(knowledgeName, item);
		}
		
		@Override
		public void gotoPreNextLocation(DataBean item) {
			setPreNextLocation(item);
		}

		@Override
		public void gotoPreNext(DataBean item) {
			setPreNext(item);
		}

		@Override
		public void gotoLearnExeciseTest(DataBean item) {
			
		}
	};

	/**
	 * Each constructor runs init, so the layout is inflated and wired however the view is created.
	 */
	public KnowledgeLayoutExNew(Context context) {
		super(context);
		init();
	}

	public KnowledgeLayoutExNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KnowledgeLayoutExNew(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	/**
	 * Shows the top-left info block and its introduce text and sets the title. Each view is
	 * null-checked, although findViews has already assigned them.
	 */
	public void showLeftTopLayout(String title){
		if(null != mLeftTopLayout){
			mLeftTopLayout.setVisibility(View.VISIBLE);
		}
		if(null != mIntroduceText){
			mIntroduceText.setVisibility(View.VISIBLE);
		}
		if(null != mTitleText){
			mTitleText.setText(title);
		}
	}
	
	public void hideLeftTopLayout(){
		if(null != mLeftTopLayout){
			mLeftTopLayout.setVisibility(View.GONE);
		}
	}
	
	public void showLeftTopBack(){
		if(null != mBackBtn){
			mBackBtn.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideLeftTopBack(){
		if(null != mBackBtn){
			mBackBtn.setVisibility(View.GONE);
		}
	}
	
	public View getIntroduceBtn(){
		return mIntroduceBtn;
	}
	
	public void setBackBtnListener(View.OnClickListener l){
		mBackBtn.setOnClickListener(l);
	}
	
	/**
	 * findViews must run first, because setListener attaches handlers to the views it looks up.
	 * The animation helper is created last, on the fully wired layout.
	 */
	private void init(){
		findViews();
		setListener();
		mAnimLayoutHelper = new AnimLayoutHelper(this);
	}
	
	/**
	 * The layout is inflated with attachToRoot true, so its children become children of this view
	 * and findViewById can reach them.
	 */
	private void findViews(){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.kp_knowledge_root_layout_new, this, true);
		mLeftTopLayout = (LinearLayout)findViewById(R.id.left_top_layout);		//控制是否显示上面知识点信息
		mBackBtn = findViewById(R.id.back_btn);
		mTitleText = (TextView)findViewById(R.id.title_text);
		mSecondTitleText = (TextView)findViewById(R.id.title_second_text);		//控制是否显示知识点真实名称
		mIntroduceText = (TextView)findViewById(R.id.introduce_text);	//这里根据不同类型显示不同类型名称
		mLeftTopLayout.setVisibility(View.GONE);
		mIntroduceText.setVisibility(View.GONE);
		
		mSeeValueView = (SeeValueView)findViewById(R.id.see_value);
		mSameLayout = (CircleMenuLayoutEx)findViewById(R.id.same_layout);
		mPreNextLayout = (CheckErrorLayoutEx)findViewById(R.id.pre_next_layout);
		mPreNextOldLayout = (PreNextCircleMenuLayoutEx)findViewById(R.id.pre_next_old_layout);
		mErrorScrollView = (HorizontalScrollView)findViewById(R.id.error_scroll);
		mLineContentView = (LineContentView)findViewById(R.id.error_line_view);
		mSameLayout.setOptionListener(mOptionListener);
		mPreNextOldLayout.setOptionListener(mOptionListener);
		mPreNextLayout.setOptionListener(mOptionListener);	//设置监听器
		mPreNextLayout.setLineView(mLineContentView);
		
		// During construction mIsFormXiaoYou still holds its initial false, so the real value
		// reaches the line view only when setIsFormXiaoYou is called later.
		mLineContentView.setIsXiaoYou(mIsFormXiaoYou);
		
		mNameText = (TextView)findViewById(R.id.layout_name_text);
		mLoadingLayout = (RelativeLayout)findViewById(R.id.loading_layout);
		// No dialog exists yet at this point, so this only requests a redraw.
		hideLoadingView();
		mLoadErrLayout = (RelativeLayout)findViewById(R.id.load_err_layout);
		hideErrorView();
		mEmptyDataLayout = (RelativeLayout)findViewById(R.id.empty_data_layout);
		hideEmptyDataLayout();
		mIntroduceLayout = (LinearLayout)findViewById(R.id.kp_introduce_layout);
		
		mHaveFlagText = (TextView)findViewById(R.id.hava_text);	//已有：
		mPreNextFlagText = (TextView)findViewById(R.id.pre_next_text);	//前后置：
		mCurrentFlagText = (TextView)findViewById(R.id.current_text);	//当前知识点
		mAdviceFlagText = (TextView)findViewById(R.id.advice_text);	//建议去学习和检测的知识点
		
		mPageLayout = (LinearLayout) findViewById(R.id.page_layout);
		mPreBtn = (Button) findViewById(R.id.pre_btn);
		mCurPageText = (TextView) findViewById(R.id.page_text);
		mNextBtn = (Button) findViewById(R.id.next_btn);
		mReturnFirstBtn = findViewById(R.id.return_first_btn);
		// Kept hidden until dealWithReturnFirstBtn finds the shown item differs from the first one
		// in the history.
		mReturnFirstBtn.setVisibility(View.INVISIBLE);
		mIntroduceBtn = findViewById(R.id.introduce_btn);
		
		mSingleFindErrorAnimView = findViewById(R.id.single_error_btn);
		mOpenAnimLayout = (LinearLayout)findViewById(R.id.open_anim_layout);
		mAnimLayout = (RelativeLayout)findViewById(R.id.anim_layout);
		mTvPreNextLocation = (TextView)findViewById(R.id.tv_pre_next_location);
		mTvSeeValue = (TextView)findViewById(R.id.tv_see_value);
		mTvCheckError = (TextView)findViewById(R.id.tv_check_error);
		mTvFindSame = (TextView)findViewById(R.id.tv_find_same);
		mTvSave = (TextView)findViewById(R.id.tv_save);
		mTopTab = findViewById(R.id.view_top_tab);
		// Always false during construction; setIsFormXiaoYou applies the same hiding later.
		if(mIsFormXiaoYou) {
			mTopTab.setVisibility(View.GONE);
		}
	}
	
	private void setListener(){
		// Makes this layout consume touches that no child takes, instead of letting them reach
		// whatever lies below.
		setClickable(true);
		// Swallows every touch on the loading layout so the content underneath cannot be used
		// while it covers it.
		mLoadingLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		// A tap on the error layout, ending in finger-up or cancel, retries the failed load
		// through loadAgain. Every event is consumed.
		mLoadErrLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int action = event.getAction();
				if (action == MotionEvent.ACTION_UP
                        || action == MotionEvent.ACTION_CANCEL) {
					loadAgain();
                }
				return true;
			}
		});
		
		
		// Moves one page back on the old pre/next layout in view 4, otherwise on the same layout.
		// It does nothing on the first page. Example: on page index 2 of 5 it shows index 1 and
		// the label becomes "2/5".
		mPreBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int curIndex = 0;
				int pageCount = 0;
				if(isShowOldPreNext()){
					curIndex = mPreNextOldLayout.getPageIndex();
					if(curIndex <= 0){
						return;
					}
					curIndex -= 1;
					mPreNextOldLayout.showPage(curIndex);
					pageCount = mPreNextOldLayout.getPageNum();
				}else{
					curIndex = mSameLayout.getPageIndex();
					if(curIndex <= 0){
						return;
					}
					curIndex -= 1;
					mSameLayout.showPage(curIndex);
					pageCount = mSameLayout.getPageNum();
				}
				
				mCurPageText.setText((curIndex + 1) + "/" + pageCount);
				setPreNextBtnBg(curIndex, pageCount);
			}
		});
		
		// Moves one page forward and stops on the last page. Example: at index 3 of 4 pages, 3 + 1
		// >= 4, so it returns without a change.
		mNextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int curIndex = 0;
				int pageCount = 0;
				if(isShowOldPreNext()){
					curIndex = mPreNextOldLayout.getPageIndex();
					if(curIndex + 1 >= mPreNextOldLayout.getPageNum()){
						return;
					}
					curIndex += 1;
					mPreNextOldLayout.showPage(curIndex);
					pageCount = mPreNextOldLayout.getPageNum();
				}else{
					curIndex = mSameLayout.getPageIndex();
					if(curIndex + 1 >= mSameLayout.getPageNum()){
						return;
					}
					curIndex += 1;
					mSameLayout.showPage(curIndex);
					pageCount = mSameLayout.getPageNum();
				}
				
				mCurPageText.setText((curIndex + 1) + "/" + pageCount);
				setPreNextBtnBg(curIndex, pageCount);
			}
		});
		
		// Reloads the first item of the active history. The list is cleared first, so once that
		// load succeeds the item is added again as the new first entry. Views 1 and 4 rerun their
		// own method; any other index, including -1, goes to setPreNext.
		mReturnFirstBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RecordInfo firstRecordInfo = getFirstRecordInfo(mCurrentIndex);
				if(null == firstRecordInfo){
					return;
				}
				if(mCurrentIndex == 3){	//同类的
					mFindSameRecordInfoList.clear();
					setSame(firstRecordInfo.getCurKnowledgeName(), firstRecordInfo.getDataBean());
					return;
				}
				
				if(mCurrentIndex == 1){	//查看
					mCheckErrorRecordInfoList.clear();
					seeValue(firstRecordInfo.getDataBean());
				}else if(mCurrentIndex == 4){	//真正的前后置
					mCheckErrorRecordInfoList.clear();
					setPreNextLocation(firstRecordInfo.getDataBean());
				}else{		//查看前后置
					mCheckErrorRecordInfoList.clear();
					setPreNext(firstRecordInfo.getDataBean());
				}
			}
		});
		
		mIntroduceBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.getInstance(getContext()).show("这是介绍", false);
			}
		});
		
		// The four tabs map to view indices 4, 1, 2 and 3; the save tab toggles collecting
		// instead.
		mTvPreNextLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dealTouchTab(4);
			}
		});
		
		mTvSeeValue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dealTouchTab(1);
			}
		});
		
		mTvCheckError.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dealTouchTab(2);
			}
		});
		
		mTvFindSame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dealTouchTab(3);
			}
		});
		
		mTvSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dealSaveOrCancel();
			}
		});
	}
	
	/**
	 * Ignores a tap on the tab that is already active and on tabs disabled by the save flags. When
	 * no current bean exists, it falls back to the first item of the matching history and clears
	 * that history first.
	 */
	private void dealTouchTab(int index){
		if(mCurrentIndex == index){
			return;
		}
		if(!checkTabShow(index)){
			return;
		}
		mCurrentIndex = index;
		switch (index) {
		case 1:	//查看值
			if(null != mCurrentKnowledgeBean){
				seeValue(mCurrentKnowledgeBean);
			}else{
				RecordInfo recordInfo = getFirstRecordInfo(1);
				if (null != recordInfo) {
					mCheckErrorRecordInfoList.clear();
					seeValue(recordInfo.getDataBean());
				}
			}
			break;
		// The default label shares this branch, so any index other than 1, 3 or 4 opens the
		// check-error view.
		case 2:	//检查正误
		default:
			if(null != mCurrentKnowledgeBean){
				setPreNext(mCurrentKnowledgeBean);
			}else{
				RecordInfo recordInfo = getFirstRecordInfo(index);
				if (null != recordInfo) {
					mCheckErrorRecordInfoList.clear();
					setPreNext(recordInfo.getDataBean());
				}
			}
			break;
		case 3:	//查找同类
			// Find-same shows the parent of the current item and passes the current item's name as
			// the name to mark inside it.
			if(null != mCurrentKnowledgeBean && null != mCurrentKnowledgeBean.getFatherBean()){
				DataBean fatherBean = mCurrentKnowledgeBean.getFatherBean();
				String knowledgeName = mCurrentKnowledgeBean.getKnowledgeName();
				setSame(knowledgeName, fatherBean);
			}else{
				RecordInfo recordInfo = getFirstRecordInfo(3);
				if (null != recordInfo) {
					mFindSameRecordInfoList.clear();
					setSame(recordInfo.getCurKnowledgeName(), recordInfo.getDataBean());
				}else {
					// With no current item and no history, a null item makes setSame show the
					// empty-data layout.
					setSame(null, null);
				}
			}
			break;
		case 4:	//前后置
			isShowOldPreNextLayout = !isShowOldPreNextLayout;
			if(null != mCurrentKnowledgeBean){
				setPreNextLocation(mCurrentKnowledgeBean);
			}else{
				RecordInfo recordInfo = getFirstRecordInfo(4);
				if (null != recordInfo) {
					mCheckErrorRecordInfoList.clear();
					setPreNextLocation(recordInfo.getDataBean());
				}
			}
			break;
		}
	}
	
	/**
	 * Every tab is allowed while no save answer is present. With an answer, a flag of 0 blocks
	 * tabs 1, 2 and 3; tab 4 is always allowed, and unknown indices follow the check-error flag.
	 */
	private boolean checkTabShow(int index){
		if(null != mCurrentSaveBean && null != mCurrentSaveBean.getData()){
			switch (index) {
			case 1:
				if(0 == mCurrentSaveBean.getData().getIsSeeValue()){	//值不显示
					return false;
				}
				break;
			case 2:
				if(0 == mCurrentSaveBean.getData().getIsCheckError()){	//检查正误
					return false;
				}
				break;
			case 3:
				if(0 == mCurrentSaveBean.getData().getIsFindSame()){	//查找同类
					return false;
				}
				break;
			case 4:
				break;

			default:
				if(0 == mCurrentSaveBean.getData().getIsCheckError()){	//检查正误
					return false;
				}
				break;
			}
		}
		return true;
			
	}
	
	/**
	 * Gives the selected tab the line colour and the rounded background and clears the background
	 * of the others. Unselected tabs get the normal colour when their save flag is above 0, or the
	 * disabled colour when it is not or when no save answer exists.
	 */
	private void dealTouchTabState(int index){
		switch (index) {
		case 1:	//选中查看值
			mTvSeeValue.setTextColor(getResources().getColor(R.color.know_tab_line_color));
			if(null != mCurrentSaveBean && null != mCurrentSaveBean.getData()){
				if(mCurrentSaveBean.getData().getIsCheckError() > 0){
					mTvCheckError.setTextColor(getResources().getColor(R.color.know_tab_text_color));
				}else{
					mTvCheckError.setTextColor(getResources().getColor(R.color.know_tab_text_color_no));
				}
				if(mCurrentSaveBean.getData().getIsFindSame() > 0){
					mTvFindSame.setTextColor(getResources().getColor(R.color.know_tab_text_color));
				}else{
					mTvFindSame.setTextColor(getResources().getColor(R.color.know_tab_text_color_no));
				}
			}else{
				mTvCheckError.setTextColor(getResources().getColor(R.color.know_tab_text_color_no));
				mTvFindSame.setTextColor(getResources().getColor(R.color.know_tab_text_color_no));
				mTvPreNextLocation.setTextColor(getResources().getColor(R.color.know_tab_text_color_no));
			}
			
			mTvSeeValue.setBackground(getResources().getDrawable(R.drawable.corner_check_error_item_tab));
			
			//去掉其他tab的背景
			mTvPreNextLocation.setTextColor(getResources().getColor(R.color.know_tab_text_color));
			mTvPreNextLocation.setBackground(null);
			mTvCheckError.setBackground(null);
			mTvFindSame.setBackground(null);
			break;
		case 2:	//选中检查正误
			mTvCheckError.setTextColor(getResources().getColor(R.color.know_tab_line_color));
			if(null != mCurrentSaveBean && null != mCurrentSaveBean.getData()){
				if(mCurrentSaveBean.getData().getIsFindSame() > 0){
					mTvFindSame.setTextColor(getResources().getColor(R.color.know_tab_text_color));
				}else{
					mTvFindSame.setTextColor(getResources().getColor(R.color.know_tab_text_color_no));
				}
				if(mCurrentSaveBean.getData().getIsSeeValue() > 0){
					mTvSeeValue.setTextColor(getResources().getColor(R.color.know_tab_text_color));
				}else{
					mTvSeeValue.setTextColor(getResources().getColor(R.color.know_tab_text_color_no));
				}
			}else{
				mTvFindSame.setTextColor(getResources().getColor(R.color.know_tab_text_color_no));
				mTvSeeValue.setTextColor(getResources().getColor(R.color.know_tab_text_color_no));
				mTvPreNextLocation.setTextColor(getResources().getColor(R.color.know_tab_text_color_no));
			}
			mTvCheckError.setBackground(getResources().getDrawable(R.drawable.corner_check_error_item_tab));
			//去掉其他tab的背景
			mTvPreNextLocation.setTextColor(getResources().getColor(R.color.know_tab_text_color));
			mTvFindSame.setBackground(null);
			mTvSeeValue.setBackground(null);
			mTvPreNextLocation.setBackground(null);
			break;
		case 3:	//选中查找同类
			mTvFindSame.setTextColor(getResources().getColor(R.color.know_tab_line_color));
			if(null != mCurrentSaveBean && null != mCurrentSaveBean.getData()){
				if(mCurrentSaveBean.getData().getIsCheckError() > 0){
					mTvCheckError.setTextColor(getResources().getColor(R.color.know_tab_text_color));
				}else{
					mTvCheckError.setTextColor(getResources().getColor(R.color.know_tab_text_color_no));
				}
				if(mCurrentSaveBean.getData().getIsSeeValue() > 0){
					mTvSeeValue.setTextColor(getResources().getColor(R.color.know_tab_text_color));
				}else{
					mTvSeeValue.setTextColor(getResources().getColor(R.color.know_tab_text_color_no));
				}
			}else{
				mTvCheckError.setTextColor(getResources().getColor(R.color.know_tab_text_color_no));
				mTvSeeValue.setTextColor(getResources().getColor(R.color.know_tab_text_color_no));
				mTvPreNextLocation.setTextColor(getResources().getColor(R.color.know_tab_text_color_no));
			}
			mTvFindSame.setBackground(getResources().getDrawable(R.drawable.corner_check_error_item_tab));
			//去掉其他tab的背景
			mTvPreNextLocation.setTextColor(getResources().getColor(R.color.know_tab_text_color));
			mTvPreNextLocation.setBackground(null);
			mTvCheckError.setBackground(null);
			mTvSeeValue.setBackground(null);
			break;
		case 4:
			mTvPreNextLocation.setTextColor(getResources().getColor(R.color.know_tab_line_color));
			if(null != mCurrentSaveBean && null != mCurrentSaveBean.getData()){
				if(mCurrentSaveBean.getData().getIsCheckError() > 0){
					mTvCheckError.setTextColor(getResources().getColor(R.color.know_tab_text_color));
				}else{
					mTvCheckError.setTextColor(getResources().getColor(R.color.know_tab_text_color_no));
				}
				if(mCurrentSaveBean.getData().getIsFindSame() > 0){
					mTvFindSame.setTextColor(getResources().getColor(R.color.know_tab_text_color));
				}else{
					mTvFindSame.setTextColor(getResources().getColor(R.color.know_tab_text_color_no));
				}
			}else{
				mTvCheckError.setTextColor(getResources().getColor(R.color.know_tab_text_color_no));
				mTvFindSame.setTextColor(getResources().getColor(R.color.know_tab_text_color_no));
			}
			// In view 4 the see-value tab always gets the normal colour, whatever its flag says.
			mTvSeeValue.setTextColor(getResources().getColor(R.color.know_tab_text_color));
			//去掉其他tab的背景
			mTvSeeValue.setBackground(null);
			mTvCheckError.setBackground(null);
			mTvFindSame.setBackground(null);
			
			mTvPreNextLocation.setBackground(getResources().getDrawable(R.drawable.corner_check_error_item_tab));
			break;

		default:
			mTvCheckError.setTextColor(getResources().getColor(R.color.know_tab_line_color));
			if(null != mCurrentSaveBean && null != mCurrentSaveBean.getData()){
				if(mCurrentSaveBean.getData().getIsFindSame() > 0){
					mTvFindSame.setTextColor(getResources().getColor(R.color.know_tab_text_color));
				}else{
					mTvFindSame.setTextColor(getResources().getColor(R.color.know_tab_text_color_no));
				}
				if(mCurrentSaveBean.getData().getIsSeeValue() > 0){
					mTvSeeValue.setTextColor(getResources().getColor(R.color.know_tab_text_color));
				}else{
					mTvSeeValue.setTextColor(getResources().getColor(R.color.know_tab_text_color_no));
				}
			}else{
				mTvFindSame.setTextColor(getResources().getColor(R.color.know_tab_text_color_no));
				mTvSeeValue.setTextColor(getResources().getColor(R.color.know_tab_text_color_no));
				mTvPreNextLocation.setTextColor(getResources().getColor(R.color.know_tab_text_color_no));
			}
			mTvCheckError.setBackground(getResources().getDrawable(R.drawable.corner_check_error_item_tab));
			//去掉其他tab的背景
			mTvPreNextLocation.setTextColor(getResources().getColor(R.color.know_tab_text_color));
			mTvFindSame.setBackground(null);
			mTvSeeValue.setBackground(null);
			mTvPreNextLocation.setBackground(null);
			break;
		}
	}
	
	/**
	 * Works on the first item of the active history and only in views 2 and 3; other views ignore
	 * the save tab. An empty save id means the item is not collected yet, so it is saved;
	 * otherwise the collection is cancelled.
	 */
	private void dealSaveOrCancel(){
		RecordInfo lastInfo = null;
		KnowledgeDirBean.DataBean dataBean = null;
		lastInfo = getFirstRecordInfo(mCurrentIndex);
		if(null == lastInfo){
			return;
		}
		dataBean = lastInfo.getDataBean();
		if(mCurrentIndex == 2){//处理
			saveKnowledge(dataBean, TextUtils.isEmpty(mCheckErrorSaveId), 2);
		}else if(mCurrentIndex == 3){//关联
			// Uses the child bean when there is one, matching the id that setSame queried save
			// info for.
			DataBean beanChild = dataBean.getChildBean();
			if(null != beanChild){
				saveKnowledge(beanChild, TextUtils.isEmpty(mFindSameSaveId), 3);
			}else{
				saveKnowledge(dataBean, TextUtils.isEmpty(mFindSameSaveId), 3);
			}
		}
	}
	
	//type2 处理，type3关联
	private void saveKnowledge(KnowledgeDirBean.DataBean bean, final boolean isSave, final int type){
		if(null != bean){
			String kIds = bean.getKnowledgeIdListStr(bean.getKnowledgeName());
			final String id = bean.getKnowledgeId();
			// type - 1 turns the view index into the service's type: 2 becomes 1 and 3 becomes 2.
			// On success the matching save id becomes the item's id after a save, or is emptied
			// after a cancel, and the button text follows. On failure only a toast appears and no
			// state changes.
			KnowledgeStaticData.getSaveKnowledgeInfo().saveKnowledgeInfo(isSave, id, kIds, bean.getKnowledgeName(), type - 1, new ISaveKnowledgeInfo.ISaveKnowledgeInfoListener() {
				@Override
				public void onSuccess(SaveKnowledgeBean bean) {
					String tips = "收藏成功" ;
					if(type == 2){
						mCheckErrorSaveId = id;
						if (!isSave) {
							tips =  getResources().getString(R.string.collect_knowledge_save_cancel);
							mCheckErrorSaveId = "";
						}
					}else if(type == 3){
						mFindSameSaveId = id;
						if (!isSave) {
							tips = getResources().getString(R.string.collect_knowledge_save_cancel);
							mFindSameSaveId = "";
						}
					}
					ToastUtils.getInstance(getContext()).show(tips, true);
					if(isSave){
						mTvSave.setText("已收藏");
					}else{
						mTvSave.setText(getResources().getString(R.string.collect_knowledge_save));
					}
				}
				
				@Override
				public void onFail(String msg) {
					String tips = "收藏失败";
					if(!isSave){
						tips = "取消失败";
					}
					ToastUtils.getInstance(getContext()).show(tips, true);
				}
			});
		}
		
	}
	
	/**
	 * Joins ids with commas: the bean's own id, then the first relation marked as main path
	 * (isMainPath above 0) and that relation's path ids. Only the first such relation is used.
	 * Example: own id a, main relation b with path c and d gives "a,b,c,d".
	 */
	private String getCheckErrorMainPathKids(CheckErrorBean.Data bean){
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(bean.getKnowledgeId());
		stringBuilder.append(",");
		List<CheckErrorBean.Data> relationList = bean.getRelationList();
		for(CheckErrorBean.Data data : relationList){
			if(null == data || data.getIsMainPath() <= 0){
				continue;
			}
			stringBuilder.append(data.getKnowledgeId());
			stringBuilder.append(",");
			List<CheckErrorBean.Data> pathList = data.getPathList();
			if(null != pathList){
				for(CheckErrorBean.Data data2 : pathList){
					stringBuilder.append(data2.getKnowledgeId());
					stringBuilder.append(",");
				}
			}
			break;
		}
		String kids = stringBuilder.toString();
		// Drops the trailing comma; a one-character result is returned unchanged.
		int index = kids.length() - 1;
		if(index > 0){
			kids = kids.substring(0, index);
		}
		return kids;
	}
	
	/**
	 * Joins the bean's own id and the ids of its listed items whose node type is not 1. Example:
	 * own id a, items b (type 0) and c (type 1) give "a,b".
	 */
	private String getFindSamePathKids(KnowledgeDirBean.DataBean bean){
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(bean.getKnowledgeId());
		stringBuilder.append(",");
		List<KnowledgeDirBean.DataBean> itemList = bean.getsKnowledgeInfoList();
		if(null != itemList){
			for(KnowledgeDirBean.DataBean data : itemList){
				if(data.getNodeType() == 1){
					continue;
				}
				stringBuilder.append(data.getKnowledgeId());
				stringBuilder.append(",");
			}
		}
		
		String kids = stringBuilder.toString();
		int index = kids.length() - 1;
		if(index > 0){
			kids = kids.substring(0, index);
		}
		return kids;
	}
	
	/**
	 * The pager is hidden, with its space kept, when there are fewer than 2 pages. Example:
	 * setPageLayout(1, 1) writes "2/1" but leaves the pager invisible.
	 */
	private void setPageLayout(int curIndex, int pageCount){
		mCurPageText.setText((curIndex + 1) + "/" + pageCount);
		setPreNextBtnBg(curIndex, pageCount);
		if(pageCount < 2){
			mPageLayout.setVisibility(View.INVISIBLE);
		}else{
			mPageLayout.setVisibility(View.VISIBLE); 
		}
	}
	
	/**
	 * Example with 3 pages: index 0 greys the previous button and enables next; index 2 enables
	 * previous and greys next.
	 */
	private void setPreNextBtnBg(int curIndex, int pageCount){
		if(curIndex > 0){
			mPreBtn.setBackgroundResource(R.drawable.kp_pre_btn_bg);
		}else{
			mPreBtn.setBackgroundResource(R.drawable.kp_pre_btn_gray);
		}
		
		if(curIndex + 1 < pageCount){
			mNextBtn.setBackgroundResource(R.drawable.kp_next_btn_bg);
		}else{
			mNextBtn.setBackgroundResource(R.drawable.kp_next_btn_gray);
		}
	}
	
	//检测当前的数据是否有效
	private boolean loadingData(boolean goSameFlag, KnowledgeDirBean.DataBean item, String curKnowledgeName){
		if(mQuitFlag){
			return false;
		}
		if(mLoadingTmpData == null){	//还没开始过
			RecordInfo recordInfo = new RecordInfo(goSameFlag, item, curKnowledgeName);
			recordInfo.setType(mCurrentIndex);
			mLoadingTmpData = new LoadingTmpData(recordInfo, this);
			showLoadingView();
			mLoadingTmpData.getData();
			return false;
		}
		if(mLoadingTmpData.isLoading()){	//正在加载中
			return false;
		}
		if(!mLoadingTmpData.isSuccess()){	//加载失败
			// Once some view has succeeded, a failure closes the dialog, drops the load and shows
			// a toast. Otherwise the error layout appears and the failed load is kept for
			// loadAgain.
			if(mFirstSuccess){	//已经有某一次显示过了
				hideLoadingView();	//得隐藏蒙层
				loadingEnd();
				String tipStr = getResources().getString(R.string.kp_load_err_toast);
				ToastUtils.getInstance(getContext()).show(tipStr, false);				
			}else{	//如果还没曾经显示成功过，显示错误界面
				showErrorView();
			}
			return false;
		}
		loadingEnd();
		hideLoadingView();
		return true;
	}
	
	private void setFirstSuccess(){
		if(!mFirstSuccess){
			mFirstSuccess = true;
		}
	}
	
	//开始检测之后再清除
	private void clearCacheInfo(){
		if(null == mLoadingTmpData){
			KnowledgeStaticData.clearKnowledgeInnerInfo();	
		}
	}
	
	@Override
	public void setSame(String knowledgeName, KnowledgeDirBean.DataBean item) {
		setSame(knowledgeName, item, true);
	}
	/**
	 * Sets the index and tab styling before the quit check, so they change even after detach.
	 * getKnowledgeSaveInfo's callback passes checkTab false, so its redirect here does not start
	 * another save query.
	 */
	public void setSame(String knowledgeName, KnowledgeDirBean.DataBean item, boolean checkTab) {
		mCurrentIndex = 3;
		dealTouchTabState(3);
		if(mQuitFlag){
			return ;
		}
		clearCacheInfo();
		if(null == item){
			showEmptyDataLayout();
			return;
		}
		hideEmptyDataLayout();
		//只有同类视图才需要查询收藏
		if(checkTab){
			// saveId is always empty here, so each call with checkTab true queries save info, for
			// the child's id when a child bean exists.
			String saveId = "";
			mFindSameSaveId = saveId;
			if(TextUtils.isEmpty(saveId) || !saveId.equals(item.getKnowledgeId())){	//不相同的时候去查询接口
				if(item.getChildBean() != null){
					getKnowledgeSaveInfo(item.getChildBean().getKnowledgeId());
				}else {
					getKnowledgeSaveInfo(item.getKnowledgeId());
				}
			} 
		}
		
		if(!loadingData(true, item, knowledgeName)){
			return;
		}
		setFirstSuccess();
		
		// Only loads that succeeded are added to the history, so pending and failed attempts leave
		// it unchanged.
		addRecordInfo(item, true, knowledgeName, mCurrentIndex);
		
		mNameText.setText("同类视图");
		mIntroduceText.setText(getResources().getString(R.string.kp_find_same_introduce));
		mSameLayout.setVisibility(View.VISIBLE);
		mPreNextOldLayout.setVisibility(View.GONE);
		mErrorScrollView.setVisibility(View.GONE);	//错误前后置
		mSeeValueView.setVisibility(View.GONE);
		//内容
		mSameLayout.setItem(item);
		
		// Read after setItem, so the pager reflects the newly loaded item.
		setPageLayout(mSameLayout.getPageIndex(), mSameLayout.getPageNum());
		
		//下面4个Name显示
		if(null != mHaveFlagText)
			mHaveFlagText.setVisibility(View.GONE);
		if(null != mPreNextFlagText)
			mPreNextFlagText.setVisibility(View.GONE);
		
		mCurrentFlagText.setVisibility(View.VISIBLE);
		mAdviceFlagText.setVisibility(View.VISIBLE);
		
		mTvSave.setVisibility(View.VISIBLE);
		dealWithReturnFirstBtn(item);
	}
	
	@Override
	public void setPreNext(KnowledgeDirBean.DataBean item) {
		mCurrentIndex = 2;
		mCurrentKnowledgeBean = item;
		dealTouchTabState(2);
		if(mQuitFlag){
			return ;
		}
		if(null == item){
			showEmptyDataLayout();
			return;
		}
		if(item != null && item.getNodeType() == 1) {
			if(mCheckErrorDirBeanFirst != null){
				item = mCheckErrorDirBeanFirst;
			}
		}
		clearCacheInfo();
		hideEmptyDataLayout();
		if(!loadingData(false, item, null)){
			return;
		}
		// Queries save info again unless the stored check-error id equals this item's id and the
		// save answer already has a saveId1. In that case only the button text is refreshed.
		if(TextUtils.isEmpty(mCheckErrorSaveId) || !mCheckErrorSaveId.equals(item.getKnowledgeId()) || null == mCurrentSaveBean || null == mCurrentSaveBean.getData() || TextUtils.isEmpty(mCurrentSaveBean.getData().getSaveId1())){
			getKnowledgeSaveInfo(item.getKnowledgeId());
		}else{
			updateSaveState(mCurrentSaveBean.getData().getSaveId1());
		}
		
		addRecordInfo(item, false, item.getKnowledgeName(), mCurrentIndex);
		setFirstSuccess();
		
		mNameText.setText("前后置视图");
		mIntroduceText.setText(getResources().getString(R.string.kp_find_error_introduce));
		mSeeValueView.setVisibility(View.GONE);
		mSameLayout.setVisibility(View.GONE);			//同类
		mErrorScrollView.setVisibility(View.VISIBLE);	//错误前后置
		mPreNextOldLayout.setVisibility(View.GONE);		//错误前后置
		// The check-error layout draws into the horizontal scroll view, using the item's
		// check-error data.
		mPreNextLayout.initData(mErrorScrollView, item.getCheckErrorBean());
		
		// The check-error view has no pages; a count of 1 hides the pager.
		setPageLayout(1, 1);
		
		//下面4个name显示
		if(null != mPreNextFlagText)
			mPreNextFlagText.setVisibility(View.VISIBLE);
		if(null != mHaveFlagText)
			mHaveFlagText.setVisibility(View.GONE);
		
		mCurrentFlagText.setVisibility(View.VISIBLE);
		mAdviceFlagText.setVisibility(View.GONE);	//建议去学 隐藏
		
		mTvSave.setVisibility(View.VISIBLE);
		dealWithReturnFirstBtn(item);
	}
	
	@Override
	public void setPreNextLocation(KnowledgeDirBean.DataBean item) {
		mCurrentIndex = 4;
		mCurrentKnowledgeBean = item;
		dealTouchTabState(4);
		if(mQuitFlag){
			return ;
		}
		if(null == item){
			showEmptyDataLayout();
			return;
		}
		if(TextUtils.isEmpty(mCheckErrorSaveId) || !mCheckErrorSaveId.equals(item.getKnowledgeId()) || null == mCurrentSaveBean || null == mCurrentSaveBean.getData() || TextUtils.isEmpty(mCurrentSaveBean.getData().getSaveId1())){
			getKnowledgeSaveInfo(item.getKnowledgeId());
		}
		
		if(item != null && item.getNodeType() == 1) {
			if(mCheckErrorDirBeanFirst != null){
				item = mCheckErrorDirBeanFirst;
			}
		}
		
		clearCacheInfo();
		hideEmptyDataLayout();
		if(!loadingData(false, item, null)){
			return;
		}
		addRecordInfo(item, false, item.getKnowledgeName(), mCurrentIndex);
		setFirstSuccess();
		
		mNameText.setText("前后置视图");
		mIntroduceText.setText(getResources().getString(R.string.kp_find_error_introduce));
		mSeeValueView.setVisibility(View.GONE);
		mSameLayout.setVisibility(View.GONE);			//同类
		mPreNextOldLayout.setVisibility(View.VISIBLE);
		mErrorScrollView.setVisibility(View.GONE);
		//内容
		mPreNextOldLayout.setItem(item);
	
		setPageLayout(mPreNextOldLayout.getPageIndex(), mPreNextOldLayout.getPageNum());
		
		//下面4个name显示
		if(null != mPreNextFlagText)
			mPreNextFlagText.setVisibility(View.VISIBLE);
		// For science subjects the "have" marker is hidden; for other subjects it is shown next to
		// the pre/next marker.
		if(KnowledgeStaticData.isScienceSubject()){		//理科，全是前后置
			if(null != mHaveFlagText)
				mHaveFlagText.setVisibility(View.GONE);
		}else{
			if(null != mHaveFlagText)
				mHaveFlagText.setVisibility(View.VISIBLE);
		}
		
		mCurrentFlagText.setVisibility(View.VISIBLE);
		mAdviceFlagText.setVisibility(View.GONE);	//建议去学 隐藏
		
		mTvSave.setVisibility(View.GONE);
		dealWithReturnFirstBtn(item);
	}

	@Override
	public void seeValue(KnowledgeDirBean.DataBean item) {
		mCurrentIndex = 1;
		mCurrentKnowledgeBean = item;
		dealTouchTabState(1);
		if(mQuitFlag){
			return ;
		}
		clearCacheInfo();
		if(null == item){
			showEmptyDataLayout();
			return;
		}
		hideEmptyDataLayout();
		if(!loadingData(false, item, null)){
			return;
		}
		
		if(TextUtils.isEmpty(mCheckErrorSaveId) || !mCheckErrorSaveId.equals(item.getKnowledgeId())){
			getKnowledgeSaveInfo(item.getKnowledgeId());
		}
		addRecordInfo(item, false, item.getKnowledgeName(), mCurrentIndex);
		mIntroduceText.setText("");
		mReturnFirstBtn.setVisibility(View.INVISIBLE);
		
		mSeeValueView.setVisibility(View.VISIBLE);
		mErrorScrollView.setVisibility(View.GONE);	//错误前后置
		mPreNextOldLayout.setVisibility(View.GONE);	//旧的前后置
		mSameLayout.setVisibility(View.GONE);		//同类
		
		mTvSave.setVisibility(View.GONE);
		
		mPreNextFlagText.setVisibility(View.GONE);
		mCurrentFlagText.setVisibility(View.GONE);
		mAdviceFlagText.setVisibility(View.GONE);	//建议去学 隐藏
		
		// A count of 1 hides the pager.
		setPageLayout(1, 1);
		mSeeValueView.setBean(item.getSeeValueBean());
	}

	@Override
	public void showToast(String msg) {
		if(mCurrentIndex != 2 || TextUtils.isEmpty(msg)){	//只有前后置错误展示才有
			return;
		}
		if(mIsFormXiaoYou){	//小友时第一个toast忽略掉
			if(mIsFirst){
				mIsFirst = false;
				return;
			}
		}
		ToastUtils.getInstance(getContext()).show(msg, true);
	}
	
	/**
	 * Does nothing for an empty id or when no save service is set. The answer is applied to
	 * whichever view is active when it arrives. In view 2 it may redirect: if check-error is
	 * disabled, to find-same (using the parent when there is one) when that is allowed, else to
	 * see value. In view 3, to see value when find-same is disabled.
	 */
	private void getKnowledgeSaveInfo(final String kId){
		if(!TextUtils.isEmpty(kId)){
			if(null != KnowledgeStaticData.getSaveKnowledgeInfo()){
				KnowledgeStaticData.getSaveKnowledgeInfo().getKnowledgeSave(kId, new ISaveKnowledgeInfo.ISaveKnowledgeInfoListener() {
					@Override
					public void onSuccess(SaveKnowledgeBean bean) {
						if(null != bean && null != bean.getData()){
							mCurrentSaveBean = bean;
							if(mCurrentIndex == 2){	//处理
								setSaveState(kId, bean.getData().getSaveId1(), 2);
								if(mCurrentSaveBean.getData().getIsCheckError() == 0){
									if(mCurrentSaveBean.getData().getIsFindSame() != 0){
										if(mCurrentKnowledgeBean.getFatherBean() != null){
											setSame(mCurrentKnowledgeBean.getKnowledgeName(), mCurrentKnowledgeBean.getFatherBean(), false);
										}else{
											setSame(mCurrentKnowledgeBean.getKnowledgeName(), mCurrentKnowledgeBean, false);
										}
									}else {//不显示前后置，默认跳到查看值
										seeValue(mCurrentKnowledgeBean);
									}
								}else{
									dealTouchTabState(2);
								}
							}else if(mCurrentIndex == 3){	//互联
								setSaveState(kId, bean.getData().getSaveId2(), 3);
								if(mCurrentSaveBean.getData().getIsFindSame() != 0){
									dealTouchTabState(3);
								}else {
									seeValue(mCurrentKnowledgeBean);
								}
							}else if (mCurrentIndex == 4) {
								//不用修改
							}else{
								dealTouchTabState(1);
							}
						}
					}
					
					@Override
					public void onFail(String msg) {
						// On failure the button shows the plain collect text and the active view's
						// save id is emptied.
						setSaveState("","", mCurrentIndex);
					}
				});
			}
		}
	}
	
	/**
	 * An empty saveId empties kId too, so the stored id stays empty when the item is not
	 * collected. Example: kId "k1" with saveId "" in view 2 sets mCheckErrorSaveId to "". Indices
	 * other than 2 and 3 change only the text.
	 */
	private void setSaveState(String kId, String saveId, int index){
		if(TextUtils.isEmpty(saveId)){
			kId = "";
			mTvSave.setText(getResources().getString(R.string.collect_knowledge_save));
		}else{
			mTvSave.setText("已收藏");
		}
		if(index == 2){
			mCheckErrorSaveId = kId;
		}else if (index == 3){
			mFindSameSaveId = kId;
		}
	}
	
	/**
	 * Updates only the button text and leaves the stored save ids unchanged.
	 */
	private void updateSaveState(String saveId){
		if(TextUtils.isEmpty(saveId)){
			mTvSave.setText(getResources().getString(R.string.collect_knowledge_save));
		}else{
			mTvSave.setText("已收藏");
		}
	}

	//刷新，按最后一条记录重新加载
	public void refresh() {
		RecordInfo lastInfo = getLastRecordInfo(mCurrentIndex);
		if(null == lastInfo){
			return;
		}
		loadingData(lastInfo.isGoSame(), lastInfo.getDataBean(), lastInfo.getCurKnowledgeName());
		Log.i("KnowledgeLayout", "refresh");
	}
	
	/**
	 * Index 3 uses the find-same history; views 1, 2 and 4 all share the check-error history.
	 */
	private void addRecordInfo(KnowledgeDirBean.DataBean dataBean, boolean sameFlag, String knowledgeName, int index){
		if(index == 3){
			mFindSameRecordInfoList.add(new RecordInfo(sameFlag, dataBean, knowledgeName));
		}else{
			mCheckErrorRecordInfoList.add(new RecordInfo(sameFlag, dataBean, knowledgeName));
		}
	}
	
	/**
	 * Returns the oldest entry of the history for the index, or null when that history is empty.
	 */
	private RecordInfo getFirstRecordInfo(int index){
		if(index == 3){
			if(null != mFindSameRecordInfoList && !mFindSameRecordInfoList.isEmpty()){
				RecordInfo lastInfo = mFindSameRecordInfoList.get(0);
				return lastInfo;
			}
		}else{
			if(null != mCheckErrorRecordInfoList && !mCheckErrorRecordInfoList.isEmpty()){
				RecordInfo lastInfo = mCheckErrorRecordInfoList.get(0);
				return lastInfo;
			}
		}
	
		return null;
	}
	 
	/**
	 * Returns the newest entry, at size - 1; for example, with three records it returns the one at
	 * position 2.
	 */
	private RecordInfo getLastRecordInfo(int index){
		if(index == 3){
			if(null != mFindSameRecordInfoList && !mFindSameRecordInfoList.isEmpty()){
				int size = mFindSameRecordInfoList.size();
				RecordInfo lastInfo = mFindSameRecordInfoList.get(size - 1);
				return lastInfo;
			}
		}else{
			if(null != mCheckErrorRecordInfoList && !mCheckErrorRecordInfoList.isEmpty()){
				int size = mCheckErrorRecordInfoList.size();
				RecordInfo lastInfo = mCheckErrorRecordInfoList.get(size - 1);
				return lastInfo;
			}
		}
	
		return null;
	}

	/**
	 * Hidden only when the shown item matches the first history entry according to Utils.equals.
	 * It is visible when the history is empty.
	 */
	private void dealWithReturnFirstBtn(KnowledgeDirBean.DataBean item){
		RecordInfo firstInfo = getFirstRecordInfo(mCurrentIndex);
		if(null != firstInfo && Utils.equals(firstInfo.getDataBean(), item)){
			mReturnFirstBtn.setVisibility(View.INVISIBLE);
		}else{
			mReturnFirstBtn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hiding the error layout here keeps it from covering the dialog during a retry.
	 */
	private void showLoadingView(){
		showWaitingDialog("加载中...");
		hideErrorView();
	}
	
	private void hideLoadingView(){
		Log.e("KnowledgeLayout", "hideLoadingView()");
		cancelWaitingDialog();
		postInvalidate();
	}
	
	@Override
	public void cancelWaitingView(){
		hideLoadingView();
	}
	
	/**
	 * The error layout stays visible until showLoadingView hides it on the next attempt.
	 */
	private void showErrorView(){
		Log.e("KnowledgeLayout", "showErrorView()()");
		mLoadErrLayout.setVisibility(View.VISIBLE);
		hideLoadingView();
	}
	
	private void hideErrorView(){
		mLoadErrLayout.setVisibility(View.INVISIBLE);
	}
	
	//重新加载
	private void loadAgain(){
		if(null == mLoadingTmpData || mLoadingTmpData.isSuccess()){
			return;
		}
		showLoadingView();
		mLoadingTmpData.getData();
	}
	
	/**
	 * Cancels any pending request and drops it, so the next loadingData call starts a new one.
	 */
	private void loadingEnd(){
		if(null != mLoadingTmpData){
			mLoadingTmpData.cancel();
		}
		mLoadingTmpData = null;
	}
	
	/**
	 * The collect button becomes invisible, keeping its space, while there is nothing to collect.
	 */
	private void showEmptyDataLayout(){
		mEmptyDataLayout.setVisibility(View.VISIBLE);
		mTvSave.setVisibility(View.INVISIBLE);
	}
	
	private void hideEmptyDataLayout(){
		mEmptyDataLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean isShowPreNext() {
		if(null != mPreNextLayout && mPreNextLayout.isShown()){
			return true;
		}
		return false;
	}
	
	/**
	 * Depends only on the active index, not on isShowOldPreNextLayout.
	 */
	private boolean isShowOldPreNext(){
		if(mCurrentIndex == 4){
			return true;
		}
		return false;
	}

	/**
	 * Listeners are told to hide their options at the end of every gesture.
	 */
	private List<IHideOptionListener> mList = new ArrayList<IHideOptionListener>();//保存隐藏项的一些对象
    
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
		if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL){
			notifyAllListener();
		}

		return dispatchTouchEvent;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.i("KnowledgeLayout", "1223 KnowledgeLayout onAttachedToWindow  onAttached,,, "+this);
		mQuitFlag = false;
		if(!mRegisterReceiverFlag){
			mRegisterReceiverFlag = true;
			IntentFilter intentFilter = new IntentFilter(REFRESH_ACTION);
			// Sent by the speech app, so the receiver is exported.
			getContext().registerReceiver(mRefreshReceiver, intentFilter);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.e("KnowledgeLayout", "1223 KnowledgeLayout onDetachedFromWindow,,, "+this);
		mQuitFlag = true;
		loadingEnd();
		cancelWaitingDialog();
		if(mRegisterReceiverFlag){
			mRegisterReceiverFlag = false;
			getContext().unregisterReceiver(mRefreshReceiver);
		}
	}
    
	@Override
	public void add(IHideOptionListener listener) {
		if(listener == null){
			return;
		}

		if(!mList.contains(listener)){
			mList.add(listener);
		}
	}

	@Override
	public void remove(IHideOptionListener listener) {
		mList.remove(listener);
	}
	
	public void notifyAllListener(){
		for(IHideOptionListener listener : mList){
			listener.hideOption();
		}
	}

	@Override
	public void setTargetCircleView(CircleViewEx targetCircleView) {
		mTargetCircleView = targetCircleView;
	}

	@Override
	public CircleViewEx getTargetCircleView() {
		return mTargetCircleView;
	}

	public void setSameFirstKnowledgeName(String sameFirstKnowledgeName){
		mFirstSameKnowledgeName = sameFirstKnowledgeName;
	}
	
	@Override
	public String getSameFirstKnowledgeName(){
		return mFirstSameKnowledgeName;
	}
	
	/**
	 * Declared here but used by onAttachedToWindow and onDetachedFromWindow above; this is valid
	 * for Java fields.
	 */
	private boolean mRegisterReceiverFlag = false;
	private final String REFRESH_ACTION = "com.dortevio.aispeech.freshknowledge";
	/**
	 * Only the refresh action triggers refresh; other actions and a null intent are ignored.
	 */
	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent == null){
				return;
			}
			String action = intent.getAction();
			Log.i("KnowledgeLayout", "aispeech.freshknowledge : "+action+", "+this);
			if(REFRESH_ACTION.equals(action)){
				refresh();
			}
		}
	};
	
	/**
	 * Name stored with the first entry of the active history, or null when it is empty.
	 */
	public String getFirstKnowledgeName(){
		RecordInfo recordInfo = getFirstRecordInfo(mCurrentIndex);
		if(null != recordInfo){
			return recordInfo.getCurKnowledgeName();
		}
		return null;
	}
	
	private String mFirstPreNextKnowledgeName;
	
	public String getFirstPreNextKnowledgeName() {
		return mFirstPreNextKnowledgeName;
	}

	@Override
	public String getLocationKnowledgeName(){
		return getFirstKnowledgeName();
	}
	
	public DataBean getCheckErrorDirBeanFirst() {
		return mCheckErrorDirBeanFirst;
	}

	/**
	 * Also makes it the current item, so tabs that fall back on mCurrentKnowledgeBean start from
	 * it.
	 */
	public void setCheckErrorDirBeanFirst(DataBean checkErrorDirBeanFirst) {
		this.mCheckErrorDirBeanFirst = checkErrorDirBeanFirst;
		mCurrentKnowledgeBean = checkErrorDirBeanFirst;
	}
	
	/**
	 * Hides the single error button, the open button and the animation layout together and records
	 * that they are hidden.
	 */
	public void hideAnimLayout(){
		mHideAnimLayoutFlag = true;
		mSingleFindErrorAnimView.setVisibility(View.GONE);
		mOpenAnimLayout.setVisibility(View.GONE);
		mAnimLayout.setVisibility(View.GONE);
	}
	
	public void setAnimLayoutTopMargin(int topMargin){
		setTopMargin(mOpenAnimLayout, topMargin);
		setTopMargin(mAnimLayout, topMargin);
	}
	
	public void setSameLayoutTopBottomMargin(int topMargin, int bottomMargin){
		setTopBottomMargin(mSameLayout, topMargin, bottomMargin);
	}
	
	public void setPreNextLayoutTopBottomMargin(int topMargin, int bottomMargin){
		setTopBottomMargin(mPreNextLayout, topMargin, bottomMargin);
	}
	
	/**
	 * Changes only the top margin and sets the params back so the view is laid out again.
	 */
	private void setTopMargin(View view, int topMargin){
		if(view.getLayoutParams() instanceof MarginLayoutParams){
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)view.getLayoutParams();
			lp.topMargin = topMargin;
			view.setLayoutParams(lp);
		}
	}
	
	/**
	 * Sets both vertical margins only when the view's layout params support margins; otherwise
	 * nothing changes.
	 */
	private void setTopBottomMargin(View view, int topMargin, int bottomMargin){
		if(view.getLayoutParams() instanceof MarginLayoutParams){
			ViewGroup.MarginLayoutParams lp = (MarginLayoutParams)view.getLayoutParams();
			lp.topMargin = topMargin;
			lp.bottomMargin = bottomMargin;
			view.setLayoutParams(lp);
		}
	}
	
	/**
	 * Passes the flag to the line view. A true value hides the top tab; false does not show it
	 * again.
	 */
	public void setIsFormXiaoYou(boolean isFromXiaoYou){
		this.mIsFormXiaoYou = isFromXiaoYou;
		if(null != mLineContentView){
			mLineContentView.setIsXiaoYou(mIsFormXiaoYou);
		}
		if(null != mTopTab && mIsFormXiaoYou) {
			mTopTab.setVisibility(View.GONE);
		}
	}

	/**
	 * Creates the dialog on first use and restarts it if it is already showing.
	 */
	public void showWaitingDialog(){
		if(mDialog == null){
			mDialog = new WaitingDialog(getContext());
		}
		if(mDialog.isShowing() ){
			mDialog.cancel();
		}
		mDialog.show();
	}

	/**
	 * Returns without showing when the hosting Activity is finishing or destroyed. A showing
	 * dialog is closed before its text is replaced and it is shown again.
	 */
	public void showWaitingDialog(String dialogContent){
		if(mDialog == null){
			mDialog = new WaitingDialog(getContext());
		}
		if(isActivityFinish()){
			return ;
		}
		if(mDialog.isShowing() ){
			mDialog.cancel();
		}
		mDialog.setDialogContent(dialogContent);
		mDialog.show();
	}

	/**
	 * Does nothing before the first dialog has been created.
	 */
	public void cancelWaitingDialog(){
		if(mDialog == null){
			return ;
		}
		// The dialog is cancelled only while it is showing.
		if(mDialog.isShowing()){
			mDialog.cancel();
		}
	}
	
	/**
	 * Only stores the flag; isDisallowParentIntercept reports it.
	 */
	public void disallowParentInterceptTouchEvent(boolean flag) {
		mDisallowParentIntercept = flag;
	}
	
	public void setSubject(String subject){
		this.mSubject = subject;
	}
	
	@Override
	public String getSubject() {
		return mSubject;
	}

	@Override
	public boolean isDisallowParentIntercept() {
		return mDisallowParentIntercept;
	}
	
	/**
	 * Only an Activity context is checked. Any other context type counts as not finished.
	 */
	private boolean isActivityFinish(){
		Context context = getContext();
		if(context instanceof Activity){
			Activity activity = (Activity) context;
			if(activity.isFinishing() || activity.isDestroyed()){
				return true;
			}
		}
		return false;
	}
}
