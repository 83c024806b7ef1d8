/*
 * Single-method callback that delivers one result string through onSucess; it has no failure
 * method.
 */
package com.dortevio.conmonmodule.manager;

/**
 * 点读书信息查询结果（主线程回调）。
 */
public interface IDdsCallBack {
    void onSucess(String result);
}
