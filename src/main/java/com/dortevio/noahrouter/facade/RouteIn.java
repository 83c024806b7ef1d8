/*
 * Runtime class annotation listing intent actions; RouterData reads it from manifest activities
 * and rejects duplicated actions.
 */
package com.dortevio.noahrouter.facade;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 在Activity类上的注解，被跳转时按Intent的action切换具体的Activity
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface RouteIn {
    String[] action();
}
