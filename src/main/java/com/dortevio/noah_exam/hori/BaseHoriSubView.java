/*
 * Builds the landscape two-column screen for one sub-question: intro and question on the left,
 * answer and feedback on the right, split by a weight ratio. The constructor inflates one of two
 * layouts, caches its child views, applies the left-area percent from SubViewUtil and sets up the
 * analysis title and local tab. Subclasses supply the question and answer views, which
 * getContentView adds only once each. Content widths come from leftPercent, the cached side
 * paddings and the middle gap, and onWidthChange runs whenever one of those inputs changes through
 * a setter. A strip of extra explanation tabs is built after the strip is laid out, and picking a
 * tab switches the right column between the feedback content and generated tab content.
 */
package com.dortevio.noah_exam.hori;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.exam.Define;
import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.StringUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.wrongbook.OnAnalysisShowListener;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.IsAnswerSetter;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.business.photoscorrect.CorrectResult;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.noah_exam.util.OnScrollBottomListener;
import com.dortevio.noah_exam.util.TagConvertFor53Read;
import com.dortevio.noah_exam.widget.DraftPaper2;
import com.dortevio.noah_exam.widget.EScrollView;
import com.dortevio.noah_exam.widget.ExamDraftBt;
import com.dortevio.noah_exam.widget.ExplainModel;
import com.dortevio.noah_exam.widget.FeedbackView;
import com.dortevio.noah_exam.widget.MarkPaper;
import com.dortevio.noah_exam.widget.MyRelativeLayout;
import com.dortevio.noah_exam.widget.MyScrollView;
import com.dortevio.noah_exam.widget.ScoreView;
import com.dortevio.primaryexam.PaperProperty;
import com.dortevio.primaryexam.PaperView;

import java.util.ArrayList;

public abstract class BaseHoriSubView extends BaseSubView implements IBaseSubView {
    private static final String TAG = "BaseHoriSubView";

    protected MyRelativeLayout rootView;

    protected RelativeLayout leftArea;
    protected LinearLayout leftTopView;
    protected TextView tvLocalTab;
    protected MyScrollView svLeft;
    protected ImageView ivDivider;
    private ExamDraftBt draftBt;

    protected RelativeLayout rightArea;
    protected LinearLayout llRightTop;
    protected EScrollView svRight;

    protected LinearLayout leftLinear;
    protected LinearLayout rightLinear;
    protected TextView tvLookAnalysis;
    protected View rightLinearParent;
    //横解析
    private FrameLayout moreTaglay;
    protected Button btnHandWriteChange;
    protected LinearLayout rightLinearMore;
    protected LinearLayout llSearchMoreExplain;
    public ImageView ivClear;

    protected ScoreView mScoreView;
    protected int mTotalScore;

    /**
     * Share of the view width given to the left column, from 0 to 1; the percent setters ignore
     * values outside that range, so it stays at 0.5 until a valid value arrives. The width getters
     * and the draft paper's small width read it.
     */
    protected float leftPercent = 0.5f;


    /**
     * One side's horizontal padding. The width getters subtract it twice, so unequal left and
     * right paddings are treated as their average.
     */
    private int leftPaddingLR;
    private int rightPaddingLR;

    private int leftFlHeight;


    /**
     * Pixel size of the middle gap dimension, subtracted once from each column by every width
     * getter.
     */
    private int midGap;

    /**
     * Cached child views; null means not yet created. getContentView uses these nulls to add each
     * view to its column only once.
     */
    private View introView;
    private View questionView;
    private View answerView;

    protected boolean isDemoMode = false;

    protected boolean isDraftOpen = false;
    private boolean isSoftInputShow = false;


    /**
     * 横屏 子试题的 序号和RadioButton
     */
    protected HorizontalScrollView childViewScv;
    protected RadioGroup childViewRg;

    private FrameLayout leftFl;


