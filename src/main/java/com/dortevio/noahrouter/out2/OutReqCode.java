package com.dortevio.noahrouter.out2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解可放在IRouterOut 继承的方法的参数上.<br>
 * 标注这个参数可以在接收这个变量是请求码类型的值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface OutReqCode {
}
