/*
 * Shows one page of a chapter's knowledge points on a point-and-line layout and keeps it in step
 * with the server. findViewById reads the page arguments, wires click, long-click and menu
 * listeners, subscribes the observers to two view models and requests the page. The page observer
 * compares each new result with the previous one in mMainData, marks changed points, hands work to
 * TaskClockUtils, fills preset coordinates when the server sends none and passes the data to the
 * layout. Queued points are then pushed one at a time: getOneToOneKnowledgeData asks for a
 * question flag, and flagObserver pushes that point, removes it and asks for the next. Clicks and
 * the public getters set mNeedUpdate, which makes onResume reload the page.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.view.EmptyView;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseFragment;
import com.dortevio.knowledge.base.BaseKnowledgePageFragment;
import com.dortevio.knowledge.lib.relation.data.OptionInfo;
import com.dortevio.knowledge.manager.KnowledgeNameManager;
import com.dortevio.knowledge.mvvm.bean.BaseBean;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are addressed by a zero-based mPosition, and every request sends mPosition + 1 as the page
 * number. When mCurrentPosition equals mPosition, this page shows and cancels the waiting dialog.
 */
public class KnowledgeReviewPageFragment extends BaseKnowledgePageFragment {

    /**
     * These are the Bundle keys written by newInstance and read back in findViewById. The defaults
     * there are 0 for position, -1 for both ids and false for study-room mode.
     */
    public static final String TAG_POSITION = "TAG_POSITION";
    public static final String TAG_TUTORIAL_ID = "TAG_TUTORIAL_ID";
    public static final String TAG_CHAPTER_ID = "TAG_CHAPTER_ID";
    public static final String TAG_IS_STUDY_ROOM_MODE = "TAG_IS_STUDY_ROOM_MODE";

    /**
     * These are preset coordinates used when the server sends none, with one table per point count
     * from one to seven. Row i is the {x, y} pair given to setLocationX and setLocationY for point
     * i, and every value lies between 0 and 1. The float literals widen to double, so 0.300f is
     * stored as the nearest float, slightly above 0.3.
     */
    private static final double[][] POSITION_INDEX_ONE = new double[][]{{0.500f, 0.500f}};
    private static final double[][] POSITION_INDEX_TWO = new double[][]{{0.300f, 0.650f}, {0.700f, 0.250f}};
    private static final double[][] POSITION_INDEX_THREE = new double[][]{{0.200f, 0.650f}, {0.500f, 0.250f}, {0.800f, 0.650f}};
    private static final double[][] POSITION_INDEX_FOUR = new double[][]{{0.380f, 0.250f}, {0.850f, 0.250f}, {0.150f, 0.650f}, {0.610f, 0.650f}};
    private static final double[][] POSITION_INDEX_FIVE = new double[][]{{0.310f, 0.250f}, {0.690f, 0.250f}, {0.120f, 0.650f}, {0.500f, 0.650f}, {0.880f, 0.650f}};
    private static final double[][] POSITION_INDEX_SIX = new double[][]{{0.270f, 0.250f}, {0.570f, 0.250f}, {0.870f, 0.250f}, {0.120f, 0.650f}, {0.420f, 0.650f}, {0.720f, 0.650f}};
    /**
     * This table is used for seven points and for any larger count, after which the list is cut to
     * its first seven points.
     */
    private static final double[][] POSITION_INDEX_SEVEN = new double[][]{{0.310f, 0.170f}, {0.690f, 0.170f}, {0.120f, 0.500f}, {0.500f, 0.500f}, {0.880f, 0.500f}, {0.310f, 0.810f}, {0.690f, 0.810f}};

    private PointLineMainLayout mPointLineLayout;

    /**
     * This is the last result shown. The next result is compared against it index by index and
     * then replaces it. It is null before the first result and after resetMainData, and then no
     * comparison is made.
     */
    private MainKnowledgeBean mMainData;
    private KnowledgeRelationViewmodel mViewModel;
    private GetBookIdViewModel mGetBookViewModel;

    /**
     * The point view, its root view and a copy of its bean are captured on long click.
     * menuObserver needs all three to be non-null before it places and shows the menu.
     */
    private View mLongClickView;
    private View mLongClickRootView;
    private LongClickMenuView mMenuView;
    /**
     * The bean is copied through the copying constructor on both click and long click.
     * menuObserver reads its frequency label and hands it to the menu.
     */
    private MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean mOldBean;

    private int mTutorialId;
    private int mChapterId;
    /**
     * The value stays -1 until findViewById reads the arguments, and it becomes 0 if the position
     * key is missing.
     */
    private int mPosition = -1;

    private boolean mIsStudyRoomMode;
    /**
     * Clicks set this flag, and so do getKnowledgeIds, getKnowledgeList and getMainKnowledgeBean
     * when they hand out data. onResume reloads only while it is true, and every page result
     * clears it.
     */
    private boolean mNeedUpdate;
    /**
     * findViewById sets this from the subject and mode. setShowOrDismissLine can change it
     * afterwards.
     */
    protected boolean mShowOrDismissLine;

