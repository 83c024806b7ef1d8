/*
 * Serializable bean for the newest-version reply of checkVersion; each field is stored and
 * returned unchanged, with no checks.
 */
package com.dortevio.math.model;

import java.io.Serializable;

/**
 * Newest app version: version code, isForce 1 = forced update, des = release notes, filePath = APK path under HttpConstant.APK_URL.
 */
public class VersionModel implements Serializable {
    /**
     * Integer version code, 0 when the reply omits it.
     */
    private int version;
    /**
     * An absent flag stays 0, which is not the forced value 1.
     */
    private int isForce;
    private String des;
    private String filePath;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getIsForce() {
        return isForce;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
