/*
 * Routes speech-evaluation requests to one of two engines obtained from SpeechFactory: a server
 * engine, cast to IServerEvalSpeech, and a local engine. The choice is made per call, either from
 * an engine-type flag or from current network connectivity. Public EVALUATE_TYPE codes are
 * translated into each engine's own numbering by judgeSerEvalType or judgeChiEvalType, and codes
 * an engine cannot handle raise IllegalArgumentException. The engine that started the latest
 * evaluation is kept in lastEngine so that stopRecord reaches it, while settings such as the voice
 * path and the timeout are pushed to both engines. When the remote microphone service is bound, a
 * status callback is registered that stops recording on disconnect or upgrade notices;
 * releaseEngine tears down the engines, the callback, the binding and the handler.
 */
package com.dortevio.uBuddyNew;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.elravo.ssp.micaidl.ServiceTool;
import com.elravo.ssp.noahsppbtoperator.INoahMicBtStatusNotify;
import com.elravo.ssp.noahsppbtoperator.INoahSppOperator;
import com.dortevio.uBuddyNew.lanvatia_offline.LmText;
import com.dortevio.uBuddyNew.server_eval.IServerEvalSpeech;
import com.dortevio.uBuddyNew.server_eval.util.AILog;
import com.dortevio.uBuddyNew.util.StringUtil;

import java.util.List;

public class UbuddyProxy {
    public static final String TAG = "UbuddyProxy";
    /**
     * English codes sit in the 0x01xx range and Chinese codes in 0x02xx, each adding a small
     * offset, so EVALUATE_TYPE_EN_WORD is 0x0101 (257). Callers pass these as type; engines never
     * see them directly, only their translation by judgeSerEvalType or judgeChiEvalType.
     */
    public static final int EVALUATE_TYPE_EN = 0x0100;
    public static final int EVALUATE_TYPE_EN_WORD = EVALUATE_TYPE_EN + 0x0001;
    public static final int EVALUATE_TYPE_EN_SENT = EVALUATE_TYPE_EN + 0x0002;
    public static final int EVALUATE_TYPE_EN_PRED = EVALUATE_TYPE_EN + 0x0003;
    public static final int EVALUATE_TYPE_OESY_EXAM = EVALUATE_TYPE_EN + 0x0004;
    public static final int EVALUATE_TYPE_CN = 0x0200;
    public static final int EVALUATE_TYPE_CN_WORD = EVALUATE_TYPE_CN + 0x0001;
    public static final int EVALUATE_TYPE_CN_SENT = EVALUATE_TYPE_CN + 0x0002;
    public static final int EVALUATE_TYPE_CN_PRED = EVALUATE_TYPE_CN + 0x0003;
    public static final int EVALUATE_TYPE_CN_PCHA = EVALUATE_TYPE_CN + 0x0004;
    public static final int EVALUATE_TYPE_CN_WORD_PINYIN = EVALUATE_TYPE_CN + 0x0005;
    public static final int EVALUATE_TYPE_CN_SENT_PINYIN = EVALUATE_TYPE_CN + 0x0006;
    public static final int EVALUATE_TYPE_CN_PRED_PINYIN = EVALUATE_TYPE_CN + 0x0007;

    /**
     * Continues the English range at 0x0105 although declared after the Chinese group, so it stays
     * distinct from EVALUATE_TYPE_OESY_EXAM at 0x0104.
     */
    public static final int EVALUATE_TYPE_SENT_REC = EVALUATE_TYPE_EN + 0x0005;


    /**
     * Read by startEnOesyExam and by the connect and disconnect wrappers; the constructor
     * overwrites it.
     */
    private boolean isSupportMic = true;

    /**
     * Assigned only by the service connection callbacks and null while the microphone service is
     * not bound; getMicConnect and releaseEngine check for null before using it.
     */
    protected INoahSppOperator mINoahSppOperator;
    private SpeechInterface.SpeechListener mSpeechListener;
    /**
     * Both engines receive the same listener; online requests go to mServerEvalSpeech and offline
     * requests to mLanvatiaSpeech.
     */
    private SpeechInterface mServerEvalSpeech;
    private SpeechInterface mLanvatiaSpeech;

