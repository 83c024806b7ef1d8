/*
 * Runs a one-question-at-a-time test inside a fragment. Each question is requested from
 * TopicViewModel, arrives through a LiveData observer, and setData shows it in a new ExerciseView.
 * Clicking the bottom button grades the newest question and submits it, and
 * submitUserQuestionObserver then either requests the next question or ends the test through the
 * submit callback, TestResultActivity or a result dialog. exerciseViewList, questionForTestList
 * and topicNumBeanList grow together, one entry per shown question, with curTopicPosition as the
 * 1-based position on screen. The RecordTimeFactory timer writes singleAnswerTime, and
 * tempTestTopicTime keeps the reading at the last submit, so each submit sends only the time spent
 * on its own question.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.dortevio.clocklib.task.TaskKnowledgeFinal;
import com.dortevio.conmonmodule.utils.DensityUtil;
import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.conmonmodule.view.SpecialDialog;
import com.dortevio.exam.Define;
import com.dortevio.exam.bean.BeanExercises;
import com.dortevio.exam.bean.EntityExerciseData;
import com.dortevio.exam.util.SoftKeyBoardListener;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.manager.IMistakeBookInterface;
import com.dortevio.knowledge.manager.KnowledgeNameManager;
import com.dortevio.knowledge.manager.MistakeBookServiceManager;
import com.dortevio.knowledge.mvvm.bean.KnowledgeRelationData;
import com.dortevio.knowledge.mvvm.bean.QuestionForTestBean;
import com.dortevio.knowledge.mvvm.bean.SelfRoomReportBean;
import com.dortevio.knowledge.mvvm.bean.SubmitUserQuestionBean;
import com.dortevio.knowledge.mvvm.bean.TopicNumBean;
import com.dortevio.knowledge.mvvm.bean.TopicParamBean;
import com.dortevio.knowledge.mvvm.view.TestResultActivity;
import com.dortevio.knowledge.mvvm.view.TopicActivity;
import com.dortevio.knowledge.mvvm.viewmodel.TopicViewModel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.service.recordtime.RecordTimeFactory;
import com.dortevio.knowledge.service.recordtime.RecordTimeObserver;
import com.dortevio.knowledge.service.upload.UpLoadService;
import com.dortevio.knowledge.util.TimeTransUtils;
import com.dortevio.knowledge.view.TopicNumberView;
import com.dortevio.knowledge.widget.ExerciseView;
import com.dortevio.mistakequestion.service.MistakeNoteBean;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.SubDoInfoConverter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class LearningGuideTestFragment extends LazyLoadBaseFragment<TopicViewModel> {

    /**
     * Static and only read in this class. It is passed unchanged as an argument of every
     * TestResultActivity.start call.
     */
    public static int TEST_LOOP = 0;
    /**
     * Computed once when the class loads, from the external storage root.
     */
    public static final String U_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String notePath_Pri = LearningGuideTestFragment.U_PATH + "/小学/笔记/知识图谱/";

    private ImageView imageYazhouti;
    private ImageView previous_pager;
    private TextView timeTopic;
    private TextView pager_number;
    private ImageView next_pager;
    boolean mCanDismissCallback = true;
    private TextView nextTopic;
    private ImageView imgScratch;
    private RatingBar ratingBar;
    private TextView aheadComplete;
    private LinearLayout callback;
    private TextView perceive;
    private ImageView openandclose;
    private TextView skill;
    private RelativeLayout kill_relative;
    private TextView attainment;
    private LinearLayout ll_no_network;
    private LinearLayout topic_item_first_rl;
    private ImageView icon_retry;
    TopicNumberView topicNumberView;
    /**
     * Holds one entry per shown question, in the same order as exerciseViewList. clickNextTopic
     * and the ahead-complete path write the result: 1 for right, 2 for wrong or answered but not
     * right, 0 for unanswered. selectTopicPosition checks for a result of -1.
     */
    private List<TopicNumBean> topicNumBeanList = new ArrayList<>();
    /**
     * Holds the id of every question received so far. Each getQuestionForTest call joins it with
     * commas into its qusId argument.
     */
    private List<String> questionIdList = new ArrayList<>();
    private FrameLayout topicFramelayout;
    private TopicParamBean topicParamBean;
    private String knowledgeId;
    private String knowledgeName;
    private List<String> knowledgeIdLIst;
    private List<String> chapterIdList;
    private TextView tvMisTakeBook;
    /**
     * Holds one ExerciseView per received question, in arrival order. The last element is always
     * the newest question, and that is the one clickNextTopic and the ahead-complete path grade.
     */
    List<ExerciseView> exerciseViewList = new ArrayList<>();

    private Handler mHandler = new Handler();
    /**
     * Holds the timer reading (same units as singleAnswerTime) taken at the last submit. A submit
     * sends singleAnswerTime minus this value as the time for the current question. For example, a
     * reading of 45000 with a baseline of 30000 sends 15000, and the baseline then becomes 45000.
     */
    private int tempTestTopicTime = 0;
    /**
     * Becomes true after exit, ahead completion, the final test result or the diagnosis dialog.
     * Once true, selectTopicPosition shows feedback on every answered question you revisit.
     */
    private boolean isFinishTopic = false;
    private boolean isShowFeedback = false;
    /**
     * Expected total number of questions. observerExercise sets it to the larger of number and
     * questionNum, and observerYazhouti adds one. When exerciseViewList.size() equals it, the
     * button reads 提交 and finishFlag becomes "1".
     */
    private int topicCount = 0;
    /**
     * 1-based position of the question on screen, and 0 before any question has arrived. setData
     * increments it, and the pager methods and item clicks move it.
     */
    private int curTopicPosition = 0;

    private float mistakeTextSize = 10.0f;
    /**
     * Latest timer reading as a decimal string, written by recordTimeObserver. The submit paths
     * parse it with Integer.parseInt, so it must stay numeric.
     */
    private String singleAnswerTime = "0";
    /**
     * Timer reading taken at the last exercise upload. upLoadDoExercise subtracts it to get the
     * time of one question, then moves it forward.
     */
    private String singleTopicTime = "0";
    /**
     * Result code of the last graded question, sent with the submit and with the next question
     * request: 3 for right, 2 for wrong or partial, 1 for unanswered. observerExercise resets it
     * to 1 whenever a normal question arrives.
     */
    private int previousResult = -1;
    private String finishFlag = "0";//0中间答题，1做完后提交
    private String bookId = "0";//课本Id
    private String chapterId = "0";
    private int hasYzLxtFlag;
    private String from = "";
    private String upLoadFrom = "";
    private String topicType = "normal";//题目类型 normal(常规)  yazhouti(压轴题)
    private String mAddMistakeKid;
    /**
     * 0 when from is IntellDiagnosisActivity or PersonalRemarkActivity, otherwise 1. Sent as a
     * string in every request. It is assigned only after the first request has gone out, so that
     * request carries the value left from before, which is 0 on a new fragment.
     */
    private int type = 0;
    private boolean flag;
    private boolean isContinuousRight = true;
    /**
     * Holds the knowledge id of each question submitted through clickNextTopic. Being a set,
     * repeats collapse, and upLoadTopicTest starts one upload per distinct id when the view is
     * destroyed.
     */
    private Set<String> konwledgeIdSet = new HashSet<>();
    /**
     * Names the path that issued the pending submit: "commonCommit" from clickNextTopic,
     * "aheadCommit" from the ahead-complete dialog, "exit" from the exit dialog.
     * submitUserQuestionObserver and normalTopicCommitResult branch on it.
     */
    private String commitType = "commonCommit";
    private TextView llKnowledgeRelation;
    private TextView llYaZhouTi;
    private final BaseRecyclerAdapter.OnItemClickListener onItemClickListener =
            new BaseRecyclerAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(BaseRecyclerHolder holder, int position) {
                    // Ignores taps that come too close together, so one tap cannot switch
                    // questions twice.
                    if (Utils.isFastClick()) {
                        return;
                    }
                    topicNumberView.setSelectPosition(position);
                    selectTopicPosition(position);
                    // The adapter position is 0-based while curTopicPosition is 1-based, so
                    // tapping the first number gives 1. The number is set before
                    // upDataTopicNumber, which reads it to enable the arrows.
                    curTopicPosition = position + 1;
                    upDataTopicNumber();
                }
            };
    private TextView testImformation;
    private int mIsSetResult = 0;
    private String recordId;//测试答题记录Id

    private boolean mIsLastNotCatchKnowledge = false;
    /**
     * The previous* fields are copied from the latest normal question in observerExercise.
     * previousQuestionId and previousType go into the exercise upload, and the others are passed
     * back as arguments of the next getQuestionForTest call.
     */
    private String previousType;
    private String previousQuestionId;
    private String previousDifficulty;
    private String previousLessonId;
    private String previousRecordId;
    private String previousKnowledgeId;
    private String mAppFrom = "";

    /**
     * Uses the same indices as exerciseViewList. selectTopicPosition rebuilds subDoInfo from the
     * stored question data of the selected entry.
     */
    private List<QuestionForTestBean.DataDTO> questionForTestList;

    /**
     * The most recently received question. Every submit reads its knowledge id, record id,
     * question id, difficulty and type.
     */
    private QuestionForTestBean.DataDTO questionForTestBean;

    /**
     * Answer state of the question being worked on. setData and selectTopicPosition replace it
     * with a fresh conversion from the question data. After handExer, the grading code reads
     * subResult and isAnswered from it.
     */
    private PaperDoInfo.SubDoInfo subDoInfo;
    private EntityExerciseData entityExerciseData;

    private ExerciseView exerciseView;
    SpecialDialog dialogTestResult;
    private SpecialDialog dialogZhenDuan;
    private SpecialDialog dialogYazhoutiTestResult;
    private SpecialDialog exitDialog;
    private SpecialDialog aheadCompleteDialog;
    /**
     * Gets one report entry per common submit through addStudyRoomQuestion. getDoneQuesList hands
     * out this same list, and updateBaseData empties it.
     */
    private List<SelfRoomReportBean.Question> mRoomReportQuestionList = new ArrayList<>();
    /**
     * Used only to delay the waiting dialog. If a reply arrives within two seconds, the dialog
     * never appears.
     */
    private Handler waitDialogHandler = new Handler();

    /**
     * Receives the submit result when the TestPhaseFragment flow has submitted its last question,
     * through showDialogTestResult. With no callback set, that flow only pauses and locks the
     * screen.
     */
    ISubmitCallBack mSubmitCallBack;

    public void setCallBack(ISubmitCallBack callBack) {
        this.mSubmitCallBack = callBack;
    }

    public interface ISubmitCallBack {
        void resultCallBack(SubmitUserQuestionBean submitUserQuestionBean);
    }

    /**
     * Stores the bean under "TopicParamBean", which onFragmentFirstVisible reads back. No
     * "uploadfrom" argument is put here, so upLoadFrom takes its default unless the caller adds
     * one to the arguments.
     */
    public static LearningGuideTestFragment newInstance(TopicParamBean bean) {
        LearningGuideTestFragment fragment = new LearningGuideTestFragment();
        Bundle args = new Bundle();
        args.putSerializable("TopicParamBean", bean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens TopicActivity for a result, passing the bean under the same "TopicParamBean" key that
     * the fragment reads.
     */
    public static void startForResult(Activity activity, TopicParamBean bean, int requestCode) {
        Intent intent = new Intent(activity,TopicActivity.class);
        "testResult".equals(bean.getFrom());
        intent.putExtra("TopicParamBean", bean);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Restarts the test for a new bean without recreating the fragment. A null bean changes
     * nothing. Compared with onFragmentFirstVisible, it also resets the report list,
     * curTopicPosition, topicCount, topicType and the time text. It does not rebind the record
     * time service or change mAppFrom.
     */
    public void updateBaseData(TopicParamBean bean){
        if (bean == null) return;
        topicParamBean = bean;
        isFinishTopic = false;
        isShowFeedback = false;
        mCanDismissCallback = true;
        bookId = bean.getBookId();
        knowledgeIdLIst = bean.getKnowledgeIdList();
        chapterIdList = bean.getChapterIdList();
        // Ids are joined with commas, so ["12","15"] becomes "12,15". A null list joins to null,
        // and for chapterId the check below then turns that into "0".
        knowledgeId = StringUtils.join(knowledgeIdLIst, ",");
        chapterId = StringUtils.join(chapterIdList, ",");
        knowledgeName = bean.getKnowledgeName();
        hasYzLxtFlag = bean.getHasYzLxtFlag();
        from = bean.getFrom();
        mIsSetResult = bean.getIsSetResult();

        if (TextUtils.isEmpty(bookId)) {
            bookId = "0";
        }
        if (TextUtils.isEmpty(chapterId)) {
            chapterId = "0";
        }

        // Requires the fragment to have arguments, such as those created by newInstance.
        upLoadFrom = getArguments().getString("uploadfrom");
        if (upLoadFrom == null) {
            upLoadFrom = "知识图谱";
        }

        topicNumBeanList.clear();
        exerciseViewList.clear();
        tempTestTopicTime = 0;
        questionForTestList = new ArrayList<>();
        questionIdList.clear();
        mRoomReportQuestionList.clear();
        curTopicPosition = 0;
        topicCount = 0;
        topicType = "normal";
        // questionIdList was cleared just above, so this first request lists no earlier question
        // ids.
        String qusId = StringUtils.join(questionIdList, ",");

        // Only the TestPhaseFragment and IntellDiagnosisActivity flows send chapterId. Every other
        // source sends an empty chapter argument. The number argument is exerciseViewList.size() +
        // 1, which is 1 at this point.
        if (!"TestPhaseFragment".equals(from) && !"IntellDiagnosisActivity".equals(from)) {
            showWaitDialog();
            mViewModel.getQuestionForTest(bookId, String.valueOf(exerciseViewList.size() + 1), "", knowledgeId, null, null, null, null, null, qusId, String.valueOf(type), "");
        } else {
            showWaitDialog();
            mViewModel.getQuestionForTest(bookId, String.valueOf(exerciseViewList.size() + 1), "", knowledgeId, null, null, null, null, null, qusId, String.valueOf(type), chapterId);
        }

        // The view is given the live topicNumBeanList. setData adds to it and calls setData on the
        // view again for each question.
        topicNumberView.setSelectBackground(1);
        topicNumberView.setData(topicNumBeanList);
        topicNumberView.getExerciseNumAdapter().setOnItemClickListener(onItemClickListener);
        // The timer starts one second after the first question is requested, not at the moment of
        // the request.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecordTimeFactory.getInstance().startRecordTime();
            }
        }, 1000);
        timeTopic.setText("00:00");
        if ("IntellDiagnosisActivity".equals(from) || "PersonalRemarkActivity".equals(from)) {
            type = 0;
        } else {
            type = 1;
        }
    }
    /**
     * Each call schedules waitRunnable to show "正在取题..." after 2000 ms. cancelWaitDialog removes
     * every pending message and closes any dialog already shown.
     */
    private void showWaitDialog(){
        waitDialogHandler.postDelayed(waitRunnable, 2000);
    }
    private void cancelWaitDialog() {
        waitDialogHandler.removeCallbacks(waitRunnable);
        waitDialogHandler.removeCallbacksAndMessages(null);
        cancelWaitingDialog();
    }

    private View.OnClickListener testResult = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ("PersonalRemarkActivity".equals(from)) {
                chapterId = String.valueOf(topicParamBean.getPersinalRemarkChapterId());
            }
            TestResultActivity.start(getContext(),Integer.parseInt(bookId),Integer.parseInt(chapterId),
                    questionForTestBean.getRecordId(),3, TEST_LOOP,topicCount,knowledgeId,from,mAppFrom);
        }
    };

    /**
     * ConnetOutTime
     */
    private Observer<String> onServiceConnetOutTime = new Observer<String>() {
        @Override
        public void onChanged(String s) {
            cancelWaitDialog();
            topicFramelayout.removeAllViews();
            ll_no_network.setVisibility(View.VISIBLE);
        }
    };
    private Runnable waitRunnable = new Runnable() {
        @Override
        public void run() {
            showWaitingDialog("正在取题...");
        }
    };

    /**
     * A yazhouti question adds one to topicCount and sets topicType to "yazhouti". The next
     * successful submit therefore opens the yazhouti result dialog instead of requesting another
     * question. The previous* fields are not updated on this path.
     */
    private Observer<QuestionForTestBean.DataDTO> observerYazhouti = new Observer<QuestionForTestBean.DataDTO>() {
        @Override
        public void onChanged(QuestionForTestBean.DataDTO dataDTO) {
            questionForTestBean = dataDTO;
            topicCount = topicCount + 1;
            topicType = "yazhouti";
            setData(dataDTO);
        }
    };

    /**
     * Handles each normal question. setData must run first, because it assigns questionForTestBean
     * and subDoInfo, which the lines after it read.
     */
    private Observer<QuestionForTestBean.DataDTO> observerExercise = new Observer<QuestionForTestBean.DataDTO>() {
        @Override
        public void onChanged(QuestionForTestBean.DataDTO questionBean) {
            // A question arriving after a timeout hides the retry panel again.
            if (ll_no_network != null && ll_no_network.getVisibility() == View.VISIBLE) {
                ll_no_network.setVisibility(View.GONE);
            }
            previousResult = 1;
            if ("PersonalRemarkActivity".equals(from)) {
                mAddMistakeKid = questionBean.getKnowledgeId()+"";
            } else if ("IntellDiagnosisActivity".equals(from)) {
                mAddMistakeKid = questionBean.getKnowledgeId()+"";
                if (questionBean.getQuestionInfo() != null) {
                    knowledgeName = questionBean.getQuestionInfo().getKpnames();
                } else {
                    knowledgeName = "";
                }
                aheadComplete.setVisibility(View.VISIBLE);
            }else {
                mAddMistakeKid = knowledgeId;
                aheadComplete.setVisibility(View.GONE);
            }
            setData(questionBean);
            // Takes the larger of the two counts. With number 4 and questionNum 10, topicCount
            // becomes 10. With number 11 and questionNum 10, it becomes 11, so the question just
            // received counts as the last one.
            if (questionForTestBean.getNumber() > questionForTestBean.getQuestionNum()) {
                topicCount = questionForTestBean.getNumber();
            } else {
                topicCount = questionForTestBean.getQuestionNum();
            }
            previousLessonId = String.valueOf(questionForTestBean.getLessonId());
            previousRecordId = questionForTestBean.getRecordId();
            previousKnowledgeId = String.valueOf(questionForTestBean.getKnowledgeId());
            previousDifficulty = String.valueOf(questionForTestBean.getDifficulty());
            previousQuestionId = String.valueOf(subDoInfo.subID);
            previousType = String.valueOf(questionForTestBean.getType());

            // Builds answer text for display only. A question with child questions gives one
            // "(answer..., DispAnswer...);" group per child, and otherwise a single group from the
            // question itself.
            String infoContent = "";
            if (questionBean.getQuestionInfo().getChildQuestions() != null && questionBean.getQuestionInfo().getChildQuestions().size() > 0) {
                List<BeanExercises.BeanExercise> childQuestions = questionBean.getQuestionInfo().getChildQuestions();
                StringBuilder stringBuilder = new StringBuilder();
                for (BeanExercises.BeanExercise child : childQuestions) {
                    stringBuilder.append("(answer答案:" + child.getAnswer()).append(",DispAnswer答案:" + child.getDispAnswer()).append(");");
                }
                infoContent = stringBuilder.toString();
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("(answer答案:" + questionBean.getQuestionInfo().getAnswer()).append(",DispAnswer答案:" + questionBean.getQuestionInfo().getDispAnswer()).append(")");
                infoContent = stringBuilder.toString();
            }
            // The text is shown only when isShowTopicAnswer is set. findViewById shows test_line
            // under the same condition.
            if (NetworkEnvironment.isShowTopicAnswer()) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("题目ID:" + questionBean.getQuestionInfo().getId()).append(";  难度:" + questionBean.getDifficulty()).append("\n题型:" + questionBean.getQuestionInfo().getType()).append(";  知识点ID:" + questionBean.getKnowledgeId()).append("\n" + infoContent);
                testImformation.setText(stringBuilder.toString());
            }
        }
    };

    private Observer<SubmitUserQuestionBean> submitUserQuestionObserver = new Observer<SubmitUserQuestionBean>() {
        @Override
        public void onChanged(SubmitUserQuestionBean submitUserQuestionBean) {
            if (submitUserQuestionBean != null) {
                // A non-empty error closes the waiting dialog; after a common submit it also shows
                // the error and brings the buttons back. Nothing advances. A null
                // result is ignored. topicType routes a successful submit to the normal or
                // yazhouti handling.
                if (TextUtils.isEmpty(submitUserQuestionBean.getError())) {
                    switch (topicType) {
                        case "normal":
                            normalTopicCommitResult(submitUserQuestionBean);
                            break;
                        case "yazhouti":
                            showDialogYazhoutiTestResult();
                            break;
                    }
                }else {
                    // cancelWaitingDialog closes a dialog that is already shown, and it does not
                    // cancel a delayed waitRunnable. The submit paths open their dialog directly
                    // with showWaitingDialog.
                    cancelWaitingDialog();
                    if ("commonCommit".equals(commitType)) {
                        GToast.showToast(getContext(), submitUserQuestionBean.getError());
                        nextTopic.setVisibility(View.VISIBLE);
                        if ("IntellDiagnosisActivity".equals(from)) {
                            aheadComplete.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    };

    /**
     * 显示新取到的题目
     */
    private void setData(QuestionForTestBean.DataDTO questionBean) {
        if (questionBean == null) {
            return;
        }
        cancelWaitDialog();
        // Knowledge names are recorded for every source except TestPhaseFragment. That flow
        // records knowledgeId only after its last submit, in normalTopicCommitResult.
        if (!"TestPhaseFragment".equals(from)) {
            KnowledgeNameManager.getInstance().addKnowledgeName(questionBean.getQuestionInfo().getKpids());
        }
        questionForTestBean = questionBean;
        if ("IntellDiagnosisActivity".equals(from)) {
            aheadComplete.setVisibility(View.VISIBLE);
        } else {
            aheadComplete.setVisibility(View.GONE);
        }
        questionIdList.add(String.valueOf(questionBean.getQuestionInfo().getId()));
        List<String> qustionSign = questionBean.getQuestionSign();
        perceive.setVisibility(View.GONE);
        skill.setVisibility(View.GONE);
        attainment.setVisibility(View.GONE);
        // At most the first three signs are shown, in perceive, skill and attainment. Any further
        // signs are ignored, and an empty list leaves all three hidden.
        for (int i = 0; i < qustionSign.size(); i++) {
            if (i == 0) {
                perceive.setVisibility(View.VISIBLE);
                perceive.setText(qustionSign.get(i));
            }
            if (i == 1) {
                skill.setVisibility(View.VISIBLE);
                skill.setText(qustionSign.get(i));
            }
            if (i == 2) {
                attainment.setVisibility(View.VISIBLE);
                attainment.setText(qustionSign.get(i));
            }
        }
        if (questionBean.getDifficulty() != 0) {
            ratingBar.setRating(questionBean.getDifficulty());
        } else {
            ratingBar.setRating(0f);
        }

        if (questionBean.getQuestionInfo() != null) {
            nextTopic.setVisibility(View.VISIBLE);
            KLog.e("fuysdbfusdf", "==========> " + exerciseViewList.size());
            entityExerciseData = new EntityExerciseData(questionBean.getQuestionInfo());
            subDoInfo = SubDoInfoConverter.convertFromEntityExerciseData(entityExerciseData);
            subDoInfo.setSubjectId(NetworkEnvironment.getSubjectId());

            // The paper view of the outgoing question is paused before a new view replaces it in
            // the frame.
            if (exerciseView != null) exerciseView.getPaperView().onPause();
            exerciseView = new ExerciseView(getContext());
            if (NetworkEnvironment.checkDisplayMode()) {
                exerciseView.setDemoMode(true);
            } else {
                exerciseView.setDemoMode(false);
            }
            // Only one mistake-book TextView exists. It is created once and attached to each new
            // ExerciseView, and its listener is set again every time.
            if (tvMisTakeBook == null) {
                tvMisTakeBook = new TextView(getContext());
                tvMisTakeBook.setGravity(Gravity.CENTER_VERTICAL);
            }
            tvMisTakeBook.setOnClickListener(addMistakeBookClickListener);
            exerciseView.addOutView(tvMisTakeBook, Define.OutViewType.add_mistake_book);
            // Width in pixels is the frame width minus 50 minus left and right padding. A 1000 px
            // frame with 20 px padding on each side gives 910.
            exerciseView.setPaperViewWidth(topicFramelayout.getWidth() - 50 - topicFramelayout.getPaddingLeft()
                    - topicFramelayout.getPaddingRight());
            exerciseView.setData(subDoInfo);
            exerciseView.getPaperView().clearUserTrack();
            topicFramelayout.removeAllViews();
            topicFramelayout.addView(exerciseView);
            questionForTestList.add(questionBean);
            exerciseViewList.add(exerciseView);
            nextTopic.setEnabled(true);

            // The button text also serves as state for clickNextTopic. A subjective question
            // (isZhuGuan) first shows 核对答案, so the answer is checked without submitting. The last
            // expected question shows 提交, and the others show 下一题.
            if (subDoInfo.isZhuGuan()) {
                nextTopic.setText("核对答案");
            } else if (exerciseViewList.size() == topicCount) {
                nextTopic.setText("提交");
            } else {
                nextTopic.setText("下一题");
            }

            // The counter is incremented before upDataTopicNumber so the arrows and number match
            // the new question. Each question also gets a new TopicNumBean with its result not yet
            // set.
            curTopicPosition++;
            upDataTopicNumber();
            TopicNumBean topicNumBean = new TopicNumBean();
            topicNumBeanList.add(topicNumBean);
            topicNumberView.setData(topicNumBeanList);
            topicNumberView.setSelectPosition(exerciseViewList.size());

            // Asks whether this question is already in the mistake book. Success type 1 shows the
            // pressed drawable with the tag "remove_mistake_book". Any other success type, and any
            // failure, shows the normal drawable with the tag "add_mistake_book".
            // addMistakeBookClickListener reads that tag.
            MistakeBookServiceManager.getInstance().queryOnlineMistakeNoteByListener(subDoInfo.subID, mAddMistakeKid, knowledgeName, subDoInfo.subType, entityExerciseData.getAnswer(), new IMistakeBookInterface() {
                @Override
                public void onSuccess(int successType, String message, MistakeNoteBean mistakeInfo) {
                    if (tvMisTakeBook == null) return;
                    tvMisTakeBook.setVisibility(View.VISIBLE);
                    if (successType == 1) {
                        Drawable nav_up = getResources().getDrawable(R.drawable.slt_mistake_book_pressed);
                        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                        tvMisTakeBook.setCompoundDrawables(null, null, nav_up, null);
                        tvMisTakeBook.setText("已加入错题本");
                        tvMisTakeBook.setGravity(Gravity.CENTER_VERTICAL);
                        tvMisTakeBook.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dipTopx(getContext(), mistakeTextSize));
                        tvMisTakeBook.setTextColor(Color.parseColor("#8ab2f5"));
                        tvMisTakeBook.setTag("remove_mistake_book");
                    } else {
                        Drawable nav_up = getResources().getDrawable(R.drawable.slt_mistake_book_normal);
                        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                        tvMisTakeBook.setCompoundDrawables(null, null, nav_up, null);
                        tvMisTakeBook.setText("加入错题本");
                        tvMisTakeBook.setGravity(Gravity.CENTER_VERTICAL);
                        tvMisTakeBook.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dipTopx(getContext(), mistakeTextSize));
                        tvMisTakeBook.setTextColor(Color.parseColor("#FF767676"));
                        tvMisTakeBook.setTag("add_mistake_book");
                    }
                }

                @Override
                public void onFail(int errorType, String errorMsg, MistakeNoteBean mistakeInfo) {
                    if (tvMisTakeBook == null) return;
                    tvMisTakeBook.setVisibility(View.VISIBLE);
                    Drawable nav_up = getResources().getDrawable(R.drawable.slt_mistake_book_normal);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    tvMisTakeBook.setCompoundDrawables(null, null, nav_up, null);
                    tvMisTakeBook.setText("加入错题本");
                    tvMisTakeBook.setGravity(Gravity.CENTER_VERTICAL);
                    tvMisTakeBook.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dipTopx(getContext(), mistakeTextSize));
                    tvMisTakeBook.setTextColor(Color.parseColor("#FF767676"));
                    tvMisTakeBook.setTag("add_mistake_book");
                }
            });
        }
    }

    /**
     * 提交测试结果
     */
    private void normalTopicCommitResult(SubmitUserQuestionBean submitUserQuestionBean) {

        topicNumberView.setSelectPosition(exerciseViewList.size());
        topicNumberView.getExerciseNumAdapter().notifyDataSetChanged();

        if ("commonCommit".equals(commitType)) {
            // TestPhaseFragment runs to a fixed count. After the last question it records
            // knowledgeId and hands the result on. Before that it requests the next question with
            // the previous* values and the ids already used.
            if ("TestPhaseFragment".equals(from)) {
                if (exerciseViewList.size() == topicCount) {
                    KnowledgeNameManager.getInstance().addKnowledgeName(knowledgeId);
                    showDialogTestResult(submitUserQuestionBean);

                } else {
                    String qusId = StringUtils.join(questionIdList, ",");
                    showWaitDialog();
                    mViewModel.getQuestionForTest(bookId, String.valueOf(exerciseViewList.size() + 1), "", knowledgeId, previousRecordId,
                            previousDifficulty, previousLessonId,
                            String.valueOf(previousResult), previousKnowledgeId, qusId, String.valueOf(type), chapterId);
                }
            } else if ("IntellDiagnosisActivity".equals(from) || "PersonalRemarkActivity".equals(from)) {
                // For diagnosis and personal-remark tests the server decides when the test
                // continues. A nextQuestionFlag of 1 fetches another question. Anything else,
                // including missing data, pauses the timer, shows the diagnosis dialog and opens
                // TestResultActivity one second later. Any other source gets no further request
                // here.
                if (submitUserQuestionBean.getData() != null && (submitUserQuestionBean.getData().getNextQuestionFlag() == 1)) {
                    String qusId = StringUtils.join(questionIdList, ",");
                    showWaitDialog();
                    mViewModel.getQuestionForTest(bookId, String.valueOf(exerciseViewList.size() + 1), "", knowledgeId, previousRecordId,
                            previousDifficulty, previousLessonId,
                            String.valueOf(previousResult), previousKnowledgeId, qusId, String.valueOf(type), chapterId);
                } else {
                    nextTopic.setEnabled(false);
                    RecordTimeFactory.getInstance().pauseRecordTime();

                    showzhenduanDialog();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogZhenDuan != null && dialogZhenDuan.isShowing()) {
                                dialogZhenDuan.dismiss();
                            }
                            finishFlag = "1";
                            if ("PersonalRemarkActivity".equals(from)) {
                                chapterId = String.valueOf(topicParamBean.getPersinalRemarkChapterId());
                            }
                            // bookId and chapterId are parsed with Integer.parseInt, so at this
                            // point they must hold single integers.
                            TestResultActivity.start(getContext(),Integer.parseInt(bookId),Integer.parseInt(chapterId),
                                    questionForTestBean.getRecordId(),3, TEST_LOOP,topicCount,knowledgeId,from,mAppFrom);
                        }
                    }, 1000);
                }
            }
        } else if ("aheadCommit".equals(commitType)) {
            finishFlag = "1";
            nextTopic.setEnabled(false);
            if ("IntellDiagnosisActivity".equals(from)) {
                cancelWaitingDialog();
                nextTopic.setVisibility(View.INVISIBLE);
                aheadComplete.setVisibility(View.INVISIBLE);
                if ("PersonalRemarkActivity".equals(from)) {
                    chapterId = String.valueOf(topicParamBean.getPersinalRemarkChapterId());
                }
                TestResultActivity.start(getContext(),Integer.parseInt(bookId),Integer.parseInt(chapterId),
                        questionForTestBean.getRecordId(),3,TEST_LOOP,topicCount,knowledgeId,from,mAppFrom);
            } else {
                cancelWaitingDialog();
            }
        } else if ("exit".equals(commitType)) {
            cancelWaitingDialog();
        }
    }

    /**
     * Shows the result of a yazhouti question once, returning early if the dialog is already
     * showing. It pauses the timer and disables the button. A subResult of 1 shows the right plate
     * and sends taskClock. Any other value shows the mistake plate.
     */
    public void showDialogYazhoutiTestResult() {
        if (dialogYazhoutiTestResult != null && dialogYazhoutiTestResult.isShowing()) {
            return;
        }
        RecordTimeFactory.getInstance().pauseRecordTime();
        nextTopic.setEnabled(false);
        SpecialDialog.Builder builder = new SpecialDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_test_last_question_result, null);
        LinearLayout llKnowledgeRelation = view.findViewById(R.id.last_ll_knowledge_relation);
        // The knowledge-relation entry is visible only when Constants.jumpFrom equals "relation".
        // Otherwise it is INVISIBLE, so it keeps its space in the layout.
        if (!TextUtils.isEmpty(Constants.jumpFrom) && Constants.jumpFrom.equals("relation")) {
            llKnowledgeRelation.setVisibility(View.VISIBLE);
        } else {
            llKnowledgeRelation.setVisibility(View.INVISIBLE);
        }

        ImageView imageCancel = view.findViewById(R.id.dialog_test_result_cancel_last);
        TextView textView = view.findViewById(R.id.tv_dialog_content_last);
        // knowledgeName is rendered as HTML, not shown as plain text.
        textView.setText(Html.fromHtml(knowledgeName));
        ImageView imgResult = view.findViewById(R.id.img_grasp_ball);
        if (subDoInfo.subResult == 1) {
            imgResult.setBackgroundResource(R.drawable.yellow_plate_right);
            taskClock();
        } else {
            imgResult.setBackgroundResource(R.drawable.gray_plate_mistake);
        }

        imageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogYazhoutiTestResult.dismiss();
            }
        });

        llKnowledgeRelation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the main knowledge fragment for the current book and chapter. Both ids go
                // through Integer.parseInt, so each must be a single integer.
                int subject = NetworkEnvironment.getSubjectId();
                KnowledgeRelationData data = new KnowledgeRelationData();
                data.setmTutorialId(Integer.parseInt(bookId));
                data.setmChapterId(Integer.parseInt(chapterId));
                data.setmSubject(subject);
                data.setmSubjectName(com.dortevio.knowledge.util.Utils.getSubjectName(subject));
                data.setmTaskId("重难点");
                KnowledgeApplication.getApplication().showMainKnowledgeFragment(getActivity(), data);
                dialogYazhoutiTestResult.dismiss();
            }
        });

        dialogYazhoutiTestResult = builder.setView(view).setCancelable(true).create();

        dialogYazhoutiTestResult.show();
    }

    /**
     * recordTimeObserver
     */
    private final RecordTimeObserver recordTimeObserver = new RecordTimeObserver() {
        @Override
        public void upDateTime(String time) {
            singleAnswerTime = time;
            if (timeTopic != null) {
                timeTopic.setText(TimeTransUtils.getShowTime(Integer.valueOf(time)));
            }
        }
    };

    /**
     * Shows an already received question at a 0-based position. It rebuilds subDoInfo and
     * entityExerciseData from the stored question data and puts them into the existing view.
     * isHanded is read before the new data is set.
     */
    private void selectTopicPosition(int mPosition) {
        if (exerciseView != null) exerciseView.getPaperView().onPause();

        EntityExerciseData exerciseData = new EntityExerciseData(questionForTestList.get(mPosition).getQuestionInfo());
        entityExerciseData = exerciseData;
        subDoInfo = SubDoInfoConverter.convertFromEntityExerciseData(exerciseData);
        subDoInfo.setSubjectId(NetworkEnvironment.getSubjectId());

        boolean isHave = exerciseViewList.get(mPosition).getPaperView().isHanded();
        exerciseViewList.get(mPosition).setData(subDoInfo);

        // For an answered question the saved track is restored and the view is handed in again.
        // Feedback appears when its result is -1, when the test is finished, or when the question
        // is subjective. The button stays visible only for a subjective question whose result is
        // -1.
        if (isHave) {
            exerciseViewList.get(mPosition).restoreUserTrack();
            if (!Utils.isEmpty(topicNumBeanList)
                    && topicNumBeanList.get(mPosition).getResult() == -1) {
                isShowFeedback = true;
            } else if (isFinishTopic) {
                isShowFeedback = true;
            } else if (subDoInfo.isZhuGuan()) {
                isShowFeedback = true;
            } else {
                isShowFeedback = false;
            }
            exerciseViewList.get(mPosition).handExer(null, true, isShowFeedback);
            if (subDoInfo.isZhuGuan()) {
                exerciseViewList.get(mPosition).handSelfEvaluate();
            }

            if (subDoInfo.isZhuGuan() && !Utils.isEmpty(topicNumBeanList)
                    && topicNumBeanList.get(mPosition).getResult() == -1) {
                nextTopic.setVisibility(View.VISIBLE);
            } else {
                nextTopic.setVisibility(View.INVISIBLE);
            }

        } else {
            nextTopic.setVisibility(View.VISIBLE);
        }

        // Both branches compare the number of received questions with topicCount, not the selected
        // position. So once the last question has arrived, every earlier answered question also
        // shows 提交. An unanswered subjective question shows 核对答案.
        if (subDoInfo.isZhuGuan()) {
            if (isHave) {
                if (exerciseViewList.size() == topicCount) {
                    nextTopic.setText("提交");
                } else {
                    nextTopic.setText("下一题");
                }
            } else {
                nextTopic.setText("核对答案");
            }
        } else {
            if (exerciseViewList.size() == topicCount) {
                nextTopic.setText("提交");
            } else {
                nextTopic.setText("下一题");
            }
        }

        topicFramelayout.removeAllViews();
        exerciseView = exerciseViewList.get(mPosition);
        topicFramelayout.addView(exerciseView);
        List<String> qustionSign = questionForTestList.get(mPosition).getQuestionSign();
        perceive.setVisibility(View.GONE);
        skill.setVisibility(View.GONE);
        attainment.setVisibility(View.GONE);
        for (int i = 0; i < qustionSign.size(); i++) {
            if (i == 0) {
                perceive.setVisibility(View.VISIBLE);
                perceive.setText(qustionSign.get(i));
            }
            if (i == 1) {
                skill.setVisibility(View.VISIBLE);
                skill.setText(qustionSign.get(i));
            }
            if (i == 2) {
                attainment.setVisibility(View.VISIBLE);
                attainment.setText(qustionSign.get(i));
            }
        }
        if (questionForTestList.get(mPosition).getDifficulty() != 0) {
            ratingBar.setRating(questionForTestList.get(mPosition).getDifficulty());
        } else {
            ratingBar.setRating(0f);
        }

        // Repeats the mistake-book query for the selected question, so the shared button reflects
        // that question and not the last one shown.
        MistakeBookServiceManager.getInstance().queryOnlineMistakeNoteByListener(subDoInfo.subID, mAddMistakeKid, knowledgeName, subDoInfo.subType, exerciseData.getAnswer(), new IMistakeBookInterface() {
            @Override
            public void onSuccess(int successType, String message, MistakeNoteBean mistakeInfo) {
                if (tvMisTakeBook == null) return;
                tvMisTakeBook.setVisibility(View.VISIBLE);
                if (successType == 1) {
                    KLog.e("dlg-test", "错题本存在");
                    Drawable nav_up = getResources().getDrawable(R.drawable.slt_mistake_book_pressed);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    tvMisTakeBook.setCompoundDrawables(null, null, nav_up, null);
                    tvMisTakeBook.setText("已加入错题本");
                    tvMisTakeBook.setGravity(Gravity.CENTER_VERTICAL);
                    tvMisTakeBook.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dipTopx(getContext(), mistakeTextSize));
                    tvMisTakeBook.setTextColor(Color.parseColor("#8ab2f5"));
                    tvMisTakeBook.setTag("remove_mistake_book");
                } else {
                    KLog.e("dlg-test", "错题本不存在");
                    Drawable nav_up = getResources().getDrawable(R.drawable.slt_mistake_book_normal);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    tvMisTakeBook.setCompoundDrawables(null, null, nav_up, null);
                    tvMisTakeBook.setText("加入错题本");
                    tvMisTakeBook.setGravity(Gravity.CENTER_VERTICAL);
                    tvMisTakeBook.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dipTopx(getContext(), mistakeTextSize));
                    tvMisTakeBook.setTextColor(Color.parseColor("#FF767676"));
                    tvMisTakeBook.setTag("add_mistake_book");
                }
            }

            @Override
            public void onFail(int errorType, String errorMsg, MistakeNoteBean mistakeInfo) {
                KLog.e("dlg-test", "onFail   uploadId:  " + mistakeInfo.getQuestionId());
                KLog.e("dlg-test", "----errorType--> " + errorType + "   errorMsg:   " + errorMsg);
                if (tvMisTakeBook == null) return;
                tvMisTakeBook.setVisibility(View.VISIBLE);
                Drawable nav_up = getResources().getDrawable(R.drawable.slt_mistake_book_normal);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                tvMisTakeBook.setCompoundDrawables(null, null, nav_up, null);
                tvMisTakeBook.setText("加入错题本");
                tvMisTakeBook.setGravity(Gravity.CENTER_VERTICAL);
                tvMisTakeBook.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dipTopx(getContext(), mistakeTextSize));
                tvMisTakeBook.setTextColor(Color.parseColor("#FF767676"));
                tvMisTakeBook.setTag("add_mistake_book");
            }
        });
    }

    /**
     * 题目👉添加/移除按钮监听
     */
    private View.OnClickListener addMistakeBookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final TextView textView = (TextView) view;
            if ("remove_mistake_book".equals(textView.getTag())) {
                MistakeBookServiceManager.getInstance().removeOnlineMistakeNoteByListener(subDoInfo.subID, mAddMistakeKid, knowledgeName, subDoInfo.subType, entityExerciseData.getAnswer(), new IMistakeBookInterface() {
                    @Override
                    public void onSuccess(int successType, String message, MistakeNoteBean mistakeInfo) {
                        Drawable nav_up = getResources().getDrawable(R.drawable.slt_mistake_book_normal);
                        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                        textView.setCompoundDrawables(null, null, nav_up, null);
                        textView.setText("加入错题本");
                        tvMisTakeBook.setGravity(Gravity.CENTER_VERTICAL);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dipTopx(getContext(), mistakeTextSize));
                        textView.setTextColor(Color.parseColor("#FF767676"));
                        textView.setTag("add_mistake_book");
                        GToast.showToast(getContext(), "移出成功");
                    }
                    @Override
                    public void onFail(int errorType, String errorMsg, MistakeNoteBean mistakeInfo) {
                        GToast.showToast(getContext(), "移出失败");
                    }
                });
            } else if ("add_mistake_book".equals(textView.getTag())) {
                MistakeBookServiceManager.getInstance().addOnlineMistakeNoteByListener(subDoInfo.subID, mAddMistakeKid, knowledgeName, subDoInfo.subType, entityExerciseData.getAnswer(), new IMistakeBookInterface() {
                    @Override
                    public void onSuccess(int successType, String message, MistakeNoteBean mistakeInfo) {
                        KLog.e("dlg", "uploadId:  " + mistakeInfo.getQuestionId());
                        Drawable nav_up = getResources().getDrawable(R.drawable.slt_mistake_book_pressed);
                        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                        textView.setCompoundDrawables(null, null, nav_up, null);
                        textView.setText("已加入错题本");
                        tvMisTakeBook.setGravity(Gravity.CENTER_VERTICAL);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dipTopx(getContext(), mistakeTextSize));
                        textView.setTextColor(Color.parseColor("#8ab2f5"));
                        textView.setTag("remove_mistake_book");
                        GToast.showToast(getContext(), "添加成功");
                    }
                    @Override
                    public void onFail(int errorType, String errorMsg, MistakeNoteBean mistakeInfo) {
                        // An errorType of -2 on adding means the question type cannot go into the
                        // mistake book. Every other failure shows a generic message.
                        if (errorType == -2) {
                            GToast.showToast(getContext(), "当前题型暂不支持添加到错题本噢！");
                        } else {
                            GToast.showToast(getContext(), "添加失败");
                        }
                    }
                });
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Fast clicks are dropped for every button handled here.
        if (Utils.isFastClick()) {
            return;
        }
        int i = v.getId();
        // isopen true means collapsed: the top panel is hidden and the bar background becomes
        // transparent. A second tap restores both.
        if (i == R.id.openandclose) {
            if (isopen) {
                isopen = false;
                openandclose.setImageResource(R.drawable.topic_open);
                topic_item_first_rl.setVisibility(View.VISIBLE);
                kill_relative.setBackgroundResource(R.drawable.bg_rekill);
            } else {
                isopen = true;
                openandclose.setImageResource(R.drawable.topic_close);
                topic_item_first_rl.setVisibility(View.GONE);
                kill_relative.setBackgroundColor(getResources().getColor(R.color.popo_transparent));
            }
        } else if (i == R.id.next_topic) {
            clickNextTopic();
        } else if (i == R.id.ahead_complete) {
            showAheadCompleteDialog();
        } else if (i == R.id.previous_pager) {
            previousPager();
        } else if (i == R.id.next_pager) {
            next();
        } else if (i == R.id.icon_retry) {
            showWaitDialog();
            ll_no_network.setVisibility(View.GONE);
            mViewModel.requestGetQuestionForTest();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_learning_guide_test;
    }

    /**
     * Binds the views and sets the starting visibility. The next button stays INVISIBLE and
     * ahead-complete stays GONE until setData shows the first question. The pager arrows and
     * number come from a separately inflated topic_number_view layout.
     */
    @Override
    protected void findViewById(View view) {
        imageYazhouti = view.findViewById(R.id.image_yazhouti);
        timeTopic = view.findViewById(R.id.time);

        nextTopic = view.findViewById(R.id.next_topic);
        nextTopic.setVisibility(View.INVISIBLE);

        imgScratch = view.findViewById(R.id.img_scratch);
        ratingBar = view.findViewById(R.id.rating_bar);
        aheadComplete = view.findViewById(R.id.ahead_complete);
        aheadComplete.setVisibility(View.GONE);
        aheadComplete.setOnClickListener(this);
        perceive = view.findViewById(R.id.perceive);
        attainment = view.findViewById(R.id.attainment);
        callback = view.findViewById(R.id.callback);
        callback.setVisibility(View.GONE);
        skill = view.findViewById(R.id.skill);
        kill_relative = view.findViewById(R.id.kill_relative);
        topic_item_first_rl = view.findViewById(R.id.topic_item_first_rl);

        ll_no_network = view.findViewById(R.id.ll_no_network);
        ll_no_network.setVisibility(View.GONE);
        icon_retry = view.findViewById(R.id.icon_retry);
        openandclose = view.findViewById(R.id.openandclose);
        openandclose.setOnClickListener(this);
        icon_retry.setOnClickListener(this);

        View topicNumberViewTo = LayoutInflater.from(getContext()).inflate(R.layout.topic_number_view, null);
        previous_pager = topicNumberViewTo.findViewById(R.id.previous_pager);
        pager_number = topicNumberViewTo.findViewById(R.id.pager_number);
        next_pager = topicNumberViewTo.findViewById(R.id.next_pager);
        previous_pager.setOnClickListener(this);
        next_pager.setOnClickListener(this);

        topicFramelayout = view.findViewById(R.id.topic_framelayout);
        topicNumberView = view.findViewById(R.id.topic_number_recycler);
        nextTopic.setOnClickListener(this);
        imgScratch.setOnClickListener(this);
        testImformation = view.findViewById(R.id.test_imformation);
        LinearLayout testLine = view.findViewById(R.id.test_line);
        if (NetworkEnvironment.isShowTopicAnswer()) {
            testLine.setVisibility(View.VISIBLE);
        } else {
            testLine.setVisibility(View.GONE);
        }
    }

    /**
     * Moves back one position, then keeps the move only if the new position is between 1 and the
     * number of questions. From position 1 the move gives 0, which fails, so the position goes
     * back to 1.
     */
    public void previousPager() {
        curTopicPosition--;
        if (curTopicPosition <= exerciseViewList.size() && (curTopicPosition - 1) >= 0) {
            selectTopicPosition(curTopicPosition - 1);
            upDataTopicNumber();
        } else {
            curTopicPosition++;
        }
    }

    /**
     * Moves forward one position with the same range check. From the last position, size + 1 fails
     * and the position is restored.
     */
    public void next() {
        curTopicPosition++;
        if (curTopicPosition <= exerciseViewList.size() && (curTopicPosition - 1) >= 0) {
            selectTopicPosition(curTopicPosition - 1);
            upDataTopicNumber();
        } else {
            curTopicPosition--;
        }
    }

    /**
     * Enables the arrows from curTopicPosition. With three questions: position 1 enables only
     * next, 2 enables both, and 3 or more enables only previous. A single question disables both.
     * An empty list changes nothing, not even the number.
     */
    public void upDataTopicNumber() {
        if (!Utils.isEmpty(exerciseViewList)) {
            if (exerciseViewList.size() == 1) {
                previous_pager.setEnabled(false);
                next_pager.setEnabled(false);
            } else {
                if (curTopicPosition >= 2 && curTopicPosition < exerciseViewList.size()) {
                    previous_pager.setEnabled(true);
                    next_pager.setEnabled(true);
                } else if (curTopicPosition >= exerciseViewList.size()) {
                    previous_pager.setEnabled(true);
                    next_pager.setEnabled(false);
                } else if (curTopicPosition <= 1) {
                    next_pager.setEnabled(true);
                    previous_pager.setEnabled(false);
                }
            }
            pager_number.setText(String.valueOf(curTopicPosition));
        }
    }

    /**
     * Acts in two steps, based on the button text. For 核对答案 it only hands in the newest question
     * with feedback, saves its track and changes the text, without submitting. Any other text
     * grades the newest question and submits it.
     */
    private void clickNextTopic() {
        if ("核对答案".equals(nextTopic.getText())) {
            exerciseViewList.get(exerciseViewList.size() - 1).handExer(null, false, true);
            exerciseViewList.get(exerciseViewList.size() - 1).saveUserTrack();

            if (exerciseViewList.size() == topicCount) {
                nextTopic.setText("提交");
            } else {
                nextTopic.setText("下一题");
            }
        } else {
            exerciseViewList.get(exerciseViewList.size() - 1).handExer(null, true, isShowFeedback);

            if (subDoInfo.isZhuGuan()) {
                exerciseViewList.get(exerciseViewList.size() - 1).handSelfEvaluate();
            }
            exerciseViewList.get(exerciseViewList.size() - 1).saveUserTrack();

            // subResult 1 or 4 counts as right (server 3, number 1). 5 or 6 counts as wrong (2 and
            // 2). Any other value is unanswered (1 and 0) when isAnswered is false, and wrong (2
            // and 2) otherwise.
            if (subDoInfo.subResult == 1 || subDoInfo.subResult == 4) {
                previousResult = 3;
                topicNumBeanList.get(exerciseViewList.size() - 1).setResult(1);
            } else if (subDoInfo.subResult == 5 || subDoInfo.subResult == 6) {
                previousResult = 2;
                topicNumBeanList.get(exerciseViewList.size() - 1).setResult(2);
            } else {
                isContinuousRight = false;
                if (!subDoInfo.isAnswered) {
                    previousResult = 1;
                    topicNumBeanList.get(exerciseViewList.size() - 1).setResult(0);
                } else {
                    previousResult = 2;
                    topicNumBeanList.get(exerciseViewList.size() - 1).setResult(2);
                }
            }
            KLog.e("http", "-----------------------------> " + previousResult);
            // finishFlag tells the server whether this submit covers the last expected question.
            if (exerciseViewList.size() == topicCount) {
                finishFlag = "1";
            } else {
                finishFlag = "0";
            }

            int checkInt = 0;
            // checkInt is 1 only while the current question is a yazhouti question.
            if ("yazhouti".equals(topicType)) {
                checkInt = 1;
            }

            commitType = "commonCommit";
            // An empty record id leaves the recordId kept from an earlier question, so every
            // submit of one test uses the same record id.
            if (TextUtils.isEmpty(questionForTestBean.getRecordId())) {
            } else {
                recordId = questionForTestBean.getRecordId();
            }
            // Both buttons stay hidden until the submit result arrives. On an error,
            // submitUserQuestionObserver shows them again.
            nextTopic.setVisibility(View.INVISIBLE);
            aheadComplete.setVisibility(View.INVISIBLE);
            // Personal-remark tests send their own chapter id instead of chapterId. The time
            // argument is the timer reading minus the baseline from the last submit. The trailing
            // 0 marks a normal submit, where exit sends 1 and ahead completion sends 2.
            mViewModel.submitUserQuestion(String.valueOf(questionForTestBean.getKnowledgeId()), bookId, "PersonalRemarkActivity".equals(from) ? String.valueOf(topicParamBean.getPersinalRemarkChapterId()) : chapterId,
                    recordId, String.valueOf(questionForTestBean.getQuestionInfo().getId()),
                    String.valueOf(questionForTestBean.getDifficulty()), String.valueOf(previousResult), String.valueOf(Integer.parseInt(singleAnswerTime) - tempTestTopicTime),
                    String.valueOf(exerciseViewList.size()), "3", questionForTestBean.getType(), finishFlag, String.valueOf(type), String.valueOf(0), 0, checkInt);
            addStudyRoomQuestion(questionForTestBean.getQuestionInfo().getId(), questionForTestBean.getType(), previousResult, Integer.parseInt(singleAnswerTime) - tempTestTopicTime);
            // The baseline moves to the current reading only after the time has been sent, so the
            // next question starts counting from here.
            tempTestTopicTime = Integer.parseInt(singleAnswerTime);
            konwledgeIdSet.add(String.valueOf(questionForTestBean.getKnowledgeId()));
            upLoadData("NH_Exercise_Event");
        }
    }

    @Override
    protected TopicViewModel createViewModel() {
        return getViewModel(TopicViewModel.class);
    }

    private boolean isopen = false;

    /**
     * Runs once when the fragment first becomes visible. It reads the bean from the arguments,
     * binds the record time service, clears the question lists and requests the first question.
     * The timer is started one second later. mAppFrom is set only here.
     */
    @Override
    public void onFragmentFirstVisible() {
        KLog.e("uasdfubaudsfbsd", "-------> " + Constants.jumpFrom);
        isFinishTopic = false;
        isShowFeedback = false;
        mCanDismissCallback = true;

        topicParamBean = (TopicParamBean) getArguments().getSerializable("TopicParamBean");
        bookId = topicParamBean.getBookId();
        knowledgeIdLIst = topicParamBean.getKnowledgeIdList();
        chapterIdList = topicParamBean.getChapterIdList();
        knowledgeId = StringUtils.join(knowledgeIdLIst, ",");
        chapterId = StringUtils.join(chapterIdList, ",");
        knowledgeName = topicParamBean.getKnowledgeName();
        hasYzLxtFlag = topicParamBean.getHasYzLxtFlag();
        from = topicParamBean.getFrom();
        mIsSetResult = topicParamBean.getIsSetResult();
        // mAppFrom is only passed through to TestResultActivity.start.
        mAppFrom = topicParamBean.getAppFrom();

        if (TextUtils.isEmpty(bookId)) {
            bookId = "0";
        }
        if (TextUtils.isEmpty(chapterId)) {
            chapterId = "0";
        }

        upLoadFrom = getArguments().getString("uploadfrom");
        if (upLoadFrom == null) {
            upLoadFrom = "知识图谱";
        }

        RecordTimeFactory.getInstance().bindRecordTimeService(getContext());
        topicNumBeanList.clear();
        exerciseViewList.clear();
        tempTestTopicTime = 0;
        questionForTestList = new ArrayList<>();
        questionIdList.clear();
        String qusId = StringUtils.join(questionIdList, ",");

        if (!"TestPhaseFragment".equals(from) && !"IntellDiagnosisActivity".equals(from)) {
            showWaitDialog();
            mViewModel.getQuestionForTest(bookId, String.valueOf(exerciseViewList.size() + 1), "", knowledgeId, null, null, null, null, null, qusId, String.valueOf(type), "");
        } else {
            showWaitDialog();
            mViewModel.getQuestionForTest(bookId, String.valueOf(exerciseViewList.size() + 1), "", knowledgeId, null, null, null, null, null, qusId, String.valueOf(type), chapterId);
        }

        topicNumberView.setSelectBackground(1);
        topicNumberView.setData(topicNumBeanList);
        topicNumberView.getExerciseNumAdapter().setOnItemClickListener(onItemClickListener);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecordTimeFactory.getInstance().startRecordTime();
            }
        }, 1000);
        if ("IntellDiagnosisActivity".equals(from) || "PersonalRemarkActivity".equals(from)) {
            type = 0;
        } else {
            type = 1;
        }
    }

    @Override
    public void onFragmentResume() {
        SoftKeyBoardListener.setNoahInputMethodEnable(getContext(), true);
        RecordTimeFactory.getInstance().regist(recordTimeObserver);
    }

    @Override
    public void registViewModel() {
        mViewModel.getQuestionForTestMutableLiveData().observe(this, observerExercise);
        mViewModel.getSubmitUserQuestionMutableLiveData().observe(this, submitUserQuestionObserver);
        mViewModel.getYazhoutiMutableLiveDataMutableLiveData().observe(this, observerYazhouti);
        mViewModel.getConnetTimeOutMutableLiveDataMutableLiveData().observe(this, onServiceConnetOutTime);
    }

    /**
     * Dismisses the yazhouti, exit and ahead-complete dialogs if showing. The diagnosis dialog and
     * its delayed result launch are left in place.
     */
    @Override
    public void onFragmentPause() {
        RecordTimeFactory.getInstance().unRegist(recordTimeObserver);
        if (dialogYazhoutiTestResult != null && dialogYazhoutiTestResult.isShowing()) {
            dialogYazhoutiTestResult.dismiss();
        }

        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }

        if (aheadCompleteDialog != null && aheadCompleteDialog.isShowing()) {
            aheadCompleteDialog.dismiss();
        }
        SoftKeyBoardListener.setNoahInputMethodEnable(getContext(), false);
    }

    /**
     * Asks before leaving a test in progress. Confirming pauses the timer, marks the test finished
     * and submits the current question with finishFlag "1" and commitType "exit". Nothing happens
     * before a first question has arrived.
     */
    public void showExitDialogDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }
        SpecialDialog.Builder builder = new SpecialDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ahead_complete, null);
        TextView tv_dialog_content = view.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText("正在做题中，确定要退出吗？");
        ImageView ll_cancel = view.findViewById(R.id.ll_cancel);
        ImageView ll_sure = view.findViewById(R.id.ll_sure);
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        ll_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionForTestBean == null) return;
                commitType = "exit";
                isFinishTopic = true;
                RecordTimeFactory.getInstance().pauseRecordTime();
                showWaitingDialog("正在提交...");
                mViewModel.submitUserQuestion(String.valueOf(questionForTestBean.getKnowledgeId()), bookId,
                        "PersonalRemarkActivity".equals(from) ? String.valueOf(topicParamBean.getPersinalRemarkChapterId()) : chapterId,
                        questionForTestBean.getRecordId(),
                        String.valueOf(questionForTestBean.getQuestionInfo().getId()),
                        String.valueOf(questionForTestBean.getDifficulty()), String.valueOf(previousResult),
                        String.valueOf(Integer.parseInt(singleAnswerTime) - tempTestTopicTime),
                        String.valueOf(exerciseViewList.size()), "3", questionForTestBean.getType(), String.valueOf(1),
                        String.valueOf(type), String.valueOf(0), 1, 0);
                tempTestTopicTime = Integer.parseInt(singleAnswerTime);
                KLog.e("devlog", "-----> " + String.valueOf(Integer.parseInt(singleAnswerTime) - tempTestTopicTime));
            }
        });
        exitDialog = builder.setView(view).setCancelable(true).create();
        exitDialog.show();
    }

    /**
     * Lets the user end the test early. Confirming first brings the newest question on screen,
     * which also rebuilds subDoInfo for it. Then it grades that question, locks the buttons and
     * submits it with commitType "aheadCommit".
     */
    public void showAheadCompleteDialog() {
        if (aheadCompleteDialog != null && aheadCompleteDialog.isShowing()) {
            return;
        }
        SpecialDialog.Builder builder = new SpecialDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ahead_complete, null);
        ImageView ll_cancel = view.findViewById(R.id.ll_cancel);
        ImageView ll_sure = view.findViewById(R.id.ll_sure);
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aheadCompleteDialog.dismiss();
            }
        });
        ll_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionForTestBean == null) {
                    return;
                }
                commitType = "aheadCommit";
                isFinishTopic = true;
                RecordTimeFactory.getInstance().pauseRecordTime();
                if (curTopicPosition != exerciseViewList.size()) {
                    curTopicPosition = exerciseViewList.size();
                    selectTopicPosition(curTopicPosition - 1);
                    upDataTopicNumber();
                }
                nextTopic.setVisibility(View.INVISIBLE);
                aheadComplete.setVisibility(View.INVISIBLE);

                // Always the newest item, which is brought on screen first.
                exerciseViewList.get(exerciseViewList.size() - 1).handExer(null, true, false);
                exerciseViewList.get(exerciseViewList.size() - 1).saveUserTrack();

                // Unlike clickNextTopic, there is no separate case for subResult 5 or 6. Those
                // values fall into the unanswered or answered branch, depending on isAnswered.
                if (subDoInfo.subResult == 1 || subDoInfo.subResult == 4) {
                    previousResult = 3;
                    topicNumBeanList.get(exerciseViewList.size() - 1).setResult(1);
                } else {
                    isContinuousRight = false;
                    if (!subDoInfo.isAnswered) {
                        previousResult = 1;
                        topicNumBeanList.get(exerciseViewList.size() - 1).setResult(0);
                    } else {
                        previousResult = 2;
                        topicNumBeanList.get(exerciseViewList.size() - 1).setResult(2);
                    }
                }

                showWaitingDialog("正在提交...");
                mViewModel.submitUserQuestion(String.valueOf(questionForTestBean.getKnowledgeId()), bookId,
                        "PersonalRemarkActivity".equals(from) ? String.valueOf(topicParamBean.getPersinalRemarkChapterId()) : chapterId,
                        questionForTestBean.getRecordId(),
                        String.valueOf(questionForTestBean.getQuestionInfo().getId()),
                        String.valueOf(questionForTestBean.getDifficulty()), String.valueOf(previousResult),
                        String.valueOf(Integer.parseInt(singleAnswerTime) - tempTestTopicTime),
                        String.valueOf(exerciseViewList.size()), "3", questionForTestBean.getType(), String.valueOf(1),
                        String.valueOf(type), String.valueOf(0), 2, 0);
                tempTestTopicTime = Integer.parseInt(singleAnswerTime);
                KLog.e("devlog", "-----> " + String.valueOf(Integer.parseInt(singleAnswerTime) - tempTestTopicTime));
            }
        });
        aheadCompleteDialog = builder.setView(view).setCancelable(true).create();
        aheadCompleteDialog.show();
    }

    /**
     * 测试阶段答题结果
     */
    public void showDialogTestResult(SubmitUserQuestionBean submitUserQuestionBean) {
        if (dialogTestResult != null && dialogTestResult.isShowing()) {
            return;
        }

        if (submitUserQuestionBean.getData() == null) return;

        RecordTimeFactory.getInstance().pauseRecordTime();
        nextTopic.setEnabled(false);
        if (exerciseView != null) exerciseView.handSelfEvaluate();
        isFinishTopic = true;
        if (mSubmitCallBack != null) {
            mSubmitCallBack.resultCallBack(submitUserQuestionBean);
            isShowFeedback = true;
            exerciseViewList.get(exerciseViewList.size() - 1).handExer(null, true, isShowFeedback);
            topicNumberView.setSelectPosition(exerciseViewList.size() - 1);
        }
    }

    /**
     * Marks the test finished and shows the diagnosis dialog, returning early if it is already
     * showing. normalTopicCommitResult dismisses it one second later, before opening
     * TestResultActivity.
     */
    public void showzhenduanDialog() {
        if (dialogZhenDuan != null && dialogZhenDuan.isShowing()) {
            return;
        }
        isFinishTopic = true;
        SpecialDialog.Builder builder = new SpecialDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_zhenduan, null);
        View explain = view.findViewById(R.id.explain);
        explain.setBackgroundResource(R.drawable.complete_result_dialog);
        ImageView dismiss = view.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogZhenDuan.dismiss();
            }
        });
        dialogZhenDuan = builder.setView(view).setCancelable(true).create();
        dialogZhenDuan.show();
    }

    /**
     * Skipped in display mode. Otherwise it builds a task record from the book, module and chapter
     * names and the chapter id stored in MMKV, with -1 as the default id, and sends it with the
     * subject and grade.
     */
    private void taskClock() {
        if (NetworkEnvironment.checkDisplayMode()) {
            return;
        }
        String bookName = (String) MMKVUtils.get("TASK_CLOCK_BOOK_NAME", "");
        String moduleName = (String) MMKVUtils.get("TASK_CLOCK_MODULE_NAME", "");
        String chapterName = (String) MMKVUtils.get("TASK_CLOCK_CHAPTER_NAME", "");
        Integer chapterID = (Integer) MMKVUtils.get("TASK_CLOCK_CHAPTER_ID", -1);
        if (chapterID != null) {
            TaskKnowledgeFinal final1 = new TaskKnowledgeFinal(bookName, moduleName, chapterName,
                    String.valueOf(KnowledgeApplication.getApplication().getXueDuan()), knowledgeId, knowledgeName, 1, chapterID);
            final1.setSubject(NetworkEnvironment.getSubjectId()).setEduGrade(KnowledgeApplication.getApplication().getXueDuan()).send();
        }
    }

    /**
     * Cancels pending mHandler tasks, including the delayed timer start and the delayed result
     * launch. It then starts one test upload per submitted knowledge id, resets the flags, unbinds
     * the record time service and clears every ExerciseView's track and the question lists.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacksAndMessages(null);
        upLoadData("NH_Topic_Test_Event");
        super.onDestroy();
        questionIdList.clear();
        tempTestTopicTime = 0;
        isFinishTopic = false;
        isShowFeedback = false;
        mCanDismissCallback = false;
        RecordTimeFactory.getInstance().unBindRecordTimeService(getContext());
        clear();
    }

    /**
     * Picks the upload by tag. Any tag other than the two known ones is ignored.
     */
    private void upLoadData(String tag){
        if (tag.equals("NH_Topic_Test_Event")) {
            upLoadTopicTest();
        } else if (tag.equals("NH_Exercise_Event")) {
            upLoadDoExercise();
        }
    }

    /**
     * 上传完成测试数据
     */
    private void upLoadTopicTest() {

        if (konwledgeIdSet == null || konwledgeIdSet.isEmpty()) {
            return;
        }
        for (String knowledgeId : konwledgeIdSet) {
            Intent uploadService = new Intent(getContext(), UpLoadService.class);
            uploadService.putExtra("tag", "NH_Topic_Test_Event");
            uploadService.putExtra("knowledgename", knowledgeName);
            uploadService.putExtra("knowledgeid", knowledgeId);
            uploadService.putExtra("knowledgefrom", upLoadFrom);
            uploadService.setPackage(getContext().getPackageName());
            getContext().startService(uploadService);
        }
    }

    /**
     * 上传完成单个练习数据
     */
    private void upLoadDoExercise() {
        Intent uploadService = new Intent(getContext(), UpLoadService.class);
        uploadService.putExtra("tag", "NH_Exercise_Event");
        uploadService.putExtra("questionid", previousQuestionId);
        uploadService.putExtra("questiontype", previousType);
        uploadService.putExtra("answerresult", String.valueOf(previousResult));
        uploadService.putExtra("kpIds", knowledgeId);
        uploadService.putExtra("correctFlag", String.valueOf(previousResult));
        uploadService.putExtra("errorReason", "未知");
        uploadService.putExtra("resGrade", String.valueOf(KnowledgeApplication.getApplication().getXueDuan()));
        uploadService.putExtra("resSubject", com.dortevio.knowledge.util.Utils.getSubjectName(NetworkEnvironment.getSubjectId()));
        if (TextUtils.isEmpty(singleAnswerTime)) {
            singleAnswerTime = "0";
        }
        if (TextUtils.isEmpty(singleTopicTime)) {
            singleTopicTime = "0";
        }
        // The answer time is the reading since the previous upload, divided by 1000 with integer
        // division. 47500 minus 30000 gives 17500 and uploads "17". The baseline then moves to
        // 47500.
        singleTopicTime = String.valueOf(Integer.valueOf(singleAnswerTime) - Integer.valueOf(singleTopicTime));
        uploadService.putExtra("answertime", String.valueOf(Integer.valueOf(singleTopicTime) / 1000));
        singleTopicTime = singleAnswerTime;
        uploadService.putExtra("knowledgefrom", upLoadFrom);
        uploadService.setPackage(getContext().getPackageName());
        getContext().startService(uploadService);
    }

    /**
     * 记录一道已答题目，供自习室报告使用
     */
    private void addStudyRoomQuestion(int id, String codeType, int result, int time) {
        Log.d("rpt---test", "addStudyRoomQuestion id = " + id + "  result = " + result + "  duration = " + time);
        SelfRoomReportBean.Question question = new SelfRoomReportBean.Question();
        question.setId(id);
        question.setCodeType(codeType);
        question.setResult(result == 3 ? 1 : 3);
        question.setDuration(time / 1000);
        mRoomReportQuestionList.add(question);
    }

    /**
     * Returns the live list and not a copy, so later submits and updateBaseData change what the
     * caller holds.
     */
    public List<SelfRoomReportBean.Question> getDoneQuesList() {
        return mRoomReportQuestionList;
    }

    public void setLastNotCatchKnowledge(boolean isLastNotCatchKnowledge) {
        mIsLastNotCatchKnowledge = isLastNotCatchKnowledge;
    }

    /**
     * Clears each view's user track before dropping the views. Then it empties the question list
     * and the number list. questionIdList is left for onDestroyView to clear.
     */
    public void clear() {
        if (!Utils.isEmpty(exerciseViewList)) {
            for (int i = 0; i < exerciseViewList.size(); i++) {
                exerciseViewList.get(i).clearUserTrack();
            }
        }
        exerciseViewList.clear();
        if (questionForTestList != null) {
            questionForTestList.clear();
        }
        topicNumBeanList.clear();
    }
}
