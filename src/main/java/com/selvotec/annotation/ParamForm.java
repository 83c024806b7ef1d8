/*
 * Runtime-retained field annotation marking a field as a form parameter, with an optional name, an
 * encoded flag and an isLog flag, both of which default to true.
 */
package com.selvotec.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParamForm {
    /**
     * 默认字段名
     */
    String value() default "";

    /**
     * 取服务器指定charset
     */
    @SuppressWarnings("SpellCheckingInspection")
    boolean encoded() default true;

    /**
     * 是否在log输出(默认是)
     */
    boolean isLog() default true;
}
