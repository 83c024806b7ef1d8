/*
 * Carries only the success flag of the save-test-result response.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 保存个性化测试结果返回实体类
 */
public class PersonalizedTestResultBean {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