    private Context mContext;

    /**
     * Default voice-activity timeouts in milliseconds, 5000 before speech and 2000 after, used by
     * the shorter constructors.
     */
    public static final long VAD_TIME_FRONT = 5 * 1000;
    public static final long VAD_TIME_BACK = 2 * 1000;

    public static final long DELAY_MIC = 200;
    private Handler mHandler;

    public static final int MODE_CCLOUD_SNATIVE = 1;
    public static final int MODE_SCLOUD_SNATIVE = 2;
    public static final int MODE_ONLY_SNATIVE = 3;

    @Deprecated
    public static final int DEFAULT_MODE = 3;

    /**
     * Shares the value 3 with the deprecated DEFAULT_MODE, which is what the constructor chain
     * passes as mode.
     */
    public static final int MODE_DEFAULT = 3;

    /**
     * Selectors for the engineType argument: ONLINE (1) forces the server engine, OFFLINE (2)
     * forces the local engine, and AUTO (3) picks by NetUtils.isConnected at call time. Any other
     * value satisfies neither isOnlineEval nor isOfflineEval, so the start methods throw.
     */
    public static final int ENGINE_TYPE = 0X0000;
    public static final int ENGINE_TYPE_ONLINE = ENGINE_TYPE + 0X0001;
    public static final int ENGINE_TYPE_OFFLINE = ENGINE_TYPE + 0X0002;
    public static final int ENGINE_TYPE_AUTO = ENGINE_TYPE + 0X0003;

    private boolean isEnglishEvaluate;

    /**
     * 上一个引擎
     */
    private SpeechInterface lastEngine=null;

    /**
     * 英语单词发音：美音
     */
    public static final int ACCENT_AMERICAN = 2;

    /**
     * 英语单词发音：英音（默认）
     */
    public static final int ACCENT_BRITISH = 1;

    /**
     * Holds the last value from setAccent and is 0 until then; it is handed to the server engine
     * right before each online start and never to the local engine.
     */
    private int mAccent;

    /**
     * On connect the binder is wrapped before registerBtSttsCb runs, because that method calls
     * through mINoahSppOperator. On disconnect the callback is unregistered while the field is
     * still set, and only then cleared.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            notice("麦克风服务连接成功");
            mINoahSppOperator = INoahSppOperator.Stub.asInterface(service);
            registerBtSttsCb();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            notice("麦克风服务连接断开");
            unregisterBtSttsCb();
            mINoahSppOperator = null;
        }
    };

    /**
     * Notify type 0 and 5 stop the current recording through lastEngine, 1 only logs, and any
     * other value is ignored. As a binder stub it runs on a binder thread rather than the main
     * thread.
     */
    private INoahMicBtStatusNotify mINoahMicBtStatusNotify = new INoahMicBtStatusNotify.Stub() {

        @Override
        public void micBtStatusNotify(int notifyType) throws RemoteException {
            switch (notifyType) {
                case 0:
                    notice("麦克风断开中，请先连接");
                    stopRecord();
                    break;
                case 1:
                    notice("麦克风连接成功");
                    break;
                case 5:
                    notice("麦克风在升级，不允许操作哦");
                    stopRecord();
                    break;
            }
        }
    };

    /**
     * When true, startEnOesyExam may post a toast if a Bluetooth microphone reports as connected;
     * changed through setMicrophoneFirst.
     */
    private boolean isMicrophoneFirst = true;

    /**
     * The shorter constructors fill in defaults and all end at the nine-argument one: no
     * sdCardPath, the VAD defaults, WAV output and DEFAULT_MODE.
     */
    public UbuddyProxy(Context context, boolean isEnglishEvaluate, SpeechInterface.SpeechListener listener) {
        this(context, null, isEnglishEvaluate, VAD_TIME_FRONT, VAD_TIME_BACK ,listener);
    }

    public UbuddyProxy(Context context, String sdCardPath, boolean isEnglishEvaluate, SpeechInterface.SpeechListener listener) {
        this(context, sdCardPath, isEnglishEvaluate, VAD_TIME_FRONT, VAD_TIME_BACK, listener);
    }

