/*
 * Receives the motor status broadcast and relays its status value to a service in another package,
 * started by explicit class name with the EXTENDABLE_CAMERA_STATE action and a "status" extra.
 */
package com.dortevio.extendablecamera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

/**
 * 监听外界按压相关广播
 */
public class ExtendableCameraReceiver extends BroadcastReceiver {
    /**
     * The same action string is used by ExtendableCameraStateUtil's runtime filter.
     */
    public static final String EXTENDABLE_CAMERA_SYSTEM_STATE = "noah.action.motor.STATUS_NOTIFY";
    public static final String EXTENDABLE_CAMERA_STATE = "com.dortevio.extendable.camera.state";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or an empty action is ignored.
        if(intent==null||TextUtils.isEmpty(intent.getAction()))
            return;
        Log.v("LEM","ExtendableCameraReceiver !!!!!!!!!!!!!!!!!!!="+intent.getAction());
        if(EXTENDABLE_CAMERA_SYSTEM_STATE.equals(intent.getAction())){
            // A missing extra becomes 0 and is forwarded like any other value.
            int status = intent.getIntExtra("status", 0);
            Log.v("LEM","ExtendableCameraReceiver ExtendableCameraFloat !!!!!!!!!!!!!!!!!!!="+intent.getAction());
            // startService can throw, for example when the target is missing or background starts
            // are refused; the exception is caught and printed so the receiver does not crash.
            try {
                Intent it = new Intent();
                it.setClassName("com.dortevio.intelligentguidestudy", "com.dortevio.youyou.view.floatspeech.ExtendableCameraAnimService");
                it.setAction(EXTENDABLE_CAMERA_STATE);
                it.putExtra("status", status);
                context.getApplicationContext().startService(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
