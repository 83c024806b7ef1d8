package cn.quavero.gtx.data;

/**
 * Firmware update record of the open-platform server (/Home/GetFirmwareUpgrade): the newest
 * version, where to download it and what changed.
 */
public class FirmwareInfo extends BaseData {

    private String version;
    private String url;
    private String description;

    @Override
    public String toString() {
        return "FirmwareInfo{version=" + version + ", url=" + url + ", description=" + description + "}";
    }
}
