/*
 * Holds the license string from the auth login response together with a success flag; both are
 * read-only.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 授权许可license 返回实体类（auth/login）
 */
public class LicenseNetBean {

    private boolean success;
    private String license;

    public boolean isSuccess() {
        return success;
    }

    public String getLicense() {
        return license;
    }
}
