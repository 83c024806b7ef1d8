package com.dortevio.math.network;

/**
 * Network state: the same as com.dortevio.network.util.NetWorkUtils, whose isConnected this class
 * inherits.
 */
public class NetWorkUtils extends com.dortevio.network.util.NetWorkUtils {
}