    public UbuddyProxy(Context context, boolean isEnglishEvaluate, long vadTimeFront, long vadTimeBack, SpeechInterface.SpeechListener listener) {
        this(context, null, isEnglishEvaluate, vadTimeFront, vadTimeBack, listener);
    }

    public UbuddyProxy(Context context, String sdCardPath, boolean isEnglishEvaluate, long vadTimeFront, long vadTimeBack, SpeechInterface.SpeechListener listener) {
        this(context, sdCardPath, isEnglishEvaluate, vadTimeFront, vadTimeBack, listener, true);
    }

    public UbuddyProxy(Context context, String sdCardPath, boolean isEnglishEvaluate, long vadTimeFront, long vadTimeBack, SpeechInterface.SpeechListener listener, boolean isSupportMic) {
        this(context, sdCardPath, isEnglishEvaluate, vadTimeFront, vadTimeBack, listener, true, Utils.RecordFileType.WAV);
    }

    public UbuddyProxy(Context context, boolean isEnglishEvaluate, long vadTimeFront, long vadTimeBack, SpeechInterface.SpeechListener listener, int mode) {
        this(context, null, isEnglishEvaluate, vadTimeFront, vadTimeBack, listener, true, Utils.RecordFileType.WAV, mode);
    }

    public UbuddyProxy(Context context, String sdCardPath, boolean isEnglishEvaluate, long vadTimeFront, long vadTimeBack, SpeechInterface.SpeechListener listener, boolean isSupportMic, Utils.RecordFileType fileType) {
        this(context, sdCardPath, isEnglishEvaluate, vadTimeFront, vadTimeBack, listener, true, fileType, DEFAULT_MODE);
    }

    public UbuddyProxy(Context context, String sdCardPath, boolean isEnglishEvaluate, long vadTimeFront, long vadTimeBack, SpeechInterface.SpeechListener listener, boolean isSupportMic, Utils.RecordFileType fileType, int mode) {
        this.mContext = context;
        this.isEnglishEvaluate = isEnglishEvaluate;
        this.mSpeechListener = listener;
        // The Bluetooth microphone is always treated as unsupported, whatever is passed in
        this.isSupportMic = false;

        // A non-empty sdCardPath rewrites static Utils paths, which affects every instance in the
        // process; for example "/data/x" puts lanvatia resources under "/data/x/ubuddy/lanvatia/".
        // A null or empty path leaves them unchanged, and this step runs before the engines are
        // created.
        if (!TextUtils.isEmpty(sdCardPath)){
            Utils.NOAHDATA = sdCardPath;
            Utils.RESOURCE_PATH_LANVATIA = Utils.NOAHDATA + "/ubuddy/lanvatia/";
            Utils.RESOURCE_PATH_SOUNDSING = Utils.NOAHDATA + "/ubuddy/singsound/";
        }
        // The server engine is always requested with true as the language flag, whereas the local
        // engine below gets isEnglishEvaluate. The listener is attached only when both the engine
        // and the listener are non-null.
        mServerEvalSpeech = SpeechFactory.getInstance(context, 3, true, vadTimeFront, vadTimeBack, fileType, true);
        if (mServerEvalSpeech != null && mSpeechListener != null) {
            mServerEvalSpeech.setSpeechListener(mSpeechListener);
        }

        mLanvatiaSpeech = SpeechFactory.getInstance(context, 1, isEnglishEvaluate, vadTimeFront, vadTimeBack, fileType, true);
        if (mLanvatiaSpeech != null && mSpeechListener != null) {
            mLanvatiaSpeech.setSpeechListener(mSpeechListener);
        }

        // Uses the main looper so toasts can be posted from whichever thread starts an exam;
        // releaseEngine clears and nulls it.
        mHandler = new Handler(mContext.getApplicationContext().getMainLooper());

        AILog.i(TAG, "Constructor");
    }

