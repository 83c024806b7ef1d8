/*
 * Registers a runtime receiver for the motor status action on the given context and passes each
 * status int to one listener. The isRegister flag makes repeated register or unregister calls
 * no-ops, which avoids the IllegalArgumentException Android throws when unregistering a receiver
 * twice. The listener can be replaced or cleared at any time; with none set, statuses are dropped.
 */
package com.dortevio.extendablecamera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * 外界按压相关广播管理
 */
public class ExtendableCameraStateUtil{
    private Context mContext;
    private OnCameraStateChangeLister mOnCameraStateChangeLister;
    /**
     * True between a register call and the matching unregister call.
     */
    private boolean isRegister=false;
	public ExtendableCameraStateUtil(Context context){
		mContext=context;
	}
	
    public void setOnCameraStateChangeLister(OnCameraStateChangeLister ls){
    	mOnCameraStateChangeLister=ls;	
    }
    
    public void register(){
    	if(!isRegister){
        	IntentFilter receiverIF = new IntentFilter();
        	receiverIF.addAction(ExtendableCameraReceiver.EXTENDABLE_CAMERA_SYSTEM_STATE);
        	mContext.registerReceiver(extendcameraReceiver, receiverIF);
    		isRegister=true;
    	}
    }
    public void unregister(){
    	if(isRegister){
        	mContext.unregisterReceiver(extendcameraReceiver);
    		isRegister=false;
    	}
    }
    
    /**
     * One receiver instance per object, so unregister removes exactly what register added.
     */
    private BroadcastReceiver extendcameraReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent==null||intent.getAction()==null)
                return;
            Log.v("LEM","ExtendCameraCheckTool setStartShowPreview extendcameraReceiver intent.getAction()="+intent.getAction());
            if (intent.getAction().equals(ExtendableCameraReceiver.EXTENDABLE_CAMERA_SYSTEM_STATE)) {
                // A missing extra is reported as 0.
                int status = intent.getIntExtra("status", 0);
                if(mOnCameraStateChangeLister!=null)
                	mOnCameraStateChangeLister.onChange(status);
            }
        }
    };
    
    public interface OnCameraStateChangeLister{
    	void onChange(int status);
    }
}
