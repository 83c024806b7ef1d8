/*
 * Tracks a fingertip across camera frames and turns each finished stroke into a gesture label.
 * Frames given to feedData run one at a time on a single-thread executor. Continuous mode runs a
 * state machine in mDetectTask, which finds a hand, locates the fingertip inside the hand box and
 * classifies the press at that fingertip. It starts a track after TRACE_THRESH steady confident
 * presses and then appends fingertip points while the same hand is followed. It ends the track on
 * lift, stillness or hand loss, labels it point, line, circle or unknown, and then holds the end
 * point until the finger moves away. The per-frame counters, TrackHistDict and PressFinalStatus
 * carry this state between frames, and results and failures go out through IDetectCallBack.
 */
package com.dortevio.aifinger.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.libyuv.util.YuvUtil;
import com.dortevio.aifinger.data.FingerRecognition;
import com.dortevio.aifinger.data.GestureTrackInfo;
import com.dortevio.aifinger.data.HandRecognition;
import com.dortevio.aifinger.data.PressRecognition;
import com.dortevio.aifinger.data.Recognition;
import com.dortevio.aifinger.image.ImageDataEntity;
import com.dortevio.aifinger.image.ImageRotation;
import com.dortevio.aifinger.model.FingerDetectModelExecutor;
import com.dortevio.aifinger.model.MultiHandBigDetectModelExecutor;
import com.dortevio.aifinger.model.MultiHandDetectModelExecutor;
import com.dortevio.aifinger.model.PressDetectModelExecutor;
import com.dortevio.aifinger.service.callback.IDetectCallBack;
import com.dortevio.aifinger.utils.Constant;
import com.dortevio.aifinger.utils.ImageUtils;
import com.dortevio.aifinger.utils.NamedThreadFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class GestureService implements BaseService {
    /**
     * Thresholds are read once from Constant.Gesture when the class loads; the distance thresholds
     * are compared against Euclidean pixel distances from get_diff_pnts, and the IoU thresholds
     * against compute_iou_tk results in the range 0 to 1.
     */
    private static final int X_THRESH = Constant.Gesture.X_THRESH;                                           //判断非静态的阈值
    private static final int Y_THRESH = Constant.Gesture.Y_THRESH;                                          //判断非静态的阈值
    private static final int STATIC_TORR_THRESH = Constant.Gesture.STATIC_TORR_THRESH;                           //判断静容差
    private static final int STOP_TORR_THRESH = Constant.Gesture.STOP_TORR_THRESH;                             //下按容差
    private static final int STATIC_TORR2_STOP_THRESH = Constant.Gesture.STATIC_TORR2_STOP_THRESH;                    //静止非指尖轨迹停止追踪阈值
    private static final int TRACK_FAIL_TORR_THRESH = Constant.Gesture.TRACK_FAIL_TORR_THRESH;                   //非追踪非指尖容差
    private static final int MIN_PNT_NUM2CROP = Constant.Gesture.MIN_PNT_NUM2CROP;                        //最少点数裁剪后轨迹点数
    private static final int TRACE_THRESH = Constant.Gesture.TRACE_THRESH;                                  //确认有轨迹的帧数
    private static final float FIRST_DET_THRESH = Constant.Gesture.FIRST_DET_THRESH;                           //二次检测阈值
    private static final float BASIC_IOU_THRESH = Constant.Gesture.BASIC_IOU_THRESH;                           //轨迹过程中，IOU阈值
    /**
     * Not final, so other code can change it at runtime; each tracked frame reads the current
     * value when deciding whether a new hand box is close enough to the last one to extend the
     * track.
     */
    public static float MIN_IOU_THRESH = Constant.Gesture.MIN_IOU_THRESH;                            //轨迹过程中，IOU阈值
    private static final float SPEED_IOU_THRESH = Constant.Gesture.SPEED_IOU_THRESH;                          //断线后若速度过快，iou肯定很小
    private static final float LINE_HOR_THRESH = Constant.Gesture.LINE_HOR_THRESH;                                                //太小判断为线条时，x方向变动幅度
    private static final int STATIC_DIFF_THRESH = Constant.Gesture.STATIC_DIFF_THRESH;                             //点判断阈值
    private static final float MOTION_IOU_THRESH = Constant.Gesture.MOTION_IOU_THRESH;                          //判断运动幅度大的阈值
    private static final float STATIC_END_DIFF_THRESH = Constant.Gesture.STATIC_END_DIFF_THRESH;                           //静止判断差值阈值
    private static final int STATIC_TORR_DIFF_THRESH = Constant.Gesture.STATIC_TORR_DIFF_THRESH;                            //point|circle判断容错差值
    private static final int STATIC_TORR_NUM_THRESH = Constant.Gesture.STATIC_TORR_NUM_THRESH;                                //point|circle判断容错点数
    private static final int STATIC_OVER_TORR_NUM_THRESH = Constant.Gesture.STATIC_OVER_TORR_NUM_THRESH;                        //point|circle判断容错差值点数
    private static final float STATIC_BOX_IOU_THRESH = Constant.Gesture.STATIC_BOX_IOU_THRESH;                       //静止框判断阈值
    private static final int MAX_DIFF_DEL_THRESH = Constant.Gesture.MAX_DIFF_DEL_THRESH;                          //判断直线或者单点，点距离最大值阈值
    private static final int TWO_CM_THRESH = Constant.Gesture.TWO_CM_THRESH;
    private static final int HEAD_TAIL_NEAR_THRESH = Constant.Gesture.HEAD_TAIL_NEAR_THRESH;                             //是否闭圆
    private static final int N_HEAD2_JUDGE_CLOSE = Constant.Gesture.N_HEAD2_JUDGE_CLOSE;                                  //取前面N个点判断
    private static final float ARC_THRESH = Constant.Gesture.ARC_THRESH;                                             //判断轨迹是圆的角度阈值
    private static final int AVG_POINT_NUM = Constant.Gesture.AVG_POINT_NUM;                                          //判断轨迹方向取点数
    private static final int ANGLE_THRESH = Constant.Gesture.ANGLE_THRESH;                                            //判断轨迹方向角度阈值
    private static final int OVER_OFF_PNT_THRESH = Constant.Gesture.OVER_OFF_PNT_THRESH;                               //判断是直线的越界点个数阈值
    private static final int INTER_SKIP_FRAME_THRESH = Constant.Gesture.INTER_SKIP_FRAME_THRESH;
    /**
     * Set once by getInstance; the Context passed on that first call is the one every model
     * executor keeps.
     */
    private static GestureService instance = null;
    public static float PRESS_SCORE_THRESH = Constant.Gesture.PRESS_SCORE_THRESH;
    private Context mContext;
    private ImageDataEntity mImageDataEntity;
    private IDetectCallBack mDetectCallBack;
    /**
     * Counter with several roles. While waiting to start, it counts frames without a hand or a
     * confident press and triggers a history reset at STATIC_TORR_THRESH. While tracking, it
     * counts consecutive near-still fingertip frames and ends the track at
     * STATIC_TORR2_STOP_THRESH.
     */
    private int staticTorrCounter = 0;
    /**
     * Counts up classifications since the last down during tracking; exceeding STOP_TORR_THRESH
     * ends the track as a lifted finger.
     */
    private int stopTorrCounter = 0;
    /**
     * Per-track history shared by the detection task and the trace-classification helpers; mutated
     * only from the task and the methods it calls.
     */
    private TrackHistDict track_hist_dict = new TrackHistDict();

    /**
     * Counts consecutive tracked frames in which the followed hand was lost; the track ends once
     * it reaches TRACK_FAIL_TORR_THRESH and another loss occurs.
     */
    private int trackFailTorrCounter = 0;

    private HandRecognition preHandRecognition = null;
    private FingerRecognition preFingerRecognition = null;

    /**
     * Counts consecutive steady confident presses. Once it reaches TRACE_THRESH it stays there,
     * and the task treats the frames that follow as tracking frames until resetParams or a reset
     * branch sets it back to 0.
     */
    private int startTrackCounter = 0;

    private int interSkipFrameCounter = 4;

    /**
     * End-of-track state. Its press types decide whether a frame enters the tracking state machine
     * or the last-gesture check, and its prevPoint marks where the last track ended.
     */
    private PressFinalStatus finalStatus = new PressFinalStatus();

    private MultiHandDetectModelExecutor multiHandDetectModelExecutor;
    private MultiHandBigDetectModelExecutor multiHandBigDetectModelExecutor;
    private FingerDetectModelExecutor fingerDetectModelExecutor;
    private PressDetectModelExecutor pressDetectModelExecutor;
    private RectF preBox4Track = null;

    /**
     * Cleared by pauseDetect and stopDetect and set again by feedData; tasks that run while it is
     * false only report onOneFrameDone.
     */
    private AtomicBoolean mDetectEnable = new AtomicBoolean(true);

    /**
     * Uptime at the start of the current continuous-mode frame, used only for the elapsed-time log
     * lines.
     */
    private long time = 0;

    /**
     * Continuous-mode task. It reads mImageDataEntity when it runs, not when it is queued, so it
     * processes the most recently fed frame. Every return inside the try block reports
     * onOneFrameDone, either through onSuccess or directly.
     */
    private Runnable mDetectTask = new Runnable() {
        @Override
        public void run() {
            // With no callback, the frame is dropped without any report, not even onOneFrameDone.
            if (mDetectCallBack == null) {
                return;
            }
            if (!mDetectEnable.get()) {
                mDetectCallBack.onOneFrameDone(mImageDataEntity.getImageTag());
                return;
            }
            try {
                int width = mImageDataEntity.getWidth();
                int height = mImageDataEntity.getHeight();
                byte[] imageData = mImageDataEntity.getYuvData();
                // Maps the entity's rotation to degrees for the model executors; a value matching
                // none of the four constants stays 0.
                int rotation = 0;
                if (ImageRotation.ROTATION_0 == mImageDataEntity.getRoation()) {
                    rotation = 0;
                } else if (ImageRotation.ROTATION_90 == mImageDataEntity.getRoation()) {
                    rotation = 90;
                } else if (ImageRotation.ROTATION_180 == mImageDataEntity.getRoation()) {
                    rotation = 180;
                } else if (ImageRotation.ROTATION_270 == mImageDataEntity.getRoation()) {
                    rotation = 270;
                }
                //全局检测手
                time = SystemClock.uptimeMillis();
                // Collects the hand, finger and press results plus the GestureTrackInfo for this
                // frame; whatever has been set when a branch ends is what onSuccess sends.
                Recognition recognition = new Recognition();
                List<HandRecognition> handRecognitionList = null;
                GestureTrackInfo gestureTrackInfo = new GestureTrackInfo();
                recognition.setGestureTrackInfo(gestureTrackInfo);
                long curTime = System.currentTimeMillis();
                // Debug image dump on a separate thread: the frame is converted from I420 to NV21,
                // then to a bitmap, and saved under a timestamp name. That thread reads
                // mImageDataEntity when it runs, independently of this task.
                if (Constant.isSaveResultImage) {
                    new Thread("MultiHandDetectModelExecutor") {
                        @Override
                        public void run() {
                            byte[] resultI420Data = new byte[mImageDataEntity.getYuvData().length];
                            YuvUtil.yuvI420ToNV21(mImageDataEntity.getYuvData(), resultI420Data, mImageDataEntity.getWidth(), mImageDataEntity.getHeight());
                            Bitmap bitmap = ImageUtils.convertYUVtoRGB(mContext, resultI420Data, mImageDataEntity.getWidth(), mImageDataEntity.getHeight());
                            ImageUtils.saveBitmap(bitmap, "gesturetest", System.currentTimeMillis() + ".jpg");
                        }
                    }.start();
                }
                // Until a hand has been found, the larger detector with HAND_BIG_CONF_THRESH is
                // used. After a hit, the smaller detector with HAND_CONF_THRESH takes over, and an
                // empty result from it switches the next frame back to the larger detector.
                if (!track_hist_dict.isFirstHandOK()) {
                    handRecognitionList = multiHandBigDetectModelExecutor.recognize(imageData, width, height, Constant.HAND_BIG_CONF_THRESH, rotation, mImageDataEntity.isFlip(), mImageDataEntity.isNv21());
                    if (handRecognitionList != null && handRecognitionList.size() > 0) {
                        track_hist_dict.setFirstHandOK(true);
                    }
                } else {
                    handRecognitionList = multiHandDetectModelExecutor.recognize(imageData, width, height, Constant.HAND_CONF_THRESH, rotation, mImageDataEntity.isFlip(), mImageDataEntity.isNv21());
                    if (handRecognitionList == null || handRecognitionList.size() <= 0) {
                        track_hist_dict.setFirstHandOK(false);
                    }
                }

                HandRecognition handRecognition = null;
                if ("down".equals(finalStatus.prePressType)) {
                    // handled by the last-gesture check below
                } else if ("up".equals(finalStatus.prePressType) && !"down".equals(finalStatus.nextPressType) &&
                        (finalStatus.nextPressScore <= PRESS_SCORE_THRESH)) { //up,unk 都断轨迹
                    // handled by the last-gesture check below
                } else {
                    // prevPoint is null only after finalStatus.init, so this block runs only when
                    // no previous end point is pending; otherwise control falls through to the
                    // last-gesture check.
                    if (finalStatus.prevPoint == null) {
                        // Start phase: a track is not confirmed yet, and each frame either adds to
                        // the candidate history or resets it.
                        if (startTrackCounter < TRACE_THRESH) {
                            // Before any confident press has been counted, a frame without a hand
                            // is reported and skipped without touching the tolerance counter.
                            if (startTrackCounter < 1 && (handRecognitionList == null || handRecognitionList.size() == 0)) {
                                mDetectCallBack.onFail(0, "没有识别到手", mImageDataEntity.getImageTag());
                                mDetectCallBack.onOneFrameDone(mImageDataEntity.getImageTag());
                                return;
                            }
                            // Once the count has started, missing hands are tolerated for
                            // STATIC_TORR_THRESH frames; the next miss clears the whole history,
                            // including firstHandOK and secHand.
                            if (handRecognitionList == null || handRecognitionList.isEmpty()) {//判断是否停止失败追踪
                                if (staticTorrCounter < STATIC_TORR_THRESH) {
                                    staticTorrCounter = staticTorrCounter + 1;
                                } else {
                                    startTrackCounter = 0;
                                    staticTorrCounter = 0;
                                    track_hist_dict.init();
                                }
                                mDetectCallBack.onFail(0, "没有识别到手", mImageDataEntity.getImageTag());
                                mDetectCallBack.onOneFrameDone(mImageDataEntity.getImageTag());
                                return;
                            }

                            Collections.sort(handRecognitionList);
                            handRecognition = handRecognitionList.get(0);
                            //2, buffer to old frame result
                            recognition.setHandRecognition(handRecognition);
                            if (handRecognition == null) {
                                mDetectCallBack.onFail(0, "没有识别到手", mImageDataEntity.getImageTag());
                                mDetectCallBack.onOneFrameDone(mImageDataEntity.getImageTag());
                                return;
                            }
                            //3, Hand Bound
                            RectF fingerRectF = handRecognition.getLocation();
                            // The fingertip is searched only inside the chosen hand box, and the
                            // press classifier then looks at that fingertip point.
                            FingerRecognition fingerRecognition = fingerDetectModelExecutor.recognize(imageData, width, height, fingerRectF, mImageDataEntity.isFlip(), rotation, mImageDataEntity.isNv21());
                            recognition.setFingerRecognition(fingerRecognition);
                            PressRecognition pressRecognition = pressDetectModelExecutor.recognize(imageData, width, height, fingerRecognition.point, mImageDataEntity.isFlip(), rotation, mImageDataEntity.isNv21());
                            recognition.setPressRecognition(pressRecognition);
                            // Copies are stored, so the history does not share RectF or Point
                            // objects with the detection results; the three lists grow together,
                            // one entry per frame.
                            track_hist_dict.getHandRectFLists().add(new RectF(handRecognition.getLocation()));
                            track_hist_dict.getFingerTipPointLists().add(new Point(fingerRecognition.point));
                            track_hist_dict.getPressStatusLists().add(pressRecognition.pressType);

                            // Only the second entry of the sorted list is kept; any further hands
                            // are ignored.
                            track_hist_dict.setSecHand(handRecognitionList.size() > 1 ? handRecognitionList.get(1) : null);//记录第二个，忽略
                            Point curPoint = null;
                            Point prevPoint = null;
                            RectF curBox = null;
                            RectF prevBox = null;

                            // With a single history entry, the current and previous values are the
                            // same object, so prevCurDiff is 0 and prevCurIou is 1 for any box
                            // with positive area, and the first confident press always counts.
                            if (track_hist_dict.getFingerTipPointLists().size() == 1) {
                                curPoint = track_hist_dict.getFingerTipPointLists().get(track_hist_dict.getFingerTipPointLists().size() - 1);
                                prevPoint = track_hist_dict.getFingerTipPointLists().get(track_hist_dict.getFingerTipPointLists().size() - 1);

                                curBox = track_hist_dict.getHandRectFLists().get(track_hist_dict.getHandRectFLists().size() - 1);
                                prevBox = track_hist_dict.getHandRectFLists().get(track_hist_dict.getHandRectFLists().size() - 1);
                            } else {
                                curPoint = track_hist_dict.getFingerTipPointLists().get(track_hist_dict.getFingerTipPointLists().size() - 1);
                                prevPoint = track_hist_dict.getFingerTipPointLists().get(track_hist_dict.getFingerTipPointLists().size() - 2);

                                curBox = track_hist_dict.getHandRectFLists().get(track_hist_dict.getHandRectFLists().size() - 1);
                                prevBox = track_hist_dict.getHandRectFLists().get(track_hist_dict.getHandRectFLists().size() - 2);
                            }
                            double prevCurDiff = get_diff_pnts(curPoint, prevPoint);
                            double prevCurIou = compute_iou_tk(curBox, prevBox);
                            Pair<Integer, Integer> pair;
                            // A down press whose previous history entry was not down is a fresh
                            // press, so its direction is forced to (0,0) instead of being taken
                            // from the jump between the two points.
                            if (pressRecognition != null && pressRecognition.pressType == "down"
                                    && track_hist_dict.getFingerTipPointLists().size() > 1 && !track_hist_dict.getPressStatusLists().get(track_hist_dict.getPressStatusLists().size() - 2).equals("down")) {
                                pair = new Pair<Integer, Integer>(0, 0);
                            } else {
                                pair = getDirect(prevPoint, curPoint);
                            }
                            int xDirect = pair.first;
                            int yDirect = pair.second;
                            int directX = xDirect - track_hist_dict.getPrevXDirect();
                            int directY = yDirect - track_hist_dict.getPrevYDirect();

                            boolean isHistoryDirectCorrect;
                            // The direction is rejected only when both axes reverse. For example,
                            // previous (1,1) and current (-1,-1) give directX = directY = -2,
                            // which is neither 0 nor the new sign. Previous (1,-1) and current
                            // (1,1) give directX = 0 and pass.
                            if ((track_hist_dict.getPrevXDirect() == 0 || track_hist_dict.getPrevYDirect() == 0)
                                    || (directX == 0 || directX == xDirect || directY == 0 || directY == yDirect)) { //X([0|1]),Y([0|1])方向为历史的[0|1]方法
                                isHistoryDirectCorrect = true;
                            } else {
                                isHistoryDirectCorrect = false;
                            }
                            track_hist_dict.setPrevXDirect(xDirect);
                            track_hist_dict.setPrevYDirect(yDirect);

                            // A confident down press adds to startTrackCounter only if the
                            // fingertip barely moved (within STATIC_DIFF_THRESH) or the box
                            // overlaps strongly and keeps its direction; any other movement
                            // restarts the count at 0.
                            if (pressRecognition != null && pressRecognition.pressType == "down" && pressRecognition.pressScore >= PRESS_SCORE_THRESH) {
                                if (prevCurDiff <= STATIC_DIFF_THRESH
                                        || (prevCurIou > MOTION_IOU_THRESH && isHistoryDirectCorrect)) {
                                    startTrackCounter++;
                                } else {
                                    startTrackCounter = 0;
                                }
                                staticTorrCounter = 0;//上按静止无容差。开始模糊容差
                            } else {
                                // Frames without a confident press are tolerated for
                                // STATIC_TORR_THRESH frames. After that the counters restart and
                                // init2 clears the history while keeping secHand and firstHandOK.
                                if (staticTorrCounter < STATIC_TORR_THRESH) {//下按容差
                                    staticTorrCounter = staticTorrCounter + 1;
                                } else {
                                    startTrackCounter = 0;
                                    staticTorrCounter = 0;
                                    track_hist_dict.init2();
                                }
                            }

                            // Track start: only the newest box and fingertip are kept, the
                            // bounding extent starts from that point, and the press list is reset
                            // to a single down so all three lists again have one entry each.
                            if (startTrackCounter >= TRACE_THRESH) {
                                int historySize = track_hist_dict.getHandRectFLists().size();
                                int fingerTipSize = track_hist_dict.getFingerTipPointLists().size();
                                track_hist_dict.setHandRectFLists(track_hist_dict.getHandRectFLists().subList(historySize - 1, historySize));
                                track_hist_dict.setFingerTipPointLists(track_hist_dict.getFingerTipPointLists().subList(fingerTipSize - 1, fingerTipSize));
                                fingerTipSize = track_hist_dict.getFingerTipPointLists().size();
                                track_hist_dict.setFingerTipMinMax(get_min_max_coord(track_hist_dict.getFingerTipMinMax(), track_hist_dict.getFingerTipPointLists().get(fingerTipSize - 1)));
                                //init
                                track_hist_dict.getPressStatusLists().clear();
                                track_hist_dict.getPressStatusLists().add("down");
                                // track start
                                gestureTrackInfo.setState(1);
                                gestureTrackInfo.setFingerTipPointLists(track_hist_dict.copyFingerTipPointLists());
                            }
                        } else {
                            // Tracking phase: startTrackCounter has reached TRACE_THRESH, so each
                            // frame tries to extend the track with the same hand.
                            Log.d(Constant.TAG_GESTURE, "444");
                            //realtime hand and finger result
                            boolean is_track_ok = false;
                            FingerRecognition fingerRecognition = null;
                            if (handRecognitionList != null && !handRecognitionList.isEmpty()) {
                                Collections.sort(handRecognitionList);
                                HandRecognition max_score_hand, other_hand;
                                max_score_hand = other_hand = null;
                                // With several hands, the one to follow is chosen either by
                                // box-centre distance to the last tracked box or by excluding the
                                // hand that overlaps the remembered second hand.
                                if (handRecognitionList.size() > 1) {
                                    is_track_ok = true;
                                    int min_diff_id = 0;
                                    double min_diff = Double.MAX_VALUE;
                                    // With no second hand on record, the hand whose box centre is
                                    // nearest the last tracked box centre is followed. The other
                                    // hand is index 0, or index 1 when the nearest is index 0.
                                    if (track_hist_dict.getSecHand() == null) {//第二个手置空，不参与判断。应对简单的两只手轨迹
                                        int history_size = track_hist_dict.getHandRectFLists().size();
                                        for (int i = 0; i < handRecognitionList.size(); ++i) {
                                            PointF scPnt = getBoxCenter(track_hist_dict.getHandRectFLists().get(history_size - 1));
                                            PointF hand_box_center = getBoxCenter(handRecognitionList.get(i).getLocation());
                                            double diff2box = get_diff_pnts(scPnt, hand_box_center);
                                            if (diff2box < min_diff) {
                                                min_diff_id = i;
                                                min_diff = diff2box;
                                            }
                                        }
                                        max_score_hand = handRecognitionList.get(min_diff_id);
                                        other_hand = handRecognitionList.get((min_diff_id > 0) ? 0 : min_diff_id + 1);
                                    } else {
                                        // Only overlaps above 0.5 count, so max_iou stays -1 when
                                        // no hand matches the remembered second hand.
                                        int max_iou_id = -1;
                                        double max_iou = -1;
                                        for (int i = 0; i < handRecognitionList.size(); ++i) {
                                            double cur_iou = compute_iou_tk(handRecognitionList.get(i).getLocation(), track_hist_dict.getSecHand().getLocation());
                                            if (cur_iou > max_iou && cur_iou > 0.5) {
                                                max_iou_id = i;
                                                max_iou = cur_iou;
                                            }
                                        }
                                        if (max_iou < 0.5) {
                                            int history_size = track_hist_dict.getHandRectFLists().size();
                                            for (int i = 0; i < handRecognitionList.size(); ++i) {
                                                PointF scPnt = getBoxCenter(track_hist_dict.getHandRectFLists().get(history_size - 1));
                                                PointF hand_box_center = getBoxCenter(handRecognitionList.get(i).getLocation());
                                                double diff2box = get_diff_pnts(scPnt, hand_box_center);
                                                if (diff2box < min_diff) {
                                                    min_diff_id = i;
                                                    min_diff = diff2box;
                                                }
                                            }
                                            max_score_hand = handRecognitionList.get(min_diff_id);
                                            other_hand = handRecognitionList.get((min_diff_id > 0) ? 0 : min_diff_id + 1);
                                        } else {
                                            // The hand overlapping the old second hand becomes
                                            // other_hand, and the followed hand is index 0, or
                                            // index 1 when the match is index 0.
                                            max_score_hand = handRecognitionList.get((max_iou_id > 0) ? 0 : max_iou_id + 1);
                                            other_hand = handRecognitionList.get(max_iou_id);
                                        }
                                    }
                                } else if (track_hist_dict.getSecHand() != null) {
                                    double max_iou = -1;
                                    for (int i = 0; i < handRecognitionList.size(); ++i) {
                                        double cur_iou = compute_iou_tk(handRecognitionList.get(i).getLocation(), track_hist_dict.getSecHand().getLocation());
                                        if (cur_iou > max_iou && cur_iou > 0.5) {
                                            max_iou = cur_iou;
                                        }
                                    }
                                    if (max_iou > 0.5) {//唯一的手是第二只手，追踪失败
                                        is_track_ok = false;
                                        max_score_hand = null;
                                        other_hand = handRecognitionList.get(0);
                                    } else {
                                        max_score_hand = handRecognitionList.get(0);
                                        other_hand = null;
                                        is_track_ok = true;
                                    }
                                } else {
                                    max_score_hand = handRecognitionList.get(0);
                                    other_hand = null;
                                    is_track_ok = true;
                                }
                                // The second-hand record is refreshed whenever another hand was
                                // identified, so the next frame compares against its latest box.
                                if (other_hand != null) {
                                    track_hist_dict.setSecHand(other_hand);
                                }
                                if (is_track_ok) {//手bkg
                                    handRecognition = max_score_hand;
                                    //2, buffer to old frame result
                                    recognition.setHandRecognition(handRecognition);
                                    if (handRecognition == null) {
                                        mDetectCallBack.onFail(0, "没有识别到手", mImageDataEntity.getImageTag());
                                        mDetectCallBack.onOneFrameDone(mImageDataEntity.getImageTag());
                                        return;
                                    }
                                    double iou = compute_iou_tk(track_hist_dict.getHandRectFLists().get(track_hist_dict.getHandRectFLists().size() - 1), handRecognition.getLocation());
                                    if (iou >= MIN_IOU_THRESH) {
                                        RectF fingerRectF = handRecognition.getLocation();
                                        fingerRecognition = fingerDetectModelExecutor.recognize(imageData, width, height, fingerRectF, mImageDataEntity.isFlip(), rotation, mImageDataEntity.isNv21());
                                        recognition.setFingerRecognition(fingerRecognition);
                                        track_hist_dict.getPressStatusLists().add("unk");
                                        track_hist_dict.getHandRectFLists().add(new RectF(handRecognition.getLocation()));
                                        track_hist_dict.getFingerTipPointLists().add(new Point(fingerRecognition.point));
                                    }
                                }
                            }
                            // The snapshot is taken before any end-of-track cropping, so the
                            // callback sees the points as they stood after this frame's append.
                            gestureTrackInfo.setFingerTipPointLists(track_hist_dict.copyFingerTipPointLists());
                            // Reached when no hand was found or the only hand was the second hand;
                            // a frame whose hand failed the IoU gate still counts as tracked.
                            if (!is_track_ok) {
                                staticTorrCounter = 0;
                                // During the loss tolerance, firstHandOK is cleared so the next
                                // frame searches with the larger detector.
                                if (trackFailTorrCounter < TRACK_FAIL_TORR_THRESH) {//断开容差
                                    trackFailTorrCounter++;
                                    track_hist_dict.setFirstHandOK(false);
                                } else {
                                    // End by hand loss: finalStatus is set to down/down at the
                                    // last fingertip, which routes later frames to the
                                    // last-gesture check. The tail is cropped before labelling,
                                    // and STATIC_DIFF_THRESH is used as the point threshold.
                                    finalStatus.setPressFinalStatus("down", 1, "down", 1, track_hist_dict.getFingerTipPointLists().get(track_hist_dict.getFingerTipPointLists().size() - 1)
                                            , track_hist_dict.getHandRectFLists().get(track_hist_dict.getHandRectFLists().size() - 1), track_hist_dict.getSecHand());
                                    cropTailInvalidPoint();
                                    String trace_type = judge_trace_type(track_hist_dict, AVG_POINT_NUM, TWO_CM_THRESH, HEAD_TAIL_NEAR_THRESH, STATIC_DIFF_THRESH, ANGLE_THRESH);
                                    gestureTrackInfo.setTrace(trace_type);
                                    Log.v("LEM", "RecognizeResultHandle onSuccess ==========================777,trace_type=GESTURE_TRACK_END");
                                    // track end
                                    gestureTrackInfo.setState(2);
                                    // resetParams also clears firstHandOK and secHand through
                                    // track_hist_dict.init, so the next track starts with the
                                    // larger detector.
                                    resetParams();//结束轨迹，井置空第一个检测框。
                                    preBox4Track = null;
                                }
                            } else {
                                boolean is_stop = false;
                                trackFailTorrCounter = 0;
                                int tip_points_size = track_hist_dict.getFingerTipPointLists().size();
                                // The press step runs only when this frame appended a point and a
                                // previous point exists to compare with.
                                if (tip_points_size > 1 && fingerRecognition != null) {
                                    PressRecognition pressRecognition = pressDetectModelExecutor.recognize(imageData, width, height, track_hist_dict.getFingerTipPointLists().get(track_hist_dict.getFingerTipPointLists().size() - 1), mImageDataEntity.isFlip(), rotation, mImageDataEntity.isNv21());
                                    recognition.setPressRecognition(pressRecognition);
                                    // A down press clears the lift count, so up frames must be
                                    // consecutive to end the track.
                                    if (stopTorrCounter > 0 && "down".equals(pressRecognition.pressType)) {
                                        stopTorrCounter = 0;
                                    }
                                    //clip and add tail invalid point
                                    if ("up".equals(pressRecognition.pressType)) {
                                        stopTorrCounter++;
                                    }
                                    // The newest box is compared with the box before it; a low
                                    // overlap together with an up or unk press marks the frame as
                                    // a jump to drop.
                                    int longPnt = track_hist_dict.handRectFLists.size();
                                    double boxIou = compute_iou_tk(track_hist_dict.handRectFLists.get(longPnt - 1), track_hist_dict.handRectFLists.get(longPnt - 2));
                                    // While the lift count is still within STOP_TORR_THRESH, a
                                    // jumpy frame without a down press is removed from all three
                                    // lists and reported as-is. No end or stillness check runs for
                                    // it.
                                    if (stopTorrCounter <= STOP_TORR_THRESH
                                            && boxIou < BASIC_IOU_THRESH
                                            && ("up".equals(pressRecognition.pressType) || "unk".equals(pressRecognition.pressType))) {
                                        //丢弃当前帧
                                        track_hist_dict.getPressStatusLists().remove(longPnt - 1);
                                        track_hist_dict.getHandRectFLists().remove(longPnt - 1);
                                        track_hist_dict.getFingerTipPointLists().remove(longPnt - 1);
                                        onSuccess(recognition);
                                        return;
                                    }
                                    // The bounding extent grows only with accepted points, using
                                    // the detected fingertip before any freeze below.
                                    track_hist_dict.setFingerTipMinMax(get_min_max_coord(track_hist_dict.getFingerTipMinMax(), fingerRecognition.point));
                                    //判断是否需要静止追点|追框容差累加
                                    track_hist_dict.getPressStatusLists().set(track_hist_dict.getPressStatusLists().size() - 1, pressRecognition.pressType);
                                    // If the hand box still overlaps the box where the last still
                                    // run began, the new fingertip is replaced by a copy of the
                                    // previous one, so hand jitter adds no motion. Movement or a
                                    // lift starts a new run at the newest index.
                                    double tmpBoxIou = compute_iou_tk(track_hist_dict.getHandRectFLists().get(track_hist_dict.getFirstStaticIndex())
                                            , track_hist_dict.getHandRectFLists().get(track_hist_dict.getHandRectFLists().size() - 1));//非静态更新下标
                                    if (tmpBoxIou < STATIC_BOX_IOU_THRESH
                                            || "up".equals(pressRecognition.pressType)) {
                                        track_hist_dict.setFirstStaticIndex(track_hist_dict.getFingerTipPointLists().size() - 1);
                                    } else {
                                        Point tmpPoint = track_hist_dict.getFingerTipPointLists().get(track_hist_dict.getFingerTipPointLists().size() - 2);
                                        track_hist_dict.getFingerTipPointLists().set(track_hist_dict.getFingerTipPointLists().size() - 1, new Point(tmpPoint));
                                    }
                                    // tip_points_size was read after this frame's append and
                                    // nothing has been removed since, so these are the newest two
                                    // points. A frozen point gives a distance of 0.
                                    double staticDiff = get_diff_pnts(track_hist_dict.getFingerTipPointLists().get(tip_points_size - 1),
                                            track_hist_dict.getFingerTipPointLists().get(tip_points_size - 2));

                                    // Consecutive still frames accumulate; any frame that moves at
                                    // least STATIC_END_DIFF_THRESH restarts the count.
                                    if (staticDiff < STATIC_END_DIFF_THRESH) {
                                        staticTorrCounter = staticTorrCounter + 1;
                                    } else {
                                        staticTorrCounter = 0;
                                    }

                                    // End by lift: more than STOP_TORR_THRESH consecutive up
                                    // frames. The end state is recorded before the tail of up
                                    // frames is cropped.
                                    if (stopTorrCounter > STOP_TORR_THRESH) {//新下按
                                        is_stop = true;
                                        stopTorrCounter = 0;//set zero
                                        finalStatus.setPressFinalStatus("down", 1, "down", 1, track_hist_dict.getFingerTipPointLists().get(track_hist_dict.getFingerTipPointLists().size() - 1)
                                                , track_hist_dict.getHandRectFLists().get(track_hist_dict.getHandRectFLists().size() - 1), track_hist_dict.getSecHand());
                                        cropTailInvalidPoint();
                                    }
                                    // End by stillness: unlike the lift case, the tail is not
                                    // cropped, so the still points stay in the trace.
                                    if (staticTorrCounter >= STATIC_TORR2_STOP_THRESH) {//静止不追踪指尖
                                        //长时间未移动指尖
                                        is_stop = true;
                                        staticTorrCounter = 0;
                                        finalStatus.setPressFinalStatus("down", 1, "down", 1, track_hist_dict.getFingerTipPointLists().get(track_hist_dict.getFingerTipPointLists().size() - 1)
                                                , track_hist_dict.getHandRectFLists().get(track_hist_dict.getHandRectFLists().size() - 1), track_hist_dict.getSecHand());
                                    }
                                }


                                if (is_stop) {
                                    String trace_type = judge_trace_type(track_hist_dict, AVG_POINT_NUM, TWO_CM_THRESH, HEAD_TAIL_NEAR_THRESH, STATIC_END_DIFF_THRESH, ANGLE_THRESH);
                                    gestureTrackInfo.setTrace(trace_type);
                                    Log.v("LEM", "RecognizeResultHandle onSuccess ==========================777 2222,trace_type=GESTURE_TRACK_END");
                                    // track end
                                    gestureTrackInfo.setState(2);
                                    resetParams();//结束轨迹，井置空第一个检测框。
                                }
                            }
                        }
                        // Reached by every start-phase and tracking frame that did not return
                        // earlier.
                        onSuccess(recognition);
                        Log.d(Constant.TAG_GESTURE, "run finish,use time=" + (SystemClock.uptimeMillis() - time) + getStr());
                        Log.i(Constant.TAG, "全局检测任务结束");
                        return;
                    }
                }
                // Last-gesture check after a track: the fingertip of each hand is compared with
                // finalStatus.prevPoint to decide whether the finger has left the end point or
                // pressed again. Each branch that sends a frame here leaves prevPoint set.
                boolean isFirstNoTarget = false;
                if (handRecognitionList != null && !handRecognitionList.isEmpty()) {
                    // recognition is overwritten for each hand, so the callback receives the
                    // results of the last hand examined before the loop ended.
                    for (int i = 0; i < handRecognitionList.size(); i++) {
                        handRecognition = handRecognitionList.get(i);
                        recognition.setHandRecognition(handRecognition);
                        //3, Hand Bound
                        RectF fingerRectF = handRecognition.getLocation();
                        FingerRecognition fingerRecognition = fingerDetectModelExecutor.recognize(imageData, width, height, fingerRectF, mImageDataEntity.isFlip(), rotation, mImageDataEntity.isNv21());
                        recognition.setFingerRecognition(fingerRecognition);
                        PressRecognition pressRecognition = pressDetectModelExecutor.recognize(imageData, width, height, fingerRecognition.point, mImageDataEntity.isFlip(), rotation, mImageDataEntity.isNv21());
                        recognition.setPressRecognition(pressRecognition);
                        // A fingertip within STATIC_END_DIFF_THRESH of the remembered second
                        // hand's box centre belongs to that hand and is skipped.
                        if (finalStatus.prevSecBox != null) {
                            PointF scPnt = getBoxCenter(finalStatus.prevSecBox.getLocation());
                            double diff2box4test = get_diff_pnts(fingerRecognition.point, new Point((int) scPnt.x, (int) scPnt.y));
                            if (diff2box4test <= STATIC_END_DIFF_THRESH) {
                                continue;
                            }
                        }
                        double diffXY = get_diff_pnts(finalStatus.prevPoint, fingerRecognition.point);
                        // Moving more than twice MAX_DIFF_DEL_THRESH from the end point clears
                        // finalStatus. Its init values up/down send the next frame into a new
                        // start phase.
                        if (diffXY > MAX_DIFF_DEL_THRESH * 2) {
                            finalStatus.init();
                            isFirstNoTarget = true;
                        } else {
                            // Small moves within STATIC_END_DIFF_THRESH change nothing. A larger
                            // move records the press into prePressType until it holds up, and then
                            // into nextPressType.
                            if (diffXY > STATIC_END_DIFF_THRESH) {
                                if (!"up".equals(finalStatus.prePressType)) {
                                    finalStatus.prePressType = pressRecognition.pressType;
                                    finalStatus.prePressScore = pressRecognition.pressScore;
                                } else {
                                    finalStatus.nextPressType = pressRecognition.pressType;
                                    finalStatus.nextPressScore = pressRecognition.pressScore;
                                }
                                // An up followed by a down with a score above PRESS_SCORE_THRESH
                                // is a new press, so finalStatus is cleared and the next frame
                                // starts a new track.
                                if ("up".equals(finalStatus.prePressType)
                                        && "down".equals(finalStatus.nextPressType)
                                        && (finalStatus.nextPressScore > PRESS_SCORE_THRESH)) {// 下按置信提高阈值
                                    finalStatus.init();
                                    isFirstNoTarget = true;
                                }
                            }
                        }
                        if (isFirstNoTarget) {
                            break;
                        }
                    }
                    // Tells the receiver that this frame shows the last finished gesture, not a
                    // live track.
                    gestureTrackInfo.setShowLastGesture(true);
                    onSuccess(recognition);
                    return;
                } else {
                    // No hand at all while holding the last gesture: the frame is reported as a
                    // failure and the end state is kept.
                    String imageTag = mImageDataEntity.getImageTag();
                    mDetectCallBack.onFail(0, "未检测到结果", imageTag);
                    mDetectCallBack.onOneFrameDone(imageTag);
                    Log.d(Constant.TAG_GESTURE, "run finish,use time=" + (SystemClock.uptimeMillis() - time) + getStr());
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(Constant.TAG_GESTURE, "run erro,msg=" + e.getMessage(), e);
                onFail("异常出错");
            }
            // Every path in the try block returns, so these logs run only after an exception.
            Log.d(Constant.TAG_GESTURE, "run finish,use time=" + (SystemClock.uptimeMillis() - time) + getStr());
            Log.i(Constant.TAG, "全局检测任务结束");
        }
    };

    /**
     * Fixed marker appended to timing logs.
     */
    private String getStr() {
        return "===========curImgId================";
    }

    /**
     * Single-frame mode: one pass of hand, fingertip and press detection with no tracking state.
     * Each stage's absence is reported with its own code: 2 for hand, 4 for fingertip, 6 for
     * press.
     */
    private Runnable mFingerDetectTask = new Runnable() {
        @Override
        public void run() {
            if (mDetectCallBack == null) {
                return;
            }
            if (!mDetectEnable.get()) {
                String imageTag = mImageDataEntity.getImageTag();

                mDetectCallBack.onOneFrameDone(imageTag);
                return;
            }
            try {
                long sysTimeA = SystemClock.uptimeMillis();
                int width = mImageDataEntity.getWidth();
                int height = mImageDataEntity.getHeight();
                byte[] imageData = mImageDataEntity.getYuvData();
                Recognition recognition = new Recognition();
                long sysTime;
                sysTime = SystemClock.uptimeMillis();
                int rotation = 0;
                if (ImageRotation.ROTATION_0 == mImageDataEntity.getRoation()) {
                    rotation = 0;
                } else if (ImageRotation.ROTATION_90 == mImageDataEntity.getRoation()) {
                    rotation = 90;
                } else if (ImageRotation.ROTATION_180 == mImageDataEntity.getRoation()) {
                    rotation = 180;
                } else if (ImageRotation.ROTATION_270 == mImageDataEntity.getRoation()) {
                    rotation = 270;
                }
                //1, hand
                List<HandRecognition> handRecognitionList = multiHandBigDetectModelExecutor.recognize(imageData, width, height, Constant.HAND_CONF_THRESH, rotation, mImageDataEntity.isFlip(), mImageDataEntity.isNv21());
                HandRecognition handRecognition = null;
                if (handRecognitionList != null && !handRecognitionList.isEmpty()) {
                    handRecognition = handRecognitionList.get(0);
                    //2, buffer to old frame result
                    recognition.setHandRecognition(handRecognition);
                }
                sysTime = SystemClock.uptimeMillis() - sysTime;
                Log.d(Constant.TAG_TIME, "MultiHandBigDetectModelExecutor Single Frame,hand recognize use handRecognition:" + handRecognition);

                String imageTag = mImageDataEntity.getImageTag();
                if (handRecognition != null) {
                    //3, Hand Bound
                    RectF fingerRectF = handRecognition.getLocation();
                    sysTime = SystemClock.uptimeMillis();
                    FingerRecognition fingerRecognition = fingerDetectModelExecutor.recognize(imageData, width, height, fingerRectF, mImageDataEntity.isFlip(), rotation, mImageDataEntity.isNv21());

                    recognition.setFingerRecognition(fingerRecognition);
                    sysTime = SystemClock.uptimeMillis() - sysTime;
                    Log.d(Constant.TAG_TIME, "CFProcessor Single Frame,finger recognize use time:" + sysTime);
                    if (fingerRecognition != null) {
                        sysTime = SystemClock.uptimeMillis();
                        PressRecognition pressRecognition = pressDetectModelExecutor.recognize(imageData, width, height, fingerRecognition.point, mImageDataEntity.isFlip(), rotation, mImageDataEntity.isNv21());
                        recognition.setPressRecognition(pressRecognition);
                        sysTime = SystemClock.uptimeMillis() - sysTime;
                        Log.d(Constant.TAG_TIME, "CFProcessor Single Frame,press recognize use time:" + sysTime);
                        if (pressRecognition != null) {
                            mDetectCallBack.onSuccess(GestureService.this, recognition, mImageDataEntity);
                            mDetectCallBack.onOneFrameDone(imageTag);
                            Log.i(Constant.TAG_TIME, "CFProcessor Single Frame,all recognize use time:" + (SystemClock.uptimeMillis() - sysTimeA));
                            Log.d(Constant.TAG_TIME, "CFProcessor End time of statistics======,ThreadId:" + Thread.currentThread().getId());
                        } else {
                            Log.i(Constant.TAG, "CFProcessor onFail11111");
                            mDetectCallBack.onFail(6, "按压未检测到结果", imageTag);
                            mDetectCallBack.onOneFrameDone(imageTag);
                        }
                    } else {
                        Log.i(Constant.TAG, "CFProcessor onFail2222");
                        mDetectCallBack.onFail(4, "指尖未检测到结果", imageTag);
                        mDetectCallBack.onOneFrameDone(imageTag);
                    }
                } else {
                    Log.i(Constant.TAG, "CFProcessor onFail333");
                    mDetectCallBack.onFail(2, "手部未检测到结果", imageTag);
                    mDetectCallBack.onOneFrameDone(imageTag);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(Constant.TAG_GESTURE, "run erro,msg=" + e.getMessage(), e);
                onFail("异常出错");
            }

        }
    };

    private long lastTime = 0;//for time statistics
    private int timeCount = 0;
    private long totalTime = 0;

    /**
     * Single-thread executor, so queued frames run strictly one after another and the shared
     * tracking state is touched by one task at a time; stopDetect shuts it down and feedData
     * replaces it.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor(new NamedThreadFactory("1GestureDetectFunc"));

    /**
     * Private so that getInstance is the only way to build the service. All four model executors
     * are created and initialised before the first frame can be queued.
     */
    private GestureService(Context context) {
        mContext = context;
        multiHandDetectModelExecutor = new MultiHandDetectModelExecutor(context, Constant.HAND_USE_PROCESSOR, false);
        multiHandBigDetectModelExecutor = new MultiHandBigDetectModelExecutor(context, Constant.BIG_HAND_USE_PROCESSOR, false);
        fingerDetectModelExecutor = new FingerDetectModelExecutor(context, Constant.FINGER_USE_PROCESSOR, false);
        pressDetectModelExecutor = new PressDetectModelExecutor(context, Constant.PRESS_USE_PROCESSOR, false);
        initModelExecutors();
    }

    /**
     * Each executor gets a built-in default model file and the matching Constant path. The timing
     * label uses the path when it is non-empty and the default file name otherwise. feedData calls
     * this again after a stop because stopDetect closes the executors.
     */
    private void initModelExecutors() {
        multiHandDetectModelExecutor.init("fingerdetv3_5n_tfnopad_silu_1cls_160_botplus_v6_delmotiion2.tflite", Constant.HAND_MODEL_PATH);
        if (!TextUtils.isEmpty(Constant.HAND_MODEL_PATH)) {
            multiHandDetectModelExecutor.timeRecordBuilder.setModelName("Hand Detect" + "_" + Constant.HAND_MODEL_PATH);
        } else {
            multiHandDetectModelExecutor.timeRecordBuilder.setModelName("Hand Detect" + "_" + "fingerdetv3_5n_tfnopad_silu_1cls_160_botplus_v6_delmotiion2.tflite");
        }
        multiHandBigDetectModelExecutor.init("fingerdetv3_5n_tfnopad_silu_1cls_224_v62.tflite", Constant.HAND_BIG_MODEL_PATH);
        if (!TextUtils.isEmpty(Constant.HAND_BIG_MODEL_PATH)) {
            multiHandBigDetectModelExecutor.timeRecordBuilder.setModelName("Hand Big Detect" + "_" + Constant.HAND_BIG_MODEL_PATH);
        } else {
            multiHandBigDetectModelExecutor.timeRecordBuilder.setModelName("Hand Big Detect" + "_" + "fingerdetv3_5n_tfnopad_silu_1cls_224_v62.tflite");
        }
        fingerDetectModelExecutor.init("yolov5n-size-128-model_epoch-1500.tflite", Constant.FINGER_MODEL_PATH);
        if (!TextUtils.isEmpty(Constant.FINGER_MODEL_PATH)) {
            fingerDetectModelExecutor.timeRecordBuilder.setModelName("Finger Detect" + "_" + Constant.FINGER_MODEL_PATH);
        } else {
            fingerDetectModelExecutor.timeRecordBuilder.setModelName("Finger Detect" + "_" + "yolov5n-size-128-model_epoch-1500.tflite");
        }
        pressDetectModelExecutor.init("epoch_800_classifymodel.tflite", Constant.PRESS_MODEL_PATH);
        if (!TextUtils.isEmpty(Constant.PRESS_MODEL_PATH)) {
            pressDetectModelExecutor.timeRecordBuilder.setModelName("Press Detect" + "_" + Constant.PRESS_MODEL_PATH);
        } else {
            pressDetectModelExecutor.timeRecordBuilder.setModelName("Press Detect" + "_" + "epoch_800_classifymodel.tflite");
        }
    }

    /**
     * Lazy singleton with a second check inside the lock; later calls ignore their context
     * argument.
     */
    public static GestureService getInstance(Context context) {
        if (null == instance) {
            synchronized (GestureService.class) {
                if (null == instance) {
                    instance = new GestureService(context);
                }
            }
        }
        return instance;
    }

    /**
     * Clears all per-track counters and the whole history, but not finalStatus. After a track end,
     * the last-gesture state set just before this call survives.
     */
    @Override
    public void resetParams() {
        preHandRecognition = null;
        preFingerRecognition = null;
        interSkipFrameCounter = 0;
        startTrackCounter = 0;
        staticTorrCounter = 0;
        stopTorrCounter = 0;
        trackFailTorrCounter = 0;
        track_hist_dict.init();
    }

    @Override
    public void setDetectCallBack(IDetectCallBack detectCallBack) {
        mDetectCallBack = detectCallBack;
    }

    /**
     * After removal, queued tasks return immediately without reporting onOneFrameDone.
     */
    @Override
    public void removeDetectCallBack() {
        mDetectCallBack = null;
    }

    /**
     * Stores the frame for the next task to read, then queues the continuous task when continuepic
     * is true and the single-frame task otherwise. A frame fed before an earlier task runs
     * replaces the one that task will read.
     */
    @Override

    public void feedData(ImageDataEntity imageDataEntity, boolean continuepic) {
        mImageDataEntity = imageDataEntity;

        // After stopDetect the executor is shut down. The old one is awaited so its queued tasks
        // and the close task finish first, then the models are re-initialised and a fresh executor
        // is created.
        if (executorService == null || executorService.isShutdown() || executorService.isTerminated()) {
            Log.i(Constant.TAG, "CFProcessor " + "feedData 2222");
            if (executorService != null) {
                try {
                    // Waits without a time limit; an interrupt ends the wait early, re-sets the
                    // interrupt flag, and the restart continues.
                    executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            initModelExecutors();
            executorService = Executors.newSingleThreadExecutor(new NamedThreadFactory("2GestureDetectFunc"));
        }
        // Re-enables detection, so a pause or stop lasts only until the next fed frame.
        mDetectEnable.set(true);
        if (continuepic) {
            executorService.execute(mDetectTask);
        } else {
            executorService.execute(mFingerDetectTask);
        }
    }

    /**
     * Tasks already queued still run but only report onOneFrameDone; the next feedData re-enables
     * detection.
     */
    @Override
    public void pauseDetect() {
        mDetectEnable.set(false);
    }

    /**
     * shutdown() does not drop queued tasks. They still run, and with detection disabled they only
     * report onOneFrameDone. The models are closed by a last task after the queued ones, and
     * feedData waits for the old executor to finish before re-initialising them. The
     * null-tag onOneFrameDone is sent only if the executor was still running.
     */
    @Override
    public void stopDetect() {
        mDetectEnable.set(false);
        Log.i(Constant.TAG, "CFProcessor stopDetect 1111");
        if (executorService != null && !executorService.isShutdown()) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    multiHandBigDetectModelExecutor.close();
                    multiHandDetectModelExecutor.close();
                    fingerDetectModelExecutor.close();
                    pressDetectModelExecutor.close();
                }
            });
            executorService.shutdown();
            Log.i(Constant.TAG, "CFProcessor stopDetect 2222");
            if (mDetectCallBack != null) {
                mDetectCallBack.onOneFrameDone(null);
            }
        }
    }

    /**
     * Trims the tail of a finished track in two passes over all three lists, which must be the
     * same length. The first pass removes a fixed or outlier tail, and the second removes the
     * trailing run of up or unk frames.
     */
    private void cropTailInvalidPoint() {
        List<Point> delRepeatPnts = delRepeatPnt(track_hist_dict.getFingerTipPointLists());
        int crop_stop_length = STOP_TORR_THRESH;
        // Long tracks (more than MIN_PNT_NUM2CROP distinct points) drop STOP_TORR_THRESH + 1 tail
        // entries. Shorter ones set the crop length to the full size, which removes nothing unless
        // the outlier test below sets it to 0.
        if (delRepeatPnts != null && delRepeatPnts.size() > MIN_PNT_NUM2CROP) {
        } else {
            crop_stop_length = track_hist_dict.getFingerTipPointLists().size();
            // Compares the last distinct point's y distance from the mean y of the others with the
            // largest such distance among the others. Example: ys 100, 102, 98, 140 give mean 100,
            // distances 0, 2, 2, 40, and since 40 > 2 one tail entry is removed.
            if (delRepeatPnts != null && delRepeatPnts.size() >= 3) {//check Nan and just one time
                int cropStopTmp = crop_stop_length;
                int stopLength = delRepeatPnts.size();
                float[] tailXYList = new float[stopLength];
                float sumY = 0;
                for (int i = 0; i < stopLength; ++i) {
                    tailXYList[i] = delRepeatPnts.get(i).y;
                    if (i != stopLength - 1) {
                        sumY += tailXYList[i];
                    }
                }
                // At least three distinct points are present here, so the divisor stopLength - 1
                // is at least 2.
                float sumYMean = sumY / (stopLength - 1);
                float[] delpntDiffPercent = new float[stopLength];
                float maxPercentExceptLast = 0;
                for (int i = 0; i < stopLength; ++i) {
                    delpntDiffPercent[i] = Math.abs(tailXYList[i] - sumYMean);
                    if (i == 0) {
                        maxPercentExceptLast = delpntDiffPercent[i];
                    }
                    if (i != (stopLength - 1)) {
                        maxPercentExceptLast = Math.max(maxPercentExceptLast, delpntDiffPercent[i]);
                    }
                }
                // Only when the last point sticks out further than every other point is the crop
                // length set to 0, which removes exactly one entry below.
                if (delpntDiffPercent[stopLength - 1] > maxPercentExceptLast) {
                    cropStopTmp = 0;//大于上下左右则保留
                }
                crop_stop_length = cropStopTmp;
            }

        }
        // Removes crop_stop_length + 1 entries only if more than that many remain, so a track is
        // never emptied by this pass.
        if (track_hist_dict.getFingerTipPointLists().size() > (crop_stop_length + 1)) {
            int stopLength = crop_stop_length + 1;
            for (int i = stopLength; i > 0; --i) {
                track_hist_dict.getFingerTipPointLists().remove(track_hist_dict.getFingerTipPointLists().size() - 1);
                track_hist_dict.getPressStatusLists().remove(track_hist_dict.getPressStatusLists().size() - 1);
                track_hist_dict.getHandRectFLists().remove(track_hist_dict.getHandRectFLists().size() - 1);
            }
        }
        int pressListLength = track_hist_dict.getPressStatusLists().size();
        int cropPntNum = pressListLength;
        // Scans back from the end while entries are up or unk; cropPntNum ends at the first entry
        // of that run. Example: down, down, up, unk gives 2, so two entries are removed.
        for (int i = track_hist_dict.getPressStatusLists().size() - 1; i >= 0; --i) {//连续up|unk定位起始点，不考虑插点
            if (track_hist_dict.getPressStatusLists().get(i).equals("up")
                    || track_hist_dict.getPressStatusLists().get(i).equals("unk")) {
                cropPntNum = i;//第一个up位置
            } else {
                break;
            }
        }
        int pntListLength = track_hist_dict.getPressStatusLists().size() - cropPntNum;
        for (int i = 0; i < pntListLength; ++i) {
            track_hist_dict.getFingerTipPointLists().remove(track_hist_dict.getFingerTipPointLists().size() - 1);
            track_hist_dict.getPressStatusLists().remove(track_hist_dict.getPressStatusLists().size() - 1);
            track_hist_dict.getHandRectFLists().remove(track_hist_dict.getHandRectFLists().size() - 1);
        }
    }

    /**
     * A null result still reports onOneFrameDone; nothing is sent when the callback has been
     * removed.
     */
    private void onSuccess(Recognition result) {
        String imageTag = mImageDataEntity.getImageTag();
        if (mDetectCallBack != null) {
            if (result != null) {
                mDetectCallBack.onSuccess(this, result, mImageDataEntity);
            }
            mDetectCallBack.onOneFrameDone(imageTag);
        }
    }

    /**
     * An empty reason suppresses onFail but still reports onOneFrameDone.
     */
    private void onFail(String reason) {
        String imageTag = mImageDataEntity.getImageTag();
        if (mDetectCallBack != null) {
            if (!TextUtils.isEmpty(reason)) {
                mDetectCallBack.onFail(0, reason, imageTag);
            }
            mDetectCallBack.onOneFrameDone(imageTag);
        }
    }

    /**
     * Both limits are inclusive: with thresholds 3 and 3, (0,0) to (3,-3) is static and (0,0) to
     * (4,0) is not.
     */
    public boolean is_static_pnt(PointF src, PointF dst, float x_thresh, float y_thresh) {
        float delta_x = Math.abs(src.x - dst.x);
        float delta_y = Math.abs(src.y - dst.y);
        return (delta_x <= x_thresh) && (delta_y <= y_thresh);
    }

    public boolean is_static_pnt(Point src, Point dst, float x_thresh, float y_thresh) {
        float delta_x = Math.abs(src.x - dst.x);
        float delta_y = Math.abs(src.y - dst.y);
        return (delta_x <= x_thresh) && (delta_y <= y_thresh);
    }

    /**
     * An empty extent is replaced by a new one spanning just src; otherwise the given object is
     * widened in place and returned. Example: empty then (10,20) gives 10,20,10,20, and adding
     * (5,30) gives 5,20,10,30.
     */
    public TrackHistDict.FingerTipMinMax get_min_max_coord(TrackHistDict.FingerTipMinMax result, Point src) {
        //返回最大最小点值数组
        //result = ((min_x,min_y,max_x,max_y),),src=(x,y)
        if (result.isNone()) {
            result = new TrackHistDict.FingerTipMinMax(src.x, src.y, src.x, src.y);

        } else {
            result.setMinX(Math.min(result.getMinX(), src.x));
            result.setMinY(Math.min(result.getMinY(), src.y));
            result.setMaxX(Math.max(result.getMaxX(), src.x));
            result.setMaxY(Math.max(result.getMaxY(), src.y));
        }
        return result;
    }

    /**
     * Area intersection over union. Example: boxes 0,0,10,10 and 5,5,15,15 overlap by 25 with
     * total area 200, giving 25 / 175 ≈ 0.143.
     */
    public double compute_iou_tk(RectF boxA, RectF boxB) {
        //compute the IoU of the two bounding boxes
        float boxAArea = (boxA.right - boxA.left) * (boxA.bottom - boxA.top);
        float boxBArea = (boxB.right - boxB.left) * (boxB.bottom - boxB.top);

        float sum_area = boxAArea + boxBArea;

        // find the each edge of intersect rectangle
        float top_line = Math.max(boxA.top, boxB.top);
        float bottom_line = Math.min(boxA.bottom, boxB.bottom);
        float left_line = Math.max(boxA.left, boxB.left);
        float right_line = Math.min(boxA.right, boxB.right);

        // judge if it is intersect
        if (left_line >= right_line || top_line >= bottom_line)
            return 0.0;

        // computer the inter_section ratio
        float inter_section = (right_line - left_line) * (bottom_line - top_line);

        return inter_section / (sum_area - inter_section) * 1.0;
    }

    /**
     * Returns the sign of the movement on each axis. Example: (10,10) to (5,10) gives (-1,0).
     */
    public Pair<Integer, Integer> getDirect(Point prevPoint, Point curPoint) {
        int x;
        if (curPoint.x - prevPoint.x == 0) {
            x = 0;
        } else if (curPoint.x - prevPoint.x < 0) {
            x = -1;
        } else {
            x = 1;
        }
        int y;
        if (curPoint.y - prevPoint.y == 0) {
            y = 0;
        } else if (curPoint.y - prevPoint.y < 0) {
            y = -1;
        } else {
            y = 1;
        }
        Pair<Integer, Integer> pair = new Pair<>(x, y);
        return pair;
    }

    //判断轨迹是否闭圆
    public JudgeCloseCircleResult judge_close_circle(List<Point> points, int n_head, float head_tail_near_thresh) {
        // The trace counts as closed if one of the first n_head points lies within
        // head_tail_near_thresh of the last point; traces shorter than n_head + 3 test only the
        // first point. minDiff is stored only when the trace is closed, otherwise it stays
        // infinite.
        JudgeCloseCircleResult result = new JudgeCloseCircleResult();
        int n_head_loop = n_head;
        double min_diff = Double.POSITIVE_INFINITY;
        if (points.size() > 1) {
            if (points.size() < (n_head + 3)) {
                n_head_loop = 1;
            }
            for (int i = 0; i < n_head_loop; ++i) {
                double pnt_diff = 0;
                Point hpnt = points.get(i);
                pnt_diff = get_diff_pnts(hpnt, points.get(points.size() - 1));
                min_diff = Math.min(min_diff, pnt_diff);//用首尾距离作为闭圆的判断粗准
                if (min_diff < head_tail_near_thresh) {
                    result.setClose(true);
                    result.setMinDiff(min_diff);
                }
            }
        }
        return result;
    }

    /**
     * Labels the history as point, line, circle or unknown. Later tests override earlier ones, so
     * circle wins over line and line over point. It also replaces the history's point list with
     * its de-duplicated form, which leaves that list shorter than the box and press lists until
     * the caller resets.
     */
    public String judge_trace_type(TrackHistDict track_hist_dict,
                                   int avg_pnt_num, float two_cm_thresh, float head_tail_near_thresh,
                                   float static_diff_thresh, float angle_thresh) {
        String trace_type = "unknown";
        // Near-duplicate fingertips are removed first so that still frames do not weigh on the
        // averages and the circle test.
        List<Point> pointLists = delRepeatPnt(track_hist_dict.getFingerTipPointLists());
        track_hist_dict.getFingerTipPointLists().clear();
        for (int i = 0; i < pointLists.size(); i++) {
            track_hist_dict.getFingerTipPointLists().add(new Point(pointLists.get(i)));
        }
        int tip_size = track_hist_dict.getFingerTipPointLists().size();
        if (tip_size == 0) {
            return trace_type;
        }

        // The initial min and max values assume coordinates between 0 and 1000000.
        float[] xs = new float[tip_size];
        float[] ys = new float[tip_size];
        float min_x = 1000000;
        float max_x = 0;
        float min_y = 1000000;
        float max_y = 0;
        float s_ys = 0;
        for (int i = 0; i < tip_size; ++i) {
            xs[i] = track_hist_dict.getFingerTipPointLists().get(i).x;
            ys[i] = track_hist_dict.getFingerTipPointLists().get(i).y;
            s_ys += ys[i];
            min_x = Math.min(xs[i], min_x);
            min_y = Math.min(ys[i], min_y);
            max_x = Math.max(xs[i], max_x);
            max_y = Math.max(ys[i], max_y);
        }

        // Each y is measured from the mean y of all points; a single point further than
        // two_cm_thresh from the mean rules out the point test.
        float[] ys_minus = new float[ys.length];
        for (int i = 0; i < ys.length; ++i) {
            ys_minus[i] = Math.abs(ys[i] - (s_ys / ys.length));
        }

        boolean any_bt_2cm = false;
        int front_rear = ys_minus.length - 1;
        for (int i = front_rear; i >= 0; --i) {
            if (ys_minus[i] > two_cm_thresh) {
                any_bt_2cm = true;
                break;
            }
        }

        // The class constants are passed here, not the head_tail_near_thresh argument of this
        // method.
        JudgeCloseCircleResult result = judge_close_circle(track_hist_dict.getFingerTipPointLists(), N_HEAD2_JUDGE_CLOSE, HEAD_TAIL_NEAR_THRESH);

        float x_max2min = max_x - min_x;
        float y_max2min = max_y - min_y;
        // Only traces with a small vertical spread are tested as a point; checkPoint may still
        // return unknown.
        if (!any_bt_2cm) {
            //可能是单点轨迹、圆轨迹
            trace_type = checkPoint(x_max2min, y_max2min, static_diff_thresh, STATIC_TORR_DIFF_THRESH, STATIC_TORR_NUM_THRESH, MAX_DIFF_DEL_THRESH, STATIC_OVER_TORR_NUM_THRESH);
        }

        //判断为直线
        if (x_max2min > two_cm_thresh) {
            // A horizontal spread above two_cm_thresh replaces any point label with the line
            // test's result, which may be unknown.
            trace_type = check_line_angle(track_hist_dict.getFingerTipPointLists(), xs, ys, avg_pnt_num, angle_thresh);
        }

        //判断为圆
        //满足长宽轨迹阈值，满足角速小或者闭合
        if (ys.length >= 4) {
            // A circle needs a vertical span of at least two_cm_thresh and a horizontal span of at
            // least twice that.
            boolean radius_cond = false;
            if ((max_y - min_y) >= two_cm_thresh && (max_x - min_x) >= 2f * two_cm_thresh) {
                radius_cond = true;
            }
            // The first point is appended to a copy so the final segment runs from the tail back
            // to the head.
            List<Point> newFingerTipPointLists = new ArrayList<>();
            for (int i = 0; i < track_hist_dict.getFingerTipPointLists().size(); i++) {
                newFingerTipPointLists.add(new Point(track_hist_dict.getFingerTipPointLists().get(i).x, track_hist_dict.getFingerTipPointLists().get(i).y));
            }
            newFingerTipPointLists.add(new Point(track_hist_dict.getFingerTipPointLists().get(0).x, track_hist_dict.getFingerTipPointLists().get(0).y));
            double totalDiffPnts = 0;
            double resultRadio = 1;
            // resultRadio is the closing segment divided by the whole loop length. Example:
            // corners (0,0), (100,0), (100,100), (0,100) give segments of 100 each, so 100 / 400 =
            // 0.25. A loop of zero length gives 1.
            for (int i = 1; i < newFingerTipPointLists.size(); i++) {
                double tempPnts = get_diff_pnts(newFingerTipPointLists.get(i - 1), newFingerTipPointLists.get(i));
                totalDiffPnts += tempPnts;
                if (i == newFingerTipPointLists.size() - 1) {
                    if (totalDiffPnts == 0) {//不变值
                        resultRadio = 1;
                    } else {
                        resultRadio = tempPnts / totalDiffPnts;
                    }

                }
            }
            // A circle is accepted when the head and tail are close or the closing gap is a small
            // share of the loop.
            if (radius_cond && (result.isClose || resultRadio < ARC_THRESH)) {
                trace_type = "circle";
            }
        }

        return trace_type;
    }

    /**
     * Reads the service's own history, not a parameter. If both spans are within
     * static_diff_thresh the trace is a point. Otherwise every point's distance from the first
     * point is counted in two bands, and both counts must stay under their limits.
     */
    private String checkPoint(float x_max2min, float y_max2min, float static_diff_thresh,
                              int static_torr_diff_thresh, int static_torr_num_thresh,
                              int max_diff_del_thresh, int static_over_torr_num_thresh) {
        String trace_type = "unknown";
        if (x_max2min <= static_diff_thresh && y_max2min <= static_diff_thresh) {
            trace_type = "point";
        } else {

            if (track_hist_dict.getFingerTipPointLists().size() <= 1) {
            } else {
                // The list includes the first point's own distance of 0, so it has one entry per
                // point.
                List<Double> tmp_diffs = new ArrayList<>();
                for (int i = 0; i < track_hist_dict.getFingerTipPointLists().size(); ++i) {
                    double tmp_diff = get_diff_pnts(track_hist_dict.getFingerTipPointLists().get(i), track_hist_dict.getFingerTipPointLists().get(0));
                    tmp_diffs.add(tmp_diff);
                }
                Collections.sort(tmp_diffs);
                // After sorting, only the single largest distance is dropped, and only when it
                // exceeds max_diff_del_thresh, so one stray point is forgiven.
                if (tmp_diffs.get(tmp_diffs.size() - 1) > max_diff_del_thresh) {
                    tmp_diffs.remove(tmp_diffs.size() - 1);
                }
                int torr_diff_count = 0;
                int over_torr_count = 0;
                // Distances strictly between static_diff_thresh and static_torr_diff_thresh count
                // as tolerated drift; distances above static_torr_diff_thresh count as outliers,
                // and distances equal to either bound fall in neither band.
                for (int i = 0; i < tmp_diffs.size(); ++i) {
                    if (static_diff_thresh < tmp_diffs.get(i) && tmp_diffs.get(i) < static_torr_diff_thresh) {
                        torr_diff_count = torr_diff_count + 1;
                    }
                    if (tmp_diffs.get(i) > static_torr_diff_thresh) {
                        over_torr_count = over_torr_count + 1;
                    }
                }
                // Both counts must stay strictly below their limits for the trace to be a point.
                if (over_torr_count < static_over_torr_num_thresh &&
                        torr_diff_count < static_torr_num_thresh) {
                    trace_type = "point";
                }
            }
        }
        return trace_type;
    }

    /**
     * Fits a line through the mean of the first and the mean of the last avg_pnt_num points. The
     * trace is a line when that line is within angle_thresh of horizontal and the points stay
     * close to it by one of three count rules.
     */
    public String check_line_angle(List<Point> points, float[] orin_xs, float[] orin_ys, int avg_pnt_num, float angle_thresh) {
        // Short traces average half their points at each end. Example: 5 points with avg_pnt_num 3
        // become 2 (integer division).
        if (points.size() <= avg_pnt_num * 2) {
            avg_pnt_num = points.size() / 2;
        }
        float x0, y0, x1, y1;
        x0 = avg_n(orin_xs, 0, avg_pnt_num);
        y0 = avg_n(orin_ys, 0, avg_pnt_num);
        x1 = avg_n(orin_xs, orin_xs.length - avg_pnt_num, orin_xs.length);
        y1 = avg_n(orin_ys, orin_ys.length - avg_pnt_num, orin_ys.length);
        String trace_type = "unknown";
        if (x1 - x0 == 0) {
        } else {
            double k = (y1 - y0) / (x1 - x0);
            double c = (y1 - k * x1);
            try {
                List<Double> overPoints = new ArrayList<>();
                int firstId = -1;
                for (int i = 0; i < points.size(); ++i) {

                    // The line y = kx + c is written as kx - y + c = 0 for calPnt2LineDiff; points
                    // further than TWO_CM_THRESH from it are collected, and the index of the first
                    // one is recorded.
                    Point point = points.get(i);
                    //计算点到直线的距离
                    double result = calPnt2LineDiff(point, k, -1, c);
                    if (result > TWO_CM_THRESH) {
                        overPoints.add(result);
                        //记录第一个越界点
                        if (firstId == -1) {
                            firstId = i;
                        }
                    }
                }
                // The absolute slope is used, so rising and falling lines are judged by the same
                // angle to the horizontal.
                double angle = Math.atan(Math.abs(k));
                angle = Math.toDegrees(angle);
                Log.d("fdd", "angle=" + angle);
                boolean condition1;
                // Rule 1: at most OVER_OFF_PNT_THRESH off-line points in a trace of at least
                // OVER_OFF_PNT_THRESH + 2 points.
                if ((overPoints.size() <= OVER_OFF_PNT_THRESH) && (points.size() >= (OVER_OFF_PNT_THRESH + 2))) {
                    condition1 = true;
                } else {
                    condition1 = false;
                }
                boolean condition3;
                // With no off-line points the first off-line index is taken as the point count, so
                // a three-point trace without outliers passes the first part of rule 3.
                double over_off_id = (overPoints.size() == 0) ? points.size() : firstId;
                if ((points.size() == 3 && (points.size() - over_off_id <= 1)) || (overPoints.size() == 1 && (overPoints.get(0) < TWO_CM_THRESH))) {
                    condition3 = true;
                } else {
                    condition3 = false;
                }
                boolean condition4;
                // Rule 4 covers traces too short for rule 1: fewer than half the points, by
                // integer division, may be off the line.
                if (points.size() < (OVER_OFF_PNT_THRESH + 2) && (overPoints.size() < points.size() / 2)) {
                    condition4 = true;
                } else {
                    condition4 = false;
                }

                if (angle <= angle_thresh && (condition1 || condition3 || condition4)) {
                    trace_type = "line";
                }
                return trace_type;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return trace_type;
    }


    /**
     * Returns the index of the first element equal to paramT, but also returns 0 for a null or
     * empty list and when nothing matches, so 0 alone does not prove a match.
     */
    public <T> int getListIndex(List<T> lists, T paramT) {
        if (lists == null || lists.size() == 0) {
            return 0;
        }
        for (int i = 0; i < lists.size(); i++) {
            T nextT = lists.get(i);
            if (nextT.equals(paramT)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Euclidean distance. Example: (0,0) to (3,4) gives 5.
     */
    public double get_diff_pnts(PointF point1, PointF point2) {
        return Math.pow(Math.pow(point1.x - point2.x, 2) + Math.pow(point1.y - point2.y, 2), 0.5);
    }

    public double get_diff_pnts(Point point1, Point point2) {
        return Math.pow(Math.pow(point1.x - point2.x, 2) + Math.pow(point1.y - point2.y, 2), 0.5);
    }


    /**
     * Mean of x[n] up to but not including x[m]; an empty array or an empty range gives 0.
     * Example: {2,4,6} over 1 to 3 gives 5.
     */
    public float avg_n(float[] x, int n, int m) {
        if (x.length == 0 || n >= m) {
            return 0;
        }
        float sum_ret = 0;
        for (int i = n; i < m; ++i) {
            sum_ret = sum_ret + x[i];
        }
        return sum_ret / (m - n);
    }

    /**
     * Distance from a point to the line ax + by + c = 0. Example: line y = x passed as a = 1, b =
     * -1, c = 0 and point (0,2) give 2 / √2 ≈ 1.414.
     */
    private double calPnt2LineDiff(Point pnt, double a, double b, double c) {
        return (Math.abs(pnt.x * a + pnt.y * b + c) / Math.sqrt(a * a + b * b));
    }

    /**
     * Overlap of the two boxes' vertical spans only, held in x_left. Example: spans 0-10 and 5-15
     * give 5 / (10 + 10 - 5) ≈ 0.333, and spans that do not overlap give 0.
     */
    private double verIou(RectF bbox1, RectF bbox2) {
        double x_left = Math.min(bbox1.bottom, bbox2.bottom) - Math.max(bbox1.top, bbox2.top);
        double bbox1_h = bbox1.bottom - bbox1.top;
        double bbox2_h = bbox2.bottom - bbox2.top;
        if (x_left > 0 && bbox1_h > 0 && bbox2_h > 0) {
            return x_left / (bbox1_h + bbox2_h - x_left);
        }
        return 0.0;
    }

    /**
     * Keeps the first point, then each next point further than STATIC_DIFF_THRESH from the current
     * anchor, which becomes the new anchor. When no later point is far enough, the anchor moves
     * one raw point forward without keeping it. Lists shorter than two are returned as a new list
     * holding the same Point objects.
     */
    private List<Point> delRepeatPnt(List<Point> fingerTipPointLists) {
        List<Point> pointLists = new ArrayList<>();
        if (fingerTipPointLists.size() < 2) {
            pointLists.addAll(fingerTipPointLists);
            return pointLists;
        }
        pointLists.add(new Point(fingerTipPointLists.get(0).x, fingerTipPointLists.get(0).y));
        int index = 0;
        int tipSize = fingerTipPointLists.size();
        while (index < (tipSize - 1)) {
            for (int i = index + 1; i < tipSize; ++i) {
                int slowStepThresh = STATIC_DIFF_THRESH;//这个值可以设置除稀疏轨迹阈值
                if (get_diff_pnts(fingerTipPointLists.get(i), fingerTipPointLists.get(index)) > slowStepThresh) {
                    pointLists.add(new Point(fingerTipPointLists.get(i).x, fingerTipPointLists.get(i).y));
                    index = i;
                    break;
                } else if (i == tipSize - 1) {
                    index = index + 1;
                }
            }
        }
        return pointLists;
    }

    /**
     * 得到中心点坐标
     *
     * @param rectF 框
     * @return 中心点
     */
    private PointF getBoxCenter(RectF rectF) {
        PointF pointF = new PointF();
        pointF.x = (rectF.left + rectF.right) / 2;
        pointF.y = (rectF.top + rectF.bottom) / 2;
        return pointF;
    }

    public static class PressFinalStatus {
        public String prePressType; //从一个点到另外一个点的前链接状态
        public float prePressScore;
        public String nextPressType;
        public float nextPressScore;
        public Point prevPoint;
        public RectF prevFirstBox;
        public HandRecognition prevSecBox;

        public PressFinalStatus() {
            this.init();
        }

        /**
         * The point is copied, but the box and hand are stored as the given references.
         */
        public void setPressFinalStatus(String prePressType, float prePressScore, String nextPressType, float nextPressScore
                , Point prevPoint, RectF prevFirstBox, HandRecognition prevSecBox) {
            this.prePressType = prePressType;
            this.prePressScore = prePressScore;
            this.nextPressType = nextPressType;
            this.nextPressScore = nextPressScore;
            this.prevPoint = new Point(prevPoint);
            this.prevFirstBox = prevFirstBox;
            this.prevSecBox = prevSecBox;
        }

        @Override
        public String toString() {
            return "PressFinalStatus{" +
                    "prePressType='" + prePressType + '\'' +
                    ", prePressScore=" + prePressScore +
                    ", nextPressType='" + nextPressType + '\'' +
                    ", nextPressScore=" + nextPressScore +
                    ", prevPoint=" + prevPoint +
                    ", prevFirstBox=" + prevFirstBox +
                    ", prevSecBox=" + prevSecBox +
                    '}';
        }

        /**
         * up/0 and down/1 with a null prevPoint are the values that send the next frame into the
         * start phase.
         */
        public void init() {
            prePressType = "up";
            prePressScore = 0;
            nextPressType = "down";
            nextPressScore = 1;
            prevPoint = null;
            prevFirstBox = null;
            prevSecBox = null;
        }
    }

    /**
     * Result of judge_close_circle; minDiff is changed from infinity only when a close head-tail
     * pair was found.
     */
    public static class JudgeCloseCircleResult {
        private boolean isClose = false;
        private double minDiff = Double.POSITIVE_INFINITY;

        public boolean isClose() {
            return isClose;
        }

        public void setClose(boolean close) {
            isClose = close;
        }

        public double getMinDiff() {
            return minDiff;
        }

        public void setMinDiff(double minDiff) {
            this.minDiff = minDiff;
        }

        @Override
        public String toString() {
            return "JudgeCloseCircleResult{" +
                    "isClose=" + isClose +
                    ", minDiff=" + minDiff +
                    '}';
        }
    }

    /**
     * History of the current track as three parallel lists, where entry i of each describes the
     * same frame. It also holds the fingertip extent, the start of the current still run, the
     * second hand, the detector choice and the last movement direction.
     */
    public static class TrackHistDict {

        private List<RectF> handRectFLists = Collections.synchronizedList(new ArrayList<RectF>());
        private List<Point> fingerTipPointLists = Collections.synchronizedList(new ArrayList<Point>());
        private List<String> pressStatusLists = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Bounding extent of accepted fingertips; it is empty (all -1) after init or init2 until
         * the first point is added.
         */
        private FingerTipMinMax fingerTipMinMax;
        private int firstStaticIndex;
        private HandRecognition secHand;
        private boolean firstHandOK;
        /**
         * Last movement signs from getDirect; 0 on both axes after init means any direction is
         * accepted next.
         */
        private int prevXDirect;
        private int prevYDirect;

        public TrackHistDict() {
            this.init();
        }

        /**
         * Full reset used between tracks; unlike init2 it also forgets the second hand and
         * switches back to the larger hand detector.
         */
        public void init() {
            handRectFLists.clear();
            fingerTipPointLists.clear();
            pressStatusLists.clear();
            fingerTipMinMax = new FingerTipMinMax();
            firstStaticIndex = 0;
            secHand = null;
            firstHandOK = false;
            prevXDirect = 0;
            prevYDirect = 0;
        }

        //减少firstHandOK, secHand两个变量清空
        public void init2() {
            //注意不清空secHand
            handRectFLists.clear();
            fingerTipPointLists.clear();
            pressStatusLists.clear();
            fingerTipMinMax = new FingerTipMinMax();
            firstStaticIndex = 0;

            prevXDirect = 0;
            prevYDirect = 0;
        }

        public List<RectF> getHandRectFLists() {
            return handRectFLists;
        }

        public void setHandRectFLists(List<RectF> handRectFLists) {
            this.handRectFLists = handRectFLists;
        }

        public List<Point> getFingerTipPointLists() {
            return fingerTipPointLists;
        }

        public void setFingerTipPointLists(List<Point> fingerTipPointLists) {
            this.fingerTipPointLists = fingerTipPointLists;
        }

        /**
         * Returns new Point objects, so callers can keep the snapshot while the history changes.
         */
        public List<Point> copyFingerTipPointLists() {
            List<Point> tmpFingerTipPointLists = new ArrayList<>();
            for (Point tmp : fingerTipPointLists) {
                tmpFingerTipPointLists.add(new Point(tmp.x, tmp.y));
            }
            return tmpFingerTipPointLists;
        }

        public List<String> getPressStatusLists() {
            return pressStatusLists;
        }

        public void setPressStatusLists(List<String> pressStatusLists) {
            this.pressStatusLists = pressStatusLists;
        }

        public FingerTipMinMax getFingerTipMinMax() {
            return fingerTipMinMax;
        }

        public void setFingerTipMinMax(FingerTipMinMax fingerTipMinMax) {
            this.fingerTipMinMax = fingerTipMinMax;
        }

        public int getFirstStaticIndex() {
            return firstStaticIndex;
        }

        public void setFirstStaticIndex(int firstStaticIndex) {
            this.firstStaticIndex = firstStaticIndex;
        }

        public HandRecognition getSecHand() {
            return secHand;
        }

        public void setSecHand(HandRecognition secHand) {
            this.secHand = secHand;
        }

        public boolean isFirstHandOK() {
            return firstHandOK;
        }

        public void setFirstHandOK(boolean firstHandOK) {
            this.firstHandOK = firstHandOK;
        }

        public int getPrevXDirect() {
            return prevXDirect;
        }

        public void setPrevXDirect(int prevXDirect) {
            this.prevXDirect = prevXDirect;
        }

        public int getPrevYDirect() {
            return prevYDirect;
        }

        public void setPrevYDirect(int prevYDirect) {
            this.prevYDirect = prevYDirect;
        }

        /**
         * Fingertip bounding extent with -1 as the empty marker. A real coordinate of -1 on all
         * four sides would read as empty.
         */
        public static class FingerTipMinMax {
            private int minX = -1;
            private int minY = -1;
            private int maxX = -1;
            private int maxY = -1;

            public FingerTipMinMax() {
            }

            public FingerTipMinMax(int minX, int minY, int maxX, int maxY) {
                this.minX = minX;
                this.minY = minY;
                this.maxX = maxX;
                this.maxY = maxY;
            }

            /**
             * True only while all four values are still -1, which get_min_max_coord uses to start
             * a new extent.
             */
            public boolean isNone() {
                return minX == -1 && minY == -1 && maxX == -1 && maxY == -1;
            }

            public int getMinX() {
                return minX;
            }

            public void setMinX(int minX) {
                this.minX = minX;
            }

            public int getMinY() {
                return minY;
            }

            public void setMinY(int minY) {
                this.minY = minY;
            }

            public int getMaxX() {
                return maxX;
            }

            public void setMaxX(int maxX) {
                this.maxX = maxX;
            }

            public int getMaxY() {
                return maxY;
            }

            public void setMaxY(int maxY) {
                this.maxY = maxY;
            }

            @Override
            public String toString() {
                return "FingerTipMinMax{" +
                        "minX=" + minX +
                        ", minY=" + minY +
                        ", maxX=" + maxX +
                        ", maxY=" + maxY +
                        '}';
            }
        }

    }

}
