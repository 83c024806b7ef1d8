package cn.quavero.gtx.listener;

import cn.quavero.gtx.data.FirmwareInfo;

/**
 * Firmware update information read from the open-platform server (null if the answer could not be read).
 */
public interface OnGetFwInfoListener {
    void fwInfo(FirmwareInfo firmwareInfo);
}
