/*
 * Queues and launches the printer SDK's tasks through taskQueue, one int per task, indexed by the
 * constants below. Callers on any thread store a task's arguments in the m* fields and mark its
 * slot READY. The poller then calls the matching start method, which copies those fields into
 * final locals and hands them to the task's singleton, on a new named thread for connect, print,
 * setting and handshake. init must run first, because the start methods pass on mContext,
 * mHandlerToMain and mOnBluetoothListener. readySetting and readyPrintScrips are public and shared
 * with the tasks, which reset them.
 */
package cn.quavero.gtx.task;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import cn.quavero.gtx.GTXScrip;
import cn.quavero.gtx.GTXScripElement;
import cn.quavero.gtx.listener.OnBluetoothFindListener;
import cn.quavero.gtx.listener.OnBluetoothListener;
import cn.quavero.gtx.listener.OnCodeListener;
import cn.quavero.gtx.listener.OnDeviceInfoListener;
import cn.quavero.gtx.listener.OnUpdateFwListener;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 任务调度: the input* calls store a task's arguments and mark its slot of taskQueue ready (0); a
 * poller (HandleMessageTask or GtxService) picks ready slots and calls start*, which marks the
 * slot running (1) and runs the task off the main thread. A task frees its slot (-1) when it ends.
 * Slot 7 (STOP) is not -1 while all tasks are being stopped; replies are not delivered then.
 */
public class TaskControl {

    /**
     * Indexes into taskQueue; no constant names slot 8, so nothing in this class ever changes it
     * from IDLE.
     */
    public static final int FIND = 0;
    public static final int CONNECT = 1;
    public static final int PRINT = 2;
    public static final int SETTING = 3;
    public static final int HAND = 4;
    public static final int AUTO_PRINT = 5;
    public static final int UPDATA = 6;
    public static final int STOP = 7;
    /**
     * Set READY by inputStopHandle and set back to IDLE by stopHandle; no start method uses this
     * slot.
     */
    public static final int STOP_HANDLE = 9;
    public static final int UPDATA_ICON = 10;

    /**
     * Slot states: READY means queued for the poller, RUNNING means started, IDLE means free.
     */
    private static final int READY = 0;
    private static final int RUNNING = 1;
    private static final int IDLE = -1;

    private static TaskControl taskControl;

    /**
     * Eleven slots, so the highest index, UPDATA_ICON (10), fits.
     */
    public int[] taskQueue = new int[11];
    /** The user id last saved to the printer. */
    public String userId = "";
    /** Scripts waiting for automatic printing. */
    public List<GTXScrip> readyPrintScrips = new ArrayList<>();
    /** {1, type} while a setting, firmware or icon task runs; {0, 0} when none does. */
    public int[] readySetting = new int[2];

    private Context mContext;
    private Handler mHandlerToMain;
    private OnBluetoothListener mOnBluetoothListener;

    private OnBluetoothFindListener mFindListener;
    private BluetoothDevice mConnectDevice;
    private OnCodeListener mConnectListener;
    private List<GTXScripElement> mPrintElements;
    private OnCodeListener mPrintListener;
    private int mSettingType;
    private int mSettingValue;
    private OnCodeListener mSettingListener;
    private boolean mHandDeviceInfo;
    private OnDeviceInfoListener mHandListener;
    private String mUpdatePath;
    private int mUpdatePaperType;
    private OnUpdateFwListener mUpdateListener;
    private byte[] mIconData;
    private int mIconIndex;
    private int mIconPrint;
    private OnCodeListener mIconListener;

    private TaskControl() {
        // Java fills a new int array with 0, which is READY, so without this fill every task would
        // look queued at once.
        Arrays.fill(taskQueue, IDLE);
    }

    /**
     * Synchronized, so the poller and a caller thread racing on first use still share one
     * instance.
     */
    public static synchronized TaskControl getTaskControl() {
        if (taskControl == null) {
            taskControl = new TaskControl();
        }
        return taskControl;
    }

    /**
     * Called by the poller with the handler that gets replies on the main thread and the listener
     * of the Bluetooth link.
     */
    public void init(Context context, Handler handlerToMain, OnBluetoothListener onBluetoothListener) {
        // The application context lives as long as this singleton does; an Activity passed in
        // would not.
        mContext = context.getApplicationContext();
        mHandlerToMain = handlerToMain;
        mOnBluetoothListener = onBluetoothListener;
        // Registered here so link events arrive before any task starts; each task registers the
        // listener again when it runs.
        BluetoothUtil.getInstance().setBluetoothListener(onBluetoothListener);
    }

    /**
     * A new thread for each call, named "gtx-" plus the name (e.g. "gtx-print"); the caller
     * returns at once.
     */
    private static void runAsync(String name, Runnable runnable) {
        new Thread(runnable, "gtx-" + name).start();
    }

    /* ---------------- input: queue a task ---------------- */

