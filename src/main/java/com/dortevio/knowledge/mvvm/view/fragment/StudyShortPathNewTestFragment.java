/*
 * Shows a learning path as horizontally scrolling pages of knowledge parts and moves a car marker
 * along it as the user opens or skips parts. A load by chapter id or by a knowledge id string goes
 * through the view model, and the path observer receives the response. That observer either
 * rebuilds the lists with initDataList or merges fresh states with updateDataList. mDataList holds
 * every part of the response, flattened; mCurrentDataList is the subset for the selected mode and
 * collapse state, and it is what the adapter shows. The adapter's callbacks record the opened page
 * and slot and the collapsed knowledge ids, which later reloads use. findViewById must run before
 * onFragmentFirstVisible, because the recycler and empty view it assigns are used there.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.dortevio.knowledge.mvvm.view.adapter.StudyShortPathTestAdapter;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 关于学习路径的相关
 */
public class StudyShortPathNewTestFragment extends LazyLoadBaseFragment<KnowledgeRelationViewmodel> implements View.OnClickListener {

    /**
     * Bundle keys written by the two newInstance factories and read back in
     * onFragmentFirstVisible; only the chapter factory writes the chapter id, and only the
     * knowledge-ids factory writes the knowledge ids and book name.
     */
    public static final String TAG_CHAPTER_ID = "TAG_CHAPTER_ID";
    public static final String TAG_KNOWLEDGE_IDS = "TAG_KNOWLEDGE_IDS";
    public static final String TAG_TUTORIAL_ID = "TAG_TUTORIAL_ID";
    public static final String TAG_BOOK_NAME = "TAG_BOOK_NAME";

    /**
     * List filters: the default mode keeps everything except the hidden parts of collapsed
     * knowledge points, the error mode keeps part types 2 and -1, and the last mode keeps part
     * types 4 and -1; initSelectMode sends any other value to the default filter.
     */
    private static final int MODE_DEFAULT = 1;
    private static final int MODE_ERROR = 2;
    private static final int MODE_LAST = 3;

    /**
     * Duration in milliseconds of the car's TranslateAnimation when the four-argument
     * transitionCarAnimation is used.
     */
    private static final int CAR_ANIMATION_TIME = 1000;

    private Context mContext;
    private RecyclerView mRecycler;
    private TextView mTvSelectMode;
    private LinearLayout mLlSelectMode;
    private TextView mModeDefault;
    private TextView mModeError;
    private TextView mModeLast;
    private EmptyView mEmptyView;
    private ImageView mImgBackClose;
    private ImageView mImgCar;
    private TextView mTvProgress;
    private TextView mTvPointSum;
    /**
     * Kept so that showTipsDialog can dismiss a dialog already showing before it builds a new one,
     * and so that the dialog's buttons can dismiss it.
     */
    private SpecialDialog mNextPathTipsDialog;

    private StudyShortPathTestAdapter mAdapter;
    private StudyShortPathTestAdapter.IOnShortPathItemListener mItemListener;
    /**
     * Every part of every knowledge point from the latest response, in response order, with the
     * point's id, name and state stamped on each part; getBeanByKidAndType searches it to restore
     * parts when a point is reopened.
     */
    private List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> mDataList;
    /**
     * Mode-filtered and collapse-filtered view of mDataList that the adapter receives; it is
     * created once, then cleared and refilled in place on each rebuild.
     */
    private List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> mCurrentDataList;
    private StudyShortPathNewBean.DataBean.KnowledgePartVoListBean mCurrentDataBean;
    private  IOnReTestListener mIOnReTestListener;
    private View.OnClickListener mOnCloseListener;
    private ScrollLayout mScrollLayout;

    /**
     * Page and slot of the last opened or skipped part; updateDataList turns them into a list
     * index as page * 4 + slot, which assumes four parts per page.
     */
    private int mCurrentPage = 0;
    private int mCurrentPagePosition = 0;

    /**
     * True when the fragment was given knowledge ids; the adapter gets the flag, and in this mode
     * the floating car's vertical offset becomes zero.
     */
    private boolean mIsFull;
    /**
     * Set when a part is opened from the list, so that the next resume reloads and the observer
     * merges the result through updateDataList instead of rebuilding.
     */
    private boolean mNeedUpdate = false;

    private int mChapterId;
    private int mTutorialId;
    private String mKnowledgeIds = "";
    private String mBookName = "";
    /**
     * Next chapter from the latest response, -1 before any response; showTipsDialog and
     * transitionCar move on only when it is above zero.
     */
    private int mNextChapterId = -1;

    private boolean mIsShowMode = false;
    private int mCurrentMode = MODE_DEFAULT;
    /**
     * Read by the layout manager's canScrollHorizontally, so the user cannot scroll pages while
     * the car is moving between them.
     */
    private boolean mRecyclerCanScroll = true;
    private int mCurrentCarPosition = 0;

