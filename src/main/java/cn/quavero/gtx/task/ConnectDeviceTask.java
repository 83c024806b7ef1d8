/*
 * Starts a Bluetooth connection through BluetoothUtil, first disconnecting any device while the
 * state is 3. It keeps the caller's OnCodeListener until a result arrives. sendToMain and
 * stopConnect both reset slot 1 of TaskControl's taskQueue to -1. sendToMain forwards msg.arg1 as
 * the result code, while stopConnect clears the listener so a later result reaches no caller.
 */
package cn.quavero.gtx.task;

import android.bluetooth.BluetoothDevice;
import android.os.Message;

import cn.quavero.gtx.listener.OnBluetoothListener;
import cn.quavero.gtx.listener.OnCodeListener;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.Logger;

/**
 * 蓝牙连接任务
 */
public class ConnectDeviceTask {

	static ConnectDeviceTask connectDeviceTask;

	public static ConnectDeviceTask getConnectDeviceTask()
	{
		if(connectDeviceTask==null)
		{
			connectDeviceTask=new ConnectDeviceTask();
		}
		return connectDeviceTask;
	}

	OnCodeListener listenerInMain;

	/**
	 * 连接蓝牙设备
	 * @param result 设备对象
	 * @param onCodeListener API回调
	 * @param listener bluetoothListener
	 */
	public void connectDevice(BluetoothDevice result,OnCodeListener onCodeListener,OnBluetoothListener listener){

		listenerInMain=onCodeListener;

	    if (BluetoothUtil.getInstance().getState() == 3) {
            Logger.logInfo("连接任务：当前有设备连接先断开");
            BluetoothUtil.getInstance().disconnect();
        } 

        // The Bluetooth listener is installed before connect is called.
        BluetoothUtil.getInstance().setBluetoothListener(listener);
        BluetoothUtil.getInstance().connect(result);
	
	}

	public void sendToMain(Message msg){
		TaskControl.getTaskControl().taskQueue[1]=-1;

		// Guards the case where stopConnect has already cleared the listener.
		if(listenerInMain!=null){
			listenerInMain.returnResult(msg.arg1);
		}
	}

	public void stopConnect( ){
		Logger.logInfo("连接任务：任务关闭");
		listenerInMain=null;
		TaskControl.getTaskControl().taskQueue[1]=-1;
	}
}
