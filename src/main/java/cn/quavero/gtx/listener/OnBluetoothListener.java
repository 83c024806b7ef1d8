package cn.quavero.gtx.listener;

/**
 * Bluetooth link events and data: 3 connected, 4 connection failed, 5 disconnected, 7 data read, 8 data written; the reply handlers use their own codes.
 */
public interface OnBluetoothListener {
    void returnResult(int taskCode, byte[] bytesData);
}
