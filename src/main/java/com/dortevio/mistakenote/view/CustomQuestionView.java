/*
 * Shows one mistake-note entry. It parses the entry's JSON payload and shows the question and
 * answer images, taken from a local cache or downloaded and cached through Glide, or else renders
 * a text answer. It then decides whether to show the user's own images or a matched original
 * question. The constructor runs init, which inflates the layout, binds views, calls showContent
 * and then setListener. showContent must run before setListener, because it creates the
 * QsDetailFragmentForMistake that setListener hooks into. A matched question is either loaded over
 * the network by originalQuestionid into the ask area, with exam-style types shown in a PaperView,
 * or built from intro and answer fields already in the payload.
 */
package com.dortevio.mistakenote.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bridato.flexiblerichtextview.FlexibleRichTextView;
import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.dbrelated.mistakenote.NoteItemData;
import com.dortevio.dbrelated.mistakenote.StructureQuestion;
import com.dortevio.exam.PaperContent;
import com.dortevio.exam.QuestionConverter;
import com.dortevio.exam.bean.BeanExercises;
import com.dortevio.exam.bean.EntityExerciseData;
import com.dortevio.exam.wrongbook.OnAnalysisShowListener;
import com.dortevio.knowledge.R;
import com.dortevio.midtesting_widget.DipUtil;
import com.dortevio.midtesting_widget.utils.ImgStringUtil;
import com.dortevio.mistakenote.BaseActivity;
import com.dortevio.mistakenote.api.API;
import com.dortevio.mistakenote.api.AppException;
import com.dortevio.mistakenote.api.callback.CallBack;
import com.dortevio.mistakenote.dialog.CustomDialog;
import com.dortevio.mistakenote.entity.ResultBase;
import com.dortevio.mistakenote.fragment.QuestionFragment;
import com.dortevio.mistakenote.mvp.contract.QsDetailFragmentForMistake;
import com.dortevio.mistakenote.mvp.contract.QsHistoryData;
import com.dortevio.mistakenote.mvp.contract.QuestionBean;
import com.dortevio.mistakenote.util.Utils;
import com.dortevio.network.ParserQuestion;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.primaryexam.PaperView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 错题详情
 */
public class CustomQuestionView extends LinearLayout implements View.OnClickListener{

    private static final String TAG = "dortevio.CustomQuestionView";

    /**
     * Three display slots per side. Index 0 and 1 get their own view, and every index of 2 or
     * above shares the third view, so with more than three images the last one placed there wins.
     */
    private ImageView iv_question01, iv_question02, iv_question03;
    private ImageView iv_right_answer01, iv_right_answer02, iv_right_answer03;
    private TextView tv_description, tv_remarks, tv_master_tip, tv_right_answer;
    private WebView mRightAnswerWb;
    private FlexibleRichTextView mRightAnswerFtv;
    private TextView mRightAnswerTv;
    private LinearLayout mQuestionLL, mAnswerLL, mMatchOriginalTotalLL;
    private TextView mMatchOriginalQuestionTv, mMatchOriginalAnswerTv, mMatchOriginalAnalysisTv;
    private LinearLayout mMatchedAnswerAndAnalysisLL;
    private TextView mMatchedLookTv, mTitleTv;
    private TextView mLookOriginImgTv, mKeepOriginImgOnlyTv;
    private GridLayout mMatchOriginalOptionsGL;
    private RelativeLayout mAskAreaRL;
    private PaperView mPaperViewForAskArea;
    private LinearLayout mAnswerEntryLL, mAnswerMainLL;

    private boolean mIsAskLoad;
    private TextView mAnswerLabelTv, mIntroLabelTv;
    private FlexibleRichTextView mMatchOriginalQuestionFtv, mMatchOriginalAnswerFtv;
    private RelativeLayout mMatchOriginalQuestionRL, mMatchOriginalAnswerRL;
    private WebView mMatchOriginalQuestionWb, mMatchOriginalAnswerWb;

    private Context mContext;
    private String description;
    private String remarks;
    private int type;

    /**
     * Local cache files opened by showImageDialog on tap. Each is set only when its image is found
     * in the cache or after the downloaded copy is saved successfully, so it stays null until
     * then.
     */
    private String pathQuestion01, pathQuestion02, pathQuestion03;
    private String pathRightAnswer01, pathRightAnswer02, pathRightAnswer03;
    private NoteItemData mNoteItemData;

    /**
     * mMatchedAnswer and mMatchedIntro are filled in showContent only for the two check sources.
     * updateMatchedOriginQuestionUI() reads them to render the matched question from the payload.
     */
    private String mMatchedAnswer, mMatchedAnalysis, mMatchedIntro;

    /**
     * Pixel bounds read from dimension resources in init. Every question and answer bitmap is
     * passed through scaledBitmap with these bounds before it is shown or saved.
     */
    private int question_max_width;
    private int question_max_height;
    /**
     * Told true when the matched-question UI replaces the user's content and false when the user's
     * content is shown. May be null, and every call checks for that.
     */
    private OnShowLookBtListener mOnShowLookBtListener;

    /**
     * Request codes checked in onActivityResult. The host must pass its results through for the
     * three reveal actions to take effect.
     */
    private static final int QUESTION_LOOK = 0x0f;
    private static final int QUESTION_ENTRY_LOOK = 0x10;
    private static final int QUESTION_ENTRY_LOOK_FOR_EXAM = 0x11;

