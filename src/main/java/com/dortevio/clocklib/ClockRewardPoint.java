/*
 * Asks the clock app over NoahMessenger to award points for a set of tasks. It reports the outcome
 * to the listener together with the same id array that was passed in.
 */
package com.dortevio.clocklib;

import android.os.Bundle;

import com.dortevio.noahmessenger.NoahMessenger;
import com.dortevio.noahmessenger.facade.OnSenderResponseListener;

public class ClockRewardPoint {

    public interface OnEarnRewardPointListener {
        void onEarnPointResult(String[] taskIdArr, boolean isSuccess);
    }

    /**
     * 获取有效学习积分
     * @param taskIdArr
     * @param onEarnRewardPointListener
     */
    public static void earnPoint(final String[] taskIdArr, final OnEarnRewardPointListener onEarnRewardPointListener) {
        // The request is sent even when the listener is null; in that case only the reply is
        // ignored. The transport's success flag is never read, only the reply bundle.
        Bundle bundle = new Bundle();
        bundle.putStringArray("_taskIdArr", taskIdArr);
        NoahMessenger.messenger(ClockInfo.getClockPackageName()).send("earnPoint", bundle, new OnSenderResponseListener() {
            @Override
            public void onReplyMsg(boolean success, Bundle bundle) {
                OnEarnRewardPointListener listener = onEarnRewardPointListener;
                if (listener == null) {
                    return;
                }
                if (bundle == null) {
                    // No reply bundle counts as failure.
                    listener.onEarnPointResult(taskIdArr, false);
                } else {
                    // A missing "isSuc" key reads as false.
                    boolean isSuccess = bundle.getBoolean("isSuc");
                    listener.onEarnPointResult(taskIdArr, isSuccess);
                }
            }
        });
    }
}
