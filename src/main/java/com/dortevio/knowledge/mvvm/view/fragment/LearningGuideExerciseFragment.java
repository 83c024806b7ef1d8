/*
 * Hosts a swipeable set of per-question TopicFragment pages for one knowledge point and drives the
 * single action button beneath them. Question ids come either from the ExerciseFragmentParam
 * argument or from the view model's study-question LiveData. setTopic turns those ids into pages
 * plus TopicNumBean status entries, whose result codes (-1 unanswered, 0, 1, 2) decide the
 * button's tag and text. onPageSelected keeps currentPosition in step with the pager, and the
 * click, clear and mistake-book handlers all act on the page at that index. Answers come back
 * through the INextTopicCallBack, which updates the status bar, uploads the attempt and reports to
 * the optional submit and task-clock callbacks.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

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
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.manager.IMistakeBookInterface;
import com.dortevio.knowledge.manager.ITopicSubmitCallBackInterface;
import com.dortevio.knowledge.manager.MistakeBookServiceManager;
import com.dortevio.knowledge.manager.TopicSubmitCallBackManager;
import com.dortevio.knowledge.mvvm.bean.BaseBean;
import com.dortevio.knowledge.mvvm.bean.ClearTopicRecord;
import com.dortevio.knowledge.mvvm.bean.ExerciseFragmentParam;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.bean.KnowledgeRelationData;
import com.dortevio.knowledge.mvvm.bean.SolveBean;
import com.dortevio.knowledge.mvvm.bean.StudyQuestionBean;
import com.dortevio.knowledge.mvvm.bean.TopicFragmentParam;
import com.dortevio.knowledge.mvvm.bean.TopicNumBean;
import com.dortevio.knowledge.mvvm.view.ExerciseActivity;
import com.dortevio.knowledge.mvvm.view.KnowledgeDetailActivity;
import com.dortevio.knowledge.mvvm.view.SolveMethodActivity;
import com.dortevio.knowledge.mvvm.view.adapter.TopicFragmentAdapter;
import com.dortevio.knowledge.mvvm.view.event.IExerciseLastFinishEvent;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeDetailViewModel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.service.upload.UpLoadService;
import com.dortevio.knowledge.util.TaskClockUtils;
import com.dortevio.knowledge.view.TopicNumberView;
import com.dortevio.knowledge.widget.ExerciseView;
import com.dortevio.knowledge.widget.IOnWriteModeListener;
import com.dortevio.knowledge.widget.NoScrollViewPager;
import com.dortevio.mistakequestion.service.MistakeNoteBean;
import com.dortevio.noah_exam.PaperDoInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click listener for every button wired in findViewById and its own
 * page-change listener, so onClick and onPageSelected below are the two entry points for user
 * actions.
 */
public class LearningGuideExerciseFragment extends LazyLoadBaseFragment<KnowledgeDetailViewModel> implements ViewPager.OnPageChangeListener {
    /**
     * Declared but not read anywhere in this class; the arguments are carried under the
     * "exerciseFragmentParam" key instead.
     */
    private static final String ARG_MENUID = "menuId";
    private LinearLayout callback, btn_lin;
    private NoScrollViewPager viewpager;
    private TextView nextTopic;
    private int menuId;
    /**
     * Optional listener that receives the mapped result code (-1, 0, 1 or 2) each time a question
     * is submitted; may stay null.
     */
    private ISubmitCallBack mSubmitCallBack;
    private String mKnowledgeId;
    private TopicFragmentAdapter topicFragmentAdapter;

    private String mKnowledgeName;
    private LinearLayout model_linearlayout;
    private TextView knowledgeName;
    private TextView tv_model_name;
    private SpecialDialog dialogBianshiti;
    private String moduleName;
    private TextView tv_type_name;
    private ImageView topicGuide;
    /**
     * Question mode copied from the arguments; -1 until onFragmentFirstVisible or updateData runs.
     * Mode 3 is the plain exercise mode where the button only steps forward, and modes 1 and 2
     * show the submit button.
     */
    private int topicType = -1;
    /**
     * Optional listener told about each submission together with a type that callBack picks from
     * the entry point and module; may stay null.
     */
    private IOnTaskClockCallBack mTaskClockCallBack;
    private TextView exchange_topic;
    private String entrance_from;
    /**
     * Passed to every TopicFragmentParam; set to "" for mode 1 fetches and to "exercise" for mode
     * 3 fetches, and left unset when ids arrive with the arguments.
     */
    private String mFrom;
    private int topicTypeNew;
    private String moduleTopicAndYazhouTopic;
    private String moduleDesdrict;
    private String challengeModule;
    /**
     * Bound to the thread that creates the fragment; onFragmentPause drops every pending message
     * on it.
     */
    private final Handler mHandler = new Handler();
    private SpecialDialog moduleTestDialog;
    /**
     * A non-null value makes the last submission open the module result dialog and makes callBack
     * report task type 4.
     */
    private String recordType;
    private String moduleId;

    /**
     * Only stores the reference, so it must be set before the first submission to receive any
     * results.
     */
    public void setCallBack(ISubmitCallBack callBack) {
        mSubmitCallBack = callBack;
    }

    public void setTaskClockCallBack(IOnTaskClockCallBack callBack) {
        mTaskClockCallBack = callBack;
    }

    /**
     * Handed only to the last TopicFragment built in setTopic, so it only fires for the final
     * question.
     */
    private IExerciseLastFinishEvent mFinishEvent;

    public void setExerciseFinishEvent(IExerciseLastFinishEvent event) {
        mFinishEvent = event;
    }

