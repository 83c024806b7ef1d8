package cn.quavero.gtx.task;

import android.os.Handler;
import android.os.Looper;

import cn.quavero.gtx.listener.OnDeviceStateListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 设备状态: passes Bluetooth and printer state changes to every registered listener, on the main
 * thread.
 */
public class DeviceStateTask {

    private static DeviceStateTask instance;

    private final CopyOnWriteArrayList<OnDeviceStateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DeviceStateTask getInstance() {
        if (instance == null) {
            instance = new DeviceStateTask();
        }
        return instance;
    }

    public void setListener(OnDeviceStateListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unRegisterListener(OnDeviceStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * 3 connected, 4 connection failed, 5 disconnected, 9 connecting.
     */
    public void sendBlueToothState(final int state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnDeviceStateListener l : listeners) {
                    l.onBlueToothStateChanged(state);
                }
            }
        });
    }

    /**
     * Battery level, paper state (0 normal, 1 out of paper or cover open, 2 too hot, 3 both) and
     * firmware version (tenths: 23 is "2.3").
     */
    public void sendPrinterState(final int battery, final int paper, int fwVersion) {
        final String version = (fwVersion / 10F) + "";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnDeviceStateListener l : listeners) {
                    l.onPrinterStateChanged(battery, paper, version);
                }
            }
        });
    }
}
