/*
 * Holds one printer connection record as a plain bean with getters and setters; whether the
 * machine number or the Bluetooth address applies depends on printerType.
 */
package com.dortevio.mistakenote.model;

/**
 * 一条打印机连接记录（表 printer_connect）：类型 0 为 A4 打印机（机身编号），1 为蓝牙小打印机（蓝牙地址）。
 */
public class ConnectPrinterInfo {

    /**
     * Expected to be 0 or 1 as described above; other values are not checked here.
     */
    private int printerType;
    private String printerName;
    /**
     * Connection time as a long, matching the INTEGER printer_connect_time column created in
     * PrintSQLiteHelper.
     */
    private long printerConectTime;
    private String printerMachineNumber;
    private String printerBluetoothAddress;

    public int getPrinterType() {
        return printerType;
    }

    public void setPrinterType(int printerType) {
        this.printerType = printerType;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public long getPrinterConectTime() {
        return printerConectTime;
    }

    public void setPrinterConectTime(long printerConectTime) {
        this.printerConectTime = printerConectTime;
    }

    public String getPrinterMachineNumber() {
        return printerMachineNumber;
    }

    public void setPrinterMachineNumber(String printerMachineNumber) {
        this.printerMachineNumber = printerMachineNumber;
    }

    public String getPrinterBluetoothAddress() {
        return printerBluetoothAddress;
    }

    public void setPrinterBluetoothAddress(String printerBluetoothAddress) {
        this.printerBluetoothAddress = printerBluetoothAddress;
    }

    @Override
    public String toString() {
        // Lists every field, so a whole record can be logged on one line.
        return "ConnectPrinterInfo{type=" + printerType + ", name=" + printerName + ", time=" + printerConectTime
                + ", machineNumber=" + printerMachineNumber + ", bluetoothAddress=" + printerBluetoothAddress + "}";
    }
}
