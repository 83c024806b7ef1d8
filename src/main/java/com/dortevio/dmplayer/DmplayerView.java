/*
 * Plays an instruction-based animation read through JniDmplayer, with an optional background image
 * and sound. setPath opens the file, reads its header and decodes a preview. start resets
 * playback, reads instructions 0 to 2, starts a LoadThread that loads the current drawer's
 * bitmaps, and 50 ms later starts a DmplayerThread. That thread steps the current drawer each
 * frame and posts redraws to the UI thread, where onDraw paints the saved backgrounds and every
 * drawer flagged for drawing. Drawer callbacks prefetch, advance to the next instruction, play
 * sound and request reloads; ending the last instruction calls stop.
 */
package com.dortevio.dmplayer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dortevio.dmplayer.constant.DmConstant;
import com.dortevio.dmplayer.engine.BinData;
import com.dortevio.dmplayer.engine.FileHead;
import com.dortevio.dmplayer.engine.JniDmplayer;
import com.dortevio.dmplayer.engine.draw.BackgroundData;
import com.dortevio.dmplayer.engine.draw.BaseIns;
import com.dortevio.dmplayer.engine.draw.InsAlpahEx;
import com.dortevio.dmplayer.engine.draw.InsAnimInterface;
import com.dortevio.dmplayer.engine.draw.InsBgSetEx;
import com.dortevio.dmplayer.engine.draw.InsBgSoundSetEx;
import com.dortevio.dmplayer.engine.draw.InsBgSoundUndoEx;
import com.dortevio.dmplayer.engine.draw.InsBgUndoEx;
import com.dortevio.dmplayer.engine.draw.InsClsEx;
import com.dortevio.dmplayer.engine.draw.InsFillColorEx;
import com.dortevio.dmplayer.engine.draw.InsFrameEx;
import com.dortevio.dmplayer.engine.draw.InsGroupEx;
import com.dortevio.dmplayer.engine.draw.InsRotateEx;
import com.dortevio.dmplayer.engine.draw.InsScaleEx;
import com.dortevio.dmplayer.engine.draw.InsTrackEx;
import com.dortevio.dmplayer.engine.draw.InsTranslateEx;
import com.dortevio.dmplayer.engine.draw.InsWaitEx;
import com.dortevio.dmplayer.engine.draw.InstructionsEx;
import com.dortevio.dmplayer.engine.sound.ISoundStatusListener;
import com.dortevio.dmplayer.engine.sound.ImplPlaySound;
import com.dortevio.gameplatform.PrintLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

/**
 * 播放器
 */
public class DmplayerView extends View {

    private static final String TAG = "DmplayerView";
    protected static final String tag = TAG;
    /**
     * Measured size, written in onMeasure; drawOverView sizes its bitmap from these two values.
     */
    private int mWidth = 0;// 宽
    private int mHeight = 0;// 高

    /**
     * Native reader for the opened file. It is replaced in initJni and released in destory, and
     * every native access first checks isJniValid.
     */
    private JniDmplayer mJniDmplayer = null;
    // 当前指令
    private InstructionsEx mCurIns = null;
    // 下一条指令
    private InstructionsEx mNextIns = null;
    // 下下一条指令
    private InstructionsEx mUnderNextIns = null;

    /**
     * Type and code of the current instruction, written by parserInst. Every dispatcher
     * (changeBitmap, loadBitmap, changeIndex, changeMatrix and others) uses this pair to pick one
     * drawer, so the two values must always change together.
     */
    private int mCurType = 0;
    private int mCurCode = 0;

    /**
     * Single anti-aliased paint shared by the background drawing and by every drawer.
     */
    private Paint mPaint = null;

    // 各类指令的绘制器
    private InsAlpahEx mInsAlpah;
    private InsScaleEx mInsScale;
    private InsRotateEx mInsRotate;
    private InsTranslateEx mInsTranslate;
    private InsFrameEx mInsFrame;
    private InsTrackEx mInsTrack;
    private InsClsEx mInsCls;
    private InsFillColorEx mInsFillColor;
    private InsWaitEx mInsWait;
    private InsGroupEx mInsGroup;
    private InsBgSetEx mInsBgSet;
    private InsBgUndoEx mInsBgUndo;
    private InsBgSoundSetEx mInsBgSoundSet;
    private InsBgSoundUndoEx mInsBgSoundUndo;

    // 保存的背景
    private ArrayList<BackgroundData> mSavedBgs = null;
    // 最后一个全景背景
    private int mLastIndex = 0;

    /**
     * Instruction count reported by the native player; it bounds readInstruction and tells toNext
     * how many instructions remain.
     */
    private int mInstCount = 0;
    /**
     * Index of mCurIns. It starts at -1, but reset sets it to 0 before initCurIns reads indexes 0,
     * 1 and 2.
     */
    private int mCurInsIndex = -1;
    /**
     * Index that message 2 reads into mUnderNextIns. It is -1 once nothing is left to prefetch,
     * and readInstruction turns -1 into null.
     */
    private int mUnderNextInsIndex = -1;

    /**
     * Header of the loaded file, giving content size, anchor point and preview picture id; null
     * until preData succeeds.
     */
    private FileHead mFileHead = null;
    private Message mMsg = null;
    /**
     * Sound player, created on the first onPlaySound and released by stop and destory, so pause
     * and resume act on it only after a sound has played.
     */
    private ImplPlaySound mPlaySound = null;

    /**
     * Source path and offset handed to JniDmplayer; a null or empty path makes initJni do nothing.
     */
    private String mPath = null;
    private int mOffset = 0;
    private boolean mTranslucent = true;
    /**
     * mIsStarted switches onDraw from the preview to the instructions and lets the logic thread
     * run its frame steps; mIsEnded marks the end of the last instruction.
     */
    private boolean mIsStarted = false;
    private boolean mIsEnded = false;
    /**
     * mIsShowPreview makes the logic thread skip frame work; mIsClean is tested in the same check.
     */
    private boolean mIsShowPreview = false;
    private boolean mIsClean = false;
    private boolean mIsSoundOpen = true;// 是否打开声音

    /**
     * mBmpBg is drawn first, under everything, in drawBg; mBmpPreview is drawn at the file's
     * anchor point whenever the instructions are not playing.
     */
    private Bitmap mBmpAid = null;
    private Bitmap mBmpBg = null;
    private Bitmap mBmpPreview = null;
    private int mPreviewID = -1;
    /**
     * Canvas scale applied at the start of onDraw. onMeasure derives it from the file size unless
     * the public setScale has set mIsScaleOutside.
     */
    private float mScaleX = 1.0f;
    private float mScaleY = 1.0f;
    private boolean mIsScaleOutside = false;// 是否是由外部设定的缩放比例

    // 当前game结束跳帧的帧号
    private int mSkipIndex = 0;
    // 音乐开始播放时的帧号
    private int mSoundStartIndex = 0;
    // 音乐开始播放时的系统时间
    private long mSoundStartTime = 0;
    // 该帧是否已经播放了音乐
    private boolean mIsSoundStart = false;

    /**
     * Frame timing: mDrawStartTime is taken when a frame's work starts, and mOnceDrawTime holds
     * how long the last frame took, which the logic loop subtracts from its sleep.
     */
    private boolean mIsCalcDrawStartTime = false;
    private boolean mIsCalcDrawEndTime = false;
    private long mDrawStartTime = 0;
    private int mOnceDrawTime = 0;
    /**
     * Sleep time for the current loop pass, derived from DmConstant.FRAME_RATE and mOnceDrawTime
     * and never below minRefreshTime.
     */
    private int mSleepTime = 0;

    // 重新加载的图片编号
    private int mReloadNum = -1;

    /**
     * Lower bound, in milliseconds, for the logic loop's sleep.
     */
    private static final int minRefreshTime = 20;
    private DmplayerThread mThread;
    /**
     * Play states: STOP lets start begin from the first instruction, PLAY lets pause act, and
     * PAUSE lets resume act.
     */
    public static final int STATE_STOP = 0;
    public static final int STATE_PLAY = 1;
    public static final int STATE_PAUSE = 2;
    private int mPlayState = STATE_STOP;
    /**
     * Loader thread. start replaces it with a new instance each time, because a Java Thread can be
     * started only once.
     */
    private LoadThread mLoadThread;

    /**
     * What-code of the delayed message that start posts to handler; handleMsg starts the logic
     * thread when it arrives.
     */
    private static final int msgAnimStart = 1;

