/*
 * Shows one text item per tag point in an inner LinearLayout, sizing the items from the measured
 * width so six fit across. VideoPointTagDo creates it, passes itself in through setPointsDo and
 * fills it with setData. Clicking an item seeks the player to that point, and select highlights
 * the item that matches playback.
 */
package com.dortevio.player.widget.pointtag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.player.call.bean.BeanPlayerVideosPoints;
import com.dortevio.player.util.DipUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoPointTagView extends RelativeLayout {

    /**
     * Number of items that fit in the view's width; item width is the width divided by this.
     */
    public static final int SHOW_COUNT = 6;
    private int videoWidth;
    private List<TextView> textViewList = new ArrayList<>();
    private VideoPointTagDo pointsDo;
    private LinearLayout videoPointsLl;
    private String videoKey;
    private int width;
    private int itemW;
    private int itemH;
    private int itemTextSize;

    public VideoPointTagView(Context context) {
        super(context);
        init();
    }

    public VideoPointTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoPointTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Sizes are derived only when the width changes. A width of 1080 gives itemW 180, itemH 73
        // (180 × 0.41 = 73.8, truncated) and a text size of 19 px (73 × 0.27 = 19.71).
        if (width != this.width) {
            this.width = width;
            videoWidth = width;
            itemW = width / SHOW_COUNT;
            itemH = (int) (itemW * 0.41f);
            itemTextSize = (int) (itemH * 0.27f);
            refreshItemSize();
        }
    }


    private void refreshItemSize() {
        for (int i = 0; i < textViewList.size(); i++) {
            TextView tv = textViewList.get(i);
            // Items are added to a LinearLayout, whose layout params extend MarginLayoutParams, so
            // this cast holds; margins are itemW/20 on each side, which is 9 px for an itemW of
            // 180.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
            lp.width = itemW;
            lp.height = itemH;
            lp.leftMargin = itemW / 20;
            lp.rightMargin = itemW / 20;
            tv.setLayoutParams(lp);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
        }
        videoPointsLl.requestLayout();
    }

    void setData(String videoKey, List<BeanPlayerVideosPoints.ExplainPoint> points) {
        // Null arguments and a repeated videoKey leave the current items untouched; the key is
        // stored only after the items are built.
        if (points == null||videoKey==null)return;
        //重复传递videoKey不做处理
        if(this.videoKey!=null&&this.videoKey.equals(videoKey)){
            return;
        }
        textViewList.clear();
        videoPointsLl.removeAllViews();
        for (int i = 0; i < points.size(); i++) {
            BeanPlayerVideosPoints.ExplainPoint point = points.get(i);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_video_point_tag_item, null, false);
            TextView nameTv = (TextView) view.findViewById(R.id.video_point_tag_item_tv);
            // The point's duration is kept on the view so the click handler can seek to it; clicks
            // do nothing while the progress bar is not touchable.
            nameTv.setTag(R.id.time, point.getDuration());
            nameTv.setOnClickListener(v -> {
                if (!pointsDo.getVideoView().getCtrlProgressTouchable()) return;
                long time = (long) v.getTag(R.id.time);
                if (pointsDo.getVideoView() == null) return;
                pointsDo.getVideoView().play(time);
            });
            nameTv.setText(point.getName());
            textViewList.add(nameTv);
            videoPointsLl.addView(view);
        }
        refreshItemSize();
        this.videoKey = videoKey;
    }

    void setPointsDo(VideoPointTagDo pointsDo) {
        this.pointsDo = pointsDo;
    }

    /**
     * Selects at most one item; -1 or any out-of-range index clears all items.
     */
    void select(int index) {
        for (int i = 0; i < textViewList.size(); i++) {
            textViewList.get(i).setSelected(i == index);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_point_tag, this);
        videoPointsLl = (LinearLayout) findViewById(R.id.video_points_ll);
        textViewList = new ArrayList<>();
        // Fallback sizes used until the first measure replaces them.
        itemW = DipUtil.dp2px(getResources(), 170);
        itemH = DipUtil.dp2px(getResources(), 69);
        itemTextSize = DipUtil.dp2px(getResources(), 19);
    }
}
