/*
 * Draws the cloze passage through a rich media view and lays a read-only FillInputView over every
 * fill slot that the media view reports for tag group 0, positioned absolutely. Slot text arrives
 * only through setData or restoreUserInput, or from mFillInputMap when the view is built. Grading
 * runs through getRightCount, which compares each slot with the expected answers, writes a result
 * code into each child SubDoInfo and records right or wrong per slot. setFillStates then colours
 * each slot from those records and locks it.
 */
package com.dortevio.noah_exam.vert.cloze;

import android.content.Context;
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

public class VertClozeTopView extends AbsoluteLayout {

    private Context mContext;
    private InstanceRichMediaComView mMediaView;

    private VertClozeView mSubView;
    private PaperDoInfo.SubDoInfo mSubDoInfo;
    /**
     * Same instance as the parent view's mSubInfo, so answers and options are read from one shared
     * source.
     */
    public VertClozeView.DataSubInfo mSubInfo;
    private String mStrContent;
    private CustomFillComView mFillComView;
    private FillInputView mFillETGroup[];
    /**
     * One flag per expected answer; stays null when answers is null, and setFillStates then
     * returns without doing anything.
     */
    private Boolean mFillRightState[];

    public VertClozeTopView(Context context, VertClozeView subView, PaperDoInfo.SubDoInfo subDoInfo) {
        super(context);
        this.mContext = context;
        this.mSubView = subView;
        this.mSubDoInfo = subDoInfo;
        initData();
        initView();
    }

    private void initData() {
        mSubInfo = mSubView.mSubInfo;
        String stem = mSubView.mSubInfo.stemStr;
        stem = TagConvertFor53Read.convert(stem);
        // The stem is tag-converted first, then its fill markers are laid out against the answer
        // list before drawing.
        mStrContent = SubViewUtil.dealQuestionContentByFill(mContext, stem, mSubView.mSubInfo.answers, 999, DipUtil.dp2px(mContext, 300));
        if (mSubInfo.answers != null) {
            mFillRightState = new Boolean[mSubInfo.answers.size()];
            // A new Boolean array holds nulls, so filling it with false keeps the unboxing in
            // setFillStates from failing.
            Arrays.fill(mFillRightState, false);
        }
    }

    private void initView() {
        setPadding(30, 0, 0, 0);
        mMediaView = new InstanceRichMediaComView(mContext, mSubDoInfo.subID + 8000);
        mFillComView = mMediaView.getCustomFillComView();
        // Group 0 set here is the same group whose slot positions are read after drawing.
        mFillComView.setTagGroupId(0);
        mMediaView.draw(mStrContent, mSubView.getViewWidth() - DipUtil.dp2px(mContext, 10));
        this.addView(mMediaView);

        mFillComView = mMediaView.getCustomFillComView();
        List<CustomFillComView.FillPosInfo> fillVec;
        fillVec = mFillComView.getFillPosInfoListByGroup(0);
        if (fillVec != null) {
            int size = fillVec.size();
            mFillETGroup = new FillInputView[size];
            for (int k = 0; k < size; k++) {
                FillInputView fillET;
                // Slots beyond the answer list still get an input view, built with a null answer.
                if (mSubInfo.answers != null && k < mSubInfo.answers.size()) {
                    fillET = new FillInputView(mContext, mSubInfo.answers.get(k), 1, mSubDoInfo.subjectId);
                } else {
                    fillET = new FillInputView(mContext, null, 1, mSubDoInfo.subjectId);
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(fillVec.get(k).width, fillVec.get(k).height);
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT);

                // Each overlay spans the slot's width with a fixed 40dp height and sits at the
                // slot's x, shifted 5dp below its y.
                LayoutParams absPara = new LayoutParams(
                        fillVec.get(k).width,
                        DipUtil.dp2px(mContext, 40),
                        fillVec.get(k).x,
                        fillVec.get(k).y + DipUtil.dp2px(mContext, 5));
                this.addView(fillET, absPara);
                fillET.setShowIvDefaultEnable(false);
                // Direct editing is off; text changes only through option taps in the answer area
                // or through restoring.
                fillET.setEditEnable(false);
                mFillETGroup[k] = fillET;

                // Pre-fills slot k when the parent's map has an entry for that index.
                String userDoInfo = mSubView.mFillInputMap.get(k);
                if (userDoInfo != null) {
                    fillET.setText(userDoInfo);
                }
            }
        }
    }

    /**
     * A fillPos at or beyond the slot count is ignored.
     */
    public void setData(int fillPos, String fillStr) {
        if (mFillETGroup != null && mFillETGroup.length > fillPos)
            mFillETGroup[fillPos].setText(fillStr);
    }

    /**
     * Returns one string per slot in slot order, or null when there are no slots.
     */
    public String[] getUserAnswers() {
        if (mFillETGroup != null && mFillETGroup.length > 0) {
            int num = mFillETGroup.length;
            String userAns[] = new String[num];
            for (int u_i = 0; u_i < num; u_i++) {
                userAns[u_i] = mFillETGroup[u_i].getText().toString();
            }
            return userAns;
        }
        return null;
    }

    /**
     * Formats at most as many answers as there are expected answers, each wrapped in parentheses
     * and separated by tabs; for example, inputs "a" and "b" give "(a)\t(b)". It requires answers
     * to be non-null whenever userAnss is non-null.
     */
    public String getUserAnswerDisp(String[] userAnss) {
        StringBuilder userAnswerBuf = new StringBuilder();
        if (userAnss != null) {
            int num = Math.min(userAnss.length, mSubInfo.answers.size());
            for (int u_i = 0; u_i < num; u_i++) {
                userAnswerBuf.append("(");
                userAnswerBuf.append(userAnss[u_i]);
                userAnswerBuf.append(")");
                if (u_i != num - 1)
                    userAnswerBuf.append("\t");
            }
        }
        return userAnswerBuf.toString();
    }

    /**
     * Uses result code 0 for an empty slot, 1 for an exact, case-sensitive match and 3 otherwise.
     * With expected answers A, B and C and inputs "A", "" and "D", the codes are 1, 0 and 3 and
     * the return value is 1. An empty slot leaves its right flag unchanged.
     */
    public int getRightCount(String[] userAnss) {
        if (userAnss == null) {
            return 0;
        }
        int rightCount = 0;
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
        if (mMediaView != null) {
            mMediaView.setMediaViewClickListener(listener);
        }
    }

    /**
     * Restores only as many slots as both arrays cover.
     */
    public void restoreUserInput(String[] inputs) {
        if (mFillETGroup != null && inputs != null) {
            int num = Math.min(mFillETGroup.length, inputs.length);
            for (int k = 0; k < num; k++) {
                mFillETGroup[k].setText(inputs[k]);
            }
        }
    }

    public void setFillStates() {
        if (mFillRightState == null) {
            return;
        }
        for (int i = 0; i < mFillRightState.length; i++) {
            setFillState(i, mFillRightState[i]);
        }
    }

    /**
     * Besides colouring the text, this stops the slot from taking clicks or focus. Any exception
     * from hiding the keyboard is printed and not rethrown, so setFillStates still reaches the
     * remaining slots.
     */
    public void setFillState(int pos, boolean bRight) {
        if (mFillETGroup != null && pos >= 0 && pos < mFillETGroup.length) {
            mFillETGroup[pos].setTextColor(bRight);
            mFillETGroup[pos].setClickable(false);
            mFillETGroup[pos].setFocusable(false);
            mFillETGroup[pos].clearFocus();
            try {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mFillETGroup[pos].getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
