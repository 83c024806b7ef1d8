/*
 * Checks whether an HTTP GET to a host completes before a timeout and reports the result through
 * OnPingCompleteListener. trytoPing starts the request under the tag CheckNetTool and posts a
 * delayed message 1 to a handler on the main looper. If the request finishes first, onFinish
 * removes that message and onSuccess reports success with the elapsed milliseconds. If the message
 * fires first, the handler cancels the tagged request and reports failure. The isPinging flag, the
 * listener and the pending message are shared between the request callbacks and the handler.
 */
package com.dortevio.mistake.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.renvalix.network.NetUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public class CheckNetTool {
    public static final int PING_COUNT = 50;
    private boolean isPinging = false;
    private boolean isNetworkOk = false;
    private OnPingCompleteListener mOnPingCompleteListener;
    private Context mContext;
    private boolean cancelPing = false;

    /**
     * Runs mHandlerCallback on the main looper; the only message handled is 1, which means the
     * timeout expired.
     */
    private Handler timeoutHandler;
    public CheckNetTool(Context context){
        this.mContext = context;
        timeoutHandler = new Handler(  context.getMainLooper(),  mHandlerCallback);
    }

    Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch(msg.what){
                case  1:
                    // arg1 is the value trytoPing stored, which is the return value of ping; ping
                    // always returns 0, so a timeout reports 0.
                    float value = msg.arg1;
                    // Cleared here as well as in onFinish, so that a new trytoPing is accepted
                    // right after a timeout.
                    isPinging = false;
                    OkGo.getInstance().cancelTag("CheckNetTool");
                    if(mOnPingCompleteListener != null){
                        mOnPingCompleteListener.onComplete(false, value);
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Removes only the pending timeout; the request keeps running and its callbacks still fire.
     */
    public void stopCheck(){
        if(timeoutHandler != null) timeoutHandler.removeMessages(1);
    }

    /**
     * Does nothing while a request is marked in flight or when NetUtils reports no connection, and
     * the caller then gets no callback. timeOutTime is the delay in milliseconds passed to
     * sendMessageDelayed.
     */
    public void trytoPing(String addr, int timeOutTime){
        if (!isPinging && NetUtils.isConnected(mContext)) {
            OkGo.getInstance().cancelTag("CheckNetTool");
            int value = this.ping(addr);
            Message msg = timeoutHandler.obtainMessage(1);
            msg.what = 1;
            msg.arg1 = value;
            // Removing first keeps at most one timeout message pending on this handler.
            timeoutHandler.removeMessages(1);
            timeoutHandler.sendMessageDelayed(msg, timeOutTime);
        }
    }

    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    private BroadcastReceiver netStateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isNetworkOk = false;
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction()))//wifi连接上与否
            {
                Parcelable parcelableExtra = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    ((NetworkInfo) parcelableExtra).getState();//获取网络状态
                }
            }else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if(null != networkInfo){
                    networkInfo.getState();//获取网络状态
                }
            }
        }
    };



    /**
     * Returns the device-wide received byte count divided by 1024 (KB), or 0 when TrafficStats
     * reports the uid's receive count as unsupported.
     */
    private long getTotalRxBytes(int uid) {
        return TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);// 转为KB
    }

    /**
     * Returns the device-wide transmitted byte count in KB, with the same 0 result under the same
     * unsupported check.
     */
    private long getTotalTxBytes(int uid) {
        return TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalTxBytes() / 1024);// 转为KB
    }


    private int ping(String addr){
        int value = 0;
        final long startTime = System.currentTimeMillis();
        String url = "http://"+addr;
        OkGo.<String>get(url)
                .tag("CheckNetTool")
                .execute(new StringCallback() {
                    @Override
                    public void onStart	(Request<String, ? extends Request> request) {
                        super.onStart( request );
                        // isPinging turns true only when the client invokes onStart, not when
                        // trytoPing returns.
                        isPinging = true;
                        android.util.Log.v("LEM", "WakeUpThresholdUtil onStart========>");
                    }
                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        android.util.Log.v("LEM", "WakeUpThresholdUtil onSuccess========>");
                        if(mOnPingCompleteListener != null){
                            // Elapsed wall-clock milliseconds since just before the request was
                            // built, passed as the float averageTime.
                            mOnPingCompleteListener.onComplete(true, System.currentTimeMillis() - startTime);
                        }
                    }


                    @Override
                    public void onFinish() {
                        super.onFinish( );
                        isPinging = false;
                        // Removing the timeout here stops the handler from also reporting failure
                        // for a request that has already finished.
                        timeoutHandler.removeMessages(1);
                        android.util.Log.v("LEM", "WakeUpThresholdUtil onFinish========>");
                    }
                });

        return value;
    }

    public void setOnPingCompleteListener(OnPingCompleteListener ls) {
        this.mOnPingCompleteListener = ls;
    }

    public interface OnPingCompleteListener {
        /**
         * success is true with elapsed milliseconds from onSuccess, or false with the timeout
         * message's arg1.
         */
        void onComplete(boolean success, float averageTime);
    }
}
