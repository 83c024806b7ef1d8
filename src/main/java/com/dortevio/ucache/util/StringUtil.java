package com.dortevio.ucache.util;

/**
 * 字符串判空：与 com.dortevio.uBuddyNew.util.StringUtil 为同一个，isBlank / isNotBlank 由父类提供。
 */
public class StringUtil extends com.dortevio.uBuddyNew.util.StringUtil {
}
