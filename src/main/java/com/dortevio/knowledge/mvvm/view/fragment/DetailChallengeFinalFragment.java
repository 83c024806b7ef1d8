/*
 * Shows a three-column grid of challenge questions for one knowledge id, with an optional video
 * tile at the front. Loading runs in a chain: setChapterId or onFragmentFirstVisible requests the
 * question list, observer stores it in mData, getTopicByIds asks TopicViewModel for question
 * texts, and observerExercise passes those to setTopicData, which fills titles and hands the list
 * to the adapter. Tapping a video tile fetches play URLs through videoBeanObserver. Tapping a
 * module-type-0 item requests module data, and solveDetailObserver turns that data into an
 * ExerciseParam and starts ExerciseActivity. The observers only receive results once
 * registViewModel has attached them.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.exam.bean.BeanExercises;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.lib.relation.tool.ToastUtils;
import com.dortevio.knowledge.manager.ChapterManager;
import com.dortevio.knowledge.manager.IChapterInterface;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;
import com.dortevio.knowledge.mvvm.bean.EasyErrorChallengeBean;
import com.dortevio.knowledge.mvvm.bean.ExerciseParam;
import com.dortevio.knowledge.mvvm.bean.QuestionBean;
import com.dortevio.knowledge.mvvm.bean.SolveGuideBean;
import com.dortevio.knowledge.mvvm.bean.VideoBean;
import com.dortevio.knowledge.mvvm.view.ExerciseActivity;
import com.dortevio.knowledge.mvvm.view.adapter.ChallengeFinalTestAdapter;
import com.dortevio.knowledge.mvvm.view.adapter.IOnItemClickListener;
import com.dortevio.knowledge.mvvm.viewmodel.GetBookIdViewModel;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.knowledge.mvvm.viewmodel.SolveMethodDetailViewModel;
import com.dortevio.knowledge.mvvm.viewmodel.TopicViewModel;
import com.dortevio.knowledge.util.EnterShorVideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题挑战关Fragment
 */
public class DetailChallengeFinalFragment extends LazyLoadBaseFragment<KnowledgeRelationViewmodel> {
    /**
     * Passed to the adapter through setIsTopicType on every resume.
     */
    public static final String DETAILCHALLENGEFINALFRAGMENT = "DetailChallengeFinalFragment";
    public static final String TAG_KNOWLEDGE_ID = "TAG_KNOWLEDGE_ID";
    /**
     * Used as the last argument of every getSpecialQuestionInfoV3 request made here.
     */
    public static final int FRAGMENT_TYPE_CHALLENGE = 2;  //挑战关题目

    private RecyclerView mRecycler;
    private ChallengeFinalTestAdapter mAdapter;
    private TopicViewModel mTopicViewModel;
    private SolveMethodDetailViewModel mSolveDetailViewModel;
    private GetBookIdViewModel getBookIdViewModel;
    private Context mContext;
    /**
     * Data from the latest load; replaced with an empty DataBean before each request and when a
     * response carries no data, so reads between request and response see an empty object.
     */
    private EasyErrorChallengeBean.DataBean mData;
    /**
     * First question id of each module-type-1 item from the latest load; the same list is cleared
     * and refilled on later loads.
     */
    private List<String> mTopicId;
    /**
     * Item tapped for a module-type-0 request, read by solveDetailObserver to fill the
     * ExerciseParam.
     */
    private QuestionBean mSolveDetailBean;
    /**
     * Synthetic type-1 tile, non-null only when the response has videoFlag 1; it is always
     * inserted at adapter index 0.
     */
    private QuestionBean mVideoBean;
    private String mKnowledgeId;
    private String mBookId;
    /**
     * The adapter receives this value only in onFragmentFirstVisible, so it reaches the adapter
     * only if set before then; click handling and ExerciseParam read the field directly.
     */
    public void setBookId(String bookId){
        mBookId = bookId;
    }

