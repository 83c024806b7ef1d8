package com.dortevio.exam.net;

/**
 * The same encrypt/decrypt as com.dortevio.network.CodeUtil.
 */
public class CodeUtil extends com.dortevio.network.CodeUtil {
}
