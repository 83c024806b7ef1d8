package com.dortevio.midtesting;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.dbrelated.mistakenote.OperateQuestionsTable;
import com.dortevio.entity.IQuestion;
import com.dortevio.exam.util.ScreenUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.InvokeKnowledge;
import com.dortevio.knowledge.KnowledgeUtil;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting.chart.GuideReportEntity;
import com.dortevio.midtesting.chart.PaperStructureInfo;
import com.dortevio.midtesting.chart.PaperStructureView;
import com.dortevio.midtesting.chart.ReportCardView;
import com.dortevio.midtesting.chart.ReportLeftView;
import com.dortevio.midtesting.chart.StrengthsWeaknessesView;
import com.dortevio.midtesting.chart.db.ChartDb;
import com.dortevio.midtesting.chart.db.StrengthInfo;
import com.dortevio.midtesting.data.IMoney;
import com.dortevio.midtesting.data.IResource;
import com.dortevio.midtesting.data.KnowledgeResource;
import com.dortevio.midtesting.database.AnswerRecordOper;
import com.dortevio.midtesting.database.OperateData;
import com.dortevio.midtesting.entity.QuestionRecordEntity;
import com.dortevio.midtesting.primary.AIDiagnosticExerciseMaster;
import com.dortevio.midtesting.primary.CaptureExerciseMaster;
import com.dortevio.midtesting.primary.ContinusRightCount;
import com.dortevio.midtesting.primary.DiagnosticResult;
import com.dortevio.midtesting.primary.ICount;
import com.dortevio.midtesting.primary.IKnowledgeQuestionCount;
import com.dortevio.midtesting.primary.IMaster;
import com.dortevio.midtesting.primary.KnowledgeQuestioInfo;
import com.dortevio.midtesting.primary.SyncMaster;
import com.dortevio.midtesting.reciteword.WholeClassDealer;
import com.dortevio.midtesting.save.DataSave;
import com.dortevio.midtesting.utils.DataCoverUtil;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.util.MathMlUtil;
import com.dortevio.noah_exam.util.QuestionCovertUtil;
import com.dortevio.primaryexam.PaperProperty;
import com.dortevio.primaryexam.PaperView;
import com.dortevio.user.UserInfo;
import com.dortevio.util.ClickUtil;
import com.dortevio.util.DipUtil;
import com.dortevio.util.EmptyUtil;
import com.dortevio.util.FileUtil;
import com.dortevio.util.HandlerUtil;
import com.dortevio.util.HardwareUtil;
import com.dortevio.util.NetUtil;
import com.dortevio.util.StringUtil;
import com.dortevio.util.SubjectUtil;
import com.dortevio.widget.ExamDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AssemblyManage extends BaseSubManage {
    private final String TAG = getClass().getSimpleName();

    private final AssemblyViewAct mAct;
    private ImageView ivDiffStar;
    private Button btnSubmit;
    private Button btnCheckAnswer;
    private Button btnLookAnswer;
    private Button btnComplete;

    private ReportLeftView reportLeftView;
    private LinearLayout reportLayoutLeft;
    private LinearLayout reportLayoutRight;

    private final DataSave mDataSave;

    public static final String KEY_SUB_NUM = "sub_num";

    private final WholeClassDealer wholeClassDealer;
    private Map<String, Integer> knowIdIndexMap;
    private ArrayList<PaperStructureInfo> structureInfos = new ArrayList<>();
    private SubViewCallback mSubViewCallback = null;
    private boolean isPrimary;

    private boolean mPauseState = false;
    private boolean isDemoMode = false; // 演示模式
    private boolean needSaveRecord = false; // 保存记录

    private final ArrayList<PaperDoInfo.SubDoInfo> mSubDoInfoList = new ArrayList<>();
    private ArrayList<SubCtrlInfo> mSubCtrlInfoList;

    private Button btnClearResult;
    private Button btnPrintError;
    private LinearLayout diffLayout;
    private String userId;
    public static final String notePath_Pri = Define.U_PATH + "/小学/笔记/智能测评/";
    public static final String notePath_Mid = Define.U_PATH + "/中学/笔记/智能测评/";
    private ChartDb chartDb = null;
    private String mStrDbPath = "";
    private String subjectStr;
    private String mPath;

    private int lastMasteryForKnow = -1;
    /** Mastery (1: mastered) of each knowledge point sent in this exercise, for the result list. */
    private final HashMap<String, Integer> masteryMap = new HashMap<>();

    List<String> unknownList = new ArrayList<>();
    private Button encourageBt;
    private String title;
    private String curKnowName = "";
    private final ArrayList<QuestionRecordEntity> questionRecordList = new ArrayList<>();
    private String currentFileName;
    private boolean isFavor;
    private PaperContent.Question currentQuestion;
    private ArrayList<PaperStructureInfo> paperStructureInfos;
    private Map<Integer, SubContentInfo> map;
    private String mOrigin;
    private String mModuleName;
    private boolean isFromReview;
    private boolean isSend; //是否发送完成广播
    private int mType;
    private ArrayList<String> mBookIdList;
    private ArrayList<String> mSubjectList;
    private ArrayList<String> mAddresList;
    private ArrayList<String> mUidList;
    private String mStrBookId;
    private ArrayList<String> knowIds;
    private ArrayList<String> knowNames;
    private ArrayList<String> mOriginList;
    private List<DiagnosticResult> listResult;
    private ArrayList<GuideReportEntity> guideReportDatas;
    private ResultSound resultSound;
    private ArrayList<String> mPathList;
    private final BatchDownload.OnItemDownFinish onItemDownFinish = (success, beanBatchDownloadItem) -> {
        if (mPaperView == null) {
            return;
        }
        Log.d(TAG, "有新的资源下载完成: ");
        // 刷新界面
        SubContentInfo contentInfo = getSubContentInfo(mCurSubIndex);
        if (BatchDownload.isContains((PaperContent.Question) contentInfo.subInfo, beanBatchDownloadItem)) {
            dealBeforeSwitch();
            mPaperView.setData(mPaperView.getSubDoInfo());
            showSubView(mCurSubIndex);
        }
    };

    public AssemblyManage(final AssemblyViewAct context) {
        this.mAct = context;
        this.mBaseAct = context;
        mContext = context;
        wholeClassDealer = new WholeClassDealer(mContext);
        mLearnStageId = Util.getUserXueDuanId(mContext);
        mDataSave = new DataSave(context);
    }

    public void init() {
        initView();
        initEvent();
        adapterByFrom();
        initData();

    }

    @Override
    protected void initView() {
        super.initView();
        // 加载练习rl_exercice
        mExerShowLinear = mAct.findViewById(R.id.ll_exercise);
        btnComplete = mAct.findViewById(R.id.btn_complete);
        btnCheckAnswer = mAct.findViewById(R.id.btn_check_answer);
        btnLookAnswer = mAct.findViewById(R.id.btn_look_answer);
        btnSubmit = mAct.findViewById(R.id.btn_submit);
        mExerResultLayout = mAct.findViewById(R.id.report_layout);
        reportLayoutLeft = mAct.findViewById(R.id.left_report_layout);

        reportLayoutRight = mAct.findViewById(R.id.report_content);
        diffLayout = mAct.findViewById(R.id.diffLayout);
        ivDiffStar = mAct.findViewById(R.id.diff_star);
        btnPrintError = mAct.findViewById(R.id.exam_print);
        btnClearResult = mAct.findViewById(R.id.btn_clear_rodo);

        reportLeftView = new ReportLeftView(mContext);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        llBack.setOnClickListener(v -> onBackPressed());
        ivBack.setOnClickListener(v -> mAct.superBackPressed());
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
            }

            @Override
            public void onLookDiagnoseResult() {
            }
        });
        // 收藏
        llFavorite.setOnClickListener(v -> {
            if (mAct.mFrom == 5 || mAct.mFrom == 10 || mAct.mFrom == 8 || mAct.mFrom == 17) {
                mOrigin = "mid_know";
            } else if (mAct.mFrom != 1 && mAct.mFrom != 12) {
                if (mOrigin == null || mOrigin.isEmpty()) {
                    mOrigin = "Index";
                }
            }
            String tmpOrigin = getSource(mOrigin);
            if (currentQuestion != null) {
                String tmpID;
                if (currentQuestion instanceof PaperContent.SingleQuestion) {
                    tmpID = currentQuestion.ID;
                } else if (currentQuestion instanceof PaperContent.MultiQuestion) {
                    tmpID = currentQuestion.ID;
                }

                if (mAct.mFrom == 5 || mAct.mFrom == 10 || mAct.mFrom == 8 || mAct.mFrom == 2) {
                    mOrigin = "mid_know";
                } else if (mAct.mFrom != 1 && mAct.mFrom != 12) {
                    if (mOrigin == null || mOrigin.isEmpty()) {
                        mOrigin = "Index";
                    }
                }
                String curSubject = subjectStr;

                if (isFromReview || mAct.mFrom == 14) {
                    try {
                        curSubject = mSubjectList.get(mCurSubIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        mOrigin = mOriginList.get(mCurSubIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tmpOrigin = getSource(mOrigin);
                }

                if (isFavor) {
                    String key = Util.generateKeyWithQuestion(currentQuestion);
                    Util.removeBookItem2(mContext, key, false);
                    isFavor = false;
                    Toast.makeText(mContext, R.string.favor_cancel, Toast.LENGTH_SHORT).show();
                } else {
                    Util.addBookItem(mContext, tmpOrigin, currentQuestion, mLearnStageId, curSubject, false, false);
                    isFavor = true;
                    Toast.makeText(mContext, R.string.favor_add, Toast.LENGTH_SHORT).show();

                }

                updateFavoriteView(isFavor);
            }
        });
        btnComplete.setOnClickListener(v -> complete());
        btnCheckAnswer.setOnClickListener(v -> {
            checkAnswer(true);
        });
        btnClearResult.setOnClickListener(v -> showClearRedoDialog(mContext.getResources().getString(R.string.clear_confirm)));

        /**
         * 打印错题
         */
        btnPrintError.setOnClickListener(v -> {
            if (!NetUtil.isNetConnect(mContext)) {
                NetUtil.startDialogNetSetting(mContext);
                return;
            }
        });
        btnCompEvalScore.setOnClickListener(v -> {
            if (!ClickUtil.click()) {
                return;
            }
            if (isAllEvaluated()) {
                completeEvalScore();
                showResultPaper();
            } else {
                showGoEvalScoreDialog();
            }
        });
        btnLookAnswer.setOnClickListener(v -> {
            btnLookAnswer.setEnabled(false);
            mPaperView.showAnalysisContent(true);
            mDataSave.setIsShowAnswered(mSubCtrlInfoList.get(mCurSubIndex).userTrackName, true);
        });

        btnSubmit.setOnClickListener(v -> {
            com.dortevio.util.SoftInputUtil.hideSoftInputFromWindow(mContext, flContent);
            mPaperView.saveUserTrack();
            mPaperView.handExer(null, true, false, mDataSave.getIsShowAnswered(mSubCtrlInfoList.get(mCurSubIndex).userTrackName));
            int subResult = mPaperView.getSubDoInfo().subResult;
            mDataSave.setIsSubmitted(mSubCtrlInfoList.get(mCurSubIndex).userTrackName, true);
            onSubmit();
            updateCompleteBtn();
            updateKnowledgeBtn();
            if ((mPaperView.getSubDoInfo().isZhuGuan() && mShowType == ShowType.Show_Doing)) {
                subResult = -1;
            }
            updateResult(mDoSubIndexList.indexOf(mCurSubIndex), subResult);
            // 保存结果
            SubViewUtil.saveDoSubResult(mContext, mPaperView.getSubDoInfo());
            playResultSound(subResult);
            SubContentInfo contentInfo = getSubContentInfo(mCurSubIndex);
            if (contentInfo.subInfo instanceof PaperContent.SingleQuestion) {
                PaperContent.SingleQuestion question = (PaperContent.SingleQuestion) contentInfo.subInfo;
                addMistakeBook(question);
                // 上传错题
                OperateQuestionsTable.startUploadService(mContext, 3);
            }
        });

    }

    private void onSubmit() {
        btnSubmit.setVisibility(View.GONE);
        if (isLastSubject()) {
            btnNextSub.setVisibility(View.GONE);
        } else {
            btnNextSub.setVisibility(View.VISIBLE);
        }
    }

    private void updateCompleteBtn() {
        btnComplete.setVisibility(View.VISIBLE);
        if (isLastSubject()) {
            if (mShowType == ShowType.Show_Evaling) {
                btnComplete.setVisibility(View.GONE);
            } else {
                if (hasLookAnswerBtn) {
                    if (!mDataSave.getIsSubmitted(mSubDoInfoList.get(mCurSubIndex).userTrackName)) {
                        btnComplete.setVisibility(View.GONE);
                    }
                } else {
                    if (!mDataSave.getIsChecked(mSubDoInfoList.get(mCurSubIndex).userTrackName)) {
                        btnComplete.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            btnComplete.setVisibility(View.GONE);
        }
    }

    private void addMistakeBook(final PaperContent.Question question) {
        // 主观题不加入错题本
        if (mAct.mFrom == 14 || BaseSubView.isSubjective(question)){
            return;
        }
        PaperContent.Question newQuestion;
        if ("5·3全练".equals(mModuleName) || mAct.mFrom == 1) {
            newQuestion = question;
        } else {
            newQuestion = QuestionCovertUtil.convertMathMLToBitmap(question);
        }
        String tmpFrom = getSource(mOrigin);
        Util.addBookItem(mContext, tmpFrom, newQuestion, mLearnStageId, SubjectUtil.getSubjectNameById(mSubjectId), false, true);
        FileUtil.createDir(Define.DIR_ADD_MISTAKE);
        FileUtil.copyDir("/tmp/midtesting/", Define.DIR_ADD_MISTAKE);
    }

    private void updateKnowledgeBtn() {
        PaperContent.Question question = QuestionCovertUtil.covert((com.dortevio.exam.PaperContent.Question) mPaperView.getSubDoInfo().subData);
        if (mAct.mFrom == 21) {
            if (!StringUtil.isEmpty(question.kws)) {
                llKnowledge.setVisibility(View.VISIBLE);
                String[] kwsArray = Util.splitStringByCharV2(question.kws, '\u0006');
                llKnowledge.setOnClickListener(v -> InvokeKnowledge.invoke(mContext, subjectStr, mStrBookId, kwsArray, mLearnStageId));
            } else {
                llKnowledge.setVisibility(View.GONE);
            }
        } else if (mAct.mFrom == 20 || mAct.mFrom == 19) {
            if (mDataSave.getIsSubmitted(mSubCtrlInfoList.get(mCurSubIndex).userTrackName) && !StringUtil.isEmpty(question.kws)) {
                llKnowledge.setVisibility(View.VISIBLE);
                String[] kwsArray = Util.splitStringByCharV2(question.kws, '\u0006');
                llKnowledge.setOnClickListener(v -> InvokeKnowledge.invoke(mContext, subjectStr, mStrBookId, kwsArray, mLearnStageId));
            } else {
                llKnowledge.setVisibility(View.GONE);
            }
        } else {
            new KnowledgeUtil().initExerKnowBt(llKnowledge, question, subjectStr, mLearnStageId);
        }
    }

    private void adapterByFrom() {

        if (AdapterByFromUtil.isShowDiffcult(mAct.mFrom)) {
            diffLayout.setVisibility(View.VISIBLE);
        } else {
            diffLayout.setVisibility(View.GONE);
        }
        if (AdapterByFromUtil.isShowFavorite(mAct.mFrom) || isDemoMode) {
            if (Util.getUserGradeId(mContext) >= 7) {
                llFavorite.setVisibility(View.VISIBLE);
                if (mAct.mFrom == 12 && mAct.isFromJson()) {
                    llFavorite.setVisibility(View.GONE);
                }
            } else {
                llFavorite.setVisibility(View.GONE);
            }

        } else {
            llFavorite.setVisibility(View.GONE);
        }
        reportLayoutLeft.setVisibility(View.GONE);
        if (AdapterByFromUtil.isShowClearRedo(mAct.mFrom)) {
            btnClearResult.setVisibility(View.GONE);
        }
        showDraftPaperSaveBtn(true);

        if (mAct.mFrom == 16) {
            draftPaper.setVisibility(View.GONE);
            btnCheckAnswer.setVisibility(View.GONE);
            llFavorite.setVisibility(View.GONE);
        }
        if (mAct.mFrom == 20 || mAct.mFrom == 19 || mAct.mFrom == 21 || mAct.mFrom == 22) {
            hasLookAnswerBtn = true;
            btnLookAnswer.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.VISIBLE);
            btnCheckAnswer.setVisibility(View.GONE);
            btnNextSub.setVisibility(View.GONE);
        }
      if (mAct.mFrom == 1 || mAct.mFrom == 20 || mAct.mFrom == 19 || mAct.mFrom == 21
            || mAct.mFrom == 22 || mAct.mFrom == 6 || mAct.mFrom == 5 || mAct.mFrom == 12
            || mAct.mFrom == 14) {
          mDataSave.setEnable(true);
      } else {
          mDataSave.setEnable(false);
      }
    }

    void downloadResIfNeed(String beanData) {
        BatchDownload.BeanBatchDownloads beanBatchDownloads = new Gson().fromJson(beanData, BatchDownload.BeanBatchDownloads.class);
        BatchDownload batchDownload = new BatchDownload(beanBatchDownloads);
        batchDownload.startDownload(onItemDownFinish);
    }

    /**
     * 显示试卷结构视图
     */
    private void showPaperConstruct() {
        reportLayoutRight.removeAllViews();
        if (chartDb != null && mAct.mFrom == 1) {
            structureInfos = chartDb.getPaperStructureInfo(mStrDbPath);
        }
        if (structureInfos == null || structureInfos.size() == 0) {
            getStrengthValues(false);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1050, ViewGroup.LayoutParams.WRAP_CONTENT);
        PaperStructureView paper = new PaperStructureView(mContext, structureInfos, mLearnStageId, mSubjectId);
        reportLayoutRight.addView(paper, lp);
    }

    /**
     * 显示本次测验优势薄弱点
     */
    private void showStrengthsWeaknesses() {
        reportLayoutRight.removeAllViews();
        float[] pcts = new float[0];
        String[] mItems = new String[0];
        ArrayList<StrengthInfo> infoList = new ArrayList<>();
        if (chartDb != null && mAct.mFrom == 1) {
            infoList = chartDb.getStrengthInfo(mStrDbPath);
        }
        if (infoList != null && infoList.size() > 0) {
            int infoSize = infoList.size();
            pcts = new float[infoSize];
            mItems = new String[infoSize];
            for (int i = 0; i < infoSize; i++) {
                StrengthInfo info = infoList.get(i);
                pcts[i] = Float.parseFloat(info.getPct());
                mItems[i] = info.getItem();
            }
        } else {
            int index = 0;
            HashMap<String, Float> data = getStrengthValues(false);
            int size = data.size();
            pcts = new float[size];
            mItems = new String[size];
            Iterator<Map.Entry<String, Float>> iterator = data.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Float> entry = iterator.next();
                String key = entry.getKey();
                pcts[index] = data.get(key);
                mItems[index] = key;
                index++;
            }
        }
        StrengthsWeaknessesView strengthView = new StrengthsWeaknessesView(mContext, pcts, mItems);
        reportLayoutRight.addView(strengthView);
    }

    @Override
    protected void initData() {
        super.initData();
        for (int i = 0; i < mSubCtrlInfoList.size(); i++) {
            SubContentInfo contentInfo = getSubContentInfo(i);
            Util.checkAnalysisVideo(mContext, contentInfo.subInfo);
            PaperContent.Question question = (PaperContent.Question) contentInfo.subInfo;
            if (mAct.mFrom != 20 && mAct.mFrom != 19 && mAct.mFrom != 21 && mAct.mFrom != 22) {
                question = MathMlUtil.filterMathStr2(question);
            }
            PaperDoInfo.SubDoInfo subDoInfo = DataCoverUtil.QuestionToNoahExam(question, mSubCtrlInfoList.get(i).userTrackName);
            subDoInfo.subID = mSubCtrlInfoList.get(i).subID;
            subDoInfo.subType = contentInfo.subType;
            if (hasLookAnswerBtn) {
                subDoInfo.setSubjectId(SubjectUtil.getSubjectIdByEN(subjectStr));
            } else {
                subDoInfo.setSubjectId(SubjectUtil.getSubjectIdByName(subjectStr));
            }
            mSubDoInfoList.add(subDoInfo);
        }

        chartDb = new ChartDb(mContext);
        chartDb.open();

        if (mPath == null && mPathList != null && mPathList.size() > 0) {
            mPath = mPathList.get(0);
        }
        mStrDbPath = mStrBookId + "_" + mPaperName;
        userId = KnowledgeConfig.getInstance().getUserId();
        isPrimary = (this.mLearnStageId != null && this.mLearnStageId.equalsIgnoreCase("2")) ? true : false;
        if (mAct.mFrom == 5 || mAct.mFrom == 6 || mAct.mFrom == 8 || mAct.mFrom == 9 || mAct.mFrom == 14) {
            for (int i = 0; i < mSubDoInfoList.size(); i++) {
                clearSubData(i, true);
            }
        }
        onChooseExerGroup();
        knowIdIndexMap = getLastQuestionIndexKnowlegeNameMap();
    }

    private int getfrequency(String knowledgeID) {
        if (knowledgeID == null || knowledgeID.isEmpty())
            return 4;
        int nFrequency = 0;

        boolean isFindKnowPointpakage = false;
        int nFileHandle = -1;
        if (subjectStr != null) { // 查找知识点数据包
            String knowLedgePath = findKnowledgePointPath(subjectStr);
            if (knowLedgePath != null) {
                KnowledgeEngine.initPackage(knowLedgePath);
                nFileHandle = KnowledgeEngine.getHandleIndex(subjectStr);
                isFindKnowPointpakage = nFileHandle >= 0 ? true : false;
            }
        }
        if (isFindKnowPointpakage) {
            KnowledgeEngine.Knowledge_attr klattr = KnowledgeEngine.getKnowledgeAttrById(nFileHandle, knowledgeID);
            if (klattr != null) {
                nFrequency = klattr.nKnowledgeWeight;
            } else {
                Log.i(TAG, "  KnowledgeEngine.getKnowledgeAttr == null");
            }

        }
        if (isFindKnowPointpakage) {
            KnowledgeMediaEngine.destoryEngine(nFileHandle);
        }
        return nFrequency != 0 ? nFrequency : 4;
    }

    public String findKnowledgePointPath(String subject) {
        String knowledgePointPath = null;
        IResource res = new KnowledgeResource(subject, Util.getUserXueDuan(mContext));
        knowledgePointPath = res.getPath();
        return knowledgePointPath;
    }

    /**
     * 测试时候的优势薄弱
     */
    private HashMap<String, Float> getStrengthValues(boolean bDb) {
        HashMap<String, Float> data = new HashMap<String, Float>();
        HashMap<String, Integer> tmpMap = new HashMap<String, Integer>();

        ArrayList<Float> results = new ArrayList<Float>();
        structureInfos.clear();
        unknownList.clear();

        int index = 0;
        for (int i = 0; i < questionRecordList.size(); i++) {
            QuestionRecordEntity item = questionRecordList.get(i);
            String level = "";
            PaperStructureInfo info = new PaperStructureInfo();
            if (item.getLevel() == null || item.getLevel().isEmpty() || item.getLevel().equals("1") || item.getLevel().equals("2")) {
                info.setDifficulty("简单");
                level = "简单";
            } else if (item.getLevel().equals("0") || item.getLevel().equals("3") || item.getLevel().equals("4")) {
                info.setDifficulty("中等");
                level = "中等";
            } else if (item.getLevel().equals("5") || item.getLevel().equals("6")) {
                info.setDifficulty("困难");
                level = "困难";
            }
            info.setFrequency(getfrequency(item.getKnowId()));
            info.setID(i + 1);
            info.setKnowledgePointer(item.getKnowName());
            info.setQuentions(Util.getTypeById(item.getType()));
            structureInfos.add(info);

            if (bDb && mAct.mFrom == 1 && chartDb != null) {
                chartDb.addPaperStructureInfo(mStrDbPath, item.getKnowName(), i + 1, level, Util.getTypeById(item.getType()), getfrequency(item.getKnowId()));
            }

            String know = item.getKnowName();
            int result = item.getResult();
            if (know != null && !know.isEmpty()) {
                if (result != 0) {
                    if (result == 1) {
                        results.add((float) 1);
                    } else if (result == 3) {
                        results.add((float) 0);
                    } else if (result == 2) {
                        results.add((float) 0.5);
                    } else {
                        results.add((float) 0.5);
                    }

                    if (result != 1 && result != 8) {
                        if (item.getKnowName() != null && item.getKnowName().length() > 0) {
                            String[] knowNameArr = item.getKnowName().split(KnowledgeUtil.KNOW_NAME_DIV);
                            Collections.addAll(unknownList, knowNameArr);
                        }
                    }
                }

                if (index < results.size()) {
                    if (data.containsKey(know)) {
                        tmpMap.put(know, tmpMap.get(know) + 1);
                        data.put(know, data.get(know) + results.get(index));
                    } else {
                        tmpMap.put(know, 1);
                        Float f = results.get(index);
                        data.put(know, f);
                    }
                }
                index = results.size();
            }
        }

        Iterator iter = data.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Float> entry = (Map.Entry<String, Float>) iter.next();
            String key = entry.getKey();
            data.put(key, data.get(key) / tmpMap.get(key));
        }
        return data;
    }

    private void clearDbData() {
        chartDb.deletePaperStructureData(mStrDbPath);
        chartDb.deleteStrengthData(mStrDbPath);
    }

    void setFromReview() {
        isFromReview = true;
    }

    private void clearAllRst(boolean clearSp) {
        if (mSubCtrlInfoList == null)
            return;
        int num = mSubCtrlInfoList.size();
        for (int i = 0; i < num; i++) {
            clearSubData(i, clearSp);
        }
    }

    private void clearSubData(int i, boolean cleanSp) {
        if (mSubCtrlInfoList == null) {
            return;
        }
        mSubCtrlInfoList.get(i).subResult = 0;

        if (cleanSp) {
            if (hasLookAnswerBtn) {
                mDataSave.setIsSubmitted(mSubCtrlInfoList.get(i).userTrackName, false);
                mDataSave.setIsShowAnswered(mSubCtrlInfoList.get(i).userTrackName, false);
            } else {
                mDataSave.setIsChecked(mSubCtrlInfoList.get(i).userTrackName, false);
            }
            mSubDoInfoList.get(i).subResult = 0;
            SubViewUtil.clearDoSubTrack(mContext, mSubDoInfoList.get(i));
            SubViewUtil.clearIsDoSub(mContext, mSubDoInfoList.get(i));
            SubViewUtil.clearDoSubResult(mContext, mSubDoInfoList.get(i));
        }
        String tempPath;
        if (isPrimary) {
            tempPath = Util.fileNameFilter(notePath_Pri + mSubCtrlInfoList.get(i).userTrackName);
        } else {
            tempPath = Util.fileNameFilter(notePath_Mid + mSubCtrlInfoList.get(i).userTrackName);
        }
        FileUtil.delete(tempPath + "paper.pg");

    }

    @Override
    protected void showReportCard() {
        mCorrNum = 0;
        if (mSubCtrlInfoList == null) {
            return;
        }
        List<Integer> resultList = new ArrayList<>();
        List<Boolean> isSubjectList = new ArrayList<>();
        for (int i = 0; i < mPaperViewList.size(); i++) {
            int subResult = getDoSubResult(i);
            resultList.add(subResult);
            SubContentInfo contentInfo = getSubContentInfo(i);
            isSubjectList.add(BaseSubView.isSubjective(contentInfo.subInfo));

            if (subResult == 1 || subResult == 4) {
                mCorrNum++;
            }
        }
        if (mAct.mFrom != 1 && mAct.mFrom != 2 && mAct.mFrom != 3 && mAct.mFrom != 12 && mAct.mFrom != 15
                && mAct.mFrom != 7 && mAct.mFrom != 14 && mAct.mFrom != 19 && mAct.mFrom != 20 && mAct.mFrom != 21
                && mAct.mFrom != 22) {
            mSubCtrlInfoList.clear();
        }
        mCorrRate = mCorrNum * 100 / mPaperViewList.size();
        // 报告视图
        reportLayoutRight.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.bottomMargin = DipUtil.dp2px(20);
        ReportCardView bottomView = new ReportCardView(mContext, true);
        bottomView.setReportCardBottom(resultList, isSubjectList);
        bottomView.setListener(this::onChooseSubOnResult);
        reportLayoutRight.addView(bottomView, lp);
    }

    /**
     * 保存试卷结构和优势薄弱点数据
     */
    private void saveDbData() {
        ArrayList<StrengthInfo> infoList = new ArrayList<>();
        if (chartDb != null) {
            paperStructureInfos = chartDb.getPaperStructureInfo(mStrDbPath);
            infoList = chartDb.getStrengthInfo(mStrDbPath);
        }
        if (paperStructureInfos != null && paperStructureInfos.size() > 0 && infoList != null && infoList.size() > 0)
            return;

        int index = 0;
        HashMap<String, Float> data = getStrengthValues(true);
        int size = data.size();
        float[] pcts = new float[size];
        String[] mItems = new String[size];
        Iterator<Map.Entry<String, Float>> iterator = data.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Float> entry = iterator.next();
            String key = entry.getKey();
            pcts[index] = data.get(key);
            mItems[index] = key;
            if (chartDb != null)
                chartDb.addStrengthInfo(mStrDbPath, String.valueOf(pcts[index]), mItems[index]);
            index++;
        }
    }

    public boolean isDone() {
        if (mShowType == ShowType.Show_Result)
            return true;
        if (mSubCtrlInfoList == null)
            return false;
        int total = mSubCtrlInfoList.size();
        for (int i = 0; i < total; i++) {
            SubCtrlInfo info = mSubCtrlInfoList.get(i);
            if (info == null)
                continue;
            if (info.subResult == 0)
                return false;
        }

        return true;
    }

    @Override
    protected void dealBeforeSwitch() {
        if (mPaperView != null) {
            mPaperView.saveUserTrack();
            if (mAct.mFrom == 1 || mAct.mFrom == 12) {
                saveCurNote();
            }
        }
    }

    private void saveCurNote() {
        if (mPaperView == null) {
            return;
        }
        if (isPrimary)
            FileUtil.createDir(notePath_Pri);
        else
            FileUtil.createDir(notePath_Mid);
    }

    @Override
    protected void showFrameView(ShowType showType) {
        super.showFrameView(showType);
        switch (showType) {
            case Show_Doing:
                if (mAct.mFrom == 16 || mAct.mFrom == 6 || mAct.mFrom == 5) {
                    flipGesture.setEnable(false);
                    subIndexView.setClickable(false);
                } else {
                    flipGesture.setEnable(true);
                    subIndexView.setClickable(true);
                }
                if (hasLookAnswerBtn) {
                    btnLookAnswer.setVisibility(View.VISIBLE);
                }
                break;
            case Show_Evaling:
                btnCheckAnswer.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.GONE);
                btnLookAnswer.setVisibility(View.GONE);
                break;
            case Show_Result:
                if (mPaperView != null) {
                    mPaperView.stopPlaySound();
                }
                if (questionRecordList.size() > 0) {
                    boolean showGc = true;
                    for (int i = 0; i < questionRecordList.size(); i++) {
                        String level = questionRecordList.get(i).getLevel();
                        if (level == null || level.isEmpty() || level.equals("-1")) {
                            showGc = false;
                            break;
                        } else {
                            showGc = true;
                        }
                    }
                    if (!showGc) {
                        reportLeftView.hidePaperConstruct(true);
                    }

                }
                if (mAct.mFrom == 1) {
                    saveDbData();
                }
                flipGesture.setEnable(true);
                subIndexView.setClickable(true);
                btnCompEvalScore.setVisibility(View.GONE);
                break;
            case Show_done_scan:
                btnCheckAnswer.setVisibility(View.GONE);
                if (hasLookAnswerBtn) {
                    btnLookAnswer.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    private void showGoEvalScoreDialog() {
        ExamDialog dialog = new ExamDialog(mContext, "提示", "存在未自评的题目，是否跳过评分？", "跳过", "去评分");
        dialog.setLeftBtnClickListener((dialog1, which) -> {
            completeEvalScore();
            showResultPaper();
        });
        dialog.show();
    }

    @Override
    protected int getDoSubResult(int index) {
        return SubViewUtil.getDoSubResult(mAct, mSubCtrlInfoList.get(index).userTrackName);
    }

    @Override
    protected boolean isLastSubject() {
        if (wholeClassDealer.isWholeClass()) {
            return wholeClassDealer.isLastQuestion();
        }
        // 是否连对3道
        if (mAct.mFrom == 5 || mAct.mFrom == 6) {
            boolean isLast = (mCurSubIndex + 1) >= mDoSubIndexList.size();
            if (!isLast) {
                ICount c = new ContinusRightCount(listResult);
                isLast = c.getCount() >= 3;
            }
            return isLast;
        }
        return mDoSubIndexList.indexOf(mCurSubIndex) + 1 >= mDoSubIndexList.size();
    }

    private void onChooseExerGroup() {
        if (mSubCtrlInfoList == null) {
            return;
        }
        int subNum = mSubCtrlInfoList.size();
        int index = 0;
        if (wholeClassDealer.isWholeClass()) {
            index = wholeClassDealer.getSubIndex();
        } else {
            if (mAct.mFrom == 1) {
                index = mDataSave.getDoSubProgress(mPaperName + "_subIndex");
            } else if (hasLookAnswerBtn) {
                for (int i = 0; i < subNum; i++) {
                    if (mDataSave.getIsSubmitted(mSubCtrlInfoList.get(i).userTrackName)) {
                        index = i + 1;
                    } else {
                        break;
                    }
                }
            }
        }
        mDoSubIndexList.clear();
        for (int i = 0; i < subNum; i++) {
            mDoSubIndexList.add(i);
        }
        mPaperViewList.clear();
        mDoSubResultList.clear();
        for (int i = 0; i < mSubCtrlInfoList.size(); i++) {
            mPaperViewList.add(null);
            int result = getDoSubResult(i);
            mDoSubResultList.add(result);
        }
        if (mPaperViewList.size() > 10) {
            ivMore.setVisibility(View.VISIBLE);
        }
        if (mPaperName != null && mDataSave.getDoSubProgress(mPaperName + "_completePercent") == 100
                && mDataSave.getAllSubmitted(mPaperName)) {
            showResultPaper();
        } else {
            mDataSave.setAllSubmitted(mPaperName, false);
            showFrameView(ShowType.Show_Doing);
            showSubView(index);
        }
    }

    private void completeEvalScore() {
        for (int i = 0; i < mDoSubIndexList.size(); i++) {
            PaperView paper = getPaperView(mDoSubIndexList.get(i));
            paper.handSelfEvaluate();

            int result = mSubDoInfoList.get(mDoSubIndexList.get(i)).subResult;
            if (result == 7 || result == 8) {
                result = 6;
            }
            mDoSubResultList.set(i, result);
        }
    }

    @Override
    protected PaperView getPaperView(int i) {
        if (mPaperViewList.get(i) == null) {
            PaperView paperView = new PaperView(mContext);
            paperView.setWidth(ScreenUtil.getScreenWidth());
            paperView.setOnWriteModeListener(isWrite -> flipGesture.setEnable(!isWrite));
            paperView.setSelfEvaluate(false);
            paperView.setData(mSubDoInfoList.get(i));
            if (mAct.mFrom == 5 || mAct.mFrom == 6 || mAct.mFrom == 8 || mAct.mFrom == 9) {
                paperView.clearUserTrack();
            }
            mPaperViewList.set(i, paperView);
        }
        return mPaperViewList.get(i);
    }

    @Override
    protected void showSubView(int index) {
        super.showSubView(index);
        refreshSubjectIfNeed(mCurSubIndex);
        SubCtrlInfo ctrlInfo = mSubCtrlInfoList.get(mCurSubIndex);
        SubContentInfo contentInfo = getSubContentInfo(mCurSubIndex);

        SubDoInfo doInfo = new SubDoInfo();
        doInfo.subCtrlInfo = ctrlInfo;
        doInfo.subContentInfo = contentInfo;
        if (mAct.mFrom == 1 || mAct.mFrom == 2 || mAct.mFrom == 4 || mAct.mFrom == 5 || mAct.mFrom == 8
                || mAct.mFrom == 10 || mAct.mFrom == 17) {
            if (Util.getUserGradeId(mContext) >= 7 && doInfo.subContentInfo != null) {
                currentQuestion = (PaperContent.Question) doInfo.subContentInfo.subInfo;
                if (currentQuestion != null) {
                    if (currentQuestion instanceof PaperContent.MultiQuestion) {
                        if ((currentQuestion.type != 0x70 && currentQuestion.type != 0x60)
                                || (currentQuestion.address != null && !currentQuestion.address.isEmpty())
                                || (currentQuestion.ID != null && !currentQuestion.ID.isEmpty())) {
                            llFavorite.setVisibility(View.VISIBLE);
                        } else {
                            llFavorite.setVisibility(View.GONE);
                        }
                    } else {
                        llFavorite.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        if (doInfo.subContentInfo != null && doInfo.subContentInfo.subInfo != null
                && doInfo.subContentInfo.subInfo instanceof PaperContent.Question) {
            setFavorite((PaperContent.Question) doInfo.subContentInfo.subInfo);
        }

        createSubViewByInfo(doInfo);
        if (mAct.mFrom == 16) {
            mPaperView.handExer();
        }
        if (hasLookAnswerBtn) {
            if (mShowType == ShowType.Show_Doing) {
                mPaperView.showAnalysisContent(mDataSave.getIsShowAnswered(mSubCtrlInfoList.get(mCurSubIndex).userTrackName));
                btnLookAnswer.setEnabled(!mDataSave.getIsShowAnswered(mSubCtrlInfoList.get(mCurSubIndex).userTrackName));
            }
            if (mDataSave.getIsSubmitted(ctrlInfo.userTrackName)) {
                onSubmit();
                if (mShowType == ShowType.Show_done_scan) {
                    mPaperView.showAnalysisContent(true);
                    btnLookAnswer.setEnabled(false);
                } else {
                    mPaperView.handExer();
                }
            } else {
                btnNextSub.setVisibility(View.GONE);
                if (mShowType == ShowType.Show_Doing) {
                    btnSubmit.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (mDataSave.getIsChecked(ctrlInfo.userTrackName)) {
                if (mShowType != ShowType.Show_Evaling) {
                    if (isLastSubject()) {
                        btnCheckAnswer.setVisibility(View.GONE);
                    } else {
                        btnCheckAnswer.setVisibility(View.VISIBLE);
                        btnCheckAnswer.setEnabled(false);
                    }
                }
                if (mShowType == ShowType.Show_Doing) {
                    HandlerUtil.getMainH().postDelayed(() -> checkAnswer(false), 10);
                }
            } else {
                if (mShowType == ShowType.Show_Doing) {
                    btnCheckAnswer.setVisibility(View.VISIBLE);
                    btnCheckAnswer.setEnabled(true);
                }
            }
        }

        String tempPath;
        if (isPrimary) {
            tempPath = Util.fileNameFilter(notePath_Pri + mSubCtrlInfoList.get(mCurSubIndex).userTrackName);
        } else {
            tempPath = Util.fileNameFilter(notePath_Mid + mSubCtrlInfoList.get(mCurSubIndex).userTrackName);
        }
        String s = tempPath;
        HandlerUtil.getMainH().postDelayed(() -> new File(s + ".pg"), 200);

        if (mAct.mFrom != 1 && mAct.mFrom != 12) {
            FileUtil.delete(tempPath);
        }

        updateKnowledgeBtn();
        updateCompleteBtn();
        HandlerUtil.getMainH().postDelayed(() -> {
            if (!mPaperView.isHanded()) {
                draftPaper.setFilePath(s, "0");
                showDraftPaperSaveBtn(true);
            } else {
                draftPaper.setFilePath(s, "1");
                showDraftPaperSaveBtn(false);
            }
        }, 20);
    }

    private void showDraftPaperSaveBtn(boolean isShow) {
        if (mAct.mFrom == 1 || mAct.mFrom == 20 || mAct.mFrom == 19
                || mAct.mFrom == 21 || mAct.mFrom == 22) {
            if (isShow) {
                draftPaper.showSaveBt();
            } else {
                draftPaper.dismissSaveBt();
            }
        } else {
            draftPaper.setClearAndLoad(true);
        }
    }

    @Override
    protected void updateNextSubBtn() {
        if (hasLookAnswerBtn) {
            return;
        }
        super.updateNextSubBtn();
    }

    private void createSubViewByInfo(SubDoInfo doInfo) {
        if (doInfo == null || doInfo.subContentInfo == null) {
            return;
        } else {
            if (mPath == null) mPath = currentFileName;
        }
        curKnowName = "";
        Pattern pattern = Pattern.compile("\\[\\d{2}:\\d{2}.\\d{2}]");
        if (doInfo.subContentInfo.subInfo instanceof PaperContent.SingleQuestion) {
            PaperContent.SingleQuestion content = (PaperContent.SingleQuestion) doInfo.subContentInfo.subInfo;
            PrintLog.printLog("AssemblyManage", " content = " + content, 1);
            if (mAct.mFrom == 16) {
                content.answer = "";
            }
            String intro = content.intro;
            String question = content.question;
            String options = content.options;
            String disAnswer = content.dispAnswer;
            String analyse = content.analyse;
            String comment = content.comment;
            if (mType != 10) {
                curKnowName = getMainKnowName(content.kws);
            }

            if (question != null && (question.contains("<vermath-exer>") ||
                    question.contains("<equation-exer>") || question.contains("<cromath-exer>"))) {
                doInfo.subContentInfo.subType = 296;
            }

            if (intro != null) {
                Matcher matcher;
                try {
                    matcher = pattern.matcher(intro);
                    while (matcher.find()) {
                        String tmp = matcher.group();
                        intro = intro.replace(tmp, "");
                    }
                    intro = com.dortevio.exam.util.StringUtil.removeHtmlTagOutSide(intro);
                    content.intro = intro;
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
            }
            if (question != null) {
                Matcher matcher = pattern.matcher(question);
                while (matcher.find()) {
                    String tmp = matcher.group();
                    question = question.replace(tmp, "");
                }
                question = com.dortevio.exam.util.StringUtil.removeHtmlTagOutSide(question);
                content.question = question;
            }
            if (options != null) {
                Matcher matcher = pattern.matcher(options);
                while (matcher.find()) {
                    String tmp = matcher.group();
                    options = options.replace(tmp, "");
                }
                options = com.dortevio.exam.util.StringUtil.removeHtmlTagOutSide(options);
                content.options = options;
            }
            if (disAnswer != null) {
                Matcher matcher = pattern.matcher(disAnswer);
                while (matcher.find()) {
                    String tmp = matcher.group();
                    disAnswer = disAnswer.replace(tmp, "");
                }
                disAnswer = com.dortevio.exam.util.StringUtil.removeHtmlTagOutSide(disAnswer);
                content.dispAnswer = disAnswer;
            }
            if (analyse != null) {
                Matcher matcher = pattern.matcher(analyse);
                while (matcher.find()) {
                    String tmp = matcher.group();
                    analyse = analyse.replace(tmp, "");
                }
                analyse = com.dortevio.exam.util.StringUtil.removeHtmlTagOutSide(analyse);
                content.analyse = analyse;
            }
            if (comment != null) {
                Matcher matcher = pattern.matcher(comment);
                while (matcher.find()) {
                    String tmp = matcher.group();
                    comment = comment.replace(tmp, "");
                }
                comment = com.dortevio.exam.util.StringUtil.removeHtmlTagOutSide(comment);
                content.comment = comment;
            }

            if (diffLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(content.level)) {
                switch (content.level) {
                    case "1":
                    case "2":
                        ivDiffStar.setImageResource(R.drawable.icon_one_star);
                        break;
                    case "0":
                    case "3":
                    case "4":
                        ivDiffStar.setImageResource(R.drawable.icon_two_star);
                        break;
                    case "5":
                    case "6":
                        ivDiffStar.setImageResource(R.drawable.icon_three_star);
                    default:
                        break;
                }
            }
        } else {
            PaperContent.MultiQuestion content = (PaperContent.MultiQuestion) doInfo.subContentInfo.subInfo;
            String intro = content.intro;
            String question = ((PaperContent.MultiQuestion) doInfo.subContentInfo.subInfo).question;
            if (mType != 10) {
                curKnowName = getMainKnowName(content.kws);
            }
            if (intro != null) {
                Matcher matcher;
                try {
                    matcher = pattern.matcher(intro);
                    while (matcher.find()) {
                        String tmp = matcher.group();
                        intro = intro.replace(tmp, "");
                    }
                    intro = com.dortevio.exam.util.StringUtil.removeHtmlTagOutSide(intro);
                    content.intro = intro;
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
            }
            if (question != null) {
                Matcher matcher = pattern.matcher(question);
                while (matcher.find()) {
                    String tmp = matcher.group();
                    question = question.replace(tmp, "");
                }
                question = com.dortevio.exam.util.StringUtil.removeHtmlTagOutSide(question);
                content.question = question;
            }
        }

    }

    /**
     * 设置习题信息
     */
    public void addExerGroup(ArrayList<SubCtrlInfo> subCtrlInfos, boolean bResetRecord) {
        if (subCtrlInfos == null || subCtrlInfos.isEmpty())
            return;
        mSubCtrlInfoList = subCtrlInfos;
        int num = subCtrlInfos.size();
        int end = subCtrlInfos.get(0).userTrackName.lastIndexOf("0");
        mContext.getSharedPreferences("exercise_preference", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS).edit()
                .putInt(subCtrlInfos.get(0).userTrackName.substring(0, end) + KEY_SUB_NUM, num).apply();
    }

    public void setPathList(ArrayList<String> paths) {
        this.mPathList = paths;
    }

    public void setBookIdList(ArrayList<String> bookIds) {
        this.mBookIdList = bookIds;
    }

    public void setOriginList(ArrayList<String> origins) {
        this.mOriginList = origins;
    }

    public void setSubjectList(ArrayList<String> subjects) {
        this.mSubjectList = subjects;
        if (subjectStr == null && !EmptyUtil.isEmpty(subjects)) {
            subjectStr = mSubjectList.get(0);
        }
    }

    private void refreshSubjectIfNeed(int index) {
        if (index >= 0 && mSubjectList != null && index < mSubjectList.size()) {
            subjectStr = mSubjectList.get(index);
        }
    }

    public void setAddressList(ArrayList<String> addresses) {
        this.mAddresList = addresses;
    }

    public void setUidlist(ArrayList<String> uid) {
        mUidList = uid;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public void setBookId(String strBookId) {
        mStrBookId = strBookId;
    }

    public void setModuleName(String moduleName) {
        mModuleName = moduleName;
    }

    public void setOrigin(String origin) {
        mOrigin = origin;
    }

    public void setSubject(String subject) {
        if (subject != null) {
            subjectStr = subject;
            if (mAct.mFrom != 19 && mAct.mFrom != 20 && mAct.mFrom != 21 && mAct.mFrom != 22) {
                mSubjectId = SubjectUtil.getSubjectIdByName(subjectStr);
            } else {
                mSubjectId = SubjectUtil.getSubjectIdByEN(subjectStr);
            }
        }
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setStage(String stage) {
        if (stage == null || stage.isEmpty()) {
            UserInfo userInfo = new UserInfo(mContext);
            mLearnStageId = String.valueOf(userInfo.getEduStage());
        } else {
            mLearnStageId = stage;
        }
    }

    public void setKnowIdList(ArrayList<String> knowIdList) {
        this.knowIds = knowIdList;
    }

    public void setKnowNameList(ArrayList<String> knowNameList) {
        this.knowNames = knowNameList;
    }

    public void setDemoMode(boolean isDemoMode) {
        this.isDemoMode = isDemoMode;
    }

    public void onQuit() {
        mContext.getSharedPreferences("show_kw_pointer_file", Context.MODE_PRIVATE).
                edit().putBoolean("isShowKWPointer", false).apply();
        if (chartDb != null && mShowType != ShowType.Show_Doing) {
            if (mAct.mFrom != 1 && mAct.mFrom != 12) {
                clearDbData();
            }
        }
        if (chartDb != null) {
            chartDb.close();
        }
        if (mShowType == ShowType.Show_Doing) {
            if (mPaperView != null) {
                mPaperView.saveUserTrack();
                if (mAct.mFrom == 1 || mAct.mFrom == 12) {
                    saveCurNote();
                }
            }
        }
        if (mAct.mFrom != 1 && mAct.mFrom != 12 && mShowType != ShowType.Show_Doing) {
            clearAllRst(false);
        }
    }

    public void onPause() {
        Util.hideSoftInputFromWindow(mContext, mPaperView);
        if (resultSound != null) {
            resultSound.recyle();
            resultSound = null;
        }
    }

    public void onResume() {
        if (mPauseState) {
            mPauseState = false;
        }
    }

    void onBackPressed() {
        if (mShowType == ShowType.Show_done_scan) {
            showFrameView(ShowType.Show_Result);
            return;
        }
        if (mAct.mFrom == 13) {
            Intent intent = new Intent("com.dortevio.midtesting.action.exercise.finish");
            mAct.sendBroadcast(intent);
        }

        if (mAct.mFrom == 21 || mAct.mFrom == 22) {
            mAct.returnSubResult();
            mAct.superBackPressed();
            return;
        }
        if (mAct.isShowNoCompleteDialog()) {
            showNoCompleteDialog();
            return;
        }
        if (mDataSave.isEnable()) {
            if (mShowType == ShowType.Show_Evaling) {
                showExitEvalDialog();
            } else if (mShowType == ShowType.Show_Doing) {
                showExitDoSubDialog();
            } else if (mDataSave.getDoSubProgress(mPaperName + "_completePercent") == 100) {
                mAct.superBackPressed();
            }
        } else {
            mAct.superBackPressed();
        }
    }

    private void showExitDoSubDialog() {
        ExamDialog dialog = new ExamDialog(mContext, "确定退出吗？", "系统会为你保存做题进度，下次进入继续完成哦！");
        dialog.setRightBtnClickListener((dialog1, which) -> {
            onQuit();
            if (mAct.mFrom == 1) {
                mDataSave.setDoSubProgress(mPaperName + "_subIndex", mCurSubIndex);
            }
            saveDoSubCompletePercent();
            mAct.superBackPressed();
        });
        dialog.show();
    }

    private void showExitEvalDialog() {
        ExamDialog dialog = new ExamDialog(mContext, "", "还未完成自评，确定退出?", "退出", "继续自评");
        dialog.setLeftBtnClickListener((dialog1, which) -> {
            completeEvalScore();
            mAct.superBackPressed();
        });
        dialog.show();
    }

    private void saveDoSubCompletePercent() {
        if (mSubCtrlInfoList == null) return;
        int completeSubNum = 0;
        if (hasLookAnswerBtn) {
            for (int i = 0; i < mSubCtrlInfoList.size(); i++) {
                if (mDataSave.getIsSubmitted(mSubCtrlInfoList.get(i).userTrackName)) {
                    completeSubNum++;
                }
            }
        } else {
            for (SubCtrlInfo ctrlInfo : mSubCtrlInfoList) {
                String key = BaseSubView.getIsDoSubMapKey(ctrlInfo.userTrackName);
                SharedPreferences sp = mAct.getSharedPreferences(PaperProperty.SP_KEY_DO_TRACK, Context.MODE_PRIVATE);
                if (sp.getBoolean(key, false)) {
                    completeSubNum++;
                }
            }
        }
        int completePercent = completeSubNum * 100 / mSubCtrlInfoList.size();
        if (mShowType == ShowType.Show_Result) {
            completePercent = 100;
        }
        mDataSave.setDoSubProgress(mPaperName + "_completePercent", completePercent);
    }

    public ArrayList<SubResultInfo> getSubResult() {
        ArrayList<SubResultInfo> results = new ArrayList<>();
        int groupID = 0;
        for (int i = 0; i < 1; i++) {
            if (mSubCtrlInfoList != null) {
                for (int ctrl_i = 0; ctrl_i < mSubCtrlInfoList.size(); ctrl_i++) {
                    SubResultInfo rstItem = new SubResultInfo();
                    rstItem.subCtrlInfo = mSubCtrlInfoList.get(ctrl_i);
                    rstItem.subCtrlInfo.subResult = getDoSubResult(ctrl_i);
                    rstItem.groupID = groupID;
                    rstItem.score = 0;
                    results.add(rstItem);
                }
            }
            groupID += 1;
        }
        return results;
    }

    public void setSubViewCallback(SubViewCallback callback) {
        mSubViewCallback = callback;
    }

    private void showClearRedoDialog(String strTip) {
        ExamDialog dialog = new ExamDialog(mContext, "", strTip);
        dialog.setRightBtnClickListener((dialog1, which) -> clearRedo());
        dialog.show();
    }

    private void clearRedo() {
        chartDb.deletePaperStructureData(mStrDbPath);
        chartDb.deletePaperStructureData(mStrDbPath);
        chartDb.deleteStrengthData(mStrDbPath);
        mDoSubResultList.clear();
        clearAllRst(true);
        mDataSave.setDoSubProgress(mPaperName + "_completePercent", 0);
        mDataSave.setDoSubProgress(mPaperName + "_subIndex", 0);
        mDataSave.setAllSubmitted(mPaperName, false);
        questionRecordList.clear();
        onChooseExerGroup();
    }

    private void complete() {
        if (mShowType == ShowType.Show_done_scan) {
            if (mIsErrorPreview) {
                showAnalysisLookFinishDialog();
            } else {
                showFrameView(ShowType.Show_Result);
            }
            return;
        }
        boolean result = false;
        saveDoSubTime(false);
        for (int i = 0; i < mSubCtrlInfoList.size(); i++) {
            if (hasLookAnswerBtn) {
                mDataSave.setIsSubmitted(mSubCtrlInfoList.get(i).userTrackName, true);
            } else {
                mDataSave.setIsChecked(mSubCtrlInfoList.get(i).userTrackName, true);
            }
            if (mPaperViewList.get(i) == null) {
                getPaperView(i).restoreUserTrack();
            }
            getPaperView(i).handExer();
            SubViewUtil.saveDoSubResult(mContext, getPaperView(i).getSubDoInfo());
        }
        mDataSave.setDoSubProgress(mPaperName + "_completePercent", 100);
        mDataSave.setAllSubmitted(mPaperName, true);
        if (needSaveRecord) {
            needSaveRecord = false;
            if (contentList != null && !contentList.isEmpty()) {
                for (int i = 0; i < contentList.size(); i++) {
                    mContext.getContentResolver()
                            .insert(Define.CONTENT_URI_KP, contentList.get(i));
                }
            }
        }
        if (mAct.mFrom == 18) {
            onQuit();
            ((Activity) mContext).finish();
            return;
        }
        if (mAct.mFrom == 4 || mAct.mFrom == 10 || mAct.mFrom == 11) {
            Intent intent = new Intent(mContext, BxResultActivity.class);
            intent.putExtra("knowIdList", knowIds);
            ArrayList<Integer> stateList = new ArrayList<>();
            if (knowIds != null) {
                for (String id : knowIds) {
                    Integer mastery = masteryMap.get(id);
                    stateList.add(mastery != null && mastery == 1 ? 1 : 0);
                }
            }
            intent.putExtra("stateList", stateList);
            intent.putExtra("knowNameList", knowNames);
            intent.putExtra("subjectName", subjectStr);
            intent.putExtra("package", mPath);
            intent.putExtra("subject", SubjectUtil.getSubjectNameById(mSubjectId));
            mContext.startActivity(intent);
            onQuit();
            ((Activity) mContext).finish();
        } else if (mAct.mFrom == 5 || mAct.mFrom == 6) {
            if (lastMasteryForKnow == 1)
                result = true;
            Dialog dialog = createEncourageForKnow(mContext, result);
            dialog.show();
            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                dialog1.dismiss();
                onQuit();
                ((Activity) mContext).finish();
                return false;
            });
            if (encourageBt != null) {
                encourageBt.setOnClickListener(v -> {
                    dialog.dismiss();
                    onQuit();
                    ((Activity) mContext).setResult(100);
                    ((Activity) mContext).finish();
                });
            }
        } else if (mAct.mFrom == 12 || mAct.mFrom == 15 || mAct.mFrom == 13
                || mAct.mFrom == 7 || mAct.mFrom == 14) {
            if (mAct.mFrom == 13 && !isSend) {
                Intent intent = new Intent("com.dortevio.midtesting.action.exercise.finish");
                mContext.sendBroadcast(intent);
                isSend = true;
            }
            onQuit();
            ((Activity) mContext).finish();
        } else {
            new Thread(() -> {
                for (int i1 = 0; i1 < mPaperViewList.size(); i1++) {
                    SubContentInfo contentInfo1 = getSubContentInfo(i1);
                    if (contentInfo1.subInfo instanceof PaperContent.SingleQuestion
                            && !isFromReview && !BaseSubView.isSubjective(contentInfo1.subInfo)) {
                        PaperContent.SingleQuestion question = (PaperContent.SingleQuestion) contentInfo1.subInfo;
                        int subResult1 = getPaperView(i1).getSubDoInfo().subResult;
                        if (subResult1 == 0 || subResult1 == 3 || subResult1 == 2) {
                            addMistakeBook(question);
                        }
                    }
                }
                // 上传错题
                OperateQuestionsTable.startUploadService(mContext, 3);
            }).start();

            mDoSubIndexList.clear();
            for (int i = 0; i < mPaperViewList.size(); i++) {
                SubContentInfo contentInfo = getSubContentInfo(i);
                if (BaseSubView.isSubjective(contentInfo.subInfo)) {
                    if (mIsErrorRedo) {
                        int subResult = getDoSubResult(i);
                        if (subResult != 1 && subResult != 4) {
                            mDoSubIndexList.add(i);
                        }
                    } else {
                        mDoSubIndexList.add(i);
                    }
                }
            }
            if (mDoSubIndexList.size() < 1) {
                dealBeforeSwitch();
                showResultPaper();
            } else {
                showEvaluatePaper();
            }
        }
    }

    @Override
    protected void errorQuestionRedo() {
        int subNum = mDoSubResultList.size();
        mDoSubResultList.clear();
        for (int i = 0; i < subNum; i++) {
            mDoSubResultList.add(0);
            int subIndex = mDoSubIndexList.get(i);
            clearSubData(subIndex, true);
            PaperDoInfo.SubDoInfo doInfo = mSubDoInfoList.get(subIndex);
            doInfo.resetDoInfo();
            mPaperViewList.set(subIndex, null);
        }

        showFrameView(ShowType.Show_Doing);
        showSubView(0);
    }

    public void onRequestPw() {
        if (btnLookAnswer.getVisibility() == View.VISIBLE) {
            btnLookAnswer.setEnabled(false);
            mPaperView.showAnalysisContent(true);
            mDataSave.setIsShowAnswered(mSubCtrlInfoList.get(mCurSubIndex).userTrackName, true);
        } else {
            checkAnswer(true);
        }
    }

    private void checkAnswer(boolean isFromClick) {
        if (mPaperView == null) return;
        com.dortevio.util.SoftInputUtil.hideSoftInputFromWindow(mContext, flContent);
        SubContentInfo contentInfo = getSubContentInfo(mCurSubIndex);
        mPaperView.saveUserTrack();
        mPaperView.handExer();
        int subResult = mPaperView.getSubDoInfo().subResult;
        if ((mPaperView.getSubDoInfo().isZhuGuan() && mShowType == ShowType.Show_Doing)) {
            subResult = -1;
        }
        updateResult(mDoSubIndexList.indexOf(mCurSubIndex), subResult);
        if (isFromClick) {
            if (isLastSubject()) {
                btnCheckAnswer.setVisibility(View.GONE);
            } else {
                btnCheckAnswer.setEnabled(false);
            }
            // 保存结果
            SubViewUtil.saveDoSubResult(mContext, mPaperView.getSubDoInfo());
            mDataSave.setIsChecked(mSubCtrlInfoList.get(mCurSubIndex).userTrackName, true);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = new Date(System.currentTimeMillis());
            String submitDate = dateFormat.format(date);
            addQuestionRecord(contentInfo, mPaperView.getSubDoInfo().subResult);

            if (contentList == null) {
                contentList = new ArrayList<>();
            } else {
                contentList.clear();
            }
            needSaveRecord = true;

            addExerRecord((PaperContent.Question) contentInfo.subInfo, subResult, submitDate);
            playResultSound(subResult);
            if (mAct.mFrom == 5 || mAct.mFrom == 10 || mAct.mFrom == 6 || mAct.mFrom == 11 || mAct.mFrom == 8
                    || mAct.mFrom == 2 || mAct.mFrom == 9 || mAct.mFrom == 3 || mAct.mFrom == 17 || mAct.mFrom == 7
                    || mAct.mFrom == 14) {
                if (guideReportDatas == null) {
                    guideReportDatas = new ArrayList<>();
                }
                PaperContent.Question tmpQ = (PaperContent.Question) contentInfo.subInfo;
                PaperContent.SingleQuestion question = null;
                if (tmpQ instanceof PaperContent.SingleQuestion) {
                    question = (PaperContent.SingleQuestion) tmpQ;
                }
                GuideReportEntity data = createGuideReportEntity();
                if (data != null) {
                    guideReportDatas.add(data);
                }
                if (listResult == null) {
                    listResult = new ArrayList<>();
                }
                DiagnosticResult result = createDiagnosticResult(0);

                // 全班同做
                if (wholeClassDealer.isWholeClass()) {
                    wholeClassDealer.setResult(mCurSubIndex, subResult);
                }
                int score = mPaperView.getSubDoInfo().userScore;
                if (score >= 0) {
                    result.setUserScore(String.valueOf(score));
                }
                listResult.add(result);

                if (mAct.mFrom == 17 || mAct.mFrom == 5 || mAct.mFrom == 6 || mAct.mFrom == 8 || mAct.mFrom == 9
                        || mAct.mFrom == 2 || mAct.mFrom == 3) {
                    if (wholeClassDealer.isWholeClass()) {
                        int master = wholeClassDealer.sendMaster(mContext, mSubjectId);
                        if (master > 0) {
                            String wholeClassId = wholeClassDealer.getWholeClassId();
                            sendMasteryBroadcast(wholeClassId, master);
                        }
                    } else {
                        int index = mCurSubIndex;
                        String knowId = ((PaperContent.Question) contentInfo.subInfo).knowledgeNameID;
                        if (mAct.mFrom == 5 || mAct.mFrom == 6) {
                            ICount c = new ContinusRightCount(listResult);
                            if (c.getCount() >= 3) {
                                btnNextSub.setVisibility(View.GONE);
                                btnCheckAnswer.setVisibility(View.GONE);
                                int master = getMaster(0, knowId);
                                sendMasteryBroadcast(knowId, master);
                            }
                        }

                        IKnowledgeQuestionCount questionCount = mAct.getQuestionCount();
                        if (questionCount != null) {
                            String tmpKnowledgeID = null;
                            int tmpCount = 0;
                            for (Map.Entry<String, Integer> entry : knowIdIndexMap.entrySet()) {
                                if (index == entry.getValue()) {
                                    tmpKnowledgeID = entry.getKey();
                                }
                            }
                            if (tmpKnowledgeID != null) {
                                int master = getMaster(tmpCount, knowId);
                                sendMasteryBroadcast(knowId, master);
                            }
                        }
                    }
                }
                if (question != null) {
                    AnswerRecordOper answerRecordOper = new AnswerRecordOper(mContext);
                    answerRecordOper.insertAnswerRecord(question.knowledgeNameID, question.ID);
                }
            }

            if ((mAct.mFrom == 1 || mAct.mFrom == 14 || mAct.mFrom == 5 || mAct.mFrom == 2 || mAct.mFrom == 10
                    || mAct.mFrom == 8 || mAct.mFrom == 7 || mAct.mFrom == 12 || mAct.mFrom == 6 || mAct.mFrom == 3
                    || mAct.mFrom == 11 || mAct.mFrom == 9 || mAct.mFrom == 17)
                    && contentInfo.subInfo instanceof PaperContent.SingleQuestion) {
                PaperContent.SingleQuestion question = (PaperContent.SingleQuestion) contentInfo.subInfo;
                if (mAct.mFrom != 1 && mAct.mFrom != 12) {
                    if (mAct.mFrom == 5 || mAct.mFrom == 10 || mAct.mFrom == 8 || mAct.mFrom == 17 || mAct.mFrom == 2) {
                        mOrigin = "mid_know";
                    } else {
                        mOrigin = "Index";
                    }
                }
                String curBookId = mStrBookId;
                String curAddress = question.address;
                String curUid = Util.getUserIdFromReview(mContext);
                if (isFromReview || mAct.mFrom == 14) {
                    try {
                        curBookId = mBookIdList.get(mCurSubIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        curAddress = mAddresList.get(mCurSubIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        curUid = mUidList.get(mCurSubIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        mOrigin = mOriginList.get(mCurSubIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (mAct.mFrom == 6 || mAct.mFrom == 3 || mAct.mFrom == 11 || mAct.mFrom == 9) {
                    mOrigin = "from_net";
                }
                if (subResult == 3 || subResult == 2) {
                    if (isFromReview) {// 复习
                        OperateData operateData = new OperateData();
                        String testId = question.ID == null ? "" : question.ID;
                        operateData.updateErrorCountInReview(mContext, mOrigin, curBookId, testId, curAddress, curUid);
                    } else { // 非复习
                        addMistakeBook(question);
                        // 上传错题
                        OperateQuestionsTable.startUploadService(mContext, 3);
                    }
                } else if (!mPaperView.getSubDoInfo().isZhuGuan()) {
                    if (isFromReview) {// 复习时更新结果
                        Util.updateBookItem(mContext, question, mLearnStageId, subjectStr);
                    }
                }

            }
            updateCompleteBtn();
        }
    }

    private void playResultSound(int subResult) {
        if (resultSound == null) {
            resultSound = new ResultSound(mContext);
        }
        resultSound.setResult(subResult);
        resultSound.play();
    }

    private GuideReportEntity createGuideReportEntity() {
        GuideReportEntity data = new GuideReportEntity();
        SubContentInfo contentInfo = getSubContentInfo(mCurSubIndex);
        if (contentInfo.subInfo instanceof PaperContent.SingleQuestion) {
            PaperContent.SingleQuestion question = (PaperContent.SingleQuestion) contentInfo.subInfo;

            data.setResult(mPaperView.getSubDoInfo().subResult);
            data.setqId(String.valueOf((guideReportDatas.size() + 1)));
            data.setType(question.type);
            data.setLevel(question.level);
            data.setKpId(KnowledgeUtil.getKnowledgeId(question));
            data.setKpName(getKnowledgeNames(question));
        } else if (contentInfo.subInfo instanceof PaperContent.MultiQuestion) {
            PaperContent.MultiQuestion question = (PaperContent.MultiQuestion) contentInfo.subInfo;
            data.setResult(mPaperView.getSubDoInfo().subResult);
            data.setqId(String.valueOf((guideReportDatas.size() + 1)));
            data.setType(question.type);
            data.setLevel(question.level);
            data.setKpId(KnowledgeUtil.getKnowledgeId(question));
            data.setKpName(getKnowledgeNames(question));
        } else {
            return null;
        }
        return data;
    }

    private DiagnosticResult createDiagnosticResult(int doTime) {
        DiagnosticResult result = new DiagnosticResult();
        SubContentInfo contentInfo = getSubContentInfo(mCurSubIndex);
        if (contentInfo.subInfo instanceof PaperContent.SingleQuestion) {
            PaperContent.SingleQuestion question = (PaperContent.SingleQuestion) contentInfo.subInfo;
            result.setKnowledgePointID(question.knowledgeNameID);
            result.setKnowledgePointName(question.kws);
            result.setLevel(question.level);
            result.setQuestionID(question.ID);
            result.setResult(mPaperView.getSubDoInfo().subResult);
            result.setTimeUsed(doTime);
            result.setType(question.type);
        } else if (contentInfo.subInfo instanceof PaperContent.MultiQuestion) {
            PaperContent.MultiQuestion question = (PaperContent.MultiQuestion) contentInfo.subInfo;
            result.setKnowledgePointID(question.knowledgeNameID);
            result.setKnowledgePointName(question.kws);
            result.setLevel(question.level);
            result.setQuestionID(question.ID);
            result.setResult(mPaperView.getSubDoInfo().subResult);
            result.setTimeUsed(doTime);
            result.setType(question.type);
        }
        return result;
    }

    void setWholeClassData(IQuestion question, String wholeClassData) {
        wholeClassDealer.setWholeClassData(question, wholeClassData);
        if (wholeClassDealer.isWholeClass()) {
            mCurSubIndex = wholeClassDealer.getSubIndex();
        }
    }

    private void addQuestionRecord(SubContentInfo contentInfo, int result) {
        if (contentInfo == null || contentInfo.subInfo == null) {
            return;
        }
        QuestionRecordEntity entity = new QuestionRecordEntity();
        PaperContent.Question question = (PaperContent.Question) contentInfo.subInfo;
        if (question instanceof PaperContent.SingleQuestion) {
            try {
                entity.setLevel(question.level);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            entity.setType(question.type);
            entity.setResult(result);
        } else if (question instanceof PaperContent.MultiQuestion) {
            try {
                entity.setLevel(question.level);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            entity.setType(question.type);
            entity.setResult(result);
        }

        entity.setKnowName(getKnowledgeNames(question));
        entity.setKnowId(KnowledgeUtil.getKnowledgeId(question));
        questionRecordList.add(entity);
    }

    private ArrayList<ContentValues> contentList;

    private void addExerRecord(PaperContent.Question question, int result, String submitDate) {
        ContentValues values;
        if (question instanceof PaperContent.SingleQuestion) {
            values = initSingleQuestionValue((PaperContent.SingleQuestion) question, result, submitDate);
            if (values != null) {
                contentList.add(values);
            }
        } else if (question instanceof PaperContent.MultiQuestion) {
            for (int j = 0; j < ((PaperContent.MultiQuestion) question).questions.length; j++) {
                PaperContent.SingleQuestion singleQuestion = ((PaperContent.MultiQuestion) question).questions[j];
                values = initSingleQuestionValue(singleQuestion, result, submitDate);
                if (values != null) {
                    contentList.add(values);
                }
            }
        }
    }

    private ContentValues initSingleQuestionValue(PaperContent.SingleQuestion question, int result, String submitDate) {
        if (question.knowledgeNameID == null || question.knowledgeNameID.isEmpty()) {
            return null;
        }
        ContentValues values = new ContentValues();

        String knowNameId = question.knowledgeNameID == null ? "" : question.knowledgeNameID;
        values.put("knowledgeid", knowNameId);

        String id = question.ID == null ? "" : question.ID;
        values.put("questionid", id);
        int level = 0;
        try {
            if (question.level != null && !question.level.isEmpty()) {
                level = Integer.parseInt(question.level);
            }
            values.put("difficulty", level);
        } catch (Exception e) {
            e.printStackTrace();
        }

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
        values.put("userid", userId);
        values.put("serialno", HardwareUtil.getMachineCode());
        values.put("errorcause", "");
        values.put("subject", mSubjectId);

        return values;
    }

    /**
     * 知识点掌握度
     */
    private void sendMasteryBroadcast(String knowId, int masterydegree) {

        IMoney money = new KnowledgeMoney(mAct, knowId, masterydegree);
        money.addMoney();

        Intent intent = new Intent("com.dortevio.knowledge.sync_middle");
        intent.putExtra("knowledgeid", knowId);
        intent.putExtra("masterydegree", masterydegree);
        intent.putExtra("subject", subjectStr);
        intent.putExtra("isDemo", this.isDemoMode);
        intent.putExtra("stage", Util.getPhaseNameById(mLearnStageId));

        {
            Activity cx = mAct;
            if (cx != null) {
                Intent it = cx.getIntent();
                if (it != null) {
                    boolean isPush = it.getBooleanExtra("isPush", false);
                    intent.putExtra("isPush", isPush);
                }
            }
        }
        mContext.sendBroadcast(intent);

        lastMasteryForKnow = masterydegree;
        masteryMap.put(knowId, masterydegree);

    }

    private void setFavorite(PaperContent.Question question) {
        if (question == null) {
            return;
        }

        if (question instanceof PaperContent.SingleQuestion && question.type > 0x100000) {
            llFavorite.setVisibility(View.GONE);
            return;
        }
        String key = Util.generateKeyWithQuestion(question);
        if (mAct.mFrom == 5 || mAct.mFrom == 10 || mAct.mFrom == 8 || mAct.mFrom == 17) {
            mOrigin = "mid_know";
        }
        isFavor = Util.isBookItemExist(mContext, key);
        updateFavoriteView(isFavor);
    }

    public Dialog createEncourageForKnow(Context context, boolean success) {
        Dialog dialog = new Dialog(context, R.style.ce_info_dialog);
        dialog.setContentView(R.layout.encourage_layout);
        LinearLayout linLay = dialog.findViewById(R.id.encourageLy);
        if (success) {
            linLay.setBackgroundResource(R.drawable.encourage_success);
        } else {
            linLay.setBackgroundResource(R.drawable.encourage_fail);
        }
        encourageBt = dialog.findViewById(R.id.ReturnBtn);
        return dialog;
    }

    private SubContentInfo getSyncSubContentInfo(int index) {
        SubContentInfo contentInfo = null;
        if (mAct != null) {
            IQuestion q = mAct.getQuestion();
            if (q == null) {
                return contentInfo;
            }
            PaperContent.Question qs = q.getQuestion(index);
            Object obj = q.getQuestioInfo(index);
            if (obj != null && obj instanceof KnowledgeQuestioInfo) {
                KnowledgeQuestioInfo info = (KnowledgeQuestioInfo) obj;
                currentFileName = info.getPath();
            }

            contentInfo = createSubContentInfo(qs);
        }
        return contentInfo;
    }

    private SubContentInfo createSubContentInfo(PaperContent.Question qs) {
        if (qs != null) {
            SubContentInfo contentInfo = new SubContentInfo();
            int type = 0;
            if (qs instanceof PaperContent.SingleQuestion) {
                PaperContent.SingleQuestion sq = (PaperContent.SingleQuestion) qs;
                type = sq.type;
            } else {
                PaperContent.MultiQuestion mq = (PaperContent.MultiQuestion) qs;
                type = mq.type;
            }
            contentInfo.subType = type;
            contentInfo.subInfo = qs;
            return contentInfo;
        }
        return null;
    }

    private SubContentInfo getSubContentInfo(int index) {
        if (map == null) {
            map = new HashMap<>();
        }
        SubContentInfo contentInfo;
        if (map.containsKey(index)) {
            contentInfo = map.get(index);
        } else {
            if (mAct.mFrom == 5 || mAct.mFrom == 10 || mAct.mFrom == 8 || mAct.mFrom == 2 || mAct.mFrom == 17
                    || mAct.mFrom == 9 || mAct.mFrom == 6 || mAct.isOnlineData()) {
                contentInfo = getSyncSubContentInfo(index);
            } else {
                contentInfo = new SubContentInfo();
                mSubViewCallback.obtainSubContentInfo(index, contentInfo);
            }
            map.put(index, contentInfo);
        }
        return contentInfo;
    }

    protected int getMaster(int count, String knowId) {
        int master = 3;
        List<DiagnosticResult> list = new ArrayList<>();
        if (listResult != null) {
            for (DiagnosticResult result : listResult) {
                if (result == null)
                    continue;
                if (knowId.equalsIgnoreCase(result.getKnowledgePointID())) {
                    list.add(result);
                }
            }
        }
        IMaster m = null;
        if (mAct.mFrom == 17) {
            m = new SyncMaster(count, list);
            master = m.getMaster();
        } else if (mAct.mFrom == 5 || mAct.mFrom == 6) {
            m = new CaptureExerciseMaster(list);
            master = m.getMaster();
        } else if (mAct.mFrom == 8 || mAct.mFrom == 9 || mAct.mFrom == 2 || mAct.mFrom == 3) {
            m = new AIDiagnosticExerciseMaster(count, list);
            master = m.getMaster();
        }
        return master;
    }

    private String getSource(String orign) {
        String source = mContext.getResources().getString(R.string.study_diagnosis);
        if ("Index".equalsIgnoreCase(orign) || "tutorship".equalsIgnoreCase(orign) || "from_xuersi".equalsIgnoreCase(orign)) {
            source = "中学同步";
        } else if (mAct.mFrom == 21 || mAct.mFrom == 22) {
            source = "习题";
        }
        return source;
    }

    public void setListResult(List<DiagnosticResult> listResult) {
        this.listResult = listResult;
    }

    /**
     * 生成包含知识点ID和名称列表的Bundle
     */
    Bundle getPushBundle() {
        Bundle bundle = new Bundle();
        ArrayList<String> listKnowledgeId = null;
        ArrayList<String> listKnowledgeName = null;
        if (guideReportDatas != null) {
            for (GuideReportEntity data : guideReportDatas) {
                if (data == null) continue;
                String id = data.getKpId();
                String name = data.getKpName();
                if (id != null) {
                    if (listKnowledgeId == null) {
                        listKnowledgeId = new ArrayList<>();
                    }
                    addList(listKnowledgeId, id);
                }
                if (name != null) {
                    if (listKnowledgeName == null) {
                        listKnowledgeName = new ArrayList<>();
                    }
                    addList(listKnowledgeName, name);
                }
            }
        }
        if (listKnowledgeId != null) {
            bundle.putStringArrayList("knowIdList", listKnowledgeId);
        }
        if (listKnowledgeName != null) {
            bundle.putStringArrayList("knowNameList", listKnowledgeName);
        }
        return bundle;
    }

    private void addList(ArrayList<String> list, String value) {
        if (list == null || value == null)
            return;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (value.equalsIgnoreCase(list.get(i)))
                return;
        }
        list.add(value);
    }

    void updateKnowledgeMasterRate() {
        if (wholeClassDealer.isWholeClass()) {
            for (String wholeClassId : wholeClassDealer.getWholeClassIds()) {
                int master = wholeClassDealer.sendMasterIfNotSent(mContext, mSubjectId, wholeClassId);
                if(master >= 0) {
                    sendMasteryBroadcast(wholeClassId, master);
                }
            }
        } else {
            if (listResult == null)
                return;
            if (mAct.mFrom == 17 || mAct.mFrom == 5 || mAct.mFrom == 6 || mAct.mFrom == 8 || mAct.mFrom == 9
                    || mAct.mFrom == 2 || mAct.mFrom == 3) {
                int index = listResult.size() - 1;
                if (index < 0)
                    return;
                IKnowledgeQuestionCount questionCount = mAct.getQuestionCount();
                if (questionCount != null) {
                    int tmpKsize = 0;
                    String tmpKnowledgeID = null;
                    int tmpCount = 0;
                    int size = questionCount.getKnowledgeCount();
                    for (int i = 0; i < size; i++) {
                        tmpKsize += questionCount.getQuestionCount(i);
                        if (index > tmpKsize - 1) {
                            continue;
                        }
                        if (index < tmpKsize - 1) {
                            tmpKnowledgeID = questionCount.getKnowledgeID(i);
                            tmpCount = questionCount.getQuestionCount(i);
                        }
                        break;
                    }
                    if (tmpKnowledgeID != null) {
                        int master = getMaster(tmpCount, tmpKnowledgeID);
                        sendMasteryBroadcast(tmpKnowledgeID, master);
                    }
                }
            }
        }
    }

    private String getMainKnowName(String kws) {
        if (kws != null) {
            ArrayList<String> list = new ArrayList<String>();
            try {
                String s = new String(new byte[] {0x06}, "GBK");
                list.add(s);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            String split = null;
            for (int i = 0; i < list.size(); i++) {
                split = list.get(i);
                int index = kws.indexOf(split);
                if (index >= 0) {
                    break;
                }
            }
            if (split != null) {
                String[] values = kws.split(split);
                if (values != null && values.length > 0) {
                    return values[0];
                } else {
                    return null;
                }
            } else {
                return kws;
            }

        } else {
            return null;
        }
    }

    private Map<String, Integer> getLastQuestionIndexKnowlegeNameMap() {
        Map<String, Integer> knowIdIndexMap = new HashMap<>();
        int num = mDoSubIndexList.size();
        String knowId = "";
        for (int index = 0; index < num; index++) {
            SubContentInfo contentInfo = getSubContentInfo(index);
            try {
                PaperContent.Question question = (PaperContent.Question) contentInfo.subInfo;
                if (question instanceof PaperContent.SingleQuestion) {
                    knowId = question.knowledgeNameID;
                } else if (question instanceof PaperContent.MultiQuestion) {
                    knowId = question.knowledgeNameID;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            knowIdIndexMap.put(knowId, index);
        }
        Log.d("KnowIndexMap", " knowIdIndexMap " + knowIdIndexMap);
        return knowIdIndexMap;
    }

    public void setTitle(String name) {
        if (TextUtils.isEmpty(name)) {
            this.title = "";
        } else {
            this.title = name;
        }
    }

    public void showNoCompleteDialog() {
        ExamDialog dialog = new ExamDialog(mContext, "", "检测未完成,确定结束吗?");
        dialog.setRightBtnClickListener((dialog1, which) -> {
            onQuit();
            updateKnowledgeMasterRate();
            mAct.returnSubResult();
            mAct.finish();
        });
        dialog.show();
    }
}
