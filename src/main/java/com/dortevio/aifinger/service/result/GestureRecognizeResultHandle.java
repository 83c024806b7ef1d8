/*
 * Turns each AI recognition result into gesture callbacks. In onSuccess, when both hand and
 * fingertip are found, the fingertip is scaled by the source image size and sent to onFinger. It
 * carries the press score and type, or null when there is no press result. The gesture track state
 * then drives a small state machine held in mState across calls: state 1 fires onActive, state 2
 * fires onGesture with a trace code, and frames in between with hand and fingertip fire onRecord.
 * onFail reports a null finger.
 */
package com.dortevio.aifinger.service.result;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import com.dortevio.aifinger.data.FingerRecognition;
import com.dortevio.aifinger.data.HandRecognition;
import com.dortevio.aifinger.data.Recognition;
import com.dortevio.aifinger.image.ImageDataEntity;
import com.dortevio.aifinger.service.BaseService;
import com.dortevio.aifinger.service.RecognizeHandle;
import com.dortevio.aifinger.service.callback.Finger;
import com.dortevio.aifinger.service.callback.IGestrueCallback;
import com.dortevio.aifinger.service.callback.OnRecognizeListener;

/**
 * 手势，识别结果业务，处理AI识别结果
 */
public class GestureRecognizeResultHandle extends BaseResultHandle {
    private Context mContext;
    private IGestrueCallback gestrueCallback;
    private final long ACTIVE_GAP_TIME = 100;

    private final int STATE_STARTED = 1;
    private final int STATE_END = 0;
    /**
     * Becomes STATE_STARTED on track state 1 and STATE_END on state 2; it only gates the onRecord
     * branch.
     */
    private int mState = STATE_END;

    public GestureRecognizeResultHandle(Context context) {
        mContext = context;
    }

    @Override
    public void setGestrueCallback(OnRecognizeListener callbck) {
        // The cast runs here, so a listener that does not implement IGestrueCallback throws
        // ClassCastException when it is set, not later.
        gestrueCallback = (IGestrueCallback)callbck;
    }
    @Override
    public void onSuccess(BaseService service, Recognition recognition, ImageDataEntity e) {
        long endtime=System.currentTimeMillis();
        Log.v("LEM","TIME TEST end onSuccess----------------------------------"+(endtime-RecognizeHandle.TIME));
        // A null result returns before any callback, so the listener hears nothing, unlike onFail,
        // which sends onFinger(null).
        if(recognition==null) return;
        //手指位置
        HandRecognition handrecognition = recognition.getHandRecognition();
        if (null != handrecognition) {
            Finger finger= null;

            FingerRecognition fingerrecognition = recognition.getFingerRecognition();
            if (null != fingerrecognition) {
                Point point = fingerrecognition.point;
                // Multiplying by 1.0f makes the division floating-point, giving a 0..1 fraction;
                // e.g. point (320,240) on a 640x480 source gives (0.5, 0.5).
                float x=point.x*1.0f/sourceImgWidth;
                float y=point.y*1.0f/sourceImgHeight;
                if(recognition.getPressRecognition()!=null){
                    Log.v("LEM","RecognizeResultHandle onSuccess111111 x="+x+"-----y="+y+"---"+recognition.getPressRecognition().pressType+"----score="+recognition.getPressRecognition().pressScore);
                    finger=new Finger(x,y,recognition.getPressRecognition().pressScore,recognition.getPressRecognition().pressType);
                    if(gestrueCallback!=null){
                        gestrueCallback.onFinger(finger);
                    }
                }else{
                    // With no press result the known position is dropped and the listener gets
                    // null, as on failure.
                    Log.v("LEM","RecognizeResultHandle onSuccess222222 x="+x+"-----y="+y+"---unk");
                    if(gestrueCallback!=null){
                        gestrueCallback.onFinger(null);
                    }
                }
            }
        }
        //手势轨迹
        Log.v("LEM","RecognizeResultHandle onSuccess getState="+recognition.getGestureTrackInfo().getState());
        // Branches are exclusive, so a frame that starts or ends a track never also triggers
        // onRecord.
        if(recognition != null && recognition.getGestureTrackInfo().getState() == 1) {
            mState = STATE_STARTED;
            if(gestrueCallback!=null){
                gestrueCallback.onActive();
            }
        }
        else if(recognition != null && recognition.getGestureTrackInfo().getState() == 2) {
            mState =STATE_END;
            if(gestrueCallback!=null){
                // 1000 is what the listener gets for any trace other than "point" (-1), "circle"
                // (0) or "line" (1); e.g. "circle" gives onGesture(0).
                int res=1000;
                if(recognition.getGestureTrackInfo().getTrace().equals("point")){//点
                    res=-1;
                }else if(recognition.getGestureTrackInfo().getTrace().equals("circle")){//圆
                    res=0;
                }else if(recognition.getGestureTrackInfo().getTrace().equals("line")){//线
                    res=1;
                }
                gestrueCallback.onGesture(res);
            }
        }
        else if(mState==STATE_STARTED && recognition.getHandRecognition() != null && recognition.getFingerRecognition()!=null){
            if(gestrueCallback!=null){
                gestrueCallback.onRecord();
            }
        } 
    }

    @Override
    public void onFail(int code, String msg, String tag) {
        long endtime=System.currentTimeMillis();
        // The elapsed time is measured from the static RecognizeHandle.TIME, which callers set
        // before recognition.
        Log.v("LEM","TIME TEST end onFail----------------------------------"+(endtime-RecognizeHandle.TIME));
        if(gestrueCallback!=null){
            gestrueCallback.onFinger(null);
        }
    }

    @Override
    public void reflash(Recognition recognition) {
        // Refresh requests are only logged; no callback fires.
        Log.v("LEM","RecognizeResultHandle reflash");
    }
    
}
