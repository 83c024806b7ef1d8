/*
 * Plays a frame-by-frame background animation on a View. Each frame is a drawable resource id that
 * is decoded to a Bitmap on a shared two-thread pool, then set as the view's background on the
 * handler's thread. Control loops between two messages: PLAYING_ANIM_MSG asks for the next frame
 * to be decoded, and GET_BITMAP_MSG delivers that frame, shows it, advances index and posts the
 * next PLAYING_ANIM_MSG. setAnimInfo must be called before startAnim. Each startAnim or stopAnim
 * bumps tokenIndex, so messages from an earlier run are dropped.
 */
package com.dortevio.knowledge.lib.relation.tool;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 逐帧播放背景动画
 *
 */
public class AnimUtilX {
    private static final String TAG = "AnimUtilX";
    private static final int PLAYING_ANIM_MSG = 0;
    private static final int GET_BITMAP_MSG = 1;
    /**
     * Numbers the pool's threads; like the pool, it is shared by every instance.
     */
    private static AtomicInteger sThreadNum = new AtomicInteger(0);

    private View view;
    private int[] resIdArr;
    private boolean isRepeatFlag = false;
    private OnAnimEndListener listener;

    /**
     * True from startAnim until stopAnim or the last frame of a non-repeating run; frames that
     * arrive while it is false are dropped.
     */
    private boolean isStartFlag = false;
    /**
     * Frame interval in milliseconds, counted from when the next decode task is created, which
     * happens right after the previous frame is set.
     */
    private int period;
    /**
     * Run generation: incremented by every startAnim and stopAnim and copied into each message, so
     * handleMessage can tell current messages from stale ones.
     */
    private int tokenIndex = 0;

    public void setOnAnimEndListener(OnAnimEndListener listener) {
        this.listener = listener;
    }

    public AnimUtilX() {

    }

    /**
     * The handler reads view and resIdArr without null checks. With an empty array the run ends at
     * its first message and the listener is never called.
     */
    public void setAnimInfo(View view, int[] resIdArr, boolean isRepeatFlag) {
        this.view = view;
        this.resIdArr = resIdArr;
        this.isRepeatFlag = isRepeatFlag;
    }

    public void startAnim(int period) {
        startAnim(0, period);
    }

    /**
     *
     * @param delayMillis
     *            启动动画延时
     * @param period
     *            动画播放间隔
     */
    public void startAnim(long delayMillis, int period) {
        // A negative start delay is treated as none.
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        this.period = period;
        // Restarting always begins at the first frame.
        index = 0;
        isStartFlag = true;
        tokenIndex++;
        // Removes queued PLAYING_ANIM_MSG messages of a previous run. GET_BITMAP_MSG messages
        // already sent by tasks stay queued and are rejected later by the token check.
        handler.removeMessages(PLAYING_ANIM_MSG);
        // The message goes out at once. delayMillis travels inside TokenDelay and is waited out
        // after the first frame is decoded, so decode time counts toward it.
        sendPlayAnimMsg((int) delayMillis);
    }

    /**
     * 是否正在播放动画
     */
    public boolean isAniming() {
        return isStartFlag;
    }

    /**
     * 是否循环播放动画
     */
    public boolean isRepeat() {
        return isRepeatFlag;
    }

