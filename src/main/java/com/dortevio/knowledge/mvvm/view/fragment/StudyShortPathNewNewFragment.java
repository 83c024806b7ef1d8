/*
 * Shows a horizontal path of study parts for either a chapter or a set of knowledge ids, fetched
 * through KnowledgeRelationViewmodel and drawn by StudyShortPathNewNewAdapter. Each server
 * response lands in one observer. It rebuilds the list on first load, or patches the existing
 * beans in place after the user returns from a tapped part. When that returned-to part counts as
 * finished, a car overlay flies from the tapped item to the next, and the next part is reported to
 * the view model. A flag raised by each item tap drives the refetch in onFragmentResume and the
 * choice between the rebuild and patch paths. Reaching full progress can offer a jump to the next
 * chapter, and saveLastPath refreshes a stored progress entry.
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
import com.dortevio.knowledge.mvvm.view.adapter.StudyShortPathNewNewAdapter;
import com.dortevio.knowledge.mvvm.view.view.StudyPathCarAnimationView;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads lazily through LazyLoadBaseFragment, so data work starts in onFragmentFirstVisible rather
 * than at view creation, and host callbacks are plain setters that may be called before or after
 * that point.
 */
public class StudyShortPathNewNewFragment extends LazyLoadBaseFragment<KnowledgeRelationViewmodel> implements View.OnClickListener {

    /**
     * Argument keys written by the two newInstance factories and read back in
     * onFragmentFirstVisible.
     */
    public static final String TAG_KNOWLEDGE_IDS = "TAG_KNOWLEDGE_IDS";
    public static final String TAG_BOOK_NAME = "TAG_BOOK_NAME";
    public static final String TAG_CHAPTER_ID = "TAG_CHAPTER_ID";
    public static final String TAG_TUTORIAL_ID = "TAG_TUTORIAL_ID";

    private static final int MODE_DEFAULT = 1;
    private static final int CAR_ANIMATION_TIME = 1000;
    private RecyclerView mRecycler;
    private StudyShortPathNewNewAdapter mAdapter;
    /**
     * Adapter index of the last tapped item; updateDataList uses it to find which part the user
     * just came back from.
     */
    private int mCurrentPagePosition = 0;
    /**
     * Raised on every item tap; makes onFragmentResume refetch and makes the observer patch the
     * list instead of rebuilding it, then is cleared by the observer.
     */
    private boolean mNeedUpdate = false;
    private Context mContext;
    private String mKnowledgeIds = "";
    private String mBookName = "";
    private int mChapterId;
    private int mTutorialId;
    /**
     * Chapter offered by the completion dialog; -1 or any value of 0 or less means there is none,
     * so the dialog is neither shown nor acted on.
     */
    private int mNextChapterId = -1;
    /**
     * Taken from each response and passed back with every jumpKnowledgePart call.
     */
    private String mMapId;
    private EmptyView mEmptyView;
    private ImageView mImgBackClose;
    private TextView mTvSelectMode;
    private boolean mIsShowMode = false;
    /**
     * List object handed to the adapter; it is cleared and refilled rather than replaced, so the
     * adapter keeps pointing at the same list.
     */
    private List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> mCurrentDataList;
    /**
     * Flat list of every part of every knowledge entry from the latest response; mCurrentDataList
     * is filled from it.
     */
    private List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> mDataList;
    private IOnReTestListener mIOnReTestListener;
    private View.OnClickListener mOnCloseListener;
    private ScrollLayout mScrollLayout;
    private int mCurrentMode = 1;
    private TextView mTvProgress;
    private SeekBar mSeekBar;
    private TextView mTvPointSum;
    private StudyShortPathNewBean.DataBean.KnowledgePartVoListBean mCurrentDataBean;
    private SpecialDialog mNextPathTipsDialog;
    /**
     * -1 until the first populated response, so the completion dialog cannot appear on the very
     * first load.
     */
    private int mOldPathProgress;
    private int mPathProgress;
    private StudyPathCarAnimationView mCarAnimationView;
    //车图片的下边距上/下移
    private int mCarPositionDiff;
    //设置recyclerview可否滑动
    private boolean mRecyclerCanScroll = true;
    //当前视图的车的位置，从0开始
    private int mCurrentCarPosition = 0;

