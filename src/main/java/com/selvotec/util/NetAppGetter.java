package com.selvotec.util;

/**
 * 与 sync_task 的 ApplicationGetter 为同一个：get() 由父类提供。
 */
public class NetAppGetter extends com.dortevio.sync_task.util.ApplicationGetter {
}
