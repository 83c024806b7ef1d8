/*
 * Builds the left pane of a horizontal cloze question: a rich-media view draws the stem with its
 * blanks, and a read-only FillInputView is placed over each blank at the position the fill
 * component reports for group 0. Tapping a blank passes its index to the owning HoriClozeSubView
 * through setKey. The owner then pushes text back through setData or restoreUserInput and
 * highlights a blank with setSelectKey. getRightCount grades the answers, writing subResult into
 * the child SubDoInfos and recording per-blank correctness, which setFillStates later shows as
 * text colour while disabling input.
 */
package com.dortevio.noah_exam.hori.cloze;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.util.TagConvertFor53Read;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.noah_exam.widget.CustomFillComView;
import com.dortevio.noah_exam.widget.FillInputView;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;

import java.util.Arrays;
import java.util.List;

public class HoriClozeLeftView extends AbsoluteLayout {
    public HoriClozeSubView.DataSubInfo mSubInfo;
    private Context mContext;
    private PaperDoInfo.SubDoInfo mSubDoInfo;
    private HoriClozeSubView mHoriClozeView;
    private String mStrContent;
    private FillInputView[] mFillETGroup;
    private CustomFillComView mFillComView;
    /**
     * One entry per expected answer, all false at start; only getRightCount changes them, and it
     * stays null when the question has no answers.
     */
    private Boolean[] mFillRightState;
    private InstanceRichMediaComView mMediaView = null;

    public HoriClozeLeftView(Context Context, HoriClozeSubView vertClozeSubView,
                             PaperDoInfo.SubDoInfo subDoInfo) {
        super(Context);

        this.mContext = Context;
        this.mHoriClozeView = vertClozeSubView;
        this.mSubDoInfo = subDoInfo;

        // initData must run first, because initView draws the mStrContent it builds.
        initData();
        initView();

    }