    /**
     * Order matters: mSubDoInfo is assigned and every view is looked up before setLeftAreaPercent
     * and setLocalizeTab run, because both read subType or subData and touch leftArea, rightArea,
     * rootView, ivDivider and tvLocalTab.
     */
    public BaseHoriSubView(Context context, PaperDoInfo.SubDoInfo mSubDoInfo, int contentWidth,
                           boolean isResDownloaded) {
        super(context, contentWidth);
        this.isResDownloaded = isResDownloaded;
        this.mSubDoInfo = mSubDoInfo;
        // The layout is chosen by comparing the host package name with a fixed name. Both layouts
        // need every id looked up below, because calls such as draftBt.setSubView and
        // moreTaglay.setVisibility use the results without null checks.
        if (context.getPackageName().equals("com.dortevio.mistakenote")) {
            rootView = (MyRelativeLayout) LayoutInflater.from(context).inflate(R.layout
                    .base_hori_sub_view_for_mistake, null);
        } else {
            rootView = (MyRelativeLayout) LayoutInflater.from(context).inflate(R.layout
                    .base_hori_sub_view, null);
        }

        leftArea = (RelativeLayout) rootView.findViewById(R.id.base_hori_left_area);
        leftTopView = (LinearLayout) rootView.findViewById(R.id.base_hori_left_top);
        tvLocalTab = (TextView) rootView.findViewById(R.id.tv_local_tab);
        svLeft = (MyScrollView) rootView.findViewById(R.id.svLeft);
        ivDivider = (ImageView) rootView.findViewById(R.id.base_hori_gap);
        draftBt = (ExamDraftBt) rootView.findViewById(R.id.paper_draft_bt);
        draftBt.setSubView(BaseHoriSubView.this);
        mMistakeBookFl = (FrameLayout) rootView.findViewById(R.id.mistake_book_fl);

        rightArea = (RelativeLayout) rootView.findViewById(R.id.base_hori_right_area);
        llRightTop = (LinearLayout) rootView.findViewById(R.id.llRightTop);
        svRight = (EScrollView) rootView.findViewById(R.id.svRight);
        svRight.setFlipAble(true);
        leftLinear = (LinearLayout) rootView.findViewById(R.id.base_hori_left_linear);
        rightLinear = (LinearLayout) rootView.findViewById(R.id.base_hori_right_linear);
        tvLookAnalysis = (TextView) rootView.findViewById(R.id.tvLookAnalysis);
        rightLinearParent = rootView.findViewById(R.id.base_hori_right_linear_parent);
        moreTaglay = (FrameLayout) rootView.findViewById(R.id.moreTaglay);
        moreTaglay.setVisibility(View.GONE);
        btnHandWriteChange = (Button) rootView.findViewById(R.id.btnHandWriteChange);
        rightLinearMore = (LinearLayout) rootView.findViewById(R.id.base_hori_right_moreview);
        llSearchMoreExplain = (LinearLayout) rootView.findViewById(R.id.ll_search_more_explain);
        markPaper = (MarkPaper) rootView.findViewById(R.id.view_draft_paper_trans);
        draftPaper = (DraftPaper2) rootView.findViewById(R.id.draft_paper);
        ivClear = (ImageView) rootView.findViewById(R.id.delete_iv);
        // Stores the average of the two paddings; for example, 20 and 30 give 25, and the width
        // getters then subtract 25 per side.
        leftPaddingLR = (leftLinear.getPaddingLeft() + leftLinear.getPaddingRight()) / 2;
        rightPaddingLR = (rightLinearParent.getPaddingLeft() + rightLinearParent
                .getPaddingRight()) / 2;
        midGap = context.getResources().getDimensionPixelSize(R.dimen.hori_mid_gap_w);
        childViewScv = (HorizontalScrollView) rootView.findViewById(R.id.hori_subview_child_views_scv);
        childViewRg = (RadioGroup) rootView.findViewById(R.id.hori_subview_child_views_rg);
        leftFl = (FrameLayout) rootView.findViewById(R.id.base_hori_left_fl);

        //设置左右宽度比例
        float percent = SubViewUtil.getLeftAreaPercent(mContext, mSubDoInfo, contentWidth);
        // If SubViewUtil returns a value outside 0..1, this call changes nothing and the 0.5
        // default stays.
        setLeftAreaPercent(percent);

        setAnalysisTitle(tvLookAnalysis, R.drawable.ne_ic_look_analysis);
        setLocalizeTab();
    }