    /**
     * Receives the cache path of the first question image only, either on a cache hit or after a
     * downloaded copy is saved. A null listener just skips the notification.
     */
    private OnReceiveListener mOnReceiveListener;
    private QsDetailFragmentForMistake mQsDetailFragmentForMistake;
    private QsDetailFragmentForMistake.EventListener mEventListener;
    /**
     * Host fragment, told through dealWithEmptyMatchTopic when the network lookup returns no
     * question.
     */
    private QuestionFragment mFragment;

    /**
     * Fields are assigned before init because showContent, run inside init, reads description,
     * remarks, type and mNoteItemData.
     */
    public CustomQuestionView(Context context, String description, String remarks, int type, NoteItemData itemData, QuestionFragment fragment) {
        super(context);
        mNoteItemData = itemData;
        mContext = context;
        this.description = description;
        this.remarks = remarks;
        this.type = type;
        mFragment = fragment;
        init();
    }

    /**
     * Layout-inflation constructor. mNoteItemData stays null, so showContent skips the payload and
     * takes the branch that hides all matched-question UI.
     */
    public CustomQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * init has already run inside the constructor by the time this can be called. A listener set
     * here therefore only sees later callbacks, such as onReceive forwarded from the detail
     * fragment.
     */
    public void setEventListener(QsDetailFragmentForMistake.EventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * Order matters: the size bounds must exist before showContent scales images, and showContent
     * must create mQsDetailFragmentForMistake before setListener attaches to it.
     */
    private void init() {
        question_max_width = getResources().getDimensionPixelSize(R.dimen.custom_image_max_width_question);
        question_max_height = getResources().getDimensionPixelSize(R.dimen.custom_image_max_height_question);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_custom, this, true);
        findViews();
        showContent();
        setListener();
    }

    private void findViews() {
        iv_question01 = (ImageView) findViewById(R.id.iv_question01);
        iv_question02 = (ImageView) findViewById(R.id.iv_question02);
        iv_question03 = (ImageView) findViewById(R.id.iv_question03);
        iv_right_answer01 = (ImageView) findViewById(R.id.iv_right_answer01);
        iv_right_answer02 = (ImageView) findViewById(R.id.iv_right_answer02);
        iv_right_answer03 = (ImageView) findViewById(R.id.iv_right_answer03);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_remarks = (TextView) findViewById(R.id.tv_remarks);
        tv_master_tip = (TextView) findViewById(R.id.tv_master_tip);
        tv_right_answer = (TextView) findViewById(R.id.tv_right_answer);
        mQuestionLL = findViewById(R.id.layout_custom_quesiton_ll);
        mAnswerLL = findViewById(R.id.layout_custom_answer_ll);
        mTitleTv = findViewById(R.id.layout_custom_title_tv);
        mLookOriginImgTv = findViewById(R.id.layout_custom_look_origin_img_tv);
        mMatchOriginalQuestionTv = findViewById(R.id.layout_custom_match_original_question_tv);
        mKeepOriginImgOnlyTv = findViewById(R.id.layout_custom_keep_origin_img_only_tv);
        mMatchOriginalOptionsGL = findViewById(R.id.layout_custom_match_original_options_gl);
        mMatchOriginalAnswerTv = findViewById(R.id.layout_custom_match_original_answer_tv);
        mMatchOriginalAnalysisTv = findViewById(R.id.layout_custom_match_original_analysis_tv);
        mMatchedAnswerAndAnalysisLL = findViewById(R.id.layout_custom_match_original_answer_and_analysis_ll);
        mMatchedLookTv = findViewById(R.id.layout_custom_match_original_look_tv);
        mMatchOriginalTotalLL = findViewById(R.id.layout_custom_match_original_total_ll);
        mAskAreaRL = findViewById(R.id.custom_ask_area_rl);
        mPaperViewForAskArea = findViewById(R.id.custom_ask_area_paperview);
        mAnswerLabelTv = findViewById(R.id.layout_custom_answer_label_tv);
        mIntroLabelTv = findViewById(R.id.layout_custom_answer_question_label_tv);
        mMatchOriginalQuestionRL = findViewById(R.id.layout_custom_match_original_question_rl);
        mMatchOriginalAnswerRL = findViewById(R.id.layout_custom_match_original_answer_rl);
        mMatchOriginalQuestionWb = findViewById(R.id.layout_custom_match_original_question_wb);
        mMatchOriginalAnswerWb = findViewById(R.id.layout_custom_match_original_answer_wb);
        mMatchOriginalQuestionFtv = findViewById(R.id.layout_custom_match_original_question_ftv);
        mMatchOriginalAnswerFtv = findViewById(R.id.layout_custom_match_original_answer_ftv);
        mRightAnswerTv = findViewById(R.id.tv_right_answer_tv);
        mRightAnswerWb = findViewById(R.id.tv_right_answer_wb);
        mRightAnswerFtv = findViewById(R.id.tv_right_answer_ftv);
        mAnswerEntryLL = findViewById(R.id.layout_custom_answer_entry_ll);
        mAnswerMainLL = findViewById(R.id.layout_custom_answer_main_ll);
    }

    /**
     * 判断当前题目类型，是否为考试的新题型
     */
    private boolean isNewQuestionTypeForExam(int codeType) {
        // Half-open range: a codetype of 153 returns true, 295 returns true, and 296 returns
        // false. Callers pass Utils.getInt of the string codetype.
        if (codeType >= 153 && codeType < 296) return true;
        else return false;
    }