    /**
     * Packs the parameter object as a Serializable under "exerciseFragmentParam".
     * onFragmentFirstVisible reads it back, so the argument must be present for the fragment to
     * load anything.
     */
    public static LearningGuideExerciseFragment newInstance(ExerciseFragmentParam fragmentParam) {

        LearningGuideExerciseFragment fragment = new LearningGuideExerciseFragment();
        Bundle args = new Bundle();
        args.putSerializable("exerciseFragmentParam", fragmentParam);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Holds the parameter object last read from the arguments; updateData does not overwrite it.
     */
    private ExerciseFragmentParam exerciseFragmentParam;
    private TopicNumberView topicNumberView;
    /**
     * Index of the page currently shown. onPageSelected keeps it up to date, reset sets it back to
     * 0, and the click handlers, the mistake-book listener and buttomState all index
     * topicFragmentList or numBeanList with it.
     */
    private int currentPosition = 0;
    /**
     * The tag strings below are stored on the nextTopic button and compared in next() to decide
     * what a press does; an empty tag or COMMIT falls through to a normal submit.
     */
    private String TAGTEXT = "more_topic";//获取更多按钮Tag
    private String COMMIT = "commit";//提交按钮Tag
    private String NEXT_TOPIC = "nextTopic";//下一题按钮Tag
    private String FINISH = "finish";//完成按钮Tag
    private String isZhuGuan = "iszhuguan";//主观题核对答案按钮Tag
    /**
     * When true, setTopic shows each question's saved result in the number bar and opens on the
     * first answered question instead of selectPosition.
     */
    private boolean isHaveAnswerRecord;//是否有答题记录
    private int qType;
    private String bookId;
    /**
     * Size in dp of the mistake-book label, converted to pixels before each setTextSize call.
     */
    private float mistakeTextSize = 12f;

    /**
     * Drops the current page's view, then advances by one and wraps to the start. For example,
     * with 3 pages and currentPosition 2, the index becomes 3, exceeds size - 1 = 2, and resets to
     * 0. Moving the pager then fires onPageSelected, which sets currentPosition again and
     * refreshes the button.
     */
    public void changeTopic() {
        topicFragmentList.get(currentPosition).removeView();
        currentPosition = currentPosition + 1;
        if (currentPosition > (topicFragmentList.size() - 1)) {
            currentPosition = 0;
        }
        KLog.e("kl-dev-test", "-----> " + currentPosition);
        viewpager.setCurrentItem(currentPosition);
    }


    /**
     * Layout id consumed by the base fragment to inflate the view that findViewById receives.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exercise;
    }

    /**
     * Binds the views and routes their clicks to onClick. The debug information row is shown only
     * when NetworkEnvironment.isShowTopicAnswer() is true. Tapping a number in the number bar
     * jumps the pager to that index.
     */
    @Override
    protected void findViewById(View view) {
        viewpager = view.findViewById(R.id.viewpager);
        nextTopic = view.findViewById(R.id.btn_next);
        topicNumberView = view.findViewById(R.id.topic_number);
        exchange_topic = view.findViewById(R.id.exchange_topic);
        callback = view.findViewById(R.id.callback);
        btn_lin = view.findViewById(R.id.btn_lin);
        knowledgeName = view.findViewById(R.id.knowledge_name);
        // clearTopicRecord and testImformation are fields declared further down; they are set here
        // so later handlers can use them.
        clearTopicRecord = view.findViewById(R.id.clear_topic_record);
        model_linearlayout = view.findViewById(R.id.model_linearlayout);
        tv_model_name = view.findViewById(R.id.tv_model_name);
        tv_type_name = view.findViewById(R.id.tv_type_name);
        topicGuide = view.findViewById(R.id.topuc_guide);
        topicGuide.setOnClickListener(this);
        tv_type_name.setOnClickListener(this);
        view.findViewById(R.id.tv_module_learn).setOnClickListener(this);
        testImformation = view.findViewById(R.id.test_imformation);
        LinearLayout linearLayout = view.findViewById(R.id.test_line);
        callback.setOnClickListener(this);
        exchange_topic.setOnClickListener(this);
        nextTopic.setOnClickListener(this);
        viewpager.addOnPageChangeListener(this);
        clearTopicRecord.setOnClickListener(this);
        if (NetworkEnvironment.isShowTopicAnswer()) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
        topicNumberView.getExerciseNumAdapter().setOnItemClickListener(onItemClickListener);
    }

    /**
     * Runs once on first visibility. It copies every value from the arguments into fields, adjusts
     * the header and navigation views, then either builds pages from the given ids or asks the
     * view model for them. The view model's answer arrives later in studyQuestionObserver.
     */
    @Override
    public void onFragmentFirstVisible() {
        KLog.i("knowledgeRelation", getClass().getSimpleName() + "  fragment第一次可见");

        if (getArguments() != null) {
            exerciseFragmentParam = (ExerciseFragmentParam) getArguments().getSerializable("exerciseFragmentParam");
            menuId = exerciseFragmentParam.getMenuid();
            mKnowledgeId = exerciseFragmentParam.getmKnowledgeId();
            mKnowledgeName = exerciseFragmentParam.getKnowledgeName();
            topicType = exerciseFragmentParam.getTopicType();
            entrance_from = exerciseFragmentParam.getmFrom();
            topicTypeNew = exerciseFragmentParam.getTopicTypeNew();
            moduleTopicAndYazhouTopic = exerciseFragmentParam.getModuleTopicAndYazhouTopic();
            challengeModule = exerciseFragmentParam.getChallengeModule();
            KLog.e("kl-dev", "----> " + entrance_from);
            questionIdsList.clear();
            // Copies into the existing list rather than keeping the caller's list, because
            // questionIdsList is later cleared and refilled by studyQuestionObserver.
            questionIdsList.addAll(exerciseFragmentParam.getQuestionIds());
            selectQuestion = exerciseFragmentParam.getSelectQuestion();
            isFull = exerciseFragmentParam.isFull();
            questionTypeList = exerciseFragmentParam.getQuestionTypeList();
            questionTitleList = exerciseFragmentParam.getQuestionTitleList();
            recordType = exerciseFragmentParam.getRecordType();
            moduleId = exerciseFragmentParam.getModuleId();
            bookId = exerciseFragmentParam.getBookId();
            qType = exerciseFragmentParam.getqType();
            moduleName = exerciseFragmentParam.getSetModuleName();
            questionAnswerRecordList = exerciseFragmentParam.getQuestionAnswerRecordList();
            isHaveAnswerRecord = exerciseFragmentParam.isHaveAnswerRecord();
            // Starts hidden; reset, buttomState, onPageSelected and callBack make it visible once
            // the current question has a result.
            clearTopicRecord.setVisibility(View.INVISIBLE);
            moduleDesdrict = exerciseFragmentParam.getModuleDescribe();
            if (!TextUtils.isEmpty(moduleDesdrict)) {
                topicGuide.setVisibility(View.VISIBLE);
            } else {
                topicGuide.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mKnowledgeName)) {
                // Sets an empty string whenever a knowledge name is present, so the name itself is
                // never shown here.
                knowledgeName.setText("");
            }
            if (!TextUtils.isEmpty(moduleName)) {
                tv_model_name.setText(Html.fromHtml(moduleName));
            }
            // For the error-challenge, mistake-book and final-test entry points, the number bar is
            // hidden, swiping is locked and only the switch button moves between questions. That
            // button is shown only when there are at least two ids, since switching needs
            // somewhere else to go.
            if ((!TextUtils.isEmpty(entrance_from) && entrance_from.equals("ErrorChallengeAdapter"))||(!TextUtils.isEmpty(entrance_from) && entrance_from.contains("MisTakeFragemnt"))||(!TextUtils.isEmpty(entrance_from) && entrance_from.equals("ChallengeFinalTestAdapter"))) {
                KLog.e("huandsfusdf", "------> " + questionIdsList.size());
                if (!Utils.isEmpty(questionIdsList) && questionIdsList.size() >= 2) {
                    exchange_topic.setVisibility(View.VISIBLE);
                } else {
                    exchange_topic.setVisibility(View.GONE);
                }
                topicNumberView.setVisibility(View.GONE);
                viewpager.setNoScroll(true);
                viewpager.setScrollAnimation(false);
            } else {
                exchange_topic.setVisibility(View.GONE);
                viewpager.setNoScroll(false);
                viewpager.setScrollAnimation(true);
                topicNumberView.setVisibility(View.VISIBLE);
            }
        }

        // Fresh lists are created here, so setTopic's null checks only matter if it runs before
        // this point.
        topicFragmentList = new ArrayList<>();
        numBeanList = new ArrayList<>();
        if (topicType == 1 || topicType == 2) {
            nextTopic.setVisibility(View.VISIBLE);
        } else {
            nextTopic.setVisibility(View.GONE);
        }
        // With no ids supplied, modes 1 and 3 fetch questions for the knowledge id; mode 1 also
        // shows the button row and mode 3 hides it. Any other mode, including 2, requests nothing
        // here.
        if (Utils.isEmpty(questionIdsList)) {
            if (topicType == 1) {
                mFrom = "";
                mViewModel.getStudyQuestion(mKnowledgeId, String.valueOf(topicType));
                btn_lin.setVisibility(View.VISIBLE);
            } else if (topicType == 3) {
                mFrom = "exercise";
                btn_lin.setVisibility(View.GONE);
                mViewModel.getStudyQuestion(mKnowledgeId, String.valueOf(topicType));
            }
        } else {
            setTopic(questionIdsList);
        }
        // The back link is always hidden, so its branch in onClick is only reached if other code
        // makes it visible again.
        callback.setVisibility(View.GONE);
    }

