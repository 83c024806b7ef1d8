/*
 * Builds the shared frame of a single question page: the constructor inflates one exam layout and
 * looks up its scroll view, containers, draft and mark surfaces and analysis button, and
 * subclasses fill the describe and question containers. A feedback view and a score view are
 * created lazily and attached only when analysis display or right/wrong display is switched on,
 * reading isShowFeedback, mIsShowRightWrong and mSubDoInfo. Removing and nulling the feedback
 * view, on hiding or on a new correction result, makes the next showAllFeedback call build it
 * again from current data.
 */
package com.dortevio.noah_exam.subview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.ScreenUtil;
import com.dortevio.exam.util.StringUtil;
import com.dortevio.exam.wrongbook.OnAnalysisShowListener;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.business.photoscorrect.CorrectResult;
import com.dortevio.noah_exam.util.ExamIntroUtil;
import com.dortevio.noah_exam.util.OnScrollBottomListener;
import com.dortevio.noah_exam.util.ViewUtil;
import com.dortevio.noah_exam.widget.DraftPaper2;
import com.dortevio.noah_exam.widget.EScrollView;
import com.dortevio.noah_exam.widget.ExamScoreView;
import com.dortevio.noah_exam.widget.ExplainModel;
import com.dortevio.noah_exam.widget.FeedbackView;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;
import com.dortevio.noah_exam.widget.MarkPaper;
import com.dortevio.primaryexam.PaperProperty;
import com.dortevio.primaryexam.PaperView;

public abstract class BaseSingleView extends BaseSubView implements IBaseSubView {
    public static final int TAG_GROUP_ANALYSIS = 2001;
    public static final int TAG_GROUP_DESCRIBE = 2002;

    //<editor-fold desc="成员变量">
    private View mContentView;
    protected EScrollView mMainScrollView; //总的scrolview
    protected LinearLayout mWholeSubLinear; //intro 和 question 的容器
    protected AbsoluteLayout mDoExerciseViewLinear;
    protected LinearLayout doExerciseViewLinear2; //question linear
    protected LinearLayout mDescribeLinear; // 题干内容
    protected int mTotalScore;
    public boolean isResDownloaded;
    //</editor-fold>

