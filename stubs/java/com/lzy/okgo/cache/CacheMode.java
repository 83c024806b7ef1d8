/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, served only by the old JCenter): a small request builder over OkHttp 3
 * with the calls this project makes. Responses are not cached (CacheMode is kept but not applied).
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    DEFAULT, NO_CACHE, REQUEST_FAILED_READ_CACHE, IF_NONE_CACHE_REQUEST, FIRST_CACHE_THEN_REQUEST
}
