package cn.quavero.gtx.listener;

/**
 * Printer state feed: Bluetooth state (3 connected, 4 connection failed, 5 disconnected, 9 connecting) and printer state (battery, paper: 0 normal, 1 out of paper or cover open, 2 too hot, 3 both; firmware version).
 */
public interface OnDeviceStateListener {
    void onBlueToothStateChanged(int connectState);

    void onPrinterStateChanged(int batteryState, int paperState, String fwVersion);
}
