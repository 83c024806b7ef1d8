// Stand-in for ExoPlayer's PlayerControlView as changed by the maker's UI fork (served nowhere): a bottom bar with
// play/pause, a time bar and the position; the fork's hooks limit forward dragging and play inside a time slot.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.dortevio.player.util.PlayTimeSlotUtil;
import com.dortevio.player.util.PlayerDragAbleUtil;

import java.util.Formatter;
import java.util.Locale;

public class PlayerControlView extends LinearLayout {

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    public static final int DEFAULT_SHOW_TIMEOUT_MS = 5000;

    private final ImageButton playPauseButton;
    private final SeekBar timeBar;
    private final TextView positionView;
    private Player player;
    private PlaybackPreparer playbackPreparer;
    private VisibilityListener visibilityListener;
    private PlayTimeSlotUtil playTimeSlotUtil;
    private PlayerDragAbleUtil dragAbleUtil;
    private boolean progressTouchable = true;
    private boolean showPlayPause = true;
    private boolean topGapColor;
    private int[] colorPoints = new int[0];
    private int[] circlePoints = new int[0];
    private boolean dragging;
    private long hideAtMs = C.TIME_UNSET;

    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public PlayerControlView(Context context) {
        this(context, null);
    }

    public PlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x66000000);
        playPauseButton = new ImageButton(context);
        playPauseButton.setBackgroundColor(Color.TRANSPARENT);
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        // One button toggles the play state here, whereas ExoPlayer's control view has separate
        // play and pause buttons and its play button always sets playWhenReady to true.
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                if (player.getPlaybackState() == Player.STATE_IDLE && playbackPreparer != null) {
                    playbackPreparer.preparePlayback();
                } else if (player.getPlaybackState() == Player.STATE_ENDED) {
                    player.seekTo(playTimeSlotUtil == null ? 0 : playTimeSlotUtil.getStartTimeOrZero());
                }
                player.setPlayWhenReady(!player.getPlayWhenReady());
                updateAll();
            }
        });
        addView(playPauseButton);
        timeBar = new SeekBar(context);
        addView(timeBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        positionView = new TextView(context);
        positionView.setTextColor(Color.WHITE);
        addView(positionView);
        timeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    positionView.setText(format(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
                removeCallbacks(hideAction);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dragging = false;
                seekFromUser(seekBar.getProgress());
                hideAfterTimeout();
            }
        });
        setVisibility(GONE);
    }

    private void seekFromUser(long position) {
        if (player == null) {
            return;
        }
        if (dragAbleUtil != null && position > player.getCurrentPosition() && !dragAbleUtil.isDragForwardAble()
                && position > dragAbleUtil.getDragMaxDuration()) {
            dragAbleUtil.toastTip();
            updateProgress();
            return;
        }
        if (playTimeSlotUtil != null) {
            position = playTimeSlotUtil.getNewPlayTime(position);
        }
        player.seekTo(position);
    }

    public void setPlayer(Player player) {
        this.player = player;
        updateAll();
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlaybackPreparer(PlaybackPreparer playbackPreparer) {
        this.playbackPreparer = playbackPreparer;
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public void setPlayTimeSlotUtil(PlayTimeSlotUtil playTimeSlotUtil) {
        this.playTimeSlotUtil = playTimeSlotUtil;
    }

    public void setDragAbleUtil(PlayerDragAbleUtil dragAbleUtil) {
        this.dragAbleUtil = dragAbleUtil;
    }

    public void setProgressTouchable(boolean touchable) {
        this.progressTouchable = touchable;
        timeBar.setEnabled(touchable);
    }

    public boolean getProgressTouchable() {
        return progressTouchable;
    }

    public void showPlayPauseBt(boolean show) {
        showPlayPause = show;
        playPauseButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void showTopGapColor(boolean hasColor) {
        topGapColor = hasColor;
        setBackgroundColor(hasColor ? 0x66000000 : Color.TRANSPARENT);
    }

    /** Times (ms) marked on the time bar in colour. */
    public void setColorPoint(int[] colorTimes) {
        colorPoints = colorTimes == null ? new int[0] : colorTimes;
    }

    /** Times (ms) marked on the time bar with circles. */
    public void setCirclePoint(int[] circleTimes) {
        circlePoints = circleTimes == null ? new int[0] : circleTimes;
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        if (!isVisible()) {
            setVisibility(VISIBLE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(VISIBLE);
            }
            updateAll();
        }
        hideAfterTimeout();
    }

    public void hide() {
        if (isVisible()) {
            setVisibility(GONE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(GONE);
            }
            removeCallbacks(updateProgressAction);
            removeCallbacks(hideAction);
            hideAtMs = C.TIME_UNSET;
        }
    }

    private void hideAfterTimeout() {
        removeCallbacks(hideAction);
        // hideAtMs is only recorded here, unlike ExoPlayer, which on reattaching to a window
        // re-posts the hide for the time left, or hides at once if that time has passed.
        hideAtMs = SystemClock.uptimeMillis() + DEFAULT_SHOW_TIMEOUT_MS;
        postDelayed(hideAction, DEFAULT_SHOW_TIMEOUT_MS);
    }

    public void updateAll() {
        boolean playing = player != null && player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_ENDED
                && player.getPlaybackState() != Player.STATE_IDLE;
        playPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        updateProgress();
    }

    private void updateProgress() {
        removeCallbacks(updateProgressAction);
        if (player == null) {
            return;
        }
        long duration = player.getDuration();
        long position = player.getCurrentPosition();
        if (!dragging) {
            timeBar.setMax(duration == C.TIME_UNSET ? 0 : (int) duration);
            timeBar.setProgress((int) position);
            timeBar.setSecondaryProgress((int) player.getBufferedPosition());
            int showPos = playTimeSlotUtil == null ? (int) position : playTimeSlotUtil.adjustShowPlayTime((int) position);
            positionView.setText(format(showPos));
        }
        // Re-posts every second while visible, even when idle or ended, unlike ExoPlayer, which
        // stops in those states and, while playing, times the next update to the next whole
        // second.
        if (isVisible()) {
            postDelayed(updateProgressAction, 1000);
        }
    }

    /**
     * Always gives minutes and seconds, so minutes can pass 59: 3725000 ms gives "62:05", where
     * ExoPlayer's formatting shows hours as "1:02:05".
     */
    private static String format(long ms) {
        long totalSeconds = ms / 1000;
        return new Formatter(new StringBuilder(), Locale.getDefault())
                .format("%02d:%02d", totalSeconds / 60, totalSeconds % 60).toString();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(updateProgressAction);
        removeCallbacks(hideAction);
    }
}
