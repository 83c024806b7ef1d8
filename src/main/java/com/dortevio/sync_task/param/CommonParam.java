/*
 * Device, app and user fields sent with every upload, after the param's own fields. It implements
 * only IMap, so it has no builder link, and its setters return nothing rather than this. Any field
 * left null is omitted from the form.
 */
package com.dortevio.sync_task.param;

import com.dortevio.sync_task.annotations.Param;

public class CommonParam implements IMap {
    @Param
    private String sysVer;
    @Param
    private String appTag;
    @Param
    private String appVersion;
    @Param
    private String machineNo;
    @Param
    private String userId;
    /**
     * Sent only when a caller sets it, because IParam.getCommonParam does not fill it.
     */
    @Param
    private String interfaceTag;

    public String getSysVer() {
        return sysVer;
    }

    public void setSysVer(String sysVer) {
        this.sysVer = sysVer;
    }

    public String getAppTag() {
        return appTag;
    }

    public void setAppTag(String appTag) {
        this.appTag = appTag;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getMachineNo() {
        return machineNo;
    }

    public void setMachineNo(String machineNo) {
        this.machineNo = machineNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getInterfaceTag() {
        return interfaceTag;
    }

    public void setInterfaceTag(String interfaceTag) {
        this.interfaceTag = interfaceTag;
    }
}
