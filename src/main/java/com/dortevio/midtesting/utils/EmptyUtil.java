package com.dortevio.midtesting.utils;

/**
 * See com.dortevio.util.EmptyUtil.
 */
public class EmptyUtil extends com.dortevio.util.EmptyUtil {
}
