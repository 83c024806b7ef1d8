/*
 * Reduces the orientation classes from MotorFwSensorEventListener to one extend/retract signal for
 * a single OnExtendAbleListener. start and stop register and unregister the internal listener
 * through the shared MotorFwSensorManager. The isRegister flag guards these calls, so repeated
 * starts register only once. Both methods reset lastState to -100, discarding the class seen
 * earlier.
 */
package com.dortevio.extendablecamera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.util.Log;

public class MotorSensor {
    private Context mContext;
    private OnExtendAbleListener mOnExtendAbleListener;
    private volatile int lastState = -100;
    public MotorSensor(Context context){
        Log.v("LEM","MotorSensor new instants!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        mContext = context.getApplicationContext();
    }
    public void setOnExtendAbleListener(OnExtendAbleListener ls){
        mOnExtendAbleListener = ls;
    }
    public void start(){
        lastState = -100;
        Log.v("LEM","MotorSensor start isRegister="+isRegister+"----="+this);
        if(! isRegister) {
            MotorFwSensorManager.getInstance().register(mContext.getApplicationContext(), motorFwSensorEventListener);
            isRegister = true;
        }
    }
    public void stop(){
        lastState = -100;
        Log.v("LEM","MotorSensor stop isRegister="+isRegister);
        if(isRegister) {
            MotorFwSensorManager.getInstance().unregister(motorFwSensorEventListener);
            isRegister = false;
        }
    }
    /**
     * 当前是否已经注册
     */
    private boolean isRegister = false;


    private MotorFwSensorEventListener motorFwSensorEventListener = new MotorFwSensorEventListener() {
        @Override
        public void onNoahSensorEvent(SensorEvent sensorEvent) {

        }

        @Override
        public void onNoahAccuracyChanged(Sensor sensor, int i) {

        }

        @Override
        public void onMotorSensorEvent(MotorAngle motorAngle) {
            // Only a change of class is acted on. ALLOWANCE updates lastState without notifying,
            // so the sequence AR, ALLOWANCE, AR calls onExtend(true) twice, while AR, AR calls it
            // once. OTHER_DIRE and INVERSION call onExtend(false).
            if(lastState != motorAngle.getCode()){
                lastState = motorAngle.getCode();

                if (motorAngle.getCode() == MotorAngle.AR.getCode()) {
                    if(mOnExtendAbleListener != null) {
                        Log.v("LEM","onMotorSensorEvent 111111111111111111111111111");
                        mOnExtendAbleListener.onExtend(true);
                    }
                } else if (motorAngle.getCode() != MotorAngle.ALLOWANCE.getCode()) {
                    if(mOnExtendAbleListener != null)
                        mOnExtendAbleListener.onExtend(false);
                }

            }
        }
    };

    public interface OnExtendAbleListener{
        void onExtend(boolean extend);
    }
}
