package com.dortevio.midtesting_widget;

/**
 * See com.dortevio.midtesting.net.HttpGetUtil.
 */
public class HttpGetUtil extends com.dortevio.midtesting.net.HttpGetUtil {
}
