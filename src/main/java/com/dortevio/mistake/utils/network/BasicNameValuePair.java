/*
 * Immutable name and value; the value is turned to text once, at construction, with
 * String.valueOf, while null stays null.
 */
package com.dortevio.mistake.utils.network;

/**
 * 一个签名参数（名与值，值以字符串保存）。
 */
public class BasicNameValuePair implements NameValuePair {
    private final String name;
    private final String value;

    public BasicNameValuePair(String name, Object value) {
        this.name = name;
        this.value = value == null ? null : String.valueOf(value);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // A null value prints as "name=null".
        return name + "=" + value;
    }
}
