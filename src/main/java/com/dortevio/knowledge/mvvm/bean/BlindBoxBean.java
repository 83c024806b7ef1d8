/*
 * Holds one name string for a blind-box path sample, null until setName is called.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 盲盒路径示例数据
 */
public class BlindBoxBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
