// Stand-in for Cling 2.1 (org.fourthline.cling, UPnP/DLNA; not served by Maven Central), called members only.
package org.fourthline.cling;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public interface UpnpService {
    Registry getRegistry();

    ControlPoint getControlPoint();

    void shutdown();
}
