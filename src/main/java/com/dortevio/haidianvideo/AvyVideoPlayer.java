/*
 * A SurfaceView that owns a MediaPlayer. setUri records path and offset and opens the file once a
 * surface exists, or later in surfaceCreated. Preparation starts playback by itself, fits the view
 * to the video and starts a 200 ms loop on the main thread that reports dots as playback reaches
 * them. The state field, changed by the MediaPlayer callbacks and by play, pause and release,
 * guards which MediaPlayer calls are made.
 */
package com.dortevio.haidianvideo;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.dortevio.teachingvideo.avyplayer.Decode;

import java.util.ArrayList;
import java.util.List;

/**
 * Video view of the floating textbook player: plays an .avy (the key is taken first with
 * Decode.gainKey) or plain video file at an offset, fits it into the view size, and reports each
 * dot (exercise point) as playback reaches it.
 */
public class AvyVideoPlayer extends SurfaceView {
    /**
     * The state values are not consecutive; onError receives the state that was current before the
     * error.
     */
    public final static int STATE_IDLE = 1;
    public final static int STATE_PREPARING = 3;
    public final static int STATE_PLAYING = 8;
    public final static int STATE_PAUSE = 7;
    public final static int STATE_COMPLETE = 9;
    public final static int STATE_ERROR = 0;

    private static final int DOT_CHECK_GAP_MS = 200;
    /** 到达点的容差（毫秒） */
    private static final int DOT_TOLERANCE_MS = 500;

    public static class DotTimeDetail {
        /** 点的时间（毫秒） */
        public int time;
        /** 已经弹出过 */
        public boolean isChecked;
    }

    /**
     * Bound to the main looper, so the dot checks and listener calls run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private SurfaceHolder mHolder;
    private AvyListener listener;
    private String path;
    private int offset;
    private int state = STATE_IDLE;
    private int viewWidth;
    private int viewHeight;
    /**
     * setDot stores the caller's list itself, so isChecked changes made here are made on that
     * list.
     */
    private List<DotTimeDetail> dots = new ArrayList<>();

