/*
 * Shows a fill-in sub-question on top of a picture and grades what the user types into the boxes.
 * The constructor creates the absolute layout and the storage key. init() parses the question,
 * then initUI() sizes the layout to the picture and adds one single-line box per fill position,
 * using the position's index as the box id. Grading, saving and restoring all find boxes through
 * getInputEdit(index). Saved input is every box's text joined with "$|@", and restoring splits on
 * the same separator. handSubject() locks the boxes and then scores the answers, unless the
 * question is subjective.
 */
package com.dortevio.noah_exam.subview.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.BitmapUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.noah_exam.IsAnswerSetter;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.PicFillSubInfo;
import com.dortevio.noah_exam.subview.BaseSingleView;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;

import java.util.ArrayList;

/**
 * 看图填写单个词的子题。
 */
public class PicFillStringSubView extends BaseSingleView implements IBaseSubView {
    /**
     * Appended to the sub-question's userTrackName to form the storage key; restoreUserTrack
     * builds the same key to read saved input back.
     */
    public static final String KEY_PFS_INPUT = "pfs_input";

    /**
     * Its background is the picture and its children are the input boxes, placed by absolute pixel
     * coordinates relative to the picture's top-left corner.
     */
    private AbsoluteLayout mPic2FillAbsolute;
    private PicFillSubInfo mSubInfo = null;

