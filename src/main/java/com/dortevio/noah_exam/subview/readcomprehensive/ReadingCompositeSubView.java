/*
 * Builds a composite reading question. init() copies the intro and question text out of the
 * multi-question data, shows them as the describe and title parts, and then lets the base class
 * create the child views. Nothing is built when there is no sub-question data.
 */
package com.dortevio.noah_exam.subview.readcomprehensive;

import android.content.Context;

import com.dortevio.exam.PaperContent;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.subview.BaseCompositeView;

/**
 * Function: 阅读综合题的识字大题，短文填空等这种结构的题
 */

public class ReadingCompositeSubView extends BaseCompositeView {
    private static final String TAG = ReadingCompositeSubView.class.getSimpleName();
    
    public static final String KEY_READ_COMPREHENSIVE_STATE = "comprehensive_state";

    private ClozeCompositeSubInfo mSubInfo = null;

    public ReadingCompositeSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int parentWidth) {
        super(context, subDoInfo, parentWidth);
    }

    @Override
    public void init() {
        if (mSubDoInfo == null) {
            return ;
        }
        // The order is parse, then the describe and title parts, then initChildViews, so the text
        // parts come first in the layout.
        mSubInfo = new ClozeCompositeSubInfo();
        mSubInfo.parseData((PaperContent.MultiQuestion)mSubDoInfo.subData);
        initDescribePart(mSubInfo.mIntro);
        initTitlePart(mSubInfo.mQuestion);
        initChildViews();
    }

    /**
     * Holds only the two texts copied from the multi-question; it does no further parsing.
     */
    public static class ClozeCompositeSubInfo {
        public String mQuestion;
        public String mIntro;

        public void parseData(PaperContent.MultiQuestion multQues) {
            mIntro = multQues.intro;
            mQuestion = multQues.question;
        }
    }
}
