/*
 * Turns per-frame hand, fingertip and press results into debounced fingertip position callbacks.
 * For continuous frames, onSuccess builds a Finger from the press result, prunes three
 * time-limited queues, appends the sample and calls doCallBack. Once the main queue holds
 * ACTIVE_GAP_FRAME samples, checkMoveAndDown labels the window moving or stopped, and a stop makes
 * realCallBack report onPosition, clear every queue and call service.resetParams(). Non-continuous
 * frames skip this tracking and are reported at once. lastCallBackFinger keeps the last reported
 * sample, so a repeat near it is flagged as too close and a large move away cancels it.
 */
package com.dortevio.aifinger.service.result;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import com.dortevio.aifinger.data.FingerRecognition;
import com.dortevio.aifinger.data.HandRecognition;
import com.dortevio.aifinger.data.Recognition;
import com.dortevio.aifinger.image.ImageDataEntity;
import com.dortevio.aifinger.service.BaseService;
import com.dortevio.aifinger.service.callback.Finger;
import com.dortevio.aifinger.service.callback.IFingerCallBack;
import com.dortevio.aifinger.service.callback.OnRecognizeListener;
import com.dortevio.aifinger.utils.Constant;
import com.dortevio.aifinger.utils.LimitQueue;

public class FingerRecognizeResultHandle extends BaseResultHandle {
    private IFingerCallBack fingerCallBack;
    /**
     * Main window of recent samples, pruned to TIME_GAP and tested by checkMoveAndDown; its
     * capacity comes from ACTIVE_GAP_FRAME at construction and again whenever the mode changes.
     */
    private LimitQueue<Finger> fingerLists;//手指>限定世界内的集合

    //手指动作
    private static final int FINGER_UNKNOW = 0; //手指为识别
    /**
     * checkMoveAndDown returns FINGER_UNKNOW only while the queue is short, a case doCallBack
     * filters out first, so callers here see FINGER_MOVE or FINGER_STOP.
     */
    private static final int FINGER_MOVE = 1;   //手指在移动
    private static final int FINGER_STOP = 2;   //手指在停止
    private static final int FINGER_UP = 3;   //手指抬起

    //移动阈值
    public final static int MIN_DIFF_THRESH = 7;

    /**
     * Distance in source-image pixels: realCallBack flags a stop nearer than this to the last
     * report as too close, and isFingerMoveFromRecognize cancels the last report beyond twice
     * this; setMode rewrites it for every instance because it is static.
     */
    public static int MIN_CHANGE_DIFF_THRESH = MIN_DIFF_THRESH;
    /**
     * Written by realCallBack as milliseconds from FING_START to the report, capped to 200 when it
     * is above 200 and the window holds at least three qualifying down samples.
     */
    public static long FINGER_TIME = 0;
    /**
     * Any two samples farther apart than this times 1.2 count as movement: 7 * 1.2 = 8.4 pixels in
     * mode 0 and 3 * 1.2 = 3.6 otherwise.
     */
    public static int STATIC_DIFF_THRESH = MIN_DIFF_THRESH;
    /**
     * 用于判断手指是否移动，需要确定最小移动的帧数
     */
    private static int ACTIVE_GAP_FRAME = 4;
    /**
     * 用于判断手指是否处于press状态，因为在down状态下，还是可以移动的，需要一个比例来确定，手指是处于down还是up
     */
    private static int MIN_DOWN_STATE_COUNT = 1;

    /**
     * Age limit compared with differences of System.currentTimeMillis values: 4 * 316 = 1264 ms in
     * mode 0, and 6 * 316 = 1896 ms after setMode picks the other branch.
     */
    private static int TIME_GAP = ACTIVE_GAP_FRAME * 316;

    private final int PRSS_DOWN_ACTIVE_GAP_FRAME = 30;   //用于判断前后两帧手指指尖是否有变化，是否在准备按压手指
    /**
     * 30 * 136 = 4080 ms, the age limit for pressDownCheckLists.
     */
    private final int PRSS_DOWN_TIME_GAP = PRSS_DOWN_ACTIVE_GAP_FRAME * 136;
    /**
     * Same capacity and age limit as fingerLists; isUpFinger reads it to spot a run of down
     * samples followed by an up.
     */
    private LimitQueue<Finger> pressStateChangeCheckLists;//手指各个状态（按下/弹起/不确定）的集合
    /**
     * Longer window of 30 samples, read by isDownCheckByDiff so that a fingertip held still for
     * the whole window counts as pressed even without down results.
     */
    private LimitQueue<Finger> pressDownCheckLists;
    /**
     * FING_START is set when auto turns true on a run of down frames, and FING_END when
     * realCallBack reports.
     */
    private long FING_START = 0;
    private long FING_END = 0;

