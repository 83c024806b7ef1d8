/*
 * Shows one page of a chapter's math knowledge points as a zoomable point-and-line graph. Each
 * page is loaded through a relation view model keyed by tutorial id, chapter id and page position
 * plus one. Every successful result is compared index by index with the previously shown data:
 * changed mastery states are flagged, collected for task-clock pushes and queued for one-to-one
 * pushes, and when the server sends no coordinates a fixed layout for up to seven points is filled
 * in. The queued one-to-one items are handled one at a time, because each question-flag request
 * ends in an observer that starts a push, drops the item and requests the next. Clicks, long
 * clicks and some getters mark the page for reload on the next resume; the host supplies callbacks
 * and the current position, and only the current page shows a waiting dialog.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.view.EmptyView;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseFragment;
import com.dortevio.knowledge.base.BaseKnowledgePageFragment;
import com.dortevio.knowledge.lib.relation.data.OptionInfo;
import com.dortevio.knowledge.manager.KnowledgeNameManager;
import com.dortevio.knowledge.mvvm.bean.GetKnowledgeQuesFlagBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeLongClickBean;
import com.dortevio.knowledge.mvvm.view.ExamLocationActivity;
import com.dortevio.knowledge.mvvm.viewmodel.GetBookIdViewModel;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.KnowledgePushUtils;
import com.dortevio.knowledge.util.LauncherSyncTaskUtil;
import com.dortevio.knowledge.util.TaskClockUtils;
import com.dortevio.knowledge.widget.relatiom.LongClickMenuView;
import com.dortevio.pointline.bean.MainKnowledgeBean;
import com.dortevio.pointline.view.BasePointLineLayout;
import com.dortevio.pointline.view.BasePointView;
import com.dortevio.pointline.view.PointLineMainLayout;
import com.dortevio.pointline.view.ZoomLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 数学 知识点 具体页面
 */
public class KnowledgeMathPageFragment extends BaseKnowledgePageFragment {
    /**
     * 位置
     */
    public static final String TAG_POSITION = "TAG_POSITION";
    /**
     * 教材资源Id
     */
    public static final String TAG_TUTORIAL_ID = "TAG_TUTORIAL_ID";
    /**
     * 章节Id
     */
    public static final String TAG_CHAPTER_ID = "TAG_CHAPTER_ID";
    /**
     * Stays -1 until read from the arguments, and becomes 0 if the bundle lacks the key; the
     * server always receives mPosition + 1, so page 0 requests page 1.
     */
    private int mPosition = -1;

    /**
     * Both ids fall back to -1 when the argument bundle lacks their key.
     */
    private int mTutorialId;
    private int mChapterId;

    /**
     * Serves both the page data and the long-click menu, each through its own live data observed
     * in findViewById.
     */
    private KnowledgeRelationViewmodel mViewModel;

    private EmptyView mEmptyKnowledge;

    private PointLineMainLayout mPointLineLayout;

    /**
     * Last successfully shown response and the baseline for the next comparison; while it is null,
     * the next result takes the first-load branch and no change flags are computed.
     */
    private MainKnowledgeBean mMainData;

    /**
     * Set by point clicks, long clicks and the data getters; onResume reloads only while it is
     * true, and every page-data result clears it.
     */
    private boolean mNeedUpdate;

    /**
     * Together with mLongClickRootView, remembered at long-click time so menuObserver can place
     * the menu once the asynchronous menu data arrives.
     */
    private View mLongClickView;

    private View mLongClickRootView;

    /**
     * Its option clicks open ExamLocationActivity with a flag chosen by the option label.
     */
    private LongClickMenuView mMenuView;

    /**
     * 1个知识点时的位置
     */
    public static final double[][] POSITION_INDEX_ONE = {
            {0.5, 0.5}
    };

    /**
     * Rows are {x, y} fractions written into setLocationX and setLocationY; the float literals are
     * widened to double, so 0.3f is stored as a value very close to, but not exactly, 0.3.
     */
    public static final double[][] POSITION_INDEX_TWO = {
            {0.3f, 0.65f},
            {0.7f, 0.25f},
    };

    public static final double[][] POSITION_INDEX_THREE = {
            {0.2f, 0.65f},
            {0.5f, 0.25f},
            {0.8f, 0.65f},
    };

    /*
     <--1-->    <--2-->

     <-3-->     <--4-->
      */
    public static final double[][] POSITION_INDEX_FOUR = {
            {0.38f, 0.25f},
            {0.85f, 0.25f},
            {0.15f, 0.65f},
            {0.61f, 0.65f},
    };

    /*
      <--1-->     <--2-->

    <-3-->  <--4--> <--5-->
      */
    public static final double[][] POSITION_INDEX_FIVE = {
            {0.31f, 0.25f},
            {0.69f, 0.25f},
            {0.12f, 0.65f},
            {0.5f, 0.65f},
            {0.88f, 0.65f},
    };

    /*
      <--1-->     <--2-->     <--3-->

        <-4-->    <--5-->     <--6-->
     */
    public static final double[][] POSITION_INDEX_SIX = {
            {0.27f, 0.25f},
            {0.57f, 0.25f},
            {0.87f, 0.25f},
            {0.12f, 0.65f},
            {0.42f, 0.65f},
            {0.72f, 0.65f},
    };

