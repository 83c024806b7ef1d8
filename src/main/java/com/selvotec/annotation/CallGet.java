package com.selvotec.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Get请求
 */
@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface CallGet {
    /**
     * net请求类型
     * 相对url
     */
    String value();

    /**
     * 是否采用父类参数
     * (默认false)当半记性创建call的时候需设置父类的字段注解
     */
    boolean superClassParam() default false;

    /**
     * 临时支持一个不同的baseUrl
     */
    String baseUrl() default "";
}
