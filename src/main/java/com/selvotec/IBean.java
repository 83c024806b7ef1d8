package com.selvotec;

/**
 * 响应实体的标记接口：@CallResp 指定的类把响应 json 解析成它。
 */
public interface IBean {
}
