package com.dortevio.noahrouter.out2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * action 标注在 IRouterOut 的子接口的方法上，<br>
 * action需传入所要启动的目标界面的action intent-filter属性值<br>
 * 一旦该值为null或者字符串为空，启动时将会抛出异常<br>
 * 该值建议使用模块名称作为开头，保证action的全局唯一性<br>
 * <br>
 * packageName需要传入所要启动目标界面的包名，选填<br>
 * 如果找不到目标界面，将打开应用商店中该包名的详情页<br>
 * <br>
 * requestCode 标注在 IRouterOut 的子接口的方法上，<br>
 * 非必填属性：<br>
 * 当requestCode为-7364以外的任何数字且启动所用的Context是Activity时，<br>
 * 使用startActivityForResult启动指定界面，否则使用startActivity启动<br>
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RouteOut {
    /**
     * 当requestCode为该值时，<br>
     * 使用startActivity启动指定界面<br>
     * 当requestCode为其他值且Context是Activity时，<br>
     * 使用startActivityForResult启动指定界面
     */
    int REQ_CODE_DISABLE = -7364;

    /**
     * 目标启动界面的Action
     */
    String action();

    /**
     * 目标启动界面的包名
     */
    String packageName() default "";

    /**
     * 需要回调时启动目标界面所需的请求码<br>
     * 当requestCode为{@link #REQ_CODE_DISABLE}时，<br>
     * 使用startActivity启动<br>
     * 当requestCode为其他值且Context是Activity时，使用startActivityForResult启动指定界面
     */
    int requestCode() default REQ_CODE_DISABLE;
}
