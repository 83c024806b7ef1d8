/*
 * Runs one exam session inside the exam activity. It builds per-question do-info from a loaded
 * paper and runs a countdown while the learner moves between questions. On hand-in it collects
 * answers, runs self-evaluation for subjective items, scores the paper and shows a report with
 * score card, structure, strengths and rank panels. Progress is kept in SharedPreferences, so a
 * reopened paper either resumes at the saved question or jumps straight to the result: the
 * question index and completion percent are keyed by paper name, and the do-info JSON by unique
 * paper name. After scoring, worker threads write wrong-book entries, insert per-question rows
 * into a content provider and send results as GET requests, reading fields the UI thread also
 * writes. init() reads mPaperDoInfo and mPaperType, so setPaperDoInfo and setPaperType are
 * expected to run before it.
 */
package com.dortevio.midtesting;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.Config;
import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.dao.PostDiagnoseResultDao;
import com.dortevio.dbrelated.mistakenote.OperateQuestionsTable;
import com.dortevio.entity.BeanQuestionResult;
import com.dortevio.exam.ExamLoading;
import com.dortevio.exam.PaperContent;
import com.dortevio.exam.bean.EntityExerciseData;
import com.dortevio.exam.net.DownLoadUtil;
import com.dortevio.exam.util.ScreenUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.knowledge.ExamKnowledgeUtil;
import com.dortevio.knowledge.KnowledgeUtil;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;
import com.dortevio.midtesting.chart.CompetitionView;
import com.dortevio.midtesting.chart.PaperStructureInfo;
import com.dortevio.midtesting.chart.PaperStructureView;
import com.dortevio.midtesting.chart.ReportCardView;
import com.dortevio.midtesting.chart.ReportLeftView;
import com.dortevio.midtesting.chart.StrengthsWeaknessesView;
import com.dortevio.midtesting.chart.db.ChartDb;
import com.dortevio.midtesting.chart.db.StrengthInfo;
import com.dortevio.midtesting.data.KnowledgeResource;
import com.dortevio.midtesting.entity.PaperRankEntity;
import com.dortevio.midtesting.net.HttpGetUtil;
import com.dortevio.midtesting.net.Parser_GetRank;
import com.dortevio.midtesting.param.XuersiExerciseParam;
import com.dortevio.midtesting.widget.ExamQuesDialog;
import com.dortevio.midtesting.widget.QuestionUtil;
import com.dortevio.noah_exam.FeedBackType;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.util.MathMlUtil;
import com.dortevio.noah_exam.util.QuestionCovertUtil;
import com.dortevio.primaryexam.PaperProperty;
import com.dortevio.primaryexam.PaperView;
import com.dortevio.user.UserInfo;
import com.dortevio.util.ClickUtil;
import com.dortevio.util.ContextUtil;
import com.dortevio.util.FileUtil;
import com.dortevio.util.HandlerUtil;
import com.dortevio.util.HardwareUtil;
import com.dortevio.util.LogUtil;
import com.dortevio.util.NetUtil;
import com.dortevio.util.StringUtil;
import com.dortevio.util.SubjectUtil;
import com.dortevio.widget.ExamDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ExamManage extends BaseSubManage {

    /**
     * Preferences file that holds each paper's do-info JSON under its unique name and the
     * per-question is_do_sub flags; onResume also stores this name in
     * PaperProperty.SP_KEY_DO_TRACK, which saveDoSubRecord reads when counting finished questions.
     */
    public static final String PREFERENCE_NAME = "exam_preference";

    private XuersiExerciseParam param;
    private String title = "";
    private final ExamAct mExamAct;
    private PaperContent mPaper = null;
    private PaperDoInfo mPaperDoInfo;
    private SharedPreferences mPreferences;

    /**
     * Remaining minutes and seconds of the countdown, decremented by the timer task and saved into
     * mPaperDoInfo on pause and quit. A fresh paper starts at minute mTotalTime - 1 with second
     * 60, so a 90-minute paper starts at 89:60 and its first tick shows 89:59.
     */
    private int mMinTime;//时间
    private int mSecTime;
    private int mTotalTime;
    /**
     * Sections of the paper; showTypeDialog adds up their question counts to turn a chosen section
     * into the index of its first question.
     */
    private PaperContent.Quiz[] mQuiz;

    /**
     * Only read when the activity's mFrom is 26, where it becomes the whole subDoInfos array, so
     * setSubDoInfoList has to be called before setPaperDoInfo in that mode.
     */
    private List<PaperDoInfo.SubDoInfo> mSubDoInfoList;// 收藏调用接口

    private LinearLayout llExamTypeBoard;//右上问题部分统一加上这个布局，用来调节问题预览和精选试卷时的页面
    private Button btnHandPaper;//交卷
    private Button btnComplete;//完成
    private LinearLayout llFavorite;//收藏
    private Button btnClearRedo;//清空重做
    private Button btnPrintError;

    private TextView tvTime;

    /**
     * Sum of userScore over all top-level do-infos, recomputed by culUserTotalScore; mTotalScore
     * is the paper's full score from culPaperTotalScore, and the two give mCorrRate as an integer
     * percent.
     */
    private int mUserScore = 0;
    private int mTotalScore = 0;
    /**
     * Sent as paperid in the score URLs and the diagnose upload; the rank query sends packageId
     * instead.
     */
    private int paperId;

    /**
     * Section titles listed in the type dialog; the board that opens it is hidden when there are
     * fewer than two.
     */
    private String[] paperTypes;

    /**
     * A value of 10 makes onBack show the save-progress exit dialog instead of the plain exit
     * prompt.
     */
    private int mType;

    private int packageId;

    private LinearLayout reportLayoutRight;
    private ReportLeftView reportLeftView;
    private String recordPaperName;
    private int recordPaperId;
    /**
     * Whether the current question is already in the favorites book; setFavorite refreshes it on
     * every question change and the favorite button flips it.
     */
    private boolean isFavor;
    /**
     * Becomes true once strength data is found in chartDb, and from then on the structure and
     * strengths panels stay visible without another database query.
     */
    private boolean hasKnow;
    private String[] mPaperType;
    private String subjectStr;
    /**
     * Set by setIsDls; enables SubmitPaperInfo and the competitiveness panel, and stops
     * SaveQuestionRecord from sending its own score request.
     */
    private boolean isDls = false;

    /**
     * Indexes of single questions judged not right, filled by the evaluation worker thread and
     * read afterwards by AddWrongThread; it is cleared at the start of every evaluation.
     */
    private final ArrayList<Integer> wrongList = new ArrayList<>();

    private boolean shouleUploadPaperRecord;

    /**
     * Directory for per-question note files, each named from the question's track name passed
     * through Util.fileNameFilter.
     */
    public static final String notePath = Define.U_PATH + "/中学/笔记/";

    /**
     * "exercise_preference" file holding "<paperName>_subIndex" (question to resume at) and
     * "<paperName>_completePercent" (100 means the result page opens directly).
     */
    SharedPreferences mSpDoSubProgress;
    /**
     * Timer and task are replaced together by initTimer and stopped by cancelTimer or onPause, so
     * at most one countdown runs at a time.
     */
    private TimerTask task;
    private Timer timer;
    private String mStrBookId;
    /**
     * Rank data cached after the first successful fetch, so later taps on the competitiveness item
     * redraw without another request.
     */
    private PaperRankEntity paperRank;
    private PaperContent.Question currentQuestion;
    /**
     * Opened in initData and closed in onQuit only when the result page is showing.
     */
    private ChartDb chartDb = null;
    private ArrayList<PaperStructureInfo> paperStructureInfos;

    private static final String TAG = "ExamManage";
    /**
     * Hand-in time formatted "yyyy-MM-dd HH:mm"; set when the paper is handed in and restored from
     * saved do-info when a paper is reopened.
     */
    private String handTime;

    static final int REQUEST_CODE_CHECK_HOMEWORK_FINISHED = 1;

    /**
     * The activity serves as mBaseAct and mContext for the base class; the preference file and
     * learn-stage id are read here so they exist before any setter or init() runs.
     */
    public ExamManage(ExamAct examAct) {
        mExamAct = examAct;
        mBaseAct = examAct;
        mContext = examAct;
        mPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        mLearnStageId = Util.getUserXueDuanId(mContext);
    }

    /**
     * Order matters: listeners are attached to views bound in initView, and initData can show a
     * question or the result page at once, which needs both in place.
     */
    public void init() {
        initView();
        initEvent();
        initData();
    }


    @Override
    protected void initView() {
        super.initView();
        mExerShowLinear = mExamAct.findViewById(R.id.exam_assembly_show_linear);
        mExerResultLayout = mExamAct.findViewById(R.id.exam_report_layout);

        LinearLayout reportLayoutLeft = mExamAct.findViewById(R.id.left_report_layout);
        reportLayoutRight = mExamAct.findViewById(R.id.report_content);

        btnHandPaper = mExamAct.findViewById(R.id.btn_hand_paper);
        btnComplete = mExamAct.findViewById(R.id.btn_complete);
        btnPrintError = mExamAct.findViewById(R.id.exam_print);
        btnClearRedo = mExamAct.findViewById(R.id.btn_clear_rodo);
        tvTime = mExamAct.findViewById(R.id.tv_time);
        llExamTypeBoard = mExamAct.findViewById(R.id.ll_exam_type_board);
        llFavorite = mExamAct.findViewById(R.id.ll_favorite);

        // The left report menu is built in code and added to its container; initEvent then hooks
        // its item callbacks.
        reportLeftView = new ReportLeftView(mContext);
        reportLayoutLeft.addView(reportLeftView);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Both back controls go through onBack, which saves progress and stops the timer before
        // choosing a dialog or finishing.
        llBack.setOnClickListener(v -> onBack());
        ivBack.setOnClickListener(v -> onBack());

        reportLeftView.setListener(new ReportLeftView.OnItemClickListener() {
            @Override
            public void onReportCard() {
                showReportCard();
            }

            @Override
            public void onPaperConstruct() {
                showPaperConstruct();
            }

            @Override
            public void onStrengthsWeaknesses() {
                showStrengthsWeaknesses();
            }

            @Override
            public void onCompetitiveness() {
                // Uses the cached rank if present; otherwise a worker thread fetches it and then
                // calls handleMsgPaperInfoEnd on the main thread.
                if (paperRank != null) {
                    handleMsgPaperInfoEnd();
                } else {
                    ThreadPaperRankInfo t = new ThreadPaperRankInfo();
                    t.start();
                }
            }

            @Override
            public void onLookDiagnoseResult() {
                goLookDiagnoseResult();
            }
        });

        llExamTypeBoard.setOnClickListener(v -> {
            // A false return from ClickUtil.click() drops the tap, so quick repeated taps do not
            // open several dialogs.
            if (!ClickUtil.click()) {
                return;
            }
            try {
                // 强制隐藏键盘
                InputMethodManager imm =
                        (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The soft keyboard is hidden before the section dialog opens; a failure here is
                // only logged so the dialog still shows.
                imm.hideSoftInputFromWindow(llExamTypeBoard.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            showTypeDialog(paperTypes);
        });

        btnHandPaper.setOnClickListener(v -> {
            if (!ClickUtil.click()) {
                return;
            }
            showHandPaperDialog(mContext);
        });

        btnCompEvalScore.setOnClickListener(v -> {
            if (!ClickUtil.click()) {
                return;
            }
            // When every subjective item has a self-score the paper is finalized; otherwise the
            // learner is asked whether to skip the remaining ones.
            if (isAllEvaluated()) {
                completeEvalScore();
            } else {
                showGoEvalScoreDialog();
            }
        });

        btnClearRedo.setOnClickListener(v -> {
            String strInfo = mContext.getResources().getString(R.string.clear_confirm);
            showClearRedoDialog(strInfo);
        });

        llFavorite.setOnClickListener(v -> {
            // The favorite's origin label is the paper title, or "学习诊断" when no title was set.
            String tmpOrigin = "学习诊断";
            if (!StringUtil.isEmpty(title)) {
                tmpOrigin = title;
            }
            // Nothing happens until a question has been shown; each tap removes or adds the
            // current question and flips isFavor to match.
            if (currentQuestion != null) {
                if (isFavor) {
                    String key = QuestionUtil.generateKeyWithQuestion(currentQuestion);
                    Util.removeBookItem2(mContext, key, false);
                    isFavor = false;
                    Toast.makeText(mContext, R.string.favor_cancel, Toast.LENGTH_SHORT).show();
                } else {
                    QuestionUtil.addBookItem(mContext, tmpOrigin, currentQuestion,
                                             mLearnStageId, subjectStr, false, false);
                    isFavor = true;
                    Toast.makeText(mContext, R.string.favor_add, Toast.LENGTH_SHORT).show();
                }
                updateFavoriteView(isFavor);
            }
        });

        btnComplete.setOnClickListener(v -> {
            // In error preview the button opens the analysis-finished dialog; otherwise it returns
            // to the result page.
            if (mIsErrorPreview) {
                showAnalysisLookFinishDialog();
            } else {
                showResultPaper();
            }
        });
    }

    private void goLookDiagnoseResult() {
        // Opens the diagnose result screen through an implicit action, passing paper id, print
        // title, correct rate, stage and subject; it reads mPaper.paperID, so setPaperDoInfo must
        // have set mPaper.
        Intent intent = new Intent();
        intent.setAction("com.dortevio.knowledge.mvvm.view.DiagnoseResultTransition");
        intent.putExtra("paper", String.valueOf(mPaper.paperID));
        intent.putExtra("paper_name", mExamAct.mPrintTitle);
        intent.putExtra("from", "com.dortevio.exam");
        intent.putExtra("corr_rate", mCorrRate);
        intent.putExtra("need_punch", false);
        intent.putExtra("learnStageId", mLearnStageId);
        intent.putExtra("subjectName", subjectStr);
        intent.putExtra("new_finish", true);
        mExamAct.startActivity(intent);
    }

    private void completeEvalScore() {
        // mDoSubIndexList and mDoSubResultList are walked with the same i, so they must stay
        // aligned. Entries equal to 7 become 6 before each created view finalizes its
        // self-evaluation; views never created are skipped. onEvaluatePaper then scores the whole
        // paper.
        for (int i = 0; i < mDoSubIndexList.size(); i++) {
            if (mDoSubResultList.get(i) == 7) {
                mDoSubResultList.set(i, 6);
            }
            if (mPaperViewList.get(mDoSubIndexList.get(i)) != null) {
                mPaperViewList.get(mDoSubIndexList.get(i)).handSelfEvaluate();
            }
        }
        onEvaluatePaper();
    }

    private void showGoEvalScoreDialog() {
        ExamDialog dialog = new ExamDialog(mContext, "提示", "存在未自评的题目，是否跳过评分？", "跳过",
                "去评分");

        // The left button ("跳过") skips the unscored items and finalizes right away.
        dialog.setLeftBtnClickListener((dialog1, which) -> completeEvalScore());
        dialog.show();
    }

    @Override
    protected void initData() {
        super.initData();
        // The progress file is opened with MODE_MULTI_PROCESS alongside MODE_PRIVATE.
        mSpDoSubProgress = mExamAct.getSharedPreferences("exercise_preference", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);

        chartDb = new ChartDb(mContext);
        chartDb.open();

        // The full score is computed before onChooseExerGroup, because that call may derive
        // mCorrRate from mTotalScore when it opens the result page directly.
        culPaperTotalScore();
        onChooseExerGroup();

        setPaperTypes(mPaperType);
    }

    private void culPaperTotalScore() {
        double totalScore = mTotalScore;
        // Adds onto the current mTotalScore. For a multi-question the child do-infos are refreshed
        // and every child score is summed; a single question adds its own score only when it has
        // one.
        for (int i=0; i<mPaperDoInfo.subDoInfos.length; i++) {
            PaperDoInfo.SubDoInfo doInfo = mPaperDoInfo.subDoInfos[i];
            if (doInfo.subData instanceof PaperContent.MultiQuestion) {
                PaperContent.MultiQuestion multiQuestion =
                        (PaperContent.MultiQuestion) doInfo.subData;
                doInfo.updateChildSubInfo(mPaperDoInfo.subDoInfos.length, multiQuestion);
                for (PaperContent.SingleQuestion singleQuestion : multiQuestion.questions) {
                    // The running sum is kept as a double, so 2.5 plus 2.5 gives 5.
                    totalScore += Double.parseDouble(singleQuestion.score);
                }
            } else {
                PaperContent.SingleQuestion singleQuestion =
                        (PaperContent.SingleQuestion) doInfo.subData;
                if (singleQuestion.score != null) {
                    totalScore += Double.parseDouble(singleQuestion.score);
                }
            }
            Log.d(TAG, "index: " + (i + 1) + "  mTotalScore: " + totalScore);
        }
        // The double total is truncated, so three questions worth 2.5 each give 7.5 and store 7.
        mTotalScore = (int) totalScore;
    }

    private void setPaperTypes(String[] paperTypes) {
        this.paperTypes = paperTypes;
        // The board visibility is recalculated at once against the new type list.
        showExamTypeBoard(true);
    }

    //题目信息为空时需要把大题类型隐藏
    private void showExamTypeBoard(boolean isShow) {
        if (llExamTypeBoard == null) {
            return;
        }
        if (isShow) {
            // With zero or one section there is nothing to switch to, so the board stays hidden.
            if (paperTypes == null || paperTypes.length <= 1) {
                llExamTypeBoard.setVisibility(View.GONE);
            } else {
                llExamTypeBoard.setVisibility(View.VISIBLE);
            }
        } else {
            llExamTypeBoard.setVisibility(View.GONE);
        }
    }

    /**
     * 设置学习阶段ID
     *
     * @param learnStageId 学习阶段ID
     */
    public void setStage(String learnStageId) {
        // An empty id is ignored and the stage read from the user in the constructor is kept.
        if (!StringUtil.isEmpty(learnStageId)) {
            mLearnStageId = learnStageId;
        }
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    /**
     * 设置试卷的考试时间
     *
     * @param time 考试时间(分钟)
     */
    public void setTotalTime(int time) {
        mTotalTime = time;
    }


    /**
     * 设置试卷的大题类型
     * @param types 大题类型数组
     */
    void setPaperType(String[] types) {
        mPaperType = types;
    }

    /**
     * 设置试卷各大题及其小题
     * @param qs 大题
     */
    void setQuiz(PaperContent.Quiz[] qs) {
        mQuiz = qs;
    }

    /**
     * 设置试卷的名称
     *
     * @param title 试卷名称
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 根据试卷格式修改试卷显示
     *
     * @param type 试卷格式
     */
    public void setType(int type) {
        mType = type;
    }

    private String format(int x) {
        // Pads single-digit seconds to two digits after a colon: 5 gives ":05" and 42 gives ":42".
        String s = ":" + x;
        if (s.length() == 2) {
            s = ":0" + x;
        }
        return s;
    }

    private void initTimer(int startMin, int startSec) {
        mMinTime = startMin;
        mSecTime = startSec;
        // Any running task and timer are cancelled before new ones are made, so resuming never
        // leaves two countdowns ticking.
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // Once the countdown reaches 0:00 later ticks do nothing, so the time-up dialog
                // opened by the tick that reached zero appears only once.
                if (mMinTime == 0 && mSecTime == 0) {
                    return;
                }
                // Borrows a minute when seconds run out: 5:00 becomes 4:60 and then 4:59.
                if (mSecTime == 0) {
                    mMinTime--;
                    mSecTime = 60;
                }
                mSecTime--;
                Log.d(TAG, "mMinTime:" + mMinTime);
                // The task runs on the timer's own thread, so the label update is posted to the
                // main thread.
                HandlerUtil.getMainH().post(() -> updateTime());
            }

        };
        try {
            // The first tick comes one second after start and then every second; the exceptions
            // Timer throws for a cancelled timer or an already scheduled task are only logged.
            timer.scheduleAtFixedRate(task, 1000, 1000);
        } catch (IllegalArgumentException | IllegalStateException e) {
            Log.i("initTimer", e.toString());
        }
    }

    // 交卷确认对话框
    private void showHandPaperDialog(Context context) {
        ExamDialog dialog = new ExamDialog(context, "", "现在交卷并评分？");
        // The right button hands in the paper; the left only closes the dialog.
        dialog.setRightBtnClickListener((dialog1, which) -> {
            handExamPaper();
        });
        dialog.show();
    }

    /**
     * 显示题目类型选择对话框
     */
    private void showTypeDialog(String strTypes[]) {
        ExamQuesDialog examQuesDialog = new ExamQuesDialog(mContext, strTypes);
        examQuesDialog.setOnItemClick((parent, view, position, id) -> {
            // The current answer and note are saved before jumping to another section.
            dealBeforeSwitch();
            int count = 0;
            // The first question of the chosen section is the sum of the sizes of all earlier
            // sections, using count when a section has no questions array. With sections of 10, 5
            // and 8, position 2 gives 15. A null or too short mQuiz leaves 0, the first question.
            if (mQuiz != null && mQuiz.length >= position) {
                for (int i = 0; i < position; i++) {
                    if (mQuiz[i].questions != null) {
                        count += mQuiz[i].questions.length;
                    } else {
                        count += mQuiz[i].count;
                    }
                }
            }
            flipGesture.setEnable(true);
            showSubView(count);
            examQuesDialog.cancel();
        });
        examQuesDialog.show();
    }

    private void handExamPaper() {
        // The open question's answer, its time and the note are saved, and the timer is stopped,
        // before any grading starts.
        mPaperView.saveUserTrack();
        saveDoSubTime(false);
        saveCurNote();
        cancelTimer();

        // 记录交卷时间
        handTime = getCurrentTime();

        String keyCompletePercent = mPaperName + "_completePercent";
        int completePercent = 100;
        // Marking 100% with commit writes it at once, so a reopened paper goes straight to the
        // result page.
        mSpDoSubProgress.edit().putInt(keyCompletePercent, completePercent).commit();

        if (mPaperDoInfo == null) {
            return;
        }

        for (int i=0; i<mPaperViewList.size(); ++i) {
            // Every question is graded, not just the visited ones: a view never shown is created
            // and its saved answer restored before handExer, and each result is saved.
            if (mPaperViewList.get(i) == null) {
                getPaperView(i).restoreUserTrack();
            }
            getPaperView(i).handExer();
            SubViewUtil.saveDoSubResult(mContext, getPaperView(i).getSubDoInfo());
        }

        // The index list is rebuilt to hold only subjective questions, which are the ones that
        // need self-evaluation.
        mDoSubIndexList.clear();
        int subNum = mPaperDoInfo.subDoInfos.length;

        for (int i = 0; i < subNum; ++i) {
            PaperDoInfo.SubDoInfo doInfo = mPaperDoInfo.subDoInfos[i];
            if (BaseSubView.isSubjective(doInfo.subData)) {
                // In error redo, subjective items whose stored result is 1 or 4 are left out of
                // self-evaluation.
                if (mIsErrorRedo) {
                    int subResult = getDoSubResult(i);
                    if (subResult == 1 || subResult == 4) {
                        continue;
                    }
                }
                mDoSubIndexList.add(i);
            }
        }
        // With no subjective items the paper is scored at once; otherwise the self-evaluation
        // screen comes first.
        if (mDoSubIndexList.size() < 1) {
            onEvaluatePaper();
        } else {
            // 要自评,进入自评
            showEvaluatePaper();
        }
    }

    private void onEvaluateFinish() {
        // Time left, score and hand time go into the do-info before the result page is drawn.
        mPaperDoInfo.setUserTimeAndScore(mMinTime, mSecTime, mUserScore, handTime);
        showResultPaper();

        try {
            // Wrong-book entries and the per-question records are written on two separate threads,
            // after the worker in onEvaluatePaper has set every subResult.
            AddWrongThread thread = new AddWrongThread();
            thread.start();
        } catch(Exception e) {
            e.printStackTrace();
        }

        try {
            AddRecord addRecord = new AddRecord();
            addRecord.start();
        } catch(Exception e) {
            e.printStackTrace();
        }

        // The score is submitted only when online and isDls is set.
        if (NetUtil.isNetConnected(mContext) && isDls) {
            SubmitPaperInfo submitPaper = new SubmitPaperInfo();
            try {
                submitPaper.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateTime() {
        // Label is the leaveTime string, the minutes and the padded seconds, so 12 minutes 5
        // seconds ends in "12:05".
        String NTime = mContext.getResources().getString(R.string.leaveTime)
                       + mMinTime + format(mSecTime);
        tvTime.setText(NTime);
        // At 0:00 a dialog with no cancel button forces hand-in; the back key also hands in, and
        // returning true consumes every key so the dialog cannot be dismissed any other way.
        if (mMinTime == 0 && mSecTime == 0) {
            ExamDialog examDialog = new ExamDialog(mContext, "", "时间到，请交卷。");
            examDialog.setRightBtnClickListener((dialog, which) -> {
                dialog.dismiss();
                handExamPaper();
            });
            examDialog.hideBtnCancel();
            examDialog.setCanceledOnTouchOutside(false);
            examDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    handExamPaper();
                }
                return true;
            });
            examDialog.show();
        }
    }

    private void onEvaluatePaper() {
        if (mPaperDoInfo == null || mPaperDoInfo.subDoInfos == null) {
            return;
        }
        // The open question is saved first so its latest answer takes part in scoring.
        dealBeforeSwitch();

        // The index list is reset to every question, so the result views that follow cover the
        // whole paper.
        mDoSubIndexList.clear();
        for (int i = 0; i < mPaperDoInfo.subDoInfos.length; ++i) {
            mDoSubIndexList.add(i);
        }

        // The loading dialog stays up while the worker thread scores; it is closed on the main
        // thread when the worker finishes.
        final ExamLoading dialog = new ExamLoading(mContext, "提示", "正在评卷, 请稍候...");
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                wrongList.clear();
                for (int i = 0; i < mPaperDoInfo.subDoInfos.length; ++i) {
                    PaperDoInfo.SubDoInfo doInfo = mPaperDoInfo.subDoInfos[i];
                    if (doInfo.subData instanceof PaperContent.MultiQuestion) {
                        PaperContent.MultiQuestion multiQuestion =
                                (PaperContent.MultiQuestion) doInfo.subData;
                        doInfo.updateChildSubInfo(mPaperDoInfo.subDoInfos.length,
                                multiQuestion);
                    }

                    // Child do-infos are refreshed and flagged items reset before their results
                    // are read.
                    if (doInfo.clearFlag) {
                        doInfo.resetPretender(doInfo.subData);
                    }

                    // Results 0, 2 and 3 count as not right. Only single questions go into
                    // wrongList, but knowledge names are gathered for multi-questions too.
                    if (doInfo.subResult == 0
                            || doInfo.subResult == 3
                            || doInfo.subResult == 2) {
                        if (doInfo.subData instanceof PaperContent.SingleQuestion) {
                            wrongList.add(i);
                        }
                        if (doInfo.subData instanceof PaperContent.Question) {
                            PaperContent.Question question;
                            if (doInfo.subData instanceof PaperContent.SingleQuestion) {
                                PaperContent.SingleQuestion singleQuestion =
                                        (PaperContent.SingleQuestion) doInfo.subData;
                                // The question is rebuilt from its own JSON before the knowledge
                                // lookup.
                                JSONObject singleQuestionJSON = singleQuestion.writeToJson();
                                question = PaperContent.SingleQuestion.creatFromJron(singleQuestionJSON);
                            } else {
                                PaperContent.MultiQuestion multiQuestion =
                                        (PaperContent.MultiQuestion) doInfo.subData;
                                JSONObject multiQuestionJSON = multiQuestion.writeToJson();
                                question = PaperContent.MultiQuestion.creatFromJron(multiQuestionJSON);
                            }

                            // unknownList is replaced each time, so after the loop it holds the
                            // names from the last not-right question.
                            unknownList = KnowledgeUtil.getKnowledgeNameList
                                    (mContext, 2, mSubjectId, question);
                        }
                    }
                }

                culUserTotalScore();
                // Integer percent with truncation: 45 of 60 gives 75. A zero full score gives 0
                // instead of dividing by zero.
                mCorrRate = mTotalScore == 0 ? 0 : mUserScore * 100 / mTotalScore;
                // Chart data is written and the diagnose result uploaded on this worker thread,
                // before control goes back to the UI.
                saveDbData();
                uploadDiagnoseResult();
                HandlerUtil.getMainH().post(() -> {
                    dialog.cancel();
                    onEvaluateFinish();
                });
            }
        }.start();
    }

    private void culUserTotalScore() {
        // Only top-level userScore values are summed, and the result replaces mUserScore rather
        // than adding to it.
        int totalScore = 0;
        for (int i=0; i<mPaperDoInfo.subDoInfos.length; i++) {
            totalScore += mPaperDoInfo.subDoInfos[i].userScore;
            Log.d(TAG, "index: " + (i+1) + "  userScore: " + mPaperDoInfo.subDoInfos[i].userScore);
        }
        mUserScore = totalScore;
    }

    class AddWrongThread extends Thread {
        @Override
        public void run() {
            super.run();
            // When nothing was wrong the thread returns at once, so an all-correct paper adds
            // nothing to the book and starts no upload.
            if (wrongList.size() == 0) {
                return;
            }
            Log.d(TAG, "wrongSize ----------------------" + wrongList.size());
            if (mPaperDoInfo.subDoInfos != null) {
                for (int i = 0; i < mPaperDoInfo.subDoInfos.length; ++i) {
                    boolean isRight = false;
                    // Indexes missing from wrongList are treated as right.
                    if (!wrongList.contains(i)) {
                        isRight = true;
                    }
                    PaperContent.Question question =
                            (PaperContent.Question) mPaperDoInfo.subDoInfos[i].subData;
                    // 只处理有答案的单题
                    if (question instanceof PaperContent.SingleQuestion) {
                        PaperContent.SingleQuestion singleQuestion = (PaperContent.SingleQuestion) question;
                        // Single questions without an answer are skipped; multi-questions are
                        // never added here.
                        if (singleQuestion.answer == null || singleQuestion.answer.isEmpty()) {
                            continue;
                        }
                        // Right answers wait 200 ms before being added.
                        if (isRight) {
                            try {
                                sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        //从诊断做题界面过来，试卷名统一写“精品试卷”
                        if (mExamAct.mFrom == 26) {
                            FileUtil.createDir("tmp/mistake_tmp");
                            FileUtil.copyDir(DownLoadUtil.CACHEPATH, "tmp/mistake_tmp");
                            QuestionUtil.addBookItem(mContext, "精品试卷", question,
                                    mLearnStageId, SubjectUtil.getSubjectNameById(mSubjectId), isRight, true);
                        } else {
                            QuestionUtil.addBookItem(mContext, title, question,
                                    mLearnStageId, SubjectUtil.getSubjectNameById(mSubjectId), isRight, true);
                        }
                    }
                }
                // 开始上传
                OperateQuestionsTable.startUploadService(mContext, 3);
            }
        }
    }

    /**
     * Filled together by AddRecord, one entry per answered question with an ID, so the same index
     * refers to the same question in all three lists; gainSaveQuestionRecordUrl joins them into
     * the batch URL.
     */
    private ArrayList<String> questionIdList;
    private ArrayList<Integer> correctFlagList;
    private ArrayList<String> knowList;
    private ArrayList<String> wrongResoneList;

    /**
     * Knowledge names from the last not-right question seen in onEvaluatePaper.
     */
    List<String> unknownList = new ArrayList<>();

    class AddRecord extends Thread {
        @Override
        public void run() {
            super.run();
            // Runs on its own thread after scoring; with an empty paper nothing is recorded and no
            // request is made.
            int size = mPaperDoInfo.subDoInfos.length;

            if (size <= 0) {
                return;
            }

            // The lists are created on first use and cleared on every run, so a second hand-in
            // does not resend the earlier entries.
            if (questionIdList == null) {
                questionIdList = new ArrayList<>();
            }
            if (correctFlagList == null) {
                correctFlagList = new ArrayList<>();
            }
            if (knowList == null) {
                knowList = new ArrayList<>();
            }
            if (wrongResoneList == null) {
                wrongResoneList = new ArrayList<>();
            }
            questionIdList.clear();
            correctFlagList.clear();
            knowList.clear();
            wrongResoneList.clear();

            for (int i = 0; i < size; i++) {
                PaperContent.Question question =
                        (PaperContent.Question) mPaperDoInfo.subDoInfos[i].subData;
                int result = mPaperDoInfo.subDoInfos[i].subResult;

                if (question instanceof PaperContent.SingleQuestion) {
                    // A row is inserted for each single question that has a knowledge id, whether
                    // or not it was answered.
                    ContentValues values = initSingleQuestionValue(
                            (PaperContent.SingleQuestion) question, result, handTime);
                    if (values != null) {
                        mContext.getContentResolver().insert(Define.CONTENT_URI_KP, values);
                    }

                    // Only results other than 0 with a non-empty ID reach the batch lists. Flags
                    // map 1 to 1, 3 to -1 and 2 to 2, and anything else to 3.
                    if (result != 0) {
                        if (question.ID == null || question.ID.isEmpty()) {
                            continue;
                        }

                        if (result == 1) {
                            correctFlagList.add(1);
                        } else if (result == 3) {
                            correctFlagList.add(-1);
                        } else if (result == 2) {
                            correctFlagList.add(2);
                        } else {
                            correctFlagList.add(3);
                        }
                        questionIdList.add(question.ID);
                        knowList.add(question.knowledgeNameID == null
                                ? "" : question.knowledgeNameID);
                    }
                } else if (question instanceof PaperContent.MultiQuestion) {
                    // Each child of a multi-question is recorded as its own entry; a child without
                    // an ID is skipped alone, not the whole group.
                    for (int j = 0; j <
                            ((PaperContent.MultiQuestion) question).questions.length; j++) {
                        PaperContent.SingleQuestion singleQuestion =
                                ((PaperContent.MultiQuestion) question).questions[j];

                        // 该题型取整题的结果
                        if (question.type == 80) {
                            result = mPaperDoInfo.subDoInfos[i].subResult;
                        } else {
                            result = mPaperDoInfo.subDoInfos[i].childSubDoInfos[j].subResult;
                        }
                        ContentValues values = initSingleQuestionValue(singleQuestion,
                                result, handTime);
                        if (values != null) {
                            mContext.getContentResolver().insert(Define.CONTENT_URI_KP, values);
                        }

                        if (result != 0) {
                            if (singleQuestion.ID == null || singleQuestion.ID.isEmpty()) {
                                continue;
                            }
                            if (result == 1) {
                                correctFlagList.add(1);
                            } else if (result == 3) {
                                correctFlagList.add(-1);
                            } else if (result == 2) {
                                correctFlagList.add(2);
                            } else {
                                correctFlagList.add(3);
                            }

                            questionIdList.add(singleQuestion.ID);
                            knowList.add(singleQuestion.knowledgeNameID == null
                                    ? "" : singleQuestion.knowledgeNameID);
                        }
                    }
                }
            }

            // The batch upload starts only when the device is online.
            if (NetUtil.isNetConnected(mContext)) {
                // 保存专题记录
                SaveQuestionRecord questionRecord = new SaveQuestionRecord();
                try {
                    questionRecord.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private ContentValues initSingleQuestionValue(
            PaperContent.SingleQuestion question, int result, String submitDate) {
        // Questions without a knowledge id return null and are never inserted.
        if (question.knowledgeNameID == null || question.knowledgeNameID.isEmpty()) {
            return null;
        }
        ContentValues values = new ContentValues();
        String knowNameId = question.knowledgeNameID == null ? "" : question.knowledgeNameID;
        values.put("knowledgeid", knowNameId);

        String questionId = question.ID == null ? "" : question.ID;
        values.put("questionid", questionId);

        try {
            // A non-numeric level throws before the put, so difficulty is left out; an empty or
            // missing level stores 0.
            int level = 0;
            if (question.level != null && !question.level.isEmpty()) {
                level = Integer.parseInt(question.level);
            }
            values.put("difficulty", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // answerstate maps result 1 to 1, 3 to -1 and 2 to 0, and every other result to -2.
        if (result == 1) {
            values.put("answerstate", 1);
        } else if (result == 3) {
            values.put("answerstate", -1);
        } else if (result == 2) {
            values.put("answerstate", 0);
        } else {
            values.put("answerstate", -2);
        }

        values.put("addtime", submitDate);

        // Each row queries the user id and machine code again.
        String userId = getUserId();
        values.put("userid", userId);

        String machineCode = HardwareUtil.getMachineCode();
        values.put("serialno", machineCode);

        values.put("errorcause", "");

        values.put("subject", mSubjectId);

        return values;
    }

    /**
     * The seconds used, sent as times: (mTotalTime - 1 - mMinTime) * 60 + (60 - mSecTime). With
     * 90 minutes and 85:10 left it is 4 * 60 + 50 = 290.
     */
    private int getUsedSeconds() {
        return (mTotalTime - 1 - mMinTime) * 60 + (60 - mSecTime);
    }

    class SubmitPaperInfo extends Thread {
        @Override
        public void run() {
            super.run();

            // Sends the same score and used seconds that SaveQuestionRecord builds, but without a
            // date parameter.
            int times = getUsedSeconds();
            String url = Define.URL_SAVEPAPERSCORE + "userid=" + getUserId() + "&paperid=" +
                    paperId + "&score=" + mUserScore + "&times=" + times;

            HttpGetUtil.sendGet(url);
        }
    }

    private void cancelTimer() {
        // Safe to call more than once; onPause and onQuit both stop the countdown this way.
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
    }

    private void clearPaperDoInfo() {
        // Clears saved time and score, then resets each question and removes its done flag, answer
        // track, time and note file. The do-info is saved last, so the cleared state is what the
        // next load reads.
        mPaperDoInfo.clearUserTimeAndScore();

        int num = mPaperDoInfo.subDoInfos.length;
        for (int i=0; i<num; i++) {
            PaperDoInfo.SubDoInfo doInfo = mPaperDoInfo.subDoInfos[i];
            doInfo.resetDoInfo();

            String keyResult;

            // Multi-questions keep their done flag under the first child's track name, the parent
            // name plus "C0", as built by createChildSubTrackName.
            if (doInfo.childSubDoInfos == null) {
                keyResult = doInfo.userTrackName + "is_do_sub";
            } else {
                keyResult = doInfo.userTrackName + "C0is_do_sub";
            }

            mPreferences.edit().putBoolean(keyResult, false)
                    .apply();
            SubViewUtil.clearDoSubTrack(mContext, doInfo);
            SubViewUtil.clearDoSubTime(mContext, doInfo.userTrackName);

            String tempPath = Util.fileNameFilter(notePath + doInfo.userTrackName);
            // The note file is the filtered note path with "paper.pg" appended.
            FileUtil.delete(tempPath + "paper.pg");
        }
        savePaperDoInfo(mPaperDoInfo);
    }

    private void clearDbData() {
        // Removes this paper's structure and strength rows, so the next evaluation computes them
        // again.
        if (chartDb != null) {
            chartDb.deletePaperStructureData(mPaperDoInfo.paperName);
            chartDb.deleteStrengthData(mPaperDoInfo.paperName);
        }
    }

    private void saveDbData() {
        ArrayList<StrengthInfo> infoList = new ArrayList<>();

        if (chartDb != null) {
            // Runs on the evaluation worker thread; the structure list read here is kept in
            // paperStructureInfos for showPaperConstruct.
            paperStructureInfos = chartDb.getPaperStructureInfo(mPaperDoInfo.paperName);
            infoList = chartDb.getStrengthInfo(mPaperDoInfo.paperName);
        }

        // 结构和结构强弱项数据已存在时,不重新保存数据
        if (paperStructureInfos == null || paperStructureInfos.size() <= 0 || infoList == null || infoList.size() <= 0) {
            HashMap<String, Float> data = getInfoForQRX();

            if (data.size() > 0) {
                int size = data.size();
                float pcts[] = new float[size];
                int i = 0;
                String itemNames[] = new String[size];
                // Each knowledge name's average score is stored as a string percentage value next
                // to the name.
                for (Map.Entry<String, Float> entry : data.entrySet()) {
                    String itemName = entry.getKey();
                    pcts[i] = data.get(itemName);
                    itemNames[i] = itemName;

                    if (chartDb != null) {
                        chartDb.addStrengthInfo
                                (mPaperDoInfo.paperName,String.valueOf(pcts[i]),itemNames[i]);
                    }
                    i++;
                }
            }

            // true makes getInfoForReport also insert each structure row.
            getInfoForReport(true);
        }
    }

    @Override
    protected void showReportCard() {
        if (mPaperDoInfo == null || mPaperDoInfo.subDoInfos == null) {
            return;
        }

        List<Boolean> isSubjectList = new ArrayList<>();
        // One subjective flag per view slot, in the same order as the result list.
        for (int i=0; i<mPaperViewList.size(); ++i) {
            isSubjectList.add(BaseSubView.isSubjective(mPaperDoInfo.subDoInfos[i]));
        }

        reportLayoutRight.removeAllViews();
        ReportCardView reportCardView = new ReportCardView(mContext, reportLeftView.isOnlyReportCard());
        // Time shown is mTotalTime - mMinTime, so a 90-minute paper with 85 minutes left shows 5.
        reportCardView.setReportCardTop(mUserScore, mTotalTime - mMinTime, handTime);
        reportCardView.setReportCardBottom(getResultList(), isSubjectList);
        // Tapping a cell on the card opens that question through onChooseSubOnResult.
        reportCardView.setListener(this::onChooseSubOnResult);
        reportLayoutRight.addView(reportCardView);
    }

    public List<Integer> getResultList() {
        List<Integer> resultList = new ArrayList<>();
        for (int i = 0; i < mPaperViewList.size(); ++i) {
            PaperDoInfo.SubDoInfo subDoInfo = mPaperDoInfo.subDoInfos[i];
            // Objective items whose in-memory subResult is still 0 are set to 3. The value
            // returned for each index comes from the stored result via getDoSubResult, not from
            // that field.
            if (!BaseSubView.isSubjective(subDoInfo)
                    && subDoInfo.subResult == 0) {
                mPaperDoInfo.subDoInfos[i].subResult = 3;
            }
            resultList.add(getDoSubResult(i));
        }
        return resultList;
    }

    @Override
    protected PaperView getPaperView(int index) {
        // Views are created on first use and cached in mPaperViewList; a null slot means the
        // question has not been shown since the list was reset.
        if (mPaperViewList.get(index) == null) {
            PaperView paperView = new PaperView(mContext);
            PaperDoInfo.SubDoInfo subDoInfo = mPaperDoInfo.subDoInfos[index];
            subDoInfo.setSubjectId(mSubjectId);
            // 诊断时隐藏灵感提示和重落笔提示
            if (26 == mExamAct.mFrom) {
                paperView.setFeedbackVisible(false, FeedBackType.INSPIRETION, FeedBackType.POINT);
            }

            paperView.setWidth(ScreenUtil.getScreenWidth());
            // Page flipping is turned off while the view is in write mode and back on when it
            // leaves it.
            paperView.setOnWriteModeListener(isWrite -> flipGesture.setEnable(!isWrite));
            paperView.setData(subDoInfo);
            mPaperViewList.set(index, paperView);
            // The video check runs only when a view is created, not each time it is shown.
            Util.checkAnalysisVideo(mContext, subDoInfo.subData);
        }
        return mPaperViewList.get(index);
    }

    /**
     * 对错题订正
     */
    @Override
    protected void errorQuestionRedo() {
        int subNum = mDoSubResultList.size();
        // The result list keeps its size but every entry goes back to 0.
        mDoSubResultList.clear();
        // 重新批改:清空结果并重置客观题的做题信息
        for (int i = 0; i < subNum; ++i) {
            mDoSubResultList.add(0);
            int subIndex = mDoSubIndexList.get(i);
            // The do-info at position i is reset when objective, while the cached view at
            // mDoSubIndexList.get(i) is dropped so getPaperView rebuilds it from the reset data.
            PaperDoInfo.SubDoInfo doInfo = mPaperDoInfo.subDoInfos[i];
            if (!BaseSubView.isSubjective(doInfo.subData)) {
                doInfo.resetDoInfo();
            }
            mPaperViewList.set(subIndex, null);
        }

        // The doing layout returns and answering restarts at the first question.
        showFrameView(ShowType.Show_Doing);
        showSubView(0);
    }

    private void showPaperConstruct() {
        reportLayoutRight.removeAllViews();
        if (chartDb != null) {
            // Structure rows are read from chartDb; when there are none they are computed from the
            // do-infos without being stored.
            paperStructureInfos = chartDb.getPaperStructureInfo(mPaperDoInfo.paperName);
        }

        if (paperStructureInfos == null) {
            paperStructureInfos = getInfoForReport(false);
        }

        for (PaperStructureInfo info : paperStructureInfos) {
            if (info != null) {
                // Knowledge names are converted for display before the view is built; null entries
                // are skipped.
                info.setKnowledgePointer(Util.transKnowledgeName(info.getKnowledgePointer()));
            }
        }
        PaperStructureView paper =
                new PaperStructureView(mContext, paperStructureInfos, mLearnStageId, mSubjectId);
        reportLayoutRight.addView(paper, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void showStrengthsWeaknesses() {
        reportLayoutRight.removeAllViews();
        ArrayList<StrengthInfo> infoList = new ArrayList<>();
        if (chartDb != null) {
            // Stored strength values are used when present, and the percentage is parsed back from
            // its stored string.
            infoList = chartDb.getStrengthInfo(mPaperDoInfo.paperName);
        }

        float pcts[];
        String itemNames[];
        if (infoList != null && infoList.size() > 0) {
            int size = infoList.size();
            pcts = new float[size];
            itemNames = new String[size];

            for (int i = 0; i < size; i++) {
                StrengthInfo info = infoList.get(i);
                pcts[i] = Float.parseFloat(info.getPct());
                itemNames[i] = info.getItem();
            }
        } else {
            // Without stored data the averages are computed on the spot; HashMap iteration order
            // is unspecified, so bar order can differ between runs.
            HashMap<String, Float> data = getInfoForQRX();
            int size = data.size();
            pcts = new float[size];
            itemNames = new String[size];
            int i = 0;

            for (Map.Entry<String, Float> entry : data.entrySet()) {
                String itemName = entry.getKey();
                pcts[i] = data.get(itemName);
                itemNames[i] = itemName;
                i++;
            }
        }

        for (int i = 0; i < itemNames.length; i++) {
            // Each name is shortened with Util.getLimitKnowledgeName and limit 2 before drawing.
            itemNames[i] = Util.getLimitKnowledgeName(itemNames[i], 2);
        }
        StrengthsWeaknessesView strengthView = new StrengthsWeaknessesView(mContext,
                pcts, itemNames);
        reportLayoutRight.addView(strengthView);
    }

    @Override
    protected void dealBeforeSwitch() {
        // Only a view that exists is saved; the note step then just makes sure the notes folder is
        // there.
        if (mPaperView != null) {
            mPaperView.saveUserTrack();
            saveCurNote();
        }
    }

    private void saveCurNote() {
        if (mPaperView == null) {
            return;
        }

        // Only the notes folder is created here; no note content is written.
        FileUtil.createDir(notePath);
    }

    // 根据不同状态显示隐藏页面元素
    @Override
    protected void showFrameView(ShowType showType) {
        // The base class handles the shared layout first, and each case then adjusts the exam-only
        // controls.
        super.showFrameView(showType);
        switch (showType) {
            case Show_Group:
                mExerShowLinear.setVisibility(View.GONE);
                mExerResultLayout.setVisibility(View.GONE);
                break;

            case Show_Doing:
                btnHandPaper.setVisibility(View.VISIBLE);
                showExamTypeBoard(true);
                tvTime.setVisibility(View.VISIBLE);
                break;

            case Show_Evaling:
                btnHandPaper.setVisibility(View.GONE);
                showExamTypeBoard(false);
                tvTime.setVisibility(View.INVISIBLE);
                break;

            case Show_Result:
                if (mPaperView != null) {
                    mPaperView.stopPlaySound();
                }
                //如果没有知识点分析数据，就不显示试卷结构和强弱项
                if (hasKnow) {
                    reportLeftView.hidePaperConstruct(false);
                    reportLeftView.hideStrengthsWeaknesses(false);
                } else {
                    if (chartDb != null) {
                        ArrayList<StrengthInfo> infoList = chartDb.getStrengthInfo(mPaperDoInfo.paperName);
                        if (infoList != null && infoList.size() > 0) {
                            hasKnow = true;
                            //有强弱项数据，试卷结构和强弱项页面显示
                            reportLeftView.hidePaperConstruct(false);
                            reportLeftView.hideStrengthsWeaknesses(false);
                        } else {
                            //没有试卷结构和强弱项数据，则试卷结构和强弱项页面隐藏
                            reportLeftView.hidePaperConstruct(true);
                            reportLeftView.hideStrengthsWeaknesses(true);
                        }
                    }
                }
                // Competitiveness needs both isDls and a network connection.
                reportLeftView.hideCompetitiveness(!(isDls && NetUtil.isNetConnected(mContext)));

                // For mFrom 25 structure and strengths are always hidden, overriding the knowledge
                // check above.
                if (25 == mExamAct.mFrom) {
                    reportLeftView.hidePaperConstruct(true);
                    reportLeftView.hideStrengthsWeaknesses(true);
                }

                // The diagnose link appears only for mFrom 26 with knowledge data.
                reportLeftView.hideLookDiagnoseResult(!(hasKnow && (26 == mExamAct.mFrom)));
                // When the menu would hold only the report card, the whole left menu is hidden.
                if (reportLeftView.isOnlyReportCard()) {
                    reportLeftView.setVisibility(View.GONE);
                } else {
                    reportLeftView.setVisibility(View.VISIBLE);
                }
                break;

            case Show_done_scan:
                tvTime.setVisibility(View.INVISIBLE);
                btnHandPaper.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    protected int getDoSubResult(int subIndex) {
        // Reads the stored result by track name, so it reflects the last saved grading rather than
        // the in-memory subResult.
        return SubViewUtil.getDoSubResult(
                mContext, mPaperDoInfo.subDoInfos[subIndex].userTrackName);
    }

    @Override
    protected boolean isLastSubject() {
        // Compares the current index with the last entry of mDoSubIndexList; an empty list would
        // fail on get(-1), so it must hold at least one index.
        int size = mDoSubIndexList.size();
        int subIndex = mDoSubIndexList.get(size - 1);
        return mCurSubIndex >= subIndex;
    }

    /**
     * 选择组卷类型
     */
    private void onChooseExerGroup() {
        if (mPaperDoInfo == null || mPaperDoInfo.subDoInfos == null) {
            return;
        }

        // Saved time and score are restored from do-info, with full time (mTotalTime - 1 minutes
        // and 60 seconds) as the default.
        culUserTotalScore();
        mMinTime = mPaperDoInfo.getLastMinute(mTotalTime - 1);
        mSecTime = mPaperDoInfo.getLastSecond(60);

        // A positive Config.paperTotalTime replaces the saved time with 0 minutes and that many
        // seconds, so 120 counts down from 0:120.
        if (Config.paperTotalTime > 0) {
            mMinTime = 0;
            mSecTime = Config.paperTotalTime;
        }

        handTime = mPaperDoInfo.getLastHandTime();
        // Negative saved values are raised to 0, so a stale do-info cannot start the countdown
        // below zero.
        if (mMinTime < 0) {
            mMinTime = 0;
        }
        if (mSecTime < 0) {
            mSecTime = 0;
        }

        // One index, one null view and one 0 result per question, so all three lists have the same
        // length.
        mDoSubIndexList.clear();
        int subNum = mPaperDoInfo.subDoInfos.length;
        for (int i = 0; i < subNum; ++i) {
            mDoSubIndexList.add(i);
        }
        mPaperViewList.clear();
        mDoSubResultList.clear();
        for (int i = 0; i < subNum; ++i) {
            mPaperViewList.add(null);
            mDoSubResultList.add(0);
        }

        String keySubIndex = mPaperName + "_subIndex";
        int index = 0;
        try {
            index = mSpDoSubProgress.getInt(keySubIndex, index);
        } catch (Exception e) {

        }

        String keyCompletePercent = mPaperName + "_completePercent";
        int completePercent = mSpDoSubProgress.getInt(keyCompletePercent, 0);
        // An index past the last question or a 100% mark opens the result page instead of
        // resuming.
        if (index >= subNum || completePercent == 100) {
            showResultPaper();
            // mCorrRate is recomputed only when getSelfRoomDataHaveSend() returns false.
            if (!getSelfRoomDataHaveSend()) {
                mCorrRate = mTotalScore == 0 ? 0 : mUserScore * 100 / mTotalScore;
            }
        } else {
            // With no time left the time-up dialog is shown at once instead of starting a timer.
            if (mMinTime == 0 && mSecTime == 0) {
                HandlerUtil.getMainH().post(() -> updateTime());
            } else {
                initTimer(mMinTime, mSecTime);
            }
            showFrameView(ShowType.Show_Doing);
            showSubView(index);
        }
    }

    @Override
    protected void showSubView(int subIndex) {
        super.showSubView(subIndex);

        // mCurSubIndex has just been set by the base class, and the do-info at that index drives
        // knowledge buttons, favorites and the draft path.
        PaperDoInfo.SubDoInfo doInfo = mPaperDoInfo.subDoInfos[mCurSubIndex];

        currentQuestion = (PaperContent.Question) doInfo.subData;

        // For mFrom 25 knowledge buttons appear only in the done-scan view; other sources always
        // build them for the question.
        if (25 == mExamAct.mFrom) {
            if (mShowType == ShowType.Show_done_scan) {
                ExamKnowledgeUtil.initUnitTestKnowBt(mContext, llKnowledge,
                        currentQuestion.kws, subjectStr, mStrBookId);
            } else {
                llKnowledge.setVisibility(View.GONE);
            }
        } else {
            ExamKnowledgeUtil.initExerKnowBt(llKnowledge, currentQuestion,
                    subjectStr, mLearnStageId);
        }

        if (currentQuestion != null) {
            if (currentQuestion instanceof PaperContent.MultiQuestion) {
                // Multi-questions of type 112 or 96 show the favorite button only when they have
                // an address or an ID; every other question shows it.
                if (currentQuestion.type == 112 ||
                        currentQuestion.type == 96) {
                    if ((currentQuestion.address != null &&
                            !currentQuestion.address.isEmpty()) ||
                            (currentQuestion.ID != null && !currentQuestion.ID.isEmpty())) {
                        llFavorite.setVisibility(View.VISIBLE);
                    } else {
                        llFavorite.setVisibility(View.GONE);
                    }
                } else {
                    llFavorite.setVisibility(View.VISIBLE);
                }
            } else {
                llFavorite.setVisibility(View.VISIBLE);
            }
        }

        if (doInfo.subData != null && doInfo.subData instanceof PaperContent.Question) {
            PaperContent.Question question = (PaperContent.Question) doInfo.subData;
            setFavorite(question);
        }

        UserInfo info = new UserInfo(mContext);
        // Users below middle school and mFrom 26 never see the favorite button, whatever was
        // decided above.
        if (info.isUnderMiddleSchool() || mExamAct.mFrom == 26) {
            llFavorite.setVisibility(View.GONE);
        }

        String tempPath = notePath + doInfo.userTrackName;
        tempPath = Util.fileNameFilter(tempPath);
        final String tempPathFinal = tempPath;
        HandlerUtil.getMainH().postDelayed(() -> {
            if (tempPathFinal != null) {
                String path = tempPathFinal;
                path += ".pg";
                File file = new File(path);
            }
        }, 200);
        // Before hand-in the draft opens in mode "0" with a save button; after hand-in it opens in
        // mode "1" without one.
        if (!mPaperView.isHanded()) {
            draftPaper.setFilePath(Util.fileNameFilter(notePath + doInfo.userTrackName), "0");
            draftPaper.showSaveBt();
        } else {
            draftPaper.setFilePath(Util.fileNameFilter(notePath + doInfo.userTrackName), "1");
            draftPaper.dismissSaveBt();
        }
        draftPaper.setClearAndLoad(true);
        // The complete button appears only in the done-scan view on the last question.
        if (mShowType == ShowType.Show_done_scan && isLastSubject()) {
            btnComplete.setVisibility(View.VISIBLE);
        } else {
            btnComplete.setVisibility(View.GONE);
        }
    }

    private void savePaperDoInfo(PaperDoInfo paper) {
        // Saved as JSON under the do-info's paperName, which setPaperDoInfo sets to the unique
        // name used to load it; apply writes in the background.
        mPreferences.edit().putString(paper.paperName, paper.writeToJSONString())
                .apply();
    }

    /**
     * 根据书本ID和试卷名称生成一个试卷的唯一名
     *
     * @param strBookId    书本ID
     * @param strPaperName 试卷名称
     * @return 试卷唯一名
     */
    static String createPaperUniqueName(String strBookId, String strPaperName) {
        // Joins book id and paper name with an underscore, so "B12" and "Unit 1" give "B12_Unit
        // 1".
        return strBookId + '_' + strPaperName;
    }

    /**
     * 创建组合小题的子题做题轨迹唯一名
     *
     * @param parentName 组合小题的轨迹唯一名
     * @param subIndex   子题的索引
     * @return 子题的轨迹唯一名
     */
    static String createChildSubTrackName(String parentName, int subIndex) {
        // Child track name is the parent's name plus "C" and the child index, so "T3" and 0 give
        // "T3C0".
        return parentName + "C" + subIndex;
    }

    /**
     * 设置做题信息
     *
     * @param paper           试题
     * @param subIDs          要做的小题的ID
     * @param uniquePaperName 试卷做题信息唯一名字
     */
    public void setPaperDoInfo(PaperContent paper, int[] subIDs, String uniquePaperName) {
        mPaper = paper;
        // Saved progress for this paper, or null on first open, is merged in by setPaperInfo.
        String strJSON = mPreferences.getString(uniquePaperName, null);
        mPaperDoInfo = new PaperDoInfo();
        //精选试题
        if (mExamAct.mFrom == 26) {
            // For mFrom 26 the do-infos supplied through setSubDoInfoList are used as they are.
            mPaperDoInfo.subDoInfos = mSubDoInfoList.toArray(new PaperDoInfo.SubDoInfo[0]);
            mPaperDoInfo.paperName = uniquePaperName;
            mPaperDoInfo.setPaperInfo(strJSON);
        } else {//普通试题
            mPaperDoInfo.init(0, subIDs, uniquePaperName);
            mPaperDoInfo.setPaperInfo(strJSON);

            for (int i=0; i < mPaperDoInfo.subDoInfos.length; i++) {
                PaperDoInfo.SubDoInfo subDoInfo = mPaperDoInfo.subDoInfos[i];
                int subID = subDoInfo.subID;
                PaperContent.Question qs = getQuestionById(subID, mPaper);
                // If any ID does not resolve the method returns, and the remaining do-infos are
                // left without question data.
                if (qs == null) {
                    return;
                } else {
                    subDoInfo.subType = qs.type;
                    subDoInfo.subData = qs;
                    subDoInfo.urlMap = qs.urlMap;
                    if (qs instanceof PaperContent.SingleQuestion) {
                        PaperContent.SingleQuestion singleQuestion = (PaperContent.SingleQuestion) qs;
                        if (!com.dortevio.exam.util.StringUtil.isEmpty(singleQuestion.score)) {
                            // Full score is the question score truncated to int, so "4.5" gives 4.
                            subDoInfo.fullScore = (int) Double.parseDouble(singleQuestion.score);
                        }
                    } else if (qs instanceof PaperContent.MultiQuestion) {
                        // Multi-questions get a new exercise entity and their child do-infos built
                        // from the question.
                        subDoInfo.entityExercise = new EntityExerciseData();
                        subDoInfo.updateChildSubInfo(0, (PaperContent.MultiQuestion) qs);
                    }

                    // 公式处理
                    if (25 != mExamAct.mFrom) {
                        MathMlUtil.filterMathStr3(subDoInfo);
                    }
                }
            }
        }
    }

    public void setSubDoInfoList(List<PaperDoInfo.SubDoInfo> subDoInfoList) {
        mSubDoInfoList = subDoInfoList;
    }

    /**
     * 根据ID取得某小题
     *
     * @param subID   小题ID
     * @param content 要查找的试卷内容
     * @return 小题
     */
    public PaperContent.Question getQuestionById(int subID, PaperContent content) {
        // Type 1 indexes one question list directly. Type 2 treats all sections as one flat list,
        // subtracting section sizes until the ID falls inside one. With sections of 10, 5 and 8,
        // ID 12 skips the first (12 - 10 = 2) and returns question 2 of the second. Out-of-range
        // IDs and other types give null.
        if (content.type == 1) {
            if (content.quiz != null && content.quiz.questions != null) {
                if (subID < content.quiz.questions.length) {
                    return content.quiz.questions[subID];
                }
            }
        } else if (content.type == 2) {
            PaperContent.Exam exam = content.exam;
            if (exam.quiz != null) {
                int i = 0;
                while (i < exam.quiz.length) {
                    if (subID - exam.quiz[i].questions.length < 0) {
                        break;
                    }
                    subID -= exam.quiz[i].questions.length;
                    ++i;
                }
                if (i < exam.quiz.length && subID < exam.quiz[i].questions.length) {
                    return exam.quiz[i].questions[subID];
                }
            }
        }
        return null;
    }

    public void setSubject(String subject) {
        // For mFrom 25 the subject is looked up by its English code; otherwise by its name. null
        // leaves both fields unchanged.
        if (subject != null) {
            subjectStr = subject;
            if (25 == mExamAct.mFrom) {
                mSubjectId = SubjectUtil.getSubjectIdByEN(subject);
            } else {
                mSubjectId = SubjectUtil.getSubjectIdByName(subject);
            }
        }
    }

    public void setBookId(String strBookId) {
        mStrBookId = strBookId;
    }

    void setIsDls() {
        isDls = true;
    }

    void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void onQuit() {
        // The answer and note are saved only while answering, and the database is closed only on
        // the result page.
        if (mPaperView != null && mShowType == ShowType.Show_Doing) {
            mPaperView.saveUserTrack();
            saveCurNote();
        }
        if (chartDb != null && mShowType == ShowType.Show_Result) {
            chartDb.close();
        }
        if (mPaperDoInfo != null) {
            // Time, score and the current time are saved as the do-info's hand time, then the
            // timer stops.
            mPaperDoInfo.setUserTimeAndScore(mMinTime, mSecTime, mUserScore, getCurrentTime());
            savePaperDoInfo(mPaperDoInfo);
        }
        cancelTimer();
    }

    boolean onBack() {
        // onQuit always runs first and stops the timer; the exit dialogs restart it when
        // dismissed, unless the activity is quitting by the back key.
        onQuit();
        if (mShowType == ShowType.Show_done_scan) {
            // 显示上次已经批改的结果
            showResultPaper();
        } else if (mShowType == ShowType.Show_Doing) {
            if (mType == 10) {
                exitSaveDialog();
            } else {
                showExitPaperDialog();
            }
        } else if (mShowType == ShowType.Show_Evaling) {
            showExitEvalDialog();
        } else {
            ((ExamAct) mContext).finish();
            // false is returned only when the activity was finished directly without a dialog.
            return false;
        }
        return true;
    }

    private void showExitPaperDialog() {
        final ExamDialog dialog = new ExamDialog(mContext, "", "是否退出考试?");
        dialog.setRightBtnClickListener((dialog11, which) -> {
            // Progress is saved before the context checks, so it is written even if the dialog
            // cannot finish the activity.
            saveDoSubRecord();
            if (!ContextUtil.isActivity(mContext)) {
                return;
            }
            if (!ContextUtil.isContextAlive(mContext)) {
                return;
            }
            dialog.dismiss();
            if (!(mContext instanceof ExamAct)) {
                return;
            }
            ExamAct examAct = (ExamAct) mContext;
            examAct.finish();
            // When this activity is the task root, it is destroyed by hand and the process exits.
            if (examAct.isTaskRoot()) {
                examAct.onDestroy();
                System.runFinalization();
                System.gc();
                System.exit(0);
            }
        });
        dialog.setLeftBtnClickListener((dialog1, which) -> dialog.dismiss());
        dialog.show();
        // The listener is set after show() and restarts the countdown that onBack stopped, unless
        // the activity is quitting by the back key.
        dialog.setOnDismissListener(dialog1 -> {
            if (mContext == null || !(mContext instanceof ExamAct)) {
                return;
            }
            ExamAct examAct;
            examAct = (ExamAct) mContext;
            if (!examAct.mQuitByBackKey) {
                resumeTimer();
            }
        });
    }

    private void showExitEvalDialog() {
        final ExamDialog dialog = new ExamDialog(mContext, "", "还未完成自评，确定退出?",
                "退出", "继续自评");
        // Leaving ("退出") finalizes self-evaluation on created views and recomputes the score, then
        // finishes without running onEvaluatePaper.
        dialog.setLeftBtnClickListener((dialog1, which) -> {
            for (int i = 0; i < mDoSubIndexList.size(); i++) {
                if (mPaperViewList.get(mDoSubIndexList.get(i)) != null) {
                    mPaperViewList.get(mDoSubIndexList.get(i)).handSelfEvaluate();
                }
            }
            culUserTotalScore();
            ((ExamAct) mContext).finish();
        });
        dialog.show();
    }

    private void exitSaveDialog() {
        final ExamDialog dialog = new ExamDialog(mContext, "确定退出吗？", "系统会为你保存做题进度，下次进入继续完成哦！");
        // Same exit path as showExitPaperDialog, but the context checks run before progress is
        // saved, and the text promises progress is kept.
        dialog.setRightBtnClickListener((dialog1, which) -> {
            if (!ContextUtil.isActivity(mContext)) {
                return;
            }
            if (!ContextUtil.isContextAlive(mContext)) {
                return;
            }
            if (!(mContext instanceof ExamAct)) {
                return;
            }
            saveDoSubRecord();
            ExamAct examAct = (ExamAct) mContext;
            examAct.finish();
            if (examAct.isTaskRoot()) {
                examAct.onDestroy();
                System.runFinalization();
                System.gc();
                System.exit(0);
            }
        });
        dialog.show();
        dialog.setOnDismissListener(dialog1 -> {
            if (mContext == null || !(mContext instanceof ExamAct)) {
                return;
            }
            ExamAct examAct = (ExamAct) mContext;
            if (!examAct.mQuitByBackKey) {
                resumeTimer();
            }
        });
    }

    private void saveDoSubRecord() {
        String keySubIndex = mPaperName + "_subIndex";
        // The current question index is saved so the next open resumes there.
        mSpDoSubProgress.edit().putInt(keySubIndex, mCurSubIndex).apply();

        int completeSubNum = 0;
        for (int i = 0; i < mPaperDoInfo.subDoInfos.length; ++i) {
            String key = BaseSubView.getIsDoSubMapKey(mPaperDoInfo.subDoInfos[i].userTrackName);
            // Done flags are read from the file named by PaperProperty.SP_KEY_DO_TRACK, which
            // onResume sets to PREFERENCE_NAME.
            SharedPreferences sp = mExamAct.getSharedPreferences(
                    PaperProperty.SP_KEY_DO_TRACK, Context.MODE_PRIVATE);
            if (sp.getBoolean(key, false)) {
                completeSubNum++;
            }
        }

        String keyCompletePercent = mPaperName + "_completePercent";
        // Integer percent of answered questions: 7 of 9 gives 77. The result page counts as 100,
        // and during self-evaluation the paper is scored first and then counted as 100.
        int completePercent = completeSubNum * 100 / mPaperDoInfo.subDoInfos.length;
        if (mShowType == ShowType.Show_Result) {
            completePercent = 100;
        } else if (mShowType == ShowType.Show_Evaling) {
            onEvaluatePaper();
            completePercent = 100;
        }
        // commit writes synchronously, so the value is stored before the exit paths that can end
        // the process with System.exit.
        mSpDoSubProgress.edit().putInt(keyCompletePercent, completePercent).commit();

        // When every question is answered while still in progress, all of them are graded here,
        // subjective ones self-evaluated, so a reopened paper at 100% has results to show.
        if (mShowType == ShowType.Show_Doing && completePercent == 100) {
            for (int i=0; i<mPaperViewList.size(); ++i) {
                if (mPaperViewList.get(i) == null) {
                    getPaperView(i).restoreUserTrack();
                }
                getPaperView(i).handExer();

                if (getPaperView(i).getSubDoInfo().isZhuGuan()) {
                    getPaperView(i).handSelfEvaluate();
                }
                SubViewUtil.saveDoSubResult(mContext, getPaperView(i).getSubDoInfo());
            }
        }
    }

    public void onPause() {
        // The keyboard is hidden and progress saved before pausing; the timer is cancelled and
        // onResume builds a new one.
        Util.hideSoftInputFromWindow(mContext, mPaperView);
        if (mPaperDoInfo != null) {
            mPaperDoInfo.setUserTimeAndScore(mMinTime, mSecTime, mUserScore, getCurrentTime());
            savePaperDoInfo(mPaperDoInfo);
        }

        if (timer != null && task != null) {
            timer.cancel();
            task.cancel();
        }
    }

    public void onResume() {
        // The countdown restarts only while answering and after the views are bound, from the
        // saved minutes and seconds.
        if (mShowType == ShowType.Show_Doing && mExerShowLinear != null) {
            initTimer(mMinTime, mSecTime);
        }
        // Later done-flag lookups through this static key read the exam preference file.
        PaperProperty.SP_KEY_DO_TRACK = PREFERENCE_NAME;
    }

    private void showClearRedoDialog(String string) {
        ExamDialog dialog = new ExamDialog(mContext, "", string);
        dialog.setRightBtnClickListener((dialog1, which) -> {
            // clearRedo is posted to the main thread, so it runs after the dialog's click callback
            // has returned.
            HandlerUtil.getMainH().post(() -> clearRedo());
        });
        dialog.show();
    }

    private void clearRedo() {
        mUserScore = 0;
        // Progress keys are reset first, so onChooseExerGroup resumes at question 0 in the doing
        // state.
        mSpDoSubProgress.edit().putInt(mPaperName + "_completePercent", 0).apply();
        mSpDoSubProgress.edit().putInt(mPaperName + "_subIndex", 0).apply();
        clearPaperDoInfo();
        onChooseExerGroup();
        // The countdown is restarted at full time; initTimer cancels the one onChooseExerGroup may
        // have started, so only one runs.
        initTimer(mTotalTime - 1, 60);
        clearDbData();
    }

    private String getUserId() {
        ContentResolver resolver = mContext.getContentResolver();
        // The uid of the last row in the cursor is used; with no rows or a null cursor the id is
        // "0".
        Cursor cursor = resolver.query(Define.CONTENT_URI, null, null, null, null);

        String userId = "0";
        if (cursor != null) {
            while (cursor.moveToNext()) {
                userId = cursor.getString(cursor.getColumnIndex("uid"));
            }
            cursor.close();
        }
        return userId;
    }

    class SaveQuestionRecord extends Thread {
        @Override
        public void run() {
            super.run();

            // 格式化时间
            SimpleDateFormat dateFormat_net = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date_net = new Date(System.currentTimeMillis());
            String submitDate_net = dateFormat_net.format(date_net);

            String paperUrl = Define.URL_SAVEPAPERSCORE;
            // This uses the same times as SubmitPaperInfo. The date is formatted to the minute.
            int times = getUsedSeconds();
            paperUrl += "userid=" + getUserId() + "&paperid=" + paperId + "&score="
                    + mUserScore + "&times=" + times + "&date=" + submitDate_net;

            if (!isDls) {
                HttpGetUtil.sendGet(paperUrl);
            }

            String url = gainSaveQuestionRecordUrl();

            // No batch request when no answered question had an ID.
            if (url == null) {
                return;
            }

            HttpGetUtil.sendGet(url);
        }
    }

    private int getfrequency(String knowledgeID){
        // The knowledge package for the subject and user stage is loaded and the weight for this
        // id read from it; the handle is released afterwards. A missing package, a missing
        // attribute or a zero weight all give 4, and an empty id returns 4 directly.
        if(knowledgeID!=null && !knowledgeID.isEmpty()) {
            int frequency = 0;
            boolean isFindKnowPointpakage = false;
            int fileHandle = -1;
            if (subjectStr != null) {
                KnowledgeResource knowledgeResource = new KnowledgeResource(subjectStr,
                                                                            Util.getUserXueDuan(mContext));
                String strPath = knowledgeResource.getPath();
                if (strPath != null) {
                    KnowledgeEngine.initPackage(strPath);
                    fileHandle = KnowledgeEngine.getHandleIndex(subjectStr);
                    isFindKnowPointpakage = fileHandle >= 0;
                }
            }
            if (isFindKnowPointpakage) {
                KnowledgeEngine.Knowledge_attr klattr =
                        KnowledgeEngine.getKnowledgeAttrById(fileHandle, knowledgeID);
                if (klattr != null) {
                    frequency = klattr.nKnowledgeWeight;
                } else {
                    Log.i(TAG, "  KnowledgeEngine.getKnowledgeAttr == null");
                }
            }
            if (isFindKnowPointpakage) {
                KnowledgeMediaEngine.destoryEngine(fileHandle);
            }
            if (frequency == 0) {
                frequency = 4;
            }
            return frequency;
        }
        return 4;
    }

    private ArrayList<PaperStructureInfo> getInfoForReport(boolean bDb){
        // One structure entry per top-level question; when bDb is true each one is also written to
        // chartDb.
        ArrayList<PaperStructureInfo>  paperInfos= new ArrayList<>();

        for(int i=0; i<mPaperDoInfo.subDoInfos.length; i++){
            PaperStructureInfo item = new PaperStructureInfo();
            PaperDoInfo.SubDoInfo doInfo = mPaperDoInfo.subDoInfos[i];
            PaperContent.Question question =(PaperContent.Question)doInfo.subData;
            String level = question.level;
            String know = question.kws;
            String knowID = question.knowledgeNameID;

            // Knowledge falls back to newKnowledgeName and newKnowledgeNameID when kws is empty.
            if(StringUtil.isEmpty(know)){
                know = question.newKnowledgeName;
                knowID = question.newKnowledgeNameID;
            }

            // Level 1, 2 or empty is "简单", 3 or 4 is "中等", 5 to 7 is "困难", and anything else is
            // "简单".
            if (level == null || level.isEmpty() ||
                    level.equals("1") || level.equals("2")) {
                level = "简单";
            } else if (level.equals("3") || level.equals("4")) {
                level = "中等";
            } else if (level.equals("5") || level.equals("6") || level.equals("7")) {
                level = "困难";
            } else {
                level = "简单";
            }

            item.setKnowledgePointer(know);
            item.setID(i+1);
            item.setDifficulty(level);
            item.setQuentions(Util.getTypeById(doInfo.subType));

            // Frequency is set on the item only when a knowledge id exists, but the stored row
            // always gets one, 4 when the id is missing.
            if(knowID!=null){
                item.setFrequency(getfrequency(knowID));
            }

            if(bDb){
                if (chartDb != null) {
                    chartDb.addPaperStructureInfo(
                            mPaperDoInfo.paperName, know, i+1,
                            level, Util.getTypeById(doInfo.subType),
                            getfrequency(knowID));
                }
            }
            paperInfos.add(item);
        }

        return paperInfos;
    }

    private HashMap<String, Float> getInfoForQRX() {
        // Average score per knowledge name; newKnowledgeName takes priority over kws here. Results
        // 1 or 4 count 1, 2 or 5 count 0.5, and all others 0, and questions without a name are
        // skipped.
        HashMap<String, Float> data = new HashMap<>();
        HashMap<String, Integer> tmpMap = new HashMap<>();
        ArrayList<Float> results = new ArrayList<>();
        int index = 0;

        for (int i = 0; i < mPaperDoInfo.subDoInfos.length; ++i) {
            PaperDoInfo.SubDoInfo doInfo = mPaperDoInfo.subDoInfos[i];
            PaperContent.Question question = (PaperContent.Question) doInfo.subData;
            String know = question.kws;
            if (!StringUtil.isEmpty(question.newKnowledgeName)) {
                know = question.newKnowledgeName;
            }
            int result = doInfo.subResult;

            if (know != null && !know.isEmpty()) {
                if (result == 1 || result == 4) {
                    results.add(1.0f);
                } else if(result == 3 || result == 6) {
                    results.add(0.0f);
                } else if(result == 2 || result == 5) {
                    results.add(0.5f);
                } else {
                    results.add(0.0f);
                }

                // tmpMap counts questions per name and data sums their scores: names scored 1.0
                // and 0.5 give a sum of 1.5 over a count of 2.
                if (data.containsKey(know)) {
                    tmpMap.put(know, tmpMap.get(know) + 1);
                    data.put(know, data.get(know) + results.get(index));
                } else {
                    tmpMap.put(know, 1);
                    Float f = results.get(index);
                    data.put(know, f);
                }
                // index advances only for counted questions, keeping it aligned with results.
                index++;
            }
        }

        // Each sum is divided by its count, so the example above gives 0.75; replacing values of
        // existing keys is not a structural change, so it is allowed while iterating.
        for (Map.Entry<String, Float> stringFloatEntry : data.entrySet()) {
            String key = stringFloatEntry.getKey();
            data.put(key, data.get(key) / tmpMap.get(key));
        }

        return data;
    }

    private String gainSaveQuestionRecordUrl() {
        String url = null;

        SimpleDateFormat dateFormat_net = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date_net = new Date(System.currentTimeMillis());
        String submitDate_net = dateFormat_net.format(date_net);

        // App and module names are URI-encoded; the date has minute precision.
        url = Define.URL_SUBRESULT_BATCH;
        url += "userid=" + getUserId() + "&appname=" + Uri.encode("智能测评") +
                "&modulename=" + Uri.encode("试卷") + "&date=" + submitDate_net;

        StringBuilder questionids = new StringBuilder();
        if (questionIdList == null || questionIdList.size() == 0) {
            return null;
        }
        int count = questionIdList.size();
        // IDs are joined with "|", e.g. "a|b|c".
        for (int i = 0; i < questionIdList.size(); i++) {
            if (questionids.length() == 0) {
                questionids.append(questionIdList.get(i));
            } else {
                questionids.append("|").append(questionIdList.get(i));
            }
        }

        url += "&questionids=" + questionids;
        StringBuilder correctflags = new StringBuilder();

        if (correctFlagList != null && correctFlagList.size() > 0) {
            for (int i = 0; i < correctFlagList.size(); i++) {
                if (correctflags.length() == 0) {
                    correctflags.append(correctFlagList.get(i));
                } else {
                    correctflags.append("|").append(correctFlagList.get(i));
                }
            }
            url += "&correctflags=" + correctflags;
        }

        StringBuilder kpids = new StringBuilder();
        if (knowList != null && knowList.size() > 0) {
            for (int i = 0; i < knowList.size(); i++) {
                if (kpids.length() == 0) {
                    kpids.append(knowList.get(i));
                } else {
                    kpids.append("|").append(knowList.get(i));
                }
            }
            url += "&kpids=" + kpids;
        }

        StringBuilder errorreasons = new StringBuilder();
        // Error reasons are all empty, so n flags give n - 1 pipes: three flags give "||".
        if (correctFlagList != null && correctFlagList.size() > 0) {
            for (int i = 0; i < correctFlagList.size(); i++) {
                if (i == 0) {
                    errorreasons.append("");
                } else {
                    errorreasons.append("|");
                }
            }
            url += "&errorreasons=" + errorreasons;
        }

        return url;
    }

    private void setFavorite(PaperContent.Question question) {
        String key = QuestionUtil.generateKeyWithQuestion(question);
        // The favorite state is read from the book by the question's generated key, and the button
        // is redrawn.
        isFavor = Util.isBookItemExist(mContext, key);
        updateFavoriteView(isFavor);
    }

    // get paperInfo end msg
    private void handleMsgPaperInfoEnd() {
        // The competitiveness menu item is selected whether or not rank data arrived.
        reportLeftView.selectCompetitiveness();

        if (paperRank != null) {
            reportLayoutRight.removeAllViews();

            int averageScroe = 0;
            // A missing or non-numeric average score falls back to 0.
            if (paperRank.getScore() != null && !paperRank.getScore().isEmpty()) {
                try {
                    averageScroe = Integer.parseInt(paperRank.getScore());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            CompetitionView scoreCompetition = new CompetitionView(mContext,
                    0, mUserScore, averageScroe);
            reportLayoutRight.addView(scoreCompetition);

            // Average time arrives in seconds and is shown in whole minutes: 450 gives 7. The
            // user's time is mTotalTime - mMinTime, as on the report card.
            int averageTime = paperRank.getTimes() / 60;
            int leftTime = mTotalTime - mMinTime;
            CompetitionView timeCompetition = new CompetitionView(mContext,
                    1, leftTime, averageTime);
            reportLayoutRight.addView(timeCompetition);
        } else {
            // Without rank data a toast is shown and the menu item is hidden.
            Toast.makeText(mContext, "没有查到竞争力数据", Toast.LENGTH_SHORT).show();
            reportLeftView.hideCompetitiveness(true);
        }
    }

    class ThreadPaperRankInfo extends Thread {
        @Override
        public void run() {
            super.run();

            int times = getUsedSeconds();
            // Sends packageId as paperid, together with score and used seconds.
            String url = "http://www.exam-rank.example/search/online/getpaperrank?userid=" + getUserId() + "&paperid=" +
                    packageId + "&score=" + mUserScore + "&times=" + times;

            HandlerUtil.getMainH().post(() ->
                    Util.showLoadingDialg(mContext,
                            mContext.getResources().getString(R.string.tip_wait_getrank),
                            true, null)
            );

            // The request runs on this thread, while the loading dialog is shown and dismissed on
            // the main thread.
            String response = HttpGetUtil.sendGet(url);
            Parser_GetRank getRank = new Parser_GetRank();
            getRank.parse(response);

            // paperRank is set only on success; handleMsgPaperInfoEnd runs either way and shows
            // the no-data toast when it is still null.
            if (getRank.loadSuccess()) {
                paperRank = getRank.getPaperRank();
                HandlerUtil.getMainH().post(() -> Util.dismissLoadingDialog());
            } else {
                HandlerUtil.getMainH().post(() -> Util.dismissLoadingDialog());
            }

            HandlerUtil.getMainH().post(() -> handleMsgPaperInfoEnd());
        }
    }

    private void uploadDiagnoseResult() {
        // 从诊断参考试卷过来 上传结果
        if (mExamAct.mFrom != 26) {
            return;
        }

        try {
            ArrayList<BeanQuestionResult> questionResults = new ArrayList<>();
            for (int i = 0; i < mPaperDoInfo.subDoInfos.length; i++) {
                PaperDoInfo.SubDoInfo item = mPaperDoInfo.subDoInfos[i];
                // Each question is converted to the sync module's Question type, which the
                // knowledge name lookup takes.
                com.dortevio.middleschoolsync.index.PaperContent.Question covertQuestion =
                        QuestionCovertUtil.covert((PaperContent.Question) item.subData);
                String knowledgeNames = KnowledgeUtil.getKnowledgeName(mContext,
                        Util.gradeToPhase(mExamAct.mGradeId), mSubjectId, covertQuestion);

                BeanQuestionResult r = new BeanQuestionResult();
                r.setKnowledgeName(knowledgeNames);
                r.setQuestionId(String.valueOf(item.subID));
                // Results 4, 5 and 6 map to 1, 2 and 3; others pass through unchanged.
                if (item.subResult == 4) {
                    r.setResult(1);
                } else if (item.subResult == 5) {
                    r.setResult(2);
                } else if (item.subResult == 6) {
                    r.setResult(3);
                } else {
                    r.setResult(item.subResult);
                }
                r.setScore(item.fullScore);
                r.setLevel(String.valueOf(item.difficultyid));
                questionResults.add(r);
                // Children get the parent's knowledge names with their own IDs, results, scores
                // and levels.
                if(item.childSubDoInfos!=null){
                    for(PaperDoInfo.SubDoInfo child:item.childSubDoInfos){
                        BeanQuestionResult subResult = new BeanQuestionResult();
                        subResult.setKnowledgeName(knowledgeNames);
                        subResult.setQuestionId(String.valueOf(child.subID));
                        if (child.subResult == 4) {
                            subResult.setResult(1);
                        } else if (child.subResult == 5) {
                            subResult.setResult(2);
                        } else if (child.subResult == 6) {
                            subResult.setResult(3);
                        } else {
                            subResult.setResult(child.subResult);
                        }
                        subResult.setScore(child.fullScore);
                        subResult.setLevel(String.valueOf(child.difficultyid));
                        questionResults.add(subResult);
                    }
                }
            }

            // A final pass turns every 2 into 3, so a raw 5 ends up as 3 as well.
            for(BeanQuestionResult q: questionResults){
                if(q.getResult() == 2){
                    q.setResult(3);
                }
            }
            String userId = KnowledgeConfig.getInstance().getUserId();
            PostDiagnoseResultDao dao = new PostDiagnoseResultDao(mContext);
            dao.setRequestParams(userId, String.valueOf(paperId), mSubjectId,
                    String.valueOf(Util.gradeToPhase(mExamAct.mGradeId)), questionResults);
            dao.call(response -> LogUtil.printLog("PostDiagnoseResultDao:" + String.valueOf(response)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resumeTimer() {
        // The countdown restarts only while answering; on the result or evaluation pages the timer
        // stays stopped.
        if (mShowType == ShowType.Show_Doing) {
            initTimer(mMinTime, mSecTime);
        }
    }

    void setShouleUploadPaperRecord() {
        shouleUploadPaperRecord = true;
    }

    void setRecordPaperId(int recordPaperId) {
        this.recordPaperId = recordPaperId;
    }

    void setRecordPaperName(String recordPaperName) {
        this.recordPaperName = recordPaperName;
    }

    public void setParam(XuersiExerciseParam param) {
        this.param = param;
    }

    private String getCurrentTime() {
        // Minute precision in the default locale and time zone, e.g. "2020-01-31 14:05".
        SimpleDateFormat dateFormat_net = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date_net = new Date(System.currentTimeMillis());
        return dateFormat_net.format(date_net);
    }
}
