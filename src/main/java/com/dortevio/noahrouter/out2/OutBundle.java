package com.dortevio.noahrouter.out2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解可放在IRouterOut 继承的方法的参数上.<br>
 * 标注这个参数中的KeyValue将会作为Intent 的 Extra传递到指定的Activity中.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface OutBundle {
}