    public BaseSingleView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int contentViewWidth) {
        super(context, contentViewWidth);
        mSubDoInfo = subDoInfo;

        // The layout is inflated with no parent, so its root gets layout params only when a caller
        // adds the returned content view somewhere.
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // fetch view using layout inflater
        mContentView = layoutInflater.inflate(R.layout.base_view_for_exam, null);
        tvLocalTab = (TextView) mContentView.findViewById(R.id.tv_local_tab);
        mMistakeBookFl = (FrameLayout) mContentView.findViewById(R.id.mistake_book_fl);
        mMainScrollView = (EScrollView) mContentView.findViewById(R.id.exam_single_scroll);
        mWholeViewFrame = (RelativeLayout) mContentView.findViewById(R.id.whole_view_frame);
        mWholeSubLinear = (LinearLayout) mContentView.findViewById(R.id.whole_subject_linear);
        mDoExerciseViewLinear = (AbsoluteLayout) mContentView.findViewById(R.id.question_linear);
        doExerciseViewLinear2 = (LinearLayout) mContentView.findViewById(R.id.question_linear2);
        mDescribeLinear = (LinearLayout) mContentView.findViewById(R.id.describe_content_linear);
        markPaper = (MarkPaper) mContentView.findViewById(R.id.view_draft_paper_trans);
        draftPaper = (DraftPaper2) mContentView.findViewById(R.id.draft_paper);
        draftBt = mContentView.findViewById(R.id.paper_draft_bt);
        tvLookAnalysis = (TextView) mContentView.findViewById(R.id.tvLookAnalysis);
        vBlank = mContentView.findViewById(R.id.vBlank);


        // tvMscBlank is only created and sized here; nothing in this class adds it to a parent.
        int dp100 = context.getResources().getDimensionPixelSize(R.dimen.msc_blank_tv_w);
        tvMscBlank = new TextView(context);
        tvMscBlank.setWidth(dp100);

        if (mMainScrollView != null) mMainScrollView.setFlipAble(true);

        // The collapsed icon is set at construction; showAnalysisContent later swaps between the
        // collapsed and the down icon.
        setAnalysisTitle(tvLookAnalysis, R.drawable.ne_ic_look_analysis);

        // Must run after mSubDoInfo is assigned above, because the tab text is read from it.
        setLocalizeTab();
    }

    /**
     * 查看解析按钮
     */
    private TextView tvLookAnalysis;

    /**
     * Text size is in raw pixels, and the icon bounds are a square of that same size, so with a
     * size of 30 the right-hand icon is 30x30 and matches the text height; setCompoundDrawables
     * draws nothing without bounds, hence setBounds first.
     */
    private void setAnalysisTitle(TextView tvLookAnalysis, int iconRes) {
        tvLookAnalysis.setTextSize(TypedValue.COMPLEX_UNIT_PX, PaperProperty.AnalysisTitleFontSize);

        Drawable drawable = mContext.getResources().getDrawable(iconRes);
        drawable.setBounds(0, 0, PaperProperty.AnalysisTitleFontSize, PaperProperty.AnalysisTitleFontSize);
        tvLookAnalysis.setCompoundDrawables(null, null, drawable, null);
    }

    protected TextView tvLocalTab;

    private void setLocalizeTab() {
        if (tvLocalTab == null) return;
        // Only Question data sets the tab; for other data the tab keeps the visibility given by
        // the layout.
        if (mSubDoInfo.subData instanceof PaperContent.Question) {
            PaperContent.Question subData = (PaperContent.Question) mSubDoInfo.subData;
            String localTabStr = getLocalTab(subData);
            if (!StringUtil.isEmpty(localTabStr)) {
                tvLocalTab.setText(localTabStr);
                tvLocalTab.setVisibility(View.VISIBLE);
            } else tvLocalTab.setVisibility(View.GONE);

        }
    }

    /**
     * The feedback view is created or refreshed before delegating, so it always has current data;
     * showScore still returns early unless right/wrong display is on.
     */
    @Override
    public void handSelfEvaluate() {
        onCreateFeedbackArea();
        mFeedbackView.handSelfEvaluate();
        if (isSubjective())
            showScore();
    }

    protected boolean isSubjective() {
        return isSubjective(mSubDoInfo.subData);
    }

    @Override
    public PaperDoInfo.SubDoInfo getSubDoExerciseInfo() {
        return mSubDoInfo;
    }

    /**
     * Returns 0 when mSubDoInfo is null, while getSubResult below has no such guard.
     */
    @Override
    public int getSubID() {
        int subID = 0;
        if (mSubDoInfo != null) {
            subID = mSubDoInfo.subID;
        }
        return subID;
    }


    @Override
    public int getSubResult() {

        return mSubDoInfo.subResult;
    }


    /**
     * 初始化题干部分
     */
    protected void initDescribePart(String describeStr) {
        // Null, empty or whitespace-only text such as "  " hides the describe container; otherwise
        // a rich media view is added to it and its media clicks go to mMediaListen.
        if (describeStr == null || describeStr.trim().isEmpty()) {
            mDescribeLinear.setVisibility(View.GONE);
        } else {
            InstanceRichMediaComView addView = ExamIntroUtil.addView(
                    mContext, describeStr, getSubID(), mDescribeLinear, mContentViewWidth);
            addView.setMediaViewClickListener(mMediaListen);
        }
    }

    /**
     * 分数控件
     */
    protected ExamScoreView mScoreView;
    private RelativeLayout mWholeViewFrame; // 题干和题目的外部包裹



    /**
     * 显示得分
     */
    protected void showScore() {
        if (!mIsShowRightWrong)
            return;
        // A new score view is made when none exists or the old one is detached; an attached one is
        // just refreshed, so repeated calls never stack two score views.
        if (mScoreView == null || mScoreView.getParent() == null) {
            mScoreView = new ExamScoreView(mContext);
            mScoreView.show(mSubDoInfo);
            RelativeLayout.LayoutParams rlLParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlLParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rlLParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Placed vertically centred at the right edge of the frame, 50dp in from it.
            rlLParams.rightMargin = DipUtil.dp2px(mContext, 50);
            mWholeViewFrame.addView(mScoreView, rlLParams);
        } else {
            mScoreView.show(mSubDoInfo);
        }
    }

    @Override
    public void setIsShowRightWrong(boolean isShowRightWrong) {
        mIsShowRightWrong = isShowRightWrong;
    }

    @Override
    public void showAllFeedback() {
        // When hidden, the view is removed and nulled only if it was attached, so the next show
        // builds a fresh one.
        if (!isShowFeedback) { // 不显示反馈
            if (mFeedbackView != null && mFeedbackView.getParent() != null) {
                mWholeSubLinear.removeView(mFeedbackView);
                mFeedbackView = null;
            }
            return;
        }
        if (mFeedbackView == null || mFeedbackView.getParent() == null) {
            onCreateFeedbackArea();
            // Self evaluation is shown only when the paper is not a sample, isSelfEvaluateNoAns is
            // true, the question is subjective and there is no correction result; for example a
            // subjective, uncorrected, non-sample question with the flag on gives true, and any
            // one failing gives false.
            mFeedbackView.showSelfEvaluate(isSample || !isSelfEvaluateNoAns || !isSubjective() || mSubDoInfo.correctResult != null ? false : true);
            mFeedbackView.setShowSearchMoreExplain(mSearchMoreExplainView, mShowSearchMoreExplain);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Appended last in mWholeSubLinear, so the feedback sits below the intro and the
            // question.
            mWholeSubLinear.addView(mFeedbackView, lParams);
        } else {
            mFeedbackView.showSelfEvaluate(isSample || !isSelfEvaluateNoAns || !isSubjective() || mSubDoInfo.correctResult != null ? false : true);
            mFeedbackView.setShowSearchMoreExplain(mSearchMoreExplainView, mShowSearchMoreExplain);
        }
    }


    @Override
    public void setMoreTagView(ExplainModel mExplainModel, PaperView.NewWordBookListener newWordBookListener) {}

    @Override
    public EScrollView getScrollView() {
        return mMainScrollView;
    }

    @Override
    public void setMainScrollView(final EScrollView parentScrollView) {
        // When the inner scroll view sits inside the parent, its scroll-end events are forwarded
        // to the parent.
        if (ViewUtil.isParentOf(parentScrollView, mMainScrollView)) {
            // The inner view is captured because the field is replaced below; the lambda must
            // check the inner view's attachment, not the parent's.
            final EScrollView tempScrollView = mMainScrollView;
            // forward the inner view's scroll-end to the parent while it is still attached
            mMainScrollView.setOnScrollBottomListener(isScrollEnd -> {
                if (!tempScrollView.isAttachedToWindow()) return;
                parentScrollView.invokeScrollEndBy();
            });
        }
        // Replaced in every case, so getScrollView and setOnScrollEndListener afterwards act on
        // the parent.
        this.mMainScrollView = parentScrollView;
    }

    /**
     * 存放评语、点拨、解析和纠错的linearlayout
     */
    public void onCreateFeedbackArea() {
        // Constructed once; its flag, true only when editing is off and there is no correction
        // result, is fixed at construction, which is why setCorrectResult drops the view.
        if (mFeedbackView == null) {
            mFeedbackView = new FeedbackView(mContext, (!isEditEnable
                    && mSubDoInfo.correctResult == null), this);
        }
        // Width, icon-independent settings and data are reapplied on every call, 10dp narrower
        // than the content width.
        mFeedbackView.setWidth(mContentViewWidth - DipUtil.dp2px(mContext, 10));
        mFeedbackView.setRelateKnowledgePointView(mRelateKnowledgePointView);
        mFeedbackView.setMediaViewClickListener(getMediaListen());
        mFeedbackView.setData(mSubDoInfo);
    }

    @Override
    public void setSelfEvaluateNoAns(boolean isSelfEvaluateNoAns) {
        this.isSelfEvaluateNoAns = isSelfEvaluateNoAns;
    }

    public boolean isSelfEvaluateNoAns() {
        return isSelfEvaluateNoAns;
    }


    public void movePositionIfNeed (View view) {
        // 首先得到view和手机屏幕的距离
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int dpHeight = DipUtil.dp2px(mContext, 20);
        // Distance is the space from the view's bottom to the screen bottom, less a 20dp margin;
        // with screen height 1920, top 1500, height 100 and margin 40 it is 280, and a 400 high
        // choose area gives a scroll of 120, while a negative result scrolls up.
        int distance = ScreenUtil.getScreenHeight() - location[1] - view.getMeasuredHeight() - dpHeight;
        int subHeight = chooseAreaView.getHeight() - distance;
        // The bottom blank is shown first so the scroll view has room to scroll that far.
        showBottomBlank(true);
        if (getScrollView() != null) {
            getScrollView().scrollBy(0, subHeight);
        }
    }

    @Override
    public void setOnScrollEndListener(OnScrollBottomListener onScrollEndListener) {
        // Registers on whichever view mMainScrollView holds now, the parent after
        // setMainScrollView.
        if (mMainScrollView != null) {
            mMainScrollView.setOnScrollBottomListener(onScrollEndListener);
        }
    }

    @Override
    public void showBottomBlank(boolean isShowBottomBlank) {
        if (isShowBottomBlank) {
            vBlank.setVisibility(View.VISIBLE);
        } else {
            vBlank.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLookAnalysisBtn (boolean isShowLookAnaly) {
        if (tvLookAnalysis == null) {
            return;
        }
        if (isShowLookAnaly) {
            tvLookAnalysis.setVisibility(View.VISIBLE);
        } else {
            tvLookAnalysis.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAnalysisContent(boolean isShowAnalysis) {
        // The flag is set before showAllFeedback, which reads it to decide between adding and
        // removing the feedback.
        isShowFeedback = isShowAnalysis;
        showAllFeedback();//显示评语,点拨,搜索更多
        if (isShowAnalysis) {
            setAnalysisTitle(tvLookAnalysis, R.drawable.ne_ic_look_analysis_down);
        } else {
            setAnalysisTitle(tvLookAnalysis, R.drawable.ne_ic_look_analysis);
        }
    }

    @Override
    public void setOnAnalysisShowListener(OnAnalysisShowListener lookAnalysisBtnListener) {
        if (tvLookAnalysis == null) {
            return;
        }
        tvLookAnalysis.setOnClickListener(v -> {
            // A null listener is tolerated; the click then does nothing.
            if (lookAnalysisBtnListener != null) {
                lookAnalysisBtnListener.onClick();
            }
        });
    }

    private View draftBt;
    public TextView tvMscBlank;//留白
    protected View vBlank;

    @Override
    public void setShowDraftBt(boolean isShow) {
        draftBt.setVisibility(View.GONE);
    }

    @Override
    public void setCorrectResult(CorrectResult corrRes) {
        // Any attached feedback view is dropped so the next showAllFeedback builds one whose flags
        // reflect the new result.
        mSubDoInfo.correctResult = corrRes;
        if (mFeedbackView != null && mFeedbackView.getParent() != null) {
            mWholeSubLinear.removeView(mFeedbackView);
            mFeedbackView = null;
        }
    }

    protected void mark(boolean isMarkState) {
        markPaper.setWriteEnable(isMarkState);
    }

    protected void clear(boolean isLongClick) {}

    protected void openWrite(boolean isHandWrite) {}

    @Override
    public View getContentView() {
        // The draft paper width is set again on each call, from the current content width.
        draftPaper.setSmallWidth(mContentViewWidth);

        return mContentView;
    }

    public View getDoExerciseViewLinear() {
        return mDoExerciseViewLinear;
    }

    public View getWholeSubLinear() {
        return mWholeSubLinear;
    }

    protected void openKeyboard() {}

    @Override
    public void setPaddingCustom(int left, int top, int right, int bottom) {
        try {
            // Only the left margin is applied; any exception, such as a ClassCastException when
            // the params are of another type, is swallowed and leaves the layout unchanged.
            FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) mWholeViewFrame.getLayoutParams();
            lParams.leftMargin = left;
            mWholeViewFrame.setLayoutParams(lParams);
        } catch (Exception e) {}

    }

}
