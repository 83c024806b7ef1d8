/*
 * Runtime-retained field annotation marking a field as a string parameter; its only member,
 * mediaType, is deprecated.
 */
package com.selvotec.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParamString {
    /**
     * 自动判断,选择废弃
     */
    @Deprecated
    String mediaType() default "text/plain; charset=utf-8";
}
