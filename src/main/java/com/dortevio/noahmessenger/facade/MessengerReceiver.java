package com.dortevio.noahmessenger.facade;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 消息接收器
 */
@Retention ( RetentionPolicy.RUNTIME )
@Target ( ElementType.TYPE )
public @interface MessengerReceiver {

    /**
     * 函数ids
     * @return
     */
    public String[] ids();

    /**
     * 是否单例
     * @return
     */
    public boolean singleton() default false;
}
