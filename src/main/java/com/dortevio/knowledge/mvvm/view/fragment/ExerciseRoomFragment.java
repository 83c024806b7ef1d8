/*
 * Runs a practice session over a list of knowledge points, each holding a list of question ids.
 * For the current point it builds one TopicFragment per id inside a ViewPager that cannot be
 * swiped. A TopicNumberView strip shows a result marker per question, kept in numBeanList at the
 * same index as each page. A single bottom button, nextTopic, carries a string tag, and next()
 * uses that tag to submit, check a subjective answer, move to the next knowledge point or finish.
 * Answers come back through INextTopicCallBack, which records time and correctness into
 * mJobQuestionList; finishing turns these into an accuracy, a star and a job sent through
 * SelfStudyRoomTask. Arguments must come from newInstance, and onFragmentFirstVisible must run
 * before any other method touches topicFragmentList or numBeanList.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.util.Log;
import com.dortevio.conmonmodule.utils.DensityUtil;
import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.conmonmodule.view.SpecialDialog;
import com.dortevio.exam.Define;
import com.dortevio.exam.IEntityExerciseData;
import com.dortevio.exam.bean.EntityExerciseData;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.base.IBaseEventCallback;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.manager.IMistakeBookInterface;
import com.dortevio.knowledge.manager.ITopicSubmitCallBackInterface;
import com.dortevio.knowledge.manager.MistakeBookServiceManager;
import com.dortevio.knowledge.manager.TopicSubmitCallBackManager;
import com.dortevio.knowledge.mvvm.bean.BaseBean;
import com.dortevio.knowledge.mvvm.bean.ClearTopicRecord;
import com.dortevio.knowledge.mvvm.bean.ExerciseFragmentParam;
import com.dortevio.knowledge.mvvm.bean.QuestionBean;
import com.dortevio.knowledge.mvvm.bean.TopicFragmentParam;
import com.dortevio.knowledge.mvvm.bean.TopicNumBean;
import com.dortevio.knowledge.mvvm.view.ExerciseRoomActivity;
import com.dortevio.knowledge.mvvm.view.adapter.TopicFragmentAdapter;
import com.dortevio.knowledge.mvvm.view.event.IExerciseLastFinishEvent;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeDetailViewModel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.selfroom.SelfStudyRoomTask;
import com.dortevio.knowledge.service.upload.UpLoadService;
import com.dortevio.knowledge.util.TaskClockUtils;
import com.dortevio.knowledge.view.TopicNumberView;
import com.dortevio.knowledge.widget.ExerciseView;
import com.dortevio.knowledge.widget.IOnWriteModeListener;
import com.dortevio.knowledge.widget.NoScrollViewPager;
import com.dortevio.mistakequestion.service.MistakeNoteBean;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.selfstudylib.job.BaseJobKnowledge;
import com.dortevio.selfstudylib.job.BaseSelfJob;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @description: 练习
 */

public class ExerciseRoomFragment extends LazyLoadBaseFragment<KnowledgeDetailViewModel> implements ViewPager.OnPageChangeListener {
    private static final String ARG_MENUID = "menuId";
    /**
     * Task type taken from the parameters. finishRoomTask passes it to the star lookup, and it
     * picks job type 4 when it equals 4 and type 3 otherwise.
     */
    private int mTaskType;
    /**
     * Stays -1 until arguments are read. Values 1 and 2 show the bottom button on entry. Value 3
     * is variant mode: the back and button rows are hidden, the button uses the NEXT_TOPIC/FINISH
     * tags, and mistake-book handling is skipped.
     */
    private int topicType = -1;
    private NoScrollViewPager viewpager;
    private TextView nextTopic;
    /**
     * Nothing in this class posts to it; onFragmentPause still drops any pending callbacks and
     * messages.
     */
    private final Handler mHandler = new Handler();
    /**
     * One fragment per id in questionIdsList. The list index equals the ViewPager page index and
     * the numBeanList index, so all three must be rebuilt together, as setTopic does.
     */
    private List<TopicFragment> topicFragmentList;


    private ItransitionTestCallBack mItransitionTestCallBack;// 转换测试页面回调

    public void setCallBack(ItransitionTestCallBack callBack) {
        mItransitionTestCallBack = callBack;
    }

    public interface ItransitionTestCallBack {
        public void transitionCallback();

    }

    /**
     * Strip of question-number markers. Tapping an item calls onItemClickListener, and setTopic
     * and onPageSelected keep its selection in step with the pager.
     */
    private TopicNumberView topicNumberView;
    private TextView exchange_topic;
    private LinearLayout callback;
    private LinearLayout btn_lin;
    private TextView knowledgeName;
    private int menuId;
    /**
     * Index of the visible page. onPageSelected sets it, reset() puts it back to 0 and changeTopic
     * advances it with wrap-around. Every per-question lookup in this class reads it.
     */
    private int currentPosition = 0;
    private String mKnowledgeName;
    private String bookId;
    private String entrance_from;
    private String TAGTEXT = "more_topic";
    /**
     * Tag values stored on nextTopic. next() compares the tag with NEXT_TOPIC, FINISH and
     * isZhuGuan; any other tag, including COMMIT and the empty string, falls through to the submit
     * branch.
     */
    private String COMMIT = "commit";
    private String NEXT_TOPIC = "nextTopic";
    private String FINISH = "finish";
    private String isZhuGuan = "iszhuguan";
    /**
     * Size in dp for the mistake-book label. hasMistakeBook converts it to pixels with DensityUtil
     * before applying it.
     */
    private float mistakeTextSize = 12;

    private String moduleTopicAndYazhouTopic;
    private int qType;

    /**
     * Question ids of the current knowledge point, as strings. It is rebuilt in
     * onFragmentFirstVisible and in next() when moving to a new point, and setTopic builds the
     * pages from it.
     */
    private List<String> questionIdsList = new ArrayList<>();

    private TopicFragmentAdapter topicFragmentAdapter;

    private String mKnowledgeId;


    private String mFrom;

    /**
     * Knowledge points of the session; mCurrentIndex selects one. Each point's new result is
     * written back through setNewResult, and finishRoomTask reads all of them.
     */
    private List<QuestionBean> mQuestionData;
    private int mCurrentIndex;

    private String moduleId;
    private int selectPosition = 0;
    private boolean isFull = false;
    private List<String> questionTypeList;// 模块发过来的题型url地址
    private List<String> questionTitleList;// 模块发过来的题型title地址
    private LinearLayout model_linearlayout;
    private TextView tv_model_name;
    private TextView tv_type_name;
    private String challengeModule;
    private ImageView topicGuide;
    private String recordType;
    /**
     * Stored answer records, one per question, where 0 means no record. setTopic maps 1 to a wrong
     * marker, 2 to all-right and 3 to right. The clear-record observer overwrites the entries with
     * zeros.
     */
    private List<Integer> questionAnswerRecordList;
    private boolean isHaveAnswerRecord;
    private SpecialDialog dialogBianshiti;
    private TextView testImformation;
    private String moduleDesdrict;
    private String moduleName;
    private int topicTypeNew;
    private ExerciseFragmentParam exerciseFragmentParam;
    private List<Integer> tempList = new ArrayList<>();  // 用于计算正确率
    /**
     * Job built in finishRoomTask once the star is known. next() and the finish dialog use it to
     * show the report.
     */
    private BaseJobKnowledge mJob;
    private SpecialDialog mStudyRoomFinishDialog, mFirstErrorDialog;
    private int mStar; // 航空任务 星级
    private TextView clearTopicRecord;
    private IExerciseLastFinishEvent mFinishEvent;
    /**
     * next() passes the negation of this flag to TopicFragment.nextTopic. The answer callback uses
     * it to choose between the first-error dialog and the retry layout.
     */
    private boolean mIsFirstWork;  // 是否第一次做题，true表示第一次