    public PicFillStringSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int parentWidth) {
        super(context, subDoInfo, parentWidth);

        mPic2FillAbsolute = new AbsoluteLayout(context);
        mDoExerciseViewLinear.addView(mPic2FillAbsolute);
        // The same key restoreUserTrack reads from, so what is saved under it and what is restored
        // line up.
        mUserInputKey = mSubDoInfo.userTrackName+KEY_PFS_INPUT;
    }

    @Override
    public void init() {
        // Without sub-question data nothing is parsed, and mSubInfo stays null.
        if (mSubDoInfo == null) return;
        mSubInfo = new PicFillSubInfo();
        mSubInfo.parseSubject((PaperContent.SingleQuestion) mSubDoInfo.subData);
        initUI();
        mTotalScore = mSubInfo.score;
    }

    private void initUI() {
        if (mSubInfo == null) return;
        initDescribePart(mSubInfo.describeStr);

        // Returning here also skips creating the boxes, so a question without a picture path gets
        // no inputs at all.
        if (mSubInfo.getFillPicPath() == null) {
            return;
        }
        // The scaled bitmap only supplies the size. The background itself is loaded again from the
        // same path below. If decoding fails, the boxes are still added, but no size or background
        // is set.
        Bitmap bm = BitmapUtil.createScaleBitmapCatchException(mSubInfo.getFillPicPath());
        if (bm != null) {
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                    bm.getWidth(), bm.getHeight(), 0, 0);
            mPic2FillAbsolute.setLayoutParams(lp);
            mPic2FillAbsolute.setBackgroundDrawable(Drawable.createFromPath(mSubInfo.getFillPicPath()));
        }

        ArrayList<PicFillSubInfo.PicFillPosInfo> infos = mSubInfo.getFillPosInfos();
        if (infos == null) return;
        int size = infos.size();
        for (int i = 0; i < size; i ++) {
            PicFillSubInfo.PicFillPosInfo info = infos.get(i);
            // Each box takes its position's x, y, width and height as given, so fill-position
            // coordinates must be in the same pixel space as the scaled picture.
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(info.width, info.height,
                    info.x, info.y);
            EditText inputEdit = new EditText(mContext);
            inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            inputEdit.setBackgroundDrawable(null);
            inputEdit.setPadding(0,0,0,0);
            inputEdit.setSingleLine(true);
            inputEdit.setLayoutParams(lp);
            inputEdit.setId(i);//使用 index 作为 id，通过 id 获取
            inputEdit.setGravity(Gravity.CENTER);
            inputEdit.setBackgroundColor(Color.rgb(249,125,37));
            mPic2FillAbsolute.addView(inputEdit);
        }
    }

    /**
     * 获取答对item的数量
     */
    private int getRightItemNum() {
        // Counts a position as right when its normalized input equals any one of its accepted
        // answers. Positions with a null answer list, or with no box, count as wrong. Example:
        // accepted ["cat","Cat"] and input "cat" adds 1.
        ArrayList<PicFillSubInfo.PicFillPosInfo> infos = mSubInfo.getFillPosInfos();
        int size = infos.size();
        if (size == 0) {
            return 0;
        }
        int right = 0;
        for (int i = 0; i < size; i++) {
            PicFillSubInfo.PicFillPosInfo info = infos.get(i);
            if (info.answerList == null) {
                continue;
            }
            EditText inputEdit = getInputEdit(i);
            if (inputEdit == null) {
                continue;
            }
            String input = inputEdit.getText().toString();
            for (int j = 0; j < info.answerList.size(); j++) {
                // Both sides go through Util.replaceSymbol before comparing, so only the
                // normalized forms need to match.
                if (Util.replaceSymbol(input).equals(Util.replaceSymbol(info.answerList.get(j)))) {
                    right++;
                    break;//answerList中有一个匹配就行,不需要在全部匹配
                }
            }
        }
        return right;
    }

    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        BaseSubView.EvaluateInfo info = new BaseSubView.EvaluateInfo();
        int rightItemNum = getRightItemNum();
        int totalItemNum = 0;
        if (mSubInfo.getFillPosInfos() != null) {
            totalItemNum = mSubInfo.getFillPosInfos().size();
            // The zero check avoids dividing by zero when the question has no fill positions.
            info.userScore = totalItemNum > 0 ? (int)(mSubInfo.score * ((float)rightItemNum / totalItemNum)) : 0;
            if (rightItemNum == 0) {
                info.result = 3;
            } else {
                if (rightItemNum == totalItemNum) {
                    info.result = 1;
                } else {
                    info.result = 2;
                }
            }
        } else {
            info.userScore = 0;
            info.result = 3;
        }
        info.fullScore = mSubInfo.score;
        // Passes the raw counts, not the scaled score, so the base class can derive its own
        // percentage.
        info.refreshScore100(rightItemNum, totalItemNum);

        return info;
    }

    @Override
    public void handSubject() {
        // Disables every box so that answers cannot change after hand-in.
        int childCount = mPic2FillAbsolute.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mPic2FillAbsolute.getChildAt(i);
            if (view instanceof EditText) {
                view.setEnabled(false);
            }
        }
        showAllFeedback();
        // Subjective questions are only marked 8 and get no automatic score. Otherwise the
        // evaluation is copied into mSubDoInfo before showScore reads it.
        if (isSubjective()) {
            mSubDoInfo.subResult = 8;
        } else {
            BaseSubView.EvaluateInfo info = pretendUserEvaluate();
            IBaseSubView.H.copyEvaToSubDoInfo(info, mSubDoInfo);
            showScore();
        }
    }
    @Override
    public void refreshIsAnswered() {
        IsAnswerSetter.refreshIsAnswered(mContext, mSubDoInfo);
    }
    /**
     * 恢复答题
     */
    @Override
    public void restoreUserTrack() {
        // Runs the base restore first, then fills the boxes.
        super.restoreUserTrack();
        String track = SubViewUtil.getDoSubTrack(mContext, mSubDoInfo.userTrackName+KEY_PFS_INPUT);
        // Piece i goes into the box with id i. Pieces beyond the last box find no box and are
        // dropped.
        String[] userInputs = Util.splitStringByString(track, "$|@");
        if (userInputs != null) {
            for (int i = 0; i < userInputs.length; i ++) {
                EditText inputEdit = getInputEdit(i);
                if (inputEdit != null) {
                    inputEdit.setText(userInputs[i]);
                }
            }
        }
        // Called after the text is put back, so the answered state reflects the restored input.
        refreshIsAnswered();
    }

    @Override
    public String getUserInput() {
        // Each box's text is followed by the separator, including after the last one. Example:
        // boxes "a" and "b" give "a$|@b$|@". Returns null when the question has no fill positions.
        ArrayList<PicFillSubInfo.PicFillPosInfo> infos = mSubInfo.getFillPosInfos();
        if (infos != null) {
            int size = infos.size();
            StringBuilder input = new StringBuilder();
            for (int i = 0; i < size; i++) {
                EditText inputEdit = getInputEdit(i);
                if (inputEdit != null) {
                    input.append(inputEdit.getText().toString()).append("$|@");
                }
            }
            return input.toString();
        }
        return null;
    }
    
    /**
     * 通过id获取对应的输入框
     */
    private EditText getInputEdit(int id){
        // Linear search over the layout's children. It returns the first EditText whose id
        // matches, or null when none does. The ids come from the loop index in initUI.
        for (int index = 0; index < mPic2FillAbsolute.getChildCount(); index++) {
            View view  = mPic2FillAbsolute.getChildAt(index);
            if(view.getId()==id && view instanceof EditText){
                return (EditText)view;
            }
        }
        
        return null;
    }
}
