/*
 * Keeps one shared record of the cast devices found and of the one chosen. List methods lock the
 * instance and match entries by their underlying device, so each device is listed once. The chosen
 * device is a plain field that is used without that lock.
 */
package com.dortevio.playercast.ui.device;

import com.dortevio.playercast.entity.ClingDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜到的投屏设备和当前选中的设备
 */
public class DeviceData {
    private static final DeviceData INSTANCE = new DeviceData();

    private final List<ClingDevice> clingDeviceList = new ArrayList<>();
    private ClingDevice currClingDevice;

    public static DeviceData getInstance() {
        return INSTANCE;
    }

    public synchronized List<ClingDevice> getClingDeviceList() {
        // Returns a copy, so a caller can walk it while another thread adds or removes devices.
        return new ArrayList<>(clingDeviceList);
    }

    public synchronized void addClingDevice(ClingDevice device) {
        // A device already present is ignored, so the first entry for it stays.
        for (ClingDevice d : clingDeviceList) {
            if (d.getDevice().equals(device.getDevice())) {
                return;
            }
        }
        clingDeviceList.add(device);
    }

    public synchronized void removeClingDevice(ClingDevice device) {
        // Walks backwards so that removing index i does not shift entries not yet checked, and
        // every match is removed.
        for (int i = clingDeviceList.size() - 1; i >= 0; i--) {
            if (clingDeviceList.get(i).getDevice().equals(device.getDevice())) {
                clingDeviceList.remove(i);
            }
        }
    }

    public synchronized void removeAllDevice() {
        clingDeviceList.clear();
    }

    public ClingDevice getCurrClingDevice() {
        return currClingDevice;
    }

    public void setCurrClingDevice(ClingDevice currClingDevice) {
        this.currClingDevice = currClingDevice;
    }

    /** 当前设备的 UDN，没有选中设备时为 null */
    public String getCurrClingDeviceId() {
        // Read once into a local, so a concurrent set cannot swap the device between the check and
        // its use.
        ClingDevice d = currClingDevice;
        if (d == null || d.getDevice().getIdentity() == null) {
            return null;
        }
        return d.getDevice().getIdentity().getUdn().getIdentifierString();
    }

    /** 当前设备名称，没有选中设备时为 "" */
    public String getCurrClingDeviceName() {
        ClingDevice d = currClingDevice;
        if (d == null || d.getDevice().getDetails() == null) {
            return "";
        }
        return d.getDevice().getDetails().getFriendlyName();
    }
}
