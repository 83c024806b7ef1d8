/*
 * Runs handwriting recognition for a PenRecogView off the UI thread and reports candidate strings
 * back to the view's listener. Callers queue a RecogRoundData with start, which posts a delayed
 * message to RecogHandler on this HandlerThread, and removeRunnable cancels it by matching that
 * same object. RecogHandler hands the round to the single shared RecogRunnable, which picks one of
 * three paths: a network OCR upload, a content-provider formula query, or the FreeStylus
 * recognizer. Formula and FreeStylus results go to MainThreadHandler as a temporary or final
 * message, which then calls the OnRecognizeListener on the main looper. OCR results call the
 * listener straight from the network callback.
 */
package com.dortevio.penwriterlib.recognize;

import android.database.Cursor;
import android.graphics.Path;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hanwang.FreeStylus;
import com.selvotec.Callback;
import com.selvotec.Response;
import com.dortevio.penwriterlib.PenRecogView;
import com.dortevio.penwriterlib.constant.Resource;
import com.dortevio.penwriterlib.net.CallOcrResult;
import com.dortevio.penwriterlib.net.bean.BeanOcrResult;
import com.dortevio.penwriterlib.net.bean.TrackInfo;
import com.dortevio.penwriterlib.utils.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * The public constructor starts the thread itself, so callers must not call the no-argument
 * start() again, since a Thread cannot be started twice.
 */
public class RecogThread extends HandlerThread {
    private static final String TAG = "dortevio." + RecogThread.class.getSimpleName();
    /**
     * Message codes understood by MainThreadHandler; any other what value is handled the same way
     * as HANDLER_RECOG_TEMP.
     */
    private static final int HANDLER_RECOG_TEMP = 1;
    private static final int HANDLER_RECOG_FINISH = 2;
    /**
     * Passed to FreeStylus.GetResult and used as the size of the OCR and formula candidate arrays.
     */
    private static final int RECOG_CANDIDATE_COUNT = 10;    //候选字个数
    /**
     * Used only as a monitor; being static, the one object is shared by every RecogThread
     * instance.
     */
    private static final Integer SYNC = 3000;

    private PenRecogView mPenRecogView;
    private RecogHandler mRecogHandler;
    /**
     * One runnable serves every round; start overwrites its mode and range before each post, so
     * the next run uses the view's latest settings.
     */
    private RecogRunnable mRunnable;
    private MainThreadHandler mHandler;

    public RecogThread(PenRecogView penRecogView) {
        this(TAG);
        mPenRecogView = penRecogView;
        mHandler = new MainThreadHandler(penRecogView);
        start();
        // made here on the started thread's looper (getLooper waits for it), so that a stroke ended right after
        // construction is not dropped by start(RecogRoundData, long) as it was while they were made in onLooperPrepared
        mRecogHandler = new RecogHandler(getLooper());
        mRunnable = new RecogRunnable(mHandler, mRecogHandler, mPenRecogView, getRecogMode(), getRecogRange());
    }

    private RecogThread(String name) {
        super(name);
    }

    /**
     * Posts a recognition of the round after delayMillis. The message carries mRunnable as its
     * callback, what 0 and the round as obj; that pair is the key used by removeRunnable and by
     * the runnable's own hasMessages check. Posting the same round again while one is pending
     * leaves both queued, and the earlier run then sees the later one and does not mark the round
     * finished.
     */
    public void start(RecogRoundData recogRoundData, long delayMillis) {
        if (mRecogHandler == null) {
            Log.e(TAG, "[start] RecogHandler is null!");
            return;
        }

        Message msg = Message.obtain(mRecogHandler, mRunnable);
        // Settings are read here on the caller's thread and used later on the recognition thread.
        mRunnable.mRecogMode = getRecogMode();
        mRunnable.mRecogRange = getRecogRange();
        msg.what = 0;
        msg.obj = recogRoundData;
        mRecogHandler.sendMessageDelayed(msg, delayMillis);

    }

    /**
     * Removes every pending message with what 0 whose obj is this exact round object; a run
     * already in progress is not stopped.
     */
    public void removeRunnable(RecogRoundData recogRoundData) {
        if (mRecogHandler == null) {
            Log.e(TAG, "[removeRunnable] RecogHandler is null!");
            return;
        }
        mRecogHandler.removeMessages(0, recogRoundData);
    }

    public Handler getRecogHandler() {
        return mRecogHandler;
    }

