package com.dortevio.mistakenote.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dortevio.base_lib.util.StringUtil;
import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.dbrelated.mistakenote.AddMistakeQuestions;
import com.dortevio.dbrelated.mistakenote.NoteItemData;
import com.dortevio.dbrelated.mistakenote.OperateQuestionsTable;
import com.dortevio.dbrelated.mistakenote.StructureQuestion;
import com.dortevio.exam.bean.BeanExercises;
import com.dortevio.exam.bean.EntityExerciseData;
import com.dortevio.exam.wrongbook.OnAnalysisShowListener;
import com.dortevio.knowledge.R;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.decode.QuestionDecode;
import com.dortevio.midtesting_widget.subview.BaseSubView;
import com.dortevio.midtesting_widget.subview.BaseSubViewInf;
import com.dortevio.midtesting_widget.subview.EScrollView;
import com.dortevio.midtesting_widget.utils.DownloadListener;
import com.dortevio.midtesting_widget.utils.DownloadUtils;
import com.dortevio.midtesting_widget.utils.ImgStringUtil;
import com.dortevio.mistakenote.ExtendQuestionActivity;
import com.dortevio.mistakenote.GalleryActivity;
import com.dortevio.mistakenote.LookQuestionActivity;
import com.dortevio.mistakenote.QuestionActivity;
import com.dortevio.mistakenote.RedoWrongQuestionActivity;
import com.dortevio.mistakenote.ReviewQuestionActivity;
import com.dortevio.mistakenote.api.API;
import com.dortevio.mistakenote.api.AppException;
import com.dortevio.mistakenote.api.callback.CallBack;
import com.dortevio.mistakenote.dialog.CustomDialog;
import com.dortevio.mistakenote.dialog.ErrorCourseDialog;
import com.dortevio.mistakenote.entity.ResultBase;
import com.dortevio.mistakenote.entity.WrongResult;
import com.dortevio.mistakenote.model.MyHandlerThread;
import com.dortevio.mistakenote.mvp.contract.QsDetailFragmentForMistake;
import com.dortevio.mistakenote.mvp.contract.QuestionBean;
import com.dortevio.mistakenote.util.ToastUtils;
import com.dortevio.mistakenote.view.AnalysisView;
import com.dortevio.mistakenote.view.CustomQuestionView;
import com.dortevio.mistakenote.view.LoadingView;
import com.dortevio.mistakenote.view.TextViewWithUnderline;
import com.dortevio.mistakenote.view.WordWrapView;
import com.dortevio.mistakenote.view.ZoomImageView;
import com.dortevio.mistakequestion.utils.KnowledgeNameUtil;
import com.dortevio.network.NetQuestionDownload;
import com.dortevio.network.Util;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.primaryexam.PaperView;
import com.dortevio.progress.loading.LoadingRenderer;
import com.dortevio.progress.loading.circle.rotate.WhorlLoadingRenderer;
import com.dortevio.questionwidget.QuestionViewCreater;
import com.dortevio.tool.HandlerUtil;
import com.dortevio.tool.IntegerUtil;
import com.dortevio.tool.NetDataUtil;
import com.dortevio.tool.Utils;
import com.dortevio.tools.SubjectUtils;
import com.dortevio.tools.UserCenterTool;
import com.dortevio.usercenter.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionFragment extends BaseFragment implements OnClickListener {
    private static final String TAG = "dortevio.QuestionFragment";
    private LinearLayout ll_questions;
    private EScrollView sv_questions;
    private BaseSubViewInf baseSubViewInf;
    private int index;
    private Button bt_submit;
    private Button bt_complete;
    private Button bt_master;
    private Button bt_not_master;
    private Button bt_three_question;
    private Button mChooseOrignalQuestionBtn;
    private TextView tv_error_course;
    private TextView tv_knowlege;
    private LinearLayout ll_error_course;
    private LinearLayout ll_error_course_content;
    private LinearLayout ll_knowlege;
    private ErrorCourseDialog errorCourseDialog;
    private CustomDialog customDialog;
    private QuestionActivity activity;
    private boolean isCustomReview = false;

    private TextView tv_do_times;
    private ImageView iv_line;
    private LinearLayout ll_submit;
    private ImageView mResultIvForPaperView;
    private RelativeLayout mTotalRLL, bottomBar;
    private RadioGroup mTickOrCrossRg;
    private RadioButton mTickRb;
    private RadioButton mCrossRb;


    private View rl_master;

    private TextView tv_knowlege_title;
    private TextView tv_pageno;
    private TextView bt_add;
    private ImageButton bt_next;
    private ImageButton bt_previous;
    private WordWrapView wordWrapView;
    private LoadingView loadingView;
    //当有最新版本的题型时，使用PaperView
    private PaperView mPaperView;

    public QuestionFragment() {

    }

    private boolean mIsAnalysisViewAdded, mIsEditable;

    public QuestionFragment(boolean isCustomReview) {
        this.isCustomReview = isCustomReview;
    }

    public void setmIsEditable(boolean isEditable) {
        this.mIsEditable = isEditable;
        updateUIByIsEditale(mIsEditable);
    }

    private void updateUIByIsEditale(boolean isEditable) {
        try {
            if (isEditable) {
                mSubjectTv.setVisibility(View.GONE);
                bt_add.setVisibility(View.VISIBLE);
            } else {
                mSubjectTv.setVisibility(View.VISIBLE);
                bt_add.setVisibility(View.GONE);
            }
            mRemarkEt.setEnabled(isEditable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static QuestionFragment newInstance(int num, boolean isCustomReview) {
        QuestionFragment fragment = new QuestionFragment(isCustomReview);
        Bundle args = new Bundle();
        args.putInt("index", num);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt("index");
        } else {
            index = 1;
        }
        System.out.println("mNum Fragment create =" + index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("onCreateView = ");
        View view;
        view = inflater.inflate(R.layout.layout_question, null, false);
        return view;
    }

    private View mSubjectSelectView, mQuestionTitleView;
    private TextView mSubjectTv, mDegreeMasteryTv, mChapterTv, mQuestionTypeTv;
    private LinearLayout mKnowledgeLL, mChapterLL, mQuestionTypeLL;
    private RelativeLayout mAskAreaRL;
    private EditText mRemarkEt;
    private LinearLayout mRemarkLL, mDescriptionImgLL;
    private EScrollView mAskAreaEsv;
    private String mAskSwitchFlag, mSourceFrom;
    private TextView mSourceTv, mRightCountTv, mWrongCountTv;
    private LinearLayout moduleLL;
    private TextView moduleTv;

    private void findViews(View view) {
        sv_questions = (EScrollView) view.findViewById(R.id.sv_questions);
        ll_questions = (LinearLayout) view.findViewById(R.id.ll_questions);
        ll_error_course = (LinearLayout) view.findViewById(R.id.ll_error_course);
        ll_error_course_content = (LinearLayout) view.findViewById(R.id.ll_error_course_content);
        ll_knowlege = (LinearLayout) view.findViewById(R.id.ll_knowlege);
        tv_error_course = ((TextView) view.findViewById(R.id.tv_error_course));
        tv_knowlege = ((TextView) view.findViewById(R.id.tv_knowlege));

        iv_line = (ImageView) view.findViewById(R.id.iv_line);

        tv_knowlege_title = (TextView) view.findViewById(R.id.tv_knowlege_title);

        tv_do_times = (TextView) view.findViewById(R.id.tv_do_times);

        tv_pageno = (TextView) view.findViewById(R.id.tv_pageno);
        bt_add = (TextView) view.findViewById(R.id.bt_add);
        bt_previous = (ImageButton) view.findViewById(R.id.bt_previous);
        bt_next = (ImageButton) view.findViewById(R.id.bt_next);
        bt_three_question = (Button) view.findViewById(R.id.bt_three_question);
        bottomBar = (RelativeLayout) view.findViewById(R.id.rl_bottom);

        ll_submit = (LinearLayout) view.findViewById(R.id.ll_submit);
        bt_submit = (Button) view.findViewById(R.id.bt_submit);
        bt_complete = (Button) view.findViewById(R.id.bt_complete);

        wordWrapView = (WordWrapView) view.findViewById(R.id.kpoints);

        rl_master = view.findViewById(R.id.rl_master);
        bt_master = (Button) view.findViewById(R.id.bt_master);
        bt_not_master = (Button) view.findViewById(R.id.bt_not_master);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        mAskAreaEsv = (EScrollView) view.findViewById(R.id.layout_question_ask_area_esv);
        mAskAreaRL = (RelativeLayout) view.findViewById(R.id.layout_question_ask_area_rl);
        mChooseOrignalQuestionBtn = (Button) view.findViewById(R.id.manual_choose_orginal_question_btn);
        mSubjectTv = (TextView) view.findViewById(R.id.layout_question_subject_tv);
        mDegreeMasteryTv = (TextView) view.findViewById(R.id.layout_degree_mastery_tv);
        mKnowledgeLL = (LinearLayout) view.findViewById(R.id.layout_question_knowledge_ll);
        mChapterLL = (LinearLayout) view.findViewById(R.id.layout_question_chapter_ll);
        mChapterTv = (TextView) view.findViewById(R.id.layout_question_chapter_tv);
        mQuestionTypeTv = (TextView) view.findViewById(R.id.layout_question_question_type_tv);
        mQuestionTypeLL = (LinearLayout) view.findViewById(R.id.layout_question_question_type_ll);
        mRemarkEt = (EditText) view.findViewById(R.id.layout_question_remark_et);
        mRemarkLL = (LinearLayout) view.findViewById(R.id.layout_question_remark_ll);
        mTotalRLL = (RelativeLayout) view.findViewById(R.id.layout_question_total_rl);
        mChapterTv.setOnClickListener(this);
        mQuestionTypeTv.setOnClickListener(this);
        mRemarkEt.setOnClickListener(this);
        mDescriptionImgLL = (LinearLayout) view.findViewById(R.id.layout_question_desc_img_ll);
        mTickOrCrossRg = (RadioGroup) view.findViewById(R.id.tick_or_cross_rg_for_redo_wrong_question);
        mTickRb = (RadioButton) view.findViewById(R.id.tick_rb_for_redo_wrong_question);
        mCrossRb = (RadioButton) view.findViewById(R.id.cross_rb_for_redo_wrong_question);
        mPaperView = (PaperView) view.findViewById(R.id.question_paperview);

        mSourceTv = (TextView) view.findViewById(R.id.layout_question_source_tv);
        mRightCountTv = (TextView) view.findViewById(R.id.layout_question_right_count_tv);
        mWrongCountTv = (TextView) view.findViewById(R.id.layout_question_wrong_count_tv);
        moduleLL = (LinearLayout) view.findViewById(R.id.layout_question_module_ll);
        moduleTv = (TextView) view.findViewById(R.id.layout_question_module_tv);
        moduleTv.setOnClickListener(this);
    }

    private void addListener() {
        bt_add.setOnClickListener(this);
        bt_previous.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        bt_three_question.setOnClickListener(this);
        mChooseOrignalQuestionBtn.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        bt_complete.setOnClickListener(this);
        bt_master.setOnClickListener(this);
        bt_not_master.setOnClickListener(this);
        mTickRb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWrongResult == null) {
                    mWrongResult = new WrongResult();
                }
                mWrongResult.setRecordId(questionAndUserInfo.noteItemData.recordId);
                mWrongResult.setValue(2);
                mWrongResult.setNoteItemData(questionAndUserInfo.noteItemData);
                if (getActivity() instanceof RedoWrongQuestionActivity) {
                    ((RedoWrongQuestionActivity) getActivity()).onRecevieWrongResult(index, mWrongResult);
                    mTickRb.setEnabled(false);
                    MyHandlerThread.postToMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTickRb.setEnabled(true);
                            if (!mCrossRb.isEnabled() || !(getActivity() instanceof RedoWrongQuestionActivity)) {
                                return;
                            }
                            ((RedoWrongQuestionActivity) getActivity()).nextQuestion();
                        }
                    }, 500);
                }
            }
        });
        mCrossRb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWrongResult == null) {
                    mWrongResult = new WrongResult();
                }
                mWrongResult.setRecordId(questionAndUserInfo.noteItemData.recordId);
                mWrongResult.setValue(1);
                mWrongResult.setNoteItemData(questionAndUserInfo.noteItemData);
                if (getActivity() instanceof RedoWrongQuestionActivity) {
                    ((RedoWrongQuestionActivity) getActivity()).onRecevieWrongResult(index, mWrongResult);
                    mCrossRb.setEnabled(false);
                    MyHandlerThread.postToMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCrossRb.setEnabled(true);
                            if (!mTickRb.isEnabled() || !(getActivity() instanceof RedoWrongQuestionActivity)) {
                                return;
                            }
                            ((RedoWrongQuestionActivity) getActivity()).nextQuestion();
                        }
                    }, 500);
                }
            }
        });
    }

    public void setTickOrCrossUI(WrongResult wrongResult) {
        if (wrongResult != null) {
            if (wrongResult.getValue() == 2) {
                mTickRb.setChecked(true);
            } else {
                mCrossRb.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_previous) {
            activity.previousQuestion();
        } else if (v.getId() == R.id.bt_next) {
            activity.nextQuestion();
        } else if (v.getId() == R.id.bt_three_question) {
            if (!Utils.isNetAvailable(activity)) {
                String tip = activity.getResources().getString(R.string.please_connect_net);
                Utils.startDialogNetSetting(activity, tip);
            } else {
                PaperContent.Question question = questionAndUserInfo.question;
                int level = getQuestionLevel(question);
                String knowlegeName = questionAndUserInfo.noteItemData.kpointnameOld;
                String knowledgeNameNew = questionAndUserInfo.noteItemData.kpointname;
                String sbj = questionAndUserInfo.noteItemData.subject;
                String xueduanId = questionAndUserInfo.noteItemData.phaseid;
                //当手动匹配过知识点时
                if (mIsMatchOriginalQuestionKnowledgePoint) {
                    knowlegeName = mMatchOriginalQuestionKnowledgePointOld;
                    knowledgeNameNew = mMatchOriginalQuestionKnowledgePoint;
                    sbj = mMatchOriginalQuestionSubject;
                    xueduanId = mMatchOriginalQuestionPhraseid;
                }
                knowlegeName = Utils.getMainKnowlegeName(knowlegeName);
                if (questionAndUserInfo.noteItemData.source.equals(activity.getResources().getString(R.string.knowledge_graph))) {
                    knowlegeName = KnowledgeNameUtil.toOldKnowss(getActivity(), com.dortevio.mistakenote.util.Utils.getInt(questionAndUserInfo.noteItemData.phaseid),
                            questionAndUserInfo.noteItemData.subjectid, knowlegeName);
                }
                String firstKnowledgeNew = "";
                if (!com.dortevio.mistakenote.util.Utils.isNullOrNil(knowledgeNameNew)) {
                    firstKnowledgeNew = knowledgeNameNew.split(";")[0];
                }
                Intent it = new Intent(activity, ExtendQuestionActivity.class);
                it.putExtra("knowlegeName", knowlegeName);
                it.putExtra("knowledgeNameNew", firstKnowledgeNew);
                it.putExtra("level", level);
                it.putExtra("subject", sbj);
                it.putExtra("stage", xueduanId);
                activity.startActivity(it);
            }
        } else if (v.getId() == R.id.bt_submit) {
            if (baseSubViewInf != null || mPaperView != null) {
                int subResult = 0;
                if (baseSubViewInf != null) {
                    baseSubViewInf.submit();
                    baseSubViewInf.saveUserTrack();
                    subResult = baseSubViewInf.getSubResult();
                    questionAndUserInfo.yourAns = baseSubViewInf.getUserAnswer();
                } else if (mPaperView != null) {
                    mPaperView.saveUserTrack();
                    boolean isAnalysisViewVisisble = ((QuestionActivity) getActivity()).isAnalyseAreaVisible(index);

                    mPaperView.handExer(null, false, false, isAnalysisViewVisisble);
                    //将结果更新到UI，1代表对，2代表半对，3代表错
                    if (mPaperView.getSubDoInfo() != null) {
                        subResult = mPaperView.getSubDoInfo().subResult;
                    }
                    Log.v(TAG, "subResult = " + subResult);
                    addResultImageViewForPaperView(subResult, true);
                    if (getActivity() instanceof QuestionActivity) {
                        ((QuestionActivity) getActivity()).setAnalyseAreaVisibleValue(index, isAnalysisViewVisisble);
                        ((QuestionActivity) getActivity()).setRightOrWrongResult(index, subResult);
                    }
                    mPaperView.showLookAnalysisBtn(true);
                }

                questionAndUserInfo.isSubmit = true;
                questionAndUserInfo.result = subResult;
                NoteItemData mNoteItemData = questionAndUserInfo.noteItemData;
                boolean isRight = (subResult == 1);

                int type = activity.getDoQuestionType();
                String source = type == 1 ? getString(R.string.three_question) : mNoteItemData.source;
                if (type == 2) {
                    questionAndUserInfo.isShowAnswer = true;
                    questionAndUserInfo.isExtendAnswer = true;
                    BaseSubView mBaseSubView = new BaseSubView(activity);
                    mBaseSubView.setSoundPlayControler(activity.getSoundPlayControler());
                    mBaseSubView.setBeforeWork(new BaseSubView.BeforeWork() {

                        @Override
                        public void before() {
                            questionViewCreater.stop();
                        }
                    });
                    mAnalysisView = new AnalysisView(activity, QuestionFragment.this,
                            questionAndUserInfo.question, mNoteItemData.kpointname, mNoteItemData.subject,
                            mNoteItemData.stage, true, mBaseSubView.getMediaListen(),
                            sv_questions, index);
                    ll_questions.addView(mAnalysisView);
                    ll_submit.setVisibility(View.GONE);
                    if (bt_three_question.getVisibility() == View.VISIBLE || ll_submit.getVisibility() == View.VISIBLE) {
                        bottomBar.setVisibility(View.VISIBLE);
                    } else {
                        bottomBar.setVisibility(View.GONE);
                    }
                    if (isRight) {
                        ll_error_course.setVisibility(View.GONE);
                    } else {
                        ll_error_course.setVisibility(View.VISIBLE);
                    }

                    mNoteItemData.isRight = String.valueOf(isRight);
                    mNoteItemData.updateTime = String.valueOf(System.currentTimeMillis());
                    questionAndUserInfo.noteItemData.isRight = isRight ? "1" : "0";
                    updateUIByRight(isRight);

                    if (getActivity() instanceof ReviewQuestionActivity) {
                        ((ReviewQuestionActivity) getActivity()).onSelect(questionAndUserInfo.noteItemData);
                    }
                    HandlerUtil.getMainH().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                                activity.nextQuestion();
                            }
                        }
                    }, 300);

                    String subject = com.dortevio.mistakenote.util.Utils.getNullOrNil(questionAndUserInfo.noteItemData.subject);
                    if (Utils.isNullOrNil(subject) && questionAndUserInfo.noteItemData.subjectid != 0) {
                        subject = Util.getSubjectNameById(questionAndUserInfo.noteItemData.subjectid);
                    }
                } else if (type == 1) {
                    if (index == activity.getQuestionCount() - 1) {
                        bt_complete.setVisibility(View.VISIBLE);
                    }
                    bt_submit.setVisibility(View.GONE);
                    mNoteItemData.stage = "" + Utils.getIntStage(getActivity());
                    AddMistakeQuestions.addErrorQuestion(activity, questionAndUserInfo.question, mNoteItemData.stage,
                            mNoteItemData.subject, questionAndUserInfo.yourAns,
                            isRight,
                            source);
                    OperateQuestionsTable.startUploadService(activity, 1);
                    if (activity instanceof ExtendQuestionActivity) {
                        ((ExtendQuestionActivity) activity).nextQuestion();
                    }
                }
                if (!"type_custom".equals(mNoteItemData.addType) && type != 1) {
                    String key = mNoteItemData.key;
                    Handler hand = new Handler();
                    hand.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            getDoQuestionInfo(key);
                        }
                    }, 3000);
                }
            }
        } else if (v.getId() == R.id.bt_complete) {
            if (questionViewCreater != null) {
                questionViewCreater.stop();
            }
            activity.doQuestionComplete();
        } else if (v.getId() == R.id.bt_master) {
            questionAndUserInfo.noteItemData.isRight = "1";
            questionAndUserInfo.noteItemData.updateTime = String.valueOf(System.currentTimeMillis());
            mPaperView.showLookAnalysisBtn(true);
            updateUIByRight(true);
            if (getActivity() instanceof ReviewQuestionActivity) {
                if (!mIsAnalysisViewAdded) {
                    mIsAnalysisViewAdded = true;
                    questionAndUserInfo.isShowAnswer = true;
                }
                ((ReviewQuestionActivity) getActivity()).onSelect(questionAndUserInfo.noteItemData);
                HandlerUtil.getMainH().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                            activity.nextQuestion();
                        }
                    }
                }, 300);
            }
        } else if (v.getId() == R.id.bt_not_master) {
            questionAndUserInfo.noteItemData.isRight = "0";
            questionAndUserInfo.noteItemData.updateTime = String.valueOf(System.currentTimeMillis());
            updateUIByRight(false);
            mPaperView.showLookAnalysisBtn(true);
            if (getActivity() instanceof ReviewQuestionActivity) {
                if (!mIsAnalysisViewAdded) {
                    mIsAnalysisViewAdded = true;
                    questionAndUserInfo.isShowAnswer = true;
                }
                ((ReviewQuestionActivity) getActivity()).onSelect(questionAndUserInfo.noteItemData);
                HandlerUtil.getMainH().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                            activity.nextQuestion();
                        }
                    }
                }, 300);
            }
        } else if (v.getId() == R.id.layout_question_knowledge_tv) {
            UserInfo mUserInfo = new UserInfo(getActivity());
            String eduStageId = KnowledgeConfig.getInstance().getEduStageId();
            if (!mIsMatchOriginalQuestionKnowledgePoint) {
                String knowlegeName = Utils.getMainKnowlegeName(questionAndUserInfo.noteItemData.kpointname);
                enterKnowledge(knowlegeName,
                        SubjectUtils.subjecIdToChinese(questionAndUserInfo.noteItemData.subjectid),
                        UserCenterTool.changeStage(eduStageId));
            } else {
                enterKnowledge(mMatchOriginalQuestionKnowledgePoint,
                        mMatchOriginalQuestionSubject, mMatchOriginalQuestionPhraseid);
            }
        } else if (v.getId() == R.id.manual_choose_orginal_question_btn) {
            com.dortevio.mistakenote.util.Utils.setRXMode(mSimilarQuestionLocalImgPath);
            Intent intent = new Intent();
            intent.setAction("com.dortevio.ask.similaranswerlist");
            intent.setPackage("com.dortevio.onlineanswer");
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromMistake", true);
            bundle.putString("recordId", questionAndUserInfo.noteItemData.recordId);
            bundle.putBoolean("search_type", true);
            bundle.putString("bundle_pic_path", mSimilarQuestionLocalImgPath);
            bundle.putInt("point_flag", 1);
            Log.v(TAG, "pic_path = " + mSimilarQuestionLocalImgPath + "; recordId = " + questionAndUserInfo.noteItemData.recordId);
            bundle.putInt("index", index);
            intent.putExtras(bundle);
            getActivity().startActivityForResult(intent, 200);
        } else if (v.getId() == R.id.layout_question_module_tv) {
            Intent intent = new Intent("com.dortevio.maththinking.DoExerciseActivity");
            intent.putExtra("moduleid", questionAndUserInfo.noteItemData.getModule().getModuleId() + "");
            intent.putExtra("modulename", questionAndUserInfo.noteItemData.getModule().getModuleName());
            activity.startActivity(intent);
        }

    }

    private void dismissCustomDialog() {
        if (customDialog != null) {
            customDialog.dismiss();
        }
    }

    private void saveData() {
        if (!(getActivity() instanceof ReviewQuestionActivity)) {
            return;
        }
        List<NoteItemData> datas = ((ReviewQuestionActivity) getActivity()).mSelectList;
        if (datas == null || datas.size() == 0) {
            return;
        }
        List<WrongResult> wrongResults = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            NoteItemData item = datas.get(i);
            WrongResult wrongResult = new WrongResult();
            wrongResult.setRecordId(item.recordId);
            if (com.dortevio.mistakenote.util.Utils.getNullOrNil(item.isRight).equals("1")) {
                wrongResult.setValue(2);
            } else {
                wrongResult.setValue(1);
            }
            wrongResults.add(wrongResult);
        }
        API.uploadIsRightResults(wrongResults, new CallBack<ResultBase>() {

            @Override
            public void prepare() {
                showLoadDialog("正在提交...");
            }

            @Override
            public void success(ResultBase t) throws RemoteException {
                Log.v(TAG, "uploadIsRightResults success");
                Intent intent = new Intent("com.dortevio.mistakenote.all_mistakes_finish_right");
                getActivity().sendBroadcast(intent);
                getActivity().finish();
            }

            @Override
            public void failure(AppException e) throws RemoteException {
                Log.e(TAG, "uploadIsRightResults failure, code = " + e.getCode() + "; errormsg = " + e.getErrorMessage());
                ToastUtils.showToast(getActivity(), com.dortevio.mistakenote.util.Utils.getNullOrNil(e.getErrorMessage()));
            }

            @Override
            public void end() {
                hideLoadDialog();
            }
        });
    }

    private boolean isAllRight() {
        int tickOrCrossCount = 0;
        for (int i = 0; i < activity.getQuestionCount(); i++) {
            QuestionActivity.QuestionAndUserInfo questionAndUserInfo = activity.getQuestion(i);
            if (questionAndUserInfo != null && questionAndUserInfo.result == 1) {
                tickOrCrossCount++;
            }
        }
        return tickOrCrossCount == activity.getQuestionCount();
    }

    /**
     * 在PaperView上显示结果图标
     * 1代表对，2代表半对，3代表错
     * @param result
     * @param isShowResult 是否显示对/错图标
     */
    private void addResultImageViewForPaperView(int result, boolean isShowResult) {
        if (isShowResult) {
            if (mResultIvForPaperView == null) {
                if (result == -1) {
                    return;
                }
                ImageView resultIV = new ImageView(activity);
                if (result == 3) {
                    resultIV.setImageResource(R.drawable.ne_exam_wrong_big);
                } else if (result == 1) {
                    resultIV.setImageResource(R.drawable.ne_exam_right_big);
                } else if (result == 2) {
                    resultIV.setImageResource(R.drawable.ne_exam_half_big);
                }
                mResultIvForPaperView = resultIV;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dip2px(activity, 100),
                        Utils.dip2px(activity, 81));
                params.setMargins(0, Utils.dip2px(activity, 50), Utils.dip2px(activity, 50), 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                mPaperView.addView(mResultIvForPaperView, params);
            }
        }
    }

    private void setKnowLege(String knowName) {
        if (getContext() == null || TextUtils.isEmpty(knowName) || knowName.equalsIgnoreCase("null")) {
            return;
        }
        ArrayList<String> knowLists = new ArrayList<>();
        String[] strAry = knowName.split(";");
        String[] strAry1 = knowName.split("\u0006");
        if (strAry != null && strAry.length > 1) {
            for (int i = 0; i < strAry.length; i++) {
                knowLists.add(strAry[i]);
            }
        }
        if (strAry1 != null && strAry1.length > 1) {
            for (int i = 0; i < strAry1.length; i++) {
                knowLists.add(strAry1[i]);
            }
        }
        if (knowLists.size() == 0) {
            knowLists.add(knowName);
        }
        wordWrapView.removeAllViews();
        for (int i = 0; i < knowLists.size(); i++) {
            View w = LayoutInflater.from(getContext()).inflate(R.layout.view_knowlege_item, null);
            TextViewWithUnderline tv = (TextViewWithUnderline) w
                    .findViewById(R.id.layout_question_knowledge_tv);
            tv.setText(Html.fromHtml(knowLists.get(i)));
            tv.setTag(knowLists.get(i));
            tv.setTag(R.id.entry_tag_index, i);
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag(R.id.entry_tag_index);
                    UserInfo mUserInfo = new UserInfo(getActivity());
                    String eduStageId = KnowledgeConfig.getInstance().getEduStageId();
                    String knowName = "";
                    try {
                        knowName = (String) v.getTag();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!mIsMatchOriginalQuestionKnowledgePoint) {
                        int phaseId = 0;
                        if (com.dortevio.mistakenote.util.Utils.isIntType(questionAndUserInfo.noteItemData.phaseid)) {
                            phaseId = StringUtil.getInt(questionAndUserInfo.noteItemData.phaseid);
                        } else {
                            String[] strAry = com.dortevio.mistakenote.util.Utils.getNullOrNil(questionAndUserInfo.noteItemData.phaseid).split(";");
                            if (strAry != null && strAry.length > index) {
                                phaseId = StringUtil.getInt(strAry[index]);
                            }
                        }
                        enterKnowledge(knowName,
                                SubjectUtils.subjecIdToChinese(questionAndUserInfo.noteItemData.subjectid),
                                Util.getXueDuanText(activity, phaseId));
                    } else {
                        String phaseId = "";
                        if (com.dortevio.mistakenote.util.Utils.isIntType(mMatchOriginalQuestionPhraseid)) {
                            phaseId = mMatchOriginalQuestionPhraseid;
                        } else {
                            String[] strAry = com.dortevio.mistakenote.util.Utils.getNullOrNil(mMatchOriginalQuestionPhraseid).split(";");
                            if (strAry != null && strAry.length > index) {
                                phaseId = strAry[index];
                            }
                        }
                        enterKnowledge(knowName, mMatchOriginalQuestionSubject, phaseId);
                    }
                }
            });
            wordWrapView.addView(w);
            wordWrapView.setVisibility(View.VISIBLE);
        }

    }

    private void updateUIByRight(boolean isRight) {
        if (isRight) {
            bt_master.setBackgroundResource(R.drawable.master_red);
            bt_not_master.setBackgroundResource(R.drawable.not_master_blue);
        } else {
            bt_master.setBackgroundResource(R.drawable.master);
            bt_not_master.setBackgroundResource(R.drawable.not_master);
        }

    }

    private void enterKnowledge(String knowName, String subject, String phrase) {
        Intent it = new Intent();
        it.setAction("com.dortevio.know.out.action.knowledge");
        it.putExtra("knowname", knowName);
        it.putExtra("subject", subject);
        it.putExtra("needUpdate", com.dortevio.mistakenote.util.Utils.getNullOrNil(questionAndUserInfo.noteItemData.kpointname).equals(knowName) ? true : false);
        if (Utils.isIntType(phrase)) {
            it.putExtra("studyphase", Util.getXueDuanText(getActivity(), Integer.parseInt(phrase)));
        } else {
            it.putExtra("studyphase", phrase);
        }
        getActivity().startActivity(it);
    }

    private void showQuestionInfo() {
        NoteItemData mNoteItemData = questionAndUserInfo.noteItemData;

        if (mNoteItemData.kpointname != null && !mNoteItemData.kpointname.isEmpty() &&
                !"null".equalsIgnoreCase(mNoteItemData.kpointname.trim())) {
            tv_knowlege_title.setText(R.string.question_knowlege);
            Spanned knowlege = Html.fromHtml(mNoteItemData.kpointname);
            tv_knowlege.setText(knowlege);
            tv_knowlege_title.setVisibility(View.GONE);
            tv_knowlege.setVisibility(View.GONE);
            iv_line.setVisibility(View.GONE);
        } else if (mNoteItemData != null && mNoteItemData.chapter != null && !mNoteItemData.chapter.isEmpty()) {
            tv_knowlege_title.setText(R.string.question_chapter);
            Spanned chapterText = Html.fromHtml(mNoteItemData.chapter.replace("\n", ""));
            if (mNoteItemData.chapter.indexOf(";") != -1 && mNoteItemData.chapter.indexOf(";") != mNoteItemData.chapter.length() - 1) {
                chapterText = Html.fromHtml(mNoteItemData.chapter.replace(";", ";<br />"));
            }

            tv_knowlege.setText(chapterText);
            tv_knowlege_title.setVisibility(View.VISIBLE);
            tv_knowlege.setVisibility(View.VISIBLE);
            iv_line.setVisibility(View.VISIBLE);
        } else {
            ll_knowlege.setVisibility(View.GONE);
        }
        if (!com.dortevio.mistakenote.util.Utils.isNullOrNil(mNoteItemData.errorCause)) {
            ll_error_course.setVisibility(View.VISIBLE);
            tv_error_course.setText(R.string.error_counse);
            showErrorCourse(mNoteItemData.errorCause, mNoteItemData.addType);
        } else {
            ll_error_course.setVisibility(View.GONE);
        }
        updateUIByRight(com.dortevio.mistakenote.util.Utils.getNullOrNil(mNoteItemData.isRight).equals("1"));


        String subject = com.dortevio.mistakenote.util.Utils.getNullOrNil(mNoteItemData.subject);
        if (subject.equals("其它") || subject.equals("其他")) {
            mNoteItemData.subject = activity.getResources().getString(R.string.comprehensive);
        }
        String subjectRealName = SubjectUtils.subjecIdToChinese(mNoteItemData.subjectid);
        if (subjectRealName.equals("其他")) {
            subjectRealName = "综合";
        }
        mSubjectTv.setText(subjectRealName);
        mSourceTv.setText(com.dortevio.mistakenote.util.Utils.getNullOrNil(mNoteItemData.source));
        mRightCountTv.setText(mNoteItemData.rightCount + "");
        mWrongCountTv.setText(mNoteItemData.wrongCount + "");
        String masterLevel = com.dortevio.mistakenote.util.Utils.getNullOrNil(mNoteItemData.masterLevel);
        if (Utils.isNullOrNil(masterLevel) || masterLevel.equals("0")) {
            mDegreeMasteryTv.setText(R.string.mastery_not_understand);
        } else {
            if (masterLevel.equals("1")) {
                mDegreeMasteryTv.setText(R.string.mastery_understand_little);
            } else if (masterLevel.equals("2")) {
                mDegreeMasteryTv.setText(R.string.mastery_basically_understand);
            } else if (masterLevel.equals("3")) {
                mDegreeMasteryTv.setText(R.string.mastery_absolute_understand);
            }
        }
        mSubject = mNoteItemData.subject;
        if (!com.dortevio.mistakenote.util.Utils.isNullOrNil(mNoteItemData.kpointname) && !mNoteItemData.kpointname.equalsIgnoreCase("null")) {
            mKnowledgeLL.setVisibility(View.VISIBLE);
            setKnowLege(mNoteItemData.kpointname);
        } else {
            mKnowledgeLL.setVisibility(View.GONE);
        }

        if (mNoteItemData.getModule() != null) {
            moduleLL.setVisibility(View.VISIBLE);
            moduleTv.setText(com.dortevio.mistakenote.util.Utils.getNullOrNil(mNoteItemData.getModule().getModuleName()));

        } else {
            moduleLL.setVisibility(View.GONE);
        }
        if (com.dortevio.mistakenote.util.Utils.isNullOrNil(mNoteItemData.chapter)) {
            mChapterLL.setVisibility(View.GONE);
        } else {
            mChapterLL.setVisibility(View.VISIBLE);
            String[] mChapters = mNoteItemData.chapter.split(";");
            String chapterStr = "";
            for (int i = 0; i < mChapters.length; i++) {
                if (!Utils.isNullOrNil(mChapters[i])) {
                    chapterStr += mChapters[i] + "\n";
                }
            }
            mChapterTv.setText(chapterStr.isEmpty() ? chapterStr : chapterStr.substring(0, chapterStr.length() - 1));
        }
        if (IntegerUtil.isInteger(mNoteItemData.questionType)) {
            mQuestionTypeTv.setText(Utils.getArrIndex(Utils.getStageType(mNoteItemData.subject),
                    com.dortevio.mistakenote.util.Utils.getInt(mNoteItemData.questionType)));
        } else {
            mQuestionTypeTv.setText(com.dortevio.mistakenote.util.Utils.getNullOrNil(mNoteItemData.questionType));
        }
        if (!com.dortevio.mistakenote.util.Utils.isNullOrNil(mNoteItemData.questionType)) {
            mQuestionTypeLL.setVisibility(View.GONE);
            mQuestionTypeTv.setText(mNoteItemData.questionType);
        } else {
            mQuestionTypeLL.setVisibility(View.GONE);
        }
        if (com.dortevio.mistakenote.util.Utils.isNullOrNil(mNoteItemData.description) && mNoteItemData.descriptionImgs == null) {
            mRemarkLL.setVisibility(View.GONE);
        } else {
            mRemarkLL.setVisibility(View.VISIBLE);
            mRemarkEt.setText(com.dortevio.mistakenote.util.Utils.getNullOrNil(mNoteItemData.description));
        }
        if (mNoteItemData.descriptionImgs == null || mNoteItemData.descriptionImgs.size() == 0) {
            mDescriptionImgLL.setVisibility(View.GONE);
        } else {
            updateDescriptionImgLLUI(mNoteItemData.descriptionImgs);
            mDescriptionImgLL.setVisibility(View.VISIBLE);
        }
        tv_pageno.setText((index + 1) + "/" + activity.getQuestionCount());
        if (mNoteItemData.addType != null && mNoteItemData.addType.equals("type_custom")) {
            bt_three_question.setVisibility(View.GONE);
            ll_submit.setVisibility(View.GONE);
            int type = activity.getDoQuestionType();
            if (type == 2) {
                rl_master.setVisibility(View.GONE);
            }
            if (type == 1) {
                rl_master.setVisibility(View.GONE);
            } else {
                rl_master.setVisibility(View.GONE);
            }
            if (type == 0) {
                if (Utils.isNeedShowThreeQuestion(activity, mNoteItemData.subject)) {
                    if (mNoteItemData.kpointname != null && !mNoteItemData.kpointname.isEmpty() && !mNoteItemData.kpointname.equalsIgnoreCase("null")) {
                        bt_three_question.setVisibility(View.VISIBLE);
                        bottomBar.setVisibility(View.VISIBLE);
                    } else {
                        bt_three_question.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                    }
                } else {
                    bt_three_question.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                }
            }
        } else {
            rl_master.setVisibility(View.GONE);
            int type = activity.getDoQuestionType();
            if (type == 2) {
                bt_three_question.setVisibility(View.GONE);
                ll_submit.setVisibility(View.VISIBLE);
                if (bt_three_question.getVisibility() == View.VISIBLE || ll_submit.getVisibility() == View.VISIBLE) {
                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
            } else if (type == 1) {
                rl_master.setVisibility(View.GONE);
                bt_three_question.setVisibility(View.GONE);
                ll_submit.setVisibility(View.VISIBLE);
                if (bt_three_question.getVisibility() == View.VISIBLE || ll_submit.getVisibility() == View.VISIBLE) {
                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
                if (index == activity.getQuestionCount() - 1 && questionAndUserInfo.isSubmit) {
                    bt_complete.setVisibility(View.VISIBLE);
                } else {
                    bt_complete.setVisibility(View.GONE);
                }
                if (!questionAndUserInfo.isShowAnswer) {
                    ll_knowlege.setVisibility(View.GONE);
                    ll_error_course.setVisibility(View.GONE);
                } else {
                    if (questionAndUserInfo.result == 1) {
                        ll_error_course.setVisibility(View.GONE);
                    }
                }
            } else if (type == 0) {
                ll_submit.setVisibility(View.GONE);
                if (Utils.isNeedShowThreeQuestion(activity, mNoteItemData.subject)) {
                    if (mNoteItemData.kpointname != null && !mNoteItemData.kpointname.isEmpty() && !mNoteItemData.kpointname.equalsIgnoreCase("null")) {
                        bt_three_question.setVisibility(View.VISIBLE);
                        bottomBar.setVisibility(View.VISIBLE);
                    } else {
                        bt_three_question.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                    }
                } else {
                    bt_three_question.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                }
            }
        }
        if (activity.getDoQuestionType() == 3) {
            bottomBar.setVisibility(View.VISIBLE);
            mTickOrCrossRg.setVisibility(View.VISIBLE);
        }
        String source2 = com.dortevio.mistakenote.util.Utils.getNullOrNil(mNoteItemData.source);
        if (source2.equals(activity.getResources().getString(R.string.fingertip_collection)) || source2.equals(activity.getResources().getString(R.string.mistake_diagnose)) || source2.equals("拍照收集") || source2.equals("问家长")) {
            if (mNoteItemData.originalQuestionid == 0) {
                mAskSwitchFlag.equals("0");
            }
        }
    }

    private void updateDescriptionImgLLUI(List<String> picUrls) {
        mDescriptionImgLL.removeAllViews();
        if (picUrls != null) {
            for (int i = 0; i < picUrls.size(); i++) {
                View getCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.item_img, mDescriptionImgLL, false);
                ImageView imgIV = (ImageView) getCustomView.findViewById(R.id.item_img_iv);
                View deleteView = getCustomView.findViewById(R.id.item_img_delete_iv);
                deleteView.setVisibility(View.GONE);
                String path = picUrls.get(i);
                if (!Utils.isNullOrNil(path)) {
                    imgIV.setTag(R.id.entry_tag_item, picUrls);
                    imgIV.setTag(R.id.entry_tag_index, i);
                    imgIV.setOnClickListener(mShowPicClickListener);
                    if (com.dortevio.mistakenote.util.Utils.isLocalFileFormat(path)) {
                        imgIV.setImageBitmap(com.dortevio.mistakenote.util.Utils.getBitmapFromLocalPath(path));
                    } else {
                        Glide.with(getActivity()).load(path).into(imgIV);
                    }
                    mDescriptionImgLL.addView(getCustomView);
                }
            }
        }
    }

    private void showImageDialog(String path) {
        if (Utils.isNullOrNil(path)) {
            return;
        }
        Dialog imageDialog = new Dialog(getActivity(), R.style.imageDialog);
        Window window = imageDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.layout_look_picture);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        final ZoomImageView pic = (ZoomImageView) imageDialog.findViewById(R.id.pic);
        if (com.dortevio.mistakenote.util.Utils.isLocalFileFormat(path)) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            pic.setImageBitmap(bitmap);
        } else {
            Glide.with(getActivity()).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    pic.setImageBitmap(resource);
                }
            });
        }

        pic.setCancelListering(new ZoomImageView.CancelListering() {

            @Override
            public void cancel() {
                imageDialog.dismiss();
            }
        });
        imageDialog.setCanceledOnTouchOutside(true);
        imageDialog.show();
    }

    private void showErrorCourse(String errorCourse, String addType) {
        ll_error_course_content.removeAllViews();
        if (errorCourse != null && !errorCourse.isEmpty()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 10;
            if (errorCourse.contains(";")) {
                String[] courses = errorCourse.split(";");
                for (int i = 0; i < courses.length; i++) {
                    if (courses[i].isEmpty()) {
                        continue;
                    }
                    TextView tv = createErrorCourseView(courses[i]);
                    ll_error_course_content.addView(tv, params);
                }
            } else {
                TextView tv = createErrorCourseView(errorCourse);
                ll_error_course_content.addView(tv, params);
            }
            String modifyErrorCounse = activity.getResources().getString(R.string.modify_error_counse);
            bt_add.setText(modifyErrorCounse);
            com.dortevio.mistakenote.util.Utils.setDrawableRight(getActivity(), bt_add, R.drawable.selector_modify);
        } else {
            String addErrorCounse = activity.getResources().getString(R.string.add_error_counse);
            bt_add.setText(addErrorCounse);
            com.dortevio.mistakenote.util.Utils.setDrawableRight(getActivity(), bt_add, 0);
        }
        if ("type_custom".equals(addType)) {
            if (errorCourse == null || errorCourse.isEmpty()) {
                ll_error_course.setVisibility(View.VISIBLE);
            }
        } else if ("type_not_mistake_self".equals(addType)) {
            bt_add.setVisibility(View.VISIBLE);
        }
    }

    private TextView createErrorCourseView(String text) {
        TextView textView = new TextView(activity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        textView.setTextColor(activity.getResources().getColor(R.color.print_dark));
        textView.setBackgroundResource(R.drawable.shape_slight_gray_bg_large);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setPadding(20, 10, 20, 10);

        return textView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        System.out.println("onActivityCreated = ");
        super.onActivityCreated(savedInstanceState);
        activity = (QuestionActivity) getActivity();
        ViewGroup questionLayout = (ViewGroup) getView();
        getIntentValues();

        findViews(questionLayout);

        addListener();
    }

    private void getIntentValues() {
        mAskSwitchFlag = com.dortevio.mistakenote.util.Utils.getNullOrNil(getActivity().getIntent().getStringExtra("ask_switch_flag"));
        mSourceFrom = com.dortevio.mistakenote.util.Utils.getNullOrNil(getActivity().getIntent().getStringExtra("sourceFrom"));
    }

    private int mOnStartCount;

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart: " + this);
        //只在第一次onStart时初始化
        mOnStartCount++;
        if (mOnStartCount == 1) {
            init();
        }
    }

    private QuestionActivity.QuestionAndUserInfo questionAndUserInfo;
    private WrongResult mWrongResult;

    private void init() {
        mNeedDownloadUrlFileMap = new ConcurrentHashMap<String, String>();
        tv_pageno.setText((index + 1) + "/" + activity.getQuestionCount());
        questionAndUserInfo = activity.getQuestion(index);

        if (questionAndUserInfo == null) {
            return;
        } else if (questionAndUserInfo.mistakType == 0) {
            sv_questions.setVisibility(View.VISIBLE);
            mAskAreaEsv.setVisibility(View.GONE);
            if (questionAndUserInfo.question == null) {
                LoadingRenderer loadingRenderer = loadingView.getLoadingRenderer();
                if (loadingRenderer instanceof WhorlLoadingRenderer) {
                    WhorlLoadingRenderer whorl = (WhorlLoadingRenderer) loadingRenderer;
                    WhorlLoadingRenderer.Builder builder = new WhorlLoadingRenderer.Builder(activity);
                    builder.setCenterRadius(24);
                    builder.setStrokeWidth(2);
                    whorl.apply(builder);
                }

                loadingView.setVisibility(View.VISIBLE);
                downloadQuestion(questionAndUserInfo.key);
            } else {
                if (mIsAllTaskDownloaded) {
                    if (getActivity() == null) {
                        return;
                    }
                    showContent();
                } else {
                    getAllRemoteUrlAddressAndConvertLocalAddress(new AllTaskDownloadListener() {
                        @Override
                        public void start() {
                            loadingView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void success() {
                            mIsAllTaskDownloaded = true;
                            loadingView.setVisibility(View.GONE);
                            if (getActivity() == null) {
                                return;
                            }
                            showContent();
                        }

                        @Override
                        public void failure() {
                            loadingView.setVisibility(View.GONE);
                            if (getActivity() == null) {
                                return;
                            }
                            showContent();
                        }
                    });
                }

            }
        }
    }


    private void getAllRemoteUrlAddressAndConvertLocalAddress(final AllTaskDownloadListener listener) {
        if (listener != null) {
            listener.start();
        }
        mDownloadedCount = 0;
        //之前的过程中没缓存。
        if (mNeedDownloadUrlFileMap.size() == 0) {
            if (questionAndUserInfo.question instanceof PaperContent.SingleQuestion) {
                PaperContent.SingleQuestion singleQuestion = (PaperContent.SingleQuestion) questionAndUserInfo.question;
                singleQuestion.intro = getFileUrlAndReplaceWithLocalPath(singleQuestion.intro);
                singleQuestion.question = getFileUrlAndReplaceWithLocalPath(singleQuestion.question);
                singleQuestion.options = getFileUrlAndReplaceWithLocalPath(singleQuestion.options);
                singleQuestion.answer = getFileUrlAndReplaceWithLocalPath(singleQuestion.answer);
                singleQuestion.dispAnswer = getFileUrlAndReplaceWithLocalPath(singleQuestion.dispAnswer);
                singleQuestion.analyse = getFileUrlAndReplaceWithLocalPath(singleQuestion.analyse);
                try {
                    singleQuestion.falliblePoint = getFileUrlAndReplaceWithLocalPath(singleQuestion.falliblePoint);
                    singleQuestion.errorAnalysis = getFileUrlAndReplaceWithLocalPath(singleQuestion.errorAnalysis);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                questionAndUserInfo.question = singleQuestion;
                final int totalCount = mNeedDownloadUrlFileMap.size();
                if (totalCount == 0) {
                    if (listener != null) {
                        listener.success();
                    }
                }
                for (Map.Entry<String, String> entry : mNeedDownloadUrlFileMap.entrySet()) {
                    String url = entry.getKey();
                    final String localPersionPath = entry.getValue();
                    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localPersionPath)) {
                        continue;
                    }
                    DownloadUtils.nativeDownloadFile(url, localPersionPath, new DownloadListener() {
                        @Override
                        public void onStart(String url) {


                        }


                        @Override
                        public void onSuccess(String url) {
                            if (countDownload(totalCount)) {
                                mIsAllTaskDownloaded = true;
                                MyHandlerThread.postToMainThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.success();
                                        }
                                    }
                                });
                            }
                            mNeedDownloadUrlFileMap.remove(url);
                        }

                        @Override
                        public void onFailure(String url) {
                            if (countDownload(totalCount)) {
                                MyHandlerThread.postToMainThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.failure();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            } else if (listener != null) {
                listener.success();
            }
        } else {//之前已经缓存了需要下载的文件了url->local.
            final int totalCount = mNeedDownloadUrlFileMap.size();
            for (Map.Entry<String, String> entry : mNeedDownloadUrlFileMap.entrySet()) {
                String url = entry.getKey();
                final String localPersionPath = entry.getValue();
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localPersionPath)) {
                    continue;
                }
                DownloadUtils.nativeDownloadFile(url, localPersionPath, new DownloadListener() {
                    @Override
                    public void onStart(String url) {
                    }

                    @Override
                    public void onSuccess(String url) {
                        if (countDownload(totalCount)) {
                            mIsAllTaskDownloaded = true;
                            MyHandlerThread.postToMainThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.success();
                                    }
                                }
                            });
                        }
                        mNeedDownloadUrlFileMap.remove(url);
                    }

                    @Override
                    public void onFailure(String url) {
                        if (countDownload(totalCount)) {
                            MyHandlerThread.postToMainThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.failure();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }

    }

    private Object obj = new Object();

    /** Counts one finished download, successful or not, and tells whether it was the last of totalCount. */
    private boolean countDownload(int totalCount) {
        synchronized (obj) {
            mDownloadedCount++;
            return mDownloadedCount == totalCount;
        }
    }

    /**
     * 将文本中的远程资源地址替换为本地缓存路径，并记录需要下载的文件
     *
     * @param htmlText
     */
    private String getFileUrlAndReplaceWithLocalPath(String htmlText) {
        if (TextUtils.isEmpty(htmlText)) {
            return "";
        }
        Pattern p_image;
        Matcher m_image;

        String qsText;
        String result = htmlText;
        //match {{}}.
        qsText = result;
        {
            String regEx_img = "\\{\\{[a-zA-Z0-9-]+\\}\\}";
            p_image = Pattern.compile(regEx_img);
            m_image = p_image.matcher(qsText);
            while (m_image.find()) {
                int startIdx = m_image.start();
                int endIdx = m_image.end();
                String url = qsText.subSequence(startIdx, endIdx).toString();
                if (url.length() > 4) {
                    String encodeUrl = url.substring(2, url.length() - 2);
                    QuestionDecode mQuestionDecode = new QuestionDecode(encodeUrl);
                    String realUrl = mQuestionDecode.decode(); //真实地址，解码后处理即可。。
                    String localPath = StructureQuestion.CACHE_DIR + com.dortevio.mistakenote.util.Utils.getFileName(realUrl);
                    if (!com.dortevio.midtesting_widget.Util.isLocalImgExists(localPath)) {
                        mNeedDownloadUrlFileMap.put(realUrl, localPath);
                    }
                    result = result.replace(url, "<img src=\"" + localPath + "\"/>");
                }
            }
        }
        //match <img/> Start
        qsText = result;
        {
            String regEx_img = "<img(.+?)/>";
            p_image = Pattern.compile(regEx_img);
            m_image = p_image.matcher(qsText);
            while (m_image.find()) {
                int startIdx = m_image.start();
                int endIdx = m_image.end();
                String url = qsText.subSequence(startIdx, endIdx).toString();
                if (url.length() > 6) {
                    String src = url.substring(4, url.length() - 2).trim();
                    if (src.length() > 6) {
                        src = src.substring(5, src.length() - 1).trim();
                        if (!src.startsWith("http") && !src.startsWith("https")) {
                            continue;
                        }
                        final String realUrl = src.trim();
                        String localPersionPath = StructureQuestion.CACHE_DIR + com.dortevio.mistakenote.util.Utils.getFileName(realUrl);
                        if (!com.dortevio.midtesting_widget.Util.isLocalImgExists(localPersionPath)) {
                            mNeedDownloadUrlFileMap.put(realUrl, localPersionPath);
                        }
                        result = result.replace(url, "<img src=\"" + localPersionPath + "\"/>");
                    }
                }
            }
        }
        //match TAG:<img/> END

        //match <sound></sound> Start
        qsText = result;
        {
            String regEx_img = "<sound>[a-zA-Z0-9-]+</sound>";
            p_image = Pattern.compile(regEx_img);
            m_image = p_image.matcher(qsText);
            while (m_image.find()) {
                int startIdx = m_image.start();
                int endIdx = m_image.end();
                String url = qsText.subSequence(startIdx, endIdx).toString();
                if (url.length() > 15) {
                    String encodeUrl = url.substring(7, url.length() - 8).trim();
                    QuestionDecode questionDecode = new QuestionDecode(encodeUrl);
                    String realUrl = questionDecode.decode();
                    String localPersionPath = StructureQuestion.CACHE_DIR + com.dortevio.mistakenote.util.Utils.getFileName(realUrl);
                    if (!(new File(localPersionPath)).exists()) {
                        mNeedDownloadUrlFileMap.put(realUrl, localPersionPath);
                    }
                    result = result.replace(url, "<sound src=\"" + localPersionPath + "\"/>");
                }
            }
        }
        //match TAG:<sound></sound> END

        //match <sound/> Start
        qsText = result;
        {
            String regEx_img = "<sound(.+?)/>";
            p_image = Pattern.compile(regEx_img);
            m_image = p_image.matcher(qsText);
            while (m_image.find()) {
                int startIdx = m_image.start();
                int endIdx = m_image.end();
                String url = qsText.subSequence(startIdx, endIdx).toString();
                if (url.length() > 8) {
                    String src = url.substring(6, url.length() - 2).trim();
                    if (src.length() > 6) {
                        src = src.substring(5, src.length() - 1).trim();
                        if (!src.startsWith("http") && !src.startsWith("https")) {
                            continue;
                        }
                        final String realUrl = src.trim();
                        String localPersionPath = StructureQuestion.CACHE_DIR + com.dortevio.mistakenote.util.Utils.getFileName(realUrl);
                        if (!(new File(localPersionPath)).exists()) {
                            mNeedDownloadUrlFileMap.put(realUrl, localPersionPath);
                        }
                        result = result.replace(url, "<sound src=\"" + localPersionPath + "\"/>");
                    }
                }
            }
        }
        //match TAG:<sound/> END
        //match <dms></dms> Start
        qsText = result;
        {
            String regEx_img = "<dms>[a-zA-Z0-9-]+</dms>";
            p_image = Pattern.compile(regEx_img);
            m_image = p_image.matcher(qsText);
            while (m_image.find()) {
                int startIdx = m_image.start();
                int endIdx = m_image.end();
                String url = qsText.subSequence(startIdx, endIdx).toString();
                if (url.length() > 11) {
                    String encodeUrl = url.substring(5, url.length() - 6);
                    QuestionDecode questionDecode = new QuestionDecode(encodeUrl);
                    String realUrl = questionDecode.decode();
                    String localPersionPath = StructureQuestion.CACHE_DIR + com.dortevio.mistakenote.util.Utils.getFileName(realUrl);
                    if (!(new File(localPersionPath)).exists()) {
                        mNeedDownloadUrlFileMap.put(realUrl, localPersionPath);
                    }
                    result = result.replace(url, "<dms src=\"" + localPersionPath + "\"/>");
                }
            }
        }
        //match TAG:<dms></dms> END
        //match <yyt></yyt> Start
        qsText = result;
        {
            String regEx_img = "<yyt>[a-zA-Z0-9-]+</yyt>";
            p_image = Pattern.compile(regEx_img);
            m_image = p_image.matcher(qsText);
            while (m_image.find()) {
                int startIdx = m_image.start();
                int endIdx = m_image.end();
                String url = qsText.subSequence(startIdx, endIdx).toString();
                if (url.length() > 11) {
                    String encodeUrl = url.substring(5, url.length() - 6);
                    QuestionDecode questionDecode = new QuestionDecode(encodeUrl);
                    String realUrl = questionDecode.decode();
                    String localPersionPath = StructureQuestion.CACHE_DIR + com.dortevio.mistakenote.util.Utils.getFileName(realUrl);
                    if (!(new File(localPersionPath)).exists()) {
                        mNeedDownloadUrlFileMap.put(realUrl, localPersionPath);
                    }
                    result = result.replace(url, "<yyt src=\"" + localPersionPath + "\"/>");
                }
            }
        }
        //match TAG:<yyt></yyt> END
        //match <img(.+?)> Start
        qsText = result;
        {
            String regEx_img = "<img(.+?)>";
            p_image = Pattern.compile(regEx_img);
            m_image = p_image.matcher(qsText);
            while (m_image.find()) {
                int startIdx = m_image.start();
                int endIdx = m_image.end();
                String url = qsText.subSequence(startIdx, endIdx).toString();
                if (url.length() > 5) {
                    String src = url.substring(4, url.length() - 1).trim();
                    if (src.length() > 6) {
                        src = src.substring(5, src.length() - 1).trim();
                        if (!src.startsWith("http") && !src.startsWith("https")) {
                            continue;
                        }
                        final String realUrl = src.trim();
                        String localPersionPath = StructureQuestion.CACHE_DIR + com.dortevio.mistakenote.util.Utils.getFileName(realUrl);
                        if (!com.dortevio.midtesting_widget.Util.isLocalImgExists(localPersionPath)) {
                            mNeedDownloadUrlFileMap.put(realUrl, localPersionPath);
                        }
                        result = result.replace(url, "<img src=\"" + localPersionPath + "\"/>");
                    }
                }
            }
        }
        String imgStr = ImgStringUtil.replaceFormulaStr(result);
        return imgStr;
    }

    private void addQuestionTitle(int resid, boolean needAdd,
            final CustomQuestionView customQuestionView) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        mQuestionTitleView = inflater.inflate(R.layout.question_title, null);
        TextView title = (TextView) mQuestionTitleView.findViewById(R.id.title);
        title.setText(resid);
        final TextView seePic = (TextView) mQuestionTitleView.findViewById(R.id.seepic);
        final TextView deletePic = (TextView) mQuestionTitleView.findViewById(R.id.deletepic);
        deletePic.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        deletePic.getPaint().setAntiAlias(true);//抗锯齿
        if (needAdd) {
            seePic.setVisibility(View.VISIBLE);
        } else {
            seePic.setVisibility(View.GONE);
        }

        if (customQuestionView != null) {
            customQuestionView.setOnShowLookBtListener(new CustomQuestionView.OnShowLookBtListener() {

                @Override
                public void onShow(boolean isShow) {
                    if (isShow) {
                        seePic.setVisibility(View.VISIBLE);
                    } else {
                        seePic.setVisibility(View.GONE);
                    }
                }
            });
        }
        seePic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (questionAndUserInfo.noteItemData.originalQuestionid != 0) {
                    deletePic.setVisibility(View.VISIBLE);
                } else {
                    deletePic.setVisibility(View.GONE);
                }
                seePic.setVisibility(View.GONE);
                customQuestionView.onLookOrigin(true);
            }
        });
        deletePic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                customQuestionView.onKeepOriginImg();
            }
        });
        if (isContainsImgInfo(questionAndUserInfo.noteItemData.data)) {
            ll_questions.addView(mQuestionTitleView);
        }

    }

    public void dealWithEmptyMatchTopic() {
        if (mQuestionTitleView != null) {
            final TextView seePic = (TextView) mQuestionTitleView.findViewById(R.id.seepic);
            final TextView deletePic = (TextView) mQuestionTitleView.findViewById(R.id.deletepic);
            seePic.setVisibility(View.GONE);
            deletePic.setVisibility(View.GONE);
        }
    }

    private boolean hasIntroOrAnswer() {
        if (questionAndUserInfo.noteItemData == null) {
            return false;
        }
        boolean isContains = false;
        if (questionAndUserInfo.noteItemData != null
                && !com.dortevio.mistakenote.util.Utils.isNullOrNil(questionAndUserInfo.noteItemData.data)) {
            String qsStr = questionAndUserInfo.noteItemData.data;
            Log.v("LEM", "showContent mNoteItemData.data=" + questionAndUserInfo.noteItemData.data);
            try {
                JSONObject qs = new JSONObject(qsStr);
                if (qs.has("content")) {
                    qs = new JSONObject(qs.optString("content"));
                    String intro = qs.optString("intro");
                    if (!TextUtils.isEmpty(intro)) {
                        isContains = true;
                    }
                    String answer = qs.optString("answer");
                    if (!TextUtils.isEmpty(answer)) {
                        isContains = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isContains;
    }

    private boolean mIsNewQuestionTypeForExam;

    /**
     * 是否为新类型，用于区分PaperView题型和其他题型
     *
     * @return
     */
    private boolean isNewQuestionTypeForExam() {
        NoteItemData noteItemData = questionAndUserInfo.noteItemData;
        Log.i(TAG, "isNewQuestionTypeForExam data = " + noteItemData + ", data.data = " + noteItemData.data);
        if (noteItemData == null || com.dortevio.mistakenote.util.Utils.isNullOrNil(noteItemData.data)) {
            return false;
        }
        try {
            JSONObject questionObj = new JSONObject(noteItemData.data);
            String codeTypeStr = questionObj.optString("codetype");
            int codeType = com.dortevio.mistakenote.util.Utils.getInt(codeTypeStr);
            Log.i(TAG, "isNewQuestionTypeForExam data.source = " + noteItemData.source + ", codeType = " + codeType);
            if (codeType == 153) {
                return true;
            } else if (codeType == 256 || codeType == 257 || codeType == 258 || codeType == 259) {
                return true;
            }

            String source = com.dortevio.mistakenote.util.Utils.getNullOrNil(noteItemData.source);
            boolean isRatio = source.equals(activity.getResources().getString(R.string.knowledge_graph))
                    || (source.equals("思维训练") && !com.dortevio.mistakenote.util.Utils.isMiddleStage(getActivity()))
                    || (source.equals("题型突破") && com.dortevio.mistakenote.util.Utils.isMiddleStage(getActivity()));
            if (isRatio && codeType != 128) {
                return true;
            }
            if (noteItemData.answer != null && noteItemData.answer.contains("<latex>")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否是主观题
     *
     * @return
     */
    private boolean isSubjectiveQuestion() {
        if (questionAndUserInfo == null) {
            return false;
        }
        boolean isSubjectiveQuestion = false;
        String qsStr = questionAndUserInfo.noteItemData.data;
        if (!com.dortevio.mistakenote.util.Utils.isNullOrNil(qsStr)) {
            try {
                String answer = questionAndUserInfo.noteItemData.answer;
                JSONObject qs = new JSONObject(qsStr);
                String codeType = null;
                if (qs.has("codetype")) {
                    codeType = qs.optString("codetype");
                } else if (qs.has("type")) {
                    codeType = qs.optString("type");
                }
                if (Utils.isNullOrNil(answer)) {
                    answer = qs.optString("answer");
                }
                if (qs.has("content")) {
                    qs = new JSONObject(qs.optString("content"));

                    if (qs.has("codetype")) {
                        codeType = qs.optString("codetype");
                    } else if (qs.has("type")) {
                        codeType = qs.optString("type");
                    }
                    if (Utils.isNullOrNil(answer)) {
                        answer = qs.optString("answer");
                    }
                    if (com.dortevio.mistakenote.util.Utils.getInt(codeType) == 128 || (isFillType(com.dortevio.mistakenote.util.Utils.getInt(codeType))
                            && Utils.isNullOrNil(answer))) {
                        isSubjectiveQuestion = true;
                    }
                } else {
                    if (com.dortevio.mistakenote.util.Utils.getInt(codeType) == 128 || (isFillType(com.dortevio.mistakenote.util.Utils.getInt(codeType))
                            && Utils.isNullOrNil(answer))) {
                        isSubjectiveQuestion = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSubjectiveQuestion;
    }

    private boolean isFillType(int type) {
        if (type == 16 || type == 17 || type == 19 || type == 20 || type == 153 || type == 257 || type == 260) {
            return true;
        }
        return false;
    }

    private boolean mIsAllTaskDownloaded = false;
    private Map<String, String> mNeedDownloadUrlFileMap;
    private int mDownloadedCount;

    private void showContent() {
        mIsNewQuestionTypeForExam = isNewQuestionTypeForExam();
        Log.w(TAG, "showContent data = " + questionAndUserInfo.noteItemData + ", mIsNewQuestionTypeForExam = " + mIsNewQuestionTypeForExam);
        mIsNewQuestionTypeForExam = true;
        mSubDoInfo = generateSubDoInfo();
        PaperContent.Question question = questionAndUserInfo.question;
        loadingView.setVisibility(View.GONE);
        NoteItemData noteItemData = questionAndUserInfo.noteItemData;
        showQuestionInfo();
        sv_questions.setFlipable(true);
        boolean isMaster = com.dortevio.mistakenote.util.Utils.getNullOrNil(questionAndUserInfo.noteItemData.isRight).equals("1") ? true : false;
        updateUIByRight(isMaster);

        String source = com.dortevio.mistakenote.util.Utils.getNullOrNil(noteItemData.source);
        if (com.dortevio.mistakenote.util.Utils.isCustomQuestionType(source)) {
            String description = "";
            String remarkStr = "";
            if (questionAndUserInfo.noteItemData != null) {
                description = questionAndUserInfo.noteItemData.errorCause;
                remarkStr = questionAndUserInfo.noteItemData.description;
            }
            mCustomQuestionView = new CustomQuestionView(activity, description, remarkStr, activity.getDoQuestionType(), noteItemData, this);

            mCustomQuestionView.setEventListener(new QsDetailFragmentForMistake.EventListener() {

                @Override
                public void onReceive(String knowledgeName, String oldKnowledgeName, String subjectName, String xueduanId) {
                    if (!TextUtils.isEmpty(knowledgeName)) {
                        mIsMatchOriginalQuestionKnowledgePoint = true;
                        mMatchOriginalQuestionKnowledgePointOld = oldKnowledgeName;
                        mMatchOriginalQuestionKnowledgePoint = knowledgeName;
                        mMatchOriginalQuestionPhraseid = xueduanId;
                        mMatchOriginalQuestionSubject = subjectName;
                        if (questionAndUserInfo.noteItemData != null && com.dortevio.mistakenote.util.Utils.isNullOrNil(questionAndUserInfo.noteItemData.kpointname)) {
                            setKnowLege(knowledgeName);
                        }
                        mKnowledgeLL.setVisibility(View.VISIBLE);

                        if (activity.getDoQuestionType() == 0) {
                            bt_three_question.setVisibility(View.VISIBLE);
                            bottomBar.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onEnd(QuestionBean questionBean) {

                }
            });

            //判断是否需要显示题干图片区域
            if ((!com.dortevio.mistakenote.util.Utils.isNullOrNil(questionAndUserInfo.noteItemData.onlyShowOriginImg)
                    && !questionAndUserInfo.noteItemData.onlyShowOriginImg.equals("0"))
                    || (questionAndUserInfo.noteItemData.originalQuestionid == 0
                    && (questionAndUserInfo.noteItemData.originalQuestionid != 0
                    || (!questionAndUserInfo.noteItemData.source.equals("作业检查") && !questionAndUserInfo.noteItemData.source.equals("口算检查"))
                    || !hasIntroOrAnswer()))) {
                addQuestionTitle(R.string.source_pic, false, mCustomQuestionView);
                mCustomQuestionView.onLookOrigin(true);
            } else {
                addQuestionTitle(R.string.source_pic, true, mCustomQuestionView);
                mCustomQuestionView.onLookOrigin(false);
            }
            ll_submit.setVisibility(View.GONE);
            if (this.activity.getDoQuestionType() == 2) {
                rl_master.setVisibility(View.VISIBLE);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = (int) (25 * activity.getResources().getDisplayMetrics().density);
            ll_questions.addView(mCustomQuestionView, lp);
        } else {
            //当使用的是最新版本的题型时，使用PaperView
            if (mIsNewQuestionTypeForExam) {
                mPaperView.setVisibility(View.VISIBLE);
                ll_questions.setVisibility(View.GONE);
                mPaperView.setWidth(this.activity.getResources()
                        .getDimensionPixelSize(R.dimen.question_width_mistake));
                if (mSubDoInfo != null) {
                    if (questionAndUserInfo.isShowAnswer) {
                        mPaperView.setSample(true);
                        mPaperView.setSelfEvaluate(false);
                        mPaperView.setEditEnable(false);
                        mPaperView.setData(mSubDoInfo);
                        boolean isAnalysisViewVisisble = ((QuestionActivity) getActivity()).isAnalyseAreaVisible(index);

                        mPaperView.handExer(null, false, false, isAnalysisViewVisisble);
                        if (isAnalysisViewVisisble) {
                            mPaperView.showAnalysisContent(true);
                            mPaperView.showLookAnalysisBtn(false);
                        } else {
                            mPaperView.showAnalysisContent(false);
                            mPaperView.showLookAnalysisBtn(true);
                        }
                        int result = ((QuestionActivity) getActivity()).getRightOrWrongResult(index);

                        addResultImageViewForPaperView(result, true);
                    } else {
                        mPaperView.setEditEnable(true);
                        mPaperView.setData(mSubDoInfo);
                        mPaperView.showAnalysisContent(false);
                        if (!questionAndUserInfo.shownBefore) {
                            mPaperView.clearUserTrack();
                        }
                        mPaperView.restoreUserTrack();
                    }
                    mPaperView.setOnAnalysisShowListener(activity, new OnAnalysisShowListener() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onHide() {
                            Log.v(TAG, "onHide");
                        }

                        @Override
                        public void onClick() {
                            if (isHomeworkEnable()) {
                                jumpToPasswordActivity();
                            } else {
                                mPaperView.showLookAnalysisBtn(false);
                                mPaperView.showAnalysisContent(true);
                                if (getActivity() instanceof QuestionActivity) {
                                    ((QuestionActivity) getActivity()).setAnalyseAreaVisibleValue(index, true);
                                }
                            }
                        }
                    });
                    int type = activity.getDoQuestionType();
                    if (questionAndUserInfo.isSubmit) {
                        bt_submit.setVisibility(View.GONE);
                        if (type == 2 || type == 1) {
                            mPaperView.restoreUserTrack();
                        }
                    }
                    if (type != 1) {
                        getDoQuestionInfo(noteItemData.key);
                    }
                    questionAndUserInfo.shownBefore = true;
                    if (isSubjectiveQuestion() && this.activity.getDoQuestionType() == 2) {
                        rl_master.setVisibility(View.VISIBLE);
                        bottomBar.setVisibility(View.VISIBLE);
                        bt_submit.setVisibility(View.GONE);
                        mPaperView.setSelfEvaluate(false);
                    }
                }
                return;
            }

            int screen_width = this.activity.getResources()
                    .getDimensionPixelSize(R.dimen.question_width_mistake);
            questionViewCreater = new QuestionViewCreater(activity, screen_width,
                    noteItemData.questionid + "_" + noteItemData.questioncode);
            questionViewCreater.setParent(sv_questions);
            try {
                baseSubViewInf = questionViewCreater.createSubViewByInfo(question);
                if (baseSubViewInf != null) {
                    View subView = baseSubViewInf.getContentView();

                    addQuestionTitle(R.string.question, false, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = Utils.dip2px(getActivity(), 25);
                    ll_questions.addView(subView, lp);
                    if (questionAndUserInfo.isShowAnswer) {
                        baseSubViewInf.setCando(false);
                        BaseSubView mBaseSubView = new BaseSubView(activity);
                        mBaseSubView.setSoundPlayControler(activity.getSoundPlayControler());
                        mBaseSubView.setBeforeWork(new BaseSubView.BeforeWork() {

                            @Override
                            public void before() {
                                questionViewCreater.stop();
                            }
                        });
                        if (baseSubViewInf instanceof BaseSubView) {
                            ((BaseSubView) baseSubViewInf).setBeforeWork(new BaseSubView.BeforeWork() {

                                @Override
                                public void before() {
                                    if (activity.getSoundPlayControler() != null) {
                                        activity.getSoundPlayControler().stop();
                                    }
                                }
                            });
                        }
                        if (!isAnswerOrAnalysisEmpty(question)) {
                            mAnalysisView = new AnalysisView(activity, this,
                                    question, noteItemData.kpointname, noteItemData.subject,
                                    noteItemData.phaseid, questionAndUserInfo.isExtendAnswer,
                                    mBaseSubView.getMediaListen(),
                                    sv_questions, index);
                            ll_questions.addView(mAnalysisView);
                        }

                        ll_submit.setVisibility(View.GONE);
                        if (bt_three_question.getVisibility() == View.VISIBLE || ll_submit.getVisibility() == View.VISIBLE) {
                            bottomBar.setVisibility(View.VISIBLE);
                        } else {
                            bottomBar.setVisibility(View.GONE);
                            if (this.activity.getDoQuestionType() == 3) {
                                bottomBar.setVisibility(View.VISIBLE);
                                mTickOrCrossRg.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        baseSubViewInf.setCando(true);
                        if (!questionAndUserInfo.shownBefore) {
                            baseSubViewInf.clearuserTrack();

                        }
                        baseSubViewInf.restoreUserTrack();
                    }
                }

                int type = activity.getDoQuestionType();
                if (questionAndUserInfo.isSubmit) {
                    bt_submit.setVisibility(View.GONE);
                    if (type == 2 || type == 1) {
                        baseSubViewInf.restoreUserTrack();
                        baseSubViewInf.submit();
                    }
                }

                if (type != 1) {
                    getDoQuestionInfo(noteItemData.key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        questionAndUserInfo.shownBefore = true;

        if (isSubjectiveQuestion() && this.activity.getDoQuestionType() == 2) {
            rl_master.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            bt_submit.setVisibility(View.GONE);
        }
    }


    /**
     * answer、dispAnswer和analyse都为空时，认为答案或解析为空。
     *
     * @param question
     * @return
     */
    private boolean isAnswerOrAnalysisEmpty(PaperContent.Question question) {
        if (question == null) {
            return false;
        }
        boolean isEmpty = false;
        if (question instanceof PaperContent.SingleQuestion) {
            PaperContent.SingleQuestion sigleQuestion = (PaperContent.SingleQuestion) question;
            isEmpty = TextUtils.isEmpty(sigleQuestion.answer)
                    && TextUtils.isEmpty(sigleQuestion.dispAnswer) &&
                    TextUtils.isEmpty(sigleQuestion.analyse);
        }
        return isEmpty;
    }

    private boolean isHomeworkEnable() {
        String COLUMNS_ACCESSEXERCISE = "access_exercise_answer";
        Uri CONTENT_URI = Uri.parse("content://com.dortevio.pmc.provider/parents_settings");
        Cursor cursor = activity.getContentResolver().query(CONTENT_URI, new String[]{COLUMNS_ACCESSEXERCISE}, null, null, null, null);
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
        cursor.moveToFirst();
        int pass = cursor.getInt(cursor.getColumnIndex(COLUMNS_ACCESSEXERCISE));
        cursor.close();
        return pass == 1;
    }

    private void jumpToPasswordActivity() {
        Intent intent = new Intent("com.dortevio.pmc.REQUEST_CHECK_PASSWORD");
        intent.setPackage("com.dortevio.pmc");
        intent.putExtra("initiator", 7);
        startActivityForResult(intent, 1);
    }

    /**
     * 题干是否以网络图片开头
     *
     * @param data
     * @return
     */
    private boolean isContainsImgInfo(String data) {
        if (com.dortevio.mistakenote.util.Utils.isNullOrNil(data)) {
            return false;
        }
        boolean isContains = false;
        try {
            JSONObject qs = new JSONObject(data);
            if (qs.has("content")) {
                String image = "";
                qs = new JSONObject(qs.optString("content"));
                String question = qs.optString("question");
                if (question.length() > 0) {
                    String[] tay = question.split("/>");
                    image = tay[0].replace("<img src=\"", "");
                    image = image.substring(0, image.length() - 1);
                    if (!image.startsWith("http:") && !image.startsWith("https:")) {
                        return isContains;
                    }
                    isContains = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isContains;
    }

    private PaperDoInfo.SubDoInfo generateSubDoInfo() {
        NoteItemData noteItemData = questionAndUserInfo.noteItemData;
        PaperDoInfo.SubDoInfo subDoInfo = new PaperDoInfo.SubDoInfo();
        if (noteItemData == null) {
            return subDoInfo;
        }
        subDoInfo.subjectId = noteItemData.subjectid;
        if (com.dortevio.mistakenote.util.Utils.isNullOrNil(noteItemData.data)) {
            return subDoInfo;
        }
        try {
            JSONObject qs = new JSONObject(noteItemData.data);
            subDoInfo.kpids = qs.optString("kpids");
            subDoInfo.kpphaseids = qs.optString("kpphaseids");
            subDoInfo.kpsubjectids = qs.optString("kpsubjectids");
            int type = 0;
            String intro = qs.optString("intro");
            String question = qs.optString("question");
            String analyse = qs.optString("analyse");
            String answer = qs.optString("answer");
            String dispAnswer = qs.optString("dispAnswer");
            String options = qs.optString("options");
            String comment = qs.optString("comment");
            if (qs.has("codetype")) {
                type = qs.optInt("codetype");
            } else if (qs.has("content")) {
                String content = qs.optString("content");
                if (!Utils.isNullOrNil(content)) {
                    JSONObject contentObj = new JSONObject(content);
                    if (contentObj.has("type")) {
                        type = contentObj.optInt("type");
                    }
                    if (Utils.isNullOrNil(intro) && contentObj.has("intro")) {
                        intro = contentObj.optString("intro");
                    }
                    if (Utils.isNullOrNil(question) && contentObj.has("question")) {
                        question = contentObj.optString("question");
                    }
                    if (Utils.isNullOrNil(analyse) && contentObj.has("analyse")) {
                        analyse = contentObj.optString("analyse");
                    }
                    if (Utils.isNullOrNil(answer) && contentObj.has("answer")) {
                        answer = contentObj.optString("answer");
                    }
                    if (Utils.isNullOrNil(dispAnswer) && contentObj.has("dispAnswer")) {
                        dispAnswer = contentObj.optString("dispAnswer");
                    }
                    if (Utils.isNullOrNil(options) && contentObj.has("options")) {
                        options = contentObj.optString("options");
                    }
                    if (Utils.isNullOrNil(comment) && contentObj.has("comment")) {
                        comment = contentObj.optString("comment");
                    }
                }
            }
            subDoInfo.subType = type;
            subDoInfo.userTrackName = index + "";
            EntityExerciseData exerciseData = new EntityExerciseData();
            exerciseData.setId(qs.optInt("id"));
            exerciseData.setName(qs.optString("name"));
            exerciseData.setCodetype("" + type);
            String localIntro = getFileUrlAndReplaceWithLocalPath(intro);
            exerciseData.setIntro(localIntro);
            String localQuestion = getFileUrlAndReplaceWithLocalPath(question);
            exerciseData.setQuestion(localQuestion);
            String localAnalyse = getFileUrlAndReplaceWithLocalPath(analyse);
            exerciseData.setAnalyse(localAnalyse);
            exerciseData.setQtypename(qs.optString("qtypename"));
            String trunkImage = qs.optString("trunkImage");
            trunkImage = getFileUrlAndReplaceWithLocalPath(trunkImage);
            exerciseData.setTrunkImage(trunkImage);
            exerciseData.setType(qs.optInt("type"));
            exerciseData.setKpnames(qs.optString("kpnames"));
            exerciseData.setKpids(qs.optString("kpids"));
            String errorAnalysis = qs.optString("errorAnalysis");
            errorAnalysis = getFileUrlAndReplaceWithLocalPath(errorAnalysis);
            exerciseData.setErrorAnalysis(errorAnalysis);
            answer = getFileUrlAndReplaceWithLocalPath(answer);
            exerciseData.setAnswer(answer);
            dispAnswer = getFileUrlAndReplaceWithLocalPath(dispAnswer);
            exerciseData.setDispAnswer(dispAnswer);
            exerciseData.setXueduanid(qs.optInt("xueduanid"));
            exerciseData.setSubjectid(qs.optInt("subjectid"));
            exerciseData.setPoint(qs.optString("point"));
            String localOptions = getFileUrlAndReplaceWithLocalPath(options);
            exerciseData.setOptions(localOptions);
            String localComment = getFileUrlAndReplaceWithLocalPath(comment);
            exerciseData.setComment(localComment);
            String errorAnswer = qs.optString("errorAnswer");
            errorAnswer = getFileUrlAndReplaceWithLocalPath(errorAnswer);
            exerciseData.setErrorAnswer(errorAnswer);
            String falliblePoint = qs.optString("falliblePoint");
            falliblePoint = getFileUrlAndReplaceWithLocalPath(falliblePoint);
            exerciseData.setFalliblePoint(falliblePoint);
            exerciseData.setDifficultyid(qs.optInt("difficultyid"));
            com.dortevio.exam.PaperContent.SingleQuestion singleQuestion = new com.dortevio.exam.PaperContent.SingleQuestion();
            singleQuestion.intro = localIntro;
            singleQuestion.analyse = localAnalyse;
            singleQuestion.blank = qs.optString("blank");
            singleQuestion.comment = localComment;
            singleQuestion.dispAnswer = dispAnswer;
            singleQuestion.answer = answer;
            if (com.dortevio.mistakenote.util.Utils.isNullOrNil(singleQuestion.answer)) {
                singleQuestion.answer = noteItemData.answer;
            }
            singleQuestion.question = localQuestion;
            singleQuestion.kws = qs.optString("kws");
            singleQuestion.errorAnalysis = errorAnalysis;
            singleQuestion.options = localOptions;
            singleQuestion.trunkImage = trunkImage;
            singleQuestion.falliblePoint = falliblePoint;
            singleQuestion.errorAnswer = errorAnswer;
            singleQuestion.knowledgeNameID = qs.optString("knowledgeNameID");
            singleQuestion.point = qs.optString("point");
            singleQuestion.type = qs.optInt("type");
            subDoInfo.subData = singleQuestion;
            if (qs.has("position")) {
                JSONArray positionArray = qs.optJSONArray("position");
                if (positionArray != null) {
                    List<BeanExercises.Position> positionList = new ArrayList<>();
                    for (int i = 0; i < positionArray.length(); i++) {
                        BeanExercises.Position position = new BeanExercises.Position();
                        position.setHeight(positionArray.getJSONObject(i).optInt("height"));
                        position.setWidth(positionArray.getJSONObject(i).optInt("width"));
                        position.setLeft(positionArray.getJSONObject(i).optInt("left"));
                        position.setTop(positionArray.getJSONObject(i).optInt("top"));
                        position.setType(positionArray.getJSONObject(i).optInt("type"));
                        positionList.add(position);
                    }
                    exerciseData.setPosition(positionList);
                }
            }
            if (qs.has("questionVideos")) {
                JSONArray videoArray = qs.optJSONArray("questionVideos");
                if (videoArray != null) {
                    List<BeanExercises.QuestionVideo> videoList = new ArrayList<>();
                    for (int i = 0; i < videoArray.length(); i++) {
                        BeanExercises.QuestionVideo questionVideo = new BeanExercises.QuestionVideo();
                        questionVideo.setQuestionId(videoArray.getJSONObject(i).optInt("questionId"));
                        questionVideo.setVideoId(videoArray.getJSONObject(i).optString("videoId"));
                        questionVideo.setVideoName(videoArray.getJSONObject(i).optString("videoName"));
                        questionVideo.setVideoType(videoArray.getJSONObject(i).optString("videoType"));
                        videoList.add(questionVideo);
                    }
                    exerciseData.setQuestionVideos(videoList);
                }
            }
            subDoInfo.entityExercise = exerciseData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subDoInfo;
    }

    private int getQuestionLevel(PaperContent.Question question) {
        if (question instanceof PaperContent.MultiQuestion) {
            PaperContent.MultiQuestion multiQuestion = (PaperContent.MultiQuestion) question;
            if (multiQuestion.level != null && !multiQuestion.level.isEmpty()) {
                return Integer.valueOf(multiQuestion.level);
            }
        } else {
            PaperContent.SingleQuestion singleQuestion = (PaperContent.SingleQuestion) question;
            if (singleQuestion.level != null && !singleQuestion.level.isEmpty()) {
                return Integer.valueOf(singleQuestion.level);
            }
        }
        return 3;
    }

    private String mSimilarQuestionLocalImgPath;
    private boolean mIsUserVisibleHint;//是否可见。
    private String mMatchOriginalQuestionPhraseid;
    private String mMatchOriginalQuestionKnowledgePointOld;
    private String mMatchOriginalQuestionKnowledgePoint;
    private boolean mIsMatchOriginalQuestionKnowledgePoint;
    private String mMatchOriginalQuestionSubject;
    private View.OnClickListener mShowPicClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag(R.id.entry_tag_index) != null && v.getTag(R.id.entry_tag_index) instanceof Integer
                    && v.getTag(R.id.entry_tag_item) != null && v.getTag(R.id.entry_tag_item) instanceof List<?>) {
                List<String> descriptionImgUrls = (List<String>) v.getTag(R.id.entry_tag_item);
                int index = (int) v.getTag(R.id.entry_tag_index);
                Intent gallery = new Intent(getActivity(), GalleryActivity.class);
                gallery.putExtra("index", index);
                gallery.putStringArrayListExtra("item", (ArrayList<String>) descriptionImgUrls);
                gallery.putExtra("can_delete", false);
                startActivity(gallery);
            }

        }
    };

    public void updateOriginalQuestionid(long originalQuestionId) {
        Log.v(TAG, "updateOriginalQuestionid, orinalQuestionid = " + originalQuestionId);
        questionAndUserInfo.noteItemData.originalQuestionid = originalQuestionId;
        ((LookQuestionActivity) getActivity()).questionList.set(index, questionAndUserInfo);
        if (ll_questions != null) {
            if (mCustomQuestionView != null) {
                ll_questions.removeView(mCustomQuestionView);
            }
            if (mQuestionTitleView != null) {
                ll_questions.removeView(mQuestionTitleView);
            }
        }
        showContent();
        mChooseOrignalQuestionBtn.setVisibility(View.GONE);
    }

    private QuestionViewCreater questionViewCreater;
    private PaperDoInfo.SubDoInfo mSubDoInfo;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mIsAllTaskDownloaded) {
                showContent();
            } else {
                getAllRemoteUrlAddressAndConvertLocalAddress(new AllTaskDownloadListener() {
                    @Override
                    public void start() {
                        loadingView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void success() {
                        mIsAllTaskDownloaded = true;
                        loadingView.setVisibility(View.GONE);
                        showContent();
                    }

                    @Override
                    public void failure() {
                        loadingView.setVisibility(View.GONE);
                        showContent();
                    }
                });
            }

        }

    };
    private AnalysisView mAnalysisView;

    /**
     * 重新下载题目数据。
     *
     * @param key
     */
    public void downloadQuestion(String key) {
        String url = NetDataUtil.getNetQuestionUrl(key);
        Log.e(TAG, "downloadQuestion url = " + url);
        final NetQuestionDownload netQuestionDownload = new NetQuestionDownload();
        netQuestionDownload.setOnDownloadFinish(new NetQuestionDownload.OnDownloadFinish() {

            @Override
            public void textDownloadFinish() {
                if (getActivity() == null) {
                    return;
                }
                PaperContent.Question[] questions = netQuestionDownload.getQuestions();
                if (questions != null && questions.length > 0) {
                    questionAndUserInfo.question = questions[0];
                    Log.v(TAG, "question0 = " + questions[0]);
                    ExtendQuestionActivity.getQuestionInfo(activity, questionAndUserInfo, questionAndUserInfo.noteItemData, 3);
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void downloadFinish() {

            }

            @Override
            public void watchDog(int count) {
            }

            @Override
            public void onError(String msg) {
                MyHandlerThread.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        loadingView.setVisibility(View.GONE);
                        ToastUtils.showToast(getActivity(), com.dortevio.mistakenote.util.Utils.getNullOrNil(msg));
                    }
                });
            }
        });
        netQuestionDownload.download(url, activity.getRequestQueue());
    }

    public void getDoQuestionInfo(String key) {
        if (Utils.isNetAvailable(activity)) {
            String url = NetDataUtil.getDoQuestionInfoUrl(key);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject obj) {
                            if (getActivity() == null) {
                                return;
                            }
                            int msgCode = obj.optInt("msgCode");
                            String message = obj.optString("message");
                            if (msgCode == 302) {
                                JSONArray data = obj.optJSONArray("data");
                                if (data != null) {
                                    String do_question_info = getString(R.string.do_question_info);
                                    for (int i = 0; i < data.length(); i++) {
                                        try {
                                            JSONObject info = data.getJSONObject(i);
                                            int total = info.optInt("total");
                                            int right = info.optInt("right");
                                            String questionId = info.optString("questionId");
                                            String right_percent = "0%";
                                            if (total != 0) {
                                                right_percent = (right * 100 / total) + "%";
                                            }
                                            String doInfo = String.format(do_question_info, String.valueOf(total),
                                                    right_percent);

                                            tv_do_times.setText(doInfo);
                                            tv_do_times.setVisibility(View.GONE);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            activity.getRequestQueue().add(jsonObjectRequest);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.v(TAG, "onHiddenChanged hidden: " + hidden + ", this: " + this);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.v(TAG, "setUserVisibleHint getUserVisibleHint: " + getUserVisibleHint() + ", this: " + this);
        if (getUserVisibleHint()) {
            mIsUserVisibleHint = true;

        } else {
            mIsUserVisibleHint = false;

            stopSound();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v(TAG, "onPause");
        stopSound();
    }

    public void onBackPress() {
        stopSound();
    }

    public boolean isBackPress() {
        if (mIsEditable) {
            mIsEditable = false;
            this.setmIsEditable(false);
            try {
                ((LookQuestionActivity) getActivity()).setIsEditable(mIsEditable);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } else {
            return true;
        }
    }

    private CustomQuestionView mCustomQuestionView;

    private void stopSound() {
        if (questionViewCreater != null) {
            questionViewCreater.stop();
        }
        if (activity != null && activity.getSoundPlayControler() != null) {
            activity.getSoundPlayControler().stop();
        }
        try {
            if (baseSubViewInf != null) {
                baseSubViewInf.saveUserTrack();
            }
            if (mPaperView != null) {
                mPaperView.saveUserTrack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        System.out.println(index + "mNumDestory");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissCustomDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mAnalysisView != null) {
            mAnalysisView.onActivityResult(requestCode, resultCode, data);
        }
        if (mCustomQuestionView != null) {
            mCustomQuestionView.onActivityResult(requestCode, resultCode, data);
        }
        if (mPaperView != null && resultCode == Activity.RESULT_OK) {
            mPaperView.showLookAnalysisBtn(false);
            mPaperView.showAnalysisContent(true);
            if (getActivity() instanceof QuestionActivity) {
                ((QuestionActivity) getActivity()).setAnalyseAreaVisibleValue(index, true);
            }
        }
        Log.v(TAG, "onActivityResult");
        if (data != null && data.hasExtra("item")) {
            NoteItemData item = (NoteItemData) data.getSerializableExtra("item");
            int index = data.getIntExtra("index", 0);
            if (item != null) {
                questionAndUserInfo.noteItemData = item;
                ((LookQuestionActivity) getActivity()).questionList.set(index, questionAndUserInfo);
                showQuestionInfo();
            }

        }
    }

    public interface AllTaskDownloadListener {
        void start();

        void success();

        void failure();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
    }
}
