/*
 * Wraps one native engine and runs at most one live evaluation session on it. create builds the
 * engine on a new thread and reports through CreateCallback. start picks a feed-driven or
 * recorder-driven Eval from the audio source and stores it as the current session; feed, stop and
 * cancel forward to that session under the instance lock, and destroy cancels it and deletes the
 * native engine once. Most steps are appended to the LogUpper singleton, whose appKey and device
 * id are preset by the first create call. Static helpers read the device id and fetch a serial
 * number or provision through a native option call made with a zero handle; serial numbers are
 * cached in a per-appKey file.
 */
package com.lanvatia.aiengine;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.lanvatia.AIEngine;
import com.lanvatia.aiengine.inner.AILog;
import com.lanvatia.aiengine.inner.CommonSdk;
import com.lanvatia.aiengine.inner.ErrIdException;
import com.lanvatia.aiengine.inner.FUN;
import com.lanvatia.aiengine.inner.LogUpper;
import com.dortevio.uBuddyNew.server_eval.media.AudioSrc;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引擎：引擎作为启动录音或导入录音评测的入口
 * 使用引擎时，按create、start、feed、stop/cancel的次序调用
 */
public final class Engine {

    // 日志标签，所有本SDK的日志均使用本标签输出
    public static final String LOG_TAG = "lanvatia";

    // SDK信息
    public static final SdkInfo sdkInfo = SdkInfo.singleton();

    /**
     * 创建引擎 回调（异步）
     */
    public interface CreateCallback {
        /**
         * 创建引擎成功
         *
         * @param engine 引擎建立成功的实例
         */
        void onSuccess(Engine engine);

        /**
         * 创建引擎失败
         *
         * @param ret 包含错误码和描述信息
         */
        void onFail(RetValue ret);
    }

