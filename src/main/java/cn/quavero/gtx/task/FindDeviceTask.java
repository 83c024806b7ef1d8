/*
 * Runs classic Bluetooth discovery and reports printers with matching names to a listener on the
 * main thread through a Handler. startFindDevice picks the allowed-name list by the caller's
 * package name, stores the handler and listener, and openSysFind registers mReceiver and starts
 * discovery. Each found device that passes the name filter and has an address not yet seen is
 * recorded and posted as a message with arg1 0. When discovery finishes, stopFindDevice(false)
 * posts arg1 1, resets TaskControl's slot 0, clears the seen devices and unregisters the receiver.
 * sendToMain maps these messages to listener codes 2 and 3. The shared instance from
 * getFindDeviceTask keeps this state between searches.
 */
package cn.quavero.gtx.task;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.quavero.gtx.listener.OnBluetoothFindListener;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FindDeviceTask {

    /**
     * Maps an application package name to the array of exact device names it may connect to;
     * filled in the constructor.
     */
    private HashMap<String, String[]> deviceMap = new HashMap<>();
    /**
     * Devices already reported in the current search, keyed by MAC address, so repeated
     * ACTION_FOUND broadcasts for one device are reported once.
     */
    private final Map<String, BluetoothDevice> bluetoothDevices = new HashMap<>();
    private static FindDeviceTask findDeviceTask;
    Context mContext;
    OnBluetoothFindListener listenerInMain;
    /**
     * Static switch: when true, every device with a non-empty name is reported regardless of the
     * lists.
     */
    public static boolean isAllDevice = false;

    public static final boolean isIntretechDevice=true;

    private static final String[] VALID_DEVICE_NAME_STUDY = new String[]{
            "QUAVERO GO", "QUAVERO GO PRO", "QUAVERO GT1",
            "QUAVERO G4HD", "QUAVERO G4", "Cubinote-", "QUAVERO G5SE", "QUAVERO G5",
            "GO PRO", "GT1", "G4", "JIANYIBEE G4HD", "QUAVERO T1",
            "QUAVERO Teen", "QUAVERO GO PRO C", "QUAVERO G4HD C"};


    private static final String[] VALID_DEVICE_NAME_YD = new String[]{
            "QUAVERO GO", "QUAVERO GO PRO", "QUAVERO GT1",
            "QUAVERO G4HD", "QUAVERO G4", "QUAVERO G5SE", "QUAVERO G5",
            "GO PRO", "GT1", "G4", "Teen", "YDO032", "YDO041"};

    /**
     * Also the fallback list when the caller's package has no entry in deviceMap.
     */
    private static final String[] VALID_DEVICE_NAME_ALL = new
            String[]{"QUAVERO GO", "QUAVERO GO PRO", "QUAVERO GT1",
            "QUAVERO G4HD", "QUAVERO G4", "Cubinote-", "QUAVERO G5SE", "QUAVERO G5",
            "GO PRO", "GT1", "G4","Qring_", "JIANYIBEE G4HD", "QUAVERO T1",
            "XiaoYuan-T2SE", "Youdao Pocket Printe",
            "Youdao Pocket Printer", "QUAVERO GO PRO C","QUAVERO Teen",
            "YDO032", "YDO041", "QUAVERO G4HD C","QUAVERO Teen HD"};


    private static final String[] VALID_DEVICE_NAME_XUEKEWANG = new
            String[]{"Qring_"};

    private static final String[] VALID_DEVICE_NAME_JIANYI = new
            String[]{"JIANYIBEE G4HD"};
    private static final String[] VALID_DEVICE_XIAO_YUAN = new
            String[]{"XiaoYuan-T2SE"};

    // 按应用包名选择支持的设备名称列表
    public FindDeviceTask() {

        // Lookup is by exact package name, and several packages share one array.
        deviceMap.put("cn.quavero.study", VALID_DEVICE_NAME_STUDY);
        deviceMap.put("cn.quavero.app", VALID_DEVICE_NAME_STUDY);

        deviceMap.put("cn.quavero.XGWangYi", VALID_DEVICE_NAME_YD);
        deviceMap.put("com.youdao.dict", VALID_DEVICE_NAME_YD);

        deviceMap.put("com.zxxk.hzhomework.students", VALID_DEVICE_NAME_XUEKEWANG);
        deviceMap.put("com.zxxk.highschool.necessary", VALID_DEVICE_NAME_XUEKEWANG);

        deviceMap.put("cn.quavero.gtxprintdemo", VALID_DEVICE_NAME_ALL);
        deviceMap.put("cn.quavero.gtxprint", VALID_DEVICE_NAME_ALL);

        deviceMap.put("cn.quavero.jianyi",VALID_DEVICE_NAME_JIANYI);

        deviceMap.put("com.fenbi.android.printer",VALID_DEVICE_XIAO_YUAN);
        deviceMap.put("com.fenbi.android.venus",VALID_DEVICE_XIAO_YUAN);
        deviceMap.put("com.chomp.scanpen",VALID_DEVICE_XIAO_YUAN);

    }

    /**
     * Set by startFindDevice; null for an unmapped package until isValidDevice replaces it with
     * the full list.
     */
    private String deviceArray[];

    /**
     * Set only after this search's ACTION_DISCOVERY_STARTED arrives, so earlier finish events can
     * be told apart.
     */
    private boolean discoveryStarted;


    /**
     * Lazily creates the shared instance on first call; later calls return the same object.
     */
    public static FindDeviceTask getFindDeviceTask() {
        if (findDeviceTask == null) findDeviceTask = new FindDeviceTask();
        return findDeviceTask;
    }

    /**
     * Accepts exact matches from the list, and also any name containing "Cubinote-" as long as the
     * list is non-empty. For example, "Cubinote-01" passes even with a one-entry list that lacks
     * it.
     */
    private boolean isValidDevice(String name) {
        if (deviceArray == null) {
            // The fallback is stored in the field, so it stays until the next startFindDevice.
            deviceArray = VALID_DEVICE_NAME_ALL;
        }

        for (String device : deviceArray) {
            if (name.equals(device) || name.contains("Cubinote-")) {
                return true;
            }
        }
        return false;
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();


            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Signal strength arrives as a short and is later carried in the int field arg2.
                short rssi = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
                String deviceName = device.getName();
                Logger.logDebug("  device>>>>>>>>>>>>>>> " + deviceName + "  mac  " + device.getAddress());
                Logger.logDebug("  main " + (Looper.getMainLooper() == Looper.myLooper()));
                // 验证设备
                if (!TextUtils.isEmpty(deviceName) && (isAllDevice || isValidDevice(deviceName))) {
                    // 过滤已发现的设备
                    if (bluetoothDevices.get(device.getAddress()) == null) {
                        Logger.logInfo("find the device for ：" + device.getName() + "," + device.getAddress() + "," + rssi);
                        // Recorded before posting, so later broadcasts for the same address are
                        // filtered out.
                        bluetoothDevices.put(device.getAddress(), device);

                        // 发送结果给主线程
                        Logger.logDebug(" listenerInMain  " + listenerInMain);
                        Logger.logDebug(" handlewMain  " + handlerToMain);
                        // Without a listener the device is still recorded but nothing is posted.
                        if (listenerInMain != null) {
                            // arg1 0 marks a found device and arg2 holds the RSSI, which
                            // sendToMain casts back to short.
                            Message message = handlerToMain.obtainMessage(0);
                            message.obj = device;
                            message.arg1 = 0;
                            message.arg2 = rssi;
                            handlerToMain.sendMessage(message);
                            Logger.logDebug(" handlerToMain  " + handlerToMain);
                        }
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                discoveryStarted = true;
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // A finish that arrives before this search has started belongs to a cancelled one.
                if (!discoveryStarted) {
                    return;
                }
                Logger.logInfo("蓝牙搜索任务结束");

                // A normal end: stopFindDevice(false) tells the main thread the search is over.
                stopFindDevice(false);
            }
        }
    };
    Handler handlerToMain;

    /**
     * Maps arg1 0 to returnResult(2, device, rssi) and any other arg1 to returnResult(3, null, 0),
     * which marks the end of the search.
     */
    void sendToMain(Message msg) {
        Logger.logDebug("  sendToMain " + listenerInMain);
        if (listenerInMain == null) {
            return;
        }
        if (msg.arg1 == 0)
            listenerInMain.returnResult(2, (BluetoothDevice) msg.obj, (short) msg.arg2);
        else {
            Logger.logInfo("搜索任务  ：通知主线程任务结束");
            listenerInMain.returnResult(3, null, (short) 0);
        }
    }

    private void openSysFind() {
        Logger.logInfo("openSysFind");
        // The cancelled discovery can still deliver a FINISHED broadcast after the receiver is
        // registered.
        if (BluetoothUtil.getInstance().getBluetoothAdapter().isDiscovering()) {
            Logger.logInfo("当前正在查找设备,取消任务");
            BluetoothUtil.getInstance().getBluetoothAdapter().cancelDiscovery();
        }
        // Reset before registering, so that late FINISHED broadcast is ignored by the receiver.
        discoveryStarted = false;

        // One receiver is registered for all three actions. The single unregisterReceiver call in
        // stopFindDevice removes every registration.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        mContext.registerReceiver(mReceiver, filter);

        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        mContext.registerReceiver(mReceiver, filter);

        // Results arrive asynchronously through mReceiver, not from this call.
        BluetoothUtil.getInstance().getBluetoothAdapter().startDiscovery();
    }

    /**
     * Must run before stopFindDevice, which uses the mContext and handlerToMain stored here. For a
     * package without an entry, deviceArray becomes null.
     */
    void startFindDevice(Context mContext, Handler handlerToMain, OnBluetoothFindListener listenerInMain) {
        this.mContext = mContext;
        deviceArray=deviceMap.get(mContext.getPackageName());
        Logger.logDebug(" 支持的设备 "+Arrays.toString(deviceArray));
        this.handlerToMain = handlerToMain;
        this.listenerInMain = listenerInMain;
        openSysFind();
    }

    /**
     * true means a caller-initiated stop: it cancels discovery and drops the listener, so no end
     * message is sent. false means discovery ended by itself: it posts arg1 1 instead. In both
     * cases the remaining steps run in order, and an exception, for example from unregistering a
     * receiver that is not registered, skips the rest and is only printed.
     */
    void stopFindDevice(boolean isStopSys) {
        try {
            Logger.logInfo("搜索任务：任务关闭");
            if (isStopSys) {
                BluetoothUtil.getInstance().getBluetoothAdapter().cancelDiscovery();
                listenerInMain = null;
            } else {
                Message msg = handlerToMain.obtainMessage(0);
                msg.arg1 = 1; // 表示结束查找设备
                handlerToMain.sendMessage(msg);
            }
            // Marks slot 0 of TaskControl's task queue as -1 when the search ends.
            TaskControl.getTaskControl().taskQueue[0] = -1;
            bluetoothDevices.clear();
            // Unregistering also means the FINISHED broadcast caused by cancelDiscovery is never
            // received.
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
