/*
 * An immutable form field; PostUploadRequest drops any pair whose name or value is null when it
 * builds its form.
 */
package com.dortevio.network;

/**
 * 一个表单参数（名与值）。
 */
public class ParamterEntity {
    private final String name;
    private final String value;

    public ParamterEntity(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
