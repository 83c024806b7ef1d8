/*
 * NetStateChangeManager calls onNetDisconnected for NETWORK_NO and onNetConnected with the type
 * for every other value.
 */
package com.dortevio.conmonmodule.network;

/**
 * 网络连接状态变化的观察者。
 */
public interface INetStateChangeObserver {
    void onNetDisconnected();

    void onNetConnected(NetworkType networkType);
}
