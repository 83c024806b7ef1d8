// Stand-in for Cling 2.1 (org.fourthline.cling, UPnP/DLNA; not served by Maven Central), called members only.
// Plain stand-in: there is no UPnP network stack here, so a search finds no renderer and every action
// fails with "no UPnP network" (the callers' time-out and error paths).
package org.fourthline.cling;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.registry.RegistryListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpnpServiceImpl implements UpnpService {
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
        }

        @Override
        public void execute(ActionCallback callback) {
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
