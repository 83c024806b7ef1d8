/*
 * A fragment that shows one exercise and submits the learner's answer for it. On first visibility
 * it reads a TopicFragmentParam from its arguments and asks TopicViewModel for the exercise,
 * either at once or on a later resume, depending on enter_form. observerExercise builds an
 * ExerciseView from the first exercise returned and places it in the layout container. nextTopic
 * grades the view, derives finalResult and picks one view model submit call from topicTypeNew. One
 * of three submit observers then closes the submit through TopicSubmitCallBackManager and reports
 * to the INextTopicCallBack that nextTopic stored. The static Constants.ExerciseSubDoInfoList is
 * shared across instances and records which exercise IDs were answered, so a later view can
 * restore them.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.dortevio.conmonmodule.utils.DensityUtil;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.exam.bean.BeanExercises;
import com.dortevio.exam.bean.EntityExerciseData;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.IBaseEventCallback;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.manager.TopicSubmitCallBackManager;
import com.dortevio.knowledge.mvvm.bean.ComitPagerBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeModuleQuestionBean;
import com.dortevio.knowledge.mvvm.bean.ModuleTopicIdAndYazhouTopicBean;
import com.dortevio.knowledge.mvvm.bean.SubmitUserQuestionBean;
import com.dortevio.knowledge.mvvm.bean.TopicFragmentParam;
import com.dortevio.knowledge.mvvm.view.event.IExerciseLastFinishEvent;
import com.dortevio.knowledge.mvvm.viewmodel.TopicViewModel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.widget.ExerciseView;
import com.dortevio.knowledge.widget.IOnWriteModeListener;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.SubDoInfoConverter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 知识图数图库 题模内容页面
 */

public class TopicFragment extends LazyLoadBaseFragment<TopicViewModel> {
    /**
     * True while a topic fetch is still owed to onFragmentResume. Every fetch clears it, and
     * removeView and onFragmentFirstVisible set it again.
     */
    public boolean isRequest = true;
    private RelativeLayout relativeLayout;

    /**
     * Read back in onFragmentFirstVisible from the "TopicFragmentParam" argument written by
     * newInstance. Every field below that holds a request value is copied from it.
     */
    private TopicFragmentParam topicFragmentParam;
    private String topicIds;
    private int index;
    /**
     * 3 marks a sample exercise: nextTopic reports it without submitting and the view is set up as
     * a sample. 1 hands a local TextView to the mistake-book listener, and any other value uses
     * tvMistakeBook.
     */
    private int topicType;
    private String knowledgeId;
    private IExerciseLastFinishEvent mFinishEvent;//作答题目的回调
    private String mFrom;

    private EntityExerciseData entityExerciseData;
    private PaperDoInfo.SubDoInfo subDoInfo;

    private ExerciseView exercise_view_topic;
    private boolean isFull;


    /**
     * Pixel width given to the paper view, computed again each time an exercise arrives.
     */
    private int showTopicWidth;

    private TextView tvMistakeBook;
    private HasMistakeBookListence hasMistakeBookListence;
    /**
     * Picks which submit call nextTopic makes, and whether getTopic is asked with kind 1 (value 2)
     * or kind 0 (any other value).
     */
    private int topicTypeNew;
    //1 题模的题   2 试卷的题    3 压轴题   4易错题
    private String questionTitle;
    private String enter_form;
    /**
     * Result sent with a submit: -1 before grading, 1 unanswered, 2 wrong, 3 correct. It stays -1
     * when subResult matches none of the graded values.
     */
    private int finalResult;
    private String knowledgeName;


    /**
     * 分模块题与压轴题的 json
     */
    private String moduleTopicAndYazhouTopic;
    /**
     * Joined with commas into the question ID string sent by submitKnowledgeModuleQuestion.
     */
    private List<String> questionIdsList;
    // 接口用
    private String recordType;
    // 接口用
    private int qType;
    // 接口用
    private String bookId;
    // 接口用
    private String moduleId;
    //挑战模块名称
    private String challengeModule;
    /**
     * When non-zero, the observer redisplays the answer already given instead of a fresh exercise.
     */
    private int anserRecord;

