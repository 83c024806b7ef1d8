/*
 * Adapts a ServerEvalEngine to SpeechInterface for server-side speech evaluation. Each start
 * method resets the per-session stop flag, pushes the stored accent into the engine and starts it
 * with a type code. It then posts a short delayed message so onStartRecord reaches the
 * SpeechListener through the main-thread Handler. Engine events return through serverEvalListener,
 * which reports onStopRecord at most once per session and stops the engine. On success it converts
 * the result with a strategy chosen by type, saves scores to the learning report and forwards the
 * ResultText. Accent and file path must be set before a start to apply to that session.
 */
package com.dortevio.uBuddyNew.server_eval;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dortevio.uBuddyNew.EParameter;
import com.dortevio.uBuddyNew.EString;
import com.dortevio.uBuddyNew.EnOesyExamParam;
import com.dortevio.uBuddyNew.SpeechInterface;
import com.dortevio.uBuddyNew.Utils;
import com.dortevio.uBuddyNew.lanvatia_offline.LmText;
import com.dortevio.uBuddyNew.extern.StatisticReceiverData;
import com.dortevio.uBuddyNew.parse.ResultText;
import com.dortevio.uBuddyNew.server_eval.callback.IServerEvalCallBack;
import com.dortevio.uBuddyNew.server_eval.entity.BaseSerEvalResult;
import com.dortevio.uBuddyNew.server_eval.strategy.EvalStrategy;
import com.dortevio.uBuddyNew.server_eval.strategy.ServerEvalStrategyFactory;
import com.dortevio.uBuddyNew.server_eval.util.AILog;

import java.util.List;

public class IServerEvalSpeech implements SpeechInterface {
    public static final String MP3_SUFFIX = ".mp3";
    public static final String WAV_SUFFIX = ".wav";

    private String sourceWord;                // 评测的单词/句子

    private String fileDirPath;                // 音频文件目录
    private String absPath;                    // 音频文件路径
    private String wordPhone;                    // 单词音标

    private Context mContext;
    private SpeechInterface.SpeechListener mSpeechListener;
    private ServerEvalEngine mServerEvalEngine;

    private int speech_timeout = -1;
    private final int MSG_STOP = 1;
    private final int MSG_DELAY = 2;
    private Handler mHandler;
    private int mAccent;
    /**
     * Guards onStopRecord so success, failure, error and active-stop callbacks report it only once
     * between starts.
     */
    private boolean isStopedThisTime = false;
    /**
     * Copied onto ResultText.sourceId on success; cleared on failure, error and init error.
     */
    private String mSentenceId = "";