    /**
     * When set, the back button sends true to it instead of finishing the host activity.
     */
    private IBaseEventCallback<Boolean> mExitEvent;

    public void setExitEvent(IBaseEventCallback<Boolean> exitEvent) {
        mExitEvent = exitEvent;
    }

    // 改成一个个fragment进行销毁
    public void clear() {
        // topicFragmentList is only created in onFragmentFirstVisible, so this must not be called
        // before the fragment has first become visible.
        for (TopicFragment topicFragment : topicFragmentList) {
            topicFragment.clearData();
        }
    }

    public void setTaskClockCallBack(IOnTaskClockCallBack callBack) {
        this.mTaskClockCallBack = callBack;
    }

    /**
     * Invoked at the end of every answer callback with the mapped result: -1 untouched, 0 wrong, 1
     * right, 2 all right.
     */
    public interface IOnTaskClockCallBack {
        void onTaskCallBack(int taskType, int result, String id, String name);
    }

    public void setExerciseFinishEvent(IExerciseLastFinishEvent event) {
        mFinishEvent = event;
    }

    /**
     * 新的实例
     */
    public static ExerciseRoomFragment newInstance(ExerciseFragmentParam exerciseFragmentParam) {
        // The parameter travels as a Serializable argument and is read back in
        // onFragmentFirstVisible. A fragment created without it keeps its default field values and
        // builds no pages.
        ExerciseRoomFragment fragment = new ExerciseRoomFragment();
        Bundle args = new Bundle();
        args.putSerializable("exerciseFragmentParam", exerciseFragmentParam);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * 变式题
     */

    public void changeTopic() {
        // The timer is restarted because the answer callback measures the duration from
        // mCurrentTime.
        mCurrentTime = System.currentTimeMillis();
        mIsFirstWork = true;
        exchange_topic.setVisibility(View.GONE);
        // The current page's view is removed before advancing. The index then wraps past the end;
        // with 3 pages, position 2 becomes 3, which is greater than 2, so it resets to 0.
        topicFragmentList.get(currentPosition).removeView();
        currentPosition = currentPosition + 1;
        if (currentPosition > topicFragmentList.size() - 1) {
            currentPosition = 0;
        }
        KLog.e("topic-test", "-----> " + currentPosition);
        // Moving the pager lets onPageSelected update currentPosition, the strip and the button
        // state for the new page.
        viewpager.setCurrentItem(currentPosition);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exercise;
    }

    @Override
    protected void findViewById(View view) {
        // Every clickable view registers this fragment, and onClick dispatches on the view id.
        viewpager = (NoScrollViewPager) view.findViewById(R.id.viewpager);
        nextTopic = (TextView) view.findViewById(R.id.btn_next);
        topicNumberView = (TopicNumberView) view.findViewById(R.id.topic_number);
        exchange_topic = (TextView) view.findViewById(R.id.exchange_topic);
        callback = (LinearLayout) view.findViewById(R.id.callback);
        btn_lin = (LinearLayout) view.findViewById(R.id.btn_lin);
        knowledgeName = (TextView) view.findViewById(R.id.knowledge_name);
        clearTopicRecord = (TextView) view.findViewById(R.id.clear_topic_record);
        model_linearlayout = (LinearLayout) view.findViewById(R.id.model_linearlayout);
        tv_model_name = (TextView) view.findViewById(R.id.tv_model_name);
        tv_type_name = (TextView) view.findViewById(R.id.tv_type_name);
        topicGuide = (ImageView) view.findViewById(R.id.topuc_guide);
        topicGuide.setOnClickListener(this);
        tv_type_name.setOnClickListener(this);
        view.findViewById(R.id.tv_module_learn).setOnClickListener(this);
        testImformation = (TextView) view.findViewById(R.id.test_imformation);
        LinearLayout testLine = (LinearLayout) view.findViewById(R.id.test_line);
        // The debug row is shown only under this flag. hasMistakeBook fills testImformation under
        // the same check.
        boolean isShowTopicAnswer = com.dortevio.knowledge.network.NetworkEnvironment.isShowTopicAnswer();
        if (isShowTopicAnswer) {
            testLine.setVisibility(View.VISIBLE);
        } else {
            testLine.setVisibility(View.GONE);
        }
        callback.setOnClickListener(this);
        exchange_topic.setOnClickListener(this);
        nextTopic.setOnClickListener(this);
        viewpager.addOnPageChangeListener(this);//滑动监听
        clearTopicRecord.setOnClickListener(this);
        topicNumberView.getExerciseNumAdapter().setOnItemClickListener(onItemClickListener);
    }


    /**
     * Sum of per-question seconds. finishRoomTask adds every entry of mJobQuestionList to it.
     */
    private int mTotalTime = 0;  //完成题目所用秒数
    /**
     * Start time of the current question. setTopic, changeTopic and the clear action reset it; the
     * answer callback subtracts it from the current time.
     */
    private long mCurrentTime = 0;  //每道题开始时间


    /**
     * Set when the last knowledge point ends on a retried wrong answer. The next FINISH tap then
     * runs finishRoomTask, which clears it first.
     */
    private boolean mNeedUploadReport = false;  // 判断是否需要重新上传完成的时间和正确率
    private String mAppFrom = "";
    private IOnTaskClockCallBack mTaskClockCallBack;


    @Override
    public void onFragmentFirstVisible() {
        KLog.i("knowledgeRelation", getClass().getSimpleName() + "  fragment第一次可见");
        if (getArguments() != null) {
            // Everything below depends on this parameter. If it is absent, topicType stays -1 and
            // questionIdsList stays empty, so setTopic builds no pages.
            exerciseFragmentParam = (ExerciseFragmentParam) getArguments().getSerializable("exerciseFragmentParam");
            if (exerciseFragmentParam != null) {
                mQuestionData = exerciseFragmentParam.getQuestionData();
                mCurrentIndex = 0;
                menuId = exerciseFragmentParam.getMenuid();
                // Index 0 is the first knowledge point, so getQuestionData() must be non-null and
                // non-empty here or these lookups throw.
                mKnowledgeId = String.valueOf(mQuestionData.get(mCurrentIndex).getId());
                mKnowledgeName = mQuestionData.get(mCurrentIndex).getTitle();
                moduleId = String.valueOf(mQuestionData.get(mCurrentIndex).getModuleId());
                moduleName = mQuestionData.get(mCurrentIndex).getModuleName();
                topicType = exerciseFragmentParam.getTopicType();
                entrance_from = exerciseFragmentParam.getmFrom();
                topicTypeNew = exerciseFragmentParam.getTopicTypeNew();
                moduleTopicAndYazhouTopic = exerciseFragmentParam.getModuleTopicAndYazhouTopic();
                challengeModule = exerciseFragmentParam.getChallengeModule();
                mTaskType = exerciseFragmentParam.getTaskType();
                mAppFrom = exerciseFragmentParam.getAppFrom();
                KLog.e("entrance-log", "----> " + entrance_from);
                questionIdsList.clear();
                // Ids are turned into strings by concatenation; for example, id 1024 becomes
                // "1024".
                for (int i = 0; i < mQuestionData.get(mCurrentIndex).getQuestionList().size(); i++) {
                    questionIdsList.add(mQuestionData.get(mCurrentIndex).getQuestionList().get(i) + "");
                }
                selectQuestion = exerciseFragmentParam.getSelectQuestion();
                isFull = exerciseFragmentParam.isFull();
                questionTypeList = exerciseFragmentParam.getQuestionTypeList();
                questionTitleList = exerciseFragmentParam.getQuestionTitleList();
                recordType = exerciseFragmentParam.getRecordType();
                bookId = exerciseFragmentParam.getBookId();
                qType = exerciseFragmentParam.getqType();
                questionAnswerRecordList = exerciseFragmentParam.getQuestionAnswerRecordList();
                isHaveAnswerRecord = exerciseFragmentParam.isHaveAnswerRecord();
                // The clear button stays hidden until a wrong answer or an existing record makes
                // it visible.
                clearTopicRecord.setVisibility(View.INVISIBLE);
                moduleDesdrict = exerciseFragmentParam.getModuleDescribe();
                if (!TextUtils.isEmpty(moduleDesdrict)) {
                    topicGuide.setVisibility(View.VISIBLE);
                } else {
                    topicGuide.setVisibility(View.GONE);
                }
                String title = exerciseFragmentParam.getTitle();
                // The knowledge name wins over the parameter title. The title is used only when
                // the name is empty, and both are rendered as HTML.
                if (!TextUtils.isEmpty(mKnowledgeName)) {
                    knowledgeName.setText(Html.fromHtml(mKnowledgeName));
                } else if (!TextUtils.isEmpty(title)) {
                    knowledgeName.setText(Html.fromHtml(title));
                }
                if (!TextUtils.isEmpty(moduleName)) {
                    tv_model_name.setText(Html.fromHtml(moduleName));
                }
                KLog.e("huandsfusdf", "------> " + questionIdsList.size());
                exchange_topic.setVisibility(View.GONE);
                topicNumberView.setVisibility(View.GONE);
                // Swiping starts off, so pages change only through code or the number strip.
                // mOnWriteModeListener later sets no-scroll to the write state, so leaving write
                // mode turns swiping on.
                viewpager.setNoScroll(true);
                viewpager.setScrollAnimation(false);
            }
        }
        // 初始化航空任务星级
        mStar = 0;
        // The lists are created even when arguments are missing, so setTopic can clear and fill
        // them safely with an empty id list.
        topicFragmentList = new ArrayList<>();
        numBeanList = new ArrayList<>();
        if (topicType == 1 || topicType == 2) {
            nextTopic.setVisibility(View.VISIBLE);
        } else {
            nextTopic.setVisibility(View.GONE);
        }
        // 如果走到这里 说明是变式题
        if (topicType == 3) {
            // Only variant mode sets mFrom, and setTopic hands it to every TopicFragment.
            mFrom = "exercise";
            callback.setVisibility(View.GONE);
            btn_lin.setVisibility(View.GONE);
        }
        mIsFirstWork = true;// 初始化为第一次进去做题
        setTopic(questionIdsList);
    }


    private void setTopic(List<String> questionIdList) {
        // The timer restarts with every rebuild of the pages, so the first question's duration
        // counts from here.
        mCurrentTime = System.currentTimeMillis();// 初始化时间
        if (!Utils.isEmpty(questionIdList)) {
            // The offscreen limit equals the number of questions, so the pager keeps every page
            // alive instead of recreating ones it has scrolled away from.
            viewpager.setOffscreenPageLimit(questionIdList.size());
        }
        if (topicFragmentList == null) {
            topicFragmentList = new ArrayList<>();
        }
        if (numBeanList == null) {
            numBeanList = new ArrayList<>();
        }
        if (!Utils.isEmpty(questionIdList)) {
            // Old pages are torn down only when there is something new to show. reset() also
            // clears the child FragmentManager's lists before the new adapter is attached.
            reset();
        }
        topicFragmentList.clear();
        numBeanList.clear();
        for (int i = 0; i < questionIdList.size(); i++) {
            TopicFragmentParam topicFragmentParam = new TopicFragmentParam();
            topicFragmentParam.setTopicIds(String.valueOf(questionIdList.get(i)));
            topicFragmentParam.setTopicType(topicType);
            topicFragmentParam.setIndex(i);
            topicFragmentParam.setKnowledgeId(mKnowledgeId);
            topicFragmentParam.setmFrom(mFrom);
            topicFragmentParam.setFull(isFull);
            topicFragmentParam.setModuleTopicAndYazhouTopic(moduleTopicAndYazhouTopic);
            topicFragmentParam.setChallengeModule(challengeModule);
            topicFragmentParam.setEnter_form(entrance_from);
            topicFragmentParam.setBookId(bookId);
            topicFragmentParam.setqType(qType);
            topicFragmentParam.setRecordType(recordType);
            topicFragmentParam.setModuleId(moduleId);
            // This passes the field rather than the argument; every caller in this class passes
            // the field itself, so the two are the same list.
            topicFragmentParam.setQuestionIds(questionIdsList);
            topicFragmentParam.setQuestionAnswerRecordList(questionAnswerRecordList);
            topicFragmentParam.setHaveAnswerRecord(isHaveAnswerRecord);
            topicFragmentParam.setTopicTypeNew(topicTypeNew);
            // The record for index i is used when present; a missing or shorter record list gives
            // 0. For example, records [3] with three questions give 3, 0, 0.
            if (!Utils.isEmpty(questionAnswerRecordList) && i <= questionAnswerRecordList.size() - 1) {
                topicFragmentParam.setAnserRecord(questionAnswerRecordList.get(i));
            } else {
                topicFragmentParam.setAnserRecord(0);
            }
            // Per-question titles switch the header to module mode and blank the knowledge name. A
            // title is set only when the list reaches index i.
            if (!Utils.isEmpty(questionTitleList)) {
                model_linearlayout.setVisibility(View.VISIBLE);
                knowledgeName.setText("");
                if (questionTitleList.size() - 1 >= i) {
                    topicFragmentParam.setQuestionTitle(questionTitleList.get(i));
                }
            } else {
                model_linearlayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mKnowledgeName)) {
                    knowledgeName.setText(Html.fromHtml(mKnowledgeName));
                }
            }
            // 设置url 题型
            if (!Utils.isEmpty(questionTypeList) && questionTypeList.size() - 1 >= i) {
                topicFragmentParam.setQuestionType(questionTypeList.get(i));
            }

            TopicFragment topicFragment = TopicFragment.newInstance(topicFragmentParam);
            topicFragment.setHasMistakeBookListence(hasMistakeBookListence);
            topicFragment.setOnWriteModeListener(mOnWriteModeListener);
            // Only the last page receives the finish event.
            if (i == questionIdList.size() - 1){
                topicFragment.setExerciseFinishEvent(mFinishEvent);
            }
            topicFragmentList.add(topicFragment);
            TopicNumBean topicNumBean = new TopicNumBean();
            // Records turn into strip markers only when isHaveAnswerRecord is true. For example,
            // [3,1,0] becomes results [1,0,-1].
            if (!Utils.isEmpty(questionAnswerRecordList) && i <= questionAnswerRecordList.size() - 1 && isHaveAnswerRecord) {
                if (questionAnswerRecordList.get(i) == 1) {
                    topicNumBean.setResult(0);
                } else if (questionAnswerRecordList.get(i) == 2) {
                    topicNumBean.setResult(2);
                } else if (questionAnswerRecordList.get(i) == 3) {
                    topicNumBean.setResult(1);
                } else {
                    topicNumBean.setResult(-1);
                }
            } else {
                topicNumBean.setResult(-1);
            }
            topicNumBean.setQuestionTypeList(questionTypeList);
            numBeanList.add(topicNumBean);
        }
        if (!Utils.isEmpty(topicFragmentList)) {
            // A fresh adapter replaces the old one. The start page is the first question with a
            // non-zero record; for example, [0,0,2] opens page 2. Without records it opens
            // selectPosition or 0.
            topicFragmentAdapter = new TopicFragmentAdapter(getChildFragmentManager(), topicFragmentList);
            viewpager.setAdapter(topicFragmentAdapter);
            //有答案记录的回显答案记录的first
            if (!Utils.isEmpty(questionAnswerRecordList) && isHaveAnswerRecord) {
                int haveAnswerIndex = getQuestionAnswerRecordList(questionAnswerRecordList);
                topicNumberView.setSelectPosition(haveAnswerIndex);
                viewpager.setCurrentItem(haveAnswerIndex);
            } else {
                if (selectPosition > 0) {
                    topicNumberView.setSelectPosition(selectPosition);
                    viewpager.setCurrentItem(selectPosition);
                } else {
                    topicNumberView.setSelectPosition(0);
                    viewpager.setCurrentItem(0);
                }
            }
            // The strip data is set after its selection, so it draws with the start page already
            // chosen.
            topicNumberView.setData(numBeanList);
        }
    }

    /**
     * TopicFragment calls back once its question has loaded, which routes it to hasMistakeBook. It
     * also passes the question type name for the header.
     */
    private TopicFragment.HasMistakeBookListence hasMistakeBookListence = new TopicFragment.HasMistakeBookListence() {
        @Override
        public void hasMistakeBookListen(PaperDoInfo.SubDoInfo subDoInfo, EntityExerciseData exerciseData, ExerciseView exerciseView, TextView tvMistakeBook) {
            hasMistakeBook(subDoInfo, exerciseData, exerciseView, tvMistakeBook);
        }

        @Override
        public void showTitleType(String name) {
            if (tv_type_name != null) {
                tv_type_name.setText(name);
            }
        }
    };

    /**
     * 加入或移出错题本
     */
    private View.OnClickListener addMistakeBookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The view's tag must already hold one of the two values set by the query callbacks in
            // hasMistakeBook. The data comes from the current page, so that page's subDoInfo and
            // exercise data must be loaded.
            TextView textView = (TextView) view;
            PaperDoInfo.SubDoInfo subDoInfo = topicFragmentList.get(currentPosition).getSubDoInfo();
            EntityExerciseData exerciseData = topicFragmentList.get(currentPosition).getEntityExerciseData();
            if (textView.getTag().equals("remove_mistake_book")) {
                MistakeBookServiceManager.getInstance().removeOnlineMistakeNoteByListener(subDoInfo.subID,
                        mKnowledgeId,
                        mKnowledgeName,
                        subDoInfo.subType,
                        exerciseData.getAnswer(),
                        new IMistakeBookInterface() {
                            @Override
                            public void onSuccess(int type, String url, MistakeNoteBean bean) {
                                // The getActivity check skips UI updates when the fragment is no
                                // longer attached. On success, the icon, text, color and tag all
                                // flip, so the next tap does the opposite action.
                                if (textView != null && getActivity() != null) {
                                    Drawable drawable = getActivity().getResources().getDrawable(R.drawable.slt_mistake_book_normal);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    textView.setCompoundDrawables(null, null, drawable, null);// 设置右图标
                                    textView.setText("加入错题本");
                                    textView.setTextColor(Color.parseColor("#bfbfbf"));
                                    textView.setTag("add_mistake_book");
                                    GToast.showToast(mActivity, "移出成功");
                                }
                            }

                            @Override
                            public void onFail(int type, String url, MistakeNoteBean bean) {
                                GToast.showToast(mActivity, "移出失败");
                            }
                        });
            } else if (textView.getTag().equals("add_mistake_book")) {
                MistakeBookServiceManager.getInstance().addOnlineMistakeNoteByListener(subDoInfo.subID,
                        mKnowledgeId,
                        mKnowledgeName,
                        subDoInfo.subType,
                        exerciseData.getAnswer(),
                        new IMistakeBookInterface() {
                            @Override
                            public void onSuccess(int type, String url, MistakeNoteBean bean) {
                                if (textView != null && getActivity() != null) {
                                    Drawable drawableAdd = getActivity().getResources().getDrawable(R.drawable.slt_mistake_book_pressed);
                                    drawableAdd.setBounds(0, 0, drawableAdd.getMinimumWidth(), drawableAdd.getMinimumHeight());
                                    textView.setCompoundDrawables(null, null, drawableAdd, null);// 设置右图标
                                    textView.setText("已加入错题本");
                                    textView.setTextColor(Color.parseColor("#8ab2f5"));
                                    textView.setTag("remove_mistake_book");
                                    GToast.showToast(mActivity, "添加成功");
                                }
                            }

                            @Override
                            public void onFail(int type, String url, MistakeNoteBean bean) {
                                if (type == -2) {// 题型不支持加入错题本
                                    GToast.showToast(mActivity, "当前题型暂不支持添加到错题本噢！");
                                } else {
                                    GToast.showToast(mActivity, "添加失败");
                                }
                            }
                        });
            }
        }
    };


    /**
     * While writing, swiping and its animation are both turned off; when writing ends, both are
     * turned back on.
     */
    private IOnWriteModeListener mOnWriteModeListener = new IOnWriteModeListener() {
        @Override
        public void onWriteMode(boolean isWriteState) {
            if (viewpager != null) {
                viewpager.setNoScroll(isWriteState);
                viewpager.setScrollAnimation(!isWriteState);
            }
        }
    };



    /**
     * 得到第一个答案记录开始的下标
     *
     * @return
     */
    private int getQuestionAnswerRecordList(List<Integer> questionAnswerRecordList) {
        // Returns the index of the first non-zero record, or 0 when there is none or the list is
        // empty. For example, [0,3,1] gives 1 and [0,0] gives 0.
        int position = 0;
        if (!Utils.isEmpty(questionAnswerRecordList)) {
            for (int i = 0; i < questionAnswerRecordList.size(); i++) {
                if (questionAnswerRecordList.get(i) != 0) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * 是否有错题本，如果有错题本需要处理的逻辑
     */
    public void hasMistakeBook(final PaperDoInfo.SubDoInfo subDoInfo, final EntityExerciseData exerciseData, ExerciseView exerciseView, final TextView tvMistakeBook) {
        // Variant mode has no submit button or mistake book, so it returns before touching either.
        if (topicType == 3) {
            return;
        }
        KLog.d("ASDUFBASJDFASDF", "-------> " + currentPosition);
        // The button state comes from the marker at currentPosition. An unanswered subjective
        // question gets the check-answer tag; any other unanswered question gets an empty tag,
        // which next() treats as submit.
        if (numBeanList.get(currentPosition).getResult() == -1) {
            nextTopic.setVisibility(View.VISIBLE);
            if (subDoInfo.isZhuGuan()) {
                nextTopic.setText("核对答案");
                nextTopic.setTag(isZhuGuan);
            } else {
                nextTopic.setText("提交");
                nextTopic.setTag("");
            }
        } else {
            nextTopic.setVisibility(View.GONE);
        }
        if (tvMistakeBook != null) {
            // The label gets the add/remove listener and is handed to ExerciseView as an outside
            // view of the mistake-book type.
            tvMistakeBook.setOnClickListener(addMistakeBookClickListener);
            exerciseView.addOutView(tvMistakeBook, Define.OutViewType.add_mistake_book);
        }

        // A query result of type 1 means the question is already in the book, so the label shows
        // the remove state. Every other type, and a failure, shows the add state.
        IMistakeBookInterface iMistakeBookInterface = new IMistakeBookInterface() {
            @Override
            public void onSuccess(int type, String url, MistakeNoteBean bean) {
                //type 1已经加入错题本
                if (type == 1) {// 已经加入
                    if (tvMistakeBook != null && getActivity() != null) {
                        Drawable drawableAdd = getActivity().getResources().getDrawable(R.drawable.slt_mistake_book_pressed);
                        drawableAdd.setBounds(0, 0, drawableAdd.getMinimumWidth(), drawableAdd.getMinimumHeight());
                        tvMistakeBook.setCompoundDrawables(null, null, drawableAdd, null);// 设置右图标
                        tvMistakeBook.setText("已加入错题本");
                        tvMistakeBook.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dipTopx(getContext(), mistakeTextSize));
                        tvMistakeBook.setGravity(Gravity.CENTER_VERTICAL);
                        tvMistakeBook.setTextColor(Color.parseColor("#8ab2f5"));
                        tvMistakeBook.setTag("remove_mistake_book");
                    }
                } else {
                    if (tvMistakeBook != null && getActivity() != null) {
                        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.slt_mistake_book_normal);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tvMistakeBook.setCompoundDrawables(null, null, drawable, null);// 设置右图标
                        tvMistakeBook.setText("加入错题本");
                        tvMistakeBook.setGravity(Gravity.CENTER_VERTICAL);
                        tvMistakeBook.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dipTopx(getContext(), mistakeTextSize));
                        tvMistakeBook.setTextColor(Color.parseColor("#bfbfbf"));
                        tvMistakeBook.setTag("add_mistake_book");
                    }
                }
            }

            @Override
            public void onFail(int type, String url, MistakeNoteBean bean) {
                if (tvMistakeBook != null && getActivity() != null) {
                    Drawable drawable = getActivity().getResources().getDrawable(R.drawable.slt_mistake_book_normal);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvMistakeBook.setCompoundDrawables(null, null, drawable, null);// 设置右图标
                    tvMistakeBook.setText("加入错题本");
                    tvMistakeBook.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dipTopx(getContext(), mistakeTextSize));
                    tvMistakeBook.setGravity(Gravity.CENTER_VERTICAL);
                    tvMistakeBook.setTextColor(Color.parseColor("#bfbfbf"));
                    tvMistakeBook.setTag("add_mistake_book");
                }
            }
        };


        MistakeBookServiceManager.getInstance().queryOnlineMistakeNoteByListener(subDoInfo.subID,
                mKnowledgeId,
                mKnowledgeName,
                subDoInfo.subType,
                exerciseData.getAnswer(),
                iMistakeBookInterface);
        String answer;
        // With child exercises, each child gives one "(answer, DispAnswer);" group. Otherwise the
        // exercise itself gives one group without the semicolon.
        if (exerciseData.obtainChildEntityExercises() != null && exerciseData.obtainChildEntityExercises().size() > 0) {
            List<IEntityExerciseData> beanExerciseList = exerciseData.obtainChildEntityExercises();
            StringBuilder builder = new StringBuilder();
            for (IEntityExerciseData beanExercise : beanExerciseList) {
                builder.append("(")
                        .append("answer答案:" + beanExercise.getAnswer())
                        .append(",DispAnswer答案:" + beanExercise.getDispAnswer())
                        .append(");");
            }
            answer = builder.toString();
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("(")
                    .append("answer答案:" + exerciseData.getAnswer())
                    .append(",DispAnswer答案:" + exerciseData.getDispAnswer())
                    .append(")");
            answer = builder.toString();
        }


        // The id, type, code type and answers are shown in the debug row only under this flag.
        boolean isShowTopicAnswer = NetworkEnvironment.isShowTopicAnswer();
        if (isShowTopicAnswer) {
            StringBuilder result = new StringBuilder();
            result.append("题目ID:" + exerciseData.getId())
                    .append("\n题型:" + exerciseData.getType())
                    .append("; codeType:" + exerciseData.getCodetype())
                    .append("\n" + answer);
            testImformation.setText(result.toString());
        }
    }


    private String selectQuestion;


    /**
     * 点击
     *
     * @param view
     */

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are dropped before any dispatch.
        if (Utils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.callback) {
            if (mExitEvent != null) {
                mExitEvent.onEvent(true);
            } else {
                getActivity().finish();
            }
        } else if (id == R.id.btn_next) {
            next();
        } else if (id == R.id.exchange_topic) {
            changeTopic();
        } else if (id == R.id.clear_topic_record) {//清空当前页面数据
            KLog.e("topic-test", "----->当前position " + currentPosition);
            // The flag is set to false so the next wrong answer takes the retry path instead of
            // showing the first-error dialog again.
            mIsFirstWork = false;   // 当点击清除后，切换选定题目答案，修改第一次标志位。
            mCurrentTime = System.currentTimeMillis();// 从新赋值当前时间，否则答题时间会叠加
            // The current page's answer is wiped, its marker goes back to -1 (unanswered), and the
            // strip is redrawn. The button is then rebuilt as submit or check-answer.
            if (!Utils.isEmpty(topicFragmentList) && !Utils.isEmpty(numBeanList)) {
                topicFragmentList.get(currentPosition).clearSingeTopicData();
                numBeanList.get(currentPosition).setResult(-1);
                topicNumberView.getExerciseNumAdapter().notifyDataSetChanged();
                PaperDoInfo.SubDoInfo subDoInfo = topicFragmentList.get(currentPosition).getSubDoInfo();
                if (subDoInfo != null) {
                    buttomState(subDoInfo.isZhuGuan());
                } else {
                    buttomState();
                }
            }
        } else if (id == R.id.topuc_guide || id == R.id.tv_type_name) {
            showBianshitiDialog();
        } else if (id == R.id.tv_module_learn) {
            goModuleDoExercise();
        }
    }

    /**
     * 集合题目介绍的
     */
    public void showBianshitiDialog() {
        // Only one introduction dialog is shown at a time. It displays moduleDesdrict, and its
        // width of 550 dp is converted to pixels.
        if (dialogBianshiti != null && dialogBianshiti.isShowing()) {
            return;
        }
        SpecialDialog.Builder builder = new SpecialDialog.Builder(getContext());
        View dialadd = LayoutInflater.from(getContext()).inflate(R.layout.dialog_biaoshiti_guide, null);
        TextView tv_topic_module_explain = (TextView) dialadd.findViewById(R.id.tv_topic_module_explain);
        ImageView dismiss = (ImageView) dialadd.findViewById(R.id.dismiss);
        tv_topic_module_explain.setText(moduleDesdrict);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBianshiti.dismiss();
            }
        });
        dialogBianshiti = builder.setView(dialadd).setCancelable(true).setWidth(DensityUtil.dipTopx(getActivity(), 550)).create();
        dialogBianshiti.show();
    }

    private void goModuleDoExercise() {
        // The activity is started by its action string with the module name and id. If nothing
        // handles the action, startActivity throws and the exception is printed.
        Intent intent = new Intent("com.dortevio.maththinking.DoExerciseActivity");
        intent.putExtra("modulename", moduleName);
        intent.putExtra("moduleid", moduleId);
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 出现下一个 第一次做题不调用接口
    private void next() {
        if (nextTopic == null && TextUtils.isEmpty(nextTopic.getTag().toString())) {
            return;
        } else if (!(TextUtils.isEmpty(nextTopic.getTag().toString())) && nextTopic.getTag().equals(FINISH)) {
            if (mNeedUploadReport) {// 调用完成任务
                finishRoomTask();
            } else {
                if (mStar > 1) {
                    if (mJob != null) {
                        mJob.showReport(getActivity());
                    }
                }
                Activity activity = getActivity();
                if (activity instanceof ExerciseRoomActivity) {// 普通流程
                    activity.finish();
                }
            }
        } else if (!TextUtils.isEmpty(nextTopic.getTag().toString()) && nextTopic.getTag().equals(NEXT_TOPIC)) {
            exchange_topic.setVisibility(View.GONE);
            nextTopic.setEnabled(true);
            // The point advances only if one remains. On the last point the id list is left as it
            // is, so setTopic rebuilds the same questions.
            if (mCurrentIndex < mQuestionData.size() - 1) {
                mCurrentIndex++;
                questionIdsList.clear();
                mKnowledgeName = mQuestionData.get(mCurrentIndex).getTitle();
                mKnowledgeId = String.valueOf(mQuestionData.get(mCurrentIndex).getId());
                if (!TextUtils.isEmpty(mKnowledgeName)) {
                    knowledgeName.setText(Html.fromHtml(mKnowledgeName));
                }
                for (int i = 0; i < mQuestionData.get(mCurrentIndex).getQuestionList().size(); i++) {
                    questionIdsList.add(mQuestionData.get(mCurrentIndex).getQuestionList().get(i) + "");
                }
            }
            mIsFirstWork = true;
            setTopic(questionIdsList);
        } else if (!TextUtils.isEmpty(nextTopic.getTag().toString()) && nextTopic.getTag().equals(isZhuGuan)) {
            nextTopic.setEnabled(true);
            topicFragmentList.get(currentPosition).getExercise().handExer(null, false, true);
            nextTopic.setText("提交");
            nextTopic.setTag("");
        } else {
            // Submission goes through the current page. Its result comes back in callBack, and the
            // second argument is true once the first attempt is over.
            if (!Utils.isEmpty(topicFragmentList)) {
                nextTopic.setEnabled(true);
                // 公用的方法
                topicFragmentList.get(currentPosition).nextTopic(callBack, !mIsFirstWork);
            }
        }
    }

    /**
     * 按正确率上报打卡
     * mType 作为传入的标志位， 2 章节
     */
    private void taskClock(int mType) {
        // Only type 2 reports anything. It counts markers equal to 1 over all markers; for
        // example, 2 of 5 gives 40. An empty list gives 0/0f, which is NaN, and the int cast turns
        // that into 0.
        if (mType == 2) {//上报完成的章节
            tempList.clear();
            if (!Utils.isEmpty(numBeanList)) {
                for (int i = 0; i < numBeanList.size(); i++) {
                    if (numBeanList.get(i).getResult() == 1) {
                        tempList.add(i);
                    }
                }
            }
            float corrRate = (tempList.size() / (float) numBeanList.size()) * 100;
            int value = (int) corrRate;
            TaskClockUtils.getInstance().taskClock(mKnowledgeName, value, null, null, null);
        }
    }

    /**
     * 数据做错和做对的回调
     */
    private TopicFragment.INextTopicCallBack callBack = new TopicFragment.INextTopicCallBack() {
        @Override
        public void nextTopicCallBack(int isFirstWork, int isState, int mType, String id, String name) {
            int result = -1;// 做对错不做处理 0表示做错 1表示做对 2表示全对；
            if (isState == 1) {
                result = 0;
            } else if (isState == 2) { // 全对
                result = 2;
            } else if (isState == 3) {
                result = 1;
            }
            long currentTime = System.currentTimeMillis();
            long time = currentTime - mCurrentTime;
            EntityExerciseData entityExerciseData = topicFragmentList.get(currentPosition).getEntityExerciseData();
            BaseJobKnowledge.JobBeanQuestion jobBeanQuestion = new BaseJobKnowledge.JobBeanQuestion();
            if (entityExerciseData != null) {
                jobBeanQuestion.setId(entityExerciseData.getId());
                jobBeanQuestion.setCodeType(entityExerciseData.getCodetype());
            }
            // Milliseconds are truncated to whole seconds; for example, 12750 ms gives 12.
            int duration = (int) (time / 1000);
            jobBeanQuestion.setDuration(duration);
            // A correct answer marks the knowledge point with new result 2. On the last point it
            // sets FINISH and calls finishRoomTask immediately, without waiting for a tap.
            if (isState == 3) { // 做对了 开启初始化状态
                jobBeanQuestion.setResult(1);
                addJobQuestion(jobBeanQuestion);
                mQuestionData.get(mCurrentIndex).setNewResult(2);
                if (mCurrentIndex < mQuestionData.size() - 1) {
                    nextTopic.setEnabled(true);
                    nextTopic.setTag(NEXT_TOPIC);
                    nextTopic.setText("下一题");
                } else {
                    nextTopic.setTag(FINISH);
                    nextTopic.setText("完成");
                    finishRoomTask();
                }
                clearTopicRecord.setVisibility(View.INVISIBLE);
                exchange_topic.setVisibility(View.GONE);
            } else {
                // Every state other than 3 lands here. It records result 0 and marks the knowledge
                // point with new result 1.
                jobBeanQuestion.setResult(0);
                addJobQuestion(jobBeanQuestion);
                mQuestionData.get(mCurrentIndex).setNewResult(1);
                // On a first wrong attempt, the submit button is hidden and the user can only
                // clear and retry.
                if (mIsFirstWork) {// 第一次做错的时候 显示清空重做
                    showTestFirstErrorDialog();
                    clearTopicRecord.setVisibility(View.VISIBLE);
                    exchange_topic.setVisibility(View.GONE);
                    nextTopic.setVisibility(View.GONE);
                } else {
                    // On a retry with a single question only clear is offered; with several
                    // questions the variant button is offered instead. Both cases show next or
                    // finish, and on the last point finishing is left pending.
                    if (topicFragmentList.size() == 1) {
                        clearTopicRecord.setVisibility(View.VISIBLE);
                        exchange_topic.setVisibility(View.GONE);
                        nextTopic.setVisibility(View.VISIBLE);
                        if (mCurrentIndex < mQuestionData.size() - 1) {
                            nextTopic.setEnabled(true);
                            nextTopic.setTag(NEXT_TOPIC);
                            nextTopic.setText("下一题");
                        } else {
                            nextTopic.setTag(FINISH);
                            nextTopic.setText("完成");
                            mNeedUploadReport = true;// 设置上传，这样当再次点击完成的时候，需要调用任务完成的接口
                        }
                    } else {
                        clearTopicRecord.setVisibility(View.INVISIBLE);
                        exchange_topic.setVisibility(View.VISIBLE);
                        nextTopic.setVisibility(View.VISIBLE);
                        if (mCurrentIndex < mQuestionData.size() - 1) {
                            nextTopic.setEnabled(true);
                            nextTopic.setTag(NEXT_TOPIC);
                            nextTopic.setText("下一题");
                        } else {
                            nextTopic.setTag(FINISH);
                            nextTopic.setText("完成");
                            mNeedUploadReport = true;// 设置上传，这样当再次点击完成的时候，需要调用任务完成的接口
                        }
                    }

                }
            }
            if (mTaskClockCallBack != null) {
                mTaskClockCallBack.onTaskCallBack(mType, result, id, name);
            }
        }
    };


    /**
     * 上传做题记录
     *
     * @param position
     * @param result
     */
    private void upLoadDoExercise(int position, int result) {
        // Sends one answer record to UpLoadService inside this package, using the same result
        // string for the answer result and the correct flag. It returns early when the page has no
        // subDoInfo yet.
        PaperDoInfo.SubDoInfo subDoInfo = topicFragmentList.get(position).getSubDoInfo();
        if (subDoInfo == null) {
            return;
        }
        Intent intent = new Intent(getContext(), UpLoadService.class);
        intent.putExtra("tag", "NH_Exercise_Event");
        intent.putExtra("questionid", String.valueOf(subDoInfo.subID));
        intent.putExtra("questiontype", String.valueOf(subDoInfo.subType));
        intent.putExtra("answerresult", String.valueOf(result));
        intent.putExtra("kpIds", subDoInfo.kpids);
        intent.putExtra("correctFlag", String.valueOf(result));
        intent.putExtra("errorReason", "未知");
        intent.putExtra("resGrade", String.valueOf(KnowledgeApplication.getApplication().getXueDuan()));
        intent.putExtra("resSubject", com.dortevio.knowledge.util.Utils.getSubjectName(NetworkEnvironment.getSubjectId()));
        intent.putExtra("knowledgefrom", "知识图谱");
        intent.setPackage(KnowledgeApplication.getApplication().getPackageName());
        getContext().startService(intent);
    }

    // 任务中的小关
    private List<BaseJobKnowledge.JobBeanQuestion> mJobQuestionList = new ArrayList<>();


    /**
     * Entries are keyed by question id. A repeated id overwrites the stored duration and result,
     * so answering the same question twice leaves one entry holding the latest values.
     */
    private void addJobQuestion(BaseJobKnowledge.JobBeanQuestion jobBean) {
        boolean isIn = false;// 判断这个做题信息是否已经添加了
        for (int i = 0; i < mJobQuestionList.size(); i++) {
            if (mJobQuestionList.get(i).getId() == jobBean.getId()) {
                isIn = true;
                mJobQuestionList.get(i).setDuration(jobBean.getDuration());// 如果添加过了就替换答题用时
                mJobQuestionList.get(i).setResult(jobBean.getResult());// 替换答题的结果
            }
        }
        if (!isIn) {
            mJobQuestionList.add(jobBean);
        }
    }


    @Override
    public void onFragmentResume() {
        KLog.i("knowledgeRelation", getClass().getSimpleName() + "  fragment可见");
        // Registration here is paired with unregistration in onFragmentPause, so submit events
        // reach only a visible fragment.
        TopicSubmitCallBackManager.getInstance().regist(iTopicSubmitCallBackInterface);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared static list is emptied whenever this view is destroyed.
        Constants.ExerciseSubDoInfoList.clear();
    }

    @Override
    public void registViewModel() {
        // Both observers are bound to this fragment's lifecycle through observe(this, ...).
        mViewModel.getClearTopicRecordMutableLiveData().observe(this, clearTopicRecordObserver);
        mViewModel.getUpdatePartStateMutableLiveData().observe(this, mUpdateObserver);
    }

    private Observer<BaseBean> mUpdateObserver = new Observer<BaseBean>() {
        @Override
        public void onChanged(BaseBean baseBean) {
        }
    };

    /**
     * The variant button is disabled while a submission is in progress and enabled again when it
     * ends.
     */
    private ITopicSubmitCallBackInterface iTopicSubmitCallBackInterface = new ITopicSubmitCallBackInterface() {
        @Override
        public void startSubmit() {
            exchange_topic.setEnabled(false);
        }

        @Override
        public void endSubmit() {
            exchange_topic.setEnabled(true);
        }
    };


    @Override
    public void onFragmentPause() {
        KLog.i("knowledgeRelation", getClass().getSimpleName() + "  fragment不可见");
        TopicSubmitCallBackManager.getInstance().unRegist(iTopicSubmitCallBackInterface);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected KnowledgeDetailViewModel createViewModel() {
        return getViewModel(KnowledgeDetailViewModel.class);
    }

    private List<Integer> tempQuestionAnswer = new ArrayList<>();
    /**
     * Wipes all pages, rewrites every record to 0 in place so the list keeps its size (for
     * example, [3,1,2] becomes [0,0,0]), and rebuilds. setTopic then shows every marker as
     * unanswered and opens page 0.
     */
    private Observer<ClearTopicRecord> clearTopicRecordObserver = new Observer<ClearTopicRecord>() {
        @Override
        public void onChanged(ClearTopicRecord clearTopicRecord) {
            if (!Utils.isEmpty(topicFragmentList)) {
                for (TopicFragment topicFragment : topicFragmentList) {
                    topicFragment.clearUserData();
                }
            }
            if (!Utils.isEmpty(questionAnswerRecordList)) {
                tempQuestionAnswer.clear();
                for (int i = 0; i < questionAnswerRecordList.size(); i++) {
                    tempQuestionAnswer.add(0);
                }
                questionAnswerRecordList.clear();
                questionAnswerRecordList.addAll(tempQuestionAnswer);
                tempQuestionAnswer.clear();
            }
            mIsFirstWork = false;   // 当点击清除后，切换选定题目答案，修改第一次标志位。
            setTopic(questionIdsList);
            GToast.showToast(getContext(), "清除成功");
        }
    };


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        KLog.e("huandsfusdf", "------>" + position);
        // The position is stored before anything else because hasMistakeBook and buttomState read
        // currentPosition.
        currentPosition = position;
        topicNumberView.setSelectPosition(position);
        nextTopic.setEnabled(true);
        EntityExerciseData exerciseData = topicFragmentList.get(position).getEntityExerciseData();
        PaperDoInfo.SubDoInfo subDoInfo = topicFragmentList.get(position).getSubDoInfo();
        ExerciseView exerciseView = topicFragmentList.get(position).getExercise();
        // The mistake-book state is refreshed only once the page has loaded both its exercise data
        // and subDoInfo; before that, the load callback does it.
        if (exerciseData != null && subDoInfo != null) {
            hasMistakeBook(subDoInfo, exerciseData, exerciseView, topicFragmentList.get(position).getTvMistakeBook());
        }
        if (tv_type_name != null && !TextUtils.isEmpty(topicFragmentList.get(position).getQuestionTitle())) {
            tv_type_name.setText(topicFragmentList.get(position).getQuestionTitle());
        }
        //当前这道题的答案情况 默认不展示清空使用记录 除了用户选择了答案
        int answerRecord = numBeanList.get(position).getResult();
        // An unanswered page keeps the button. Variant mode switches to FINISH on the last page
        // and NEXT_TOPIC elsewhere. Entries from the three listed sources only set visibility,
        // leaving the tag and label as they were. All other cases go through buttomState.
        if (answerRecord == -1) {
            nextTopic.setVisibility(View.VISIBLE);
            if (topicType == 3) {
                if (currentPosition >= numBeanList.size() - 1) {
                    nextTopic.setTag(FINISH);
                    nextTopic.setText("完成");
                } else {
                    nextTopic.setTag(NEXT_TOPIC);
                    nextTopic.setText("下一题");
                }
            } else if ((!TextUtils.isEmpty(entrance_from) && entrance_from.equals("ErrorChallengeAdapter"))
                    || (!TextUtils.isEmpty(entrance_from) && entrance_from.contains("MisTakeFragemnt"))
                    || (!TextUtils.isEmpty(entrance_from) && entrance_from.equals("ChallengeFinalTestAdapter"))) {
                if (numBeanList.get(currentPosition).getResult() == -1) {
                    nextTopic.setVisibility(View.VISIBLE);
                } else {
                    nextTopic.setVisibility(View.GONE);
                }
            } else {
                if (subDoInfo != null){
                    buttomState(subDoInfo.isZhuGuan());
                }else {
                    buttomState();
                }
            }
        } else {
            // An answered page offers clear and hides the button.
            KLog.e("topic-record", "-------> " + answerRecord);
            clearTopicRecord.setVisibility(View.VISIBLE);
            nextTopic.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * 关于一些按钮的
     */
    private void buttomState() {
        // A question with unknown subjectivity is treated as objective.
        buttomState(false);
    }

    /**
     * 关于一些按钮的
     */
    private void buttomState(boolean isZhuGuan) {
        // An unanswered page gets check-answer or submit. An answered page gets FINISH on the last
        // index and NEXT_TOPIC elsewhere; for example, with 3 pages, answered position 2 gives
        // FINISH. Clear is shown only for answered pages.
        if (numBeanList.get(currentPosition).getResult() == -1) {
            if (isZhuGuan) {
                nextTopic.setText("核对答案");
                nextTopic.setTag(this.isZhuGuan);
            } else {
                nextTopic.setTag(COMMIT);
                nextTopic.setText("提交");
            }
            nextTopic.setVisibility(View.VISIBLE);
            clearTopicRecord.setVisibility(View.INVISIBLE);
        } else {
            if (currentPosition >= numBeanList.size() - 1) {
                nextTopic.setTag(FINISH);
                nextTopic.setText("完成");
                nextTopic.setVisibility(View.VISIBLE);
                clearTopicRecord.setVisibility(View.VISIBLE);
            } else {
                nextTopic.setTag(NEXT_TOPIC);
                nextTopic.setText("下一题");
                nextTopic.setVisibility(View.VISIBLE);
                clearTopicRecord.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 重置
     */
    public void reset() {
        // The position returns to the first page. The clear button depends only on whether the
        // first record is non-zero, and the button tag is chosen by mode.
        currentPosition = 0;
        nextTopic.setEnabled(true);
        if (!Utils.isEmpty(questionAnswerRecordList) && questionAnswerRecordList.get(0) != 0) {
            clearTopicRecord.setVisibility(View.VISIBLE);
        } else {
            clearTopicRecord.setVisibility(View.INVISIBLE);
        }
        if (topicType == 3) {
            nextTopic.setTag(NEXT_TOPIC);
            nextTopic.setText("下一题");
        } else {
            nextTopic.setTag(COMMIT);
            nextTopic.setText("提交");
        }

        for (TopicFragment topicFragment : topicFragmentList) {
            topicFragment.clearData();
        }
        if (topicFragmentAdapter != null) {
            topicFragmentAdapter = null;
        }
        // Reads the private "mAdded" and "mActive" fields of the runtime FragmentManager class by
        // reflection and empties them. A missing field or a different type throws; the exception
        // is printed and the lists are left untouched.
        if (viewpager.getAdapter() != null) {
            Class<? extends FragmentManager> aClass = getChildFragmentManager().getClass();
            try {
                Field f = aClass.getDeclaredField("mAdded");
                f.setAccessible(true);
                ArrayList mAdded = (ArrayList) f.get(getChildFragmentManager());
                mAdded.clear();
                // 清除Active fragments
                f = aClass.getDeclaredField("mActive");
                f.setAccessible(true);
                SparseArray mActive = (SparseArray) f.get(getChildFragmentManager());
                mActive.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 调用完成房间任务的接口
    private void finishRoomTask() {
        // The flag is cleared first, so a later FINISH tap does not send the job again unless a
        // new wrong answer sets it.
        mNeedUploadReport = false;// 设置不再重新上传
        int corrRate = 0;// 已经转换完的正确率
        int rightNum = 0;
        // Sums durations and counts results equal to 1. The rate is an integer percent; for
        // example, 3 right of 4 gives 300/4 = 75. An empty list leaves the rate at 0.
        if (!Utils.isEmpty(mJobQuestionList)) {
            Iterator<BaseJobKnowledge.JobBeanQuestion> iterator = mJobQuestionList.iterator();
            while (iterator.hasNext()) {
                BaseJobKnowledge.JobBeanQuestion jobBean = iterator.next();
                mTotalTime += jobBean.getDuration();
                if (jobBean.getResult() == 1) {
                    rightNum++;
                }
            }
            if (rightNum <= mJobQuestionList.size()) {
                corrRate = rightNum * 100 / mJobQuestionList.size();
            }
        }
        Log.d("room-task-test", "finishRoomTask 11 corrRate = " + corrRate);
        // A final copy is needed so the anonymous callback can capture the rate.
        int finalCorrRate = corrRate;
        // The star arrives asynchronously. The job is built from it, then filled with total time,
        // rate, per-point new and old states and the question list, and sent; its completion opens
        // the result dialog.
        SelfStudyRoomTask.getRoomErrorFinalStar(mAppFrom, mTaskType, corrRate, new IBaseEventCallback<Integer>() {
            @Override
            public void onEvent(Integer star) {
                mStar = star;
                if (mTaskType == 4){
                    mJob = SelfStudyRoomTask.builtStudyRoomTask(mAppFrom, 4, star);
                }else {
                    mJob = SelfStudyRoomTask.builtStudyRoomTask(mAppFrom, 3, star);
                }
                List<BaseJobKnowledge.JobBeanKnowledge> knowledges = new ArrayList<>();
                if (mQuestionData != null) {
                    for (QuestionBean questionBean : mQuestionData) {
                        BaseJobKnowledge.JobBeanKnowledge knowledge = new BaseJobKnowledge.JobBeanKnowledge();
                        knowledge.setName(questionBean.getTitle());
                        knowledge.setState(questionBean.getNewResult());
                        knowledge.setOldState(questionBean.getResult());
                        knowledges.add(knowledge);
                    }
                }
                mJob.setData(mTotalTime, finalCorrRate, knowledges, mJobQuestionList);
                mJob.send(mJobDoneCallback);
            }
        });
    }

    /**
     * Only the pass flag is forwarded; the job id and send status are not used.
     */
    private BaseSelfJob.OnSelfJobDoneCallback mJobDoneCallback = new BaseSelfJob.OnSelfJobDoneCallback() {
        @Override
        public void onSelfJobDone(String jobId, boolean isSendSuccess, boolean pass) {
            showStudyRoomFinishDialog(pass);
        }
    };

    // 检查完成之后的弹窗
    private void showStudyRoomFinishDialog(boolean pass) {
        // Only one result dialog is shown at a time. Its texts depend on pass, and its button
        // shows the report when the task passed or the star is above 1, then closes the dialog and
        // the host activity.
        if (mStudyRoomFinishDialog != null && mStudyRoomFinishDialog.isShowing()) {
            return;
        }
        SpecialDialog.Builder builder = new SpecialDialog.Builder(getActivity());
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_study_room_finish, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
        TextView tvSure = (TextView) dialogView.findViewById(R.id.tv_sure);
        if (pass) {
            tvTitle.setText(R.string.study_room_finish_true_title);
            tvContent.setText(R.string.study_room_finish_true_content);
            tvSure.setText(R.string.study_room_finish_true_sure);
        } else {
            tvTitle.setText(R.string.study_room_finish_false_title);
            tvContent.setText(R.string.study_room_finish_false_content);
            tvSure.setText(R.string.study_room_finish_false_sure);
        }
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((pass || mStar > 1) && mJob != null) {
                    mJob.showReport(getActivity());
                }
                mStudyRoomFinishDialog.dismiss();
                getActivity().finish();
            }
        });
        mStudyRoomFinishDialog = builder.setView(dialogView).setCancelable(true).create();
        mStudyRoomFinishDialog.show();
    }

    // 任务中的首次正确性提示的弹窗
    private void showTestFirstErrorDialog() {
        // Reuses the result layout with the first-error texts. Its button only dismisses the
        // dialog.
        if (mFirstErrorDialog != null && mFirstErrorDialog.isShowing()) {
            return;
        }
        SpecialDialog.Builder builder = new SpecialDialog.Builder(getActivity());
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_study_room_finish, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
        TextView tvSure = (TextView) dialogView.findViewById(R.id.tv_sure);

        tvTitle.setText(R.string.study_room_test_first_error_title);
        tvContent.setText(R.string.study_room_test_first_error_content);
        tvSure.setText(R.string.study_room_test_first_error_sure);

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirstErrorDialog.dismiss();
            }
        });
        mFirstErrorDialog = builder.setView(dialogView).setCancelable(true).create();
        mFirstErrorDialog.show();
    }

    /**
     * True when either the result dialog or the first-error dialog is on screen.
     */
    public boolean isStudyRoomDialogShow() {
        if (mStudyRoomFinishDialog != null && mStudyRoomFinishDialog.isShowing()) {
            return true;
        }
        return mFirstErrorDialog != null && mFirstErrorDialog.isShowing();
    }

    /**
     * Closes whichever of the two dialogs is showing.
     */
    public void dismissStudyRoomDialog() {
        if (mStudyRoomFinishDialog != null && mStudyRoomFinishDialog.isShowing()) {
            mStudyRoomFinishDialog.dismiss();
        }
        if (mFirstErrorDialog != null && mFirstErrorDialog.isShowing()) {
            mFirstErrorDialog.dismiss();
        }
    }

    /**
     * 答案列表
     */
    private List<TopicNumBean> numBeanList;

    /**
     * Moving the pager here makes onPageSelected update currentPosition, the strip and the button.
     */
    private BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {
            viewpager.setCurrentItem(position);
        }
    };
    
}
