/*
 * Runs one spoken evaluation at a time. A start call builds a fresh upload request, and a single
 * recording thread starts the recorder. The recorder listener sends each audio frame to the server
 * as a Base64 chunk on a separate single upload thread, then sends one final empty chunk when
 * recording stops. Start calls are ignored while a recording runs. Recording ends on a caller
 * stop, on an optional time cap posted to the main-thread handler, or when a small voice-activity
 * state machine detects silence after speech.
 */
package com.dortevio.uBuddyNew.server_eval;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.dortevio.uBuddyNew.BigDataTool;
import com.dortevio.uBuddyNew.EParameter;
import com.dortevio.uBuddyNew.EString;
import com.dortevio.uBuddyNew.Utils;
import com.dortevio.uBuddyNew.server_eval.callback.IServerEvalCallBack;
import com.dortevio.uBuddyNew.server_eval.constant.IHttpConstant;
import com.dortevio.uBuddyNew.server_eval.http.SerEvalUploadParam;
import com.dortevio.uBuddyNew.server_eval.media.Recorder;
import com.dortevio.uBuddyNew.server_eval.media.RecorderException;
import com.dortevio.uBuddyNew.server_eval.model.ServerEvalModel;
import com.dortevio.uBuddyNew.server_eval.strategy.EvalStrategy;
import com.dortevio.uBuddyNew.server_eval.strategy.ServerEvalStrategyFactory;
import com.dortevio.uBuddyNew.server_eval.util.AILog;
import com.dortevio.uBuddyNew.server_eval.util.ThreadUtil;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

public class ServerEvalEngine implements IHttpConstant.IEvlTypeValue {
    public static final String TAG = ServerEvalEngine.class.getName();
    static String REQUST_TAG = "NOAH_REQUST_TAG";

    private boolean mIsRunning;
    private Context mContext;
    private Handler mHandler;


    private ServerEvalModel mServerEvalModel;
    private String mSentenceId;
    /**
     * Silence limits in ms for before and after speech; zero or a negative value turns off the
     * matching check in isVad.
     */
    private long frontVadTime = -1;
    private long backVadTime = -1;
    /**
     * Longest recording in ms; zero or a negative value means no time cap is posted.
     */
    private int wordRecordTime = -1;

    private IServerEvalCallBack mServerEvalListener;
    private String mRecordId = "";
    private volatile boolean isRecording = false;
    /**
     * When true, upload tasks still in the queue skip their request; the recording thread resets
     * it to false on each new start.
     */
    private boolean isStopEvaluating;
    private SerEvalUploadParam mParams = new SerEvalUploadParam();
    private Utils.RecordFileType mRecordFileType;
    private String recFilePath = "";//录音存储路径
    private int mEvaluatType = 0;
    /**
     * Both pools are single-threaded, so recorder restarts run in order and chunk uploads go out
     * in seq order, with the final chunk after every frame queued before it.
     */
    private ExecutorService recordThread = ThreadUtil.getInstance().getSingleThreadPool("录音线程池");
    private ExecutorService uploadThread = ThreadUtil.getInstance().getSingleThreadPool("录音上传线程池");
    private int mAccent;

    ServerEvalEngine(Context context, long frontVadTime, long backVadTime, Utils.RecordFileType fileType) {
        mServerEvalModel = new ServerEvalModel(context);
        this.mContext = context;
        this.frontVadTime = frontVadTime;
        this.backVadTime = backVadTime;
        this.mRecordFileType = fileType;
        // The time-cap stop is posted to this main-looper handler, so it runs on the main thread
        // rather than on the recording thread.
        mHandler = new Handler(mContext.getApplicationContext().getMainLooper());
    }

    void setRecordTime(int recordTime) {
        wordRecordTime = recordTime;
    }

    void setRecordFilePath(String path) {
        recFilePath = path;
    }

    void startEvaluate(String relText, String sentId) {
        // Shortcut that uses evaluation type 12.
        startEvaluate(relText, 12, sentId);
    }

    void startEvaluate(EParameter eParameter, String sentId) {
        startEvaluate(((EString) eParameter.get()).get(), sentId);
    }