    public void inputFindTask(OnBluetoothFindListener listener) {
        // The arguments are stored before the slot turns READY, because the poller reads them as
        // soon as it sees READY.
        mFindListener = listener;
        taskQueue[FIND] = READY;
    }

    public void inputStopFindTask() {
        // Only a running search needs stopping; a READY one is dropped by the IDLE below, so the
        // poller never starts it.
        if (taskQueue[FIND] == RUNNING) {
            FindDeviceTask.getFindDeviceTask().stopFindDevice(true);
        }
        taskQueue[FIND] = IDLE;
    }

    public void inputConnectTask(BluetoothDevice device, OnCodeListener listener) {
        mConnectDevice = device;
        mConnectListener = listener;
        taskQueue[CONNECT] = READY;
    }

    public void inputHandTask(boolean isDeviceInfo, OnDeviceInfoListener listener) {
        mHandDeviceInfo = isDeviceInfo;
        mHandListener = listener;
        taskQueue[HAND] = READY;
    }

    /**
     * Wraps the element in a one-item list and uses the list form, whose boolean result is not
     * returned here.
     */
    public void inputPrintTask(GTXScripElement element, OnCodeListener listener) {
        List<GTXScripElement> list = new ArrayList<>();
        list.add(element);
        inputPrintTask(list, listener);
    }

    /**
     * @return false when a print is already queued or running; the new one is then dropped
     */
    public boolean inputPrintTask(List<GTXScripElement> elements, OnCodeListener listener) {
        // Both READY (0) and RUNNING (1) refuse the call; only PrintTask.sendToMain or
        // inputStopAllTask sets slot 2 back to IDLE.
        if (taskQueue[PRINT] != IDLE) {
            Logger.logWarning("打印任务：已有打印任务");
            return false;
        }
        // The copy keeps later changes to the caller's list out of the queued print; elements must
        // not be null, or the ArrayList constructor throws.
        mPrintElements = new ArrayList<>(elements);
        mPrintListener = listener;
        taskQueue[PRINT] = READY;
        return true;
    }

    /**
     * There is no check here: a call while a setting is READY replaces its arguments, and a call
     * while one is RUNNING sets the slot back to READY.
     */
    public void inputSettingTask(int type, int value, OnCodeListener listener) {
        mSettingType = type;
        mSettingValue = value;
        mSettingListener = listener;
        taskQueue[SETTING] = READY;
    }

    /**
     * Like inputSettingTask, but refused (false) while another setting, firmware or icon task
     * runs.
     */
    public boolean inputSettingTaskWithState(int type, int value, OnCodeListener listener) {
        // readySetting[0] is 1 after startSetting, startUpdateTask or startUpdateIconTask until it
        // is reset; during a firmware update it is {1, 6}, so the call is refused.
        if (readySetting[0] != 0 || taskQueue[SETTING] != IDLE) {
            return false;
        }
        inputSettingTask(type, value, listener);
        return true;
    }

    /**
     * Icon data for the printer: data null clears icon index; index and print both 0 save data
     * as the user id.
     */
    public void inputUpdataIconTask(byte[] data, int index, int print, OnCodeListener listener) {
        mIconData = data;
        mIconIndex = index;
        mIconPrint = print;
        mIconListener = listener;
        // Example: the bytes of "abc" with index 0 and print 0 make userId "abc", decoded with the
        // platform's default charset.
        if (data != null && index == 0 && print == 0) {
            userId = new String(data);
        }
        taskQueue[UPDATA_ICON] = READY;
    }

    public void inputUpdateTask(String firmwarePath, int paperType, OnUpdateFwListener listener) {
        mUpdatePath = firmwarePath;
        mUpdatePaperType = paperType;
        mUpdateListener = listener;
        taskQueue[UPDATA] = READY;
    }

    public void inputAutoScrip(GTXScrip gtxScrip) {
        if (gtxScrip == null) {
            return;
        }
        readyPrintScrips.add(gtxScrip);
        // Only an IDLE slot becomes READY; if auto print is READY or RUNNING, the slot is left as
        // it is and the script waits in readyPrintScrips.
        if (taskQueue[AUTO_PRINT] == IDLE) {
            taskQueue[AUTO_PRINT] = READY;
        }
    }

