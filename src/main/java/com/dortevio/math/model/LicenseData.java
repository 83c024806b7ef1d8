/*
 * Holds license state: two separate expiry strings, a token, an openId, a verification string, an
 * activeExpired flag and three ints. Nothing here parses or compares the expiry strings, and
 * activeExpired is a stored flag, not worked out from them.
 */
package com.dortevio.math.model;

import java.io.Serializable;

public class LicenseData implements Serializable {

    private String expire;
    /**
     * Independent of expire; setting one leaves the other unchanged.
     */
    private String expireTime;
    private String token;
    private String openId;
    private String verification;
    /**
     * Like evaluation and appId, an int that is 0 until set.
     */
    private int fingerRead;
    private boolean activeExpired;
    private int evaluation;
    private int appId;

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getVerification() {
        return verification;
    }

    public void setVerification(String verification) {
        this.verification = verification;
    }

    public int getFingerRead() {
        return fingerRead;
    }

    public void setFingerRead(int fingerRead) {
        this.fingerRead = fingerRead;
    }

    /**
     * Uses the is- prefix, the JavaBeans form for a boolean property.
     */
    public boolean isActiveExpired() {
        return activeExpired;
    }

    public void setActiveExpired(boolean activeExpired) {
        this.activeExpired = activeExpired;
    }

    public int getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(int evaluation) {
        this.evaluation = evaluation;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }
}
