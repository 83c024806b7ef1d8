package com.dortevio.midtesting.utils;

/**
 * See com.dortevio.util.ContextUtil.
 */
public class ContextUtil extends com.dortevio.util.ContextUtil {
}
