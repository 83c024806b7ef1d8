/*
 * Shows a horizontally paged study path of knowledge parts for a chapter or a set of knowledge
 * ids, and moves a car marker along it. Responses from the view model arrive in one observer,
 * which either rebuilds everything (initDataList) or patches only the visible beans
 * (updateDataList). Both paths flatten each knowledge's parts into mDataList, ordered by part
 * type. The parts that pass the current mode filter go into mCurrentDataList, which is what the
 * adapter receives. Tapping a part opens the detail screen and sets mNeedUpdate, so the next
 * resume refetches and the car can advance to the next part.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.conmonmodule.utils.DpiUtils;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.view.EmptyView;
import com.dortevio.conmonmodule.view.SmoothLinearLayoutManager;
import com.dortevio.conmonmodule.view.SpecialDialog;
import com.dortevio.conmonmodule.view.scrolllayout.ScrollLayout;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.constant.StudyPathConstants;
import com.dortevio.knowledge.mvvm.bean.BaseBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.bean.StudyShortPathNewBean;
import com.dortevio.knowledge.mvvm.view.ExamLocationActivity;
import com.dortevio.knowledge.mvvm.view.KnowledgeDetailInnerActivity;
import com.dortevio.knowledge.mvvm.view.adapter.StudyShortPathTestNewAdapter;
import com.dortevio.knowledge.mvvm.view.view.StudyPathCarAnimationView;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.network.http.GsonHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each adapter item is one page, and each page holds several part icons. So a car location is
 * always a (page, position) pair: page is the adapter position and position is the icon slot
 * inside that page's holder.
 */
public class StudyShortPathNewTestNewFragment extends LazyLoadBaseFragment<KnowledgeRelationViewmodel> implements View.OnClickListener {

    /**
     * Argument keys read in onFragmentFirstVisible. The chapter factory fills tutorial and chapter
     * ids; the knowledge factory fills ids, book name, tutorial id and knowledge name.
     */
    public static final String TAG_TUTORIAL_ID = "TAG_TUTORIAL_ID";
    public static final String TAG_CHAPTER_ID = "TAG_CHAPTER_ID";
    public static final String TAG_KNOWLEDGE_IDS = "TAG_KNOWLEDGE_IDS";
    public static final String TAG_BOOK_NAME = "TAG_BOOK_NAME";
    public static final String TAG_KNOWLEDGE_NAME = "TAG_KNOWLEDGE_NAME";

    /**
     * Filter modes applied by initSelectMode; any other value falls through to the default mode.
     */
    private final static int MODE_DEFAULT = 1;
    private final static int MODE_ERROR = 2;
    private final static int MODE_LAST = 3;

    /**
     * Duration that the four-argument transitionCarAnimation passes to the five-argument overload.
     */
    private static final int CAR_ANIMATION_TIME = 1000;

    private RecyclerView mRecycler;
    private StudyShortPathTestNewAdapter mAdapter;
    private SpecialDialog mNextPathTipsDialog;
    private ImageView mImgCar;
    private TextView mTvSelectMode;
    private TextView mModeDefault;
    private TextView mModeError;
    private TextView mModeLast;
    private LinearLayout mLlSelectMode;
    private EmptyView mEmptyView;
    private ImageView mImgBackClose;
    private TextView mTvProgress;
    private TextView mTvPointSum;
    /**
     * Page and slot of the last tapped part. updateDataList turns them into a flat index into
     * mCurrentDataList.
     */
    private int mCurrentPage = 0;
    private int mCurrentPagePosition = 0;
    private StudyPathCarAnimationView mCarAnimationView;
    /**
     * Set when a part is opened. It makes onFragmentResume refetch and makes the observer take the
     * patching path instead of a full rebuild.
     */
    private boolean mNeedUpdate = false;
    private int mChapterId;
    private int mTutorialId;
    private String mKnowledgeIds = "";
    private String mBookName = "";
    private String mKnowledgeName = "";
    private String mMapId;
    /**
     * Next chapter id from the latest response; transitionCar reloads only when it is positive.
     */
    private int mNextChapterId = -1;
    private Context mContext;
    private boolean mIsShowMode = false;
    /**
     * Kept across reloads, so initDataList reapplies the mode the user last picked.
     */
    private int mCurrentMode = MODE_DEFAULT;
    /**
     * mDataList holds every flattened part, and mCurrentDataList holds the subset shown for the
     * current mode. In default mode both lists reference the same bean objects. Beans inserted by
     * updateCloseOrOpen are also shared with mDataList.
     */
    private List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> mDataList;
    private List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> mCurrentDataList;
    private int mPathProgress;
    private ImageView mImgLocation;
    private ScrollLayout mScrollLayout;
    private TextView mTvTitle;
    private StudyShortPathNewBean.DataBean.KnowledgePartVoListBean mCurrentDataBean;
    /**
     * Read by the layout manager's canScrollHorizontally, so setting it to false blocks swiping
     * while the car animates.
     */
    private boolean mRecyclerCanScroll = true;
    private int mCurrentCarPosition = 0;
    private boolean mIsShowScroll = false;
    /**
     * Subtracted from the icon's on-screen y in showCar: 125 in chapter mode and 0 when opened
     * with knowledge ids. For example, an icon at y 600 gives a top margin of 475 in chapter mode
     * and 600 in knowledge mode.
     */
    private int mCarPositionDiff;
    private boolean mIsFull;

