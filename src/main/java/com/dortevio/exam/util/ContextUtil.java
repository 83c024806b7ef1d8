package com.dortevio.exam.util;

/**
 * See com.dortevio.util.ContextUtil.
 */
public class ContextUtil extends com.dortevio.util.ContextUtil {
}
