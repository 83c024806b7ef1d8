/*
 * Displays a horizontal learning path of knowledge parts, loaded either by chapter or by a set of
 * knowledge ids, and moves a car animation along it as parts are completed. Each result from the
 * view model flows through the observer into initDataList or updateDataList. Both flatten each
 * knowledge's parts into mDataList and then filter them into mCurrentDataList for the adapter,
 * according to the selected mode and the set of collapsed knowledge ids. Opening an item sets
 * mNeedUpdate, so the next resume reloads and compares the path, which may advance the car.
 * mCurrentCarPosition and mCurrentPagePosition index mCurrentDataList, so every rebuild of that
 * list changes what they point at.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.view.EmptyView;
import com.dortevio.conmonmodule.view.SpecialDialog;
import com.dortevio.conmonmodule.view.scrolllayout.ScrollLayout;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.mvvm.bean.BaseBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.bean.StudyShortPathNewBean;
import com.dortevio.knowledge.mvvm.view.KnowledgeDetailInnerActivity;
import com.dortevio.knowledge.mvvm.view.adapter.StudyShortPathNewAdapter;
import com.dortevio.knowledge.mvvm.view.view.StudyPathCarAnimationView;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lazily loaded fragment whose view model serves both the path loads and the jump requests; it
 * also handles taps on the mode and close views.
 */