    /**
     * Anchor for the too-close and moved-away tests; cleared by an up transition, by a non-stop
     * window in doCallBack, by onFail, or in realCallBack when more than 5000 ms older than the
     * new sample.
     */
    private Finger lastCallBackFinger = null;

    /**
     * True while consecutive frames are qualifying downs, so only the first frame of the run sets
     * FING_START.
     */
    private boolean auto = false;

    private int sensitivityMode = 0;
    private ImageDataEntity currentImage;

    /**
     * context is not used. The capacities read the static ACTIVE_GAP_FRAME as it stands now, which
     * setMode on any instance may already have changed.
     */
    public FingerRecognizeResultHandle(Context context) {
        fingerLists = new LimitQueue<>(ACTIVE_GAP_FRAME);
        pressStateChangeCheckLists = new LimitQueue<>(ACTIVE_GAP_FRAME);
        pressDownCheckLists = new LimitQueue<Finger>(PRSS_DOWN_ACTIVE_GAP_FRAME);
    }

    @Override
    public void setMode(int sensitivityMode) {
        // The old mode is compared before it is overwritten, so the queues are rebuilt only on a
        // real change; calling again with the same mode keeps the buffered samples.
        boolean change = false;
        if (sensitivityMode != this.sensitivityMode) change = true;

        this.sensitivityMode = sensitivityMode;
        // Mode 0 restores the defaults, and any other value picks the tighter set: 3-pixel
        // thresholds and a 6-sample window.
        if (sensitivityMode == 0) {
            MIN_CHANGE_DIFF_THRESH = MIN_DIFF_THRESH;
            STATIC_DIFF_THRESH = MIN_DIFF_THRESH;
            ACTIVE_GAP_FRAME = 4;
            //用于判断手指是否处于press状态，因为在down状态下，还是可以移动的，需要一个比例来确定，手指是处于down还是up
            MIN_DOWN_STATE_COUNT = 1;
            TIME_GAP = ACTIVE_GAP_FRAME * 316;
        }else{
            MIN_CHANGE_DIFF_THRESH = 3;
            STATIC_DIFF_THRESH = 3;
            ACTIVE_GAP_FRAME = 6;
            //用于判断手指是否处于press状态，因为在down状态下，还是可以移动的，需要一个比例来确定，手指是处于down还是up
            MIN_DOWN_STATE_COUNT = 1;
            TIME_GAP = ACTIVE_GAP_FRAME * 316;
        }
        if(change) {
            // New queues are needed because their capacity depends on ACTIVE_GAP_FRAME; buffered
            // samples are dropped, but lastCallBackFinger and auto are kept.
            fingerLists = new LimitQueue<>(ACTIVE_GAP_FRAME);
            pressStateChangeCheckLists = new LimitQueue<>(ACTIVE_GAP_FRAME);
            pressDownCheckLists = new LimitQueue<Finger>(PRSS_DOWN_ACTIVE_GAP_FRAME);
        }
    }

    @Override
    public void setGestrueCallback(OnRecognizeListener gestrueCallback) {
        // Stored as IFingerCallBack, of which only onPosition, cancelRecognize and onError are
        // used here; null is allowed because each call checks it first.
        this.fingerCallBack = gestrueCallback;
    }

    @Override
    public void setSourceImage(ImageDataEntity simg) {
        // get_diff_pnts scales by these dimensions, so until this runs both are 0 and every
        // distance comes out 0.
        super.setSourceImage(simg);
        Log.v("LEM","FingerRecognizeResultHandle" + " ---"+
                "entity.isContinue()="+simg.isContinue()+
                "---sourceImgWidth="+sourceImgWidth+
                "---sourceImgHeight="+sourceImgHeight
        );
    }

    @Override
    public void reset() {
        // Clears only the queues; lastCallBackFinger, auto and FING_START survive a reset.
        fingerLists.removeAll();
        pressStateChangeCheckLists.removeAll();
        pressDownCheckLists.removeAll();
    }

