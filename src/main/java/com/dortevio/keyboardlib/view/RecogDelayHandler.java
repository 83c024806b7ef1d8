/*
 * Runs the end-of-round timer on the main thread for a pen recognition round. When the delay
 * expires, the round is marked timed up, and if recognition has already finished, the result goes
 * to the view's listener. RecogThread delivers the result itself when recognition finishes after
 * the timer. The round's send-finished flag, checked on the main thread by both, lets only the
 * first of them report it.
 */
package com.dortevio.keyboardlib.view;

import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dortevio.penwriterlib.recognize.OnRecognizeListener;
import com.dortevio.penwriterlib.recognize.RecogRoundData;

public class RecogDelayHandler extends Handler  {
    private static final String TAG = RecogDelayHandler.class.getSimpleName();

    private IPenView mPenRecogView;

    public RecogDelayHandler(IPenView penRecogView) {
        super(Looper.getMainLooper());
        mPenRecogView = penRecogView;
    }

    /**
     * Ignored for a null round or one whose result was already sent; otherwise posts message 0
     * carrying the round after delay ms.
     */
    public void startDelay(RecogRoundData recogRoundData, long delay) {
        if (recogRoundData == null) {
            Log.e(TAG, "[startDelay] recogRoundData is null!");
            return;
        }
        if (recogRoundData.isSendRecogFinish()) {
            return;
        }
        Message msg = obtainMessage();
        msg.what = 0;
        msg.obj = recogRoundData;
        sendMessageDelayed(msg, delay);
    }

    /**
     * Cancels only the pending timer messages whose obj is this round; the no-argument form
     * cancels the timers of every round.
     */
    public void stopDelay(RecogRoundData recogRoundData) {
        removeMessages(0, recogRoundData);
    }

    public void stopDelay() {
        removeMessages(0);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Object recogRoundDataObj = msg.obj;
        if (recogRoundDataObj != null && recogRoundDataObj instanceof RecogRoundData) {
            RecogRoundData recogRoundData = (RecogRoundData) recogRoundDataObj;
            if (recogRoundData.isSendRecogFinish()) {
                Log.d(TAG, "[handleMessage] This recog round has already send RecogFinish Result!");
                return;
            }
            // Marked before the finish check, so if recognition is still running, RecogThread sees
            // the timeout when its last pass ends and sends the result then.
            recogRoundData.setTimeup();
            if(recogRoundData.isRecogFinish()) {
                // Set before notifying, so a later HANDLER_RECOG_FINISH for the same round stops
                // at its duplicate check.
                recogRoundData.setSendRecogFinish();
                if (!mPenRecogView.isRemainStroke()) {
                    mPenRecogView.clearView();
                }
                OnRecognizeListener listener = mPenRecogView.getOnRecognizeListener();
                if (listener != null) {
                    Path path = new Path();
                    if(recogRoundData.getPath() != null) {
                        // The listener gets a copy of the round's path rather than the round's own
                        // Path, or an empty Path if the round has none.
                        path = new Path(recogRoundData.getPath());
                    }
                    listener.onRecogFinish(null, new Path[]{path}, recogRoundData.getPoints());
                }
            }
        }
    }
}