    /*
      <--1-->     <--2-->

    <-3-->    <--4-->    <--5-->

        <-6-->     <--7-->
     */
    public static final double[][] POSITION_INDEX_SEVEN = {
            {0.31f, 0.17f},
            {0.69f, 0.17f},
            {0.12f, 0.5f},
            {0.5f, 0.5f},
            {0.88f, 0.5f},
            {0.31f, 0.83f},
            {0.69f, 0.83f},
    };

    /**
     * Rebuilt on every successful result: points whose state changed to 1, 2 or 3, plus named
     * points in state 3; handed to TaskClockUtils.
     */
    private List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mTaskClockKnowledgeList = new ArrayList<>();

    /**
     * Queue of one-to-one push candidates, de-duplicated by knowledge id and drained from the
     * front; cleared whenever page data arrives, so items left from an earlier load are dropped.
     */
    private List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mOneToOneKnowledgeList = new ArrayList<>();

    private GetBookIdViewModel mGetBookViewModel;

    /**
     * Id of the queue head whose question-flag request is outstanding; flagObserver uses it to
     * find and then remove that item.
     */
    private int mPushKnowledgeId;

    /**
     * Holds the knowledge list of the latest successful result that has a chapter block.
     */
    private List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mPushKnowledgeList;

    private BaseFragment.IOnBaseEventCallBack2<Integer, Boolean> mShortPathCallBack;

    private BaseFragment.IOnBaseEventCallBack<String> mKnowledgeHoldCallBack;

    private BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mPointClickListener;

    /**
     * Own copy of the last clicked or long-clicked point; menuObserver reads its frequency text
     * and gives it to the menu view.
     */
    private MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean mOldBean;

    private ZoomLayout.IZoomScaleEndListener mScaleListener;

    /**
     * Set by the host through setCurrentPosition; the waiting dialog is shown and cancelled only
     * when it equals mPosition, so pages that are not current load silently.
     */
    private int mCurrentPosition = -1;

    /**
     * True draws the relation lines; first set from the stored preference, later by
     * setShowOrDismissLine.
     */
    protected boolean mShowOrDismissLine;
    /**
     * Subject captured when the views are bound; onResume reloads only while the global subject
     * still matches it.
     */
    private int mSubjectId = -1;

    /**
     * Packs the three ints into the argument bundle that findViewById reads back with its
     * defaults.
     */
    public static KnowledgeMathPageFragment newInstance(int tutorialId,
                                                        int chapterId,
                                                        int position) {
        KnowledgeMathPageFragment fragment = new KnowledgeMathPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_POSITION, position);
        bundle.putInt(TAG_TUTORIAL_ID, tutorialId);
        bundle.putInt(TAG_CHAPTER_ID, chapterId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_knowledge_main_page;
    }

