// Stand-in for Cling 2.1 (org.fourthline.cling, UPnP/DLNA; not served by Maven Central), called members only.
// Plain stand-in: there is no UPnP network stack here. The devices of this host's network are the NETWORK list (the
// host puts a renderer there): a search finds them, and an action goes to the device of its service, which answers
// it; an action for any other device fails with "no UPnP network" (the callers' time-out and error paths).
package org.fourthline.cling;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.registry.RegistryListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpnpServiceImpl implements UpnpService {
    /** A device on the network: its description, and its answers to the actions sent to it. */
    public interface NetworkDevice {
        RemoteDevice getDevice();

        void answer(ActionCallback action);
    }

    /** The devices on this host's network. */
    public static final List<NetworkDevice> NETWORK = new CopyOnWriteArrayList<NetworkDevice>();

    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<RegistryListener>();
    private final List<Device> devices = new ArrayList<Device>();
    private boolean shutdown;

    private final Registry registry = new Registry() {
        @Override
        public void addListener(RegistryListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeListener(RegistryListener listener) {
            listeners.remove(listener);
        }

        @Override
        public Collection<Device> getDevices() {
            return new ArrayList<Device>(devices);
        }
    };

    private final ControlPoint controlPoint = new ControlPoint() {
        @Override
        public void search() {
            for (NetworkDevice found : NETWORK) {
                if (!shutdown && !devices.contains(found.getDevice())) {
                    devices.add(found.getDevice());
                    for (RegistryListener listener : listeners) {
                        listener.remoteDeviceAdded(registry, found.getDevice());
                    }
                }
            }
        }

        @Override
        public void execute(ActionCallback callback) {
            Service service = callback.getActionInvocation().getService();
            for (NetworkDevice device : NETWORK) {
                if (service != null && service.getDevice() == device.getDevice()) {
                    device.answer(callback);
                    return;
                }
            }
            callback.failure(callback.getActionInvocation(),
                    new UpnpResponse(UpnpResponse.Status.NOT_FOUND), "no UPnP network");
        }
    };

    @Override
    public Registry getRegistry() {
        return registry;
    }

    @Override
    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    @Override
    public void shutdown() {
        shutdown = true;
        listeners.clear();
        devices.clear();
    }
}
