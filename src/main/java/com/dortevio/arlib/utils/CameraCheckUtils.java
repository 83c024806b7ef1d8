/*
 * Watchdog for camera preview data. resetGetDataTime stamps the current time, and a Handler
 * message scheduled by startCheck wakes periodically to compare now with that stamp. When the gap
 * exceeds singleTimeGap while resumed, the listener is asked to reopen the camera, or to stop it
 * once the gap passes maxTryTime whole intervals. Each check reschedules itself until stopCheck.
 * The no-argument-Looper Handler binds to the constructing thread's Looper, so construction needs
 * such a thread, and checks run there.
 */
package com.dortevio.arlib.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 监测摄像头是否持续获得previewData
 */
public class CameraCheckUtils {
    private final int MSG_CHECK_PREVIEW = 1;
    /**
     * Left at 0 with no reset before startCheck, the first check sees a gap of the whole epoch
     * time and takes the stop path.
     */
    private long lastGetPreviewTime = 0;  //上一次获取预览数据的时间
    private boolean isStop = false;
    /**
     * Defaults to false, so no gap is reported until onResume. While paused, checks only
     * reschedule.
     */
    private boolean isResume;
    private int singleTimeGap = 1500;       //最大间隔时间
    private int singleDeepTimeGap = 2000;     //通知重新打开相机后的检测间隔时间
    private int maxTryTime = 3;             //最大尝试次数，超过则关闭相机摄像头
    private Handler previewHandler ;           //定时检测预览数据的Handler

    public void setSingleTimeGap(int singleTimeGap){
        this.singleTimeGap = singleTimeGap;
    }
    public void setSingleDeepTimeGap(int singleTimeGap){
        this.singleDeepTimeGap = singleTimeGap;
    }
    public void onResume() {
        isResume = true;
    }
    public void onPause() {
        isResume = false;
    }

    public interface OnCameraCheckListener{
        void onDontGetPreviewData(boolean isStopCamera);
    }
    private OnCameraCheckListener mOnCameraCheckListener;

    public void setOnCameraCheckListener(OnCameraCheckListener ls){
        mOnCameraCheckListener = ls;
    }

    public CameraCheckUtils(){
        previewHandler = new Handler(mHandlerCallback);
    }
    public void resetGetDataTime(){
        lastGetPreviewTime = System.currentTimeMillis();
    }
    public long getLastGetPreviewTime(){
        return lastGetPreviewTime;
    }
    public void stopCheck(){
        // The flag also makes a message that has already been dispatched return without
        // rescheduling.
        isStop = true;
        previewHandler.removeMessages(MSG_CHECK_PREVIEW);
    }
    public void startCheck(){
        isStop = false;
        Log.v("LEM", "CameraCheckUtils startCheck");
        // Removing first keeps at most one pending check, so repeated calls do not stack timers.
        previewHandler.removeMessages(MSG_CHECK_PREVIEW);
        previewHandler.sendEmptyMessageDelayed(MSG_CHECK_PREVIEW,singleTimeGap);
    }
    Handler.Callback mHandlerCallback =new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Log.v("LEM", "CameraCheckUtils mHandlerCallback isStop="+isStop+"--isResume="+isResume+"---"+this);
            if(isStop){
                return true;
            }
            switch(msg.what){
                case MSG_CHECK_PREVIEW:
                    long time = System.currentTimeMillis();
                    if((Math.abs(time - lastGetPreviewTime) > singleTimeGap) && isResume){
                        // Integer division counts whole intervals. With 1500 ms, a 6100 ms gap
                        // gives 4, which is above 3, so stop. A 4000 ms gap gives 2, so reopen.
                        // Stopping therefore needs at least 6000 ms.
                        if((Math.abs(time - lastGetPreviewTime)/singleTimeGap > maxTryTime)){
                            Log.v("LEM", "dont get preview data,stop camera. try it");
                            // Restamping restarts the count, so the stop is not reported again on
                            // the next tick.
                            lastGetPreviewTime = time;
                            if(mOnCameraCheckListener != null){
                                mOnCameraCheckListener.onDontGetPreviewData(true);
                            }
                            previewHandler.removeMessages(MSG_CHECK_PREVIEW);
                            previewHandler.sendEmptyMessageDelayed(MSG_CHECK_PREVIEW,singleTimeGap);
                        }else{

                            Log.v("LEM", "dont get preview data,open camera again. try it");
                            if(mOnCameraCheckListener != null){
                                mOnCameraCheckListener.onDontGetPreviewData(false);
                            }
                            previewHandler.removeMessages(MSG_CHECK_PREVIEW);
                            // After a reopen request, the next check waits the longer
                            // singleDeepTimeGap instead.
                            previewHandler.sendEmptyMessageDelayed(MSG_CHECK_PREVIEW,singleDeepTimeGap);
                        }
                    }else{
                        previewHandler.removeMessages(MSG_CHECK_PREVIEW);
                        previewHandler.sendEmptyMessageDelayed(MSG_CHECK_PREVIEW,singleTimeGap);
                    }
                    break;
            }
            return true;
        }
    };
}
