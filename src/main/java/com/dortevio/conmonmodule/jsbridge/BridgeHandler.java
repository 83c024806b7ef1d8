/*
 * Receives the data string a page sent under a registered name and answers through the given
 * CallBackFunction.
 */
package com.dortevio.conmonmodule.jsbridge;

/**
 * 处理页面调用的一个 Java 方法。
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