    @Override
    public void onSuccess(BaseService service, Recognition recognition, ImageDataEntity entity) {
        // Kept so that realCallBack can pass this frame's data to onPosition.
        currentImage = entity;

        Log.v("LEM","FingerRecognizeResultHandle onSuccess"+
                "==========================" + recognition + "---currentImage.isContinue()="+currentImage.isContinue());
        if(recognition ==null){
            return;
        }
        HandRecognition handRecognition = recognition.getHandRecognition();
        if(handRecognition != null){
            // Continuous frames need hand confidence of at least 0.40, while a non-continuous
            // frame passes whatever its confidence.
            boolean score=handRecognition.getConfidence() >=0.40 ||!currentImage.isContinue();
            if(score){
                Log.v("LEM","FingerRecognizeResultHandle handRecognition.getConfidence()"+"==========================" + handRecognition.getConfidence());
                FingerRecognition fingerRecognition = recognition.getFingerRecognition();
                if(fingerRecognition != null){
                    Point point = fingerRecognition.point;
                    // Dividing by the destination size gives a fraction, for example point.x 160
                    // with destImgWidth 320 gives 0.5; get_diff_pnts later multiplies fractions by
                    // the source size.
                    float x = point.x * 1.0f / destImgWidth;
                    float y = point.y * 1.0f / destImgHeight;
                    if(currentImage.isContinue()){
                        if(recognition !=null) {
                            Finger finger = null;
                            // A Finger exists only when there is a press result; without one,
                            // finger stays null and the else branch at the end clears all three
                            // queues.
                            if (recognition.getPressRecognition() != null) {
                                Log.v("LEM","FingerRecognizeResultHandle"+" start check position x=" + x + "----y=" + y + "---type=" + recognition.getPressRecognition().pressType + "----score=" + recognition.getPressRecognition().pressScore);
                                finger = new Finger(x, y, recognition.getPressRecognition().pressScore, recognition.getPressRecognition().pressType);
                                //添加图片标识
                                finger.setImageTag(entity.getImageTag());
                            }
                            //手指按下时开始计时
                            if (finger != null && finger.state != null && finger.state.equals(Finger.FINGER_DOWN) && finger.prob >= Constant.Gesture.PRESS_SCORE_THRESH){
                                Log.v("LEM","FingerRecognizeResultHandle start check");
                                // Only the first qualifying down frame of a run sets FING_START;
                                // any other frame, including one with no press result, resets auto
                                // below.
                                if (!auto) {
                                    auto = true;
                                    FING_START = System.currentTimeMillis();
                                }
                            } else {
                                auto = false;
                            }
                            if(finger != null){
                                //手指相对上次回调位置移动较远时，取消上次识别
                                if(isFingerMoveFromRecognize(finger)){
                                    // Beyond twice MIN_CHANGE_DIFF_THRESH (14 pixels in mode 0)
                                    // the earlier report is cancelled by its image tag.
                                    // lastCallBackFinger is not cleared here, so each later frame
                                    // that stays that far away cancels it again.
                                    auto = false;
                                    if (fingerCallBack != null) {
                                        fingerCallBack.cancelRecognize(lastCallBackFinger.getImageTag());
                                    }
                                }

                                // Runs before the new sample is queued, so the previous window is
                                // compared with this frame; clearing the anchor lets the next stop
                                // at the same spot report as new instead of too close.
                                if(isUpFinger(finger)){
                                    lastCallBackFinger = null;
                                }
                                // One time value serves both the pruning and the new sample's
                                // stamp.
                                long time = System.currentTimeMillis();
                                // Walks backwards so that removeItem does not shift entries not
                                // yet visited; Math.abs also drops stamps that lie in the future.
                                for(int i = fingerLists.getQueueSize() - 1;i >= 0;i--){
                                    Finger temp = fingerLists.getAllData().get(i);
                                    if(Math.abs(temp.getTimeStamp()-time) > TIME_GAP){
                                        fingerLists.removeItem(i);
                                    }
                                }

                                for(int i = pressStateChangeCheckLists.getQueueSize() - 1;i >= 0;i--){
                                    Finger temp = pressStateChangeCheckLists.getAllData().get(i);
                                    if(Math.abs(temp.getTimeStamp()-time) > TIME_GAP){
                                        pressStateChangeCheckLists.removeItem(i);
                                    }
                                }

                                // Pruned against the longer 4080 ms limit instead of TIME_GAP.
                                for(int i = pressDownCheckLists.getQueueSize() - 1;i >= 0;i--){
                                    Finger temp = pressDownCheckLists.getAllData().get(i);
                                    if(Math.abs(temp.getTimeStamp()-time) > PRSS_DOWN_TIME_GAP){
                                        pressDownCheckLists.removeItem(i);
                                    }
                                }
                                // Stamped before it is queued because pruning on later frames
                                // reads this stamp.
                                finger.setTimeStamp(time);
                                fingerLists.addToQueue(finger);
                                pressStateChangeCheckLists.addToQueue(finger);
                                pressDownCheckLists.addToQueue(finger);
                                doCallBack(service,entity.getImageTag());
                            }else{
                                // A frame with no press result breaks the run, so every window
                                // starts again.
                                fingerLists.removeAll();
                                pressStateChangeCheckLists.removeAll();
                                pressDownCheckLists.removeAll();
                            }
                        }
                    } else {
                        Log.v("LEM","FingerRecognizeResultHandle fingerCallBack="+fingerCallBack);
                        // Non-continuous frames are reported at once with tooclose false; the
                        // queues and lastCallBackFinger are left as they were.
                        auto = false;
                        if (fingerCallBack != null) {
                            fingerCallBack.onPosition(x, y, currentImage.getData(),currentImage.getImageTag(),false);
                        }
                    }
                }
            }
        }
    }