    private void initData() {
        mSubInfo = mHoriClozeView.mSubInfo;
        String stemStr = mHoriClozeView.mSubInfo.stemStr;
        stemStr = TagConvertFor53Read.convert(stemStr);

        // Turns the converted stem and the expected answers into the markup string drawn below,
        // laid out for a 300dp width.
        mStrContent = SubViewUtil.dealQuestionContentByFill(mContext, stemStr, mHoriClozeView.mSubInfo.answers, 999,
                DipUtil.dp2px(mContext, 300));

        // Without answers mFillRightState stays null, so setFillStates later returns without doing
        // anything.
        if (mSubInfo.answers != null) {
            mFillRightState = new Boolean[mSubInfo.answers.size()];
            Arrays.fill(mFillRightState, false);
        }
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        this.setPadding(30, 0, 0, 0);

        mMediaView = new InstanceRichMediaComView(mContext, mSubDoInfo.subID + 8000);

        mFillComView = mMediaView.getCustomFillComView();

        // 当前题只有1组，一般 groupID = 0，如果当前控件存在多组，那么第二组的 groupID = 1
        mFillComView.setTagGroupId(0);


        // The drawing width is the owner's left content width minus 10dp; the fill positions are
        // read from the fill component only after this draw.
        mMediaView.draw(mStrContent, mHoriClozeView.getLeftContentWidth() - DipUtil.dp2px(mContext, 10));


        this.addView(mMediaView);

        mFillComView = mMediaView.getCustomFillComView();


        // 根据groupid，获取填空的坐标位置
        List<CustomFillComView.FillPosInfo> posInfoList = mFillComView.getFillPosInfoListByGroup(0);

        if (posInfoList != null) {
            int nFillCount = posInfoList.size();

            mFillETGroup = new FillInputView[nFillCount];

            for (int j = 0; j < nFillCount; j++) {
                FillInputView fillInputView;
                // If there are more blanks than expected answers, the extra inputs get a null
                // answer instead of an index error.
                if (mSubInfo.answers != null && j < mSubInfo.answers.size()) {
                    fillInputView = new FillInputView(mContext, mSubInfo.answers.get(j), 1, mSubDoInfo.subjectId);

                } else {
                    fillInputView = new FillInputView(mContext, null, 1, mSubDoInfo.subjectId);
                }

                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(posInfoList.get(j).width, posInfoList.get(j).height);

                p.addRule(RelativeLayout.ALIGN_RIGHT);

                // The box takes the blank's reported width and x, but a fixed 40dp height and a y
                // moved down 5dp; for example, a blank at (120, 300) gets a box whose top is 300
                // plus 5dp.
                LayoutParams lp = new AbsoluteLayout.LayoutParams(posInfoList.get(j).width, DipUtil.dp2px(mContext, 40),
                        posInfoList.get(j).x, posInfoList.get(j).y + DipUtil.dp2px(mContext, 5));

                this.addView(fillInputView, lp);
                fillInputView.setShowIvDefaultEnable(false);
                // Typing is off; text reaches the box only through setData and restoreUserInput,
                // which the owner drives.
                fillInputView.setEditEnable(false);

                mFillETGroup[j] = fillInputView;

                //显示输入的值
                String userAnswer = mHoriClozeView.mFillInputMap.get(j);
                if (null != userAnswer) {
                    fillInputView.setText(userAnswer);
                }

                // The tag carries the blank index, so the click handler can tell the owner which
                // blank was tapped.
                fillInputView.getClickView().setTag(Integer.valueOf(j));

                fillInputView.getClickView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int nFillPos = (int) (v.getTag());
                        mHoriClozeView.setKey(nFillPos);
                    }
                });
            }
        }
    }


    /**
     * Returns the y of blank pos within group 0, or 0 when there is no position list or pos is
     * past its end.
     */
    public int getScrolly(int pos) {
        List<CustomFillComView.FillPosInfo> posInfoList = mFillComView.getFillPosInfoListByGroup(0);
        int y = 0;
        if (posInfoList != null) {
            if (pos < posInfoList.size()) {
                y = posInfoList.get(pos).y;
            }
            return y;
        }

        return 0;
    }

    //选中指定的填空，其余取消选中
    public void setSelectKey(int pos) {

        // Exactly one blank, the one at pos, ends up selected; any pos outside the array leaves
        // them all unselected.
        for (int i = 0; i < mFillETGroup.length; i++) {
            if (i == pos) {
                mFillETGroup[i].setSelect(true);
            } else {
                mFillETGroup[i].setSelect(false);
            }
        }

    }

    public void setData(int fillPos, String str) {
        // Indexes at or past the number of blanks are ignored, as is any call made when no inputs
        // were built.
        if (mFillETGroup != null && mFillETGroup.length > fillPos) {
            mFillETGroup[fillPos].setText(str);
        }
    }


    //获取每个填空处用户的答案
    public String[] getUserAnswers() {
        // Returns null rather than an empty array when no blanks exist.
        if (mFillETGroup != null && mFillETGroup.length > 0) {
            String[] result = new String[mFillETGroup.length];
            for (int i = 0; i < mFillETGroup.length; i++) {
                result[i] = mFillETGroup[i].getText().toString();
            }
            return result;
        } else {
            return null;
        }
    }

    //返回(..)\t(..)...这种样式
    public String getUserAnswerDisp(String[] userAnss) {
        // Joins user answers as "(a)\t(b)", with at most as many entries as there are expected
        // answers; for example, ["in","on","at"] with two answers gives "(in)\t(on)".
        StringBuilder userAnswerBuf = new StringBuilder();

        if (userAnss != null) {
            int num = Math.min(userAnss.length, mSubInfo.answers.size());
            for (int u_i = 0; u_i < num; u_i++) {
                userAnswerBuf.append("(");
                userAnswerBuf.append(userAnss[u_i]);
                userAnswerBuf.append(")");
                if (u_i != num - 1) {
                    userAnswerBuf.append("\t");
                }
            }
        }

        return userAnswerBuf.toString();
    }

    /**
     * Compares each user answer with the expected one by exact string equality. An empty answer
     * sets subResult 0 and leaves mFillRightState as it was, a match sets 1 and true, and anything
     * else sets 3 and false. For example, answers ["in","on"] and input ["in",""] return 1, with
     * subResults 1 and 0.
     */
    public int getRightCount(String[] userAnss) {
        int rightCount = 0;

        if (null == userAnss) return rightCount;

        int num = Math.min(userAnss.length, mSubInfo.answers.size());
        for (int i = 0; i < num; i++) {
            if ("".equals(userAnss[i])) {
                mSubDoInfo.childSubDoInfos[i].subResult = 0;
            } else if (mSubInfo.answers.get(i).equals(userAnss[i])) {
                mSubDoInfo.childSubDoInfos[i].subResult = 1;
                mFillRightState[i] = true;
                rightCount++;
            } else {
                mSubDoInfo.childSubDoInfos[i].subResult = 3;
                mFillRightState[i] = false;
            }
        }

        return rightCount;

    }

    public void setMediaViewClickListener(BaseRichMediaComView.IMediaViewClickListener listener) {
        if (null != mMediaView) {
            mMediaView.setMediaViewClickListener(listener);
        }
    }

    public void restoreUserInput(String[] inputStrs) {
        if (mFillETGroup == null || inputStrs == null) {
            return;
        }
        int cnt = Math.min(mFillETGroup.length, inputStrs.length);
        for (int i = 0; i < cnt; i++) {
            mFillETGroup[i].setText(inputStrs[i]);
        }
    }

    /**
     * Applies the states recorded by getRightCount, so it shows grading only after that method has
     * run.
     */
    public void setFillStates() {
        if (null == mFillRightState) {
            return;
        }

        for (int i = 0; i < mFillRightState.length; i++) {
            setFillState(i, mFillRightState[i]);
        }

    }

    /**
     * Out-of-range indexes are ignored. Otherwise the text is coloured by correctness, the box can
     * no longer be clicked or focused, and the soft keyboard is hidden; any exception from that
     * last step is printed and swallowed.
     */
    public void setFillState(int i, boolean bRight) {
        if (mFillETGroup == null || i < 0 || i >= mFillETGroup.length) {
            return;
        }

        mFillETGroup[i].setTextColor(bRight);

        mFillETGroup[i].setClickable(false);
        mFillETGroup[i].setFocusable(false);
        mFillETGroup[i].clearFocus();
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mFillETGroup[i].getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
