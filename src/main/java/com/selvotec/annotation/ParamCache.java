/*
 * Field-level annotation kept at runtime so reflection can read it, marking a field as a parameter
 * that supplies a cache key.
 */
package com.selvotec.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParamCache {
    /**
     * 使用该参数来作为RawCache的key
     * 默认使用字段名
     */
    String value() default "";
}