public class StudyShortPathNewFragment extends LazyLoadBaseFragment<KnowledgeRelationViewmodel>
        implements View.OnClickListener {

    /**
     * Argument keys written by the two newInstance factories and read back in
     * onFragmentFirstVisible.
     */
    public static final String TAG_KNOWLEDGE_IDS = "TAG_KNOWLEDGE_IDS";
    public static final String TAG_BOOK_NAME = "TAG_BOOK_NAME";
    public static final String TAG_CHAPTER_ID = "TAG_CHAPTER_ID";
    public static final String TAG_TUTORIAL_ID = "TAG_TUTORIAL_ID";

    private RecyclerView mRecycler;
    private TextView mTvSelectMode;//选择的模式名称
    private LinearLayout mLlSelectMode;// 模式名称
    private TextView mModeDefault; //自动
    private TextView mModeError; //增补
    private TextView mModeLast; // 巩固
    private EmptyView mEmptyView;
    private ImageView mImgBackClose;
    private TextView mTvProgress;//完成进度
    private SeekBar mSeekBar;//进度条
    private TextView mTvPointSum;
    private StudyPathCarAnimationView mCarAnimationView;//小车动画

    /**
     * Index in mCurrentDataList of the item last opened or jumped from; updateDataList checks the
     * refreshed state of that entry to decide whether to advance.
     */
    private int mCurrentPagePosition = 0;
    private StudyShortPathNewAdapter mAdapter;
    /**
     * Set when an item opens the detail screen; the next resume reloads the path, and the observer
     * takes the updateDataList branch once and then clears the flag.
     */
    private boolean mNeedUpdate = false;
    private String mKnowledgeIds = "";//知识节点ids
    private String mBookName = "";
    /**
     * Next chapter from the latest response; the tips dialog only loads it when it is above zero.
     */
    private int mNextChapterId = -1;
    private String mMapId;
    private boolean mIsShowMode = false;//模式选择
    /**
     * Holds one of the MODE_ constants; it starts as MODE_DEFAULT, so the first load shows the
     * default filter.
     */
    private int mCurrentMode = 1;
    private StudyShortPathNewAdapter.IOnShortPathItemListener mItemListener;
    private IOnReTestListener mIOnReTestListener;
    private View.OnClickListener mOnCloseListener;
    private boolean mRecyclerCanScroll = true;//控制recycler是否可以滑动
    /**
     * Index in mCurrentDataList where the car is drawn; the animation end listener advances it by
     * one when the next item exists.
     */
    private int mCurrentCarPosition = 0;

    private int mChapterId;
    private int mTutorialId;
    private ScrollLayout mScrollLayout;
    private boolean mIsFull;//按知识点ids进入时为true
    private SpecialDialog mNextPathTipsDialog;
    private int mPathProgress;
    /**
     * Progress from the previous response; it is -1 until the first response, so the first load
     * never opens the next-path dialog.
     */
    private int mOldPathProgress;
    private int mCarPositionDiff;//小车y坐标偏移，默认125，按知识点进入时为0
    private Context mContext;

    private static final int CAR_ANIMATION_TIME = 1000;

    private static final int MODE_DEFAULT = 1;// 自动
    private static final int MODE_ERROR = 2;//增补
    private static final int MODE_LAST = 3;// 巩固

    /**
     * Every part of every knowledge, flattened in response order; the filtered lists are rebuilt
     * from it.
     */
    private List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> mDataList;
    /**
     * The filtered list handed to the adapter; when a mode filter rebuilds it, it holds the same
     * bean references as mDataList, so state set on one is seen through the other.
     */
    private List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> mCurrentDataList;
    private StudyShortPathNewBean.DataBean.KnowledgePartVoListBean mCurrentDataBean;
    /**
     * Knowledge ids, as strings, whose parts the user has collapsed; they are kept across reloads
     * and reapplied by showDefaultMode and updateDataList.
     */
    private List<String> mCloseKidList=new ArrayList<>();//存储当前为关闭的数据

    private Observer<StudyShortPathNewBean> observer=new Observer<StudyShortPathNewBean>() {
        @Override
        public void onChanged(StudyShortPathNewBean dataBean) {
            // Runs for every result, including errors, so the waiting dialog opened by
            // getNetDataByKids is always closed.
            cancelWaitingDialog();
            // A type of 0 with a non-empty part list renders the path; an empty list, a non-zero
            // type or a missing payload clears the adapter and shows the empty view, with a
            // different error layout for each case.
            if (dataBean!=null&&dataBean.getData()!=null){
                if (dataBean.getData().getType()==0){
                    List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> dataList=dataBean.getData().getKnowledgePartVoList();
                    if (dataList==null||dataList.size()<=0){
                        // An empty list clears only the shown list; mDataList keeps its previous
                        // contents.
                        if (mCurrentDataList != null) {
                            mCurrentDataList.clear();
                            mAdapter.setData(null);
                        }
                        mEmptyView.setVisibility(View.VISIBLE);
                        emptyView.setErrorUI(1,
                                "这里没有学习内容，去看看其他内容吧");
                        return;
                    }

                    mEmptyView.setVisibility(View.GONE);

                    mNextChapterId = dataBean.getData().getNextParaChapterId();
                    mMapId = dataBean.getData().getMapId();
                    mTvProgress.setText("完成进度：" + dataBean.getData().getProgress() + "%");
                    mSeekBar.setProgress(dataBean.getData().getProgress());
                    mTvPointSum.setText("" + dataBean.getData().getScore());
                    mPathProgress=dataBean.getData().getProgress();

                    // Opens the next-path dialog only on the response where progress first reaches
                    // 100 after a known lower value. For example, an old value of 80, a new value
                    // of 100 and a next chapter id of 12 show it, while an old value of -1 or 100
                    // does not.
                    if (mPathProgress>=100
                            &&mOldPathProgress<100
                            &&mOldPathProgress>-1
                            &&mNextChapterId>0){
                        showTipsDialog();
                    }

                    mOldPathProgress=mPathProgress;

                    // A reload caused by returning from the detail screen keeps the current list
                    // and car position and writes the new states into them; any other response
                    // rebuilds both lists from scratch.
                    if (mNeedUpdate) {
                        mNeedUpdate = false;

                        updateDataList(dataBean.getData().getKnowledgePartVoList());

                    } else {
                        initDataList(dataBean.getData().getKnowledgePartVoList());
                    }

                }else {
                    // A non-zero type clears the list and shows the empty view with layout code 5
                    // instead of rendering parts.
                    if (mCurrentDataList != null) {
                        mCurrentDataList.clear();
                        mAdapter.setData(null);
                    }
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setErrorUI(5,
                            "通过AI精准，生成你的最优学习路径");
                }

            }else {
                if (mCurrentDataList != null) {
                    mCurrentDataList.clear();
                    mAdapter.setData(null);
                }
                mEmptyView.setVisibility(View.VISIBLE);
                // A null result is told apart from a payload without data by the error layout it
                // shows.
                if (dataBean==null){
                    mEmptyView.setErrorUI(2,
                            "服务器迷路了，稍候再试试吧~");
                }else {
                    emptyView.setErrorUI(1,
                            "这里没有学习内容，去看看其他内容吧");
                }

            }

        }
    };

    /**
     * Receives the results of jumpKnowledgePart requests; the result does not change anything on
     * screen.
     */
    private Observer<BaseBean> mJumpPartObserver =new Observer<BaseBean>() {
        @Override
        public void onChanged(BaseBean baseBean) {
            if (baseBean!=null){
                baseBean.isSuccess();
            }
        }

    };

    /**
     * Builds a fragment that loads its path by chapter.
     */
    public static StudyShortPathNewFragment newInstance(int tutorialId,int chapterId) {
        StudyShortPathNewFragment fragment = new StudyShortPathNewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_TUTORIAL_ID, tutorialId);
        bundle.putInt(TAG_CHAPTER_ID, chapterId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a fragment that loads by knowledge ids; non-empty ids also switch the car to the zero
     * y offset in onFragmentFirstVisible.
     */
    public static StudyShortPathNewFragment newInstance(int tutorialId,String kIds, String bookName) {
        StudyShortPathNewFragment fragment = new StudyShortPathNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TAG_KNOWLEDGE_IDS, kIds);
        bundle.putString(TAG_BOOK_NAME, bookName);
        bundle.putInt(TAG_TUTORIAL_ID, tutorialId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores the ids and reloads at once if the view model exists. Before that,
     * onFragmentFirstVisible sees mChapterId above zero and keeps these values instead of the
     * arguments.
     */
    public void setChapterAndTutorialId(int tutorialId,int chapterId,int page){
        mChapterId=chapterId;
        mTutorialId=tutorialId;
        if (mViewModel!=null){
            getNetDataByChapterId();
        }
    }

    /**
     * Stores the ids and reloads at once if the view model exists; onFragmentFirstVisible still
     * overwrites mKnowledgeIds from the arguments when arguments are present.
     */
    public void setKnowledgeIds(String kIds){
        mKnowledgeIds=kIds;
        if (mViewModel!=null){
            getNetDataByKids();
        }
    }

    @Override
    protected KnowledgeRelationViewmodel createViewModel() {

        return getViewModel(KnowledgeRelationViewmodel.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_short_path_test;
    }

    /**
     * Binds views and listeners; the car overlay listener takes the car off the current item when
     * the animation starts and hands it to the next item when it ends.
     */
    @Override
    protected void findViewById(View view) {
        mRecycler = view.findViewById(R.id.recycler_view_test);
        mTvSelectMode = view.findViewById(R.id.tv_select_mode);
        mLlSelectMode = view.findViewById(R.id.ll_select_mode);
        mModeDefault = view.findViewById(R.id.tv_mode_default);
        mModeError = view.findViewById(R.id.tv_mode_error);
        mModeLast = view.findViewById(R.id.tv_mode_last);
        mEmptyView = view.findViewById(R.id.empty_view_path);
        mImgBackClose = view.findViewById(R.id.img_back_close);
        mTvProgress = view.findViewById(R.id.tv_catch_value);
        mSeekBar = view.findViewById(R.id.seek_study_path);
        mTvPointSum = view.findViewById(R.id.tv_point_sum);
        mCarAnimationView = view.findViewById(R.id.view_car);

        mTvSelectMode.setOnClickListener(this);
        mModeDefault.setOnClickListener(this);
        mModeError.setOnClickListener(this);
        mModeLast.setOnClickListener(this);
        mImgBackClose.setOnClickListener(this);
        mEmptyView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry prefers the chapter and falls back to the knowledge ids when no chapter is
                // set.
                if (mChapterId>0){
                    getNetDataByChapterId();
                }else if (!TextUtils.isEmpty(mKnowledgeIds)){
                    getNetDataByKids();
                }

            }
        });
        mEmptyView.setStudyPathListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIOnReTestListener != null) {
                    mIOnReTestListener.onReTest(mChapterId);
                }
            }
        });
        mCarAnimationView.setAnimationEndListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The moving overlay car replaces the one drawn on the item while the animation
                // runs.
                showItemCar(mCurrentCarPosition,false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mCarAnimationView.setVisibility(View.GONE);
                // The car lands on the next item; the position advances only if that index exists
                // in the adapter, so at the end of the list it stays in place.
                boolean isShow=showItemCar(mCurrentCarPosition+1,true);
                if (isShow){
                    mCurrentCarPosition++;
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    @Override
    public void onFragmentFirstVisible() {
        // Defaults assume loading by chapter: a car y offset of 125 and an unknown previous
        // progress.
        mIsFull = false;
        mCarPositionDiff=125;
        mContext=getContext();
        mOldPathProgress=-1;
        if (getArguments() != null) {
            mKnowledgeIds = getArguments().getString(TAG_KNOWLEDGE_IDS);
            // A chapter set earlier through setChapterAndTutorialId takes precedence over the
            // arguments.
            if (mChapterId<=0) {
                mTutorialId=getArguments().getInt(TAG_TUTORIAL_ID);
                mChapterId = getArguments().getInt(TAG_CHAPTER_ID);
            }
            if (!TextUtils.isEmpty(mKnowledgeIds)) {
                mIsFull = true;
                mCarPositionDiff=0;
                mTutorialId=getArguments().getInt(TAG_TUTORIAL_ID);
                mBookName = getArguments().getString(TAG_BOOK_NAME);
            }
        }
        // The adapter starts empty and receives its data when the first response arrives.
        mAdapter = new StudyShortPathNewAdapter(mContext, null,mCarPositionDiff);
        mAdapter.setItemListener(mItemListener);
        mAdapter.setItemNewListener(new StudyShortPathNewAdapter.IOnShortPathItemNewListener() {
            @Override
            public void onItemListener(StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean,int position) {
                // Tells the view model which part is now current, records it as both the page and
                // the car position, opens the detail screen, and flags a reload for when this
                // fragment resumes.
                mViewModel.jumpKnowledgePart(bean.getKnowledgeId(),bean.getPartType(),mMapId,mChapterId);
                mCurrentPagePosition=position;
                mCurrentCarPosition=position;
                mCurrentDataBean=bean;
                KnowledgeDetailData knowledgeDetailData = new KnowledgeDetailData();
                knowledgeDetailData.setmKnowledgeId("" + bean.getKnowledgeId());
                knowledgeDetailData.setmKnowledgeName(bean.getKnowledgeName());
                knowledgeDetailData.setSelectPosition(bean.getPartType());
                knowledgeDetailData.setChapterId("" + mChapterId);
                KnowledgeDetailInnerActivity.start(getActivity(), knowledgeDetailData);
                mNeedUpdate = true;
            }
        });
        mAdapter.setIOnButtonListener(new StudyShortPathNewAdapter.IOnButtonListener() {
            @Override
            public void onNextPart() {
                // Returns to the start of the list and loads mNextChapterId as the current
                // chapter.
                if (mAdapter.getItemCount() > 0) {
                    mRecycler.scrollToPosition(0);
                }
                mChapterId = mNextChapterId;
                getNetDataByChapterId();
            }

            @Override
            public void onGoTest() {
                if (mIOnReTestListener != null) {
                    mIOnReTestListener.onReTest(mChapterId);
                }
            }

            @Override
            public void jumpPart(StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean,int position) {
                // Advances to the entry after the tapped one in the shown list. The view model is
                // told, every entry with that knowledge id and part type is marked current and all
                // others are cleared, and the car is then animated from the tapped position. If
                // the tapped entry is the last one, only the positions are updated and the car is
                // drawn where it is.
                StudyShortPathNewBean.DataBean.KnowledgePartVoListBean beanNext=getNextBeanByKid(bean.getKnowledgeId(),bean.getPartType());
                if (beanNext!=null){
                    mViewModel.jumpKnowledgePart(beanNext.getKnowledgeId(),beanNext.getPartType(),mMapId,mChapterId);
                    for (int i=0;i<mCurrentDataList.size();i++){
                        if (mCurrentDataList.get(i).getKnowledgeId()==beanNext.getKnowledgeId()
                                &&mCurrentDataList.get(i).getPartType()==beanNext.getPartType()){
                            mCurrentDataList.get(i).setIsCurrentPart(1);
                        }else {
                            mCurrentDataList.get(i).setIsCurrentPart(0);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
                mCurrentPagePosition = position;
                mCurrentCarPosition=position;
                mCurrentDataBean=bean;
                transitionCar(position);

            }

            @Override
            public void onOpenClose(boolean open,StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean,
                                    int position) {
                // Collapsing records the knowledge id and strips its lower part types from the
                // shown list; expanding removes one copy of the record and puts those parts back
                // from mDataList.
                if (open){
                    mCloseKidList.remove(""+bean.getKnowledgeId());
                }else {
                    mCloseKidList.add(""+bean.getKnowledgeId());
                }
                updateCloseOrOpen(bean.getKnowledgeId(),open);

            }

        });
        // Horizontal layout whose horizontal scrolling is gated by mRecyclerCanScroll.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollHorizontally() {
                return mRecyclerCanScroll;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setAdapter(mAdapter);

        // The initial load uses the same chapter-first order as the retry button.
        if (mChapterId>0){
            getNetDataByChapterId();
        }else if (!TextUtils.isEmpty(mKnowledgeIds)){
            getNetDataByKids();
        }
    }

    @Override
    public void onFragmentResume() {
        // Only a resume that follows opening a part reloads; other resumes leave the path as it
        // is.
        if (mNeedUpdate) {
            if (mChapterId>0){
                getNetDataByChapterId();
            }else if (!TextUtils.isEmpty(mKnowledgeIds)){
                getNetDataByKids();
            }
        }
    }

    @Override
    public void registViewModel() {
        // Both observers are bound to this fragment's lifecycle, so results stop arriving once it
        // is destroyed.
        mViewModel.getShortPathNewMutableLiveData().observe(this,observer);
        mViewModel.getJumpKnowledgePartMutableLiveData().observe(this,mJumpPartObserver);
    }

    @Override
    public void onFragmentPause() {

    }

    /**
     * 根据章节获取学习路径
     */
    private void getNetDataByChapterId() {
        // Shows no waiting dialog, unlike getNetDataByKids; the observer closes the dialog for
        // both kinds of load.
        mViewModel.getUserShortPathInfoNew(mTutorialId,mChapterId,"");
    }

    /**
     * 根据知识点获取学习路径
     */
    private void getNetDataByKids() {
        showWaitingDialog("加载中...");
        mViewModel.getUserShortPathInfoNew(mTutorialId,-1,mKnowledgeIds);
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that Utils.isFastClick reports as too soon after the previous one.
        if (Utils.isFastClick()) {
            return;
        }
        int id = v.getId();
        // The mode label toggles the mode menu; each mode item closes the menu and switches the
        // filter.
        if (id == R.id.tv_select_mode) {
            if (!mIsShowMode) {
                mIsShowMode = true;
                mLlSelectMode.setVisibility(View.VISIBLE);
            } else {
                mIsShowMode = false;
                mLlSelectMode.setVisibility(View.GONE);
            }

        } else if (id == R.id.tv_mode_default) {
            mIsShowMode = false;
            mLlSelectMode.setVisibility(View.GONE);
            changeSelectMode(MODE_DEFAULT);

        } else if (id == R.id.tv_mode_error) {
            mIsShowMode = false;
            mLlSelectMode.setVisibility(View.GONE);
            changeSelectMode(MODE_ERROR);

        } else if (id == R.id.tv_mode_last) {
            mIsShowMode = false;
            mLlSelectMode.setVisibility(View.GONE);
            changeSelectMode(MODE_LAST);

        } else if (id == R.id.img_back_close) {
            if (mOnCloseListener != null) {
                mOnCloseListener.onClick(mImgBackClose);
            }

        }
    }

    /**
     * 初始化模式选择
     *
     * @param mode
     */
    private void initSelectMode(int mode) {
        // The mode is stored even before any data has arrived, so initDataList applies it on the
        // first load. An unknown value shows the default filter but is still stored.
        mCurrentMode = mode;
        if (mCurrentDataList == null) {
            return;
        }
        mCurrentDataList.clear();
        switch (mode) {
            case MODE_DEFAULT://自动
                showDefaultMode();
                break;
            case MODE_ERROR://增补
                showErrorMode();
                break;
            case MODE_LAST://巩固
                showLastMode();
                break;
            default:
                showDefaultMode();
                break;
        }
        mAdapter.setData(mCurrentDataList);
    }

    /**
     * 模式切换
     * @param mode
     */
    private void changeSelectMode(int mode) {
        // Picking the mode already shown does nothing, so the list is not rebuilt.
        if (mCurrentMode == mode) {
            return;
        }
        initSelectMode(mode);

    }

    /**
     * 显示默认自动模式
     */
    private void showDefaultMode() {
        mTvSelectMode.setText(getString(R.string.short_path_mode_default));
        // For collapsed knowledge ids, only part types 3 and 4 are kept and the type 3 entry is
        // marked closed; entries of other ids pass through unchanged.
        for (StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean:mDataList){
            if (mCloseKidList.contains(""+bean.getKnowledgeId())){
                if (bean.getPartType()!=3&&bean.getPartType()!=4){
                    continue;
                }
                if (bean.getPartType()==3){
                    bean.setCloseOrOpen(1);
                }
            }
            mCurrentDataList.add(bean);
        }

    }

    /**
     * 显示增补模式
     */
    private void showErrorMode() {
        mTvSelectMode.setText(getString(R.string.short_path_mode_error));

        // Keeps part types 2 and -1 from every knowledge; the collapsed set is not applied in this
        // mode.
        for (StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean:mDataList){
            if (bean.getPartType()==2||bean.getPartType()==-1){
                mCurrentDataList.add(bean);
            }
        }
    }

    /**
     * 显示巩固模式
     */
    private void showLastMode() {
        mTvSelectMode.setText(getString(R.string.short_path_mode_last));

        // Keeps part types 4 and -1 from every knowledge, again without applying the collapsed
        // set.
        for (StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean:mDataList){
            if (bean.getPartType()==4||bean.getPartType()==-1){
                mCurrentDataList.add(bean);
            }
        }
    }

    /**
     * Rebuilds both lists from a response. For example, with parts in the order type 0 state 1,
     * type 1 state 2, type 3, closeIndex reaches 2 before the type 3 part; because no earlier
     * state was 0, that part receives setCloseOpenNum(2). A state of 0 in any earlier part leaves
     * it unset, and only the first qualifying type 3 part per knowledge is set.
     */
    private void initDataList(List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        } else {
            mDataList.clear();
        }

        for (StudyShortPathNewBean.DataBean.KnowledgePartVoListBean kBean:dataList){
            if (kBean.getPartVoList()!=null&&kBean.getPartVoList().size()>0){
                boolean hasClosePart=true;
                int closeIndex=0;
                for (StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean:kBean.getPartVoList()){
                    if (bean.getPartType()!=3){
                        closeIndex++;
                        if (bean.getPartState()==0){
                            hasClosePart=false;
                        }

                    }else{
                        if (hasClosePart){
                            bean.setCloseOpenNum(closeIndex);
                            hasClosePart=false;
                        }
                    }
                    // Each part is stamped with its parent's id, name and state before it is
                    // added, so later lookups can match parts by knowledge id and part type alone.
                    bean.setKnowledgeId(kBean.getKnowledgeId());
                    bean.setKnowledgeName(kBean.getKnowledgeName());
                    bean.setKnowledgeState(kBean.getKnowledgeState());
                    mDataList.add(new StudyShortPathNewBean.DataBean.KnowledgePartVoListBean(bean));
                }
            }
        }

        if (mCurrentDataList == null) {
            mCurrentDataList = new ArrayList<>();
        } else {
            mCurrentDataList.clear();
        }
        // initSelectMode clears the shown list again and refills it from mDataList under the
        // current mode.
        initSelectMode(mCurrentMode);
    }

    /**
     * Refreshes after returning from a part. With no shown list yet, it falls back to
     * initDataList. Otherwise it rebuilds mDataList, decides whether the part at
     * mCurrentPagePosition was finished, and updates the shown list.
     */
    private void updateDataList(List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> dataList) {
        if (mCurrentDataList==null){
            initDataList(dataList);
        }else {
            if (mDataList == null) {
                mDataList = new ArrayList<>();
            } else {
                mDataList.clear();
            }
            List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> tempList=new ArrayList<>();

            for (StudyShortPathNewBean.DataBean.KnowledgePartVoListBean kBean:dataList){
                if (kBean.getPartVoList()!=null&&kBean.getPartVoList().size()>0){
                    boolean hasClosePart=true;
                    int closeIndex=0;
                    for (StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean:kBean.getPartVoList()){
                        if (bean.getPartType()!=3){
                            closeIndex++;
                            if (bean.getPartState()==0){
                                hasClosePart=false;
                            }
                        }else {
                            // Here hasClosePart is not cleared after use, so every type 3 part
                            // that follows only non-zero states receives the running count.
                            if (hasClosePart){
                                bean.setCloseOpenNum(closeIndex);
                            }
                        }
                        bean.setKnowledgeId(kBean.getKnowledgeId());
                        bean.setKnowledgeName(kBean.getKnowledgeName());
                        bean.setKnowledgeState(kBean.getKnowledgeState());
                        // The same new bean goes into both tempList and mDataList, so later
                        // changes to it show in both lists.
                        StudyShortPathNewBean.DataBean.KnowledgePartVoListBean beanAdd=new StudyShortPathNewBean.DataBean.KnowledgePartVoListBean(bean);
                        tempList.add(beanAdd);
                        mDataList.add(beanAdd);
                    }
                }
            }

            // The advance rule is checked against the fresh entry that matches the current one by
            // id and part type and has a positive state. A type 3 part needs state 3, a type 4
            // part needs state 2, and a type below 3 needs any positive state. When the rule is
            // met, the view model is told that the next entry is current and the car is scheduled
            // to move.
            boolean needTransitionCar=false;
            int index=mCurrentPagePosition;
            if (index<mCurrentDataList.size()) {
                for (StudyShortPathNewBean.DataBean.KnowledgePartVoListBean listBean : tempList) {
                    if (listBean.getKnowledgeId() == mCurrentDataList.get(index).getKnowledgeId()
                            && listBean.getPartType() == mCurrentDataList.get(index).getPartType()
                            && listBean.getPartState() > 0) {
                        if (mCurrentDataList.get(index).getPartType() == 3
                                && listBean.getPartState() ==3) {

                            needTransitionCar=true;
                            if (index+1<mCurrentDataList.size()) {
                                mViewModel.jumpKnowledgePart(mCurrentDataList.get(index+1).getKnowledgeId(), mCurrentDataList.get(index+1).getPartType(),
                                        mMapId, mChapterId);
                            }
                        }else if (mCurrentDataList.get(index).getPartType() == 4
                                &&listBean.getPartState() ==2){
                            needTransitionCar=true;
                            if (index+1<mCurrentDataList.size()) {
                                mViewModel.jumpKnowledgePart(mCurrentDataList.get(index+1).getKnowledgeId(), mCurrentDataList.get(index+1).getPartType(),
                                        mMapId, mChapterId);
                            }

                        }else if (mCurrentDataList.get(index).getPartType() < 3){
                            needTransitionCar=true;
                            if (index+1<mCurrentDataList.size()) {
                                mViewModel.jumpKnowledgePart(mCurrentDataList.get(index+1).getKnowledgeId(), mCurrentDataList.get(index+1).getPartType(),
                                        mMapId, mChapterId);
                            }
                        }
                        
                    }
                }
            }

            // With collapsed ids, the shown list is rebuilt from the fresh beans in response
            // order, regardless of mode. Entries below type 3 of a collapsed id are dropped, and
            // its type 3 entry is marked closed.
            if (mCloseKidList.size()>0){
                mCurrentDataList.clear();
                for (int i=0;i<tempList.size();i++){
                    if (mCloseKidList.contains(""+tempList.get(i).getKnowledgeId())){
                        if (tempList.get(i).getPartType()<3){
                            continue;
                        }else if (tempList.get(i).getPartType()==3){
                            tempList.get(i).setCloseOrOpen(1);
                        }
                    }
                    mCurrentDataList.add(tempList.get(i));
                }

            }else if (mCurrentMode!=MODE_DEFAULT){
                // Filtered modes are reapplied to the fresh mDataList.
                initSelectMode(mCurrentMode);
            }else {
                // In default mode, the existing beans keep their identity and only receive the new
                // states by index; this relies on the shown list holding the same entries in the
                // same order as the response.
                for (int i=0;i<tempList.size();i++){
                    mCurrentDataList.get(i).setKnowledgeState(tempList.get(i).getKnowledgeState());
                    mCurrentDataList.get(i).setPartState(tempList.get(i).getPartState());
                    mCurrentDataList.get(i).setIsCurrentPart(tempList.get(i).getIsCurrentPart());
                    mCurrentDataList.get(i).setCloseOpenNum(tempList.get(i).getCloseOpenNum());
                }
            }

            mAdapter.notifyDataSetChanged();

            if (needTransitionCar){
                // The move waits 500 ms so the redrawn list has view holders whose screen
                // positions transitionCar can read; it uses mCurrentCarPosition as it stands when
                // the delay ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        transitionCar(mCurrentCarPosition);
                    }
                },500);

            }


        }
    }

    /**
     * Expanding finds the first shown entry of the knowledge, clears its closed flag, and inserts
     * types 2, 1 and 0 from mDataList at that index in that order, so they end up as 0, 1, 2
     * before it. For example, A3, A4 becomes A0, A1, A2, A3, A4. Missing types are skipped, and if
     * the id is not shown the parts are appended at the end.
     */
    private void updateCloseOrOpen(int kid,boolean open){
        if (open){
            int i;
            for (i=0;i<mCurrentDataList.size();i++){
                if (mCurrentDataList.get(i).getKnowledgeId()==kid){
                    mCurrentDataList.get(i).setCloseOrOpen(0);
                    break;
                }
            }
            for (int j=2;j>=0;j--){
                StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean = getBeanByKidAndType(kid,j);
                if (bean!=null){
                    mCurrentDataList.add(i,bean);
                }
            }
        }else {
            // Before the removals shift indices, the entry under the car is marked as the current
            // part in mDataList; mCurrentCarPosition must be a valid index into mCurrentDataList
            // at this point.
            setCurrentCarBean();
            Iterator<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> it = mCurrentDataList.iterator();
            while(it.hasNext()){
                StudyShortPathNewBean.DataBean.KnowledgePartVoListBean itBean = it.next();
                if(itBean.getKnowledgeId()==kid&&itBean.getPartType()<3){
                    it.remove();
                }
            }
            for (int i=0;i<mCurrentDataList.size();i++){
                if (mCurrentDataList.get(i).getKnowledgeId()==kid&&
                        mCurrentDataList.get(i).getPartType()==3){
                    mCurrentDataList.get(i).setCloseOrOpen(1);
                }
            }
        }
        mAdapter.setData(mCurrentDataList);

    }

    /**
     * Searches the full list, so it can return parts that the shown list has dropped.
     */
    private StudyShortPathNewBean.DataBean.KnowledgePartVoListBean getBeanByKidAndType(int kid,int type){

        for (StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean:mDataList){
            if (bean.getKnowledgeId()==kid&&bean.getPartType()==type){
                return bean;
            }
        }

        return null;
    }

    /**
     * Returns the entry after a shown entry that matches the id and type, or null when there is no
     * match or the match is the last entry.
     */
    private StudyShortPathNewBean.DataBean.KnowledgePartVoListBean getNextBeanByKid(int kid,int type){
        if (mCurrentDataList!=null&&mCurrentDataList.size()>0){
            for (int i=0;i<mCurrentDataList.size();i++){
                if (mCurrentDataList.get(i).getKnowledgeId()==kid
                        &&mCurrentDataList.get(i).getPartType()==type){
                    if (i<mCurrentDataList.size()-1){
                        return mCurrentDataList.get(i+1);
                    }

                }
            }
        }

        return null;
    }

    /**
     * Marks as current every mDataList entry that shares the knowledge id and part type of the
     * entry under the car, and clears the flag on all others.
     */
    private void setCurrentCarBean(){
        StudyShortPathNewBean.DataBean.KnowledgePartVoListBean currentBean=mCurrentDataList.get(mCurrentCarPosition);
        for (int i=0;i<mDataList.size();i++){
            if (mDataList.get(i).getKnowledgeId()==currentBean.getKnowledgeId()
            &&mDataList.get(i).getPartType()==currentBean.getPartType()){
                mDataList.get(i).setIsCurrentPart(1);
            }else {
                mDataList.get(i).setIsCurrentPart(0);
            }
        }
    }

    public void setIOnReTestListener(IOnReTestListener listener){
        this.mIOnReTestListener=listener;
    }

    public void setBackCloseListener(View.OnClickListener listener) {
        mOnCloseListener = listener;
    }

    public void setScrollLayout(ScrollLayout scrollLayout){
        this.mScrollLayout=scrollLayout;
    }


    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    /**
     * 保存历史学习记录
     */
    public void saveLastPath() {
        // The stored record has the form ids_progress and is overwritten only when its ids equal
        // mKnowledgeIds. For example, a stored "abc_40" with ids "abc" and progress 70 becomes
        // "abc_70". With no record, a record without an underscore, or no knowledge ids, nothing
        // is written.
        String lastStudyPath = (String) MMKVUtils.get("LAST_STUDY_PATH", "");
        if (!TextUtils.isEmpty(lastStudyPath)) {
            String[] strArray = lastStudyPath.split("_");
            if (strArray.length > 1) {
                String lastKids = strArray[0];
                if (!TextUtils.isEmpty(mKnowledgeIds)) {
                    if (lastKids.equals(mKnowledgeIds)) {
                        MMKVUtils.put("LAST_STUDY_PATH", mKnowledgeIds + "_" + mPathProgress);

                    }
                }

            }
        }
    }

    /**
     * Dismisses any dialog still showing, then builds one whose confirm button scrolls to the
     * start and loads the next chapter when its id is above zero; both buttons close the dialog.
     */
    private void showTipsDialog(){
        if (mNextPathTipsDialog!=null&&mNextPathTipsDialog.isShowing()){
            mNextPathTipsDialog.dismiss();
            mNextPathTipsDialog=null;
        }
        SpecialDialog.Builder build = new SpecialDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_next_study_path_tips,null);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSure = view.findViewById(R.id.tv_sure);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNextPathTipsDialog!=null){
                    mNextPathTipsDialog.dismiss();
                }
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNextChapterId>0){
                    if (mAdapter.getItemCount() > 0) {
                        mRecycler.scrollToPosition(0);
                    }
                    mChapterId = mNextChapterId;
                    getNetDataByChapterId();
                }
                mNextPathTipsDialog.dismiss();

            }
        });
        mNextPathTipsDialog=build.setView(view).setCancelable(true).create();
        mNextPathTipsDialog.show();
    }

    /**
     * Moves the car from index to the next item, or draws it on the last item without animation
     * when index is the last; an index past the end does nothing.
     */
    private void transitionCar(int index){
        if (mAdapter.getItemCount()>index){
            if (index<(mAdapter.getItemCount()-1)){
                transitionCarAnimation(index,index+1);
            }else{
                transitionCarAnimation(index,index);
            }
        }

    }

    private void transitionCarAnimation(int startP,int endP){
        // Equal start and end mean no movement: the car is drawn on the item and the overlay is
        // hidden.
        if (startP==endP){
            showItemCar(endP,true);
            mCarAnimationView.setVisibility(View.GONE);
            return;
        }
        Log.d("path--test","transitionCarAnimation startP = "+startP+"   endP = "+endP);
        int[] start,middle,end;

        // The path shape depends on the start item's view type. By default it runs start,
        // midpoint, end. For type 1 it stops at the midpoint and has no middle point. For type 2
        // it starts from the preceding item's second car image and bends further down on the way.
        switch(mAdapter.getItemViewType(startP)){
            default:
                start = getLocatePosition(startP);
                end = getLocatePosition(endP);
                middle = getLocatePositionMiddle(start,end);
                break;
            case 1:
                // 终点取起止两点的中间位置，无中间点
                start = getLocatePosition(startP);
                end = getLocatePosition(endP);
                middle = getLocatePositionMiddle(start,end);
                end = middle;
                middle = null;
                break;
            case 2:
                start = getLocatePositionPrev(startP);
                end = getLocatePosition(endP);
                middle = getLocatePositionMiddle(start,end,true);
                break;
        }
        // A missing point means a view holder was not on screen, so the car is placed directly on
        // the end item instead of animating.
        if (start!=null&&end!=null){
            mCarAnimationView.setVisibility(View.VISIBLE);
            mCarAnimationView.start(start,middle,end);

        }else{
            showItemCar(endP,true);
            mCarAnimationView.setVisibility(View.GONE);

        }

    }

    /**
     * 获取位置坐标
     * @param index
     * @return
     */
    private int[] getLocatePosition(int index){
        // Only x is read from the screen; y is fixed at 500 minus the offset, for example 375 when
        // loading by chapter and 500 when loading by knowledge ids.
        if (index>-1){
            RecyclerView.ViewHolder viewHolder = mRecycler.findViewHolderForAdapterPosition(index);
            if (viewHolder != null && viewHolder instanceof StudyShortPathNewAdapter.ShortPathViewHolder) {
                StudyShortPathNewAdapter.ShortPathViewHolder holder = (StudyShortPathNewAdapter.ShortPathViewHolder) viewHolder;
                int[] locate = new int[2];
                holder.getImageCar().getLocationOnScreen(locate);
                locate[1]=500-mCarPositionDiff;
                return locate;
            }
        }

        return null;
    }

    /**
     * 获取隐藏位置坐标
     * @param index
     * @return
     */
    private int[] getLocatePositionPrev(int index){
        // Works only when the preceding item has view type 1; y is fixed at 560 minus the offset.
        if (index>0&&mAdapter.getItemViewType(index-1)==1){
            RecyclerView.ViewHolder viewHolder = mRecycler.findViewHolderForAdapterPosition(index-1);
            if (viewHolder != null && viewHolder instanceof StudyShortPathNewAdapter.ShortPathViewHolder) {
                StudyShortPathNewAdapter.ShortPathViewHolder holder = (StudyShortPathNewAdapter.ShortPathViewHolder) viewHolder;
                int[] locate = new int[2];
                holder.getImageCarPrev().getLocationOnScreen(locate);
                Log.d("path--test","getLocatePositionPrev locate[0] = "+locate[0]+"   locate[1] = "+locate[1]);
                locate[1]=560-mCarPositionDiff;
                return locate;
            }
        }

        return null;
    }

    /**
     * 获取中间坐标
     * @param locateStart
     * @param locateEnd
     * @return
     */
    private int[] getLocatePositionMiddle(int[] locateStart,int[] locateEnd){
        return getLocatePositionMiddle(locateStart,locateEnd,false);
    }

    /**
     * 获取中间坐标
     * @param locateStart
     * @param locateEnd
     * @param isLast    最后一个模块单独处理改变y轴
     * @return
     */
    private int[] getLocatePositionMiddle(int[] locateStart,int[] locateEnd,boolean isLast){
        // For example, a start x of 100 and an end x of 400 give (400 + 100) / 2 - 30 = 220, with
        // y 100 below the start, or 200 below when isLast is set. Returns null if either point is
        // missing.
        int[] locate=new int[2];
        if (locateStart==null||locateEnd==null){
            return null;
        }
        locate[0]=(locateEnd[0]+locateStart[0])/2-30;
        if (isLast){
            locate[1]=locateStart[1]+200;
        }else{
            locate[1]=locateStart[1]+100;
        }

        return locate;
    }

    /**
     * 获取小车旋转角度
     * @param locateStart
     * @param locateEnd
     * @return
     */
    private int getRotation(int[] locateStart,int[] locateEnd){
        // 旋转角度
        int rotation = (int)(Math.atan2((locateEnd[1] - locateStart[1]),
                (locateEnd[0] - locateStart[0])) / Math.PI * 180);
        // The angle is the atan2 of the y and x differences, converted to whole degrees; for
        // example, a start of (0, 0) and an end of (100, 100) give 45.
        Log.d("path--test","getRotation rotation = "+rotation);

        return rotation;
    }

    /**
     * 在当前item上显示小车
     * @param index
     * @param show
     * @return
     */
    private boolean showItemCar(int index,boolean show){
        // Returns true whenever the index lies inside the adapter, even if its view holder is off
        // screen and nothing is drawn; the animation end listener relies on this to advance the
        // car position.
        if (mAdapter.getItemCount()>index&&index>-1){
            int[] locate = null;
            // An item of view type 2 that is not the first shows its car on the preceding item's
            // second car image, placed at left 50 and top 560 minus the offset.
            if (mAdapter.getItemViewType(index)==2
                    &&index>0){
                RecyclerView.ViewHolder viewHolder = mRecycler.findViewHolderForAdapterPosition(index-1);
                if (viewHolder != null && viewHolder instanceof StudyShortPathNewAdapter.ShortPathViewHolder) {
                    StudyShortPathNewAdapter.ShortPathViewHolder holder = (StudyShortPathNewAdapter.ShortPathViewHolder) viewHolder;

                    if(show){
                        locate = new int[2];
                        locate[0]=50;
                        locate[1]=560-mCarPositionDiff;

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.getImageCar().getLayoutParams();
                        layoutParams.leftMargin=locate[0];
                        layoutParams.topMargin=locate[1];
                        Log.d("path--test","showItemCar locate[0] = "+locate[0]+"   locate[1] = "+locate[1]);
                        holder.getImageCarPrev().setLayoutParams(layoutParams);
                        // Removing the state list animator stops it from resetting the Z value of
                        // 0.1 set next, which keeps the car drawn above its siblings.
                        holder.getImageCarPrev().setStateListAnimator(null);
                        holder.getImageCarPrev().setZ(0.1f);
                        holder.getImageCarPrev().setVisibility(View.VISIBLE);
                        holder.getImgPart().showKnowledgeName(true);

                    }else{
                        holder.getImageCarPrev().setVisibility(View.GONE);
                        holder.getImgPart().showKnowledgeName(false);

                    }


                }
            }else{
                RecyclerView.ViewHolder viewHolder = mRecycler.findViewHolderForAdapterPosition(index);
                if (viewHolder != null && viewHolder instanceof StudyShortPathNewAdapter.ShortPathViewHolder) {
                    StudyShortPathNewAdapter.ShortPathViewHolder holder = (StudyShortPathNewAdapter.ShortPathViewHolder) viewHolder;

                    if(show){
                        int x,y;
                        // A type 3 item places the car 100 to the right of its current x and 50
                        // lower than other items.
                        if (mAdapter.getItemViewType(index)==3){
                            x=(int)holder.getImageCar().getX()+100;
                            y=550-mCarPositionDiff;
                        }else {
                            x=(int)holder.getImageCar().getX();
                            y=500-mCarPositionDiff;
                        }
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.getImageCar().getLayoutParams();
                        layoutParams.leftMargin=x;
                        layoutParams.topMargin=y;
                        Log.d("path--test","showItemCar locate[0] = "+x+"   locate[1] = "+y);
                        holder.getImageCar().setLayoutParams(layoutParams);
                        holder.getImageCar().setStateListAnimator(null);
                        holder.getImageCar().setZ(0.1f);
                        holder.getImageCar().setVisibility(View.VISIBLE);
                        holder.getImgPart().showKnowledgeName(true);

                    }else{
                        holder.getImageCar().setVisibility(View.GONE);
                        holder.getImgPart().showKnowledgeName(false);
                    }

                }
            }
            return true;
        }
        return false;
    }


    /**
     * Lets the host start a retest for a chapter; it is called with the current chapter id from
     * the empty view and from the go-test button.
     */
    public interface IOnReTestListener {
        void onReTest(int chapterId);
    }

}