    public IServerEvalSpeech(Context context, long frontVadtime, long backVadtime, Utils.RecordFileType recordFileType) {
        mContext = context;
        // Bound to the application's main looper, so onStartRecord and engine stops requested via
        // MSG_STOP run on the main thread.
        mHandler = new Handler(context.getApplicationContext().getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_STOP: {
                        stopEvaluating();
                    }
                    break;
                    case MSG_DELAY: {
                        if (null != mSpeechListener) {
                            mSpeechListener.onStartRecord();
                        }
                    }
                    break;
                    default: {

                    }
                    break;
                }
            }

        };
        // The engine gets the VAD times only here, and the callback is wired before any start can
        // run.
        mServerEvalEngine = new ServerEvalEngine(context, frontVadtime, backVadtime, recordFileType);
        mServerEvalEngine.setServerEvalListener(serverEvalListener);
    }

    @Override
    public void cancel() {
        if (null != mServerEvalEngine) {
            mServerEvalEngine.release();
        }
    }

    @Override
    public void release() {
        if (null != mServerEvalEngine) {
            mServerEvalEngine.release();
        }
    }

    @Override
    public void setFileAbslutePath(String path) {
        // Precondition: path contains '/', otherwise substring(0, -1) throws; the directory part
        // excludes the final slash.
        this.fileDirPath = path.substring(0, path.lastIndexOf("/"));

        int dotIndex = path.lastIndexOf(".");
        // A dot only counts as an extension if it lies after the last slash: "/a/b/rec.mp3"
        // becomes "/a/b/rec.wav", while in "/a/b.dir/rec" the dot (index 4) precedes the slash
        // (index 8), giving "/a/b.dir/rec.wav".
        if (dotIndex > path.lastIndexOf("/")) {
            this.absPath = path.substring(0, dotIndex) + WAV_SUFFIX;
        } else {
            this.absPath = path + WAV_SUFFIX;
        }

        if (null != mServerEvalEngine) {
            mServerEvalEngine.setRecordFilePath(absPath);
        }
    }

    @Override
    public void setRecordDurings(int during) {
        speech_timeout = during;
        mServerEvalEngine.setRecordTime(during);

    }

    @Override
    public void setSpeechListener(SpeechInterface.SpeechListener ls) {
        mSpeechListener = ls;
    }

    @Override
    public void startEvaluating(String evaText, String sentenceId) {
        AILog.i("LEM", "startEvaluating!!!");
        // Reset so this session's stop can be reported even if the previous one already reported.
        isStopedThisTime = false;
        sourceWord = evaText;
        this.mSentenceId = sentenceId;
        if (mServerEvalEngine != null) {
            mServerEvalEngine.setAccent(mAccent);
            // Carriage returns and line feeds are removed without inserting spaces:
            // "hello\r\nworld" becomes "helloworld".
            String textNew = evaText.replaceAll("\r", "").replaceAll("\n", "");
            mServerEvalEngine.startEvaluate(textNew, sentenceId);
        }
        // Dropping any pending MSG_DELAY first means rapid restarts leave one onStartRecord
        // queued, about 10 ms after this call.
        mHandler.removeMessages(MSG_DELAY);
        mHandler.sendEmptyMessageDelayed(MSG_DELAY, 10);
    }

    @Override
    public void startEnWordEvaluate(int engineType, String evaluateStr, String wordPhone) {
        isStopedThisTime = false;
        // Word evaluation has no sentence id, so a successful result gets an empty sourceId.
        mSentenceId = "";
        sourceWord = evaluateStr;
        this.wordPhone = wordPhone;
        if (mServerEvalEngine != null) {
            mServerEvalEngine.setAccent(mAccent);
            String textNew = evaluateStr.replaceAll("\r", "").replaceAll("\n", "");
            // Fixed type 11; the cleaned text also fills the sentence-id argument.
            mServerEvalEngine.startEvaluate(textNew, 11, textNew);
        }
        mHandler.removeMessages(MSG_DELAY);
        mHandler.sendEmptyMessageDelayed(MSG_DELAY, 10);
    }

    @Override
    public void startEvaluating(int type, EParameter parameter) {
        isStopedThisTime = false;
        mSentenceId = "";
        // An id is taken only when the parameter wraps an EString; a null id becomes "".
        if (parameter.get() instanceof EString) {
            String str = ((EString) parameter.get()).getId();
            mSentenceId = (null == str) ? "" : str;
        }
        if (null != mServerEvalEngine) {
            mServerEvalEngine.setAccent(mAccent);
            mServerEvalEngine.startEvaluate(parameter, type, mSentenceId);
        }
        mHandler.removeMessages(MSG_DELAY);
        mHandler.sendEmptyMessageDelayed(MSG_DELAY, 10);
    }

    public void startWordEvaluating(String evaText, int recordTime) {
        AILog.i("LEM", "startEvaluating!!!");
        isStopedThisTime = false;
        mSentenceId = "";
        sourceWord = evaText;
        if (mServerEvalEngine != null) {
            mServerEvalEngine.setAccent(mAccent);
            String textNew = evaText.replaceAll("\r", "").replaceAll("\n", "");
            // Unlike the other starts, the record time is passed per call.
            mServerEvalEngine.startWordEvaluate(textNew, recordTime, textNew);
        }
        mHandler.removeMessages(MSG_DELAY);
        mHandler.sendEmptyMessageDelayed(MSG_DELAY, 10);
    }
    
	@Override
	public void stopEvaluating() {
		if (null != mServerEvalEngine) {
            mServerEvalEngine.stopEvaluat(false);
        }	
	}

	


    public void startEvaluating(int type, String evaText, String sentenceId) {
        AILog.i("LEM", "startEvaluating!!!");
        isStopedThisTime = false;
        sourceWord = evaText;
        this.mSentenceId = sentenceId;
        if (mServerEvalEngine != null) {
            mServerEvalEngine.setAccent(mAccent);
            String textNew = evaText.replaceAll("\r", "").replaceAll("\n", "");
            mServerEvalEngine.startEvaluate(textNew, type, sentenceId);
        }
        mHandler.removeMessages(MSG_DELAY);
        mHandler.sendEmptyMessageDelayed(MSG_DELAY, 10);
    }

    public void startEvaluating(List<LmText> list, String sentenceId) {
        isStopedThisTime = false;
        // Each LmText's text is added to one exam parameter, which is sent with type 14;
        // sourceWord is not updated here.
        EnOesyExamParam builder = new EParameter.Builder().asEnOesyExamParam();
        for (LmText s : list) {
            builder.addLm(s.getText());
        }
        this.mSentenceId = sentenceId;
        if (mServerEvalEngine != null) {
            mServerEvalEngine.setAccent(mAccent);
            mServerEvalEngine.startEvaluate(builder.create(), 14, sentenceId);
        }
        mHandler.removeMessages(MSG_DELAY);
        mHandler.sendEmptyMessageDelayed(MSG_DELAY, 10);
    }

    /**
     * Read only when the next start method runs, so it does not affect a session already in
     * progress.
     */
    public void setAccent(int accent) {
        mAccent = accent;
    }

    private void stopEvaluating(boolean force) {
        if (null != mServerEvalEngine) {
            mServerEvalEngine.stopEvaluat(force);
        }
    }

    private IServerEvalCallBack serverEvalListener = new IServerEvalCallBack() {

        @Override
        public void onRealTimeVolume(double v) {
            if (null != mSpeechListener) {
                // The volume is truncated toward zero, e.g. 42.9 becomes 42.
                mSpeechListener.onVolumeChange((new Double(v)).intValue());
            }
        }

        @Override
        public void onEvaluateSuccess(BaseSerEvalResult result, int type, String sentenceId) {
            AILog.i("LEM", "onEvaluateSuccess " + result.toString());
            if (null != mSpeechListener && !isStopedThisTime) {
                isStopedThisTime = true;
                // Reports the .wav path built in setFileAbslutePath.
                mSpeechListener.onStopRecord(absPath);
            }
            // The engine is stopped before conversion, so the result is handled after recording
            // ends.
            stopEvaluating();
            // The strategy is picked from the type the engine reports back, not from the type
            // requested at start.
            EvalStrategy evalStrategy = ServerEvalStrategyFactory.create(type);
            ResultText resultText = evalStrategy.convertToResultText(result);
            // When conversion yields null, the id and learning report are skipped, but the
            // listener still receives null.
            if (resultText != null) {
                resultText.sourceId = mSentenceId;
            }

            if (null != resultText) {
                StatisticReceiverData.saveToLearnReport(mContext.getApplicationContext(),
                        resultText.fluency, resultText.integrity, resultText.accuracy);
            }

            if (null != mSpeechListener) {
                mSpeechListener.onEvaluateSuccesful(resultText);
            }
        }

        @Override
        public void onEvaluateFail(int errorCode, int type) {
            AILog.i("LEM", "onEvaluatFail000000");
            mSentenceId = "";
            if (null != mSpeechListener && !isStopedThisTime) {
                isStopedThisTime = true;
                mSpeechListener.onStopRecord(absPath);
            }
            // Failures stop the engine with force, unlike the normal stop on success.
            stopEvaluating(true);

            if (null != mSpeechListener) {
                mSpeechListener.onEvaluateFail(errorCode);
            }
            AILog.i("LEM", "onEvaluatFail1111111");
        }

        @Override
        public void onEvaluateError(int errorCode, String errorMsg) {
            AILog.i("LEM", "onEvaluateError000000000");
            mSentenceId = "";
            if (null != mSpeechListener && !isStopedThisTime) {
                isStopedThisTime = true;
                mSpeechListener.onStopRecord(absPath);
            }
            stopEvaluating(true);

            if (null != mSpeechListener) {
                // Errors reach the listener as code 0; errorCode and errorMsg are not passed on.
                mSpeechListener.onEvaluateFail(0);
            }
            AILog.i("LEM", "onEvaluateError11111111");
        }


        @Override
        public void onEngineInitError() {
            // An init error sends no onStopRecord and reports code 1.
            mSentenceId = "";
            stopEvaluating();
            if (null != mSpeechListener) {
                mSpeechListener.onEngineInitError(1);
            }
        }

        @Override
        public void activeStopEvaluate() {
            AILog.i("LEM", "activeStopEvaluat000000000");
            // Only signals end of recording; the result still arrives later through
            // onEvaluateSuccess or a failure callback.
            if (null != mSpeechListener && !isStopedThisTime) {
                isStopedThisTime = true;
                mSpeechListener.onStopRecord(absPath);
            }
            AILog.i("LEM", "activeStopEvaluat111111111");
        }

        @Override
        public void onBeforeLaunch(long time) {

        }
    };

	/**
	 * The VAD times are fixed when the engine is built, so these setters have no effect.
	 */
	@Override
	public void setFrontVadTime(long l) {
	}

	@Override
	public void setBackVadTime(long l) {
	}

}
