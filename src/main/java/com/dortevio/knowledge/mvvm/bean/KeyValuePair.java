/*
 * Holds one int key and one string value; both can be set, and the class is Serializable.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.io.Serializable;

/**
 * 名称: 键值对实体类（学段、年级、学期、版本、课本选择）
 */
public class KeyValuePair implements Serializable {

    private int key;
    private String value;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Renders as KeyValuePair{key=3, value='Grade 3'}, with the value quoted even when it is null,
     * which gives value='null'.
     */
    @Override
    public String toString() {
        return "KeyValuePair{" +
                "key=" + key +
                ", value='" + value + '\'' +
                '}';
    }
}
