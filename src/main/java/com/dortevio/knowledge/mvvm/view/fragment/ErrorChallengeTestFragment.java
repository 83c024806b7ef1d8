/*
 * Lists a chapter's error-prone or challenge questions in a three-column grid, chosen by the type
 * argument. On first visibility, and later through setChapterId, it asks
 * KnowledgeRelationViewmodel for the chapter's question entries. The observer keeps these in
 * mData, decides whether a video button is needed, and sends the first question id of each entry
 * to TopicViewModel. When the exercises arrive, setTopicData copies matching titles into mData and
 * fills the adapter, with the video button first. Tapping that button fetches a video by knowledge
 * ids; tapping a question marks the data stale so the next resume reloads it.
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
import com.dortevio.exam.bean.BeanExercises;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.manager.ChapterManager;
import com.dortevio.knowledge.manager.IChapterInterface;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;
import com.dortevio.knowledge.mvvm.bean.EasyErrorChallengeBean;
import com.dortevio.knowledge.mvvm.bean.QuestionBean;
import com.dortevio.knowledge.mvvm.bean.VideoBean;
import com.dortevio.knowledge.mvvm.view.adapter.ErrorChallengeAdapter;
import com.dortevio.knowledge.mvvm.view.adapter.IOnItemClickListener;
import com.dortevio.knowledge.mvvm.viewmodel.GetBookIdViewModel;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.knowledge.mvvm.viewmodel.TopicViewModel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.EnterShorVideUtils;
import com.dortevio.knowledge.util.UploadDataUtils;
import com.dortevio.network.util.klog.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 易错题和挑战题Fragment
 * 有关挑战题和易错题的功能
 * 1.挑战题和易错题目前使用同一个接口，也就是接口将会返回数据为易错题和挑战题，通过TYPE进行分类
 * 2.获取接口会同时获取到视频的信息
 * 3.易错题会带视频，挑战题不会带视频
 */
public class ErrorChallengeTestFragment extends LazyLoadBaseFragment<KnowledgeRelationViewmodel> {

    /**传入类型【PARAM】*/
    public static final String FRAGMENT_TYPE = "FRAGMENT_TYPE";
    /**章节id【PARAM】*/
    public static final String TAG_CHAPTER_ID = "TAG_CHAPTER_ID";

    /**易错题的TYPE*/
    public static final int FRAGMENT_TYPE_ERROR = 1;
    /**挑战题的TYPE*/
    public static final int FRAGMENT_TYPE_CHALLENGE = 2;

    /**
     * Bound in findViewById; onFragmentFirstVisible gives it the layout manager and adapter
     * without a null check.
     */
    private RecyclerView mRecycler;
    /**易错题和挑战题adapter*/
    private ErrorChallengeAdapter mAdapter;
    /**上下文*/
    private Context mContext;
    /**易错题类型*/
    private int type;
    /**章节id【PARAM】*/
    private int mChapterId;
    /**版本id【PARAM】*/
    private int mTutorialId;
    /**
     * Created in createViewModel; loads exercise details for the ids built in getTopicByIds and
     * delivers them to observerExercise.
     */
    private TopicViewModel mTopicViewModel;
    /**
     * Created in createViewModel; fetches video data by knowledge ids, delivered to
     * videoBeanObserver.
     */
    private GetBookIdViewModel getBookIdViewModel;
    /**挑战题和易错题的数据*/
    private EasyErrorChallengeBean.DataBean mData;
    /**题目id*/
    private List<String> mTopicId;
    /**视频按钮对象,只有易错题才会有，挑战题没有*/
    private QuestionBean mVideoBean;

