/*
 * Builds the question side of a landscape subjective item as a single rich-media view sized to the
 * given width. Only SingleQuestion content produces a view; any other subData leaves the layout
 * empty and mMediaView null. The question text and the optional blank text are joined and drawn
 * once in the constructor, and a click listener can be attached afterwards.
 */
package com.dortevio.noah_exam.hori.subject;

import android.content.Context;
import android.text.TextUtils;
import android.widget.AbsoluteLayout;

import com.dortevio.exam.PaperContent;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.hori.judge.HoriJudgeLeftView;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;

/**
 * 横屏主观题左侧View，显示题目
 */

public class HoriSubjectiveLeftView extends AbsoluteLayout {

    private static final String TAG = "HoriFillLeftView";

    private PaperDoInfo.SubDoInfo mSubDoInfo;
    private HoriSubjectiveSubView mSubView;
    private Context mContext;

    private HoriJudgeLeftView.OnSelectQuestionListener onSelectQuestionListener;
    InstanceRichMediaComView mMediaView;
    private int width;


    public HoriSubjectiveLeftView(Context context, HoriSubjectiveSubView parent,
                                  PaperDoInfo.SubDoInfo subDoInfo, int width) {
        super(context);
        this.mContext = context;
        this.mSubView = parent;
        this.mSubDoInfo = subDoInfo;
        this.width = width;

        initUI();
    }

    public void setOnSelectQuestionListener(HoriJudgeLeftView.OnSelectQuestionListener onSelectQuestionListener) {
        this.onSelectQuestionListener = onSelectQuestionListener;
    }

    public void setMediaViewClickListener(BaseRichMediaComView.IMediaViewClickListener listener) {
        // Does nothing when initUI created no media view, which happens when subData is not a
        // SingleQuestion.
        if (mMediaView != null) {
            mMediaView.setMediaViewClickListener(listener);
        }
    }

    private void initUI() {
        if (mSubDoInfo.subData instanceof PaperContent.SingleQuestion) {
            String str = ((PaperContent.SingleQuestion) mSubDoInfo.subData).blank;
            String question = ((PaperContent.SingleQuestion) mSubDoInfo.subData).question;
            // The blank text, when present, goes on its own line under the question, so a single
            // draw covers both.
            if (!TextUtils.isEmpty(str)) {
                question += "\n" + str;
            }
            // The view ID is offset from subID instead of being subID itself.
            mMediaView = new InstanceRichMediaComView(mContext, mSubDoInfo.subID + 8000);
            mMediaView.setTagGroupId(0);
            // Draws the text once, at the width given to the constructor; a later width change
            // does not redraw it.
            mMediaView.draw(question, width);
            addView(mMediaView);
        }
    }
}
