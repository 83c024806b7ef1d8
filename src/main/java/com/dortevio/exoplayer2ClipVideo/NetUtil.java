package com.dortevio.exoplayer2ClipVideo;

/**
 * com.dortevio.util.NetUtil (isNetConnect and the network-setting dialog) under this package's
 * name.
 */
public class NetUtil extends com.dortevio.util.NetUtil {
}