    @Override
    protected void findViewById(View view) {
        // With no arguments at all, mPosition stays -1 and the request goes out as page 0, since
        // -1 + 1 = 0.
        if (getArguments() != null) {
            mPosition = getArguments().getInt(TAG_POSITION, 0);
            mTutorialId = getArguments().getInt(TAG_TUTORIAL_ID, -1);
            mChapterId = getArguments().getInt(TAG_CHAPTER_ID, -1);
        }

        // Snapshot compared against the global subject in onResume.
        mSubjectId = NetworkEnvironment.getSubjectId();

        mEmptyKnowledge = view.findViewById(R.id.empty_knowledge);
        mPointLineLayout = view.findViewById(R.id.point_line);
        // Keeps its own KnowledgeBean built from the clicked one before forwarding to the host
        // listener, and marks the page for reload on the next resume.
        mPointLineLayout.setPointClick(new BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean>() {
            @Override
            public void onClickCallback(MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean, View view) {
                mNeedUpdate = true;
                mOldBean = new MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean(bean);
                if (mPointClickListener != null) {
                    mPointClickListener.onClickCallback(bean, view);
                }
            }
        });
        // Does not show the menu itself; it remembers the pressed views and the bean, then
        // requests the menu by knowledge id, and menuObserver shows the menu when the result
        // arrives.
        mPointLineLayout.setPointLongClick(new BasePointLineLayout.IOnPointLongClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean>() {
            @Override
            public void onLongClickCallback(MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean, View rootView, View view) {
                mNeedUpdate = true;
                mOldBean = new MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean(bean);
                mLongClickView = view;
                mLongClickRootView = rootView;
                mViewModel.getMenuByKnowledgeId(bean.getKnowledgeId());
            }
        });
        // The end of a zoom is forwarded only when the host has set mScaleListener.
        mPointLineLayout.setZoomScaleMaxListener(1.6f, new ZoomLayout.IZoomScaleEndListener() {
            @Override
            public void onScaleEnd(float scale) {
                if (mScaleListener != null) {
                    mScaleListener.onScaleEnd(scale);
                }
            }
        });
        //设置最小缩放比例最大放大比例
        if (NetworkEnvironment.checkDisplayMode()) {
            // Pinch scaling is enabled, with a range of 1 to 1.8, only when checkDisplayMode
            // returns true; otherwise the graph stays at its default scale.
            mPointLineLayout.setCanScale(true);
            mPointLineLayout.setMinMaxScale(1f, 1.8f);
        } else {
            mPointLineLayout.setCanScale(false);
        }

        //判断显示是否隐藏线
        String isDismissLine = (String) (MMKVUtils.get("TAG_SHOW_OR_DISMISS_LINE", "0"));
        // A missing, empty or "0" preference shows the lines; any other stored value, for example
        // "1", hides them.
        if (TextUtils.isEmpty(isDismissLine) || "0".equals(isDismissLine)) {
            mShowOrDismissLine = true;
        } else {
            mShowOrDismissLine = false;
        }
        mPointLineLayout.setShowOrDismissLine(mShowOrDismissLine);

        mMenuView = view.findViewById(R.id.view_long_click_menu);
        // The long-press background is cleared before the empty check, so even an empty option
        // removes the highlight; labels other than the three listed are ignored.
        mMenuView.setOnOptionListener(new LongClickMenuView.IOnOptionClickListener() {
            @Override
            public void onOptionClick(String option, MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean knowledgeBean) {
                mPointLineLayout.dismissLongClickMenuBg();
                if (TextUtils.isEmpty(option)) {
                    return;
                }
                if (option.equals("查错因"))//knowledgeId,knowledgeName,flag,subjectId
                {
                    // "查错因" passes flag 2, "看属性" passes 3 and "找同类" passes 1; the subject id is
                    // read fresh from NetworkEnvironment, not from mSubjectId.
                    ExamLocationActivity.start(getContext(), knowledgeBean.getKnowledgeId() + "", knowledgeBean.getKnowledgeName(), 2, NetworkEnvironment.getSubjectId());
                } else if (option.equals("看属性"))//knowledgeId,knowledgeName,flag,subjectId
                {
                    ExamLocationActivity.start(getContext(), knowledgeBean.getKnowledgeId() + "", knowledgeBean.getKnowledgeName(), 3, NetworkEnvironment.getSubjectId());
                } else if (option.equals("找同类"))//knowledgeId,knowledgeName,flag,subjectId
                {
                    ExamLocationActivity.start(getContext(), knowledgeBean.getKnowledgeId() + "", knowledgeBean.getKnowledgeName(), 1, NetworkEnvironment.getSubjectId());
                }
            }
        });

        // Both view models are scoped to this fragment, and their observers are bound to the
        // fragment's lifecycle.
        mGetBookViewModel = new ViewModelProvider(this,
                new ViewModelProvider.NewInstanceFactory()).get(GetBookIdViewModel.class);
        mGetBookViewModel.getQuesFlagLiveData().observe(this, flagObserver);
        mViewModel = new ViewModelProvider(this,
                new ViewModelProvider.NewInstanceFactory()).get(KnowledgeRelationViewmodel.class);
        mViewModel.getPageMainDataMutableLiveData().observe(this, observer);
        mViewModel.getGetMenuDataMutableLiveData().observe(this, menuObserver);
        // Cleared before the initial request so that onResume adds no second load of its own until
        // a click or getter sets the flag again.
        mNeedUpdate = false;
        if (mCurrentPosition == mPosition) {
            showWaitingDialog();
        }
        // Initial load; the result reaches the observer field below.
        mViewModel.getPageMainKnowledgeData(mTutorialId, mChapterId, mPosition + 1);
    }

    /**
     * A reload needs both the update flag and an unchanged subject; after a subject change nothing
     * is requested and the flag stays set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mNeedUpdate) {
            if (mSubjectId == NetworkEnvironment.getSubjectId()) {
                if (mCurrentPosition == mPosition) {
                    showWaitingDialog();
                }
                mViewModel.getPageMainKnowledgeData(mTutorialId, mChapterId, mPosition + 1);
            }

        }
    }

    /**
     * Reloads unconditionally, without a waiting dialog and without touching mNeedUpdate.
     */
    public void updateData() {
        mViewModel.getPageMainKnowledgeData(mTutorialId, mChapterId, mPosition + 1);
    }

    /**
     * 添加一对一的知识点
     */
    private void addOneToOneKnowledge(MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean knowledge) {
        // Rejects null points, points with state 0 or below, and everything in display mode, so in
        // that mode the queue always stays empty.
        if (knowledge == null || knowledge.getKnowledgeState() <= 0) {
            return;
        }
        if (NetworkEnvironment.checkDisplayMode()) {
            return;
        }
        // De-duplicates by id: a second point with an id already queued is ignored, and the first
        // copy is kept.
        for (int i = 0; i < mOneToOneKnowledgeList.size(); i++) {
            if (mOneToOneKnowledgeList.get(i).getKnowledgeId() == knowledge.getKnowledgeId()) {
                return;
            }
        }
        // Stores a new KnowledgeBean built from the given one, not the instance from the response
        // list.
        mOneToOneKnowledgeList.add(new MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean(knowledge));
    }