    /**
     * arg of position showing
     */
    private int mCurrentPosition = -1;

    private EmptyView mEmptyKnowledge;

    /**
     * The list is rebuilt on each comparable page result. It holds references to the new result's
     * beans, not copies, and goes to TaskClockUtils and LauncherSyncTaskUtil.
     */
    private List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mTaskClockKnowledgeList = new ArrayList<>();
    /**
     * 一点通数据
     */
    private List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mOneToOneKnowledgeList = new ArrayList<>();

    /**
     * This is an outside listener. It receives a short click after this page has handled it, and
     * only outside study-room mode.
     */
    private BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mPointClickListener;

    /**
     * 正在推送的知识点Id
     */
    private int mPushKnowledgeId;
    /**
     * 是否有等待返回的考题标识请求
     */
    private boolean mQuesFlagPending;
    private MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean mPushKnowledge;
    private List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mPushKnowledgeList;
    /**
     * It receives (mPosition, true) when the result has a non-zero optimal flag and mChapterId >
     * 0, and (mPosition, false) otherwise, including when the knowledge list is missing.
     */
    private BaseFragment.IOnBaseEventCallBack2<Integer, Boolean> mShortPathCallBack;

    /**
     * This is the subject id captured at view creation. onResume skips its reload once
     * NetworkEnvironment reports a different subject.
     */
    private int mSubjectId = -1;

    /**
     * It receives knowledge_hold_text formatted with the chapter's state count string after each
     * successful page result.
     */
    private BaseFragment.IOnBaseEventCallBack<String> mKnowledgeHoldCallBack;

    /**
     * This observer shows the long-click menu once the options arrive for the point captured on
     * long click. The centre is the point's offset inside the layout, plus a frequency factor
     * times the scaled width on x and times half the height on y. For example, a point at window x
     * 300 in a layout at window x 100 starts from 200 before the width term is added.
     */
    private Observer<KnowledgeLongClickBean> menuObserver = new Observer<KnowledgeLongClickBean>() {
        @Override
        public void onChanged(KnowledgeLongClickBean baseBean) {
            // An empty option list or a missing long-click target leaves the menu hidden.
            if (baseBean != null && baseBean.getData() != null && baseBean.getData().size() > 0
                    && mLongClickView != null && mLongClickRootView != null && mOldBean != null) {
                int[] locationRoot = new int[2];
                int[] location = new int[2];
                // Both positions are window coordinates, so subtracting them gives the point's
                // offset within mPointLineLayout wherever the layout sits on screen.
                mPointLineLayout.getLocationInWindow(locationRoot);
                mLongClickView.getLocationInWindow(location);
                double x = 0;
                double y = 0;
                // 获取中心点
                double radius = mLongClickView.getWidth() / BasePointLineLayout.sLongClickWidthHalf;
                double radiusHeight = mLongClickView.getHeight() / 2f;

                float whithFrequency = 0;
                float heightFrequency = 0;
                // The contains checks run in order. An empty or unmatched label uses the low pair,
                // either of the first two labels uses sFrequencyHigh on both axes, and the third
                // uses the mid pair. A label containing both a high and a mid string gets the high
                // pair.
                if (TextUtils.isEmpty(mOldBean.getFrequency())) {
                    whithFrequency = BasePointLineLayout.sFrequencyLowWidth;
                    heightFrequency = BasePointLineLayout.sFrequencyLow;
                } else if (mOldBean.getFrequency().contains("高频")
                        || mOldBean.getFrequency().contains("必考")) {
                    whithFrequency = BasePointLineLayout.sFrequencyHigh;
                    heightFrequency = BasePointLineLayout.sFrequencyHigh;
                } else if (mOldBean.getFrequency().contains("热门")) {
                    whithFrequency = BasePointLineLayout.sFrequencyMidWidth;
                    heightFrequency = BasePointLineLayout.sFrequencyMid;
                } else {
                    whithFrequency = BasePointLineLayout.sFrequencyLowWidth;
                    heightFrequency = BasePointLineLayout.sFrequencyLow;
                }

                x = location[0] - locationRoot[0] + whithFrequency * radius;
                y = location[1] - locationRoot[1] + heightFrequency * radiusHeight;

                List<OptionInfo> optionInfoList = new ArrayList<>();
                for (int i = 0; i < baseBean.getData().size(); i++) {
                    // The second OptionInfo argument is true exactly when the item's flag is 0.
                    optionInfoList.add(new OptionInfo(baseBean.getData().get(i).getName(), baseBean.getData().get(i).getFlag() == 0));
                }
                mMenuView.setCenterXY((float) x, (float) y);
                mMenuView.setKnowledgeBean(mOldBean);
                mMenuView.setOption(optionInfoList.toArray(new OptionInfo[0]));
                // The cast throws unless the long-click root is a BasePointView. The background
                // shown here is cleared by dismissLongClickMenuBg in the option listener and in
                // dismissLongClickMenu.
                mMenuView.setVisibility(View.VISIBLE);
                ((BasePointView) mLongClickRootView).showLongMenuBgView(true);
            }
        }
    };

