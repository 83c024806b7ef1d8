/*
 * A TextView that shows a running clock and counts it up or down in whole steps, driven by delayed
 * Handler messages. start, pause, resume, stop and reset move the view between stopped, running
 * and paused states and add or remove the pending tick message. Each tick updates time, redraws it
 * through formateSecond and queues the next tick, so one message at a time keeps the count going.
 * A countdown can end on its own below timeEnd, and a listener hears each tick that keeps
 * counting.
 */
package com.dortevio.midtesting_widget.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 计时器视图
 *
 */
public class CountView extends TextView {
    /**
     * 计数消息
     */
    private static final int sMsgCount = 1;
    protected static final int sMsgEnd = sMsgCount;


    /**
     * 停止状态：计时停留在start值
     */
    private static final int sStop = 0;
    /**
     * 运行状态：计时按间隔在运行
     */
    private static final int sRuning = 1;
    /**
     * 暂停状态：计时停留在暂停值
     */
    private static final int sPaused = 2;


    /**
     * 当前计时，单位秒
     */
    private int time;
    /**
     * 计时start值，单位秒
     */
    private int timeStart;
    /**
     * 计时end值，单位秒
     */
    private int timeEnd = 0;
    /**
     * 倒计时标志
     */
    private boolean isCountdown;
    /**
     * 从start值倒计时到小于end值时(time<timeEnd)，自动停止计时
     */
    private boolean isCountdownAutoStop = true;
    /**
     * 计时间隔，单位毫秒
     */
    private int interval = 1000;
    /**
     * 状态
     */
    private int state;


    /**
     * Built by the no-argument Handler constructor in init, so ticks are delivered on the looper
     * of the thread that created the view.
     */
    private Handler handler;
    private OnCountListener onCountListener;

    public CountView(Context context) {
        super(context);
        init();
    }

    public CountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 当前计时，单位秒
     */
    public int getTime() {
        return time;
    }
    public void setTime(int time) {
        this.time = time;
        refreshText();
    }
    /**
     * 计时start值，单位秒
     */
    public int getTimeStart() {
        return timeStart;
    }
    public void setTimeStart(int timeStart) {
        this.timeStart = timeStart;
        // Only a stopped timer jumps to the new start value; a running or paused count keeps its
        // current time until the next reset or stop.
        if(state == sStop){
            time = timeStart;
        }
        refreshText();
    }


    /**
     * 是否为倒计时
     */
    public boolean isCountdown() {
        return isCountdown;
    }
    public void setCountdown(boolean countdown) {
        isCountdown = countdown;
    }

    /**
     * 倒计时到end值后是否自动停止
     */
    public boolean isCountdownAutoStop() {
        return isCountdownAutoStop;
    }
    public void setCountdownAutoStop(boolean countdownAutoStop) {
        isCountdownAutoStop = countdownAutoStop;
    }

    private void init(){
        // timeStart is set before reset so the first display is formateSecond(0), which gives
        // "00:00".
        timeStart = 0;
        handler = new CountHandler();
        reset();
    }

    /**
     * 重置
     */
    public void reset(){
        time = timeStart;
        state = sStop;
        clearCount();
        refreshText();
    }
    /**
     * 开始计时
     * 若原处于暂停状态，则继续原时间计时
     */
    public void start(){
        // Calling start while already running does nothing, so a second tick chain is never
        // queued.
        if(state == sStop){
            // 停止->开始
            reset();

            state = sRuning;
            countNext();
        } else if(state == sPaused){
            // 暂停->开始
            resume();
        }
    }
    /**
     * 停止
     * 计时停留于起始时间，清空已计时时间
     */
    public void stop(){
        if(state == sRuning){
            // 运行->停止
            time = timeStart;
            state = sStop;
            clearCount();
            refreshText();
        }
    }
    /**
     * 暂停
     */
    public void pause(){
        if(state == sRuning){
            // 运行->暂停
            state = sPaused;
            // Removing the pending tick freezes time at its current value; resume then queues a
            // fresh tick, so the first step after resuming waits a full interval.
            clearCount();
        }
    }
    /**
     * 暂停后继续
     */
    public void resume(){
        if(state == sPaused){
            // 暂停->运行
            state = sRuning;
            countNext();
        }
    }


    /**
     * 处理计数消息
     */
    private void handleMsgCount(){
        // 判断是否继续计数
        boolean isContinu = true;
        if(isCountdown()){
            time--;
            if(isCountdownAutoStop){
                // With the default end value 0, a countdown from 3 shows 2, 1 and 0; the tick that
                // reaches -1 ends counting without refreshing or notifying, so the display keeps
                // 0. The state becomes stopped and the time goes back to the value shown.
                isContinu = time < timeEnd? false: true;
                if(!isContinu){
                    time++;
                    state = sStop;
                }
            }
        } else {
            // Counting up has no end check and runs until pause, stop or reset.
            time++;
        }
        if(isContinu){
            // 刷新显示
            refreshText();
            // 防止倒计时结束后仍然进行下一次计时
            countNext();

            // The listener is called after the next tick is already queued, so it sees the new
            // time and may call pause or stop to cancel that tick.
            if(onCountListener != null){
                onCountListener.onCount(time);
            }
        }
    }
    /**
     * 继续
     */
    private void countNext(){
        // Each handled tick queues exactly one follow-up, so the interval chain continues until
        // clearCount removes the pending message.
        handler.sendEmptyMessageDelayed(sMsgCount, interval);
    }
    /**
     * 清空计数
     */
    private void clearCount(){
        handler.removeMessages(sMsgCount);
    }
    /**
     * 刷新
     */
    private void refreshText(){
        setText(Html.fromHtml(formateSecond(time)));
    }


    /**
     * 格式化秒值为0:00:00格式字符串
     */
    public static String formateSecond(int time) {
        String str = "";
        if (time < 0) {
            str += "-";
        }
        int secondsTotal = time;
        // Math.abs is applied after each division and remainder, so negative totals keep their
        // magnitudes: -65 gives minute 1 and second 5, shown as "-01:05".
        int hour = Math.abs(secondsTotal / 3600);
        secondsTotal %= 3600;
        int minute = Math.abs(secondsTotal / 60);
        secondsTotal %= 60;
        int second = Math.abs(secondsTotal);
        // Hours appear only when non-zero and are not padded: 3725 gives hour 1, minute 2, second
        // 5, shown as "1:02:05".
        if (hour > 0) {
            str += hour;
            str += ":";
        }
        if (hour > 0 || minute > 0) {
            str += String.format(Locale.getDefault(),"%02d", minute);
            str += ":";
        }
        if (second >= 0) {
            if (hour > 0 || minute > 0) {
                str += String.format(Locale.getDefault(),"%02d", second);
            } else {
                // Under one minute a zero minute field is still written, so 5 is shown as "00:05".
                str += String.format(Locale.getDefault(),"00:%02d", second);
            }
        }
        return str;
    }


    public void setOnCountdownListener(OnCountListener onCountListener) {
        this.onCountListener = onCountListener;
    }
    /**
     *计时器计数监听器
     */
    public interface OnCountListener {
        void onCount(int time);
    }



    private class CountHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Only the count message is handled; any other what value is ignored.
                case sMsgCount:
                    handleMsgCount();
                    break;
                default:
                    break;
            }
        }
    }
}