    /**
     * 根据id删除知识点
     */
    private void removeOneToOneKnowledge(int id) {
        // Stops at the first match; since adding de-duplicates ids, at most one entry can match.
        for (int i = 0; i < mOneToOneKnowledgeList.size(); i++) {
            if (mOneToOneKnowledgeList.get(i).getKnowledgeId() == id) {
                mOneToOneKnowledgeList.remove(i);
                return;
            }
        }
    }

    /**
     * Returns the stored instance itself, or null when no entry has the id; flagObserver builds
     * its own bean from it before pushing.
     */
    private MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean getOneToOneKnowledge(int id) {
        for (int i = 0; i < mOneToOneKnowledgeList.size(); i++) {
            if (mOneToOneKnowledgeList.get(i).getKnowledgeId() == id) {
                return mOneToOneKnowledgeList.get(i);
            }
        }
        return null;
    }

    /**
     * 检查一对一知识点题目信息
     */
    private void getOneToOneKnowledgeData() {
        // Requests flags only for the head of the queue; the rest wait until flagObserver removes
        // the head and calls back here, and an empty queue ends the chain. Example: queue [A, B]
        // requests A, the result pushes A, removes it and requests B, then B is pushed and the
        // empty queue stops.
        if (mOneToOneKnowledgeList.size() > 0) {
            mPushKnowledgeId = mOneToOneKnowledgeList.get(0).getKnowledgeId();
            mGetBookViewModel.getKnowledgeQuesFlagData(mOneToOneKnowledgeList.get(0).getKnowledgeId());
        }
    }

    /**
     * If the queue was cleared by new page data while a request was pending, the lookup returns
     * null, nothing is pushed, the removal does nothing, and the new queue's head is requested.
     */
    private Observer<GetKnowledgeQuesFlagBean> flagObserver = new Observer<GetKnowledgeQuesFlagBean>() {
        @Override
        public void onChanged(GetKnowledgeQuesFlagBean getKnowledgeQuesFlagBean) {
            if (getOneToOneKnowledge(mPushKnowledgeId) != null) {
                MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean knowledge = new MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean(getOneToOneKnowledge(mPushKnowledgeId));
                // Only the first entry of the frequency list supplies the frequency name; an empty
                // or missing list falls back to "低频", and a missing response or data also forces
                // the question flag to false.
                if (getKnowledgeQuesFlagBean != null && getKnowledgeQuesFlagBean.getData() != null) {
                    if (getKnowledgeQuesFlagBean.getData().getFrequencyList() != null && getKnowledgeQuesFlagBean.getData().getFrequencyList().size() > 0) {
                        startKnowledgePush(getContext(), knowledge, getKnowledgeQuesFlagBean.getData().isHasQuestionFlag(), getKnowledgeQuesFlagBean.getData().getFrequencyList().get(0).getExamFrequencyName());
                    } else {
                        startKnowledgePush(getContext(), knowledge, getKnowledgeQuesFlagBean.getData().isHasQuestionFlag(), "低频");
                    }
                } else {
                    startKnowledgePush(getContext(), knowledge, false, "低频");
                }
                upLoadData(knowledge);
            }
            removeOneToOneKnowledge(mPushKnowledgeId);
            getOneToOneKnowledgeData();
        }
    };

