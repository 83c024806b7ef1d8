/*
 * Listens for a system key broadcast and turns one particular key code into an on/off callback.
 * registerArPhotoBrocast attaches an inner receiver that forwards each intent to
 * receiverDetectorState. That method compares the intent's keyCode extra with a constant read by
 * reflection from a framework class. It then reads a switch status, also by reflection or fixed at
 * 1 on multi-function camera builds, and notifies the listener. The receiver and the listener are
 * instance state, so the same instance must be used to register, unregister and set the listener.
 */
package com.dortevio.mistake.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dortevio.usercenter.UserInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ArPhotoUtil {

    /**
     * Stays null until the first registration, and unregisterArPhotoBrocast removes only the
     * receiver stored here.
     */
    private ArPhotoBrocastReceiver mArPhotoBrocastReceiver;

    /**
     * Reads the static int field through reflection; for a static field, the object passed to
     * getInt is ignored. Returns -1 when the class or the field can't be reached, and
     * receiverDetectorState treats -1 as no match.
     */
    public static int getArBroadcastVal() {
        int v = -1;
        try {
            Class<?> clasz = Class.forName("com.dortevio.fw.noahsys.util.NoahKeyEvent");
            Field field = clasz.getDeclaredField("KEYCODE_HALL_CHANGE");
            v = field.getInt(clasz);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Returns 1 on multi-function camera builds without any reflection. Otherwise it returns the
     * result of a static no-argument method looked up by reflection, or -1 on any failure.
     */
    public static int getArSwitchStatus(){
        if (com.dortevio.constants.CameraConstants.MULTI_FUNC_CAMERA){
            return 1;
        }

        Method method_getArSwitchStatus = null;
        try {
            Class<?> clasz = Class.forName("com.dortevio.fw.noahsys.util.NoahCtrl");
            method_getArSwitchStatus = clasz.getDeclaredMethod("getArSwitchStatus");

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (method_getArSwitchStatus != null) {
            method_getArSwitchStatus.setAccessible(true);
        }
        int v = -1;
        try {
            // If the lookup above failed, the method is null and the exception lands in the final
            // catch, which leaves v at -1. The cast unboxes the Integer that invoke returns.
            v = (int)method_getArSwitchStatus.invoke(null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Each call builds a new receiver and overwrites the field, so a receiver from an earlier call
     * that was never unregistered can no longer be removed through this class.
     */
    public void registerArPhotoBrocast(Context mContext) {
        mArPhotoBrocastReceiver = new ArPhotoBrocastReceiver();
        IntentFilter screenStatusIF = new IntentFilter();
        screenStatusIF.addAction("noah.action.sys.SPECIFIC_KEY");
        mContext.registerReceiver(mArPhotoBrocastReceiver, screenStatusIF);
    }

    /**
     * Exceptions from unregistering, such as for a receiver never registered with this context,
     * are printed rather than thrown.
     */
    public void unregisterArPhotoBrocast(Context mContext) {
        try {
            if (mArPhotoBrocastReceiver != null) {
                mContext.unregisterReceiver(mArPhotoBrocastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ArPhotoBrocastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            receiverDetectorState(context, intent);
        }
    }

    /**
     * Ignores intents whose keyCode extra is missing (-1) or differs from the reflected key code,
     * and returns early when the edu stage is 1. Status 1 reports the detector off and 2 reports
     * it on; any other value, including the -1 failure result, sends no callback. On
     * multi-function camera builds the status is always 1, so the callback always gets false.
     */
    public void receiverDetectorState(Context context, Intent intent){
        if(intent != null){
            int keyVal = getArBroadcastVal();
            int v = intent.getIntExtra("keyCode", -1);
            android.util.Log.v("LEM", "receiverDetectorState keyVal="+keyVal+"--v="+v);
            if(v == keyVal && v != -1){
                UserInfo userInfo = new UserInfo(context.getApplicationContext());
                if (userInfo.getEduStage() == 1) {
                    return;
                }
                int val = getArSwitchStatus();
                android.util.Log.v("LEM", "receiverDetectorState");
                if(val == 1){
                    if(this.mOnDetectorStateChangeListener != null) this.mOnDetectorStateChangeListener.onChanage(false);

                }else if(val == 2){
                    if(this.mOnDetectorStateChangeListener != null) this.mOnDetectorStateChangeListener.onChanage(true);
                }

            }
        }
    }
    /**
     * May be null, in which case a matching broadcast is only logged.
     */
    private OnDetectorStateChangeListener mOnDetectorStateChangeListener;
    public void setOnDetectorStateChangeListener(OnDetectorStateChangeListener ls){
        mOnDetectorStateChangeListener = ls;
    }
    public interface OnDetectorStateChangeListener {
        void onChanage(boolean detectorOn);
    }
}
