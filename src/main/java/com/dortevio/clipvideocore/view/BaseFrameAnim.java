/*
 * Plays a frame-by-frame animation by swapping a view's background through an array of drawable
 * resource ids, timed by a Handler. startAnim shows the first frame and posts a delayed message.
 * Each message moves the index forward and notifies the frame listener. It then shows the next
 * frame and reposts, returns to frame 0 when looping, or reports the end to the state listener.
 * The view and resource array must be set before startAnim, and the stop flag is checked on every
 * tick.
 */
package com.dortevio.clipvideocore.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class BaseFrameAnim {


    private View showView;

    private int[] resIds;

    private OnAnimFrameListener onAnimFrameListener;

    private int resindex = 0;

    private boolean isCirclePlay = false; // 默认不循环播放

    /**
     * Integer division gives 83 ms per frame, about 12 frames per second.
     */
    private int animDuration = 1000 / 12;// 默认1000毫秒播放12帧


    private boolean isStop = true;

    private OnPlayAnimStateListener onPlayAnimStateListener;



    public BaseFrameAnim(boolean isCircle, OnPlayAnimStateListener listener) {
        isCirclePlay = isCircle;
        onPlayAnimStateListener = listener;
    }

    private final int MSG_ANIM = 0x1;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * this object, and background changes happen on that thread.
     */
    private Handler animHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_ANIM:
                    if (isStop) {
                        return;
                    }
                    resindex++;
                    if (onAnimFrameListener != null) onAnimFrameListener.onFrame(resindex);
                    // With three frames and no looping, the first two ticks move the index to 1
                    // and 2 and show those frames. The third tick reaches 3, sends onFrame(3) and
                    // onPlayEnd, and posts nothing more. When looping, the index goes back to 0
                    // and frame 0 is shown again.
                    if (resindex >= resIds.length) {
                        if (isCirclePlay) {
                            resindex = 0;
                            animHandler.removeMessages(MSG_ANIM);
                            animHandler.sendEmptyMessageDelayed(MSG_ANIM, animDuration);

                            showView.setBackgroundResource(resIds[resindex]);
                        } else {
                            if (onPlayAnimStateListener != null) onPlayAnimStateListener.onPlayEnd(BaseFrameAnim.this);
                        }
                    } else {
                        animHandler.removeMessages(MSG_ANIM);
                        animHandler.sendEmptyMessageDelayed(MSG_ANIM, animDuration);
                        showView.setBackgroundResource(resIds[resindex]);
                    }

                    break;
            }
        }
    };

    public void setOnAnimFrameListener(OnAnimFrameListener onAnimFrameListener) {
        this.onAnimFrameListener = onAnimFrameListener;
    }

    public void startAnim() {
        isStop = false;
        resindex = 0;
        // Needs a non-empty resIds and a set view; frame 0 shows at once and frame 1 after one
        // animDuration.
        showView.setBackgroundResource(resIds[0]);
        doPlay();
    }

    public void stopAnim() {
        isStop = true;
        animHandler.removeMessages(MSG_ANIM);
    }

    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }

    private void doPlay() {

        // Clearing pending ticks first keeps a single message queued, so a repeated startAnim
        // restarts the timing instead of running two timers at once.
        animHandler.removeMessages(MSG_ANIM);
        animHandler.sendEmptyMessageDelayed(MSG_ANIM, animDuration);

    }

    protected int[] getResId() {
        return resIds;
    }

    protected View getShowView() {
        return showView;
    }

    public void setResId(int[] resid) {
        resIds = resid;
    }

    public void setShowView(View showView) {
        this.showView = showView;
    }


    public int getAnimDuration() {
        return animDuration;
    }

    /**
     * 默认1000毫秒对应12帧
     * @param animDuration
     */
    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    public interface OnAnimFrameListener {
        /**
         * 每播放一帧时调用
         * @param index
         */
        void onFrame(int index);
    }

    public interface OnPlayAnimStateListener {
        void onPlayEnd(BaseFrameAnim baseFrameAnim);
    }
}
