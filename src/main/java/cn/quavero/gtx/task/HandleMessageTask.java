/*
 * Does the same polling and dispatch work as GtxService but as a plain object. init(context)
 * starts a 500 ms timer over TaskControl's queue and registers a handler and a Bluetooth listener
 * with it, and onDestroy stops the timer and clears the Bluetooth listener. Raw callbacks report
 * connection state and pass read and write payloads to a receive listener. That listener either
 * updates PrintTask or DeviceStateTask directly or posts the payload to handlerToMain, which calls
 * sendToMain on the matching task singleton unless TaskControl slot 7 blocks delivery. It also
 * handles printer-state payloads, print-error packets and icon-update replies.
 */
package cn.quavero.gtx.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.quavero.gtx.listener.OnBluetoothListener;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.ListenerUtil;
import cn.quavero.gtx.util.Logger;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class HandleMessageTask {

    private Context mContext;
    private Timer timer;

    private TaskControl taskControl;
    OnBluetoothListener onBluetoothListener;

    private OnBluetoothListener onRecDealListener;

    private boolean isLeisure = true;


    /**
     * Polling starts after 2 s, then TaskControl is fetched and the listeners are registered; the
     * delay gives init() time to set taskControl before GtxTask reads it.
     */
    public void init(Context context) {
        Logger.logInfo("HandleMessageTask init");
        // Only the application context is kept, so the caller's own context object is not held.
        this.mContext = context.getApplicationContext();

        timer = new Timer();
        timer.schedule(new GtxTask(), 2000, 500);
        init();
        setListener();
    }


    /**
     * Cancels polling and detaches the Bluetooth callbacks; a GtxTask run already in progress
     * still finishes.
     */
    public void onDestroy() {
        Logger.logInfo(" GTXService onDestroy()  ");
        if (timer != null) {
            timer.cancel();
        }

        BluetoothUtil.getInstance().setBluetoothListener(null);
    }

    private void init() {
        taskControl = TaskControl.getTaskControl();
    }

    private void setListener() {
        onBluetoothListener = new OnBluetoothListener() {
            @Override
            public void returnResult(int TaskCode, byte[] bytesData) {
                // Logs every raw callback with its full payload before the switch.
                Logger.logDebug(" taskCode " + TaskCode + "  bytesData " + Arrays.toString(bytesData));
                // Connect success (3) and failure (4) post what=1 with arg1 1 or -1004, codes 7
                // and 8 pass payloads on, and code 5 only updates device state.
                switch (TaskCode) {
                    case 3: {
                        //连接成功
                        Logger.logInfo("STATE_CONNECTED" + TaskControl.getTaskControl().userId);
                        Message connectMsg = handlerToMain.obtainMessage(1);
                        connectMsg.arg1 = 1;
                        handlerToMain.sendMessage(connectMsg);
                        DeviceStateTask.getInstance().sendBlueToothState(3);
                    }
                    break;

                    case 7: {
                        Logger.logInfo("MESSAGE_READ");
                        ListenerUtil.dispatch(onRecDealListener, bytesData);
                    }
                    break;
                    case 8: {
                        Logger.logInfo(" MESSAGE_WRITE");
                        ListenerUtil.dispatch(onRecDealListener, bytesData);
                    }
                    break;

                    case 4: {
                        Logger.logInfo("STATAE_CONNECT_FAILURE");
                        Message connectMsg = handlerToMain.obtainMessage(1);
                        connectMsg.arg1 = -1004;
                        handlerToMain.sendMessage(connectMsg);
                        DeviceStateTask.getInstance().sendBlueToothState(4);
                    }
                    break;
                    case 5: {
                        Logger.logInfo("MESSAGE_DISCONNECTED");
                        DeviceStateTask.getInstance().sendBlueToothState(5);
                    }
                    break;
                }
            }
        };

        onRecDealListener = new OnBluetoothListener() {

            @Override
            public void returnResult(int taskCode, byte[] bytesData) {
                // Codes 7, 8 and 3 are handled here without the handler; codes 0, 2, 4 and 5 are
                // posted to handlerToMain as what 4, 3, 6 and 10, with the payload in obj.
                switch (taskCode) {
                    case 7://接收到的是打印的返回数据
                        PrintTask.getPrintTask().printResultCode = (int) bytesData[0];
                        break;
                    case 8: {
                        Logger.logInfo(" 打印机状态返回>>>>>  MESSAGE_PRINTER_STATES ");
                        // Needs at least three bytes, which are passed on as three separate state
                        // values.
                        DeviceStateTask.getInstance().sendPrinterState(bytesData[0], bytesData[1], bytesData[2]);
                    }
                    break;

                    case 0: {
                        Message temMsg = handlerToMain.obtainMessage(4);
                        temMsg.obj = bytesData;
                        handlerToMain.sendMessage(temMsg);

                    }
                    break;


                    case 2: {
                        Message temMsg = handlerToMain.obtainMessage(3);
                        temMsg.obj = bytesData;
                        handlerToMain.sendMessage(temMsg);

                    }
                    break;

                    case 3: {
                        // The catch stops a malformed packet from ending this callback with an
                        // exception.
                        try {
                            if (bytesData != null && bytesData.length >= 5) {
                                // When byte 4 is 0x01, the packet is an acknowledgement checked by
                                // matching pairs; for example, {2,7,2,7,1} sets 0x01. Any other
                                // byte 4 interrupts the current print and logs byte 3 as the
                                // failing packet number.
                                if (bytesData[4] == (byte) 0x01) {
                                    PrintTask task = PrintTask.getPrintTask();
                                    if (bytesData[0] == bytesData[2] && bytesData[1] == bytesData[3]) {
                                        task.printResultCode = 0x01;
                                    } else {
                                        task.printResultCode = -1004;
                                    }
                                } else {
                                    PrintTask.getPrintTask().interruptPrint();
                                    Logger.logDebug("错误包号  "+bytesData[3]);
                                }
                            }

                        } catch (Exception e) {
                            Logger.logDebug(" e " + e.toString());
                        }
                    }
                    break;
                    case 4: {
                        Logger.logInfo(" MESSAGE_UPDATE_FW");
                        Message temMsg = handlerToMain.obtainMessage(6);
                        temMsg.obj = bytesData;
                        handlerToMain.sendMessage(temMsg);
                    }
                    break;


                    case 5: {
                        Logger.logInfo(" MESSAGE_ICON");
                        Message temMsg = handlerToMain.obtainMessage(10);
                        temMsg.obj = bytesData;
                        handlerToMain.sendMessage(temMsg);
                    }
                    break;
                }
            }
        };
        Logger.logDebug(" handlerToMain----- " + handlerToMain);
        // Must follow the creation of both listeners, because the handler and the raw listener are
        // handed over here.
        taskControl.init(mContext, handlerToMain, onBluetoothListener);
    }

    /**
     * The no-arg Handler binds at construction to the looper of the constructing thread, which
     * must have one or construction throws.
     */
    private Handler handlerToMain = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.logDebug(" handlerToMain callBack  " + handlerToMain);
            Logger.logDebug("msg " + msg.what);
            // Any slot-7 value other than -1 drops every message, including connection results.
            if (taskControl.taskQueue[7] != -1) {
                Logger.logInfo("\n停止任务：停止向UI线程发送数据");
                return;
            }
            switch (msg.what) {
                case 0:
                    Logger.logInfo("HandleMessageTaskGTX SERVICE TaskControl.FIND");
                    FindDeviceTask.getFindDeviceTask().sendToMain(msg);
                    break;
                case 1:
                    // Connect messages carry their outcome in arg1 (1 or -1004); the listener
                    // above never sets obj, so this log shows null.
                    Logger.logInfo("HandleMessageTask GTX` SERVICE  TaskControl.CONNECT" + (byte[]) msg.obj);
                    ConnectDeviceTask.getConnectDeviceTask().sendToMain(msg);
                    break;
                case 2:
                    PrintTask.getPrintTask().sendToMain();
                    break;
                case 3:
                    byte[] bytes = (byte[]) msg.obj;
                    SettingTask.getSettingTask().sendToMain(bytes);
                    break;
                case 4:
                    HandTask.getHandTask().sendToMain((byte[]) msg.obj);
                    // Returns rather than breaks, so isLeisure is left unchanged after handshake
                    // replies.
                    return;
                case 6:
                    UpdateFwTask.getUpdateFwTask().sendToMain((byte[]) msg.obj);
                    break;

                // Icon replies, posted as what=10 by the receive listener, go to UpdateIconTask.
                case 10:
                    UpdateIconTask.getUpdateIconTask().sendToMain((byte[]) msg.obj);
                    break;

                default:
                    return;
            }
            isLeisure = true;
        }
    };

    // 依次检查任务队列中处于就绪状态(0)的任务
    class GtxTask extends TimerTask {

        /**
         * Starts at most one task per 500 ms tick, choosing the first ready slot in the order
         * 0,1,2,3,4,6,10,5,9. Here the icon slot 10 is checked before auto print (5) and stop (9),
         * so a ready icon update runs first.
         */
        @Override
        public void run() {
            if (taskControl.taskQueue[0] == 0) {
                Logger.logInfo("TaskControl.FIND REDY");
                taskControl.startFindTask();
            } else if (taskControl.taskQueue[1] == 0) {
                Logger.logInfo("TaskControl.CONNECT REDY");
                taskControl.startConnectDevice();
            } else if (taskControl.taskQueue[2] == 0) {
                Logger.logInfo("TaskControl.PRINT REDY");
                taskControl.startPrint();
            } else if (taskControl.taskQueue[3] == 0) {
                taskControl.startSetting();
            } else if (taskControl.taskQueue[4] == 0) {
                taskControl.startHand();
            } else if (taskControl.taskQueue[6] == 0) {
                Logger.logInfo("TaskControl.CONNECT UPDATE ");
                taskControl.startUpdateTask();
            } else if (taskControl.taskQueue[10] == 0) {
                Logger.logInfo("TaskControl.CONNECT UPDATA_ICON ");
                taskControl.startUpdateIconTask();
                Logger.logInfo("HandleMessageTask GtxTask 开始更新自定义图标");
            } else if (taskControl.taskQueue[5] == 0) {
                taskControl.startAutoPrint();
            } else if (taskControl.taskQueue[9] == 0) {
                Logger.logInfo(" TaskControl.STOP_HANDLE ");
                taskControl.stopHandle();
            }
        }
    }
}