    void startWordEvaluate(String relText, int recordTime, String sentId) {
        // mIsRunning only turns true in onRecordStart, so this guard blocks new starts once the
        // recorder has reported start.
        if (isRunning()) return;
        this.wordRecordTime = recordTime;
        mSentenceId = sentId;
        mParams = new SerEvalUploadParam();
        // Word mode skips the strategy factory and sets type 11 and evlType "word" directly.
        mEvaluatType = 11;
        mParams.setRelText(relText);
        mParams.setEvlType("word");
        mParams.setAccent(mAccent);
        recordStart();
    }

    void startEvaluate(String relText, int evlType, String sentId) {
        if (isRunning()) return;
        mEvaluatType = evlType;
        mSentenceId = sentId;
        mParams = new SerEvalUploadParam();
        mParams.setAccent(mAccent);
        EParameter eParameter = new EParameter.Builder().asString("relText").set(relText).id(sentId).create();
        // The strategy chosen for evlType decides how the text and id from eParameter are written
        // into mParams.
        EvalStrategy evalStrategy = ServerEvalStrategyFactory.create(evlType);
        evalStrategy.fillRequestParam(mParams, eParameter);
        recordStart();
    }

    void startEvaluate(EParameter eParameter, int evlType, String sentId) {
        if (isRunning()) return;
        mEvaluatType = evlType;
        mSentenceId = sentId;
        mParams = new SerEvalUploadParam();
        mParams.setAccent(mAccent);
        EvalStrategy evalStrategy = ServerEvalStrategyFactory.create(evlType);
        evalStrategy.fillRequestParam(mParams, eParameter);
        recordStart();
    }

    void setServerEvalListener(IServerEvalCallBack listener) {
        this.mServerEvalListener = listener;
    }

    void stopEvaluat(boolean type) {
        isRecording = false;
        // True makes queued uploads skip, including the final chunk; release passes false, so
        // pending uploads still go out.
        isStopEvaluating = type;
        mServerEvalModel.stopRecordAudio();
        setRunning(false);
    }

    void release() {
        stopEvaluat(false);
    }

    private void recordStart() {
        AILog.i("LEM", "recordStart mEvaluatType= " + mEvaluatType + "=========wordRecordTime=" + wordRecordTime);

        mParams.setVoiceType("wav");
        recordThread.execute(new Runnable() {
            @Override
            public void run() {
                // Stopping first ends any recording still active before a new one starts on the
                // same model.
                mServerEvalModel.stopRecordAudio();
                mServerEvalModel.recordAudio(mContext, recFilePath, recordListener);
                isRecording = true;
                isStopEvaluating = false;
            }
        });
        // 录音相关的开始埋点上传
        BigDataTool.uploadEvaluateStart(mContext, "online", "lanvatia");
    }

    private String createAudioId() {
        // Millisecond count followed directly by the UUID text, with no separator.
        return System.currentTimeMillis() + UUID.randomUUID().toString();
    }

    public void setAccent(int accent) {
        mAccent = accent;
    }

    public synchronized void setRunning(boolean running) {
        mIsRunning = running;
    }

    public synchronized boolean isRunning() {
        return mIsRunning;
    }

    // vad状态 0：初始；1：开始录音；2：已有声音；3：前置静音超时；4：后置静音超时；5：录音结束
    private volatile int state = 0;
    /**
     * Time of the last loud frame, or of the record start, which isVad uses to measure silence.
     */
    private long last;


