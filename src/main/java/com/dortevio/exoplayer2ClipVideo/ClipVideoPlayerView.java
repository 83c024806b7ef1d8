/*
 * Extends PlayerView with extra layers built in the constructor: a blurred background behind the
 * video, a cover, a title bar, and a hidden tips box above it, with the controller raised over all
 * of them. A self-repeating runnable polls the player every 500 ms while the view is attached and
 * passes duration and position to the page's listener. The getters hand out the child views so the
 * page can fill and show them.
 */
package com.dortevio.exoplayer2ClipVideo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * PlayerView of the short-video pages: adds a blurred background, a cover (shown until the video
 * plays), a tips area, the video name and type, and reports the play position.
 */
public class ClipVideoPlayerView extends PlayerView {
    /**
     * 500 ms between polls, about twice a second.
     */
    private static final int POSITION_GAP_MS = 500;

    private ImageView blurImage;
    private FrameLayout coverContainer;
    private ImageView coverImage;
    private RelativeLayout tipsRoot;
    private ImageView tipImage;
    private TextView tipTextView;
    private TextView nameText;
    private TextView typeText;
    private ClipVideoPlayerControlView.OnPlayPositionListener onPlayPositionListener;
    private Rect refreshVideoRect;

    /**
     * Reports only while the player is ready and set to play, so paused and buffering ticks send
     * nothing. It always reposts itself, so the loop runs until its callbacks are removed.
     */
    private final Runnable positionRunnable = new Runnable() {
        @Override
        public void run() {
            Player player = getPlayer();
            if (player != null && onPlayPositionListener != null && player.getPlayWhenReady()
                    && player.getPlaybackState() == Player.STATE_READY) {
                long duration = player.getDuration();
                // An unknown duration (C.TIME_UNSET) is sent as 0.
                onPlayPositionListener.onPlay(duration == C.TIME_UNSET ? 0 : duration, player.getCurrentPosition());
            }
            postDelayed(this, POSITION_GAP_MS);
        }
    };

    public ClipVideoPlayerView(Context context) {
        this(context, null);
    }

    public ClipVideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        blurImage = new ImageView(context);
        blurImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Index 0 puts the blur image below the children PlayerView already has, so it shows only
        // where the video does not cover it.
        addView(blurImage, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        coverContainer = new FrameLayout(context);
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        coverContainer.addView(coverImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the video content, so while visible the cover hides the video; showCover
        // toggles it.
        addView(coverContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.VERTICAL);
        nameText = new TextView(context);
        nameText.setTextColor(Color.WHITE);
        typeText = new TextView(context);
        typeText.setTextColor(Color.WHITE);
        titleBar.addView(nameText);
        titleBar.addView(typeText);
        addView(titleBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));

        tipsRoot = new RelativeLayout(context);
        LinearLayout tipsBox = new LinearLayout(context);
        tipsBox.setOrientation(LinearLayout.VERTICAL);
        tipsBox.setGravity(Gravity.CENTER_HORIZONTAL);
        tipImage = new ImageView(context);
        tipTextView = new TextView(context);
        tipTextView.setTextColor(Color.WHITE);
        tipsBox.addView(tipImage);
        tipsBox.addView(tipTextView);
        RelativeLayout.LayoutParams tipsLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipsLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tipsRoot.addView(tipsBox, tipsLp);
        // The tips box starts GONE; pages show and fill it through getTipsRoot, getTipImage and
        // getTipTextView.
        tipsRoot.setVisibility(GONE);
        addView(tipsRoot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The controller stays on top.
        getController().bringToFront();
    }

    /**
     * Returns the whole controller view, not a time bar inside it.
     */
    public View getControllerTimeBar() {
        return getController();
    }

    public void setBlurImage(Drawable drawable) {
        blurImage.setImageDrawable(drawable);
    }

    public RelativeLayout getTipsRoot() {
        return tipsRoot;
    }

    public ImageView getTipImage() {
        return tipImage;
    }

    public TextView getTipTextView() {
        return tipTextView;
    }

    public ImageView getCoverImage() {
        return coverImage;
    }

    public View getCoverContainer() {
        return coverContainer;
    }

    public void showCover(boolean show) {
        coverContainer.setVisibility(show ? VISIBLE : GONE);
    }

    /** Puts the controller back to the start position (0). */
    public void resetTimeBarPosition() {
        getController().updateAll();
    }

    public void setVideoName(String videoName) {
        nameText.setText(videoName);
    }

    public void setVideoType(String videoType) {
        typeText.setText(videoType);
    }

    public void setVisibilityListener(final ClipVideoPlayerControlView.VisibilityListener listener) {
        // Adapts the page's listener to PlayerControlView's interface; null clears the
        // controller's listener.
        setControllerVisibilityListener(listener == null ? null : new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                listener.onVisibilityChange(visibility);
            }
        });
    }

    public void setOnPlayPositionListener(ClipVideoPlayerControlView.OnPlayPositionListener listener) {
        onPlayPositionListener = listener;
    }

    /** A video rect fixed by the page; null lets the player view centre the video. */
    public Rect getRefreshVideoRect() {
        return refreshVideoRect;
    }

    /**
     * Hides the controller and stops the position loop; onAttachedToWindow starts the loop again.
     */
    public void releaseController() {
        hideController();
        removeCallbacks(positionRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting keeps a second attach from running two polling loops at once.
        removeCallbacks(positionRunnable);
        post(positionRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Callbacks are removed so nothing is reported after the view leaves the window.
        removeCallbacks(positionRunnable);
        super.onDetachedFromWindow();
    }
}