    public LinearLayout getLeftLinear() {
        return leftLinear;
    }

    public LinearLayout getRightLinear() {
        return rightLinear;
    }

    /**
     * setCompoundDrawables draws a drawable only at its own bounds, so the icon is first bounded
     * to a square with the title font size as its side. That keeps the icon as tall as the
     * pixel-sized text.
     */
    private void setAnalysisTitle(TextView textView, int resId) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PaperProperty.AnalysisTitleFontSize);
        Drawable drawable = mContext.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, PaperProperty.AnalysisTitleFontSize, PaperProperty
                .AnalysisTitleFontSize);
        textView.setCompoundDrawables(null, null, drawable, null);
    }


    /**
     * Acts only when subData is a Question; for other data, tvLocalTab keeps the visibility set by
     * the layout. An empty local tab string hides the label.
     */
    private void setLocalizeTab() {
        if (mSubDoInfo.subData instanceof PaperContent.Question) {
            PaperContent.Question question = (PaperContent.Question) mSubDoInfo.subData;
            String localizeTab = getLocalTab(question);
            if (!StringUtil.isEmpty(localizeTab)) {
                tvLocalTab.setText(localizeTab);
                tvLocalTab.setVisibility(View.VISIBLE);
            } else {
                tvLocalTab.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void handSelfEvaluate() {
        Log.w(TAG, "handSelfEvaluate: ");
        onCreateFeedbackArea();
        mFeedbackView.handSelfEvaluate();
    }

    /**
     * 获取本subView的题干介绍布局
     */
    public View onGetIntroView() {
        // The intro is created once, and its width is the left content width at that moment. Later
        // width changes do not resize it.
        if (introView == null) {
            introView = new HoriIntroView(mContext);
            ((HoriIntroView) introView).setWidth(getLeftContentWidth());
            ((HoriIntroView) introView).setData(mSubDoInfo, getMediaListen());
        }
        return introView;
    }

    public abstract View onGetQuestionArea();

    public abstract View onGetAnswerArea();

    /**
     * Reuses an existing feedback view, but refreshes its width and related knowledge point view
     * on every call. It never adds the view to a parent.
     */
    public void onCreateFeedbackArea() {
        if (mFeedbackView == null) {
            mFeedbackView = new FeedbackView(mContext, isSample, BaseHoriSubView.this);
        }
        mFeedbackView.setWidth(getRightContentWidth());
        mFeedbackView.setRelateKnowledgePointView(mRelateKnowledgePointView);
    }


    /**
     * Hook with an empty body here. Both padding setters and both percent setters call it with the
     * new left and right content widths.
     */
    protected void onWidthChange(int leftContentWidth, int rightContentWidth) {

    }

    /**
     * Example: view width 1000, leftPercent 0.4, leftPaddingLR 20, midGap 10 gives 400 - 20 - 20 -
     * 10 = 350.
     */
    public int getLeftContentWidth() {
        return ((int) (getViewWidth() * leftPercent)) - leftPaddingLR - leftPaddingLR - midGap;
    }

    /**
     * Continuing that example with rightPaddingLR 15 gives 600 - 15 - 15 - 10 = 560.
     */
    public int getRightContentWidth() {
        return ((int) (getViewWidth() * (1 - leftPercent))) - rightPaddingLR - rightPaddingLR -
                midGap;
    }

    /**
     * Column width without padding; the earlier example gives 400 - 10 = 390.
     */
    public int getLeftWidth() {
        return ((int) (getViewWidth() * leftPercent)) - midGap;
    }

    public int getRightWidth() {
        return ((int) (getViewWidth() * (1 - leftPercent))) - midGap;
    }

    public void showGap(boolean isShow) {
        ivDivider.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Applies the same padding to both sides and updates the cached value, then reports new widths
     * because the content widths depend on it.
     */
    public void setLeftPaddingLR(int paddingLR) {
        leftPaddingLR = paddingLR;
        leftLinear.setPadding(leftPaddingLR, leftLinear.getPaddingTop(), leftPaddingLR, leftLinear
                .getPaddingBottom());
        onWidthChange(getLeftContentWidth(), getRightContentWidth());
    }

    /**
     * Changes only the bottom padding, so no width hook runs.
     */
    public void setLeftPaddingB(int paddingBottom) {
        leftLinear.setPadding(leftLinear.getPaddingLeft(), leftLinear.getPaddingTop(), leftLinear
                .getPaddingRight(), paddingBottom);
    }

    /**
     * Pads rightLinearParent, whose padding the right content width is based on, not rightLinear
     * itself.
     */
    public void setRightPaddingLR(int paddingLR) {
        rightPaddingLR = paddingLR;
        rightLinearParent.setPadding(rightPaddingLR, rightLinearParent.getPaddingTop(),
                rightPaddingLR,
                rightLinearParent.getPaddingBottom());
        onWidthChange(getLeftContentWidth(), getRightContentWidth());
    }

    protected boolean isZhuGuan() {
        return isSubjective(mSubDoInfo.subData);
    }

    @Override
    public void showAllFeedback() {
        Log.w(TAG, "showAllFeedback: isShowFeedback=" + isShowFeedback);
        if (mSubDoInfo.subType == 112) {
            return;
        }
        if (isShowFeedback) {
            if (mFeedbackView != null && mFeedbackView.getParent() != null) {
                // Self-evaluation is shown only outside sample mode, in
                // self-evaluate-without-answer mode, and for subjective questions.
                mFeedbackView.showSelfEvaluate(!isSample && isSelfEvaluateNoAns && isZhuGuan());
                mFeedbackView.setShowSearchMoreExplain(mSearchMoreExplainView,
                        mShowSearchMoreExplain);
                return;
            }
            onCreateFeedbackArea();
            mFeedbackView.showSelfEvaluate(!isSample && isSelfEvaluateNoAns && isZhuGuan());
            mFeedbackView.setMediaViewClickListener(getMediaListen());
            mFeedbackView.setData(mSubDoInfo);
            mFeedbackView.setShowSearchMoreExplain(mSearchMoreExplainView, mShowSearchMoreExplain);
            rightLinear.addView(mFeedbackView);
        } else {
            // A view that exists but has no parent, such as one made by handSelfEvaluate, is left
            // in place here.
            if (mFeedbackView != null && mFeedbackView.getParent() != null) {
                rightLinear.removeView(mFeedbackView);
                mFeedbackView = null;
            }
        }
    }

    /**
     * 设置左边区域的百分比占比重
     *
     * @param percent
     */
    public void setLeftAreaPercent(float percent) {
        // Subtypes 16 and 17 go to the fill variant, which delays the right weight. Otherwise both
        // weights are written into the existing LayoutParams objects and a layout pass is
        // requested. For example, 0.3 gives weights 0.3 and 0.7.
        Log.v("LEM", "finger setLeftAreaPercent percent=" + percent + "---" + this);
        if (mSubDoInfo.subType == 16 || mSubDoInfo.subType == 17) {
            setLeftAreaPercentFill(percent);
            return;
        }
        if (percent < 0 || percent > 1) {
            return;
        }
        leftPercent = percent;
        LinearLayout.LayoutParams llps1 = (LinearLayout.LayoutParams) leftArea.getLayoutParams();
        llps1.weight = percent;
        LinearLayout.LayoutParams llps2 = (LinearLayout.LayoutParams) rightArea.getLayoutParams();
        llps2.weight = 1 - percent;
        rootView.requestLayout();

        onWidthChange(getLeftContentWidth(), getRightContentWidth());
        Log.v("dortevio.BaseHoriSubView", "getLeftWidth() = " + getLeftContentWidth() + ", leftPercent = " + leftPercent +
                ", this = " + BaseHoriSubView.this);
        // A percent of 0 hides the divider. No branch here shows it again when a later percent is
        // nonzero.
        if (leftPercent == 0.0f) {
            ivDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the left weight now and the right weight after the next global layout. The listener
     * removes itself first, so it runs once. leftPercent is already updated, so onWidthChange
     * reports the new widths before the right weight is applied.
     */
    public void setLeftAreaPercentFill(final float percent) {
        Log.w(TAG, "finger setLeftAreaPercent: percent=" + percent);
        if (percent < 0 || percent > 1) {
            return;
        }
        leftPercent = percent;
        LinearLayout.LayoutParams llps1 = (LinearLayout.LayoutParams) leftArea.getLayoutParams();
        llps1.weight = percent;
        leftArea.setLayoutParams(llps1);
        leftArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                leftArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LinearLayout.LayoutParams llps2 = (LinearLayout.LayoutParams) rightArea
                        .getLayoutParams();
                llps2.weight = 1 - percent;
                rightArea.setLayoutParams(llps2);
                rootView.requestLayout();
            }
        });

        onWidthChange(getLeftContentWidth(), getRightContentWidth());
        Log.v("dortevio.BaseHoriSubView", "getLeftWidth() = " + getLeftContentWidth() + ", leftPercent = " + leftPercent +
                ", this = " + BaseHoriSubView.this);
        if (leftPercent == 0.0f) {
            ivDivider.setVisibility(View.GONE);
        }
    }

    public float getLeftAreaPercent() {
        return leftPercent;
    }

    @Override
    public void saveUserTrack() {
        super.saveUserTrack();
        if (draftBt != null) {
            draftBt.saveFile();
        }
    }

    @Override
    public void restoreUserTrack() {
        super.restoreUserTrack();
        if (draftBt != null) {
            draftBt.loadFile();
        }
    }

    @Override
    public void clearUserTrack() {
        super.clearUserTrack();
        if (draftBt != null) {
            draftBt.clearFile();
        }
    }

    @Override
    public View getContentView() {
        Log.w(TAG, "getContentView: ");
        // The left column is cleared only on the call that first creates the question view, and
        // intro and question views are added only when they are first created here.
        if (questionView == null) {
            leftLinear.removeAllViews();
        }
        if (introView == null) {
            introView = onGetIntroView();
            LinearLayout.LayoutParams param;
            param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT);
            // For subtype 112 the intro is indented by 10dp on the left.
            if (mSubDoInfo.subType == 112) {
                param.leftMargin = DipUtil.dp2px(mContext, 10);
            }
            leftLinear.addView(introView, param);
        }
        if (questionView == null) {
            questionView = onGetQuestionArea();
            LinearLayout.LayoutParams param;
            param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT);
            // Sets a 10dp side padding, which also fires onWidthChange. For subtype 112 the
            // padding on the view is then zeroed, but leftPaddingLR keeps 10dp, so the width
            // getters still subtract it.
            setLeftPaddingLR(DipUtil.dp2px(mContext, 10));
            if (mSubDoInfo.subType == 112) {
                // With weightSum 1 and a weight of 1 on MATCH_PARENT params, the question view
                // fills the whole left column for subtype 112.
                leftLinear.setWeightSum(1f);
                leftLinear.setPadding(DipUtil.dp2px(mContext, 0), 0, DipUtil.dp2px(mContext, 0), 0);
                param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1);
            }
            leftLinear.addView(questionView, param);
        }

        if (answerView == null) {//防止重复填充数据
            answerView = onGetAnswerArea();
            rightLinear.addView(answerView);
        }
        // Uses mContentViewWidth rather than getViewWidth; for example, 1200 * 0.5 gives a small
        // width of 600.
        draftPaper.setSmallWidth((int) (mContentViewWidth * getLeftAreaPercent()));

        // Both file names come from userTrackName. For example, "q1" gives q1bak.pg for the mark
        // layer and q1paper.pg for the draft. Sub-views with the same name share these files.
        markPaper.setFilePath(Define.PATH_PREFIX + "/" + mSubDoInfo.userTrackName + "bak.pg");
        draftPaper.setFilePath(Define.PATH_PREFIX + "/" + mSubDoInfo.userTrackName + "paper.pg");

        return rootView;
    }

    @Override
    public PaperDoInfo.SubDoInfo getSubDoExerciseInfo() {
        return mSubDoInfo;
    }

    @Override
    public int getSubID() {
        // Returns 0 when no sub info is set; getSubResult has no such guard.
        return mSubDoInfo != null ? mSubDoInfo.subID : 0;
    }

    @Override
    public int getSubResult() {
        return this.mSubDoInfo.subResult;
    }

    /* 刷新 题作答情况 */
    @Override
    public void refreshIsAnswered() {
        Log.w(TAG, "refreshIsAnswered: ");
        IsAnswerSetter.refreshIsAnswered(mContext, mSubDoInfo);
    }

    @Override
    public void setIsShowRightWrong(boolean isShowRightWrong) {
        this.isShowRightWrong = isShowRightWrong;
    }

    public TextView getNextFillView() {
        // Looked up on each call; the result is null if the inflated layout has no tvNextFill.
        return (TextView) rootView.findViewById(R.id.tvNextFill);
    }

    public void showDeleteView(boolean isShow) {
        // The clear icon and vLine are toggled together. Any exception, for example from a layout
        // without vLine, is caught and ignored, leaving the views in whatever state had been
        // reached.
        try {
            if (isShow) {
                ivClear.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.vLine).setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
                rootView.findViewById(R.id.vLine).setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void setSelfEvaluateNoAns(boolean selfEvaluate) {
        isSelfEvaluateNoAns = selfEvaluate;
    }

    public boolean isSelfEvaluateNoAns() {
        return isSelfEvaluateNoAns;
    }


    /**
     * 初始化更多页签
     */
    private ArrayList<TextView> tagAry = new ArrayList<>();
    private ArrayList<FrameLayout> lineAry = new ArrayList<>();
    private ExplainModel model;
    /**
     * Label of the first tab. Selecting it shows the regular right column instead of tab content.
     */
    private String no1Tag = "解析";
    public boolean isResDownloaded;

    @Override
    public void setMoreTagView(ExplainModel explainModel, PaperView.NewWordBookListener newWordBookListener) {

        model = explainModel;
        if (moreTaglay != null) {
            moreTaglay.removeAllViews();
            moreTaglay.setVisibility(View.GONE);
        }
        tagAry.clear();
        lineAry.clear();

        this.newWordBookListener = newWordBookListener;

        if (model.getExplainViewArrayList().size() == 0) {
            rightLinear.setVisibility(View.VISIBLE);
            rightLinearMore.setVisibility(View.GONE);
            return;
        }
        changeLayer();
    }

    /**
     * Measured width of the strip, shared evenly among the tabs in overLayer.
     */
    private int maxwidth;

    /**
     * The analysis tab comes first, then one tab per explanation entry in model order, labelled by
     * its key. Duplicate keys produce tabs that selectTag highlights together.
     */
    private void loadData() {
        addTag(no1Tag);
        for (int i = 0; i < model.getExplainViewArrayList().size(); i++) {
            addTag(model.getExplainViewArrayList().get(i).key);
        }
    }

    private PaperView.NewWordBookListener newWordBookListener;

    /**
     * The label doubles as the view tag that clicks pass to selectTag. The view is added to the
     * FrameLayout before overLayer runs, so it already has FrameLayout params for overLayer to
     * cast.
     */
    private void addTag(String str) {
        TextView textView = new TextView(mContext);
        textView.setText(str);
        textView.setTag(str);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        moreTaglay.addView(textView);
        tagAry.add(textView);
        textView.setGravity(Gravity.CENTER);

        textView.setOnClickListener(view -> {

            selectTag((String) view.getTag());


        });
    }

    /**
     * Resets every tab to grey text with no background and shows every separator. Then it
     * highlights each tab matching str and hides that tab's left separator. The strip background
     * changes only in the two example modes.
     */
    private void selectTag(String str) {

        for (int i = 0; i < tagAry.size(); i++) {
            TextView textView = tagAry.get(i);
            textView.setBackgroundResource(0);
            textView.setTextColor(Color.parseColor("#898989"));
            String itemTag = (String) textView.getTag();
            FrameLayout line = lineAry.get(i);
            if (line != null)
                line.setVisibility(View.VISIBLE);

            if (itemTag.equals(str)) {
                textView.setTextColor(Color.parseColor("#ffffff"));
                if (is53ChnExampleQuestion) {
                    moreTaglay.setBackgroundResource(R.drawable.more_lay_bg_example);
                    textView.setBackgroundResource(R.drawable.more_selct_bg_53_chn_example);
                } else if (is53EngExampleQuestion) {
                    moreTaglay.setBackgroundResource(R.drawable.more_lay_bg_example);
                    textView.setBackgroundResource(R.drawable.more_selct_bg_53_eng_example);
                } else {
                    textView.setBackgroundResource(R.drawable.more_selct_bg);
                }

                if (line != null)
                    line.setVisibility(View.GONE);

            }
        }

        // The analysis tab shows rightLinear. Any other tab rebuilds rightLinearMore from scratch
        // on every selection.
        if (str.equals(no1Tag)) {
            rightLinear.setVisibility(View.VISIBLE);
            rightLinearMore.setVisibility(View.GONE);
        } else {
            rightLinearMore.setVisibility(View.VISIBLE);
            rightLinear.setVisibility(View.GONE);
            rightLinearMore.removeAllViews();

            // The tab's view is turned into a string, and the conversion is skipped only for the
            // new-words tab. The width passed subtracts rightPaddingLR once more from the right
            // content width.
            String data = model.getView(str).toString();
            if (!str.equals("生词")) {
                data = TagConvertFor53Read.convert(data);
            }
            MoreTagHandle handle = new MoreTagHandle(mContext, rightLinearMore, str, newWordBookListener);
            handle.createTagContentView(data, getRightContentWidth() - rightPaddingLR);
        }

    }

    /**
     * Example: maxwidth 600 with 3 tabs gives 200px tabs at left margins 0, 200 and 400, and 2px
     * separators at 200 and 400 with 12px top and bottom margins. Integer division drops the
     * remainder, so 601 would still give 200. loadData adds the analysis tab first, so the tab
     * count is at least 1 here.
     */
    private void overLayer() {
        int l_width = maxwidth / tagAry.size();
        for (int i = 0; i < tagAry.size(); i++) {
            TextView textView = tagAry.get(i);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.width = l_width;
            layoutParams.setMargins(i * l_width, 0, 0, 0);
            textView.setLayoutParams(layoutParams);
            //线
            if (i != 0) {
                FrameLayout line = new FrameLayout(mContext);
                // The separator is added after all the tab views were added, so it draws above
                // them. Being a FrameLayout child, it has FrameLayout params for the cast below.
                moreTaglay.addView(line);
                if (is53ChnExampleQuestion) {
                    line.setBackgroundColor(Color.parseColor("#ffbe70"));
                } else if (is53EngExampleQuestion) {
                    line.setBackgroundColor(Color.parseColor("#99a9f5"));
                } else {
                    line.setBackgroundColor(Color.parseColor("#D7E0EC"));
                }
                FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) line.getLayoutParams();
                layoutParams1.width = 2;
                layoutParams1.height = FrameLayout.LayoutParams.MATCH_PARENT;
                layoutParams1.setMargins(i * l_width, 12, 0, 12);
                line.setLayoutParams(layoutParams1);
                lineAry.add(line);
            } else {
                lineAry.add(null);
            }

        }
    }

    public MarkPaper getMarkPaper() {
        return markPaper;
    }

    private void changeLayer() {
        //本身就切换过，就不执行了
        moreTaglay.setVisibility(View.VISIBLE);
        // Showing the strip lets it be laid out so its width can be measured. Each listener
        // removes itself, and one that sees tabs already built returns early. So if two calls
        // register listeners before a layout pass, only the first builds the tabs.
        ViewTreeObserver vto2 = moreTaglay.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                moreTaglay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (tagAry.size() > 0) {
                    return;
                }
                maxwidth = moreTaglay.getWidth();
                loadData();
                overLayer();
                selectTag(no1Tag);
            }
        });
    }

    @Override
    public EScrollView getScrollView() {
        return svRight;
    }

    /**
     * Only true has a visible effect here: the divider is hidden and the right scroll view becomes
     * white. The flag also picks tab and separator colors, so it must be set before the strip is
     * built to affect the separators.
     */
    public void setIs53ChnExampleQuestion(boolean is53ChnExampleQuestion) {
        this.is53ChnExampleQuestion = is53ChnExampleQuestion;
        if (is53ChnExampleQuestion) {
            ivDivider.setVisibility(View.GONE);
            svRight.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    public void setIs53EngExampleQuestion(boolean is53EngExampleQuestion) {
        this.is53EngExampleQuestion = is53EngExampleQuestion;
        if (is53EngExampleQuestion) {
            ivDivider.setVisibility(View.GONE);
            svRight.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    public void setDemoMode(boolean demoMode) {
        isDemoMode = demoMode;
    }

    @Override
    public void setMainScrollView(EScrollView scrollView) {

    }

    @Override
    public void showLookAnalysisBtn(boolean isShow) {
        if (isShow) {
            tvLookAnalysis.setVisibility(View.VISIBLE);
        } else {
            tvLookAnalysis.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAnalysisContent(boolean isShow) {
        isShowFeedback = isShow;
        showAllFeedback();
        feedBackChanged();
    }

    public void feedBackChanged() {

    }

    @Override
    public void setOnAnalysisShowListener(OnAnalysisShowListener listener) {
        // The listener is captured when this is called; a null listener makes clicks do nothing.
        tvLookAnalysis.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick();
            }
        });
    }

    @Override
    public void setShowDraftBt(boolean isShowDraftBt) {
        if (draftBt != null) {
            draftBt.setVisibility(isShowDraftBt ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void setOnScrollEndListener(OnScrollBottomListener onScrollBottomListener) {
        svRight.setOnScrollBottomListener(onScrollBottomListener);
    }

    /**
     * 作答成功界面显示子视图的答案情况
     *
     * @param cr
     */
    @Override
    public void setCorrectResult(CorrectResult cr) {

    }

    protected void showScore(AbsoluteLayout view) {
        // Runs only for subjective questions or when right and wrong marks are shown. It removes
        // the previous score view from the layout before ScoreView.show places a new one, using
        // the right content width and a 50dp size.
        if (!isZhuGuan() && !isShowRightWrong)
            return;
        view.removeView(mScoreView);
        mScoreView = ScoreView.show(view, mSubDoInfo, getRightContentWidth(),
                DipUtil.dp2px(view.getContext(), 50));
    }

    public RelativeLayout getLeftArea() {
        return leftArea;
    }

    public RelativeLayout getRightArea() {
        return rightArea;
    }

    protected void clear(boolean isLongClick) {

    }
}
