/*
 * Runtime-retained field annotation marking a field as a file parameter with an optional name; its
 * deprecated mediaType member still keeps a text/plain default.
 */
package com.selvotec.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParamFile {
    /**
     * 默认字段名
     */
    String value() default "";

    /**
     * 自动判断,选择废弃
     */
    @Deprecated
    @SuppressWarnings("SpellCheckingInspection")
    String mediaType() default "text/plain; charset=utf-8";
}