    /**
     * Builds the range mask from the view's extra flags, OR-ing in one group per enabled kind. The
     * default mask applies only when the result is still zero, and blank mode is checked last, so
     * its -1 overrides everything. Example: extra flags 0 with only numbers enabled gives 0x100;
     * the same with blank also enabled gives -1.
     */
    private int getRecogRange() {
        int range_flags = mPenRecogView.getRecogRangeToAdd();
        if (mPenRecogView.isRecogChn())
            range_flags |= 0xf000000;//识别汉字
        if (mPenRecogView.isRecogEng()) {
            if (mPenRecogView.isCorrectEngAutomatically()) {
                range_flags |= 0x600;//英文,自动纠错
            } else {
                range_flags |= 0x620;//英文,不自动纠错
            }
        }
        if (mPenRecogView.isRecogSym())
            range_flags |= 0x7800;//识别符号
        if (mPenRecogView.isRecogGesture())
            range_flags |= 0x8000;//识别手势
        if (mPenRecogView.isRecogNum())
            range_flags |= 0x100;//识别数字

        if (range_flags == 0)
            range_flags |= 0x3000704;//未设置范围时使用默认范围
        if (mPenRecogView.isRecogBlank()) {
            range_flags = -1;//-1识别全部范围
        }

        return range_flags;
    }

    /**
     * The first match wins: pinyin, then single character, then English when Chinese is off.
     * Chinese and English enabled together fall through to the default 2.
     */
    private int getRecogMode() {
        if (mPenRecogView.isRecogPinyin())
            return 5;//拼音识别
        if (mPenRecogView.isRecogSingleWord())
            return 6;//单字识别
        if (!mPenRecogView.isRecogChn() && mPenRecogView.isRecogEng())
            return 4;//英语识别
        return 2;//默认识别模式
    }

    /**
     * Bound to the main looper, so clearView and the listener callbacks it makes run on the UI
     * thread.
     */
    private static class MainThreadHandler extends Handler {
        private PenRecogView mPenRecogView;

