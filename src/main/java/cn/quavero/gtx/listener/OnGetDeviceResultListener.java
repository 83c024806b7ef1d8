package cn.quavero.gtx.listener;

import cn.quavero.gtx.data.DeviceInfo;

/**
 * Device information read from the open-platform server (null if the answer could not be read).
 */
public interface OnGetDeviceResultListener {
    void deviceInfo(DeviceInfo deviceInfo);
}
