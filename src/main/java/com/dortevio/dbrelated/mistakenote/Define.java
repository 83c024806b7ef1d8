/*
 * getIP reads Resource.DOMAIN_HOST on each call and caches nothing here.
 */
package com.dortevio.dbrelated.mistakenote;

import com.dortevio.mistakenote.constant.Resource;

/**
 * 错题数据统计的公共值。
 */
public class Define {

    /**
     * 错题本服务器地址（随统计数据上报）。
     */
    public static String getIP() {
        return Resource.DOMAIN_HOST;
    }
}
