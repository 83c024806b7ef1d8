/*
 * Carries a success flag and a generated user id.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 生成用户id 返回实体类（auth/generateUserId）
 */
public class GenerateUserIdNetBean {

    private boolean success;
    /**
     * A long, so ids beyond the int range fit.
     */
    private long userId;

    public boolean isSuccess() {
        return success;
    }

    public long getUserId() {
        return userId;
    }
}
