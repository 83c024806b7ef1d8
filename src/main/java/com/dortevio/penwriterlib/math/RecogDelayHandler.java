/*
 * Main-thread timer that closes a recognition round after a delay. startDelay posts a what-0
 * message carrying the round. When the message fires, the round is marked as timed up; if the
 * worker has already finished it, the result is sent to the view's listener here. Otherwise
 * RecogThread sends the result when its worker finishes, because it checks the same timed-up flag.
 * Both paths check and set the sent flag on the main looper, so a round is reported at most once.
 */
package com.dortevio.penwriterlib.math;

import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dortevio.penwriterlib.recognize.OnRecognizeListener;
import com.dortevio.penwriterlib.recognize.RecogRoundData;

/**
 * 识别延时
 * 
 */
public class RecogDelayHandler extends Handler {
    private final static String TAG = RecogDelayHandler.class.getSimpleName();
    private IPenView mPenRecogView;

    /**
     * 构造函数
     * 
     * @param view PenRecogView
     */
    public RecogDelayHandler(IPenView view) {
        super(Looper.getMainLooper());
        mPenRecogView = view;
    }

    /**
     * 开始延时任务
     * 
     * @param recogRoundData RecogRoundData
     * @param delay 延时时间
     */
    public void startDelay(RecogRoundData recogRoundData, long delay) {
        // Null rounds and rounds already reported are ignored. The delay is in milliseconds, and 0
        // means as soon as the main queue allows.
        if (null == recogRoundData) {
            Log.e(TAG, "[startDelay] recogRoundData is null!");
            return;
        }

        // 已经发送过识别结果之后，不再启动延时任务
        if (recogRoundData.isSendRecogFinish()) {
            return;
        }

        Message msg = obtainMessage();
        msg.what = 0;
        msg.obj = recogRoundData;
        sendMessageDelayed(msg, delay);
    }

    /**
     * 停止延时任务
     * 
     * @param recogRoundData RecogRoundData
     */
    public void stopDelay(RecogRoundData recogRoundData) {
        // 清除之前发送的message
        removeMessages(0, recogRoundData);
    }

    /**
     * 停止所有延时任务
     */
    public void stopDelay() {
        // Removes every pending round, whatever data it carries.
        removeMessages(0);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Object obj = msg.obj;
        if (null != obj && obj instanceof RecogRoundData) {
            RecogRoundData recogRoundData = (RecogRoundData) obj;

            // 已经发送过识别结果，直接返回
            if (recogRoundData.isSendRecogFinish()) {
                Log.d(TAG, "[handleMessage] This recog round has already send RecogFinish Result!");
                return;
            }

            // 设置超时
            recogRoundData.setTimeup();

            // 超时之后才可能显示/隐藏
            if (recogRoundData.isRecogFinish()) {
                recogRoundData.setSendRecogFinish();
                // When strokes are not kept, the view is cleared before the listener receives the
                // result.
                if (!mPenRecogView.isRemainStroke()) {
                    mPenRecogView.clearView();
                }
                OnRecognizeListener listener = mPenRecogView.getOnRecognizeListener();
                if (listener != null) {
                    // 发送识别结果
                    Path drawPath = new Path();
                    if (recogRoundData.getPath() != null) {
                        drawPath = new Path(recogRoundData.getPath());
                    }
                    listener.onRecogFinish(null, new Path[] {
                        drawPath
                    }, recogRoundData.getPoints());
                }
            }
        }
    }
}
