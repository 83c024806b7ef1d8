/*
 * Shows the reading passage of a set. The parent's stem text is passed through TagConvertFor53Read
 * and drawn into a single rich-media view at the parent's view width, and that view is the only
 * child of this layout. initData must run before initView because drawing uses the converted stem;
 * the passed subDoInfo supplies only the view id.
 */
package com.dortevio.noah_exam.vert.readcomprehensive;

import android.content.Context;
import android.widget.AbsoluteLayout;

import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.util.TagConvertFor53Read;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;

/**
 * 阅读综合套题题干区
 */
public class VertReadComprehensiveTopView extends AbsoluteLayout {

    private Context mContext;
    private String mStemStr;
    private VertReadcomprehensiveView mSubview;
    private PaperDoInfo.SubDoInfo mSubDoInfo;
    private int mWidth;
    private InstanceRichMediaComView mMediaView;//题干显示区
    /**
     * Tag group id applied to the media view before it draws the stem.
     */
    private static final int CUSTOM_FILL_TAG_GROUPID = 0x0840;


    /**
     * @param vertReadcomprehensiveView   阅读综合套题父题型
     * @param subDoInfo 题子项的数据实体
     */
    public VertReadComprehensiveTopView(Context context, VertReadcomprehensiveView vertReadcomprehensiveView
            , PaperDoInfo.SubDoInfo subDoInfo) {
        super(context);
        mContext = context;
        mSubview = vertReadcomprehensiveView;
        mWidth = mSubview.getViewWidth();
        mSubDoInfo = subDoInfo;
        initData();
        initView();

    }

    private void initData() {
        mStemStr = TagConvertFor53Read.convert(mSubview.dataSubInfo.stemStr);
    }


    private void initView() {
        // 题干部分
        mMediaView = new InstanceRichMediaComView(mContext, mSubDoInfo.subID + 8000);
        mMediaView.setTagGroupId(CUSTOM_FILL_TAG_GROUPID);
        mMediaView.draw(mStemStr, mWidth);
        addView(mMediaView);

    }

    /**
     * 题干区的点击事件
     *
     * @param listener 题干区的点击事件
     */
    public void setMediaViewClickListener(BaseRichMediaComView.IMediaViewClickListener listener) {

        // The listener is dropped silently if the media view is null.
        if (mMediaView != null) {
            mMediaView.setMediaViewClickListener(listener);
        }
    }
}
