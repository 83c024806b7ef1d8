/*
 * The Cling registry calls this as devices come and go. Each change updates the DeviceData
 * singleton first and then posts a PlayerCastEvent on CastEventUtil's default bus, so handlers see
 * the list already updated.
 */
package com.dortevio.playercast.listener;

import com.dortevio.playercast.entity.ClingDevice;
import com.dortevio.playercast.ui.PlayerCastEvent;
import com.dortevio.playercast.ui.device.DeviceData;
import com.dortevio.playercast.utils.CastEventUtil;
import com.dortevio.teachingvideo.utils.PlayerLog;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

/**
 * Keeps DeviceData in step with the UPnP registry: renderers (devices with an AVTransport service)
 * are added and removed, and the device list pages are told.
 */
public class ClingRegistryListener extends DefaultRegistryListener {
    private static final UDAServiceType AV_TRANSPORT = new UDAServiceType("AVTransport");

    @Override
    public void deviceAdded(Registry registry, Device device) {
        // Devices without an AVTransport service are skipped on add, but the removal path runs for
        // every device.
        if (device.findService(AV_TRANSPORT) == null) {
            return;
        }
        PlayerLog.d("发现投屏设备 " + device.getDetails().getFriendlyName());
        DeviceData.getInstance().addClingDevice(new ClingDevice(device));
        CastEventUtil.getDefault().post(new PlayerCastEvent(PlayerCastEvent.EventType.DEVICE_ADDED));
    }

    @Override
    public void deviceRemoved(Registry registry, Device device) {
        DeviceData.getInstance().removeClingDevice(new ClingDevice(device));
        // DEVICE_REMOVED is posted for each removed device, whether or not it was a renderer.
        CastEventUtil.getDefault().post(new PlayerCastEvent(PlayerCastEvent.EventType.DEVICE_REMOVED));
    }
}