    /**
     * 构造方法
     * @param type 类型
     * @param chapterId 章节id
     * @return 实例
     */
    public static ErrorChallengeTestFragment newInstance(int type, int chapterId) {
        // Type and chapter id travel in the arguments bundle and are read back in
        // onFragmentFirstVisible under the same keys.
        ErrorChallengeTestFragment fragment = new ErrorChallengeTestFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_TYPE, type);
        bundle.putInt(TAG_CHAPTER_ID, chapterId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 挑战题和易错题的sdk提供的章节接口数据
     */
    private IChapterInterface iChapterInterface = new IChapterInterface() {
        @Override
        public void chapterInformation(ChapterItemBean bean) {
            if (bean != null) {
                String name = bean.getName();
                // Only logs the selected chapter's name; the other two callbacks do nothing.
                com.dortevio.conmonmodule.utils.klog.KLog.e("chapterDev", "----> " + name);
            }
        }

        @Override
        public void selectSubject(int subject) {

        }

        @Override
        public void selectBook(int subject) {

        }
    };

    /**
     * 设置章节id,异步刷新数据，无需频繁调用
     * @param id 章节id
     * @param tutorialId 版本id
     */
    public void setChapterId(int id, int tutorialId) {
        // Delegates without forcing a refresh, so no request is made when the chapter is unchanged
        // and no update was flagged.
        setChapterId(id, tutorialId, false);
    }

    /**
     * 获取题目id
     * @return ArrayList<String> 题目id的list
     */
    public ArrayList<String> getQuestionIds() {
        // Collects the positive question numbers of the loaded entries as strings, skipping null
        // entries and values of zero or less; for example numbers 12, 0 and 34 give ["12", "34"].
        // Returns an empty list while mData is null or has no entries, including right after a
        // reload resets it.
        ArrayList<String> qIds = new ArrayList<>();
        if (mData != null && !Utils.isEmpty(mData.getQuestionData())) {
            for (QuestionBean bean : mData.getQuestionData()) {
                if (bean != null && bean.getQuestion() > 0) {
                    qIds.add(bean.getQuestion() + "");
                }
            }
            return qIds;
        }
        return qIds;
    }

    /**
     * 设置章节id,异步刷新数据，无需频繁调用
     * @param id 章节id
     * @param tutorialId 版本id
     * @param needRefresh 是否需要刷新数据
     */
    public void setChapterId(int id, int tutorialId,boolean needRefresh) {
        // The tutorial id is stored even when the reload below is skipped.
        this.mTutorialId = tutorialId;
        // 判断是否需要更新
        if (mChapterId == id && !needRefresh && !isNeedUpdateData()) {
            return;
        }
        // Cleared before requesting so the next resume does not request again.
        setNeedUpdateData(false);
        mChapterId = id;
        // Without a view model the id is still recorded, and onFragmentFirstVisible uses it
        // because it only reads the argument when mChapterId is not positive.
        if (mViewModel != null) {
            showWaitingDialog("正在加载中...");
            // Empty data replaces the previous chapter's entries while the request is in flight,
            // so getQuestionIds and the click handler do not see them.
            mData = new EasyErrorChallengeBean.DataBean();
            mViewModel.getSpecialQuestionInfo(mChapterId, type);
        }
    }

    /**
     * 自定义 LazyLoadBaseFragment 钩子方法，创建 ViewModel
     * @return 返回对象
     */
    @Override
    protected KnowledgeRelationViewmodel createViewModel() {
        // The two secondary view models are kept in fields because registViewModel and the
        // handlers below use them.
        mTopicViewModel = getViewModel(TopicViewModel.class);
        getBookIdViewModel = getViewModel(GetBookIdViewModel.class);
        return getViewModel(KnowledgeRelationViewmodel.class);
    }

    /**
     * 自定义 LazyLoadBaseFragment 钩子方法，在 Fragment 第一次可见时调用
     */
    @Override
    public void onFragmentFirstVisible() {
        mContext = getContext();
        // A chapter id already set through setChapterId takes priority over the argument; missing
        // arguments fall back to the error-prone type.
        if (getArguments() != null) {
            this.type = getArguments().getInt(FRAGMENT_TYPE);
            if (mChapterId <= 0) {
                mChapterId = getArguments().getInt(TAG_CHAPTER_ID);
            }
        } else {
            // 默认易错题
            this.type = FRAGMENT_TYPE_ERROR;
        }
        // 设置异常页面的重新加载事件
        setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error page repeats the request with an emptied mData, without the
                // waiting dialog.
                mData = new EasyErrorChallengeBean.DataBean();
                mViewModel.getSpecialQuestionInfo(mChapterId, type);
            }
        });
        // The adapter starts with no data; tutorial and chapter ids are passed as they stand at
        // this moment.
        mAdapter = new ErrorChallengeAdapter(mContext, null, R.layout.item_error_challenge_test, type, mTutorialId, mChapterId);
        // 条目点击事件
        mAdapter.setItemListener(new IOnItemClickListener<QuestionBean>() {
            // Type 1 marks the video button built in the data observer; real question entries take
            // the else branch.
            @Override
            public void onItemListener(QuestionBean bean) {
                // 点击视频按钮，请求URL，暂无URL的bean，需要自己定义，加进列表头部
                if (bean.getType() == 1) {
                    // Without knowledge ids the tap does nothing.
                    if (mData.getKnowIds() != null && mData.getKnowIds().length > 0) {
                        // 视频通过知识点id获取视频
                        getBookIdViewModel.getTenVideoPlayUrlByKnowId(knowledgeIdsToString(mData.getKnowIds()));
                    }
                } else {
                    // Marks the data stale so the setChapterId call in the next onFragmentResume
                    // reloads it.
                    setNeedUpdateData(true);
                }
            }
        });
        // Three columns, vertical scrolling.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setAdapter(mAdapter);
        // 显示加载
        if (mChapterId > 0) {
            // The request is made only with a positive chapter id; otherwise the view model is
            // told to show the empty state with marker 1.
            showWaitingDialog("正在加载...");
            mData = new EasyErrorChallengeBean.DataBean();
            mViewModel.getSpecialQuestionInfo(mChapterId, type);
        } else {
            // 无章节id
            mViewModel.showEmpty().postValue(1);
        }
    }

    /**
     * knowledgeIds转为string
     * @param knowledgeIds knowledgeIds
     * @return string
     */
    private String knowledgeIdsToString(int[] knowledgeIds) {
        // Joins ids with commas and no trailing separator, e.g. {3, 7, 9} gives "3,7,9"; an empty
        // array would give an empty string, which the caller avoids by checking the length first.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < knowledgeIds.length; i++) {
            builder.append(knowledgeIds[i]);
            if (i != knowledgeIds.length - 1) {
                builder.append(",");
            }
        }

        return builder.toString();
    }

    /**
     * 自定义 LazyLoadBaseFragment 钩子方法，在 Fragment 可见时调用
     */
    @Override
    public void onFragmentResume() {
        // Registered here and removed in onFragmentPause, so chapter callbacks arrive only while
        // the fragment is visible.
        ChapterManager.getInstance().regist(iChapterInterface);
        // Same chapter id, so this reloads only when the update flag is set.
        setChapterId(mChapterId, mTutorialId);
        // Start time for the dwell time reported on pause; resumed at 10,000 ms and paused at
        // 25,000 ms reports 15,000.
        mResumeTime = System.currentTimeMillis(); 
        UploadDataUtils.getInstance().uploadPageExpose(getActivity(), "易错题", "", "");
    }

    /**
     * viewmodel里面有很多东西，这里可以像fragment一样注册观察者
     */
    @Override
    public void registViewModel() {
        // 观察到挑战题和易错题数据
        mViewModel.getSpecialQuestionMutableLiveData().observe(this, observer);
        // 获取题目数据
        mTopicViewModel.getTopicMutableLiveData().observe(this, observerExercise);
        // Each observer is bound to this fragment's lifecycle.
        getBookIdViewModel.getVideoBeanMutableLivdData().observe(this, videoBeanObserver);
    }

    /**
     * 自定义 LazyLoadBaseFragment 钩子方法，在 Fragment 不可见时调用
     */
    @Override
    public void onFragmentPause() {
        ChapterManager.getInstance().unRegist(iChapterInterface);
        // Exit report paired with the expose report sent in onFragmentResume.
        UploadDataUtils.getInstance().uploadPageExit(getActivity(), "易错题", System.currentTimeMillis() - mResumeTime, "", "");
    }

    /**
     * 获取布局
     * @return layout
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_error_challenge_test;
    }

    /**
     * 绑定控件
     * @param view view
     */
    @Override
    protected void findViewById(View view) {
        mRecycler = view.findViewById(R.id.recycler_view_test);
    }

    /**
     * 观察视频数据，跳转到短视频
     */
    private Observer<VideoBean> videoBeanObserver = new Observer<VideoBean>() {
        // Opens the short video with whatever bean the view model delivers.
        @Override
        public void onChanged(VideoBean videoBean) {
            // 跳转到短视频
            EnterShorVideUtils.enterVideo(mActivity, videoBean);
        }
    };

    /**
     * 观察者模式，观察到挑战题和易错题的数据
     */
    private Observer<EasyErrorChallengeBean> observer = new Observer<EasyErrorChallengeBean>() {

        // Marker 0 replaces the 1 posted when there is no chapter id.
        @Override
        public void onChanged(EasyErrorChallengeBean dataBean) {
            // 给viewmodel show empty view附上0标记，表示不需要显示附加信息
            mViewModel.showEmpty().postValue(0);
            // 重置为false标识，避免回来resume拉取
            setNeedUpdateData(false);
            // A null response or null data goes to the else branch, which clears the list and
            // drops the video button.
            if (dataBean != null && dataBean.getData() != null) {
                // The video button is built only for the error-prone type when the video flag is
                // 1; with entries present the waiting dialog stays open until observerExercise
                // runs.
                mData = dataBean.getData();
                // 易错题才需要获取视频按钮
                if (dataBean.getData().getVideoFlag() == 1 && type == FRAGMENT_TYPE_ERROR) {
                    // 视频点击，获取视频的bean,为了之后创建视频按钮
                    mVideoBean = new QuestionBean();
                    // 类型1表示视频按钮
                    mVideoBean.setType(1);
                } else {
                    mVideoBean = null;
                }
                // 对观察题目数据做非空判断
                if ((dataBean.getData().getQuestionData() != null && dataBean.getData().getQuestionData().size() > 0)) {
                    // 如果dataBean带的题目数据list不为空，那么就需要拉取题目数据
                    getTopicByIds(dataBean.getData().getQuestionData());
                } else {
                    // No entries: the list is cleared at once, and the video button is still shown
                    // on its own if it was created.
                    cancelWaitingDialog();
                    mAdapter.clearData();
                    // 判断是否需要添加视频按钮，对于数据为空，但是还需要视频按钮的特殊处理
                    if (mVideoBean != null) {
                        mAdapter.addData(0, mVideoBean);
                    }
                }
            } else {
                cancelWaitingDialog();
                // 数据为空隐藏视频按钮
                mVideoBean = null;
                // An empty object rather than null, so getQuestionIds and the click handler read
                // no stale entries.
                mData = new EasyErrorChallengeBean.DataBean();
                mAdapter.clearData();
            }
        }
    };

    /**
     * 根据题目id获取题目数据
     * @param beanList 观察到的能够触发的数据
     */
    private void getTopicByIds(List<QuestionBean> beanList) {
        // Takes only the first id of each entry's question list and skips entries with none; lists
        // [101, 102], [205] and an empty one give "101,205".
        List<String> list = new ArrayList<>();
        for (QuestionBean dataBean : beanList) {
            if (dataBean != null) {
                if (dataBean.getQuestionList() != null && dataBean.getQuestionList().size() > 0) {
                    // 题目id可能有多个,默认读取第一个
                    list.add(dataBean.getQuestionList().get(0) + "");
                }
            }
        }
        // mTopicId keeps a copy of the requested ids, replaced on each call.
        if (mTopicId == null) {
            mTopicId = new ArrayList<>(list);
        } else {
            mTopicId.clear();
            mTopicId.addAll(list);
        }
        String ids = Utils.getStringFormList(list, ",");
        // The reply arrives in observerExercise.
        mTopicViewModel.getTopic(0, ids);
    }

    /**
     * 观察题目数据
     */
    private Observer<List<BeanExercises.BeanExercise>> observerExercise = new Observer<List<BeanExercises.BeanExercise>>() {
        @Override
        public void onChanged(List<BeanExercises.BeanExercise> beanExercises) {
            KLog.d("onChanged");
            // The dialog closes before titles are merged and the adapter is filled.
            cancelWaitingDialog();
            setTopicData(beanExercises);
        }
    };

    /**
     * 设置题目到adapter
     * @param beanExercises 题目数据
     */
    private void setTopicData(List<BeanExercises.BeanExercise> beanExercises) {
        // Nothing is shown if no entries were loaded.
        if (mData == null) {
            return;
        }
        // 对数据进行非空判断
        if (mData.getQuestionData() != null) {
            // 数据有效时
            for (int i = 0; i < mData.getQuestionData().size(); i++) {
                // For each entry, find the exercise whose id equals the entry's first question id
                // and copy its text as the title; entries with no match keep their title.
                for (BeanExercises.BeanExercise bean : beanExercises) {
                    // 循环所有题目的关联id是否和获取的bean中题目的qId相同
                    if (mData.getQuestionData().get(i).getQuestionList() != null && mData.getQuestionData().get(i).getQuestionList().size() > 0 && bean.getId() == mData.getQuestionData().get(i).getQuestionList().get(0)) {
                        // 科目id为3时优先使用"intro"字段
                        if (NetworkEnvironment.getSubjectId() != 3) {
                            // Subjects other than 3 always take the question text; subject 3 below
                            // uses intro unless it is empty, then the question text.
                            mData.getQuestionData().get(i).setExamTitle(bean.getQuestion());
                        } else {
                            if (TextUtils.isEmpty(bean.getIntro())){
                                mData.getQuestionData().get(i).setExamTitle(bean.getQuestion());
                            }else {
                                mData.getQuestionData().get(i).setExamTitle(bean.getIntro());
                            }
                        }
                        // Only the first matching exercise is used for each entry.
                        break;
                    }
                }
            }
        }
        // 添加所有数据
        if (mAdapter != null) {
            // Entries are appended to the adapter, then the video button, if any, is inserted at
            // position 0 so it shows first.
            mAdapter.addDataAll(mData.getQuestionData());
            if (mVideoBean != null) {
                mAdapter.addData(0, mVideoBean);
            }
        }
    }

}
