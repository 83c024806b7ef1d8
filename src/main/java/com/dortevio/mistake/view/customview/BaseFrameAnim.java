/*
 * Plays a frame animation by replacing a view's background with each drawable ID in turn, driven
 * by delayed messages on a Handler. setShowView and setResId must be called before startAnim,
 * which shows frame 0 and schedules the first tick. Each tick advances resindex, reports it to the
 * frame listener and then shows the next frame, wraps to frame 0 when looping, or calls onPlayEnd
 * and schedules nothing more. stopAnim only sets a flag, so a tick already queued still arrives
 * and does nothing.
 */
package com.dortevio.mistake.view.customview;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 以View背景逐帧播放动画
 */

public class BaseFrameAnim {

    private final int MSG_ANIM = 1; //刷新帧的消息id
    private View showView; // 使用加载图片成为背景的view
    private int[] resIds; // 图片id数组，为每帧要显示的图片
    private int resindex = 0; // 当前显示哪帧图

    private boolean isCirclePlay = false; // 是否循环播放，true - 循环播， false -单次播放

    /**
     * A single play of n frames lasts about n times this value, e.g. 10 frames at 83 ms take about
     * 830 ms before onPlayEnd.
     */
    private int animDuration = 83; //每隔多少毫秒刷新显示图片，默认83ms
    /**
     * Starts true, so isPlaying is false before the first startAnim; after a single play ends it
     * stays false, and resindex equal to the array length marks the end instead.
     */
    private boolean isStop = true; // 是否停止
    private OnAnimFrameListener onAnimFrameListener; //播放动画每一帧的监听事件
    private OnPlayAnimStateListener onPlayAnimStateListener; //播放动画状态的监听事件，非循环播放结束时通知


    /**
     * 构造函数初始化
     * @param circle 是否循环播放
     * @param ls  播放状态的监听事件
     */
    public BaseFrameAnim(boolean circle, OnPlayAnimStateListener ls) {
        this.isCirclePlay = circle;
        this.onPlayAnimStateListener = ls;
    }

    /**
     * 是否在播放
     * @return true-播 false-未播
     */
    public boolean isPlaying() {
        // Playing is reported as true while any frame is shown, and false once a single play has
        // passed its last frame.
        if (!isStop) {
            if (resindex < resIds.length) {
                return true;
            }
        }
        return false;
    }

    public void setOnAnimFrameListener(OnAnimFrameListener ls){
        onAnimFrameListener = ls;
    }



    /**
     * 开始播放动画
     */
    public void startAnim() {
        isStop = false;
        resindex = 0;
        // Frame 0 shows at once and the first tick moves to frame 1; calling this while running
        // restarts from frame 0.
        this.showView.setBackgroundResource(resIds[resindex]);
        doPlay();

    }

    public void stopAnim() {
        isStop = true;
    }


    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }

    /**
     * 发送延时消息，开始更换view显示的图
     */
    private void doPlay() {
        // Removing any queued tick first keeps at most one pending, so repeated startAnim calls do
        // not speed the animation up.
        animHandler.removeMessages(MSG_ANIM);
        animHandler.sendEmptyMessageDelayed(MSG_ANIM, animDuration);
    }

    /**
     * 处理器
     */
    private Handler animHandler = new Handler() {

        // The no-argument Handler binds to the Looper of the thread that constructs this object,
        // so it must be built on a thread with a Looper, normally the main thread where view
        // backgrounds may be changed.
        @Override
        public void dispatchMessage(Message msg) {
            switch(msg.what){
                case MSG_ANIM:
                    if (!isStop) { //没有停止
                        resindex++;
                        if (onAnimFrameListener  != null) {
                            // Receives the index after the increment: with 3 frames it gets 1, 2
                            // and then 3, one past the last frame, before the wrap or the end.
                            onAnimFrameListener.onFrame(resindex);
                        }
                        if (resindex >= resIds.length) {
                            if (isCirclePlay) {
                                // Looping shows frame 0 again after the last frame, so each cycle
                                // takes the frame count times animDuration.
                                resindex = 0;
                                animHandler.removeMessages(MSG_ANIM);
                                animHandler.sendEmptyMessageDelayed(MSG_ANIM, animDuration);
                                showView.setBackgroundResource(resIds[resindex]);

                            } else {
                                // No tick is scheduled here, so playback halts on the last frame
                                // with isStop still false.
                                if (onPlayAnimStateListener  != null) {
                                    onPlayAnimStateListener.onPlayEnd();
                                }
                            }
                        } else {  //延时animDuration后播放下一张图片
                            animHandler.removeMessages(MSG_ANIM);
                            animHandler.sendEmptyMessageDelayed(MSG_ANIM, animDuration);
                            showView.setBackgroundResource(resIds[resindex]);
                        }
                    }
                    break;
            }
        }
    };

    public interface OnPlayAnimStateListener {
        public void onPlayEnd();
    }

    public interface OnAnimFrameListener {
        public void onFrame(int frame);
    }



    protected int[] getResId() {
        return resIds;
    }

    /**
     * Must hold at least one ID before startAnim, which reads index 0 at once.
     */
    public void setResId(int[] resId) {
        this.resIds = resId;
    }

    protected View getShowView() {
        return showView;
    }

    public void setShowView(View showView) {
        this.showView = showView;
    }

    public int getAnimDuration() {
        return animDuration;
    }

    /**
     * Read when each tick is scheduled, so a change takes effect from the next frame.
     */
    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

}
