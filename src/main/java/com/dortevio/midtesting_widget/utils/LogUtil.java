package com.dortevio.midtesting_widget.utils;

/**
 * See com.dortevio.midtesting.utils.LogUtil.
 */
public class LogUtil extends com.dortevio.midtesting.utils.LogUtil {
}
