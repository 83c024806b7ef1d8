/*
 * Shows a chapter's challenge questions in a three-column grid and opens practice or video screens
 * from it. A load starts from setChapterId, from the first visible call, or from the reload
 * button. Each load replaces mData with an empty DataBean and asks the relation view model for
 * question info. The list observer keeps the result in mData. When module-type-1 rows carry
 * question ids, it fetches their text through TopicViewModel, fills in exam titles, and only then
 * fills the adapter, with an optional video row at position 0. Tapping a row either requests a
 * video by the data's knowledge ids, or loads module detail and starts ExerciseActivity from the
 * ExerciseParam built in solveDetailObserver.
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
import com.dortevio.knowledge.mvvm.bean.ModuleTopicIdAndYazhouTopicBean;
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
import com.dortevio.knowledge.util.UploadDataUtils;
import com.dortevio.network.http.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 压轴题练习
 */
public class ChallengeFinalTestFragment extends LazyLoadBaseFragment<KnowledgeRelationViewmodel> {
    public static final int FRAGMENT_TYPE_CHALLENGE = 2;
    /**
     * Passed to the adapter as its topic type on every resume.
     */
    public static final String CHALLENGEFINALFRAGMENT = "ChallengeFinalFragment";
    private ChallengeFinalTestAdapter mAdapter;
    /**
     * Chapter whose questions are shown; zero or less means none, and the first visible call then
     * shows the empty state instead of loading.
     */
    private int mChapterId;
    /**
     * Sent as the book id in module-detail requests and exercise parameters; setChapterId updates
     * it even when no reload follows.
     */
    private int mTutorialId;
    private TopicViewModel mTopicViewModel;
    private GetBookIdViewModel getBookIdViewModel;
    private List<String> mTopicId;
    private Context mContext;
    /**
     * Last loaded chapter data, read by row clicks, setTopicData and the two getQuestionIds
     * methods; each load first replaces it with an empty bean.
     */
    private EasyErrorChallengeBean.DataBean mData;
    /**
     * Row whose module detail was last requested; solveDetailObserver copies its id, title and
     * module into the exercise parameters.
     */
    private QuestionBean mSolveDetailBean;
    public static final String TAG_CHAPTER_ID = "TAG_CHAPTER_ID";
    private RecyclerView mRecycler;
    private SolveMethodDetailViewModel mSolveDetailViewModel;
    /**
     * Synthetic row with type 1, kept only while the loaded data has videoFlag 1, and always
     * inserted at adapter position 0.
     */
    private QuestionBean mVideoBean;

