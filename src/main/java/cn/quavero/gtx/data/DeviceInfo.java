/*
 * Device record that Gson fills from the open-platform server's JSON through
 * BaseData.jsonStrToObject; toString lists every field for logs.
 */
package cn.quavero.gtx.data;

/**
 * Device record of the open-platform server (/Home/GetDeviceInfo).
 */
public class DeviceInfo extends BaseData {

    private String quaveroID;
    private String quaveroBlueTooth;
    private String deviceName;
    private String firmwareVersion;

    @Override
    public String toString() {
        return "DeviceInfo{quaveroID=" + quaveroID + ", quaveroBlueTooth=" + quaveroBlueTooth
                + ", deviceName=" + deviceName + ", firmwareVersion=" + firmwareVersion + "}";
    }
}
