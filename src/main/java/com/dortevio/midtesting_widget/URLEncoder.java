package com.dortevio.midtesting_widget;

/**
 * See com.dortevio.exam.URLEncoder.
 */
public class URLEncoder extends com.dortevio.exam.URLEncoder {
}