    /**
     * The id goes into the arguments; onFragmentFirstVisible reads it only if mKnowledgeId is
     * still empty, so an earlier setChapterId call wins.
     */
    public static DetailChallengeFinalFragment newInstance(String knowledgeId) {
        DetailChallengeFinalFragment fragment = new DetailChallengeFinalFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TAG_KNOWLEDGE_ID, knowledgeId);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * 如果需要更新必须手动调用这个方法
     *
     * @param knowledgeId
     */
    public void setChapterId(String knowledgeId) {
        setChapterId(knowledgeId, false);
    }

    /**
     * 如果需要更新必须手动调用这个方法
     *
     * @param knowledgeId
     * @param fullScreen  是否强制刷新
     */
    public void setChapterId(String knowledgeId, boolean fullScreen) {
        // Reloads when either id is empty, the id changed, a refresh is forced, or the need-update
        // flag is set; calling twice with "12" and no flag sends one request. mKnowledgeId is
        // stored even when mViewModel is null, so a later call with the same id then reloads only
        // through another condition.
        if (TextUtils.isEmpty(mKnowledgeId) || TextUtils.isEmpty(knowledgeId) || !mKnowledgeId.equals(knowledgeId) || fullScreen || isNeedUpdateData()) {
            setNeedUpdateData(false);
            mKnowledgeId = knowledgeId;
            if (mViewModel != null) {
                showWaitingDialog("正在加载中...");
                // mData is reset before the request so stale questions are not mixed with the new
                // response.
                mData = new EasyErrorChallengeBean.DataBean();
                mViewModel.getSpecialQuestionInfoV3(-1, mKnowledgeId, FRAGMENT_TYPE_CHALLENGE);
            }
        }
    }

    @Override
    protected KnowledgeRelationViewmodel createViewModel() {
        // The three helper view models are created here, beside the main one, because
        // registViewModel and the click handler use them.
        mTopicViewModel = getViewModel(TopicViewModel.class);
        getBookIdViewModel = getViewModel(GetBookIdViewModel.class);
        mSolveDetailViewModel = getViewModel(SolveMethodDetailViewModel.class);
        return getViewModel(KnowledgeRelationViewmodel.class);
    }