        public MainThreadHandler(PenRecogView penRecogView) {
            super(Looper.getMainLooper());
            mPenRecogView = penRecogView;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_RECOG_FINISH:
                    //识别完成
                    if (msg.obj == null || !(msg.obj instanceof RecogRoundData))
                        break;

                    RecogRoundData recogRoundData = (RecogRoundData) msg.obj;
                    // A round that was already reported is normally skipped, unless the view
                    // retains data after finishing; in formula mode it goes on regardless, so
                    // every formula result reaches the listener.
                    if (recogRoundData.isSendRecogFinish() && !mPenRecogView.isRetainDataAfterRecogFinish()) {
                        Log.d(TAG, "[RecogRunnable] This recog round has already send RecogFinish Result!");
                        if (!mPenRecogView.isRecogFormula())
                            break;
                    }

                    // Cleared only after the check above, so a round already delivered by
                    // RecogDelayHandler does not wipe the strokes of the next round.
                    //需要保留笔迹时不清除画面
                    if (!mPenRecogView.isRemainStroke())
                        mPenRecogView.clearView();

                    // Marked before the candidate check, so a round with no candidates still
                    // counts as delivered.
                    recogRoundData.setSendRecogFinish();

                    String[] candidates = recogRoundData.getCandidates();
                    if (candidates.length == 0) {
                        break;
                    }

                    OnRecognizeListener onRecognizeListener = mPenRecogView.getOnRecognizeListener();
                    if (onRecognizeListener == null)
                        break;

                    // The listener gets a copy of the round's path, or an empty Path when the
                    // round has none, so the path array never holds null.
                    Path tempPath = new Path();
                    if (recogRoundData.getPath() != null)
                        tempPath = new Path(recogRoundData.getPath());

                    // clearView above runs before the candidate and listener checks, so the view is
                    // cleared even when no result reaches the listener.
                    onRecognizeListener.onRecogFinish(candidates, new Path[]{tempPath}, recogRoundData.getPoints());
                    break;
                case HANDLER_RECOG_TEMP:
                // Unknown what values fall through here and are treated as a temporary result.
                default:
                    //识别中间结果
                    if (msg.obj == null || !(msg.obj instanceof RecogRoundData))
                        break;
                    recogRoundData = (RecogRoundData) msg.obj;
                    candidates = recogRoundData.getCandidates();
                    if (candidates.length == 0) {
                        break;
                    }

                    onRecognizeListener = mPenRecogView.getOnRecognizeListener();
                    if (onRecognizeListener != null) {
                        // Temporary results pass only the candidates; no paths are sent.
                        onRecognizeListener.onRecogTemp(candidates, null);
                    }
                    break;
            }
        }
    }

    /**
     * Overrides dispatchMessage rather than handleMessage, so the message callback is never run
     * through Runnable.run(); the round is passed to run(RecogRoundData) instead. Messages without
     * a round, or whose round reports that it needs no recognition, are dropped.
     */
    private static class RecogHandler extends Handler {
        RecogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (msg.obj == null || !(msg.obj instanceof RecogRoundData))
                return;

            RecogRoundData recogRoundData = (RecogRoundData) msg.obj;
            if (!recogRoundData.needRecognize())
                return;

            // The cast holds for messages posted by start, which always sets mRunnable as the
            // callback.
            RecogRunnable runnable = (RecogRunnable) msg.getCallback();
            runnable.run(recogRoundData);
        }
    }

    private static class RecogRunnable implements Runnable {
        private MainThreadHandler mMainThreadHandler;
        private RecogHandler mRecogHandler;
        private PenRecogView mPenRecogView;
        private int mRecogMode;
        private int mRecogRange;

        public RecogRunnable(MainThreadHandler mainThreadHandler, RecogHandler recogHandler, PenRecogView penRecogView, int recogMode, int recogRange) {
            mMainThreadHandler = mainThreadHandler;
            mRecogHandler = recogHandler;
            mPenRecogView = penRecogView;
            mRecogMode = recogMode;
            mRecogRange = recogRange;
        }

        /**
         * Left empty because RecogHandler.dispatchMessage calls run(RecogRoundData) directly.
         */
        @Override
        public void run() {

        }

        /**
         * Runs on the recognition thread. In OCR mode it starts an upload and returns at once, and
         * the result arrives through the network callback. Otherwise it recognizes synchronously
         * through the formula provider or FreeStylus, then decides whether to post a final or a
         * temporary message.
         */
        public void run(final RecogRoundData recogRoundData) {

            if (mPenRecogView.isOcrRecog()) {
                // Without a network it shows the settings prompt and drops this round without
                // touching its state.
                if (!CommonUtil.isNetAvailable(mPenRecogView.getContext())) {
                    CommonUtil.startDialogNetSetting(mPenRecogView.getContext(), 5000L);
                    return;
                }

                //已经有笔迹在上传识别,就不做了
                if (Resource.getStepProcess(mPenRecogView.hashCode()) != 0) {
                    return;
                }

                recogRoundData.setRecogFinish(false);

                String filePath = "penRecogView-" + System.currentTimeMillis() + ".txt";

                TrackInfo trackInfo = new TrackInfo();
                trackInfo.setPoints(recogRoundData.getPoints());
                trackInfo.setImgWidth(mPenRecogView.getWidth());
                // The reported height can exceed the view's current height when strokes reach
                // below it; see getAvailPenRecogHeight.
                trackInfo.setImgHeight(getAvailPenRecogHeight(recogRoundData.getPoints()));

                int step = 1;
                Resource.updateStepProcess(mPenRecogView.hashCode(), step);
                // lastTime is read before the new step item is added, so the log shows the time
                // elapsed since the previous step.
                long lastTime = Resource.findLastStepTime(mPenRecogView.hashCode());
                long now = System.currentTimeMillis();
                Resource.addStepItem(mPenRecogView.hashCode(), new Resource.StepItem(step, now));
                Log.v("UploadAndRecognize", "1、开始OCR识别，手放开~开始OCR用时：" + (now - lastTime) + " ms");
                CallOcrResult call = new CallOcrResult(mPenRecogView.getOcrStandardAnswer(), mPenRecogView.getOcrType(), mPenRecogView.getSubjectName(), "track_text", JSON.toJSONString(trackInfo));
                call.setConnectTimeout(5000);    //网络链接超时为5s
                call.setReadTimeout(5000);        //响应超时为5s
                call.call(new Callback() {
                    @Override
                    public void onResp(Response response) {
                        // An empty response is reported as an empty result before the step check,
                        // so it reaches the listener even when the flow has already moved on.
                        if (response == null || TextUtils.isEmpty(response.getRespStr())) {
                            sendEmptyOcrResult(recogRoundData);
                            return;
                        }

                        //识别流程已不在上传阶段,忽略本次结果
                        if (Resource.getStepProcess(mPenRecogView.hashCode()) != 1) {
                            return;
                        }

                        // A failed response only shows a toast; the step stays at 1 and the round
                        // stays unfinished.
                        if (!response.isSuccess()) {
                            Toast.makeText(mPenRecogView.getContext(), "网络异常", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Log.v("UploadAndRecognize", "response = " + response.getRespStr());

                        int step = 2;
                        Resource.updateStepProcess(mPenRecogView.hashCode(), step);
                        long lastTime = Resource.findLastStepTime(mPenRecogView.hashCode());
                        long now = System.currentTimeMillis();
                        Resource.addStepItem(mPenRecogView.hashCode(), new Resource.StepItem(step, now));
                        Log.v("UploadAndRecognize", "2、收到OCR识别结果成功，用时：" + (now - lastTime) + " ms");

                        BeanOcrResult beanOcrResult = (BeanOcrResult) response.getBean();
                        if (beanOcrResult == null || beanOcrResult.getData() == null || beanOcrResult.getData().size() == 0) {
                            sendEmptyOcrResult(recogRoundData);
                            return;
                        }

                        String result = JSON.toJSONString(beanOcrResult.getData());
                        // Slot 0 holds the whole JSON result and the other nine stay null; the
                        // listener gets no paths or points for OCR.
                        String[] candidates = new String[RECOG_CANDIDATE_COUNT];
                        candidates[0] = result;

                        recogRoundData.setCandidateResult(candidates);
                        recogRoundData.setRecogFinish(true);

                        OnRecognizeListener onRecognizeListener = mPenRecogView.getOnRecognizeListener();
                        if (onRecognizeListener != null) {
                            onRecognizeListener.onRecogFinish(candidates, null, null);
                        }
                    }
                });
                return;
            }

            // Cleared first, so the round reads as unfinished while it is being recognized.
            recogRoundData.setRecogFinish(false);
            //数据重组
            recogRoundData.reorganizeData();
            short[] points = recogRoundData.getPointsToRecog();
            CommonUtil.getBoundary(points);
            if (mPenRecogView.isRecogFormula()) {
                String result_temp = "";
                String result = "";
                // Each point value becomes one string of the projection array passed to the
                // provider, which is how the strokes reach it.
                String[] point_temp = new String[points.length];
                for (int i = 0; i < point_temp.length; i++) {
                    point_temp[i] = String.valueOf(points[i]);
                }
                int temp=0;
                Cursor c = mPenRecogView.getContext().getContentResolver().query(Resource.RECOG_URI, point_temp, null, null, null);
                String[] candidates = new String[RECOG_CANDIDATE_COUNT];
                if (c != null) {
                    // Each row adds one candidate wrapped in latex tags, in row order.
                    while (c.moveToNext()) {
                        result_temp = c.getString(c.getColumnIndex("recog_result"));
                        Log.v(TAG, "recog_result = " + result_temp);
                        result = "<latex>" + result_temp + "</latex>";//结果
                        candidates[temp] = result;
                        temp++;
                    }
                    c.close();
                } else {
                    // With no cursor, result_temp is still empty, so slot 0 becomes an empty latex
                    // pair and the other slots stay null.
                    result="";
                    result += "<latex>" + result_temp + "</latex>";
                    candidates[0] = candidates[0] = result;
                }
                recogRoundData.setCandidateResult(candidates);
                // Another message for this round still queued means more input is coming, so the
                // round stays unfinished and at most a temporary result is sent. Example: with 10
                // strokes and a message pending, 10 % 5 == 0 sends a temporary result; with 7
                // strokes nothing is sent. With nothing pending, a final result is sent only if
                // isTimeup is also true.
                if (!mRecogHandler.hasMessages(0, recogRoundData)) {
                    recogRoundData.setRecogFinish(true);
                }
                if (recogRoundData.isRecogFinish() && recogRoundData.isTimeup()) {
                    mMainThreadHandler.obtainMessage(HANDLER_RECOG_FINISH, recogRoundData).sendToTarget();
                } else {
                    if (recogRoundData.getStrokeCount() % 5 == 0) {
                        mMainThreadHandler.obtainMessage(HANDLER_RECOG_TEMP, recogRoundData).sendToTarget();
                    }
                }
            } else {
                //创建识别工作空间
                long[] pcRam;
                try {
                    // A fresh workspace is allocated on every run. If allocation throws an Error
                    // such as OutOfMemoryError, the round goes through the same finish or
                    // temporary logic with whatever candidates it already holds.
                    pcRam = new long[204800];
                } catch (Error e) {
                    e.printStackTrace();
                    if (!mRecogHandler.hasMessages(0, recogRoundData)) {
                        recogRoundData.setRecogFinish(true);
                    }
                    if (recogRoundData.isRecogFinish() && recogRoundData.isTimeup()) {
                        mMainThreadHandler.obtainMessage(HANDLER_RECOG_FINISH, recogRoundData).sendToTarget();
                    } else {
                        if (recogRoundData.getStrokeCount() % 5 == 0) {
                            mMainThreadHandler.obtainMessage(HANDLER_RECOG_TEMP, recogRoundData).sendToTarget();
                        }
                    }

                    return;
                }
                //加锁,以免多个实例多线程同时执行识别
                synchronized (SYNC) {
                    FreeStylus.SetWorkSpace(pcRam, 614400L);
                    //设置识别模式
                    FreeStylus.SetRecogMode(mRecogMode);
                    //设置识别范围
                    FreeStylus.SetRecogRange(mRecogRange);
                    int result_flag = FreeStylus.Recognize(points);
                    byte[] pResultBuffer = new byte[1024];

                    // Asks for up to RECOG_CANDIDATE_COUNT candidates written into the 1024-byte
                    // buffer; only a positive returned length is decoded.
                    int result_length = FreeStylus.GetResult(RECOG_CANDIDATE_COUNT, pResultBuffer);

                    Log.v(TAG, "mRecogMode = " + mRecogMode + "; mRecogRange = " + mRecogRange + "; recognize = " + result_flag + "; result = " + result_length);

                    if (result_length > 0) {
                        try {
                            String str = new String(pResultBuffer, "unicode");
                            //将"沖"替换为"冲"
                            str = str.replace("沖", "冲");
                            // Candidates are separated by NUL characters, and String.split drops
                            // trailing empty strings, so unused buffer space adds no blank
                            // candidates. When nothing comes back or decoding fails, the round
                            // keeps the candidates it had before.
                            String[] candidates = str.split("\0");//结果
                            recogRoundData.setCandidateResult(candidates);
                            Log.v(TAG, "str = " + str);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (!mRecogHandler.hasMessages(0, recogRoundData)) {
                    recogRoundData.setRecogFinish(true);
                }
                if (recogRoundData.isRecogFinish() && recogRoundData.isTimeup()) {
                    mMainThreadHandler.obtainMessage(HANDLER_RECOG_FINISH, recogRoundData).sendToTarget();
                } else {
                    if (recogRoundData.getStrokeCount() % 5 == 0) {
                        mMainThreadHandler.obtainMessage(HANDLER_RECOG_TEMP, recogRoundData).sendToTarget();
                    }
                }

            }

        }

        /**
         * Marks the round finished with no candidates and calls the listener with all three
         * arguments null, so a listener in OCR mode has to accept a null candidate array.
         */
        private void sendEmptyOcrResult(RecogRoundData recogRoundData) {
            recogRoundData.setCandidateResult(null);
            recogRoundData.setRecogFinish(true);

            OnRecognizeListener onRecognizeListener = mPenRecogView.getOnRecognizeListener();
            if (onRecognizeListener != null) {
                onRecognizeListener.onRecogFinish(null, null, null);
            }
        }

        /**
         * Reads every second value from index 1 to find the largest y. It returns the view height
         * if that is larger, otherwise the first history height that is, and otherwise the view
         * height. Example: view height 800, largest y 950 and history [600, 1000, 1200] give 1000.
         */
        private int getAvailPenRecogHeight(short[] points) {

            int maxHeightInPoint = 0;
            for (int i = 1; i < points.length; i = i + 2) {
                if (maxHeightInPoint < points[i])
                    maxHeightInPoint = points[i];
            }

            if (mPenRecogView.getHeight() > maxHeightInPoint) {
                return mPenRecogView.getHeight();
            }

            List<Integer> historyHeightList = mPenRecogView.getHistoryHeightList();
            for (int height : historyHeightList) {
                if (height > maxHeightInPoint)
                    return height;
            }

            return mPenRecogView.getHeight();
        }
    }
}
