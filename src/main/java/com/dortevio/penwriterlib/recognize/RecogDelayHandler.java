/*
 * A Handler on the main looper that reports a recognition round's result after a delay. startDelay
 * posts a message (what 0) that carries the round, and stopDelay cancels the pending message for
 * that same round. When the message fires, the handler marks the round as timed up. If recognition
 * has already finished, it marks the finish as sent, clears the view unless strokes are kept, and
 * passes the candidates, a path copy and the points to the view's listener. A round that has
 * already sent its finish is skipped both when scheduling and when firing, unless the view retains
 * data after finishing.
 */
package com.dortevio.penwriterlib.recognize;

import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dortevio.penwriterlib.PenRecogView;

/**
 * 识别延时处理
 */
public class RecogDelayHandler extends Handler {
    private static final String TAG = RecogDelayHandler.class.getSimpleName();
    private PenRecogView mPenRecogView;

    public RecogDelayHandler(PenRecogView penRecogView) {
        // Using the main looper makes handleMessage, and therefore clearView and the listener
        // callback, run on the UI thread.
        super(Looper.getMainLooper());
        mPenRecogView = penRecogView;
    }

    public void startDelay(RecogRoundData recogRoundData, long delay) {
        if (recogRoundData == null) {
            Log.e(TAG, "[startDelay] recogRoundData is null!");
            return;
        }

        // A round that has already reported its finish is not rescheduled unless the view keeps
        // data after recognition ends.
        if (recogRoundData.isSendRecogFinish() && !mPenRecogView.isRetainDataAfterRecogFinish()) {
            return;
        }

        Message msg = obtainMessage();
        msg.what = 0;
        msg.obj = recogRoundData;
        sendMessageDelayed(msg, delay);
    }

    public void stopDelay(RecogRoundData recogRoundData) {
        // Handler matches both what and the exact round object, so only messages for this round
        // instance are removed.
        removeMessages(0, recogRoundData);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        Object object = msg.obj;

        RecogRoundData recogRoundData;
        if (object != null && object instanceof RecogRoundData) {
            recogRoundData = (RecogRoundData) object;
        } else {
            return;
        }

        if (recogRoundData.isSendRecogFinish() && !mPenRecogView.isRetainDataAfterRecogFinish()) {
            Log.d(TAG, "[handleMessage] This recog round has already send RecogFinish Result!");
            return;
        }

        // The round is marked as timed up even when recognition has not finished yet. In that case
        // nothing more happens here.
        recogRoundData.setTimeup();

        if (recogRoundData.isRecogFinish()) {
            // The round is marked as sent before the empty-candidate check, so a round without
            // candidates still counts as sent but never reaches the listener.
            recogRoundData.setSendRecogFinish();

            if (!mPenRecogView.isRemainStroke()) {
                mPenRecogView.clearView();
            }

            String[] candidates = recogRoundData.getCandidates();
            if (candidates.length == 0) {
                return;
            }

            OnRecognizeListener listener = mPenRecogView.getOnRecognizeListener();
            if (listener != null) {
                // The listener receives its own copy of the path, so it never shares the round's
                // Path object. When the round returns no path, an empty Path is passed instead.
                Path path = new Path();
                if (recogRoundData.getPath() != null) {
                    path = new Path(recogRoundData.getPath());
                }
                // getPoints returns a fresh copy that ends in a (-1,-1) pair.
                listener.onRecogFinish(candidates, new Path[]{path}, recogRoundData.getPoints());
            }
        }
    }
}