    /**
     * Handles three outcomes: no response shows a server-failure view with retry, a response
     * without data shows the server message, and a response with data is compared with the
     * previous one and drawn.
     */
    private final Observer<MainKnowledgeBean> observer = new Observer<MainKnowledgeBean>() {
        @Override
        public void onChanged(MainKnowledgeBean mainKnowledgeBean) {
            // Runs for every outcome, including failures, so a failed reload also clears the flag
            // and the queue.
            mNeedUpdate = false;
            mOneToOneKnowledgeList.clear();
            // Mirrors the showWaitingDialog guard, so only the current page cancels a dialog.
            if (mCurrentPosition == mPosition) {
                cancelWaitingDialog();
            }
            if (mainKnowledgeBean == null) {//服务无响应或没有网络
                mEmptyKnowledge.setVisibility(View.VISIBLE);
                mPointLineLayout.setVisibility(View.GONE);
                // Error type 2 with a retry listener that hides the empty view and requests the
                // same page again.
                mEmptyKnowledge.setErrorUI(2, getString(R.string.empty_server_fail_text));
                mEmptyKnowledge.setReloadListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCurrentPosition == mPosition) {
                            showWaitingDialog();
                        }
                        mEmptyKnowledge.setVisibility(View.GONE);
                        mViewModel.getPageMainKnowledgeData(mTutorialId, mChapterId, mPosition + 1);
                    }
                });
            } else if (mainKnowledgeBean.getData() == null) {//服务有响应，但是数据为空或者报错信息

                mEmptyKnowledge.setVisibility(View.VISIBLE);
                mPointLineLayout.setVisibility(View.GONE);
                // Only code "100866" with a non-empty message gets type 2 and a retry listener;
                // any other code, or an empty code or message, falls through to type 1 with the
                // message and no retry listener set here.
                if (!TextUtils.isEmpty(mainKnowledgeBean.getCode()) && !TextUtils.isEmpty(mainKnowledgeBean.getMsg())) {
                    if (mainKnowledgeBean.getCode().equals("100866")) {
                        mEmptyKnowledge.setErrorUI(2, mainKnowledgeBean.getMsg());
                        mEmptyKnowledge.setReloadListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mCurrentPosition == mPosition) {
                                    showWaitingDialog();
                                }
                                mEmptyKnowledge.setVisibility(View.GONE);
                                mViewModel.getPageMainKnowledgeData(mTutorialId, mChapterId, mPosition + 1);
                            }
                        });
                        // Returning here keeps the type-1 call below from replacing the retry UI.
                        return;
                    }
                }
                mEmptyKnowledge.setErrorUI(1, mainKnowledgeBean.getMsg());
            } else {//数据成功返回，展示界面
                mEmptyKnowledge.setVisibility(View.GONE);
                mPointLineLayout.setVisibility(View.VISIBLE);
                // Becomes true when any point or relation changes state, even if nothing ends up
                // in the task-clock list.
                boolean needPush = false;
                mTaskClockKnowledgeList.clear();
                // Comparison happens only when a previous result exists, both lists have the same
                // size, and the tutorial and chapter ids match; if any of these fails, no change
                // flags are set and relation positions are not filled in.
                if (mMainData != null
                        && mMainData.getData() != null
                        && mMainData.getData().getChapterKnowledgeData() != null
                        && mMainData.getData().getChapterKnowledgeData().getKnowledgeList() != null) {
                    if (mainKnowledgeBean != null
                            && mainKnowledgeBean.getData() != null
                            && mainKnowledgeBean.getData().getChapterKnowledgeData() != null
                            && mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList() != null
                            && mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().size() == mMainData.getData().getChapterKnowledgeData().getKnowledgeList().size()
                            && mMainData.getData().getTutorialId() == mainKnowledgeBean.getData().getTutorialId()
                            && mMainData.getData().getChapterId() == mainKnowledgeBean.getData().getChapterId()) {
                        for (int i = 0; i < mMainData.getData().getChapterKnowledgeData().getKnowledgeList().size(); i++) {
                            // Each relation takes the fixed position of the top-level point with
                            // the same id; the first match wins, and relations whose id is not on
                            // the page keep their own value.
                            if (mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList() != null
                                    && mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().size() > 0) {
                                for (int j = 0; j < mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().size(); j++) {
                                    for (int m = 0; m < mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().size(); m++) {
                                        if (mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(j).getKnowledgeId()
                                                == mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(m).getKnowledgeId()) {
                                            mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(j).setFixedPosition(
                                                    mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(m).getFixedPosition()
                                            );
                                            break;
                                        }
                                    }
                                }
                            }

                            // Old state and comparison both use the previous list at the same
                            // index, and a change counts only if the ids at that index also match.
                            // Example: previous index 0 is id 5 in state 1 and new index 0 is id 5
                            // in state 2, so change is true, needPush is true, the point joins the
                            // task-clock list and it is queued for a one-to-one push.
                            mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setKnowledgeStateOld(mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState());
                            //根据知识点id判断哪个发生了掌握度变化
                            if (mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState() != mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState() &&
                                    mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeId() == mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeId()) {
                                mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setChange(true);
                                needPush = true;
                                // A change to state 0 or 4 still sets needPush but does not join
                                // the task-clock list, and a state of 0 or below is also rejected
                                // by addOneToOneKnowledge.
                                if (mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState() == 3
                                        || mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState() == 2
                                        || mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState() == 1) {
                                    mTaskClockKnowledgeList.add(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i));
                                }

                                addOneToOneKnowledge(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i));
                            } else if (KnowledgeNameManager.getInstance().isInKnowledgeNameList("" + mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeId())) {
                                // A point named in KnowledgeNameManager without a state change
                                // gets its old state equal to the new one and is still marked
                                // changed; it joins the task-clock list only in state 3 and is
                                // offered to the one-to-one queue.
                                mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setKnowledgeStateOld(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState());
                                mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setChange(true);
                                if (mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState() == 3) {
                                    mTaskClockKnowledgeList.add(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i));
                                }
                                addOneToOneKnowledge(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i));
                            } else {
                                // Points neither changed nor named are explicitly unmarked,
                                // because the flag could otherwise carry a value from the response
                                // object.
                                mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setChange(false);
                            }
                            // Relations are compared by index only when both relation lists exist
                            // and have the same size.
                            if (mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList() != null
                                    && mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList() != null
                                    && mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().size() == mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().size()) {
                                for (int n = 0; n < mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().size(); n++) {
                                    mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(n).setKnowledgeStateOld(mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(n).getKnowledgeState());
                                    if (mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(n).getKnowledgeState() != mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(n).getKnowledgeState() &&
                                            mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(n).getKnowledgeId() == mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(n).getKnowledgeId()) {

                                        // Relation changes set needPush but add nothing to the
                                        // task-clock list or the one-to-one queue.
                                        mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(n).setChange(true);


                                        needPush = true;
                                    } else if (KnowledgeNameManager.getInstance().isInKnowledgeNameList("" + mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(n).getKnowledgeId())) {
                                        // A named relation is marked changed with its old state
                                        // equal to its new state, and it does not set needPush.
                                        mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(n).setKnowledgeStateOld(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(n).getKnowledgeState());
                                        mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(n).setChange(true);
                                    } else {
                                        mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(n).setChange(false);
                                    }
                                }
                            }

                        }
                    }
                } else if (mainKnowledgeBean != null && mainKnowledgeBean.getData() != null
                        && mainKnowledgeBean.getData().getChapterKnowledgeData() != null
                        && mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList() != null
                        && mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().size() > 0) {
                    // First-load branch: relation positions are filled the same way, and only
                    // named points are queued, with no state comparison.
                    for (int i = 0; i < mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().size(); i++) {
                        if (mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList() != null
                                && mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().size() > 0) {
                            for (int j = 0; j < mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().size(); j++) {
                                for (int m = 0; m < mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().size(); m++) {
                                    if (mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(j).getKnowledgeId()
                                            == mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(m).getKnowledgeId()) {
                                        mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(j).setFixedPosition(
                                                mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(m).getFixedPosition()
                                        );
                                        break;
                                    }
                                }
                            }
                        }
                        if (KnowledgeNameManager.getInstance().isInKnowledgeNameList("" + mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeId())) {
                            addOneToOneKnowledge(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i));
                        }
                    }
                }

                // Replaced before the layout step, so the coordinate filling and trimming below
                // change the response object that becomes the next baseline.
                mMainData = mainKnowledgeBean;
                if (mainKnowledgeBean.getData().getChapterKnowledgeData() != null && mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList() != null) {
                    mPushKnowledgeList = mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList();
                    // A nonzero optimal flag reports a shortcut for this page, and zero reports
                    // none; getHasShortPath applies the same rule later.
                    if (mainKnowledgeBean.getData().getChapterKnowledgeData().getOptimalFlag() != 0) {
                        if (mShortPathCallBack != null) {
                            mShortPathCallBack.onEventCallBack(mPosition, true);
                        }
                    } else {
                        if (mShortPathCallBack != null) {
                            mShortPathCallBack.onEventCallBack(mPosition, false);
                        }
                    }
                    // A non-empty list is pushed and also uploaded as a preview; if only needPush
                    // is set, for example when only relations changed, pushTask still runs, with
                    // the empty list.
                    if (mTaskClockKnowledgeList.size() > 0) {
                        TaskClockUtils.getInstance().pushTask(mActivity, mTaskClockKnowledgeList);
                        LauncherSyncTaskUtil.getInstance().uploadKnowledgePreview(mTaskClockKnowledgeList);
                    } else if (needPush) {
                        TaskClockUtils.getInstance().pushTask(mActivity, mTaskClockKnowledgeList);
                    }
                } else {
                    // With no chapter block, the host is told this page has no shortcut.
                    if (mShortPathCallBack != null) {
                        mShortPathCallBack.onEventCallBack(mPosition, false);
                    }
                }

                // This block runs only when the list has at least one point, so the size switch
                // below never sees zero.
                if (mMainData != null
                        && mMainData.getData() != null
                        && mMainData.getData().getChapterKnowledgeData() != null
                        && mMainData.getData().getChapterKnowledgeData().getKnowledgeList() != null
                        && mMainData.getData().getChapterKnowledgeData().getKnowledgeList().size() > 0) {
                    int knowledgeSize = mMainData.getData().getChapterKnowledgeData().getKnowledgeList().size();
                    // Only the first point's coordinates are checked; both must be above zero,
                    // otherwise every point gets generated coordinates.
                    boolean hasXY = mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(0).getLocationX() > 0;
                    hasXY = hasXY && mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(0).getLocationY() > 0;
                    if (!hasXY)//当XY不存在时，需要自行填充和计算
                    {
                        // Relation lists are emptied for every point when coordinates are
                        // generated, so generated layouts carry no relations to the view.
                        for (int i = 0; i < knowledgeSize; i++) {
                            if (mMainData
                                    .getData()
                                    .getChapterKnowledgeData()
                                    .getKnowledgeList()
                                    .get(i)
                                    .getRelationList() != null) {
                                mMainData
                                        .getData()
                                        .getChapterKnowledgeData()
                                        .getKnowledgeList()
                                        .get(i)
                                        .getRelationList()
                                        .clear();
                            }
                        }
                        // Sizes 1 to 6 pick their own table, and the default covers 7 and above.
                        // Example: 4 points use the four-row table and all four are placed; 9
                        // points use the seven-row table, the first seven are placed and the list
                        // is then cut to seven.
                        double[][] indexArrays = POSITION_INDEX_SEVEN;
                        switch (knowledgeSize) {
                            case 1:
                                indexArrays = POSITION_INDEX_ONE;
                                break;
                            case 2:
                                indexArrays = POSITION_INDEX_TWO;
                                break;
                            case 3:
                                indexArrays = POSITION_INDEX_THREE;
                                break;
                            case 4:
                                indexArrays = POSITION_INDEX_FOUR;
                                break;
                            case 5:
                                indexArrays = POSITION_INDEX_FIVE;
                                break;
                            case 6:
                                indexArrays = POSITION_INDEX_SIX;
                                break;
                            default:
                                break;
                        }
                        // The table length equals the list size for 1 to 6 points and is 7 for
                        // larger lists, so the index always stays inside the list.
                        for (int i = 0; i < indexArrays.length; i++) {
                            mMainData
                                    .getData()
                                    .getChapterKnowledgeData()
                                    .getKnowledgeList()
                                    .get(i)
                                    .setLocationX(indexArrays[i][0]);
                            mMainData
                                    .getData()
                                    .getChapterKnowledgeData()
                                    .getKnowledgeList()
                                    .get(i)
                                    .setLocationY(indexArrays[i][1]);
                        }

                        // subList returns a view backed by the original list, and that view
                        // becomes the stored knowledge list.
                        if (mMainData.getData().getChapterKnowledgeData().getKnowledgeList().size() > 7) {
                            mMainData
                                    .getData()
                                    .getChapterKnowledgeData()
                                    .setKnowledgeList(mMainData.getData().getChapterKnowledgeData().getKnowledgeList().subList(0, 7));
                        }
                    }
                }

                // Draws the possibly trimmed data, which includes the change flags set above.
                mPointLineLayout.setData(mMainData);
                if (mKnowledgeHoldCallBack != null) {
                    if (mMainData.getData().getChapterKnowledgeData() != null) {
                        // The mastery count text comes from getKnowledgeStateNumStr, or "0/0" when
                        // there is no chapter block.
                        mKnowledgeHoldCallBack.onEventCallBack(String.format(getString(R.string.knowledge_hold_text), mMainData.getData().getChapterKnowledgeData().getKnowledgeStateNumStr()));
                    } else {
                        mKnowledgeHoldCallBack.onEventCallBack(String.format(getString(R.string.knowledge_hold_text), "0/0"));
                    }
                }
                // Starts draining the one-to-one queue, then clears KnowledgeNameManager's names,
                // so a named id affects only the load that follows the naming.
                getOneToOneKnowledgeData();
                KnowledgeNameManager.getInstance().clearKnowledgeName();
            }

        }
    };

    public int getPosition() {
        return mPosition;
    }

    /**
     * Receives every point click after the page has copied the bean and marked itself for reload.
     */
    public void setPointClickListener(BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> pointClickListener) {
        mPointClickListener = pointClickListener;
    }

    /**
     * Called with this page's position and whether the loaded chapter has a shortcut.
     */
    public void setOnShortPathListener(BaseFragment.IOnBaseEventCallBack2<Integer, Boolean> listener) {
        mShortPathCallBack = listener;
    }

    /**
     * Receives the formatted mastery text after each successful draw.
     */
    public void setKnowledgeHoldListener(BaseFragment.IOnBaseEventCallBack<String> listener) {
        mKnowledgeHoldCallBack = listener;
    }

    public void setScaleListener(ZoomLayout.IZoomScaleEndListener listener) {
        mScaleListener = listener;
    }

    /**
     * 是否有捷径
     */
    public boolean getHasShortPath() {

        // True only when the latest data has a chapter block with a nonzero optimal flag; with no
        // data it returns false.
        if (mMainData != null
                && mMainData.getData() != null
                && mMainData.getData().getChapterKnowledgeData() != null) {
            if (mMainData.getData().getChapterKnowledgeData().getOptimalFlag() != 0) {
                return true;
            }
            return false;
        }
        return false;
    }


    /**
     * Linear search returning the first point with the id; a null list or no match returns null.
     */
    public MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean getKnowledgeById(List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> list, int id) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (id == list.get(i).getKnowledgeId()) {
                    return list.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Sends a single-point push: one id and one name, the state as a string, and a yzt value that
     * is true only when the flag equals 1; a null bean does nothing.
     */
    public void startKnowledgePush(Context context, MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean beanData, boolean isHasQuestionFlag, String examFrequencyName) {
        if (beanData == null) {
            return;
        }
        ArrayList<String> knowledgeIds = new ArrayList<>();
        ArrayList<String> knowledgeNames = new ArrayList<>();
        knowledgeIds.add(beanData.getKnowledgeId() + "");
        knowledgeNames.add(beanData.getKnowledgeName());

        KnowledgePushUtils.startKnowledgePush(context,
                knowledgeIds,
                knowledgeNames,
                beanData.getKnowledgeState() + "",
                isHasQuestionFlag,
                beanData.getYztFlag() == 1,
                examFrequencyName,
                beanData.getExaminationOutline());
    }

    /**
     * Collects ids above zero as strings; a non-empty result marks the page for reload on the next
     * resume.
     */
    public ArrayList<String> getKnowledgeIds() {
        ArrayList<String> strings = new ArrayList<>();
        if (mMainData != null
                && mMainData.getData() != null
                && mMainData.getData().getChapterKnowledgeData() != null
                && mMainData.getData().getChapterKnowledgeData().getKnowledgeList() != null) {
            for (MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean item : mMainData.getData().getChapterKnowledgeData().getKnowledgeList()) {
                if (item.getKnowledgeId() > 0) {
                    strings.add(item.getKnowledgeId() + "");
                }
            }
        }

        if (strings.size() > 0) {
            mNeedUpdate = true;
        }
        return strings;
    }

    /**
     * Governs which page shows and cancels the waiting dialog during loads.
     */
    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    /**
     * Guarded because the host may call it before the views are bound.
     */
    public void resetScale() {
        if (mPointLineLayout != null) {
            mPointLineLayout.resetZoomScale();
        }
    }

    /**
     * Guarded only on mMenuView, which is bound together with mPointLineLayout in findViewById.
     */
    public void dismissLongClickMenu() {
        if (mMenuView != null) {
            mMenuView.setVisibility(View.GONE);
            mPointLineLayout.dismissLongClickMenuBg();
        }
    }

    /**
     * Hands out the live response object, not a copy; any non-null result marks the page for
     * reload.
     */
    public MainKnowledgeBean getMainKnowledgeBean() {
        if (mMainData != null) {
            mNeedUpdate = true;
        }
        return mMainData;
    }

    /**
     * Returns the live list, or null when any level is missing; only a non-null return marks the
     * page for reload.
     */
    public List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> getKnowledgeList() {
        if (mMainData != null
                && mMainData.getData() != null
                && mMainData.getData().getChapterKnowledgeData() != null
                && mMainData.getData().getChapterKnowledgeData().getKnowledgeList() != null) {
            mNeedUpdate = true;
            return mMainData.getData().getChapterKnowledgeData().getKnowledgeList();
        }
        return null;
    }

    /**
     * After this, the next result takes the first-load branch, so no point is marked as changed by
     * comparison.
     */
    public void resetMainData() {
        mMainData = null;
    }

    /**
     * If called before the views are bound, the value is only stored, and findViewById later
     * overwrites it from the preference.
     */
    public void setShowOrDismissLine(boolean showOrDismissLine) {
        mShowOrDismissLine = showOrDismissLine;
        if (mPointLineLayout != null) {
            mPointLineLayout.setShowOrDismissLine(showOrDismissLine);
        }
    }

    /**
     * Shows the menu only when the response has options and a long click has left its views and
     * bean in place; the center is the pressed view's offset from the graph layout in window
     * coordinates plus a frequency-based share of its size.
     */
    private Observer<KnowledgeLongClickBean> menuObserver = new Observer<KnowledgeLongClickBean>() {
        @Override
        public void onChanged(KnowledgeLongClickBean knowledgeLongClickBean) {
            if (knowledgeLongClickBean != null
                    && knowledgeLongClickBean.getData() != null
                    && knowledgeLongClickBean.getData().size() > 0
                    && mLongClickView != null
                    && mLongClickRootView != null
                    && mOldBean != null) {
                int[] root = new int[2];
                int[] des = new int[2];
                mPointLineLayout.getLocationInWindow(root);
                mLongClickView.getLocationInWindow(des);
                double shortWidthScale = mLongClickView.getWidth() / BasePointLineLayout.sLongClickWidthHalf;
                double heightHalf = mLongClickView.getHeight() / 2f;
                float dx;
                float dy;
                // Empty or unmatched frequency text uses the low offsets; text containing "高频" or
                // "必考" uses sFrequencyHigh on both axes, and text containing "热门" uses the mid
                // offsets.
                if (TextUtils.isEmpty(mOldBean.getFrequency())) {
                    dx = BasePointLineLayout.sFrequencyLowWidth;
                    dy = BasePointLineLayout.sFrequencyLow;
                } else if (mOldBean.getFrequency().contains("高频") || mOldBean.getFrequency().contains("必考")) {
                    dx = BasePointLineLayout.sFrequencyHigh;
                    dy = BasePointLineLayout.sFrequencyHigh;
                } else if (mOldBean.getFrequency().contains("热门")) {
                    dx = BasePointLineLayout.sFrequencyMidWidth;
                    dy = BasePointLineLayout.sFrequencyMid;
                } else {
                    dx = BasePointLineLayout.sFrequencyLowWidth;
                    dy = BasePointLineLayout.sFrequencyLow;
                }
                // Example: a view 40 px right and 30 px below the layout, with dx 0.5, a width
                // scale of 2, dy 1 and a half height of 20, gives a center of (41, 50).
                double desCenterX = (des[0] - root[0]) + dx * shortWidthScale;
                double desCenterY = (des[1] - root[1]) + dy * heightHalf;
                List<OptionInfo> list = new ArrayList<>();
                for (int i = 0; i < knowledgeLongClickBean.getData().size(); i++) {
                    // The second argument is true exactly when the option's flag is 0.
                    list.add(new OptionInfo(knowledgeLongClickBean.getData().get(i).getName(), knowledgeLongClickBean.getData().get(i).getFlag() == 0));
                }
                mMenuView.setCenterXY((float) desCenterX, (float) desCenterY);
                mMenuView.setKnowledgeBean(mOldBean);
                mMenuView.setOption(list.toArray(new OptionInfo[0]));
                mMenuView.setVisibility(View.VISIBLE);
                ((BasePointView) mLongClickRootView).showLongMenuBgView(true);
            }
        }
    };

    /**
     * 设置是否需要更新
     */
    public void setNeedUpdate(boolean needUpdate){
        // Lets the host force or cancel the reload on the next resume.
        mNeedUpdate = needUpdate;
    }
}