    /**
     * This receives the result of updateKnowledgeState and only logs it. The page itself is
     * refreshed through mNeedUpdate and onResume.
     */
    private Observer<BaseBean> updateStateObserver = new Observer<BaseBean>() {
        @Override
        public void onChanged(BaseBean baseBean) {
            if (baseBean == null) {
                Log.d("zcl--test-http", "onChanged fail");
            } else Log.d("zcl--test-http", "onChanged Success = " + baseBean.isSuccess());
        }
    };

    /**
     * 知识点是否有题的标识
     */
    private Observer<GetKnowledgeQuesFlagBean> flagObserver = new Observer<GetKnowledgeQuesFlagBean>() {
        @Override
        public void onChanged(GetKnowledgeQuesFlagBean getKnowledgeQuesFlagBean) {
            // The pending flag is cleared first, so that the getOneToOneKnowledgeData call at the
            // end can start the next request.
            mQuesFlagPending = false;
            // The answer is matched to a point by mPushKnowledgeId, not by the response. If a new
            // page result cleared the queue in the meantime, the lookup is null and nothing is
            // pushed, but the removal and the next request still run.
            MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean beanData =
                    getOneToOneKnowledge(mPushKnowledgeId);
            if (beanData != null) {
                // A fresh copy is pushed and uploaded, so the queued entry can be removed below
                // without affecting it.
                MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean sendData =
                        new MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean(getOneToOneKnowledge(mPushKnowledgeId));
                // The frequency name comes from the first entry of the frequency list. With no
                // list a fixed default label is passed, and with no data at all the flag is false
                // and the same default label is used.
                if (getKnowledgeQuesFlagBean != null && getKnowledgeQuesFlagBean.getData() != null) {
                    if (getKnowledgeQuesFlagBean.getData().getFrequencyList() != null
                            && getKnowledgeQuesFlagBean.getData().getFrequencyList().size() > 0) {
                        startKnowledgePush(getContext(), sendData, getKnowledgeQuesFlagBean.getData().isHasQuestionFlag(), getKnowledgeQuesFlagBean.getData().getFrequencyList().get(0).getExamFrequencyName());
                    } else {
                        startKnowledgePush(getContext(), sendData, getKnowledgeQuesFlagBean.getData().isHasQuestionFlag(), "低频");
                    }
                } else {
                    startKnowledgePush(getContext(), sendData, false, "低频");
                }
                // upLoadData receives the same copy once the push has been started.
                upLoadData(sendData);
            }
            // 删除一点通知识点数据
            removeOneToOneKnowledge(mPushKnowledgeId);
            // 继续上传
            getOneToOneKnowledgeData();
        }
    };

