/*
 * Plays a 50-frame PNG sequence from the assets folder on a transparent SurfaceView, with a
 * caption under it, and hides itself 3.5 s after the surface first appears. A DrawTread calls
 * draw() about every 60 ms, and each call decodes the next frame through getFrame and paints it
 * centred. The surface callbacks start that thread and gate drawing through drawOk. A
 * HandlerThread runs the delayed stop, which halts drawing, quits that thread and posts
 * setVisibility(GONE) to the main thread. draw and getFrame are synchronized on the view, so frame
 * advancing and canvas use never overlap.
 */
package com.dortevio.base_lib.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dortevio.base_lib.util.ThreadUtil;

import java.io.InputStream;

public class LoadingSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "LoadingSurfaceView";

    private SurfaceHolder mHolder;
    private Canvas mCanvas;
    // 用于切换到主线程
    private Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    private boolean mCanDraw;
    private MyHandleThread myHandleThread;
    private Handler mHandler;
    // 当前播放的帧
    private int mFrameIndex;
    // 是否已调用倒计时
    private boolean mIsCountDown;
    /**
     * Default caption. draw centres text using mTextWidth, so that width must be re-measured
     * whenever the caption changes.
     */
    private String mNotice = "诊断程序加载中";
    private Paint mPaint;
    private float mTextWidth;

    private DrawTread drawTread;
    private boolean drawOk = false;

    public LoadingSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public LoadingSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Placing the surface above the window in a transparent format lets cleared pixels show
        // the views underneath.
        setZOrderOnTop(true);
        mHolder.setFormat(PixelFormat.TRANSPARENT);
        mPaint = new Paint();
        mPaint.setTextSize(30);
        mPaint.setColor(Color.BLACK);
        mPaint.setAntiAlias(true);
        mTextWidth = mPaint.measureText(mNotice);
        myHandleThread = new MyHandleThread("launcher_loading_time");
        myHandleThread.start();
        // This handler is bound to the background thread, so the delayed stop() runs off the main
        // thread.
        mHandler = new Handler(myHandleThread.getLooper());
    }

    public void setNoticeContent(String noticeContent) {
        // Null or empty text keeps the current caption.
        if (!TextUtils.isEmpty(noticeContent)) {
            this.mNotice = noticeContent;
            mTextWidth = mPaint.measureText(mNotice);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // When the surface is recreated, the previous draw thread is stopped before a new one
        // starts, so only one thread draws at a time.
        if(drawTread!=null){
            drawTread.stopDraw();
        }
        drawOk = true;
        drawTread = new DrawTread();
        drawTread.start();
        // The flag ensures only the first surface creation schedules the 3500 ms stop; later
        // recreations rely on that pending stop.
        if (!mIsCountDown) {
            mIsCountDown = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stop();
                }
            }, 3500);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // This stops drawing without ending the thread. draw() returns at once while the flag is
        // false, until surfaceCreated replaces the thread or stop() ends it.
        drawOk = false;
    }

    private void stop() {
        if(drawTread!=null){
            drawTread.stopDraw();
        }
        mIsCountDown = false;
        // quitSafely ends the background looper once messages already due have been handled.
        myHandleThread.quitSafely();
        hideSelfAtMainThread();
    }

    /**
     * 切换到主线程隐藏自身
     */
    private void hideSelfAtMainThread() {
        // stop() normally runs on the background handler thread, so the hide is posted to the main
        // looper, since views must be changed on the main thread.
        if (ThreadUtil.isMainThread()) {
            setVisibility(GONE);
        } else {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            });
        }
    }

    private synchronized void draw(){
        if(drawOk){
            Canvas canvas = null;
            try {
                mCanvas = canvas = mHolder.lockCanvas();
                if(canvas != null) {
                    // CLEAR mode wipes the surface to fully transparent whatever colour is given,
                    // so the previous frame does not remain.
                    mCanvas.drawColor(Color.RED, PorterDuff.Mode.CLEAR);
                    Bitmap bitmap = getFrame();
                    // Centres the frame using integer division. With a 400x400 view and a 200x200
                    // frame, the rect is (100,100)-(300,300).
                    RectF rectF = new RectF((getWidth() - bitmap.getWidth()) / 2, (getHeight() - bitmap.getHeight()) / 2,
                            (getWidth() + bitmap.getWidth()) / 2, (getHeight() + bitmap.getHeight()) / 2);
                    mCanvas.drawBitmap(bitmap, null, rectF, mPaint);
                    // The baseline sits below the frame. In the same example it is 200 + 120 + 30
                    // = 350, which is 50 px under the frame's bottom edge at 300, and the text is
                    // centred horizontally by mTextWidth.
                    mCanvas.drawText(mNotice, (getWidth() - mTextWidth) / 2, getHeight() / 2 + bitmap.getHeight() * 3 / 5 + 30, mPaint);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "e:" + e.toString());
            } finally {
                try {
                    if (mCanvas != null) {
                        // Posting in finally releases the locked canvas even when drawing threw.
                        mHolder.unlockCanvasAndPost(mCanvas);
                    }
                } catch (IllegalStateException e) {
                    Log.e(TAG, "IllegalStateException e2: " + e.toString());
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "IllegalArgumentException e2: " + e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    private String[] frames = new String[]{"animation_00.png", "animation_01.png", "animation_02.png", "animation_03.png", "animation_04.png",
            "animation_05.png", "animation_06.png", "animation_07.png", "animation_08.png", "animation_09.png", "animation_10.png",
            "animation_11.png", "animation_12.png", "animation_13.png", "animation_14.png", "animation_15.png", "animation_16.png",
            "animation_17.png", "animation_18.png", "animation_19.png", "animation_20.png", "animation_21.png", "animation_22.png",
            "animation_23.png", "animation_24.png", "animation_25.png", "animation_26.png", "animation_27.png", "animation_28.png",
            "animation_29.png", "animation_30.png", "animation_31.png", "animation_32.png", "animation_33.png", "animation_34.png",
            "animation_35.png", "animation_36.png", "animation_37.png", "animation_38.png", "animation_39.png", "animation_40.png",
            "animation_41.png", "animation_42.png", "animation_43.png", "animation_44.png", "animation_45.png", "animation_46.png",
            "animation_47.png", "animation_48.png", "animation_49.png"};

    private synchronized Bitmap getFrame() {
        Bitmap bitmap = null;
            try {
                AssetManager manager = getContext().getAssets();
                // Frames are read from anims/loading/ in array order, with one decode per draw
                // call.
                InputStream in = manager.open("anims/loading/" + frames[mFrameIndex]);
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                mFrameIndex++;
                // After the last name, index 49, the index wraps back to 0, so the sequence loops.
                if (mFrameIndex >= frames.length) {
                    mFrameIndex = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        return bitmap;
    }

    private static class MyHandleThread extends HandlerThread {
        public MyHandleThread(String name) {
            super(name);
        }

        public MyHandleThread(String name, int priority) {
            super(name, priority);
        }
    }


    private class DrawTread extends Thread{
        private boolean drawing = true;
        /**
         * Ends the loop only after the current iteration; draw() itself separately checks drawOk.
         */
        public void stopDraw(){
            drawing = false;
        }

        @Override
        public void run() {
            while (drawing) {
                draw();
                // About 60 ms between frames plus the time each draw takes, so one pass through
                // all 50 frames takes at least 3 s.
                ThreadUtil.sleep(60);
            }
        }
    }

}
