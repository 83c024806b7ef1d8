/*
 * Builds its layout in code. A scroll view takes all the leftover height (zero height, weight 1)
 * and holds the content text; a wrap-sized continue button sits below it. The button does nothing
 * until setData binds it to a video view.
 */
package com.dortevio.player.widget.pointpause;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortevio.player.ProxyVideoView;

/**
 * Shown over a paused video at a pause point: the point's content (html text) and a button that
 * removes this view and resumes playback.
 */
public class VideoPointPauseView extends LinearLayout {
    private final TextView contentTv;
    private final Button continueBt;

    public VideoPointPauseView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xcc000000);
        // Clickable, so touches on the overlay are consumed here and do not reach the views
        // beneath.
        setClickable(true);
        // 16 dp converted to pixels: at density 2.0 that is 32 px, with any fraction cut off by
        // the int cast.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        ScrollView scrollView = new ScrollView(context);
        contentTv = new TextView(context);
        contentTv.setTextColor(Color.WHITE);
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        scrollView.addView(contentTv);
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        continueBt = new Button(context);
        continueBt.setText("继续播放");
        addView(continueBt, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setData(final ProxyVideoView videoView, String content) {
        contentTv.setText(content == null ? "" : Html.fromHtml(content));
        // Each call replaces the previous listener, so the button always resumes the latest video
        // view passed in.
        continueBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view removes itself only when its parent is a ViewGroup, but playback
                // resumes either way.
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(VideoPointPauseView.this);
                }
                videoView.play();
            }
        });
    }
}