    /**
     * Reloads the fragment for a new parameter object using the same steps as
     * onFragmentFirstVisible. It returns early when the knowledge id equals the current one, so
     * repeated calls for the same knowledge point do not rebuild the pages.
     */
    public void updateData(ExerciseFragmentParam recieveExerciseFragmentParam) {
        if (recieveExerciseFragmentParam != null) {
            String recieveKnowledgeId = recieveExerciseFragmentParam.getmKnowledgeId();
            // The received knowledge id must not be null, because equals is called on it.
            if (recieveKnowledgeId.equals(mKnowledgeId)) {
                return;
            }
            mKnowledgeId = recieveKnowledgeId;
            menuId = recieveExerciseFragmentParam.getMenuid();
            mKnowledgeName = recieveExerciseFragmentParam.getKnowledgeName();
            topicType = recieveExerciseFragmentParam.getTopicType();
            entrance_from = recieveExerciseFragmentParam.getmFrom();
            topicTypeNew = recieveExerciseFragmentParam.getTopicTypeNew();
            moduleTopicAndYazhouTopic = recieveExerciseFragmentParam.getModuleTopicAndYazhouTopic();
            challengeModule = recieveExerciseFragmentParam.getChallengeModule();
            KLog.e("kl-dev", "----> " + entrance_from);
            questionIdsList.clear();
            questionIdsList.addAll(recieveExerciseFragmentParam.getQuestionIds());
            selectQuestion = recieveExerciseFragmentParam.getSelectQuestion();
            isFull = recieveExerciseFragmentParam.isFull();
            questionTypeList = recieveExerciseFragmentParam.getQuestionTypeList();
            questionTitleList = recieveExerciseFragmentParam.getQuestionTitleList();
            recordType = recieveExerciseFragmentParam.getRecordType();
            moduleId = recieveExerciseFragmentParam.getModuleId();
            bookId = recieveExerciseFragmentParam.getBookId();
            qType = recieveExerciseFragmentParam.getqType();
            moduleName = recieveExerciseFragmentParam.getSetModuleName();
            questionAnswerRecordList = recieveExerciseFragmentParam.getQuestionAnswerRecordList();
            isHaveAnswerRecord = recieveExerciseFragmentParam.isHaveAnswerRecord();
            clearTopicRecord.setVisibility(View.INVISIBLE);
            moduleDesdrict = recieveExerciseFragmentParam.getModuleDescribe();
            if (!TextUtils.isEmpty(moduleDesdrict)) {
                topicGuide.setVisibility(View.VISIBLE);
            } else {
                topicGuide.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mKnowledgeName)) {
                knowledgeName.setText("");
            }
            if (!TextUtils.isEmpty(moduleName)) {
                tv_model_name.setText(Html.fromHtml(moduleName));
            }
            if ((!TextUtils.isEmpty(entrance_from) && entrance_from.equals("ErrorChallengeAdapter"))||(!TextUtils.isEmpty(entrance_from) && entrance_from.contains("MisTakeFragemnt"))||(!TextUtils.isEmpty(entrance_from) && entrance_from.equals("ChallengeFinalTestAdapter"))) {
                KLog.e("huandsfusdf", "------> " + questionIdsList.size());
                if (!Utils.isEmpty(questionIdsList) && questionIdsList.size() >= 2) {
                    exchange_topic.setVisibility(View.VISIBLE);
                } else {
                    exchange_topic.setVisibility(View.GONE);
                }
                topicNumberView.setVisibility(View.GONE);
                viewpager.setNoScroll(true);
                viewpager.setScrollAnimation(false);
            } else {
                exchange_topic.setVisibility(View.GONE);
                viewpager.setNoScroll(false);
                viewpager.setScrollAnimation(true);
                topicNumberView.setVisibility(View.VISIBLE);
            }
        }