    /**
     * This observer handles every page result: the first load, retries, onResume reloads and
     * updateData.
     */
    private Observer<MainKnowledgeBean> observer = new Observer<MainKnowledgeBean>() {
        @Override
        public void onChanged(MainKnowledgeBean mainKnowledgeBean) {
            // A click made before this result counts as handled here. Clearing the queue drops
            // points not yet asked about; they are rebuilt below from this result.
            mNeedUpdate = false;
            mOneToOneKnowledgeList.clear();
            // Only the page currently shown cancels the dialog, matching the conditional
            // showWaitingDialog call before each request.
            if (mCurrentPosition == mPosition) {
                cancelWaitingDialog();
            }
            // A null result keeps the previous mMainData. It shows the server-failure state with a
            // retry that repeats the same request.
            if (mainKnowledgeBean == null) {
                mEmptyKnowledge.setVisibility(View.VISIBLE);
                mPointLineLayout.setVisibility(View.GONE);
                mEmptyKnowledge.setErrorUI(2, getString(R.string.empty_server_fail_text));
                mEmptyKnowledge.setReloadListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCurrentPosition == mPosition) {
                            showWaitingDialog();
                        }
                        mViewModel.getPageMainKnowledgeData(mTutorialId, mChapterId, mPosition + 1, mIsStudyRoomMode ? 1 : 0);

                    }
                });
                return;
            }

            // With null data, code 100866 with a non-empty message gets a retryable error showing
            // that message. Any other case shows error type 1 with the message, and no retry
            // listener is set for it here.
            if (mainKnowledgeBean.getData() == null) {
                mEmptyKnowledge.setVisibility(View.VISIBLE);
                mPointLineLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mainKnowledgeBean.getCode()) && !TextUtils.isEmpty(mainKnowledgeBean.getMsg())
                        && mainKnowledgeBean.getCode().equals("100866")) {
                    mEmptyKnowledge.setErrorUI(2, mainKnowledgeBean.getMsg());
                    mEmptyKnowledge.setReloadListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCurrentPosition == mPosition) {
                                showWaitingDialog();
                            }
                            mEmptyKnowledge.setVisibility(View.GONE);
                            mViewModel.getPageMainKnowledgeData(mTutorialId, mChapterId, mPosition + 1, mIsStudyRoomMode ? 1 : 0);
                        }
                    });
                } else {
                    mEmptyKnowledge.setErrorUI(1, mainKnowledgeBean.getMsg());
                }
                return;
            }
            mEmptyKnowledge.setVisibility(View.GONE);
            mPointLineLayout.setVisibility(View.VISIBLE);

            // 添加差异化逻辑
            boolean needPush = false;
            // needPush becomes true when any point or relation differs in state from mMainData.
            // Tasks are pushed if either needPush is set or the task list is not empty.
            mTaskClockKnowledgeList.clear();
            // The comparison runs only when a previous result exists and both lists have the same
            // size. It assumes index i is the same point in both lists and checks that the ids
            // match before treating a state difference as a change.
            if (mMainData != null && mMainData.getData() != null && mMainData.getData().getChapterKnowledgeData() != null
                    && mMainData.getData().getChapterKnowledgeData().getKnowledgeList() != null) {
                if (mainKnowledgeBean != null && mainKnowledgeBean.getData() != null && mainKnowledgeBean.getData().getChapterKnowledgeData() != null
                        && mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList() != null &&
                        mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().size() == mMainData.getData().getChapterKnowledgeData().getKnowledgeList().size()) {
                    for (int i = 0; i < mMainData.getData().getChapterKnowledgeData().getKnowledgeList().size(); i++) {
                        // 对比relation中的位置
                        if (mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList() != null
                                && mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().size() > 0) {
                            for (int j = 0; j < mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().size(); j++) {
                                for (int k = 0; k < mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().size(); k++) {
                                    if (mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(j).getKnowledgeId() == mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(k).getKnowledgeId()) {
                                        mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(j).setFixedPosition(
                                                mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(k).getFixedPosition());
                                        break;
                                    }
                                }
                            }
                        }


                        // The previous state is recorded on the new bean before comparing, so
                        // every index carries both its old and new state.
                        mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setKnowledgeStateOld(
                                mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState());
                        // A state change for the same id marks the point changed and offers it to
                        // the push queue. It also joins the task list when jumpAppType <= 0 and
                        // the state is 1, 2 or 3. For example, state 0 before and 2 now with
                        // jumpAppType 0 goes to both; with jumpAppType 1 it is marked changed, but
                        // addOneToOneKnowledge rejects it.
                        if (mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState()
                                != mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState() &&
                                mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeId()
                                        == mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeId()) {
                            needPush = true;
                            mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setChange(true);
                            if (mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getJumpAppType() <= 0
                                    && (mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState() == 3
                                    || mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState() == 2
                                    || mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState() == 1)) {
                                mTaskClockKnowledgeList.add(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i));
                            }
                            addOneToOneKnowledge(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i));
                        } else if (KnowledgeNameManager.getInstance().isInKnowledgeNameList("" +
                                mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeId())) {
                            // A point recorded by a click in KnowledgeNameManager is marked
                            // changed even without a state change. Its old state is set equal to
                            // its new one, and it joins the task list only in state 3.
                            mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setKnowledgeStateOld(
                                    mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState());
                            mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setChange(true);
                            if (mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState() == 3
                                    && mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getJumpAppType() <= 0) {
                                mTaskClockKnowledgeList.add(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i));
                            }
                            addOneToOneKnowledge(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i));
                        } else {
                            mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setChange(false);
                        }

                        // Relations are compared the same way, by index, only when both relation
                        // lists exist with equal size. A relation change sets needPush but queues
                        // nothing.
                        if (mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList() != null
                                && mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList() != null
                                && mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().size() ==
                                mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().size()) {
                            for (int j = 0; j < mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().size(); j++) {
                                mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(j).setKnowledgeStateOld(
                                        mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(j).getKnowledgeState());

                                if (mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(j).getKnowledgeState()
                                        != mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(j).getKnowledgeState() &&
                                        mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(j).getKnowledgeId()
                                                == mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(j).getKnowledgeId()) {
                                    needPush = true;
                                    mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(j).setChange(true);
                                } else if (KnowledgeNameManager.getInstance().isInKnowledgeNameList("" +
                                        mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(j).getKnowledgeId())) {
                                    mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(j).setKnowledgeStateOld(
                                            mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(j).getKnowledgeState());
                                    mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(j).setChange(true);
                                } else
                                    mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(j).setChange(false);
                            }
                        }
                    }
                }
            } else {
                // 添加一点通逻辑
                if (mainKnowledgeBean != null && mainKnowledgeBean.getData() != null
                        && mainKnowledgeBean.getData().getChapterKnowledgeData() != null
                        && mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList() != null
                        && mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().size() > 0) {
                    // With no comparable previous result, nothing is marked changed. Fixed
                    // positions are still copied to relations, and only points recorded in
                    // KnowledgeNameManager are offered to the push queue.
                    for (int i = 0; i < mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().size(); i++) {
                        // 对比relation中的位置
                        if (mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList() != null
                                && mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().size() > 0) {
                            for (int j = 0; j < mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().size(); j++) {
                                for (int k = 0; k < mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().size(); k++) {
                                    if (mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(j).getKnowledgeId() == mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(k).getKnowledgeId()) {
                                        mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(j).setFixedPosition(
                                                mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(k).getFixedPosition());
                                        break;
                                    }
                                }
                            }
                        }

                        if (KnowledgeNameManager.getInstance().isInKnowledgeNameList("" +
                                mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeId())) {
                            addOneToOneKnowledge(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i));
                        }
                    }
                }

            }
            // The new result becomes the baseline for the next comparison before the coordinate
            // handling below modifies it.
            mMainData = mainKnowledgeBean;
            if (mainKnowledgeBean.getData().getChapterKnowledgeData() != null && mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList() != null) {
                mPushKnowledgeList = mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList();
                if (mainKnowledgeBean.getData().getChapterKnowledgeData().getOptimalFlag() != 0 && mChapterId > 0) {
                    if (mShortPathCallBack != null) {
                        mShortPathCallBack.onEventCallBack(mPosition, true);
                    }
                } else if (mShortPathCallBack != null) {
                    mShortPathCallBack.onEventCallBack(mPosition, false);
                }
                // A non-empty task list is both pushed and uploaded. A change with an empty task
                // list still calls pushTask, passing the empty list.
                if (mTaskClockKnowledgeList.size() > 0) {
                    TaskClockUtils.getInstance().pushTask(mActivity, mTaskClockKnowledgeList);
                    LauncherSyncTaskUtil.getInstance().uploadKnowledgeReview(mTaskClockKnowledgeList);
                } else if (needPush) {
                    TaskClockUtils.getInstance().pushTask(mActivity, mTaskClockKnowledgeList);
                }
            } else if (mShortPathCallBack != null) {
                mShortPathCallBack.onEventCallBack(mPosition, false);
            }

            // 没有坐标时使用预设坐标，有坐标的话沿用

            if (mMainData != null && mMainData.getData() != null && mMainData.getData().getChapterKnowledgeData() != null
                    && mMainData.getData().getChapterKnowledgeData().getKnowledgeList() != null
                    && mMainData.getData().getChapterKnowledgeData().getKnowledgeList().size() > 0) {
                // The choice of preset coordinates rests on the first point only: server
                // coordinates are kept only when both of its values are above 0.
                int count = mMainData.getData().getChapterKnowledgeData().getKnowledgeList().size();
                boolean hasLocation = mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(0).getLocationX() > 0
                        && mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(0).getLocationY() > 0;
                if (!hasLocation) {
                    // Preset pages drop all relations before setData.
                    for (int i = 0; i < count; i++) {
                        if (mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList() != null) {
                            mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().clear();
                        }
                    }
                    double[][] indexArray;
                    // The list has at least one point here. For example, 4 points take
                    // POSITION_INDEX_FOUR, with the first point at (0.38, 0.25). With 9 points,
                    // the seven-row table places the first seven and the list is then cut to
                    // seven.
                    switch (count) {
                        case 1:
                            indexArray = POSITION_INDEX_ONE;
                            break;
                        case 2:
                            indexArray = POSITION_INDEX_TWO;
                            break;
                        case 3:
                            indexArray = POSITION_INDEX_THREE;
                            break;
                        case 4:
                            indexArray = POSITION_INDEX_FOUR;
                            break;
                        case 5:
                            indexArray = POSITION_INDEX_FIVE;
                            break;
                        case 6:
                            indexArray = POSITION_INDEX_SIX;
                            break;
                        default:
                            indexArray = POSITION_INDEX_SEVEN;
                    }
                    // The table never has more rows than the list has points, because count
                    // selects a table of exactly count rows up to seven.
                    for (int i = 0; i < indexArray.length; i++) {
                        mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setLocationX(indexArray[i][0]);
                        mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setLocationY(indexArray[i][1]);
                    }
                    if (mMainData.getData().getChapterKnowledgeData().getKnowledgeList().size() > 7) {
                        // subList returns a view backed by the original list, so
                        // mPushKnowledgeList still refers to the full list.
                        mMainData.getData().getChapterKnowledgeData().setKnowledgeList(
                                mMainData.getData().getChapterKnowledgeData().getKnowledgeList().subList(0, 7));
                    }
                }

            }

            mPointLineLayout.setData(mMainData);

            if (mKnowledgeHoldCallBack != null) {
                if (mMainData.getData().getChapterKnowledgeData() != null) {
                    mKnowledgeHoldCallBack.onEventCallBack(String.format(getString(R.string.knowledge_hold_text),
                            mMainData.getData().getChapterKnowledgeData().getKnowledgeStateNumStr()));
                } else {
                    // When the chapter data is missing, the text is formatted with 0/0.
                    mKnowledgeHoldCallBack.onEventCallBack(String.format(getString(R.string.knowledge_hold_text),"0/0"));
                }
            }
            // The push queue is started first. The click-recorded names are then cleared so each
            // one affects only this result.
            getOneToOneKnowledgeData();
            KnowledgeNameManager.getInstance().clearKnowledgeName();
        }
    };


    /**
     * This overload creates the page outside study-room mode.
     */
    public static KnowledgeReviewPageFragment newInstance(int tutorialId, int chapterId, int position) {
        return newInstance(tutorialId, chapterId, position, false);
    }

    /**
     * Fragment arguments are restored when Android recreates the fragment, so the page ids survive
     * recreation.
     */
    public static KnowledgeReviewPageFragment newInstance(int tutorialId, int chapterId, int position, boolean isStudyRoomMode) {
        KnowledgeReviewPageFragment fragment = new KnowledgeReviewPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_POSITION, position);
        bundle.putInt(TAG_TUTORIAL_ID, tutorialId);
        bundle.putInt(TAG_CHAPTER_ID, chapterId);
        bundle.putBoolean(TAG_IS_STUDY_ROOM_MODE, isStudyRoomMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_knowledge_main_page;
    }

    /**
     * The order matters. Arguments are read before the listeners need them, the view models are
     * created before any click can use mViewModel, and the observers are registered before the
     * first request so its result is delivered.
     */
    @Override
    protected void findViewById(View mRootView) {
        // Without arguments, mPosition stays -1, so page 0 is requested, and both ids stay 0.
        if (getArguments() != null) {
            mPosition = getArguments().getInt(TAG_POSITION, 0);
            mTutorialId = getArguments().getInt(TAG_TUTORIAL_ID, -1);
            mChapterId = getArguments().getInt(TAG_CHAPTER_ID, -1);
            mIsStudyRoomMode = getArguments().getBoolean(TAG_IS_STUDY_ROOM_MODE, false);
        }

        mSubjectId = NetworkEnvironment.getSubjectId();

        mEmptyKnowledge = mRootView.findViewById(R.id.empty_knowledge);

        mPointLineLayout = mRootView.findViewById(R.id.point_line);
        mPointLineLayout.setPointClick(new BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean>() {
            @Override
            public void onClickCallback(MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean, View view) {
                // In study-room mode a click only shows a toast, and neither mNeedUpdate nor the
                // outside listener is touched.
                if (!mIsStudyRoomMode) {
                    mNeedUpdate = true;
                    mOldBean = new MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean(bean);
                    // A point with a jump app type is updated on the server when its state is <=
                    // 0, and it is always recorded in KnowledgeNameManager. That record makes the
                    // next page result mark it changed.
                    if (bean.getJumpAppType() > 0) {
                        // 一对一数据 状态从0到1
                        if (bean.getKnowledgeState() <= 0) {
                            // 更新服务器
                            mViewModel.updateKnowledgeState(mTutorialId, mChapterId, bean.getKnowledgeId());
                        }
                        KnowledgeNameManager.getInstance().addKnowledgeName(bean.getKnowledgeId() + "");
                    }
                    if (mPointClickListener != null) {
                        mPointClickListener.onClickCallback(bean, view);
                    }
                } else {
                    GToast.showToast(mActivity, R.string.study_room_relation_point_click_tips);
                }
            }
        });

        // Long click, and with it the option menu, is only available outside study-room mode.
        if (!mIsStudyRoomMode) {
            mPointLineLayout.setPointLongClick(new BasePointLineLayout.IOnPointLongClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean>() {
                @Override
                public void onLongClickCallback(MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean, View rootView, View view) {
                    mNeedUpdate = true;
                    mOldBean = new MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean(bean);
                    mLongClickView = view;
                    mLongClickRootView = rootView;
                    // The options arrive through menuObserver, which then positions and shows the
                    // menu.
                    mViewModel.getMenuByKnowledgeId(bean.getKnowledgeId());
                }
            });
        }

        mPointLineLayout.setMinMaxScale(1.0f, 1.0f);
        mPointLineLayout.setCanScale(false);
        // Subject 1 shows the second title first and gets the read and write tag drawables.
        if (NetworkEnvironment.getSubjectId() == 1) {
            mPointLineLayout.setIsShowSecondTitleFirst(true);
            mPointLineLayout.setReadWriteDrawable(getContext().getDrawable(R.drawable.icon_knowledge_tag_read), getContext().getDrawable(R.drawable.icon_knowledge_tag_write));
        } else {
            mPointLineLayout.setIsShowSecondTitleFirst(false);
        }

        // Lines are shown for subject 1 or in study-room mode. This overwrites any value set
        // earlier through setShowOrDismissLine.
        if (mSubjectId == 1 || mIsStudyRoomMode) {
            mShowOrDismissLine = true;
        } else {
            mShowOrDismissLine = false;
        }
        mPointLineLayout.setShowOrDismissLine(mShowOrDismissLine);
        mPointLineLayout.setIsScaleLocation(false);
        mMenuView = mRootView.findViewById(R.id.view_long_click_menu);
        // Options are matched by their label text. The three known labels open
        // ExamLocationActivity with mode 2, 3 or 1, and any other label only clears the menu
        // background.
        mMenuView.setOnOptionListener(new LongClickMenuView.IOnOptionClickListener() {
            @Override
            public void onOptionClick(String str, MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean knowledgeBean) {
                mPointLineLayout.dismissLongClickMenuBg();
                if (TextUtils.isEmpty(str)) {
                    return;
                }
                if (str.equals("查错因")) {
                    ExamLocationActivity.startNotClear(getContext(), knowledgeBean.getKnowledgeId() + "", knowledgeBean.getKnowledgeName(), 2, NetworkEnvironment.getSubjectId(), "");
                } else if (str.equals("看属性")) {
                    ExamLocationActivity.startNotClear(getContext(), knowledgeBean.getKnowledgeId() + "", knowledgeBean.getKnowledgeName(), 3, NetworkEnvironment.getSubjectId(), "");
                } else if (str.equals("找同类")) {
                    ExamLocationActivity.startNotClear(getContext(), knowledgeBean.getKnowledgeId() + "", knowledgeBean.getKnowledgeName(), 1, NetworkEnvironment.getSubjectId(), "");
                }
            }
        });
        // With this fragment as owner, each page gets its own view models, so LiveData results
        // from other pages never reach these observers.
        mGetBookViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(GetBookIdViewModel.class);
        mGetBookViewModel.getQuesFlagLiveData().observe(this, flagObserver);
        mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(KnowledgeRelationViewmodel.class);
        mViewModel.getPageMainDataMutableLiveData().observe(this, observer);
        mViewModel.getUpdateKnowledgeStateMutableLiveData().observe(this, updateStateObserver);
        mViewModel.getGetMenuDataMutableLiveData().observe(this, menuObserver);
        mNeedUpdate = false;
        if (mCurrentPosition == mPosition) {
            showWaitingDialog();
        }
        // The waiting dialog is shown only if the host set mCurrentPosition before this runs.
        mViewModel.getPageMainKnowledgeData(mTutorialId, mChapterId, mPosition + 1, mIsStudyRoomMode ? 1 : 0);
    }

    /**
     * The page reloads only after a click or a data hand-out, and only if the subject is unchanged
     * since creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mNeedUpdate && mSubjectId == NetworkEnvironment.getSubjectId()) {
            if (mCurrentPosition == mPosition) {
                showWaitingDialog();
            }

            mViewModel.getPageMainKnowledgeData(mTutorialId, mChapterId, mPosition + 1, mIsStudyRoomMode ? 1 : 0);
        }
    }

    /**
     * This reloads unconditionally, without the waiting dialog. The result then clears
     * mNeedUpdate.
     */
    public void updateData() {
        mViewModel.getPageMainKnowledgeData(mTutorialId, mChapterId, mPosition + 1, mIsStudyRoomMode ? 1 : 0);
    }

    /**
     * 添加知识到一对一数据集合
     *
     * @param knowledgeBean
     */
    private void addOneToOneKnowledge(MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean knowledgeBean) {
        // Only points with jumpAppType <= 0 and a state above 0 are queued, and a duplicate id is
        // ignored. A copy is stored, so later changes to the page bean do not reach the queue.
        if (knowledgeBean != null && knowledgeBean.getJumpAppType() <= 0 && knowledgeBean.getKnowledgeState() > 0) {
            boolean exsit = false;
            for (int i = 0; i < mOneToOneKnowledgeList.size(); i++) {
                if (mOneToOneKnowledgeList.get(i).getKnowledgeId() == knowledgeBean.getKnowledgeId()) {
                    exsit = true;
                    break;
                }
            }
            if (!exsit) {
                mOneToOneKnowledgeList.add(new MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean(knowledgeBean));
            }
        }
    }

    /**
     * 从一对一知识点数据删除这个知识点
     *
     * @param knowledgeId
     */
    private void removeOneToOneKnowledge(int knowledgeId) {
        // Only the first entry with this id is removed, and nothing happens if the id is absent.
        for (int i = 0; i < mOneToOneKnowledgeList.size(); i++) {
            if (mOneToOneKnowledgeList.get(i).getKnowledgeId() == knowledgeId) {
                mOneToOneKnowledgeList.remove(i);
                break;
            }
        }
    }

    /**
     * 查找对应的知识点数据
     *
     * @param knowledgeId
     * @return
     */
    private MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean getOneToOneKnowledge(int knowledgeId) {
        // This returns the queued copy itself, or null when no entry has this id.
        MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean beanData = null;
        for (int i = 0; i < mOneToOneKnowledgeList.size(); i++) {
            if (mOneToOneKnowledgeList.get(i).getKnowledgeId() == knowledgeId) {
                beanData = mOneToOneKnowledgeList.get(i);
                break;
            }
        }
        return beanData;
    }

    /**
     * 获取一对一数据
     */
    private void getOneToOneKnowledgeData() {
        // Study-room pages never query flags or push.
        if (mIsStudyRoomMode) return;
        // 有请求未返回时由其回调继续
        if (mQuesFlagPending) return;
        // The head of the queue is asked about. For example, a queue of ids [12, 30] asks for 12,
        // then flagObserver pushes 12, removes it and asks for 30; after 30 the queue is empty and
        // the chain stops.
        if (mOneToOneKnowledgeList.size() > 0) {
            mQuesFlagPending = true;
            // 去获取是否有考题
            mPushKnowledgeId = mOneToOneKnowledgeList.get(0).getKnowledgeId();
            mGetBookViewModel.getKnowledgeQuesFlagData(mOneToOneKnowledgeList.get(0).getKnowledgeId());
        }
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * The host sets this to the page shown. When it equals mPosition, this page manages the
     * waiting dialog.
     */
    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    public void setPointClickListener(BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> pointClickListener) {
        mPointClickListener = pointClickListener;
    }

    public void setOnShortPathListener(BaseFragment.IOnBaseEventCallBack2<Integer, Boolean> shortPathCallBack) {
        mShortPathCallBack = shortPathCallBack;
    }

    public void setKnowledgeHoldListener(BaseFragment.IOnBaseEventCallBack<String> knowledgeHoldCallBack) {
        mKnowledgeHoldCallBack = knowledgeHoldCallBack;
    }

    /**
     * This applies the same rule as the page observer, and returns false before any data has
     * arrived.
     */
    public boolean getHasShortPath() {
        if (mMainData != null && mMainData.getData() != null && mMainData.getData().getChapterKnowledgeData() != null) {
            return mMainData.getData().getChapterKnowledgeData().getOptimalFlag() != 0 && mChapterId > 0;
        } else return false;

    }

    /**
     * This searches the given list, not the page data, and returns the first bean with the id. It
     * returns null for a null list or when nothing matches.
     */
    public MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean getKnowledgeById(List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> KnowledgeBeans, int knowledgeId) {
        if (KnowledgeBeans != null) {
            for (int i = 0; i < KnowledgeBeans.size(); i++) {
                if (knowledgeId == KnowledgeBeans.get(i).getKnowledgeId()) {
                    return KnowledgeBeans.get(i);
                }
            }
        }

        return null;
    }

    /**
     * Nothing happens before findViewById has found the menu view.
     */
    public void dismissLongClickMenu() {
        if (mMenuView != null) {
            mMenuView.setVisibility(View.GONE);
            mPointLineLayout.dismissLongClickMenuBg();
        }
    }

    /**
     * This can be called before the view exists, but findViewById then overwrites the stored value
     * with its own rule.
     */
    public void setShowOrDismissLine(boolean showLine) {
        mShowOrDismissLine = showLine;
        if (mPointLineLayout != null) {
            mPointLineLayout.setShowOrDismissLine(showLine);
        }
    }

    /**
     * A single point is sent as one-item id and name lists. The state is passed as a string, and
     * yztFlag 1 becomes true.
     */
    public void startKnowledgePush(Context context, MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean,
                                   boolean hasFlag, String frequencyStr) {
        if (bean == null) return;
        ArrayList<String> knowledgeIdList = new ArrayList<>();
        ArrayList<String> knowledgeNameList = new ArrayList<>();
        knowledgeIdList.add("" + bean.getKnowledgeId());
        knowledgeNameList.add(bean.getKnowledgeName());
        KnowledgePushUtils.startKnowledgePush(context, knowledgeIdList, knowledgeNameList,
                bean.getKnowledgeState() + "",
                hasFlag,
                bean.getYztFlag() == 1, frequencyStr, bean.getExaminationOutline());
    }

    /**
     * This returns ids above 0 as strings, or an empty list when there is no data. A non-empty
     * result sets mNeedUpdate, so the page reloads on its next resume.
     */
    public ArrayList<String> getKnowledgeIds() {
        ArrayList<String> knowledgeIds = new ArrayList<>();
        if (mMainData == null || mMainData.getData() == null || mMainData.getData().getChapterKnowledgeData() == null ||
                mMainData.getData().getChapterKnowledgeData().getKnowledgeList() == null) {
            return knowledgeIds;
        }
        for (MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean knowledgeBean : mMainData.getData().getChapterKnowledgeData().getKnowledgeList()
        ) {
            if (knowledgeBean.getKnowledgeId() > 0) {
                knowledgeIds.add(knowledgeBean.getKnowledgeId() + "");
            }
        }

        if (knowledgeIds.size() > 0) {
            mNeedUpdate = true;
        }
        return knowledgeIds;
    }

    /**
     * This returns the live list rather than a copy, so edits by the caller change the page data.
     * It also sets mNeedUpdate.
     */
    public List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> getKnowledgeList() {
        if (mMainData == null || mMainData.getData() == null || mMainData.getData().getChapterKnowledgeData() == null
                || mMainData.getData().getChapterKnowledgeData().getKnowledgeList() == null) {
            return null;
        }
        mNeedUpdate = true;
        return mMainData.getData().getChapterKnowledgeData().getKnowledgeList();
    }

    /**
     * After this, the next result is not compared, so only points recorded in KnowledgeNameManager
     * are queued for push.
     */
    public void resetMainData() {
        mMainData = null;
    }

    /**
     * Handing out the data sets mNeedUpdate whenever there is data to return.
     */
    public MainKnowledgeBean getMainKnowledgeBean() {
        if (mMainData != null) {
            mNeedUpdate = true;
        }
        return mMainData;
    }

    public void setNeedUpdate(boolean update) {
        mNeedUpdate = update;
    }
}
