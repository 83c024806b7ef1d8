package com.dortevio.noahrouter.out2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解可放在IRouterOut 继承的方法的参数上.<br>
 * 标注这个参数可以在接收这个变量是Context类型的值，<br>
 * 运行时会将该方法中的变量Context实际值作为启动该界面的参数<br>
 * 注意：没有该注解时默认使用{@link com.dortevio.noahrouter.NoahRouter#getContext()}
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface OutContext {
}