    //判断手指是否远离上次回调的位置
    private boolean isFingerMoveFromRecognize(Finger finger){
        boolean is = false;
        // With a 640-pixel-wide source in mode 0, a change of more than 14 pixels means more than
        // about 0.022 in x.
        if(lastCallBackFinger != null && get_diff_pnts(lastCallBackFinger, finger) > MIN_CHANGE_DIFF_THRESH*2)
        {
            is = true;
        }
        return is;
    }

    //判断手指在状态为UP
    private boolean isUpFinger(Finger finger) {
        boolean is = false;
        // Needs a full window of earlier samples; with fewer, an up is never detected.
        if(pressStateChangeCheckLists.getQueueSize() >= ACTIVE_GAP_FRAME){
            boolean isdown = false;
            // Breaks on the first sample that is not a qualifying down, so isdown ends true only
            // when every sample qualifies.
            for(int i = 0;i < pressStateChangeCheckLists.getQueueSize();i++){
                Finger fingertemp = pressStateChangeCheckLists.getAllData().get(i);
                if(fingertemp.state.equals(Finger.FINGER_DOWN) && fingertemp.prob >= Constant.Gesture.PRESS_SCORE_THRESH){
                    isdown = true;
                }else{
                    isdown = false;
                    break;
                }
            }
            if(isdown && finger.state.equals(Finger.FINGER_UP) && finger.prob >= Constant.Gesture.PRESS_SCORE_THRESH){
                is = true;
            }
        }
        return is;
    }

    private double get_diff_pnts(Finger pnt1, Finger pnt2) {
        // Euclidean distance in source pixels: with a 640x480 source, (0.50, 0.50) and (0.51,
        // 0.52) differ by 6.4 and 9.6, giving about 11.5.
        double diff = Math.pow(Math.pow(pnt1.x * sourceImgWidth - pnt2.x * sourceImgWidth, 2.0)
                + Math.pow(pnt1.y * sourceImgHeight - pnt2.y * sourceImgHeight, 2.0), 0.5);
        return diff;
    }

    /**
     * 此函数判断指尖相邻数据差
     * @return TRUE - 队列已满且任意两点距离都不超过阈值
     */
    private boolean isDownCheckByDiff() {
        boolean isDown = false;
        // Only a full 30-sample window can count as held down.
        if (pressDownCheckLists.getQueueSize() >= PRSS_DOWN_ACTIVE_GAP_FRAME) {
            // Checks every pair, not just neighbours, and returns false at the first pair farther
            // apart than STATIC_DIFF_THRESH * 1.2.
            for (int i = 0; i < pressDownCheckLists.getQueueSize() - 1; i++) {
                Finger pnt = pressDownCheckLists.getAllData().get(i);
                for (int j = i + 1; j < pressDownCheckLists.getQueueSize(); j++) {
                    Finger pnt_next = pressDownCheckLists.getAllData().get(j);
                    double dis = get_diff_pnts(pnt,pnt_next);
                    if (dis > STATIC_DIFF_THRESH * 1.2) {
                        isDown = false;
                        Log.v("LEM" ,"isDownCheckByDiff" + " isDown == " +isDown);
                        return isDown;
                    } else {
                        isDown = true;
                    }
                }
            }
        } else {
            isDown = false;
        }
        Log.v("LEM" ,"isDownCheckByDiff" + " isDown == " +isDown);
        return isDown;
    }