    private OnPlayListener mOnPlayListener;
    /**
     * Context of another installed package, opened in init with CONTEXT_IGNORE_SECURITY; it stays
     * null if that package is not installed.
     */
    private Context mResContext = null;

    /**
     * handler holds this view through a WeakReference (ObjectHandler) and carries only the start
     * message; mHandler further down handles the drawer messages. msgStart and msgEnd bound the
     * codes that removeAllMsgs clears from handler.
     */
    private Handler handler;
    private static final int msgStart = 1;
    private static final int msgEnd = 1;
    private Context sContext;

    /**
     * Each constructor stores the context before calling init, because init reads sContext to open
     * the resource package.
     */
    public DmplayerView(Context context) {

        super(context);
        sContext = context;
        init();
    }

    public DmplayerView(Context context, AttributeSet attrs) {

        super(context, attrs);
        sContext = context;
        init();
    }

    public DmplayerView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        sContext = context;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // When the scale came from the public setScale, the view takes the spec sizes as they are
        // and leaves mScaleX and mScaleY unchanged.
        if (mIsScaleOutside) {
            mWidth = width;
            mHeight = height;
            setMeasuredDimension(width, height);
            Log.v(TAG, "onMeasure width=" + width + ",height=" + height);
            return;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The scale maps file content size to view size. Example: a 400x300 file in an 800x900
        // EXACTLY spec gives sx 2, sy 3 and scale 2, so the content fills the width and takes 600
        // of the 900 pixels of height.
        float sx = 1.0f;
        float sy = 1.0f;
        float scale = 1.0f;// 缩放比
        int fileW = 0;
        int fileH = 0;
        if (mFileHead != null) {
            fileW = mFileHead.getWidth();
            fileH = mFileHead.getHeight();
        }

        // An UNSPECIFIED side takes the file's own size and keeps a factor of 1; a file size of 0
        // also leaves the factor at 1.
        if (widthMode != MeasureSpec.UNSPECIFIED) {
            if (fileW > 0)
                sx = (float) width / fileW;
        } else {
            width = fileW;
        }

        if (heightMode != MeasureSpec.UNSPECIFIED) {
            if (fileH > 0)
                sy = (float) height / fileH;
        } else {
            height = fileH;
        }
        // With no size from either the spec or the file, the width falls back to 500 pixels; the
        // branch below then uses sx and sets the height to fileH times sx.
        if (width == 0 && height == 0) {
            width = 500;
        }

        // When both sides are known, the smaller factor keeps all the content inside the view with
        // its aspect ratio kept. When one side is 0 it is derived from the other: width 800 for a
        // 400x300 file gives scale 2 and height 600.
        if (width != 0 && height != 0) {
            scale = Math.min(sx, sy);
        } else if (width != 0 && height == 0) {
            scale = sx;
            height = (int) (fileH * scale);
        } else if (width == 0 && height != 0) {
            scale = sy;
            width = (int) (fileW * scale);
        }

        Log.d(TAG, "onMeasure width=" + width + ",height=" + height + ",widthMode=" + widthMode
            + ",heightMode=" + heightMode + ",mScaleX=" + mScaleX + ",mScaleY=" + mScaleY
            + ",scale=" + scale + ",fileW=" + fileW + ",fileH=" + fileH);

        // Only the private setScale is used here, so mIsScaleOutside stays false and later
        // measures compute the scale again.
        setScale(scale, scale, false);

        mWidth = width;
        mHeight = height;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // When the end-draw-nothing option is on and playback has ended, nothing is drawn, not
        // even the preview.
        if (isEndDrawNothing() && mIsEnded) {
            Log.i(TAG, "mIsEnded = " + mIsEnded);
            return;
        }

        // The filter adds bitmap filtering and anti-aliasing to every paint, so content enlarged
        // by canvas.scale keeps smooth edges; the scale applies to everything drawn after it.
        canvas.setDrawFilter(filter);
        canvas.scale(mScaleX, mScaleY);
        canvas.drawColor(0);
        // Before start and after the end the preview is shown, and the flag set by showPreview is
        // cleared on each such draw.
        if (!mIsEnded) {
            if (mIsStarted) {
                doDraw(canvas);
            } else {
                mIsShowPreview = false;
                drawPreview(canvas);
            }
        } else {
            mIsShowPreview = false;
            drawPreview(canvas);
        }
    }

    /**
     * Set through setEndDrawNothing; read by the early return in onDraw.
     */
    private boolean isEndDrawNothing;

    public boolean isEndDrawNothing() {
        return isEndDrawNothing;
    }

    public void setEndDrawNothing(boolean isEndDrawNothing) {
        this.isEndDrawNothing = isEndDrawNothing;
    }

