/*
 * Maps the auth/verify reply to three booleans with getters only; each defaults to false when
 * absent, so a missing field reads as failed verification and as a licence not yet expired.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 授权验证返回实体类（auth/verify）
 */
public class AuthorizeVerifyNetBean {

    private boolean success;
    //验证是否成功
    private boolean isVerifySuccess;
    //license 是否已过期
    private boolean isVerifyLicenseTimeLimit;

    public boolean isSuccess() {
        return success;
    }

    public boolean isVerifySuccess() {
        return isVerifySuccess;
    }

    public boolean isVerifyLicenseTimeLimit() {
        return isVerifyLicenseTimeLimit;
    }
}