    private final Runnable dotCheck = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && state == STATE_PLAYING) {
                int pos = mPlayer.getCurrentPosition();
                for (int i = 0; i < dots.size(); i++) {
                    DotTimeDetail d = dots.get(i);
                    if (!d.isChecked && pos >= d.time && pos - d.time < DOT_TOLERANCE_MS) {
                        d.isChecked = true;
                        if (listener != null) {
                            listener.onInDotTime(i);
                        }
                        // At most one dot is reported per tick; another due dot is reported 200 ms
                        // later if it is still within the tolerance.
                        break;
                    }
                }
            }
            handler.postDelayed(this, DOT_CHECK_GAP_MS);
        }
    };

    public AvyVideoPlayer(Context context) {
        this(context, null);
    }

    public AvyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // surfaceCreated attaches an open player or opens a pending path. surfaceDestroyed only
        // detaches the display, so the player and its position survive until the surface comes
        // back.
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mHolder = holder;
                if (mPlayer != null) {
                    mPlayer.setDisplay(holder);
                } else if (path != null) {
                    openVideo();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mHolder = null;
                if (mPlayer != null) {
                    mPlayer.setDisplay(null);
                }
            }
        });
    }

    public void setListener(AvyListener listener) {
        this.listener = listener;
    }

    public void setUri(String path) {
        setUri(path, 0);
    }

    /**
     * @param offset where the video starts inside the file (textbook packages hold several)
     */
    public void setUri(String path, int offset) {
        if (path == null) {
            return;
        }
        this.path = path;
        this.offset = offset;
        // Only an all-lower-case or all-upper-case extension is matched.
        if (path.endsWith(".avy") || path.endsWith(".AVY")) {
            Decode.gainKey(path, offset);
        }
        // A SurfaceView background draws over the video, so black covers the surface until
        // onPrepared sets it transparent.
        setBackgroundColor(Color.BLACK);
        // Without a surface, opening waits for surfaceCreated.
        if (mHolder != null) {
            openVideo();
        }
    }

    private void openVideo() {
        release();
        try {
            mPlayer = new MediaPlayer();
            // The length is the rest of the file: a 10,000,000-byte file at offset 2,000,000 gives
            // 8,000,000 bytes. Closing the stream right after setDataSource is allowed because
            // MediaPlayer keeps its own descriptor.
            if (offset > 0) {
                java.io.FileInputStream in = new java.io.FileInputStream(path);
                try {
                    mPlayer.setDataSource(in.getFD(), offset, in.getChannel().size() - offset);
                } finally {
                    in.close();
                }
            } else {
                mPlayer.setDataSource(path);
            }
            if (mHolder != null) {
                mPlayer.setDisplay(mHolder);
            }
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setScreenOnWhilePlaying(true);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Preparation starts playback at once; the dot loop is removed before posting
                    // so only one loop runs.
                    state = STATE_PLAYING;
                    mp.start();
                    setBackgroundColor(Color.TRANSPARENT);
                    if (listener != null) {
                        listener.OnStartPlay();
                    }
                    resizeVideoView();
                    handler.removeCallbacks(dotCheck);
                    handler.post(dotCheck);
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    state = STATE_COMPLETE;
                    if (listener != null) {
                        listener.OnPlayComplete();
                    }
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    int old = state;
                    state = STATE_ERROR;
                    if (listener != null) {
                        listener.onError(old, what, extra);
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            // Set before prepareAsync so getPosition and getDuration return 0 instead of querying
            // an unprepared player.
            state = STATE_PREPARING;
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while setting up is reported with what and extra both -1.
            int old = state;
            state = STATE_ERROR;
            if (listener != null) {
                listener.onError(old, -1, -1);
            }
        }
    }

    /** The dots (exercise points) to report; all unchecked ones are reported once. */
    public void setDot(List<DotTimeDetail> details) {
        // null becomes an empty list, so the dot loop never meets a null list.
        dots = details == null ? new ArrayList<DotTimeDetail>() : details;
    }

    /** The dot was opened by a tap; it is not reported again. */
    public void setCertainDotClicked(int index) {
        if (index >= 0 && index < dots.size()) {
            dots.get(index).isChecked = true;
        }
    }

    public void play() {
        // Starting from STATE_COMPLETE makes MediaPlayer play again from the beginning.
        if (mPlayer != null && (state == STATE_PAUSE || state == STATE_COMPLETE || state == STATE_PLAYING)) {
            mPlayer.start();
            state = STATE_PLAYING;
        }
    }

    public void pause() {
        if (mPlayer != null && state == STATE_PLAYING) {
            mPlayer.pause();
            state = STATE_PAUSE;
        }
    }

    /**
     * @param fromUser a seek by the user re-arms the dots after the new position
     */
    public void seekTo(int msec, boolean fromUser) {
        if (mPlayer == null) {
            return;
        }
        mPlayer.seekTo(msec);
        // Only dots after the new position are re-armed. With dots at 5000 and 15000 both
        // reported, seeking to 10000 re-arms 15000 only. Seeks not made by the user re-arm none.
        if (fromUser) {
            for (DotTimeDetail d : dots) {
                if (d.time > msec) {
                    d.isChecked = false;
                }
            }
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && state == STATE_PLAYING && mPlayer.isPlaying();
    }

    public int getPosition() {
        // While preparing or after an error, MediaPlayer cannot be asked for its position or
        // duration, so 0 is returned.
        return mPlayer == null || state == STATE_ERROR || state == STATE_PREPARING ? 0 : mPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mPlayer == null || state == STATE_ERROR || state == STATE_PREPARING ? 0 : mPlayer.getDuration();
    }

    public int getVideoWidth() {
        return mPlayer == null ? 0 : mPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mPlayer == null ? 0 : mPlayer.getVideoHeight();
    }

    /** The size the video is fitted into. */
    public void setViewSize(int w, int h) {
        viewWidth = w;
        viewHeight = h;
        resizeVideoView();
    }

    private void resizeVideoView() {
        int vw = getVideoWidth();
        int vh = getVideoHeight();
        if (vw == 0 || vh == 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // Fits to the height first and, if that is too wide, to the width. A 1280x720 video in an
        // 800x600 box gives 1280*600/720 = 1066 > 800, so the result is 800 x 720*800/1280 = 450.
        // Integer division truncates.
        int newWidth = vw * viewHeight / vh;
        int newHeight = viewHeight;
        if (newWidth > viewWidth) {
            newHeight = vh * viewWidth / vw;
            newWidth = viewWidth;
        }
        // Without layout params only the listener learns the fitted size.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = newWidth;
            lp.height = newHeight;
            setLayoutParams(lp);
        }
        if (listener != null) {
            listener.onResizedComplete(newWidth, newHeight);
        }
    }

    /** Follows the floating window while it is dragged or scaled. */
    public void updateLayout(int x, int y, int width, int height) {
        // The window size becomes the box the video is fitted into.
        viewWidth = width;
        viewHeight = height;
        resizeVideoView();
        requestLayout();
    }

    public void release() {
        // Stops the dot loop and drops the player; a later openVideo or surfaceCreated builds a
        // new one.
        handler.removeCallbacks(dotCheck);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        state = STATE_IDLE;
    }

    /** Frees the decryption state of the last .avy. */
    public void releaseAvy() {
        // With path null, a later surfaceCreated does not reopen the video.
        path = null;
    }
}
