/*
 * Drives the question-by-question screen of an exercise paper. It binds the shared views, swaps
 * the shown PaperView, and moves between doing, self-evaluating, reviewing and result modes, which
 * are held in mShowType. Subclasses supply the question views, per-question results, the
 * last-question test, the pre-switch hook and the report card. Two parallel lists carry the state:
 * mDoSubIndexList maps each bar position to a question index, and mDoSubResultList holds the mark
 * at the same position. mBaseAct and mContext must be set, then initView must run before
 * initEvent. Flip-gesture callbacks, index-bar taps and the next button run dealBeforeSwitch
 * before leaving a question.
 */
package com.dortevio.midtesting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.ScreenUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.knowledge.KnowledgeUtil;
import com.dortevio.knowledge.R;
import com.dortevio.midtesting.subview.DraftPaperNew;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.util.FlipGesture;
import com.dortevio.primaryexam.PaperView;
import com.dortevio.user.UserInfo;
import com.dortevio.util.ClickUtil;
import com.dortevio.util.DipUtil;
import com.dortevio.util.HandlerUtil;
import com.dortevio.util.SoftInputUtil;
import com.dortevio.util.StringUtil;
import com.dortevio.util.ToastUtil;
import com.dortevio.view.ChildSubListView;
import com.dortevio.view.SubIndexView;
import com.dortevio.widget.ExamDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSubManage implements FlipGesture.OnFlipGestureListener {
    /**
     * Lists the screen modes. showFrameView stores the chosen one in mShowType and sets the
     * matching views; showSubView, saveDoSubTime and the next button branch on it. Show_Group
     * changes no views.
     */
    protected enum ShowType {
        Show_Group,
        Show_Doing,
        Show_Evaling,
        Show_Result,
        Show_done_scan,
    }

    private static final String TAG = "BaseSubManage";
    public static final String PREFERENCE_NAME = "exercise_preference";

    protected ImageView ivFavorite;
    protected TextView tvFavorite;
    protected LinearLayout llFavorite;
    protected LinearLayout llDraftPaper;

    protected Button btnCompEvalScore;

    protected Activity mBaseAct;
    protected Context mContext;

    protected PaperView mPaperView = null;

    /** The host activity's new intent (e.g. the composition diagnosis result) for the shown question. */
    public void onNewIntent(Intent data) {
        // Forwards to whichever question view showSubView installed last.
        mPaperView.onNewIntent(data);
    }

    protected SubIndexView subIndexView;
    /**
     * 题号超过8个时显示的滚动提示
     */
    protected ImageView ivMore;

    protected Button btnNextSub;
    protected ChildSubListView mChildSubListView;
    protected ProgressBar pbIndex;
    protected View vProgressDot;
    protected FrameLayout flContent;

    protected View mExerResultLayout;
    protected FlipGesture flipGesture;
    protected LinearLayout mExerShowLinear;

    protected LinearLayout llBack;
    protected ImageView ivBack;

    protected String mPaperName = "";
    /**
     * Holds a question index into mPaperViewList and getPaperView, not a bar position. The
     * position is found with mDoSubIndexList.indexOf(mCurSubIndex).
     */
    protected int mCurSubIndex = 0;

    protected int mSubjectId;

    protected String mLearnStageId;
    protected int mCorrNum;
    protected int mCorrRate;
    protected boolean hasLookAnswerBtn = false;
    protected boolean isOpenQuestionSearch;

    protected long mStartTime;

    //结果页用到
    protected final List<Integer> mDoSubResultList = new ArrayList<>();

    /**
     * Entry p is the question index shown at bar position p. mDoSubResultList keeps the same
     * length and order, so both lists are rebuilt together.
     */
    protected final ArrayList<Integer> mDoSubIndexList = new ArrayList<>();//哪些需要做，哪些需要直接标叉，或者直接标对勾

    protected List<PaperView> mPaperViewList = new ArrayList<>();//这是所有题目的列表

    public ShowType mShowType = ShowType.Show_Doing;

    /**
     * Lets showEvaluatePaper show its first question without marking the previously shown position
     * as 7.
     */
    private boolean isChangeSubOnEvalPage = true;

    protected LinearLayout llKnowledge, llModel;
    protected DraftPaperNew draftPaper;

    protected boolean mIsSelfStudyMode = false;//判断是否是自主学习

    protected boolean mIsErrorPreview = false;//判断是否是错题预览
    protected boolean mIsErrorRedo = false;//判断是否是错题重做

    /**
     * 自主学习的纸张名字
     */
    protected String mSelfStudyPaperName;

    protected abstract PaperView getPaperView(int subIndex);

    protected abstract void errorQuestionRedo();

    protected abstract int getDoSubResult(int subIndex);

    protected abstract boolean isLastSubject();

    protected abstract void dealBeforeSwitch();

    protected abstract void showReportCard();

    /**
     * Binds the shared controls from mBaseAct's layout. This must run before initEvent, which
     * attaches listeners to several of them. llModel is null when the layout lacks it.
     */
    protected void initView() {
        subIndexView = mBaseAct.findViewById(R.id.topic_number_recycler);
        ivMore = mBaseAct.findViewById(R.id.iv_more);
        btnNextSub = mBaseAct.findViewById(R.id.btn_next_sub);
        btnCompEvalScore = mBaseAct.findViewById(R.id.btn_complete_eval_score);
        mChildSubListView = mBaseAct.findViewById(R.id.view_child_sub_list);
        pbIndex = mBaseAct.findViewById(R.id.pb_index);
        vProgressDot = mBaseAct.findViewById(R.id.v_progress_dot);
        flContent = mBaseAct.findViewById(R.id.fl_content);
        llBack = mBaseAct.findViewById(R.id.ll_back);

        llDraftPaper = mBaseAct.findViewById(R.id.ll_draft_paper);
        llKnowledge = mBaseAct.findViewById(R.id.ll_knowledge);
        llModel = mBaseAct.findViewById(R.id.ll_model);
        draftPaper = mBaseAct.findViewById(R.id.view_draftpaper);
        ivBack = mBaseAct.findViewById(R.id.iv_back);

        llFavorite = mBaseAct.findViewById(R.id.ll_favorite);
        ivFavorite = mBaseAct.findViewById(R.id.iv_favorite);
        tvFavorite = mBaseAct.findViewById(R.id.tv_favorite);

    }

    protected void initEvent() {
        // Swipes are tracked only over flContent. This class is the listener, so its toNext and
        // toPrevious are the callbacks.
        flipGesture = new FlipGesture(mContext, this);
        flipGesture.setRangeView(flContent);
        subIndexView.getExerciseNumAdapter().setOnItemClickListener(
                (holder, position) -> {
                    // A tap switches only when ClickUtil.click() returns true, and
                    // dealBeforeSwitch runs before the tapped position is shown.
                    if (ClickUtil.click()) {
                        dealBeforeSwitch();
                        showSubView(position);
                    }
                });


        btnNextSub.setOnClickListener(v -> {
            // A tap is ignored unless ClickUtil.click(300) returns true.
            if (!ClickUtil.click(300)) {
                return;
            }

            //判断当前是否有子题仍无答案，如有，则进入下一个无答案的子题；
            if (mChildSubListView.getVisibility() == View.VISIBLE) {
                // Inside the child list the button only advances until the last child is reached.
                // After that it leaves the question, opening the result page instead of calling
                // toNext when reviewing the final question.
                if (mChildSubListView.isLastItem()) {
                    if (mShowType == ShowType.Show_done_scan && isLastSubject()) {
                        dealBeforeSwitch();
                        showResultPaper();
                    } else {
                        toNext();
                    }
                } else
                    mChildSubListView.gotoNextItem();
            } else {
                if (mShowType == ShowType.Show_done_scan && isLastSubject()) {
                    dealBeforeSwitch();
                    showResultPaper();
                } else {
                    toNext();
                }

            }
        });

        llDraftPaper.setOnClickListener(v -> {
            draftPaper.setVisibility(View.VISIBLE);
            // Flip gestures stay off while the draft view is shown; the scratch-paper listener
            // below turns them back on.
            flipGesture.setEnable(false);
        });

        draftPaper.setOnScratchPaperListener(() -> flipGesture.setEnable(true));
    }

    protected void initData() {
        // Read from the host intent on every call; it defaults to false when the extra is absent.
        mIsSelfStudyMode = mBaseAct.getIntent().getBooleanExtra("isSelfStudy", false);

        mStartTime = System.currentTimeMillis();//开始时间
    }

    /**
     * 自评时在题号下方显示未作答的子题列表
     *
     * @param num 当前题在列表中的位置
     */
    protected void updateChildSubListView(int num) {
        List<Integer> childIndex = new ArrayList<>();
        if (mShowType == ShowType.Show_Evaling) {//评价中才显示未作答的子题
            // Uses the current question rather than num, and only MultiQuestion data adds entries.
            // Example: answers "A", "  " and null give childIndex [1, 2].
            PaperDoInfo.SubDoInfo doInfo = getPaperView(mCurSubIndex).getSubDoInfo();
            if (doInfo.subData instanceof PaperContent.MultiQuestion) {
                PaperContent.MultiQuestion mqs = (PaperContent.MultiQuestion) doInfo.subData;

                for (int m = 0; m < mqs.questions.length; m++) {
                    String strAnswer = mqs.questions[m].answer;
                    if (strAnswer == null || strAnswer.trim().isEmpty()) {
                        childIndex.add(m);
                    }
                }
            }
        }
        if (childIndex.size() > 0) {
            mChildSubListView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mChildSubListView.getLayoutParams();
            // Aligns the list under the selected index-bar item, shifted 10dp further right.
            params.leftMargin = subIndexView.getCurItemMarginLeft() + DipUtil.dp2px(10.0f);
            mChildSubListView.setLayoutParams(params);
            mChildSubListView.setChildNum(num, childIndex);//num是当前题的序号
        } else {
            mChildSubListView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新顶部序号栏的数据
     */
    protected void updateSubIndexView() {
        if (mDoSubResultList.size() > 8) {//题号超过8个，出现滚动箭头提示
            ivMore.setVisibility(View.VISIBLE);
        } else {
            ivMore.setVisibility(View.GONE);
        }
        subIndexView.setData(mDoSubResultList);
    }

    /**
     * 更新顶部对勾叉叉的数据
     */
    public void updateResult(int index, int result) {
        // index is a bar position, not a question index, and set throws if it lies outside the
        // current result list.
        mDoSubResultList.set(index, result);
        subIndexView.setData(mDoSubResultList);
    }

    protected void showEvaluatePaper() {
        showFrameView(ShowType.Show_Evaling);

        // Adds one entry per position in mDoSubIndexList, so both lists stay the same length.
        mDoSubResultList.clear();
        for (int i = 0; i < mDoSubIndexList.size(); i++) {
            mDoSubResultList.add(0);//0为做完了，没评
        }

        // Suppressed for this first display, because prePosition points at a freshly reset 0 that
        // would otherwise become 7 at once.
        isChangeSubOnEvalPage = false;
        showSubView(0);
        isChangeSubOnEvalPage = true;
    }

    protected void updateProgressBar() {
        int total = mDoSubResultList.size();
        if (total > 0) {
            // Integer arithmetic truncates. Example: positions [0, 2, 5] with mCurSubIndex 2 give
            // indexOf 1, so (2 * 100) / 3 = 66.
            int progress = ((mDoSubIndexList.indexOf(mCurSubIndex) + 1) * 100 / total);
            pbIndex.setProgress(progress);

            // Example: 66 percent of a 1080-pixel screen gives 712; 20dp is then subtracted and
            // the result floored at 0.
            int marginLeft = (int) (progress * 1.0f / 100 * ScreenUtil.getScreenWidth());
            //小点一开始在屏幕的最左侧，故需要减去一个距离
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vProgressDot.getLayoutParams();
            params.leftMargin = Math.max(marginLeft - DipUtil.dp2px(20.0f), 0);
            vProgressDot.setLayoutParams(params);
        }
    }

    protected void updateNextSubBtn() {
        if (isLastSubject()) {
            btnNextSub.setVisibility(View.GONE);
        } else {
            btnNextSub.setVisibility(View.VISIBLE);
        }
    }

    /**
     * <p>描    述：跳到下一个</p>
     */
    @Override
    public void toNext() {
        // If mCurSubIndex is not in the list, indexOf gives -1 and this moves to position 0. At
        // the last position nothing happens and dealBeforeSwitch is skipped.
        int nextTopIndex = mDoSubIndexList.indexOf(mCurSubIndex) + 1;
        if (nextTopIndex >= mDoSubIndexList.size()) {
            return;
        }

        dealBeforeSwitch();
        showSubView(nextTopIndex);
    }

    /**
     * <p>描    述：跳到上一个</p>
     */
    @Override
    public void toPrevious() {
        // A -1 from indexOf gives -2, so this also returns without switching.
        int preTopIndex = mDoSubIndexList.indexOf(mCurSubIndex) - 1;
        if (preTopIndex < 0) {
            return;
        }
        dealBeforeSwitch();
        showSubView(preTopIndex);
    }

    /**
     * <p>描    述：在结果页选择某道题时的处理</p>
     */
    protected void onChooseSubOnResult(int subIndex) {
        // Opens review over every question: positions become equal to question indexes, and each
        // result is read back from the subclass, with 0 shown as 3 and 8 shown as 6.
        int subNum = mPaperViewList.size();
        mDoSubIndexList.clear();

        for (int i = 0; i < subNum; i++) {
            mDoSubIndexList.add(i);
        }

        mDoSubResultList.clear();

        for (int i = 0; i < subNum; i++) {
            int subResult = getDoSubResult(i);
            if (subResult == 0) {
                subResult = 3;
            }
            if (subResult == 8) {
                subResult = 6;
            }

            mDoSubResultList.add(subResult);
        }
        showFrameView(ShowType.Show_done_scan);
        showSubView(subIndex);
    }

    protected void showSubView(int position) {
        // With no positions, the current view stays as it is.
        if (mDoSubIndexList.isEmpty()) {
            return;
        }
        // The outgoing question's sound stops and, while doing, its end time is saved before
        // mPaperView is replaced. saveDoSubTime(true) below then records the start for the new
        // one.
        if (mPaperView != null) {
            mPaperView.stopPlaySound();
            saveDoSubTime(false);
        }

        flipGesture.setEnable(true);

        SoftInputUtil.hideSoftInputFromWindow(mContext, flContent);

        int prePosition = mDoSubIndexList.indexOf(mCurSubIndex);
        // Positions past the end are clamped to the last one; negative positions are not.
        if (position >= mDoSubIndexList.size()) {
            position = mDoSubIndexList.size() - 1;
        }

        mCurSubIndex = mDoSubIndexList.get(position);//position下标对应第几道题

        if (mShowType == ShowType.Show_Evaling) {
            //离开尚未评价的题时标记为7，仍算未自评
            if (isChangeSubOnEvalPage && mDoSubResultList.get(prePosition) == 0) {
                mDoSubResultList.set(prePosition, 7);
            }
            // In self-evaluation, each shown view is switched to self-evaluate with its analysis
            // visible, and handExer is called.
            mPaperView = getPaperView(mDoSubIndexList.get(position));
            mPaperView.setSelfEvaluate(true);
            mPaperView.showAnalysisContent(true);
            mPaperView.handExer();
        } else {
            mPaperView = getPaperView(mDoSubIndexList.get(position));
        }


        saveDoSubTime(true);

        // The clear request is consumed here, before the view is attached and, outside evaluation,
        // before its track is restored.
        if (mPaperView.getSubDoInfo().clearFlag) {
            mPaperView.clearUserTrack();
            mPaperView.getSubDoInfo().clearFlag = false;//防止二次清除
        }

        // flContent only ever holds the current question view.
        flContent.removeAllViews();
        flContent.addView(mPaperView);

        if (mShowType == ShowType.Show_Evaling) {
            // Copied into an effectively final local for the lambda, so the listener writes each
            // new mark at this position.
            int i = position;
            mPaperView.setSelfEvalResultChangeListener((newResult, userScore) -> updateResult(i, newResult));
        } else {
            mPaperView.restoreUserTrack();
        }

        // In review, a subjective question whose result is neither 4 nor 5 is shown with result 6
        // and gets the self-evaluation view; every question is handed in.
        if (mShowType == ShowType.Show_done_scan) {
            if (mPaperView.getSubDoInfo().isZhuGuan()) {//主观题
                int result = mPaperView.getSubDoInfo().subResult;
                if (result != 4 && result != 5) {//未做完
                    mPaperView.getSubDoInfo().subResult = 6;
                }
                mPaperView.setSelfEvaluate(true);
                mPaperView.handExer();
                mPaperView.handSelfEvaluate();
            } else {//客观题
                mPaperView.handExer();
            }
        }

        mPaperView.startPlaySound();

        draftPaper.setWriteTarget(mPaperView);
        draftPaper.initBtnState();

        updateProgressBar();
        updateNextSubBtn();
        updateSubIndexView();
        updateModelBtn();
        int i = position;
        // Index-bar selection and the child list are deferred on the main handler by 10 ms and 300
        // ms, so they run after this method returns.
        HandlerUtil.getMainH().postDelayed(() -> subIndexView.setSelectPosition(i), 10);
        HandlerUtil.getMainH().postDelayed(() -> updateChildSubListView(i), 300);
    }

    protected void saveDoSubTime(boolean isStart) {
        // Timing is saved only in Show_Doing, keyed by the question's userTrackName, and
        // mPaperView must be non-null here.
        if (mShowType == ShowType.Show_Doing) {
            SubViewUtil.saveDoSubTime(mContext, mPaperView.getSubDoInfo().userTrackName, System.currentTimeMillis(), isStart);
        }
    }

    protected void showAnalysisLookFinishDialog() {
        ExamDialog dialog = new ExamDialog(mContext, "提示", "解析都看完了，重做试试吧？", "下次再说", "好的");
        dialog.setLeftBtnClickListener((dialogInterface, i) -> mBaseAct.finish());
        dialog.setRightBtnClickListener((dialogInterface, i) -> {
            // The flag is set before errorQuestionRedo, so the subclass sees redo mode.
            mIsErrorRedo = true;
            errorQuestionRedo();
        });
        dialog.show();
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Before initEvent there is no gesture object, and true is returned.
        if (flipGesture != null) {
            return flipGesture.touch(ev);
        }
        return true;
    }

    public void setPaperName(String strName) {
        mPaperName = strName;
    }

    public void setSelfStudyPaperName(String selfStudyPaperName) {
        mSelfStudyPaperName = selfStudyPaperName;
    }

    protected void updateFavoriteView(boolean isFavored) {
        if (isFavored) {
            ivFavorite.setImageResource(R.drawable.ne_star_yellow);
            tvFavorite.setTextColor(Color.parseColor("#FFBF12"));
        } else {
            ivFavorite.setImageResource(R.drawable.ne_star_grey);
            tvFavorite.setTextColor(Color.parseColor("#9E9DA6"));
        }
    }

    protected boolean isAllEvaluated() {
        // An empty list counts as all evaluated. The first 0 or 7 stops the scan and logs its
        // 1-based number.
        for (int i = 0; i < mDoSubResultList.size(); i++) {
            int result = mDoSubResultList.get(i);
            if (result == 0 || result == 7) {
                Log.d(TAG, "第" + (i + 1) + "题未自评");
                return false;
            }
        }
        return true;
    }

    protected void showResultPaper() {
        showFrameView(ShowType.Show_Result);
        showReportCard();
    }

    protected void showFrameView(ShowType showType) {
        // mShowType is set before any view changes, so Show_Group only records the mode.
        // mExerShowLinear and mExerResultLayout are not assigned in this class and must be set
        // before any other mode is shown.
        mShowType = showType;
        switch (showType) {

            case Show_Group:
                break;
            case Show_Doing:
                mExerShowLinear.setVisibility(View.VISIBLE);
                mExerResultLayout.setVisibility(View.GONE);
                btnCompEvalScore.setVisibility(View.GONE);
                break;
            case Show_Evaling:
                btnCompEvalScore.setVisibility(View.VISIBLE);
                break;
            case Show_Result:
                if (mPaperView != null) {
                    // Stops the current question's sound once the result page covers it.
                    mPaperView.stopPlaySound();
                }
                mExerShowLinear.setVisibility(View.GONE);
                mExerResultLayout.setVisibility(View.VISIBLE);

                mChildSubListView.setVisibility(View.GONE);
                draftPaper.setVisibility(View.GONE);
                break;
            case Show_done_scan:
                mExerShowLinear.setVisibility(View.VISIBLE);
                btnCompEvalScore.setVisibility(View.GONE);
                mExerResultLayout.setVisibility(View.GONE);
                break;
        }
    }

    protected void errorQuestionPreview() {
        mIsErrorPreview = true;

        int subNum = mPaperViewList.size();
        mDoSubResultList.clear();
        mDoSubIndexList.clear();
        // Example: results [1, 0, 2, 4] give positions [1, 2] with marks [3, 2].
        for (int i = 0; i < subNum; i++) {
            int subResult = getDoSubResult(i);
            if (subResult == 0) {
                subResult = 3;
            }

            if (subResult == 1 || subResult == 4) {
                //结果为1或4的题，跳过
                continue;
            }

            mDoSubIndexList.add(i);
            mDoSubResultList.add(subResult);
        }
        // When nothing remains, the lists stay empty and only a toast appears; the mode and the
        // shown view are unchanged.
        if (mDoSubIndexList.size() > 0) {
            showFrameView(ShowType.Show_done_scan);
            showSubView(0);
        } else {
            ToastUtil.toast("没有错题可预览...");
        }
    }

    protected String getKnowledgeNames(com.dortevio.middleschoolsync.index.PaperContent.Question question) {
        // mLearnStageId must hold a decimal integer; null or other text makes parseInt throw
        // NumberFormatException.
        int xueduanInt = Integer.parseInt(mLearnStageId);
        return KnowledgeUtil.getKnowledgeName(mContext, xueduanInt, mSubjectId, question);
    }

    /**
     * 更新模型按钮，不需要主动掉用，在显示Dosubview时已被调用
     */
    private void updateModelBtn() {
        if (llModel == null) {//布局中没有模型按钮
            return;
        }
        // Requires the current view's subData to be a PaperContent.Question, or the cast throws
        // ClassCastException.
        PaperContent.Question question = (PaperContent.Question) mPaperView.getSubDoInfo().subData;
        //如果模型名字为空，则不显示
        String models = question.moduleName;
        if (!StringUtil.isEmpty(models)) {
            llModel.setVisibility(View.VISIBLE);
            llModel.setOnClickListener(v -> {
                // The question is captured when the button is set up, but subId is read from
                // mPaperView when the button is tapped.
                Intent intent = new Intent();
                intent.setAction("com.dortevio.maththinking.DoExerciseActivity");

                intent.putExtra("moduleid", String.valueOf(question.moduleId));
                intent.putExtra("modulename", question.moduleName);
                intent.putExtra("subId", mPaperView.getSubDoInfo().subID);
                intent.putExtra("photocorrect", true);
                intent.putExtra("printfunc", true);
                if (new UserInfo(mContext).getEduStage() == 2 && ("3".equals(mLearnStageId) || "4".equals(mLearnStageId))) {//题模型 不拍照上传功能  不识别功能都关闭
                    intent.putExtra("photocorrect", false);
                    intent.putExtra("printfunc", false);
                }
                mBaseAct.startActivity(intent);
            });
        } else {
            llModel.setVisibility(View.GONE);
        }
    }

    protected void setSelfRoomDataHaveSend() {
        if (StringUtil.isEmpty(mPaperName)) {
            return;
        }
        // One flag is kept per paper name in the selfRoomData preferences. With an empty paper
        // name nothing is written, and the getter below reports false.
        SharedPreferences preferences = mBaseAct.getSharedPreferences("selfRoomData", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        preferences.edit().putBoolean(mPaperName, true).apply();
    }

    protected boolean getSelfRoomDataHaveSend() {
        if (StringUtil.isEmpty(mPaperName)) {
            return false;
        }
        SharedPreferences mPreferences = mBaseAct.getSharedPreferences("selfRoomData", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        return mPreferences.getBoolean(mPaperName, false);
    }
}
