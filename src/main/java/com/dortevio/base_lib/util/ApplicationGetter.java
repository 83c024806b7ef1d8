package com.dortevio.base_lib.util;

/**
 * 与 sync_task 中的 ApplicationGetter 为同一个：get() 由父类提供。
 */
public class ApplicationGetter extends com.dortevio.sync_task.util.ApplicationGetter {
}