    /**
     * 口语考试评测
     */
    public void startEnOesyExam(List<LmText> lmTextList, String realText) {
        // The toast is posted only when microphone-first is on, mic support is enabled, the
        // service reports status 1 and the handler is not yet released. The evaluation goes ahead
        // on the server engine in every case.
        if (isMicrophoneFirst && isSupportMic && isMicConnect() &&  mHandler != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(mContext, "此类型暂不支持蓝牙麦克风评测，请直接使用平板录音评测", Toast.LENGTH_LONG).show();
                }
            });
        }

        ((IServerEvalSpeech) mServerEvalSpeech).setAccent(mAccent);
        ((IServerEvalSpeech) mServerEvalSpeech).startEvaluating(lmTextList, realText);
        // Exams always use the server engine, whatever the connectivity, so a later stopRecord
        // stops that engine.
        lastEngine = mServerEvalSpeech;
    }

    /**
     * 单词评测（英文）
     * @param PhoneticSymbol 音标
     */
    public void startEnWordEvaluate(int type, String text, String PhoneticSymbol) {
        // With a String phonetic symbol the type goes straight to the engine's startEnWordEvaluate
        // without translation; AUTO picks the engine by connectivity.
        if (isOnlineEval(type)) {
            ((IServerEvalSpeech) mServerEvalSpeech).setAccent(mAccent);
            mServerEvalSpeech.startEnWordEvaluate(type, text, PhoneticSymbol);
            lastEngine = mServerEvalSpeech;
        } else if (isOfflineEval(type)) {
            mLanvatiaSpeech.startEnWordEvaluate(type, text, PhoneticSymbol);
            lastEngine = mLanvatiaSpeech;
        } else {
            // Clearing lastEngine before throwing makes a later stopRecord do nothing, instead of
            // stopping an engine from an earlier call.
            lastEngine = null;
            throw new IllegalArgumentException("评测引擎与需要评测的功能不匹配！");
        }
    }

    /**
     * Uses ENGINE_TYPE_AUTO, so the engine follows the network state at call time.
     */
    public void startEnWordEvaluate(String text, int PhoneticSymbol) {
        startEnWordEvaluate(ENGINE_TYPE_AUTO, text, PhoneticSymbol);
    }

    /**
     * The int argument is applied through setRecordDurings before the start, and the text also
     * serves as the text id. Online, the word code maps to 11; offline, it maps to 1.
     */
    public void startEnWordEvaluate(int type, String text, int PhoneticSymbol) {
        if (isOnlineEval(type)) {
            int value = judgeSerEvalType(EVALUATE_TYPE_EN_WORD);
            if (value >= 0) {
                ((IServerEvalSpeech) mServerEvalSpeech).setAccent(mAccent);
                mServerEvalSpeech.setRecordDurings(PhoneticSymbol);
                mServerEvalSpeech.startEvaluating(judgeSerEvalType(EVALUATE_TYPE_EN_WORD), text, text);
                lastEngine = mServerEvalSpeech;
            } else {
                lastEngine = null;
                throw new IllegalArgumentException("评测引擎与需要评测的功能不匹配！");
            }
        } else if (isOfflineEval(type)) {
            int evalType = getEvaluateTypeAndNotice(EVALUATE_TYPE_EN_WORD);
            mLanvatiaSpeech.setRecordDurings(PhoneticSymbol);
            mLanvatiaSpeech.startEvaluating(evalType, text, text);
            lastEngine = mLanvatiaSpeech;
        } else {
            lastEngine = null;
            throw new IllegalArgumentException("评测引擎与需要评测的功能不匹配！");
        }
    }

    /**
     * Exceptions from the delegate are printed and swallowed, including the
     * IllegalArgumentException for an unsupported type, so callers see no error. In that case
     * lastEngine is null and stopRecord does nothing.
     */
    public void startEvaluate(String text, int type) {
        try {
            startEvaluate(text, null, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startEvaluate(int engineType, String text, int type) {
        try {
            startEvaluate(engineType, text, null, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Online, judgeSerEvalType translates the type and a blank textId falls back to the text;
     * offline, judgeChiEvalType is used and the fallback applies when textId is null or empty. For
     * example, EVALUATE_TYPE_CN_PRED (0x0203) becomes 18 online and 103 offline.
     * EVALUATE_TYPE_CN_WORD_PINYIN (0x0205) works online as 20 but throws offline.
     */
    public void startEvaluate(int engineType, String text, String textId, int type) {
        if (isOnlineEval(engineType)) {
            int evalType = judgeSerEvalType(type);
            if (evalType >= 0) {
                ((IServerEvalSpeech) mServerEvalSpeech).setAccent(mAccent);
                if (StringUtil.isNotBlank(textId)) {
                    mServerEvalSpeech.startEvaluating(evalType, text, textId);
                } else {
                    mServerEvalSpeech.startEvaluating(evalType, text, text);
                }
                lastEngine = mServerEvalSpeech;
            } else {
                lastEngine = null;
                throw new IllegalArgumentException("评测引擎与需要评测的功能不匹配！");
            }
        } else if (isOfflineEval(engineType)) {
            // Throws before any engine call for types the local engine lacks, such as the pinyin
            // and exam codes.
            int evalType = getEvaluateTypeAndNotice(type);
            if (TextUtils.isEmpty(textId)) {
                mLanvatiaSpeech.startEvaluating(evalType, text, text);
            } else {
                mLanvatiaSpeech.startEvaluating(evalType, text, textId);
            }
            lastEngine = mLanvatiaSpeech;
        } else {
            lastEngine = null;
            throw new IllegalArgumentException("评测引擎与需要评测的功能不匹配！");
        }
    }

    /**
     * Connectivity alone picks the engine here and there is no third branch, so only an
     * unsupported type makes it throw.
     */
    public void startEvaluate(String text, String textId, int type) {
        if (NetUtils.isConnected(mContext)) {
            int evalType = judgeSerEvalType(type);
            if (evalType >= 0) {
                ((IServerEvalSpeech) mServerEvalSpeech).setAccent(mAccent);
                if (StringUtil.isBlank(textId)) {
                    mServerEvalSpeech.startEvaluating(evalType, text, text);
                } else {
                    mServerEvalSpeech.startEvaluating(evalType, text, textId);
                }
                lastEngine = mServerEvalSpeech;
            } else {
                lastEngine = null;
                throw new IllegalArgumentException("评测引擎与需要评测的功能不匹配！");
            }
        } else {
            int evalType = getEvaluateTypeAndNotice(type);
            if (TextUtils.isEmpty(textId)) {
                mLanvatiaSpeech.startEvaluating(evalType, text, text);
            } else {
                mLanvatiaSpeech.startEvaluating(evalType, text, textId);
            }
            lastEngine = mLanvatiaSpeech;
        }
    }

    /**
     * Like the String wrappers, it prints failures and does not rethrow them.
     */
    public void startEvaluate(int engineType, EParameter eParameter, int type) {
        try {
            startEvaluate(engineType, eParameter, null, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-blank textId is written into the payload only when eParameter.get() is an EString;
     * other payloads pass through unchanged and the id is dropped. Type translation and its check
     * come before the payload is touched, so an unsupported type throws without modifying
     * eParameter.
     */
    public void startEvaluate(int engineType, EParameter eParameter, String textId, int type) {
        if (isOnlineEval(engineType)) {
            int evalType = judgeSerEvalType(type);
            if (evalType >= 0) {
                if (StringUtil.isNotBlank(textId)) {
                    if (eParameter.get() instanceof EString) {
                        ((EString) eParameter.get()).id(textId);
                    }
                }
                ((IServerEvalSpeech) mServerEvalSpeech).setAccent(mAccent);
                mServerEvalSpeech.startEvaluating(evalType, eParameter);
                lastEngine = mServerEvalSpeech;
            } else {
                lastEngine = null;
                throw new IllegalArgumentException("评测引擎与需要评测的功能不匹配！");
            }
        } else if (isOfflineEval(engineType)) {
            int evalType = getEvaluateTypeAndNotice(type);
            if(TextUtils.isEmpty(textId)) {
                mLanvatiaSpeech.startEvaluating(evalType, eParameter);
            }else {
                if (eParameter.get() instanceof EString) {
                    ((EString) eParameter.get()).id(textId);
                }
                mLanvatiaSpeech.startEvaluating(evalType, eParameter);
            }
            lastEngine = mLanvatiaSpeech;
        } else {
            lastEngine = null;
            throw new IllegalArgumentException("评测引擎与需要评测的功能不匹配！");
        }
    }

    /**
     * Sent to both engines because which engine records next is decided only when a start method
     * runs.
     */
    public void setEvaluateVoicePath(String path) {
        if (mLanvatiaSpeech != null) {
            mLanvatiaSpeech.setFileAbslutePath(path);
        }
        if (mServerEvalSpeech != null) {
            mServerEvalSpeech.setFileAbslutePath(path);
        }
    }

    public void setOffLineRecordBuffSize(int buffsize_Kb) {
    }

    /**
     * Stops only the engine that started the most recent evaluation, and does nothing if none has
     * started.
     */
    public void stopRecord() {
        if (lastEngine != null) {
            lastEngine.stopEvaluating();
        }
    }

    /**
     * Releases both engines, then unregisters the status callback and unbinds, but only if the
     * service is bound. The handler's pending callbacks are removed and the handler nulled, so the
     * toast check in startEnOesyExam is skipped afterwards.
     */
    public void releaseEngine() {
        if (mLanvatiaSpeech != null) {
            mLanvatiaSpeech.release();
        }
        if (mServerEvalSpeech != null) {
            mServerEvalSpeech.release();
        }
        if (mINoahSppOperator != null) {
            unregisterBtSttsCb();
            disconnectRemoteSppService(mContext.getApplicationContext(), mServiceConnection);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * 设置最长录音时间
     *
     * @param timeOutMilliSeconds
     */
    public void setRecordStopTimeout(int timeOutMilliSeconds) {
        // Goes to both engines for the same reason as the voice path; startEnWordEvaluate with an
        // int argument overwrites it on the engine it uses.
        if (mLanvatiaSpeech != null) {
            mLanvatiaSpeech.setRecordDurings(timeOutMilliSeconds);
        }
        if (mServerEvalSpeech != null) {
            mServerEvalSpeech.setRecordDurings(timeOutMilliSeconds);
        }
    }

    public void setMicrophoneFirst(boolean isMicrophoneFirst) {
        this.isMicrophoneFirst = isMicrophoneFirst;
    }

    /**
     * Only status 1 counts as connected; getMicConnect returns 0 when the service is unbound or
     * the remote call throws.
     */
    public boolean isMicConnect() {
        int status = getMicConnect();
        boolean isMicConnect = status == 1;
        AILog.i(TAG, "status: " + status + ", isMicConnect: " + isMicConnect);
        return isMicConnect;
    }

    public int getMicConnect() {
        int status = 0;
        if (mINoahSppOperator != null) {
            try {
                status = mINoahSppOperator.getMicBtCnnctStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    /**
     * Both connect and disconnect act only when isSupportMic is true, and they swallow exceptions
     * from ServiceTool.
     */
    private void connectRemoteSppService(Context context, ServiceConnection serviceConnection) {
        AILog.i(TAG, "connectRemoteSppService");
        if (isSupportMic) {
            try {
                ServiceTool.connectRemoteSppService(context, serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void disconnectRemoteSppService(Context context, ServiceConnection serviceConnection) {
        AILog.i(TAG, "disconnectRemoteSppService");
        if (isSupportMic) {
            try {
                ServiceTool.disconnectRemoteSppService(context, serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void registerBtSttsCb() {
        AILog.i(TAG, "registerBtSttsCb");
        try {
            mINoahSppOperator.registerBtSttsCb(mINoahMicBtStatusNotify);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void unregisterBtSttsCb() {
        AILog.i(TAG, "unregisterBtSttsCb");
        try {
            mINoahSppOperator.unregisterBtSttsCb(mINoahMicBtStatusNotify);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Server-engine numbering: the English codes 0x0101 to 0x0105 map to 11 to 15, and the Chinese
     * codes to 16 to 22, with PCHA at 19 and PRED at 18 despite their declaration order. Any other
     * code, including the bare 0x0100 and 0x0200 bases, returns -1, which the callers turn into an
     * exception.
     */
    private int judgeSerEvalType(int type) {
        int judge = -1;
        switch (type) {
            case EVALUATE_TYPE_EN_WORD:
                judge = 11;
                break;
            case EVALUATE_TYPE_EN_SENT:
                judge = 12;
                break;
            case EVALUATE_TYPE_EN_PRED:
                judge = 13;
                break;
            case EVALUATE_TYPE_OESY_EXAM:
                judge = 14;
                break;
            case EVALUATE_TYPE_SENT_REC:
                judge = 15;
                break;
            case EVALUATE_TYPE_CN_WORD:
                judge = 16;
                break;
            case EVALUATE_TYPE_CN_SENT:
                judge = 17;
                break;
            case EVALUATE_TYPE_CN_PCHA:
                judge = 19;
                break;
            case EVALUATE_TYPE_CN_PRED:
                judge = 18;
                break;
            case EVALUATE_TYPE_CN_WORD_PINYIN:
                judge = 20;
                break;
            case EVALUATE_TYPE_CN_SENT_PINYIN:
                judge = 21;
                break;
            case EVALUATE_TYPE_CN_PRED_PINYIN:
                judge = 22;
                break;
        }
        return judge;
    }

    /**
     * Local-engine numbering: English WORD, SENT, PRED and SENT_REC map to 1 to 4, and Chinese
     * WORD, SENT, PRED and PCHA map to 101 to 104. OESY_EXAM and the three pinyin codes yield -1.
     */
    private int judgeChiEvalType(int type) {
        int value = -1;
        switch (type) {
            case EVALUATE_TYPE_EN_WORD:
                value = 1;
                break;
            case EVALUATE_TYPE_EN_SENT:
                value = 2;
                break;
            case EVALUATE_TYPE_EN_PRED:
                value = 3;
                break;
            case EVALUATE_TYPE_SENT_REC:
                value = 4;
                break;
            case EVALUATE_TYPE_CN_WORD:
                value = 101;
                break;
            case EVALUATE_TYPE_CN_SENT:
                value = 102;
                break;
            case EVALUATE_TYPE_CN_PRED:
                value = 103;
                break;
            case EVALUATE_TYPE_CN_PCHA:
                value = 104;
                break;
        }
        return value;
    }

    /**
     * Clears lastEngine and throws on -1, so the offline branches need no check of their own; the
     * online branches make the same check inline.
     */
    private int getEvaluateTypeAndNotice(int type) {
        int value = judgeChiEvalType(type);
        if (value == -1) {
            lastEngine = null;
            throw new IllegalArgumentException("评测引擎与需要评测的功能不匹配！");
        }
        return value;
    }

    /**
     * With AUTO, each call queries NetUtils.isConnected again, and isOfflineEval mirrors this
     * method. For ONLINE and OFFLINE exactly one of the two is true, and for values outside 1 to 3
     * neither is.
     */
    private boolean isOnlineEval(int type) {
        boolean isOnline = false;
        if (type == ENGINE_TYPE_ONLINE) {
            isOnline = true;
        } else if (type == ENGINE_TYPE_AUTO) {
            boolean isOnLine = NetUtils.isConnected(mContext);
            if (isOnLine) {
                isOnline = true;
            }
        }

        return isOnline;
    }

    private boolean isOfflineEval(int type) {
        boolean isOffline = false;
        if (type == ENGINE_TYPE_OFFLINE) {
            isOffline = true;
        } else if (type == ENGINE_TYPE_AUTO) {
            if (!NetUtils.isConnected(mContext)) {
                isOffline = true;
            }
        }

        return isOffline;
    }

    /**
     * Messages are only logged through AILog under TAG and are not shown to the user.
     */
    private void notice(String notice) {
        AILog.i(TAG, notice);
    }

    /**
     * Stored without checking against ACCENT_BRITISH (1) or ACCENT_AMERICAN (2); it takes effect
     * on the next online start.
     */
    public void setAccent(int accent) {
        mAccent = accent;

    }
}