    //判断手指移动
    private int checkMoveAndDown(){
        int value = FINGER_UNKNOW;
        Log.v("LEM","FingerRecognizeResultHandle" + " checkMove" + " fingerLists.getQueueSize()=" + fingerLists.getQueueSize() + "---ACTIVE_GAP_FRAME=" + ACTIVE_GAP_FRAME);
        // A short window returns FINGER_UNKNOW without inspecting any samples.
        if(fingerLists.getQueueSize() >= ACTIVE_GAP_FRAME){
            Log.v("LEM","FingerRecognizeResultHandle" + " checkMove" + " !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            boolean isUp = true;
            //手指是否处于down，只有down且静止时才进行手指识别触发
            Log.v("LEM","FingerRecognizeResultHandle" + " checkMove" +" sensitivityMode="+sensitivityMode);
            int count = 0;
            for(int i = 0;i < fingerLists.getQueueSize();i++){
                Finger finger = fingerLists.getAllData().get(i);
                if(finger.state.equals(Finger.FINGER_DOWN) && finger.prob >= Constant.Gesture.PRESS_SCORE_THRESH){
                    count++;
                    // With MIN_DOWN_STATE_COUNT at 1, a single qualifying down sample in the
                    // window is enough to treat the finger as down.
                    if(count >= MIN_DOWN_STATE_COUNT){
                        isUp = false;
                        break;
                    }
                }
            }
            if (isUp == true) {
                // With no down results, the finger still counts as down if pressDownCheckLists
                // shows it held still for 30 samples.
                isUp = !isDownCheckByDiff();
            }
            // Starts as a stop, and only a pair in the window that moved too far turns it into a
            // move.
            value = FINGER_STOP;
            if(!isUp){
                Log.v("LEM","FingerRecognizeResultHandle" + " checkMove" + " !isUp");
                //手指是否处于move
                for(int i = 0;i < fingerLists.getQueueSize() - 1;i++){
                    // Any pair farther apart than 8.4 pixels (mode 0) makes the window a move,
                    // even if the newest samples are close together.
                    Finger pnt = fingerLists.getAllData().get(i);
                    for(int j = i + 1;j < fingerLists.getQueueSize();j++){
                        Finger pnt_next = fingerLists.getAllData().get(j);
                        double dis = get_diff_pnts(pnt,pnt_next);
                        if (dis > STATIC_DIFF_THRESH * 1.2) {//放宽一点
                            value = FINGER_MOVE;
                            Log.v("LEM","FingerRecognizeResultHandle" + " checkMove" + " down move");
                            return value;
                        }
                    }
                }
            }else{
                // A finger that is up is labelled as moving, so doCallBack clears the anchor and
                // reports nothing.
                value = FINGER_MOVE;
            }
            Log.v("LEM" ,"FingerRecognizeResultHandle" + " checkMove" +" 222222222222isMove="+value);
            return value;
        }
        Log.v("LEM" ,"FingerRecognizeResultHandle" + " checkMove" +" 33333333333isMove="+value);
        return value;
    }

    private void doCallBack(BaseService service,String savePath){
        long time = System.currentTimeMillis();
        // With a short window nothing happens, and lastCallBackFinger is kept.
        if(fingerLists.getQueueSize() >= ACTIVE_GAP_FRAME){
            int state = checkMoveAndDown();
            Log.v("LEM","FingerRecognizeResultHandle" + " checkMove" +" state="+state);
            if(state == FINGER_STOP){
                // Reports the newest sample in the window.
                Finger finger = fingerLists.getAllData().get(fingerLists.getQueueSize() - 1);
                realCallBack(service,finger,time,savePath);
            }else{
                Log.v("LEM","FingerRecognizeResultHandle" + " doCallBack" + " fail");
                // Any window that is not a stop forgets the last report, so the next stop is not
                // tested against it.
                lastCallBackFinger = null;
            }
        }
    }

    /**
     * Decides between a new position and a too-close repeat. Both cases clear all three queues and
     * auto, call service.resetParams() and then notify, so the next report needs a fresh full
     * window.
     */
    private void realCallBack(BaseService service,Finger finger,long time,String savePath){
        Log.v("LEM","FingerRecognizeResultHandle" + " realCallBack" + " good job!!!!!!!!!!!!!!!!!!!!!!!" + "lastCallBackFinger=" + lastCallBackFinger);
        Log.v("LEM","FingerRecognizeResultHandle" + " realCallBack" + " good job!!!!!!!!!!!!!!!!!!!!!!!" + "finger=" + finger);

        // Both timestamps come from onSuccess, so the 5000 compared below is a gap in
        // milliseconds.
        if(lastCallBackFinger != null){
            if(Math.abs(lastCallBackFinger.getTimeStamp() - finger.getTimeStamp()) > 5000){  //上个回调已经是过去很久的数据，不做参考
                Log.v("LEM","FingerRecognizeResultHandle" + " realCallBack" + " good job 5000s");
                lastCallBackFinger = null;
            }
            if(lastCallBackFinger != null){
                Log.v("LEM","FingerRecognizeResultHandle" + " realCallBack" + " good job!!!!!!!!!!!!!!!!!!!!!!!" + "get_diff_pnts(lastCallBackFinger, finger)=" + get_diff_pnts(lastCallBackFinger, finger) + "---MIN_CHANGE_DIFF_THRESH =" + MIN_CHANGE_DIFF_THRESH);
            }
        }

        // For example, mode 0 with the last report 10 pixels away: 10 >= 7, so this is a new
        // position and becomes the anchor.
        if(lastCallBackFinger == null || ((lastCallBackFinger != null) && (get_diff_pnts(lastCallBackFinger, finger) >= MIN_CHANGE_DIFF_THRESH))){
            Log.v("LEM","FingerRecognizeResultHandle" + " realCallBack" + " good job too far !!!!!!!!!!!!!!!!!!!!!!!" + "==" + finger.x + "----finger.y=" + finger.y);
            lastCallBackFinger = finger;
            FING_END = System.currentTimeMillis();
            // If no down run has set FING_START, it still holds 0 or the start of an earlier run.
            FINGER_TIME = FING_END-FING_START;
            if(FINGER_TIME > 200){
                int cose = 0;
                for(int i = 0;i < fingerLists.getQueueSize();i++){
                    Finger temp = fingerLists.getAllData().get(i);
                    Log.v("LEM","FingerRecognizeResultHandle" + " checktime 22222222222222222" +" temp.state= "+temp.state+"------temp.prob="+temp.prob);
                    if(temp.state.equals(Finger.FINGER_DOWN) && temp.prob >= Constant.Gesture.PRESS_SCORE_THRESH){
                        cose++;
                    }
                }
                Log.v("LEM","FingerRecognizeResultHandle" + " checktime 22222222222222222" +" count= "+cose);
                // Three or more qualifying down samples in the window cap the measured time at
                // 200.
                if(cose >= 3){
                    FINGER_TIME = 200;
                }
            }
            fingerLists.removeAll();
            pressStateChangeCheckLists.removeAll();
            pressDownCheckLists.removeAll();
            auto = false;
            // Called before onPosition in both branches.
            service.resetParams();
            if(fingerCallBack != null){
                fingerCallBack.onPosition(finger.x, finger.y, currentImage.getData(),savePath,false);
            }
        } else if(lastCallBackFinger != null && (get_diff_pnts(lastCallBackFinger, finger) < MIN_CHANGE_DIFF_THRESH)){
            // Reached whenever the first branch is not, that is, when an anchor exists under
            // MIN_CHANGE_DIFF_THRESH away; the anchor stays unchanged and onPosition gets tooclose
            // true.
            Log.v("LEM","FingerRecognizeResultHandle" + " realCallBack" + " good job too close !!!!!!!!!!!!!!!!!!!!!!!" + "==" + finger.x + "----finger.y=" + finger.y);
            fingerLists.removeAll();
            pressStateChangeCheckLists.removeAll();
            pressDownCheckLists.removeAll();
            auto = false;
            service.resetParams();
            if(fingerCallBack != null){
                fingerCallBack.onPosition(finger.x, finger.y, currentImage.getData(),savePath,true);
            }
        }
    }

    @Override
    public void onFail(int type, String errorStr, String iamgeTag) {

        // type, errorStr and the tag are ignored: every failure clears all tracking and reports
        // ERROR_CODE_NO_FINGER.
        fingerLists.removeAll();
        pressStateChangeCheckLists.removeAll();
        pressDownCheckLists.removeAll();
        lastCallBackFinger = null;
        auto = false;
        if (fingerCallBack != null) {
            Log.v("LEM" ,"CFProcessor" +" FingerRecognizeResultHandle" + " onFail");
            fingerCallBack.onError(IFingerCallBack.ERROR_CODE_NO_FINGER);
        }
    }

    @Override
    public void reflash(Recognition recognition) {
        // Only logs; the recognition is not used.
        Log.v("LEM","CFProcessor" +" FingerRecognizeResultHandle"+" reflash");

    }

}
