/*
 * Wraps one MediaPlayer at a time on this SurfaceView and mirrors its lifecycle in mCurrentState,
 * reporting each change to an AvyListener. setUri records the path and posts a delayed
 * MSG_DELAYOPEN. The handler then calls openVideo, which releases any earlier player, builds a new
 * one on the current surface and prepares it asynchronously. When preparation ends, a delayed
 * MSG_RESIZEVIEW seeks to the saved resume position, starts playback unless the cast view is
 * showing, and reports an aspect-fitted size. Playback controls are gated by state checks, and the
 * resume position is kept per path in curVideoPath and curPlayPostion.
 */
package com.dortevio.teachingvideo.avyplayer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.dortevio.player.cast.PlayerCastDo;
import com.dortevio.player.util.ContextUtil;
import com.dortevio.player.util.HardwareUtil;
import com.dortevio.player.util.NavigationBarUtil;
import com.dortevio.player.util.PermissionUtil;
import com.dortevio.system.SystemLibrary;
import com.dortevio.teachingvideo.utils.IMyPlayer;
import com.dortevio.teachingvideo.utils.PlayerLog;
import com.dortevio.teachingvideo.utils.SplitScreenUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class AvyVideoPlayer extends SurfaceView {

    /**
     * Numeric order matters: the getters treat states strictly between STATE_PREPARING (3) and
     * STATE_END (10) as having a usable player, so STATE_ERROR (0) and STATE_UNDEF (-1) fall
     * outside that range.
     */
    public final static int STATE_UNDEF = -1;
    public final static int STATE_IDLE = 1;
    public final static int STATE_INITIALIZED = 2;
    public final static int STATE_PREPARING = 3;
    public final static int STATE_PREPARED = 4;
    public final static int STATE_STARTED = 5;
    public final static int STATE_STOPED = 6;
    public final static int STATE_PAUSSE = 7;
    public final static int STATE_PLAYING = 8;
    public final static int STATE_PLAYBACKCOMPLETE = 9;
    public final static int STATE_END = 10;
    public final static int STATE_ERROR = 0;
    private final static int MSG_RESIZEVIEW = 1;     //调整view的大小
    private final static int MSG_DELAYOPEN = 2;     //延时打开视频
    private final static int MSG_UPDATEPROGRESS = 3;   //延时更新progress
    private final static int MSG_SHOW_WINDOW = 4;

    /**
     * Chosen once per process in the static block; when true the MediaPlayer reads mPathnow
     * directly, when false it reads avyPath obtained from SystemLibrary.
     */
    private static boolean NEW_PLAY_MODE;
    private static final int DelayTime;//延时时间
    private PlayerCastDo playerCastDo;

    static {
        NEW_PLAY_MODE = true;
        // The model name is lowercased first, so "U30" also matches; a match selects the old mode
        // with an 800 ms delay, and every other model gets 100 ms.
        String model = HardwareUtil.getModelName().toLowerCase();
        if (model.equals("u30") || model.equals("s10")) {
            NEW_PLAY_MODE = false; //兼容老设备
        }
        // The same delay is used twice: between setUri and opening, and between preparation
        // finishing and start.
        DelayTime = NEW_PLAY_MODE ? 100 : 800;
    }

    private Context mContext;
    private boolean isNeedRequestPermission;
    private Uri mUri;
    /**
     * Every transition in this class assigns mCurrentState and mTargetState the same value, one
     * right after the other.
     */
    private int mCurrentState = STATE_UNDEF;
    private int mTargetState = STATE_UNDEF;
    private int mStart;
    private int mEnd;
    private long mTimeStart;
    private long mTimeEnd;
    private MediaPlayer mPlayer;
    /**
     * mPathlast is the path the live player was opened with; mPathnow is the latest path given to
     * setUri, and the two differ while a delayed open is pending.
     */
    private String mPathlast = "";//真实视频
    private String mPathnow = "";
    /**
     * Bounding box for resizeVideoView, set by setViewSize; while it is still 0x0, the reported
     * fitted size is 0x0 as well.
     */
    private int VIEW_WIDTH = 0;
    private int VIEW_HEIGHT = 0;
    private String avyPath = "";//解密后的视频
    private boolean hasSend = false;
    private int videoHeight = 0;
    private int videoWidth = 0;
    /**
     * Last view size recorded by notifyAvySizeChange, from onSizeChanged or from the navigation
     * bar listener.
     */
    private int videoViewW;
    private int videoViewH;
    private boolean continuePlayFlag = true;
    //续播
    private String curVideoPath;
    /**
     * Counts as a resume position only while curVideoPath equals mPathnow; see getCurPlayPosition.
     */
    private int curPlayPostion = 0;//播放的位置
    private OnAvyViewSizeChangeListener onAvyViewSizeChangeListener;
    /**
     * The listener reaches this view only through a WeakReference, so whatever NavigationBarUtil
     * keeps does not hold the view through it.
     */
    private NavigationBarUtil.OnNavigationBarListener onNavigationBarListener
            = new MyOnNavigationBarListener(this);

    //播放监听
    private IMyPlayer.OnPlayerListener mOnPlayerListener;

    private SurfaceHolder.Callback holdcallback = new SurfaceHolder.Callback() {
        //界面销毁
        public void surfaceDestroyed(SurfaceHolder holder) {
            PlayerLog.d("AvyVideoPlayer surfaceDestroyed");
            // With mHolder null, openVideo returns early until the surface is created again.
            mHolder = null;
            isSurfaceVisiable = false;
        }

        //界面创建
        public void surfaceCreated(SurfaceHolder holder) {
            PlayerLog.d("AvyVideoPlayer surfaceCreated");
            mHolder = holder;
            isSurfaceVisiable = true;
            if (mPlayer != null) {
                try {
                    // A player that outlived the previous surface is bound to the new one so its
                    // frames show again; an IllegalArgumentException is only printed.
                    mPlayer.setDisplay(mHolder);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            PlayerLog.d("AvyVideoPlayer surfaceChanged");
        }
    };

    public boolean isSurfaceVisiable = false;
    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Playback is not started here; MSG_RESIZEVIEW is re-posted after DelayTime, and
            // removing it first leaves at most one pending start.
            setCurrentState(STATE_PREPARED);
            mTargetState = STATE_PREPARED;
            if (listener != null) {
                listener.OnStartPlay();
            }
            mHandler.removeMessages(MSG_RESIZEVIEW);
            mHandler.sendEmptyMessageDelayed(MSG_RESIZEVIEW, DelayTime);
        }
    };
    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // When a listener is set it takes over completion entirely, and onPlayEnd runs only
            // without one, so the resume position is cleared only if the listener calls onPlayEnd
            // itself.
            if (listener != null) {
                listener.OnPlayComplete();
            } else {
                onPlayEnd();
            }
        }
    };
    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogUtils.d("~ w:" + what + " extra:" + extra);
            if (listener != null) {
                // The returned value goes back to MediaPlayer; true means the error is handled, so
                // the completion listener is not called, while false lets completion follow.
                return listener.onError(mCurrentState, what, extra);
            }
            return true;
        }
    };
    private AvyListener listener;
    private SurfaceHolder mHolder;
    /**
     * Created without an explicit Looper, so messages run on the thread that constructed the view.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESIZEVIEW: {
                    // Needs setPlayerCastDo before the first MSG_RESIZEVIEW; while the cast view
                    // shows, the local player stays prepared but is not started.
                    if (!playerCastDo.isCastViewShowing()) {
                        // The seek must come before start so playback begins at the saved
                        // position; canPlay already accepts STATE_PREPARED here.
                        continuePlaySeek();
                        mPlayer.start();
                        setCurrentState(STATE_PLAYING);
                        mTargetState = STATE_PLAYING;
                    }
                    notifyPlayListener();
                    mStart = mPlayer.getCurrentPosition();
                    mTimeStart = System.currentTimeMillis();
                    // setUri painted the background black while opening; it becomes transparent
                    // once playback is under way so the video shows through.
                    setBackgroundColor(Color.TRANSPARENT);
                    resizeVideoView();
                    break;
                }
                case MSG_DELAYOPEN:
                    if (!NEW_PLAY_MODE) {
                        // In old mode avyPath is fetched right before opening; if it comes back
                        // null, openVideo returns without opening anything.
                        avyPath = SystemLibrary.initAvy();
                    }
                    openVideo();
                    requestLayout();
                    invalidate();
                    break;
            }
        }
    };

    public AvyVideoPlayer(Context context) {
        super(context);
        mContext = context;
        initview();
    }

    public AvyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mContext = context;
        initview();
    }

    public AvyVideoPlayer(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
        mContext = context;
        initview();
    }

    public void setListener(AvyListener mListener) {
        this.listener = mListener;
    }

    public void setPlayerCastDo(PlayerCastDo playerCastDo) {
        this.playerCastDo = playerCastDo;
    }

    public void setNeedRequestPermission(boolean needRequestPermission) {
        this.isNeedRequestPermission = needRequestPermission;
    }

    /**
     * Surface callbacks keep mHolder current; focus is taken only outside multi-window mode.
     */
    private void initview() {
        mHolder = this.getHolder();
        mHolder.addCallback(holdcallback);
        mHolder.setFormat(PixelFormat.RGBA_8888);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        if(!SplitScreenUtil.isInMultiWindowMode(getContext())){
            setFocusable(true);
            setClickable(true);
            setFocusableInTouchMode(true);
            requestFocus();
        }
    }

    private void setCurrentState(int state) {
        // Entering STATE_ERROR clears the resume position for mPathnow, so a failed file starts
        // from 0 next time.
        if(state == STATE_ERROR){
            setCurPlayPosition(0);
        }
        int oldState = mCurrentState;
        mCurrentState = state;
        if (listener != null) {
            listener.onStateChanged(oldState, state);
        }
    }

    /**
     * Also runs when no player exists, and then only cancels the timer and drops pending open and
     * progress messages, so a delayed open from setUri is discarded.
     */
    public void release() {
        LogUtils.d("~");
        if (mPlayer != null) {
            File file = new File(mPathnow);
            String name = file.getName();
            mTimeEnd = System.currentTimeMillis();
            mEnd = mPlayer.getCurrentPosition();
            // Saves the position under the path being played (mPathlast) before reset, so
            // reopening that path resumes there.
            curVideoPath = mPathlast;
            curPlayPostion = mPlayer.getCurrentPosition();
            // Listeners see IDLE and then END, in that order, before mPlayer is nulled.
            mPlayer.reset();
            setCurrentState(STATE_IDLE);
            mTargetState = STATE_IDLE;
            mPlayer.release();
            setCurrentState(STATE_END);
            mTargetState = STATE_END;
            mPlayer = null;
            mStart = 0;
            mEnd = 0;
            mHandler.removeMessages(MSG_RESIZEVIEW);

        }
        closeProgressTimer();
        mHandler.removeMessages(MSG_DELAYOPEN);
        mHandler.removeMessages(MSG_UPDATEPROGRESS);
    }

    public void releaseAvy() {
        if (!NEW_PLAY_MODE) {
            SystemLibrary.releaseAvy();
        }
    }

    public void setUri(String path) {
        // A null path is ignored; a missing file only shows a toast and still goes on to schedule
        // the open.
        if (path == null) {
            return;
        }
        File f = new File(path);
        if (!f.exists()) {
            Toast.makeText(mContext, "文件不存在！", Toast.LENGTH_SHORT).show();
            Log.v("LEM", "setUri uri=" + path + " !!!!!Not exists");
        }
        mPathnow = path;
        if (!NEW_PLAY_MODE) {
            SystemLibrary.releaseAvy();
        }
        if (isAvy(path)) {
            Decode.gainKey(path, 0);
        }
        setBackgroundColor(Color.BLACK);
        // Repeated calls replace the pending open: with DelayTime 100, calls at 0 ms and 50 ms
        // open only the second path, at 150 ms.
        mHandler.removeMessages(MSG_DELAYOPEN);
        mHandler.sendEmptyMessageDelayed(MSG_DELAYOPEN, DelayTime);
    }


    private boolean isAvy(String mPath) {
        // Matches only the all-lowercase or all-uppercase suffix; ".Avy" is not treated as avy.
        if (mPath != null && (mPath.endsWith(".avy") || mPath.endsWith(".AVY"))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // getActivity gives null when the context is not an Activity, and that null is passed on
        // as is.
        NavigationBarUtil.addNavigationBarListener(getActivity(), onNavigationBarListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NavigationBarUtil.removeNavigationBarListener(getActivity(), onNavigationBarListener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        notifyAvySizeChange(w, h, oldw, oldh);
    }

    public void setOnSizeChangeListener(OnAvyViewSizeChangeListener onAvyViewSizeChangeListener) {
        this.onAvyViewSizeChangeListener = onAvyViewSizeChangeListener;
    }

    public boolean isSurfaceValidate() {
        return mHolder != null && mHolder.getSurface() != null && mHolder.getSurface().isValid();
    }

    //播放完毕
    public void onPlayEnd() {
        setCurrentState(STATE_PLAYBACKCOMPLETE);
        mTargetState = STATE_PLAYBACKCOMPLETE;
        setCurPlayPosition(0);
    }

    private void openVideo() {
        LogUtils.d("~");
        if (isNeedRequestPermission) {
            // The permission request is asynchronous and does not block; opening continues whether
            // or not it is granted.
            if (!PermissionUtil.checkPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                PermissionUtil.requestPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE, 123);
            }
        }
        // Any null here makes the open silently do nothing, with no state change or error
        // callback.
        if (mPathnow == null || mHolder == null || avyPath == null) {
            return;
        }
        if (!isSurfaceValidate()) {
            return;
        }
        // Tears down the previous player first, which also stores that path's resume position.
        release();
        mPathlast = mPathnow;
        try {
            mPlayer = new MediaPlayer();
            setCurrentState(STATE_UNDEF);
            mTargetState = STATE_UNDEF;
            mPlayer.reset();
            setCurrentState(STATE_IDLE);
            mTargetState = STATE_IDLE;
            if (!NEW_PLAY_MODE) {
                mPlayer.setDataSource(avyPath);
            } else {
                mPlayer.setDataSource(mPathnow);
            }
            setCurrentState(STATE_INITIALIZED);
            mTargetState = STATE_INITIALIZED;
            mPlayer.setDisplay(mHolder);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setScreenOnWhilePlaying(true);
            mPlayer.setOnPreparedListener(mPreparedListener);
            mPlayer.setOnCompletionListener(mCompletionListener);
            mPlayer.setOnErrorListener(mErrorListener);
            // Returns at once; the prepared callback later moves the state to PREPARED and
            // schedules the start.
            mPlayer.prepareAsync();
            setCurrentState(STATE_PREPARING);
            mTargetState = STATE_PREPARING;
        } catch (Exception e) {
            if (listener != null) {
                // The listener gets the state from before the failure, with -1 for both codes, and
                // only then does the state become STATE_ERROR.
                listener.onError(mCurrentState, -1, -1);
            }
            setCurrentState(STATE_ERROR);
            mTargetState = STATE_ERROR;
            e.printStackTrace();
        }
    }

    public void play() {
        if (mPlayer != null && canPlay()) {
            // From STATE_PLAYBACKCOMPLETE this restarts the finished video.
            mPlayer.start();
            setCurrentState(STATE_PLAYING);
            mTargetState = STATE_PLAYING;
            notifyPlayListener();
        }
    }

    public void pause() {
        if (mPlayer != null && canPause()) {
            mPlayer.pause();
            setCurrentState(STATE_PAUSSE);
            mTargetState = STATE_PAUSSE;
        }
    }

    public void stop() {
        if (mPlayer != null && canStop()) {
            mPlayer.stop();
            setCurrentState(STATE_STOPED);
            mTargetState = STATE_STOPED;
        }
    }

    public void seekTo(int msec) {
        seekTo(msec, false);
    }

    /**
     * Last requested seek target; seekTo writes it even when the seek itself is skipped.
     */
    int position;

    /**
     * 播放器的跳转 fromUser表示是否是用户操作
     *
     * @param msec
     * @param fromUser
     */
    public void seekTo(int msec, boolean fromUser) {
        // Recorded before the checks, so a seek asked for while preparing still applies:
        // seekTo(30000) in STATE_PREPARING fails the bound check because getDuration returns 0,
        // yet continuePlaySeek seeks to 30000 once playback starts.
        setCurPlayPosition(msec);
        this.position = msec;
        if (mPlayer != null && canSeekTo() && msec >= 0 && msec <= getDuration()) {
            // From API 26, SEEK_CLOSEST lands on the exact frame; the older call may land on a
            // nearby sync frame.
            if (Build.VERSION.SDK_INT >= 26) {
                mPlayer.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
            } else {
                mPlayer.seekTo(msec);
            }
        }
    }

    /**
     * Synchronous and accepted only from INITIALIZED or STOPPED, so after stop() this must run
     * before play().
     */
    public void prepare() {
        if (mPlayer != null && canPrepare()) {
            try {
                mPlayer.prepare();
                setCurrentState(STATE_PREPARED);
                mTargetState = STATE_PREPARED;
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(mCurrentState, -1, -1);
                }
                setCurrentState(STATE_ERROR);
                mTargetState = STATE_ERROR;
                e.printStackTrace();
            }
        }
    }


    public int getPosition() {
        // Outside PREPARED through PLAYBACKCOMPLETE this returns 0 without touching the player;
        // the same guard is used by the getters and setVolume below.
        if (mPlayer != null && mCurrentState > STATE_PREPARING && mCurrentState < STATE_END) {
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getVideoHeight() {
        if (mPlayer != null && mCurrentState > STATE_PREPARING && mCurrentState < STATE_END) {
            return mPlayer.getVideoHeight();
        }
        return 0;
    }

    public int getVideoWidth() {
        if (mPlayer != null && mCurrentState > STATE_PREPARING && mCurrentState < STATE_END) {
            return mPlayer.getVideoWidth();
        }
        return 0;
    }

    public int getVideoViewW() {
        return videoViewW;
    }

    public int getVideoViewH() {
        return videoViewH;
    }

    public int getDuration() {
        if (mPlayer != null && mCurrentState > STATE_PREPARING && mCurrentState < STATE_END) {
            return mPlayer.getDuration();
        }
        return 0;
    }

    public void setVolume(float left, float right) {
        if (mPlayer != null && mCurrentState > STATE_PREPARING && mCurrentState < STATE_END) {
            mPlayer.setVolume(left, right);
        }
    }

    public int getPlayerState() {
        return mCurrentState;
    }

    public boolean isPlaying() {
        if (mPlayer != null && mCurrentState > STATE_PREPARING && mCurrentState < STATE_END) {
            return mPlayer.isPlaying();
        } else {
            return false;
        }
    }


    private boolean canPrepare() {
        return mCurrentState == STATE_INITIALIZED || mCurrentState == STATE_STOPED;
    }

    private boolean canPlay() {
        return mCurrentState == STATE_PREPARED || mCurrentState == STATE_STARTED
                || mCurrentState == STATE_PAUSSE || mCurrentState == STATE_PLAYBACKCOMPLETE
                || mCurrentState == STATE_PLAYING;
    }

    private boolean canPause() {
        // Accepting STATE_PAUSSE makes a repeated pause harmless.
        return mCurrentState == STATE_PLAYING || mCurrentState == STATE_STARTED || mCurrentState == STATE_PAUSSE;
    }

    private boolean canStop() {
        return mCurrentState == STATE_PREPARED || mCurrentState == STATE_PLAYING || mCurrentState == STATE_STARTED
                || mCurrentState == STATE_PAUSSE || mCurrentState == STATE_PLAYBACKCOMPLETE
                || mCurrentState == STATE_STOPED;
    }

    private boolean canSeekTo() {
        return mCurrentState == STATE_PREPARED || mCurrentState == STATE_PLAYING
                || mCurrentState == STATE_STARTED || mCurrentState == STATE_PLAYBACKCOMPLETE
                || mCurrentState == STATE_PAUSSE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        // Returning false makes the touch go to the parent, and this view gets no further events
        // of that gesture.
        return false;
    }

    /*
     * 固定播放窗口大小 w h 为窗口大小
     */
    public void setViewSize(int w, int h) {
        VIEW_WIDTH = w;
        VIEW_HEIGHT = h;
    }

    public void resizeVideoView() {
        // Zero video dimensions are skipped, since they are divisors below.
        if (mPlayer != null && mPlayer.getVideoHeight() != 0 && mPlayer.getVideoWidth() != 0) {
            int VIDEO_HEIGHT = mPlayer.getVideoHeight();
            int VIDEO_WIDTH = mPlayer.getVideoWidth();
            videoHeight = VIDEO_HEIGHT;
            videoWidth = VIDEO_WIDTH;
            // Fits the video inside the box keeping its aspect: video 1920x1080 in 1280x800 gives
            // width 1920*800/1080 = 1422, which is wider than 1280, so the height becomes
            // 1080*1280/1920 = 720 and the result is 1280x720.
            int NEW_WIDTH = VIDEO_WIDTH * VIEW_HEIGHT / VIDEO_HEIGHT;
            int NEW_HEIGHT = VIEW_HEIGHT;
            if (NEW_WIDTH > VIEW_WIDTH) {
                NEW_HEIGHT = VIDEO_HEIGHT * VIEW_WIDTH / VIDEO_WIDTH;
                NEW_WIDTH = VIEW_WIDTH;
            }
            if (listener != null) {
                listener.onResizedComplete(NEW_WIDTH, NEW_HEIGHT);
            }
        }
    }

    private Timer progressTimer;
    private TimerTask progressTask;


    private void closeProgressTimer() {
        if (progressTimer != null) {
            progressTimer.purge();
            progressTimer.cancel();
        }
    }

    //视频倍速
    public void setSpeed(float rate) {
        if (mPlayer != null) {
            PlaybackParams playbackParams = mPlayer.getPlaybackParams();
            if (playbackParams == null) //兼容某些设备
                playbackParams = new PlaybackParams();
            // setPlaybackParams with a non-zero speed starts a paused player, so the earlier
            // playing state is read first and a pause restores it.
            boolean isPlaying = mPlayer.isPlaying();
            playbackParams.setSpeed(rate);
            mPlayer.setPlaybackParams(playbackParams);
            if (!isPlaying) {
                mPlayer.pause();
            }
        }
    }

    public boolean getContinuePlayFlag() {
        return continuePlayFlag;
    }

    /**
     * 续播
     */
    private void continuePlaySeek() {
        // Positions below 0 or past the duration are ignored; for a path other than the saved one
        // the position is 0.
        if (getContinuePlayFlag() && canPlay()) {
            int position = getCurPlayPosition();
            if (position < 0 || position > mPlayer.getDuration()) {
                return;
            }
            seekTo(position);
        }
    }

    private void setCurPlayPosition(int position) {
        // Binds the position to mPathnow, not mPathlast, so it belongs to the path most recently
        // set.
        this.curVideoPath = this.mPathnow;
        this.curPlayPostion = position;
    }

    private int getCurPlayPosition() {
        // Switching to another file returns 0, so a new video starts from the beginning.
        if (this.curVideoPath != null && curVideoPath.equals(mPathnow)) {
            return this.curPlayPostion;
        } else {
            return 0;
        }
    }

    public void setOnPlayerListener(IMyPlayer.OnPlayerListener playerListener) {
        mOnPlayerListener = playerListener;
    }

    private void notifyPlayListener() {
        if (mOnPlayerListener != null) {
            mOnPlayerListener.onPlay();
        }
    }

    private Activity getActivity() {
        if (ContextUtil.isActivity(getContext())) {
            return (Activity) getContext();
        } else {
            return null;
        }
    }

    private void notifyAvySizeChange(int w, int h, int oldw, int oldh) {
        // The fields are updated before the listener runs, so getVideoViewW and getVideoViewH
        // already return the new size inside the callback.
        videoViewW = w;
        videoViewH = h;
        if (onAvyViewSizeChangeListener != null) {
            onAvyViewSizeChangeListener.onAvyViewSizeChange(w, h, oldw, oldh);
        }
    }

    private static class MyOnNavigationBarListener implements NavigationBarUtil.OnNavigationBarListener {

        private WeakReference<AvyVideoPlayer> avyVideoPlayerRef;

        MyOnNavigationBarListener(AvyVideoPlayer avyVideoPlayer) {
            this.avyVideoPlayerRef = new WeakReference<>(avyVideoPlayer);
        }

        @Override
        public void onNavigationBarShow(boolean show) {
            // Re-reports the current size with the last recorded size as the old one; nothing is
            // sent once the view is collected or before it has a non-zero size.
            if (avyVideoPlayerRef == null || avyVideoPlayerRef.get() == null) {
                return;
            }
            AvyVideoPlayer avyVideoPlayer = avyVideoPlayerRef.get();
            int w = avyVideoPlayer.getWidth();
            int h = avyVideoPlayer.getHeight();
            if (w != 0 && h != 0) { //视图尚未布局时不通知
                avyVideoPlayer.notifyAvySizeChange(w, h, avyVideoPlayer.videoViewW, avyVideoPlayer.videoViewH);
            }
        }
    }

    public interface OnAvyViewSizeChangeListener {

        void onAvyViewSizeChange(int w, int h, int oldw, int oldh);

    }
}
