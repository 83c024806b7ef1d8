/*
 * Detects Home key presses by listening for the system broadcast that closes system dialogs and
 * reading its reason extra. Callers build it with a context, call setOnHomePressedListener, which
 * also creates the receiver, and then call startWatch. startWatch does nothing until a listener
 * has been set. The context is held weakly, so registering and unregistering are skipped once it
 * has been collected.
 */
package com.dortevio.base_lib.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dortevio.base_lib.util.ULog;

import java.lang.ref.WeakReference;

/**
 * 描述：
 * Home键监听器
 * 封装处理流程（简单封装）：
 * （对外）
 * 1、创建HomeButtonWatcher对象 new HomeButtonWatcher(this);
 * 2、设置Home键的监听 setOnHomePressedListener
 * 3、立即开启监听 startWatch
 * <p>
 */
public class HomeButtonWatcher {
    static final String TAG = "HomeWatcher";

    private WeakReference<Context> mCtxRef;
    private IntentFilter mFilter;
    private OnHomePressedListener mListener;
    private InnerRecevier mRecevier;
    /**
     * Set only after registerReceiver succeeds, so stopWatch unregisters only a receiver that was
     * registered.
     */
    private boolean mRegistered;

    // 回调接口
    public interface OnHomePressedListener {
        public void onHomePressed();

        public void onHomeLongPressed();
    }

    public HomeButtonWatcher(Context context) {
        mCtxRef = new WeakReference<Context>(context);
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
        // Each call creates a new receiver and replaces the reference to any earlier one.
        mRecevier = new InnerRecevier();
    }

    public void startWatch() {
        if (mRecevier != null && mCtxRef.get() != null) {
            mCtxRef.get().registerReceiver(mRecevier, mFilter);
            mRegistered = true;
        }
    }

    public void stopWatch() {
        if (mRecevier != null && mRegistered) {
            Context ctx = mCtxRef.get();
            if (ctx != null) {
                ctx.unregisterReceiver(mRecevier);
            }
            // The flag is cleared even when the context is gone and nothing could be unregistered.
            mRegistered = false;
        }
    }

    class InnerRecevier extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // A reason of homekey goes to onHomePressed and recentapps goes to
                // onHomeLongPressed. Any other reason, such as globalactions, is only logged.
                if (reason != null) {
                    ULog.e(TAG, "action:" + action + ",reason:" + reason);
                    if (mListener != null) {
                        // 短按home键
                        if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                            mListener.onHomePressed();
                        }
                        // 长按home键
                        else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                            mListener.onHomeLongPressed();
                        }
                    }
                }
            }
        }
    }
}
