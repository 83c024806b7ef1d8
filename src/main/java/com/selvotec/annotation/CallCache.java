/*
 * Runtime-retained, inherited type annotation with two cache timings; cacheOnlyTime defaults to
 * -1, and deleteTime defaults to 60*60*24*30 = 2,592,000, which is thirty days counted in seconds.
 */
package com.selvotec.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface CallCache {
    /**
     * 该时间内只用缓存，不需要网络请求
     * 默认-1，不限制
     */
    int cacheOnlyTime() default -1;

    /**
     * 缓存被删除的时间间隔
     * 默认对于短期需要更新的数据，建议30天删除
     */
    int deleteTime() default 60 * 60 * 24 * 30;
}
