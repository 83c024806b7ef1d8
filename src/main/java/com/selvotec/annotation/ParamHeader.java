/*
 * Runtime-retained field annotation marking a field as a request header, with an optional name and
 * an encoded flag that defaults to true.
 */
package com.selvotec.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParamHeader {
    /**
     * 默认字段名
     */
    String value() default "";

    /**
     * 取服务器指定charset
     */
    boolean encoded() default true;
}
