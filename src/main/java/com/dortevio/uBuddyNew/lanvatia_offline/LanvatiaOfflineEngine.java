/*
 * Runs offline speech evaluation with the SDK engine. startEvaluate picks the strategy for the
 * type and creates the engine once, on first use, with its resource directory; start then builds
 * the JSON request, records with the SDK's InnerRecorder into mRecordFilePath, and passes start,
 * volume, result and errors to the SpeechListener. mEngine and mCreating are guarded by the
 * instance lock because creation finishes in a callback. The duration, file path and listener are
 * read when recording starts, so they must be set before startEvaluate.
 */
package com.dortevio.uBuddyNew.lanvatia_offline;

import android.content.Context;

import com.dortevio.uBuddyNew.EParameter;
import com.dortevio.uBuddyNew.EString;
import com.dortevio.uBuddyNew.IParam;
import com.dortevio.uBuddyNew.PhoneParam;
import com.dortevio.uBuddyNew.SpeechInterface;
import com.dortevio.uBuddyNew.Utils;
import com.dortevio.uBuddyNew.lanvatia_offline.strategy.EvalStrategy;
import com.dortevio.uBuddyNew.lanvatia_offline.strategy.EvalStrategyFactory;
import com.dortevio.uBuddyNew.parse.Result;
import com.dortevio.uBuddyNew.parse.ResultText;
import com.dortevio.uBuddyNew.server_eval.media.AudioSrc;
import com.dortevio.uBuddyNew.server_eval.util.AILog;
import com.lanvatia.aiengine.Engine;
import com.lanvatia.aiengine.EvalResult;
import com.lanvatia.aiengine.EvalResultListener;
import com.lanvatia.aiengine.RetValue;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Offline evaluation with the lanvatia engine: creates the engine on first use (resources under
 * Utils.RESOURCE_PATH_LANVATIA), records with the SDK's recorder into the given file, and turns
 * the engine's result into a ResultText through the strategy of the evaluation type (1-4 English,
 * 101-104 Chinese).
 */
public class LanvatiaOfflineEngine {

    private static final String TAG = "LanvatiaOfflineEngine";

    /** Error types given to the listener. */
    private static final int ERROR_ENGINE_INIT = 1;
    /**
     * The listener gets 1 when engine creation fails and 2 for a missing strategy, a failed start
     * or an evaluation error.
     */
    private static final int ERROR_EVALUATE = 2;

    private final Context mContext;
    private final boolean mIsEnglish;
    /**
     * Above 0 turns voice activity detection on and is sent as speechLowSeek; 0 or less turns it
     * off.
     */
    private final long mVadTime;
    private int mDuration;
    private String mRecordFilePath;
    private SpeechInterface.SpeechListener mListener;

    private Engine mEngine;
    /**
     * True while Engine.create is pending, so another startEvaluate in that time does not begin a
     * second creation.
     */
    private boolean mCreating;

