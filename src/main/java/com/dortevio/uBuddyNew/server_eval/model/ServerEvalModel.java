/*
 * Wraps recording and server-side speech evaluation for one Context. recordAudio starts the shared
 * Recorder, which writes 2-byte samples at 16000 Hz to the given file, and stopRecordAudio stops
 * that same shared instance. uploadAudioPartSync posts an upload parameter to the evaluation URL
 * and passes the parsed response to an IServerEvalCallBack. The response is read according to the
 * part's finish flag: RECORDING parts only report errors, while the RECORD_FINISH part delivers
 * the final result, a fail or an error. The stored Context is used only to read the user id for
 * the upload URL.
 */
package com.dortevio.uBuddyNew.server_eval.model;

import android.content.Context;

import com.dortevio.uBuddyNew.server_eval.callback.ICommonCallBack;
import com.dortevio.uBuddyNew.server_eval.callback.IServerEvalCallBack;
import com.dortevio.uBuddyNew.server_eval.constant.HttpServer;
import com.dortevio.uBuddyNew.server_eval.entity.SerEvalResp;
import com.dortevio.uBuddyNew.server_eval.http.HttpUtil;
import com.dortevio.uBuddyNew.server_eval.http.SerEvalUploadParam;
import com.dortevio.uBuddyNew.server_eval.media.AudioSrc;
import com.dortevio.uBuddyNew.server_eval.media.RecordParam;
import com.dortevio.uBuddyNew.server_eval.media.Recorder;
import com.dortevio.uBuddyNew.server_eval.media.RecorderException;
import com.dortevio.uBuddyNew.server_eval.util.AILog;
import com.dortevio.uBuddyNew.util.NoahUtil;
import com.dortevio.usercenter.UserInfo;

import java.io.File;
import java.util.HashMap;

/**
 * Description :服务器评测模型，以此类作为接口
 */

public class ServerEvalModel {
    private final String TAG = "ServerEvalModel";

    /**
     * These are compared with params.getIsFinish() in uploadAudioPartSync to tell an intermediate
     * audio part from the final one, so the strings must match what the upload parameter carries
     * exactly.
     */
    public static final String RECORDING = "0";//正在录音
    public static final String RECORD_FINISH = "1";//停止录音
    public static final String AUDIO_TYPE = "wav";//文件类型
    private Context mContext;//上下文

    /**
     * The Context is kept so that a UserInfo can be built on each upload.
     */
    public ServerEvalModel(Context context) {
        this.mContext = context;
    }

    /**
     * 开始录音
     *
     * @param context
     * @param recFilePath
     * @param recordListener
     */
    public void recordAudio(Context context, String recFilePath, Recorder.Listener recordListener) {
        // The settings go on an InnerRecorder's recordParam, which is then handed to the
        // RecordParam constructor for start. 2 bytes per sample at 16000 samples per second comes
        // to 32,000 bytes per second per channel.
        AudioSrc.InnerRecorder innerRec = new AudioSrc.InnerRecorder();
        innerRec.recordParam.sampleBytes = 2;
        innerRec.recordParam.sampleRate = 16000;
        File file = new File(recFilePath);
        AILog.e(TAG, "file:" + file);
        innerRec.recordParam.saveFile = file;

        try {
            // Recorder is a shared instance, so this start and stopRecordAudio act on the same
            // recorder. A RecorderException is only printed, and the caller gets no exception when
            // start fails.
            Recorder.sharedInstance().start(context, new RecordParam(innerRec.recordParam), recordListener);
        } catch (RecorderException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止录音
     */
    public void stopRecordAudio() {
        // This stops whatever recording the shared Recorder is running, including one started
        // through another ServerEvalModel.
        Recorder.sharedInstance().stop();
    }

    /**
     * 上传录音片段
     *
     * @param params
     * @param evaluateType
     * @param sentenceId
     * @param serverEvalListener
     */
    public void uploadAudioPartSync(SerEvalUploadParam params, int evaluateType, final String sentenceId, final IServerEvalCallBack serverEvalListener) {
        // The user id and machine number are read on every call and concatenated into the query
        // string as they are.
        UserInfo userInfo = new UserInfo(mContext);
        String userId = userInfo.getUserId();
        String machineno = NoahUtil.getMachineNo();
        String url = HttpServer.SPEECH_VALUATION_URL + "?userid=" + userId + "&machineno=" + machineno;
        // The outcome comes through this ICommonCallBack. evaluateType goes to the HTTP layer and
        // is also echoed to the listener together with sentenceId.
        HttpUtil.getInstance().postParamsSync(url, params, evaluateType, new ICommonCallBack<SerEvalResp, String>() {
            @Override
            public void onSuccess(SerEvalResp result) {

                // For an intermediate part, msgCode 1 means the part was accepted and nothing is
                // forwarded. Any other code ends in onEvaluateError with the server's code and
                // message.
                if (RECORDING.equals(params.getIsFinish())) {
                    if (result.getMsgCode() == 1) {
                        AILog.e("uploadAudioPart", "评测中" + result.toString());
                    } else {
                        AILog.e("uploadAudioPart", "评测错误" + result.toString());
                        serverEvalListener.onEvaluateError(result.getMsgCode(), result.getMessage());
                    }
                } else if (RECORD_FINISH.equals(params.getIsFinish())) {
                    // For the final part, msgCode 1 with data gives onEvaluateSuccess, msgCode 1
                    // without data gives onEvaluateFail, and any other code gives onEvaluateError.
                    // A finish value that matches neither constant produces no callback.
                    if (result.getMsgCode() == 1) {
                        AILog.e("uploadAudioPart", "评测结束" + result.toString());
                        if (serverEvalListener != null) {
                            if (result.getData() != null) {
                                serverEvalListener.onEvaluateSuccess(result.getData(), evaluateType, sentenceId);
                                AILog.e("uploadAudioPart", "评测结果正常" + result.toString());
                            } else {
                                serverEvalListener.onEvaluateFail(result.getMsgCode(), evaluateType);
                                AILog.e("uploadAudioPart", "评测结果异常" + result.toString());
                            }
                        }

                    } else {
                        serverEvalListener.onEvaluateError(result.getMsgCode(), result.getMessage());
                        AILog.e("uploadAudioPart", "评测结果返回数据异常" + result.toString());
                    }
                }
            }

            @Override
            public void onFail(String error) {
                // Transport failures are reported as code -1 with the error text, for intermediate
                // and final parts alike.
                serverEvalListener.onEvaluateError(-1, error);
                AILog.e("onRecordFrame", "录音中上传失败" + error.toString());
            }
        });
    }

    /**
     * 播放录音文件
     */
    public void playAudio() {

    }

    /**
     * 上传录音文件
     *
     * @param params
     * @param audioFile
     * @param commonCallBack
     */
    public void uploadAudioFile(HashMap<String, String> params, File audioFile, ICommonCallBack commonCallBack) {

    }
}
