/*
 * Thin subclass that only forwards name and value to the network form parameter it extends.
 */
package com.dortevio.mistakenote.entity;

/**
 * 与 network.ParamterEntity 为同一个表单参数（名与值）。
 */
public class ParamterEntity extends com.dortevio.network.ParamterEntity {

    public ParamterEntity(String name, String value) {
        super(name, value);
    }
}