    /**
     * 停止播放动画
     */
    public void stopAnim() {
        isStartFlag = false;
        // Makes a frame still being decoded stale, so a quick later startAnim will not show it.
        tokenIndex++;
        if (handler.hasMessages(PLAYING_ANIM_MSG)) {
            Log.i(TAG, "stopAnim() stopAnim hasMessages(PLAYING_ANIM_MSG) " + view);
        }
        handler.removeMessages(PLAYING_ANIM_MSG);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs AnimUtilX, so
     * construction needs a looper thread such as the main thread, and view updates run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case PLAYING_ANIM_MSG: {
                    // Only messages built by sendPlayAnimMsg are accepted.
                    if (!(msg.obj instanceof TokenDelay)) {
                        return;
                    }
                    TokenDelay tokenDelay = (TokenDelay) msg.obj;
                    if (tokenDelay.token != tokenIndex) {
                        Log.e(TAG, "PLAYING_ANIM_MSG, msg.tokenIndex = " + tokenDelay.token
                                + ", tokenIndex = " + tokenIndex + ", ignore !!! "
                                + view);
                        return;
                    }
                    // Nothing is decoded when the run was stopped or index is past the frames, for
                    // example with an empty resIdArr.
                    if (resIdArr.length > index && isStartFlag) {
                        Task task = new Task.Builder()
                                .setResource(view.getResources())
                                .setResId(resIdArr[index])
                                .setHandler(handler)
                                .setMsgWhat(GET_BITMAP_MSG)
                                .setDelay(tokenDelay.delay)
                                .setTokenIndex(tokenDelay.token)
                                .create();
                        sExecutor.execute(task);
                    } else {
                        Log.e(TAG, "index = " + index + ", resIdArr.length = " + resIdArr.length
                                + ", isStartFlag = " + isStartFlag + ", invalid ignore !!!");
                        return;
                    }
                    break;
                }
                case GET_BITMAP_MSG: {
                    // A finishing or destroyed Activity ends the loop here without calling the
                    // listener, though isStartFlag stays true.
                    if (isActivityFinish()) {
                        Log.e(TAG, " Activity is Finish , ignore !!!! " + view);
                        return;
                    }
                    if (!isStartFlag) {
                        Log.e(TAG, "anim is stop *** " + view);
                        return;
                    }
                    // arg1 holds the token of the run that created the task; a mismatch means
                    // startAnim or stopAnim has run since.
                    if (msg.arg1 != tokenIndex) {
                        Log.e(TAG, "msg tokenIndex " + msg.arg1 + ", tokenIndex = "
                                + tokenIndex + ", ignore !!! " + view);
                        return;
                    }
                    Log.i(TAG, "anim is running *** " + view);

                    Bitmap bitmap = (Bitmap) msg.obj;
                    BitmapDrawable bd = new BitmapDrawable(view.getResources(), bitmap);
                    view.setBackground(bd);
                    index++;
                    // With three frames, showing frame 2 makes index 3. A one-shot run then clears
                    // isStartFlag and calls the listener, while a repeating run wraps to frame 0.
                    if (index >= resIdArr.length) {
                        if (!isRepeatFlag) {
                            isStartFlag = false;

                            if (listener != null) {
                                listener.onAnimEnd();
                            }
                            return;
                        } else {
                            index = 0;
                        }
                    }

                    // Loops back to PLAYING_ANIM_MSG, carrying period as the delay to keep after
                    // the next decode.
                    sendPlayAnimMsg(period);
                    break;
                }
                default:
                    break;
            }
        }
    };

    private static  ThreadPoolExecutor sExecutor;
    private int index = 0;

    static {
        ThreadFactory threadGroup = new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "anim-thread-" + sThreadNum.getAndIncrement());
                return thread;
            }
        };

        // Two fixed threads with an unbounded queue, shared by every instance;
        // allowCoreThreadTimeOut lets both threads exit after 60 idle seconds and be recreated for
        // the next task.
        sExecutor = new ThreadPoolExecutor(2, 2, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), threadGroup);
        sExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * Decodes one frame off the handler's thread and posts it back as msgWhat, with the token in
     * arg1 and the Bitmap in obj.
     */
    static class Task implements  Runnable {
        final Resources resource;
        final int resId;
        final Handler handler;
        final int msgWhat;
        final int delay;
        final long startTime;
        final int tokenIndex;

        public Task(Builder builder) {
            this.resource = builder.resource;
            this.resId = builder.resId;
            this.handler = builder.handler;
            this.msgWhat = builder.msgWhat;
            this.delay = builder.delay;
            this.startTime = builder.startTime;
            this.tokenIndex = builder.tokenIndex;
        }

        @Override
        public void run() {
            long time = System.currentTimeMillis();
        	Bitmap bitmap = BitmapFactory.decodeResource(resource, resId);
        	Log.i(TAG, Thread.currentThread() + ", BitmapFactory.decodeResource use time " +
                    (System.currentTimeMillis() - time));
            // Time since the builder's create(), covering queue wait plus decode. Example: delay
            // 100 with 30 ms spent gives a 70 ms post delay, while 130 ms spent clamps to 0 and
            // the frame is posted at once.
            long useTime = System.currentTimeMillis() - startTime;
            long msgDelay = delay - useTime;
            if (msgDelay < 0) {
                msgDelay = 0;
            }
            Message msg = Message.obtain();
            msg.what = msgWhat;
            msg.arg1 = tokenIndex;
            msg.obj = bitmap;
            handler.sendMessageDelayed(msg, msgDelay);
        }

        public static class Builder {
            private Resources resource;
            private int resId;
            private Handler handler;
            private int msgWhat;
            private int delay;
            private long startTime;
            private int tokenIndex;

            public Builder setResource(Resources resource) {
                this.resource = resource;
                return this;
            }

            public Builder setResId(int resId) {
                this.resId = resId;
                return this;
            }

            public Builder setHandler(Handler handler) {
                this.handler = handler;
                return this;
            }

            public Builder setMsgWhat(int msgWhat) {
                this.msgWhat = msgWhat;
                return this;
            }

            public Builder setDelay(int delay) {
                this.delay = delay;
                return this;
            }

            public Builder setTokenIndex(int index) {
                tokenIndex = index;
                return this;
            }

            public Task create() {
                // Stamps the creation time that run() subtracts from delay.
                startTime = System.currentTimeMillis();
                return new Task(this);
            }
        }
    }
    /**
     * Shuts down the pool shared by all instances and interrupts running decodes. After this, any
     * instance that reaches sExecutor.execute gets a RejectedExecutionException from the pool's
     * default policy.
     */
    public static void quit() {
        sExecutor.shutdownNow();
    }

    /**
     * Only an Activity context is checked; with any other context the view counts as alive.
     */
    private boolean isActivityFinish() {
        Context context = view.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Payload of PLAYING_ANIM_MSG: the run token at send time and the delay the decode task should
     * keep before delivering its frame.
     */
    static class TokenDelay {
        final int token;
        final int delay;

        public TokenDelay(int token, int delay) {
            this.token = token;
            this.delay = delay;
        }
    }

    private void sendPlayAnimMsg(int delay) {
        Message sendMsg = Message.obtain(handler, PLAYING_ANIM_MSG, 0, 0);
        // Captures tokenIndex now, so a later startAnim or stopAnim makes this message stale.
        sendMsg.obj = new TokenDelay(tokenIndex, delay);
        handler.sendMessage(sendMsg);
    }

    public interface OnAnimEndListener {
        void onAnimEnd();
    }
}
