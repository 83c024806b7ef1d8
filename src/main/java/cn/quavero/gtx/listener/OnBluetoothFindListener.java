package cn.quavero.gtx.listener;

import android.bluetooth.BluetoothDevice;

/**
 * Search results: code 2 for each device found (with its signal strength), 3 when the search ends; an error code (-1001, -1002) when the SDK check fails.
 */
public interface OnBluetoothFindListener {
    void returnResult(int taskCode, BluetoothDevice device, short rssi);
}