    /**
     * 创建引擎
     *
     * @param context  上下文
     * @param cfg      引擎配置，必须
     * @param callback 成功或失败的回调
     */
    public static void create(final Context context, final JSONObject cfg, final CreateCallback callback) {
        // cfg is serialized once on the caller's thread, so the log entries and the worker thread
        // use the same string. A null cfg becomes a null string, which the constructor rejects
        // with 900002, so that failure arrives through onFail rather than being thrown here.
        final String cfgStr = cfg != null ? cfg.toString() : null;
        AILog.i(LOG_TAG, "Engine.create(): " + cfgStr);
        // The preset runs before the first append below; only the first create call in the process
        // applies its appKey and device id.
        _LogUpperPresetOnce(context, cfg);
        LogUpper.singleton().append("Engine.create", cfgStr != null ? cfgStr : "null");
        // Construction runs on a fresh thread, so create returns at once and both callbacks run on
        // that worker thread, not the caller's. Only ErrIdException is caught; any other exception
        // thrown during construction ends the thread and neither callback runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Engine engine = new Engine(context, cfgStr);
                    AILog.i(LOG_TAG, "create engine success <" + engine.hashCode() + ">");
                    LogUpper.singleton().append("Engine.create_cb", "ok");
                    if (callback != null) callback.onSuccess(engine);
                } catch (ErrIdException e) {
                    // Carries the exception's error id, message and cause into the RetValue handed
                    // to onFail.
                    RetValue ret = RetValue.err(e.errId, e.error, e.getCause());
                    AILog.e(LOG_TAG, "create engine fail: " + ret.toString());
                    LogUpper.singleton().append("Engine.create_cb", ret.toString());
                    if (callback != null) callback.onFail(ret);
                }
            }
        }).start();
    }

    /**
     * Set to true after the first preset and never reset; read and written only while holding
     * _LogUpperPresetLock.
     */
    private static boolean _LogUpperDidPreset = false;
    private static final Object _LogUpperPresetLock = new Object();

    /**
     * 配置一次 LogUpper
     */
    private static void _LogUpperPresetOnce(Context context, JSONObject cfg) {
        LogUpper logUpper = LogUpper.singleton();
        // The lock makes concurrent create calls preset only once. The flag is set even when
        // appKey is missing or unreadable, so a later create that does carry an appKey does not
        // apply it.
        synchronized (_LogUpperPresetLock) {
            if (!_LogUpperDidPreset) {
                try {
                    // A failed read of appKey is ignored and the appKey simply stays unset.
                    if (cfg != null && cfg.has("appKey")) {
                        String appKey = cfg.getString("appKey");
                        logUpper.setAppKey(appKey);
                    }
                } catch (JSONException ignore) {
                }
                // getDeviceId returns null when the native call fails, and that null is passed on
                // to setDeviceId as it is.
                String deviceId = getDeviceId(context);
                logUpper.setDeviceId(deviceId);

                _LogUpperDidPreset = true;
            }
        }
    }

    /**
     * 启动录音评测(异步)
     *
     * @param context  上下文参数
     * @param audioSrc 音频来源，非必须，默认传入null时请调用 feed() 向评测引擎喂数据；传入 InnerRecorder 实例时引擎启动录音
     * @param tokenId  用来保存引擎输出的会话id
     * @param param    本次评测参数
     * @param listener 本次评测结果回调
     * @return 启动结果，errId为0表示启动录音或接收音频流成功
     */
    public RetValue start(Context context, AudioSrc audioSrc, StringBuilder tokenId, JSONObject param, EvalResultListener listener) {
        AILog.i(LOG_TAG, "Engine.start()");

        String paramStr = param != null ? param.toString() : null;
        LogUpper.singleton().append("Engine.start", paramStr != null ? paramStr : "null");

        synchronized (this) {
            // A new start is refused only while the current session is neither stopped nor
            // terminated. A stopped session can therefore be replaced by a new one.
            if (_curEval != null && !_curEval.isStopped() && !_curEval.isTerminated()) {
                RetValue ret = RetValue.err(900005, "don't call 'start' repeatedly");
                LogUpper.singleton().append("Engine.start_ret", ret.toString());
                return ret;
            }
            // A null source means the caller will push audio through feed.
            if (audioSrc == null) audioSrc = new AudioSrc.OuterFeed();

            Eval eval;
            // Any AudioSrc subtype other than OuterFeed or InnerRecorder is rejected with 900002.
            if (audioSrc instanceof AudioSrc.OuterFeed) {
                eval = new EvalByFeed(this);
            } else if (audioSrc instanceof AudioSrc.InnerRecorder) {
                eval = new EvalByRecord(this, (AudioSrc.InnerRecorder) audioSrc);
            } else {
                RetValue ret = RetValue.err(900002, "the argument 'audioSrc' is in invalid type");
                LogUpper.singleton().append("Engine.start_ret", ret.toString());
                return ret;
            }
            // _curEval is replaced only when the new session starts without error, so a failed
            // start leaves the previous session in place. On success tokenId is read for the log,
            // so it must be non-null.
            RetValue ret = eval.start(context, tokenId, param, listener);
            if (ret.errId != 0) {
                LogUpper.singleton().append("Engine.start_ret", ret.toString());
                return ret;
            }
            _curEval = eval;
            LogUpper.singleton().append("Engine.start_ret", "ok " + tokenId.toString());
            return ret;
        }
    }

    /**
     * 发送录音评测(异步)
     *
     * @param buffer 音频数据
     * @param len    音频数据实际长度
     */
    public RetValue feed(byte[] buffer, int len) {
        // feed logs only through AILog and appends nothing to LogUpper.
        AILog.i(LOG_TAG, "Engine.feed()");

        synchronized (this) {
            // After cancel, _curEval is null, so feed returns 900005 until the next successful
            // start. After stop, _curEval stays set, and feed is forwarded to the stopped session,
            // whose own rules apply.
            if (_curEval == null) {
                return RetValue.err(900005, "don't call 'feed' before start ok");
            }
            return _curEval.feed(buffer, len);
        }
    }

    /**
     * 停止录音，返回最终评测结果(异步)
     */
    public RetValue stop() {
        AILog.i(LOG_TAG, "Engine.stop()");
        LogUpper.singleton().append("Engine.stop", null);

        synchronized (this) {
            // A successful stop keeps _curEval; only cancel and destroy clear it.
            if (_curEval == null) {
                RetValue ret = RetValue.err(900005, "don't call 'stop' before start ok");
                LogUpper.singleton().append("Engine.stop_ret", ret.toString());
                return ret;
            }
            RetValue ret = _curEval.stop();
            if (ret.errId != 0) {
                LogUpper.singleton().append("Engine.stop_ret", ret.toString());
                return ret;
            }
            LogUpper.singleton().append("Engine.stop_ret", "ok");
            return ret;
        }
    }

    /**
     * 取消录音评测(异步)
     */
    public void cancel() {
        AILog.i(LOG_TAG, "Engine.cancel()");
        LogUpper.singleton().append("Engine.cancel", null);

        synchronized (this) {
            // With no current session, cancel asks the native engine to cancel all of its work
            // instead. With a session, it cancels it and drops the reference, so later feed and
            // stop calls return 900005.
            if (_curEval != null) {
                _curEval.cancel();
                _curEval = null;
            } else {
                mInnerEgn.aiengine_cancel_all();
            }
            LogUpper.singleton().append("Engine.cancel_ret", null);
        }
    }

    /**
     * 销毁当前引擎(同步)
     * 同时取消当前评测
     */
    public void destroy() {
        AILog.i(LOG_TAG, "Engine.destroy()");
        LogUpper.singleton().append("Engine.destroy", null);

        synchronized (this) {
            // mDestroyed makes destroy run its body once: a second call skips aiengine_delete and
            // only logs and flushes. Holding the same lock as start, feed, stop and cancel means
            // destroy waits for any of them in progress.
            if (!mDestroyed) {
                AILog.i(LOG_TAG, "destroy engine <" + hashCode() + ">");
                if (_curEval != null) {
                    _curEval.cancel();
                    _curEval = null;
                }
                mInnerEgn.aiengine_delete();
                mDestroyed = true;
            }
            LogUpper.singleton().append("Engine.destroy_ret", null);
            // Pending LogUpper entries are flushed on every destroy call, including repeated ones.
            LogUpper.singleton().flush();
        }
    }

    /**
     * @return 引擎是否销毁
     */
    boolean isDestroyed() {
        return mDestroyed;
    }

    /**
     * 私有构造函数
     *
     * @param context 上下文参数，不能为null
     * @param cfg     引擎配置，不能为null
     * @throw 执行失败时，抛出ErrIdException异常
     */
    private Engine(Context context, String cfg) throws ErrIdException {
        // Both null checks raise error 900002, which create turns into an onFail callback.
        if (context == null) {
            throw ErrIdException.e(900002, "the argument 'context' is null");
        }
        if (cfg == null) {
            throw ErrIdException.e(900002, "the argument 'cfg' is null");
        }
        // The field initializer for mInnerEgn has already run, so the wrapper exists here; any
        // ErrIdException thrown by this call reaches create's catch.
        mInnerEgn.aiengine_new(cfg, context);
    }

    /**
     * 引擎回收时销毁引擎
     */
    @Override
    protected void finalize() throws Throwable {
        // Lets an engine that is dropped without destroy still get its native delete when the
        // collector finalizes it. After an explicit destroy, this call only logs and flushes.
        destroy();
        super.finalize();
    }

    /**
     * One native wrapper per Engine, created with the instance; innerEgn exposes it to other
     * classes in the package.
     */
    private final CommonSdk mInnerEgn = new CommonSdk();

    CommonSdk innerEgn() {
        return mInnerEgn;
    }

    private boolean mDestroyed = false;

    /**
     * The last session that started without error. It is read and replaced under this instance's
     * lock in the methods above.
     */
    Eval _curEval = null;

    /**
     * 设置本机日志文件
     *
     * @param logFile 本机日志文件
     * @return 成功返回true
     */
    public static boolean setLogFile(File logFile) {
        return AILog.setLogFile(logFile);
    }

    /**
     * @return 获取当前的日志文件对象
     */
    public static File getLogFile() {
        return AILog.getLogFile();
    }

    /**
     * 获取 Android 设备Id
     */
    public static String getDeviceId(Context context) {
        // The native call writes the id into a 128-byte buffer that starts zeroed. The text is
        // decoded as UTF-8 over the length that FUN.strLen reports within the buffer.
        byte[] deviceIdBuf = new byte[128];
        Arrays.fill(deviceIdBuf, (byte) 0);
        int rc = AIEngine.aiengine_get_device_id(deviceIdBuf, context);
        // A nonzero rc yields null rather than an exception.
        if (rc != 0) {
            AILog.e(LOG_TAG, "getDeviceId: aiengine_get_device_id() rc: " + rc);
            return null;
        }
        String result = new String(deviceIdBuf, 0, FUN.strLen(deviceIdBuf, deviceIdBuf.length), FUN.UTF8_CHARSET);
        AILog.i(LOG_TAG, "getDeviceId: " + result);
        return result;
    }

    /**
     * 获取设备序列号
     *
     * @param inJson 设备属性，参数: appKey(必须)
     * @return 设备序列号
     */
    public static JSONObject getSerialNumber(Context context, JSONObject inJson) {
        // The device id is fetched only to prime the native engine; its result is discarded.
        forceCommonSdkPreGetDeviceId(context);

        JSONObject outJson = new JSONObject();
        // Failures are reported as a JSON object with an "error" key rather than thrown. null is
        // returned only when writing that key itself fails.
        if (inJson == null) {
            AILog.e(LOG_TAG, "getSerialNumber: error, the 'input' is null");
            try {
                outJson.put("error", "the 'input' is null");
                return outJson;
            } catch (JSONException e) {
                return null;
            }
        }

        String appKey = null;
        // A missing appKey leaves it null, so there is no save file: no cached value is read and
        // nothing is saved, but the native call still runs.
        try {
            appKey = inJson.getString("appKey");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A cached serial number skips the native call entirely; an empty cached value counts as
        // absent.
        String savedSerialNumber = _readSavedSerialNumber(context, appKey);
        if (savedSerialNumber != null && !savedSerialNumber.isEmpty()) {
            try {
                outJson.put("serialNumber", savedSerialNumber);
                AILog.i(LOG_TAG, "getSerialNumber: " + outJson.toString());
                return outJson;
            } catch (JSONException e) {
                AILog.e(LOG_TAG, "getSerialNumber: JSONException " + e.getMessage());
                return null;
            }
        }

        String argInJson = null;
        try {
            // The input is pretty-printed with an indent of 2 before being passed to the engine.
            argInJson = inJson.toString(2);
        } catch (JSONException e) {
            AILog.e(LOG_TAG, "getSerialNumber: error, encode 'input' to string fail");
            try {
                outJson.put("error", "encode 'input' to string fail");
                return outJson;
            } catch (JSONException ee) {
                return null;
            }
        }
        byte[] argInText = argInJson.getBytes(FUN.UTF8_CHARSET);

        // The same buffer carries the input JSON in and the output out. It is at least 4096 bytes
        // and one byte longer than the input, so the copied input is always followed by a zero
        // byte. For example, a 100-byte input gives 4096 bytes, and a 5000-byte input gives 5001.
        byte[] outBuf = new byte[Math.max(4096, argInText.length + 1)];
        Arrays.fill(outBuf, (byte) 0);
        System.arraycopy(argInText, 0, outBuf, 0, argInText.length);
        int rc = AIEngine.aiengine_opt(0L, AIEngine.AIENGINE_OPT_GET_SERIAL_NUMBER, outBuf, outBuf.length);
        // A positive rc is taken as the output length; zero or a negative value is a failure.
        if (rc <= 0) {
            AILog.e(LOG_TAG, "getSerialNumber: error, aiengine_opt() rc: " + rc);
            try {
                outJson.put("error", "aiengine_opt() rc: " + rc);
                return outJson;
            } catch (JSONException e) {
                return null;
            }
        }

        // The decoded length is the smaller of rc and the FUN.strLen value. For example, with rc
        // 60 and strLen 58, 58 bytes are decoded.
        String argOutJson = new String(outBuf, 0, Math.min(rc, FUN.strLen(outBuf, outBuf.length)), FUN.UTF8_CHARSET);
        argOutJson = argOutJson.trim();
        if (argOutJson.isEmpty()) {
            AILog.e(LOG_TAG, "getSerialNumber: error, aiengine_opt() output empty");
            try {
                outJson.put("error", "aiengine_opt() output empty");
                return outJson;
            } catch (JSONException e) {
                return null;
            }
        }

        try {
            // From here outJson is the engine's own object, not the error object built above.
            outJson = new JSONObject(argOutJson);
        } catch (JSONException e) {
            AILog.e(LOG_TAG, "getSerialNumber: error, aiengine_opt() output invalid json: " + argOutJson);
            try {
                outJson.put("error", "aiengine_opt() output invalid json");
                return outJson;
            } catch (JSONException ee) {
                return null;
            }
        }

        try {
            if (outJson.has("serialNumber")) {
                String serialNumber = outJson.getString("serialNumber");
                // A serial number equal to this fixed value is returned but not saved, so the next
                // call asks the native engine again.
                if (serialNumber != null && !serialNumber.equals("59e9-e290-2ee6-0048-4ba0")) {
                    File dstFile = _getSerialNumberSaveFile(context, appKey);
                    if (dstFile != null) {
                        try {
                            // A failed save is only logged; the serial number is still returned.
                            FUN.saveStringFile(dstFile, serialNumber);
                        } catch (IOException e) {
                            AILog.e(LOG_TAG, "save serialNumber fail: " + e.getMessage());
                        }
                    } else {
                        AILog.e(LOG_TAG, "save serialNumber fail: file is null");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AILog.i(LOG_TAG, "getSerialNumber: " + outJson.toString());
        return outJson;
    }

    // 有读取手机状态权限时，先让引擎读取一次设备id
    private static void forceCommonSdkPreGetDeviceId(Context context) {
        String permission = Manifest.permission.READ_PHONE_STATE;
        // Without READ_PHONE_STATE permission, the priming call is skipped.
        boolean ret = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        if (!ret) return;
        byte[] deviceIdBuf = new byte[128];
        AIEngine.aiengine_get_device_id(deviceIdBuf, context);
    }

    /**
     * Returns true when there is nothing to delete, either because appKey is blank or because no
     * file exists; otherwise it returns the result of delete().
     */
    public static boolean clearSavedSerialNumber(Context context, String appKey) {
        AILog.i(LOG_TAG, "clearSavedSerialNumber of appKey: " + appKey);
        File dstFile = _getSerialNumberSaveFile(context, appKey);
        if (dstFile != null && dstFile.exists()) {
            return dstFile.delete();
        }
        return true;
    }

    /**
     * The path is the app's external files directory when storage is mounted, otherwise the
     * internal files directory, with the trimmed appKey in the file name. A null or blank appKey
     * gives null, which disables both caching and clearing.
     */
    private static File _getSerialNumberSaveFile(Context context, String appKey) {
        File dstFile = null;
        if (appKey != null) {
            appKey = appKey.trim();
            if (!appKey.isEmpty()) {
                File fileDir = null;
                String state = Environment.getExternalStorageState();
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    fileDir = context.getExternalFilesDir(null);
                }
                if (fileDir == null) {
                    fileDir = context.getFilesDir();
                }
                if (fileDir != null) {
                    String fileName = "lanvatia_serial_number_" + appKey + ".txt";
                    dstFile = new File(fileDir, fileName);
                }
            }
        }
        AILog.i(LOG_TAG, "serialNumber file: " + (dstFile != null ? dstFile.getAbsolutePath() : null));
        return dstFile;
    }

    /**
     * Returns null when there is no file or the read fails.
     */
    private static String _readSavedSerialNumber(Context context, String appKey) {
        File dstFile = _getSerialNumberSaveFile(context, appKey);
        String serialNumber = null;
        if (dstFile != null && dstFile.exists()) {
            try {
                serialNumber = FUN.readStringFile(dstFile);
            } catch (IOException e) {
                AILog.e(LOG_TAG, "_readSavedSerialNumber fail: " + e.getMessage());
            }
        }
        AILog.i(LOG_TAG, "saved serialNumber: " + serialNumber);
        return serialNumber;
    }

    /**
     * 获取设备证书
     *
     * @param context 上下文环境
     * @param inJson  输入配置参数
     * @return 引擎输出的json
     */
    public static JSONObject getProvision(Context context, JSONObject inJson) {
        // Follows getSerialNumber's steps without the file cache, passing the same native option
        // constant, and returns the engine's JSON unchanged.
        forceCommonSdkPreGetDeviceId(context);

        JSONObject outJson = new JSONObject();

        if (inJson == null) {
            AILog.e(LOG_TAG, "reProvision: error, the 'input' is null");
            try {
                outJson.put("error", "the 'input' is null");
                return outJson;
            } catch (JSONException e) {
                return null;
            }
        }

        String argInJson = null;
        try {
            argInJson = inJson.toString(2);
        } catch (JSONException e) {
            AILog.e(LOG_TAG, "reProvision: error, encode 'input' to string fail");
            try {
                outJson.put("error", "encode 'input' to string fail");
                return outJson;
            } catch (JSONException ee) {
                return null;
            }
        }
        byte[] argInText = argInJson.getBytes(FUN.UTF8_CHARSET);

        // The buffer is the larger of 4096 and the input length; for example, a 300-byte input
        // gives 4096 bytes.
        byte[] outBuf = new byte[Math.max(4096, argInText.length)];
        Arrays.fill(outBuf, (byte) 0);
        System.arraycopy(argInText, 0, outBuf, 0, argInText.length);
        int rc = AIEngine.aiengine_opt(0L, AIEngine.AIENGINE_OPT_GET_SERIAL_NUMBER, outBuf, outBuf.length);
        if (rc <= 0) {
            AILog.e(LOG_TAG, "reProvision: error, aiengine_opt() rc: " + rc);
            try {
                outJson.put("error", "aiengine_opt() rc: " + rc);
                return outJson;
            } catch (JSONException e) {
                return null;
            }
        }

        // Here the decoded length is bounded only by rc and the buffer size.
        String argOutJson = new String(outBuf, 0, Math.min(rc, outBuf.length), FUN.UTF8_CHARSET);
        argOutJson = argOutJson.trim();
        if (argOutJson.isEmpty()) {
            AILog.e(LOG_TAG, "reProvision: error, aiengine_opt() output empty");
            try {
                outJson.put("error", "aiengine_opt() output empty");
                return outJson;
            } catch (JSONException e) {
                return null;
            }
        }

        try {
            outJson = new JSONObject(argOutJson);
        } catch (JSONException e) {
            AILog.e(LOG_TAG, "reProvision: error, aiengine_opt() output invalid json: " + argOutJson);
            try {
                outJson.put("error", "aiengine_opt() output invalid json");
                return outJson;
            } catch (JSONException ee) {
                return null;
            }
        }
        return outJson;
    }
}
