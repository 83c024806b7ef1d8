/*
 * Plays a media file onto a SurfaceHolder through MediaPlayer and tracks its own state code in
 * mCurrentState. setUri stores the path and posts a delayed open to MyHandler. openVideo tears
 * down any old player, builds a new one, wires the listeners and starts asynchronous preparation.
 * When preparation ends, a posted MSG_RESIZEVIEW starts playback and fits the video into the size
 * from setViewSize, reporting it through onStartPlay. The public controls check the state code
 * before calling the player.
 */
package com.renvalix.media.videoplayer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Timer;

public class VideoPlayer {

    /**
     * The getters accept only codes 4 to 9: PREPARED, STARTED, STOPED, PAUSSE, PLAYING and
     * PLAYBACKCOMPLETE. Every other code, including ERROR, UNDEF, IDLE, PREPARING and END, makes
     * queries return 0 or false.
     */
    public static final int STATE_ERROR = 0;
    public static final int STATE_UNDEF = -1;
    public static final int STATE_INITIALIZED = 2;
    public static final int STATE_PREPARING = 3;
    public static final int STATE_PREPARED = 4;
    public static final int STATE_PLAYING = 8;
    public static final int STATE_PAUSSE = 7;
    public static final int STATE_STARTED = 5;
    public static final int STATE_STOPED = 6;
    public static final int STATE_END = 10;
    public static final int STATE_IDLE = 1;
    public static final int STATE_PLAYBACKCOMPLETE = 9;

    private static final int MSG_RESIZEVIEW = 1;
    public static final int MSG_UPDATETEXT = 2;

    private static final int MSG_UPDATEPROGRESS = 3;
    private static final int MSG_DELAYOPEN = 2;
    private static final int MSG_SHOW_WINDOW = 4;

    /**
     * Every transition sets mTargetState to the same value; -1 is STATE_UNDEF, the state before
     * any player exists.
     */
    private int mCurrentState = -1;
    private int mTargetState = -1;
    private MyHandler mHandler;
    private String mPathnow = "";
    /**
     * The box the video is fitted into; both values stay 0 until setViewSize is called.
     */
    private int VIEW_WIDTH = 0;
    private int VIEW_HEIGHT = 0;
    private SurfaceHolder mHolder;
    private VideoPlayListener listener;

    private MediaPlayer mPlayer;
    private Context mContext;

    private static final int DelayTime = 100;

    public static String DEVIDE_PROPERTY = "ro.product.noahmodel";
    public static final String DEFAULT_DEVIDEID = "";
    private int videoHeight = 0;
    private int videoWidth = 0;
    private Timer progressTimer;
    private final static int TIMERDURATION = 100;

    /**
     * MyHandler is created with the Looper of the constructing thread, so opening, starting and
     * resizing all run on that thread.
     */
    public VideoPlayer(Context context) {
        mContext = context;
        initview();
    }

    public void setListener(VideoPlayListener ls) {
        listener = ls;
    }

    private void initview() {
        mHandler = new MyHandler(this);

    }