    public LanvatiaOfflineEngine(Context context, boolean isEnglish, long vadTime) {
        // The application context outlives any activity, so keeping it here does not hold an
        // activity in memory.
        mContext = context.getApplicationContext();
        mIsEnglish = isEnglish;
        mVadTime = vadTime;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setRecordFilePath(String path) {
        mRecordFilePath = path;
    }

    public void setSpeechListener(SpeechInterface.SpeechListener listener) {
        mListener = listener;
    }

    /**
     * Starts recording and evaluating the text of the parameter with the strategy of type. The
     * engine is created first if needed; a failure is told through onEngineInitError.
     */
    public void startEvaluate(final EParameter parameter, final int type) {
        final EvalStrategy strategy = EvalStrategyFactory.create(type);
        // An unknown type fails at once with ERROR_EVALUATE, before any engine is created.
        if (strategy == null) {
            AILog.e(TAG, "startEvaluate: no strategy for type " + type);
            if (mListener != null) {
                mListener.onEvaluateFail(ERROR_EVALUATE);
            }
            return;
        }
        // The check and the flag are set under one lock so only one caller creates the engine; an
        // existing engine starts at once. A call made while creation is pending returns with no
        // callback, and only the first caller's evaluation starts when creation succeeds.
        synchronized (this) {
            if (mEngine != null) {
                start(parameter, strategy);
                return;
            }
            if (mCreating) {
                return;
            }
            mCreating = true;
        }
        JSONObject cfg = new JSONObject();
        try {
            JSONObject nativeCfg = new JSONObject();
            nativeCfg.put("resDir", Utils.RESOURCE_PATH_LANVATIA);
            cfg.put("native", nativeCfg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Engine.create(mContext, cfg, new Engine.CreateCallback() {
            @Override
            public void onSuccess(Engine engine) {
                // The engine is stored under the lock before starting, so later calls reuse it
                // instead of creating another.
                synchronized (LanvatiaOfflineEngine.this) {
                    mEngine = engine;
                    mCreating = false;
                }
                start(parameter, strategy);
            }

            @Override
            public void onFail(RetValue ret) {
                synchronized (LanvatiaOfflineEngine.this) {
                    // Clearing the flag lets the next startEvaluate try creating the engine again.
                    mCreating = false;
                }
                AILog.e(TAG, "engine create fail: " + ret);
                if (mListener != null) {
                    mListener.onEngineInitError(ERROR_ENGINE_INIT);
                }
            }
        });
    }

    /**
     * The reference text passed along with the result: an EString gives its string, a PhoneParam
     * its ref text, and any other param null.
     */
    private static String refTextOf(EParameter parameter) {
        IParam param = parameter.get();
        if (param instanceof EString) {
            return ((EString) param).get();
        } else if (param instanceof PhoneParam) {
            return ((PhoneParam) param).getRefText();
        }
        return null;
    }

    private void start(EParameter parameter, final EvalStrategy strategy) {
        final String refText = refTextOf(parameter);
        AudioSrc.InnerRecorder recorder = new AudioSrc.InnerRecorder();
        // The recorder is set up first so the audio section below repeats its sample rate, channel
        // count and sample bytes.
        recorder.recordParam.duration = mDuration;
        if (mRecordFilePath != null) {
            recorder.recordParam.saveFile = new File(mRecordFilePath);
        }
        JSONObject param = new JSONObject();
        try {
            JSONObject app = new JSONObject();
            param.put("app", app);
            JSONObject audio = new JSONObject();
            audio.put("audioType", "wav");
            audio.put("sampleRate", recorder.recordParam.sampleRate);
            audio.put("channel", recorder.recordParam.channel);
            audio.put("sampleBytes", recorder.recordParam.sampleBytes);
            param.put("audio", audio);
            JSONObject vad = new JSONObject();
            // With mVadTime 0 this gives vadEnable 0 and speechLowSeek 0; with 2000 it gives 1 and
            // 2000.
            vad.put("vadEnable", mVadTime > 0 ? 1 : 0);
            vad.put("speechLowSeek", mVadTime);
            param.put("vad", vad);
            JSONObject request = strategy.createParam(parameter);
            // The language is put after the strategy builds its request, so it replaces any
            // language the strategy set.
            request.put("language", mIsEnglish ? "en" : "cn");
            param.put("request", request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBuilder tokenId = new StringBuilder();
        RetValue ret = mEngine.start(mContext, recorder, tokenId, param, new EvalResultListener() {
            @Override
            public void onEvalResult(String tokenId, EvalResult result) {
                // Only the last result is passed on; onStopRecord with the file path is reported
                // before onEvaluateSuccesful.
                if (!result.isLast()) {
                    return;
                }
                if (mListener != null) {
                    mListener.onStopRecord(mRecordFilePath);
                    ResultText text = strategy.convertToResultText(new Result.LanvatiaOfflineResult(result, refText));
                    mListener.onEvaluateSuccesful(text);
                }
            }

            @Override
            public void onBinResult(String tokenId, EvalResult result) {
            }

            @Override
            public void onError(String tokenId, EvalResult result) {
                AILog.e(TAG, "evaluate error: " + result.text());
                if (mListener != null) {
                    mListener.onEvaluateFail(ERROR_EVALUATE);
                }
            }

            @Override
            public void onVad(String tokenId, EvalResult result) {
            }

            @Override
            public void onSoundIntensity(String tokenId, EvalResult result) {
                if (mListener == null || result.text() == null) {
                    return;
                }
                try {
                    // The volume is read from the "sound_intensity" key; a missing key gives 0
                    // through optInt.
                    mListener.onVolumeChange(new JSONObject(result.text()).optInt("sound_intensity"));
                } catch (JSONException e) {
                    AILog.e(TAG, "bad sound intensity: " + result.text());
                }
            }

            @Override
            public void onOther(String tokenId, EvalResult result) {
            }
        });
        // A nonzero errId means the evaluation did not start, so onStartRecord is reported only
        // when it did.
        if (ret.errId != 0) {
            AILog.e(TAG, "engine start fail: " + ret);
            if (mListener != null) {
                mListener.onEvaluateFail(ERROR_EVALUATE);
            }
            return;
        }
        if (mListener != null) {
            mListener.onStartRecord();
        }
    }

    /**
     * Before the engine exists there is nothing to stop, and the call does nothing.
     */
    public void stopEval() {
        if (mEngine != null) {
            mEngine.stop();
        }
    }

    public void cancel() {
        if (mEngine != null) {
            mEngine.cancel();
        }
    }

    /**
     * Clearing mEngine after destroy makes the next startEvaluate create a new engine.
     */
    public void release() {
        if (mEngine != null) {
            mEngine.destroy();
            mEngine = null;
        }
    }
}
