/*
 * Holds one printer status snapshot: version, print depth, LED state, battery level, auto-shutdown
 * time, turn count, timestamp, paper size, error code and MAC address. The two full constructors
 * fill the status fields together and log them. The single-argument constructor sets paper size
 * only and leaves the rest at zero, false or null. No constructor sets the MAC address, so it
 * stays null until setMac is called.
 */
package cn.quavero.gtx;

import cn.quavero.gtx.util.Logger;

/**
 * 打印机设备基本信息类
 *
 */
public class GTXDeviceInfo {

    int version;                    //版本号
    private String strVersion;      //字符串类型版本号
    int printDeep;                  //打印深度
    boolean ledOpen;                //LED灯状态
    int electricity;                //电池电量
    int shutDown;                   //自动关机时间
    long turnsNum;                  //设备转数
    String timestamp;               //时间戳
    int paperSize;                  // 像素数
    int errorCode;                  //设备错误编码
    private String mac;             //mac地址

    public GTXDeviceInfo(int version, int printDeep, boolean ledOpen, int electricity, long turnsNum, String timestamp, int shutDown, int err) {
        this.version = version;
        this.printDeep = printDeep;
        this.ledOpen = ledOpen;
        this.electricity = electricity;
        this.turnsNum = turnsNum;
        this.timestamp = timestamp;
        // Masking keeps only the low 8 bits, so the stored value is in 0..255; for example -1
        // becomes 255 and 300 becomes 44. The log line below prints the argument as passed, before
        // masking.
        this.shutDown = shutDown & 0xff;
        this.errorCode = err;
        Logger.logInfo("Version=" + version + ", printDeep=" + printDeep + ", ledOpen=" + ledOpen + ", electricity=" + electricity + ", turnsNum=" + turnsNum + ", timestamp=" + timestamp + ", shutDown=" + shutDown);
    }

    /**
     * Works like the constructor above and also stores the text form of the version, which the
     * other two constructors leave null.
     */
    public GTXDeviceInfo(int version, String strVersion, int printDeep, boolean ledOpen, int electricity, long turnsNum, String timestamp, int shutDown, int err) {
        this.version = version;
        this.strVersion = strVersion;
        this.printDeep = printDeep;
        this.ledOpen = ledOpen;
        this.electricity = electricity;
        this.turnsNum = turnsNum;
        this.timestamp = timestamp;
        this.shutDown = shutDown & 0xff;
        this.errorCode = err;
        Logger.logInfo("Version=" + version + ", printDeep=" + printDeep + ", ledOpen=" + ledOpen + ", electricity=" + electricity + ", turnsNum=" + turnsNum + ", timestamp=" + timestamp + ", shutDown=" + shutDown);
    }


    public GTXDeviceInfo(int paperSize) {

            this.paperSize = paperSize;

    }

    public int getElectricity() {
        return electricity;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Returns the stored paper size unchanged; the two log calls are its only side effect.
     */
    public int getPaperSize() {
        Logger.logInfo("from固件" + "deviceInfo:" + paperSize);
        paperSize = paperSize;
        Logger.logInfo("像素:" + paperSize);
        return paperSize;
    }

    public int getPrintDeep() {
        return printDeep;
    }

    public int getShutDown() {
        return shutDown;
    }

    public String getStrVersion() {
        return strVersion;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public long getTurnsNum() {
        return turnsNum;
    }

    public int getVersion() {
        return version;
    }

    public boolean isLedOpen() {
        return ledOpen;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPaperSize(int paperSize) {
        this.paperSize = paperSize;
    }

    public void setPrintDeep(int printDeep) {
        this.printDeep = printDeep;
    }

    /**
     * Stores the value as given, without the 0..255 masking that the constructors apply.
     */
    public void setShutDown(int shutDown) {
        this.shutDown = shutDown;
    }

    public void setStrVersion(String strVersion) {
        this.strVersion = strVersion;
    }
}
