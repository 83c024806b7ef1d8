/*
 * Vertical LinearLayout that shows a sub-question's introduction as rich-media content. setData
 * clears any earlier content and has ExamIntroUtil.addView build the content view into this layout
 * at the stored width. It then relays media clicks to the caller's listener. setWidth must be
 * called before setData, because the width is read only at that moment.
 */
package com.dortevio.noah_exam.hori;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.util.ExamIntroUtil;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;

/**
 * 小题介绍View
 */
public class HoriIntroView extends LinearLayout {

    /**
     * Width handed to ExamIntroUtil.addView. It stays 0 until setWidth is called.
     */
    private int width;

    public HoriIntroView(Context context) {
        super(context);
        init();
    }

    public HoriIntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setData(PaperDoInfo.SubDoInfo subInfo, final BaseRichMediaComView.IMediaViewClickListener mediaViewClickListener) {
        // Clearing the children first makes repeated setData calls replace the content instead of
        // stacking copies.
        removeAllViews();
        InstanceRichMediaComView textView = ExamIntroUtil.addView(getContext(), subInfo, this, width);
        textView.setMediaViewClickListener(new BaseRichMediaComView.IMediaViewClickListener() {
            @Override
            public void onClick(String path, String startTime, int itemId, int comViewId, String tag) {
                // A null listener is allowed, and clicks are then simply dropped.
                if (null != mediaViewClickListener) {
                    mediaViewClickListener.onClick(path, startTime, itemId, comViewId, tag);
                }
            }
        });
    }

    public void setWidth(int width) {
        this.width = width;
    }

    private void init() {
        setOrientation(VERTICAL);
    }
}
