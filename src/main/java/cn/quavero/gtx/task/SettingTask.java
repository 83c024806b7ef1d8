package cn.quavero.gtx.task;

import android.os.Handler;

import cn.quavero.gtx.listener.OnBluetoothListener;
import cn.quavero.gtx.listener.OnCodeListener;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.Logger;

/**
 * 设置任务: sends one printer setting (head 0x02, setting type, value as 2 bytes low first) and
 * reports the printer's answer: 1 set, -1003 no answer in 15 s, -1004 refused, -1005 no printer
 * connected. Types: 0 print depth, 1 LED, 2 auto shutdown minutes, 4 depth level, 5 battery
 * value; other types as the printer knows them.
 */
public class SettingTask {

    private static final byte HEAD = 0x02;
    private static final int WAIT_STEPS = 150;

    private static SettingTask settingTask;

    private OnCodeListener listener;
    private volatile boolean waiting;
    private int result;

    public static SettingTask getSettingTask() {
        if (settingTask == null) {
            settingTask = new SettingTask();
        }
        return settingTask;
    }

    /**
     * Blocks the calling thread until the printer answers (sendToMain) or 15 s pass.
     */
    public void setting(int type, int value, Handler handler, OnCodeListener listener,
                        OnBluetoothListener onBluetoothListener) {
        this.listener = listener;
        BluetoothUtil.getInstance().setBluetoothListener(onBluetoothListener);
        if (BluetoothUtil.getInstance().getState() != 3) {
            Logger.logError("设置任务：设备未连接");
            finish(handler, -1005);
            return;
        }
        waiting = true;
        BluetoothUtil.getInstance().write(new byte[]{HEAD, (byte) type, (byte) value, (byte) (value >> 8)});
        for (int step = 0; step < WAIT_STEPS && waiting; step++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
        if (waiting) {
            Logger.logError("设置任务：设置超时");
            waiting = false;
            finish(handler, -1003);
        }
    }

    /**
     * The printer's answer (on the main thread): its last byte is 1 when the setting was taken.
     */
    public void sendToMain(byte[] bytes) {
        if (!waiting) {
            return;
        }
        waiting = false;
        int code = (bytes != null && bytes.length > 0 && bytes[bytes.length - 1] == 1) ? 1 : -1004;
        finishOn(listener, code);
    }

    public void stopSetting() {
        waiting = false;
        listener = null;
        TaskControl.getTaskControl().readySetting = new int[2];
        TaskControl.getTaskControl().taskQueue[3] = -1;
    }

    /**
     * Reports code to the current listener on the handler's thread.
     */
    private void finish(Handler handler, final int code) {
        final OnCodeListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                finishOn(l, code);
            }
        });
    }

    private void finishOn(OnCodeListener l, int code) {
        result = code;
        TaskControl.getTaskControl().readySetting = new int[2];
        TaskControl.getTaskControl().taskQueue[3] = -1;
        if (l != null) {
            l.returnResult(result);
        }
    }
}
