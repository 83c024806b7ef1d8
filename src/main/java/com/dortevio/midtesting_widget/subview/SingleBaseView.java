/*
 * Builds the on-screen card for one exam question and keeps the user's typed answer and score for
 * it. The constructor inflates a layout with question, answer, analysis and evaluation areas, then
 * adds a score bar in code. Subclasses fill the areas through initDescribePart, initAnswerPart and
 * initAnalysisPart, and the rich-text view they draw reports tag positions where calculators,
 * players, models, file buttons and image switchers are placed. mUserScore, mUserAnswer and
 * mSubDoInfo are shared by the popups, the score bar, showScore and saveUserTrack.
 * setSubDoExerInfo has to run before any method that reads mSubDoInfo.subCtrlInfo.
 */
package com.dortevio.midtesting_widget.subview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridato.flexiblerichtextview.FlexibleRichTextView;
import com.bridato.flexiblerichtextview.FlexibleRichTextViewExt;
import com.dortevio.arithmetic.CalculatorView;
import com.dortevio.dmplayer.DmplayerView;
import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.DipUtil;
import com.dortevio.midtesting_widget.OtherUtils;
import com.dortevio.midtesting_widget.SubContentInfo;
import com.dortevio.midtesting_widget.SubDoInfo;
import com.dortevio.midtesting_widget.Util;
import com.dortevio.midtesting_widget.subview.track.QuestionTrack;
import com.dortevio.midtesting_widget.subview.track.Track;
import com.dortevio.midtesting_widget.utils.ImgStringUtil;
import com.dortevio.midtesting_widget.widget.InstanceRichMediaComView;
import com.dortevio.midtesting_widget.widget.ScoreView;

import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * A question counts as subjective when mAnswer is null or empty, and only subjective questions get
 * the score bar and the typed-answer button; subclasses set mAnswer and override
 * pretendUserEvaluate before tracks are saved.
 */
public class SingleBaseView extends BaseSubView implements BaseSubViewInf {

    private final static String TAG = "dortevio.SingleBaseView";

    /**
     * -1 means no score has been given yet. The minus button turns it into 0, the plus button into
     * 1, and opening the score popup into 0, while setZhuGuanScore shows -1 as " - ".
     */
    protected int mUserScore = -1;
    protected boolean mIsChild = false;
    protected boolean showAnim = false;
    protected boolean playSound = false;

    protected String mAnswer;
    /**
     * Upper bound for the plus button and for the score popup's watcher. It is still 0 when the
     * constructor runs, so showZhuGuanBar rewrites mscallsctv once the real total is known.
     */
    protected int mTotalScore;

    protected SubDoInfo mSubDoInfo;
    protected Context mContext;

    /**
     * Written by showScore and read later by the handler when the score animation ends: 1 selects
     * the right icon, 2 the half icon, 3 the wrong icon.
     */
    private int showScoreFlag;

    protected View mContentView;

    protected FrameLayout mWholeViewFrame;   //整个viewframe
    protected LinearLayout mWholeSubLinear; //整个题
    protected AbsoluteLayout mDoExerViewLinear;  //做题区
    protected LinearLayout mDescribeLinear;  //做题区中描述linear
    protected AbsoluteLayout mAnswerLinear;  //答案区
    protected AbsoluteLayout mAnalysisLinear;  //解析区
    protected ViewGroup mEvaluateLinear;  //评价区

    private View viewQuestionOper;
    private View viewSchoolPaperKnowledge;
    private CheckBox viewExplainOpenRetract;

    /**
     * Filled from the stored track the first time the answer popup opens, and by the save button;
     * saveUserTrack writes it back only when isShowFillButton is true.
     */
    protected String mUserAnswer = "";
    /**
     * When false the popup shows the answer read-only: the edit box is disabled and the save
     * button hidden.
     */
    private boolean isShowFillAnswerText = true;//是否显示填写答案或者我的答案

    private TextView mFillOrShowMyAnswerTv;
    private EditText answerContentEdit;
    private TextView saveAnswerTv;
    private View closeTv;
    private TextView clearAnswerTv;
    private TextView commitScore;
    private View cancelFillScore;

    public LinearLayout mscll;
    public TextView msctext1tv;
    public TextView mscallsctv;  //最高分
    public TextView msctext2tv;
    public LinearLayout mscorevhll;
    public Button mscsubbn;   //减按钮
    public TextView mscsctv; //分数
    public Button mscaddbn;   //加按钮
    public TextView msctext3tv;
    public TextView mscblanktv;
    /**
     * Only enterokbn sets it to 1.
     */
    public int mscflag; //0:做题,1:已批阅批阅(包括获奖)

    private PopupWindow fillAnswerPop; //填写答案
    private EditText mScoreEdit; //给分文本
    private PopupWindow mScoreFillPop; //给分的填写分数,老师用的
    private static final int FONTSIZE = 24;
    private CommonOnClickListener mCommonOnClickListener;

    /**
     * One listener serves both popups and picks the action by view id, so the ids in the two popup
     * layouts must stay distinct.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            int id = v.getId();

            if (v.getId() == R.id.save_answer_tv) {
                // Saving only copies the text into mUserAnswer; nothing is stored until
                // saveUserTrack runs.
                mUserAnswer = answerContentEdit.getText().toString();
                Toast.makeText(mContext, R.string.single_base_view_answer_saved_tip, Toast.LENGTH_SHORT)
                        .show();
                fillAnswerPop.dismiss();
                mFillOrShowMyAnswerTv.setText(R.string.single_base_view_edit_my_answer);
            } else if (v.getId() == R.id.close_tv) {
                if (fillAnswerPop != null) {
                    fillAnswerPop.dismiss();
                }
            } else if (v.getId() == R.id.clear_answer_tv) {
                answerContentEdit.setText("");
            } else if (v.getId() == R.id.commit_score_text) {
                // Empty text counts as 0; other text is expected to be digits, which the watcher
                // in showScoreFillPop keeps at or below mTotalScore.
                if (mScoreEdit.getText().toString().isEmpty()) {
                    mUserScore = 0;
                } else {
                    mUserScore = Integer.valueOf(mScoreEdit.getText().toString());
                }
                // Committing only updates mUserScore and the bar's number; the result in
                // mSubDoInfo is not changed here.
                mscsctv.setText(mUserScore + "");
                mScoreFillPop.dismiss();
            } else if (v.getId() == R.id.cancel_fill_score_text) {
                if (mScoreFillPop != null) {
                    mScoreFillPop.dismiss();
                }
            }
        }
    };

    /**
     * Inflates base_view without a parent, so the host attaches the root returned by
     * getContentView. The score bar is built in code as label, total, label, then minus, score and
     * plus in a row, then a unit label and a spacer. It is appended as the last child of
     * mWholeSubLinear and stays GONE until showZhuGuanBar.
     */
    public SingleBaseView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(R.layout.base_view, null);

