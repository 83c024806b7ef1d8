/*
 * Runs a question-by-question practice session. The activity asks the view model for one question
 * at a time, builds an ExerciseView for it, and submits the student's result before fetching the
 * next. Each loaded question is appended to three parallel lists (question data, views and number
 * badges), so one index addresses the same question in all of them; this lets the number strip and
 * the pager revisit earlier questions. Results flow through clickNextTopic or the early-finish and
 * exit dialogs into submitUserQuestion. The submit observer then uses commitType and topicType to
 * choose whether to fetch again, show a result dialog, open TestResultActivity or close. A shared
 * record-time service supplies elapsed time, and each question's duration is the difference
 * between two of its readings.
 */
package com.dortevio.knowledge.mvvm.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.dortevio.conmonmodule.utils.HtmlStringUtils;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.conmonmodule.view.SpecialDialog;
import com.dortevio.exam.Define;
import com.dortevio.exam.bean.BeanExercises;
import com.dortevio.exam.bean.EntityExerciseData;
import com.dortevio.exam.util.SoftKeyBoardListener;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.manager.IMistakeBookInterface;
import com.dortevio.knowledge.manager.KnowledgeNameManager;
import com.dortevio.knowledge.manager.MistakeBookServiceManager;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.bean.KnowledgeRelationData;
import com.dortevio.knowledge.mvvm.bean.QuestionForTestBean;
import com.dortevio.knowledge.mvvm.bean.SubmitUserQuestionBean;
import com.dortevio.knowledge.mvvm.bean.TopicNumBean;
import com.dortevio.knowledge.mvvm.bean.TopicParamBean;
import com.dortevio.knowledge.mvvm.view.fragment.PersonalRemarkFragment;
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 描述: 题目Activity
 */
public class TopicActivity extends BaseMvvmActivity<TopicViewModel> {
    /**
     * Passed unchanged as the loop argument of every TestResultActivity.start call in this class,
     * which only reads it.
     */
    public static int TEST_LOOP = 0;

    /**
     * 知识点id
     **/
    private String knowledgeId;
    /**
     * Knowledge ids from the launch bean. initData joins them with commas into knowledgeId, and
     * requests, uploads and the result page use that joined form.
     */
    private List<String> knowledgeIdLIst;
    private String knowledgeName;

    /**
     * 知识图谱参数实体类
     **/
    private TopicParamBean topicParamBean;
    private int hasYzLxtFlag;
    /**
     * Caller tag from the launch bean, and it selects the session mode. With
     * "IntellDiagnosisActivity", PERSONAL_REMERK_FRAGMENT or any value containing
     * "IntellDiagnosisRoomActivity", the server decides when to stop. With any other value, the
     * page stops once topicCount views exist.
     */
    private String from = "";
    /**
     * Sent as "knowledgefrom" with every upload intent. It comes from the "uploadfrom" extra and
     * falls back to a fixed label when that extra is absent.
     */
    private String upLoadFrom = "";
    private boolean isContinuousRight = true;

    /**
     * Knowledge id of every question submitted through clickNextTopic. As a set it collapses
     * repeats, so onDestroy starts one topic-test upload per distinct id.
     */
    private Set<String> konwledgeIdSet = new HashSet<>();
    /**
     * Holds "commonCommit", "aheadCommit" or "exit". It is written just before a submit so that
     * normalTopicCommitResult knows which action produced the response.
     */
    private String commitType = "commonCommit";
    /**
     * When true, dismissing the test-result dialog moves the number strip to the last question. It
     * is cleared before leaving the page and on the back key, so those dismissals leave the strip
     * alone.
     */
    private boolean mCanDismissCallback = true;
    /**
     * When above zero, the result dialog's yazhouti button calls setResult(0) instead of opening
     * KnowledgeDetailActivity.
     */
    private int mIsSetResult = 0;
    private String mAppFrom = "";
    /**
     * Becomes "testResult" once onNewIntent shows a question from the result page. After that,
     * selectTopicPosition hides the next button with GONE rather than INVISIBLE.
     */
    private String mResultFrom = "";
    /**
     * Raised when a failure reports the "网络未连接" message. netConnected consumes it to retry the
     * fetch once.
     */
    private boolean mNetworkNotConnectedForTopicGetOrSubmit = false;

    /**
     * Badge models for the number strip, one per loaded question, in the same order as
     * exerciseViewList. The result codes written here are 1 for right, 2 for wrong and 0 for
     * skipped.
     */
    private List<TopicNumBean> topicNumBeanList = new ArrayList<>();

    /**
     * Ids of the questions loaded so far. They are joined with commas and sent with each fetch
     * request.
     */
    private List<String> questionIdList = new ArrayList<>();

    /**
     * <pre>
     * ExerciseView集合
     * </pre>
     */
    private List<ExerciseView> exerciseViewList = new ArrayList<>();


    /**
     * <pre>
     * 显示的当前题
     * </pre>
     */
    private ExerciseView exerciseView;

    /**
     * Runs the delayed timer start and the delayed jump to TestResultActivity. onDestroy empties
     * its queue so that neither fires after the page is gone.
     */
    private Handler mHandler = new Handler();

    /**
     * Timer reading taken at the last submit. Each submit sends singleAnswerTime minus this value
     * as the question's duration and then stores the current reading. For example, readings of 60
     * and then 95 give a duration of 35.
     */
    private int tempTestTopicTime = 0;

    /**
     * Becomes true once the session has ended or is ending: diagnosis dialog, result dialog, exit
     * or early finish. Questions revisited after that show answer feedback.
     */
    private boolean isFinishTopic = false;
    private boolean isShowFeedback = false;

    /**
     * <pre>
     * 测试总题数
     * </pre>
     */
    private int topicCount = 0;


    /**
     * Converted with DensityUtil.dipTopx before it is applied as the mistake-book label's text
     * size.
     */
    private float mistakeTextSize = 10f;


    /**
     * <pre>
     * 获取到试题实体类
     * </pre>
     */
    private PaperDoInfo.SubDoInfo subDoInfo;

    /**
     * previousKnowledgeId, previousRecordId, previousLessonId and previousDifficulty are copied
     * from each fetched question in observerExercise. They are echoed back in the next fetch
     * request.
     */
    private String previousKnowledgeId;

    private String previousRecordId;

    /**
     * <pre>
     * 上一题的答题结果：1未作答，2答错，3答对。
     * </pre>
     */
    private int previousResult = -1;


    private String previousLessonId;

    /**
     * <pre>
     * 是否答题结束的标识
     * </pre>
     */
    private String finishFlag = "0";

    /**
     * Defaults to "0" when the bean gives none. It goes through Integer.parseInt whenever the
     * result page or relation view opens, so it must hold a plain number there.
     */
    private String bookId = "0";

    /**
     * Comma-joined chapter ids from the bean, or "0" when that join is empty or null. In personal
     * remark mode it is replaced with the bean's own chapter id before the result page opens.
     */
    private String chapterId = "0";

    /**
     * Holds only the delayed waitRunnable, so cancelWaitDialog can empty it without disturbing
     * mHandler.
     */
    private Handler waitDialogHandler = new Handler();


    /**
     * 1 for ordinary sessions and 0 for diagnosis, personal remark and room sessions. It is sent
     * as a string with every fetch and submit.
     */
    private int type = 0;

    /**
     * Switches to TOPIC_TYPE_YAZHOUTI when a yazhouti question arrives. The submit observer then
     * shows the yazhouti result dialog instead of calling normalTopicCommitResult.
     */
    private String topicType = TOPIC_TYPE_NORMAL;

    private List<String> chapterIdList;

    /**
     * Latest reading from the record-time service, kept as a string. It is parsed with
     * Integer.parseInt at each submit and upload.
     */
    private String singleAnswerTime = "0";

    /**
     * Shows the question id, difficulty, type, knowledge id and answers, but only when
     * NetworkEnvironment.isShowTopicAnswer() is on.
     */
    private TextView testImformation;

    /**
     * The bean travels as a Serializable extra under "TopicParamBean", the key that initData and
     * onNewIntent read back.
     */
    public static void start(Context context, TopicParamBean topicParamBean) {
        Intent intent = new Intent(context, TopicActivity.class);
        intent.putExtra("TopicParamBean", topicParamBean);
        context.startActivity(intent);
    }

