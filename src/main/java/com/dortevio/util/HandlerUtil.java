package com.dortevio.util;

/**
 * The same main/worker handlers as com.dortevio.exam.util.HandlerUtil, under this package's name.
 */
public class HandlerUtil extends com.dortevio.exam.util.HandlerUtil {
}
