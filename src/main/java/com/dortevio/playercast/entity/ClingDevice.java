/*
 * Wraps one Cling Device found by the registry listener and returns the same reference unchanged.
 */
package com.dortevio.playercast.entity;

import org.fourthline.cling.model.meta.Device;

/**
 * 搜到的一个投屏设备
 */
public class ClingDevice {
    private final Device device;

    public ClingDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }
}
