package com.dortevio.noahrouter.out2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解标注在IRouterOut的子接口的参数上<br>
 * 在调用NoahRouter.out后该参数的值<br>
 * 将作为该子接口所注解的参数的值被使用.<br>
 * 注意：<br>
 * 1、启动指定界面通过Intent 的 Extra 方式，key，value 均作为extra的key，value<br>
 * 2、和OutMap 一样使用同一个bundle <br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface OutValue {
    /**
     * 启动指定界面的Extra Key
     */
    String key();
}
