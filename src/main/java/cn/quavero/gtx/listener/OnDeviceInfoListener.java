package cn.quavero.gtx.listener;

import cn.quavero.gtx.GTXDeviceInfo;

/**
 * Device (or paper) information read from the printer: 1 with the information, -1003 timed out, -1004 bad reply.
 */
public interface OnDeviceInfoListener {
    void returnResult(int code, GTXDeviceInfo deviceInfo);
}