    /**
     * Pixels subtracted from a part's screen y when the floating car is placed over it: 125 in
     * chapter mode and 0 in knowledge-ids mode.
     */
    private int mCarPositionDiff;
    /**
     * Knowledge ids, stored as strings, whose lower part types are collapsed; the adapter's
     * open/close callback edits this list, and rebuilds read it so a collapse survives reloads.
     */
    private List<String> mCloseKidList = new ArrayList<>();
    private int mPathProgress;//进度
    /**
     * Map id from the latest response; it is sent with every jumpKnowledgePart call and passed to
     * the detail screen.
     */
    private String mMapId;


    public static StudyShortPathNewTestFragment newInstance(int tutorialId, int chapterId) {
        StudyShortPathNewTestFragment studyShortPathFragment = new StudyShortPathNewTestFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_TUTORIAL_ID, tutorialId);
        bundle.putInt(TAG_CHAPTER_ID, chapterId);
        studyShortPathFragment.setArguments(bundle);
        return studyShortPathFragment;
    }

    /**
     * Stores no chapter id, so onFragmentFirstVisible reads a chapter id of 0 and loads by the
     * knowledge ids.
     */
    public static StudyShortPathNewTestFragment newInstance(int tutorialId, String kIds, String bookName) {
        StudyShortPathNewTestFragment studyShortPathFragment = new StudyShortPathNewTestFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TAG_KNOWLEDGE_IDS, kIds);
        bundle.putString(TAG_BOOK_NAME, bookName);
        bundle.putInt(TAG_TUTORIAL_ID, tutorialId);
        studyShortPathFragment.setArguments(bundle);
        return studyShortPathFragment;
    }

    /**
     * Before the view model exists this only stores the ids; onFragmentFirstVisible keeps them,
     * because it reads ids from the arguments only while mChapterId is zero or below.
     */
    public void setChapterAndTutorialId(int tutorialId, int chapterId, int page) {
        mChapterId = chapterId;
        mTutorialId = tutorialId;
        if (mViewModel != null) {
            getNetDataByChapterId();
        }
    }

    /**
     * If the view model does not exist yet, onFragmentFirstVisible overwrites this value with the
     * knowledge ids from the arguments whenever arguments are present.
     */
    public void setKnowledgeIds(String kIds) {
        mKnowledgeIds = kIds;
        if (mViewModel != null) {
            getNetDataByKids();
        }
    }

    @Override
    protected KnowledgeRelationViewmodel createViewModel() {
        return getViewModel(KnowledgeRelationViewmodel.class);
    }

    /**
     * Runs once, on the first display: it reads the arguments, wires the adapter callbacks, sets
     * up the horizontal recycler and starts the first load.
     */
    @Override
    public void onFragmentFirstVisible() {
        mIsFull = false;
        mCarPositionDiff = 125;
        mContext = getContext();
        if (getArguments() != null) {
            mKnowledgeIds = getArguments().getString(TAG_KNOWLEDGE_IDS);
            // The arguments fill the ids only when setChapterAndTutorialId has not already
            // supplied a positive chapter id.
            if (mChapterId <= 0) {
                mTutorialId = getArguments().getInt(TAG_TUTORIAL_ID);
                mChapterId = getArguments().getInt(TAG_CHAPTER_ID);
            }
            // A non-empty knowledge id string switches to full mode, which zeroes the car offset
            // and takes the tutorial id and book name from the arguments.
            if (!TextUtils.isEmpty(mKnowledgeIds)) {
                mIsFull = true;
                mCarPositionDiff = 0;
                mTutorialId = getArguments().getInt(TAG_TUTORIAL_ID);
                mBookName = getArguments().getString(TAG_BOOK_NAME);
            }
        }

        mAdapter = new StudyShortPathTestAdapter(mContext, null, mIsFull);
        mAdapter.setItemListener(mItemListener);
        // Opening a part reports it to the server and records its page and slot for the car and
        // for updateDataList. It then opens the detail screen and sets mNeedUpdate, so that
        // returning here reloads and merges the new states.
        mAdapter.setItemNewListener(new StudyShortPathTestAdapter.IOnShortPathItemNewListener() {
            @Override
            public void onItemListener(StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean, int page, int position) {
                mViewModel.jumpKnowledgePart(bean.getKnowledgeId(), bean.getPartType(),mMapId,mChapterId);
                mCurrentPage = page;
                mCurrentPagePosition = position;
                mCurrentCarPosition = position;
                mCurrentDataBean = bean;
                //进入修复课程页面
                KnowledgeDetailData knowledgeDetailData = new KnowledgeDetailData();
                knowledgeDetailData.setmKnowledgeId(bean.getKnowledgeId() + "");
                knowledgeDetailData.setmKnowledgeName(bean.getKnowledgeName());
                knowledgeDetailData.setSelectPosition(bean.getPartType());
                knowledgeDetailData.setChapterId(mChapterId+"");
                knowledgeDetailData.setMapId(mMapId);
                KnowledgeDetailInnerActivity.start(getActivity(), knowledgeDetailData);
                mNeedUpdate = true;
            }
        });
        mAdapter.setIOnButtonListener(new StudyShortPathTestAdapter.IOnButtonListener() {
            @Override
            public void onNextPart() {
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
            public void jumpPart(StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean, int page, int position) {//跳过
                // The part reported to the server is the one after the skipped part in the shown
                // list; when the skipped part is last, nothing is reported, but the car still
                // moves.
                StudyShortPathNewBean.DataBean.KnowledgePartVoListBean beanNext = getNextBeanByKid(bean.getKnowledgeId(), bean.getPartType());
                if(beanNext != null){
                    mViewModel.jumpKnowledgePart(beanNext.getKnowledgeId(), beanNext.getPartType(),mMapId,mChapterId);
                }
                mCurrentPage = page;
                mCurrentPagePosition = position;
                mCurrentCarPosition = position;
                mCurrentDataBean = bean;
                transitionCar(page, position);//移动小车到下一个位置
            }

            @Override
            public void onOpenClose(boolean open, StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean, int page, int position) {
                if (open) {
                    mCloseKidList.remove("" + bean.getKnowledgeId());
                } else {
                    mCloseKidList.add("" + bean.getKnowledgeId());
                }
                updateCloseOrOpen(bean.getKnowledgeId(), open);
            }

        });
        // Horizontal scrolling follows mRecyclerCanScroll, which transitionCarAnimation clears
        // while the car is moving.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()){
            @Override
            public boolean canScrollHorizontally() {
                return mRecyclerCanScroll;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setAdapter(mAdapter);
        // When both a positive chapter id and knowledge ids are present, loading by chapter wins.
        if (mChapterId > 0) {
            getNetDataByChapterId();
        } else if (!TextUtils.isEmpty(mKnowledgeIds)) {
            getNetDataByKids();
        }
    }

    @Override
    public void onFragmentResume() {
        // Reloads only after a part was opened from this screen; mNeedUpdate stays set until the
        // response arrives, and the observer then sends it to updateDataList.
        if (mNeedUpdate) {
            if (mChapterId > 0) {
                getNetDataByChapterId();
            } else if (!TextUtils.isEmpty(mKnowledgeIds)) {
                getNetDataByKids();
            }
        }
    }

    @Override
    public void registViewModel() {
        // Both observers are bound to this fragment's lifecycle; the path observer drives every
        // list and empty-view update.
        mViewModel.getShortPathNewMutableLiveData().observe(this, observer);
        mViewModel.getJumpKnowledgePartMutableLiveData().observe(this,mJumpPartObserver);
    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_short_path_new;
    }

    @Override
    protected void findViewById(View inflate) {
        // These views are assigned here and used later by onFragmentFirstVisible, the observers
        // and the car helpers.
        mRecycler = inflate.findViewById(R.id.recycler_view_test);
        mImgCar = inflate.findViewById(R.id.img_car);
        mTvSelectMode = inflate.findViewById(R.id.tv_select_mode);
        mLlSelectMode = inflate.findViewById(R.id.ll_select_mode);
        mModeDefault = inflate.findViewById(R.id.tv_mode_default);
        mModeError = inflate.findViewById(R.id.tv_mode_error);
        mModeLast = inflate.findViewById(R.id.tv_mode_last);
        mEmptyView = inflate.findViewById(R.id.empty_view_path);
        mImgBackClose = inflate.findViewById(R.id.img_back_close);
        mTvProgress = inflate.findViewById(R.id.tv_catch_value);
        mTvPointSum = inflate.findViewById(R.id.tv_point_sum);
        mTvSelectMode.setOnClickListener(this);
        mModeDefault.setOnClickListener(this);
        mModeError.setOnClickListener(this);
        mModeLast.setOnClickListener(this);
        mImgBackClose.setOnClickListener(this);
        // The reload button repeats the same source choice as the first load, chapter id first and
        // then knowledge ids.
        mEmptyView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mChapterId > 0) {
                    getNetDataByChapterId();
                } else if (!TextUtils.isEmpty(mKnowledgeIds)) {
                    getNetDataByKids();
                }
            }
        });
        // The empty view's study-path action asks the host to retest the current chapter, which is
        // the same as the adapter's onGoTest.
        mEmptyView.setStudyPathListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIOnReTestListener != null) {
                    mIOnReTestListener.onReTest(mChapterId);
                }
            }
        });
    }

    /**
     * A chapter request passes an empty knowledge id string and shows no waiting dialog.
     */
    private void getNetDataByChapterId() {
        mViewModel.getUserShortPathInfoNew(mTutorialId, mChapterId,"");
    }
    /**
     * A knowledge-ids request passes -1 as the chapter id and shows a waiting dialog, which the
     * path observer cancels on any response.
     */
    private void getNetDataByKids() {
        showWaitingDialog("加载中...");
        mViewModel.getUserShortPathInfoNew(mTutorialId, -1,mKnowledgeIds);
    }

    @Override
    public void onClick(View v) {
        // Ignores the click whenever Utils.isFastClick() returns true.
        if (Utils.isFastClick()) {
            return;
        }
        int id = v.getId();
        // The mode label toggles the mode menu, and choosing any mode hides the menu again before
        // the filter is applied.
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
     * Rebuilds mCurrentDataList from mDataList for the given mode and passes it to the adapter, so
     * both lists must exist first. The default label comes first in the switch, but Java still
     * matches MODE_ERROR and MODE_LAST to their own cases.
     */
    private void initSelectMode(int mode) {
        mCurrentMode = mode;
        mCurrentDataList.clear();
        switch (mode) {
            default:
                showDefaultMode();
                break;
            case MODE_ERROR:
                showErrorMode();
                break;
            case MODE_LAST:
                showLastMode();
                break;
        }
        mAdapter.setData(mCurrentDataList);
    }

    /**
     * Does nothing if the mode is already active; before any data has loaded, it only records the
     * mode, and initDataList applies it on the first load.
     */
    private void changeSelectMode(int mode) {
        if (mCurrentMode == mode) {
            return;
        }
        if (mDataList == null || mCurrentDataList == null) {
            mCurrentMode = mode;
            return;
        }
        initSelectMode(mode);
    }

    /**
     * A collapsed knowledge point keeps only its type 3 and type 4 parts, and its type 3 part is
     * flagged closed (1); for example, a collapsed point with parts of types 1, 2, 3 and 4 adds
     * just 3 and 4. Parts of points that are not collapsed are all added.
     */
    private void showDefaultMode() {
        mTvSelectMode.setText(getString(R.string.short_path_mode_default));

        for (StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean : mDataList) {
            if (mCloseKidList.contains(""+bean.getKnowledgeId())) {
                if (bean.getPartType() == 3 || bean.getPartType() == 4) {
                    if (bean.getPartType() == 3) {
                        bean.setCloseOrOpen(1);
                    }
                } else {
                    continue;
                }
            }
            mCurrentDataList.add(bean);
        }
    }


    /**
     * Keeps parts of type 2 and entries of type -1, whatever their collapse state.
     */
    private void showErrorMode() {
        mTvSelectMode.setText(getString(R.string.short_path_mode_error));
        for (StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean : mDataList) {
            if (bean.getPartType() == 2 || bean.getPartType() == -1) {
                mCurrentDataList.add(bean);
            }
        }
    }

    /**
     * Keeps parts of type 4 and entries of type -1, whatever their collapse state.
     */
    private void showLastMode() {
        mTvSelectMode.setText(getString(R.string.short_path_mode_last));
        for (StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean : mDataList) {
            if (bean.getPartType() == 4 || bean.getPartType() == -1) {
                mCurrentDataList.add(bean);
            }
        }
    }

    /**
     * Flattens the response into mDataList, one copied bean per part, and then reapplies the
     * current mode filter; a knowledge point with a null or empty part list adds nothing.
     */
    private void initDataList(List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        } else {
            mDataList.clear();
        }

        for (StudyShortPathNewBean.DataBean.KnowledgePartVoListBean kBean : dataList) {
            if (kBean.getPartVoList() != null && kBean.getPartVoList().size() > 0) {
                // Until the first type 3 part, hasClosePart stays true only while every part of
                // another type has a non-zero state; closeIndex counts the parts of other types
                // seen so far.
                boolean hasClosePart  = true;
                int closeIndex = 0;
                for (StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean : kBean.getPartVoList()) {
                    if(bean.getPartType() != 3){
                        closeIndex++;
                        if(bean.getPartState() == 0){
                            hasClosePart = false;
                        }
                    }else{
                        // The first type 3 part that follows only finished parts gets their count;
                        // for example, three finished parts of other types and then a type 3 part
                        // give it 3. An unfinished part before it, or any later type 3 part,
                        // leaves the count unset.
                        if(hasClosePart){
                            bean.setCloseOpenNum(closeIndex);//显示闭忽略的打开的数量
                            hasClosePart = false;
                        }
                    }
                    // The id, name and state are written onto the response's own part object
                    // before it is copied with the copy constructor.
                    bean.setKnowledgeId(kBean.getKnowledgeId());
                    bean.setKnowledgeName(kBean.getKnowledgeName());
                    bean.setKnowledgeState(kBean.getKnowledgeState());
                    mDataList.add(new StudyShortPathNewBean.DataBean.KnowledgePartVoListBean(bean));
                }
            }
        }
        // Created on the first load, then cleared and refilled by initSelectMode on later loads.
        if (mCurrentDataList == null) {
            mCurrentDataList = new ArrayList<>();
        } else {
            mCurrentDataList.clear();
        }
        initSelectMode(mCurrentMode);
    }



    /**
     * Merges a reload that follows an opened part. It rebuilds mDataList as initDataList does and
     * checks whether the opened part is now finished. It then refilters the shown list if any
     * point is collapsed, or otherwise updates the shown beans in place.
     */
    private void updateDataList(List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> dataList) {
        if (mCurrentDataList == null) {
            // With no shown list yet, a merge is not possible, so it falls back to a full build.
            initDataList(dataList);
        }else{
            if (mDataList == null) {
                mDataList = new ArrayList<>();
            } else {
                mDataList.clear();
            }
            List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> list = new ArrayList<>();
            for (StudyShortPathNewBean.DataBean.KnowledgePartVoListBean kBean : dataList) {
                if (kBean.getPartVoList() != null && kBean.getPartVoList().size() > 0) {
                    boolean hasClosePart  = true;
                    int closeIndex = 0;
                    for (StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean : kBean.getPartVoList()) {
                        if(bean.getPartType() != 3){
                            closeIndex++;
                            if(bean.getPartState() == 0){
                                hasClosePart = false;
                            }
                        }else{
                            // Here hasClosePart is not cleared after use, so each type 3 part that
                            // follows only finished parts gets the running count.
                            if(hasClosePart){
                                bean.setCloseOpenNum(closeIndex);
                            }
                        }
                        bean.setKnowledgeId(kBean.getKnowledgeId());
                        bean.setKnowledgeName(kBean.getKnowledgeName());
                        bean.setKnowledgeState(kBean.getKnowledgeState());
                        // The same copy goes into both the local list and mDataList, so a flag set
                        // on one can be seen through the other.
                        StudyShortPathNewBean.DataBean.KnowledgePartVoListBean beanAdd = new StudyShortPathNewBean.DataBean.KnowledgePartVoListBean(bean);
                        list.add(beanAdd);
                        mDataList.add(beanAdd);
                    }
                }
            }
            boolean needTransitionCar = false;
            //更新过程中 小车需要动到下一个位置，后台会接口去调下一个完成状态变化也要切换到下一个
            int index = mCurrentPage * 4 + mCurrentPagePosition;
            // If the fresh data shows the opened part with a positive state, the car moves on and
            // the next shown part is reported to the server. The bound check guards against an
            // index that lies beyond a shrunken list.
            if(index  < mCurrentDataList.size()){
                for(StudyShortPathNewBean.DataBean.KnowledgePartVoListBean listBean : list){
                    if(listBean.getKnowledgeId() == mCurrentDataList.get(index).getKnowledgeId()
                            && listBean.getPartType() == mCurrentDataList.get(index).getPartType()
                            && listBean.getPartState() > 0){
                        needTransitionCar = true;
                        if(index + 1 < mCurrentDataList.size()){//都是需要去修复完之后，去分析下一个
                            mViewModel.jumpKnowledgePart(mCurrentDataList.get(index+1).getKnowledgeId(),
                                    mCurrentDataList.get(index+1).getPartType(),mMapId, mChapterId);
                        }
                    }
                }
            }
            // With any collapsed point, the shown list is rebuilt from the fresh copies: a
            // collapsed point keeps types 3 and above, and its type 3 part is flagged closed.
            if(mCloseKidList.size() > 0){
                mCurrentDataList.clear();
                for(int i=0;i<list.size();i++){
                    if(mCloseKidList.contains(""+list.get(i).getKnowledgeId())){
                        if(list.get(i).getPartType() >= 3){
                            if(list.get(i).getPartType() == 3){
                                list.get(i).setCloseOrOpen(1);
                            }
                        }else{
                            continue;
                        }
                    }
                    mCurrentDataList.add(list.get(i));
                }
            }else{
                // Pairs each shown entry with the fresh part of the same knowledge id and type.
                for(StudyShortPathNewBean.DataBean.KnowledgePartVoListBean current : mCurrentDataList){
                    for(StudyShortPathNewBean.DataBean.KnowledgePartVoListBean fresh : list){
                        if(fresh.getKnowledgeId() == current.getKnowledgeId()
                                && fresh.getPartType() == current.getPartType()){
                            // Only the states and the current-part flag are copied, so the shown
                            // beans, their order and the adapter positions stay the same.
                            current.setKnowledgeState(fresh.getKnowledgeState());
                            current.setPartState(fresh.getPartState());
                            current.setIsCurrentPart(fresh.getIsCurrentPart());
                            break;
                        }
                    }
                }
            }
            // Redraws every page, since states or membership may have changed in either branch.
            mAdapter.notifyDataSetChanged();
            if(needTransitionCar){
                // The 500 ms delay lets the redraw happen before transitionCar reads view
                // positions on screen, using the page and car slot recorded when the part was
                // opened.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        transitionCar(mCurrentPage,mCurrentCarPosition);
                    }
                },500);
            }
        }
    }


    /**
     * Edits mCurrentDataList in place when a knowledge point is opened or closed, then passes it
     * to the adapter again.
     */
    private void updateCloseOrOpen(int kid, boolean open) {
        if (open) { //open
            int i = 0;
            // When opening, this finds the first shown entry of the point (one of its kept type 3
            // or higher parts), clears its closed flag and leaves i at that index. If no entry is
            // found, i equals the list size and the parts are appended at the end.
            for (i = 0; i < mCurrentDataList.size(); i++) {
                if (mCurrentDataList.get(i).getKnowledgeId() == kid) {
                    mCurrentDataList.get(i).setCloseOrOpen(0);
                    break;
                }
            }

            // Types 2, 1 and 0 are each inserted at the same index, so they end up in the order 0,
            // 1, 2, ahead of the point's remaining entries; a type missing from mDataList is
            // skipped.
            for (int j = 2; j >= 0; j--) {
                StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean = getBeanByKidAndType(kid, j);
                if (bean != null) {
                    mCurrentDataList.add(i, bean);
                }
            }
        } else { //close
            // When closing, the iterator removes the point's parts below type 3, which avoids a
            // ConcurrentModificationException; the point's type 3 part is then flagged closed.
            Iterator<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> it = mCurrentDataList.iterator();
            while (it.hasNext()) {
                StudyShortPathNewBean.DataBean.KnowledgePartVoListBean itBean = it.next();
                if (itBean.getKnowledgeId() == kid) {
                    if (itBean.getPartType() < 3) {
                        it.remove();
                    }
                }
            }
            for (int i = 0; i < mCurrentDataList.size(); i++) {
                if (mCurrentDataList.get(i).getKnowledgeId() == kid) {
                    if (mCurrentDataList.get(i).getPartType() == 3) {
                        mCurrentDataList.get(i).setCloseOrOpen(1);
                    }
                }
            }
        }
        mAdapter.setData(mCurrentDataList);
    }

    /**
     * Linear search of the full list that returns the first part with this knowledge id and type,
     * or null.
     */
    private StudyShortPathNewBean.DataBean.KnowledgePartVoListBean getBeanByKidAndType(int kid, int type) {
        for (StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean : mDataList) {
            if (bean.getKnowledgeId() == kid) {
                if (bean.getPartType() == type) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Returns the entry right after the matching id and type in the shown list; it returns null if
     * the list is empty, the match is absent, or the match is last.
     */
    private StudyShortPathNewBean.DataBean.KnowledgePartVoListBean getNextBeanByKid(int kid,int type){
        if(mCurrentDataList != null && mCurrentDataList.size() > 0){
            for(int i=0;i<mCurrentDataList.size();i++){
                if(mCurrentDataList.get(i).getKnowledgeId() == kid && mCurrentDataList.get(i).getPartType() == type){
                    if(i < mCurrentDataList.size() - 1){
                        return mCurrentDataList.get(i+1);
                    }
                }
            }
        }
        return null;
    }

    public void setIOnReTestListener(IOnReTestListener onReTestListener) {
        mIOnReTestListener = onReTestListener;
    }

    /**
     * Lets the host start a retest of the given chapter; the empty view and the adapter's onGoTest
     * both call it.
     */
    public interface IOnReTestListener{
        void onReTest(int chapterId);
    }

    public void setBackCloseListener(View.OnClickListener listener){
        mOnCloseListener = listener;
    }

    public void setScrollLayout(ScrollLayout scrollLayout) {
        this.mScrollLayout = scrollLayout;
    }

    /**
     * Lets the host reach the horizontal path recycler, for example to coordinate it with its own
     * scrolling.
     */
    public RecyclerView getRecyclerView(){
        return mRecycler;
    }


    /**
     * Offers to continue with the next chapter after first dismissing any tips dialog already
     * showing. Confirming loads mNextChapterId when it is positive, scrolled back to the first
     * page; both buttons dismiss the dialog.
     */
    private void showTipsDialog() {
        if (mNextPathTipsDialog != null && mNextPathTipsDialog.isShowing()) {
            mNextPathTipsDialog.dismiss();
            mNextPathTipsDialog = null;
        }

        SpecialDialog.Builder build = new SpecialDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_last_study_path_tips, null);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSure = view.findViewById(R.id.tv_sure);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNextPathTipsDialog != null) {
                    mNextPathTipsDialog.dismiss();
                }
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNextChapterId > 0) {
                    if (mAdapter.getItemCount() > 0) {
                        mRecycler.scrollToPosition(0);
                    }
                    mChapterId = mNextChapterId;
                    getNetDataByChapterId();
                }
                mNextPathTipsDialog.dismiss();
            }
        });
        mNextPathTipsDialog = build.setView(view)
                .setCancelable(true)
                .create();
        mNextPathTipsDialog.show();
    }

    /**
     * Handles every path response: it hides the waiting dialog, shows the path for type 0 with
     * parts, and otherwise clears the shown list and shows the empty view with a message for the
     * case.
     */
    private Observer<StudyShortPathNewBean> observer = new Observer<StudyShortPathNewBean>() {
        @Override
        public void onChanged(StudyShortPathNewBean dataBean) {
            cancelWaitingDialog();
            if (dataBean != null && dataBean.getData() != null) {
                // Type 0 is the only type that shows a path; any other type shows the empty view
                // with error UI code 5.
                if (dataBean.getData().getType() == 0) {
                    if (dataBean.getData().getKnowledgePartVoList() != null && dataBean.getData().getKnowledgePartVoList().size() > 0) {
                        mEmptyView.setVisibility(View.GONE);
                        mNextChapterId = dataBean.getData().getNextParaChapterId();
                        mMapId = dataBean.getData().getMapId();
                        mTvProgress.setText("进度："+dataBean.getData().getProgress()+"%");
                        mTvPointSum.setText("积分："+dataBean.getData().getScore());
                        mPathProgress = dataBean.getData().getProgress();
                        if(mPathProgress >= 100){//完成，并且也有下一个学习目标，则进行提示
                            if (mNextChapterId > 0) {
                                showTipsDialog();
                            }
                        }
                        // mNeedUpdate selects a merge after returning from a part and is cleared
                        // here; any other response rebuilds both lists.
                        if(mNeedUpdate){
                            mNeedUpdate = false;
                            updateDataList(dataBean.getData().getKnowledgePartVoList());
                        }else{
                            initDataList(dataBean.getData().getKnowledgePartVoList());
                        }

                    } else {
                        // The adapter is cleared only when a shown list exists, because before the
                        // first successful load it holds nothing.
                        if (mCurrentDataList != null) {
                            mCurrentDataList.clear();
                            mAdapter.setData(null);
                        }
                        mEmptyView.setVisibility(View.VISIBLE);
                        emptyView.setErrorUI(1, "这里没有学习内容，去看看其他内容吧");
                    }
                } else {
                    if (mCurrentDataList != null) {
                        mCurrentDataList.clear();
                        mAdapter.setData(null);
                    }
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setErrorUI(5, "通过AI精准，生成你的最优学习路径");
                }
            } else {
                if (mCurrentDataList != null) {
                    mCurrentDataList.clear();
                    mAdapter.setData(null);
                }
                mEmptyView.setVisibility(View.VISIBLE);
                // A null response gets error UI code 2, and a response without data gets code 1.
                if(dataBean == null){
                    mEmptyView.setErrorUI(2,"服务器迷路了，稍候再试试吧~");
                }else{
                    emptyView.setErrorUI(1, "这里没有学习内容，去看看其他内容吧");
                }
            }
        }
    };

    /**
     * 车转移到下一个位置
     */
    private void transitionCar(int startPage, int end) {
        // Moves the car from the given page and slot to the slot the adapter gives next; nothing
        // happens unless startPage is below the item count.
        if (mAdapter.getItemCount() > startPage) {
            // The result is {page, slot} of the destination; null means there is no further slot,
            // and the path then continues with the next chapter if one exists.
            int[] nextPosition = mAdapter.getNextPosition(startPage, end);
            if (nextPosition != null) {

                transitionCarAnimation(startPage, end,nextPosition[0], nextPosition[1]);
            } else {
                if (mNextChapterId > 0) {
                    mChapterId = mNextChapterId;
                    getNetDataByChapterId();
                    mRecycler.scrollToPosition(0);
                }
            }
        }
    }

    //车转移到对应的位置的动画
    private void transitionCarAnimation(int startPage, int startP, int endPage, int endP){
        transitionCarAnimation(startPage, startP, endPage, endP,CAR_ANIMATION_TIME);
    }

    //车转移到对应的位置的动画
    private void transitionCarAnimation(int startPage, int startP, int endPage, int endP, int time) {
        // Scrolling is locked while the car moves and unlocked on every exit, because the start
        // and end are measured in screen pixels that a scroll would shift.
        mRecyclerCanScroll = false;
        int[] start = getLocatePosition(startPage, startP);
        int[] end = getLocatePosition(endPage, endP);
        // A slot whose page holder is not laid out gives null, and that missing end is replaced by
        // the other one; if both are missing, the move is abandoned.
        if (start == null) {
            start = end;
        }
        if (end == null) {
            end = start;
        }
        if (start == null) {
            mRecyclerCanScroll = true;
            return;
        }

        //动画
        int diffX = end[0] - start[0];
        int diffY = end[1] - start[1];

        Log.d("path--test","transitionCarAnimation11111111 start[0] = "+start[0]+"   start[1] = "+start[1]);
        Log.d("path--test","transitionCarAnimation end[0] = "+end[0]+"   end[1] = "+end[1]);

        // With no offset, the car inside the item is simply shown at the destination, without
        // animation.
        if (diffX == 0 && diffY == 0) {
            showCar(startPage, startP,false);
            showItemCar(endPage, endP, true);
            mRecyclerCanScroll = true;
            return;
        }

        // The floating car is placed over the start slot, and the car inside that item is hidden
        // when the animation starts.
        showCar(startPage, startP,true);
        TranslateAnimation animation = new TranslateAnimation(0, diffX,0, diffY);
        //设置动画时长
        animation.setDuration(time);
        //设置是否重复
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                showItemCar(startPage, startP, false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end, the floating car is hidden and the destination item's own car takes
                // over, so the marker scrolls along with its page.
                mImgCar.setVisibility(View.GONE);
                mImgCar.clearAnimation();
                showItemCar(endPage, endP, true);
                mRecyclerCanScroll = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mImgCar.setAnimation(animation);
        animation.start();
    }

    //获取对应位置在屏幕上的坐标
    private int[] getLocatePosition(int page, int position) {
        if (position > -1 && page > -1) {
            RecyclerView.ViewHolder viewHolder = mRecycler.findViewHolderForAdapterPosition(page);
            if (viewHolder instanceof StudyShortPathTestAdapter.ShortPathViewHolder) {
                StudyShortPathTestAdapter.ShortPathViewHolder holder = (StudyShortPathTestAdapter.ShortPathViewHolder) viewHolder;
                int[] locate = new int[2];
                holder.getImgPartList(position).getLocationOnScreen(locate);
                return locate;
            }
        }
        return null;
    }

    /**
     * Uses the slot's screen coordinates directly as FrameLayout margins for the floating car,
     * with the top raised by mCarPositionDiff.
     */
    private void showCar(int page, int position, boolean visible) {
        if (position > -1 && page > -1) {
            RecyclerView.ViewHolder viewHolder = mRecycler.findViewHolderForAdapterPosition(page);
            if (viewHolder instanceof StudyShortPathTestAdapter.ShortPathViewHolder) {
                StudyShortPathTestAdapter.ShortPathViewHolder holder = (StudyShortPathTestAdapter.ShortPathViewHolder) viewHolder;
                int[] locate = new int[2];
                holder.getImgPartList(position).getLocationOnScreen(locate);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                layoutParams.leftMargin = locate[0];
                layoutParams.topMargin = locate[1] - mCarPositionDiff;
                Log.d("path--test","showCar locate[0] = "+locate[0]+"   locate[1] = "+locate[1]);
                mImgCar.setLayoutParams(layoutParams);
                mImgCar.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Shows or hides the car image inside a page holder, placed at the part image's x and y within
     * that holder; a zero state list animator and a small z keep it drawn above the part images.
     */
    private void showItemCar(int page, int position, boolean visible) {
        if (mAdapter.getItemCount() > page && position > -1 && page > -1) {
            RecyclerView.ViewHolder viewHolder = mRecycler.findViewHolderForAdapterPosition(page);
            if (viewHolder instanceof StudyShortPathTestAdapter.ShortPathViewHolder) {
                StudyShortPathTestAdapter.ShortPathViewHolder holder = (StudyShortPathTestAdapter.ShortPathViewHolder) viewHolder;
                if (visible) {
                    int x = (int) holder.getImgPartList(position).getX();
                    int y = (int) holder.getImgPartList(position).getY();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.getImageCar().getLayoutParams();
                    layoutParams.leftMargin = x;
                    layoutParams.topMargin = y;
                    Log.d("path--test","showItemCar locate[0] = "+x+"   locate[1] = "+y);
                    holder.getImageCar().setLayoutParams(layoutParams);
                    holder.getImageCar().setStateListAnimator(null);
                    holder.getImageCar().setZ(0.1f);
                    holder.getImageCar().setVisibility(View.VISIBLE);
                } else {
                    holder.getImageCar().setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Receives the results of jumpKnowledgePart; it is registered in registViewModel and makes no
     * change to the screen.
     */
    private Observer<BaseBean> mJumpPartObserver = new Observer<BaseBean>() {
        @Override
        public void onChanged(BaseBean baseBean) {
            if (baseBean != null) {
                baseBean.isSuccess();
            }
        }
    };

    /**
     * 记录上一次的路径进度
     */
    public void saveLastPath() {
        // Updates the stored value only when a value already exists, it splits into at least two
        // pieces on underscores, and its first piece equals the current mKnowledgeIds; for
        // example, "12_40" with ids "12" and progress 60 becomes "12_60".
        String lastStudyPath = (String) MMKVUtils.get("LAST_STUDY_PATH", "");//格式knowledgeId_progress
        if (!TextUtils.isEmpty(lastStudyPath)) {
            String[] strArray = lastStudyPath.split("_");
            if (strArray.length > 1) {
                String lastKids = strArray[0];
                if (!TextUtils.isEmpty(mKnowledgeIds) && lastKids.equals(mKnowledgeIds)) {
                    MMKVUtils.put("LAST_STUDY_PATH", mKnowledgeIds + "_" + mPathProgress);
                }
            }
        }
    }
}
