/*
 * Runtime-retained, inherited type annotation describing a POST call: a relative url, how
 * parameters are sent (an EType that defaults to FORM), a mediaType used for FILE, a flag for
 * reading superclass field parameters, and an optional alternate baseUrl.
 */
package com.selvotec.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Post请求
 */
@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface CallPost {
    /**
     * net请求类型
     * 相对url
     */
    String value();

    /**
     * 参数类型
     */
    EType type() default EType.FORM;

    /**
     * 类型FILE的使用此字段
     */
    @SuppressWarnings("SpellCheckingInspection")
    String mediaType() default "";

    /**
     * 是否采用父类参数
     * (默认false)当半记性创建call的时候需设置父类的字段注解
     */
    boolean superClassParam() default false;

    /**
     * 临时支持一个不同的baseUrl
     */
    String baseUrl() default "";

    /**
     * The three ways the parameters of a POST call can be sent, chosen through type().
     */
    enum EType {
        FORM, FILE, STRING
    }
}
