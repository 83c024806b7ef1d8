package com.dortevio.midtesting_widget.utils;

/**
 * See com.dortevio.midtesting_widget.DipUtil.
 */
public class DipUtil extends com.dortevio.midtesting_widget.DipUtil {
}
