package com.dortevio.base_lib.util;

/**
 * 与 com.dortevio.util.ContextUtil 为同一个。
 */
public class ContextUtil extends com.dortevio.util.ContextUtil {
}
