package com.selvotec.util;

/**
 * 与 com.dortevio.util.EmptyUtil 为同一个：isEmpty 由父类提供。
 */
public class EmptyUtil extends com.dortevio.util.EmptyUtil {
}