        // This block runs even when the parameter is null; in that case it rebuilds from the
        // fields that are already set.
        topicFragmentList = new ArrayList<>();
        numBeanList = new ArrayList<>();
        if (topicType == 1 || topicType == 2) {
            nextTopic.setVisibility(View.VISIBLE);
        } else {
            nextTopic.setVisibility(View.GONE);
        }
        if (Utils.isEmpty(questionIdsList)) {
            // Unlike the first-visible path, mode 2 also fetches questions here when no ids were
            // given.
            if (topicType == 1 || topicType == 2) {
                mFrom = "";
                mViewModel.getStudyQuestion(mKnowledgeId, String.valueOf(topicType));
                btn_lin.setVisibility(View.VISIBLE);
            } else if (topicType == 3) {
                mFrom = "exercise";
                btn_lin.setVisibility(View.GONE);
                mViewModel.getStudyQuestion(mKnowledgeId, String.valueOf(topicType));
            }
        } else {
            setTopic(questionIdsList);
        }
        callback.setVisibility(View.GONE);
    }

    /**
     * Supplies the view model that registViewModel observes and that next() and the load paths
     * call getStudyQuestion on.
     */
    @Override
    protected KnowledgeDetailViewModel createViewModel() {
        return getViewModel(KnowledgeDetailViewModel.class);
    }

    /**
     * Owned by this fragment and cleared and refilled in place. The same list object is passed to
     * every TopicFragmentParam, so the pages see later changes to it.
     */
    private List<String> questionIdsList = new ArrayList<>();
    /**
     * One saved record per question (0 means no record, 1, 2 and 3 are results);
     * clearTopicRecordObserver overwrites it with zeros in place.
     */
    private List<Integer> questionAnswerRecordList;
    /**
     * Parallel to topicFragmentList: entry i holds the status shown in the number bar for page i,
     * and its result decides the button state for that page.
     */
    private List<TopicNumBean> numBeanList;
    private List<String> questionTypeList;
    private List<String> questionTitleList;
    private List<TopicFragment> topicFragmentList;
    /**
     * Page to open when there is no answer record; studyQuestionObserver sets it to the index of
     * selectQuestion.
     */
    private int selectPosition = 0;
    private boolean isFull = false;
    private TextView testImformation;
    private String selectQuestion;

    /**
     * Rebuilds every page from the id list. Each id gets a TopicFragmentParam filled from the
     * fragment's fields plus its index, title, type and saved record, and each page gets a
     * matching TopicNumBean. The adapter is then replaced and the pager moved to the start page.
     * Missing titles, types or records past the end of their lists are simply skipped, or set to
     * record 0.
     */
    private void setTopic(List<String> questionIds) {
        if (!Utils.isEmpty(questionIds)) {
            // Keeping every page alive lets the handlers fetch SubDoInfo, EntityExerciseData and
            // the exercise view from any page, not only from neighbours of the current one.
            viewpager.setOffscreenPageLimit(questionIds.size());
        }
        if ((!TextUtils.isEmpty(entrance_from) && entrance_from.equals("ErrorChallengeAdapter"))||(!TextUtils.isEmpty(entrance_from) && entrance_from.contains("MisTakeFragemnt"))||(!TextUtils.isEmpty(entrance_from) && entrance_from.equals("ChallengeFinalTestAdapter"))) {
            if (!Utils.isEmpty(questionIdsList) && questionIdsList.size() >= 2) {
                exchange_topic.setVisibility(View.VISIBLE);
            } else {
                exchange_topic.setVisibility(View.GONE);
            }
        } else {
            exchange_topic.setVisibility(View.GONE);
        }
        if (topicFragmentList == null) {
            topicFragmentList = new ArrayList<>();
        }
        if (numBeanList == null) {
            numBeanList = new ArrayList<>();
        }
        // Clears the lists in place so the two lists always stay the same length as the id list
        // being built.
        topicFragmentList.clear();
        numBeanList.clear();

        for (int i = 0; i < questionIds.size(); i++) {
            TopicFragmentParam topicFragmentParam = new TopicFragmentParam();
            topicFragmentParam.setTopicIds(String.valueOf(questionIds.get(i)));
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
            topicFragmentParam.setQuestionIds(questionIdsList);
            topicFragmentParam.setQuestionAnswerRecordList(questionAnswerRecordList);
            topicFragmentParam.setHaveAnswerRecord(isHaveAnswerRecord);
            topicFragmentParam.setTopicTypeNew(topicTypeNew);
            // Index i only has a record while i is within the record list; for example, 5 ids with
            // 3 records give records to pages 0 to 2 and record 0 to pages 3 and 4.
            if (!Utils.isEmpty(questionAnswerRecordList) && i <= questionAnswerRecordList.size() - 1) {
                topicFragmentParam.setAnserRecord(questionAnswerRecordList.get(i));
            } else {
                topicFragmentParam.setAnserRecord(0);
            }
            // The module header is shown only when titles exist; this visibility is set again on
            // every loop iteration with the same outcome.
            if (!Utils.isEmpty(questionTitleList)) {
                model_linearlayout.setVisibility(View.VISIBLE);
                knowledgeName.setText("");
                if (questionTitleList.size() - 1 >= i) {
                    topicFragmentParam.setQuestionTitle(questionTitleList.get(i));
                }
            } else {
                model_linearlayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mKnowledgeName)) {
                    knowledgeName.setText("");
                }
            }
            if (!Utils.isEmpty(questionTypeList) && questionTypeList.size() - 1 >= i) {
                topicFragmentParam.setQuestionType(questionTypeList.get(i));
            }
            TopicFragment topicFragment = TopicFragment.newInstance(topicFragmentParam);
            // Each page reports its loaded question back through this listener, which is how
            // hasMistakeBook learns the question data.
            topicFragment.setHasMistakeBookListence(hasMistakeBookListence);
            topicFragment.setOnWriteModeListener(mOnWriteModeListener);
            // Only the last page gets the finish event.
            if (i == questionIds.size() - 1) {
                topicFragment.setExerciseFinishEvent(mFinishEvent);
            }

            topicFragmentList.add(topicFragment);
            TopicNumBean topicNumBean = new TopicNumBean();
            // 将答题记录映射为题号状态
            if (!Utils.isEmpty(questionAnswerRecordList) && i <= questionAnswerRecordList.size() - 1 && isHaveAnswerRecord) {
                // Converts a saved record to the number-bar code: 1 gives 0, 2 gives 2, 3 gives 1,
                // and anything else gives -1 (unanswered). The same mapping is applied to fresh
                // submissions in callBack. Without answer records, or when isHaveAnswerRecord is
                // false, every page starts at -1.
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
            // reset runs before the new adapter is set, so the button and the child fragment
            // manager are cleared of the previous set of pages first.
            reset();
            topicFragmentAdapter = new TopicFragmentAdapter(getChildFragmentManager(), topicFragmentList);
            viewpager.setAdapter(topicFragmentAdapter);

            // With saved records the pager opens on the first answered question. Otherwise it
            // opens on selectPosition when that is positive, and on page 0 when it is not.
            if (!Utils.isEmpty(questionAnswerRecordList) && isHaveAnswerRecord) {
                int position = getQuestionAnswerRecordList(questionAnswerRecordList);
                topicNumberView.setSelectPosition(position);
                viewpager.setCurrentItem(position);
            } else {
                if (selectPosition > 0) {
                    topicNumberView.setSelectPosition(selectPosition);
                    viewpager.setCurrentItem(selectPosition);
                } else {
                    topicNumberView.setSelectPosition(0);
                    viewpager.setCurrentItem(0);
                }
            }
            // The number bar gets its data after the selection is set, and it reads numBeanList by
            // reference, so later setResult calls on the same list show up after a refresh.
            topicNumberView.setData(numBeanList);
        }
    }

    /**
     * Returns the index of the first non-zero record, or 0 when every record is 0 or the list is
     * empty. For example, records [0, 0, 3, 1] give 2.
     */
    private int getQuestionAnswerRecordList(List<Integer> questionAnswerRecordList) {
        int index = 0;
        if (!Utils.isEmpty(questionAnswerRecordList)) {
            for (int j = 0; j < questionAnswerRecordList.size(); j++) {
                if (questionAnswerRecordList.get(j) != 0) {
                    index = j;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Shared by every page. It forwards question data to hasMistakeBook and puts the page's title
     * into the type label.
     */
    private TopicFragment.HasMistakeBookListence hasMistakeBookListence = new TopicFragment.HasMistakeBookListence() {
        @Override
        public void hasMistakeBookListen(PaperDoInfo.SubDoInfo subDoInfo, EntityExerciseData entityExerciseData, ExerciseView exerciseView, TextView tvMisbook) {
            // 加入错题本逻辑
            hasMistakeBook(subDoInfo, entityExerciseData, exerciseView, tvMisbook);
        }

        @Override
        public void showTitleType(String titleName) {
            if (tv_type_name!=null){
                tv_type_name.setText(titleName);
            }
        }
    };

    /**
     * Runs when a page reports its question and again from onPageSelected. For unanswered
     * questions it shows the submit or check-answer button, and for answered ones it hides the
     * button. It then asks the mistake-book service whether the question is already saved and
     * styles the label to match. Mode 3 returns at once, so there is no mistake-book label and the
     * button is left alone.
     */
    public void hasMistakeBook(PaperDoInfo.SubDoInfo subDoInfo, EntityExerciseData entityExerciseData, ExerciseView exerciseView, TextView tvMistakeBook) {
        if (topicType == 3) {
            return;
        }

        KLog.d("ASDUFBASJDFASDF", "-------> " + currentPosition);

        // Reads the status at currentPosition, which is not necessarily the page that sent the
        // report, because pages beyond the visible one are also created and report too.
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
            // The label's click goes to addMistakeBookClickListener, which decides between add and
            // remove from the tag set below.
            tvMistakeBook.setOnClickListener(addMistakeBookClickListener);
            exerciseView.addOutView(tvMistakeBook, Define.OutViewType.add_mistake_book);
        }
        // The answer is delivered asynchronously. Both callbacks check getActivity() so a response
        // that arrives after the fragment has detached does not touch resources.
        MistakeBookServiceManager.getInstance().queryOnlineMistakeNoteByListener(subDoInfo.subID, mKnowledgeId, mKnowledgeName, subDoInfo.subType, entityExerciseData.getAnswer(), new IMistakeBookInterface() {
            @Override
            public void onSuccess(int successType, String successMsg, MistakeNoteBean mistakeNoteBean) {
                // A success type of 1 means the question is already in the mistake book, so the
                // label shows the saved state and gets the "remove_mistake_book" tag. Any other
                // success type, and any failure, shows the add state with the "add_mistake_book"
                // tag.
                if (successType == 1) { // 在错题本中
                    if (tvMistakeBook != null && getActivity() != null) {
                        Drawable drawableLeft = getActivity().getResources().getDrawable(R.drawable.slt_mistake_book_pressed);
                        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                        tvMistakeBook.setCompoundDrawables(null, null, drawableLeft, null);
                        tvMistakeBook.setText("已加入错题本");
                        tvMistakeBook.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dipTopx(getContext(), mistakeTextSize));
                        tvMistakeBook.setGravity(Gravity.CENTER_VERTICAL);
                        tvMistakeBook.setTextColor(Color.parseColor("#8ab2f5"));
                        tvMistakeBook.setTag("remove_mistake_book");
                    }
                } else {
                    if (tvMistakeBook != null && getActivity() != null) {
                        Drawable drawableLeft = getActivity().getResources().getDrawable(R.drawable.slt_mistake_book_normal);
                        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                        tvMistakeBook.setCompoundDrawables(null, null, drawableLeft, null);
                        tvMistakeBook.setText("加入错题本");
                        tvMistakeBook.setGravity(Gravity.CENTER_VERTICAL);
                        tvMistakeBook.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dipTopx(getContext(), mistakeTextSize));
                        tvMistakeBook.setTextColor(Color.parseColor("#bfbfbf"));
                        tvMistakeBook.setTag("add_mistake_book");
                    }
                }
            }

            @Override
            public void onFail(int errorType, String errorMsg, MistakeNoteBean mistakeNoteBean) {
                if (tvMistakeBook != null && getActivity() != null) {
                    Drawable drawableLeft = getActivity().getResources().getDrawable(R.drawable.slt_mistake_book_normal);
                    drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                    tvMistakeBook.setCompoundDrawables(null, null, drawableLeft, null);
                    tvMistakeBook.setText("加入错题本");
                    tvMistakeBook.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dipTopx(getContext(), mistakeTextSize));
                    tvMistakeBook.setGravity(Gravity.CENTER_VERTICAL);
                    tvMistakeBook.setTextColor(Color.parseColor("#bfbfbf"));
                    tvMistakeBook.setTag("add_mistake_book");
                }
            }
        });

        // Builds the debug answer text. A question with child exercises lists each child's answer
        // and display answer separated by semicolons; any other question lists its own pair.
        String realAnswer = "";
        if (entityExerciseData.obtainChildEntityExercises() != null && entityExerciseData.obtainChildEntityExercises().size() > 0) { // 父题型
            List<IEntityExerciseData> beanExerciseList = entityExerciseData.obtainChildEntityExercises();
            StringBuilder stringBuilder = new StringBuilder();
            for (IEntityExerciseData beanExercise : beanExerciseList) {
                stringBuilder.append("(answer答案:" + beanExercise.getAnswer()).append(",DispAnswer答案:" + beanExercise.getDispAnswer()).append(");");
            }
            realAnswer = stringBuilder.toString();
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("(answer答案:" + entityExerciseData.getAnswer()).append(",DispAnswer答案:" + entityExerciseData.getDispAnswer()).append(")");
            realAnswer = stringBuilder.toString();
        }

        // The id, type and answers are written to the debug row only when the answer display flag
        // is on, the same flag that made that row visible in findViewById.
        if (NetworkEnvironment.isShowTopicAnswer()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("题目ID:" + entityExerciseData.getId())
                    .append("\n题型:" + entityExerciseData.getType())
                    .append("; codeType:" + entityExerciseData.getCodetype())
                    .append("\n" + realAnswer);
            testImformation.setText(stringBuilder.toString());
        }

    }

    /**
     * Toggles the mistake-book state of the question on the current page, not of the page that
     * owns the clicked label. The label's tag picks the request, and on success the tag flips so
     * that the next click sends the opposite request. A tag that is neither value does nothing.
     */
    private View.OnClickListener addMistakeBookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView finalTvMistakeBook = (TextView) v;
            // Both values come from the page's getters; the requests below read fields from both,
            // so the page must already have loaded its question.
            PaperDoInfo.SubDoInfo subDoInfo = topicFragmentList.get(currentPosition).getSubDoInfo();
            EntityExerciseData entityExerciseData = topicFragmentList.get(currentPosition).getEntityExerciseData();
            if (finalTvMistakeBook.getTag().equals("remove_mistake_book")) {
                MistakeBookServiceManager.getInstance().removeOnlineMistakeNoteByListener(subDoInfo.subID, mKnowledgeId, mKnowledgeName, subDoInfo.subType, entityExerciseData.getAnswer(), new IMistakeBookInterface() {
                    @Override
                    public void onSuccess(int successType, String successMsg, MistakeNoteBean mistakeNoteBean) {
                        if (finalTvMistakeBook != null && getActivity() != null) {
                            Drawable drawableLeft = getActivity().getResources().getDrawable(R.drawable.slt_mistake_book_normal);
                            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                            finalTvMistakeBook.setCompoundDrawables(null, null, drawableLeft, null);
                            finalTvMistakeBook.setText("加入错题本");
                            finalTvMistakeBook.setTextColor(Color.parseColor("#bfbfbf"));
                            finalTvMistakeBook.setTag("add_mistake_book");
                            GToast.showToast(mActivity, "移出成功");
                        }
                    }

                    @Override
                    public void onFail(int errorType, String errorMsg, MistakeNoteBean mistakeNoteBean) {
                        // A failed removal leaves the label and tag as they were, so the user can
                        // retry.
                        GToast.showToast(mActivity, "移出失败");
                    }

                });
            } else if (finalTvMistakeBook.getTag().equals("add_mistake_book")) {
                MistakeBookServiceManager.getInstance().addOnlineMistakeNoteByListener(subDoInfo.subID, mKnowledgeId, mKnowledgeName, subDoInfo.subType, entityExerciseData.getAnswer(), new IMistakeBookInterface() {
                    @Override
                    public void onSuccess(int successType, String successMsg, MistakeNoteBean mistakeNoteBean) {
                        if (finalTvMistakeBook != null && getActivity() != null) {
                            Drawable drawableLeft = getActivity().getResources().getDrawable(R.drawable.slt_mistake_book_pressed);
                            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                            finalTvMistakeBook.setCompoundDrawables(null, null, drawableLeft, null);
                            finalTvMistakeBook.setText("已加入错题本");
                            finalTvMistakeBook.setTextColor(Color.parseColor("#8ab2f5"));
                            finalTvMistakeBook.setTag("remove_mistake_book");
                            GToast.showToast(mActivity, "添加成功");
                        }
                    }

                    @Override
                    public void onFail(int errorType, String errorMsg, MistakeNoteBean mistakeNoteBean) {
                        // Error type -2 gets its own message saying this question type cannot be
                        // added; any other failure shows a generic one.
                        if (errorType == -2) {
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
     * Dispatches every click wired in findViewById. Utils.isFastClick() is checked first, so quick
     * repeated taps are dropped before any action runs.
     */
    @Override
    public void onClick(View v) {
        if (Utils.isFastClick()) return;
        if (v.getId() == R.id.callback) {//返回
            getActivity().finish();
        } else if (v.getId() == R.id.btn_next) {//下一题
            next();
        } else if (v.getId() == R.id.exchange_topic) {//换一题
            changeTopic();
        } else if (v.getId() == R.id.clear_topic_record) {//清除做题记录
            KLog.e("kl-dev-test", "----->当前position " + currentPosition);
            // With no pages or statuses there is nothing to clear, so the click is ignored.
            if (Utils.isEmpty(topicFragmentList) || Utils.isEmpty(numBeanList)) {
                return;
            } else {
                // Clears only the current question. Its status goes back to -1 and the bar is
                // refreshed, and buttomState then restores the submit or check-answer button
                // according to whether the question is subjective.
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
        } else if (v.getId() == R.id.topuc_guide || v.getId() == R.id.tv_type_name) {//边式题说明
            showBianshitiDialog();
        } else if (v.getId() == R.id.tv_module_learn) {// 模块练习选择
            goModuleDoExercise();
        }
    }

    /**
     * Shows the module description in a dialog 550 dp wide. The early return stops a second copy
     * from opening while one is still showing.
     */
    public void showBianshitiDialog() {
        if (dialogBianshiti != null && dialogBianshiti.isShowing()) {
            return;
        }
        SpecialDialog.Builder dialog = new SpecialDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_biaoshiti_guide, null);
        TextView tv_topic_module_explain = view.findViewById(R.id.tv_topic_module_explain);
        ImageView dismiss = view.findViewById(R.id.dismiss);
        tv_topic_module_explain.setText(moduleDesdrict);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBianshiti.dismiss();
            }
        });
        dialogBianshiti = dialog.setView(view).setCancelable(true).setWidth(DensityUtil.dipTopx(getActivity(), 550.0F)).create();
        dialogBianshiti.show();
    }

    /**
     * Starts another screen through an implicit action string with the module's name and id. If no
     * activity handles it, the exception is caught and printed and the fragment stays as it is.
     */
    private void goModuleDoExercise() {//进入某一个模块的做题页面
        Intent intent = new Intent("com.dortevio.maththinking.DoExerciseActivity");
        intent.putExtra("modulename", moduleName);
        intent.putExtra("moduleid", moduleId);
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts according to the button's current tag. TAGTEXT fetches more questions. FINISH records a
     * task clock when topicTypeNew is 2 and closes an ExerciseActivity host. NEXT_TOPIC moves the
     * pager on. The check-answer tag submits a subjective answer and turns the button back into
     * submit. Any other non-null tag, including "" and COMMIT, asks the current page to submit and
     * report back through callBack. A null tag does nothing.
     */
    private void next() {
        if (nextTopic != null && nextTopic.getTag() != null) {
            if (!TextUtils.isEmpty(nextTopic.getTag().toString()) && nextTopic.getTag().equals(TAGTEXT)) {//获取更多
                mViewModel.getStudyQuestion(mKnowledgeId, String.valueOf(topicType));
                return;
            }

            if (!TextUtils.isEmpty(nextTopic.getTag().toString()) && nextTopic.getTag().equals(FINISH)) {
                if (topicTypeNew == 2) {//完成时打卡
                    taskClock(2);
                }
                Activity activity = getActivity();
                if (activity instanceof ExerciseActivity) {
                    activity.finish();
                }
            } else if (!TextUtils.isEmpty(nextTopic.getTag().toString()) && nextTopic.getTag().equals(NEXT_TOPIC)) {//下一题
                nextTopic.setEnabled(true);
                // Moving the pager fires onPageSelected, which updates currentPosition and the
                // button state for the new page.
                viewpager.setCurrentItem(currentPosition + 1);
            } else if (!TextUtils.isEmpty(nextTopic.getTag().toString()) && nextTopic.getTag().equals(isZhuGuan)) {//核对答案
                nextTopic.setEnabled(true);
                // After checking, the tag becomes "", so the next press falls to the final branch
                // and submits the page normally.
                topicFragmentList.get(currentPosition).getExercise().handExer(null, false, true);
                nextTopic.setText("提交");
                nextTopic.setTag("");
            } else {//正常完成答题部分
                if (!Utils.isEmpty(topicFragmentList)) {
                    nextTopic.setEnabled(true);
                    // The page reports its result asynchronously through callBack, which sets the
                    // button's next tag.
                    topicFragmentList.get(currentPosition).nextTopic(callBack);
                }
            }
        }
    }

    private TextView clearTopicRecord;

    /**
     * Jumps to the tapped number; onPageSelected then handles the state change.
     */
    private BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder baseRecyclerHolder, int position) {
            viewpager.setCurrentItem(position);
        }
    };

    /**
     * 用来记录打卡情况的
     */
    private List<Integer> tempList = new ArrayList<>();
    /**
     * Receives each submission from a page. The topicType used inside is the callback's own
     * parameter, not the field. The raw result (1, 2, 3 or other) is mapped to the number-bar code
     * exactly as in setTopic, reported to mSubmitCallBack, and then used to update the button
     * according to the mode and entry point.
     */
    private TopicFragment.INextTopicCallBack callBack = new TopicFragment.INextTopicCallBack() {
        @Override
        public void nextTopicCallBack(int topicPosition, int topicResult, int topicType, String knowledgeId, String knowledgename) {//topicPosition位置
            int result = -1;//初识结果位置是没有做题
            if (topicResult == 1) {
                result = 0;
            } else if (topicResult == 2) {
                result = 2;
            } else if (topicResult == 3) {
                result = 1;//对
            }

            if (mSubmitCallBack != null) {
                mSubmitCallBack.resultCallBack(result);
            }
            // Mode 3 only steps forward. The last page turns the button into FINISH, and earlier
            // pages get NEXT_TOPIC and also move the pager on at once. Mode 3 neither uploads nor
            // reports to the task clock.
            if (topicType == 3) {
                nextTopic.setEnabled(true);
                if (topicPosition >= topicFragmentList.size() - 1) {
                    nextTopic.setTag(FINISH);
                    nextTopic.setText("完成");
                    clearTopicRecord.setVisibility(View.INVISIBLE);
                } else {
                    nextTopic.setTag(NEXT_TOPIC);
                    nextTopic.setText("下一题");
                    viewpager.setCurrentItem(topicPosition + 1);
                    clearTopicRecord.setVisibility(View.INVISIBLE);
                }

            } else {
                // These four entry points are compared with equals, while the page-selected and
                // load paths use contains for the mistake-book source. For these the button is
                // simply hidden and the number bar is left unchanged.
                if ((!TextUtils.isEmpty(entrance_from) && entrance_from.equals("ErrorChallengeAdapter"))
                    ||(!TextUtils.isEmpty(entrance_from) && entrance_from.equals("MisTakeFragemnt"))
                    ||(!TextUtils.isEmpty(entrance_from) && entrance_from.equals("MisTakeFragemnt_Study"))
                    ||(!TextUtils.isEmpty(entrance_from) && entrance_from.equals("ChallengeFinalTestAdapter")))
                {
                    nextTopic.setVisibility(View.GONE);
                } else {
                    // Records the mapped result so the bar shows it and buttomState and
                    // onPageSelected treat the question as answered.
                    numBeanList.get(topicPosition).setResult(result);
                    topicNumberView.setData(numBeanList);
                    clearTopicRecord.setVisibility(View.VISIBLE);
                    //管理位置
                    if (topicPosition >= topicFragmentList.size() - 1) {
                        // On the last page the button becomes FINISH, and when recordType is set
                        // the module result dialog opens as well.
                        nextTopic.setTag(FINISH);
                        nextTopic.setText("完成");
                        if (recordType != null) {
                            showTestResult();
                        }
                    } else {
                        nextTopic.setTag(NEXT_TOPIC);
                        nextTopic.setText("下一题");
                    }
                }
                // Upload and task-clock reporting run for every mode other than 3, including the
                // four entry points that only hide the button.
                upLoadDoExercise(topicPosition, topicResult);
                if (mTaskClockCallBack != null) {
                    // Chooses the task-clock type: the final-test entry point keeps the submitted
                    // mode, the challenge module always reports 2, a non-null recordType reports
                    // 4, and everything else reports the submitted mode.
                    if (!TextUtils.isEmpty(entrance_from) && entrance_from.equals("ChallengeFinalTestAdapter")) {
                        mTaskClockCallBack.onTaskCallBack(topicType, result, knowledgeId, knowledgename);
                    } else if (!TextUtils.isEmpty(challengeModule) && challengeModule.equals("CHALLENGE_MODULE")) {
                        mTaskClockCallBack.onTaskCallBack(2, result, knowledgeId, knowledgename);
                    } else if (recordType != null) {
                        mTaskClockCallBack.onTaskCallBack(4, result, knowledgeId, knowledgename);
                    } else {
                        mTaskClockCallBack.onTaskCallBack(topicType, result, knowledgeId, knowledgename);
                    }
                }
            }
        }
    };

    /**
     * Shows the end-of-module dialog once; a second call while it is showing is ignored. The
     * finish link sends the user to a destination chosen by the shared Constants.getTopicType
     * value and then always finishes the host activity, even when that value is empty or matches
     * none of the three names.
     */
    public void showTestResult() {
        if (moduleTestDialog != null && moduleTestDialog.isShowing()) {
            return;
        }
        SpecialDialog.Builder dialog = new SpecialDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_module_test_result, null);
        TextView tvFinishLearn = view.findViewById(R.id.ll_finish_learn);
        ImageView dismiss = view.findViewById(R.id.dialog_test_result_cancel);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moduleTestDialog.dismiss();
            }
        });
        tvFinishLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(Constants.getTopicType)) {
                    if (Constants.getTopicType.equals("SolveMethodActivity")) {
                        SolveBean solveBean = new SolveBean();
                        solveBean.setBookName(bookId);
                        SolveMethodActivity.start(getContext(), solveBean);
                    } else if (Constants.getTopicType.equals("ChallengeFinalFragment")) {
                        int subject = NetworkEnvironment.getSubjectId();

                        KnowledgeRelationData data = new KnowledgeRelationData();
                        // bookId must parse as an int on this path, or Integer.parseInt throws.
                        data.setmTutorialId(Integer.parseInt(bookId));
                        data.setmSubject(subject);
                        data.setmSubjectName(com.dortevio.knowledge.util.Utils.getSubjectName(subject));
                        data.setmTaskId("压轴题");
                        KnowledgeApplication.getApplication().showMainKnowledgeFragment(getActivity(), data);
                        moduleTestDialog.dismiss();
                    } else if (Constants.getTopicType.equals("DetailChallengeFinalFragment")) {
                        KnowledgeDetailData data = new KnowledgeDetailData();
                        data.setSelectPosition(13);
                        data.setmKnowledgeName(mKnowledgeName);
                        data.setmBookId(bookId);
                        KnowledgeDetailActivity.start(getContext(), data);
                    }
                }
                getActivity().finish();
            }
        });
        moduleTestDialog = dialog.setView(view).setCancelable(true).create();
        moduleTestDialog.show();
    }

    /**
     * Only type 2 does anything. It counts the questions whose status is 1, stores their indexes
     * in tempList, and sends the percentage of the total to TaskClockUtils as an int. For example,
     * 2 correct out of 5 gives 2 / 5 * 100 = 40. An empty status list gives 0/0, which is NaN in
     * float, and the cast turns that into 0.
     */
    private void taskClock(int type) {
        if (type == 2) {
            tempList.clear();
            if (!Utils.isEmpty(numBeanList)) {
                for (int i = 0; i < numBeanList.size(); i++) {
                    if (numBeanList.get(i).getResult() == 1) {
                        tempList.add(i);
                    }
                }
            }
            float corrRate = (float) tempList.size() / (float) numBeanList.size() * 100;
            TaskClockUtils.getInstance().taskClock(mKnowledgeName, (int) corrRate, null, null, null);
        }
    }


    /**
     * Sends one attempt record to UpLoadService inside this app's own package. It returns without
     * sending when the page has not loaded its SubDoInfo. Both answerresult and correctFlag carry
     * the raw result passed in (1, 2, 3 or other), not the mapped number-bar code.
     */
    private void upLoadDoExercise(int listPos, int result) {
        PaperDoInfo.SubDoInfo subDoInfo = topicFragmentList.get(listPos).getSubDoInfo();
        if (subDoInfo == null) {
            return;
        }
        Intent doExerciseEventLoadService = new Intent(getContext(), UpLoadService.class);
        doExerciseEventLoadService.putExtra("tag", "NH_Exercise_Event");
        doExerciseEventLoadService.putExtra("questionid", String.valueOf(subDoInfo.subID));
        doExerciseEventLoadService.putExtra("questiontype", String.valueOf(subDoInfo.subType));
        doExerciseEventLoadService.putExtra("answerresult", String.valueOf(result));
        doExerciseEventLoadService.putExtra("kpIds", subDoInfo.kpids);
        doExerciseEventLoadService.putExtra("correctFlag", String.valueOf(result));
        doExerciseEventLoadService.putExtra("errorReason", "未知");
        doExerciseEventLoadService.putExtra("resGrade", String.valueOf(KnowledgeApplication.getApplication().getXueDuan()));//学段
        doExerciseEventLoadService.putExtra("resSubject", com.dortevio.knowledge.util.Utils.getSubjectName(NetworkEnvironment.getSubjectId()));
        doExerciseEventLoadService.putExtra("knowledgefrom", "知识图谱");
        doExerciseEventLoadService.setPackage(KnowledgeApplication.getApplication().getPackageName());
        getContext().startService(doExerciseEventLoadService);
    }

    /**
     * Registers for submit start and end events while visible; onFragmentPause unregisters the
     * same instance, so each registration has a matching removal.
     */
    @Override
    public void onFragmentResume() {
        KLog.i("knowledgeRelation", getClass().getSimpleName() + "  fragment可见");
        TopicSubmitCallBackManager.getInstance().regist(iTopicSubmitCallBackInterface);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties a list held in Constants that the whole app can reach, so its contents do not
        // outlive this fragment's view.
        Constants.ExerciseSubDoInfoList.clear();
    }

    /**
     * Observers are bound to this fragment's lifecycle, so they stop receiving updates when it is
     * destroyed.
     */
    @Override
    public void registViewModel() {
        mViewModel.getStudyQuestionMutableLiveDataMutableLiveData().observe(this, studyQuestionObserver);
        mViewModel.getClearTopicRecordMutableLiveData().observe(this, clearTopicRecordObserver);
        mViewModel.getUpdatePartStateMutableLiveData().observe(this, mUpdateObserver);
    }

    /**
     * Observes the part-state updates but ignores them.
     */
    private Observer<BaseBean> mUpdateObserver = new Observer<BaseBean>() {
        @Override
        public void onChanged(BaseBean baseBean) {

        }
    };

    /**
     * Replaces the id list with the fetched question ids in order and then rebuilds the pages. If
     * selectQuestion is among them, its index becomes selectPosition; otherwise selectPosition
     * keeps its previous value.
     */
    private Observer<List<StudyQuestionBean.DataDTO>> studyQuestionObserver = new Observer<List<StudyQuestionBean.DataDTO>>() {
        @Override
        public void onChanged(List<StudyQuestionBean.DataDTO> dataDTOList) {
            questionIdsList.clear();
            for (int i = 0; i < dataDTOList.size(); i++) {
                questionIdsList.add(String.valueOf(dataDTOList.get(i).getQuestionId()));
            }
            if (!TextUtils.isEmpty(selectQuestion)) {
                for (int i = 0; i < questionIdsList.size(); i++) {
                    if (questionIdsList.get(i).equals(selectQuestion)) {
                        selectPosition = i;
                        break;
                    }
                }
            }
            setTopic(questionIdsList);
        }
    };


    /**
     * Besides unregistering from submit events, it removes every pending callback and message on
     * mHandler.
     */
    @Override
    public void onFragmentPause() {
        KLog.i("knowledgeRelation", getClass().getSimpleName() + "  fragment不可见");
        TopicSubmitCallBackManager.getInstance().unRegist(iTopicSubmitCallBackInterface);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps currentPosition in step with the pager and refreshes everything tied to the shown
     * page: the number-bar selection, the mistake-book label (only once the page has loaded its
     * question), the type label and the button. An answered page hides the button and shows the
     * clear link. An unanswered page shows the button in a form that depends on the mode and entry
     * point.
     */
    @Override
    public void onPageSelected(int position) {
        KLog.e("huandsfusdf", "------>" + position);
        //当前页面
        currentPosition = position;
        // The handlers below read currentPosition, so it is set before they run.
        topicNumberView.setSelectPosition(position);
        nextTopic.setEnabled(true);
        EntityExerciseData entityExerciseData = topicFragmentList.get(position).getEntityExerciseData();
        PaperDoInfo.SubDoInfo subDoInfo = topicFragmentList.get(position).getSubDoInfo();
        ExerciseView exerciseView = topicFragmentList.get(position).getExercise();
        if (entityExerciseData != null && subDoInfo != null) {
            hasMistakeBook(subDoInfo, entityExerciseData, exerciseView, topicFragmentList.get(position).getTvMistakeBook());
        }
        if (tv_type_name != null && !TextUtils.isEmpty(topicFragmentList.get(position).getQuestionTitle())) {
            tv_type_name.setText(topicFragmentList.get(position).getQuestionTitle());
        }
        int answerRecord = numBeanList.get(position).getResult();
        if (answerRecord == -1) {
            nextTopic.setVisibility(View.VISIBLE);
            // Mode 3 only steps forward, so even an unanswered page gets FINISH on the last index
            // and NEXT_TOPIC elsewhere, never submit.
            if (topicType == 3) {
                if (currentPosition >= numBeanList.size() - 1) {
                    nextTopic.setTag(FINISH);
                    nextTopic.setText("完成");
                } else {
                    nextTopic.setTag(NEXT_TOPIC);
                    nextTopic.setText("下一题");
                }
            } else {
                if ((!TextUtils.isEmpty(entrance_from) && entrance_from.equals("ErrorChallengeAdapter"))
                ||(!TextUtils.isEmpty(entrance_from) && entrance_from.contains("MisTakeFragemnt"))
                ||(!TextUtils.isEmpty(entrance_from) && entrance_from.equals("ChallengeFinalTestAdapter")))
                {
                    // This is always true inside the outer -1 branch, so for these entry points
                    // the button stays visible and keeps whatever tag it already had.
                    if (numBeanList.get(currentPosition).getResult() == -1) {
                        nextTopic.setVisibility(View.VISIBLE);
                    } else {
                        nextTopic.setVisibility(View.GONE);
                    }
                }else {
                    // A page that has not loaded its SubDoInfo yet is treated as objective.
                    if (subDoInfo != null) {
                        buttomState(subDoInfo.isZhuGuan());
                    } else {
                        buttomState();
                    }
                }
            }
        } else {
            KLog.e("kldevsaf", "-------> " + answerRecord);
            clearTopicRecord.setVisibility(View.VISIBLE);
            nextTopic.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 客观题版本
     */
    private void buttomState() {
        // Treats the current question as objective.
        buttomState(false);
    }

    /**
     * 有主观题版本
     */
    private void buttomState(boolean zhuGuan) {
        // Sets the button for the current page from its status. Unanswered gives check-answer for
        // subjective questions and COMMIT for objective ones, with the clear link hidden. Answered
        // gives FINISH on the last index and NEXT_TOPIC elsewhere, with the clear link shown.
        if (numBeanList.get(currentPosition).getResult() == -1) {
            if (zhuGuan) {//是主观题
                nextTopic.setText("核对答案");
                nextTopic.setTag(isZhuGuan);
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
     * Runs after the view model reports that records were cleared. Every page drops its user data,
     * every saved record is overwritten with 0 while the list keeps its length and identity, and
     * the pages are rebuilt. Because all records are now 0, setTopic starts every status at -1.
     */
    private Observer<ClearTopicRecord> clearTopicRecordObserver = new Observer<ClearTopicRecord>() {
        @Override
        public void onChanged(ClearTopicRecord o) {
            if (!Utils.isEmpty(topicFragmentList)) {
                for (TopicFragment topicFragment : topicFragmentList) {
                    topicFragment.clearUserData();
                }
            }
            if (!Utils.isEmpty(questionAnswerRecordList)) {
                // Zeros go through tempQuestionAnswer and are copied back into the same list,
                // which the pages' parameters also hold; for example, records [3, 1, 0] become [0,
                // 0, 0].
                tempQuestionAnswer.clear();
                for (int i = 0; i < questionAnswerRecordList.size(); i++) {
                    tempQuestionAnswer.add(0);
                }
                questionAnswerRecordList.clear();
                questionAnswerRecordList.addAll(tempQuestionAnswer);
                tempQuestionAnswer.clear();
            }

            setTopic(questionIdsList);

            GToast.showToast(getContext(), "清除成功");
        }
    };

    /**
     * 清除做题记录
     */
    private List<Integer> tempQuestionAnswer = new ArrayList<>();

    /**
     * Asks every current page to clear its data; topicFragmentList must already be built, because
     * the loop does not check it for null.
     */
    public void clear() {
        for (TopicFragment topicFragment : topicFragmentList) {
            topicFragment.clearData();
        }
    }

    /**
     * Called by setTopic before a new adapter is attached. It returns to page 0, sets the button
     * to NEXT_TOPIC in mode 3 and to COMMIT otherwise, shows the clear link only when the first
     * saved record is non-zero, and clears data on every page in topicFragmentList.
     */
    public void reset() {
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

        // At this point topicFragmentList already holds the pages just built by setTopic, so these
        // are the new pages being cleared.
        for (TopicFragment topicFragment : topicFragmentList) {
            topicFragment.clearData();
        }

        if (topicFragmentAdapter != null) {
            topicFragmentAdapter = null;
        }

        // When the pager already has an adapter, the child fragment manager's internal added list
        // and active map are emptied through reflection before the new adapter is set. If either
        // field is not found on the manager's class, the exception is printed and the old entries
        // stay.
        if (viewpager.getAdapter() != null) {
            Class<? extends FragmentManager> transactionClass = getChildFragmentManager().getClass();
            try {
                Field f = transactionClass.getDeclaredField("mAdded");
                f.setAccessible(true);
                ArrayList<Fragment> list = (ArrayList<Fragment>) f.get(getChildFragmentManager());
                list.clear();
                f = transactionClass.getDeclaredField("mActive");
                f.setAccessible(true);
                SparseArray<Fragment> array = (SparseArray<Fragment>) f.get(getChildFragmentManager());
                array.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 书写模式下禁止滑动
     */
    private IOnWriteModeListener mOnWriteModeListener = new IOnWriteModeListener() {
        // While a page is in write mode, swiping and page-change animation are turned off, and
        // both are restored when write mode ends.
        @Override
        public void onWriteMode(boolean isWriteMode) {
            if (viewpager != null) {
                viewpager.setNoScroll(isWriteMode);
                viewpager.setScrollAnimation(!isWriteMode);
            }
        }
    };
    /**
     * 提交期间禁用换一题
     */
    private ITopicSubmitCallBackInterface iTopicSubmitCallBackInterface = new ITopicSubmitCallBackInterface() {
        // The switch button is disabled from the start of a submission until its end, so
        // changeTopic cannot run mid-submit.
        @Override
        public void startSubmit() {
            exchange_topic.setEnabled(false);
        }

        @Override
        public void endSubmit() {
            exchange_topic.setEnabled(true);
        }
    };

    /**
     * Implemented by the host to learn about each submission: type is the value chosen in
     * callBack, result is the mapped code (-1, 0, 1 or 2), followed by the knowledge id and name
     * the page reported.
     */
    public interface IOnTaskClockCallBack {
        void onTaskCallBack(int type, int result, String knowledgeId, String knowledgename);
    }

    /**
     * Implemented by the host to receive the mapped code (-1, 0, 1 or 2) for each submission,
     * before any button changes are made.
     */
    public interface ISubmitCallBack {
        void resultCallBack(int result);
    }
}