    /**
     * Builds the PaperView input from a fetched QuestionBean. It copies each field into an
     * EntityExerciseData, converts that to a PaperContent.Question, and collects the converter's
     * download URLs. A null item returns an empty SubDoInfo. Any exception inside the try is
     * printed and leaves the object only partly filled.
     */
    private PaperDoInfo.SubDoInfo generateSubDoInfo(QuestionBean item) {
        PaperDoInfo.SubDoInfo subDoInfo = new PaperDoInfo.SubDoInfo();
        if (item != null) {
            // Set outside the try, so the subject survives even when a later copy or the
            // conversion throws.
            subDoInfo.subjectId = Utils.getInt(item.getSubjectid());
            try {
                subDoInfo.kpids = item.getKpids();
                subDoInfo.kpphaseids = item.getKpphaseids();
                subDoInfo.kpsubjectids = item.getKpsubjectids();
                subDoInfo.subType = Utils.getInt(item.getCodetype());
                subDoInfo.userTrackName = item.getId() + "";
                EntityExerciseData entityExercise = new EntityExerciseData();
                entityExercise.setId((int) item.getId());
                entityExercise.setCodetype(item.getCodetype());
                entityExercise.setIntro(item.getIntro());
                entityExercise.setQuestion(item.getQuestion());
                entityExercise.setAnalyse(item.getAnalyse());
                entityExercise.setQtypename(item.getQtypename());
                entityExercise.setTrunkImage(item.getTrunkImage());
                entityExercise.setType(item.getType());
                entityExercise.setKpnames(item.getKpnames());
                entityExercise.setKpids(item.getKpids());
                entityExercise.setErrorAnalysis(item.getErrorAnalysis());
                entityExercise.setAnswer(item.getAnswer());
                entityExercise.setDispAnswer(item.getDispAnswer());
                entityExercise.setXueduanid(Utils.getInt(item.getXueduanid()));
                entityExercise.setSubjectid(Utils.getInt(item.getSubjectid()));
                entityExercise.setPoint(item.getPoint());
                entityExercise.setOptions(item.getOptions());
                entityExercise.setComment(item.getComment());
                entityExercise.setErrorAnswer(item.getErrorAnswer());
                entityExercise.setFalliblePoint(item.getFalliblePoint());
                entityExercise.setDifficultyid(item.getDifficultyid());
                // Positions are copied field by field because the source and target Position types
                // differ. An empty or null list is skipped and the entity keeps its default.
                if (!Utils.isEmpty(item.getPosition())) {
                    List<QuestionBean.Position> positionList_temp = item.getPosition();
                    List<BeanExercises.Position> positionList = new ArrayList<>();
                    for (int i = 0; i < positionList_temp.size(); i++) {
                        BeanExercises.Position position = new BeanExercises.Position();
                        position.setHeight(positionList_temp.get(i).getHeight());
                        position.setWidth(positionList_temp.get(i).getWidth());
                        position.setLeft(positionList_temp.get(i).getLeft());
                        position.setTop(positionList_temp.get(i).getTop());
                        position.setType(positionList_temp.get(i).getType());
                        positionList.add(position);
                    }
                    entityExercise.setPosition(positionList);
                }
                if (!Utils.isEmpty(item.getQuestionVideos())) {
                    // The source list uses the QuestionVideo type from the mistakenote contract
                    // package and the target uses the exam bean package, so the source is written
                    // fully qualified and each video is copied field by field.
                    List<com.dortevio.mistakenote.mvp.contract.BeanExercises.QuestionVideo> questionVideos_temp = item.getQuestionVideos();
                    List<BeanExercises.QuestionVideo> questionVideos = new ArrayList<>();
                    for (int i = 0; i < questionVideos_temp.size(); i++) {
                        BeanExercises.QuestionVideo questionVideo = new BeanExercises.QuestionVideo();
                        questionVideo.setQuestionId(questionVideos_temp.get(i).getQuestionId());
                        questionVideo.setVideoId(questionVideos_temp.get(i).getVideoId());
                        questionVideo.setVideoName(questionVideos_temp.get(i).getVideoName());
                        questionVideo.setVideoType(questionVideos_temp.get(i).getVideoType());
                        questionVideos.add(questionVideo);
                    }
                    entityExercise.setQuestionVideos(questionVideos);
                }
                subDoInfo.entityExercise = entityExercise;
                // The URL map is read from the same converter instance after convertToQuestion, so
                // it goes with this entity's conversion. putAll adds to any entries already in
                // urlMap.
                QuestionConverter qc = new QuestionConverter();
                PaperContent.Question question = qc.convertToQuestion(subDoInfo.entityExercise);
                subDoInfo.subData = question;
                subDoInfo.urlMap.putAll(qc.getDownLoadUrl());
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
        return subDoInfo;
    }

    private void setListener() {
        iv_question01.setOnClickListener(this);
        iv_question02.setOnClickListener(this);
        iv_question03.setOnClickListener(this);
        iv_right_answer01.setOnClickListener(this);
        iv_right_answer02.setOnClickListener(this);
        iv_right_answer03.setOnClickListener(this);
        mKeepOriginImgOnlyTv.setOnClickListener(this);
        mLookOriginImgTv.setOnClickListener(this);

        // Handles results from the network question load started in showContent. This only works
        // because showContent has already built mQsDetailFragmentForMistake.
        mQsDetailFragmentForMistake.setEventListener(new QsDetailFragmentForMistake.EventListener() {
            @Override
            public void onEnd(QuestionBean question) {
                Log.v(TAG, "onEnd, question = " + question);

                // No matched question came back: hide the ask area, tell the host fragment, and
                // bring back the user's own question images so the entry is not left blank.
                if (question == null) {
                    mAskAreaRL.setVisibility(GONE);
                    mFragment.dealWithEmptyMatchTopic();
                    mQuestionLL.setVisibility(VISIBLE);
                    return;
                }

                // 考试的新题型需要特殊处理
                if (question != null && isNewQuestionTypeForExam(Utils.getInt(question.getCodetype()))) {
                    mAskAreaRL.setVisibility(GONE);
                    mPaperViewForAskArea.setVisibility(VISIBLE);
                    mPaperViewForAskArea.setSample(true);
                    mPaperViewForAskArea.showAnalysisContent(false);
                    mPaperViewForAskArea.showLookAnalysisBtn(true);
                    mPaperViewForAskArea.setEditEnable(false);
                    // setData must come before handExer so the PaperView has the question it
                    // renders the submitted state for.
                    PaperDoInfo.SubDoInfo subDoInfo = generateSubDoInfo(question);
                    mPaperViewForAskArea.setData(subDoInfo, true);
                    mPaperViewForAskArea.handExer(null, false, false, false);
                    mPaperViewForAskArea.setOnAnalysisShowListener((Activity) mContext, new OnAnalysisShowListener() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onHide() {
                            Log.v(TAG, "onHide");
                        }

                        // Tapping the look-analysis button swaps the button for the analysis
                        // content, the same effect as the QUESTION_ENTRY_LOOK_FOR_EXAM result.
                        @Override
                        public void onClick() {
                            mPaperViewForAskArea.showLookAnalysisBtn(false);
                            mPaperViewForAskArea.showAnalysisContent(true);
                        }
                    });
                } else {
                    // Other types keep whatever the detail fragment rendered into the ask area and
                    // only hide the PaperView.
                    mPaperViewForAskArea.setVisibility(GONE);
                }
            }

            // Passes knowledge-point data through to the listener set by setEventListener, if one
            // is set when the callback fires.
            @Override
            public void onReceive(String knowName, String oldKnowName, String subject, String phraseid) {
                if (mEventListener != null) {
                    mEventListener.onReceive(knowName, oldKnowName, subject, phraseid);
                }
            }
        });

        // Reveals the matched answer and analysis and relabels the answer header. This mirrors the
        // QUESTION_LOOK branch in onActivityResult.
        mMatchedLookTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMatchedLookTv.setVisibility(GONE);
                mMatchedAnswerAndAnalysisLL.setVisibility(VISIBLE);
                mAnswerLabelTv.setText("解答为");
            }
        });

        // Reveals the main answer block in place of its entry prompt, the same as the
        // QUESTION_ENTRY_LOOK result.
        findViewById(R.id.layout_custom_answer_entry_look_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnswerEntryLL.setVisibility(GONE);
                mAnswerMainLL.setVisibility(VISIBLE);
            }
        });

        // Only logs the first image slot's size. The listener is never removed, so it runs on
        // every layout pass.
        iv_question01.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.v(TAG, "width = " + iv_question01.getWidth() + "; height = " + iv_question01.getHeight());
            }
        });
    }

    /**
     * Expects the payload to be outer JSON whose "content" value is a JSON string with question,
     * answer and intro keys, such as {"content":"{\"question\":\"...\",\"answer\":\"...\"}"}. Any
     * parse or lookup exception is printed and rendering stops there. The matched-question
     * decision after the try still runs.
     */
    public void showContent() {
        String contentStr = "";
        if (description != null) {
            tv_description.setText(description);
        }
        // An empty remarks string keeps the layout's default text instead of blanking it.
        if (remarks != null && !remarks.isEmpty()) {
            tv_remarks.setText(remarks);
        }
        // Only type 2 makes the tip visible. Other values leave the layout's visibility unchanged.
        if (type == 2) {
            tv_master_tip.setVisibility(VISIBLE);
        }
        // Created here, not in setListener, because the matching branch below may call load on it
        // during this same method.
        mQsDetailFragmentForMistake = new QsDetailFragmentForMistake(mContext);

        if (mNoteItemData != null && !Utils.isNullOrNil(mNoteItemData.data)) {
            contentStr = mNoteItemData.data;
            JSONObject jsonObject = null;
            Log.v("LEM","showContent mNoteItemData.data=" + mNoteItemData.data);
            try {
                jsonObject = new JSONObject(contentStr);
                String content = null;
                // Without a "content" key nothing from the payload is rendered. optString returns
                // an empty string for missing question or answer keys, so the null-or-empty checks
                // below skip them.
                if (jsonObject.has("content")) {
                    content = jsonObject.optString("content");
                    jsonObject = new JSONObject(content);
                    String question = jsonObject.optString("question");
                    String answer = jsonObject.optString("answer");
                    // Only these two sources keep the answer and intro for the matched-question
                    // view. For other sources the matched fields stay null.
                    if (mNoteItemData.source.equals("作业检查") || mNoteItemData.source.equals("口算检查")) {
                        mMatchedAnswer = answer;
                        mMatchedIntro = jsonObject.optString("intro");
                    }
                    if (!Utils.isNullOrNil(question)) {
                        // getFileName pulls image references out of the question field. Each one
                        // maps to a cache file under StructureQuestion.CACHE_DIR named after the
                        // URL's file name.
                        List<String> questions = ParserQuestion.getFileName(question);
                        if (questions != null && questions.size() != 0) {
                            String savePath = "";
                            for (int i = 0; i < questions.size(); i++) {
                                final int index = i;
                                final String imgUrl = questions.get(i);
                                //切图用来保存最终的path
                                savePath = StructureQuestion.CACHE_DIR + Utils.getFileName(imgUrl);
                                // A cache hit is decoded and shown at once. A miss (decode returns
                                // null) downloads asynchronously, so downloaded images can appear
                                // in any order.
                                Bitmap bitmapQuestion = BitmapFactory.decodeFile(savePath);
                                if (bitmapQuestion == null) {
                                    // Final copy of the path so the async callback saves to the
                                    // file computed for this index, not to a later loop value.
                                    final String tem = savePath;
                                    Glide.with(mContext)
                                            .asBitmap()
                                            .load(imgUrl)
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                    if (resource != null) {
                                                        // The downloaded bitmap is scaled to the size
                                                        // bounds, shown, and saved as a quality-85 file. The
                                                        // click path is recorded only if the save succeeds,
                                                        // so tapping opens a file that exists.
                                                        Bitmap bitmapScaled = com.dortevio.tool.Utils.scaledBitmap(mContext, resource, question_max_width, question_max_height);
                                                        ImageView iv = iv_question01;
                                                        if (index == 1) iv = iv_question02;
                                                        else if (index >= 2) iv = iv_question03;
                                                        iv.setVisibility(View.VISIBLE);
                                                        iv.setImageBitmap(bitmapScaled);
                                                        if (Utils.saveBitmap(bitmapScaled, tem, 85)) {
                                                            // Only index 0 notifies mOnReceiveListener, matching
                                                            // the cache-hit branch.
                                                            if (index == 0) {
                                                                pathQuestion01 = tem;
                                                                if (mOnReceiveListener != null) {
                                                                    mOnReceiveListener.onReceiveImg(pathQuestion01);
                                                                }
                                                            }
                                                            else if (index ==1) pathQuestion02 = tem;
                                                            else if (index >= 2) pathQuestion03 = tem;
                                                        }
                                                    }
                                                }
                                            });
                                } else {
                                    // On a cache hit only the first slot also resizes its layout
                                    // params to the scaled bitmap, for example a 600x400 scaled
                                    // image makes the view 600x400. The other slots keep their
                                    // layout sizes.
                                    Bitmap bitmapScaled = com.dortevio.tool.Utils.scaledBitmap(mContext, bitmapQuestion, question_max_width, question_max_height);
                                    if (i == 0) {
                                        pathQuestion01 = savePath;
                                        iv_question01.setImageBitmap(bitmapScaled);
                                        // The cast assumes the image's parent is a LinearLayout.
                                        // Otherwise it throws, and the catch below stops the rest
                                        // of the rendering.
                                        LinearLayout.LayoutParams lparams = (LayoutParams) iv_question01.getLayoutParams();
                                        lparams.width = bitmapScaled.getWidth();
                                        lparams.height = bitmapScaled.getHeight();
                                        iv_question01.setLayoutParams(lparams);
                                        iv_question01.setVisibility(View.VISIBLE);
                                        Log.v(TAG, "pathQuestion01 = " + pathQuestion01);
                                        if (mOnReceiveListener != null) {
                                            mOnReceiveListener.onReceiveImg(pathQuestion01);
                                        }
                                    } else if (i == 1) {
                                        pathQuestion02 = savePath;
                                        iv_question02.setImageBitmap(bitmapScaled);
                                        iv_question02.setVisibility(View.VISIBLE);
                                    } else {
                                        pathQuestion03 = savePath;
                                        iv_question03.setImageBitmap(bitmapScaled);
                                        iv_question03.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                    // Answer images are handled the same way as question images. When the answer
                    // holds no image references at all, isShowAnswer switches to text rendering.
                    if (!Utils.isNullOrNil(answer)) {
                        List<String> answers = ParserQuestion.getFileName(answer);
                        String savePath = "";
                        boolean isShowAnswer = false;
                        if (answers != null && answers.size() != 0) {
                            for (int i = 0; i < answers.size(); i++) {
                                final int index = i;
                                final String imgUrl = answers.get(i);
                                //切图用来保存最终的path
                                savePath = StructureQuestion.CACHE_DIR + Utils.getFileName(imgUrl);
                                final String tem = savePath;
                                Bitmap bitmapAnswer = BitmapFactory.decodeFile(savePath);
                                if (bitmapAnswer == null) {
                                    Glide.with(mContext)
                                            .asBitmap()
                                            .load(imgUrl)
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                    if (resource != null) {
                                                        Bitmap bitmapScaled = com.dortevio.tool.Utils.scaledBitmap(mContext, resource, question_max_width, question_max_height);
                                                        ImageView iv = iv_right_answer01;
                                                        if (index == 1) iv = iv_right_answer02;
                                                        else if (index >= 2) iv = iv_right_answer03;
                                                        iv.setVisibility(View.VISIBLE);
                                                        iv.setImageBitmap(bitmapScaled);
                                                        if (Utils.saveBitmap(bitmapScaled, tem, 85)) {
                                                            if (index == 0) pathRightAnswer01 = tem;
                                                            else if (index ==1) pathRightAnswer02 = tem;
                                                            else if (index >= 2) pathRightAnswer03 = tem;
                                                        }
                                                    }
                                                }
                                            });
                                } else {
                                    Bitmap bitmapScaled = com.dortevio.tool.Utils.scaledBitmap(mContext, bitmapAnswer, question_max_width, question_max_height);
                                    if (i == 0) {
                                        pathRightAnswer01 = savePath;
                                        iv_right_answer01.setVisibility(View.VISIBLE);
                                        iv_right_answer01.setImageBitmap(bitmapScaled);
                                    } else if (i == 1) {
                                        pathRightAnswer02 = savePath;
                                        iv_right_answer02.setVisibility(View.VISIBLE);
                                        iv_right_answer02.setImageBitmap(bitmapScaled);
                                    } else {
                                        pathRightAnswer03 = savePath;
                                        iv_right_answer03.setVisibility(View.VISIBLE);
                                        iv_right_answer03.setImageBitmap(bitmapScaled);
                                    }
                                }
                            }
                        } else {
                            isShowAnswer = true;
                        }
                        if (isShowAnswer) {
                            // Picks a renderer from the raw answer. If it starts with <html> in
                            // any case, it goes to a WebView after ImgStringUtil replacement. If
                            // it is wrapped in $$, such as $$x^2$$, it goes to the rich formula
                            // view at size 24. Anything else goes to a plain TextView.
                            if (answer.toLowerCase().startsWith("<html>")) {
                                mRightAnswerWb.loadData(ImgStringUtil.getReplaceStr(answer), "text/html", "utf-8");
                                mRightAnswerWb.setVisibility(VISIBLE);
                            } else if (answer.startsWith("$$") && answer.endsWith("$$")) {
                                mRightAnswerFtv.setTextSize(24);
                                mRightAnswerFtv.setText(answer);
                                mRightAnswerFtv.setVisibility(VISIBLE);
                            } else {
                                mRightAnswerTv.setText(Utils.getNullOrNil(answer));
                                mRightAnswerTv.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // The label is made visible first and then hidden again when there is no
                    // answer, together with the answer entry prompt.
                    tv_right_answer.setVisibility(View.VISIBLE);
                    if (Utils.isNullOrNil(answer)) {
                        tv_right_answer.setText(R.string.right_answer_no);
                        tv_right_answer.setVisibility(GONE);
                        mAnswerEntryLL.setVisibility(GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null data, or an onlyShowOriginImg that is non-empty and not "0" (for example "1"),
        // hides all matched-question UI. An empty value or "0" goes on to the matching checks.
        if (mNoteItemData == null || (!Utils.isNullOrNil(mNoteItemData.onlyShowOriginImg) && !mNoteItemData.onlyShowOriginImg.equals("0"))) {
            // 用户仅保留原图的情况下，将涉及的对接内容全部隐藏即可
            updateMatchedOriginQuestionUI(false);
        } else if (mNoteItemData.originalQuestionid != 0
                || ((mNoteItemData.source.equals("作业检查") || mNoteItemData.source.equals("口算检查")) && hasIntroOrAnswer())) {
            Log.v("LEM","showContent!!!!!!!!!!!!!!");
            // 匹配到原题的情况，可能涉及两种情况：1、通过接口返回的originalQuestionid请求题目数据；2、服务器返回的是ouccr数据
            updateMatchedOriginQuestionUI(true);
            // 如果originalQuestionid不为空，通过接口去请求题目，但如果是ouccr数据，originalQuestionid是空的。
            if (mNoteItemData.originalQuestionid != 0) {
                // The network path replaces the inline matched block with the ask area. The detail
                // fragment renders into mAskAreaRL and reports back through onEnd.
                mMatchOriginalTotalLL.setVisibility(GONE);
                mAskAreaRL.setVisibility(VISIBLE);
                QsHistoryData qsHistoryData = new QsHistoryData();
                qsHistoryData.setqId(mNoteItemData.originalQuestionid);
                qsHistoryData.setId("5f474d524f952f5c74ebbe54");
                mIsAskLoad = true;
                mQsDetailFragmentForMistake.load(mAskAreaRL, qsHistoryData);
            } else if (mNoteItemData.source.equals("作业检查") || mNoteItemData.source.equals("口算检查")) {

                if(hasIntroOrAnswer()){
                    updateMatchedOriginQuestionUI();
                    if(!TextUtils.isEmpty(mNoteItemData.kpointname) && mEventListener != null){
                        mEventListener.onReceive(mNoteItemData.kpointname, mNoteItemData.kpointnameOld, mNoteItemData.subject, mNoteItemData.phaseid);
                    }
                }
            }

        } else {
            updateMatchedOriginQuestionUI(false);
        }
    }

    /**
     * Re-parses the payload on its own. Returns true if either intro or answer is non-empty.
     * Missing keys give empty strings, and any parse failure returns false.
     */
    private boolean hasIntroOrAnswer(){

        boolean hasIntroOrAnswer = false;

        if (mNoteItemData != null && !Utils.isNullOrNil(mNoteItemData.data)) {
            String contentStr = mNoteItemData.data;
            JSONObject jsonObject = null;
            Log.v("LEM","showContent mNoteItemData.data=" + mNoteItemData.data);
            try {
                jsonObject = new JSONObject(contentStr);
                String content = null;
                if (jsonObject.has("content")) {
                    content = jsonObject.optString("content");
                    jsonObject = new JSONObject(content);
                    String intro = jsonObject.optString("intro");
                    if(!TextUtils.isEmpty(intro)){
                        hasIntroOrAnswer = true;
                    }
                    String answer = jsonObject.optString("answer");
                    if(!TextUtils.isEmpty(answer)){
                        hasIntroOrAnswer = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hasIntroOrAnswer;
    }

    public void setOnShowLookBtListener(OnShowLookBtListener ls) {
        mOnShowLookBtListener = ls;
    }

    /**
     * 展示匹配原题目的UI，设置是否仅保留原图
     */
    private void updateMatchedOriginQuestionUI(boolean isShowMatchedOriginQuestion) {
        if (isShowMatchedOriginQuestion) {
            mTitleTv.setVisibility(GONE);
            mAnswerLL.setVisibility(GONE);
            mQuestionLL.setVisibility(GONE);
            if (mOnShowLookBtListener != null) {
                mOnShowLookBtListener.onShow(true);
            }
            mMatchOriginalTotalLL.setVisibility(VISIBLE);
            mAskAreaRL.setVisibility(VISIBLE);
        } else {
            mAnswerLL.setVisibility(VISIBLE);
            mQuestionLL.setVisibility(VISIBLE);
            mLookOriginImgTv.setVisibility(GONE);
            if (mOnShowLookBtListener != null) {
                mOnShowLookBtListener.onShow(false);
            }
            mMatchOriginalTotalLL.setVisibility(GONE);
            mAskAreaRL.setVisibility(GONE);
        }
    }

    /**
     * Renders the payload's intro and answer into the matched-question views, using the same
     * renderer choice as the user's answer. Plain text gets an extra check for HTML markup.
     */
    private void updateMatchedOriginQuestionUI() {

        // An empty intro hides both its box and its label instead of showing an empty section.
        if(com.dortevio.tool.Utils.isNullOrNil(mMatchedIntro)){
            mMatchOriginalQuestionRL.setVisibility(GONE);
            mIntroLabelTv.setVisibility(GONE);
        } else if (mMatchedIntro.toLowerCase().startsWith("<html>")) {
            mMatchOriginalQuestionWb.loadData(ImgStringUtil.getReplaceStr(mMatchedIntro), "text/html", "utf-8");
            mMatchOriginalQuestionWb.setVisibility(VISIBLE);
        } else if (mMatchedIntro.startsWith("$$") && mMatchedIntro.endsWith("$$")) {
            mMatchOriginalQuestionFtv.setTextSize(24);
            mMatchOriginalQuestionFtv.setText(mMatchedIntro);
            mMatchOriginalQuestionFtv.setVisibility(VISIBLE);
        } else {
            // Text that contains HTML symbols is parsed with Html.fromHtml. Other text is shown
            // after ImgStringUtil replacement alone.
            if (Utils.isContainsHtmlSymbol(mMatchedIntro)) {
                mMatchOriginalQuestionTv.setText(
                        Html.fromHtml(ImgStringUtil.getReplaceStr(mMatchedIntro)));
            } else {
                mMatchOriginalQuestionTv.setText(
                        ImgStringUtil.getReplaceStr(mMatchedIntro));
            }
            mMatchOriginalQuestionTv.setVisibility(VISIBLE);
        }

        // An empty answer hides the reveal button, label and box, so there is nothing to unfold.
        if(com.dortevio.tool.Utils.isNullOrNil(mMatchedAnswer)){
            mMatchedLookTv.setVisibility(GONE);
            mAnswerLabelTv.setVisibility(GONE);
            mMatchOriginalAnswerRL.setVisibility(GONE);
        } else if (mMatchedAnswer.toLowerCase().startsWith("<html>")){
            mMatchOriginalAnswerWb.loadData(ImgStringUtil.getReplaceStr(mMatchedAnswer), "text/html", "utf-8");
            mMatchOriginalAnswerWb.setVisibility(VISIBLE);
        } else if (mMatchedAnswer.startsWith("$$") && mMatchedAnswer.endsWith("$$")) {
            mMatchOriginalAnswerFtv.setTextSize(24);
            mMatchOriginalAnswerFtv.setText(mMatchedAnswer);
            mMatchOriginalAnswerFtv.setVisibility(VISIBLE);
        } else {
            if (Utils.isContainsHtmlSymbol(mMatchedAnswer)) {
                mMatchOriginalAnswerTv.setText(
                        Html.fromHtml(ImgStringUtil.getReplaceStr(mMatchedAnswer)));
            } else {
                mMatchOriginalAnswerTv.setText(
                        ImgStringUtil.getReplaceStr(mMatchedAnswer));
            }
            mMatchOriginalAnswerTv.setVisibility(VISIBLE);
        }
    }

    /**
     * Image taps open the stored cache path for that slot. The look-origin button brings back the
     * user's question images, and the keep-original button asks for confirmation first.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_question01) showImageDialog(pathQuestion01);
        else if (v.getId() == R.id.iv_question02) showImageDialog(pathQuestion02);
        else if (v.getId() == R.id.iv_question03) showImageDialog(pathQuestion03);
        else if (v.getId() == R.id.iv_right_answer01) showImageDialog(pathRightAnswer01);
        else if (v.getId() == R.id.iv_right_answer02) showImageDialog(pathRightAnswer02);
        else if (v.getId() == R.id.iv_right_answer03) showImageDialog(pathRightAnswer03);
        else if (v.getId() == R.id.layout_custom_look_origin_img_tv) {
            mQuestionLL.setVisibility(VISIBLE);
            mLookOriginImgTv.setVisibility(GONE);
        } else if (v.getId() == R.id.layout_custom_keep_origin_img_only_tv) {
            showCancelMatchedOriginQuestionDialog();
        }
    }

    /**
     * Lets the host toggle the user's own question images, for example from its own look-origin
     * button driven by OnShowLookBtListener.
     */
    public void onLookOrigin(boolean isVisible) {
        mQuestionLL.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Host entry point for the same confirmation as the in-view keep-original button.
     */
    public void onKeepOriginImg() {
        showCancelMatchedOriginQuestionDialog();
    }

    /**
     * Sends a partial NoteItemData carrying only onlyShowOriginImg = "1". The entry is identified
     * by questionid when nonzero, otherwise by questioncode. For example, questionid 0 sends
     * questioncode with the server flag false.
     */
    private void cancelMatchedOriginQuestionFromNet() {
        NoteItemData noteItemData = new NoteItemData();
        noteItemData.onlyShowOriginImg = "1";
        boolean mIsServerQuestion = mNoteItemData.questionid != 0 ? true : false;
        String mQuestionCodeOrId = mIsServerQuestion ? mNoteItemData.questionid + "" : mNoteItemData.questioncode;
        API.updateWrongTopic(KnowledgeConfig.getInstance().getUserId(),
                Utils.getInt(KnowledgeConfig.getInstance().getEduStageId()), mIsServerQuestion,
                mQuestionCodeOrId, noteItemData, new CallBack<ResultBase>() {
                    // prepare and end cast mContext to BaseActivity to show and hide the loading
                    // dialog, so this view must live in a BaseActivity.
                    @Override
                    public void prepare() {
                        ((BaseActivity) mContext).showLoadDialog("正在操作...");
                    }

                    // On success the local flag is updated so a later showContent takes the hide
                    // branch. The matched UI and keep-original button are hidden, and other
                    // screens are told to reload.
                    @Override
                    public void success(ResultBase resultBase) {
                        Toast.makeText(mContext, "操作成功", Toast.LENGTH_LONG).show();
                        mNoteItemData.onlyShowOriginImg = noteItemData.onlyShowOriginImg;
                        updateMatchedOriginQuestionUI(false);
                        mKeepOriginImgOnlyTv.setVisibility(View.GONE);
                        sendBroadcast();
                    }

                    @Override
                    public void failure(AppException exception) {
                        Toast.makeText(mContext, "操作失败:" + exception.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void end() {
                        ((BaseActivity) mContext).hideLoadDialog();
                    }
                });
    }

    /**
     * Implicit broadcast on a fixed action string. Receivers registered for it refresh their
     * mistake-note data.
     */
    private void sendBroadcast() {
        Intent intent = new Intent("com.dortevio.mistakenote.update_data");
        mContext.sendBroadcast(intent);
    }

    /**
     * Confirmation before the server update. Only the positive button calls
     * cancelMatchedOriginQuestionFromNet. The dialog is 481dp wide, cannot be dismissed by an
     * outside touch, but can be dismissed with back.
     */
    private void showCancelMatchedOriginQuestionDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(R.string.cancel_matched_origin_question);
        builder.setNegativeButton(R.string.entry_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.print_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelMatchedOriginQuestionFromNet();
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        // The window width is changed after create and before show so the dialog opens at that
        // width.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = DipUtil.dp2px(481f);
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
    }

    /**
     * Full-screen translucent dialog that decodes the cache file at path into a ZoomImageView. The
     * zoom view's cancel callback and an outside touch both dismiss it.
     */
    private void showImageDialog(String path) {
        final Dialog dialog = new Dialog(mContext, R.style.AppTheme_translucent);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.layout_look_picture);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        ZoomImageView pic = (ZoomImageView) dialog.findViewById(R.id.pic);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        pic.setImageBitmap(bitmap);
        pic.setCancelListering(new ZoomImageView.CancelListering() {
            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Only RESULT_OK counts. Each request code repeats an in-view reveal: matched answer and
     * analysis, main answer block, or the exam PaperView analysis.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == QUESTION_LOOK) {
                mMatchedLookTv.setVisibility(GONE);
                mMatchedAnswerAndAnalysisLL.setVisibility(VISIBLE);
                mAnswerLabelTv.setText("解答为");
            } else if (requestCode == QUESTION_ENTRY_LOOK) {
                mAnswerEntryLL.setVisibility(GONE);
                mAnswerMainLL.setVisibility(VISIBLE);
            } else if (requestCode == QUESTION_ENTRY_LOOK_FOR_EXAM) {
                mPaperViewForAskArea.showLookAnalysisBtn(false);
                mPaperViewForAskArea.showAnalysisContent(true);
            }
        }
    }

    /**
     * 获取是否进行查看原题
     */
    public interface OnShowLookBtListener {
        /**
         * true when the matched-question UI is shown, false when the user's own question and
         * answer are shown.
         */
        void onShow(boolean isShow);
    }

    public interface OnReceiveListener {
        /**
         * Receives the local cache path of the first question image once it is available.
         */
        void onReceiveImg(String path);
    }
}