    private IOnReTestListener mIOnReTestListener;
    private View.OnClickListener mOnCloseListener;

    /**
     * Knowledge state of the last processed knowledge that had parts. updateDataList compares each
     * new knowledge against it to decide mIsShowScroll.
     */
    private int mStateCe = 1;

    public static StudyShortPathNewTestNewFragment newInstance(int tutorialId, int chapterId){
        StudyShortPathNewTestNewFragment fragment = new StudyShortPathNewTestNewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_TUTORIAL_ID, tutorialId);
        bundle.putInt(TAG_CHAPTER_ID, chapterId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static StudyShortPathNewTestNewFragment newInstance(int tutorialId, String kIds, String bookName, String knowledgeName){
        StudyShortPathNewTestNewFragment fragment = new StudyShortPathNewTestNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TAG_KNOWLEDGE_IDS, kIds);
        bundle.putString(TAG_BOOK_NAME, bookName);
        bundle.putInt(TAG_TUTORIAL_ID, tutorialId);
        bundle.putString(TAG_KNOWLEDGE_NAME, knowledgeName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Before the view model exists this only stores the ids, and onFragmentFirstVisible does the
     * first load.
     */
    public void setChapterAndTutorialId(int tutorialId, int chapterId, int page){
        mChapterId = chapterId;
        mTutorialId = tutorialId;
        if(mViewModel != null){
            getNetDataByChapterId();
        }
    }

    /**
     * Same deferral as setChapterAndTutorialId: with no view model yet, the ids are loaded on
     * first visibility.
     */
    public void setKnowledgeIds(String kIds){
        mKnowledgeIds = kIds;

        if(mViewModel != null){
            getNetDataByKids();
        }

    }

    @Override
    protected KnowledgeRelationViewmodel createViewModel() {
        return getViewModel(KnowledgeRelationViewmodel.class);
    }

    @Override
    public void onFragmentFirstVisible() {
        // Chapter-mode defaults; the knowledge-id branch below overrides both values.
        mIsFull = false;
        mCarPositionDiff = 125;
        mContext = getContext();
        if(getArguments() != null){
            mKnowledgeIds = getArguments().getString(TAG_KNOWLEDGE_IDS);
            // A positive chapter id set earlier through setChapterAndTutorialId wins over the
            // arguments, so those ids are not overwritten.
            if(mChapterId <= 0){
                mTutorialId = getArguments().getInt(TAG_TUTORIAL_ID);
                mChapterId = getArguments().getInt(TAG_CHAPTER_ID);
            }
            if(!TextUtils.isEmpty(mKnowledgeIds)){
                mIsFull = true;
                mCarPositionDiff = 0;
                mTutorialId = getArguments().getInt(TAG_TUTORIAL_ID);
                mBookName = getArguments().getString(TAG_BOOK_NAME);
                mKnowledgeName = getArguments().getString(TAG_KNOWLEDGE_NAME);
                mTvTitle.setText(mKnowledgeName);
            }
        }
        // Starts empty; initSelectMode supplies the list once data arrives.
        mAdapter = new StudyShortPathTestNewAdapter(mContext, null);
        mAdapter.setItemNewListener(new StudyShortPathTestNewAdapter.IOnShortPathItemNewListener() {
            @Override
            public void onItemListener(StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean, int page, int position) {
                // Reports the jump to the view model before opening the detail screen. It also
                // records where the tap happened so that updateDataList and the car listener can
                // find that slot after returning.
                mViewModel.jumpKnowledgePart(bean.getKnowledgeId(), bean.getPartType(), mMapId, mChapterId);
                mCurrentPage = page;
                mCurrentPagePosition = position;

                mCurrentCarPosition = position;
                mCurrentDataBean = bean;
                KnowledgeDetailData knowledgeDetailData = new KnowledgeDetailData();
                knowledgeDetailData.setmKnowledgeId(bean.getKnowledgeId() + "");
                knowledgeDetailData.setmKnowledgeName(bean.getKnowledgeName());
                knowledgeDetailData.setSelectPosition(bean.getPartType());
                knowledgeDetailData.setChapterId(mChapterId+"");
                knowledgeDetailData.setMapId(mMapId);
                // The detail screen receives the whole visible list as JSON, not just the tapped
                // part.
                String gsonStr = GsonHelper.toJson(mCurrentDataList);
                knowledgeDetailData.setStudyPathDataList(gsonStr);
                KnowledgeDetailInnerActivity.start(getActivity(), knowledgeDetailData);
                // Consumed by onFragmentResume and cleared by the observer once the patch is
                // applied.
                mNeedUpdate = true;
            }
        });

        // Horizontal paging; swiping is gated by mRecyclerCanScroll.
        SmoothLinearLayoutManager layoutManager = new SmoothLinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollHorizontally() {
                return mRecyclerCanScroll;
            }
        };
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setAdapter(mAdapter);
        // Chapter id has priority over knowledge ids; the same order is used on resume and on
        // reload.
        if(mChapterId > 0){
            getNetDataByChapterId();
        }else if(!TextUtils.isEmpty(mKnowledgeIds)) {
            getNetDataByKids();
        }
    }

    @Override
    public void onFragmentResume() {
        // Refetches only after a part was opened. A plain resume leaves the list as it is.
        if(mNeedUpdate){
            if(mChapterId > 0){
                getNetDataByChapterId();
            }else if(!TextUtils.isEmpty(mKnowledgeIds)) {
                getNetDataByKids();
            }
        }
    }

    @Override
    public void registViewModel() {
        // Both observers are bound to this fragment as lifecycle owner, so LiveData delivers to
        // them on the main thread only while the fragment is active.
        mViewModel.getShortPathNewMutableLiveData().observe(this, observer);
        mViewModel.getJumpKnowledgePartMutableLiveData().observe(this, mJumpPartObserver);
    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_short_path_new_new;
    }

    /**
     * onFragmentFirstVisible dereferences mRecycler and mTvTitle, so these views need to be bound
     * before it runs.
     */
    @Override
    protected void findViewById(View view) {
        mRecycler = view.findViewById(R.id.recycler_view_test);
        mImgCar = view.findViewById(R.id.img_car);
        mTvSelectMode = view.findViewById(R.id.tv_select_mode);
        mLlSelectMode = view.findViewById(R.id.ll_select_mode);
        mModeDefault = view.findViewById(R.id.tv_mode_default);
        mModeError = view.findViewById(R.id.tv_mode_error);
        mModeLast = view.findViewById(R.id.tv_mode_last);
        mEmptyView = view.findViewById(R.id.empty_view_path);
        mImgBackClose = view.findViewById(R.id.img_back_close);
        mTvProgress = view.findViewById(R.id.tv_catch_value);
        mTvPointSum = view.findViewById(R.id.tv_point_sum);
        mCarAnimationView = view.findViewById(R.id.view_car);
        mImgLocation = view.findViewById(R.id.img_right_location);
        mTvTitle = view.findViewById(R.id.tv_title);

        mTvSelectMode.setOnClickListener(this);
        mModeDefault.setOnClickListener(this);
        mModeError.setOnClickListener(this);
        mModeLast.setOnClickListener(this);
        mImgBackClose.setOnClickListener(this);
        mImgLocation.setOnClickListener(this);
        // Retries with the same chapter-first priority as the initial load.
        mEmptyView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mChapterId > 0){
                    getNetDataByChapterId();
                }else if(!TextUtils.isEmpty(mKnowledgeIds)) {
                    getNetDataByKids();
                }
            }
        });

        // Hands the current chapter id to the host through IOnReTestListener, if one is set.
        mEmptyView.setStudyPathListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIOnReTestListener != null){
                    mIOnReTestListener.onReTest(mChapterId);
                }
            }
        });

        // The overlay car animates between icons. On start it hides the car on the current slot.
        // On end it hides the overlay and draws the car on the next slot of the same page.
        mCarAnimationView.setAnimationEndListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                showItemCar(mCurrentPage, mCurrentCarPosition, false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mCarAnimationView.setVisibility(View.GONE);
                boolean shown = showItemCar(mCurrentPage, mCurrentCarPosition + 1, true);
                if(shown){
                    // Advances only when showItemCar passed its range check, so a page index past
                    // the adapter count leaves the position unchanged.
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

    private void getNetDataByChapterId() {
        // Chapter loads pass an empty id string and show no waiting dialog; the observer cancels
        // the dialog on every result anyway.
        mViewModel.getUserShortPathInfoNew(mTutorialId, mChapterId, "");
    }

    private void getNetDataByKids() {
        // Knowledge-id loads pass -1 as chapter id and show a waiting dialog until the observer
        // runs.
        showWaitingDialog("加载中...");
        mViewModel.getUserShortPathInfoNew(mTutorialId, -1, mKnowledgeIds);
    }


    @Override
    public void onClick(View v) {
        // Ignores rapid repeated taps on any of the handled views.
        if (Utils.isFastClick()) {
            //防止快速点击
            return;
        }
        int viewId = v.getId();
        // Toggles the mode picker; mIsShowMode mirrors its visibility.
        if (viewId == R.id.tv_select_mode) {
            if (!mIsShowMode) {
                mIsShowMode = true;
                mLlSelectMode.setVisibility(View.VISIBLE);
            } else {
                mIsShowMode = false;
                mLlSelectMode.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.tv_mode_default) {
            // Each mode choice closes the picker first; changeSelectMode then ignores a choice
            // equal to the current mode.
            mIsShowMode = false;
            mLlSelectMode.setVisibility(View.GONE);
            changeSelectMode(MODE_DEFAULT);
        } else if (viewId == R.id.tv_mode_error) {
            mIsShowMode = false;
            mLlSelectMode.setVisibility(View.GONE);
            changeSelectMode(MODE_ERROR);
        } else if (viewId == R.id.tv_mode_last) {
            mIsShowMode = false;
            mLlSelectMode.setVisibility(View.GONE);
            changeSelectMode(MODE_LAST);
        } else if (viewId == R.id.img_back_close) {
            if (mOnCloseListener != null) {
                mOnCloseListener.onClick(mImgBackClose);
            }
        } else if (viewId == R.id.img_right_location) {
            // Subject ids 1 and 3 pass 1 as the third argument; every other subject passes 4.
            int subjectId = NetworkEnvironment.getSubjectId();
            if(subjectId == 1 || subjectId == 3){
                ExamLocationActivity.start(mContext, mKnowledgeIds, mKnowledgeName, 1, NetworkEnvironment.getSubjectId());
            }else{
                ExamLocationActivity.start(mContext, mKnowledgeIds, mKnowledgeName, 4, NetworkEnvironment.getSubjectId());
            }
        }
    }


    /**
     * Requires mCurrentDataList and mDataList to be non-null. It rebuilds the visible list from
     * scratch out of mDataList and hands the result to the adapter.
     */
    private void initSelectMode(int mode) {
        mCurrentMode = mode;
        mCurrentDataList.clear();
        switch (mode) {
            case MODE_ERROR:
                //错题模式
                showErrorMode();
                break;
            case MODE_LAST:
                //最后模式
                showLastMode();
                break;
            case MODE_DEFAULT:
            default:
                showDefaultMode();
                break;
        }
        mAdapter.setData(mCurrentDataList);
    }

    private void changeSelectMode(int mode) {
        // A null mCurrentDataList means no data has loaded yet, so mode changes before the first
        // response are ignored and mCurrentMode stays unchanged.
        if (mCurrentMode == mode || mCurrentDataList == null) {
            return;
        }
        initSelectMode(mode);
    }

    private void showDefaultMode() {
        mTvSelectMode.setText(getString(R.string.short_path_mode_default));
        // Default mode shows every part, by reference.
        mCurrentDataList.addAll(mDataList);
    }

    private void showErrorMode() {
        mTvSelectMode.setText(getString(R.string.short_path_mode_error));
        for(StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean : mDataList){
            // Keeps parts of type 2 or -1. reCreateDataList only emits types 0 to 4, so in
            // practice this keeps type 2.
            if(bean.getPartType() == 2 || bean.getPartType() == -1){
                mCurrentDataList.add(bean);
            }
        }
    }

    private void showLastMode() {
        mTvSelectMode.setText(getString(R.string.short_path_mode_last));
        for(StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean : mDataList){
            // Keeps parts of type 4 or -1, with the same note about -1 as error mode.
            if(bean.getPartType() == 4 || bean.getPartType() == -1){
                mCurrentDataList.add(bean);
            }
        }
    }


    /**
     * Full rebuild. Each knowledge's nested parts are flattened, tagged with that knowledge,
     * ordered, and appended to mDataList. For example, knowledge A with parts of types [2, 0] and
     * knowledge B with [3] give [A0, A2, B3]. Knowledge entries with a null or empty part list are
     * skipped.
     */
    private void initDataList(List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        } else {
            mDataList.clear();
        }

        for (StudyShortPathNewBean.DataBean.KnowledgePartVoListBean kBean : dataList) {
            List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> list = new ArrayList<>();
            if (kBean.getPartVoList() != null && kBean.getPartVoList().size() > 0) {
                for (StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean : kBean.getPartVoList()) {
                    // Writes the parent's id, name and state into the response beans themselves,
                    // then stores copies.
                    bean.setKnowledgeId(kBean.getKnowledgeId());
                    bean.setKnowledgeName(kBean.getKnowledgeName());
                    bean.setKnowledgeState(kBean.getKnowledgeState());
                    list.add(new StudyShortPathNewBean.DataBean.KnowledgePartVoListBean(bean));
                }
                // reCreateDataList copies again and reorders, so mDataList never holds the
                // response objects.
                mDataList.addAll(reCreateDataList(list));
                // Ends as the state of the last knowledge with parts; a rebuild also clears the
                // dialog flag.
                mStateCe = kBean.getKnowledgeState();
                mIsShowScroll = false;
            }
        }

        if (mCurrentDataList == null) {
            mCurrentDataList = new ArrayList<>();
        } else {
            mCurrentDataList.clear();
        }

        // Refilters with the remembered mode; initSelectMode clears mCurrentDataList again itself.
        initSelectMode(mCurrentMode);

    }

    /**
     * Refreshes the path after returning from a part. With nothing shown yet it falls back to a
     * full rebuild. Otherwise it keeps the same bean objects in mCurrentDataList and copies only
     * knowledge state, part state and the current-part flag into them, matched by knowledge id
     * and part type.
     */
    private void updateDataList(List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> dataList) {
       // With nothing shown yet, there are no beans to patch, so a full rebuild is used.
       if(mCurrentDataList == null || mCurrentDataList.size() == 0){
           initDataList(dataList);
       }else{
           if (mDataList == null) {
               mDataList = new ArrayList<>();
           } else {
               mDataList.clear();
           }
           // list collects the ordered copies used for matching. In this path mDataList keeps the
           // parts in response order, unordered.
           List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> list = new ArrayList<>();
           for (StudyShortPathNewBean.DataBean.KnowledgePartVoListBean kBean : dataList) {
               if (kBean.getPartVoList() != null && kBean.getPartVoList().size() > 0) {
                   boolean hasErrorOrLase = false;
                   // Start index of this knowledge's parts within mDataList, used to reorder only
                   // the parts just added.
                   int start = mDataList.size();
                   for (StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean : kBean.getPartVoList()) {
                       if(bean.getPartType() == 2 || bean.getPartType() == 4){
                           hasErrorOrLase = true;
                       }
                       bean.setKnowledgeId(kBean.getKnowledgeId());
                       bean.setKnowledgeName(kBean.getKnowledgeName());
                       bean.setKnowledgeState(kBean.getKnowledgeState());
                       StudyShortPathNewBean.DataBean.KnowledgePartVoListBean beanAdd = new StudyShortPathNewBean.DataBean.KnowledgePartVoListBean(bean);
                       mDataList.add(beanAdd);
                   }
                   list.addAll(reCreateDataList(mDataList.subList(start, mDataList.size())));

                   // Set per knowledge, so the last knowledge with parts decides. It is true only
                   // when that knowledge moves from a non-3 state (the previous one's) to state 3
                   // and has a part of type 2 or 4.
                   if(mStateCe != 3 && kBean.getKnowledgeState() == 3 && hasErrorOrLase){
                       mIsShowScroll = true;
                   }else{
                       mIsShowScroll = false;
                   }
                   mStateCe = kBean.getKnowledgeState();
               }
           }

           // Once set true by any match, it stays true for the rest of the loop.
           boolean needTransitionCar = false;

           if(mCurrentDataBean != null){
               for(int k = 0; k < list.size(); k++){
                   // Matches the tapped part by knowledge id and part type, and only once the
                   // server reports a part state above 0.
                   if(list.get(k).getKnowledgeId() == mCurrentDataBean.getKnowledgeId()
                           && list.get(k).getPartType() == mCurrentDataBean.getPartType()
                           && list.get(k).getPartState() > 0){
                       // Thresholds per type: type 3 needs part state 3 or more, type 4 needs 2 or
                       // more, and any other type advances on any positive state.
                       if(list.get(k).getPartType() == 3){
                           if(list.get(k).getPartState() >= 3){
                               needTransitionCar = true;
                           }
                       }else if(list.get(k).getPartType() == 4){
                           if(list.get(k).getPartState() >= 2){
                               needTransitionCar = true;
                           }
                       }else{
                           needTransitionCar = true;
                       }

                       if(needTransitionCar){
                         // Requests the jump for the entry after index k of mCurrentDataList, only
                         // if such an entry exists.
                         if(k+1 < mCurrentDataList.size()){
                             mViewModel.jumpKnowledgePart(mCurrentDataList.get(k+1).getKnowledgeId(), mCurrentDataList.get(k+1).getPartType(), mMapId, mChapterId);
                         }
                       }
                   }
               }
           }


           // Copies onto the shown entry with the same knowledge id and part type.
           for(StudyShortPathNewBean.DataBean.KnowledgePartVoListBean cur : mCurrentDataList){
               // Only the first match per shown entry is applied. Shown entries with no match in
               // list keep their old values.
               for(StudyShortPathNewBean.DataBean.KnowledgePartVoListBean src : list){
                   if(src.getKnowledgeId() == cur.getKnowledgeId() && src.getPartType() == cur.getPartType()){
                       cur.setKnowledgeState(src.getKnowledgeState());
                       cur.setPartState(src.getPartState());
                       cur.setIsCurrentPart(src.getIsCurrentPart());
                       break;
                   }
               }
           }
           if(needTransitionCar){
               // Converts page and slot to a flat index. If getFirstPageCount returned 5, page 1
               // slot 2 gives index 7, and the current-part flag moves from entry 7 to entry 8.
               // That happens only when 7 is below size minus 1.
               int index = mCurrentPage*(mAdapter.getFirstPageCount()) + mCurrentPagePosition;
               if(index < mCurrentDataList.size()-1){
                   mCurrentDataList.get(index).setIsCurrentPart(0);
                   mCurrentDataList.get(index+1).setIsCurrentPart(1);
               }

           }

           // The adapter receives the same list object with patched beans, not a new list.
           mAdapter.setData(mCurrentDataList);

           if(needTransitionCar){
               // Runs after the adapter has rebound, then reads the next car slot from it. When
               // the adapter returns a page of 0 or more, page and slot move there; the tips
               // dialog follows if mIsShowScroll is set.
               new Handler().postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       int[] positionNext = mAdapter.getNextPosition(mCurrentPage, mCurrentCarPosition);
                       if(null != positionNext && positionNext[0] >= 0){
                           mCurrentCarPosition = positionNext[1];
                           mCurrentPage = positionNext[0];
                       }

                       if(mIsShowScroll){
                           showTipsDialog();
                       }
                   }
               }, 500);
           }


       }
    }

    /**
     * Emits at most one copy per type, in the fixed order 0, 1, 3, 2, 4. Input types [4, 2, 0, 3]
     * give [0, 3, 2, 4]. Duplicates after the first, and types outside 0 to 4, are dropped.
     */
    private List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> reCreateDataList(List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> list){
        List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> listRet = new ArrayList<>();
        StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean = getDataBeanByType(0, list);
        if(bean != null) {
            listRet.add(bean);
        }
        bean = getDataBeanByType(1, list);
        if(bean != null) {
            listRet.add(bean);
        }
        bean = getDataBeanByType(3, list);
        if(bean != null) {
            listRet.add(bean);
        }
        bean = getDataBeanByType(2, list);
        if(bean != null) {
            listRet.add(bean);
        }
        bean = getDataBeanByType(4, list);
        if(bean != null) {
            listRet.add(bean);
        }
        return listRet;
    }

    /**
     * Returns a copy of the first part with this type, or null when none has it.
     */
    private StudyShortPathNewBean.DataBean.KnowledgePartVoListBean getDataBeanByType(int type, List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> list){
        for(int i = 0; i < list.size(); i++){
            if(list.get(i).getPartType() == type) {
                return new StudyShortPathNewBean.DataBean.KnowledgePartVoListBean(list.get(i));
            }
        }
        return null;
    }

    /**
     * Expands or collapses one knowledge in the visible list and rebinds the adapter. Collapsing
     * removes its parts of type below 3 and marks its type-3 entries with closeOrOpen 1.
     */
    private void updateCloseOrOpen(int kid, boolean open){
        if(open){
            int i = 0;
            for(; i < mCurrentDataList.size(); i++){
                if(mCurrentDataList.get(i).getKnowledgeId() == kid ){
                    mCurrentDataList.get(i).setCloseOrOpen(0);
                    break;
                }
            }

            // Inserting types 2, 1, 0 at the same index i leaves them in order 0, 1, 2 before the
            // entry found. For example, [K3] becomes [K0, K1, K2, K3]. If the knowledge id is
            // absent, i equals the size and the parts are appended.
            for(int j = 2; j >= 0; j--){
               StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean = getBeanByKidAndType(kid, j);
               if(bean != null){
                   mCurrentDataList.add(i, bean);
               }
            }
        }else{
            Iterator<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> it= mCurrentDataList.iterator();
            while(it.hasNext()){
                StudyShortPathNewBean.DataBean.KnowledgePartVoListBean itBean = it.next();
                if(itBean.getKnowledgeId() == kid && itBean.getPartType() < 3){
                    it.remove();
                }
            }
            for(int i = 0; i < mCurrentDataList.size(); i++){
                if(mCurrentDataList.get(i).getKnowledgeId() == kid && mCurrentDataList.get(i).getPartType() == 3){
                    mCurrentDataList.get(i).setCloseOrOpen(1);
                }
            }
        }

        mAdapter.setData(mCurrentDataList);
    }

    /**
     * Returns the bean object held in mDataList, not a copy, so later changes made through the
     * visible list also show in mDataList.
     */
    private StudyShortPathNewBean.DataBean.KnowledgePartVoListBean getBeanByKidAndType(int kid, int type){
        for(StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean:mDataList){
            if (bean.getKnowledgeId() == kid && bean.getPartType() == type) {
                return bean;
            }
        }
        return null;
    }


    /**
     * Returns the visible entry right after the first match. It returns null when the match is the
     * last entry, when nothing matches, or when the list is empty.
     */
    private StudyShortPathNewBean.DataBean.KnowledgePartVoListBean getNextBeanByKid(int kid, int type){
        if(mCurrentDataList != null && mCurrentDataList.size() > 0){
            for(int i = 0; i < mCurrentDataList.size(); i++){
                if (mCurrentDataList.get(i).getKnowledgeId() == kid && mCurrentDataList.get(i).getPartType() == type) {
                    if(i < mCurrentDataList.size() - 1){
                        return mCurrentDataList.get(i+1);
                    }else{
                        return null;
                    }
                }
            }
        }

        return null;
    }

    public void setIOnReTestListener(IOnReTestListener onReTestListener){
        mIOnReTestListener = onReTestListener;
    }

    public void setBackCloseListener(View.OnClickListener listener){
        mOnCloseListener = listener;
    }

    /**
     * Only stored here; the shown code does not read it back.
     */
    public void setScrollLayout(ScrollLayout scrollLayout){
        mScrollLayout = scrollLayout;
    }

    public RecyclerView getRecyclerView(){
        return mRecycler;
    }

    /**
     * Called by the empty view's study-path button with the current chapter id.
     */
    public interface IOnReTestListener{
        void onReTest(int chapterId);
    }


    /**
     * Single entry point for path responses. A non-zero data type, an empty part list, and a null
     * response each clear the list and show the empty view with a different error code. Only a
     * type-0 response with parts reaches initDataList or updateDataList.
     */
    private Observer<StudyShortPathNewBean> observer = new Observer<StudyShortPathNewBean>() {
        @Override
        public void onChanged(StudyShortPathNewBean dataBean) {
            // Cancels the dialog from getNetDataByKids on every response, including chapter loads
            // that never showed one.
            cancelWaitingDialog();
            if(dataBean != null && dataBean.getData() != null){
                if(dataBean.getData().getType() != 0){
                    if(mCurrentDataList != null){
                        mCurrentDataList.clear();
                        mAdapter.setData(null);
                    }
                    mRecycler.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setErrorUI(5, "通过AI精准，生成你的最优学习路径");
                    return;
                }

                if(dataBean.getData().getKnowledgePartVoList() != null && dataBean.getData().getKnowledgePartVoList().size() > 0){
                    mEmptyView.setVisibility(View.GONE);
                    mRecycler.setVisibility(View.VISIBLE);

                    // Next chapter and map id are refreshed before building, because a part tap
                    // later sends mMapId with the jump.
                    mNextChapterId = dataBean.getData().getNextParaChapterId();
                    mMapId = dataBean.getData().getMapId();
                    // The flag is cleared before patching, so a later response without a new tap
                    // does a full rebuild.
                    if(mNeedUpdate){
                        mNeedUpdate = false;
                        updateDataList(dataBean.getData().getKnowledgePartVoList());

                    }else {
                        initDataList(dataBean.getData().getKnowledgePartVoList());

                    }
                }else{
                    if(mCurrentDataList != null){
                        mCurrentDataList.clear();
                        mAdapter.setData(null);
                    }
                    mRecycler.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    emptyView.setErrorUI(1, "这里没有学习内容，去看看其他内容吧");
                }
            }else{
                if(mCurrentDataList != null){
                    mCurrentDataList.clear();
                    mAdapter.setData(null);
                }
                mRecycler.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                if(dataBean == null){
                    mEmptyView.setErrorUI(2, "服务器迷路了，稍候再试试吧~");
                }else{
                    emptyView.setErrorUI(1, "这里没有学习内容，去看看其他内容吧");
                }

            }

        }
    };

    /**
     * Dismisses any dialog still showing, so at most one tips dialog is on screen.
     */
    private void showTipsDialog(){
        if(mNextPathTipsDialog != null && mNextPathTipsDialog.isShowing()){
            mNextPathTipsDialog.dismiss();
            mNextPathTipsDialog = null;
        }
        SpecialDialog.Builder build = new SpecialDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_study_path_finish_tips, null);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSure = view.findViewById(R.id.tv_sure);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mNextPathTipsDialog != null){
                    mNextPathTipsDialog.dismiss();
                }
                // Cancelling closes the dialog and then forwards a close click to the host, as the
                // back button does.
                if(mOnCloseListener != null){
                    mOnCloseListener.onClick(mImgBackClose);
                }
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming scrolls to the last page of the path.
                mRecycler.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                if(mNextPathTipsDialog != null){
                    mNextPathTipsDialog.dismiss();
                }
            }
        });
        mNextPathTipsDialog = build.setView(view)
                .setCancelable(true)
                .create();

        mNextPathTipsDialog.show();
    }

    /**
     * Moves the car from (page, end) to the adapter's next slot. When there is no next slot and a
     * next chapter exists, it reloads through getNetDataByChapterId with the current mChapterId
     * and jumps back to the first page.
     */
    private void transitionCar(int page, int end) {
        if(mAdapter.getItemCount() > page){
            int[] nextPosition = mAdapter.getNextPosition(page, end);
            if (nextPosition != null) {
                transitionCarAnimation(page, end, nextPosition[0], nextPosition[1]);
            } else {
                if(mNextChapterId > 0){
                    getNetDataByChapterId();
                    mRecycler.scrollToPosition(0);
                }
            }
        }

    }

    private void transitionCarAnimation(int startPage, int startP, int endPage, int endP) {
        transitionCarAnimation(startPage, startP, endPage, endP, CAR_ANIMATION_TIME);
    }

    /**
     * Swiping is disabled before the positions are measured. It is re-enabled on the two early
     * paths here; the animated path leaves it disabled.
     */
    private void transitionCarAnimation(int startPage, int startP, int endPage, int endP, int time) {
        mRecyclerCanScroll = false;
        int[] start = getLocatePosition(startPage, startP);
        int[] end = getLocatePosition(endPage, endP);
        // Computed from the raw lookups, so it is null whenever either lookup returned null.
        int[] middle = getLocatePositionMiddle(start, end);
        // If one endpoint's holder is not on screen, the other endpoint is used for both. If
        // neither is found, the method stops.
        if(start == null){
            start = end;
        }
        if(end == null){
            end = start;
        }
        if(start == null){
            mRecyclerCanScroll = true;
            return;
        }
        int diffX = end[0] - start[0];
        int diffY = end[1] - start[1];
        Log.d("dbg--test", "transitionCarAnimation11111111 start[0] = " + start[0] + "   start[1] = " + start[1]);
        Log.d("dbg--test", "transitionCarAnimation end[0] = " + end[0] + "   end[1] = " + end[1]);
        // Same screen point: the overlay car is hidden and the car is drawn directly on the target
        // slot, with no animation.
        if(diffX == 0 && diffY == 0){
            //位置一样，不需要移动
            showCar(startPage, startP, false);
            showItemCar(endPage, endP, true);
            mRecyclerCanScroll = true;
        }else{
            if(start != null && end != null) {
                mCarAnimationView.setVisibility(View.VISIBLE);
                mCarAnimationView.start(start, middle, end);
            }else{
                showItemCar(endPage, endP, true);
                mCarAnimationView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * On-screen coordinates of a part icon. It returns null for negative indices, or when that
     * page has no bound holder of the expected type.
     */
    private int[] getLocatePosition(int page, int position){
        if(position > -1 && page > -1){
            RecyclerView.ViewHolder viewHolder = mRecycler.findViewHolderForAdapterPosition(page);
            if(viewHolder instanceof StudyShortPathTestNewAdapter.ShortPathViewHolder) {
                StudyShortPathTestNewAdapter.ShortPathViewHolder holder = (StudyShortPathTestNewAdapter.ShortPathViewHolder) viewHolder;
                int[] locate = new int[2];
                holder.getImgPartList(position).getLocationOnScreen(locate);
                return locate;
            }
        }
        return null;
    }

    private int[] getLocatePositionMiddle(int[] locateStart, int[] locateEnd){
        return  getLocatePositionMiddle(locateStart, locateEnd, false);
    }

    /**
     * The midpoint x shifted left by 30, and the start y plus 100 (or 200 when isLast). Start
     * (100, 400) and end (300, 500) give (170, 500).
     */
    private int[] getLocatePositionMiddle(int[] locateStart, int[] locateEnd, boolean isLast){
        int[] locate = new int[2];
        if(locateStart != null && locateEnd != null){
            locate[0] = ((locateEnd[0] + locateStart[0])/2) - 30;
            if(isLast){
                locate[1] = locateStart[1] + 200;
            }else{
                locate[1] = locateStart[1] + 100;
            }
            return locate;
        }
        return null;
    }

    /**
     * Places the overlay car at the icon's screen point with a top margin of y minus
     * mCarPositionDiff, then sets its visibility.
     */
    private void showCar(int page, int position, boolean visible){
        if(position > -1 && page > -1){
            RecyclerView.ViewHolder viewHolder = mRecycler.findViewHolderForAdapterPosition(page);
            if(viewHolder instanceof StudyShortPathTestNewAdapter.ShortPathViewHolder) {
                StudyShortPathTestNewAdapter.ShortPathViewHolder holder = (StudyShortPathTestNewAdapter.ShortPathViewHolder) viewHolder;
                int[] locate = new int[2];
                holder.getImgPartList(position).getLocationOnScreen(locate);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = (locate[0]);
                layoutParams.topMargin = (locate[1] - mCarPositionDiff);
                Log.d("dbg--test", "showCar locate[0] = " + locate[0] + "   locate[1] = " + locate[1]);
                mImgCar.setLayoutParams(layoutParams);
                mImgCar.setVisibility(visible?View.VISIBLE:View.GONE);
            }
        }
    }

    /**
     * Returns true whenever page and position pass the range check, even if the page's holder is
     * not bound. In that case nothing is drawn, but callers still treat the move as done.
     */
    private boolean showItemCar(int page, int position, boolean visible) {
        if(mAdapter.getItemCount() > page && position > -1 && page > -1){
            RecyclerView.ViewHolder viewHolder = mRecycler.findViewHolderForAdapterPosition(page);
            if(viewHolder instanceof StudyShortPathTestNewAdapter.ShortPathViewHolder){
                StudyShortPathTestNewAdapter.ShortPathViewHolder holder = (StudyShortPathTestNewAdapter.ShortPathViewHolder) viewHolder;
                if(visible){
                    // Page 0 and the other pages take offsets from separate tables indexed by
                    // slot. The tables are in dp, and getDiffSize(position) is subtracted from the
                    // x value after dp conversion.
                    if(page == 0){
                        mAdapter.showCar(holder, DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_CAR_FIRST[position][0]) - StudyPathConstants.getDiffSize(position),
                                DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_CAR_FIRST[position][1]), true);
                    }else{
                        mAdapter.showCar(holder, DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_CAR_SECOND[position][0]) - StudyPathConstants.getDiffSize(position),
                                DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_CAR_SECOND[position][1]), true);
                    }

                }else{
                    holder.getImageCar().setVisibility(View.GONE);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Rewrites the stored value only if it already has an underscore-separated form and its first
     * field equals mKnowledgeIds. For example, a stored "7_2" with mKnowledgeIds "7" and
     * mPathProgress 4 becomes "7_4".
     */
    public void saveLastPath(){
        String lastStudyPath = (String) MMKVUtils.get("LAST_STUDY_PATH", "");
        if (!TextUtils.isEmpty(lastStudyPath)) {
            String[] strArray = lastStudyPath.split("_");
            if(strArray.length > 1){
                String lastKids = strArray[0];
                if(!TextUtils.isEmpty(mKnowledgeIds) && lastKids.equals(mKnowledgeIds)){
                    MMKVUtils.put("LAST_STUDY_PATH", mKnowledgeIds+"_"+mPathProgress);
                }
            }

        }
    }


    /**
     * Receives the results of jumpKnowledgePart requests.
     */
    private Observer<BaseBean> mJumpPartObserver = new Observer<BaseBean>() {
        @Override
        public void onChanged(BaseBean baseBean) {
            if(baseBean != null){
                baseBean.isSuccess();
            }
        }
    };


}
