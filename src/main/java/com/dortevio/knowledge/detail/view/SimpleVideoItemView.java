/*
 * A single video item with a type icon and a play button. A tap on the button plays the video
 * stored by the last setData call, through a playback helper built for the given subject. setData
 * must run before the first tap, since onClick relies on both fields it assigns.
 */
package com.dortevio.knowledge.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.data.CnVideoBean;
import com.dortevio.knowledge.detail.util.VideoUtil2;

public class SimpleVideoItemView extends RelativeLayout implements View.OnClickListener {

    private Context mContext;

    private CnVideoBean.Video videoData;

    private VideoUtil2 videoUtil;

    private ImageButton videoPlayBtn;

    private ImageView typeIv;

    public SimpleVideoItemView(Context context) {
        super(context);
        this.mContext = context;
        initView();
        initListener();
    }

    public SimpleVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
        initListener();
    }

    public SimpleVideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
        initListener();
    }


    /**
     * Rebuilds the helper on each call and keeps the video for the click handler. No widget is
     * changed here, so the icon keeps its layout default.
     */
    public void setData(CnVideoBean.Video videoData, String subject) {
        this.videoData = videoData;
        videoUtil = new VideoUtil2(mContext, subject);
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.item_simple_video_view, this);
        typeIv = (ImageView) findViewById(R.id.iv_type);
        videoPlayBtn = (ImageButton) findViewById(R.id.video_btn_play);
    }

    private void initListener() {
        videoPlayBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only this button is registered in initListener, so this is the one case that onClick
            // can reach.
            case R.id.video_btn_play:
                videoUtil.playVideo(videoData.getVideoId());
                break;
        }
    }
}
