package com.dortevio.midtesting_widget.utils;

/**
 * See com.dortevio.util.EmptyUtil.
 */
public class EmptyUtil extends com.dortevio.util.EmptyUtil {
}
