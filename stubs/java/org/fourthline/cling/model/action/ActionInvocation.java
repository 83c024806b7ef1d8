// Stand-in for Cling 2.1 (org.fourthline.cling, UPnP/DLNA; not served by Maven Central), called members only.
package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.Service;

public class ActionInvocation {
    private final Service service;
    private final String actionName;
    private final java.util.Map<String, String> input = new java.util.HashMap<String, String>();

    public ActionInvocation(Service service, String actionName) {
        this.service = service;
        this.actionName = actionName;
    }

    public Service getService() {
        return service;
    }

    public String getActionName() {
        return actionName;
    }

    /** An input argument of the action, as the control point sends it (e.g. CurrentURI). */
    public void setInput(String argumentName, String value) {
        input.put(argumentName, value);
    }

    public String getInput(String argumentName) {
        return input.get(argumentName);
    }
}
