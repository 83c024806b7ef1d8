/*
 * Runtime-retained field annotation with an optional name, description and required flag,
 * defaulting to empty strings and false so it can be used bare.
 */
package com.dortevio.noahrouter.facade;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接收外部发过来的参数
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Autowired {
    String name() default "";

    String desc() default "";

    boolean required() default false;
}
