package com.dortevio.clipvideocore.utils.network;

/**
 * The same request signing as com.dortevio.mistake.utils.network.SignCreater, under this package's
 * name.
 */
public class SignCreater extends com.dortevio.mistake.utils.network.SignCreater {
}
