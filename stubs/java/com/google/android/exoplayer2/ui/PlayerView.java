// Stand-in for ExoPlayer's PlayerView as changed by the maker's UI fork (served nowhere): a TextureView inside an
// AspectRatioFrameLayout, a PlayerControlView at the bottom that a tap shows or hides, and the fork's hooks
// (video rect and gravity, controller switches, drag/time-slot/play-on-pause helpers, size listener).
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.dortevio.player.util.PlayTimeSlotUtil;
import com.dortevio.player.util.PlayerDragAbleUtil;
import com.dortevio.teachingvideo.utils.VideoPlayOnPauseUtil;

public class PlayerView extends FrameLayout {

    private final AspectRatioFrameLayout contentFrame;
    private final TextureView surfaceView;
    private final PlayerControlView controller;
    private Player player;
    private boolean useController = true;
    private boolean showControllerEnable = true;
    private boolean controllerAutoShow = true;
    private int videoW;
    private int videoH;
    private int videoGravity = Gravity.CENTER;
    private Rect videoRect;
    private VideoPlayOnPauseUtil videoPlayOnPauseUtil;

    private final Player.EventListener componentListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            controller.updateAll();
            // ExoPlayer shows the controller with no timeout in these states, but show() here
            // still hides it five seconds later.
            if (controllerAutoShow && showControllerEnable && useController
                    && (playbackState == Player.STATE_ENDED || playbackState == Player.STATE_IDLE || !playWhenReady)) {
                controller.show();
            }
        }
    };

    private final SimpleExoPlayer.VideoListener videoListener = new SimpleExoPlayer.VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            videoW = width;
            videoH = height;
            // unappliedRotationDegrees is ignored here, whereas ExoPlayer's view rotates the
            // TextureView and inverts the ratio for 90 or 270 degrees; for example, width 1280,
            // height 720 and pixel ratio 1 give a ratio of about 1.78.
            contentFrame.setAspectRatio(height == 0 ? 1f : width * pixelWidthHeightRatio / height);
        }
    };

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Here attrs only reach FrameLayout; ExoPlayer's view also reads settings such as
        // resize_mode and use_controller from them.
        super(context, attrs, defStyleAttr);
        contentFrame = new AspectRatioFrameLayout(context);
        // Always a TextureView here, whereas ExoPlayer's view defaults to a SurfaceView and lets
        // its surface_type attribute choose.
        surfaceView = new TextureView(context);
        contentFrame.addView(surfaceView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentFrame, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        controller = new PlayerControlView(context);
        addView(controller, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!useController || !showControllerEnable || player == null) {
                    return;
                }
                if (controller.isVisible()) {
                    controller.hide();
                } else {
                    controller.show();
                }
            }
        });
    }

    public void setPlayer(Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(componentListener);
            if (this.player instanceof SimpleExoPlayer) {
                ((SimpleExoPlayer) this.player).removeVideoListener(videoListener);
                ((SimpleExoPlayer) this.player).setVideoTextureView(null);
            }
        }
        this.player = player;
        controller.setPlayer(player);
        if (player != null) {
            player.addListener(componentListener);
            if (player instanceof SimpleExoPlayer) {
                ((SimpleExoPlayer) player).addVideoListener(videoListener);
                ((SimpleExoPlayer) player).setVideoTextureView(surfaceView);
            }
        }
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlaybackPreparer(PlaybackPreparer playbackPreparer) {
        controller.setPlaybackPreparer(playbackPreparer);
    }

    public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
        controller.setVisibilityListener(listener);
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        if (!useController) {
            controller.hide();
        }
    }

    public void showController() {
        if (useController && showControllerEnable) {
            controller.show();
        }
    }

    public void hideController() {
        controller.hide();
    }

    public void setResizeMode(int resizeMode) {
        contentFrame.setResizeMode(resizeMode);
    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }

    public PlayerControlView getController() {
        return controller;
    }

    // ---- fork ----

    public int getVideoViewW() {
        return contentFrame.getWidth() > 0 ? contentFrame.getWidth() : videoW;
    }

    public int getVideoViewH() {
        return contentFrame.getHeight() > 0 ? contentFrame.getHeight() : videoH;
    }

    public void setShowControllerEnable(boolean enable) {
        showControllerEnable = enable;
        if (!enable) {
            controller.hide();
        }
    }

    public boolean isShowControllerEnable() {
        return showControllerEnable;
    }

    public ExoPlaybackException getPlaybackError() {
        return player == null ? null : player.getPlaybackError();
    }

    public void setPlayTimeSlotUtil(PlayTimeSlotUtil playTimeSlotUtil) {
        controller.setPlayTimeSlotUtil(playTimeSlotUtil);
    }

    public void setDragAbleUtil(PlayerDragAbleUtil dragAbleUtil) {
        controller.setDragAbleUtil(dragAbleUtil);
    }

    public void setVideoPlayOnPauseUtil(VideoPlayOnPauseUtil videoPlayOnPauseUtil) {
        this.videoPlayOnPauseUtil = videoPlayOnPauseUtil;
    }

    /** Places the video frame at rect (relative to this view); null fills the view. */
    public void setVideoRect(Rect rect) {
        videoRect = rect;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentFrame.getLayoutParams();
        if (rect == null) {
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            lp.leftMargin = 0;
            lp.topMargin = 0;
            lp.gravity = videoGravity;
        } else {
            lp.width = rect.width();
            lp.height = rect.height();
            lp.leftMargin = rect.left;
            lp.topMargin = rect.top;
            lp.gravity = Gravity.LEFT | Gravity.TOP;
        }
        contentFrame.setLayoutParams(lp);
    }

    public void setVideoGravity(int gravity) {
        videoGravity = gravity;
        if (videoRect == null) {
            setVideoRect(null);
        }
    }

    public int getVideoGravity() {
        return videoGravity;
    }

    public void setCtrlProgressTouchable(boolean touchable) {
        controller.setProgressTouchable(touchable);
    }

    public boolean getCtrlProgressTouchable() {
        return controller.getProgressTouchable();
    }

    public void showPlayPauseBt(boolean show) {
        controller.showPlayPauseBt(show);
    }

    public void setControllerAutoShow(boolean controllerAutoShow) {
        this.controllerAutoShow = controllerAutoShow;
    }

    public boolean isControllerAutoShow() {
        return controllerAutoShow;
    }

    public void setOnVideoSizeChangeListener(AspectRatioFrameLayout.OnSizeChangeListener listener) {
        contentFrame.setOnSizeChangeListener(listener);
    }
}