    @Override
    public void onFragmentFirstVisible() {
        mContext = getContext();
        if (getArguments() != null) {
            if (TextUtils.isEmpty(mKnowledgeId)) {
                mKnowledgeId = getArguments().getString(TAG_KNOWLEDGE_ID);
            }
        }

        // The retry repeats the same request with a fresh mData but does not show the waiting
        // dialog.
        setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mData = new EasyErrorChallengeBean.DataBean();
                mViewModel.getSpecialQuestionInfoV3(-1, mKnowledgeId, FRAGMENT_TYPE_CHALLENGE);
            }
        });

        // The adapter starts without data; rows arrive through addDataAll and addData once the
        // responses come back.
        mAdapter = new ChallengeFinalTestAdapter(mContext, null, R.layout.item_challenge_final_test);
        mAdapter.setItemListener(new IOnItemClickListener<QuestionBean>() {
            @Override
            public void onItemListener(QuestionBean dataBean) {
                //0是题型
                if (dataBean.getType() == 1) {
                    //1是视频
                    if (mData.getKnowIds() != null && mData.getKnowIds().length > 0) {
                        // Sends knowIds as a comma-joined string, e.g. {3,7} becomes "3,7"; the
                        // result arrives in videoBeanObserver.
                        getBookIdViewModel.getTenVideoPlayUrlByKnowId(knowledgeIdsToString(mData.getKnowIds()),true);
                    }
                } else {
                    // Both branches set the need-update flag, so the next onFragmentResume reloads
                    // through setChapterId; only module type 0 also requests module data.
                    if (dataBean.getModuleType() == 0) {
                        setNeedUpdateData(true);
                        showWaitingDialog();
                        mSolveDetailBean = dataBean;
                        String bookId = "";
                        // The book id is passed only when it parses as a positive integer,
                        // otherwise an empty string is sent; a non-numeric mBookId makes parseInt
                        // throw NumberFormatException.
                        if(!TextUtils.isEmpty(mBookId) && Integer.parseInt(mBookId) > 0){
                            bookId = mBookId;
                        }
                        mSolveDetailViewModel.getModuleDataById(bookId, "" + dataBean.getModuleId(), "" + dataBean.getId());
                    } else {
                        setNeedUpdateData(true);
                    }
                }
            }
        });
        mAdapter.setBookId(mBookId);
        // Three columns, vertical scrolling.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setAdapter(mAdapter);

        // Without a knowledge id nothing is requested and the empty state is shown (value 1);
        // observer later posts 0 to hide it.
        if (!TextUtils.isEmpty(mKnowledgeId)) {
            showWaitingDialog("正在加载...");
            mData = new EasyErrorChallengeBean.DataBean();
            mViewModel.getSpecialQuestionInfoV3(-1, mKnowledgeId, FRAGMENT_TYPE_CHALLENGE);
        } else {
            mViewModel.showEmpty().postValue(1);
        }
    }

    @Override
    public void onFragmentResume() {
        // The chapter listener is registered here and unregistered in onFragmentPause.
        // setChapterId with the current id reloads only if the flag or an empty id calls for it.
        ChapterManager.getInstance().regist(iChapterInterface);
        setChapterId(mKnowledgeId);
        if (mAdapter != null) {
            mAdapter.setIsTopicType(DETAILCHALLENGEFINALFRAGMENT);
        }
    }

    @Override
    public void registViewModel() {
        // Every observer is bound to this fragment's lifecycle; results that arrive before
        // registration are not handled here.
        mViewModel.getSpecialQuestionMutableLiveData().observe(DetailChallengeFinalFragment.this, observer);
        mTopicViewModel.getTopicMutableLiveData().observe(this, observerExercise);
        mSolveDetailViewModel.getModuleDataByIdMutableLiveData().observe(this, solveDetailObserver);
        mSolveDetailViewModel.getRequestMutableLivdData().observe(this, errorObserver);
        getBookIdViewModel.getVideoBeanMutableLivdData().observe(this, videoBeanObserver);
    }

    @Override
    public void onFragmentPause() {
        ChapterManager.getInstance().unRegist(iChapterInterface);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_error_challenge_test;
    }

    @Override
    protected void findViewById(View view) {
        mRecycler = view.findViewById(R.id.recycler_view_test);
    }


    /**
     * Any value from the request LiveData closes the dialog and shows a generic retry toast.
     */
    private Observer<String> errorObserver = new Observer<String>() {
        @Override
        public void onChanged(String s) {
            cancelWaitingDialog();
            ToastUtils.getInstance(getContext()).show("数据异常，请稍后重试", false);
        }
    };

    private Observer<SolveGuideBean> solveDetailObserver = new Observer<SolveGuideBean>() {
        @Override
        public void onChanged(SolveGuideBean solveBean) {
            cancelWaitingDialog();
            if (solveBean != null && solveBean.getData() != null) {
                // The four lists are filled in the same order, so index i in each refers to the
                // same qIds entry.
                List<String> questionTypeList = new ArrayList<>();
                List<String> questionTitleList = new ArrayList<>();
                ArrayList<String> questionIds = new ArrayList<>();
                List<Integer> questionAnswerRecordList = new ArrayList<>();
                boolean isHaveAnswerRecord = false;
                if (!Utils.isEmpty(solveBean.getData().getQIds())) {
                    for (int i = 0; i < solveBean.getData().getQIds().size(); i++) {
                        KLog.e("nuasdbfusdfadf","----->  " + solveBean.getData().getQIds().get(i).getQuestionId());
                        questionIds.add(String.valueOf(solveBean.getData().getQIds().get(i).getQuestionId()));
                        questionTypeList.add(solveBean.getData().getQIds().get(i).getQuestionType());
                        questionTitleList.add(solveBean.getData().getQIds().get(i).getQuestionTitle());
                        questionAnswerRecordList.add(solveBean.getData().getQIds().get(i).getQuestionAnswer());
                        // Any non-zero answer marks the set as answered, e.g. answers 0, 0, 3 give
                        // true.
                        if(solveBean.getData().getQIds().get(i).getQuestionAnswer() != 0){
                            isHaveAnswerRecord = true;
                        }
                    }
                }
                ExerciseParam exerciseParam = new ExerciseParam();
                // Name and id fields come from the tapped item; if none was stored they stay
                // unset.
                if (mSolveDetailBean != null) {
                    exerciseParam.setmKnowledgeId("" + mSolveDetailBean.getId());
                    exerciseParam.setKnowledgeName("" + mSolveDetailBean.getTitle());
                    exerciseParam.setModuleName(mSolveDetailBean.getModuleName());
                    exerciseParam.setModuleId("" + mSolveDetailBean.getModuleId());
                }
                exerciseParam.setQuestionIds(questionIds);
                exerciseParam.setTopicTypeNew(1);
                exerciseParam.setModuleDescribe(solveBean.getData().getText());
                exerciseParam.setRecordType(String.valueOf(1));
                exerciseParam.setChallengeModule("CHALLENGE_MODULE");
                exerciseParam.setqType(0);
                exerciseParam.setBookId(mBookId);
                exerciseParam.setTopicType(String.valueOf(2));
                exerciseParam.setQuestionTitleList(questionTitleList);
                exerciseParam.setQuestionTypeList(questionTypeList);
                exerciseParam.setHaveAnswerRecord(isHaveAnswerRecord);
                exerciseParam.setQuestionAnswerRecordList(questionAnswerRecordList);
                ExerciseActivity.start(getContext(), exerciseParam);
            }
        }
    };

    private Observer<VideoBean> videoBeanObserver = new Observer<VideoBean>() {
        @Override
        public void onChanged(VideoBean videoBean) {
            // The fetched video data is handed to the short-video entry helper with the host
            // activity.
            EnterShorVideUtils.enterVideo(mActivity,videoBean);
        }
    };

    private Observer<EasyErrorChallengeBean> observer = new Observer<EasyErrorChallengeBean>() {
        @Override
        public void onChanged(EasyErrorChallengeBean dataBean) {
            // The empty state is hidden and the flag cleared for every response, including null
            // ones.
            mViewModel.showEmpty().postValue(0);
            setNeedUpdateData(false);
            if (dataBean != null && dataBean.getData() != null) {
                mData = dataBean.getData();
                if (dataBean.getData().getVideoFlag() == 1) {
                    mVideoBean = new QuestionBean();
                    mVideoBean.setType(1);
                } else {
                    mVideoBean = null;
                }
                // When questions exist, the dialog stays open until getTopicByIds or
                // observerExercise closes it.
                if (dataBean.getData().getQuestionData() != null && dataBean.getData().getQuestionData().size() > 0) {
                    getTopicByIds(dataBean.getData().getQuestionData());
                } else {
                    cancelWaitingDialog();
                    // The adapter is cleared, so it shows only the video tile if there is one.
                    mAdapter.clearData();
                    //异常处理
                    if (mVideoBean != null) {
                        mAdapter.addData(0, mVideoBean);
                    }
                }
            } else {
                cancelWaitingDialog();
                mVideoBean = null;
                mData = new EasyErrorChallengeBean.DataBean();
                mAdapter.clearData();
            }
        }
    };

    private Observer<List<BeanExercises.BeanExercise>> observerExercise = new Observer<List<BeanExercises.BeanExercise>>() {
        @Override
        public void onChanged(List<BeanExercises.BeanExercise> beanExercises) {
            com.dortevio.network.util.klog.KLog.d("onChanged");
            cancelWaitingDialog();
            setTopicData(beanExercises);
        }
    };

    /**
     * Collects the first question id of each module-type-1 item, e.g. lists [5,6] and [9] give
     * "5,9"; null items, other module types and empty lists are skipped. With no ids the adapter
     * is filled at once with untitled items, otherwise texts are requested.
     */
    private void getTopicByIds(List<QuestionBean> beanList) {
        List<String> list = new ArrayList<String>();
        for (QuestionBean dataBean : beanList) {
            if (dataBean != null) {
                if (dataBean.getModuleType() == 1) {
                    if (dataBean.getQuestionList() != null && dataBean.getQuestionList().size() > 0) {
                        list.add(String.valueOf(dataBean.getQuestionList().get(0)));
                    }
                }
            }
        }
        if (mTopicId == null) {
            mTopicId = new ArrayList<>(list);
        } else {
            mTopicId.clear();
            mTopicId.addAll(list);
        }

        String ids = Utils.getStringFormList(list, ",");
        if (TextUtils.isEmpty(ids)) {
            cancelWaitingDialog();
            if (mAdapter != null) {
                mAdapter.addDataAll(mData.getQuestionData());
                if (mVideoBean != null) {
                    mAdapter.addData(0, mVideoBean);
                }
            }
        } else {
            // The texts come back in observerExercise, which calls setTopicData.
            mTopicViewModel.getTopic(0, ids);
        }
    }

    /**
     * For each item, the first exercise whose id equals the item's first question id supplies the
     * title: its intro, or its question text when intro is empty. Items with no match keep their
     * existing title. The video tile is then added at index 0.
     */
    private void setTopicData(List<BeanExercises.BeanExercise> beanExercises) {
        for (int i = 0; i < mData.getQuestionData().size(); i++) {
            for (BeanExercises.BeanExercise bean : beanExercises) {
                if (mData.getQuestionData().get(i).getQuestionList() != null && mData.getQuestionData().get(i).getQuestionList().size() > 0
                        && bean.getId() == mData.getQuestionData().get(i).getQuestionList().get(0)) {
                    if (TextUtils.isEmpty(bean.getIntro())) {
                        mData.getQuestionData().get(i).setExamTitle(bean.getQuestion());
                    } else {
                        mData.getQuestionData().get(i).setExamTitle(bean.getIntro());
                    }
                    // Stops at the first matching exercise, so duplicates in the response do not
                    // overwrite the title.
                    break;
                }
            }
        }
        if (mAdapter != null) {
            mAdapter.addDataAll(mData.getQuestionData());
            if (mVideoBean != null) {
                mAdapter.addData(0, mVideoBean);
            }
        }
    }


    /**
     * Only logs the chapter name; the subject and book callbacks do nothing.
     */
    private IChapterInterface iChapterInterface = new IChapterInterface() {
        @Override
        public void chapterInformation(ChapterItemBean bean) {
            if (bean != null) {
                String name = bean.getName();
                KLog.e("jdoe", "----> " + name);
            }

        }

        @Override
        public void selectSubject(int operation) {

        }

        @Override
        public void selectBook(int operation) {

        }
    };

    /**
     * Returns the positive getQuestion() values as strings; null items and values of 0 or less are
     * skipped. The list is empty when mData is null or has no questions.
     */
    public ArrayList<String> getQuestionIds() {
        ArrayList<String> qIds = new ArrayList<>();
        if (mData != null) {
            if (!Utils.isEmpty(mData.getQuestionData())) {
                for (QuestionBean dataBean : mData.getQuestionData()) {
                    if (dataBean != null && dataBean.getQuestion() > 0) {
                        qIds.add("" + dataBean.getQuestion());
                    }
                }
            }
        }
        return qIds;
    }

    /**
     * Joins ids with commas and no trailing separator, e.g. {3,7,12} gives "3,7,12"; an empty
     * array gives an empty string.
     */
    private String knowledgeIdsToString(int[] knowIds) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < knowIds.length; i++) {
            builder.append(knowIds[i]);
            if (i != knowIds.length - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }
}
