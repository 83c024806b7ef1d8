/*
 * A checked exception that wraps the cause of a failed send. The target fields start null and are
 * filled in through setters after construction; getMessage folds them into its text.
 */
package com.dortevio.noahmessenger.send;

/**
 * Why a message could not be sent, with the package, service class and action it went to.
 */
public class SenderException extends Exception {
    private String packageName;
    private String className;
    private String actionName;

    public SenderException(Throwable cause) {
        super(cause);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    @Override
    public String getMessage() {
        // Fields that were never set print as "null". super.getMessage() here is the cause's
        // toString, set by the Throwable(cause) constructor, giving text such as "send to
        // a.b/a.b.Svc (act) failed: java.lang.SecurityException: ...".
        return "send to " + packageName + "/" + className + " (" + actionName + ") failed: " + super.getMessage();
    }
}
