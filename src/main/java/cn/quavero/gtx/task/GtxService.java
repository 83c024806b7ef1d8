/*
 * Runs as an Android service that drives the shared TaskControl. A timer thread polls
 * taskControl.taskQueue every 500 ms and starts the first slot it finds at 0. Bluetooth events
 * come back through two listeners: the raw listener handles connection states and forwards read
 * and write payloads to the receive listener, which turns most of them into messages on
 * handlerToMain. handlerToMain then passes each result to the matching task singleton's
 * sendToMain. onCreate must fetch taskControl before setListener registers the handler and
 * listener with it, and onDestroy cancels the timer and clears the Bluetooth listener.
 */
package cn.quavero.gtx.task;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;

import cn.quavero.gtx.listener.OnBluetoothListener;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.ListenerUtil;
import cn.quavero.gtx.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class GtxService extends Service {

    /**
     * Holds the application context rather than the service itself, and is the context handed to
     * taskControl.init.
     */
    Context mContext;
    /**
     * Its single background thread runs GtxTask; onDestroy cancels it.
     */
    Timer timer;

    TaskControl taskControl;

    /**
     * Receives raw Bluetooth callbacks and is registered through taskControl.init at the end of
     * setListener.
     */
    OnBluetoothListener onBluetoothListener;

    /**
     * Second-stage listener that gets the payloads from the read and write cases of
     * onBluetoothListener through ListenerUtil.dispatch.
     */
    OnBluetoothListener onRecDealListener;

    boolean isLeisure = true;
    private static final String CHANNEL_ID = "GUGU_STUDY";


    private void createNotification() {
        // Only API 26 and above need a channel before a foreground notification, so on older
        // versions the service runs without calling startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = " ";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .build();
            // The process id serves as the notification id, which startForeground requires to be
            // non-zero.
            startForeground(Process.myPid(), notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logInfo("Service onCreate");


        mContext = this.getApplicationContext();

        timer = new Timer();
        // The first run comes after 2000 ms and then every 500 ms; GtxTask reads taskControl,
        // which init() sets on the next line, and the first delay leaves room for that.
        timer.schedule(new GtxTask(), 2000, 500);
        // Order matters: setListener calls taskControl.init, so taskControl must already be set.
        init();
        setListener();
        createNotification();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logInfo(" GTXService onDestroy()  ");
        if (timer != null) {
            // Stops further polling; a GtxTask run already in progress on the timer thread is
            // allowed to finish.
            timer.cancel();
        }

        // Detaches the Bluetooth callbacks so nothing more is delivered to this destroyed service.
        BluetoothUtil.getInstance().setBluetoothListener(null);
    }

    private void init() {
        taskControl = TaskControl.getTaskControl();
    }

    private void setListener() {
        onBluetoothListener = new OnBluetoothListener() {
            @Override
            public void returnResult(int TaskCode, byte[] bytesData) {
                // Codes 3 and 4 report connect success or failure as message what=1 with arg1 1 or
                // -1004, codes 7 and 8 pass payloads on, and code 5 only updates device state; any
                // other code is ignored.
                switch (TaskCode) {
                    case 3: {
                        // 连接成功
                        Message connectMsg = handlerToMain.obtainMessage(1);
                        connectMsg.arg1 = 1;
                        handlerToMain.sendMessage(connectMsg);
                        Logger.logInfo("GTXService:设备连接成功" + bytesData);
                        DeviceStateTask.getInstance().sendBlueToothState(3);
                    }
                    break;

                    case 7: {
                        Logger.logInfo("MESSAGE_READ");
                        // Read (7) and write (8) payloads take the same path, and the receive
                        // listener's switch sorts them out.
                        ListenerUtil.dispatch(onRecDealListener, bytesData);
                    }
                    break;
                    case 8: {
                        Logger.logInfo(" MESSAGE_WRITE");
                        ListenerUtil.dispatch(onRecDealListener, bytesData);
                    }
                    break;

                    case 4: {
                        Logger.logInfo("设备连接失败");
                        Message connectMsg = handlerToMain.obtainMessage(1);
                        connectMsg.arg1 = -1004;
                        handlerToMain.sendMessage(connectMsg);
                        DeviceStateTask.getInstance().sendBlueToothState(4);
                    }
                    break;
                    case 5: {
                        Logger.logInfo("设备连接断开");
                        DeviceStateTask.getInstance().sendBlueToothState(5);
                    }
                    break;
                }
            }
        };

        onRecDealListener = new OnBluetoothListener() {

            @Override
            public void returnResult(int taskCode, byte[] bytesData) {
                // Stays null for the cases that only update PrintTask, so no message is posted for
                // them.
                Message temMsg = null;
                switch (taskCode) {
                    case 7://接收到的是打印的返回数据
                        PrintTask task = PrintTask.getPrintTask();
                        // Print replies set PrintTask's result code directly from the first byte
                        // instead of going through the handler.
                        task.printResultCode = (int) bytesData[0];
                        break;

                    case 0: {
                        temMsg = handlerToMain.obtainMessage(4);

                    }
                    break;


                    case 2: {
                        temMsg = handlerToMain.obtainMessage(3);

                    }
                    break;

                    case 3: {
                        // Needs at least 5 bytes; a null or shorter payload leaves printResultCode
                        // unchanged.
                        if (bytesData != null && bytesData.length >= 5) {
                            PrintTask task1 = PrintTask.getPrintTask();
                            // Success requires bytes 0 and 1 to equal bytes 2 and 3 and byte 4 to
                            // be 0x01; for example {5,9,5,9,1} gives 0x01, while {5,9,5,8,1} gives
                            // -1004.
                            if (bytesData[0] == bytesData[2] && bytesData[1] == bytesData[3] && bytesData[4] == (byte) 0x01) {
                                task1.printResultCode = 0x01;
                            } else {
                                task1.printResultCode = -1004;
                            }
                        }
                    }
                    break;
                    case 4: {
                        Logger.logInfo(" MESSAGE_UPDATE_FW");
                        temMsg = handlerToMain.obtainMessage(6);
                    }
                    break;


                    case 5: {
                        Logger.logInfo(" MESSAGE_ICON");
                        temMsg = handlerToMain.obtainMessage(10);
                    }
                    break;
                }
                // The payload travels as msg.obj so handlerToMain's cases can cast it back to
                // byte[].
                if (temMsg != null) {
                    temMsg.obj = bytesData;
                    handlerToMain.sendMessage(temMsg);
                }
            }
        };

        // Registers this service's handler and raw listener with the shared TaskControl, which is
        // why init() must run first.
        taskControl.init(mContext, handlerToMain, onBluetoothListener);
    }

    /**
     * Created during field initialisation, so the no-arg Handler binds to the looper of the thread
     * constructing the service, and handleMessage runs there.
     */
    private Handler handlerToMain = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any slot-7 value other than -1 drops every delivery, including find and connect
            // results.
            if (taskControl.taskQueue[7] != -1) {
                Logger.logInfo("\n停止任务：停止向UI线程发送数据");
                return;
            }
            // The what values are 0 find, 1 connect, 2 print, 3 setting, 4 hand and 6 firmware
            // update; any other value returns without setting isLeisure.
            switch (msg.what) {
                case 0:
                    Logger.logInfo("GTX SERVICE TaskControl.FIND");
                    FindDeviceTask.getFindDeviceTask().sendToMain(msg);
                    break;
                case 1:
                    Logger.logInfo("GTX SERVICE  TaskControl.CONNECT");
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
                default:
                    return;
            }
            isLeisure = true;
        }
    };

    // 依次检查任务队列中处于就绪状态(0)的任务
    class GtxTask extends TimerTask {

        /**
         * Runs on the timer thread and starts at most one task per tick: the first slot equal to 0
         * wins, in the fixed order 0,1,2,3,4,6,5,9,10. For example, a ready find task in slot 0
         * holds back a ready print in slot 2 until slot 0 is no longer 0.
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
                Logger.logInfo(" 》》》》》》》》》TaskControl.CONNECT UPDATE>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                taskControl.startUpdateTask();
            } else if (taskControl.taskQueue[5] == 0) {
                taskControl.startAutoPrint();
            } else if (taskControl.taskQueue[9] == 0) {
                Logger.logInfo(" TaskControl.STOP_HANDLE ");
                taskControl.stopHandle();
            } else if (taskControl.taskQueue[10] == 0) {
                Logger.logInfo(" TaskControl.UPDATA_ICON GtxService GtxTask  ");
                taskControl.startUpdateIconTask();
            }
        }
    }
}