    private Recorder.Listener recordListener = new Recorder.Listener() {
        @Override
        public void onRecordStart(Recorder recorder) {
            setRunning(true);
            state = 1;
            last = System.currentTimeMillis();
            // Each recording gets a new id, and seq restarts at 0, so its chunks are counted from
            // zero.
            mRecordId = createAudioId();
            AILog.i(TAG, "onRecordStart recordId = " + mRecordId);
            mParams.setId(mRecordId);
            mParams.setSeq(0);
            // Caps the recording at wordRecordTime ms. A stop still pending from an earlier
            // recording is cancelled first.
            mHandler.removeCallbacksAndMessages(null);
            // With wordRecordTime 5000, the recorder is stopped 5 s after start unless
            // onRecordStop cancels the post first.
            if (wordRecordTime > 0) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mServerEvalModel.stopRecordAudio();
                    }
                }, wordRecordTime);
            }
        }

        @Override
        public void onRecordPause(Recorder recorder) {
        }

        @Override
        public void onRecordResume(Recorder recorder) {
        }

        @Override
        public void onRecordFrame(Recorder recorder, final byte[] data) {
            // Trailing silence after speech ends the recording; this frame is not uploaded, and
            // onRecordStop then sends the final chunk.
            if (isVad(data)) {
                mServerEvalModel.stopRecordAudio();
                return;
            }
            // Copying the fields now ties the queued upload to this recording, even if a later
            // start replaces mParams or the ids.
            final SerEvalUploadParam params = mParams;
            final int evaluatType = mEvaluatType;
            final String sentenceId = mSentenceId;
            uploadThread.execute(new Runnable() {
                @Override
                public void run() {
                    AILog.e(TAG, "onRecordFrame");
                    if (isStopEvaluating) {
                        return;
                    }
                    params.setIsFinish("0");
                    params.setVoiceFile(Base64.encodeToString(data, Base64.DEFAULT));
                    AILog.i(TAG, "uploadAudioPartSync param = " + params);
                    mServerEvalModel.uploadAudioPartSync(params, evaluatType, sentenceId, mServerEvalListener);
                    // seq is advanced only after the upload, on the upload thread, so chunks are
                    // numbered 0, 1, 2 in send order and the finish chunk takes the next number.
                    params.setSeq(params.getSeq() + 1);
                }
            });
        }

        @Override
        public void onRecordStop(Recorder recorder, String filePath, double duration) {
            AILog.i(TAG, "onRecordStop recordId = " + mRecordId);
            // Cancels a time-cap stop that has not fired yet.
            mHandler.removeCallbacksAndMessages(null);
            final SerEvalUploadParam params = mParams;
            final int evaluatType = mEvaluatType;
            final String sentenceId = mSentenceId;
            uploadThread.execute(new Runnable() {
                @Override
                public void run() {
                    if (isStopEvaluating) {
                        return;
                    }
                    // The finish marker carries no audio; after three frames it goes out as seq 3.
                    params.setIsFinish("1");
                    params.setVoiceFile("");
                    AILog.i(TAG, "uploadAudioPartSync param = " + params);
                    mServerEvalModel.uploadAudioPartSync(params, evaluatType, sentenceId, mServerEvalListener);
                }
            });

            // Called right after queuing, so it can fire before the final upload finishes.
            if (mServerEvalListener != null) {
                mServerEvalListener.activeStopEvaluate();
            }
            state = 5;
            setRunning(false);
        }

        @Override
        public void onRecordException(Recorder recorder, RecorderException e) {
            if (mServerEvalListener != null) {
                // Recorder failures are always reported with error code 2 and the current
                // evaluation type.
                int errorCode = 2;
                mServerEvalListener.onEvaluateFail(errorCode, mEvaluatType);
            }
            state = 5;
            setRunning(false);
        }
    };

    private boolean isVad(byte[] data) {
        long curTime = System.currentTimeMillis();
        boolean isVad = false;
        // Volume is measured on a copy of the frame, so the array later handed to the upload task
        // is not passed into the calculation.
        byte[] gbyte = Arrays.copyOf(data, data.length); //copy 音频byte数据
        int vol = com.dortevio.uBuddyNew.mic.Utils.calcSoundDb(gbyte, gbyte.length);//计算音量
        // Frames at or above 30 count as sound.
        boolean isSound = vol >= 30; //判断有无声音
        AILog.e(TAG, "db: " + vol + ", hasVoice: " + isSound + ", state: " + state);

        if (state == 1) {//已开始录音，尚未有声音
            // Before speech, the first loud frame moves to state 2; a long silence moves to 3,
            // which only logs and does not make this return true, so recording goes on.
            if (isSound) {//判断有无声音
                state = 2;
                last = curTime;
            } else if (frontVadTime > 0 && (curTime - last) > frontVadTime) {
                //开始录音后一段时间一直静音
                state = 3;
                AILog.e(TAG, "前置静音超时");
            }
        } else if (state == 2) {
            // Each loud frame restarts the silence clock; only 80% of backVadTime is waited, so
            // 2000 ms gives a stop after more than 1600 ms of quiet.
            if (isSound) {
                last = curTime;
            } else if (backVadTime > 0 && (curTime - last) > (backVadTime * 0.8)) {
                //说话后一段安静，认为正常结束，停止录音
                state = 4;
                isVad = true;
                AILog.e(TAG, "后置静音超时");
            }
        }
        return isVad;
    }
}
