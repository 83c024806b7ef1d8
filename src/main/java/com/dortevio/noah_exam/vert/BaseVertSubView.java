/*
 * Base for the vertical layout of one sub-question. The top area holds the intro and the question,
 * the bottom area holds the answer and feedback, and the two are split by layout weights.
 * Subclasses supply the question and answer views. getContentView adds the intro, question and
 * answer once each and returns the root. A feedback view is built on demand, and is shown or
 * removed according to isShowFeedback. When an ExplainModel has sections, a tab strip is built
 * after the first layout pass so its width is known. Its tabs switch the bottom area between the
 * answer content and each section's content.
 */
package com.dortevio.noah_exam.vert;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortevio.exam.wrongbook.OnAnalysisShowListener;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.IsAnswerSetter;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.hori.HoriIntroView;
import com.dortevio.noah_exam.hori.MoreTagHandle;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.noah_exam.util.TagConvertFor53Read;
import com.dortevio.noah_exam.widget.EScrollView;
import com.dortevio.noah_exam.widget.ExplainModel;
import com.dortevio.noah_exam.widget.FeedbackView;
import com.dortevio.primaryexam.PaperView;

import java.util.ArrayList;

public abstract class BaseVertSubView extends BaseSubView implements
        IBaseSubView {
    /**
     * The top area's share of the height. The bottom area gets the rest.
     */
    private float topPercent = 0.5f;
    public boolean isResDownloaded;
    private View rootView;
    protected LinearLayout topArea;
    protected LinearLayout topTopView;
    protected ScrollView svTop;
    protected TextView tvLookAnalysis;
    private View draftBt;
    protected RelativeLayout bottomArea;
    protected EScrollView svBottom;
    protected LinearLayout topLinear;
    protected LinearLayout bottomLinear;
    protected View bottomLinearParent;
    private FrameLayout moreTaglay;
    protected LinearLayout bottomLinearMore;
    /**
     * One TextView per tab, with no1Tag always first. While the list is not empty, the strip
     * counts as built.
     */
    private ArrayList<TextView> tagAry = new ArrayList<>();
    protected int mTotalScore;
    private boolean isSelfEvaluateNoAns;
    /**
     * Width of the tab strip, measured in the layout pass and divided evenly among the tabs.
     */
    private int maxwidth;
    private ExplainModel model;
    /**
     * Label of the first tab. Selecting it shows bottomLinear instead of section content.
     */
    private String no1Tag = "解析";
    private PaperView.NewWordBookListener newWordBookListener;
    /**
     * Half of the horizontal padding sum. Both halves are subtracted from the view width when
     * section content is laid out.
     */
    private int leftPaddingLR;
    private int rightPaddingLR;
    private View questionView;
    private View answerView;
    private View introView;

    public BaseVertSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo,
                           int width, boolean isResDownloaded) {
        super(context, width);
        this.isResDownloaded = isResDownloaded;
        mSubDoInfo = subDoInfo;
        rootView = LayoutInflater.from(context).inflate(
                R.layout.base_vert_sub_view, null);

        mMistakeBookFl = (FrameLayout) rootView
                .findViewById(R.id.mistake_book_fl);

        topArea = (LinearLayout) rootView
                .findViewById(R.id.base_vert_top_area);
        topTopView = (LinearLayout) rootView.findViewById(R.id.base_vert_top_top);
        svTop = (ScrollView) rootView.findViewById(R.id.svTop);
        tvLookAnalysis = (TextView) rootView.findViewById(R.id.tvLookAnalysis);
        draftBt = rootView.findViewById(R.id.paper_draft_bt);
        bottomArea = (RelativeLayout) rootView
                .findViewById(R.id.base_vert_bottom_area);
        svBottom = (EScrollView) rootView.findViewById(R.id.svBottom);
        svBottom.setFlipAble(true);
        topLinear = (LinearLayout) rootView
                .findViewById(R.id.base_vert_top_linear);
        bottomLinear = (LinearLayout) rootView
                .findViewById(R.id.base_vert_bottom_linear);
        bottomLinearParent = rootView
                .findViewById(R.id.base_vert_bottom_linear_parent);
        moreTaglay = (FrameLayout) rootView.findViewById(R.id.moreTaglay);
        // The strip stays hidden until setMoreTagView finds sections.
        moreTaglay.setVisibility(View.GONE);
        bottomLinearMore = (LinearLayout) rootView
                .findViewById(R.id.base_vert_bottom_moreview);

        // For example, left padding 20 and right padding 30 give 25.
        leftPaddingLR = (topLinear.getPaddingLeft() + topLinear
                .getPaddingRight()) / 2;
        rightPaddingLR = (bottomLinearParent.getPaddingLeft() + bottomLinearParent
                .getPaddingRight()) / 2;

    }

    @Override
    public void handSelfEvaluate() {
        // The feedback view is created or refreshed first, so mFeedbackView is non-null before it
        // is used.
        onCreateFeedbackArea();
        mFeedbackView.handSelfEvaluate();
    }
    public View onGetIntroView() {
        // The intro is built once. Later calls return the same instance.
        if (introView == null) {
            introView = new HoriIntroView(mContext);
            HoriIntroView view = (HoriIntroView) introView;
            view.setWidth(getViewWidth());
            view.setData(mSubDoInfo, getMediaListen());
        }
        return introView;
    }


    public void onCreateFeedbackArea() {
        if (mFeedbackView == null) {
            mFeedbackView = new FeedbackView(mContext, isSample, this);
        }
        // Width and the knowledge-point view are applied again on every call, even when the
        // feedback view is reused.
        mFeedbackView.setWidth(getViewWidth());
        mFeedbackView.setRelateKnowledgePointView(mRelateKnowledgePointView);
    }

    public void showGap(boolean flag) {
    }


    protected boolean isZhuGuan() {
        return isSubjective(mSubDoInfo.subData);
    }

    @Override
    public void showAllFeedback() {
        // When feedback is off, an attached feedback view is removed and dropped, so the next show
        // builds a fresh one.
        if (!this.isShowFeedback) {
            if (mFeedbackView != null && mFeedbackView.getParent() != null) {
                bottomLinear.removeView(mFeedbackView);
                mFeedbackView = null;
            }
            return;
        }
        if (mFeedbackView != null && mFeedbackView.getParent() != null) {
            // Self-evaluation is shown only when this is not a sample, the no-answer flag is set
            // and the question is subjective. For example, false, true and true give true.
            mFeedbackView.showSelfEvaluate(isSample || !isSelfEvaluateNoAns
                    || !isZhuGuan() ? false : true);
            mFeedbackView.setShowSearchMoreExplain(mSearchMoreExplainView,
                    mShowSearchMoreExplain);
            return;
        }
        onCreateFeedbackArea();
        mFeedbackView.showSelfEvaluate(isSample || !isSelfEvaluateNoAns()
                || !isZhuGuan() ? false : true);
        mFeedbackView.setMediaViewClickListener(getMediaListen());
        mFeedbackView.setData(mSubDoInfo);
        mFeedbackView.setShowSearchMoreExplain(mSearchMoreExplainView,
                mShowSearchMoreExplain);
        // A new feedback view is appended after the answer view in bottomLinear.
        bottomLinear.addView(mFeedbackView);
    }

    public void setTopAreaPercent(float percent) {
        // Values outside 0 to 1 are ignored. For example, 0.3 gives the top weight 0.3 and the
        // bottom weight 0.7.
        if (percent < 0.0f || percent > 1.0f) {
            return;
        }
        this.topPercent = percent;
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) topArea
                .getLayoutParams();
        lp1.weight = percent;

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) bottomArea
                .getLayoutParams();
        lp2.weight = 1.0f - percent;

        // The new weights take effect only after a layout request.
        rootView.requestLayout();
    }

    public float getTopAreaPercent() {
        return topPercent;
    }


    public abstract View onGetQuestionArea();

    public abstract View onGetAnswerArea();

    @Override
    public View getContentView() {
        // Each part is added only on the first call: intro then question into topLinear, and the
        // answer into bottomLinear. Later calls just return the root.
        if (introView == null) {
            introView = onGetIntroView();
            topLinear.addView(introView);
        }
        if (questionView == null) {
            questionView = onGetQuestionArea();
            topLinear.addView(questionView);
        }
        if (answerView == null) {
            answerView = onGetAnswerArea();
            bottomLinear.addView(answerView);
        }

        return rootView;
    }


    @Override
    public PaperDoInfo.SubDoInfo getSubDoExerciseInfo() {
        return mSubDoInfo;
    }

    @Override
    public int getSubID() {
        return mSubDoInfo.subID;
    }

    @Override
    public int getSubResult() {
        return mSubDoInfo.subResult;
    }

    public boolean isChild() {
        return this.isChild;
    }

    @Override
    public void refreshIsAnswered() {
        IsAnswerSetter.refreshIsAnswered(mContext, mSubDoInfo);
    }

    @Override
    public void setShowDraftBt(boolean isShowDraftBt) {
        // The draft button is hidden whatever argument is passed.
        draftBt.setVisibility(View.GONE);
    }

    public TextView getNextFillView() {
        // The view is looked up in the root on every call.
        return (TextView) rootView.findViewById(R.id.tvNextFill);
    }

    public ImageView getDeleteView() {
        return (ImageView)rootView.findViewById(R.id.delete_iv);
    }

    public void showDeleteView(boolean show){
        if(show){
            rootView.findViewById(R.id.delete_iv).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.vLine).setVisibility(View.VISIBLE);
        }else{
            rootView.findViewById(R.id.delete_iv).setVisibility(View.GONE);
            rootView.findViewById(R.id.vLine).setVisibility(View.GONE);
        }
    }

    @Override
    public void setSelfEvaluateNoAns(boolean isSelfEvaluate) {
        isSelfEvaluateNoAns = isSelfEvaluate;
    }

    public boolean isSelfEvaluateNoAns() {
        return isSelfEvaluateNoAns;
    }

    @Override
    public void setMoreTagView(ExplainModel _model,PaperView.NewWordBookListener newWordBookListener) {
        // Old tabs are cleared and the strip is hidden. With no sections the answer content is
        // shown; otherwise the strip is rebuilt after the next layout pass. The model must not be
        // null.
        model = _model;
        if (moreTaglay != null) {
            moreTaglay.removeAllViews();
            moreTaglay.setVisibility(View.GONE);
        }

        tagAry.clear();
        this.newWordBookListener = newWordBookListener;
        if (model.getExplainViewArrayList().size() == 0) {
            bottomLinear.setVisibility(View.VISIBLE);
            bottomLinearMore.setVisibility(View.GONE);
        } else {
            changeLayer();
        }
    }

    private void loadData() {
        addTag(no1Tag);
        // The first tab is no1Tag, followed by one tab per section key in list order.
        for (int i = 0; i < model.getExplainViewArrayList().size(); i++) {
            addTag(model.getExplainViewArrayList().get(i).key);
        }
    }

    private void addTag(String str) {
        TextView tv = new TextView(mContext);
        tv.setText(str);
        tv.setTag(str);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        moreTaglay.addView(tv);
        tagAry.add(tv);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                selectTag(tag);
            }
        });
    }

    private void selectTag(String tag) {
        for (int i = 0; i < tagAry.size(); i++) {
            TextView tv = tagAry.get(i);
            // Every tab is reset to the unselected colour and normal background, and then only the
            // tab matching the tag gets the selected colour and background.
            tv.setBackgroundResource(0);
            tv.setTextColor(Color.parseColor("#898989"));

            String _tag = (String) tv.getTag();
            tv.setBackgroundResource(R.drawable.more_selct_bg_vert_normal);
            if (_tag.equals(tag)) {
                tv.setTextColor(Color.parseColor("#448FFE"));
                tv.setBackgroundResource(R.drawable.more_selct_bg_vert_selected);
            }
        }
        if (tag.equals(no1Tag)) {
            bottomLinear.setVisibility(View.VISIBLE);
            bottomLinearMore.setVisibility(View.GONE);
        } else {
            bottomLinearMore.setVisibility(View.VISIBLE);
            bottomLinear.setVisibility(View.GONE);
            // Section content is rebuilt on each selection of a non-first tab, after the old
            // content is removed. Every section except the "生词" key passes through
            // TagConvertFor53Read.convert first.
            bottomLinearMore.removeAllViews();
            String data = model.getView(tag).toString();
            if (!tag.equals("生词")) {
                data = TagConvertFor53Read.convert(data);
            }
            MoreTagHandle mMoreTagHandle = new MoreTagHandle(mContext,
                    bottomLinearMore, tag, newWordBookListener);
            // The available width is the view width minus both half-paddings.
            mMoreTagHandle.createTagContentView(data, getViewWidth()
                    - leftPaddingLR - rightPaddingLR);
        }
    }

    private void overLayer() {
        // The strip is split into equal slots, and each 200-pixel tab is centred in its slot. For
        // example, width 900 and 3 tabs give slots of 300 and left margins 50, 350 and 650.
        // loadData always adds the first tab, so the divisor is at least 1.
        int l_width = maxwidth / tagAry.size();
        for (int i = 0; i < tagAry.size(); i++) {
            TextView tv = tagAry.get(i);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            // The cast holds because addTag has already added each tab to the FrameLayout.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tv.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = 200;
            lp.setMargins(i * l_width + (l_width - lp.width) / 2, 0, 0, 0);
            tv.setLayoutParams(lp);
        }
    }

    private void changeLayer() {
        moreTaglay.setVisibility(View.VISIBLE);
        ViewTreeObserver vto2 = moreTaglay.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A listener that finds tabs already present does nothing. The listener that does
                // build removes itself first.
                if (tagAry.size() > 0) {
                    return;
                }
                moreTaglay.getViewTreeObserver().removeGlobalOnLayoutListener(
                        this);
                // The strip's width is known only after layout, which is why building waits for
                // this callback.
                maxwidth = moreTaglay.getWidth();
                loadData();
                overLayer();
                // The strip opens with the first tab selected, which shows the answer content.
                selectTag(no1Tag);
            }
        });
    }

    @Override
    public EScrollView getScrollView() {
        return svBottom;
    }

    @Override
    public void setMainScrollView(EScrollView scrollView) {
    }

    @Override
    public void showLookAnalysisBtn(boolean isShow) {
    }

    @Override
    public void showAnalysisContent(boolean isShow) {
        // The argument is ignored; feedback follows isShowFeedback.
        this.showAllFeedback();
    }

    @Override
    public void setIsShowRightWrong(boolean isShow) {
        this.isShowRightWrong = isShow;
    }

    @Override
    public void setOnAnalysisShowListener(OnAnalysisShowListener listener) {
    }
}
