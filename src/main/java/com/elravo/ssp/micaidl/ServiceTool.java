/*
 * Binds to and unbinds from the remote SPP service in the operator package. It also decides
 * whether a Bluetooth device is the supported microphone by comparing its name and, by default,
 * its address prefix with BTcmd.CommonCmd constants. Null arguments are logged and ignored rather
 * than thrown.
 */
package com.elravo.ssp.micaidl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.util.ClassSystemProperties;

/**
 * 连接和断开 服务端的连接
 */

public class ServiceTool {
    private final static String TAG = ServiceTool.class.getSimpleName();

    /**
     * 服务的包名
     */
    private final static String SERVICE_PACKAGE = "com.dortevio.noahmicoperator";

    private final static String ACTION_CONNECT_SERVICE = "com.dortevio.noahmicoperator.sppaidl";

    private final static String IS_CARE_MAC_ADDRESS = "noah.care.mac.addr";

    public static void connectRemoteSppService(Context mContext, ServiceConnection mSviceConnect) {
        if (null != mContext && null != mSviceConnect) {
            Intent intent = new Intent();
            intent.setAction(ACTION_CONNECT_SERVICE);
            intent.setPackage(SERVICE_PACKAGE);
            // Setting both the package and the action makes the intent resolve only inside that
            // package. BIND_AUTO_CREATE starts the service if it is not running. The same
            // ServiceConnection must later be passed to disconnectRemoteSppService.
            mContext.bindService(intent, mSviceConnect, Context.BIND_AUTO_CREATE);
        } else {
            Log.d(TAG, "connectRemoteSppService->mContext or mSviceConnect is null");
        }
    }


    public static void disconnectRemoteSppService(Context mContext, ServiceConnection mSviceConnect) {
        if (null != mContext && null != mSviceConnect) {
            mContext.unbindService(mSviceConnect);
        } else {
            Log.d(TAG, "disconnectRemoteSppService->mContext or mSviceConnect is null");
        }
    }

    /**
     * 判断此蓝牙是否为我们的蓝牙
     *
     * @param device 蓝牙信息
     * @return 符合条件的蓝牙
     */
    public static boolean isOurYxpMic(BluetoothDevice device) {
        if (null == device) {
            Log.d(TAG, "isOurYxpMic-> device is null");
            return false;
        }
        // The name must match exactly, including case; a null or empty name fails.
        boolean isNameRight = !TextUtils.isEmpty(device.getName()) && device.getName().equals(BTcmd.CommonCmd.BT_MIC_NAME);
        //是否为我们自己的麦克风的mac地址
        boolean isOurAddress = !TextUtils.isEmpty(device.getAddress()) && device.getAddress().startsWith(BTcmd.CommonCmd.BT_MIC_MAC_PREFIX);

        // The property defaults to true, so the prefix check applies unless it is set to false.
        // With it false, any device named exactly BT_MIC_NAME qualifies, whatever its address.
        boolean isCare = ClassSystemProperties.getBoolean(IS_CARE_MAC_ADDRESS, true);

        if (isCare) {
            return isNameRight && isOurAddress;
        } else {
            return isNameRight;
        }
    }
}
