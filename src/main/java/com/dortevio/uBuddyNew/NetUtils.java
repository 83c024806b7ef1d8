package com.dortevio.uBuddyNew;

/**
 * Network state: the same as com.dortevio.network.util.NetWorkUtils, whose isConnected this class inherits.
 */
public class NetUtils extends com.dortevio.network.util.NetWorkUtils {
}