    /**
     * Stops every task and drops what is queued; replies that still come in are not delivered.
     */
    public void inputStopAllTask() {
        // Slot 7 is RUNNING only while this method runs, because the fill at its end sets it back
        // to IDLE as well.
        taskQueue[STOP] = RUNNING;
        if (taskQueue[FIND] == RUNNING) {
            FindDeviceTask.getFindDeviceTask().stopFindDevice(true);
        }
        ConnectDeviceTask.getConnectDeviceTask().stopConnect();
        // interruptPrint only sets a flag, and stopSetting only clears state and its slot, so both
        // are called whether or not their task runs.
        PrintTask.getPrintTask().interruptPrint();
        SettingTask.getSettingTask().stopSetting();
        HandTask.getHandTask().stopHand();
        if (taskQueue[UPDATA] == RUNNING) {
            UpdateFwTask.getUpdateFwTask().stopUpdate();
        }
        if (taskQueue[UPDATA_ICON] == RUNNING) {
            UpdateIconTask.stopTask();
        }
        readyPrintScrips.clear();
        // A fresh {0, 0} lets inputSettingTaskWithState accept calls again.
        readySetting = new int[2];
        Arrays.fill(taskQueue, IDLE);
    }

    public void inputStopHandle() {
        taskQueue[STOP_HANDLE] = READY;
    }

    /* ---------------- start: run a ready task ---------------- */

    public void startFindTask() {
        // The search starts on the poller's own thread, not through runAsync.
        taskQueue[FIND] = RUNNING;
        FindDeviceTask.getFindDeviceTask().startFindDevice(mContext, mHandlerToMain, mFindListener);
    }

    public void startConnectDevice() {
        taskQueue[CONNECT] = RUNNING;
        // Final copies: if inputConnectTask is called again while this thread starts, it cannot
        // change the device or listener of this run.
        final BluetoothDevice device = mConnectDevice;
        final OnCodeListener listener = mConnectListener;
        runAsync("connect", new Runnable() {
            @Override
            public void run() {
                ConnectDeviceTask.getConnectDeviceTask().connectDevice(device, listener, mOnBluetoothListener);
            }
        });
    }

    public void startPrint() {
        // The slot stays RUNNING until PrintTask.sendToMain sets it back to IDLE once the result
        // is posted to mHandlerToMain.
        taskQueue[PRINT] = RUNNING;
        final List<GTXScripElement> elements = mPrintElements;
        final OnCodeListener listener = mPrintListener;
        runAsync("print", new Runnable() {
            @Override
            public void run() {
                PrintTask.getPrintTask().print(elements, mHandlerToMain, listener, mOnBluetoothListener);
            }
        });
    }

    public void startSetting() {
        taskQueue[SETTING] = RUNNING;
        // For example, setting type 2 (auto shutdown) gives {1, 2}; SettingTask.finishOn or
        // stopSetting resets it to {0, 0}.
        readySetting = new int[]{1, mSettingType};
        final int type = mSettingType;
        final int value = mSettingValue;
        final OnCodeListener listener = mSettingListener;
        runAsync("setting", new Runnable() {
            @Override
            public void run() {
                SettingTask.getSettingTask().setting(type, value, mHandlerToMain, listener, mOnBluetoothListener);
            }
        });
    }

    public void startHand() {
        taskQueue[HAND] = RUNNING;
        // The flag picks device information (true) or paper information for HandTask.
        final boolean deviceInfo = mHandDeviceInfo;
        final OnDeviceInfoListener listener = mHandListener;
        runAsync("hand", new Runnable() {
            @Override
            public void run() {
                HandTask.getHandTask().hand(deviceInfo, mHandlerToMain, listener, mOnBluetoothListener);
            }
        });
    }

    public void startUpdateTask() {
        taskQueue[UPDATA] = RUNNING;
        // {1, UPDATA} is {1, 6}; it blocks inputSettingTaskWithState while the firmware update
        // runs.
        readySetting = new int[]{1, UPDATA};
        UpdateFwTask.getUpdateFwTask().startUpdate(mContext, mUpdatePath, mUpdatePaperType,
                mHandlerToMain, mUpdateListener, mOnBluetoothListener);
    }

    public void startUpdateIconTask() {
        taskQueue[UPDATA_ICON] = RUNNING;
        readySetting = new int[]{1, UPDATA_ICON};
        // Points link replies at mOnBluetoothListener before the icon upload; the other tasks do
        // the same inside their own run.
        BluetoothUtil.getInstance().setBluetoothListener(mOnBluetoothListener);
        UpdateIconTask.getUpdateIconTask().updataIcon(mIconData, mIconIndex, mIconPrint, mIconListener);
    }

    public void startAutoPrint() {
        // With no script waiting, a READY slot goes back to IDLE instead of starting an empty
        // task.
        if (readyPrintScrips.isEmpty()) {
            taskQueue[AUTO_PRINT] = IDLE;
            return;
        }
        taskQueue[AUTO_PRINT] = RUNNING;
        // The first script is passed on but stays in the list.
        AutoPrintTask.getAutoPrintTask().startAutoPrint(readyPrintScrips.get(0));
    }

    /**
     * Ends a running handshake (its listener is dropped).
     */
    public void stopHandle() {
        // The STOP_HANDLE request ends here; the slot is freed so that another inputStopHandle can
        // queue it again.
        HandTask.getHandTask().stopHand();
        taskQueue[STOP_HANDLE] = IDLE;
    }
}
