package com.dortevio.noahrouter.out2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解可放在IRouterOut 继承的方法的参数上.<br>
 * 标注这个参数中的 Map Key-Value 均将作为 Bundle 的Key-Value传递<br>.
 * 运行时会将该方法中标记该注解的变量的所包含的值作为启动该界面的参数<br>.
 * 注意：<br>
 * 1、必须保证值类型是Map<String,Object>, 否则会抛出异常<br>
 * <br>
 * 2、和OutValue 一样使用同一个bundle <br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface OutMap {
}
