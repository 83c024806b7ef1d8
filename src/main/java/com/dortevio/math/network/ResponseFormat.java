/*
 * Runtime-kept annotation for interface methods that names a data format, json or xml, with an
 * empty default.
 */
package com.dortevio.math.network;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
* 请求数据格式标记，用于接口方法：json 或 xml
* */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Documented
public @interface ResponseFormat {
    String JSON = "json";
    String XML = "xml";

    String value() default "";
}
