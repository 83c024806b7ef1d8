package com.dortevio.sync_task.util;

/**
 * 字符串工具：与 com.dortevio.uBuddyNew.util.StringUtil 为同一个，isBlank 由父类提供。
 */
public class StringUtil extends com.dortevio.uBuddyNew.util.StringUtil {
}