    /**
     * openVideo does nothing when no holder is set or its surface is not valid, so this must be
     * called, and the surface created, before the delayed open fires.
     */
    public void setSurfaceHolder(SurfaceHolder holder) {
        mHolder = holder;
        mHolder.setFormat(PixelFormat.RGBA_8888);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void release() {
        if (mPlayer != null) {
            File file = new File(mPathnow);
            String fileName = file.getName();
            // reset then release leaves the state at END, which is outside the queryable range, so
            // the getters return 0 afterwards.
            mPlayer.reset();
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
            mPlayer.release();
            mCurrentState = STATE_END;
            mTargetState = STATE_END;
            mPlayer = null;
            // A queued resize message calls mPlayer.start(), so it is dropped before mPlayer
            // becomes null.
            mHandler.removeMessages(MSG_RESIZEVIEW);
        }
        closeProgressTimer();
        mHandler.removeMessages(MSG_DELAYOPEN);
        mHandler.removeMessages(MSG_UPDATEPROGRESS);
    }

    public void setUri(String uri) {
        if (uri == null)
            return;
        File file = new File(uri);
        // A missing file only shows a toast and logs a line. The path is still stored and opened,
        // so the failure surfaces when openVideo tries it.
        if (!file.exists()) {
            Toast.makeText(mContext, "文件不存在！", Toast.LENGTH_SHORT).show();
            Log.v("LEM", "setUri uri=" + uri + " !!!!!Not exists");
        }
        mPathnow = uri;
        // Removing a pending open first collapses quick calls: setUri(a) then setUri(b) 50 ms
        // later opens only b, 100 ms after the second call.
        mHandler.removeMessages(MSG_DELAYOPEN);
        mHandler.sendEmptyMessageDelayed(MSG_DELAYOPEN, DelayTime);
    }

    /**
     * Same as setUri(String) without the existence check; the int argument is not read.
     */
    public void setUri(String uri, int whatever) {
        if (uri == null)
            return;
        mPathnow = uri;
        mHandler.removeMessages(MSG_DELAYOPEN);
        mHandler.sendEmptyMessageDelayed(MSG_DELAYOPEN, DelayTime);
    }

    public void updateLayout(int x, int y, int width, int height) {
        // Any Exception from the lookup or the call is caught and printed, so callers see none.
        try {
            Method method = SurfaceView.class.getMethod("updatePositionAndSize", int.class, int.class, int.class, int.class);
            method.setAccessible(true);
            method.invoke(this, x, y, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openVideo() {
        // Runs from MSG_DELAYOPEN. With no path, no holder or an invalid surface it returns, and
        // nothing retries the open.
        if ((mPathnow == null) || (mHolder == null)) {
            return;
        }
        if (mHolder.getSurface() == null || !mHolder.getSurface().isValid()) {
            return;
        }

        // Tears down any earlier player and its pending messages, so only one MediaPlayer is
        // alive.
        release();

        try {
            // init player
            mPlayer = new MediaPlayer();
            // The state advances only after each step succeeds, so a failure reports the last step
            // that passed. For example, if setDataSource throws while the state is IDLE, the
            // listener gets onError(1, -1, -1).
            mCurrentState = STATE_UNDEF;
            mTargetState = STATE_UNDEF;

            // Reset
            mPlayer.reset();
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;

            mPlayer.setDataSource(mPathnow);
            mCurrentState = STATE_INITIALIZED;
            mTargetState = STATE_INITIALIZED;

            // Prepare
            mPlayer.setDisplay(mHolder);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setScreenOnWhilePlaying(true);
            mPlayer.setOnPreparedListener(mPreparedListener);
            mPlayer.setOnCompletionListener(mCompletionListener);
            mPlayer.setOnErrorListener(mErrorListener);
            mPlayer.setOnBufferingUpdateListener(mBufferUpdateListener);
            mPlayer.setOnInfoListener(mInfoListener);
            mPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            mPlayer.setOnVideoSizeChangedListener(mVideoSizeListener);

            mPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
            mTargetState = STATE_PREPARING;
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(mCurrentState, -1, -1);
            }
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            e.printStackTrace();
        }
    }

    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // The state passes through PREPARED straight to PLAYING, but start() only runs when
            // MSG_RESIZEVIEW is handled 100 ms later, so isPlaying() can return false in that
            // window.
            mCurrentState = STATE_PREPARED;
            mTargetState = STATE_PREPARED;
            mCurrentState = STATE_PLAYING;
            mTargetState = STATE_PLAYING;

            //在播放时，调整VideoView位置
            mHandler.removeMessages(MSG_RESIZEVIEW);
            mHandler.sendEmptyMessageDelayed(MSG_RESIZEVIEW, DelayTime);
        }
    };

    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // canPlay accepts PLAYBACKCOMPLETE, so calling play() after completion starts playback
            // again.
            mCurrentState = STATE_PLAYBACKCOMPLETE;
            mTargetState = STATE_PLAYBACKCOMPLETE;
            if (listener != null) {
                listener.OnPlayComplete();
            }
        }
    };

    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.v("LEM", "onError what=" + what);
            Log.v("LEM", "onError extra=" + extra);

            Toast.makeText(mContext, "播放器出现错误操作！", Toast.LENGTH_SHORT).show();

            if (listener != null) {
                // The listener gets the state from before the error, and then the state becomes
                // ERROR. Returning true marks the error as handled, so MediaPlayer does not go on
                // to call the completion listener.
                listener.onError(mCurrentState, what, extra);
            }
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            return true;
        }
    };

    private MediaPlayer.OnBufferingUpdateListener mBufferUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }
    };

    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Log.v("LEM", "OnInfoListener");
            return true;
        }
    };

    private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            Log.v("LEM", "OnSeekCompleteListener ");
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener mVideoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        }
    };

    public void play() {
        // Resumes from PAUSSE or restarts after PLAYBACKCOMPLETE; the state is set to PLAYING in
        // every case.
        if (mPlayer != null && canPlay()) {
            mPlayer.start();
            mCurrentState = STATE_PLAYING;
            mTargetState = STATE_PLAYING;
        }
    }

    public void pause() {
        if (mPlayer != null && canPause()) {
            mPlayer.pause();
            mCurrentState = STATE_PAUSSE;
            mTargetState = STATE_PAUSSE;
        }
    }

    public void stop() {
        // canStop includes STOPED, so a repeated stop calls mPlayer.stop again. From STOPED, only
        // prepare or prepareAsync is accepted before play.
        if (mPlayer != null && canStop()) {
            mPlayer.stop();
            mCurrentState = STATE_STOPED;
            mTargetState = STATE_STOPED;
        }
    }

    public void seekTo(int msec) {
        if (mPlayer != null && canSeekTo()) {
            // Out-of-range targets are dropped. With a 60000 ms duration, seekTo(60000) runs,
            // while seekTo(60001) or seekTo(-1) does nothing.
            if (msec >= 0 && msec <= getDuration()) {
                mPlayer.seekTo(msec);
            }
        }
    }

    public void prepare() {
        // Blocks until the player is prepared. Unlike the async path it posts no MSG_RESIZEVIEW,
        // so play() must be called to start.
        if (mPlayer != null && canPrepare()) {
            try {
                mPlayer.prepare();
                mCurrentState = STATE_PREPARED;
                mTargetState = STATE_PREPARED;
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(mCurrentState, -1, -1);
                }
                mCurrentState = STATE_ERROR;
                mTargetState = STATE_ERROR;
                e.printStackTrace();
            }
        }
    }

    public void prepareAsync() {
        if (mPlayer != null && canPrepareAsync()) {
            try {
                mPlayer.prepareAsync();
                // The state stays PREPARING here until mPreparedListener sets it and
                // schedules start().
                mCurrentState = STATE_PREPARING;
                mTargetState = STATE_PREPARING;
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(mCurrentState, -1, -1);
                }
                mCurrentState = STATE_ERROR;
                mTargetState = STATE_ERROR;
                e.printStackTrace();
            }
        }
    }

    public int getPosition() {
        // Outside the 4-to-9 state range the player is not queried and 0 is returned.
        if (mPlayer != null && (mCurrentState > STATE_PREPARING && mCurrentState < STATE_END)) { // Prepared - state
            return mPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    public int getVideoHeight() {
        if (mPlayer != null && (mCurrentState > STATE_PREPARING && mCurrentState < STATE_END)) { // Prepared - state
            return mPlayer.getVideoHeight();
        } else {
            return 0;
        }
    }


    public int getVideoWidth() {
        if (mPlayer != null && (mCurrentState > STATE_PREPARING && mCurrentState < STATE_END)) { // Prepared - state
            return mPlayer.getVideoWidth();
        } else {
            return 0;
        }
    }


    public int getDuration() {
        if (mPlayer != null && (mCurrentState > STATE_PREPARING && mCurrentState < STATE_END)) { // Prepared - state
            return mPlayer.getDuration();
        } else {
            return 0;
        }
    }

    public void setVolume(float left, float right) {
        if (mPlayer != null && (mCurrentState > STATE_PREPARING && mCurrentState < STATE_END)) { // Prepared - state
            mPlayer.setVolume(left, right);
        }
    }

    public int getPlayerState() {
        return mCurrentState;
    }

    public boolean isPlaying() {
        if (mPlayer != null && (mCurrentState > STATE_PREPARING && mCurrentState < STATE_END)) {
            return mPlayer.isPlaying();
        } else {
            return false;
        }
    }

    private boolean canPrepareAsync() {
        // After openVideo the state is already PREPARING, so prepare calls are ignored until a
        // stop brings it to STOPED.
        return (mCurrentState == STATE_INITIALIZED) || (mCurrentState == STATE_STOPED);
    }

    private boolean canPrepare() {
        return (mCurrentState == STATE_INITIALIZED) || (mCurrentState == STATE_STOPED);
    }

    private boolean canPlay() {
        return (mCurrentState == STATE_PREPARED) || (mCurrentState == STATE_STARTED)
                || (mCurrentState == STATE_PAUSSE) || (mCurrentState == STATE_PLAYBACKCOMPLETE)
                || (mCurrentState == STATE_PLAYING);
    }

    private boolean canPause() {
        return (mCurrentState == STATE_PLAYING) || (mCurrentState == STATE_STARTED)
                || (mCurrentState == STATE_PAUSSE);
    }

    private boolean canStop() {
        return (mCurrentState == STATE_PREPARED) || (mCurrentState == STATE_PLAYING)
                || (mCurrentState == STATE_STARTED) || (mCurrentState == STATE_PAUSSE)
                || (mCurrentState == STATE_PLAYBACKCOMPLETE) || (mCurrentState == STATE_STOPED);
    }

    private boolean canSeekTo() {
        return (mCurrentState == STATE_PREPARED) || (mCurrentState == STATE_PLAYING)
                || (mCurrentState == STATE_STARTED) || (mCurrentState == STATE_PLAYBACKCOMPLETE)
                || (mCurrentState == STATE_PAUSSE);
    }

    public boolean isPlayerExist() {
        boolean temp = false;
        if (mPlayer != null)
            temp = true;
        return temp;
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the player alive;
     * once it is collected, messages are dropped.
     */
    static class MyHandler extends Handler {
        private WeakReference<VideoPlayer> ref;

        public MyHandler(VideoPlayer thiz) {
            ref = new WeakReference<VideoPlayer>(thiz);
        }

        @Override
        public void handleMessage(Message msg) {
            final VideoPlayer thiz = ref.get();
            if (thiz == null) {
                return;
            }
            switch (msg.what) {
                case MSG_RESIZEVIEW:
                    // Relies on release removing this message whenever mPlayer is set to null.
                    thiz.mPlayer.start();
                    thiz.resizeVideoView();
                    break;
                case MSG_DELAYOPEN:
                    thiz.openVideo();
                    break;
                default:
                    break;
            }
        }
    }

    public void setViewSize(int width, int height) {
        // Read by resizeVideoView when playback starts, so set this before the delayed resize
        // runs; with both at 0 the listener receives 0 by 0.
        VIEW_WIDTH = width;
        VIEW_HEIGHT = height;
    }

    /* Resize video view */
    private void resizeVideoView() {
        // Skipped when the player reports a zero dimension, which also keeps the divisions below
        // from dividing by zero; onStartPlay is then not called.
        if (mPlayer != null && mPlayer.getVideoHeight() != 0 && mPlayer.getVideoWidth() != 0) {
            videoHeight = mPlayer.getVideoHeight();
            videoWidth = mPlayer.getVideoWidth();

            // Fits by height first and falls back to width when the result is too wide, keeping
            // the aspect ratio with integer division. For example, a 1920x1080 video in a 1280x800
            // view gives 1422 wide, which is too wide, so the result is 1280 by 1080*1280/1920 =
            // 720.
            int videoW = videoWidth * VIEW_HEIGHT / videoHeight;
            int videoH = VIEW_HEIGHT;

            if (videoW > VIEW_WIDTH) {
                videoW = VIEW_WIDTH;
                videoH = videoHeight * VIEW_WIDTH / videoWidth;
            }

            if (listener != null) {
                listener.onStartPlay(videoW, videoH);
            }
        }
    }

    private void closeProgressTimer() {
        // purge drops cancelled tasks and cancel ends the timer; the field itself is not cleared.
        if (progressTimer != null) {
            progressTimer.purge();
            progressTimer.cancel();
        }
    }
}