    /**
     * The chapter id travels in the arguments so onFragmentFirstVisible can read it if
     * setChapterId has not already supplied one.
     */
    public static ChallengeFinalTestFragment newInstance(int chapterId) {
        ChallengeFinalTestFragment fragment = new ChallengeFinalTestFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(TAG_CHAPTER_ID, chapterId);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * A reload is skipped only when the chapter is unchanged, isForce is false and no update is
     * pending. For example, calling it with chapter 5 while mChapterId is already 5 returns early
     * unless a row click set the update flag. Before the view model exists only the ids are
     * stored, and the first visible call does the loading.
     */
    public void setChapterId(int chapterId, int tutorialId, boolean isForce) {
        mTutorialId = tutorialId;
        if (mChapterId == chapterId && !isForce && !isNeedUpdateData()) {
            return;
        }
        setNeedUpdateData(false);
        mChapterId = chapterId;
        if (mViewModel != null) {
            showWaitingDialog("正在加载中...");
            mData = new EasyErrorChallengeBean.DataBean();
            mViewModel.getSpecialQuestionInfoV3(mChapterId, "",2);
        }

    }

    /**
     * Non-forced form, used on every resume so that a pending update flag alone decides whether
     * the same chapter is reloaded.
     */
    public void setChapterId(int chapterId, int tutorialId) {
        setChapterId(chapterId, tutorialId, false);
    }

    @Override
    protected KnowledgeRelationViewmodel createViewModel() {
        // registViewModel dereferences these three fields, so they are filled here alongside the
        // main view model.
        mTopicViewModel = getViewModel(TopicViewModel.class);
        getBookIdViewModel = getViewModel(GetBookIdViewModel.class);
        mSolveDetailViewModel = getViewModel(SolveMethodDetailViewModel.class);
        return getViewModel(KnowledgeRelationViewmodel.class);
    }

    @Override
    public void onFragmentFirstVisible() {
        mContext = getContext();
        // A positive id set earlier through setChapterId takes precedence over the one stored in
        // the arguments.
        if (getArguments() != null && mChapterId <= 0) {
            mChapterId = getArguments().getInt(TAG_CHAPTER_ID);
        }
        // Retry path: resets mData and requests again, but without a waiting dialog.
        setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mData = new EasyErrorChallengeBean.DataBean();
                mViewModel.getSpecialQuestionInfoV3(mChapterId, "",2);
            }
        });
        mAdapter = new ChallengeFinalTestAdapter(mContext, null, R.layout.item_challenge_final_test);
        mAdapter.setItemListener(new IOnItemClickListener<QuestionBean>() {
            @Override
            public void onItemListener(QuestionBean questionBean) {
                // Type 1 marks the synthetic video row; its request needs the chapter's knowledge
                // ids, joined by knowledgeIdsToString, and nothing happens when there are none.
                if (questionBean.getType() == 1) {
                    if (mData.getKnowIds() != null && mData.getKnowIds().length > 0) {
                        getBookIdViewModel.getTenVideoPlayUrlByKnowId(knowledgeIdsToString(mData.getKnowIds()), true);
                    }
                } else if (questionBean.getModuleType() == 0) {
                    // The flag makes the next resume reload the list. The clicked row is kept so
                    // the detail observer can use it once the module data arrives.
                    setNeedUpdateData(true);
                    showWaitingDialog();
                    mSolveDetailBean = questionBean;
                    mSolveDetailViewModel.getModuleDataById(mTutorialId + "",
                            questionBean.getModuleId() + "", questionBean.getId() + "");
                }else{
                    // Other module types open nothing here and only mark the list for reload on
                    // the next resume.
                    setNeedUpdateData(true);
                }
            }
        });
        // The book id is read once here, so later changes to mTutorialId do not reach the adapter
        // through this call.
        mAdapter.setBookId("" + mTutorialId);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false);
        mRecycler.setLayoutManager(gridLayoutManager);
        mRecycler.setAdapter(mAdapter);
        if (mChapterId > 0) {
            showWaitingDialog("正在加载...");
            mData = new EasyErrorChallengeBean.DataBean();
            mViewModel.getSpecialQuestionInfoV3(mChapterId, "",2);
        }else {
            // Posting 1 shows the empty state; the list observer posts 0 whenever a response
            // arrives.
            mViewModel.showEmpty().postValue(1);
        }
    }

    @Override
    public void onFragmentResume() {
        // Registered only between resume and pause; the registered interface does nothing but log
        // the chapter name.
        ChapterManager.getInstance().regist(iChapterInterface);
        setChapterId(mChapterId, mTutorialId);
        if (mAdapter != null) {
            mAdapter.setIsTopicType(CHALLENGEFINALFRAGMENT);
        }
        // Start time for the exit event sent in onFragmentPause, which reports the time spent on
        // the page.
        mResumeTime = System.currentTimeMillis();
        UploadDataUtils.getInstance().uploadPageExpose(getActivity(),"压轴题","","");
    }

    @Override
    public void registViewModel() {
        // Every observer is bound to this fragment's lifecycle, so none of them receive updates
        // after it is destroyed.
        mViewModel.getSpecialQuestionMutableLiveData().observe(this, observer);
        mTopicViewModel.getTopicMutableLiveData().observe(this, observerExercise);
        mSolveDetailViewModel.getModuleDataByIdMutableLiveData().observe(this, solveDetailObserver);
        mSolveDetailViewModel.getRequestMutableLivdData().observe(this, errorObserver);
        getBookIdViewModel.getVideoBeanMutableLivdData().observe(this, videoBeanObserver);
    }

    /**
     * Any posted string closes the dialog and shows the same toast; the string's content is
     * ignored.
     */
    private Observer<String> errorObserver = new Observer<String>() {
        @Override
        public void onChanged(String s) {
            cancelWaitingDialog();
            ToastUtils.getInstance(getContext()).show("数据异常，请稍后重试", false);
        }
    };

    /**
     * The four lists are filled in one pass over qIds, so index i in each refers to the same
     * question. isHaveAnswerRecord becomes true if any answer value is nonzero; answers 0, 2, 0
     * give true.
     */
    private Observer<SolveGuideBean> solveDetailObserver = new Observer<SolveGuideBean>() {
        @Override
        public void onChanged(SolveGuideBean solveGuideBean) {
            cancelWaitingDialog();
            if (solveGuideBean != null && solveGuideBean.getData() != null) {
                List<String> mQuestionType = new ArrayList<>();
                List<String> mQuestionTitle = new ArrayList<>();
                ArrayList<String> mQuestionId = new ArrayList<>();
                List<Integer> mQuestionAnswerRecordList = new ArrayList<>();
                boolean isHaveAnswerRecord = false;
                if (!Utils.isEmpty(solveGuideBean.getData().getQIds())) {
                    for (int i = 0; i < solveGuideBean.getData().getQIds().size(); i++) {
                        KLog.e("nuasdbfusdfadf","----->  "+solveGuideBean.getData().getQIds().get(i).getQuestionId());
                        mQuestionId.add(String.valueOf(solveGuideBean.getData().getQIds().get(i).getQuestionId()));
                        mQuestionType.add(solveGuideBean.getData().getQIds().get(i).getQuestionType());
                        mQuestionTitle.add(solveGuideBean.getData().getQIds().get(i).getQuestionTitle());
                        mQuestionAnswerRecordList.add(solveGuideBean.getData().getQIds().get(i).getQuestionAnswer());
                        if (solveGuideBean.getData().getQIds().get(i).getQuestionAnswer() != 0){
                            isHaveAnswerRecord = true;
                        }

                    }
                }
                ExerciseParam param = new ExerciseParam();
                // With no remembered row the knowledge and module fields stay unset, but the
                // exercise screen still starts.
                if (mSolveDetailBean != null) {
                    param.setmKnowledgeId("" + mSolveDetailBean.getId());
                    param.setKnowledgeName("" + mSolveDetailBean.getTitle());
                    param.setModuleName(mSolveDetailBean.getModuleName());
                    param.setModuleId("" + mSolveDetailBean.getModuleId());
                }
                param.setQuestionIds(mQuestionId);
                param.setTopicTypeNew(1);
                param.setModuleDescribe(solveGuideBean.getData().getText());
                param.setRecordType(String.valueOf(1));
                param.setChallengeModule("CHALLENGE_MODULE");
                param.setqType(0);
                param.setBookId(""+mTutorialId);
                param.setTopicType(String.valueOf(2));
                param.setQuestionTitleList(mQuestionTitle);
                param.setQuestionTypeList(mQuestionType);
                param.setHaveAnswerRecord(isHaveAnswerRecord);
                param.setQuestionAnswerRecordList(mQuestionAnswerRecordList);
                ExerciseActivity.start(getContext(), param);
            }
        }
    };

    private Observer<VideoBean> videoBeanObserver = new Observer<VideoBean>() {
        @Override
        public void onChanged(VideoBean videoBean) {
            // The video result goes straight to the short-video helper with the hosting activity.
            EnterShorVideUtils.enterVideo(mActivity, videoBean);
        }
    };
    private Observer<EasyErrorChallengeBean> observer = new Observer<EasyErrorChallengeBean>() {
        @Override
        public void onChanged(EasyErrorChallengeBean dataBean) {
            // The empty state is cleared on any response, including a null one, and the pending
            // update flag is reset.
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
                // With question rows, the waiting dialog stays up until getTopicByIds or the topic
                // observer closes it. Without them, the list holds at most the video row.
                if (dataBean.getData().getQuestionData() != null && dataBean.getData().getQuestionData().size() > 0) {
                    getTopicByIds(dataBean.getData().getQuestionData());
                } else {
                    cancelWaitingDialog();
                    mAdapter.clearData();
                    if (mVideoBean != null) {
                        mAdapter.addData(0, mVideoBean);
                    }
                }
            } else {
                cancelWaitingDialog();
                mVideoBean = null;
                // A null response leaves an empty bean rather than stale data, so later clicks and
                // the id getters see no questions.
                mData = new EasyErrorChallengeBean.DataBean();
                mAdapter.clearData();
            }
        }
    };


    /**
     * Topic results arrive here after getTopicByIds and are merged into mData's rows as titles.
     */
    private Observer<List<BeanExercises.BeanExercise>> observerExercise = new Observer<List<BeanExercises.BeanExercise>>() {
        @Override
        public void onChanged(List<BeanExercises.BeanExercise> beanExercises) {
            com.dortevio.network.util.klog.KLog.d("onChanged");
            cancelWaitingDialog();
            setTopicData(beanExercises);
        }
    };

    @Override
    public void onFragmentPause() {
        ChapterManager.getInstance().unRegist(iChapterInterface);
        UploadDataUtils.getInstance().uploadPageExit(getActivity(),"压轴题",System.currentTimeMillis() - mResumeTime,"","");
    }

    /**
     * Only chapterInformation has a body, and it just logs the chapter name.
     */
    private IChapterInterface iChapterInterface = new IChapterInterface() {

        @Override
        public void selectSubject(int position) {

        }

        @Override
        public void selectBook(int position) {

        }

        @Override
        public void chapterInformation(ChapterItemBean chapterInformation) {
            if (chapterInformation != null) {
                KLog.e("alexdoe", "----> " + chapterInformation.getName());
            }

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_error_challenge_test;
    }

    @Override
    protected void findViewById(View view) {
        mRecycler = view.findViewById(R.id.recycler_view_test);
    }

    /**
     * 根据压轴题的id获取题目内容
     *
     * @param data 题目列表
     */
    private void getTopicByIds(List<QuestionBean> data) {
        // Only the first question id of each module-type-1 row with a non-empty question list is
        // requested. For rows {type 1, [42, 43]} and {type 0, [7]}, ids becomes "42".
        List<String> topicIds = new ArrayList<>();
        for (QuestionBean bean : data) {
            if (bean != null&&bean.getModuleType()== 1&&bean.getQuestionList() != null&&bean.getQuestionList().size() > 0) {
                topicIds.add(""+bean.getQuestionList().get(0));
            }
        }
        // The existing list instance is reused, so its contents always mirror the latest request.
        if (mTopicId == null) {
            mTopicId = new ArrayList<>(topicIds);
        } else {
            mTopicId.clear();
            mTopicId.addAll(topicIds);
        }
        String ids = Utils.getStringFormList(topicIds, ",");
        // With no ids to look up, the rows are shown as they are, without fetched titles.
        if (TextUtils.isEmpty(ids)) {
            cancelWaitingDialog();
            if (mAdapter != null) {
                mAdapter.addDataAll(mData.getQuestionData());
                if (mVideoBean != null) {
                    mAdapter.addData(0, mVideoBean);
                }
            }
        } else {
            mTopicViewModel.getTopic(0,ids);
        }
    }

    private void setTopicData(List<BeanExercises.BeanExercise> beanExercises) {
        // Each row is matched by its first question id against the returned exercises, and the
        // break keeps the first match. The intro is used as the title, falling back to the
        // question text when the intro is empty. Rows with no match keep their current title.
        for (int i = 0; i < mData.getQuestionData().size(); i++) {
            for (BeanExercises.BeanExercise bean : beanExercises) {
                if (mData.getQuestionData().get(i).getQuestionList() != null&&mData.getQuestionData().get(i).getQuestionList().size() > 0&&bean.getId() == mData.getQuestionData().get(i).getQuestionList().get(0)) {
                    if (TextUtils.isEmpty(bean.getIntro())){
                        mData.getQuestionData().get(i).setExamTitle(bean.getQuestion());
                    }else {
                        mData.getQuestionData().get(i).setExamTitle(bean.getIntro());
                    }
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
     * Collects each row's question value above zero as a string, in row order; the result is empty
     * when no data has loaded.
     */
    public ArrayList<String> getQuestionIds() {
        ArrayList<String> mQids = new ArrayList<>();
        if (mData == null || Utils.isEmpty(mData.getQuestionData())) {
            return mQids;
        }
        for (QuestionBean bean : mData.getQuestionData()) {
            if (bean != null && bean.getQuestion() > 0) {
                mQids.add("" + bean.getQuestion());
            }
        }
        return mQids;
    }

    /**
     * Uses the same filter as getQuestionIds, but serializes topic id, module type and module id
     * of each row to a JSON array. Returns an empty string when no row qualifies.
     */
    public String getQuestionIdsAndModuleType() {
        ArrayList<ModuleTopicIdAndYazhouTopicBean> yazhouTopicBeans = new ArrayList<>();
        if (mData == null || Utils.isEmpty(mData.getQuestionData())) {
            return "";
        }
        for (QuestionBean bean : mData.getQuestionData()) {
            if (bean != null && bean.getQuestion() > 0) {
                ModuleTopicIdAndYazhouTopicBean topicIdAndYazhouTopicBean = new ModuleTopicIdAndYazhouTopicBean();
                topicIdAndYazhouTopicBean.setTopicId(""+bean.getQuestion());
                topicIdAndYazhouTopicBean.setTopicType(bean.getModuleType());
                topicIdAndYazhouTopicBean.setModuleId(bean.getModuleId());
                yazhouTopicBeans.add(topicIdAndYazhouTopicBean);
            }
        }
        if (yazhouTopicBeans.size()>0) {
            String topicIds = GsonHelper.toJson(yazhouTopicBeans);
            return topicIds;
        }
        return "";
    }
    /**
     * Comma-joins the ids with no trailing separator; {3, 8, 11} gives "3,8,11". The only caller
     * passes a non-empty array.
     */
    private String knowledgeIdsToString(int[] knowIds) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < knowIds.length; i++) {
            sb.append(knowIds[i]);
            if (i != knowIds.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }
}