    /**
     * Uses the same extra as start but launches for a result. mIsSetResult in the bean decides
     * whether the yazhouti button sets that result.
     */
    public static void startForResult(Activity context, TopicParamBean topicParamBean, int requestCode) {
        Intent intent = new Intent(context, TopicActivity.class);
        intent.putExtra("TopicParamBean", topicParamBean);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            TopicParamBean topicParamBean = (TopicParamBean) intent.getSerializableExtra("TopicParamBean");
            if (topicParamBean != null && topicParamBean.getFrom().equals("testResult")) {
                int position = topicParamBean.getPosition();
                if (position >= questionForTestList.size()) {
                    return;
                }

                mResultFrom = topicParamBean.getFrom();
                // A non-null total time from the result page replaces the timer text.
                if (topicParamBean.getTotalAnswerTime() != null) {
                    timeTopic.setText(topicParamBean.getTotalAnswerTime());
                }
                // Pauses the outgoing question's paper view before switching to another one.
                if (exerciseView != null) {
                    exerciseView.getPaperView().onPause();
                }
                topicNumberView.setSelectPosition(position);
                EntityExerciseData entityExerciseData = new EntityExerciseData(questionForTestList.get(position).getQuestionInfo());
                subDoInfo = SubDoInfoConverter.convertFromEntityExerciseData(entityExerciseData);
                subDoInfo.setSubjectId(NetworkEnvironment.getSubjectId());
                exerciseView = exerciseViewList.get(position);
                // A single mistake-book label is shared by all questions and reattached to
                // whichever ExerciseView is shown.
                if (tvMisTakeBook == null) {
                    tvMisTakeBook = new TextView(this);
                    tvMisTakeBook.setGravity(Gravity.CENTER_VERTICAL);
                }
                tvMisTakeBook.setOnClickListener(addMistakeBookClickListener);
                exerciseView.addOutView(tvMisTakeBook, Define.OutViewType.add_mistake_book);

                // The handed state is read before setData reloads the question. It decides whether
                // the saved work is restored and marked again.
                boolean isHave = exerciseView.getPaperView().isHanded();

                exerciseView.setData(subDoInfo);
                if (isHave) {
                    exerciseView.restoreUserTrack();

                    // Once the session has finished, replayed answers show feedback.
                    if (isFinishTopic) {
                        isShowFeedback = true;
                    } else {
                        isShowFeedback = false;
                    }
                    exerciseView.handExer(null, true, isShowFeedback);
                    if (subDoInfo.isZhuGuan()) {
                        exerciseView.handSelfEvaluate();
                    }
                }

                topicFramelayout.removeAllViews();
                topicFramelayout.addView(exerciseView);

                // Browsing from the result page is read-only, so the next and early-finish buttons
                // are hidden.
                nextTopic.setVisibility(View.GONE);
                aheadComplete.setVisibility(View.GONE);
                List<String> questionSign = questionForTestList.get(position).getQuestionSign();
                perceive.setVisibility(View.GONE);
                skill.setVisibility(View.GONE);
                attainment.setVisibility(View.GONE);
                // Up to three signs fill the perceive, skill and attainment labels in order. Extra
                // entries are ignored, and an empty list leaves all three hidden.
                for (int i = 0; i < questionSign.size(); i++) {
                    if (i == 0) {
                        perceive.setVisibility(View.VISIBLE);
                        perceive.setText(questionSign.get(i));   //感知
                    }
                    if (i == 1) {
                        skill.setVisibility(View.VISIBLE);
                        skill.setText(questionSign.get(i));  //技能
                    }
                    if (i == 2) {
                        attainment.setVisibility(View.VISIBLE);
                        attainment.setText(questionSign.get(i));     //掌握
                    }
                }
                // The difficulty becomes the star count, and 0 shows no stars.
                if (questionForTestList.get(position).getDifficulty() != 0) {
                    ratingBar.setRating(questionForTestList.get(position).getDifficulty());
                } else {
                    ratingBar.setRating(0f);
                }

                // Asks the mistake-book service whether this question is already saved. In
                // onSuccess, type 1 means it is, and the tag set on the label records which action
                // a tap will take.
                MistakeBookServiceManager.getInstance().queryOnlineMistakeNoteByListener(subDoInfo.subID, mAddMistakeKid, knowledgeName, subDoInfo.subType, entityExerciseData.getAnswer(), new IMistakeBookInterface() {
                    @Override
                    public void onSuccess(int type, String strInfo, MistakeNoteBean mistakeNoteBean) {
                        KLog.e("lsy", "onSuccess2   uploadId:  " + mistakeNoteBean.getQuestionId());
                        if (tvMisTakeBook != null) {
                            tvMisTakeBook.setVisibility(View.VISIBLE);
                            if (type == 1) {
                                Drawable moveCorrectIconR = getResources().getDrawable(R.drawable.slt_mistake_book_pressed);
                                moveCorrectIconR.setBounds(0, 0, moveCorrectIconR.getMinimumWidth(), moveCorrectIconR.getMinimumHeight());//必须设置图片的大小  否则不显示
                                tvMisTakeBook.setCompoundDrawables(null, null, moveCorrectIconR, null);
                                tvMisTakeBook.setText("已加入错题本");
                                tvMisTakeBook.setGravity(Gravity.CENTER_VERTICAL);
                                tvMisTakeBook.setTextSize(DensityUtil.dipTopx(TopicActivity.this, mistakeTextSize));
                                tvMisTakeBook.setTextColor(Color.parseColor("#8ab2f5"));
                                // addMistakeBookClickListener reads this tag to choose removal.
                                tvMisTakeBook.setTag("remove_mistake_book");
                            } else {
                                Drawable moveCorrectIcon = getResources().getDrawable(R.drawable.slt_mistake_book_normal);
                                moveCorrectIcon.setBounds(0, 0, moveCorrectIcon.getMinimumWidth(), moveCorrectIcon.getMinimumHeight());//必须设置图片的大小  否则不显示
                                tvMisTakeBook.setCompoundDrawables(null, null, moveCorrectIcon, null);
                                tvMisTakeBook.setText("加入错题本");
                                tvMisTakeBook.setGravity(Gravity.CENTER_VERTICAL);
                                tvMisTakeBook.setTextSize(DensityUtil.dipTopx(TopicActivity.this, mistakeTextSize));
                                tvMisTakeBook.setTextColor(Color.parseColor("#FF767676"));
                                tvMisTakeBook.setTag("add_mistake_book");
                            }

                        }
                    }

                    @Override
                    public void onFail(int type, String strInfo, MistakeNoteBean mistakeNoteBean) {
                        KLog.e("lsy", "onFail   uploadId:  " + mistakeNoteBean.getQuestionId());
                        KLog.e("lsy", "----errorType--> " + type + "   errorMsg:   " + strInfo);
                        // On failure the label is still shown, in the add state.
                        if (tvMisTakeBook != null) {
                            tvMisTakeBook.setVisibility(View.VISIBLE);
                            Drawable moveCorrectIcon = getResources().getDrawable(R.drawable.slt_mistake_book_normal);
                            moveCorrectIcon.setBounds(0, 0, moveCorrectIcon.getMinimumWidth(), moveCorrectIcon.getMinimumHeight());//必须设置图片的大小  否则不显示
                            tvMisTakeBook.setCompoundDrawables(null, null, moveCorrectIcon, null);
                            tvMisTakeBook.setText("加入错题本");
                            tvMisTakeBook.setGravity(Gravity.CENTER_VERTICAL);
                            tvMisTakeBook.setTextSize(DensityUtil.dipTopx(TopicActivity.this, mistakeTextSize));
                            tvMisTakeBook.setTextColor(Color.parseColor("#FF767676"));
                            tvMisTakeBook.setTag("add_mistake_book");
                        }
                    }
                });
            }
        }
    }


    @Override
    protected void netConnected() {
        super.netConnected();

        KLog.w("mNetworkNotConnectedForTopicGetOrSubmit: " + mNetworkNotConnectedForTopicGetOrSubmit);

        if (mNetworkNotConnectedForTopicGetOrSubmit) {
            mNetworkNotConnectedForTopicGetOrSubmit = false;

            // Shows the waiting dialog at once, unlike the two-second delay of showWaitDialog.
            showWaitingDialog();
            mViewModel.requestGetQuestionForTest();
        }
    }

    @Override
    protected void initData() {
        KLog.e("uasdfubaudsfbsd", "-------> " + Constants.jumpFrom);
        PersonalRemarkFragment.isRequest = true;
        isFinishTopic = false;
        isShowFeedback = false;
        mCanDismissCallback = true;
        topicParamBean = (TopicParamBean) getIntent().getSerializableExtra("TopicParamBean");

        KLog.i("topicParamBean: " + (topicParamBean != null ? topicParamBean.toString() : "null"));

        if (topicParamBean == null) {
            finish();
            return;
        }
        bookId = topicParamBean.getBookId();
        knowledgeIdLIst = topicParamBean.getKnowledgeIdList();
        chapterIdList = topicParamBean.getChapterIdList();

        // StringUtils.join returns null for a null list. The emptiness check below turns that into
        // "0" for chapterId, while knowledgeId keeps the joined value. For example, ["12","15"]
        // becomes "12,15".
        knowledgeId = StringUtils.join(knowledgeIdLIst, ",");
        chapterId = StringUtils.join(chapterIdList, ",");

        knowledgeName = topicParamBean.getKnowledgeName();
        hasYzLxtFlag = topicParamBean.getHasYzLxtFlag();
        from = topicParamBean.getFrom();
        mIsSetResult = topicParamBean.getIsSetResult();
        mAppFrom = topicParamBean.getAppFrom();

        if (TextUtils.isEmpty(bookId)) {
            bookId = "0";
        }

        if (TextUtils.isEmpty(chapterId)) {
            chapterId = "0";
        }

        upLoadFrom = getIntent().getStringExtra("uploadfrom");
        if (upLoadFrom == null) {
            upLoadFrom = "知识图谱";
        }
        // Binds the shared record-time service, which onDestroy unbinds.
        RecordTimeFactory.getInstance().bindRecordTimeService(this);
        setRlHeadViewBackgroundResource(R.drawable.bg_topic_header_title);
        topicNumBeanList.clear();
        exerciseViewList.clear();
        tempTestTopicTime = 0;
        questionForTestList = new ArrayList<>();

        // Four LiveData streams drive the page: fetched questions, submit results, yazhouti
        // questions and connection failures. Observing with this activity as owner ties each of
        // them to its lifecycle.
        mViewModel.getQuestionForTestMutableLiveData().observe(this, observerExercise);
        mViewModel.getSubmitUserQuestionMutableLiveData().observe(this, submitUserQuestionObserver);
        mViewModel.getYazhoutiMutableLiveDataMutableLiveData().observe(this, observerYazhouti);
        mViewModel.getConnetTimeOutMutableLiveDataMutableLiveData().observe(this, onServiceConnetOutTime);
        imageYazhouti = (ImageView) findViewById(R.id.image_yazhouti);
        timeTopic = (TextView) findViewById(R.id.time);
        nextTopic = (TextView) findViewById(R.id.next_topic);
        nextTopic.setVisibility(View.INVISIBLE);
        imgScratch = (ImageView) findViewById(R.id.img_scratch);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        aheadComplete = findViewById(R.id.ahead_complete);
        aheadComplete.setVisibility(View.GONE);
        aheadComplete.setOnClickListener(this);
        perceive = findViewById(R.id.perceive);
        attainment = findViewById(R.id.attainment);
        callback = findViewById(R.id.callback);
        callback.setOnClickListener(onClickListener);
        skill = findViewById(R.id.skill);

        kill_relative = findViewById(R.id.kill_relative);
        topic_item_first_rl = findViewById(R.id.topic_item_first_rl);

        ll_no_network = findViewById(R.id.ll_no_network);
        ll_no_network.setVisibility(View.GONE);
        icon_retry = findViewById(R.id.icon_retry);
        openandclose = findViewById(R.id.openandclose);
        openandclose.setOnClickListener(this);

        icon_retry.setOnClickListener(this);


        //修改题号试图
        View layoutTopic = LayoutInflater.from(this).inflate(R.layout.topic_number_view, null);
        previous_pager = layoutTopic.findViewById(R.id.previous_pager);
        pager_number = layoutTopic.findViewById(R.id.pager_number);
        next_pager = layoutTopic.findViewById(R.id.next_pager);
        headViewLl.addView(layoutTopic);
        headViewLl.setVisibility(View.GONE);
        previous_pager.setOnClickListener(this);
        next_pager.setOnClickListener(this);

        topicFramelayout = (FrameLayout) findViewById(R.id.topic_framelayout);
        topicNumberView = (TopicNumberView) findViewById(R.id.topic_number_recycler);
        nextTopic.setOnClickListener(this);
        imgScratch.setOnClickListener(this);
        setTvLeftTitle(knowledgeName, null);
        testImformation = (TextView) findViewById(R.id.test_imformation);
        setHeadGone();
        //显示（隐藏）测试题信息
        LinearLayout testLine = (LinearLayout) findViewById(R.id.test_line);
        if (NetworkEnvironment.isShowTopicAnswer()) {
            testLine.setVisibility(View.VISIBLE);
        } else {
            testLine.setVisibility(View.GONE);
        }


        // questionIdList has just been cleared, so the first request sends an empty id string and
        // the number "1".
        questionIdList.clear();
        String questionId = StringUtils.join(questionIdList, ",");
        // Only test-phase and diagnosis sessions send chapterId with the first request; other
        // modes send an empty chapter.
        if (TEST_PHASE_FRAGMENT.equals(from) || "IntellDiagnosisActivity".equals(from)) {
            showWaitDialog();
            mViewModel.getQuestionForTest(bookId, String.valueOf(exerciseViewList.size() + 1), "",
                    knowledgeId, null, null, null, null, null, questionId, String.valueOf(type), chapterId);
        } else {
            showWaitDialog();
            mViewModel.getQuestionForTest(bookId, String.valueOf(exerciseViewList.size() + 1), "",
                    knowledgeId, null, null, null, null, null, questionId, String.valueOf(type), "");
        }

        topicNumberView.setSelectBackground(1);
        topicNumberView.setData(topicNumBeanList);
        topicNumberView.getExerciseNumAdapter().setOnItemClickListener(onItemClickListener);

        // The timer starts one second after setup. If the page closes first, onDestroy removes
        // this runnable.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecordTimeFactory.getInstance().startRecordTime();
            }
        }, 1000);

        // type is assigned after the first request has already gone out, so that request carries
        // whatever value type held before this point. Every later fetch and submit uses the value
        // set here.
        if (!"IntellDiagnosisActivity".equals(from) && !"PersonalRemarkActivity".equals(from) && !from.contains("IntellDiagnosisRoomActivity")) {
            type = 1;
        } else {
            type = 0;
        }
    }

    /**
     * Delays the waiting dialog by 2000 ms so that quick responses never flash it.
     * cancelWaitDialog removes the pending show.
     */
    private void showWaitDialog() {
        waitDialogHandler.postDelayed(waitRunnable, 2000);
    }

    /**
     * Drops the pending show and every other message on waitDialogHandler, then dismisses any
     * waiting dialog already visible.
     */
    private void cancelWaitDialog() {
        waitDialogHandler.removeCallbacks(waitRunnable);
        waitDialogHandler.removeCallbacksAndMessages(null);
        cancelWaitingDialog();
    }

    /**
     * Turns one fetched question into a new ExerciseView, shows it and appends it to the parallel
     * lists. A null DTO returns before the wait dialog is cancelled.
     */
    private void setData(QuestionForTestBean.DataDTO dataDTO) {

        if (dataDTO == null) {
            return;
        }

        cancelWaitDialog();

        // Outside test-phase sessions, the question's knowledge-point ids are registered with
        // KnowledgeNameManager.
        if (!TEST_PHASE_FRAGMENT.equals(from)) {
            KnowledgeNameManager.getInstance().addKnowledgeName(dataDTO.getQuestionInfo().getKpids());
        }

        questionForTestBean = dataDTO;

        if ("IntellDiagnosisActivity".equals(from)) {
            aheadComplete.setVisibility(View.VISIBLE);
        } else {
            aheadComplete.setVisibility(View.GONE);
        }

        // Adds this question's id to the list sent with later fetches.
        questionIdList.add(String.valueOf(dataDTO.getQuestionInfo().getId()));

        List<String> questionSign = dataDTO.getQuestionSign();
        perceive.setVisibility(View.GONE);
        skill.setVisibility(View.GONE);
        attainment.setVisibility(View.GONE);
        for (int i = 0; i < questionSign.size(); i++) {
            if (i == 0) {
                perceive.setVisibility(View.VISIBLE);
                perceive.setText(questionSign.get(i));   //感知
            }
            if (i == 1) {
                skill.setVisibility(View.VISIBLE);
                skill.setText(questionSign.get(i));  //技能
            }
            if (i == 2) {
                attainment.setVisibility(View.VISIBLE);
                attainment.setText(questionSign.get(i));     //掌握
            }
        }
        if (dataDTO.getDifficulty() != 0) {
            ratingBar.setRating(dataDTO.getDifficulty());
        } else {
            ratingBar.setRating(0f);
        }

        // Without question info there is nothing to render. The method then stops after the labels
        // and before any list grows.
        if (dataDTO.getQuestionInfo() != null) {
            nextTopic.setVisibility(View.VISIBLE);
        } else {
            return;
        }

        KLog.e("fuysdbfusdf", "==========> " + exerciseViewList.size());

        entityExerciseData = new EntityExerciseData(dataDTO.getQuestionInfo());
        subDoInfo = SubDoInfoConverter.convertFromEntityExerciseData(entityExerciseData);
        subDoInfo.setSubjectId(NetworkEnvironment.getSubjectId());
        if (exerciseView != null) {
            exerciseView.getPaperView().onPause();
        }
        exerciseView = new ExerciseView(this);

        // Stores whether the demo flag of the new view follows
        // NetworkEnvironment.checkDisplayMode().
        int screerwidth = DensityUtil.getDisplayWidth(this);
        if (NetworkEnvironment.checkDisplayMode()) {
            exerciseView.setDemoMode(true);
        } else {
            exerciseView.setDemoMode(false);
        }

        if (tvMisTakeBook == null) {
            tvMisTakeBook = new TextView(this);
            tvMisTakeBook.setGravity(Gravity.CENTER_VERTICAL);
        }
        tvMisTakeBook.setOnClickListener(addMistakeBookClickListener);
        exerciseView.addOutView(tvMisTakeBook, Define.OutViewType.add_mistake_book);

        // The paper width is the screen width minus the frame's horizontal padding. For example,
        // 1200 px with 24 px of padding on each side gives 1152.
        exerciseView.setPaperViewWidth(screerwidth - topicFramelayout.getPaddingLeft() - topicFramelayout.getPaddingRight());
        exerciseView.getPaperView().setAutoPlaySound(true);
        exerciseView.setData(subDoInfo, dataDTO.getLessonName(), dataDTO.getLessonId());
        // A fresh view starts with no saved user track.
        exerciseView.getPaperView().clearUserTrack();
        topicFramelayout.removeAllViews();
        topicFramelayout.addView(exerciseView);
        // These appends, together with the badge appended below, keep index i pointing to the same
        // question in every list.
        questionForTestList.add(dataDTO);
        exerciseViewList.add(exerciseView);
        nextTopic.setEnabled(true);
        // Label rules: a question with isZhuGuan() true gets "核对答案" first; otherwise the last
        // question gets "提交" and earlier ones get "下一题". observerExercise sets topicCount only
        // after calling this method, so this last-question test uses the count from the previous
        // response.
        if (subDoInfo.isZhuGuan()) {
            nextTopic.setText("核对答案");
        } else if (exerciseViewList.size() == topicCount) {
            nextTopic.setText("提交");
        } else {
            nextTopic.setText("下一题");
        }

        // curTopicPosition is 1-based and follows the newest question. For example, it is 3 after
        // the third question is loaded.
        curTopicPosition++;
        upDataTopicNumber();


        // Each loaded question adds one badge, and the strip then selects that newest badge at
        // index size - 1.
        TopicNumBean topicNumBean = new TopicNumBean();
        topicNumBeanList.add(topicNumBean);
        topicNumberView.setData(topicNumBeanList);
        topicNumberView.setSelectPosition(exerciseViewList.size() - 1);

        // Refreshes the shared label's add or remove state for the new question.
        MistakeBookServiceManager.getInstance().queryOnlineMistakeNoteByListener(subDoInfo.subID, mAddMistakeKid, knowledgeName, subDoInfo.subType, entityExerciseData.getAnswer(), new IMistakeBookInterface() {
            @Override
            public void onSuccess(int type, String strInfo, MistakeNoteBean mistakeNoteBean) {
                if (tvMisTakeBook != null) {
                    tvMisTakeBook.setVisibility(View.VISIBLE);
                    if (type == 1) {
                        Drawable moveCorrectIcon = getResources().getDrawable(R.drawable.slt_mistake_book_pressed);
                        moveCorrectIcon.setBounds(0, 0, moveCorrectIcon.getMinimumWidth(), moveCorrectIcon.getMinimumHeight());//必须设置图片的大小  否则不显示
                        tvMisTakeBook.setCompoundDrawables(null, null, moveCorrectIcon, null);
                        tvMisTakeBook.setText("已加入错题本");
                        tvMisTakeBook.setGravity(Gravity.CENTER_VERTICAL);
                        tvMisTakeBook.setTextSize(DensityUtil.dipTopx(TopicActivity.this, mistakeTextSize));
                        tvMisTakeBook.setTextColor(Color.parseColor("#8ab2f5"));
                        tvMisTakeBook.setTag("remove_mistake_book");
                    } else {
                        Drawable moveCorrectIcon = getResources().getDrawable(R.drawable.slt_mistake_book_normal);
                        moveCorrectIcon.setBounds(0, 0, moveCorrectIcon.getMinimumWidth(), moveCorrectIcon.getMinimumHeight());//必须设置图片的大小  否则不显示
                        tvMisTakeBook.setCompoundDrawables(null, null, moveCorrectIcon, null);
                        tvMisTakeBook.setText("加入错题本");
                        tvMisTakeBook.setGravity(Gravity.CENTER_VERTICAL);
                        tvMisTakeBook.setTextSize(DensityUtil.dipTopx(TopicActivity.this, mistakeTextSize));
                        tvMisTakeBook.setTextColor(Color.parseColor("#FF767676"));
                        tvMisTakeBook.setTag("add_mistake_book");
                    }
                }
            }

            @Override
            public void onFail(int type, String strInfo, MistakeNoteBean mistakeNoteBean) {
                if (tvMisTakeBook != null) {
                    tvMisTakeBook.setVisibility(View.VISIBLE);
                    Drawable moveCorrectIcon = getResources().getDrawable(R.drawable.slt_mistake_book_normal);
                    moveCorrectIcon.setBounds(0, 0, moveCorrectIcon.getMinimumWidth(), moveCorrectIcon.getMinimumHeight());//必须设置图片的大小  否则不显示
                    tvMisTakeBook.setCompoundDrawables(null, null, moveCorrectIcon, null);
                    tvMisTakeBook.setText("加入错题本");
                    tvMisTakeBook.setGravity(Gravity.CENTER_VERTICAL);
                    tvMisTakeBook.setTextSize(DensityUtil.dipTopx(TopicActivity.this, mistakeTextSize));
                    tvMisTakeBook.setTextColor(Color.parseColor("#FF767676"));
                    tvMisTakeBook.setTag("add_mistake_book");
                }
            }
        });

    }


    private SpecialDialog dialogZhenDuan;

    /**
     * Shows the end-of-diagnosis dialog at most once at a time. Setting isFinishTopic here makes
     * later revisits show feedback.
     */
    public void showzhenduanDialog() {
        if (dialogZhenDuan != null && dialogZhenDuan.isShowing()) {
            return;
        }
        isFinishTopic = true;
        SpecialDialog.Builder builder = new SpecialDialog.Builder(this);
        View layoutDialog = getLayoutInflater().inflate(R.layout.dialog_zhenduan, null);
        layoutDialog.findViewById(R.id.explain).setBackgroundResource(R.drawable.complete_result_dialog);
        ImageView dismiss = layoutDialog.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogZhenDuan.dismiss();
            }
        });
        dialogZhenDuan = builder.setView(layoutDialog)
                .setCancelable(true)
                .create();
        dialogZhenDuan.show();

    }


    /**
     * Only the exact message "网络未连接" raises the retry flag for netConnected. Any other failure
     * text drops the wait dialog, clears the question area and shows the retry panel.
     */
    private Observer<String> onServiceConnetOutTime = new Observer<String>() {
        @Override
        public void onChanged(String message) {
            KLog.w("s: " + message);
            if ("网络未连接".equals(message)) {
                mNetworkNotConnectedForTopicGetOrSubmit = true;
            } else {
                cancelWaitDialog();
                topicFramelayout.removeAllViews();
                ll_no_network.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Posted with a delay by showWaitDialog. It only runs if the fetch is still pending when the
     * delay expires.
     */
    private Runnable waitRunnable = new Runnable() {
        @Override
        public void run() {
            showWaitingDialog("正在取题...");
        }
    };

    /**
     * Each yazhouti question adds one to topicCount and switches topicType, so that its submit
     * opens the yazhouti result dialog.
     */
    private Observer<QuestionForTestBean.DataDTO> observerYazhouti = new Observer<QuestionForTestBean.DataDTO>() {
        @Override
        public void onChanged(QuestionForTestBean.DataDTO dataDTO) {
            questionForTestBean = dataDTO;
            topicCount++;
            topicType = TOPIC_TYPE_YAZHOUTI;
            setData(dataDTO);

        }
    };

    /**
     * Picks the mistake-book knowledge id and the title for the current mode and renders the
     * question. It then sets topicCount and the previous-question fields that the next fetch, the
     * submit and the exercise upload read.
     */
    private Observer<QuestionForTestBean.DataDTO> observerExercise = new Observer<QuestionForTestBean.DataDTO>() {
        @Override
        public void onChanged(QuestionForTestBean.DataDTO questionBean) {
            // A successful fetch hides the no-network panel if it is showing.
            if (ll_no_network != null && ll_no_network.getVisibility() == View.VISIBLE) {
                ll_no_network.setVisibility(View.GONE);
            }
            // The new question starts as unanswered until clickNextTopic grades it.
            previousResult = 1;
            // Personal remark and room sessions take the id from the question and the name from
            // Constants.Knowledge_Id_Name_Map, and show it as the title. Diagnosis sessions take
            // the id from the question and the name from its kpnames. All other sessions use the
            // launch knowledgeId.
            if (!PERSONAL_REMERK_FRAGMENT.equals(from) && !from.contains("IntellDiagnosisRoomActivity")) {
                if ("IntellDiagnosisActivity".equals(from)) {
                    mAddMistakeKid = questionBean.getKnowledgeId() + "";
                    if (questionBean.getQuestionInfo() != null) {
                        knowledgeName = questionBean.getQuestionInfo().getKpnames();
                    } else {
                        knowledgeName = "";
                    }
                    aheadComplete.setVisibility(View.VISIBLE);


                } else {
                    mAddMistakeKid = knowledgeId;
                    aheadComplete.setVisibility(View.GONE);
                }
            } else {
                mAddMistakeKid = questionBean.getKnowledgeId() + "";
                knowledgeName = Constants.Knowledge_Id_Name_Map.getOrDefault(questionBean.getKnowledgeId() + "", "");
                setTvLeftTitle(knowledgeName, null);
            }
            setData(questionBean);
            // topicCount is the larger of number and questionNum. For example, number 7 with
            // questionNum 5 gives 7, and number 3 with questionNum 5 gives 5.
            if (questionForTestBean.getNumber() > questionForTestBean.getQuestionNum()) {
                topicCount = questionForTestBean.getNumber();
            } else {
                topicCount = questionForTestBean.getQuestionNum();
            }
            previousLessonId = String.valueOf(questionForTestBean.getLessonId());
            previousRecordId = questionForTestBean.getRecordId();
            previousKnowledgeId = String.valueOf(questionForTestBean.getKnowledgeId());
            previousDifficulty = String.valueOf(questionForTestBean.getDifficulty());
            // setData has just rebuilt subDoInfo, so this id belongs to the question now shown.
            previousQuestionId = String.valueOf(subDoInfo.subID);
            previousType = String.valueOf(questionForTestBean.getType());

            String answer;
            // A question with child questions lists each child's answer and display answer in one
            // string; otherwise only the parent's pair is shown.
            if (questionBean.getQuestionInfo().getChildQuestions() != null && questionBean.getQuestionInfo().getChildQuestions().size() > 0) {
                List<BeanExercises.BeanExercise> beanExerciseList = questionBean.getQuestionInfo().getChildQuestions();
                StringBuilder childAns = new StringBuilder();
                for (BeanExercises.BeanExercise beanExercise : beanExerciseList) {
                    childAns.append("(answer答案:" + beanExercise.getAnswer()).append(",DispAnswer答案:" + beanExercise.getDispAnswer()).append(");");
                }
                answer = childAns.toString();
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("(answer答案:" + questionBean.getQuestionInfo().getAnswer()).append(",DispAnswer答案:" + questionBean.getQuestionInfo().getDispAnswer()).append(")");
                answer = stringBuilder.toString();
            }

            if (NetworkEnvironment.isShowTopicAnswer()) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("题目ID:" + questionBean.getQuestionInfo().getId()).append(";" + "  难度:" + questionBean.getDifficulty())
                        .append("\n题型:" + questionBean.getQuestionInfo().getType()).append(";" + "  知识点ID:" + questionBean.getKnowledgeId()).append("\n" + answer);
                testImformation.setText(stringBuilder.toString());
            }
        }
    };

    /**
     * The label's tag decides the call: "remove_mistake_book" removes the question and
     * "add_mistake_book" adds it. On success the label flips to the opposite state and tag, and on
     * failure it stays as it was. The call uses the current subDoInfo and the entityExerciseData
     * field.
     */
    private View.OnClickListener addMistakeBookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final TextView tv = (TextView) view;
            if ("remove_mistake_book".equals(tv.getTag())) {
                MistakeBookServiceManager.getInstance().removeOnlineMistakeNoteByListener(subDoInfo.subID, mAddMistakeKid, knowledgeName, subDoInfo.subType, entityExerciseData.getAnswer(), new IMistakeBookInterface() {
                    @Override
                    public void onSuccess(int type, String strInfo, MistakeNoteBean mistakeNoteBean) {
                        Drawable moveCorrectIconR = getResources().getDrawable(R.drawable.slt_mistake_book_normal);
                        moveCorrectIconR.setBounds(0, 0, moveCorrectIconR.getMinimumWidth(), moveCorrectIconR.getMinimumHeight());//必须设置图片的大小  否则不显示
                        tv.setCompoundDrawables(null, null, moveCorrectIconR, null);
                        tv.setText("加入错题本");
                        tvMisTakeBook.setGravity(Gravity.CENTER_VERTICAL);
                        tv.setTextSize(DensityUtil.dipTopx(TopicActivity.this, mistakeTextSize));
                        tv.setTextColor(Color.parseColor("#FF767676"));
                        tv.setTag("add_mistake_book");
                        GToast.showToast(TopicActivity.this, "移出成功");
                    }

                    @Override
                    public void onFail(int type, String strInfo, MistakeNoteBean mistakeNoteBean) {
                        GToast.showToast(TopicActivity.this, "移出失败");
                    }
                });
            } else if ("add_mistake_book".equals(tv.getTag())) {
                MistakeBookServiceManager.getInstance().addOnlineMistakeNoteByListener(subDoInfo.subID, mAddMistakeKid, knowledgeName, subDoInfo.subType, entityExerciseData.getAnswer(), new IMistakeBookInterface() {
                    @Override
                    public void onSuccess(int type, String strInfo, MistakeNoteBean mistakeNoteBean) {
                        KLog.e("lsy", "uploadId:  " + mistakeNoteBean.getQuestionId());
                        Drawable moveCorrectIconR = getResources().getDrawable(R.drawable.slt_mistake_book_pressed);
                        moveCorrectIconR.setBounds(0, 0, moveCorrectIconR.getMinimumWidth(), moveCorrectIconR.getMinimumHeight());//必须设置图片的大小  否则不显示
                        tv.setCompoundDrawables(null, null, moveCorrectIconR, null);
                        tv.setText("已加入错题本");
                        tvMisTakeBook.setGravity(Gravity.CENTER_VERTICAL);
                        tv.setTextSize(DensityUtil.dipTopx(TopicActivity.this, mistakeTextSize));
                        tv.setTextColor(Color.parseColor("#8ab2f5"));
                        tv.setTag("remove_mistake_book");
                        GToast.showToast(TopicActivity.this, "添加成功");
                    }

                    @Override
                    public void onFail(int type, String strInfo, MistakeNoteBean mistakeNoteBean) {
                        // Failure type -2 gets its own message about the question type; every
                        // other failure shows a generic message.
                        if (type == -2) {
                            GToast.showToast(TopicActivity.this, "当前题型暂不支持添加到错题本噢！");
                        } else {
                            GToast.showToast(TopicActivity.this, "添加失败");
                        }
                    }
                });
            }
        }
    };
    private Observer<SubmitUserQuestionBean> submitUserQuestionObserver = new Observer<SubmitUserQuestionBean>() {
        // When the error text is empty, the response is routed by topicType. Any error text
        // dismisses the waiting dialog and closes the page, and a null bean is ignored.
        @Override
        public void onChanged(SubmitUserQuestionBean submitUserQuestionBean) {
            if (submitUserQuestionBean != null) {
                if (TextUtils.isEmpty(submitUserQuestionBean.getError())) {
                    switch (topicType) {
                        case TOPIC_TYPE_NORMAL:
                            normalTopicCommitResult(submitUserQuestionBean);
                            break;
                        case TOPIC_TYPE_YAZHOUTI:
                            showDialogYazhoutiTestResult();
                            break;
                    }

                } else {
                    cancelWaitingDialog();
                    finish();
                }

            }

        }
    };

    /**
     * Rapid repeated taps are dropped by Utils.isFastClick before the strip selection and the
     * question switch.
     */
    private final BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {
            if (Utils.isFastClick()) {
                return;
            }
            topicNumberView.setSelectPosition(position);
            selectTopicPosition(position);

        }
    };

    /**
     * Receives each timer tick as a string. The raw value is kept for duration math, and the text
     * view gets a formatted form.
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
     * Tracks whether the first info row is collapsed; onClick toggles it.
     */
    private boolean isopen = false;

    /**
     * Decides what follows a successful ordinary submit, driven by commitType. It first selects
     * index exerciseViewList.size(), one past the last loaded badge, and refreshes the strip.
     */
    private void normalTopicCommitResult(SubmitUserQuestionBean submitUserQuestionBean) {
        topicNumberView.setSelectPosition(exerciseViewList.size());

        topicNumberView.getExerciseNumAdapter().notifyDataSetChanged();

        if ("commonCommit".equals(commitType)) {
            // Outside diagnosis and personal remark modes the page itself decides when to stop:
            // when the number of views reaches topicCount.
            if (!"IntellDiagnosisActivity".equals(from) && !PERSONAL_REMERK_FRAGMENT.equals(from) && !from.contains("IntellDiagnosisRoomActivity")) {
                // Example with topicCount 5: after the fifth submit the result dialog opens, and
                // each earlier submit fetches question number size + 1.
                if (exerciseViewList.size() == topicCount) {
                    KnowledgeNameManager.getInstance().addKnowledgeName(knowledgeId);
                    showDialogTestResult(submitUserQuestionBean);
                } else {
                    String questionId = StringUtils.join(questionIdList, ",");
                    showWaitDialog();
                    mViewModel.getQuestionForTest(bookId, String.valueOf(exerciseViewList.size() + 1),
                            "", knowledgeId, previousRecordId, previousDifficulty,
                            previousLessonId, String.valueOf(previousResult), previousKnowledgeId, questionId, String.valueOf(type), chapterId);

                }
            } else if ("IntellDiagnosisActivity".equals(from) || PERSONAL_REMERK_FRAGMENT.equals(from) || from.contains("IntellDiagnosisRoomActivity")) {
                // In these modes the server steers. A nextQuestionFlag of 1 fetches another
                // question; any other value, or missing data, ends the session.
                if (submitUserQuestionBean.getData() != null && submitUserQuestionBean.getData().getNextQuestionFlag() == 1) {
                    String questionId = StringUtils.join(questionIdList, ",");
                    showWaitDialog();
                    mViewModel.getQuestionForTest(bookId, String.valueOf(exerciseViewList.size() + 1),
                            "", knowledgeId, previousRecordId, previousDifficulty,
                            previousLessonId, String.valueOf(previousResult), previousKnowledgeId, questionId, String.valueOf(type), chapterId);
                } else {
                    nextTopic.setEnabled(false);
                    RecordTimeFactory.getInstance().pauseRecordTime();
                    showzhenduanDialog();
                    //更新显示的界面
                    getTvRightTitle().setVisibility(View.VISIBLE);
                    // After one second the diagnosis dialog is dismissed and the result page
                    // opens. Because finishFlag is then "1", a later back press skips the exit
                    // prompt.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogZhenDuan != null) {
                                if (dialogZhenDuan.isShowing()) {
                                    dialogZhenDuan.dismiss();
                                }
                            }
                            finishFlag = "1";
                            if (PERSONAL_REMERK_FRAGMENT.equals(from)) {
                                chapterId = String.valueOf(topicParamBean.getPersinalRemarkChapterId());
                            }
                            TestResultActivity.start(TopicActivity.this, Integer.parseInt(bookId), Integer.parseInt(chapterId), questionForTestBean.getRecordId(), 3, TEST_LOOP, topicCount, knowledgeId, from, mAppFrom);
                        }
                    }, 1000);
                }
            }
        } else if ("aheadCommit".equals(commitType)) {
            // Early finish: diagnosis sessions go straight to the result page, and all other
            // sessions close.
            finishFlag = "1";
            nextTopic.setEnabled(false);
            if ("IntellDiagnosisActivity".equals(from)) {
                cancelWaitingDialog();

                nextTopic.setVisibility(View.INVISIBLE);
                aheadComplete.setVisibility(View.INVISIBLE);
                //更新显示的界面
                getTvRightTitle().setVisibility(View.VISIBLE);
                if (PERSONAL_REMERK_FRAGMENT.equals(from)) {
                    chapterId = String.valueOf(topicParamBean.getPersinalRemarkChapterId());
                }
                TestResultActivity.start(this, Integer.parseInt(bookId), Integer.parseInt(chapterId), questionForTestBean.getRecordId(), 3, TEST_LOOP, topicCount, knowledgeId, from, mAppFrom);
            } else {
                cancelWaitingDialog();
                finish();
            }
        } else if ("exit".equals(commitType)) {
            // An exit submit only needs to be recorded, so the page closes.
            cancelWaitingDialog();
            finish();
        }
    }

    private SpecialDialog dialogYazhoutiTestResult;

    /**
     * Shown after a yazhouti submit; it pauses the timer and locks the next button. A subResult of
     * 1 shows the right-answer image and reports the task through taskClock; any other value shows
     * the mistake image.
     */
    public void showDialogYazhoutiTestResult() {
        if (dialogYazhoutiTestResult != null && dialogYazhoutiTestResult.isShowing()) {
            return;
        }
        RecordTimeFactory.getInstance().pauseRecordTime();
        nextTopic.setEnabled(false);
        SpecialDialog.Builder builder = new SpecialDialog.Builder(TopicActivity.this);
        View dview = getLayoutInflater().inflate(R.layout.dialog_test_last_question_result, null);
        LinearLayout llKnowledgeRelation = dview.findViewById(R.id.last_ll_knowledge_relation);
        // The relation link appears only when Constants.jumpFrom is "relation". INVISIBLE keeps
        // its space in the layout.
        if (!TextUtils.isEmpty(Constants.jumpFrom) && Constants.jumpFrom.equals("relation")) {
            llKnowledgeRelation.setVisibility(View.VISIBLE);
        } else {
            llKnowledgeRelation.setVisibility(View.INVISIBLE);
        }

        ImageView imageCancel = (ImageView) dview.findViewById(R.id.dialog_test_result_cancel_last);
        TextView textView = (TextView) dview.findViewById(R.id.tv_dialog_content_last);
        textView.setText(Html.fromHtml(knowledgeName));
        ImageView imgResult = (ImageView) dview.findViewById(R.id.img_grasp_ball);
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
        // Opens the main knowledge view for this book and chapter, then closes this page.
        llKnowledgeRelation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int subject = NetworkEnvironment.getSubjectId();
                KnowledgeRelationData knowledgeRelationData = new KnowledgeRelationData();
                knowledgeRelationData.setmTutorialId(Integer.parseInt(bookId));
                knowledgeRelationData.setmChapterId(Integer.parseInt(chapterId));
                knowledgeRelationData.setmSubject(subject);
                knowledgeRelationData.setmSubjectName(com.dortevio.knowledge.util.Utils.getSubjectName(subject));
                knowledgeRelationData.setmTaskId("重难点");
                KnowledgeApplication.getApplication().showMainKnowledgeFragment(TopicActivity.this, knowledgeRelationData);
                dialogYazhoutiTestResult.dismiss();

                finish();
            }
        });
        dialogYazhoutiTestResult = builder.setView(dview)
                .setCancelable(true)
                .create();
        dialogYazhoutiTestResult.show();
    }


    /**
     * Shows a previously loaded question at a 0-based position. When that question was handed in,
     * the user's work is restored, and the next button's visibility and label are set from its
     * state. It replaces exerciseView and subDoInfo, which later taps and the mistake-book
     * listener read.
     */
    private void selectTopicPosition(int position) {
        if (exerciseView != null) {
            exerciseView.getPaperView().onPause();
        }
        EntityExerciseData entityExerciseData = new EntityExerciseData(questionForTestList.get(position).getQuestionInfo());
        subDoInfo = SubDoInfoConverter.convertFromEntityExerciseData(entityExerciseData);
        subDoInfo.setSubjectId(NetworkEnvironment.getSubjectId());

        boolean isHave = exerciseViewList.get(position).getPaperView().isHanded();

        exerciseViewList.get(position).setData(subDoInfo);
        if (isHave) {
            exerciseViewList.get(position).restoreUserTrack();
            // Feedback appears when the badge result is -1, after the session has finished, or for
            // a question with isZhuGuan() true; otherwise the replay hides it.
            if (!Utils.isEmpty(topicNumBeanList) && topicNumBeanList.get(position).getResult() == -1) {
                isShowFeedback = true;
            } else if (isFinishTopic) {
                isShowFeedback = true;
            } else if (subDoInfo.isZhuGuan()) {
                isShowFeedback = true;
            } else {
                isShowFeedback = false;
            }
            exerciseViewList.get(position).handExer(null, true, isShowFeedback);
            // Self evaluation is replayed only for a question that was already self-evaluated.
            if (subDoInfo.isZhuGuan() && exerciseViewList.get(position).getPaperView().isSelfEvaluated()) {
                exerciseViewList.get(position).handSelfEvaluate();
            }
            // A handed question with isZhuGuan() true and a badge result of -1 keeps the next
            // button. Any other handed question hides it.
            if (subDoInfo.isZhuGuan() && !Utils.isEmpty(topicNumBeanList) && topicNumBeanList.get(position).getResult() == -1) {
                nextTopic.setVisibility(View.VISIBLE);
            } else {
                //处理答题结果页面来源时题目下一题按钮显示隐藏
                nextTopic.setVisibility("testResult".equals(mResultFrom) ? View.GONE : View.INVISIBLE);

            }
        } else {
            // A question that was never handed can still be answered and submitted.
            nextTopic.setVisibility(View.VISIBLE);
        }

        // For a question with isZhuGuan() true that is not yet handed, the label asks to check the
        // answer first. Otherwise it depends on whether all topicCount questions are loaded.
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
        exerciseView = exerciseViewList.get(position);
        topicFramelayout.addView(exerciseView);
        List<String> questionSign = questionForTestList.get(position).getQuestionSign();
        perceive.setVisibility(View.GONE);
        skill.setVisibility(View.GONE);
        attainment.setVisibility(View.GONE);
        for (int i = 0; i < questionSign.size(); i++) {
            if (i == 0) {
                perceive.setVisibility(View.VISIBLE);
                perceive.setText(questionSign.get(i));   //感知
            }
            if (i == 1) {
                skill.setVisibility(View.VISIBLE);
                skill.setText(questionSign.get(i));  //技能
            }
            if (i == 2) {
                attainment.setVisibility(View.VISIBLE);
                attainment.setText(questionSign.get(i));     //掌握
            }
        }
        if (questionForTestList.get(position).getDifficulty() != 0) {
            ratingBar.setRating(questionForTestList.get(position).getDifficulty());
        } else {
            ratingBar.setRating(0f);
        }

        // Uses the local entityExerciseData built above for this question's answer.
        MistakeBookServiceManager.getInstance().queryOnlineMistakeNoteByListener(subDoInfo.subID, mAddMistakeKid, knowledgeName, subDoInfo.subType, entityExerciseData.getAnswer(), new IMistakeBookInterface() {
            @Override
            public void onSuccess(int type, String strInfo, MistakeNoteBean mistakeNoteBean) {
                if (tvMisTakeBook != null) {
                    tvMisTakeBook.setVisibility(View.VISIBLE);
                    if (type == 1) {
                        KLog.e("lsy-test", "错题本存在");
                        Drawable moveCorrectIcon = getResources().getDrawable(R.drawable.slt_mistake_book_pressed);
                        moveCorrectIcon.setBounds(0, 0, moveCorrectIcon.getMinimumWidth(), moveCorrectIcon.getMinimumHeight());//必须设置图片的大小  否则不显示
                        tvMisTakeBook.setCompoundDrawables(null, null, moveCorrectIcon, null);
                        tvMisTakeBook.setText("已加入错题本");
                        tvMisTakeBook.setGravity(Gravity.CENTER_VERTICAL);
                        tvMisTakeBook.setTextSize(DensityUtil.dipTopx(TopicActivity.this, mistakeTextSize));
                        tvMisTakeBook.setTextColor(Color.parseColor("#8ab2f5"));
                        tvMisTakeBook.setTag("remove_mistake_book");
                    } else {
                        KLog.e("lsy-test", "错题本不存在");
                        Drawable moveCorrectIcon = getResources().getDrawable(R.drawable.slt_mistake_book_normal);
                        moveCorrectIcon.setBounds(0, 0, moveCorrectIcon.getMinimumWidth(), moveCorrectIcon.getMinimumHeight());//必须设置图片的大小  否则不显示
                        tvMisTakeBook.setCompoundDrawables(null, null, moveCorrectIcon, null);
                        tvMisTakeBook.setText("加入错题本");
                        tvMisTakeBook.setGravity(Gravity.CENTER_VERTICAL);
                        tvMisTakeBook.setTextSize(DensityUtil.dipTopx(TopicActivity.this, mistakeTextSize));
                        tvMisTakeBook.setTextColor(Color.parseColor("#FF767676"));
                        tvMisTakeBook.setTag("add_mistake_book");
                    }
                }
            }

            @Override
            public void onFail(int type, String strInfo, MistakeNoteBean mistakeNoteBean) {
                KLog.e("lsy-test", "onFail   uploadId:  " + mistakeNoteBean.getQuestionId());
                KLog.e("lsy-test", "----errorType--> " + type + "   errorMsg:   " + strInfo);
                if (tvMisTakeBook != null) {
                    tvMisTakeBook.setVisibility(View.VISIBLE);
                    Drawable moveCorrectIcon = getResources().getDrawable(R.drawable.slt_mistake_book_normal);
                    moveCorrectIcon.setBounds(0, 0, moveCorrectIcon.getMinimumWidth(), moveCorrectIcon.getMinimumHeight());//必须设置图片的大小  否则不显示
                    tvMisTakeBook.setCompoundDrawables(null, null, moveCorrectIcon, null);
                    tvMisTakeBook.setText("加入错题本");
                    tvMisTakeBook.setGravity(Gravity.CENTER_VERTICAL);
                    tvMisTakeBook.setTextSize(DensityUtil.dipTopx(TopicActivity.this, mistakeTextSize));
                    tvMisTakeBook.setTextColor(Color.parseColor("#FF767676"));
                    tvMisTakeBook.setTag("add_mistake_book");
                }
            }
        });
    }


    /**
     * Every view click passes through one fast-click guard and is then dispatched by view id. The
     * retry icon asks the view model to repeat its question request.
     */
    @Override
    public void onClick(View v) {
        if (Utils.isFastClick()) {
            return;
        }
        int id = v.getId();
        // Collapsing hides the first info row and clears the panel background; expanding restores
        // both.
        if (id == R.id.openandclose) {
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
        } else if (id == R.id.next_topic) {
            clickNextTopic();
        } else if (id == R.id.ahead_complete) {
            showAheadCompleteDialog();
        } else if (id == R.id.previous_pager) {
            previousPager();
        } else if (id == R.id.next_pager) {
            next();
        } else if (id == R.id.icon_retry) {
            showWaitDialog();
            ll_no_network.setVisibility(View.GONE);
            mViewModel.requestGetQuestionForTest();
        }
    }

    /**
     * 1-based position of the question shown in the pager; the list index is curTopicPosition - 1.
     */
    private int curTopicPosition = 0;

    /**
     * Steps back one question. The position moves first and is restored if it leaves the range
     * 1..size. For example, with three questions at position 1, it would become 0, so it returns
     * to 1 and nothing changes.
     */
    public void previousPager() {
        curTopicPosition--;
        if (curTopicPosition > exerciseViewList.size() || curTopicPosition - 1 < 0) {
            curTopicPosition++;
            return;
        }


        selectTopicPosition(curTopicPosition - 1);
        upDataTopicNumber();

    }

    /**
     * Steps forward one question with the same bounds rule. For example, with three questions at
     * position 3, it would become 4, which is above 3, so it reverts to 3.
     */
    public void next() {
        curTopicPosition++;
        if (curTopicPosition > exerciseViewList.size() || curTopicPosition - 1 < 0) {
            curTopicPosition--;
            return;
        }


        selectTopicPosition(curTopicPosition - 1);
        upDataTopicNumber();
    }

    /**
     * Enables the pager arrows from curTopicPosition. With one question both are disabled;
     * positions 2..size-1 enable both; size or beyond enables only previous; 1 or below enables
     * only next. For example, with size 4 at position 4, previous is on and next is off.
     */
    public void upDataTopicNumber() {
        if (!Utils.isEmpty(exerciseViewList)) {
            if (headViewLl != null) {
                // The header row is set to GONE unless it is already visible, so this method never
                // shows it.
                if (headViewLl.getVisibility() != View.VISIBLE) {
                    headViewLl.setVisibility(View.GONE);
                }
            }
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
        }else {
            headViewLl.setVisibility(View.GONE);
        }
    }

    //下一题
    private void clickNextTopic() {
        // With the "核对答案" label, the first press only marks and saves the last question and
        // relabels the button. No result is submitted until the next press.
        if ("核对答案".equals(nextTopic.getText())) {
            exerciseViewList.get(exerciseViewList.size() - 1).handExer(null, false, true);
            exerciseViewList.get(exerciseViewList.size() - 1).saveUserTrack();
            if (exerciseViewList.size() == topicCount) {
                nextTopic.setText("提交");
            } else {
                nextTopic.setText("下一题");
            }
            return;
        }
        // The last loaded view is the one graded. A question with isZhuGuan() true also gets self
        // evaluation.
        if (subDoInfo.isZhuGuan()) {
            exerciseViewList.get(exerciseViewList.size() - 1).handExer(null, true, true);
            exerciseViewList.get(exerciseViewList.size() - 1).handSelfEvaluate();
        } else {
            exerciseViewList.get(exerciseViewList.size() - 1).handExer(null, true, isShowFeedback);
        }


        // The saved track lets revisits restore this answer. subResult then maps to a server code
        // and a badge: 1 or 4 give 3 and badge 1; 5 or 6 give 2 and badge 2; otherwise an
        // unanswered question gives 1 and badge 0, and an answered one gives 2 and badge 2.
        exerciseViewList.get(exerciseViewList.size() - 1).saveUserTrack();
        //答对是3（第一次答对 或 第二次答对）答错是2，第一次答错。
        if (subDoInfo.subResult == 1 || subDoInfo.subResult == 4) {
            //第一次对或第二次对
            previousResult = 3;
            topicNumBeanList.get(exerciseViewList.size() - 1).setResult(1);
        } else if (subDoInfo.subResult == 5 || subDoInfo.subResult == 6) {
            previousResult = 2;
            topicNumBeanList.get(exerciseViewList.size() - 1).setResult(2);
        } else {
            isContinuousRight = false;
            if (!subDoInfo.isAnswered) {
                //跳过了  第一次跳过   未进行该题作答，点击跳过
                previousResult = 1;
                topicNumBeanList.get(exerciseViewList.size() - 1).setResult(0);
            } else {
                //第二次跳过  进行了该题作答  未把题做对，点击跳过
                previousResult = 2;
                topicNumBeanList.get(exerciseViewList.size() - 1).setResult(2);
            }
        }
        KLog.e("http", "-----------------------------> " + previousResult);

        // Marks the submit as the last one once the loaded count reaches topicCount.
        if (exerciseViewList.size() == topicCount) {
            finishFlag = "1";
        } else {
            finishFlag = "0";
        }

        // 1 for yazhouti questions and 0 otherwise; it is the last submit argument.
        int chaeckType;
        if (TOPIC_TYPE_YAZHOUTI.equals(topicType)) {
            chaeckType = 1;
        } else {
            chaeckType = 0;
        }
        commitType = "commonCommit";
        // An empty record id on the latest question keeps the previous recordId.
        if (!TextUtils.isEmpty(questionForTestBean.getRecordId())) {
            recordId = questionForTestBean.getRecordId();
        }
        // Both buttons stay hidden until the submit response decides the next step, so they cannot
        // be pressed again before it arrives.
        nextTopic.setVisibility(View.INVISIBLE);
        aheadComplete.setVisibility(View.INVISIBLE);

        // The duration argument is the current reading minus the last one. For example, 95 - 60 =
        // 35; the next-to-last flag argument is 0 for ordinary submits.
        mViewModel.submitUserQuestion(String.valueOf(questionForTestBean.getKnowledgeId()), bookId,
                PERSONAL_REMERK_FRAGMENT.equals(from) ? String.valueOf(topicParamBean.getPersinalRemarkChapterId()) : chapterId, recordId, String.valueOf(questionForTestBean.getQuestionInfo().getId()), String.valueOf(questionForTestBean.getDifficulty()),
                String.valueOf(previousResult), String.valueOf(Integer.parseInt(singleAnswerTime) - tempTestTopicTime), String.valueOf(exerciseViewList.size()), "3",
                questionForTestBean.getType(), finishFlag, String.valueOf(type), String.valueOf(0), 0, chaeckType);
        // This reading becomes the start of the next question's duration.
        tempTestTopicTime = Integer.parseInt(singleAnswerTime);
        konwledgeIdSet.add(String.valueOf(questionForTestBean.getKnowledgeId()));
        // Sends an exercise log for this question through UpLoadService.
        upLoadData("NH_Exercise_Event");
    }


    @Override
    protected void onResume() {
        // Registers the timer observer and enables the input method only while the page is in
        // front.
        super.onResume();
        SoftKeyBoardListener.setNoahInputMethodEnable(this, true);
        RecordTimeFactory.getInstance().regist(recordTimeObserver);
    }

    @Override
    protected void onPause() {
        // Stops timer updates and dismisses the yazhouti, exit and early-finish dialogs while the
        // page is not in front.
        super.onPause();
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
        SoftKeyBoardListener.setNoahInputMethodEnable(this, false);
    }

    @Override
    protected TopicViewModel createViewModel() {
        return getViewModel(TopicViewModel.class);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_topic;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (dialogTestResult != null && dialogTestResult.isShowing()) {
            dialogTestResult.dismiss();
        }

        if (dialogZhenDuan != null && dialogZhenDuan.isShowing()) {
            dialogZhenDuan.dismiss();
        }
        cancelWaitingDialog();
    }

    /**
     * Title back button, using the same decision order as onBackPressed: result-page return,
     * study-room confirmation, exit confirmation while unfinished, and otherwise close.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When Constants.TEST_RESULT_FROM equals "test_result_from", the session came from the
            // result page. The page reopens it only when a record id exists and otherwise stays.
            if (!TextUtils.isEmpty(Constants.TEST_RESULT_FROM) && TEST_RESULT_FROM.equals(Constants.TEST_RESULT_FROM)) {
                if (!TextUtils.isEmpty(from) && PERSONAL_REMERK_FRAGMENT.equals(from)) {
                    chapterId = String.valueOf(topicParamBean.getPersinalRemarkChapterId());
                }
                if (questionForTestBean != null && questionForTestBean.getRecordId() != null) {
                    TestResultActivity.start(TopicActivity.this, Integer.parseInt(bookId), Integer.parseInt(chapterId), questionForTestBean.getRecordId(), 3, TEST_LOOP, topicCount, knowledgeId, from, mAppFrom);
                }
            } else if (!TextUtils.isEmpty(Constants.TEST_RESULT_FROM) && Constants.SELF_STUDY_ROOM.equals(Constants.TEST_RESULT_FROM)) {
                showRoomBackDialog();
            } else if ("0".equals(finishFlag)) {
                showExitDialogDialog();
            } else {
                finish();
            }
        }
    };
    /**
     * Opens the result page for the current record; in personal remark mode, the bean's chapter id
     * is taken first.
     */
    private View.OnClickListener testResult = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PERSONAL_REMERK_FRAGMENT.equals(from)) {
                chapterId = String.valueOf(topicParamBean.getPersinalRemarkChapterId());
            }
            TestResultActivity.start(TopicActivity.this, Integer.parseInt(bookId), Integer.parseInt(chapterId), questionForTestBean.getRecordId(), 3, TEST_LOOP, topicCount, knowledgeId, from, mAppFrom);
        }
    };

    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(Constants.TEST_RESULT_FROM) && TEST_RESULT_FROM.equals(Constants.TEST_RESULT_FROM)) {
            if (PERSONAL_REMERK_FRAGMENT.equals(from)) {
                chapterId = String.valueOf(topicParamBean.getPersinalRemarkChapterId());
            }
            if (questionForTestBean != null && !TextUtils.isEmpty(questionForTestBean.getRecordId())) {
                TestResultActivity.start(TopicActivity.this, Integer.parseInt(bookId), Integer.parseInt(chapterId), questionForTestBean.getRecordId(), 3, TEST_LOOP, topicCount, knowledgeId, from, mAppFrom);
            }
        } else if (!TextUtils.isEmpty(Constants.TEST_RESULT_FROM) && Constants.SELF_STUDY_ROOM.equals(Constants.TEST_RESULT_FROM)) {
            showRoomBackDialog();
        } else if ("0".equals(finishFlag)) {
            showExitDialogDialog();
        } else {
            super.onBackPressed();
        }
    }

    private SpecialDialog exitDialog;

    /**
     * Confirms leaving mid-session. With no question loaded, the page simply closes. Otherwise the
     * current question is submitted with finish flag "1" and commitType "exit", and the submit
     * observer closes the page.
     */
    public void showExitDialogDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }
        SpecialDialog.Builder builder = new SpecialDialog.Builder(TopicActivity.this);
        View dview = getLayoutInflater().inflate(R.layout.dialog_ahead_complete, null);
        TextView tvDialogContent = (TextView) dview.findViewById(R.id.tv_dialog_content);
        tvDialogContent.setText("正在做题中，确定要退出吗？");
        ImageView ll_cancel = (ImageView) dview.findViewById(R.id.ll_cancel);
        ImageView ll_sure = (ImageView) dview.findViewById(R.id.ll_sure);
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        ll_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionForTestBean == null) {
                    finish();
                    return;
                }
                commitType = "exit";
                isFinishTopic = true;
                RecordTimeFactory.getInstance().pauseRecordTime();
                showWaitingDialog("正在提交...");
                // The next-to-last argument is 1 here, compared with 2 for early finish and 0 for
                // ordinary submits.
                mViewModel.submitUserQuestion(String.valueOf(questionForTestBean.getKnowledgeId()), bookId,
                        PERSONAL_REMERK_FRAGMENT.equals(from) ? String.valueOf(topicParamBean.getPersinalRemarkChapterId()) : chapterId, questionForTestBean.getRecordId(), String.valueOf(questionForTestBean.getQuestionInfo().getId()), String.valueOf(questionForTestBean.getDifficulty()),
                        String.valueOf(previousResult), String.valueOf(Integer.parseInt(singleAnswerTime) - tempTestTopicTime), String.valueOf(exerciseViewList.size()), "3",
                        questionForTestBean.getType(), String.valueOf(1), String.valueOf(type), String.valueOf(0), 1, 0);
                tempTestTopicTime = Integer.parseInt(singleAnswerTime);
                KLog.e("lisiyuan", "-----> " + String.valueOf(Integer.parseInt(singleAnswerTime) - tempTestTopicTime));
            }
        });

        exitDialog = builder.setView(dview)
                .setCancelable(true)
                .create();
        exitDialog.show();
    }

    private SpecialDialog aheadCompleteDialog;

    /**
     * Early finish: grades the last view without feedback and maps its result like clickNextTopic,
     * except that codes 5 and 6 fall into the answered-or-unanswered split. It then submits with
     * commitType "aheadCommit". If no question is loaded, the confirm button does nothing.
     */
    public void showAheadCompleteDialog() {
        if (aheadCompleteDialog != null && aheadCompleteDialog.isShowing()) {
            return;
        }
        SpecialDialog.Builder builder = new SpecialDialog.Builder(TopicActivity.this);
        View dview = getLayoutInflater().inflate(R.layout.dialog_ahead_complete, null);
        ImageView ll_cancel = (ImageView) dview.findViewById(R.id.ll_cancel);
        ImageView ll_sure = (ImageView) dview.findViewById(R.id.ll_sure);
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
                nextTopic.setVisibility(View.INVISIBLE);
                aheadComplete.setVisibility(View.INVISIBLE);
                // Grading here passes false for feedback, so the answer is not revealed while the
                // submit is in flight.
                exerciseViewList.get(exerciseViewList.size() - 1).handExer(null, true, false);
                exerciseViewList.get(exerciseViewList.size() - 1).saveUserTrack();
                //答对是3（第一次答对 或 第二次答对）
                if (subDoInfo.subResult == 1 || subDoInfo.subResult == 4) {
                    //第一次对或第二次对
                    previousResult = 3;
                    topicNumBeanList.get(exerciseViewList.size() - 1).setResult(1);
                } else {
                    isContinuousRight = false;
                    if (!subDoInfo.isAnswered) {
                        //跳过了  第一次跳过   未进行该题作答，点击跳过
                        previousResult = 1;
                        topicNumBeanList.get(exerciseViewList.size() - 1).setResult(0);
                    } else {
                        //第二次跳过  进行了该题作答  未把题做对，点击跳过
                        previousResult = 2;
                        topicNumBeanList.get(exerciseViewList.size() - 1).setResult(2);
                    }
                }
                showWaitingDialog("正在提交...");
                mViewModel.submitUserQuestion(String.valueOf(questionForTestBean.getKnowledgeId()), bookId,
                        PERSONAL_REMERK_FRAGMENT.equals(from) ? String.valueOf(topicParamBean.getPersinalRemarkChapterId()) : chapterId, questionForTestBean.getRecordId(), String.valueOf(questionForTestBean.getQuestionInfo().getId()), String.valueOf(questionForTestBean.getDifficulty()),
                        String.valueOf(previousResult), String.valueOf(Integer.parseInt(singleAnswerTime) - tempTestTopicTime), String.valueOf(exerciseViewList.size()), "3",
                        questionForTestBean.getType(), String.valueOf(1), String.valueOf(type), String.valueOf(0), 2, 0);
                tempTestTopicTime = Integer.parseInt(singleAnswerTime);
                KLog.e("lisiyuan", "-----> " + String.valueOf(Integer.parseInt(singleAnswerTime) - tempTestTopicTime));
            }
        });

        aheadCompleteDialog = builder.setView(dview)
                .setCancelable(true)
                .create();
        aheadCompleteDialog.show();
    }

    private SpecialDialog dialogTestResult;
    private TopicNumberView topicNumberView;
    private ImageView previous_pager, next_pager;
    private TextView pager_number;
    private TextView perceive, skill, attainment;

    /**
     * Reports a finished knowledge task using the book, module and chapter names stored in MMKV,
     * and is skipped in display mode. The chapter id defaults to -1 when none was stored and is
     * sent as it is.
     */
    private void taskClock() {
        if (NetworkEnvironment.checkDisplayMode()) {
            return;
        }
        String bookName = (String) MMKVUtils.get("TASK_CLOCK_BOOK_NAME", "");
        String moduleName = (String) MMKVUtils.get("TASK_CLOCK_MODULE_NAME", "");
        String chapterName = (String) MMKVUtils.get("TASK_CLOCK_CHAPTER_NAME", "");
        Integer chapterId = (Integer) MMKVUtils.get("TASK_CLOCK_CHAPTER_ID", -1);
        if (chapterId != null) {
            new TaskKnowledgeFinal(bookName,
                    moduleName,
                    chapterName,
                    String.valueOf(KnowledgeApplication.getApplication().getXueDuan()),
                    knowledgeId,
                    knowledgeName,
                    1,
                    chapterId)
                    .setSubject(NetworkEnvironment.getSubjectId())
                    .setEduGrade(KnowledgeApplication.getApplication().getXueDuan())
                    .send();
        }

    }

    /**
     * Final dialog for ordinary sessions. It stops the timer, locks the next button, and shows
     * mastery from knowledgeState: 1, 2 and 3 pick the red, yellow and green ball with their
     * texts, and other values leave the layout's defaults. The server's remark is shown, or a
     * fixed one when it is empty.
     */
    public void showDialogTestResult(final SubmitUserQuestionBean submitUserQuestionBean) {
        if (dialogTestResult != null && dialogTestResult.isShowing()) {
            return;
        }
        cancelWaitingDialog();
        RecordTimeFactory.getInstance().pauseRecordTime();
        nextTopic.setEnabled(false);
        SpecialDialog.Builder builder = new SpecialDialog.Builder(TopicActivity.this);
        View dview = getLayoutInflater().inflate(R.layout.dialog_test_result, null);
        llKnowledgeRelation = (TextView) dview.findViewById(R.id.ll_knowledge_relation);
        llYaZhouTi = (TextView) dview.findViewById(R.id.ll_yazhouti);
        if (!TextUtils.isEmpty(Constants.jumpFrom) && Constants.jumpFrom.equals("relation")) {
            llKnowledgeRelation.setVisibility(View.VISIBLE);
        } else {
            llKnowledgeRelation.setVisibility(View.GONE);
        }

        TextView tvRemark = (TextView) dview.findViewById(R.id.tv_remark);
        TextView textView = (TextView) dview.findViewById(R.id.tv_dialog_content);
        ImageView imgResult = (ImageView) dview.findViewById(R.id.img_grasp_ball);
        TextView tvKnowledgeState = (TextView) dview.findViewById(R.id.tv_grasp);

        textView.setText(HtmlStringUtils.fromHtml(knowledgeName));
        TextView answerCheck = (TextView) dview.findViewById(R.id.ll_answer_detail);

        //设置右侧箭头
        Drawable moveCorrectIcon = getResources().getDrawable(R.drawable.topic_right_icon);
        moveCorrectIcon.setBounds(0, 0, moveCorrectIcon.getMinimumWidth(), moveCorrectIcon.getMinimumHeight());//必须设置图片的大小  否则不显示
        answerCheck.setCompoundDrawables(null, null, moveCorrectIcon, null);
        answerCheck.setText("查看作答详情");
        if (submitUserQuestionBean.getData().getKnowledgeState() == 1) {
            imgResult.setBackgroundResource(R.drawable.icon_red_ball);
            tvKnowledgeState.setText("未掌握");
        } else if (submitUserQuestionBean.getData().getKnowledgeState() == 2) {
            imgResult.setBackgroundResource(R.drawable.icon_yellow_ball);
            tvKnowledgeState.setText("未完全掌握");
        } else if (submitUserQuestionBean.getData().getKnowledgeState() == 3) {
            imgResult.setBackgroundResource(R.drawable.icon_gree_ball);
            tvKnowledgeState.setText("已掌握");
        }

        if (!TextUtils.isEmpty(submitUserQuestionBean.getData().getRemark())) {
            tvRemark.setText("评语：" + submitUserQuestionBean.getData().getRemark());
        } else {
            tvRemark.setText("评语：基础掌握牢固，只要坚持学习和练习，一定会有进步哦~");
        }

        if (exerciseView != null) {
            exerciseView.handSelfEvaluate();
        }

        // Set before the buttons are wired, so the close and detail buttons replay the last answer
        // with feedback.
        isFinishTopic = true;
        ImageView dialog_test_result_cancel = (ImageView) dview.findViewById(R.id.dialog_test_result_cancel);
        dialog_test_result_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isFinishTopic) {
                    isShowFeedback = true;
                } else {
                    isShowFeedback = false;
                }
                exerciseViewList.get(exerciseViewList.size() - 1).handExer(null, true, isShowFeedback);
                dialogTestResult.dismiss();

            }
        });
        answerCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (isFinishTopic) {
                    isShowFeedback = true;
                } else {
                    isShowFeedback = false;
                }


                exerciseViewList.get(exerciseViewList.size() - 1).handExer(null, true, isShowFeedback);
                topicNumberView.setSelectPosition(exerciseViewList.size() - 1);
                dialogTestResult.dismiss();


            }
        });
        // Clearing mCanDismissCallback keeps the dismiss listener from moving the strip while this
        // page closes.
        llKnowledgeRelation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordTimeFactory.getInstance().pauseRecordTime();
                int subject = NetworkEnvironment.getSubjectId();
                KnowledgeRelationData knowledgeRelationData = new KnowledgeRelationData();
                if (!TextUtils.isEmpty(bookId)) {
                    knowledgeRelationData.setmTutorialId(Integer.parseInt(bookId));
                }

                if (!TextUtils.isEmpty(chapterId)) {
                    knowledgeRelationData.setmChapterId(Integer.parseInt(chapterId));
                }

                knowledgeRelationData.setmSubject(subject);
                knowledgeRelationData.setmSubjectName(com.dortevio.knowledge.util.Utils.getSubjectName(subject));
                knowledgeRelationData.setmTaskId("重难点");
                mCanDismissCallback = false;
                dialogTestResult.dismiss();

                KnowledgeApplication.getApplication().showMainKnowledgeFragment(TopicActivity.this, knowledgeRelationData);

                finish();
            }
        });


        // Depending on mIsSetResult, either sets a result for the caller or opens the knowledge
        // detail page at tab position 4; either way the page closes.
        llYaZhouTi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsSetResult > 0) {
                    setResult(0);
                } else {
                    KnowledgeDetailData knowledgeDetailData = new KnowledgeDetailData();
                    knowledgeDetailData.setmKnowledgeId(knowledgeId);
                    knowledgeDetailData.setSubjecId(NetworkEnvironment.getSubjectId());
                    knowledgeDetailData.setSelectPosition(4);
                    knowledgeDetailData.setChapterId(chapterId);
                    knowledgeDetailData.setmBookId(bookId);
                    KnowledgeDetailActivity.start(TopicActivity.this, knowledgeDetailData);
                }

                mCanDismissCallback = false;
                dialogTestResult.dismiss();

                finish();
            }
        });
        dialogTestResult = builder.setView(dview)
                .setCancelable(true)
                .create();
        dialogTestResult.show();
        // A plain dismissal reselects the last question's badge; navigation paths and the back key
        // clear the flag first.
        dialogTestResult.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mCanDismissCallback) {
                    topicNumberView.setSelectPosition(exerciseViewList.size() - 1);
                }
            }
        });
    }

    private TextView llKnowledgeRelation, llYaZhouTi;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mCanDismissCallback = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        upLoadData("NH_Topic_Test_Event");
        super.onDestroy();
        questionIdList.clear();
        tempTestTopicTime = 0;
        isFinishTopic = false;
        isShowFeedback = false;
        mCanDismissCallback = false;
        mHandler.removeCallbacksAndMessages(null);
        waitDialogHandler.removeCallbacksAndMessages(null);
        RecordTimeFactory.getInstance().unBindRecordTimeService(this);
        clear();
    }

    /**
     * Dispatches by tag; any other tag does nothing.
     */
    private void upLoadData(String tag) {
        if (tag.equals("NH_Topic_Test_Event")) {
            upLoadTopicTest();
        } else if (tag.equals("NH_Exercise_Event")) {
            upLoadDoExercise();
        }
    }

    /**
     * Starts UpLoadService once per collected knowledge id. The name comes from
     * Constants.Knowledge_Id_Name_Map when that map exists, empty for a missing id, and from
     * knowledgeName otherwise. setPackage limits the intent to this app.
     */
    private void upLoadTopicTest() {
        if (konwledgeIdSet != null && !konwledgeIdSet.isEmpty()) {
            Iterator<String> iterator = konwledgeIdSet.iterator();
            while (iterator.hasNext()) {

                String knowledgeId = iterator.next();
                Intent intent = new Intent(this, UpLoadService.class);
                intent.putExtra("tag", "NH_Topic_Test_Event");
                if (Constants.Knowledge_Id_Name_Map != null) {
                    intent.putExtra("knowledgename", Constants.Knowledge_Id_Name_Map.getOrDefault(knowledgeId, ""));
                } else {
                    intent.putExtra("knowledgename", knowledgeName);
                }
                intent.putExtra("knowledgeid", knowledgeId);
                intent.putExtra("knowledgefrom", upLoadFrom);
                intent.setPackage(getPackageName());
                startService(intent);
            }
        }
    }

    /**
     * Logs the last graded question, with answerresult and correctFlag both carrying
     * previousResult. singleTopicTime holds the timer reading at the previous log; the difference,
     * divided by 1000 with integer division, is sent, and then the snapshot advances. For example,
     * 95500 - 60000 = 35500, which is sent as "35".
     */
    private void upLoadDoExercise() {
        //记录刷题日志
        Intent intent = new Intent(this, UpLoadService.class);
        intent.putExtra("tag", "NH_Exercise_Event");
        intent.putExtra("questionid", previousQuestionId);
        intent.putExtra("questiontype", previousType);
        intent.putExtra("answerresult", String.valueOf(previousResult));
        intent.putExtra("kpIds", knowledgeId);
        intent.putExtra("correctFlag", String.valueOf(previousResult));
        intent.putExtra("errorReason", "未知");
        intent.putExtra("resGrade", String.valueOf(KnowledgeApplication.getApplication().getXueDuan()));
        intent.putExtra("resSubject", com.dortevio.knowledge.util.Utils.getSubjectName(NetworkEnvironment.getSubjectId()));
        if (TextUtils.isEmpty(singleAnswerTime)) {
            singleAnswerTime = "0";
        }

        if (TextUtils.isEmpty(singleTopicTime)) {
            singleTopicTime = "0";
        }

        singleTopicTime = String.valueOf(Integer.valueOf(singleAnswerTime) - Integer.valueOf(singleTopicTime));
        intent.putExtra("answertime", String.valueOf(Integer.valueOf(singleTopicTime) / 1000));
        singleTopicTime = singleAnswerTime;
        intent.putExtra("knowledgefrom", upLoadFrom);
        intent.setPackage(getPackageName());
        startService(intent);
    }

    private SpecialDialog mStudyRoomExitDialog;

    /**
     * tv_sure only closes the dialog and keeps the user here. ll_cancel clears
     * Constants.TEST_RESULT_FROM, so that static value no longer routes later back presses, and
     * closes the page.
     */
    public void showRoomBackDialog() {
        if (mStudyRoomExitDialog != null && mStudyRoomExitDialog.isShowing()) {
            return;
        }
        SpecialDialog.Builder builder = new SpecialDialog.Builder(TopicActivity.this);
        View dview = getLayoutInflater().inflate(R.layout.dialog_study_room_exit, null);
        dview.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStudyRoomExitDialog.dismiss();
            }
        });

        dview.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStudyRoomExitDialog.dismiss();
                Constants.TEST_RESULT_FROM = "";
                finish();
            }
        });

        mStudyRoomExitDialog = builder.setView(dview)
                .setCancelable(true)
                .create();
        mStudyRoomExitDialog.show();
    }

    /**
     * Clears each view's saved user track before emptying the three parallel lists.
     */
    public void clear() {
        if (!Utils.isEmpty(exerciseViewList)) {
            for (int i = 0; i < exerciseViewList.size(); i++) {
                exerciseViewList.get(i).clearUserTrack();
            }
        }

        exerciseViewList.clear();
        questionForTestList.clear();
        topicNumBeanList.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            checkFloatViewPermission(this);
        }
    }

    /**
     * Settings.canDrawOverlays tells whether this app may draw over other apps. If it may not, the
     * app's own overlay settings page is opened and false is returned.
     */
    private static boolean checkFloatViewPermission(Activity activity) {
        if (!Settings.canDrawOverlays(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 100);
            return false;
        }
        return true;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (SoftKeyBoardListener.isShouldHideInput(v, ev)) {
                Util.hideSoftInputFromWindow(this, v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The two values topicType can hold; the submit observer switches on them.
     */
    private static final String TOPIC_TYPE_NORMAL = "normal";
    private static final String TOPIC_TYPE_YAZHOUTI = "yazhouti";
    /**
     * Compared with from to detect personal remark sessions.
     */
    private static final String PERSONAL_REMERK_FRAGMENT = "PersonalRemarkActivity";
    private static final String TEST_PHASE_FRAGMENT = "TestPhaseFragment";
    /**
     * Compared with the static Constants.TEST_RESULT_FROM to detect a session opened from the
     * result page.
     */
    private static final String TEST_RESULT_FROM = "test_result_from";


    /**
     * Fetched question data, index-aligned with exerciseViewList; initData creates a fresh list.
     */
    private List<QuestionForTestBean.DataDTO> questionForTestList;
    /**
     * Latest fetched question. Submits and result-page launches read its record id, ids, type and
     * difficulty.
     */
    private QuestionForTestBean.DataDTO questionForTestBean;
    private String previousQuestionId;
    /**
     * Timer snapshot used by upLoadDoExercise, kept separate from tempTestTopicTime, which submits
     * use.
     */
    private String singleTopicTime = "0";

    private String previousType;
    /**
     * Record id sent by clickNextTopic; it is overwritten only by a non-empty one.
     */
    private String recordId;
    private String previousDifficulty;

    /**
     * Knowledge id string passed with every mistake-book call; observerExercise chooses it for
     * each mode.
     */
    private String mAddMistakeKid;
    /**
     * Created lazily and reused; each question switch reattaches it and refreshes its state and
     * tag.
     */
    private TextView tvMisTakeBook;
    /**
     * Set only in setData; the mistake-book click listener reads its answer.
     */
    private EntityExerciseData entityExerciseData;

    private LinearLayout callback;

    private LinearLayout topic_item_first_rl;
    private RelativeLayout kill_relative;
    private TextView aheadComplete;
    private ImageView openandclose;
    private FrameLayout topicFramelayout;
    private TextView nextTopic;
    private ImageView imgScratch;
    private RatingBar ratingBar;
    private TextView timeTopic;
    private LinearLayout ll_no_network;
    private ImageView icon_retry;
    private ImageView imageYazhouti;

}
