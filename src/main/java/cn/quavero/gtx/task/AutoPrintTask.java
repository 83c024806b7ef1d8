/*
 * Prints one scrip on the printer whose MAC the scrip names. If BluetoothUtil reports state 3 with
 * a matching device, it prints at once. Otherwise it queues a find task, queues a connect task
 * when a found device matches, and queues a print task once the connect succeeds. Results go to
 * slot 5 of TaskControl's taskQueue: -1 when the device is not found, the connect fails or no
 * scrips remain, and 0 while readyPrintScrips still has entries. The listeners share gtxScrip and
 * isFindDevice, so startAutoPrint must set both before any callback runs.
 */
package cn.quavero.gtx.task;

import android.bluetooth.BluetoothDevice;

import cn.quavero.gtx.GTXScrip;
import cn.quavero.gtx.listener.OnBluetoothFindListener;
import cn.quavero.gtx.listener.OnCodeListener;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.Logger;

public class AutoPrintTask {


	static AutoPrintTask autoPrintTask;

	public static AutoPrintTask getAutoPrintTask()
	{
		if(autoPrintTask==null)
		{
			autoPrintTask=new AutoPrintTask();
		}
		return autoPrintTask;
	}
	
	GTXScrip gtxScrip;
	
	//判断设备是否被找到
	boolean isFindDevice=false;

	OnBluetoothFindListener findListener=new OnBluetoothFindListener() {
		@Override
		public void returnResult(int state, BluetoothDevice result, short rssi) {

			// State 2 delivers a discovered device; its address has its colons stripped before
			// comparison, so "AA:BB:CC:DD:EE:FF" matches a stored "AABBCCDDEEFF".
			if(state == 2 && result != null){
				String Address=result.getAddress();
				if (Address != null) {
					String bluetoothMac = Address.replace(":", "");
					if (bluetoothMac.equals(gtxScrip.getBluetoothMac())) {
						Logger.logInfo("自动打印：设备匹配成功");
						isFindDevice = true;

						TaskControl.getTaskControl().inputConnectTask(result,connectListener);
					}
				}
			} else if (state == 3) {
				// State 3 ends the search; slot 5 is marked -1 only if no result during that
				// search matched.
				Logger.logInfo("自动打印：设备搜索结束");
				if (!isFindDevice) {
					TaskControl.getTaskControl().taskQueue[5] = -1;
				}
			}
		}


	};

	OnCodeListener connectListener=new OnCodeListener() {
		@Override
		public void returnResult(int code) {
			if(code==1){
				Logger.logInfo("自动打印：设备连接成功");
				print();
			}else{
				Logger.logError("自动打印：设备连接失败");
				TaskControl.getTaskControl().taskQueue[5]=-1;
			}
		}
	};

	OnCodeListener printListener=new OnCodeListener() {
		
		@Override
		public void returnResult(int code) {
			if (code == 1) {
				Logger.logInfo("自动打印：打印成功");

				//打印成功后移除
				TaskControl.getTaskControl().readyPrintScrips.remove(gtxScrip);

			} else if(code==-1004){
				Logger.logInfo("自动打印：打印失败");
			}else if(code==-1003){
				Logger.logInfo("自动打印：打印超时");
			}
				// Runs for every code, including unhandled ones; a failed or timed-out scrip stays
				// in readyPrintScrips, so slot 5 becomes 0 while any scrip remains.
				if(TaskControl.getTaskControl().readyPrintScrips.size()>0)
				{
					TaskControl.getTaskControl().taskQueue[5]=0;
				}else{
					TaskControl.getTaskControl().taskQueue[5]=-1;
				}
		}
	};


	/**
	 * 判断是否连接
	 */
	private boolean isConnected(){
	
		if(BluetoothUtil.getInstance().getState() == 3){
			// State 3 is treated as connected, and the connected address is compared with colons
			// removed, as in the find listener.
			String bluetoothMac = BluetoothUtil.getInstance().getConnectDevice().getAddress();
			if (bluetoothMac != null) {
				if(bluetoothMac.replace(":", "").equals(gtxScrip.getBluetoothMac())) {
					Logger.logInfo("自动打印：设备已经连接");
					return true;
				}
			}
		}
		Logger.logInfo("自动打印：设备未连接");
		return false;
	}

	/**
	 * 开始打印
	 */
	private void print(){
		TaskControl.getTaskControl().inputPrintTask(gtxScrip.getScripElements(),printListener);
	}
  
    public void startAutoPrint(GTXScrip gtxScrip) {

		this.gtxScrip = gtxScrip;
		isFindDevice=false;
		//判断打印机是否连接
		if(!isConnected()){
			//没有连接则搜索打印机
			TaskControl.getTaskControl().inputFindTask(findListener);
		}else{
			//打印
			print();
		}
    }
}
