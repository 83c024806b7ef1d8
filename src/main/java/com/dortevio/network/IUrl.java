package com.dortevio.network;

/**
 * url 接口
 */
public interface IUrl {
    /**
     * 返回url
     */
    public String getUrl();
}
