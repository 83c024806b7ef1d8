/*
 * Forwards motor commands to a system motor-monitor service over Binder. At construction it binds
 * either the lift-camera or the flip-camera service, chosen by device type, and only when
 * MULTI_FUNC_CAMERA is set. Otherwise both references stay null, so startMotor does nothing and
 * getMotorPosition returns -1. onResume and onPause schedule a delayed AR or DOWN move through the
 * handler, replacing any move still pending.
 */
package com.dortevio.extendablecamera;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.dortevio.constants.CameraConstants;
import com.dortevio.flipmotormonitor.IFlipMotorMonitor;
import com.dortevio.motormonitor.IMotorMonitor;
import com.dortevio.util.MachineCompatUtils;

public class MotorMonitorUtil {

    /**
     * These mode values are passed to the service's startMotor. The handler maps message 1 to
     * MOTOR_AR and message 2 to MOTOR_DOWN.
     */
    public static final int MOTOR_AR = 1;
    public static final int MOTOR_DOWN = 2;
    public static final int MOTOR_SELFIE = 3;
    private IMotorMonitor mMotorMonitor;
    private IFlipMotorMonitor flipMotorMonitor;
    private String packageName = "";

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * the delayed startMotor calls run on that thread.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    startMotor(packageName, MOTOR_AR);
                    break;
                case 2:
                    startMotor(packageName, MOTOR_DOWN);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    public MotorMonitorUtil(String packagename) {
        init(packagename);
    }

    private void init(String packagename) {
        if (CameraConstants.MULTI_FUNC_CAMERA) {
            packageName = packagename;
            if(MachineCompatUtils.isLiftCamera()){
                mMotorMonitor = IMotorMonitor.Stub.asInterface(ServiceManager.getService("noah_fw_motor_monitor_service"));
            } else if(MachineCompatUtils.isFlipCamera()){
                flipMotorMonitor = IFlipMotorMonitor.Stub.asInterface(ServiceManager.getService("noah_fw_flip_motor_monitor_service"));
                // For this one package, the flip service's angle-change tip view is turned off as
                // soon as the service is bound.
                if(packagename.equals("com.dortevio.homeworkdiagnose")) {
                    try {
                        flipMotorMonitor.setFrontCamAngleChangeTipViewEnable(packageName, false);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void hideChangeCameraIcon(){
        try {
            if (CameraConstants.MULTI_FUNC_CAMERA) {
                if(MachineCompatUtils.isLiftCamera()) {
                    mMotorMonitor.setFrontCamAngleChangeTipViewEnable(packageName, false);
                } else if(MachineCompatUtils.isFlipCamera()) {
                    flipMotorMonitor.setFrontCamAngleChangeTipViewEnable(packageName, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startMotor(String packagename, int mode) {
        if (CameraConstants.MULTI_FUNC_CAMERA) {
            try {
                // The lift service is checked first. init sets at most one of the two references.
                if (mMotorMonitor != null){
                    mMotorMonitor.startMotor(packagename, mode);
                } else if (flipMotorMonitor != null) {
                    flipMotorMonitor.startMotor(packagename, mode);
                }
            } catch (Exception e) {
                // Remote failures are printed and dropped, so the caller cannot tell whether the
                // motor moved.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the service's position value, or -1 when no service is bound or the call throws.
     */
    public int getMotorPosition() {
        try {
            if (mMotorMonitor != null){
                return mMotorMonitor.getMotorPosition(packageName);
            } else if (flipMotorMonitor != null) {
                return flipMotorMonitor.getMotorPosition(packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void onResume(long delay) {
        if (CameraConstants.MULTI_FUNC_CAMERA) {
            // Both messages are cleared first, so only the latest onResume or onPause takes
            // effect. For example, onPause(500) followed by onResume(0) within 500 ms cancels the
            // lowering and raises instead.
            mHandler.removeMessages(2);
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, delay);
        }
    }

    public void onPause(long delay) {
        if (CameraConstants.MULTI_FUNC_CAMERA) {
            mHandler.removeMessages(2);
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(2, delay);
        }
    }
}
