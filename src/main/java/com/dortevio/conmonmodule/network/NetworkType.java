/*
 * NETWORK_NO means no connected active network; NetStateChangeManager treats it as the disconnect
 * case and every other value as connected.
 */
package com.dortevio.conmonmodule.network;

/**
 * 网络类型。
 */
public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_MOBILE,
    NETWORK_ETHERNET,
    NETWORK_OTHER,
    NETWORK_NO
}