    /**
     * Chapter mode: no knowledge ids are stored, so onFragmentFirstVisible fetches by chapter.
     */
    public static StudyShortPathNewNewFragment newInstance(int tutorialId, int chapterId) {
        StudyShortPathNewNewFragment fragment = new StudyShortPathNewNewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_TUTORIAL_ID, tutorialId);
        bundle.putInt(TAG_CHAPTER_ID, chapterId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Knowledge-id mode: no chapter id is stored, so it reads as 0 and the fetch goes by ids; this
     * mode also sets the car offset to 0.
     */
    public static StudyShortPathNewNewFragment newInstance(int tutorialId, String kIds, String bookName) {
        StudyShortPathNewNewFragment fragment = new StudyShortPathNewNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TAG_KNOWLEDGE_IDS, kIds);
        bundle.putString(TAG_BOOK_NAME, bookName);
        bundle.putInt(TAG_TUTORIAL_ID, tutorialId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fetches at once only when the view model exists; otherwise the ids wait for
     * onFragmentFirstVisible, which keeps a positive chapter id set here instead of reading the
     * arguments.
     */
    public void setChapterAndTutorialId(int tutorialId, int chapterId, int page) {
        mChapterId = chapterId;
        mTutorialId = tutorialId;
        if (mViewModel != null) {
            getNetDataByChapterId();
        }
    }

    /**
     * onFragmentFirstVisible reassigns mKnowledgeIds from the arguments, so a value set here
     * before first visibility is replaced by the argument value.
     */
    public void setKnowledgeIds(String kIds) {
        mKnowledgeIds = kIds;
        if (mViewModel != null) {
            getNetDataByKids();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_short_path_test;
    }

    @Override
    protected KnowledgeRelationViewmodel createViewModel() {
        return getViewModel(KnowledgeRelationViewmodel.class);
    }

    /**
     * Binds views and wires the empty-view buttons and the car animation callbacks; the car
     * listener depends on mCurrentCarPosition being set by item taps.
     */
    @Override
    protected void findViewById(View view) {
        mRecycler = view.findViewById(R.id.recycler_view_test);
        mTvSelectMode = view.findViewById(R.id.tv_select_mode);
        mEmptyView = view.findViewById(R.id.empty_view_path);
        mImgBackClose = view.findViewById(R.id.img_back_close);
        mTvProgress = view.findViewById(R.id.tv_catch_value);
        mSeekBar = view.findViewById(R.id.seek_study_path);
        mTvPointSum = view.findViewById(R.id.tv_point_sum);
        mCarAnimationView = view.findViewById(R.id.view_car);

        mTvSelectMode.setOnClickListener(this);
        mImgBackClose.setOnClickListener(this);
        mEmptyView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same precedence as the first load: a positive chapter id wins over knowledge
                // ids, and with neither nothing is requested.
                if (mChapterId > 0) {
                    getNetDataByChapterId();
                } else if (!TextUtils.isEmpty(mKnowledgeIds)) {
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
        // Hands the car from item to overlay and back. On start the car image on the current item
        // is hidden. On end the overlay is hidden and the car is shown on the next item. The
        // position advances only when showItemCar accepts that index, so at the last item it stays
        // put.
        mCarAnimationView.setAnimationEndListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                showItemCar(mCurrentCarPosition, false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mCarAnimationView.setVisibility(View.GONE);
                boolean showed = showItemCar(mCurrentCarPosition + 1, true);
                if (showed) {
                    mCurrentCarPosition = mCurrentCarPosition + 1;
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
        // Vertical offset for the car: 125 in chapter mode, 0 in knowledge-id mode; the adapter
        // and the y formula 500 - diff both use it, giving 375 or 500.
        mCarPositionDiff = 125;
        mContext = getContext();
        mOldPathProgress = -1;
        if (getArguments() != null) {
            mKnowledgeIds = getArguments().getString(TAG_KNOWLEDGE_IDS);
            // Arguments give the chapter only when setChapterAndTutorialId has not already set a
            // positive one.
            if (mChapterId <= 0) {
                mTutorialId = getArguments().getInt(TAG_TUTORIAL_ID);
                mChapterId = getArguments().getInt(TAG_CHAPTER_ID);
            }
            // Non-empty ids switch the fragment into knowledge-id mode, overriding the car offset
            // and the tutorial id.
            if (!TextUtils.isEmpty(mKnowledgeIds)) {
                mCarPositionDiff = 0;
                mTutorialId = getArguments().getInt(TAG_TUTORIAL_ID);
                mBookName = getArguments().getString(TAG_BOOK_NAME);
            }
        }
        mAdapter = new StudyShortPathNewNewAdapter(mContext, null, mCarPositionDiff);
        // On tap: reports the part, records the index as both page and car position, opens the
        // detail screen, and raises mNeedUpdate so returning here refetches and runs the patch
        // path.
        mAdapter.setItemNewListener(new StudyShortPathNewNewAdapter.IOnShortPathItemNewListener() {
            @Override
            public void onItemListener(StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean, int position) {
                mViewModel.jumpKnowledgePart(bean.getKnowledgeId(),
                        bean.getPartType(), mMapId, mChapterId);
                mCurrentPagePosition = position;
                mCurrentCarPosition = position;
                mCurrentDataBean = bean;
                KnowledgeDetailData knowledgeDetailData = new KnowledgeDetailData();
                knowledgeDetailData.setmKnowledgeId(bean.getKnowledgeId() + "");
                knowledgeDetailData.setmKnowledgeName(bean.getKnowledgeName());
                knowledgeDetailData.setSelectPosition(bean.getPartType());
                knowledgeDetailData.setChapterId(mChapterId + "");
                KnowledgeDetailInnerActivity.start(getActivity(), knowledgeDetailData);
                mNeedUpdate = true;
            }
        });
        // Horizontal list whose scrolling can be switched off through mRecyclerCanScroll.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollHorizontally() {
                return mRecyclerCanScroll;
            }
        };
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycler.setLayoutManager(mLayoutManager);
        mRecycler.setAdapter(mAdapter);
        if (mChapterId > 0) {
            getNetDataByChapterId();
        } else if (!TextUtils.isEmpty(mKnowledgeIds)) {
            getNetDataByKids();
        }
    }

    /**
     * Refetches only after a tap; mNeedUpdate is left raised here and cleared when the response
     * arrives, so the observer still knows to patch.
     */
    @Override
    public void onFragmentResume() {
        if (mNeedUpdate) {
            if (mChapterId > 0) {
                getNetDataByChapterId();
            } else if (!TextUtils.isEmpty(mKnowledgeIds)) {
                getNetDataByKids();
            }
        }
    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void registViewModel() {
        // Both observers are bound to this fragment's lifecycle, so responses arriving while it is
        // stopped are delivered on the next start.
        mViewModel.getShortPathNewMutableLiveData().observe(this, observer);
        mViewModel.getJumpKnowledgePartMutableLiveData().observe(this, mJumpPartObserver);
    }

    private void getNetDataByChapterId() {
        // Chapter request passes empty ids; no waiting dialog is shown, but the observer's cancel
        // call is harmless either way.
        mViewModel.getUserShortPathInfoNew(mTutorialId, mChapterId, "");
    }

    private void getNetDataByKids() {
        // The waiting dialog opened here is closed at the top of the observer, on every outcome.
        showWaitingDialog("加载中...");
        mViewModel.getUserShortPathInfoNew(mTutorialId, -1, mKnowledgeIds);
    }

    /**
     * Taps closer together than Utils.isFastClick allows are dropped; only the close button has an
     * action, forwarded to the host listener.
     */
    @Override
    public void onClick(View v) {
        if (Utils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.img_back_close) {
            if (mOnCloseListener != null) {
                mOnCloseListener.onClick(mImgBackClose);
            }
        }
    }

    /**
     * 全部模式，默认的
     */
    private void showDefaultMode() {
        mTvSelectMode.setText(getString(R.string.short_path_mode_default));
        mCurrentDataList.clear();
        mCurrentDataList.addAll(mDataList);
        mAdapter.setData(mCurrentDataList);
    }

    /**
     * 初始化全部数据，并得到当前页面需要显示的数据
     */
    private void initDataList(List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        } else {
            mDataList.clear();
        }
        for (StudyShortPathNewBean.DataBean.KnowledgePartVoListBean kBean : dataList) {
            if (kBean.getPartVoList() == null || kBean.getPartVoList().size() <= 0) {
                continue;
            }
            for (StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean : kBean.getPartVoList()) {
                bean.setKnowledgeId(kBean.getKnowledgeId());
                bean.setKnowledgeName(kBean.getKnowledgeName());
                bean.setKnowledgeState(kBean.getKnowledgeState());
                mDataList.add(new StudyShortPathNewBean.DataBean.KnowledgePartVoListBean(bean));
            }
        }
        // Clearing here is redundant with showDefaultMode but guarantees the list exists before
        // that call.
        if (mCurrentDataList == null) {
            mCurrentDataList = new ArrayList<>();
        } else {
            mCurrentDataList.clear();
        }
        showDefaultMode();
    }

    /**
     * 更新数据集，并设置下一个页面
     */
    private void updateDataList(List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> dataList) {
        if (mCurrentDataList == null) {
            initDataList(dataList);
        } else {
            if (mDataList == null) {
                mDataList = new ArrayList<>();
            } else {
                mDataList.clear();
            }
            List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> mDataListTemp = new ArrayList<>();
            for (StudyShortPathNewBean.DataBean.KnowledgePartVoListBean kBean : dataList) {
                if (kBean.getPartVoList() == null || kBean.getPartVoList().size() <= 0) {
                    continue;
                }
                for (StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean : kBean.getPartVoList()) {
                    bean.setKnowledgeId(kBean.getKnowledgeId());
                    bean.setKnowledgeName(kBean.getKnowledgeName());
                    bean.setKnowledgeState(kBean.getKnowledgeState());
                    StudyShortPathNewBean.DataBean.KnowledgePartVoListBean tempBean = new StudyShortPathNewBean.DataBean.KnowledgePartVoListBean(bean);
                    mDataListTemp.add(tempBean);
                    // The same copy goes into both lists, so mDataList and mDataListTemp share
                    // bean objects.
                    mDataList.add(tempBean);
                }
            }
            int indexLast = mCurrentPagePosition;
            boolean needStartAnimation = false;
            // Guards against a stale index if the list shrank, for example after an empty response
            // cleared it.
            if (indexLast < mCurrentDataList.size()) {
                for (StudyShortPathNewBean.DataBean.KnowledgePartVoListBean listBean : mDataListTemp) {
                    if (listBean.getKnowledgeId() == mCurrentDataList.get(indexLast).getKnowledgeId()) {
                        if (listBean.getPartType() == mCurrentDataList.get(indexLast).getPartType()
                                && listBean.getPartState() > 0) {
                            if (mCurrentDataList.get(indexLast).getPartType() == 3
                                    && listBean.getPartState() == 3) {
                                needStartAnimation = true;
                                if (indexLast + 1 < mCurrentDataList.size()) {
                                    mViewModel.jumpKnowledgePart(mCurrentDataList.get(indexLast + 1).getKnowledgeId(),
                                            mCurrentDataList.get(indexLast + 1).getPartType(), mMapId, mChapterId);
                                }
                                continue;
                            } else if (mCurrentDataList.get(indexLast).getPartType() == 4
                                    && listBean.getPartState() == 2) {
                                needStartAnimation = true;
                                if (indexLast + 1 < mCurrentDataList.size()) {
                                    mViewModel.jumpKnowledgePart(mCurrentDataList.get(indexLast + 1).getKnowledgeId(),
                                            mCurrentDataList.get(indexLast + 1).getPartType(), mMapId, mChapterId);
                                }
                                continue;
                            } else if (mCurrentDataList.get(indexLast).getPartType() < 3) {
                                needStartAnimation = true;
                                if (indexLast + 1 < mCurrentDataList.size()) {
                                    mViewModel.jumpKnowledgePart(mCurrentDataList.get(indexLast + 1).getKnowledgeId(),
                                            mCurrentDataList.get(indexLast + 1).getPartType(), mMapId, mChapterId);
                                }
                            }
                        }
                    }
                }
            }
            // Copies the four state fields by position onto the beans the adapter already holds,
            // so item identity and order are taken from the old list, not the new one.
            for (int i = 0; i < mDataListTemp.size(); i++) {
                mCurrentDataList.get(i).setKnowledgeState(mDataListTemp.get(i).getKnowledgeState());
                mCurrentDataList.get(i).setPartState(mDataListTemp.get(i).getPartState());
                mCurrentDataList.get(i).setIsCurrentPart(mDataListTemp.get(i).getIsCurrentPart());
                mCurrentDataList.get(i).setCloseOpenNum(mDataListTemp.get(i).getCloseOpenNum());
            }
            mAdapter.notifyDataSetChanged();
            // After notifyDataSetChanged, findViewHolderForAdapterPosition returns null until the
            // next layout pass; the 500 ms delay lets the rebind happen before the car positions
            // are read.
            if (needStartAnimation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        transitionCar(mCurrentCarPosition);
                    }
                },500);
            }
        }
    }

    public void setIOnReTestListener(IOnReTestListener iOnReTestListener) {
        mIOnReTestListener = iOnReTestListener;
    }

    /**
     * Invoked by the empty view's study-path button with the current chapter id.
     */
    public interface IOnReTestListener {
        void onReTest(int mChapterId);
    }

    /**
     * 关闭
     */
    public void setBackCloseListener(View.OnClickListener listener) {
        mOnCloseListener = listener;
    }

    public void setScrollLayout(ScrollLayout scrollLayout) {
        mScrollLayout = scrollLayout;
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    /**
     * Single entry point for path data. A null bean shows error style 2, and a null payload shows
     * style 1. A nonzero type shows style 5, and an empty part list shows style 1. Every empty
     * branch also clears the adapter. Otherwise it updates progress, score, map id and next
     * chapter, then rebuilds or patches the list depending on mNeedUpdate.
     */
    private Observer<StudyShortPathNewBean> observer = new Observer<StudyShortPathNewBean>() {
        @Override
        public void onChanged(StudyShortPathNewBean dataBean) {
            cancelWaitingDialog();
            if (dataBean == null || dataBean.getData() == null) {
                if (mCurrentDataList != null) {
                    mCurrentDataList.clear();
                    mAdapter.setData(null);
                }
                mEmptyView.setVisibility(View.VISIBLE);
                if (dataBean == null) {
                    mEmptyView.setErrorUI(2, "服务器迷路了，稍候再试试吧~");
                } else {
                    emptyView.setErrorUI(1, "这里没有学习内容，去看看其他内容吧");
                }
            } else {
                if (dataBean.getData().getType() != 0) {
                    if (mCurrentDataList != null) {
                        mCurrentDataList.clear();
                        mAdapter.setData(null);
                    }
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setErrorUI(5,
                            "通过AI精准，生成你的最优学习路径");
                } else if (dataBean.getData().getKnowledgePartVoList() != null
                        && dataBean.getData().getKnowledgePartVoList().size() > 0) {
                    mEmptyView.setVisibility(View.GONE);
                    mNextChapterId = dataBean.getData().getNextParaChapterId();
                    mMapId = dataBean.getData().getMapId();
                    mTvProgress.setText("完成进度：" + dataBean.getData().getProgress() + "%");
                    mSeekBar.setProgress(dataBean.getData().getProgress());
                    mTvPointSum.setText(dataBean.getData().getScore() + "");
                    mPathProgress = dataBean.getData().getProgress();
                    // Fires only on a crossing into 100: for example, old 80, new 100 and next
                    // chapter 12 shows it, while old -1 (first load) or old 100 does not.
                    if (mPathProgress >= 100 && mOldPathProgress < 100 && mOldPathProgress > -1 && mNextChapterId > 0) {
                        showTipsDialog();
                    }
                    mOldPathProgress = mPathProgress;
                    // Both the patch path and the full rebuild reuse mCurrentDataList, so the
                    // adapter keeps its list reference.
                    if (mNeedUpdate) {
                        mNeedUpdate = false;
                        updateDataList(dataBean.getData().getKnowledgePartVoList());
                    } else {
                        initDataList(dataBean.getData().getKnowledgePartVoList());
                    }
                } else {
                    if (mCurrentDataList != null) {
                        mCurrentDataList.clear();
                        mAdapter.setData(null);
                    }
                    mEmptyView.setVisibility(View.VISIBLE);
                    emptyView.setErrorUI(1, "这里没有学习内容，去看看其他内容吧");
                }
            }
        }
    };
    private Observer<BaseBean> mJumpPartObserver = new Observer<BaseBean>() {
        @Override
        public void onChanged(BaseBean baseBean) {
            if (baseBean != null) {
                baseBean.isSuccess();
            }
        }
    };

    /**
     * 完成后提示进入下一章节
     */
    private void showTipsDialog() {
        if (mNextPathTipsDialog != null && mNextPathTipsDialog.isShowing()) {
            mNextPathTipsDialog.dismiss();
            mNextPathTipsDialog = null;
        }
        SpecialDialog.Builder build = new SpecialDialog.Builder(getContext());
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_next_study_path_tips, null);
        TextView tvCancel = mView.findViewById(R.id.tv_cancel);
        TextView tvSure = mView.findViewById(R.id.tv_sure);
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
                    // Changing mChapterId makes later reloads and resumes use the new chapter too.
                    mChapterId = mNextChapterId;
                    getNetDataByChapterId();
                }
                mNextPathTipsDialog.dismiss();
            }
        });
        mNextPathTipsDialog = build.setView(mView).setCancelable(true).create();
        mNextPathTipsDialog.show();
    }

    /**
     * 切换车的动画
     */
    private void transitionCar(int currentPosition) {
        if (mAdapter.getItemCount() > currentPosition) {
            if (currentPosition < mAdapter.getItemCount() - 1) {
                transitionCarAnimation(currentPosition, currentPosition + 1);
            } else {
                transitionCarAnimation(currentPosition, currentPosition);
            }
        }
    }

    /**
     * When start equals end or either holder is off screen, the car is placed directly on the end
     * item without the overlay. Otherwise the overlay starts, and its listener moves the car when
     * done.
     */
    private void transitionCarAnimation(int startP, int endP) {
        if (startP == endP) {
            showItemCar(endP, true);
            mCarAnimationView.setVisibility(View.GONE);
            return;
        }
        Log.d("path--test", "transitionCarAnimation startP = " + startP + "   endP = " + endP);
        int[] locateStart = getLocatePosition(startP);
        int[] locateEnd = getLocatePosition(endP);
        // Computed before the null check; the middle helper returns null itself when either end is
        // null.
        int[] locateMiddle = getLocatePositionMiddle(locateStart, locateEnd);
        if (locateStart == null || locateEnd == null) {
            showItemCar(endP, true);
            mCarAnimationView.setVisibility(View.GONE);
            return;
        }
        mCarAnimationView.setVisibility(View.VISIBLE);
        mCarAnimationView.start(locateStart, locateMiddle, locateEnd);
    }

    /**
     * Takes the car image's screen x for the bound holder and replaces y with the fixed 500 -
     * mCarPositionDiff. It returns null for a negative index or when the item has no bound view
     * holder.
     */
    private int[] getLocatePosition(int i) {
        if (i > -1) {
            RecyclerView.ViewHolder viewHolder = mRecycler.findViewHolderForAdapterPosition(i);
            if (viewHolder instanceof StudyShortPathNewNewAdapter.ShortPathViewHolder) {
                StudyShortPathNewNewAdapter.ShortPathViewHolder shortPathViewHolder =
                        (StudyShortPathNewNewAdapter.ShortPathViewHolder) viewHolder;
                int[] location = new int[2];
                shortPathViewHolder.getImageCar().getLocationOnScreen(location);
                location[1] = 500 - mCarPositionDiff;
                return location;
            }
        }
        return null;
    }

    private int[] getLocatePositionMiddle(int[] locateStart, int[] locateEnd) {
        return getLocatePositionMiddle(locateStart, locateEnd, false);
    }

    /**
     * x is the midpoint shifted left by 30: start 100 and end 400 give 220; y drops below the
     * start by 100, or by 200 when last is true.
     */
    private int[] getLocatePositionMiddle(int[] locateStart, int[] locateEnd, boolean last) {
        int[] location = new int[2];
        if (locateStart == null || locateEnd == null) {
            return null;
        }
        location[0] = (locateEnd[0] + locateStart[0]) / 2 - 30;
        if (last) {
            location[1] = locateStart[1] + 200;
        } else {
            location[1] = locateStart[1] + 100;
        }
        return location;
    }

    private int getRotation(int[] locateStart, int[] locateEnd) {
        int valueStart = locateEnd[1] - locateStart[1];
        int valueEnd = locateEnd[0] - locateStart[0];
        int rotation = (int) (Math.atan2(valueStart, valueEnd) / Math.PI * 180);
        Log.d("path--test", "getRotation rotation = " + rotation);
        return rotation;
    }

    /**
     * @param i    第几个，从0开始
     * @param show true false
     * @return 是否显示成功
     */
    private boolean showItemCar(int i, boolean show) {
        if (mAdapter.getItemCount() > i && i > -1) {
            RecyclerView.ViewHolder viewHolder = mRecycler.findViewHolderForAdapterPosition(i);
            if (viewHolder instanceof StudyShortPathNewNewAdapter.ShortPathViewHolder) {
                StudyShortPathNewNewAdapter.ShortPathViewHolder shortPathViewHolder =
                        (StudyShortPathNewNewAdapter.ShortPathViewHolder) viewHolder;
                if (show) {
                    int locate0 = (int) shortPathViewHolder.getImageCar().getX();
                    int locate1 = 500 - mCarPositionDiff;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shortPathViewHolder.getImageCar().getLayoutParams();
                    layoutParams.leftMargin = locate0;
                    layoutParams.topMargin = locate1;
                    Log.d("path--test", "showItemCar locate[0] = " + locate0 + "   locate[1] = " + locate1);
                    shortPathViewHolder.getImageCar().setLayoutParams(layoutParams);
                    shortPathViewHolder.getImageCar().setStateListAnimator(null);
                    shortPathViewHolder.getImageCar().setZ(0.1f);
                    shortPathViewHolder.getImageCar().setVisibility(View.VISIBLE);
                    shortPathViewHolder.getImgPart().showKnowledgeName(true);
                } else {
                    shortPathViewHolder.getImageCar().setVisibility(View.GONE);
                    shortPathViewHolder.getImgPart().showKnowledgeName(false);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Refreshes the stored "ids_progress" entry only when one already exists and its part before
     * the first underscore equals mKnowledgeIds. Example: stored "k1_40", ids "k1" and progress 60
     * give "k1_60". An empty store, a value without an underscore or other ids leave it unchanged.
     */
    public void saveLastPath() {
        String currentStudyPath =  (String)MMKVUtils.get("LAST_STUDY_PATH", "");
        if (TextUtils.isEmpty(currentStudyPath)) {
            return;
        }
        String[] sArray = currentStudyPath.split("_");
        if (sArray.length > 1) {
            String lastKids = sArray[0];
            if (TextUtils.isEmpty(mKnowledgeIds) || !lastKids.equals(mKnowledgeIds)) {
                return;
            }
        } else {
            return;
        }
        MMKVUtils.put("LAST_STUDY_PATH",mKnowledgeIds + "_" + mPathProgress);
    }
}
