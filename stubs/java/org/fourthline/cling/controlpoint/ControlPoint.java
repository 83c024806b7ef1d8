// Stand-in for Cling 2.1 (org.fourthline.cling, UPnP/DLNA; not served by Maven Central), called members only.
package org.fourthline.cling.controlpoint;

public interface ControlPoint {
    void search();

    void execute(ActionCallback callback);
}