        mWholeViewFrame = (FrameLayout) mContentView.findViewById(R.id.whole_view_frame);
        mWholeSubLinear = (LinearLayout) mContentView.findViewById(R.id.whole_subject_linear);
        mDoExerViewLinear = (AbsoluteLayout) mContentView.findViewById(R.id.question_linear);
        mDescribeLinear = (LinearLayout) mContentView.findViewById(R.id.describe_content_linear);
        mAnswerLinear = (AbsoluteLayout) mContentView.findViewById(R.id.answer_linear);
        mAnalysisLinear = (AbsoluteLayout) mContentView.findViewById(R.id.analysis_detail_linear);
        mEvaluateLinear = (ViewGroup) mContentView.findViewById(R.id.feedback_absolute);
        viewQuestionOper = mContentView.findViewById(R.id.question_oper);
        viewSchoolPaperKnowledge = mContentView.findViewById(R.id.button_school_paper_knowledge);
        viewExplainOpenRetract = (CheckBox) mContentView.findViewById(R.id.button_explain_open_retract);
        mFillOrShowMyAnswerTv = (TextView) mContentView.findViewById(R.id.fill_or_show_my_answer);

        mscflag = 0;
        mscll = new LinearLayout(context);
        mscll.setOrientation(LinearLayout.HORIZONTAL);
        mscll.setGravity(Gravity.CENTER_VERTICAL);
        mscll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        msctext1tv = new TextView(context);
        msctext1tv.setText("评分: " + "本题");
        msctext1tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FONTSIZE);
        msctext1tv.setTextColor(0xffc89600);
        msctext1tv.setGravity(Gravity.LEFT);
        mscll.addView(msctext1tv);

        mscallsctv = new TextView(context);
        // mTotalScore is still 0 here, so this shows 0 until showZhuGuanBar sets the real total.
        mscallsctv.setText("" + mTotalScore);
        mscallsctv.setMinimumWidth(24);
        mscallsctv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FONTSIZE);
        mscallsctv.setTextColor(0xffc89600);
        mscallsctv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mscll.addView(mscallsctv);

        msctext2tv = new TextView(context);
        msctext2tv.setText("分, 你能得");
        msctext2tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FONTSIZE);
        msctext2tv.setTextColor(0xffc89600);
        msctext2tv.setGravity(Gravity.LEFT);
        mscll.addView(msctext2tv);

        mscorevhll = new LinearLayout(context);
        mscorevhll.setOrientation(LinearLayout.HORIZONTAL);
        mscorevhll.setPadding(0, 0, 0, 0);
        mscorevhll.setGravity(Gravity.CENTER);
        mscll.addView(mscorevhll);

        mscsubbn = new Button(context);
        mscsubbn.setBackgroundResource(R.drawable.dec_bn);
        LinearLayout.LayoutParams subbnLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        subbnLP.leftMargin = 20;
        mscsubbn.setLayoutParams(subbnLP);
        mscorevhll.addView(mscsubbn);

        mscsctv = new TextView(context);
        // " - " is the no-score placeholder, the same text setZhuGuanScore writes for -1.
        mscsctv.setText(" - ");
        mscsctv.setBackgroundResource(R.drawable.score_bg);
        mscsctv.setMinimumWidth(32);
        mscsctv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FONTSIZE);
        mscsctv.setTextColor(0xffc89600);
        mscsctv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mscorevhll.addView(mscsctv);

        mscaddbn = new Button(context);
        mscaddbn.setBackgroundResource(R.drawable.add_bn);
        mscorevhll.addView(mscaddbn);

        msctext3tv = new TextView(context);
        msctext3tv.setMinimumWidth(36);
        msctext3tv.setText("分");
        msctext3tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FONTSIZE);
        msctext3tv.setTextColor(0xffc89600);
        msctext3tv.setGravity(Gravity.LEFT);
        mscll.addView(msctext3tv);

        mscblanktv = new TextView(context);
        mscblanktv.setWidth(20);
        mscll.addView(mscblanktv);
        mWholeSubLinear.addView(mscll);
        mscll.setVisibility(View.GONE);

        // One checkbox opens and closes both the answer and the analysis areas, which
        // initAnswerPart and initAnalysisPart leave GONE.
        viewExplainOpenRetract.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mAnswerLinear.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mAnalysisLinear.setVisibility(isChecked ? View.VISIBLE
                        : View.GONE);
            }
        });

        viewSchoolPaperKnowledge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pressKnowledge();
            }
        });

        mFillOrShowMyAnswerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFillAnswerPop();
            }
        });
    }

    /**
     * 显示 填写答案或者我的答案 弹出窗
     */
    private void showFillAnswerPop() {
        // The popup and its views are built only once. The stored track is read only on that first
        // build, so a track saved later is not reloaded into the edit box.
        if (fillAnswerPop == null) {
            View answerPopView = RelativeLayout.inflate(mContext,
                    R.layout.single_base_view_fill_answer_pop_view, null);

            answerContentEdit = (EditText) answerPopView
                    .findViewById(R.id.answer_content_edit);
            saveAnswerTv = (TextView) answerPopView
                    .findViewById(R.id.save_answer_tv);
            closeTv = (View) answerPopView.findViewById(R.id.close_tv);
            clearAnswerTv = (TextView) answerPopView.findViewById(R.id.clear_answer_tv);

            fillAnswerPop = new PopupWindow(answerPopView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Focusable lets the EditText inside the popup take keyboard input.
            fillAnswerPop.setFocusable(true);
            fillAnswerPop.setOutsideTouchable(true);

            saveAnswerTv.setOnClickListener(onClickListener);
            closeTv.setOnClickListener(onClickListener);
            clearAnswerTv.setOnClickListener(onClickListener);

            QuestionTrack qt = new QuestionTrack(mContext,getLogName(), getTrackKey());
            Track t = qt.getTrack();
            if (t != null) {
                log("showFillAnswerPop track : " + t);
                mUserAnswer = t.getAnswer();
                answerContentEdit.setText(mUserAnswer);
            }
        }
        // Runs on every show, so a setFillButtonShow call between shows switches the popup between
        // editable and read-only.
        answerContentEdit.setEnabled(isShowFillAnswerText);
        saveAnswerTv.setVisibility(isShowFillAnswerText ? View.VISIBLE : View.GONE);
        fillAnswerPop.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows the score bar and wires its clicks, replacing any listeners from an earlier call.
     * Tapping the number opens the typed-score popup; the minus and plus buttons step mUserScore
     * between 0 and mTotalScore.
     */
    public void showZhuGuanBar() {
        mscll.setVisibility(View.VISIBLE);
        mscsctv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScoreFillPop();
            }
        });

        if (mscallsctv != null) {
            mscallsctv.setText(mTotalScore + "");
        }

        mscsubbn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With mTotalScore 5: a score of 3 becomes 2, -1 becomes 0, and 0 stays 0.
                if (mUserScore > 0) {
                    mUserScore--;
                    mscsctv.setText(String.valueOf(mUserScore));
                }else if (mUserScore == -1) {
                    mUserScore = 0;
                    mscsctv.setText(String.valueOf(mUserScore));
                }
            }

        });

        mscaddbn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // -1 jumps to 1 without checking mTotalScore. Otherwise the score only rises while
                // below the total, so at 5 of 5 nothing happens.
                if (mUserScore == -1) {
                    mUserScore = 1;
                    mscsctv.setText(String.valueOf(mUserScore));
                } else if (mUserScore < mTotalScore) {
                    mUserScore++;
                    mscsctv.setText(String.valueOf(mUserScore));
                }
            }
        });
    }

    /**
     * 显示 老师的打分窗口
     */
    private void showScoreFillPop() {
        // Built once, so the text watcher and dismiss listener are added only once and do not
        // stack up.
        if (mScoreFillPop == null) {
            View scoreFillPopView = RelativeLayout.inflate(mContext,
                    R.layout.single_base_view_score_fill_pop_view, null);

            mScoreEdit = (EditText) scoreFillPopView
                    .findViewById(R.id.score_edit);
            commitScore = (TextView) scoreFillPopView
                    .findViewById(R.id.commit_score_text);
            cancelFillScore = (View) scoreFillPopView.findViewById(R.id.cancel_fill_score_text);

            mScoreFillPop = new PopupWindow(scoreFillPopView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mScoreFillPop.setFocusable(true);
            mScoreFillPop.setOutsideTouchable(true);

            commitScore.setOnClickListener(onClickListener);
            cancelFillScore.setOnClickListener(onClickListener);

            // Rejects any value above mTotalScore by restoring the value captured in
            // beforeTextChanged. Example with a total of 10: the text is "7", the user types 5 to
            // make "75", 75 > 10, so a toast shows, the text is set back to "7" and the cursor
            // moves to the end. That reset fires onTextChanged again with 7, which passes, so it
            // does not loop.
            mScoreEdit.addTextChangedListener(new TextWatcher() {
                private int score;
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int num = 0;
                    if (s != null) {
                        try {
                            // Text that is not a number, including empty text, fails to parse and
                            // leaves num at 0.
                            num = Integer.valueOf(s.toString().trim());
                        } catch (Exception e) {
                        }
                    }
                    if (num > mTotalScore) {
                        num = score;
                        Toast.makeText(mContext,
                                mContext.getString(R.string.single_base_view_do_not_over_total_score_tip,
                                        "" + mTotalScore),
                                Toast.LENGTH_SHORT).show();
                        mScoreEdit.setText(String.valueOf(num));
                        mScoreEdit.setSelection(String.valueOf(num).length());
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (s != null) {
                        try {
                            // If the old text is not a number, score keeps its previous value,
                            // which starts at 0.
                            score = Integer.valueOf(s.toString().trim());
                        } catch (Exception e) {
                        }
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            mScoreFillPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Removes every pending callback and message on the shared handler. That
                    // covers the delayed focus request below and also any pending ADDVIEW message
                    // from showScore.
                    handler.removeCallbacksAndMessages(null);
                }
            });
        }

        // An unscored -1 is shown as 0, and mUserScore stays 0 even if the popup is then
        // cancelled.
        if (mUserScore == -1) {
            mUserScore = 0;
        }
        mScoreEdit.setText(mUserScore + "");
        mScoreFillPop.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
        // Focus is requested 500 ms after the popup is shown; dismissing the popup first cancels
        // this request.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mScoreEdit.setFocusable(true);
                mScoreEdit.requestFocus();
            }
        }, 500);
    }

    @Override
    public boolean isZhuGuan() {
        // 主观题
        if (mAnswer == null || mAnswer.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Subjective questions get the fill button unless their subType is 16, 17 or 8. This needs
     * mSubDoInfo and its subContentInfo to be non-null.
     */
    @Override
    public boolean isShowFillButton() {
        if (mSubDoInfo.subContentInfo.subType != 16
                && mSubDoInfo.subContentInfo.subType != 17
                && mSubDoInfo.subContentInfo.subType != 8
                && isZhuGuan()) {
            return true;
        }
        return false;
    }

    /**
     * The flag is stored before the null check, so the answer popup uses it the next time it
     * opens. Hiding uses INVISIBLE, so the button's space stays in the layout.
     */
    @Override
    public void setFillButtonShow(boolean ifShow, boolean isShowFillAnswerText) {
        this.isShowFillAnswerText = isShowFillAnswerText;
        if (mFillOrShowMyAnswerTv != null) {
            mFillOrShowMyAnswerTv.setVisibility(ifShow ? View.VISIBLE : View.INVISIBLE);
            if (ifShow) {
                mFillOrShowMyAnswerTv.setText(mContext.getString(isShowFillAnswerText ?
                        R.string.single_base_view_fill_my_answer : R.string.single_base_view_show_my_answer));
            }
        }
    }

    /**
     * Returns null if mSubDoInfo or its content info is missing.
     */
    private Object getQustion() {
        Object obj = null;
        if (mSubDoInfo != null) {
            SubContentInfo ci = mSubDoInfo.subContentInfo;
            if (ci != null) {
                obj = ci.subInfo;
            }
        }
        return obj;
    }

    /**
     * Locks the score by disabling minus and plus, then writes the result from evaluateResult into
     * subCtrlInfo.
     */
    private void enterokbn() {
        mscflag = 1;
        mscsubbn.setEnabled(false);
        mscaddbn.setEnabled(false);
        mSubDoInfo.subCtrlInfo.subResult = evaluateResult(mUserScore, mTotalScore);
    }

    /**
     * Returns 8 for any pair of scores, so enterokbn always stores 8 as the result.
     */
    protected static int evaluateResult(int userScore, int totalScore) {
        if (totalScore <= 0) {
            return 8;
        } else {
            return 8;
        }
    }

    /**
     * Changes only the displayed number; mUserScore is left as it is.
     */
    protected void setZhuGuanScore(int score) {
        if (score == -1) {
            mscsctv.setText(" - ");
        } else {
            mscsctv.setText(String.valueOf(score));
        }
    }

    /**
     * Only subjective questions are affected: a non-empty mAnswer returns early. Passing false
     * shows the bar and then locks it through enterokbn.
     */
    @Override
    public void setZhuGunaBarState(boolean bEnable) {
        if (mAnswer != null && !mAnswer.equals("")) {
            return;
        }
        showZhuGuanBar();
        if (!bEnable) {
            enterokbn();
        }
    }

    @Override
    public void setSubDoExerInfo(SubDoInfo info) {
        mSubDoInfo = info;
    }

    @Override
    public SubDoInfo getSubDoExerInfo() {
        return mSubDoInfo;
    }

    /**
     * Needs setSubDoExerInfo to have run; the rich-media ids below are built from this value.
     */
    @Override
    public int getSubID() {
        return mSubDoInfo.subCtrlInfo.subID;
    }

    @Override
    public int getSubResult() {
        return mSubDoInfo.subCtrlInfo.subResult;
    }

    @Override
    public int getUserScore() {
        return mUserScore;
    }

    @Override
    public void setIsChild(boolean isChild) {
        mIsChild = isChild;
    }

    /**
     * showAnim is always set to false here, so the argument only sets playSound; subclasses can
     * still set the protected showAnim field directly.
     */
    public void setShowAnim(boolean show) {
        showAnim = false;
        playSound = show;
    }


    /**
     * These one-argument overloads draw with a fixed width of 1380.
     */
    protected void initDescribePart(String describe) {
        initDescribePart(1380, describe);
    }


    protected void initAnalysisPart(String analysis) {
        initAnalysisPart(1380, analysis);
    }


    protected void initAnswerPart(String answer) {
        initAnswerPart(1380, answer);
    }


    /**
     * Chooses one of three render paths by prefix, and hides the area for null or blank text. A
     * string starting with "<html>" has its body turned into a LaTeX bitmap; one wrapped in $$
     * goes to FlexibleRichTextView; anything else goes to the rich-media view.
     */
    protected void initDescribePart(int width, String describe) {

        if (describe == null || describe.trim().isEmpty()) {
            mDescribeLinear.setVisibility(View.GONE);
            return;
        }

        if (describe.startsWith("<html>")) {// LaTex公式类型
            ImageView formualIv = new ImageView(mContext);
            String bodyContent = ImgStringUtil.getTargetLabelContentInHtmlStr(describe, "body");
            // Every $ is removed so inline delimiters are not nested inside the $$ wrapper. A body
            // of "$x^2$" becomes "x^2" and is then drawn as
            // $$\Huge{\textrm{\textcolor{0,0,0}{x^2}}}$$.
            bodyContent = bodyContent.replace("$", "");
            String latexStr = "$$\\Huge{\\textrm{\\textcolor{0,0,0}{" + bodyContent
                    + "}}}$$";
            FlexibleRichTextViewExt frt = new FlexibleRichTextViewExt(mContext);
            Bitmap bitmap = frt.getBitmap(latexStr);
            formualIv.setImageBitmap(bitmap);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT;
            mDescribeLinear.addView(formualIv, params);
            return;
        }

        if (describe.startsWith("$$") && describe.endsWith("$$")) {// 另外一种latex
            FlexibleRichTextView formualFtv = new FlexibleRichTextView(mContext);
            formualFtv.setTextSize(DipUtil.dp2px(20));
            formualFtv.setText(describe);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT;
            mDescribeLinear.addView(formualFtv, params);
            return;
        }

        // The id is subID + 2000 here, while the analysis uses + 4000 and the answer + 6000, so
        // the three views of one question get different ids.
        InstanceRichMediaComView mediaView = new InstanceRichMediaComView(mContext,
                (getSubID() + 2000));
        mediaView.draw(describe, width);
        mediaView.setMediaViewClickListener(this.mMediaListen);
        mDescribeLinear.addView(mediaView);

    }


    /**
     * Does nothing for null or blank analysis, so the area's visibility is then left unchanged.
     * Otherwise it hides the area first (the checkbox shows it later), draws the labelled text,
     * and places one child view per media or frames tag.
     */
    protected void initAnalysisPart(int analysisPartWidth, String analysis) {
        if (analysis == null || analysis.trim().isEmpty()) {
            return;
        }
        mAnalysisLinear.setVisibility(View.GONE);

        int resid = getExplainBackgroundResourceId();
        // The background changes only when the base class returns a positive id. The bottom piece
        // is used when an answer is shown above it; the full background is used when there is
        // none.
        if (resid > 0) {
            mAnalysisLinear.setBackgroundResource(R.drawable.bg_explain_bottom);
            if (!haveAnswer()) {
                mAnalysisLinear.setBackgroundResource(R.drawable.bg_explain);
            }
        }

        String analysis1 = "<font color=\"#3ea1f4\">解析:</font>" + analysis;
        InstanceRichMediaComView mediaView = new InstanceRichMediaComView(mContext,
                getSubID() + 4000);
        mediaView.setTagGroupId(TAG_GROUP_ANALYSIS);
        mediaView.draw(analysis1, analysisPartWidth);
        mediaView.setMediaViewClickListener(this.mMediaListen);
        mAnalysisLinear.addView(mediaView);

        // After draw, the media view reports where each tag landed. Each tag becomes an absolute
        // child at its reported x and at y + 10, or y + 130 for the file button.
        List<Util.TagStringInfo> tagInfos = mediaView.getCustomFillComView().getTagPosInfos(
                TAG_GROUP_ANALYSIS);
        if (tagInfos != null) {
            int num = tagInfos.size();
            for (int i = 0; i < num; i++) {
                Util.TagStringInfo item = tagInfos.get(i);
                // A media tag with a null type is skipped, so later tags are still placed.
                if (item.tag.equalsIgnoreCase("media")) {
                    if (item.type == null) {
                        continue;
                    } else if (item.type.equalsIgnoreCase("5") || item.type.equalsIgnoreCase("4")) {// 计算器

                        String attribute = item.attribute;
                        // Example: the attribute content="1+2" gives indexOf + 9, the position of
                        // 1, and the last quote ends the value, giving "1+2". The value runs to
                        // the last quote in the attribute, so the content key must come last. If
                        // the key is missing, indexOf gives -1 and the start becomes 8.
                        int contentIndex = attribute.indexOf("content=\"") + "content=\"".length();
                        String content = attribute.substring(contentIndex, attribute.lastIndexOf("\""));
                        CalculatorView calculatorView = new CalculatorView(mContext);    //创建计算器
                        calculatorView.setFormula(content); //设置计算器初始值
                        AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(item.width, item.height, item.x, item.y + 10);
                        mAnalysisLinear.addView(calculatorView, absParams);
                    } else if (item.type.equalsIgnoreCase("3")) {// 影音文件
                        String attribute = item.attribute;
                        int contentIndex = attribute.indexOf("path=\"") + "path=\"".length();
                        String content = attribute.substring(contentIndex, attribute.lastIndexOf("\""));
                        DmplayerView dmplayerView = new DmplayerView(mContext);
                        dmplayerView.setPath(content, 0);
                        dmplayerView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DmplayerView mPlayer = (DmplayerView) v;
                                mPlayer.start();
                            }
                        });
                        AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(item.width,
                                item.height, item.x, item.y + 10);
                        mAnalysisLinear.addView(dmplayerView, absParams);
                    } else if (item.type.equalsIgnoreCase("1")) {//模型
                        String attribute = item.attribute;
                        int contentIndex = attribute.indexOf("path=\"") + "path=\"".length();
                        String content = attribute.substring(contentIndex, attribute.lastIndexOf("\""));
                        MathModelView mathModelView = new MathModelView(mContext);
                        mathModelView.setFilePath(content);
                        AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(item.width,
                                item.height, item.x, item.y + 10);
                        mAnalysisLinear.addView(mathModelView, absParams);
                    } else if (item.type.equalsIgnoreCase("2")) {
                        String attribute = item.attribute;
                        int contentIndex = attribute.indexOf("path=\"") + "path=\"".length();
                        final String path = attribute.substring(contentIndex, attribute.lastIndexOf("\""));
                        ImageView dmsView = new ImageView(mContext);
                        dmsView.setImageResource(R.drawable.widget_dms_bt);
                        dmsView.setTag(path);
                        dmsView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String strPath = "file://"+path;
                                OtherUtils.startDMS(mContext, strPath);
                            }
                        });
                        AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(item.width,item.height, item.x, item.y + 130);
                        mAnalysisLinear.addView(dmsView, absParams);
                    }
                } else if (item.tag.equalsIgnoreCase("frames")) {// 组图
                    String attribute = item.attribute;
                    // Example: width="300" height="200" files="a.png,b.png" gives a 300 by 200
                    // switcher over a.png and b.png. Width is parsed first, so a bad width leaves
                    // both sizes at 0, and a bad height leaves only height at 0.
                    int widthIndex = attribute.indexOf("width=\"") + "width=\"".length();
                    int heightIndex = attribute.indexOf("height=\"") + "height=\"".length();
                    int filesIndex = attribute.indexOf("files=\"") + "files=\"".length();
                    int width = 0, height = 0;
                    String widthStr = attribute.substring(widthIndex, attribute.indexOf("\"", widthIndex));
                    try {
                        width = Integer.parseInt(widthStr);
                        height = Integer.parseInt(attribute.substring(heightIndex, attribute.indexOf("\"", heightIndex)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    String fileString = attribute.substring(filesIndex, attribute.lastIndexOf("\""));
                    String[] imgs = null;
                    if (fileString != null) {
                        try {
                            // Analysis frames split the file list on commas, while answer frames
                            // split it on semicolons.
                            imgs = fileString.split(",");
                        } catch (PatternSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    ImgSwitcher imgSwitcher = new ImgSwitcher(mContext, imgs, 300, true);
                    AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(width, height, item.x, item.y + 10);
                    mAnalysisLinear.addView(imgSwitcher, absParams);
                }

            }
        }
    }

    /**
     * Like initAnalysisPart, but it draws 10 pixels narrower than answerPartWidth and hides the
     * area only after all children are placed. Null or blank answers return early and leave
     * visibility unchanged.
     */
    protected void initAnswerPart(int answerPartWidth, String answer) {
        if (answer == null || answer.trim().isEmpty()) {
            return;
        }
        int resid = getExplainBackgroundResourceId();
        if (resid > 0) {
            mAnswerLinear.setBackgroundResource(R.drawable.bg_explain_top);
            // The top piece is used when an explanation follows below; the full background is used
            // when there is none.
            if (!haveExplain()) {
                mAnswerLinear.setBackgroundResource(R.drawable.bg_explain);
            }
        }

        String answerStr = "<font color=\"#3ea1f4\">答案:</font>" + answer;
        InstanceRichMediaComView mediaView = new InstanceRichMediaComView(mContext,
                getSubID() + 6000);
        mediaView.setTagGroupId(TAG_GROUP_ANSWER);
        Log.v(TAG, "draw answerStr");
        mediaView.draw(answerStr, answerPartWidth - 10);
        mediaView.setMediaViewClickListener(this.mMediaListen);
        mAnswerLinear.addView(mediaView);

        List<Util.TagStringInfo> tagInfos = mediaView.getCustomFillComView().getTagPosInfos(
                TAG_GROUP_ANSWER);
        if (tagInfos != null) {
            int num = tagInfos.size();
            for (int i = 0; i < num; i++) {
                Util.TagStringInfo item = tagInfos.get(i);

                // Any tag with a null type is skipped, so later tags are still placed and the
                // answer is still hidden at the end of the method.
                if (item.type == null) {
                    continue;
                } else if (item.tag.equalsIgnoreCase("media")) {
                    if (item.type.equalsIgnoreCase("5") || item.type.equalsIgnoreCase("4")) {// 计算器

                        String attribute = item.attribute;
                        int contentIndex = attribute.indexOf("content=\"") + "content=\"".length();
                        String content = attribute.substring(contentIndex, attribute.lastIndexOf("\""));
                        CalculatorView calculatorView = new CalculatorView(mContext);    //创建计算器
                        calculatorView.setFormula(content); //设置计算器初始值
                        AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(item.width,
                                item.height, item.x, item.y + 10);
                        mAnswerLinear.addView(calculatorView, absParams);

                    } else if (item.type.equalsIgnoreCase("3")) {// 影音文件
                        String attribute = item.attribute;
                        int contentIndex = attribute.indexOf("path=\"") + "path=\"".length();
                        String content = attribute.substring(contentIndex, attribute.lastIndexOf("\""));
                        DmplayerView dmplayerView = new DmplayerView(mContext);
                        dmplayerView.setPath(content, 0);
                        dmplayerView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DmplayerView mPlayer = (DmplayerView) v;
                                mPlayer.start();
                            }
                        });
                        AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(item.width,
                                item.height, item.x, item.y + 10);
                        mAnswerLinear.addView(dmplayerView, absParams);
                    } else if (item.type.equalsIgnoreCase("1")) {//模型
                        String attribute = item.attribute;
                        int contentIndex = attribute.indexOf("path=\"") + "path=\"".length();
                        String content = attribute.substring(contentIndex, attribute.lastIndexOf("\""));
                        MathModelView mathModelView = new MathModelView(mContext);
                        mathModelView.setFilePath(content);
                        AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(item.width,
                                item.height, item.x, item.y + 10);
                        mAnswerLinear.addView(mathModelView, absParams);
                    } else if (item.type.equalsIgnoreCase("2")) {
                        String attribute = item.attribute;
                        int contentIndex = attribute.indexOf("path=\"") + "path=\"".length();
                        final String path = attribute.substring(contentIndex, attribute.lastIndexOf("\""));
                        ImageView dmsView = new ImageView(mContext);
                        dmsView.setImageResource(R.drawable.widget_dms_bt);
                        dmsView.setTag(path);
                        dmsView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String strPath = "file://"+path;
                                OtherUtils.startDMS(mContext, strPath);
                            }
                        });
                        AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(item.width,item.height, item.x, item.y + 130);
                        mAnswerLinear.addView(dmsView, absParams);
                    }
                } else if (item.tag.equalsIgnoreCase("frames")) {// 组图
                    String attribute = item.attribute;
                    int widthIndex = attribute.indexOf("width=\"") + "width=\"".length();
                    int heightIndex = attribute.indexOf("height=\"") + "height=\"".length();
                    int filesIndex = attribute.indexOf("files=\"") + "files=\"".length();
                    int width = 0, height = 0;
                    String widthStr = attribute.substring(widthIndex,
                            attribute.indexOf("\"", widthIndex));
                    try {
                        width = Integer.parseInt(widthStr);
                        height = Integer.parseInt(attribute.substring(heightIndex,
                                attribute.indexOf("\"", heightIndex)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    String fileString = attribute.substring(filesIndex, attribute.lastIndexOf("\""));
                    String[] imgs = null;
                    if (fileString != null) {
                        try {
                            // Answer frames use ';' as the file separator.
                            imgs = fileString.split(";");
                        } catch (PatternSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    ImgSwitcher imgSwitcher = new ImgSwitcher(mContext, imgs, 300, true);
                    AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(width,
                            height, item.x, item.y + 10);
                    mAnswerLinear.addView(imgSwitcher, absParams);
                }
            }
        }
        mAnswerLinear.setVisibility(View.GONE);
    }

    /**
     * Returns null here, while saveUserTrack reads its fields, so any subclass whose tracks are
     * saved overrides it.
     */
    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        return null;
    }

    /**
     * Maps subCtrlInfo.subResult to an icon flag: 0 or 3 gives 3 (wrong), 2 gives 2 (half), and
     * anything else gives 1 (right). With animation on, a ScoreView plays first and is then
     * replaced by the static icon; without it, the icon and an optional "+ N" are shown at once.
     */
    @Override
    public void showScore() {
        log(" --------------- show score ----------------- ");
        int flag = 1;
        if(mSubDoInfo.subCtrlInfo.subResult == 3||mSubDoInfo.subCtrlInfo.subResult == 0){
            flag=3;
        }else if(mSubDoInfo.subCtrlInfo.subResult == 2){
            flag=2;
        }
        log(" --------------- flag "+showScoreFlag+" ----------------- ");
        showScoreFlag = flag;

        if (showAnim) {
            ScoreView scoreView = new ScoreView(mContext);
            scoreView.setScore(flag, mUserScore);
            addScoreView(scoreView);
            scoreView.setOnFinishedListener(new ScoreView.OnFinishedListener() {
                @Override
                public void onFinished() {
                    // The message carries no data: the handler rebuilds the icon from
                    // showScoreFlag, which a later showScore may already have changed.
                    handler.sendEmptyMessage(ADDVIEW);
                }
            });
        } else {
            if (playSound) {
                boolean opt=true;
                if (!opt) {
                    ScoreView playSoundView = new ScoreView(mContext);
                    playSoundView.playFeedBackSound(flag);
                }
            }
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            ImageView scoreView = new ImageView(mContext);
            if(flag==3)scoreView.setImageResource(R.drawable.wrong_big);
            else if(flag==1)scoreView.setImageResource(R.drawable.right_big);
            else if(flag==2)scoreView.setImageResource(R.drawable.half_big);
            // Subjective questions get no right or wrong icon, only the optional score number.
            if (!isZhuGuan()) {
                layout.addView(scoreView);
            }
            //显示分数(+分数)
            if (needShowScoreNum && mUserScore > 0) {
                TextView mNumText = new TextView(mContext);
                mNumText.setTextColor(Color.parseColor("#f85859"));
                mNumText.setText("+ " + mUserScore);
                mNumText.setTextSize(36);
                TextPaint tp = mNumText.getPaint();
                tp.setFakeBoldText(true);
                layout.addView(mNumText);
            }
            addScoreView(layout);
        }
    }

    private boolean needShowScoreNum = false;
    private static final int ADDVIEW = 0;
    private static final int TAG_GROUP_ANSWER = 2000;//答案区和解析区的tag
    private static final int TAG_GROUP_ANALYSIS = 2001;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the view. The focus request and ADDVIEW both go through it, and dismissing the score popup
     * clears them both.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADDVIEW: {
                    ImageView scoreView = new ImageView(mContext);
                    if (showScoreFlag == 3) {
                        scoreView.setImageResource(R.drawable.wrong_big);
                    } else if (showScoreFlag == 1) {
                        scoreView.setImageResource(R.drawable.right_big);
                    } else if (showScoreFlag == 2) {
                        scoreView.setImageResource(R.drawable.half_big);
                    }
                    addScoreView(scoreView);
                    break;
                }
            }
        }
    };

    /**
     * Clears the evaluation area first, so repeated showScore calls, and the icon that replaces
     * the animation, leave only one view.
     */
    protected void addScoreView(View scoreView) {
        boolean opt = true;
        if (opt) {
            mEvaluateLinear.removeAllViews();
            mEvaluateLinear.addView(scoreView);
        } else {
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 400, 100);
            scoreView.setLayoutParams(params);
            mEvaluateLinear.removeAllViews();
            mEvaluateLinear.addView(scoreView);
        }
    }

    @Override
    public View getContentView() {

        return mContentView;
    }

    @Override
    public void handSubject() {

    }

    @Override
    public void restoreUserTrack() {

    }

    /**
     * Does nothing when there is no knowledge name. Subject and learning period may still be null
     * and are passed on as they are.
     */
    public void pressKnowledge() {

        String subject = null;
        String learnPeriod = null;
        if (mSubDoInfo != null) {
            SubContentInfo ci = mSubDoInfo.subContentInfo;
            if (ci != null) {
                subject = ci.getSubject();
                learnPeriod = ci.getLearnPeriod();
            }
        }

        String name = getKnowledgeName();

        if (name == null || name.isEmpty()) {
            return;
        }

        InvokeKnowledge ik = new InvokeKnowledge(mContext, subject, name, learnPeriod, true);
        ik.startActivity();
    }

    /**
     * Takes kws from a single or multi question and turns an empty value into null, so callers
     * only need a null check.
     */
    private String getKnowledgeName() {
        PaperContent.Question q = null;
        if (mSubDoInfo != null) {
            SubContentInfo ci = mSubDoInfo.subContentInfo;
            if (ci != null && ci.subInfo != null && ci.subInfo instanceof PaperContent.Question) {
                q = (PaperContent.Question) ci.subInfo;
            }
        }

        String name = null;
        if (q != null) {
            if (q instanceof PaperContent.SingleQuestion) {
                PaperContent.SingleQuestion sq = (PaperContent.SingleQuestion) q;
                name = sq.kws;
            } else if (q instanceof PaperContent.MultiQuestion) {
                PaperContent.MultiQuestion mq = (PaperContent.MultiQuestion) q;
                name = mq.kws;
            }
        }
        if (name == null || name.isEmpty()) {
            return null;
        } else {
            return name;
        }
    }

    /**
     * The knowledge button is shown only when the panel is visible and a name exists; hiding the
     * panel leaves that button's own visibility as it was.
     */
    public void showQuestioOper(boolean visiable) {
        viewQuestionOper.setVisibility(visiable ? View.VISIBLE : View.GONE);
        if (visiable) {
            String name = getKnowledgeName();
            int visibility = View.GONE;
            if (name != null) {
                visibility = View.VISIBLE;
            }
            viewSchoolPaperKnowledge.setVisibility(visibility);
        }
    }

    /**
     * Needs mSubDoInfo to be set. The popup, getTrack, saveUserTrack and clearuserTrack all key on
     * getLogName() and this value, so they address the same stored record.
     */
    protected String getTrackKey() {
        return mSubDoInfo.subCtrlInfo.userTrackName;
    }

    /**
     * Loads any existing track and updates it, so fields not set here keep their stored values.
     * The question id comes from a single or multi question and is null otherwise. The answer is
     * the typed mUserAnswer when the fill button applies, and the evaluated input otherwise.
     */
    @Override
    public void saveUserTrack() {

        String questionId = null;
        if (mSubDoInfo != null) {
            SubContentInfo ci = mSubDoInfo.subContentInfo;
            if (ci != null && ci.subInfo != null && ci.subInfo instanceof PaperContent.Question) {
                PaperContent.Question q = (PaperContent.Question) ci.subInfo;
                if (q != null) {
                    if (q instanceof PaperContent.SingleQuestion) {
                        PaperContent.SingleQuestion sq = (PaperContent.SingleQuestion) q;
                        questionId = sq.ID;
                    } else if (q instanceof PaperContent.MultiQuestion) {
                        PaperContent.MultiQuestion mq = (PaperContent.MultiQuestion) q;
                        questionId = mq.ID;
                    }
                }
            }
        }

        // info is read below for userScore and result whatever the branch, so it must be non-null.
        BaseSubView.EvaluateInfo info = pretendUserEvaluate();

        QuestionTrack qt = new QuestionTrack(mContext,getLogName(), getTrackKey());
        Track t = qt.getTrack();
        if (t == null) {
            t = new Track();
        }
        log("logName :" + getLogName() + " trackKey :" + getTrackKey()
                + " qsId"+t.getQuestionId() + " answer " + t.getAnswer()
                + " selfScore " + t.getSelfScore());

        t.setQuestionId(questionId);
        // isShowFillButton reads mSubDoInfo.subContentInfo, so both must be set.
        if (isShowFillButton()) {
            t.setAnswer(mUserAnswer);
        } else {
            t.setAnswer(info.input);
        }
        t.setSelfScore(info.userScore);
        t.setCorrect(info.result);
        qt.writeTrack(t);

        log("saveUserTrack track : " + t + " mUserAnswer " + mUserAnswer + "or input " + info.input + " \n userScore : " + info.userScore);
    }

    @Override
    public void clearuserTrack() {
        // Removes only the stored record; mUserAnswer and the popup's text stay as they are.
        QuestionTrack qt = new QuestionTrack(mContext,getLogName(), getTrackKey());
        qt.removeTrack();
    }

    @Override
    public void submit() {

    }

    @Override
    public String getUserAnswer() {
        return null;
    }

    @Override
    public Track getTrack() {
        QuestionTrack qt = new QuestionTrack(mContext,getLogName(), getTrackKey());
        return qt.getTrack();
    }

    /**
     * Looks only at a SingleQuestion's dispAnswer; a MultiQuestion or a missing question gives
     * false. It chooses the analysis background.
     */
    private boolean haveAnswer() {
        PaperContent.Question q = null;
        if (mSubDoInfo != null) {
            SubContentInfo ci = mSubDoInfo.subContentInfo;
            if (ci != null && ci.subInfo != null && ci.subInfo instanceof PaperContent.Question) {
                q = (PaperContent.Question) ci.subInfo;
            }
        }

        String name = null;
        if (q != null) {
            if (q instanceof PaperContent.SingleQuestion) {
                PaperContent.SingleQuestion sq = (PaperContent.SingleQuestion) q;
                name = sq.dispAnswer;
            }
        }
        if (name == null || name.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same lookup as haveAnswer but on analyse; it chooses the answer background.
     */
    private boolean haveExplain() {
        PaperContent.Question q = null;
        if (mSubDoInfo != null) {
            SubContentInfo ci = mSubDoInfo.subContentInfo;
            if (ci != null && ci.subInfo != null && ci.subInfo instanceof PaperContent.Question) {
                q = (PaperContent.Question) ci.subInfo;
            }
        }

        String name = null;
        if (q != null) {
            if (q instanceof PaperContent.SingleQuestion) {
                PaperContent.SingleQuestion sq = (PaperContent.SingleQuestion) q;
                name = sq.analyse;
            }
        }
        if (name == null || name.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void setCando(boolean enable) {

    }

    /**
     * Read only on the non-animated path of showScore.
     */
    @Override
    public void needShowScoreNum(boolean needShow) {
        needShowScoreNum = needShow;
    }

    /**
     * Uses the fixed tag "SingleBaseView", not TAG.
     */
    protected static void log(int level, String msg) {
        String tag = "SingleBaseView";
        PrintLog.printLog(tag, msg, level);
    }

    protected static void log(String msg) {
        int level = 1;
        log(level, msg);
    }

    public void setCommonOnClickListener(CommonOnClickListener commonOnClickListener){
        mCommonOnClickListener = commonOnClickListener;
    }

    /**
     * The layout params come from inflating the area inside its parent, so they are the parent's
     * type; the new size applies on the next layout pass.
     */
    public void setAnswerLinearSize(int width, int height) {
        if (mAnswerLinear != null) {
            ViewGroup.LayoutParams layoutParams = mAnswerLinear.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            mAnswerLinear.setLayoutParams(layoutParams);
        }
    }

    public void setAnswerLinearWidth(int width) {
        if (mAnswerLinear != null) {
            ViewGroup.LayoutParams layoutParams = mAnswerLinear.getLayoutParams();
            layoutParams.width = width;
            mAnswerLinear.setLayoutParams(layoutParams);
        }
    }

    public interface CommonOnClickListener{
        void onClick(View v);
    }

}
