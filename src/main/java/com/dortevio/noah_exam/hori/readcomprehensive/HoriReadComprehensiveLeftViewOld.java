/*
 * Older left panel on an AbsoluteLayout that only draws the question stem as rich media, and only
 * when the parent sub view reports a left-right layout. In any other layout the panel stays empty
 * and mMediaView stays null, so setMediaViewClickListener then has no effect.
 */
package com.dortevio.noah_exam.hori.readcomprehensive;

import android.content.Context;
import android.widget.AbsoluteLayout;

import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.util.TagConvertFor53Read;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;

public class HoriReadComprehensiveLeftViewOld extends AbsoluteLayout {
    private Context mContext;
    private HoriReadcomprehensiveSubViewOld mSubView;
    private int mWidth;
    private InstanceRichMediaComView mMediaView;

    private PaperDoInfo.SubDoInfo mSubDoInfo;

    public HoriReadComprehensiveLeftViewOld(Context context, HoriReadcomprehensiveSubViewOld horiReadcomprehensiveView, PaperDoInfo.SubDoInfo subDoInfo) {
        super(context);
        mContext = context;
        mSubView = horiReadcomprehensiveView;
        mWidth = horiReadcomprehensiveView.getLeftContentWidth();
        mSubDoInfo = subDoInfo;
        initView();
    }

    private void initView() {
        if(mSubView.isLeftRightLayout()){
            String stemStr = mSubView.dataSubInfo.stemStr;
            String mStemStr=TagConvertFor53Read.convert(stemStr);
            // The media view id is derived from the sub-question id, the same way as in the newer
            // left view.
            mMediaView = new InstanceRichMediaComView(mContext, mSubDoInfo.subID + 8000);
            mMediaView.draw(mStemStr, mWidth);
            addView(mMediaView);
        }
    }

    /**
     * The listener is dropped when no media view was created.
     */
    public void setMediaViewClickListener(BaseRichMediaComView.IMediaViewClickListener listener){
        if(mMediaView !=null) mMediaView.setMediaViewClickListener(listener);
    }
}
