/*
 * A list item that shows a video's name in one of two alternative rows, picking the row by the
 * item's position, and calls one play action from either row's button. One layout is inflated
 * holding both rows, and setData makes exactly one of them visible. The type icon on both rows is
 * chosen from a sample flag. setData must run before either play button is tapped, because onClick
 * uses the helper and video that it stores.
 */
package com.dortevio.knowledge.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.data.CnVideoBean;
import com.dortevio.knowledge.detail.util.VideoUtil2;

public class SimpleItemView2 extends FrameLayout implements View.OnClickListener {

    private Context mContext;

    private boolean isSampleVideo;

    private CnVideoBean.Video videoData;

    /**
     * Recreated on every setData call with the current subject, so a reused view always plays
     * through a helper bound to its latest subject.
     */
    private VideoUtil2 videoUtil;

    /**
     * Shown only for position 0; normalContentLayout is shown for every other position, and after
     * setData the two are never visible together.
     */
    private RelativeLayout firContentLayout;
    private RelativeLayout normalContentLayout;

    private ImageButton videoPlayBtn;
    private TextView contentTv;
    private ImageView typeIv;

    private ImageButton videoPlayBtn2;
    private TextView contentTv2;
    private ImageView typeIv2;

    public SimpleItemView2(Context context) {
        super(context);
        this.mContext = context;
        initView();
        initListener();
    }

    public SimpleItemView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
        initListener();
    }

    public SimpleItemView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
        initListener();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.item_simple_video_view2, this);
        firContentLayout = (RelativeLayout) findViewById(R.id.layout_fir);
        typeIv = (ImageView) findViewById(R.id.iv_type);
        contentTv = (TextView) findViewById(R.id.tv_content);
        videoPlayBtn = (ImageButton) findViewById(R.id.video_btn_play);

        normalContentLayout = (RelativeLayout) findViewById(R.id.layout_normal);
        typeIv2 = (ImageView) findViewById(R.id.iv_type2);
        contentTv2 = (TextView) findViewById(R.id.tv_content2);
        videoPlayBtn2 = (ImageButton) findViewById(R.id.video_btn_play2);

    }

    private void initListener() {
        videoPlayBtn.setOnClickListener(this);
        videoPlayBtn2.setOnClickListener(this);
    }

    public void setData(CnVideoBean.Video videoData, String subject, int pos, boolean isSampleVideo) {
        this.videoData = videoData;
        this.isSampleVideo = isSampleVideo;
        videoUtil = new VideoUtil2(mContext, subject);

        // Position 0 takes the first layout, and any other value, even a negative one, takes the
        // normal layout. Only the visible row's text is updated, so the hidden row keeps whatever
        // text it had before.
        if (pos == 0) {
            firContentLayout.setVisibility(VISIBLE);
            normalContentLayout.setVisibility(GONE);
            contentTv.setText(videoData.getShowName());
        } else {
            firContentLayout.setVisibility(GONE);
            normalContentLayout.setVisibility(VISIBLE);
            contentTv2.setText(videoData.getShowName());
        }

        // Both icons are set whichever row is visible, so a reused view that moves between
        // position 0 and another position never shows a stale icon.
        if (isSampleVideo) {
            typeIv.setImageResource(R.drawable.video_a_bg);
            typeIv2.setImageResource(R.drawable.video_a_bg);
        } else {
            typeIv.setImageResource(R.drawable.video_b_bg);
            typeIv2.setImageResource(R.drawable.video_b_bg);
        }
    }

    @Override
    public void onClick(View v) {
        // Both play buttons share one case and play the same stored video id through the helper
        // built in setData.
        switch (v.getId()) {
            case R.id.video_btn_play:
            case R.id.video_btn_play2:
                videoUtil.playVideo(videoData.getVideoId());
                break;
        }
    }
}