    @Override
    protected void onAttachedToWindow() {
        Log.i(TAG, "onAttachedToWindow=========");

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {// 只有被真正回收后才会执行destory,比如调用finish，而不是按home
        Log.i(TAG, "onDetachedFromWindow=========");

        // destory stops both threads, frees the native player, sound and bitmaps, and picks a new
        // cache path; a later setPath builds a new native player.
        destory();
        super.onDetachedFromWindow();
    }

    /**
     * 加载资源
     *
     * @param path
     * @param offset
     */
    public void setPath(String path, int offset) {
        Log.v(TAG, "setPath offset=" + offset + ",path=" + path);
        // A sound still playing from the previous file is stopped before preData replaces the
        // native player.
        if (mPlaySound != null) {
            mPlaySound.stop();
        }
        mPath = path;
        mOffset = offset;
        preData();
    }

    /**
     * 正常或透明视频加载,暂时没用
     *
     * @param translucent
     */
    public void setTranslucent(boolean translucent) {
        mTranslucent = translucent;
    }

    /**
     * 调型，准备播放等
     */
    public void showPreview() {
        // Wakes the logic thread. With mIsShowPreview set it skips frame work, and because
        // mIsStarted is false it posts no redraws.
        mIsShowPreview = true;
        mIsStarted = false;
        if (mThread != null) {
            mThread.setWaiting(false);
        }
    }

    public void hidePreview() {
        mIsShowPreview = false;
        mIsStarted = false;
    }

    private int getPlayState() {
        return mPlayState;
    }

    private void setPlayState(int state) {
        mPlayState = state;
    }

    /**
     * 开始播放，或作为启动后重新播放
     */
    public void start() {
        Log.v(TAG, "start mIsStarted=" + mIsStarted + ",mIsShowPreview=" + mIsShowPreview + ",PlayState=" + getPlayState());

        // PAUSE resumes, STOP restarts from instruction 0, and PLAY does nothing.
        if (getPlayState() == STATE_PAUSE) {
            resume();
        }
        else if (getPlayState() == STATE_STOP) {
            // reset sets the state to STOP and the index to 0, so PLAY must be set after it;
            // initCurIns then reads indexes 0 to 2.
            reset();
            setPlayState(STATE_PLAY);
            hidePreview();
            initCurIns();
            log("mLoadThread: " + mLoadThread);

            // Any old loader is told to leave its loop and is interrupted. A new one then starts
            // with isBegin true and isLoaded false, so it runs loadBitmap once for the first
            // instruction.
            if (mLoadThread != null) {
                mLoadThread.setRunning(false);
                mLoadThread.setIsBegin(false);
                mLoadThread.interrupt();
                mLoadThread = null;
            }
            if (mLoadThread == null) {
                mLoadThread = new LoadThread();
                mLoadThread.setName("Dmp_Load");
                mLoadThread.setIsBegin(true);
                mLoadThread.setIsLoaded(false);
                mLoadThread.setRunning(true);
                mLoadThread.start();
            }
            if (!mLoadThread.isRunning()) {
                mLoadThread.setRunning(true);
                mLoadThread.start();
            }
            if (mLoadThread != null) {
                mLoadThread.setIsLoaded(false);
                mLoadThread.setIsBegin(true);
            }

            /***************
             * 下面这一段代码是为了优化启动速度添加的， 使得Bitmap的加载和视频的播放能够到启动速度的优化 其中一句是关键代码 handler.sendEmptyMessageDelayed(1, 50);
             * 其他是以前的原代码实现 ，暂时放在这里就是为了方便切换做测试
             *
             **************/
            //--------------------
            boolean opt = true;
            // The logic thread is started by message 1 on handler after 50 ms, which gives the
            // loader a head start; handleMsgAnimStart runs the same steps as the else branch.
            if (opt) {
                // 延时50毫秒再去播放
                handler.sendEmptyMessageDelayed(1, 50);
            } else {
                if (mThread == null) {
                    mThread = new DmplayerThread();
                    mThread.setName("Dmp_Logic");
                }
                if (!mThread.isRunning()) {
                    mThread.setRunning(true);
                    mThread.start();
                }
                mIsStarted = true;
                if (mThread != null) {
                    mThread.setWaiting(false);
                }
            }
            //---------------------
        }
    }

    /**
     * 停止播放
     */
    public synchronized void stop() {
        Log.v(TAG, "stop mIsEnded=" + mIsEnded + ",mIsStarted=" + mIsStarted +
            ",mIsShowPreview=" + mIsShowPreview + ",PlayState=" + getPlayState());

        // Removing the pending start message means a stop issued within 50 ms of start cannot be
        // followed by the logic thread starting.
        removeAllMsgs();
        changeLoadingState(false);
        // With mIsStarted false, the logic loop runs no frame steps and posts no redraws while it
        // winds down.
        mIsStarted = false;
        if (mLoadThread != null) {
            mLoadThread.setIsBegin(false);
        }
        if (mThread != null) {
            mThread.setWaiting(true);
        }
        log("mPlaySound = " + mPlaySound);
        // The sound player is released here, and the next onPlaySound creates a new one.
        if (mPlaySound != null) {
            mPlaySound.recyle();
            mPlaySound = null;
        }

        //-------------------
        boolean opt = true;

        // Setting running to false and interrupting ends the logic loop: the interrupt breaks its
        // sleep, and the loop condition then fails. The reference is dropped so the next start
        // builds a new thread.
        if (opt) {
            // 直接退出循环
            if (mThread != null) {
                mThread.setRunning(false);
                mThread.setWaiting(true);
                mThread.interrupt();
                mThread = null;
            }

            reset();
        }
        //-------------------

        setPlayState(STATE_STOP);
        // postInvalidate may be called from a thread other than the UI thread, and stop is also
        // reached through toNext.
        mIsShowPreview = true;
        postInvalidate();
    }

    /**
     * 恢复，在pause后
     */
    public void resume() {
        // Only PAUSE moves to PLAY; the sound and the logic thread carry on from where pause left
        // them.
        if (getPlayState() == STATE_PAUSE) {
            setPlayState(STATE_PLAY);
            if (mPlaySound != null) {
                mPlaySound.resume();
            }
            if (mThread != null) {
                mThread.setWaiting(false);
            }
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        // Only PLAY moves to PAUSE; the logic thread keeps looping and sleeping, but does no frame
        // work while waiting.
        if (getPlayState() == STATE_PLAY) {
            setPlayState(STATE_PAUSE);
            if (mPlaySound != null) {
                mPlaySound.pause();
            }
            if (mThread != null) {
                mThread.setWaiting(true);
            }
        }
    }

    public synchronized void destory() {
        Log.v(TAG, "destory mIsEnded=" + mIsEnded + ",mIsStarted=" + mIsStarted +
            ",mIsShowPreview=" + mIsShowPreview);
        removeAllMsgs();
        changeLoadingState(false);
        mIsStarted = false;
        // 把所有线程都标志为 不运行，不再循环
        if (mLoadThread != null) {
            mLoadThread.setRunning(false);
            mLoadThread.setIsBegin(false);
        }
        if (mThread != null) {
            mThread.setRunning(false);
        }

        //-------------------
        boolean opt = true;

        // Both threads are interrupted rather than joined, so this method returns without waiting
        // for them to finish their current pass.
        if (opt) {
            //直接打断线程
            if (mLoadThread != null) {
                mLoadThread.interrupt();
            }

            if (mThread != null) {
                mThread.interrupt();
            }
        } else {
            boolean retry = true;
            while (retry) {
                try {
                    if (mLoadThread != null) {
                        mLoadThread.join();
                    }

                    if (mThread != null) {
                        mThread.join();
                    }
                    retry = false;
                } catch (InterruptedException e) {
                }
            }

        }
        //--------------------


        mThread = null;
        mLoadThread = null;

        // The native player is recycled after the threads are told to stop, because their frame
        // and load steps call into it; once the field is null, isJniValid fails for them.
        if (mJniDmplayer != null) {
            mJniDmplayer.recyle();
            mJniDmplayer = null;
        }
        if (mPlaySound != null) {
            mPlaySound.recyle();
            mPlaySound = null;
        }
        // recycleBitmap frees the current instruction's drawer. reset does not clear mCurType and
        // mCurCode. createCache then sets a new cache path, which parserOneIns passes to the
        // drawers at the next parse.
        recycleBitmap();
        reset();
        createCache();
    }

    /**
     * 是否正在播放
     *
     * @return
     */
    public boolean isPlaying() {
        return getPlayState() == STATE_PLAY;
    }

    /**
     * 设置背景音乐是否开启
     *
     * @param isSoundOpen
     */
    public void setIsSoundOpen(boolean isSoundOpen) {
        // Read when a drawer asks to play a sound; switching it off does not stop a sound that is
        // already playing.
        mIsSoundOpen = isSoundOpen;
    }

    /**
     * 由外部设置的缩放比例
     *
     * @param sx
     * @param sy
     */
    public void setScale(float sx, float sy) {
        Log.v(TAG, "setScale sx=" + sx + ",sy=" + sy + ",mScaleX=" + mScaleX + ",mScaleY=" + mScaleY);
        mScaleX = sx;
        mScaleY = sy;
        // From now on, onMeasure takes the spec sizes directly and keeps these factors.
        mIsScaleOutside = true;
    }

    private void setScale(float sx, float sy, boolean isOutside) {
        // Used by onMeasure. It leaves mIsScaleOutside unchanged.
        mScaleX = sx;
        mScaleY = sy;
    }

    /**
     * 设置背景图片，需要在startAnimation前调用
     *
     * @param bgBmpData
     */
    public void setBgBmpData(byte[] bgBmpData) {
        // Null data clears the background, and data that cannot be decoded also leaves it null,
        // since decodeByteArray then returns null.
        mBmpBg = bgBmpData != null ? BitmapFactory.decodeByteArray(bgBmpData, 0, bgBmpData.length) : null;
    }

    /**
     * 设置图片质量
     *
     * @param bgBmpData
     * @param opts
     */
    public void setBgBmpData(byte[] bgBmpData, BitmapFactory.Options opts) {
        mBmpBg = bgBmpData != null ? BitmapFactory.decodeByteArray(bgBmpData, 0, bgBmpData.length, opts) : null;

        // Blending with the shared texture needs both simulation-book checks to be true;
        // inSimulationBookMode returns false, so the plain decode is kept.
        if (DmplayerView.isSupportSimulationBook() && DmplayerView.inSimulationBookMode()) {
            mBmpBg = blendBitmap(mBmpBg);
        }
    }

    public void setBgBmp(Bitmap bmp) {
        mBmpBg = Bitmap.createBitmap(bmp);
    }

    PaintFlagsDrawFilter filter;

    private void init() {

        // handler and the cache path must exist before initInsDrawer, which hands cache to every
        // drawer.
        handler = new ObjectHandler(this);
        createCache();
        mInstCount = 0;
        mOffset = 0;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 抗锯齿

        // setListener must run after initInsDrawer, because it calls into the drawer objects
        // created there.
        initInsDrawer();
        setListener();

        // reset and drawBg lock on mSavedBgs, so neither can run before this line.
        mSavedBgs = new ArrayList<BackgroundData>();
        // 当实际显示和分辨率不匹配时候 过滤这两个标志，使显示效果不遗失
        filter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        try {
            // If the package is not installed, the failure is only logged and mResContext stays
            // null.
            mResContext = sContext.createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    private void initInsDrawer() {

        // Creates one reusable drawer for each instruction kind; parserInst loads each new
        // instruction's data into the matching drawer instead of creating a new one.
        mInsAlpah = new InsAlpahEx();
        mInsScale = new InsScaleEx();
        mInsRotate = new InsRotateEx();
        mInsTranslate = new InsTranslateEx();
        mInsFrame = new InsFrameEx();
        mInsTrack = new InsTrackEx();
        mInsCls = new InsClsEx();
        mInsFillColor = new InsFillColorEx();
        mInsWait = new InsWaitEx();
        mInsGroup = new InsGroupEx();
        mInsBgSet = new InsBgSetEx();
        mInsBgUndo = new InsBgUndoEx();
        mInsBgSoundSet = new InsBgSoundSetEx();
        mInsBgSoundUndo = new InsBgSoundUndoEx();

        mInsAlpah.setCache(cache);
        mInsScale.setCache(cache);
        mInsRotate.setCache(cache);
        mInsTranslate.setCache(cache);
        mInsFrame.setCache(cache);
        mInsTrack.setCache(cache);
        mInsCls.setCache(cache);
        mInsFillColor.setCache(cache);
        mInsWait.setCache(cache);
        mInsGroup.setCache(cache);
        mInsBgSet.setCache(cache);
        mInsBgUndo.setCache(cache);
        mInsBgSoundSet.setCache(cache);
        mInsBgSoundUndo.setCache(cache);
    }

    // 读取当前、下一条和下下一条指令
    private void initCurIns() {

        // Needs mCurInsIndex from reset. Indexes out of range give null, so a file with fewer than
        // three instructions leaves the later slots empty. Only the current instruction is parsed
        // into its drawer.
        mCurIns = readInstruction(mCurInsIndex);
        mNextIns = readInstruction(mCurInsIndex + 1);
        mUnderNextInsIndex = mCurInsIndex + 2;
        mUnderNextIns = readInstruction(mUnderNextInsIndex);
        parserInst(mCurIns);
    }

    private void setListener() {

        // All drawers report to the one insAnimInerface, so the end of any drawer moves playback
        // to the next instruction.
        mInsAlpah.setInterface(insAnimInerface);
        mInsScale.setInterface(insAnimInerface);
        mInsRotate.setInterface(insAnimInerface);
        mInsTranslate.setInterface(insAnimInerface);
        mInsFrame.setInterface(insAnimInerface);
        mInsTrack.setInterface(insAnimInerface);
        mInsCls.setInterface(insAnimInerface);
        mInsFillColor.setInterface(insAnimInerface);
        mInsWait.setInterface(insAnimInerface);
        mInsGroup.setInterface(insAnimInerface);
        mInsBgSet.setInterface(insAnimInerface);
        mInsBgUndo.setInterface(insAnimInerface);
        mInsBgSoundSet.setInterface(insAnimInerface);
        mInsBgSoundUndo.setInterface(insAnimInerface);
    }

    private void doDraw(Canvas canvas) {
        // The background is drawn first, then each drawer whose draw flag is set, in this fixed
        // order, so later drawers paint over earlier ones. parserInst sets the flags and toNext
        // clears them.
        drawBg(canvas, mPaint);

        if (mInsWait.getIsDraw()) {
            mInsWait.draw(canvas, mPaint);
        }

        if (mInsCls.getIsDraw()) {
            mInsCls.draw(canvas, mPaint);
        }

        if (mInsFillColor.getIsDraw()) {
            mInsFillColor.draw(canvas, mPaint);
        }

        if (mInsAlpah.getIsDraw()) {
            mInsAlpah.draw(canvas, mPaint);
        }

        if (mInsScale.getIsDraw()) {
            mInsScale.draw(canvas, mPaint);
        }

        if (mInsRotate.getIsDraw()) {
            mInsRotate.draw(canvas, mPaint);
        }

        if (mInsTranslate.getIsDraw()) {
            mInsTranslate.draw(canvas, mPaint);
        }

        if (mInsFrame.getIsDraw()) {
            mInsFrame.draw(canvas, mPaint);
        }

        if (mInsTrack.getIsDraw()) {
            mInsTrack.draw(canvas, mPaint);
        }

        if (mInsGroup.getIsDraw()) {
            mInsGroup.draw(canvas, mPaint);
        }
    }

    // 图片
    private void changeBitmap() {
        // Runs on the logic thread every frame, for the current drawer only. Codes without a case,
        // such as type 0 codes 7 and 8, change no bitmap.
        if (!isJniValid()) {
            return;
        }

        if (mCurType == 0) {
            switch (mCurCode) {
                case 1:
                    mInsAlpah.changeBitmap(mJniDmplayer);
                    break;
                case 2:
                    mInsScale.changeBitmap(mJniDmplayer);
                    break;
                case 3:
                    mInsRotate.changeBitmap(mJniDmplayer);
                    break;
                case 4:
                    mInsTranslate.changeBitmap(mJniDmplayer);
                    break;
                case 5:
                    mInsFrame.changeBitmap(mJniDmplayer);
                    break;
                case 6:
                    mInsTrack.changeBitmap(mJniDmplayer);
                    break;
            }
        } else if (mCurType == 1) {
            switch (mCurCode) {
                case 1:
                    mInsWait.changeBitmap(mJniDmplayer);
                    break;
                case 2:
                case 3:
                    mInsGroup.changeBitmap(mJniDmplayer);
                    break;
            }
        } else if (mCurType == 2) {
            switch (mCurCode) {
                case 1:
                    mInsBgSet.changeBitmap(mJniDmplayer);
                    // getIsBgSaved keeps the same background from being added to mSavedBgs again
                    // on each later frame.
                    if (!mInsBgSet.getIsBgSaved()) {
                        mInsBgSet.setIsBgSaved(true);
                        BackgroundData data = new BackgroundData();
                        mInsBgSet.getData(data);
                        saveCanvasBg(data);
                    }
                    break;
                case 2:
                    // A background undo removes the saved entry whose flag matches the undo
                    // instruction's flag.
                    removeCanvasBg(mInsBgUndo.getFlag());
                    break;
            }
        }
    }


    // 图片
    private void loadBitmap() {
        // Called from LoadThread, once per start and off the logic thread. A background set loads
        // nothing here, because changeBitmap handles its bitmap.
        if (!isJniValid()) {
            return;
        }

        if (mCurType == 0) {
            switch (mCurCode) {
                case 1:
                    mInsAlpah.loadBitmap(mJniDmplayer);
                    break;
                case 2:
                    mInsScale.loadBitmap(mJniDmplayer);
                    break;
                case 3:
                    mInsRotate.loadBitmap(mJniDmplayer);
                    break;
                case 4:
                    mInsTranslate.loadBitmap(mJniDmplayer);
                    break;
                case 5:
                    mInsFrame.loadBitmap(mJniDmplayer);
                    break;
                case 6:
                    mInsTrack.loadBitmap(mJniDmplayer);
                    break;
            }
        } else if (mCurType == 1) {
            switch (mCurCode) {
                case 1:
                    mInsWait.loadBitmap(mJniDmplayer);
                    break;
                case 2:
                case 3:
                    mInsGroup.loadBitmap(mJniDmplayer);
                    break;
            }
        } else if (mCurType == 2) {
            switch (mCurCode) {
                case 1:
                    break;
                case 2:
                    removeCanvasBg(mInsBgUndo.getFlag());
                    break;
            }
        }
    }

    private void reloadPartBmp(int num) {
        // Reloads part num of the current drawer's images, as asked for by onReload; background
        // instructions ignore the request.
        if (!isJniValid()) {
            return;
        }

        if (mCurType == 0) {
            switch (mCurCode) {
                case 1:
                    mInsAlpah.reloadPartBmp(mJniDmplayer, num);
                    break;
                case 2:
                    mInsScale.reloadPartBmp(mJniDmplayer, num);
                    break;
                case 3:
                    mInsRotate.reloadPartBmp(mJniDmplayer, num);
                    break;
                case 4:
                    mInsTranslate.reloadPartBmp(mJniDmplayer, num);
                    break;
                case 5:
                    mInsFrame.reloadPartBmp(mJniDmplayer, num);
                    break;
                case 6:
                    mInsTrack.reloadPartBmp(mJniDmplayer, num);
                    break;
            }
        } else if (mCurType == 1) {
            switch (mCurCode) {
                case 1:
                    mInsWait.reloadPartBmp(mJniDmplayer, num);
                    break;
                case 2:
                case 3:
                    mInsGroup.reloadPartBmp(mJniDmplayer, num);
                    break;
            }
        } else if (mCurType == 2) {
            switch (mCurCode) {
                case 1:
                    break;
                case 2:
                    break;
            }
        }
    }

    public void recycleBitmap() {

        // Frees only the drawer of the current instruction; initJni calls this before it replaces
        // the native player.
        if (mCurType == 0) {
            switch (mCurCode) {
                case 1:
                    mInsAlpah.recycle();
                    break;
                case 2:
                    mInsScale.recycle();
                    break;
                case 3:
                    mInsRotate.recycle();
                    break;
                case 4:
                    mInsTranslate.recycle();
                    break;
                case 5:
                    mInsFrame.recycle();
                    break;
                case 6:
                    mInsTrack.recycle();
                    break;
            }
        } else if (mCurType == 1) {
            switch (mCurCode) {
                case 1:
                    mInsWait.recycle();
                    break;
                case 2:
                case 3:
                    mInsGroup.recycle();
                    break;
            }
        } else if (mCurType == 2) {
            switch (mCurCode) {
                case 1:
                    break;
                case 2:
                    break;
            }
        }
    }

    private void changeLoadingState(boolean load) {
        // Only drawers that load bitmaps take the flag; stop and destory pass false.
        if (mCurType == 0) {
            switch (mCurCode) {
                case 1:
                    mInsAlpah.setIsLoading(load);
                    break;
                case 2:
                    mInsScale.setIsLoading(load);
                    break;
                case 3:
                    mInsRotate.setIsLoading(load);
                    break;
                case 4:
                    mInsTranslate.setIsLoading(load);
                    break;
                case 5:
                    mInsFrame.setIsLoading(load);
                    break;
                case 6:
                    mInsTrack.setIsLoading(load);
                    break;
            }
        } else if (mCurType == 1) {
            switch (mCurCode) {
                case 2:
                case 3:
                    mInsGroup.setIsLoading(load);
                    break;
            }
        } else if (mCurType == 2) {
            switch (mCurCode) {
                case 1:
                    break;
                case 2:
                    break;
            }
        }
    }

    private boolean initJni() {
        // Returns true once a new native player exists, even if that player's own init failed;
        // callers check isJniValid before each native call.
        boolean flag = false;

        if (mPath == null || mPath.equals("")) {
            return flag;
        }
        if (mJniDmplayer != null) {
            mJniDmplayer.recyle();
            mJniDmplayer = null;
        }

        recycleBitmap();

        mJniDmplayer = new JniDmplayer(mPath, mOffset);

        return true;
    }

    /*
     * 初始化放在此处，防止重入
     */
    private void preData() {
        // Returns without touching any state when there is no path. Otherwise the file head must
        // be read before getPreviewBmp, which takes the preview id from it.
        if (!initJni()) {
            return;
        }

        mIsEnded = false;
        // init param
        mInstCount = mJniDmplayer.getInstructionsCount();
        // init FileHead
        mFileHead = null;
        mFileHead = mJniDmplayer.getFileHead();

        cleanView();
        getPreviewBmp();
        mIsShowPreview = true;
    }

    private void reset() {
        // Leaves mCurType, mCurCode and the drawers as they are; only indexes, saved backgrounds,
        // the sound flag and timing are cleared.
        mCurInsIndex = 0;
        mUnderNextInsIndex = -1;
        mCurIns = null;// 当前指令
        mNextIns = null;// 下一条指令
        mUnderNextIns = null;// 下下一条指令

        // Cleared under the same lock that drawBg uses, so a draw never sees a half-cleared list.
        synchronized (mSavedBgs) {
            mSavedBgs.clear();
            mLastIndex = 0;
        }

        mIsSoundStart = false;
        mReloadNum = -1;
        mIsEnded = false;

        mDrawStartTime = System.currentTimeMillis();
        mOnceDrawTime = 0;

        setPlayState(STATE_STOP);
    }

    private void parserInst(InstructionsEx ins) {
        if (ins == null) {
            Log.e(TAG, "parserInst ins is null!");
            return;
        }
        // Copies the instruction into its drawer and flags it for drawing. For types 0 and 1 it
        // also lets the drawer prepare animation data from the native player; type 2 background
        // and sound instructions are only stored.
        mCurType = ins.getType();
        mCurCode = ins.getCode();
        if (mCurType == 0) {
            switch (mCurCode) {
                case 1:
                    mInsAlpah.set(ins.getInsAlpah());
                    mInsAlpah.setIsDraw(true);
                    parserOneIns(mInsAlpah);
                    break;
                case 2:
                    mInsScale.set(ins.getInsScale());
                    mInsScale.setIsDraw(true);
                    parserOneIns(mInsScale);
                    break;
                case 3:
                    mInsRotate.set(ins.getInsRotate());
                    mInsRotate.setIsDraw(true);
                    parserOneIns(mInsRotate);
                    break;
                case 4:
                    mInsTranslate.set(ins.getInsTranslate());
                    mInsTranslate.setIsDraw(true);
                    parserOneIns(mInsTranslate);
                    break;
                case 5:
                    mInsFrame.set(ins.getInsFrame());
                    mInsFrame.setIsDraw(true);
                    parserOneIns(mInsFrame);
                    break;
                case 6:
                    mInsTrack.set(ins.getInsTrack());
                    mInsTrack.setIsDraw(true);
                    parserOneIns(mInsTrack);
                    break;
                case 7:
                    mInsCls.set(ins.getInsCls());
                    mInsCls.setIsDraw(true);
                    parserOneIns(mInsCls);
                    break;
                case 8:
                    mInsFillColor.set(ins.getInsFillColor());
                    mInsFillColor.setIsDraw(true);
                    parserOneIns(mInsFillColor);
                    break;
            }
        } else if (mCurType == 1) {
            switch (mCurCode) {
                case 1:
                    mInsWait.set(ins.getInsWait());
                    mInsWait.setIsDraw(true);
                    parserOneIns(mInsWait);
                    break;
                case 2:
                case 3:
                    // Codes 2 and 3 share the group drawer, which is told which of the two it is
                    // before its data is set.
                    mInsGroup.setGroupType(mCurCode);
                    mInsGroup.set(ins.getInsGroup());
                    mInsGroup.setIsDraw(true);
                    parserOneIns(mInsGroup);
                    break;
            }
        } else if (mCurType == 2) {
            switch (mCurCode) {
                case 1:
                    mInsBgSet.set(ins.getInsBgSet());
                    mInsBgSet.setIsDraw(true);
                    break;
                case 2:
                    mInsBgUndo.set(ins.getInsBgUndo());
                    mInsBgUndo.setIsDraw(true);
                    break;
                case 3:
                    mInsBgSoundSet.set(ins.getInsBgSoundSet());
                    mInsBgSoundSet.setIsDraw(true);
                    break;
                case 4:
                    mInsBgSoundUndo.set(ins.getInsBgSoundUndo());
                    mInsBgSoundUndo.setIsDraw(true);
                    break;
            }
        }
    }

    private void parserOneIns(BaseIns ins) {
        // Each step reads from the native player, so nothing is prepared while it is invalid.
        // setCache is repeated here so that a path renewed by destory's createCache reaches the
        // drawer.
        if (!isJniValid()) {
            return;
        }
        ins.initAnim(mJniDmplayer);
        ins.getDuration(mJniDmplayer);
        ins.calcFrameCount(mJniDmplayer);
        ins.setCache(cache);
    }

    private InstructionsEx readInstruction(int index) {
        // Returns a new InstructionsEx for an index from 0 to mInstCount-1. It returns null for
        // any other index, including -1, and when the native player is invalid.
        if (!isJniValid()) {
            return null;
        }
        InstructionsEx ins = null;
        if (index >= 0 && index < mInstCount) {
            ins = new InstructionsEx();
            ins.set(mJniDmplayer.getInstructionsByIndex(index));
            ins.setCache(cache);
        }
        return ins;
    }

    private void toNext() {
        Log.v(TAG, "toNext mInstCount=" + mInstCount + ",mCurInsIndex=" + mCurInsIndex);
        setInsIsDraw(mCurIns, false);

        // remaining is mInstCount minus mCurInsIndex. With 5 instructions: at index 1 (remaining
        // 4) all slots shift and index 4 is queued for prefetch; at 2 (remaining 3) they shift and
        // prefetch stops with -1; at 3 (remaining 2) only the current slot moves; at 4 (remaining
        // 1) playback ends.
        if (mInstCount - mCurInsIndex > 3) {
            // mUnderNextIns is not reloaded here. Message 2 from onReadNext reads it later, so
            // until then mNextIns and mUnderNextIns hold the same instruction.
            mCurIns = mNextIns;
            mNextIns = mUnderNextIns;
            mCurInsIndex = mCurInsIndex + 1;
            mUnderNextInsIndex = mCurInsIndex + 2;
        } else if (mInstCount - mCurInsIndex == 3) {
            mCurIns = mNextIns;
            mNextIns = mUnderNextIns;
            mCurInsIndex = mCurInsIndex + 1;
            mUnderNextInsIndex = -1;
        } else if (mInstCount - mCurInsIndex == 2) {
            mCurIns = mNextIns;
            mCurInsIndex = mCurInsIndex + 1;
        } else if (mInstCount - mCurInsIndex == 1) {
            log("================================");
            // The listener is called before stop runs, so at that moment the view is still in the
            // PLAY state.
            if (mOnPlayListener != null) {
                mOnPlayListener.onStop();
                postInvalidate();
            }
            stop();
            return;
        }
        // With no instructions at all, no branch matches and parserInst only logs a null
        // instruction.
        parserInst(mCurIns);
    }

    private void setInsIsDraw(InstructionsEx ins, boolean draw) {
        // Sets or clears only the draw flag of the drawer that matches ins, so doDraw stops
        // painting a finished instruction without touching its data.
        if (ins == null) {
            Log.e(TAG, "setIsDraw ins is null!");
            return;
        }
        int type = ins.getType();
        int code = ins.getCode();
        if (type == 0) {
            switch (code) {
                case 1:
                    mInsAlpah.setIsDraw(draw);
                    break;
                case 2:
                    mInsScale.setIsDraw(draw);
                    break;
                case 3:
                    mInsRotate.setIsDraw(draw);
                    break;
                case 4:
                    mInsTranslate.setIsDraw(draw);
                    break;
                case 5:
                    mInsFrame.setIsDraw(draw);
                    break;
                case 6:
                    mInsTrack.setIsDraw(draw);
                    break;
                case 7:
                    mInsCls.setIsDraw(draw);
                    break;
                case 8:
                    mInsFillColor.setIsDraw(draw);
                    break;
            }
        } else if (type == 1) {
            switch (code) {
                case 1:
                    mInsWait.setIsDraw(draw);
                    break;
                case 2:
                case 3:
                    mInsGroup.setIsDraw(draw);
                    break;
            }
        } else if (type == 2) {
            switch (code) {
                case 1:
                    mInsBgSet.setIsDraw(draw);
                    break;
                case 2:
                    mInsBgUndo.setIsDraw(draw);
                    break;
                case 3:
                    mInsBgSoundSet.setIsDraw(draw);
                    break;
                case 4:
                    mInsBgSoundUndo.setIsDraw(draw);
                    break;
            }
        }
    }

    /**
     * One callback shared by every drawer; through it the drawers drive playback by prefetching,
     * advancing, playing sound and asking for reloads.
     */
    InsAnimInterface insAnimInerface = new InsAnimInterface() {

        @Override
        public void onStart() {
        }

        @Override
        public void onReadNext() {
            // The read is posted to mHandler, so it runs on that handler's thread rather than in
            // the caller.
            Log.v(TAG, "insAnimInerface onReadNext---------");
            // 读取下下一条指令
            sendOwnMsg(2);
        }

        @Override
        public void onEnd() {

            Log.d(TAG, "insAnimInerface onEnd---------");
            // mIsEnded is set only when the last instruction ends, and stays set until reset() or
            // preData() clears it. While it is set, onDraw draws the preview instead of the
            // instructions, and the logic thread's finally block posts no redraws.
            mIsEnded = mInstCount - mCurInsIndex <= 1;
            toNext();
        }

        @Override
        public void onPlaySound(int soundID, int playTimes, int startTime, int stopTime, int volumeLevel, ISoundStatusListener listener) {
            if (!mIsSoundOpen) {
                return;
            }
            if (mPlaySound == null) {
                mPlaySound = new ImplPlaySound();
            }
            Log.v(TAG, "insAnimInerface onPlaySound soundId:"
                + soundID);
            // The group drawer's current frame and the wall-clock time are recorded so that
            // getSoundFrameNum can later work out which frame the sound has reached.
            if (mInsGroup != null) {
                mSoundStartIndex = mInsGroup.getCurIndex();
                mSoundStartTime = System.currentTimeMillis();
            }
            mIsSoundStart = true;
            if (!isJniValid()) {
                return;
            }
            try {
                // An IllegalStateException from the player is only logged, and frame playback
                // continues.
                mPlaySound.playSound(mJniDmplayer.getSound(soundID).getpData(), playTimes, startTime, stopTime, volumeLevel,listener);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onStopSound(int id) {
            Log.v(TAG, "insAnimInerface--onStopSound soundId:" + id);
            // The id is only logged; the single player is stopped, whatever sound it holds.
            if (mPlaySound != null) {
                mPlaySound.stop();
            }
        }

        @Override
        public void onReload(int num) {
            // Wakes the loader with isBegin and isReload set; once the first load is done, only
            // part num is reloaded.
            if (mLoadThread != null) {
                mReloadNum = num;
                mLoadThread.setIsReload(true);
                mLoadThread.setIsBegin(true);// 重新加载
            }

        }
    };

    private void handleMsgReadUnderNextIns() {
        // Runs on mHandler in answer to message 2; an index of -1 stores null.
        mUnderNextIns = readInstruction(mUnderNextInsIndex);
    }

    private void handleMsgDrawRefresh() {
        // Message 3, posted by the logic thread after each frame step; invalidate belongs on the
        // UI thread, so the logic thread sends this message instead of calling it.
        invalidate();
    }

    private void handleMsgDrawStopped() {
        if (mOnPlayListener != null) {
            mOnPlayListener.onStop();
        }
    }

    //--------------------------

    /**
     * 发送本控件消息
     *
     *
     * @param what
     */
    private void sendOwnMsg(int what) {
        // Posts an empty message to mHandler; what selects the handler branch (2, 3 or 6).
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }

    }

    private void sendOwnMsgDelay(int what, long delayMillis) {
        // The first call builds a new Message and later calls take one from the pool; the message
        // is posted after delayMillis.
        if (mMsg == null) {
            mMsg = new Message();
        } else {
            mMsg = Message.obtain();
        }
        mMsg.what = what;
        mHandler.sendMessageDelayed(mMsg, delayMillis);
    }

    /**
     * 移除本控件消息
     *
     * @param what
     */
    private void removeOwnMsg(int what) {
        // Drops queued mHandler messages with this code; the logic loop uses it so that at most
        // one redraw is pending.
        if (mHandler != null) {
            mHandler.removeMessages(what);
        }
    }

    /**
     * 保存画布(底图)
     *
     * @param data
     */
    private void saveCanvasBg(BackgroundData data) {
        // Appends the background with the set drawer's flag and bitmap. Only a full-screen entry
        // moves mLastIndex, because drawBg starts from that index and covers everything before it.
        if (data == null) {
            return;
        }
        data.setFlag(mInsBgSet.getFlag());
        data.setBitmap(mInsBgSet.getBgBitmap());
        synchronized (mSavedBgs) {
            mSavedBgs.add(data);

            if (data.getIsAllScreen()) {
                mLastIndex = mSavedBgs.size() - 1;
            }
        }
    }

    /**
     * 删除画布(底图)
     */
    private void removeCanvasBg(int flag) {
        BackgroundData data;
        synchronized (mSavedBgs) {
        Iterator<BackgroundData> iter = mSavedBgs.iterator();

        // nLoop stops at the matching entry; preIndex holds the index of the last full-screen
        // entry before it, or 0 if there is none.
        int nLoop = 0;
        int preIndex = 0;
        while (iter.hasNext()) {
            data = iter.next();
            if (data.getFlag() == flag) {
                break;
            }
            if (data.getIsAllScreen()) {
                preIndex = nLoop;
            }
            nLoop++;
        }
        mSavedBgs.remove(nLoop);
        // Keeps mLastIndex on the right entry after the removal. Example: for [A full, B, C full,
        // D] with mLastIndex 2, removing C sets it to preIndex 0, removing B shifts it to 1, and
        // removing D leaves it at 2. If index 0 is removed while it is mLastIndex, the value
        // becomes -1 and drawBg draws no saved background.
        if (nLoop == mLastIndex) {
            if (nLoop == 0) {
                mLastIndex = -1;
            } else {
                mLastIndex = preIndex;
            }
        } else if (nLoop < mLastIndex) {
            mLastIndex--;
        }
        }
    }

    /**
     * 绘背景
     *
     * @param canvas
     * @param paint
     */
    private void drawBg(Canvas canvas, Paint paint) {
        if (mBmpBg != null) {
            canvas.drawBitmap(mBmpBg, 0, 0, paint);
        }

        synchronized (mSavedBgs) {
            if (mSavedBgs == null || mSavedBgs.size() == 0 || mLastIndex < 0) {
                return;
            }
            int size = mSavedBgs.size();
            // Draws from the latest full-screen background up to the newest entry, each scaled
            // into its own rect; the lock keeps the logic thread from changing the list during the
            // loop.
            for (int i = mLastIndex; i < size; ++i) {
                BackgroundData data = mSavedBgs.get(i);
                canvas.drawBitmap(data.getBitmap(), null, data.getRect(), paint);
            }
        }
    }

    private Bitmap overViewBitmap;

    private void drawOverView() {
        // Creates a white bitmap of the measured size once. A creation failure, such as a zero
        // size, is logged and leaves the field null.
        try {
            if (overViewBitmap == null) {
                overViewBitmap = Bitmap.createBitmap(getResources().getDisplayMetrics(), mWidth,
                    mHeight, Bitmap.Config.ARGB_8888);
                new Canvas(overViewBitmap).drawColor(Color.WHITE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 绘预览图
     *
     * @param canvas
     */
    private void drawPreview(Canvas canvas) {
        // Draws the preview at its own size at the file's anchor point, in the coordinates already
        // scaled by onDraw.
        canvas.save();
        if (mBmpPreview != null) {
            canvas.drawBitmap(mBmpPreview, mFileHead.getAnchorPointX(), mFileHead.getAnchorPointY(), mPaint);
        }
        canvas.restore();
    }

    /**
     * 获得预览图
     */
    private void getPreviewBmp() {
        mPreviewID = (mFileHead != null) ? mFileHead.getPreviewID() : 0;
        // A negative preview ID means there is no preview. Any decode failure is logged and
        // clears mBmpPreview.
        if (mPreviewID >= 0) {
            try {
                if (!isJniValid()) {
                    return;
                }
                BinData binData = mJniDmplayer.getPic(mPreviewID);
                // Decoded with equal input and target densities, so no pixels are scaled.
                mBmpPreview = BitmapFactory.decodeByteArray(
                    binData.getpData(),
                    0,
                    binData.getpData().length,
                    getDecodeBitmapOptions(getResources().getDisplayMetrics().densityDpi));
                if (DmplayerView.isSupportSimulationBook() && DmplayerView.inSimulationBookMode()) {
                    mBmpPreview = blendBitmap(mBmpPreview);
                }
            } catch (Exception e) {
                mBmpPreview = null;
                Log.e(TAG, "getPreviewBmp failed", e);
            }

        }
    }

    /**
     * 清空画布
     *
     * @param canvas
     */
    private void cleanCanvas(Canvas canvas) {
        canvas.save();
        // CLEAR mode sets every pixel to transparent, whereas drawing a transparent color over the
        // canvas in the default mode would leave it unchanged.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.restore();
    }

    /**
     * 清空视图,在中断后调用,停止线程后
     */
    public void cleanView() {
    }

    private int getSoundFrameNum() {
        int num = -1;

        if (!DmConstant.ENABLE_SKIP_FRAME) {
            return num;
        }

        // Example: if FRAME_RATE were 40 and the sound began at frame 10 half a second ago, 500/40
        // gives 12 and the result is frame 22. The result -1 means no skip, because skipping is
        // off or no sound has started.
        if (mIsSoundStart && mSoundStartTime > 0) {

            long dec = System.currentTimeMillis() - mSoundStartTime;
            int indexAdd = (int) (dec / DmConstant.FRAME_RATE);
            num = mSoundStartIndex + indexAdd;
        }
        return num;
    }

    private boolean isJniValid() {
        // True only when a native player exists and its own init succeeded.
        return mJniDmplayer != null && mJniDmplayer.isInitSucceed();
    }

    // 接口

    /**
     * 播放器播放回调接口
     *
     */
    public static interface OnPlayListener {

        /**
         * This class calls only onStop: when the last instruction ends, and on message 6.
         */
        public void onPause();

        public void onPlay();

        public void onStop();
    }

    /**
     * 设置播放器播放回调接口
     *
     * @param onPlayListener
     * @return
     */
    public boolean setOnPlayListener(OnPlayListener onPlayListener) {
        mOnPlayListener = onPlayListener;
        return onPlayListener != null ;
    }

    //---------------------
    private void removeAllMsgs() {
        // Clears codes msgStart to msgEnd from handler. Both are 1, so only the pending start
        // message is removed, and mHandler's messages are left alone.
        if (handler != null) {
            for (int i = msgStart; i <= msgEnd; i++) {
                handler.removeMessages(i);
            }
        }
    }

    private void handleMsg(Message msg) {
        switch (msg.what) {
            case msgAnimStart :
                handleMsgAnimStart();
                break;
        }
    }


    private void handleMsgAnimStart() {
        log("mThread: " + mThread);
        mIsStarted = true;

        // A thread still running from before is only woken. After stop or destory has dropped the
        // old reference, a new one is created and started.
        if (mThread == null) {
            mThread = new DmplayerThread();
            mThread.setName("Dmp_Logic");
        }
        if (mThread != null) {
            mThread.setWaiting(false);
        }
        if (!mThread.isRunning()) {
            mThread.setRunning(true);
            mThread.start();
        }
    }

    /**
     * Holds the view weakly, so a delayed start message does not keep a detached view alive;
     * messages for a collected view are dropped.
     */
    static class ObjectHandler extends Handler {

        WeakReference<DmplayerView> ref;

        public ObjectHandler(DmplayerView objParent) {
            super();
            ref = new WeakReference<DmplayerView>(objParent);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DmplayerView objParent = ref.get();
            if (objParent != null) {
                objParent.handleMsg(msg);
            }
        }

    }
    //-------------------------

    class DmplayerThread extends Thread {

        /**
         * running ends the loop; waiting skips frame work but keeps the loop sleeping; time counts
         * warm-up passes (0, then 1, then 2 from then on).
         */
        private boolean running;
        private int time = 0;
        private boolean waiting;

        public DmplayerThread() {

        }

        public boolean isRunning() {
            return running;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        public void setWaiting(boolean waiting) {
            this.waiting = waiting;
        }

        public boolean getWaiting() {
            return waiting;
        }

        @Override
        public synchronized void run() {

            while (running) {
                if (!waiting) {
                    try {
                        // Warm-up: the first pass clears mIsStarted and sleeps 100 ms, and the
                        // second sets it again, so frame work and redraws begin on the second
                        // pass.
                        if (time == 0) {
                            mIsStarted = false;
                            time = 1;
                            try {
                                Thread.sleep(100);
                            } catch (Exception e) {
                            }
                        } else if (time == 1) {
                            mIsStarted = true;
                            time = 2;
                        }

                        if (mIsStarted || mIsShowPreview || mIsClean) {
                            if (!mIsClean && !mIsShowPreview) {
                                if (mIsStarted) {

                                    if (!mIsCalcDrawStartTime) {
                                        mIsCalcDrawStartTime = true;
                                        mDrawStartTime = System.currentTimeMillis();
                                    }
                                    // Per-frame order: swap bitmaps, update sound, update the
                                    // transform, then advance the frame, passing the sound-based
                                    // frame to jump to (-1 for none).
                                    changeBitmap();
                                    changeSound();
                                    changeMatrix();
                                    int skipIndex;
                                    skipIndex = getSoundFrameNum();
                                    changeIndex(skipIndex);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Redraws are requested only while playing. Removing a queued message 3
                        // first stops redraw requests from piling up when the UI thread falls
                        // behind.
                        if (!mIsEnded && mIsStarted) {
                            // 请求重绘
                            removeOwnMsg(3);
                            sendOwnMsg(3);

                            // The frame time runs from the start of this pass's frame work to the
                            // moment the redraw is posted.
                            if (mIsCalcDrawStartTime && !mIsCalcDrawEndTime) {
                                mIsCalcDrawStartTime = false;
                                mOnceDrawTime = (int) (System.currentTimeMillis() - mDrawStartTime);
                            }
                        }
                    }
                }

                try {
                    // Sleeps for the rest of the frame. Example with FRAME_RATE at 50: a 12 ms
                    // frame sleeps 38 ms; a 40 ms frame would sleep 10 but is raised to 20; a 70
                    // ms frame sleeps the full 50.
                    if (DmConstant.FRAME_RATE < mOnceDrawTime) {
                        mSleepTime = DmConstant.FRAME_RATE;
                    } else {
                        mSleepTime = DmConstant.FRAME_RATE - mOnceDrawTime;
                    }
                    mSleepTime = Math.max(minRefreshTime, mSleepTime);
                    Thread.sleep(mSleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        private void changeIndex(int skipIndex) {
            // Advances the current drawer by one frame. Drawers that take skipIndex receive the
            // frame reached by the sound, or -1 for none.
            if (mCurType == 0) {
                switch (mCurCode) {
                    case 1:
                        mInsAlpah.increaseIndex(mJniDmplayer, skipIndex);
                        break;
                    case 2:
                        mInsScale.increaseIndex(mJniDmplayer, skipIndex);
                        break;
                    case 3:
                        mInsRotate.increaseIndex(mJniDmplayer, skipIndex);
                        break;
                    case 4:
                        mInsTranslate.increaseIndex(mJniDmplayer, skipIndex);
                        break;
                    case 5:
                        mInsFrame.increaseIndex(mJniDmplayer, skipIndex);
                        break;
                    case 6:
                        mInsTrack.increaseIndex(mJniDmplayer, skipIndex);
                        break;
                    case 7:
                        mInsCls.increaseIndex();
                        break;
                    case 8:
                        mInsFillColor.increaseIndex();
                        break;
                }
            } else if (mCurType == 1) {
                switch (mCurCode) {
                    case 1:
                        mInsWait.increaseIndex(mJniDmplayer, skipIndex);
                        break;
                    case 2:
                    case 3:
                        mInsGroup.increaseIndex(mJniDmplayer, skipIndex);
                        break;
                }
            } else if (mCurType == 2) {
                switch (mCurCode) {
                    case 1:
                        mInsBgSet.increaseIndex();
                        break;
                    case 2:
                        mInsBgUndo.increaseIndex();
                        break;
                    case 3:
                        mInsBgSoundSet.increaseIndex();
                        break;
                    case 4:
                        mInsBgSoundUndo.increaseIndex();
                        break;
                }
            }
        }

        public void changeSound() {
            // Called every frame for the group drawer, whatever the type of the current
            // instruction.
            mInsGroup.changeSound();
        }

        private void changeMatrix() {
            // Only the six type 0 animation codes and the wait and group drawers update a
            // transform.
            if (mCurType == 0) {
                switch (mCurCode) {
                    case 1:
                        mInsAlpah.changeMatrix();
                        break;
                    case 2:
                        mInsScale.changeMatrix();
                        break;
                    case 3:
                        mInsRotate.changeMatrix();
                        break;
                    case 4:
                        mInsTranslate.changeMatrix();
                        break;
                    case 5:
                        mInsFrame.changeMatrix();
                        break;
                    case 6:
                        mInsTrack.changeMatrix();
                        break;
                }
            } else if (mCurType == 1) {
                switch (mCurCode) {
                    case 1:
                        mInsWait.changeMatrix();
                        break;
                    case 2:
                    case 3:
                        mInsGroup.changeMatrix();
                        break;
                }
            } else if (mCurType == 2) {
                switch (mCurCode) {
                    case 1:
                        break;
                    case 2:
                        break;
                }
            }
        }
    }

    // 2: 读取下下一条指令, 3: 刷新绘图, 6: 绘图停止
    Handler mHandler = new Handler() {
        // Created in a field initializer, so it runs on the looper of the thread that constructs
        // the view.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    handleMsgReadUnderNextIns();
                    break;
                case 3:
                    handleMsgDrawRefresh();
                    break;
                case 6:
                    handleMsgDrawStopped();
                    break;

                default:
                    break;
            }
        }
    };


    class LoadThread extends Thread {

        /**
         * running ends the loop; isBegin asks for one pass; isLoaded makes the full load happen
         * once per start; isReload asks for a partial reload of mReloadNum.
         */
        private boolean running = false;
        private boolean isBegin = false;
        private boolean isLoaded = false;
        private boolean isReload = false;//是否需要重新加载

        public boolean isRunning() {
            return running;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        public void setIsBegin(boolean isBegin) {
            this.isBegin = isBegin;
        }

        public boolean isBegin() {
            return isBegin;
        }

        public void setIsLoaded(boolean isLoaded) {
            this.isLoaded = isLoaded;
        }

        public void setIsReload(boolean isReload) {
            this.isReload = isReload;
        }

        @Override
        public synchronized void run() {

            // Polls every 50 ms. The flags are cleared in finally, so a failing load is not
            // retried on every poll.
            while (running) {
                if (isBegin) {
                    if (!isLoaded) {
                        try {
                            loadBitmap();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            setIsLoaded(true);
                        }
                    }
                    if (isReload) {
                        // 如果需要重加载
                        try {
                            reloadPartBmp(mReloadNum);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            setIsReload(false);
                        }

                    }
                    // isBegin is cleared after the pass; onReload sets it again to ask for another
                    // one.
                    setIsBegin(false);

                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //========================================
    protected static void log(int priority, String msg) {
        PrintLog.printLog(TAG, msg, priority);
    }

    protected static void log(String msg) {
        // Default priority 1 for messages sent through PrintLog.
        log(1, msg);
    }
    //----------------------------------------

    private void createCache() {

        // Only builds the path string, made of the files dir, a random UUID and a trailing '/'; no
        // directory is created here, and each call gives a different path.
        File f = getContext().getFilesDir();
        String path = f.getAbsolutePath();

        if (!path.endsWith("/")) {
            path += "/";
        }
        cache = path + UUID.randomUUID().toString() + "/";
        log(" cache = " + cache);
    }

    String cache;

    //----------------------------------------
    private BitmapFactory.Options getDecodeBitmapOptions(int densityDpi) {
        // inDensity equals inTargetDensity, so the scale factor is 1 (for example 480/480). Pixels
        // keep their size, and the bitmap is tagged with the screen density.
        BitmapFactory.Options pt = new BitmapFactory.Options();
        pt.inJustDecodeBounds = false;
        pt.inTargetDensity = densityDpi;
        pt.inScaled = true;// 强制缩放
        pt.inDensity = densityDpi;
        return pt;
    }

    public static final boolean LOG_TIME = false;
    public static final String LOG_TAG = "BlendBitmap";

    /**
     * Static, so it is shared by all views; blendBitmap needs it to be set.
     */
    private static Bitmap textureBitmap;

    /**
     * Returns false, so the blend branches in setBgBmpData and getPreviewBmp do not run.
     */
    public static boolean inSimulationBookMode() {
        return false;
    }

    public static boolean isSupportSimulationBook() {
        return isSupportSimulationBook;
    }

    /**
     * Static, so setSupportSimulationBook called on one view changes it for every view.
     */
    private static boolean isSupportSimulationBook = false;

    /**
     * 设置是否支持仿真书
     */
    public void setSupportSimulationBook(boolean supportSimulationBook) {
        isSupportSimulationBook = supportSimulationBook;
    }

    public Bitmap getTextureBitmap() {
        return textureBitmap;
    }

    public void setTextureBitmap(Bitmap textureBitmap) {
        DmplayerView.textureBitmap = textureBitmap;
    }


    public static Bitmap blendBitmap(Bitmap bmpSrc) {
        // textureBitmap must be set before this is called, and its density is changed to the
        // source's. A null or empty source comes back unchanged. Otherwise a new ARGB_8888 bitmap
        // of the same size is filled with the tiled texture multiplied by the source: a white
        // texture pixel keeps the source color, and a mid-gray one roughly halves each channel.
        if (bmpSrc == null || (bmpSrc.getWidth() == 0 || bmpSrc.getHeight() == 0)) {
            return bmpSrc;
        }

        int width = bmpSrc.getWidth();
        int height = bmpSrc.getHeight();
        textureBitmap.setDensity(bmpSrc.getDensity());
        Bitmap bmpDst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        Canvas cv = new Canvas(bmpDst);
        //将原图案的Bitmap数据作为SRC图案，而底层的纹理Bitmap作为DST图案，以获得正确的叠加效果。
        BitmapShader mBitmapShader1 = new BitmapShader(textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        BitmapShader mBitmapShader2 = new BitmapShader(bmpSrc, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        // MULTIPLY multiplies both the color and the alpha of the two shaders at each pixel.
        ComposeShader mComposeShader = new ComposeShader(mBitmapShader1, mBitmapShader2, PorterDuff.Mode.MULTIPLY);
        Paint paintTmp = new Paint(paint);
        paintTmp.setShader(mComposeShader);
        cv.drawRect(new Rect(0, 0, width, height), paintTmp);
        return bmpDst;
    }

}
