package com.dortevio.exam.util;

/**
 * See com.dortevio.util.EmptyUtil.
 */
public class EmptyUtil extends com.dortevio.util.EmptyUtil {
}