    /**
     * The parameters travel as a Parcelable in the arguments bundle, so they survive the framework
     * rebuilding the fragment.
     */
    public static TopicFragment newInstance(TopicFragmentParam topicFragmentParam) {
        TopicFragment topicFragment = new TopicFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("TopicFragmentParam", topicFragmentParam);
        topicFragment.setArguments(bundle);
        return topicFragment;
    }

    public EntityExerciseData getEntityExerciseData() {
        return entityExerciseData;
    }

    public PaperDoInfo.SubDoInfo getSubDoInfo() {
        return subDoInfo;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public ExerciseView getExercise() {
        return exercise_view_topic;
    }

    public TextView getTvMistakeBook() {
        return tvMistakeBook;
    }

    /**
     * 答题记录
     *
     * @return
     */
    public int getAnserRecord() {
        return anserRecord;
    }

    @Override
    protected TopicViewModel createViewModel() {
        return getViewModel(TopicViewModel.class);
    }

    public void setHasMistakeBookListence(HasMistakeBookListence hasMistakeBookListence) {
        this.hasMistakeBookListence = hasMistakeBookListence;
    }


    /**
     * 清除掉布局
     */
    public void removeView() {
        // Resetting isRequest lets the next onFragmentResume fetch the exercise again, but only
        // for the enter_form values that onFragmentResume handles.
        if (relativeLayout != null) {
            isRequest = true;
            relativeLayout.removeAllViews();
        }
    }

    /**
     * 下一题，上传答案
     */
    public void nextTopic(INextTopicCallBack callBack) {
        nextTopic(callBack, true);
    }

    /**
     * A submit is announced with notifyStartSubmit and is ended with notifyEngSubmit, either at
     * once when no view exists or later in a submit observer. That observer, not this method,
     * calls the callback. When switchSingleAnalysisVisible is false, the answer and analysis area
     * is hidden before grading.
     */
    public void nextTopic(INextTopicCallBack callBack, boolean switchSingleAnalysisVisible) {
        if (topicType == 3) {//样例题
            callBack.nextTopicCallBack(index, -1, topicType, knowledgeId, knowledgeName);
            return;
        }
        TopicSubmitCallBackManager.getInstance().notifyStartSubmit();
        // Kept in a field because the LiveData observers that finish the submit call it
        // asynchronously.
        this.callBack = callBack;
        finalResult = -1;
        // With no view yet built, nothing is uploaded. The submit is closed and -1 is reported at
        // once.
        if (exercise_view_topic == null) {
            TopicSubmitCallBackManager.getInstance().notifyEngSubmit();
            callBack.nextTopicCallBack(index, finalResult, topicType, knowledgeId, knowledgeName);
            return;
        }
        if (!switchSingleAnalysisVisible) {
            exercise_view_topic.setAnswerAndAnalysisVisible(false);
        }
        //直接调用布局层，提交答案
        exercise_view_topic.handExer(null, true, true);
        exercise_view_topic.handSelfEvaluate();//自评
        exercise_view_topic.saveUserTrack();
        // A non-zero subResult gets its ID recorded once, since contains guards against
        // duplicates. The enter_form test here matches the one in observerExercise, so only
        // exercises entered from those screens are restored later.
        if (subDoInfo != null && subDoInfo.subResult != 0) {
            //试题ID
            if (!Constants.ExerciseSubDoInfoList.contains(subDoInfo.subID)) {
                if (TextUtils.isEmpty(enter_form) || (enter_form.equals("MathKnowledgeFragment") || enter_form.equals("EnglishKnowledgeFragment"))) {
                    Constants.ExerciseSubDoInfoList.add(subDoInfo.subID);
                }
            }
        }
        //得到当前题做的状态
        PaperDoInfo.SubDoInfo info = exercise_view_topic.getPaperView().getSubDoInfo();
        // Mapping: subResult 0, 2, 3, 5, 6 or 7 gives 2 if isAnswered is set and 1 otherwise, and
        // 1 or 4 gives 3. For example, subResult 4 sends "3", and subResult 5 on an untouched
        // exercise sends "1".
        if (info!=null){
            if (info.subResult == 0 || info.subResult == 2 || info.subResult == 3 || info.subResult == 5 || info.subResult == 6
                    || info.subResult == 7) {
                if (exercise_view_topic.getPaperView().getSubDoInfo().isAnswered) {
                    finalResult = 2;
                    KLog.e("husbfbds", "-----错误--------");
                } else {
                    //未答
                    finalResult = 1;
                    KLog.e("husbfbds", "-----未做--------");
                }
            } else if (exercise_view_topic.getPaperView().getSubDoInfo().subResult == 1 || exercise_view_topic.getPaperView().getSubDoInfo().subResult == 4) {
                finalResult = 3;
                KLog.e("husbfbds", "-----正确--------");
            }
            KLog.e("hjl-test", "-------1 题模的题   2 试卷的题    3 压轴题   4易错题--------当前的值：" + topicTypeNew);
            // 根据subDoInfo 知识点 moduleId 上传
            if (topicTypeNew == 1) {//题模的题
                // The JSON holds one module/final-question entry per position, so index must fall
                // inside the parsed list. The entry's topicType picks the qType/recordType pair:
                // type 0 sends "0" and "2", type 1 sends "1" and "1", and any other type sends
                // nothing.
                if (!TextUtils.isEmpty(moduleTopicAndYazhouTopic)) {
                    //json转对象
                    ArrayList<ModuleTopicIdAndYazhouTopicBean> moduleTopicIdAndYazhouTopicBeanArrayList = (ArrayList<ModuleTopicIdAndYazhouTopicBean>) GsonHelper.fromJsonToList(moduleTopicAndYazhouTopic, ModuleTopicIdAndYazhouTopicBean[].class);
                    if (!Utils.isEmpty(moduleTopicIdAndYazhouTopicBeanArrayList)) {
                        ModuleTopicIdAndYazhouTopicBean moduleTopicIdAndYazhouTopicBean = moduleTopicIdAndYazhouTopicBeanArrayList.get(index);
                        String questionIdStr = StringUtils.join(questionIdsList, ",");
                        if (moduleTopicIdAndYazhouTopicBean.getTopicType() == 0) {
                            mViewModel.submitKnowledgeModuleQuestion(bookId, String.valueOf(moduleTopicIdAndYazhouTopicBean.getModuleId()), topicIds, String.valueOf(0), knowledgeId, String.valueOf(finalResult), questionIdStr, String.valueOf(2));
                        } else if (moduleTopicIdAndYazhouTopicBean.getTopicType() == 1) {
                            mViewModel.submitKnowledgeModuleQuestion(bookId, String.valueOf(moduleTopicIdAndYazhouTopicBean.getModuleId()), topicIds, String.valueOf(1), knowledgeId, String.valueOf(finalResult), questionIdStr, String.valueOf(1));
                        }
                    } else {
                        //获取去别用户选择的题目ID 集合 字符串拼接
                        String questionIdStr = StringUtils.join(questionIdsList, ",");
                        mViewModel.submitKnowledgeModuleQuestion(bookId, moduleId, topicIds, String.valueOf(qType), knowledgeId, String.valueOf(finalResult), questionIdStr, recordType);
                    }
                } else {
                    //获取去别用户选择的题目ID 集合 字符串拼接
                    String questionIdStr = StringUtils.join(questionIdsList, ",");
                    mViewModel.submitKnowledgeModuleQuestion(bookId, moduleId, topicIds, String.valueOf(qType), knowledgeId, String.valueOf(finalResult), questionIdStr, recordType);
                }
            } else if (topicTypeNew == 2) {//试卷的题
                // Uses the ID of the exercise as loaded (the field subDoInfo), not the graded copy
                // read from the paper view.
                mViewModel.submitTestPaperQuestion(knowledgeId, subDoInfo.subID, finalResult);
            } else if (topicTypeNew == 3) {//压轴题
                String questionIdStr = StringUtils.join(questionIdsList, ",");
                mViewModel.submitKnowledgeModuleQuestion(bookId, moduleId, topicIds, String.valueOf(qType), knowledgeId, String.valueOf(finalResult), questionIdStr, recordType);
            } else if (topicTypeNew == 4) {
                mViewModel.getSubmitXLUserQuestion(knowledgeId, subDoInfo.subID, finalResult);
            }

        }


    }


    /**
     * The list is shared across every TopicFragment, so this also forgets answered exercises
     * recorded by other instances.
     */
    public void clearData() {
        Constants.ExerciseSubDoInfoList.clear();
    }

    /**
     * Also tells the current view to clear its saved user track; with no view built, only the
     * shared list is cleared.
     */
    public void clearUserData() {
        clearData();
        if (exercise_view_topic != null) {
            exercise_view_topic.clearUserTrack();
        }
    }

    /**
     * Without arguments, the fields keep their defaults and the fetch below still runs with a null
     * topicIds.
     */
    @Override
    public void onFragmentFirstVisible() {
        if (getArguments() != null) {
            isRequest = true;
            topicFragmentParam = getArguments().getParcelable("TopicFragmentParam");
            topicIds = topicFragmentParam.getTopicIds();
            index = topicFragmentParam.getIndex();
            topicType = topicFragmentParam.getTopicType();
            knowledgeId = topicFragmentParam.getKnowledgeId();
            mFrom = topicFragmentParam.getmFrom();
            isFull = topicFragmentParam.isFull();
            topicTypeNew = topicFragmentParam.getTopicTypeNew();
            enter_form = topicFragmentParam.getEnter_form();
            moduleTopicAndYazhouTopic = topicFragmentParam.getModuleTopicAndYazhouTopic();
            challengeModule = topicFragmentParam.getChallengeModule();
            questionTitle = topicFragmentParam.getQuestionTitle();
            questionIdsList = topicFragmentParam.getQuestionIds();
            recordType = topicFragmentParam.getRecordType();
            qType = topicFragmentParam.getqType();
            bookId = topicFragmentParam.getBookId();
            moduleId = topicFragmentParam.getModuleId();
            anserRecord = topicFragmentParam.getAnserRecord();
        }

        // Screens from ErrorChallengeAdapter, or whose name contains "MisTakeFragemnt", are
        // fetched in onFragmentResume instead. An empty enter_form fetches here. Paper exercises
        // (topicTypeNew 2) request kind 1; all others request kind 0.
        if (TextUtils.isEmpty(enter_form) || (!enter_form.equals("ErrorChallengeAdapter") && !enter_form.contains("MisTakeFragemnt"))) {
            isRequest = false;
            if (topicTypeNew == 2) {//试卷
                mViewModel.getTopic(1, topicIds);
            } else {
                mViewModel.getTopic(0, topicIds);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (exercise_view_topic == null)
            return;
        if (!isVisibleToUser) {
            exercise_view_topic.getPaperView().onPause();
        } else {
            exercise_view_topic.getPaperView().onResume();
        }

    }

    @Override
    public void onFragmentResume() {
        if (!TextUtils.isEmpty(enter_form)) {
            // ChallengeFinalTestAdapter is also fetched in onFragmentFirstVisible, which clears
            // isRequest, so this branch only refetches it after removeView has set the flag again.
            if (isRequest && (enter_form.equals("ErrorChallengeAdapter") || enter_form.contains("MisTakeFragemnt") || (enter_form.equals("ChallengeFinalTestAdapter")))) {
                mViewModel.getTopic(0, topicIds);
                isRequest = false;
            }
        }
    }

    @Override
    public void onFragmentPause() {

    }

    /**
     * Each LiveData has its own observer: one builds the view, and the three submit ones end the
     * submit and call back.
     */
    @Override
    public void registViewModel() {
        //知识图题目
        mViewModel.getTopicMutableLiveData().observe(this, observerExercise);
        mViewModel.getProneMistakeMutableLiveDataMutableLiveData().observe(this, submitUserQuestionBeanObserver);
        mViewModel.getKnowledgeModuleQuestionBeanMutableLiveData().observe(this, knowledgeModuleQuestionObserver);
        mViewModel.getSubmitTestPaperQuestionMutableLiveDataMutableLiveData().observe(this, submitTestPagerQuestion);

    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_topic;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearData();
    }

    @Override
    protected void findViewById(View v) {
        // The observer and clearSingeTopicData both call removeAllViews on this container, so it
        // must be found before the first exercise arrives.
        relativeLayout = v.findViewById(R.id.framelayout_topic_fragment);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 清除当前题的数据并且查看解析环节
     */
    public void clearSingeTopicData() {
        // The same ExerciseView instance is reset, filled again from the stored subDoInfo with
        // analysis shown, and added back to the emptied container.
        if (exercise_view_topic != null) {
            exercise_view_topic.clearTopicData();
            exercise_view_topic.setAnswerAndAnalysisVisible(true);
            exercise_view_topic.setData(subDoInfo);
            relativeLayout.removeAllViews();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            relativeLayout.addView(exercise_view_topic, layoutParams);
        }
    }

    /**
     * 当做完最后一个题的时候回调
     *
     * @param pExerciseLastFinishEvent
     */
    public void setExerciseFinishEvent(IExerciseLastFinishEvent pExerciseLastFinishEvent) {
        mFinishEvent = pExerciseLastFinishEvent;
    }

    /**
     * Only the first exercise of the list is used, and an empty list would throw on get(0). Every
     * emission replaces the view with a newly built ExerciseView.
     */
    private Observer<List<BeanExercises.BeanExercise>> observerExercise = new Observer<List<BeanExercises.BeanExercise>>() {
        @Override
        public void onChanged(List<BeanExercises.BeanExercise> beanExercises) {
            entityExerciseData = new EntityExerciseData(beanExercises.get(0));
            subDoInfo = SubDoInfoConverter.convertFromEntityExerciseData(entityExerciseData);
            subDoInfo.setSubjectId(NetworkEnvironment.getSubjectId());
            int screerwidth = DensityUtil.getDisplayWidth(mActivity);
            showTopicWidth = 0;
            if (isFull) {
                // Full mode subtracts 60dp; otherwise 480 raw pixels are taken off. For example, a
                // 1920-pixel screen not in full mode gives 1440.
                showTopicWidth = screerwidth - DipUtil.dp2px(getResources(), 60.0F);
            } else {
                showTopicWidth = screerwidth - 480;
            }
            // The knowledge point falls back to the exercise's own. knowledgeName is set only
            // here, so it stays null when a knowledgeId was supplied.
            if (TextUtils.isEmpty(knowledgeId)) {
                knowledgeId = entityExerciseData.getKpids();
                knowledgeName = entityExerciseData.getKpnames();
            }
            exercise_view_topic = new ExerciseView(mActivity);
            exercise_view_topic.setOnWriteModeListener(mOnWriteModeListener);

            // 设置最后一题做完的回调，用于更新报告
            exercise_view_topic.setScrollEndCallback(new IBaseEventCallback<Boolean>() {
                @Override
                public void onEvent(Boolean pIBaseEvent) {
                    if (mFinishEvent != null) {
                        mFinishEvent.onFinish();
                    }
                }
            });
            exercise_view_topic.setPaperViewWidth(showTopicWidth);
            exercise_view_topic.setFrom(enter_form);
            if (NetworkEnvironment.checkDisplayMode()) {
                exercise_view_topic.setDemoMode(true);
            } else {
                exercise_view_topic.setDemoMode(false);
            }
            // The TextView for type 1 is handed to the listener but not kept, and type 3 creates
            // none, so getTvMistakeBook returns a value only for other types.
            if (topicType == 1) {
                TextView profileMistake = new TextView(getContext());
                profileMistake.setGravity(Gravity.CENTER_VERTICAL);
                if (hasMistakeBookListence != null) {
                    hasMistakeBookListence.hasMistakeBookListen(subDoInfo, entityExerciseData, exercise_view_topic, profileMistake);
                }
            } else if (topicType == 3) {
                exercise_view_topic.setSampleTopic();//设置为样例题
            } else {
                tvMistakeBook = new TextView(getContext());
                if (hasMistakeBookListence != null) {
                    hasMistakeBookListence.hasMistakeBookListen(subDoInfo, entityExerciseData, exercise_view_topic, tvMistakeBook);
                }
            }


            // setData runs before the view is attached, so it is populated when added.
            exercise_view_topic.setAnswerAndAnalysisVisible(true);
            exercise_view_topic.setData(subDoInfo);
            relativeLayout.removeAllViews();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            relativeLayout.addView(exercise_view_topic, layoutParams);
            if (hasMistakeBookListence != null && !TextUtils.isEmpty(questionTitle)) {
                hasMistakeBookListence.showTitleType(questionTitle);
            }
            if (topicType == 3) {//样例题
                exercise_view_topic.setFrom(mFrom);
                // A sample exercise switches to mFrom as its source and is shown through the
                // four-argument handExer.
                exercise_view_topic.handExer(null, false, false, true);
            } else {
                // With a saved answer record, the view is graded without resubmitting. Subjective
                // exercises (isZhuGuan) also get self-evaluation before the user track is
                // restored.
                if (anserRecord != 0) {
                    exercise_view_topic.handExer(null, false, true);
                    if (subDoInfo.isZhuGuan()) {
                        exercise_view_topic.getPaperView().handSelfEvaluate();
                    }
                    exercise_view_topic.restoreUserTrack();
                } else {
                    // Otherwise the answer is shown again only if this exercise ID was recorded by
                    // nextTopic, under the same enter_form rule used when recording.
                    if (Constants.ExerciseSubDoInfoList.contains(subDoInfo.subID)) {
                        if (TextUtils.isEmpty(enter_form) || (enter_form.equals("MathKnowledgeFragment") || enter_form.equals("EnglishKnowledgeFragment"))) {
                            exercise_view_topic.handExer(null, true, true);
                            exercise_view_topic.restoreUserTrack();
                        }
                    }
                }
            }
        }
    };


    /**
     * Set by nextTopic and read by the three submit observers below.
     */
    private INextTopicCallBack callBack;
    /**
     * Completes a submit made for topicTypeNew 4.
     */
    private Observer<SubmitUserQuestionBean> submitUserQuestionBeanObserver = new Observer<SubmitUserQuestionBean>() {
        @Override
        public void onChanged(SubmitUserQuestionBean submitUserQuestionBean) {
            TopicSubmitCallBackManager.getInstance().notifyEngSubmit();
            callBack.nextTopicCallBack(index, finalResult, topicType, knowledgeId, knowledgeName);
        }
    };

    /**
     * Completes module and final-question submits. When module JSON was supplied, topicType 2 is
     * reported in place of the fragment's own.
     */
    private Observer<KnowledgeModuleQuestionBean> knowledgeModuleQuestionObserver = new Observer<KnowledgeModuleQuestionBean>() {
        @Override
        public void onChanged(KnowledgeModuleQuestionBean knowledgeModuleQuestionBean) {
            KLog.e("sdfabdfbasdf", "---------------");
            TopicSubmitCallBackManager.getInstance().notifyEngSubmit();
            if (!TextUtils.isEmpty(moduleTopicAndYazhouTopic)) {
                callBack.nextTopicCallBack(index, finalResult, 2, knowledgeId, knowledgeName);
            } else {
                callBack.nextTopicCallBack(index, finalResult, topicType, knowledgeId, knowledgeName);
            }

        }
    };

    /**
     * Completes paper-exercise submits made when topicTypeNew is 2.
     */
    private Observer<ComitPagerBean> submitTestPagerQuestion = new Observer<ComitPagerBean>() {
        @Override
        public void onChanged(ComitPagerBean comitPagerBean) {
            TopicSubmitCallBackManager.getInstance().notifyEngSubmit();
            callBack.nextTopicCallBack(index, finalResult, topicType, knowledgeId, knowledgeName);
        }
    };

    /**
     * 知识图，数图库下一题回调
     */
    interface INextTopicCallBack {
        /**
         * 回调
         *
         * @param index     当前题目索引
         * @param subResult 答题结果
         * @param topicType
         */
        void nextTopicCallBack(int index, int subResult, int topicType, String knowledgeId, String knowledgeName);
    }

    /**
     * 知识图回调接口
     */
    interface HasMistakeBookListence {
        /**
         * //展示错误机会相关ui
         *
         * @param subDoInfo
         * @param entityExerciseData
         * @param exercise_view_topic
         * @param view
         */
        void hasMistakeBookListen(PaperDoInfo.SubDoInfo subDoInfo, EntityExerciseData entityExerciseData, ExerciseView exercise_view_topic, TextView view);

        /**
         * 展示title
         *
         * @param questionTitle
         */
        void showTitleType(String questionTitle);
    }

    /**
     * The outer listener; it may be set before or after the view exists, because the view only
     * sees mOnWriteModeListener.
     */
    private IOnWriteModeListener mWriteModeListener;

    public void setOnWriteModeListener(IOnWriteModeListener pIOnWriteModeListener) {
        mWriteModeListener = pIOnWriteModeListener;
    }

    /**
     * Given to every ExerciseView this fragment builds. It relays write-mode changes to whichever
     * outer listener is current, and drops them when none is set.
     */
    private IOnWriteModeListener mOnWriteModeListener = new IOnWriteModeListener() {
        @Override
        public void onWriteMode(boolean on_off) {
            if (mWriteModeListener != null) {
                mWriteModeListener.onWriteMode(on_off);
            }
        }
    };


}
